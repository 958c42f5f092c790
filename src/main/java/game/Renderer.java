package game;

/**
 * Drawing option read from the record "drawRGB": true when RGB image drawing is turned off.
 */
public final class Renderer {
    /**
     * Starts false, so RGB drawing is on until the record is read.
     */
    public static boolean rgbDisabled;
}
