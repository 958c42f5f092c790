package game;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Equipment slot art.
 */
public final class ItemArt {
    /** Drawn in a slot with nothing equipped; 16 by 16. */
    public static Image emptySlot;

    static {
        try {
            // If the file can't be read, emptySlot stays null.
            emptySlot = Image.createImage("/item/emptySlot.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
