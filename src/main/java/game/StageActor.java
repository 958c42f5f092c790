/*
 * StageActor drives a family of stage objects whose drawing and per-update behaviour are both
 * chosen by gunType, from 11 to 26; values it does not handle fall back to Unit. The constructor
 * sets per-type flags, spawns start-up effects and, for type 22, lays out slot positions. update()
 * runs Unit.update() first and then advances the type's counters, motion and frames, and paint()
 * reads those fields to pick images, transforms and offsets. Static fields link instances: type 17
 * writes shakeOffset and dropOffset and repositions types 18 to 21 around itself, and paint for
 * those types adds shakeOffset. Types 23, 24, 25 and 26 call notify() on Network.monitor when they
 * settle.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageActor extends Unit {

   /**
    * Six x positions for type 22, set once in the constructor; paint draws only the first three.
    */
   private int[] slotX = new int[6];
   private int[] slotY = new int[6];
   /**
    * Set only for type 12 while Unit reports shotFired; it selects animation frame 4.
    */
   private boolean attacking = false;
   /**
    * True once the type 23 box has dropped to posY; after that update stops moving it.
    */
   private boolean finished = false;
   /**
    * Separate from Unit's landed field (written as super.landed elsewhere); only type 24 uses this
    * one, to mark the end of its rise.
    */
   private boolean landed = false;
   /**
    * Direction of the type 24 bob after landing; it starts by moving up the screen (bobY
    * decreasing).
    */
   private boolean bobDown = true;
   private boolean bobUp = false;
   /**
    * Type 23 box y; it starts at 0 and grows by fallSpeed each update until it passes posY.
    */
   private int fallY = 0;
   // starts below the screen and rises into place
   private int bobY = Clock.screenHeight + 30;
   /**
    * Grows by 1 each update, so fallY advances 1, 2, 3 and so on, reaching n(n+1)/2 after n
    * updates.
    */
   private int fallSpeed;
   /**
    * Flips between 0 and 1 on a 10-paint cycle driven by bongTimer: ticks 0 to 4 give 0, ticks 5
    * to 9 give 1.
    */
   private int bongFrame;
   private int bongTimer;
   public static Image boxImage;
   public static Image box2Image;
   public static Image bongImage;
   /**
    * Toggled on every type 17 paint, so the two eye rows alternate each frame.
    */
   private int eyeFrame;
   /**
    * Written by type 17 update, from PlayerState.shakeY while alive and 0 once dead; paint adds it
    * to y for types 17 to 21.
    */
   public static int shakeOffset;
   /**
    * Read by type 18 paint to turn toward that x; it is not written in this class.
    */
   public static int playerX;
   /**
    * Type 16 wobble offsets, applied to the body and the beam; drawHealthBar adds them to the bar
    * as well.
    */
   private int offsetX;
   private int offsetY;
   private int wobbleTick;
   private int wobbleTimer;
   /**
    * Type 16 beam width in pixels, kept between 0 and 8 by paint.
    */
   private int barWidth = 8;
   /**
    * When true the beam width grows by 1 per step; it is set at width 0 and cleared at width 8.
    */
   private boolean barShrinking;
   /**
    * A 1-pixel bob for types 13 and 15: 0 from bobTimer tick 0 and 1 from tick 5 of a 10-update
    * cycle.
    */
   private int bobOffset;
   private int bobTimer;
   /**
    * Type 13 avatar offsets chosen in paint from Unit's animFrame; attackShift moves the arm the
    * opposite way.
    */
   private int attackDx = 0;
   private int attackDy = 0;
   private int attackShift = 0;
   /**
    * Separate from Unit's animFrame; only drawFrame reads it, and only types 25 and 26 set it.
    */
   private int animFrame;
   private int animTimer;
   /**
    * Counts updates while aimLocked for types 25 and 26; ticks 5, 10 and 18 trigger steps.
    */
   private int hitTimer;
   private int blinkFrame;
   /**
    * 10-paint flicker counter: ticks 0 to 5 pick flame row 0, ticks 6 to 9 pick row 1.
    */
   private int blinkTick;
   /**
    * Shared by the idle cycles of types 11 and 12 and by the 4-update flicker of a dead type 22.
    */
   private int idleTick;
   /**
    * Upward step for types 14 and 15; it shrinks by 1 per update, so a full run from 18 to 1 lifts
    * posY by 171 pixels.
    */
   private int fallStep = 18;
   public static int dropOffset;
   /**
    * Ensures types 23 and 24 spawn their destruction effect only once.
    */
   private boolean effectSpawned;
   /**
    * Row in spiderImage for type 22: 0 normal, 1 alternating with 0 when dead, 2 in state 8, 3 in
    * state 5.
    */
   private int frameRow;
   private int wingFrame;
   /**
    * Reset to 5 on each type 22 update.
    */
   private int cooldown;

   static {
      // Registration with Static and sprite loading run once, when the class is first initialised,
      // so the item images exist before any instance paints.
      Static.regClass(13);
      loadSprites();
   }

   public static void loadSprites() {
      // An I/O failure only prints a stack trace, and any image not yet loaded stays null for
      // paint.
      try {
         boxImage = Image.createImage("/item/box.png");
         bongImage = Image.createImage("/item/bongbong.png");
         box2Image = Image.createImage("/item/box2.png");
         Image.createImage("/item/boxEmpty.png");
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * The constructor relies on Unit having set gunType, posX and posY through the super call
    * before the per-type checks.
    */
   public StageActor(int entityId, byte type, int posX, int posY, boolean patrol, int hp, byte avatarId, int power) {
      super(entityId, type, posX, posY, patrol, hp, avatarId, null, power);
      // Type 11 appears with a kind 1 effect at its position.
      if(this.gunType == 11) {
         new Effect(this.posX, this.posY, (byte)1);
      }

      if(this.gunType == 13 || this.gunType == 14) {
         this.isAlive = true;
      }

      // Types 16 to 22 and 24 to 26 start with isStunned set.
      if(this.gunType == 16 || this.gunType == 17 || this.gunType == 19 || this.gunType == 18 || this.gunType == 21 || this.gunType == 20 || this.gunType == 22 || this.gunType == 24 || this.gunType == 25 || this.gunType == 26) {
         this.isStunned = true;
      }

      // Type 22 slots run left to right: slot 0 is at x 20 to screenWidth/3, and each next slot is
      // at least 25 pixels right of the previous one plus up to Clock.width/3 - 20 more; every y
      // lies within 44 pixels above posY. For example, slot 0 at 30 with zero extra spacing gives
      // 55, 80, 105 and so on.
      if(this.gunType == 22) {
         for(int i = 0; i < 6; ++i) {
            if(i == 0) {
               this.slotX[i] = GameUtils.randomRange(20, GameCanvas.screenWidth / 3);
               this.slotY[i] = GameUtils.randomRange(this.posY - 44, this.posY);
            } else {
               this.slotX[i] = this.slotX[i - 1] + 25 + GameUtils.randomRange(0, Clock.width / 3 - 20);
               this.slotY[i] = GameUtils.randomRange(this.posY - 44, this.posY);
            }
         }
      }

      if(this.gunType == 23) {
         // fallY is still 0 here, so type 23's start effect is placed at the top of the field,
         // where its box begins to drop.
         new Effect(this.posX, this.fallY, (byte)1);
      }

      if(this.gunType == 25 || this.gunType == 26) {
         new Effect(this.posX, this.posY, (byte)1);
      }

   }

   public final void handleInput() {
      super.handleInput();
   }

   /**
    * The bar is 25 by 4 pixels, drawn hpBarHeight pixels above posY + 5. It is green (0x00FF00)
    * above 16, orange (0xFF8040) above 8 and red otherwise, and hpBarWidth is clamped to 25 in
    * place. The "HP: x/y" text sits 23 pixels higher and, unlike the bar, ignores the wobble
    * offsets.
    */
   private void drawHealthBar(Graphics g, int hpBarHeight) {
      if(this.state != 5 && this.hp > 0) {
         g.setColor(16777215);
         g.fillRect(this.posX - 15 + this.offsetX, this.posY + 5 - hpBarHeight + this.offsetY, 25, 4);
         if(this.hpBarWidth > 16) {
            g.setColor(65280);
         } else if(this.hpBarWidth > 8) {
            g.setColor(16744512);
         } else {
            g.setColor(16711680);
         }

         if(this.hpBarWidth > 25) {
            this.hpBarWidth = 25;
         }

         g.fillRect(this.posX - 15 + this.offsetX, this.posY + 5 - hpBarHeight + this.offsetY, this.hpBarWidth, 4);
         g.setColor(0);
         g.drawRect(this.posX - 15 + this.offsetX, this.posY + 5 - hpBarHeight + this.offsetY, 25, 4);
         Fonts.defaultFont.drawString(g, (new StringBuffer()).append("HP: ").append(this.hp).append("/").append(this.maxHp).toString(), this.posX, this.posY + 5 - hpBarHeight - 23, 2);
      }

   }

   /**
    * Draws a 35 by 32 cell from maImage (i == 0) or ma2Image. The row is this.animFrame * 32,
    * facing is used as the transform, and anchor 33 is HCENTER|BOTTOM at posX, posY.
    */
   private void drawFrame(Graphics g, int i) {
      g.drawRegion(i == 0?maImage:ma2Image, 0, this.animFrame << 5, 35, 32, this.facing, this.posX, this.posY, 33);
   }

   public final void paint(Graphics g) {
      // Each type chooses its own layers; most end with drawHealthBar and then drawHpBar so the
      // bars sit on top.
      if(this.visible) {
         int p;
         // Type 13 draws three layers: arm, legs, then the avatar sprite. p is the transform:
         // facing 2 draws unmirrored (0), any other facing mirrored (2).
         if(this.gunType == 13) {
            // In facing 2, frames 1 to 3 push the avatar right and up: (15,0), (15,-5), (7,-12).
            // The other facing uses the same values with x negated.
            if(this.facing == 2) {
               p = 0;
               if(super.animFrame == 1) {
                  this.attackDx = 15;
                  this.attackDy = 0;
               }

               if(super.animFrame == 2) {
                  this.attackDx = 15;
                  this.attackDy = -5;
               }

               if(super.animFrame == 3) {
                  this.attackDx = 7;
                  this.attackDy = -12;
               }

               this.attackShift = 4;
            } else {
               p = 2;
               if(super.animFrame == 1) {
                  this.attackDx = -15;
                  this.attackDy = 0;
               }

               if(super.animFrame == 2) {
                  this.attackDx = -15;
                  this.attackDy = -5;
               }

               if(super.animFrame == 3) {
                  this.attackDx = -7;
                  this.attackDy = -12;
               }

               this.attackShift = -4;
            }

            if(this.facing == 0) {
               this.recoilX = -this.recoilX;
            }

            // Horizontal recoil applies only on frames 1 and 2, vertical recoil only on frames 2
            // and 3. For example, frame 2 in facing 2 puts the avatar at x posX + 15 + recoilX and
            // y posY - 20 + bobOffset + recoilY.
            int armX = this.posX - this.attackShift + (super.animFrame != 1 && super.animFrame != 2?0:this.recoilX);
            int armY = this.posY - 10 + this.bobOffset + (super.animFrame != 2 && super.animFrame != 3?0:this.recoilY);
            int avatarX = this.posX + this.attackDx + (super.animFrame != 1 && super.animFrame != 2?0:this.recoilX);
            int avatarY = this.posY - 15 + this.bobOffset + this.attackDy + (super.animFrame != 2 && super.animFrame != 3?0:this.recoilY);
            g.drawRegion(Unit.armImage, 0, 30 * this.wingFrame, 42, 30, p, armX, armY, 33);
            g.drawRegion(Unit.legImage, 0, 25 * this.tailFrame, 44, 25, p, this.posX, this.posY, 33);
            // Frames 0 and 6 are replaced by 1 before drawing, so the avatar never shows them.
            if(super.animFrame == 0 || super.animFrame == 6) {
               super.animFrame = 1;
            }

            this.sprite.drawFrame(super.animFrame, avatarX, avatarY, this.facing, 33, g);
            this.drawHealthBar(g, 50);
            this.drawHpBar(g);
         } else {
            int i;
            if(this.gunType == 15) {
               // Type 15 shows only the injured body in state 5, but its health bar call still
               // runs; the bar itself skips state 5.
               if(this.state == 5) {
                  g.drawImage(Unit.injuredBodyImage, this.posX, this.posY, 33);
               } else {
                  // Frames above 3 wrap back to 1, keeping the sprite within frames 0 to 3.
                  if(super.animFrame > 3) {
                     super.animFrame = 1;
                  }

                  g.drawImage(Unit.legImage, this.posX, this.posY, 33);
                  // Frame 3 is drawn with anchor HCENTER|BOTTOM and the other frames with
                  // HCENTER|VCENTER; the left copy sits 20 pixels left on frames 0 and 1 and 15 on
                  // frames 2 and 3.
                  i = super.animFrame != 3?3:33;
                  if(super.animFrame != 2 && super.animFrame != 3) {
                     this.attackDx = -20;
                  } else {
                     this.attackDx = -15;
                  }

                  this.sprite.drawFrame(super.animFrame, this.posX + this.attackDx, this.posY - 22 + this.bobOffset, 0, i, g);
                  g.drawImage(Unit.bodyImage, this.posX - 1, this.posY - 10 + this.bobOffset, 33);
                  this.sprite.drawFrame(super.animFrame, this.posX, this.posY - 20 + this.bobOffset, 0, i, g);
                  // While rising or falling, four flames are drawn under the body at x offsets of
                  // -15, -10, +10 and +15.
                  if(this.isFalling) {
                     ++this.blinkTick;
                     if(this.blinkTick == 10) {
                        this.blinkTick = 0;
                     }

                     if(this.blinkTick <= 5) {
                        this.blinkFrame = 0;
                     } else {
                        this.blinkFrame = 1;
                     }

                     g.drawRegion(Unit.fireImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.posX - 10, this.posY, 17);
                     g.drawRegion(Unit.fireImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.posX + 10, this.posY, 17);
                     g.drawRegion(Unit.fireImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.posX - 15, this.posY, 17);
                     g.drawRegion(Unit.fireImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.posX + 15, this.posY, 17);
                  }
               }

               this.drawHealthBar(g, 60);
               this.drawHpBar(g);
            } else if(this.gunType == 16) {
               // bodyImage holds three 51 by 46 rows: row 1 for state 8, row 2 for state 5 and row
               // 0 otherwise.
               if(this.state == 8) {
                  g.drawRegion(Unit.bodyImage, 0, 46, 51, 46, 0, this.posX + this.offsetX, this.posY + this.offsetY, 33);
               } else if(this.state == 5) {
                  g.drawRegion(Unit.bodyImage, 0, 92, 51, 46, 0, this.posX + this.offsetX, this.posY + this.offsetY, 33);
               } else {
                  g.drawRegion(Unit.bodyImage, 0, 0, 51, 46, 0, this.posX + this.offsetX, this.posY + this.offsetY, 33);
               }

               if(this.state != 5) {
                  // The exhaust shows row 0 on every third frameCounter value and row 1 on the
                  // other frames.
                  if(GameCanvas.frameCounter % 3 == 0) {
                     g.drawRegion(Unit.ufoFireImage, 0, 0, 16, 11, 0, this.posX + this.offsetX, this.posY + this.offsetY - 5, 17);
                  } else {
                     g.drawRegion(Unit.ufoFireImage, 0, 11, 16, 11, 0, this.posX + this.offsetX, this.posY + this.offsetY - 5, 17);
                  }

                  if(this.charging) {
                     g.setColor(149905);

                     // beam with a bright core, pulsing between 0 and 8 pixels wide
                     for(i = 0; i < this.barWidth; ++i) {
                        if(i < this.barWidth / 2 + this.barWidth / 3 && i > this.barWidth / 2 - this.barWidth / 3) {
                           g.setColor(16777215);
                        } else {
                           g.setColor(5880763);
                        }

                        g.drawLine(this.posX - this.barWidth / 2 + i + this.offsetX, this.posY + this.offsetY, this.posX - this.barWidth / 2 + i + this.offsetX, this.groundY);
                     }

                     // The width changes by 1 only on even frames, so a full shrink and regrow of
                     // 8 pixels each way takes 32 frames.
                     if(this.barWidth == 0) {
                        this.barShrinking = true;
                     }

                     if(this.barWidth == 8) {
                        this.barShrinking = false;
                     }

                     if(GameCanvas.frameCounter % 2 == 0) {
                        if(!this.barShrinking) {
                           --this.barWidth;
                        } else {
                           ++this.barWidth;
                        }
                     }
                  }
               }

               this.drawHealthBar(g, 55);
               this.drawHpBar(g);
            } else if(this.gunType == 17) {
               // Type 17 draws body, eyes, fans and sparks offset by shakeOffset, and it draws no
               // health bar.
               g.drawImage(Unit.khicauImage, this.posX, this.posY + shakeOffset, 33);
               g.drawRegion(Unit.eyeImage, 0, this.eyeFrame * 23, 4, 23, 0, this.posX - 8, this.posY - 18 + shakeOffset, 33);
               if(this.eyeFrame == 0) {
                  this.eyeFrame = 1;
               } else if(this.eyeFrame == 1) {
                  this.eyeFrame = 0;
               }

               // The side fans appear only on even frames, which makes them flicker.
               if(GameCanvas.frameCounter % 2 == 0) {
                  g.drawImage(Unit.fan2Image, this.posX + 10, this.posY - 35 + shakeOffset, 33);
                  g.drawImage(Unit.fan2Image, this.posX + 34, this.posY - 35 + shakeOffset, 33);
               }

               g.drawImage(Unit.frontFanImage, this.posX - 5, this.posY - 43 + shakeOffset, 33);
               g.drawRegion(Unit.eyeImage, 0, this.eyeFrame * 23, 4, 23, 0, this.posX, this.posY - 46 + shakeOffset, 33);
               // Three fixed spark points around the body, used only in state 5; each takes its
               // own 12-pixel row of injuredImage.
               int[] sparkX = new int[]{this.posX, this.posX - 30, this.posX + 20};
               int[] sparkY = new int[]{this.posY - 20, this.posY - 35, this.posY - 25};
               if(this.state == 5) {
                  for(i = 0; i < 3; ++i) {
                     g.drawRegion(Unit.injuredImage, 0, i * 12, 14, 12, 0, sparkX[i], sparkY[i] + shakeOffset, 0);
                  }
               }
            } else {
               if(this.gunType == 18) {
                  // Within 50 pixels of playerX, type 18 shows frame 1; otherwise it shows frame 0
                  // and turns toward the player. For example, posX 100 and playerX 160 give 160 >
                  // 150, so facing becomes 0.
                  if(playerX <= this.posX + 50 && playerX >= this.posX - 50) {
                     super.animFrame = 1;
                  } else if(playerX > this.posX + 50) {
                     super.animFrame = 0;
                     this.facing = 0;
                  } else if(playerX < this.posX - 50) {
                     super.animFrame = 0;
                     this.facing = 2;
                  }

                  if(super.animFrame > 1) {
                     super.animFrame = 0;
                  }

                  // Destroyed parts (state 5) stop shaking with the main body.
                  int yShift = this.state == 5?0:shakeOffset;
                  g.drawImage(Unit.gunImage, this.posX, this.posY - 7 + yShift, 33);
                  this.sprite.drawFrame(super.animFrame, this.posX + 2, this.posY + yShift - 7, this.facing, 3, g);
                  this.drawHealthBar(g, -7);
                  this.drawHpBar(g);
                  return;
               }

               if(this.gunType == 21) {
                  // Type 21 shakes even in state 5 and shows frame 2 there; otherwise it
                  // alternates frames 0 and 1 by frameCounter parity.
                  if(this.state == 5) {
                     this.sprite.drawFrame(2, this.posX + 2, this.posY + shakeOffset - 1, 0, 33, g);
                  } else if(GameCanvas.frameCounter % 2 == 0) {
                     this.sprite.drawFrame(0, this.posX + 2, this.posY + shakeOffset - 1, 0, 33, g);
                  } else {
                     this.sprite.drawFrame(1, this.posX + 2, this.posY + shakeOffset - 1, 0, 33, g);
                  }

                  this.drawHealthBar(g, 15);
                  this.drawHpBar(g);
                  return;
               }

               if(this.gunType == 19) {
                  int yShift = this.state == 5?0:shakeOffset;
                  g.drawImage(Unit.bigGunImage, this.posX, this.posY + yShift, 33);
                  this.drawHealthBar(g, -7);
                  this.drawHpBar(g);
                  return;
               }

               if(this.gunType == 20) {
                  int yShift = this.state == 5?0:shakeOffset;
                  g.drawImage(Unit.backFanImage, this.posX, this.posY + yShift, 33);
                  this.drawHealthBar(g, 30);
                  this.drawHpBar(g);
                  return;
               }

               if(this.gunType == 22) {
                  g.setColor(8026746);

                  for(i = 0; i < 3; ++i) {
                     // Three guide lines across the full width, at launchY - 44, launchY - 22 and
                     // launchY.
                     g.drawLine(0, this.launchY + i * 22 - 44, Clock.width, this.launchY + i * 22 - 44);
                  }

                  for(i = 0; i < 3; ++i) {
                     g.drawImage(Unit.bulletImage, this.slotX[i], this.slotY[i], 3);
                  }

                  // The two 41 by 22 halves are placed by stance: stances 0 and 1 stack them
                  // vertically (transforms MIRROR_ROT180 with NONE, and ROT180 with MIRROR).
                  // Stances 2 and 3 put them side by side 22 pixels apart with RIGHT|BOTTOM
                  // anchors and the quarter-turn transforms.
                  if(this.stance == 0) {
                     g.drawRegion(Unit.spiderImage, 0, this.frameRow * 22, 41, 22, 1, this.posX + 1, this.posY, 33);
                     g.drawRegion(Unit.spiderImage, 0, this.frameRow * 22, 41, 22, 0, this.posX, this.posY - 22, 33);
                  }

                  if(this.stance == 1) {
                     g.drawRegion(Unit.spiderImage, 0, this.frameRow * 22, 41, 22, 3, this.posX, this.posY, 33);
                     g.drawRegion(Unit.spiderImage, 0, this.frameRow * 22, 41, 22, 2, this.posX, this.posY - 22, 33);
                  }

                  if(this.stance == 2) {
                     g.drawRegion(Unit.spiderImage, 0, this.frameRow * 22, 41, 22, 4, this.posX, this.posY, 40);
                     g.drawRegion(Unit.spiderImage, 0, this.frameRow * 22, 41, 22, 5, this.posX + 22, this.posY, 40);
                  }

                  if(this.stance == 3) {
                     g.drawRegion(Unit.spiderImage, 0, this.frameRow * 22, 41, 22, 6, this.posX, this.posY, 40);
                     g.drawRegion(Unit.spiderImage, 0, this.frameRow * 22, 41, 22, 7, this.posX + 22, this.posY, 40);
                  }

                  if(this.falling) {
                     // A 1-pixel line drawn at launchX while the actor is falling.
                     g.setColor(5395026);
                     // Height is posY - launchY; if posY is above launchY the height is negative.
                     g.fillRect(this.launchX, this.launchY - 41, 1, this.posY - this.launchY);
                  }

                  this.drawHealthBar(g, 48);
                  this.drawHpBar(g);
                  return;
               }

               // Type 14 does not return here: its flames are drawn first, and the checks below
               // then send it to super.paint, which draws the body over them.
               if(this.gunType == 14 && (this.hurt || this.isFalling)) {
                  ++this.blinkTick;
                  if(this.blinkTick == 10) {
                     this.blinkTick = 0;
                  }

                  if(this.blinkTick <= 5) {
                     this.blinkFrame = 0;
                  } else {
                     this.blinkFrame = 1;
                  }

                  g.drawRegion(Unit.fireImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.posX - 5, this.posY + 2, 17);
                  g.drawRegion(Unit.fireImage, 0, 10 * this.blinkFrame, 5, 10, 0, this.posX + 5, this.posY + 2, 17);
               }

               if(this.gunType == 25) {
                  this.drawFrame(g, 0);
                  this.drawHealthBar(g, 40);
                  this.drawHpBar(g);
                  return;
               }

               if(this.gunType == 26) {
                  this.drawFrame(g, 1);
                  this.drawHealthBar(g, 40);
                  this.drawHpBar(g);
                  return;
               }

               // Types 23 and 24 are drawn here; every other type that reaches this point,
               // including 11, 12 and 14, uses Unit's paint.
               if(this.gunType != 23) {
                  if(this.gunType == 24) {
                     // Type 24 draws nothing at all once in state 5.
                     if(this.state == 5) {
                        return;
                     }

                     ++this.bongTimer;
                     if(this.bongTimer == 10) {
                        this.bongTimer = 0;
                     }

                     if(this.bongTimer < 5) {
                        this.bongFrame = 0;
                     } else {
                        this.bongFrame = 1;
                     }

                     // The box sits 8 pixels above bobY, and the 35 by 35 animation frame is drawn
                     // at bobY.
                     g.drawImage(box2Image, this.posX, this.bobY - 8, 33);
                     g.drawRegion(bongImage, 0, this.bongFrame * 35, 35, 35, 0, this.posX, this.bobY, 33);
                  } else {
                     super.paint(g);
                  }
               } else if(this.state != 5 && this.hp > 0) {
                  // The type 23 box is drawn at its current drop height rather than at posY.
                  g.drawImage(boxImage, this.posX, this.fallY, 33);
               }
            }
         }
      }

   }

   /**
    * Walking cycle for types 11 and 12: frame 1 for idleTick 0 to 4 and frame 2 for 5 to 9.
    */
   private void updateIdleFrame() {
      ++this.idleTick;
      if(this.idleTick == 10) {
         this.idleTick = 0;
      }

      if(this.idleTick < 5) {
         super.animFrame = 1;
      } else {
         super.animFrame = 2;
      }

   }

   public final void update() {
      // Unit's update runs before the per-type logic, so values it sets, such as shotFired, state
      // and dead, are already current here.
      super.update();
      switch(this.gunType) {
      case 11:
      case 12:
         if(this.state == 5) {
            super.animFrame = 3;
         } else {
            // An isPlayer actor that is not alive walks toward targetX using move(0) to go left
            // and move(2) to go right. The break skips the attack and idle frames, and y snaps to
            // targetY only once x matches, in state 0 and not landed.
            if(this.isPlayer && !this.isAlive) {
               if(this.targetX < this.posX && !super.landed) {
                  this.move(0);
                  this.updateIdleFrame();
                  break;
               }

               if(this.targetX > this.posX && !super.landed) {
                  this.move(2);
                  this.updateIdleFrame();
                  break;
               }

               if(this.targetX == this.posX && this.targetY != this.posY && this.state == 0 && !super.landed) {
                  this.posY = this.targetY;
               }
            }

            // Type 11 never sets attacking; type 12 attacks while shotFired holds and stops as
            // soon as it clears.
            if(super.shotFired) {
               if(this.gunType == 12) {
                  this.attacking = true;
               }
            } else {
               this.attacking = false;
            }

            if(this.attacking) {
               super.animFrame = 4;
               break;
            }

            // Idle cycle of 10 updates: frame 0 for ticks 0 to 4 and frame 1 for 5 to 9.
            ++this.idleTick;
            if(this.idleTick == 10) {
               this.idleTick = 0;
            }

            if(this.idleTick < 5) {
               super.animFrame = 0;
            } else {
               super.animFrame = 1;
            }
         }

         return;
      case 13:
         if(this.state == 5) {
            this.tailFrame = 2;
            this.wingFrame = 1;
            super.animFrame = 0;
         } else {
            // Recoil decays toward zero each update: x climbs by 2 and is clamped to 0 at or above
            // it, and y drops by 1. For example, recoilX -7 goes to -5, -3, -1, then 1, which is
            // clamped to 0.
            if(this.recoilX < 0) {
               this.recoilX += 2;
            }

            if(this.recoilX > 0) {
               this.recoilX = 0;
            }

            if(this.recoilY > 0) {
               --this.recoilY;
            }

            if(this.recoilY < 0) {
               this.recoilY = 0;
            }

            if(this.state != 4) {
               ++this.bobTimer;
               if(this.bobTimer == 10) {
                  this.bobTimer = 0;
               }

               if(this.bobTimer == 5) {
                  this.bobOffset = 1;
               }

               if(this.bobTimer == 0) {
                  this.bobOffset = 0;
               }
            }

            // In state 4 the bob is held at 0 and its timer restarted.
            if(this.state == 4) {
               this.bobTimer = 0;
               this.bobOffset = 0;
            }

            // While tailFrame is not 0, the actor turns toward limitX: facing 2 when posX is left
            // of it, 0 otherwise.
            if(this.tailFrame != 0) {
               if(this.posX < this.limitX) {
                  this.facing = 2;
               } else {
                  this.facing = 0;
               }
            }
         }
         break;
      case 14:
         if(this.isFalling) {
            // posY drops by 18, 17 and onward to 1, moving the actor up the screen.
            this.posY -= this.fallStep;
            --this.fallStep;
            // After 18 updates the jump ends, the step is reset for the next one, and landed
            // is set.
            if(this.fallStep == 0) {
               this.isFalling = false;
               this.fallStep = 18;
               super.landed = true;
            }
         }
         break;
      case 15:
         if(this.state != 4) {
            ++this.bobTimer;
            if(this.bobTimer == 10) {
               this.bobTimer = 0;
            }

            if(this.bobTimer == 5) {
               this.bobOffset = 1;
            }

            if(this.bobTimer == 0) {
               this.bobOffset = 0;
            }
         }

         // Unlike type 14, fallStep is not reset at 0 here, so it goes negative and posY starts
         // increasing. The actor rises and then falls until it meets a solid map cell.
         if(this.isFalling) {
            this.posY -= this.fallStep;
            --this.fallStep;
            if(this.fallStep == 0) {
               super.landed = true;
            }
         }

         // Touching a solid cell while falling ends the jump and sets wasOnLadder, which the next
         // block uses as a one-shot landing trigger.
         if(this.isFalling && GameScreen2.mapData.isSolid(this.posX, this.posY)) {
            this.wasOnLadder = true;
            this.fallStep = 18;
            this.isFalling = false;
         }

         if(this.wasOnLadder) {
            this.wasOnLadder = false;

            // Landing sprays 8 particles, 4 on each side at 20-pixel spacing, with speeds scaled
            // by power/3. For example, power 9 gives x speed randomInt(7) and y speed between -11
            // and -8. It then sets Director.mode to 3.
            for(int i = 0; i < 4; ++i) {
               GameScreen2.particleSystem.spawnTyped(this.posX - i * 20, this.posY, GameUtils.randomInt(4 + this.power / 3), GameUtils.randomRange(-8 - this.power / 3, -5 - this.power / 3), (byte)3);
               GameScreen2.particleSystem.spawnTyped(this.posX + i * 20, this.posY, GameUtils.randomInt(4 + this.power / 3), GameUtils.randomRange(-8 - this.power / 3, -5 - this.power / 3), (byte)3);
            }

            Director.mode = 3;
         }
         break;
      case 16:
         if(this.dead) {
            this.moveToward(10);
         } else {
            if(this.state != 4 && this.state != 5) {
               // Wobble counters advance only on even frames. offsetX goes +1 for 10 steps and -1
               // for 10, and offsetY goes -1 for 5 and +1 for 5, so both return to their start:
               // after 40 frames for x and 20 for y.
               if(GameCanvas.frameCounter % 2 == 0) {
                  ++this.wobbleTick;
                  if(this.wobbleTick == 20) {
                     this.wobbleTick = 0;
                  }

                  if(this.wobbleTick < 10) {
                     ++this.offsetX;
                  } else {
                     --this.offsetX;
                  }

                  ++this.wobbleTimer;
                  if(this.wobbleTimer == 10) {
                     this.wobbleTimer = 0;
                  }

                  if(this.wobbleTimer < 5) {
                     --this.offsetY;
                  } else {
                     ++this.offsetY;
                  }
               }
               break;
            }

            // States 4 and 5 clear the wobble so the body is drawn at its true position.
            this.offsetX = 0;
            this.offsetY = 0;
         }
         break;
      case 17:
         // A destroyed type 17 sinks 1 pixel per update and spawns an effect every 5th frame,
         // within 50 pixels on each side and up to 40 pixels above.
         if(this.state == 5) {
            ++this.posY;
            super.landed = false;
            if(GameCanvas.frameCounter % 5 == 0) {
               new Effect(GameUtils.randomRange(this.posX - 50, this.posX + 50), GameUtils.randomRange(this.posY - 40, this.posY), (byte)0);
            }
         }

         if(this.dead) {
            this.moveToward(10);
            shakeOffset = 0;
            // Only player id 43 drags the camera down with the falling body, 2 pixels further each
            // update.
            if(this.playerId == 43) {
               dropOffset += 2;
               GameScreen2.cameraState.focusAt(this.posX, this.posY + dropOffset);
            }
         } else {
            dropOffset = 0;
            shakeOffset = PlayerState.shakeY;
         }

         // keep the attached parts in place around the main body
         for(int i = 0; i < PlayerState.players.length; ++i) {
            // Empty slots are skipped. Types 18 to 20 stop following once in state 5, but type 21
            // is moved on every update whatever its state.
            if(PlayerState.players[i] != null) {
               if(PlayerState.players[i].state != 5) {
                  if(PlayerState.players[i].gunType == 18) {
                     PlayerState.players[i].posX = this.posX + 51;
                     PlayerState.players[i].posY = this.posY + 10;
                  }

                  if(PlayerState.players[i].gunType == 19) {
                     PlayerState.players[i].posX = this.posX - 10;
                     PlayerState.players[i].posY = this.posY + 30;
                  }

                  if(PlayerState.players[i].gunType == 20) {
                     PlayerState.players[i].posX = this.posX - 60;
                     PlayerState.players[i].posY = this.posY - 13;
                  }
               }

               if(PlayerState.players[i].gunType == 21) {
                  PlayerState.players[i].posX = this.posX + 53;
                  PlayerState.players[i].posY = this.posY - 24;
               }
            }
         }
         break;
      case 22:
         // Type 22 frame rows follow the priority dead, then state 5, then state 8, then normal; a
         // dead actor flickers between rows 0 and 1 every 2 updates.
         this.cooldown = 5;
         if(this.dead) {
            ++this.idleTick;
            if(this.idleTick == 4) {
               this.idleTick = 0;
            }

            if(this.idleTick >= 2) {
               this.frameRow = 1;
            } else {
               this.frameRow = 0;
            }
         } else if(this.state == 5) {
            this.frameRow = 3;
         } else if(this.state == 8) {
            this.frameRow = 2;
         } else {
            this.frameRow = 0;
         }

         if(this.dead) {
            this.moveToward(8);
         }

         if(this.falling) {
            this.updateLaunch();
         }
         break;
      case 23:
         // In game mode 7 with the network running, the drop is skipped: the box is placed at posY
         // and one thread waiting on Network.monitor is woken on each such update.
         if(Config.gameMode == 7 && Network.running) {
            this.fallY = this.posY;
            this.finished = true;
            synchronized(Network.monitor) {
               Network.monitor.notify();
            }
         }

         // The step grows each update. For example, with posY 100, fallY reaches 91 after 13
         // updates and 105 after 14, so the box stops there, is clamped to 100, and adds 2 to the
         // score.
         if(!this.finished) {
            ++this.fallSpeed;
            this.fallY += this.fallSpeed;
            GameScreen2.cameraState.focusAt(this.posX, this.fallY);
            if(this.fallY > this.posY) {
               this.finished = true;
               this.fallY = this.posY;
               GameScreen2.playerState.score += 2;
               GameCanvas.busyCounter = 0;
               GameCanvas.busyWait = true;
            }
         }

         if(this.state == 5 && !this.effectSpawned) {
            this.effectSpawned = true;
            new Effect(this.posX, this.posY, (byte)1);
         }
         break;
      case 24:
         // As for type 23, network mode 7 places the item at posY at once and wakes a waiter on
         // Network.monitor on each update.
         if(Config.gameMode == 7 && Network.running) {
            this.bobY = this.posY;
            this.landed = true;
            synchronized(Network.monitor) {
               Network.monitor.notify();
            }
         }

         // The item rises 9 pixels per update from below the screen. For example, with
         // screenHeight 320 and posY 200, bobY goes 350, 341 and onward, passing 200 on the 17th
         // update (197); it is then clamped and scores 2.
         if(!this.landed) {
            this.bobY -= 9;
            GameScreen2.cameraState.focusAt(this.posX, this.bobY);
            if(this.bobY < this.posY) {
               this.landed = true;
               this.bobY = this.posY;
               GameScreen2.playerState.score += 2;
               GameCanvas.busyCounter = 0;
               GameCanvas.busyWait = true;
            }
         } else {
            // After landing, bobY moves 1 pixel per update and turns around only once it is more
            // than 3 pixels from posY, so it swings between posY - 4 and posY + 4.
            if(this.bobDown) {
               --this.bobY;
            }

            if(this.bobUp) {
               ++this.bobY;
            }

            if(this.bobY < this.posY - 3) {
               this.bobUp = true;
               this.bobDown = false;
            }

            if(this.bobY > this.posY + 3) {
               this.bobUp = false;
               this.bobDown = true;
            }
         }

         if(this.state == 5 && !this.effectSpawned) {
            this.effectSpawned = true;
            new Effect(this.posX, this.posY, (byte)1);
         }
         break;
      case 25:
      case 26:
         // While not aim-locked, frames 0 and 1 alternate on a 10-update cycle and hitTimer stays
         // at 0, so each lock starts counting from the beginning.
         if(!this.aimLocked) {
            ++this.animTimer;
            if(this.animTimer == 10) {
               this.animTimer = 0;
            }

            if(this.animTimer < 5) {
               this.animFrame = 0;
            } else {
               this.animFrame = 1;
            }

            this.hitTimer = 0;
         } else {
            // A lock plays frame 2 at tick 5 and frame 3 at tick 10, when the target is also hit.
            // At tick 18 it releases the lock and wakes a waiter on Network.monitor. These frames
            // are read by drawFrame.
            ++this.hitTimer;
            if(this.hitTimer == 5) {
               this.animFrame = 2;
            }

            if(this.hitTimer == 10) {
               this.animFrame = 3;
               // aimAngle2 must point to a non-null entry in PlayerState.players; otherwise this
               // line throws.
               PlayerState.players[this.aimAngle2].setTarget(this.facing == 2?0:2);
               GameScreen2.particleSystem.spawn(PlayerState.players[this.aimAngle2].posX, PlayerState.players[this.aimAngle2].posY, (byte)22);
            }

            if(this.hitTimer == 18) {
               this.aimLocked = false;
               synchronized(Network.monitor) {
                  Network.monitor.notify();
               }
            }
         }

         if(this.dead) {
            this.moveToward(10);
         }
         break;
      default:
         break;
      }

   }

}
