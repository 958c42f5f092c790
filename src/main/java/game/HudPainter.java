package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu HUD art: the stat icon sheet and the level bar.
 */
public final class HudPainter {
    /** Five 16 by 16 stat icons stacked vertically. */
    public static Image iconSheet;

    static {
        try {
            // On failure iconSheet stays null and only the stack trace shows.
            iconSheet = Image.createImage("/gui/stats.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The frame of the level bar, 110 by 10 pixels with its top left corner at x, y. */
    public static void paint(Graphics g, int x, int y) {
        // A one-pixel dark border around a lighter 108 x 8 inside.
        g.setColor(0x17393e);
        g.fillRect(x, y, 110, 10);
        g.setColor(0x24496d);
        g.fillRect(x + 1, y + 1, 108, 8);
    }
}
