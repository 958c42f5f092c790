package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Weather particle effect driven by the wind: mode 0 draws flakes (tuyet.png and
// small squares), mode 1 draws short wind-tilted lines.
public final class SnowEffect {
    private int[] xs;
    /**
     * Parallel per-particle arrays, all of length flakeCount and rebuilt by init().
     */
    private int[] ys;
    // Per-flake horizontal velocity (pixels/frame), set in update() from the
    // wind (GameScreen2.windX).
    private int[] drift;
    private int[] fallSpeed;
    public static Image snowImage;
    private int[] flakeType;
    private int flakeCount;
    private int mode;
    public int bottomOffset = 0;
    private boolean[] special;
    public int minCount = 99;
    public int maxCount = 100;
    public int minFallSpeed = 15;
    public int maxFallSpeed = 20;
    // Horizontal drift per update() tick in mode 1, signed by the wind direction.
    public int swayAmount = 7;

    static {
        Static.regClass(20);
        cinitclone();
    }

    /**
     * Mode 0 makes 150 to 200 slow particles and mode 1 makes minCount to maxCount fast ones.
     * Other modes leave flakeCount and the speeds unset.
     */
    public final void init(int effectMode) {
        this.mode = effectMode;
        if (mode == 0) {
            flakeCount = GameUtils.randomRange(150, 200);
        }

        if (mode == 1) {
            flakeCount = GameUtils.randomRange(minCount, maxCount);
        }

        // The image is loaded once and shared. If loading fails it stays null, and mode-0
        // drawSpecial depends on it.
        if (snowImage == null) {
            try {
                snowImage = Image.createImage("/tuyet.png");
            } catch (IOException eiox) {
                eiox.printStackTrace();
            }
        }

        xs = new int[flakeCount];
        ys = new int[flakeCount];
        drift = new int[flakeCount];
        fallSpeed = new int[flakeCount];
        flakeType = new int[flakeCount];
        special = new boolean[flakeCount];

        for (int i = 0; i < flakeCount; i++) {
            xs[i] = GameUtils.randomRange(-10, Clock.width);
            // Start positions spread up to 100 pixels above the screen so particles don't all
            // arrive together.
            ys[i] = GameUtils.randomRange(-100, Clock.screenHeight - bottomOffset);
            drift[i] = 0;
            if (mode == 0) {
                fallSpeed[i] = GameUtils.randomRange(1, 3);
            }

            if (mode == 1) {
                fallSpeed[i] = GameUtils.randomRange(minFallSpeed, maxFallSpeed);
            }

            flakeType[i] = GameUtils.randomRange(1, 3);
            // Only even-indexed particles of type 2 get the special flag.
            if (flakeType[i] == 2 && i % 2 == 0) {
                special[i] = true;
            }
        }
    }

    public final void update() {
        for (int i = 0; i < flakeCount; i++) {
            ys[i] += fallSpeed[i];
            if (mode == 0) {
                // windX is divided by 16 (>>4) for mode 0 — a slower horizontal drift.
                drift[i] = GameScreen2.windX >> 4;
            }

            if (mode == 1) {
                // Mode 1: drift is ±swayAmount in the wind's direction, or 1
                // when there is no wind.
                drift[i] = GameScreen2.windX == 0
                    ? 1
                    : GameScreen2.windX > 0 ? swayAmount : -swayAmount;
            }

            xs[i] += drift[i];
            // Respawn when the flake falls below the screen, is well above it,
            // or drifts off to either side.
            if (ys[i] < -200 || ys[i] > Background.height + 40 || xs[i] > Clock.width || xs[i] < -10) {
                if (ys[i] > Background.height + 40) {
                    // Particles that fall past the bottom leave a type-6 Effect where they left.
                    new Effect(xs[i], ys[i], (byte)6);
                }

                xs[i] = GameUtils.randomRange(-10, Clock.width);
                // Respawns can land anywhere down to the bottom edge, not only at the top.
                ys[i] = GameUtils.randomRange(-100, Background.height + 40);
            }
        }
    }

    public final void drawSpecial(Graphics g) {
        for (int i = 0; i < flakeCount; i++) {
            if (flakeType[i] == 2) {
                if (mode == 0) {
                    g.drawImage(snowImage, xs[i], ys[i], 0);
                }

                if (mode == 1) {
                    g.setColor(15987699);
                    // A short downward dash when calm, otherwise two lines
                    // tilted in the wind's direction.
                    int absWind = Math.abs(GameScreen2.windX);
                    int wind = GameScreen2.windX;
                    if (absWind == 0) {
                        g.drawLine(xs[i], ys[i], xs[i] + 1, ys[i] + 4);
                    }

                    if (absWind > 0) {
                        g.drawLine(xs[i], ys[i], xs[i] + (wind > 0 ? 4 : -4), ys[i] + 4);
                        g.drawLine(xs[i], ys[i], xs[i] + (wind > 0 ? 3 : -3), ys[i] + 4);
                    }
                }
            }
        }
    }

    public final void drawStreaks(Graphics g) {
        // Mode 1 only: a short line for every particle, tilted in the wind's
        // direction.
        for (int i = 0; i < flakeCount; i++) {
            if (mode == 1) {
                g.setColor(10921638);
                int absWind = Math.abs(GameScreen2.windX);
                int wind = GameScreen2.windX;
                if (absWind == 0) {
                    g.drawLine(xs[i], ys[i], xs[i] + 1, ys[i] + 2);
                }

                if (absWind > 0) {
                    g.drawLine(xs[i], ys[i], xs[i] + (wind > 0 ? 2 : -2), ys[i] + 2);
                }
            }
        }
    }

    public final void drawFlakes(Graphics g) {
        // Every particle whose type isn't 2: a 2x2 rect in mode 0, or a short
        // wind-tilted line in mode 1.
        g.setColor(10742731);
        for (int i = 0; i < flakeCount; i++) {
            if (flakeType[i] != 2) {
                if (mode == 0) {
                    g.fillRect(xs[i], ys[i], 2, 2);
                }

                if (mode == 1) {
                    g.setColor(11908790);
                    int absWind = Math.abs(GameScreen2.windX);
                    int wind = GameScreen2.windX;
                    if (absWind == 0) {
                        g.drawLine(xs[i], ys[i], xs[i] + 1, ys[i] + 2);
                    }

                    if (absWind > 0) {
                        g.drawLine(xs[i], ys[i], xs[i] + (wind > 0 ? 2 : -2), ys[i] + 2);
                    }
                }
            }
        }
    }

    public static void cinitclone() {}
}
