package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drifting clouds over the Background: a far layer (render) and a near layer (draw), moved by
 * update, animate and scroll.
 */
public final class BgRenderer {
    public static Image[] cloudImages;
    public static int[] cloudXs;
    public static int[] cloudYs;
    public static int bobY;
    public static int layerX;

    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        cloudImages = new Image[2];
        cloudXs = new int[]{10, 90, 170, 250};
        cloudYs = new int[]{30, 60, 20, 75};
        bobY = 0;
        layerX = 0;
        try {
            cloudImages[0] = Image.createImage("/bg/cloud0.png");
            cloudImages[1] = Image.createImage("/bg/cloud1.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The far clouds drift left a pixel every other frame and come back in from the right. */
    public static void update() {
        // Odd frames return at once, so each cloud moves one pixel every other frame.
        if (GameCanvas.frameCounter % 2 != 0) {
            return;
        }
        for (int i = 0; i < cloudXs.length; i++) {
            cloudXs[i]--;
            // Clouds alternate the two images by index; a cloud wraps once it is wholly off the
            // left edge and re-enters at the right.
            if (cloudXs[i] + cloudImages[i % 2].getWidth() < 0) {
                cloudXs[i] = GameCanvas.screenWidth;
            }
        }
    }

    /** Lets the far clouds bob a pixel up and down every eight frames. */
    public static void animate() {
        // 0 for frames 0 to 7, 1 for frames 8 to 15, and so on.
        bobY = (GameCanvas.frameCounter >> 3) & 1;
    }

    /** The near clouds move two pixels a frame, wrapping every screen width. */
    public static void scroll() {
        layerX -= 2;
        // layerX stays within (-screenWidth, 0]. On a 240-wide screen it runs -2 ... -240, then
        // back to 0.
        if (layerX <= -GameCanvas.screenWidth) {
            layerX += GameCanvas.screenWidth;
        }
    }

    public static void render(Graphics g) {
        for (int i = 0; i < cloudXs.length; i++) {
            g.drawImage(cloudImages[i % 2], cloudXs[i], cloudYs[i] + bobY, 0);
        }
    }

    public static void draw(Graphics g) {
        int y = Background.height / 2;
        // A copy every half screen from layerX, so the strip covers the screen whatever the
        // offset. With width 240 and layerX -100, copies sit at -100, 20 and 140.
        for (int x = layerX; x < GameCanvas.screenWidth; x += GameCanvas.screenWidth / 2) {
            g.drawImage(cloudImages[1], x, y, 0);
        }
    }
}
