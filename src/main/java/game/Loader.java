package game;

import javax.microedition.lcdui.Image;

/**
 * Created once by GameCanvas.initScreens: it loads the shared menu and bullet art at start-up
 * instead of in the first frame that draws it.
 */
public final class Loader {
    static {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Java runs a class's static block once, on first use, so a second Loader loads nothing again.
     */
    public Loader() {
        // Reading one image of each holder runs that holder's static loading now.
        Image[] art = new Image[]{Background.sceneryImage, BgRenderer.cloudImages[0], HudPainter.iconSheet, ItemArt.emptySlot, ImageTable.images[0]};
    }
}
