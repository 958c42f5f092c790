package game;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The bullet images Bullet picks by index: single images, sprite sheets, and vertical strips of
 * square frames cut out by GameCanvas.flipImage.
 */
public final class ImageTable {
    public static Image[] images;

    static {
        // Ten slots, bullet0.png to bullet9.png; a missing file ends the loop, leaving it and the
        // later slots null.
        images = new Image[10];
        try {
            for (int i = 0; i < images.length; i++) {
                images[i] = Image.createImage("/item/bullet" + i + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
