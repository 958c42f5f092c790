/*
 * Draws and animates the boss-stage enemies, picking sprite layout and per-frame behaviour from
 * the numeric type inherited from Enemy. The static initializer registers the class and loads the
 * shared box and bong images. The constructor then sets the stationary or flying flags and, for
 * some types, spawns an effect or scatters six slot positions. Each frame, update() runs the base
 * update and then a type switch that advances timers and offsets, and paint() reads those fields
 * to place images. The static offsetY and dropOffset are shared by every instance, and playerX is
 * only read here.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Relies on Enemy fields such as status, pose, hp, sprite and the jumping, dying and closing
 * flags, which super.update() advances before the type switch here runs.
 */
public final class Boss extends Enemy {
    /**
     * Six x positions filled only for type 22 in the constructor; paint draws just the first three
     * of them.
     */
    private int[] slotX;
    private int[] slotY;
    private boolean shooting;
    /**
     * Set once the type 24 bong has risen to its resting y; until then bongY keeps moving up.
     */
    private boolean fallDone;
    /**
     * Set once the type 23 box has fallen to its resting y, either naturally or by the mode-7
     * shortcut in update().
     */
    private boolean dropDone;
    /**
     * swayBack and swayForward are opposite direction flags for the idle sway of bongY around y;
     * swayBack starts true, so the first sway goes upward.
     */
    private boolean swayBack;
    private boolean swayForward;
    /**
     * Drawn y of the type 23 box; it starts at 0 and grows by an accelerating dropSpeed until it
     * passes y.
     */
    private int dropY;
    /**
     * Drawn y of the type 24 bong; it starts 30 pixels below the screen and moves up 9 pixels per
     * frame.
     */
    private int bongY;
    private int dropSpeed;
    /**
     * boxFrame alternates 0 and 1 as boxFrameTick counts 0 to 9, giving five ticks per bong frame.
     */
    private int boxFrame;
    private int boxFrameTick;
    public static Image boxImage;
    public static Image box2Image;
    public static Image bongImage;
    /**
     * Toggled between 0 and 1 on every type 17 paint, selecting one of two 23-pixel rows of the
     * fan strip.
     */
    private int fanFrame;
    /**
     * Vertical shift added by type 17 and its attached parts; update() sets it to Level2.scrollY
     * while alive and to 0 once dying.
     */
    public static int offsetY;
    /**
     * Compared by type 18 against its own x to pick pose and facing.
     */
    public static int playerX;
    /**
     * Jitter added to the type 16 drawing and its HP bar; reset to 0 when status is 4 or 5.
     */
    private int shakeX;
    private int shakeY;
    /**
     * shakeTimer runs a 20-step cycle for shakeX, shakeCycle a 10-step cycle for shakeY.
     */
    private int shakeTimer;
    private int shakeCycle;
    /**
     * Width in pixels of the type 16 beam, bouncing between 8 and 0 one step every second frame.
     */
    private int beamWidth;
    private boolean beamShrinking;
    /**
     * Either 0 or 1; lifts the body of types 13 and 15 by one pixel for half of each 10-tick
     * bobTimer cycle.
     */
    private int bobOffset;
    private int bobTimer;
    /**
     * Sprite offset from x and y chosen by pose and facing in paint; mirrored in sign for the two
     * facings of type 13.
     */
    private int hitOffsetX;
    private int hitOffsetY;
    /**
     * Shifts the type 13 body by 4 pixels opposite to facing.
     */
    private int armOffset;
    /**
     * Row of the 32-pixel-high ma frames, since drawFrame multiplies it by 32 with a shift of 5.
     */
    private int frameIndex;
    private int frameTimer;
    /**
     * Ticks since closing began for types 25 and 26; ticks 5, 10 and 18 trigger the steps in
     * update().
     */
    private int frameCount;
    private int blinkFrame;
    private int blinkTimer;
    /**
     * Shared tick counter reused by clampAngle, the type 11/12 idle cycle and the type 22 dying
     * cycle, which each wrap it at their own period.
     */
    private int animTimer;
    /**
     * Starts at 18 and drops by 1 per jumping frame; subtracting it from y gives a rise that slows
     * to a stop.
     */
    private int fallSpeed;
    /**
     * Grows by 2 per frame while a dying type 17 with tag 43 drags the camera down; reset to 0
     * while alive.
     */
    public static int dropOffset;
    /**
     * Guards the one-off destruction effect of types 23 and 24 so it is spawned on the first frame
     * of status 5 only.
     */
    private boolean spawned;

    static {
        // Registers the class before loading images, so the static images are in place before any
        // instance is painted.
        Static.regClass(13);
        cinitclone();
    }

