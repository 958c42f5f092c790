/*
 * Runs one shooter's volleys of projectiles for a turn-based shooting game. Callers set the
 * pattern, the volley count and the spawn rows, then call update and render once per frame. update
 * ticks every live Bullet, starts a new volley when the last one has cleared, and releases
 * delayed, aimed or follow-the-target shots. Each removed Bullet comes back through removeBullet,
 * which moves the camera, records impact slots and, after the last shot of the last volley, calls
 * reset and sends the slot data. Static trigger methods set flags and positions that the next
 * update consumes, so every instance shares them.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BossLogic {
   /**
    * Image drawn for the flash pass, which cinitclone copies from the GameScreen2 field it reads.
    */
   public static Image flashImage;
   /**
    * Live Bullets of the current volley. spawnBullets appends to it, update ticks it, render draws
    * it and removeBullet takes from it. Element 0 is the usual camera target.
    */
   public Vector bullets = new Vector();
   /**
    * Volleys still to start. The idle branch of update starts one only while this is above zero
    * and decrements it each time.
    */
   public byte shotsRemaining = 0;
   public int aimX;
   public int aimY;
   public static int activeCount;
   public byte patternId;
   public byte stage;
   /**
    * Ticks until the next timed shot of a burst. It counts down once per update and is refilled
    * from shotReload after each shot.
    */
   private byte shotDelay = -1;
   private byte shotReload = -1;
   /**
    * Shots still owed by the current burst. It is loaded from remainingShots when a volley starts,
    * and the burst ends once it drops to 1 or below.
    */
   private int burstLeft = 1;
   private int flashTimer = 0;
   private int spinTimer = 0;
   /**
    * True when no burst is running. Only patterns that set shotReload clear it, and the timed
    * branch of update sets it again.
    */
   private boolean idle = true;
   public static boolean firing;
   public static boolean flashVisible;
   public static boolean flashDone;
   public static boolean laserActive;
   public static boolean hasEffects;
   public static boolean aimPending;
   public static boolean targetPending;
   public static boolean burstPending;
   public static boolean wavePending;
   public static boolean sweepPending;
   /**
    * Removals still expected before the current volley counts as over. It is set per pattern when
    * a volley starts, raised by pattern 20, and decremented by removeBullet.
    */
   public int remainingShots;
   /**
    * Impact slots shared by all instances. slotUsed is the next free index, and it and every slot
    * are reset to 0 and -1 at the start of each volley.
    */
   public static int slotCount;
   public static int slotUsed;
   public static int[] slotX;
   public static int[] slotY;
   public static int[] slotPrevX;
   public static int[] slotPrevY;
   public static int scrollSpeed;
   public static int flashX;
   public static int flashY;
   public static int laserX;
   public static int laserY;
   public static Vector effects;
   public static boolean finished;
   public static int targetX;
   public static int targetY;
   /**
    * Counts volleys started, and wraps to 0 when it catches up with the falling shotsRemaining.
    */
   public int shotIndex;
   public static int resetX;
   public static int resetY;
   public static int spareCount;
   public static boolean ripplePending;
   public static Vector ripples;
   /**
    * Per-bullet spawn rows, indexed in step with offsets. Some patterns read fixed rows and others
    * read the row at spawnIndex.
    */
   public short[][] anchors;
   public short[][] offsets;
   /**
    * Extra per-bullet rows passed to Bullet only by pattern 48, at the same index as anchors.
    */
   public short[][] extraA;
   public short[][] extraB;
   /**
    * Next anchors/offsets row for the patterns that read rows in sequence. It only ever advances
    * in this code.
    */
   public int spawnIndex = 0;
   public static byte kind;
   /**
    * When set, a burst waits for the spawn row's x to come within 10 of the player's posX instead
    * of counting down shotDelay.
    */
   public static boolean followsTarget;
   public static int turnTicks;
   public static int baseAngle;
   public static int forceTime;
   public byte variant;
   public int power;
   /**
    * Set by reset. While it is true, pattern 18 adds no bullets.
    */
   public boolean frozen;
   public int damageState;
   static {
      // Registers the class with Static and then fills the shared fields through cinitclone.
      Static.regClass(45);
      cinitclone();
   }
   /**
    * Sets every shared default, allocating slotCount (20) entries for each of the four slot arrays
    * and new effects and ripples vectors. A second call replaces them, so any reference held
    * elsewhere keeps the old objects.
    */
   public static void cinitclone() {
      flashImage = GameScreen2.gui_fighterImage;
      firing = false;
      slotCount = 20;
      slotUsed = 0;
      slotX = new int[slotCount];
      slotY = new int[slotCount];
      slotPrevX = new int[slotCount];
      slotPrevY = new int[slotCount];
      scrollSpeed = 20;
      effects = new Vector();
      finished = false;
      ripples = new Vector();
   }
   /**
    * Clears the shared firing flag as well as this instance's counters, so creating an instance
    * affects every other one.
    */
   public BossLogic() {
      firing = false;
      this.remainingShots = 0;
      this.shotsRemaining = 0;
   }

   /**
    * Appends the Bullets for pattern type. Sequential patterns read the row at spawnIndex and
    * advance past every row they use. Fixed patterns read row 0, row 1 or a set range and leave
    * spawnIndex alone. A type with no case, such as 38, 39, 46 or 53, adds nothing. The
    * five-argument Bullet constructor also passes power.
    */
   private void spawnBullets(byte type) {
      int shotCount;

      switch (type) {
         case 0:
         case 49:
            this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage, this.power)));
            this.spawnIndex++;
            return;
         case 1:
            this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage, this.power)));
            ++this.spawnIndex;
            return;
         case 2:
            // The row count depends on variant: 0 reads 3 rows and any other value reads 7. For
            // example, with spawnIndex 4 and variant 1, rows 4 to 10 are used and spawnIndex
            // becomes 11.
            shotCount = this.variant == 0 ? 3 : 7;

            for (int i = 0; i < shotCount; ++i) {
               this.bullets.addElement(new Bullet(type, this.anchors[this.spawnIndex + i], this.offsets[this.spawnIndex + i], this.stage, this.power));
            }

            this.spawnIndex += shotCount;
            return;
         case 3:
            // Row 1 is fixed here, and this pattern also sets GameScreen2.dimScreen to false.
            this.bullets.addElement((new Bullet(type, this.anchors[1], this.offsets[1], this.stage)));
            GameScreen2.dimScreen = false;
            return;
         case 4:
            this.bullets.addElement(new Bullet(type, this.anchors[0], this.offsets[0], this.stage));
            return;
         case 5:
         case 36:
            this.bullets.addElement(new Bullet(type, this.anchors[0], this.offsets[0], this.stage));
            return;
         case 6:
            for (int i = 0; i < 3; ++i) {
               this.bullets.addElement((new Bullet(type, this.anchors[i], this.offsets[i], this.stage, this.power)));
            }

            return;
         case 7:
         case 31:
            this.bullets.addElement(new Bullet(type, this.anchors[0], this.offsets[0], this.stage));
            return;
         case 8:
            this.bullets.addElement(new Bullet(type, this.anchors[0], this.offsets[0], this.stage));
            return;
         case 9:
            for (int i = 0; i < 4; ++i) {
               this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex + i], this.offsets[this.spawnIndex + i], this.stage, this.power)));
            }

            this.spawnIndex += 4;
            return;
         case 10:
            this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage, this.power)));
            ++this.spawnIndex;
            return;
         case 11:
            (new StringBuffer()).append("ID BULLET= ").append(this.power);
            this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage, this.power)));
            ++this.spawnIndex;
            return;
         case 12:
            // Patterns 12, 24, 27 and 29 read rows 1 to 6, 1 to 7, 1 to 4 and 1 to 13, so row 0 is
            // skipped and anchors must hold at least that many rows.
            for (int i = 1; i <= 6; ++i) {
               this.bullets.addElement((new Bullet(type, this.anchors[i], this.offsets[i], this.stage)));
            }

            return;
         case 13:
         case 17:
            this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage, this.power)));
            ++this.spawnIndex;
            return;
         case 14:
         case 40:
            this.bullets.addElement(new Bullet(type, this.anchors[0], this.offsets[0], this.stage));
            return;
         case 15:
            this.bullets.addElement(new Bullet(type, this.anchors[1], this.offsets[1], this.stage));
            return;
         case 16:
            this.bullets.addElement(new Bullet((byte) 16, this.anchors[0], this.offsets[0], this.stage));
            return;
         case 18:
            // Takes up to three consecutive rows and stops early once reset has set frozen.
            for (int i = 0; !this.frozen && i < 3; ++i) {
               this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage, this.power)));
               ++this.spawnIndex;
            }

            return;
         case 19:
            this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage, this.power)));
            ++this.spawnIndex;
            return;
         case 20:
            this.bullets.addElement(new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage));
            // Each call also adds one to the expected removals, so an extra shot added mid-volley
            // must still be removed before the volley can end.
            ++this.remainingShots;
            ++this.spawnIndex;
            return;
         case 21:
            this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage, this.power)));
            ++this.spawnIndex;
            return;
         case 22:
            // This reads the row at spawnIndex without advancing it, so repeated calls reuse the
            // same row.
            this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage)));
            return;
         case 23:
            this.bullets.addElement(new Bullet(type, this.anchors[0], this.offsets[0], this.stage));
            return;

         case 24:
            for (int i = 1; i <= 7; ++i) {
               this.bullets.addElement((new Bullet(type, this.anchors[i], this.offsets[i], this.stage)));
            }

            return;
         case 25:
            this.bullets.addElement((new Bullet(type, this.anchors[0], this.offsets[0], this.stage)));
            return;
         case 26:
            this.bullets.addElement((new Bullet(type, this.anchors[0], this.offsets[0], this.stage)));
            return;
         case 27:
            for (int i = 1; i <= 4; ++i) {
               this.bullets.addElement((new Bullet(type, this.anchors[i], this.offsets[i], this.stage)));
            }

            return;
         case 28:
            this.bullets.addElement(new Bullet(type, this.anchors[0], this.offsets[0], this.stage));
            return;
         case 29:
            for (int i = 1; i <= 13; ++i) {
               this.bullets.addElement((new Bullet(type, this.anchors[i], this.offsets[i], this.stage)));
            }

            return;
         case 30:
            this.bullets.addElement((new Bullet(type, this.anchors[0], this.offsets[0], this.stage)));
            return;
         case 32:
         case 34:
         case 35:
         case 37:
         case 41:
         case 42:
         case 45:
         case 50:
         case 51:
         case 52:
         case 54:
         case 55:
         case 57:
            this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage)));
            ++this.spawnIndex;
            return;
         case 33:
         case 44:
         case 47:
            this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage)));
            ++this.spawnIndex;
            return;
         case 43:
            this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage)));
            ++this.spawnIndex;
            return;
         case 48:
            // This is the only pattern that passes extraA and extraB, taken from the same row as
            // anchors.
            this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex], this.offsets[this.spawnIndex], this.stage, this.extraA[this.spawnIndex], this.extraB[this.spawnIndex])));
            ++this.spawnIndex;
            return;
         case 56:
            for (int i = 0; i < 3; ++i) {
               this.bullets.addElement((new Bullet(type, this.anchors[this.spawnIndex + i], this.offsets[this.spawnIndex + i], this.stage)));
            }

            this.spawnIndex += 3;
      }

   }

   /**
    * One frame of logic. It ticks bullets, then drives at most one of the timed-burst,
    * follow-target or new-volley paths, and then the flash, laser, effect, pending-trigger and
    * ripple steps, in that order. Any exception inside the frame is caught and ends the turn
    * through reset.
    */
   public final void update() {
      try {
         int i;
         for (i = 0; i < this.bullets.size(); ++i) {
            ((Bullet) this.bullets.elementAt(i)).update();
         }

         // In a running burst the first shot has already spawned when the volley started. For
         // example, pattern 11 sets remainingShots 5 and reload 5. Shots then fire every fifth
         // tick while burstLeft goes 5 to 4, 3, 2 and 1, which makes five bullets in all, matching
         // the five expected removals.
         if (!this.idle) {
            if (!followsTarget) {
               --this.shotDelay;
               if (this.shotDelay == 0 && this.burstLeft > 0) {
                  this.spawnBullets(this.patternId);
                  this.shotDelay = this.shotReload;
                  --this.burstLeft;
                  if (this.burstLeft <= 1) {
                     this.idle = true;
                  }
               }
            } else {
               // Fires only when the next row's x is within 10 px of the player's posX. For
               // example, posX 200 accepts x from 190 to 210. Nothing here sets a delay, so it can
               // fire on consecutive ticks.
               Unit e = PlayerState.players[this.stage];
               if (this.anchors[this.spawnIndex][0] <= e.posX + 10 && this.anchors[this.spawnIndex][0] >= e.posX - 10) {
                  this.spawnBullets(this.patternId);
                  --this.burstLeft;
                  if (this.burstLeft <= 1) {
                     this.idle = true;
                  }
               }
            }
         } else if (this.bullets.size() == 0 && this.remainingShots <= 0 && this.shotsRemaining > 0 && !finished) {
            System.out.println((new StringBuffer()).append("CReateBullet nShoot: ").append(this.shotsRemaining).toString());
            this.idle = true;
            slotUsed = 0;

            // The impact slots are cleared before spawning, so removeBullet fills them from index
            // 0 for this volley.
            for (i = 0; i < slotCount; ++i) {
               slotX[i] = -1;
               slotY[i] = -1;
               slotPrevX[i] = -1;
               slotPrevY[i] = -1;
            }

            this.spawnBullets(this.patternId);
            // Index of the bullet the camera follows. Patterns 2 and 6 use the second bullet, and
            // every other pattern uses the first.
            i = 0;
            switch (this.patternId) {
               case 0:
               case 32:
               case 40:
               case 41:
               case 48:
               case 49:
                  this.remainingShots = 1;
                  break;
               case 1:
                  this.shotReload = 5;
                  this.idle = false;
                  this.remainingShots = this.variant == 0 ? 2 : 6;
                  break;
               case 2:
                  i = 1;
                  if (this.variant == 0) {
                     this.remainingShots = 3;
                  }

                  if (this.variant == 1) {
                     this.remainingShots = 7;
                  }
                  break;
               case 4:
                  flashVisible = false;
                  flashDone = false;
                  flashX = 400;
                  flashY = scrollSpeed;
                  this.remainingShots = 2;
                  break;
               case 5:
               case 36:
                  this.remainingShots = 1;
                  break;
               case 6:
                  i = 1;
                  this.remainingShots = 3;
                  break;
               case 7:
               case 31:
                  this.remainingShots = 1;
                  break;
               case 8:
                  this.remainingShots = 1;
                  break;
               case 9:
                  this.remainingShots = 4;
                  break;
               case 10:
                  if (this.variant == 0 || this.variant == 1) {
                     this.shotReload = 3;
                     this.idle = false;
                     this.remainingShots = 3;
                  }
                  break;
               case 11:
                  this.shotReload = 5;
                  this.idle = false;
                  this.remainingShots = 5;
                  break;
               case 13:
                  this.remainingShots = 1;
                  break;
               case 14:
                  this.remainingShots = 2;
                  break;
               case 16:
                  this.remainingShots = 7;
                  break;
               case 17:
                  this.remainingShots = 1;
                  break;
               case 19:
                  this.remainingShots = 1;
                  break;
               case 21:
                  this.remainingShots = 1;
                  break;
               case 22:
                  this.remainingShots = 1;
                  break;
               case 23:
                  this.remainingShots = 8;
                  break;
               case 25:
                  this.remainingShots = 1;
                  break;
               case 26:
                  this.remainingShots = 5;
                  break;
               case 28:
                  this.remainingShots = 14;
                  break;
               case 30:
                  this.remainingShots = 1;
                  break;
               case 33:
                  this.shotReload = 5;
                  this.idle = false;
                  this.remainingShots = 5;
                  break;
               case 34:
                  // There is no break here, so this case falls through to 35, which sets the same
                  // value.
                  this.remainingShots = 1;
               case 35:
                  this.remainingShots = 1;
                  break;
               case 37:
                  this.remainingShots = 1;
                  break;
               case 42:
                  this.remainingShots = 1;
                  break;
               case 43:
                  this.shotReload = 11;
                  this.idle = false;
                  this.remainingShots = 10;
                  break;
               case 44:
                  this.shotReload = 3;
                  this.idle = false;
                  this.remainingShots = 15;
                  break;
               case 45:
                  this.remainingShots = 1;
                  break;
               case 47:
                  this.shotReload = 2;
                  this.idle = false;
                  this.remainingShots = 5;
                  break;
               case 50:
               case 51:
               case 52:
               case 54:
               case 55:
                  this.remainingShots = 1;
                  break;
               case 56:
                  this.remainingShots = 3;
                  break;
               case 57:
                  this.remainingShots = 1;
            }

            // Pattern 43 leaves the camera alone. For any other pattern, if spawnBullets added
            // fewer bullets than index i needs, elementAt throws and the catch block resets the
            // turn.
            if (this.patternId != 43) {
               GameScreen2.cameraState.setTarget((Bullet) this.bullets.elementAt(i));
            }

            // Copies the expected removals into the burst counter and loads the first delay.
            // Patterns that never set shotReload leave idle true, so these values go unused for
            // them.
            this.burstLeft = this.remainingShots;
            this.shotDelay = this.shotReload;
            --this.shotsRemaining;
            ++this.shotIndex;
            // For example, starting with shotsRemaining 2 and shotIndex 0, this volley leaves 1
            // and 1. They match, so shotIndex wraps to 0.
            if (this.shotIndex == this.shotsRemaining) {
               this.shotIndex = 0;
            }
         }

         // The flash moves right by scrollSpeed (20) each frame. For example, triggerFlash(1000,
         // …) starts it at 600. With aimX 900, it passes 735 after seven frames, at 740. The
         // pattern 3 shot then spawns once, guarded by flashDone. The flash hides at Clock.maxX.
         if (flashVisible) {
            this.flashX += scrollSpeed;
            if (!flashDone && this.flashX >= this.aimX - 165) {
               this.spawnBullets((byte) 3);
               GameScreen2.cameraState.setTarget((Bullet) this.bullets.elementAt(0));
               flashDone = true;
            }

            if (this.flashX >= Clock.maxX) {
               flashVisible = false;
            }
         }

         // Laser sequence over 20 frames. At frame 10 the camera moves to laserX at height 100. At
         // frame 20 the pattern 15 shot spawns and the camera is switched to mode 6 on it
         // directly. render draws the beam on frames 6 to 19.
         if (laserActive) {
            ++this.flashTimer;
            if (this.flashTimer == 10) {
               GameScreen2.cameraState.focusAt(this.laserX, 100);
            }

            if (this.flashTimer == 20) {
               this.flashTimer = 0;
               laserActive = false;
               this.spawnBullets((byte) 15);
               Director camera = GameScreen2.cameraState;
               Bullet target = (Bullet) this.bullets.elementAt(0);
               Director.mode = 6;
               camera.target = target;
            }
         }

         // hasEffects mirrors whether effects is non-empty, and render and reset rely on it
         // instead of checking the vector.
         if (effects.size() != 0) {
            hasEffects = true;

            for (i = 0; i < effects.size(); ++i) {
               ((Wisp) effects.elementAt(i)).tick();
            }
         } else {
            hasEffects = false;
         }

         // Each pending flag is consumed on the first update of any instance after a static
         // trigger sets it, and the matching pattern spawns from this instance.
         if (aimPending) {
            aimPending = false;
            this.spawnBullets((byte) 18);
            (GameScreen2.cameraState).setTarget((Bullet) this.bullets.elementAt(0));
         }

         if (targetPending) {
            targetPending = false;
            this.spawnBullets((byte) 20);
            // A target coordinate of -500 or less on either axis spawns the shot but leaves the
            // camera where it is.
            if (targetX > -500 && targetY > -500) {
               (GameScreen2.cameraState).setTarget((Bullet) this.bullets.elementAt(this.bullets.size() - 1));
            }
         }

         // Unlike the other triggers, the spin waits 20 frames before spawning pattern 24 and puts
         // the camera into mode 7.
         if (burstPending) {
            ++this.spinTimer;
            if (this.spinTimer == 20) {
               this.spinTimer = 0;
               burstPending = false;
               this.spawnBullets((byte) 24);
               Director camera = GameScreen2.cameraState;
               Bullet target = (Bullet) this.bullets.elementAt(0);
               Director.mode = 7;
               camera.target = target;
            }
         }

         if (wavePending) {
            wavePending = false;
            this.spawnBullets((byte) 27);
            (GameScreen2.cameraState).setTarget((Bullet) this.bullets.elementAt(0));
         }

         if (sweepPending) {
            sweepPending = false;
            this.spawnBullets((byte) 29);
            (GameScreen2.cameraState).setSmoothTarget((Bullet) this.bullets.elementAt(0));
         }

         // Ripples are processed one at a time, on every third frame only, while ripplePending
         // stays set.
         if (!ripplePending || GameCanvas.frameCounter % 3 != 0) {
            return;
         }

         if (ripples.size() != 0) {
            Oscillator w = (Oscillator) ripples.elementAt(0);
            GameScreen2.particleSystem.spawnAt(w.x, w.y, w.width, w.height, 1);
            // The Oscillator's width and height serve as the centre point of three Effects. The
            // second is jittered ±35 and ±10, and the third a further ±30 and ±10. For example,
            // 300 and 200 with rolls -35 and 5 give a second Effect at 265 and 205.
            int srcX = w.width + GameUtils.randomRange(-35, 35);
            int dstY = w.height + GameUtils.randomRange(-10, 10);
            new Effect(w.width, w.height, (byte) 9);
            new Effect(srcX, dstY, (byte) 9);
            new Effect(srcX + GameUtils.randomRange(-30, 30), dstY + GameUtils.randomRange(-10, 10), (byte) 9);
            ripples.removeElement(w);
         } else {
            ripplePending = false;
         }
      } catch (Exception ex) {
         ex.printStackTrace();
         this.reset();
      }

   }

   /**
    * Draws bullets, the flash, the laser beam and effects. It also advances some bullet animation
    * and can destroy a type 49 bullet, so the animation speed follows how often render is called.
    */
   public final void render(Graphics g) {
      int i;
      for (i = 0; i < this.bullets.size(); ++i) {
         Bullet b = (Bullet) this.bullets.elementAt(i);
         int w;
         // Reflected bullets and type 31 are not drawn here.
         if (!b.reflected && b.type != 31) {
            // lastY is advanced before drawing, so the 32×32 frames of noImage cycle 1, 2, 3, 4,
            // 0.
            if (b.reachedGoal) {
               ++b.lastY;
               if (b.lastY == 5) {
                  b.lastY = 0;
               }

               g.drawRegion(Bullet.noImage, 0, 32 * b.lastY, 32, 32, 0, b.posX, b.posY, 3);
            }

            if (b.bulletImage != null) {
               GameCanvas.rotateImage(b.bulletImage, b.rotation, g, b.posX, b.posY, true);
            } else if (b.sprite != null) {
               // Sprite drawing: types 2 and 11 draw a grid cell chosen by bulletId, with the last
               // argument 2 or 4. Every other type draws its frame with damageState.
               if (b.type != 2 && b.type != 11) {
                  b.sprite.drawFrame(b.frame, b.posX, b.posY, b.damageState, 3, g);
               } else if (b.type == 2) {
                  b.sprite.drawGridCell(b.frame, b.posX, b.posY, g, b.bulletId, 2);
               } else if (b.type == 11) {
                  b.sprite.drawGridCell(b.frame, b.posX, b.posY, g, b.bulletId, 4);
               }
            } else if (b.image != null) {
               // Types 0 to 8 and 49 use a vertical strip of square frames, each as tall as the
               // image is wide, and bulletId selects the frame. Other types draw the whole
               // image.
               if (b.type < 0 || b.type > 8 && b.type != 49) {
                  g.drawImage(b.image, b.posX, b.posY, 3);
               } else {
                  w = b.image.getWidth();
                  g.drawRegion(b.image, 0, b.bulletId * w, w, w, 0, b.posX, b.posY, 3);
               }
            } else if (!b.active) {
               w = b.posX - 10;
               int h = 20;
               // The column narrows as bounceCount grows. Below 15 it has four nested bands 20,
               // 16, 10 and 4 px wide. From 15 to 16 it has 14, 10 and 4. From 17 to 19 it has 8
               // and 4. From 20 to 22 it has one 4 px band. From 23 on, nothing is drawn.
               if (b.bounceCount < 15) {
                  g.setColor(16771821);
                  g.fillRect(w, -500, h, b.posY + 20 - -500);
                  g.setColor(16756407);
                  g.fillRect(w + 2, -500, h - 4, b.posY + 20 - -500);
                  g.setColor(16737907);
                  g.fillRect(w + 5, -500, h - 10, b.posY + 20 - -500);
                  g.setColor(15745615);
                  g.fillRect(w + 8, -500, h - 16, b.posY + 20 - -500);
               }

               if (b.bounceCount >= 15 && b.bounceCount < 17) {
                  g.setColor(16771821);
                  g.fillRect(w + 3, -500, h - 6, b.posY + 20 - -500);
                  g.setColor(16737907);
                  g.fillRect(w + 5, -500, h - 10, b.posY + 20 - -500);
                  g.setColor(15745615);
                  g.fillRect(w + 8, -500, h - 16, b.posY + 20 - -500);
               }

               if (b.bounceCount >= 17 && b.bounceCount < 20) {
                  g.setColor(16771821);
                  g.fillRect(w + 6, -500, h - 12, b.posY + 20 - -500);
                  g.setColor(15745615);
                  g.fillRect(w + 8, -500, h - 16, b.posY + 20 - -500);
               }

               if (b.bounceCount >= 20 && b.bounceCount < 23) {
                  g.setColor(16771821);
                  g.fillRect(w + 8, -500, h - 16, b.posY + 20 - -500);
               }
            }

            // A type 49 bullet with pointsReady draws a two-leg beam. Its colour is 718162 when
            // monsterList.variant is 1, and otherwise the bullet's hitCount is used as the colour.
            if (b.type == 49 && b.pointsReady) {
               if (GameScreen2.monsterList.variant == 1) {
                  w = 718162;
               } else {
                  w = b.hitCount;
               }

               // The first leg grows from path point 0 by gameRunning and gameActive each frame,
               // and the camera follows its tip.
               if (!b.flagC) {
                  b.deltaX += Bullet.gameRunning;
                  b.deltaY += Bullet.gameActive;
                  GameScreen2.cameraState.focusAt(b.pathX[0] + b.deltaX, b.pathY[0] + b.deltaY);
                  // Once the tip passes above targetY, the deltas are clamped so the first leg
                  // ends exactly on the target point, and the second leg starts.
                  if (b.pathY[0] + b.deltaY < b.targetY) {
                     b.deltaY = b.targetY - b.pathY[0];
                     b.deltaX = b.targetX - b.pathX[0];
                     b.flagC = true;
                  }
               } else {
                  // The second leg grows from the target point. Its y is targetY minus travelY.
                  b.travelX += Bullet.gameRunning;
                  b.travelY += Bullet.gameActive;
                  GameScreen2.cameraState.focusAt(b.targetX + b.travelX, b.targetY - b.travelY);
                  // When the second leg reaches the last path point's y, the bullet is placed on
                  // that point and destroyed.
                  if (b.targetY - b.travelY >= b.pathY[b.pathY.length - 1]) {
                     b.posX = b.pathX[b.pathX.length - 1];
                     b.posY = b.pathY[b.pathY.length - 1];
                     b.destroy();
                  }
               }

               int j;
               // Outside mode 2, each leg is drawn as beamWidth parallel lines, with inner lines
               // in 16777215 and outer lines in w. For example, beamWidth 8 gives half 4 and
               // quarter 2, so j 3 to 5 are inner and j 0 to 2 and 6 to 7 are outer. Mode 2 draws
               // one line per leg.
               if (GameScreen2.mode != 2) {
                  for (j = 0; j < b.beamWidth; ++j) {
                     if (j < b.beamWidth / 2 + b.beamWidth / 4 && j > b.beamWidth / 2 - b.beamWidth / 4) {
                        g.setColor(16777215);
                     } else {
                        g.setColor(w);
                     }

                     g.drawLine(b.pathX[0] - b.beamWidth / 2 + j, b.pathY[0], b.pathX[0] - b.beamWidth / 2 + j + b.deltaX, b.pathY[0] + b.deltaY);
                  }

                  for (j = 0; j < b.beamWidth; ++j) {
                     if (j < b.beamWidth / 2 + b.beamWidth / 4 && j > b.beamWidth / 2 - b.beamWidth / 4) {
                        g.setColor(16777215);
                     } else {
                        g.setColor(w);
                     }

                     g.drawLine(b.targetX - b.beamWidth / 2 + j, b.targetY, b.targetX - b.beamWidth / 2 + j + b.travelX, b.targetY - b.travelY);
                  }
               } else {
                  g.setColor(w);
                  g.drawLine(b.pathX[0], b.pathY[0], b.pathX[0] + b.deltaX, b.pathY[0] + b.deltaY);
                  g.setColor(w);
                  g.drawLine(b.targetX, b.targetY, b.targetX + b.travelX, b.targetY - b.travelY);
               }
            }
         }
      }

      // The flash image jitters down by 0 to 2 px with the frame counter.
      if (flashVisible) {
         g.drawImage(flashImage, this.flashX, this.flashY + GameCanvas.frameCounter % 3, 3);
      }

      // The laser is a 4 px column from y -100 down to laserY, centred on laserX.
      if (laserActive && this.flashTimer > 5 && this.flashTimer < 20) {
         g.setColor(16771821);
         g.fillRect(this.laserX - 2, -100, 4, this.laserY + 100);
      }

      // Each effect with a sprite stacks frameCount frames upward from the bottom of the view,
      // spaced by spacing.
      if (hasEffects) {
         for (i = 0; i < effects.size(); ++i) {
            Wisp e = (Wisp) effects.elementAt(i);
            if (e.sprite != null) {
               for (int j = 0; j < e.frameCount; ++j) {
                  e.sprite.drawFrame(e.frames[j], e.x, GameCanvas.screenHeight + Director.viewY - j * e.spacing, 0, 3, g);
               }
            }
         }
      }

   }

   /**
    * Called for each bullet that leaves play. It moves the camera on, records an impact slot,
    * updates the aim point, and counts down remainingShots. When the volley and all volleys are
    * done, it resets and sends the slot data.
    */
   public final void removeBullet(Bullet bullet, boolean hit, int posX, int posY, int prevX, int prevY, byte owner) {
      this.bullets.removeElement(bullet);
      // A type 45 removal ends the turn at once, with no slot, aim or counter update.
      if (bullet.type == 45) {
         this.reset();
      } else {
         Bullet next;
         // The camera moves to the new first bullet, except for types 19 and 43. Type 29 gets a
         // smooth move.
         if (this.bullets.size() > 0 && (next = (Bullet) this.bullets.elementAt(0)).type != 19 && next.type != 43) {
            if (next.type == 29) {
               GameScreen2.cameraState.setSmoothTarget(next);
            } else {
               GameScreen2.cameraState.setTarget(next);
            }
         }

         // Each ordinary removal, or any removal during pattern 14, takes the next slot. It
         // records the given point and the one before it, or -1s when hit is false.
         if (!Bullet.isSpecialType(bullet.type) || this.patternId == 14) {
            int slot = slotUsed++;
            if (hit) {
               slotX[slot] = posX;
               slotY[slot] = posY;
               slotPrevX[slot] = prevX;
               slotPrevY[slot] = prevY;
            } else {
               slotX[slot] = -1;
               slotY[slot] = -1;
               slotPrevX[slot] = -1;
               slotPrevY[slot] = -1;
            }
         }

         // A hit by a special-type bullet moves the aim point to the hit position. A miss sets
         // remainingShots to 1, so the decrement below ends the volley regardless of how many
         // bullets are still counted.
         if (Bullet.isSpecialType(bullet.type)) {
            if (hit) {
               this.aimX = posX;
               this.aimY = posY;
            } else {
               this.remainingShots = 1;
            }
         }

         // Pattern 19 always aims at the shared resetX and resetY, overriding any aim set above.
         if (this.patternId == 19) {
            this.aimX = resetX;
            this.aimY = resetY;
         }

         // For example, a pattern 9 volley starts at 4. Its four removals leave 3, 2, 1 and 0, and
         // on the last one the end-of-turn step runs if shotsRemaining is also 0.
         --this.remainingShots;
         if (this.remainingShots == 0 && this.shotsRemaining == 0) {
            // Only a removal reported for the local player's index sets finished, which blocks new
            // volleys in every instance.
            if (owner == GameScreen2.playerIndex) {
               finished = true;
            }

            if (this.shotsRemaining == 0) {
               this.reset();
            }

            // Sends the number of slots used with the previous-position arrays. Entries past
            // slotUsed still hold the -1s written when the volley started.
            MessageSender.getInstance().sendSlotData((byte) slotUsed, slotPrevX, slotPrevY);
         }

         (new StringBuffer()).append("REMOVE ").append(this.bullets.size()).append(" nBull= ").append(this.remainingShots).append(" nBoom= ").append(slotUsed);
      }

   }

   /**
    * Empties the shared effect list. hasEffects follows on the next update.
    */
   public static void clearEffects() {
      effects.removeAllElements();
   }

   /**
    * Ends the turn. It zeroes both shot counters so update starts no volley, and sets frozen so
    * pattern 18 adds nothing. It also moves every effect up 1 px and sets GameCanvas.busyWait with
    * a zeroed counter and Unit.flashOn.
    */
   private void reset() {
      firing = false;
      this.remainingShots = 0;
      this.shotsRemaining = 0;
      this.frozen = true;
      Unit.cancelShot = false;
      if (hasEffects) {
         for (int i = 0; i < effects.size(); ++i) {
            --((Wisp) effects.elementAt(i)).y;
         }
      }

      GameCanvas.busyWait = true;
      GameCanvas.busyCounter = 0;
      Unit.flashOn = true;
   }

   /**
    * Places the flash 400 px left of and 320 px above the given point, and points the camera 180
    * px left of the point at the same height as the flash. update then moves the flash right until
    * it reaches aimX − 165.
    */
   public static void triggerFlash(int x, int y) {
      flashVisible = true;
      flashX = x - 400;
      flashY = y - 320;
      GameScreen2.cameraState.focusAt(x - 180, y - 320);
      GameScreen2.dimScreen = false;
   }

   /**
    * Starts the 20-frame laser sequence at the given point and moves the camera there at once.
    */
   public static void triggerLaser(int sx, int sy) {
      laserActive = true;
      laserX = sx;
      laserY = sy;
      GameScreen2.cameraState.focusAt(sx, sy);
   }

   /**
    * Adds a Wisp built from x alone to the shared list that update ticks and render draws.
    */
   public static void addEffect(int x, int y) {
      effects.addElement(new Wisp(x));
   }

   /**
    * Sets aimPending, so the next update spawns pattern 18 and points the camera at the first
    * bullet.
    */
   public final void aimAt(int xx, int yy) {
      aimPending = true;
      GameUtils.atan2(this.aimX - xx, this.aimY - yy);
   }

   public static void triggerSpin() {
      burstPending = true;
   }

   public static void triggerWave() {
      wavePending = true;
   }

   public static void triggerSweep() {
      sweepPending = true;
   }

   /**
    * Queues a pattern 20 shot for the next update. Passing a coordinate of -500 or less spawns it
    * without moving the camera.
    */
   public static void setTarget(int x, int y) {
      targetPending = true;
      targetX = x;
      targetY = y;
   }

   /**
    * Stores an aim point 500 px above the given y and spawns the six pattern 12 bullets right
    * away, without waiting for update.
    */
   public final void spawnAt(int x, int y) {
      this.aimX = x;
      this.aimY = y - 500;
      this.spawnBullets((byte) 12);
   }
}
