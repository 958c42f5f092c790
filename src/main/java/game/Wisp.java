/*
 * Keeps one animation index for each of screenHeight / spacing + 2 positions; for example, a
 * 320-pixel screen gives 18. The indices start staggered as 0, 1, 2 and advance every other canvas
 * frame, wrapping after 2.
 */
package game;

import javax.microedition.lcdui.Image;

public final class Wisp {

    public int x, y;
    public Sprite sprite = null;
    public static Image image;
    public int frameCount;
    public int[] frames;
    public int spacing = 20;

    static {
        game.Static.regClass(42);

        initStatics();
    }

    public static void initStatics() {
        // Read once at class initialization, so Effect2.wispImage must already be loaded before
        // Wisp is first used.
        image = Effect2.wispImage;
    }

    public Wisp(int x) {
        this.x = x - 10;
        this.y = 3;
        this.frameCount = (GameCanvas.screenHeight / spacing) + 2;
        this.frames = new int[this.frameCount];
        this.sprite = new Sprite(image, 40, 32);
        for (int i = 0; i < this.frameCount; i++) {
            frames[i] = i % 3;
        }
    }

    public final void tick() {
        if (y < 0) {
            BossLogic.effects.removeElement(this);
        }
        if (GameCanvas.frameCounter % 2 == 0) {
            for (int i = 0; i < this.frameCount; i++) {
                this.frames[i]++;
                if (this.frames[i] > 2) {
                    this.frames[i] = 0;
                }
            }
        }
    }
}