    /**
     * Loads the shared box images into the static fields; an IOException prints its trace and
     * skips any loads after the failing one in the try.
     */
    public static void cinitclone() {
        try {
            Boss.boxImage = Image.createImage("/item/box.png");
            bongImage = Image.createImage("/item/bongbong.png");
            Boss.box2Image = Image.createImage("/item/box2.png");
            Image.createImage("/item/boxEmpty.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * After the base constructor, sets the defaults update() depends on: bongY below the screen so
     * type 24 can rise into view, and fallSpeed 18 for the jump arc of types 14 and 15.
     */
    public Boss(final int tag, final byte type, final int x, final int y, final boolean facing, final int power, final byte power3x, final int number) {
        super(tag, type, x, y, facing, power, power3x, null, number);
        this.slotX = new int[6];
        this.slotY = new int[6];
        this.shooting = false;
        this.fallDone = false;
        this.dropDone = false;
        this.swayBack = true;
        this.swayForward = false;
        this.dropY = 0;
        this.bongY = Screen.height + 30;
        this.beamWidth = 8;
        this.hitOffsetX = 0;
        this.hitOffsetY = 0;
        this.armOffset = 0;
        this.fallSpeed = 18;
        if (this.type == 11) {
            new Effect(this.x, this.y, (byte) 1);
        }
        if (this.type == 13 || this.type == 14) {
            // Types 13 and 14 are marked stationary, which makes the chase branch in update() skip
            // them.
            this.stationary = true;
        }
        if (this.type == 16 || this.type == 17 || this.type == 19 || this.type == 18 || this.type == 21 || this.type == 20 || this.type == 22 || this.type == 24 || this.type == 25 || this.type == 26) {
            this.flying = true;
        }
        // Scatters six slots left to right within 44 pixels above y. Slot 0 lies between 20 and a
        // third of the screen; each later slot sits 25 pixels plus a random amount up to
        // Screen.width/3 - 20 right of the previous one. For a 240-wide screen and slot 0 at 40,
        // slot 1 falls between 65 and 125.
        if (this.type == 22) {
            for (int i = 0; i < 6; ++i) {
                if (i == 0) {
                    this.slotX[i] = MathUtil.randomRange(20, GameCanvas.screenWidth / 3);
                    this.slotY[i] = MathUtil.randomRange(this.y - 44, this.y);
                } else {
                    this.slotX[i] = this.slotX[i - 1] + 25 + MathUtil.randomRange(0, Screen.width / 3 - 20);
                    this.slotY[i] = MathUtil.randomRange(this.y - 44, this.y);
                }
            }
        }
        // dropY is still 0 here, so this effect appears at the top of the level rather than at y.
        if (this.type == 23) {
            new Effect(this.x, this.dropY, (byte) 1);
        }
        if (this.type == 25 || this.type == 26) {
            new Effect(this.x, this.y, (byte) 1);
        }
    }

    public final void handleInput() {
        super.handleInput();
    }

    /**
     * Draws a 25-pixel bar n pixels above y with an "HP: hp/maxHp" label 23 pixels above it. The
     * fill width comes from hpBarWidth: above 16 uses the first colour, above 8 the second, and
     * otherwise the third, so a width of 12 fills 12 pixels in the middle colour. The bar is
     * skipped at status 5 or when hp is 0 or less.
     */
    private void drawHpBar(final Graphics graphics, final int n) {
        if (this.status != 5 && this.hp > 0) {
            graphics.setColor(16777215);
            graphics.fillRect(this.x - 15 + this.shakeX, this.y + 5 - n + this.shakeY, 25, 4);
            if (super.hpBarWidth > 16) {
                graphics.setColor(65280);
            } else if (super.hpBarWidth > 8) {
                graphics.setColor(16744512);
            } else {
                graphics.setColor(16711680);
            }
            // The cap is written back to the inherited field, so the stored width also stays at
            // most 25.
            if (super.hpBarWidth > 25) {
                super.hpBarWidth = 25;
            }
            graphics.fillRect(this.x - 15 + this.shakeX, this.y + 5 - n + this.shakeY, super.hpBarWidth, 4);
            graphics.setColor(0);
            graphics.drawRect(this.x - 15 + this.shakeX, this.y + 5 - n + this.shakeY, 25, 4);
            TextRenderer.font.draw(graphics, new StringBuffer("HP: ").append(super.hp).append("/").append(super.maxHp).toString(), this.x, this.y + 5 - n - 23, 2);
        }
    }

    /**
     * n picks the first or second ma sheet; the region is 35 by 32 at row frameIndex, drawn with
     * facing as the MIDP transform and anchor 33, which is bottom-centre.
     */
    private void drawFrame(final Graphics graphics, final int n) {
        graphics.drawRegion((n == 0) ? Enemy.ma1Image : Enemy.ma2Image, 0, this.frameIndex << 5, 35, 32, this.facing, this.x, this.y, 33);
    }

    /**
     * Nothing is drawn unless visible; each type has its own layout, and any type not listed falls
     * through to Enemy.paint.
     */
    public final void paint(final Graphics graphics) {
        if (this.visible) {
            // For type 13 the local y holds a drawRegion transform, not a coordinate: 0 when
            // facing is 2 and 2, a mirror, otherwise. The pose then sets where the top sprite sits
            // relative to the body.
            if (this.type == 13) {
                int y = 0;
                if (this.facing == 2) {
                    y = 0;
                    if (super.pose == 1) {
                        this.hitOffsetX = 15;
                        this.hitOffsetY = 0;
                    }
                    if (super.pose == 2) {
                        this.hitOffsetX = 15;
                        this.hitOffsetY = -5;
                    }
                    if (super.pose == 3) {
                        this.hitOffsetX = 7;
                        this.hitOffsetY = -12;
                    }
                    this.armOffset = 4;
                } else {
                    y = 2;
                    if (super.pose == 1) {
                        this.hitOffsetX = -15;
                        this.hitOffsetY = 0;
                    }
                    if (super.pose == 2) {
                        this.hitOffsetX = -15;
                        this.hitOffsetY = -5;
                    }
                    if (super.pose == 3) {
                        this.hitOffsetX = -7;
                        this.hitOffsetY = -12;
                    }
                    this.armOffset = -4;
                }
                if (this.facing == 0) {
                    super.recoilX = -super.recoilX;
                }
                // Recoil shifts x only for poses 1 and 2 and y only for poses 2 and 3, so pose 2
                // recoils in both directions.
                final int n = this.x - this.armOffset + ((super.pose == 1 || super.pose == 2) ? super.recoilX : 0);
                final int n2 = this.y - 10 + this.bobOffset + ((super.pose == 2 || super.pose == 3) ? super.recoilY : 0);
                final int n3 = this.x + this.hitOffsetX + ((super.pose == 1 || super.pose == 2) ? super.recoilX : 0);
                final int n4 = this.y - 15 + this.bobOffset + this.hitOffsetY + ((super.pose == 2 || super.pose == 3) ? super.recoilY : 0);
                // Body rows are 30 pixels apart by bodyFrame and leg rows 25 apart by legFrame;
                // the legs stay at x and y without recoil or bob.
                graphics.drawRegion(Enemy.bugBodyImage, 0, 30 * super.bodyFrame, 42, 30, y, n, n2, 33);
                graphics.drawRegion(Enemy.bugLegImage, 0, 25 * super.legFrame, 44, 25, y, this.x, this.y, 33);
                // Poses 0 and 6 are stored back as 1 before drawing, so the sprite never receives
                // those two poses here.
                if (super.pose == 0 || super.pose == 6) {
                    super.pose = 1;
                }
                super.sprite.draw(super.pose, n3, n4, this.facing, 33, graphics);
                this.drawHpBar(graphics, 50);
                this.drawHpLabel(graphics);
            } else if (this.type == 15) {
                // Type 15 shows a single injured body at status 5; otherwise it draws legs, body
                // and the sprite twice, with poses above 3 reset to 1.
                if (this.status == 5) {
                    graphics.drawImage(Enemy.bodyInjuredImage, this.x, this.y, 33);
                } else {
                    if (super.pose > 3) {
                        super.pose = 1;
                    }
                    graphics.drawImage(Enemy.legImage, this.x, this.y, 33);
                    // Pose 3 is anchored bottom-centre (33) and every other pose at the centre
                    // (3).
                    final int n5 = (super.pose != 3) ? 3 : 33;
                    if (super.pose == 2 || super.pose == 3) {
                        this.hitOffsetX = -15;
                    } else {
                        this.hitOffsetX = -20;
                    }
                    super.sprite.draw(super.pose, this.x + this.hitOffsetX, this.y - 22 + this.bobOffset, 0, n5, graphics);
                    graphics.drawImage(Enemy.bodyImage, this.x - 1, this.y - 10 + this.bobOffset, 33);
                    super.sprite.draw(super.pose, this.x, this.y - 20 + this.bobOffset, 0, n5, graphics);
                    // blinkTimer runs 0 to 9; values 0 to 5 choose flame frame 0 and 6 to 9 frame
                    // 1, so the two frames last six and four ticks.
                    if (super.jumping) {
                        if (++this.blinkTimer == 10) {
                            this.blinkTimer = 0;
                        }
                        if (this.blinkTimer <= 5) {
                            this.blinkFrame = 0;
                        } else {
                            this.blinkFrame = 1;
                        }
                        graphics.drawRegion(Enemy.fireImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.x - 10, this.y, 17);
                        graphics.drawRegion(Enemy.fireImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.x + 10, this.y, 17);
                        graphics.drawRegion(Enemy.fireImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.x - 15, this.y, 17);
                        graphics.drawRegion(Enemy.fireImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.x + 15, this.y, 17);
                    }
                }
                this.drawHpBar(graphics, 60);
                this.drawHpLabel(graphics);
            } else if (this.type == 16) {
                if (this.status == 8) {
                    graphics.drawRegion(Enemy.ufoImage, 0, 46, 51, 46, 0, this.x + this.shakeX, this.y + this.shakeY, 33);
                } else if (this.status == 5) {
                    graphics.drawRegion(Enemy.ufoImage, 0, 92, 51, 46, 0, this.x + this.shakeX, this.y + this.shakeY, 33);
                } else {
                    graphics.drawRegion(Enemy.ufoImage, 0, 0, 51, 46, 0, this.x + this.shakeX, this.y + this.shakeY, 33);
                }
                if (this.status != 5) {
                    // The exhaust shows its first frame when frameCounter is a multiple of 3 and
                    // its second on the other two frames.
                    if (GameCanvas.frameCounter % 3 == 0) {
                        graphics.drawRegion(Enemy.ufoFireImage, 0, 0, 16, 11, 0, this.x + this.shakeX, this.y + this.shakeY - 5, 17);
                    } else {
                        graphics.drawRegion(Enemy.ufoFireImage, 0, 11, 16, 11, 0, this.x + this.shakeX, this.y + this.shakeY - 5, 17);
                    }
                    // The beam is beamWidth vertical lines from the ufo down to lineEndY. Lines
                    // strictly inside width/2 ± width/3 use the inner colour; at width 8 that is j
                    // from 3 to 5, and the rest use the outer colour.
                    if (super.glowing) {
                        graphics.setColor(149905);
                        for (int j = 0; j < this.beamWidth; ++j) {
                            if (j < this.beamWidth / 2 + this.beamWidth / 3 && j > this.beamWidth / 2 - this.beamWidth / 3) {
                                graphics.setColor(16777215);
                            } else {
                                graphics.setColor(5880763);
                            }
                            graphics.drawLine(this.x - this.beamWidth / 2 + j + this.shakeX, this.y + this.shakeY, this.x - this.beamWidth / 2 + j + this.shakeX, super.lineEndY);
                        }
                        // The width steps down from 8 to 0 and back, changing by one every even
                        // frame; the flags flip only at exactly 0 and 8.
                        if (this.beamWidth == 0) {
                            this.beamShrinking = true;
                        }
                        if (this.beamWidth == 8) {
                            this.beamShrinking = false;
                        }
                        if (GameCanvas.frameCounter % 2 == 0) {
                            if (!this.beamShrinking) {
                                --this.beamWidth;
                            } else {
                                ++this.beamWidth;
                            }
                        }
                    }
                }
                this.drawHpBar(graphics, 55);
                this.drawHpLabel(graphics);
            } else if (this.type == 17) {
                // Type 17 draws no HP bar; every part is shifted by offsetY so the whole craft
                // scrolls together.
                graphics.drawImage(Enemy.khicauImage, this.x, this.y + Boss.offsetY, 33);
                graphics.drawRegion(Enemy.fan1Image, 0, this.fanFrame * 23, 4, 23, 0, this.x - 8, this.y - 18 + Boss.offsetY, 33);
                if (this.fanFrame == 0) {
                    this.fanFrame = 1;
                } else if (this.fanFrame == 1) {
                    this.fanFrame = 0;
                }
                if (GameCanvas.frameCounter % 2 == 0) {
                    graphics.drawImage(Enemy.fan2Image, this.x + 10, this.y - 35 + Boss.offsetY, 33);
                    graphics.drawImage(Enemy.fan2Image, this.x + 34, this.y - 35 + Boss.offsetY, 33);
                }
                graphics.drawImage(Enemy.frontFanImage, this.x - 5, this.y - 43 + Boss.offsetY, 33);
                graphics.drawRegion(Enemy.fan1Image, 0, this.fanFrame * 23, 4, 23, 0, this.x, this.y - 46 + Boss.offsetY, 33);
                // Three fixed points relative to the craft where the injured marks appear at
                // status 5, one 12-pixel row of the strip each.
                final int[] array = { this.x, this.x - 30, this.x + 20 };
                final int[] array2 = { this.y - 20, this.y - 35, this.y - 25 };
                if (this.status == 5) {
                    for (int k = 0; k < 3; ++k) {
                        graphics.drawRegion(Enemy.injuredImage, 0, k * 12, 14, 12, 0, array[k], array2[k] + Boss.offsetY, 0);
                    }
                }
            } else if (this.type == 18) {
                // Within 50 pixels of playerX pose 1 is used; farther right gives pose 0 with
                // facing 0, and farther left gives pose 0 with facing 2.
                if (Boss.playerX <= this.x + 50 && Boss.playerX >= this.x - 50) {
                    super.pose = 1;
                } else if (Boss.playerX > this.x + 50) {
                    super.pose = 0;
                    this.facing = 0;
                } else if (Boss.playerX < this.x - 50) {
                    super.pose = 0;
                    this.facing = 2;
                }
                if (super.pose > 1) {
                    super.pose = 0;
                }
                // At status 5 the scroll offset is dropped, so a destroyed part stays at its own
                // y.
                final int n6 = (this.status == 5) ? 0 : Boss.offsetY;
                graphics.drawImage(Enemy.gunImage, this.x, this.y - 7 + n6, 33);
                super.sprite.draw(super.pose, this.x + 2, this.y + n6 - 7, this.facing, 3, graphics);
                this.drawHpBar(graphics, -7);
                this.drawHpLabel(graphics);
            } else if (this.type == 21) {
                // Type 21 alternates sprite frames 0 and 1 on even and odd frameCounter, and uses
                // frame 2 once status is 5.
                if (this.status == 5) {
                    super.sprite.draw(2, this.x + 2, this.y + Boss.offsetY - 1, 0, 33, graphics);
                } else if (GameCanvas.frameCounter % 2 == 0) {
                    super.sprite.draw(0, this.x + 2, this.y + Boss.offsetY - 1, 0, 33, graphics);
                } else {
                    super.sprite.draw(1, this.x + 2, this.y + Boss.offsetY - 1, 0, 33, graphics);
                }
                this.drawHpBar(graphics, 15);
                this.drawHpLabel(graphics);
            } else if (this.type == 19) {
                final int n7 = (this.status == 5) ? 0 : Boss.offsetY;
                graphics.drawImage(Enemy.gunBigImage, this.x, this.y + n7, 33);
                this.drawHpBar(graphics, -7);
                this.drawHpLabel(graphics);
            } else if (this.type == 20) {
                final int n8 = (this.status == 5) ? 0 : Boss.offsetY;
                graphics.drawImage(Enemy.backFanImage, this.x, this.y + n8, 33);
                this.drawHpBar(graphics, 30);
                this.drawHpLabel(graphics);
            } else if (this.type == 22) {
                graphics.setColor(8026746);
                for (int l = 0; l < 3; ++l) {
                    graphics.drawLine(0, this.lineBaseY + l * 22 - 44, Screen.width, this.lineBaseY + l * 22 - 44);
                }
                for (int n9 = 0; n9 < 3; ++n9) {
                    graphics.drawImage(Enemy.bulletImage, this.slotX[n9], this.slotY[n9], 3);
                }
                // phase picks a pair of transforms and anchors for the two halves; phases 2 and 3
                // place them side by side with right-bottom anchor 40, and the others stack them
                // vertically.
                if (super.phase == 0) {
                    graphics.drawRegion(Enemy.spiderImage, 0, super.spriteRow * 22, 41, 22, 1, this.x + 1, this.y, 33);
                    graphics.drawRegion(Enemy.spiderImage, 0, super.spriteRow * 22, 41, 22, 0, this.x, this.y - 22, 33);
                }
                if (super.phase == 1) {
                    graphics.drawRegion(Enemy.spiderImage, 0, super.spriteRow * 22, 41, 22, 3, this.x, this.y, 33);
                    graphics.drawRegion(Enemy.spiderImage, 0, super.spriteRow * 22, 41, 22, 2, this.x, this.y - 22, 33);
                }
                if (super.phase == 2) {
                    graphics.drawRegion(Enemy.spiderImage, 0, super.spriteRow * 22, 41, 22, 4, this.x, this.y, 40);
                    graphics.drawRegion(Enemy.spiderImage, 0, super.spriteRow * 22, 41, 22, 5, this.x + 22, this.y, 40);
                }
                if (super.phase == 3) {
                    graphics.drawRegion(Enemy.spiderImage, 0, super.spriteRow * 22, 41, 22, 6, this.x, this.y, 40);
                    graphics.drawRegion(Enemy.spiderImage, 0, super.spriteRow * 22, 41, 22, 7, this.x + 22, this.y, 40);
                }
                // While a target is held, a one-pixel line hangs at lineX from 41 pixels above
                // lineBaseY with length y - lineBaseY.
                if (super.hasTarget) {
                    graphics.setColor(5395026);
                    graphics.fillRect(super.lineX, this.lineBaseY - 41, 1, this.y - this.lineBaseY);
                }
                this.drawHpBar(graphics, 48);
                this.drawHpLabel(graphics);
            } else {
                // Type 14 shows two flames while flashing or jumping, using the same 10-tick
                // blinkTimer split as type 15.
                if (this.type == 14 && (super.flashing || super.jumping)) {
                    if (++this.blinkTimer == 10) {
                        this.blinkTimer = 0;
                    }
                    if (this.blinkTimer <= 5) {
                        this.blinkFrame = 0;
                    } else {
                        this.blinkFrame = 1;
                    }
                    graphics.drawRegion(Enemy.fireImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.x - 5, this.y + 2, 17);
                    graphics.drawRegion(Enemy.fireImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.x + 5, this.y + 2, 17);
                }
                if (this.type == 25) {
                    this.drawFrame(graphics, 0);
                    this.drawHpBar(graphics, 40);
                    this.drawHpLabel(graphics);
                } else if (this.type == 26) {
                    this.drawFrame(graphics, 1);
                    this.drawHpBar(graphics, 40);
                    this.drawHpLabel(graphics);
                } else if (this.type == 23) {
                    // The box follows dropY rather than y, so it is drawn falling until update()
                    // snaps dropY to y.
                    if (this.status != 5 && super.hp > 0) {
                        graphics.drawImage(Boss.boxImage, this.x, this.dropY, 33);
                    }
                } else if (this.type == 24) {
                    if (this.status != 5) {
                        if (++this.boxFrameTick == 10) {
                            this.boxFrameTick = 0;
                        }
                        if (this.boxFrameTick < 5) {
                            this.boxFrame = 0;
                        } else {
                            this.boxFrame = 1;
                        }
                        // box2 sits 8 pixels above the bong, and both follow bongY through the
                        // rise and the sway.
                        graphics.drawImage(Boss.box2Image, this.x, this.bongY - 8, 33);
                        graphics.drawRegion(Boss.bongImage, 0, this.boxFrame * 35, 35, 35, 0, this.x, this.bongY, 33);
                    }
                } else {
                    super.paint(graphics);
                }
            }
        }
    }

    /**
     * Alternates pose 1 for five ticks and pose 2 for the next five by wrapping animTimer at 10;
     * used as the walking cycle of types 11 and 12.
     */
    private void clampAngle() {
        if (++this.animTimer == 10) {
            this.animTimer = 0;
        }
        if (this.animTimer < 5) {
            super.pose = 1;
        } else {
            super.pose = 2;
        }
    }

    /**
     * Base update first, so the status, pose and flag changes made by Enemy are in place before
     * the type-specific step reads them.
     */
    public final void update() {
        super.update();
        switch (this.type) {
            // Types 11 and 12 step toward targetX with move(0) or move(2), matching the facing
            // values, and walk while not landed. On the target column y snaps to targetY only at
            // status 0. Otherwise type 12 shows pose 4 while reloading, and both idle between
            // poses 0 and 1.
            case 11:
            case 12: {
                if (this.status == 5) {
                    super.pose = 3;
                    break;
                }
                if (super.chasing && !super.stationary) {
                    if (super.targetX < this.x && !super.landed) {
                        this.move(0);
                        this.clampAngle();
                        break;
                    }
                    if (super.targetX > this.x && !super.landed) {
                        this.move(2);
                        this.clampAngle();
                        break;
                    }
                    if (super.targetX == this.x && super.targetY != this.y && this.status == 0 && !super.landed) {
                        this.y = super.targetY;
                    }
                }
                if (super.reloading) {
                    if (this.type == 12) {
                        this.shooting = true;
                    }
                } else {
                    this.shooting = false;
                }
                if (this.shooting) {
                    super.pose = 4;
                    break;
                }
                if (++this.animTimer == 10) {
                    this.animTimer = 0;
                }
                if (this.animTimer >= 5) {
                    super.pose = 1;
                    break;
                }
                super.pose = 0;
                break;
            }
            // Recoil decays toward zero: recoilX rises by 2 and is clamped at 0, so -5 goes -3,
            // -1, then 0, while recoilY falls by 1 per frame.
            case 13: {
                if (this.status == 5) {
                    super.legFrame = 2;
                    super.bodyFrame = 1;
                    super.pose = 0;
                    break;
                }
                if (super.recoilX < 0) {
                    super.recoilX += 2;
                }
                if (super.recoilX > 0) {
                    super.recoilX = 0;
                }
                if (super.recoilY > 0) {
                    --super.recoilY;
                }
                if (super.recoilY < 0) {
                    super.recoilY = 0;
                }
                // bobOffset becomes 1 at tick 5 and 0 at tick 0 of the 10-tick cycle; status 4
                // holds both at 0.
                if (this.status != 4) {
                    if (++this.bobTimer == 10) {
                        this.bobTimer = 0;
                    }
                    if (this.bobTimer == 5) {
                        this.bobOffset = 1;
                    }
                    if (this.bobTimer == 0) {
                        this.bobOffset = 0;
                    }
                }
                if (this.status == 4) {
                    this.bobTimer = 0;
                    this.bobOffset = 0;
                }
                // Once the legs leave frame 0, facing turns toward centerX: 2 when left of it, 0
                // otherwise.
                if (super.legFrame != 0) {
                    if (this.x < super.centerX) {
                        this.facing = 2;
                        break;
                    }
                    this.facing = 0;
                    break;
                }
                else {
                    break;
                }
            }
            // A jump raises y by 18, 17 and so on down to 1, a total of 171 pixels over 18 frames,
            // then lands and reloads fallSpeed to 18.
            case 14: {
                if (super.jumping) {
                    this.y -= this.fallSpeed;
                    --this.fallSpeed;
                    if (this.fallSpeed == 0) {
                        super.jumping = false;
                        this.fallSpeed = 18;
                        super.landed = true;
                        break;
                    }
                    break;
                }
                break;
            }
            case 15: {
                if (this.status != 4) {
                    if (++this.bobTimer == 10) {
                        this.bobTimer = 0;
                    }
                    if (this.bobTimer == 5) {
                        this.bobOffset = 1;
                    }
                    if (this.bobTimer == 0) {
                        this.bobOffset = 0;
                    }
                }
                if (super.jumping) {
                    this.y -= this.fallSpeed;
                    --this.fallSpeed;
                    if (this.fallSpeed == 0) {
                        super.landed = true;
                    }
                }
                // Type 15 stops rising as soon as the map reports its point, and the trigger
                // handles the impact on that same frame.
                if (super.jumping && BattleScreen.map.contains(this.x, this.y)) {
                    super.triggered = true;
                    this.fallSpeed = 18;
                    super.jumping = false;
                }
                // The impact spawns eight particles in four mirrored pairs 20 pixels apart, the i
                // = 0 pair at x itself, and sets Config.state to 3. The third and fourth spawn
                // arguments grow with power: for power 6 they are randomBelow(6) and
                // randomRange(-10, -7).
                if (super.triggered) {
                    super.triggered = false;
                    for (int i = 0; i < 4; ++i) {
                        BattleScreen.weather.spawn(this.x - i * 20, this.y, MathUtil.randomBelow(4 + super.power / 3), MathUtil.randomRange(-8 - super.power / 3, -5 - super.power / 3), (byte) 3);
                        BattleScreen.weather.spawn(this.x + i * 20, this.y, MathUtil.randomBelow(4 + super.power / 3), MathUtil.randomRange(-8 - super.power / 3, -5 - super.power / 3), (byte) 3);
                    }
                    Config.state = 3;
                    break;
                }
                break;
            }
            case 16: {
                // A dying type 16 only moves as a projectile and skips the shake update.
                if (super.dying) {
                    this.moveProjectile(10);
                    break;
                }
                if (this.status != 4 && this.status != 5) {
                    // On even frames shakeX climbs for 10 steps and falls for 10, while shakeY
                    // falls for 5 and climbs for 5, giving two independent drifts around the start
                    // point.
                    if (GameCanvas.frameCounter % 2 == 0) {
                        if (++this.shakeTimer == 20) {
                            this.shakeTimer = 0;
                        }
                        if (this.shakeTimer < 10) {
                            ++this.shakeX;
                        } else {
                            --this.shakeX;
                        }
                        if (++this.shakeCycle == 10) {
                            this.shakeCycle = 0;
                        }
                        if (this.shakeCycle < 5) {
                            --this.shakeY;
                        } else {
                            ++this.shakeY;
                        }
                        break;
                    }
                    break;
                } else {
                    this.shakeX = 0;
                    this.shakeY = 0;
                    break;
                }
            }
            case 17: {
                // At status 5 the craft sinks one pixel per frame and, on every fifth frame,
                // spawns an effect within 50 pixels sideways and 40 pixels above y.
                if (this.status == 5) {
                    ++this.y;
                    super.landed = false;
                    if (GameCanvas.frameCounter % 5 == 0) {
                        new Effect(MathUtil.randomRange(this.x - 50, this.x + 50), MathUtil.randomRange(this.y - 40, this.y), (byte) 0);
                    }
                }
                // While dying the shared offsetY is zeroed; with tag 43 the camera follows a point
                // that slides down 2 more pixels each frame.
                if (super.dying) {
                    this.moveProjectile(10);
                    Boss.offsetY = 0;
                    if (super.tag == 43) {
                        Boss.dropOffset += 2;
                        BattleScreen.camera.follow(this.x, this.y + Boss.dropOffset);
                    }
                } else {
                    Boss.dropOffset = 0;
                    Boss.offsetY = Level2.scrollY;
                }
                // Attached parts of types 18, 19 and 20 are pinned to fixed offsets from this
                // craft each frame unless destroyed; type 21 is pinned even at status 5.
                for (int j = 0; j < Level2.enemies.length; ++j) {
                    if (Level2.enemies[j] != null) {
                        if (Level2.enemies[j].status != 5) {
                            if (Level2.enemies[j].type == 18) {
                                Level2.enemies[j].x = this.x + 51;
                                Level2.enemies[j].y = this.y + 10;
                            }
                            if (Level2.enemies[j].type == 19) {
                                Level2.enemies[j].x = this.x - 10;
                                Level2.enemies[j].y = this.y + 30;
                            }
                            if (Level2.enemies[j].type == 20) {
                                Level2.enemies[j].x = this.x - 60;
                                Level2.enemies[j].y = this.y - 13;
                            }
                        }
                        if (Level2.enemies[j].type == 21) {
                            Level2.enemies[j].x = this.x + 53;
                            Level2.enemies[j].y = this.y - 24;
                        }
                    }
                }
                break;
            }
            case 22: {
                // The spider row is 0 or 1 on alternate pairs of ticks while dying, 3 at status 5,
                // 2 at status 8 and 0 otherwise.
                super.layer = 5;
                if (super.dying) {
                    if (++this.animTimer == 4) {
                        this.animTimer = 0;
                    }
                    if (this.animTimer >= 2) {
                        super.spriteRow = 1;
                    } else {
                        super.spriteRow = 0;
                    }
                } else if (this.status == 5) {
                    super.spriteRow = 3;
                } else if (this.status == 8) {
                    super.spriteRow = 2;
                } else {
                    super.spriteRow = 0;
                }
                if (super.dying) {
                    this.moveProjectile(8);
                }
                if (super.hasTarget) {
                    this.attack();
                    break;
                }
                break;
            }
            case 23: {
                // In mode 7 with Sync.ready the fall is skipped: the box snaps to y and a thread
                // waiting on Sync.lock is woken.
                if (GameState.mode == 7 && Sync.ready) {
                    this.dropY = this.y;
                    this.dropDone = true;
                    synchronized (Sync.lock) {
                        Sync.lock.notify();
                    }
                }
                // The fall accelerates: dropSpeed goes 1, 2, 3, so dropY goes 1, 3, 6. The camera
                // tracks it, and the first frame past y snaps it back, adds 2 to the score and
                // resets the idle counter.
                if (!this.dropDone) {
                    ++this.dropSpeed;
                    this.dropY += this.dropSpeed;
                    BattleScreen.camera.follow(this.x, this.dropY);
                    if (this.dropY > this.y) {
                        this.dropDone = true;
                        this.dropY = this.y;
                        BattleScreen.hud.score += 2;
                        GameCanvas.idleCounter = 0;
                        GameCanvas.idleFlag = true;
                    }
                }
                if (this.status == 5 && !this.spawned) {
                    this.spawned = true;
                    new Effect(this.x, this.y, (byte) 1);
                    break;
                }
                break;
            }
            case 24: {
                // The same mode-7 shortcut as type 23 puts the bong at y at once and wakes the
                // thread waiting on Sync.lock.
                if (GameState.mode == 7 && Sync.ready) {
                    this.bongY = this.y;
                    this.fallDone = true;
                    synchronized (Sync.lock) {
                        Sync.lock.notify();
                    }
                }
                // The bong climbs 9 pixels per frame from below the screen; the first frame above
                // y snaps it to y, adds 2 to the score and resets the idle counter.
                if (!this.fallDone) {
                    this.bongY -= 9;
                    BattleScreen.camera.follow(this.x, this.bongY);
                    if (this.bongY < this.y) {
                        this.fallDone = true;
                        this.bongY = this.y;
                        BattleScreen.hud.score += 2;
                        GameCanvas.idleCounter = 0;
                        GameCanvas.idleFlag = true;
                    }
                } else {
                    // After rising, bongY moves one pixel per frame and reverses once it passes y
                    // - 3 or y + 3, so it sways between y - 4 and y + 4.
                    if (this.swayBack) {
                        --this.bongY;
                    }
                    if (this.swayForward) {
                        ++this.bongY;
                    }
                    if (this.bongY < this.y - 3) {
                        this.swayForward = true;
                        this.swayBack = false;
                    }
                    if (this.bongY > this.y + 3) {
                        this.swayForward = false;
                        this.swayBack = true;
                    }
                }
                if (this.status == 5 && !this.spawned) {
                    this.spawned = true;
                    new Effect(this.x, this.y, (byte) 1);
                    break;
                }
                break;
            }
            case 25:
            case 26: {
                // While not closing, frameIndex alternates 0 and 1 every 5 ticks and frameCount is
                // kept at 0, so each closing sequence restarts from zero.
                if (!super.closing) {
                    if (++this.frameTimer == 10) {
                        this.frameTimer = 0;
                    }
                    if (this.frameTimer < 5) {
                        this.frameIndex = 0;
                    } else {
                        this.frameIndex = 1;
                    }
                    this.frameCount = 0;
                } else {
                    // Closing runs fixed steps: frame 2 at tick 5, frame 3 at tick 10, when the
                    // linked enemy gets status 0 or 2 by facing and a weather spawn at its
                    // position. At tick 18 closing ends and a thread waiting on Sync.lock is
                    // woken.
                    ++this.frameCount;
                    if (this.frameCount == 5) {
                        this.frameIndex = 2;
                    }
                    if (this.frameCount == 10) {
                        this.frameIndex = 3;
                        Level2.enemies[super.linkIndex].setStatus((this.facing == 2) ? 0 : 2);
                        BattleScreen.weather.spawn(Level2.enemies[super.linkIndex].x, Level2.enemies[super.linkIndex].y, (byte) 22);
                    }
                    if (this.frameCount == 18) {
                        super.closing = false;
                        synchronized (Sync.lock) {
                            Sync.lock.notify();
                        }
                    }
                }
                // Dying is checked after the frame logic, so the closing sequence and the
                // projectile movement can run on the same frame.
                if (super.dying) {
                    this.moveProjectile(10);
                    break;
                }
                break;
            }
        }
    }
}
