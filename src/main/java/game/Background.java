package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Full-screen menu backdrop: a sky, the ground along the bottom, and the decorative images the
 * login scene and the menus draw.
 */
public final class Background {
    /** Height of the backdrop, the screen height. */
    public static int height;
    public static Image sparkleImage;
    public static Image pillarImage;
    public static Image balloonImage;
    public static Image parachuteImage;
    public static Image sceneryImage;
    public static Image bubbleImage;

    static {
        // Read once, when the class loads, so GameCanvas.screenHeight must already be set by then.
        height = GameCanvas.screenHeight;
        try {
            // All images load in one try block: if one fails, it and every image after it stay
            // null.
            sparkleImage = Image.createImage("/bg/sparkle.png");
            pillarImage = Image.createImage("/bg/pillar.png");
            balloonImage = Image.createImage("/bg/balloon.png");
            parachuteImage = Image.createImage("/bg/parachute.png");
            sceneryImage = Image.createImage("/bg/scenery.png");
            bubbleImage = Image.createImage("/bg/bubble.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void draw(Graphics g) {
        paintSky(g);
        paintGround(g);
    }

    /** Two shades of blue, lighter towards the horizon. */
    public static void paintSky(Graphics g) {
        g.setColor(0x64cffd);
        g.fillRect(0, 0, GameCanvas.screenWidth, height);
        g.setColor(0x9adfff);
        // Repaints the lower half in the lighter shade.
        g.fillRect(0, height / 2, GameCanvas.screenWidth, height / 2);
    }

    public static void paintGround(Graphics g) {
        g.setColor(0x74a100);
        // A 40-pixel ground band, with a 3-pixel darker edge along its top.
        g.fillRect(0, height - 40, GameCanvas.screenWidth, 40);
        g.setColor(0x4f7000);
        g.fillRect(0, height - 40, GameCanvas.screenWidth, 3);
    }

    /** A row of scenery standing on the ground, in front of the clouds. */
    public static void paintOverlay(Graphics g) {
        // The step is twice the image width, so copies are one image width apart.
        for (int x = 0; x < GameCanvas.screenWidth; x += sceneryImage.getWidth() * 2) {
            // The bottom edge sits 2 pixels below the ground's top, so the scenery stands on the
            // darker edge.
            g.drawImage(sceneryImage, x, height - 38, Graphics.BOTTOM | Graphics.LEFT);
        }
    }
}
