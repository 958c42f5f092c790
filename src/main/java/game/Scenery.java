package game;

/**
 * Scroll position of the battle menu's scenery; BattleMenu advances it by 3 a frame.
 */
public final class Scenery {
    /**
     * Grows by 3 a frame; for example, 100 frames move it 300.
     */
    public static int scrollX;
}
