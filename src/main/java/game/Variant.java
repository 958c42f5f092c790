package game;

import java.util.Vector;

/**
 * A variant groups Command entries in items under an id; items is never set here, so it starts
 * null.
 */
public class Variant {

    public byte id;
    public Vector items;
    public static String label;

    static {
        game.Static.regClass(44);
        initStatics();
    }
    public static void initStatics() {
    }

    public Variant(byte id) {
        this.id = id;
    }

}
