/*
 * Models one combatant on the map: its pixel position, facing, aim angle, two-stage shot charge,
 * hit points, held item and animation counters, plus the static images and settings that all units
 * share. The static block resets the shared settings and then overrides six of them from a stored
 * record, which saveSettings writes back in the same order. loadImages must run after resourceData
 * is set and before any unit is built, because the constructor takes sprite sheets from
 * bulletImages and reads angleLimits, which must already be assigned. Each frame the caller runs
 * update for timers, gravity and angle clamps, handleInput for the controlled unit, and paint.
 * handleInput feeds shoot and releaseTrigger, which end in fireGun and sendFire, while init,
 * useItem, updateHp, showExp and showMoney apply outcomes handed in from outside.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Unit {
   /**
    * Map position in pixels, with y growing downward; posY is the foot line, because bodies, bars
    * and icons are drawn with a bottom-centre anchor at posX, posY.
    */
   public int posX;
   public int posY;
   /**
    * While true, update calls applyGravity every frame; it is cleared on landing, when a step hits
    * a wall, or when a step finds ground within climbing range.
    */
   public boolean moving;
   /**
    * Point the unit should settle on; for player units, update calls move one step per frame
    * toward targetX, and landing copies the ground y into targetY.
    */
   int targetX;
   int targetY;
   public static Image aimImage;
   /**
    * When set, update clears it and notifies Network.lock once a walking unit stands exactly on
    * its target point.
    */
   boolean dead = false;
   public int playerId;
   byte teamId;
   public boolean isAlive;
   public boolean visible = true;
   public boolean turnStarted = false;
   public boolean isFalling = false;
   private int frameTick;
   /**
    * Row handed to the avatar or sprite drawer: 0 to 3 are aim poses chosen by updatePose, 4 and 5
    * the walk cycle, 6 the hit pose, 7 the dead pose, 8 and 9 the loop played in state 7.
    */
   int animFrame = 5;
   /**
    * Behaviour state: 0 idle, 1 walking, 2 after a release-fired shot, 3 charging, 4 set by init,
    * 5 dead, 7 looping frames 8 and 9, 8 a hit reaction that update ends after 26 frames.
    */
   public byte state = 0;
   int spareValue;
   public static Image[] bulletImages;
   public int shotState = 1;
   public boolean controlled = false;
   /**
    * Once set, applyGravity stops sending the position when this unit lands below the bottom of
    * the map.
    */
   boolean bulletFlag = false;
   public int maxHp;
   public int hp;
   /**
    * 0 faces and walks left, 2 faces and walks right; drawItem passes the same value as the
    * drawRegion transform, where 0 is no transform and 2 a horizontal mirror.
    */
   public int facing = 2;
   /**
    * Direction used instead of facing while state is 8; setTarget supplies it, so the hit pose can
    * point a different way from the aim.
    */
   private int drawFacing = this.facing;
   /**
    * Crosshair offset recomputed by every update from force2Max and aimAngle; paint draws the aim
    * image at posX + moveDx, posY - moveDy - 11.
    */
   private int moveDx;
   private int moveDy;
   /**
    * Charge limit for chargeTicks in shoot and the step length of the trajectory preview;
    * force2Max limits holdTicks and sets the crosshair distance.
    */
   public static int holdMax;
   public static int force2Max;
   public byte gunType = 0;
   public int aimAngle = 0;
   /**
    * Degrees added or taken per aim step; it resets to 1 when no aim key is held and grows by 2
    * per frame up to 15, so a held key turns the aim by 1, 3, 5 and so on up to 15 degrees a
    * frame.
    */
   private int aimSpeed = 0;
   public byte weaponType = 0;
   byte power;
   /**
    * Index into PlayerState.players of the unit that updateLaunch reaches down to and carries back
    * up.
    */
   private byte targetSlot = -1;
   private boolean returning;
   private boolean launching;
   /**
    * Starting point of the updateLaunch sequence; the ascent stops once posY is back at launchY.
    */
   int launchX;
   int launchY;
   int aimAngle2;
   /**
    * Set while the updateLaunch sequence runs; applyGravity also stops any unit that has it set,
    * unless that unit is dead.
    */
   boolean falling = false;
   public boolean landed;
   public boolean aimLocked;
   /**
    * Destination of moveToward; when the unit passes the right edge of the screen, homeX and homeY
    * are replaced with targetTileX and targetTileY.
    */
   int homeX;
   int homeY;
   int targetTileX;
   int targetTileY;
   boolean homing = false;
   private int homeStepX;
   private int homeStepY;
   boolean arrived;
   /**
    * First solid pixel at or below the moveToward destination, found after the unit arrives.
    */
   public int groundY;
   /**
    * Per-press touch flags: where a press started decides whether it can aim or fire, and all
    * three are reset when the pointer is released.
    */
   private boolean clickedLeft;
   private boolean clickedTop;
   private int clickCount;
   /**
    * setGunType stores into stance; on the local player's turn update raises stanceTarget by 2 per
    * frame toward it and clamps it so it never ends above stance.
    */
   public byte stance;
   public byte stanceTarget;
   /**
    * Charge and hold counts of the last shot sent by sendFire.
    */
   public int lastShootX = 0;
   public int lastShootY = 0;
   /**
    * Stored by init for bullet type 43; a later init with type 47 reads element [2][3] of each as
    * the reference point.
    */
   private short[][] currentMapA;
   private short[][] currentMapB;
   public static int mapWidth;
   public static int mapHeight;
   /**
    * Set after a shot fires or a charge runs out; while set, handleInput ignores all input.
    */
   public static boolean cancelShot;
   private int blinkCounter;
   /**
    * Shared flash flag that paint clears after flashCounter reaches 10 calls.
    */
   public static boolean flashOn;
   public static int flashCounter;
   private int animCounter;
   private int animIndex;
   /**
    * Filled width, in pixels, of the 25-pixel health bar; paint colours it green above 16, orange
    * above 8, red otherwise, and clamps it to 25.
    */
   public int hpBarWidth = 25;
   private boolean showHpText = false;
   private boolean showExpText = false;
   private boolean showMoneyText = false;
   private int hpDelta = 0;
   private String hpText;
   private String expText;
   private String moneyText;
   /**
    * Rise counters for the floating texts: each is drawn timer pixels above posY and grows by one
    * per paint until the text is hidden.
    */
   private int hpTextTimer;
   private int expTextTimer;
   private int moneyTextTimer;
   /**
    * Shared bob counters for drawItem types 13 and 15; since they are static, every such unit
    * drawn in a frame advances them once.
    */
   public static int gunOffsetX;
   public static int gunFrame;
   public static Image maImage;
   public static Image ma2Image;
   public static int armOffsetX;
   public static int fanFrame;
   public static int fanOffsetY;
   public static Image backFanImage;
   public static Image frontFanImage;
   /**
    * Persisted display settings, restored by cinitclone and written by saveSettings.
    */
   public static boolean showHpBars;
   public static boolean showDebugAim;
   public static boolean showAimGuide;
   public byte itemIcon;
   byte moveSpeed = 1;
   /**
    * Step limit for drawAimDots, where a negative value means no limit; aimStepDraw sets how often
    * step numbers are labelled.
    */
   public static short aimMaxSteps;
   public static short aimStepDraw;
   public static byte aimMaxDrops;
   public int recoilX;
   public int recoilY;
   int frameCounter = 0;
   public boolean isStunned;
   public static ImageLoader resourceLoader;
   public boolean shieldUp;
   public boolean shieldActive;
   /**
    * Item applied to the next shot, or -1 for none; fireGun turns it into a bullet type and resets
    * it to -1.
    */
   public int usingItem = -1;
   /**
    * Set once a use request has been sent; from then on clampAngleItem and drawAimGuide follow the
    * item's rules instead of the gun's.
    */
   public boolean itemUsed;
   private boolean hitWall;
   public boolean recoilFlag;
   public boolean shotFired;
   public static boolean fireRequested;
   public int stepCount = 0;
   public boolean isPlayer;
   public boolean wasOnLadder;
   /**
    * One entry per item slot, sized by Config.itemSlotCount; useItem writes -1 into a slot it
    * spends.
    */
   public int[] itemCounts;
   public boolean wasFalling;
   /**
    * Deferred fall request; update turns it into moving only when BossLogic.firing is false.
    */
   public boolean pendingMove;
   public boolean canDrop;
   /**
    * Two-stage charge state: chargeTicks counts the first hold up to holdMax, and when readyToFire
    * is set a second hold counts holdTicks up to force2Max.
    */
   boolean charging = false;
   public boolean readyToFire = false;
   public byte chargeTicks = 0;
   public byte holdTicks = 0;
   /**
    * Fall speed that grows by flashStep every frame spent airborne and resets on landing.
    */
   private int fallAccum = 0;
   private int flashStep = 1;
   public boolean isBoss;
   public static boolean reloading;
   public int ammo;
   public static Image khicauImage;
   public static Image gunImage;
   public static Image bombImage;
   public static Image fan1Image;
   public static Image fan2Image;
   public static Image animImage;
   public int aimLevel = 0;
   public static Image bigGunImage;
   /**
    * x where the current walk began; when a walk ends somewhere else the new position is sent.
    */
   short startX;
   /**
    * Lowest aim angle per gun type when facing right; for facing left the limit is mirrored as 180
    * minus the value, and fireGun restores each entry from angleLimitsBackup.
    */
   public static short[] angleLimits;
   public static short[] angleLimitsBackup;
   public static Image gunPartImage;
   public static Image bugBodyImage;
   public static Image bugLegImage;
   public static Image eyeImage;
   private Avatar sprites;
   /**
    * Frames left until a dead unit emits its next particle.
    */
   private int maxTimer = 100;
   int lastX;
   int lastY;
   public Image carriedItemImage;
   Sprite sprite;
   public static Image armImage;
   public static Image legImage;
   public static Image bodyImage;
   public static Image injuredBodyImage;
   public static byte[] resourceData;
   public boolean showName;
   public String name;
   public static Image injuredImage;
   public static Image fireImage;
   public static Image ufoImage;
   public static Image ufoFireImage;
   public boolean hurt;
   private int hurtTimer;
   public boolean exploding;
   public static Image spiderImage;
   public static Image bulletImage;
   /**
    * Material id of the avatar's first slot, handed to the boss scene as its power in init.
    */
   private int bulletId;
   public boolean facingRight;
   public int uniqueId;
   public int slideDir;
   public int tailFrame;
   public int limitX;
   public boolean scripted;
   public int trailX;
   public int trailY;
   public boolean shieldOn;
   public boolean onPath;

   static
   {
      // All static set-up lives in cinitclone; the block first passes 14 to Static.regClass.
      Static.regClass(14);
      cinitclone();
   }

   /**
    * Sets every shared default first, so if the record is missing the defaults stand, and if
    * reading fails midway the fields read so far keep their stored values while the rest stay
    * default, because the exception is only printed.
    */
   public static void cinitclone()
   {
      reloading = false;
      bulletImages = new Image[25];
      holdMax = 30;
      force2Max = 30;
      // Captures whatever Effect2.sourceImage holds at the moment this runs.
      animImage = Effect2.sourceImage;
      angleLimits = null;
      angleLimitsBackup = null;
      showHpBars = true;
      showDebugAim = true;
      showAimGuide = true;
      aimMaxSteps = -1;
      aimStepDraw = 1;
      aimMaxDrops = 2;

      try
      {
         byte[] data;
         if((data = GameUtils.loadRecord("V9Data")) == null)
            return;

         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream input = new DataInputStream(byteStream);
         // The read order must match saveSettings exactly: three booleans, two shorts and one
         // byte.
         showHpBars = input.readBoolean();
         showDebugAim = input.readBoolean();
         showAimGuide = input.readBoolean();
         aimMaxSteps = input.readShort();
         aimStepDraw = input.readShort();
         aimMaxDrops = input.readByte();
         input.close();
         byteStream.close();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
   }

   /**
    * Serializes the six persisted settings in the order cinitclone reads them back and stores the
    * bytes under the same record name; any exception is printed and not passed on.
    */
   public static void saveSettings()
   {
      try
      {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream output = new DataOutputStream(byteStream);
         output.writeBoolean(showHpBars);
         output.writeBoolean(showDebugAim);
         output.writeBoolean(showAimGuide);
         output.writeShort(aimMaxSteps);
         output.writeShort(aimStepDraw);
         output.writeByte(aimMaxDrops);
         output.flush();
         GameUtils.saveRecord(byteStream.toByteArray(), "V9Data");
         output.close();
         byteStream.close();
      }
      catch(Exception ex)
      {
         ex.printStackTrace();
      }
   }

   /**
    * Builds a loader over resourceData and fills bulletImages slots 0 to 15, 18 and 21 plus the
    * separate part images used by drawItem. The constructor creates no sprite for types 16, 17,
    * 19, 20 and 22 to 26, and drawItem draws 16, 17, 22, 25 and 26 from the part images instead.
    */
   public static void loadImages()
   {
      resourceLoader = new ImageLoader(resourceData);
      aimImage = GameScreen2.hongTamImage;
      bulletImages[0] = resourceLoader.getImage("yellowP.png");
      bulletImages[1] = resourceLoader.getImage("cuteGirl.png");
      bulletImages[2] = resourceLoader.getImage("greenP.png");
      bulletImages[3] = resourceLoader.getImage("conKhiP.png");
      bulletImages[4] = resourceLoader.getImage("rocketer.png");
      bulletImages[5] = resourceLoader.getImage("robot.png");
      bulletImages[6] = resourceLoader.getImage("ga.png");
      bulletImages[7] = resourceLoader.getImage("tazz.png");
      bulletImages[8] = resourceLoader.getImage("apache.png");
      bulletImages[9] = resourceLoader.getImage("cowg.png");
      bulletImages[10] = resourceLoader.getImage("magenta.png");
      bulletImages[11] = resourceLoader.getImage("bosssmall.png");
      bulletImages[12] = resourceLoader.getImage("bossbig.png");
      gunPartImage = resourceLoader.getImage("bug_gun.png");
      bugBodyImage = resourceLoader.getImage("bug_body.png");
      bugLegImage = resourceLoader.getImage("bug_leg.png");
      fireImage = resourceLoader.getImage("fire.png");
      armImage = resourceLoader.getImage("arm.png");
      legImage = resourceLoader.getImage("leg.png");
      bodyImage = resourceLoader.getImage("body.png");
      injuredBodyImage = resourceLoader.getImage("body_injured.png");
      bulletImages[14] = resourceLoader.getImage("bossrobot.png");
      ufoImage = resourceLoader.getImage("UFO.png");
      ufoFireImage = resourceLoader.getImage("UFOFire.png");
      khicauImage = resourceLoader.getImage("khicau.png");
      gunImage = resourceLoader.getImage("gun.png");
      bombImage = resourceLoader.getImage("bomb.png");
      fan1Image = resourceLoader.getImage("fan1.png");
      fan2Image = resourceLoader.getImage("fan2.png");
      bigGunImage = resourceLoader.getImage("gunbig.png");
      resourceLoader.getImage("mainGun.png");
      eyeImage = resourceLoader.getImage("eye.png");
      maImage = resourceLoader.getImage("ma.png");
      ma2Image = resourceLoader.getImage("ma2.png");
      backFanImage = resourceLoader.getImage("back_fan.png");
      frontFanImage = resourceLoader.getImage("front_fan.png");
      injuredImage = resourceLoader.getImage("injured.png");
      spiderImage = resourceLoader.getImage("spider.png");
      resourceLoader.getImage("diamond.png");
      bulletImages[18] = resourceLoader.getImage("mainGun.png");
      // Slots 13, 15 and 21 reuse part images, so those types share pictures with drawItem.
      bulletImages[21] = eyeImage;
      bulletImages[13] = gunPartImage;
      bulletImages[15] = armImage;
      // Drops the loader reference once every image has been taken from it.
      resourceLoader = null;
   }

   /**
    * Builds a unit at x, y; angleLimits must be assigned first whenever gunType is below 11,
    * because the starting aim reads it.
    */
   public Unit(int ownerId, byte teamId, int x, int y, boolean isPlayer, int facing, byte gunType, Avatar avatar, int maxHp)
   {
      this.playerId = ownerId;
      this.teamId = teamId;
      this.isPlayer = isPlayer;
      this.facing = facing;
      this.gunType = gunType;
      this.sprites = avatar;
      this.dead = false;
      // Types 11 and above start at angle 0. Others start at their lowest allowed angle: facing
      // right it is the limit, raised to 0 if negative; facing left it is 180 minus the limit, so
      // a limit of 20 gives 160.
      this.aimAngle = gunType >= 11?0:(facing == 2?(angleLimits[this.gunType] < 0?0:angleLimits[this.gunType]):180 - angleLimits[this.gunType]);
      // Even team ids count as the right-hand side; paint compares this flag to hide shielded
      // units of the other side.
      this.facingRight = this.teamId % 2 == 0;
      if(avatar != null)
      {
         this.bulletId = avatar.slots[0].materialId;
      }

      // Each gun type gets a sprite with its own frame size; the sizes must match the sheets
      // loaded into bulletImages, since drawFrame slices by them.
      if(this.gunType == 3)
      {
         this.sprite = new Sprite(bulletImages[this.gunType], 30, 32);
      }
      else if(this.gunType == 6)
      {
         this.sprite = new Sprite(bulletImages[this.gunType], 29, 24);
      }
      else if(this.gunType == 7)
      {
         this.sprite = new Sprite(bulletImages[this.gunType], 32, 32);
      }
      else if(this.gunType == 11)
      {
         this.sprite = new Sprite(bulletImages[this.gunType], 18, 19);
      }
      else if(this.gunType == 12)
      {
         this.sprite = new Sprite(bulletImages[this.gunType], 30, 28);
      }
      else if(this.gunType == 14)
      {
         this.sprite = new Sprite(bulletImages[this.gunType], 24, 30);
      }
      else if(this.gunType == 13)
      {
         this.sprite = new Sprite(bulletImages[this.gunType], 15, 15);
      }
      else if(this.gunType == 15)
      {
         this.sprite = new Sprite(bulletImages[this.gunType], 35, 40);
      }
      else if(this.gunType == 9)
      {
         this.sprite = new Sprite(bulletImages[this.gunType], 24, 24);
      }
      else if(this.gunType == 10)
      {
         this.sprite = new Sprite(bulletImages[this.gunType], 32, 32);
      }
      else if(this.gunType == 16)
      {
         // no sprite for this type
      }
      else if(this.gunType == 18)
      {
         this.sprite = new Sprite(bulletImages[this.gunType], 21, 20);
      }
      else if(this.gunType != 17 && this.gunType != 19)
      {
         if(this.gunType == 21)
         {
            this.sprite = new Sprite(bulletImages[this.gunType], 12, 12);
         }
         else if(this.gunType != 20 && this.gunType != 22 && this.gunType != 23 && this.gunType != 24 && this.gunType != 25 && this.gunType != 26)
         {
            this.sprite = new Sprite(bulletImages[this.gunType], 24, 24);
         }
      }

      // New units start airborne so the first updates drop them onto solid ground.
      this.moving = true;
      this.pendingMove = false;
      this.canDrop = true;
      this.posX = x;
      this.posY = y;
      this.launchX = x;
      this.launchY = y;
      this.lastX = x;
      this.lastY = y;
      this.targetX = this.posX;
      this.targetY = this.posY;
      this.startX = (short)this.posX;
      this.usingItem = -1;
      // Every item slot starts at 0.
      this.itemCounts = new int[Config.itemSlotCount];
      this.maxHp = maxHp;
      this.hp = this.maxHp;
      this.showName = false;
   }

   /**
    * Starts the carry sequence run by updateLaunch and records the start point. If launchY is 100
    * and the target stands at 200, the unit drops 6 pixels per frame until it is 24 pixels above
    * the target, at 176, then rises 6 per frame with the target held 24 pixels below it.
    */
   public final void setAimDirection(byte targetSlot)
   {
      this.falling = true;
      this.targetSlot = targetSlot;
      this.launching = true;
      this.launchX = this.posX;
      this.launchY = this.posY;
   }

   /**
    * Only stores the angle in aimAngle2 and sets aimLocked.
    */
   public final void setAimAngle(int angle)
   {
      this.aimLocked = true;
      this.aimAngle2 = angle;
   }

   /**
    * Runs one frame of the carry sequence while falling is set: the descent phase, then the ascent
    * phase that drags the target along. Both phases can run in the same frame, because the ascent
    * check follows the descent switch.
    */
   public final void updateLaunch()
   {
      if(this.falling)
      {
         this.moving = false;
         this.shotState = 3;
         if(this.launching)
         {
            this.posY += 6;
            if(this.posY >= PlayerState.players[this.targetSlot].posY - 24)
            {
               this.posY = PlayerState.players[this.targetSlot].posY - 24;
               this.launching = false;
               this.returning = true;
            }
         }

         if(this.returning)
         {
            this.posY -= 6;
            PlayerState.players[this.targetSlot].posY = this.posY + 24;
            PlayerState.players[this.targetSlot].targetY = this.posY + 24;
            if(this.posY <= this.launchY)
            {
               this.posY = this.launchY;
               this.targetY = this.launchY;
               this.returning = false;
               this.falling = false;
               // Signals through GameCanvas.busyWait that the sequence is done, as moveToward and
               // the end of the hurt timer also do.
               GameCanvas.busyWait = true;
            }
         }
      }

   }

   /**
    * Probes up to 60 pixels straight down from the unit and returns true as soon as one pixel is
    * not solid, so it returns false only when all 60 are solid.
    */
   private boolean isPathClear()
   {
      int x = this.posX;
      int y = this.posY;
      boolean allSolid = true;

      for(int i = 0; i < 60; ++i)
      {
         if(!GameScreen2.mapData.isSolid(x, y))
         {
            allSolid = false;
            break;
         }

         ++y;
      }

      if(allSolid)
      {
         return false;
      }
      else
      {
         return true;
      }
   }

   /**
    * Turns an angle in degrees and a length into a pixel vector: the shift by 10 divides by 1024
    * to scale the cos and sin results back, and dy is negated because screen y grows downward, so
    * 90 degrees points straight up. The Oscillator carries dx in position and dy in step.
    */
   private static Oscillator computeAimVector(int angle, int len)
   {
      int dx = len * GameUtils.cos(GameUtils.normalizeAngle(angle)) >> 10;
      int dy = -(len * GameUtils.sin(GameUtils.normalizeAngle(angle))) >> 10;
      return new Oscillator(dx, dy);
   }

   /**
    * Moves one frame toward homeX, homeY at the given speed and snaps to the destination once it
    * is inside a square of half the speed around it.
    */
   public final void moveToward(int speed)
   {
      if(this.posX >= Clock.width)
      {
         this.posX = -100;
         this.homeX = this.targetTileX;
         this.homeY = this.targetTileY;
         StageActor.dropOffset = 0;
      }

      // atan2 takes the vertical difference with y flipped, matching computeAimVector, so the step
      // points from the unit toward home.
      int angle = GameUtils.atan2(this.homeX - this.posX, this.posY - this.homeY);
      this.homeStepX = computeAimVector(angle, speed).position;
      this.homeStepY = computeAimVector(angle, speed).step;
      this.posX += this.homeStepX;
      this.posY += this.homeStepY;
      // With speed 8 the snap window is 4 pixels: x in [homeX - 4, homeX + 4), and y the same.
      if(this.posX < this.homeX + speed / 2 && this.posX >= this.homeX - speed / 2 && this.posY < this.homeY + speed / 2 && this.posY >= this.homeY - speed / 2)
      {
         this.posX = this.homeX;
         this.posY = this.homeY;

         // drop down to the first solid pixel below the target
         for(this.groundY = this.homeY; !GameScreen2.mapData.isSolid(this.posX, this.groundY) && this.groundY < Clock.height; ++this.groundY)
         {
         }

         this.weaponType = -1;
         this.arrived = true;
         this.homing = false;
         GameCanvas.busyWait = true;
      }

   }

   /**
    * Advances one frame: state timers, the crosshair offset, walking toward targetX, deferred
    * falls, gravity, angle limits, the hurt timer, and the wake-up when a walk finishes.
    */
   public void update()
   {
      if(PlayerState.currentIndex == GameScreen2.playerIndex)
      {
         if(this.stanceTarget < this.stance)
            this.stanceTarget += 2;

         if(this.stanceTarget > this.stance)
         {
            this.stanceTarget = this.stance;
         }
      }

      switch(this.state)
      {
      // A dead unit emits a particle 8 pixels above its feet when the countdown reaches 0, which
      // with a reset value of 100 happens every 101 frames; gun types 23 to 26 emit none.
      case 5:
         if(this.gunType != 23 && this.gunType != 24 && this.gunType != 25 && this.gunType != 26)
         {
            if(this.maxTimer <= 0)
            {
               GameScreen2.particleSystem.spawn(this.posX, this.posY - 8, (byte)5);
               this.maxTimer = 100;
            }
            else
            {
               --this.maxTimer;
            }
         }
         break;
      case 7:
         // Advances the loop every 5 frames, cycling 8, 9, 8, 9.
         ++this.frameTick;
         if(this.frameTick > 4)
         {
            ++this.animFrame;
            if(this.animFrame == 10)
            {
               this.animFrame = 8;
            }

            this.frameTick = 0;
         }
         break;
      case 8:
         // The hit reaction ends on the 26th frame: the unit dies if its hp is gone, otherwise it
         // returns to idle with a pose matching its aim.
         ++this.frameTick;
         if(this.frameTick > 25)
         {
            if(this.hp <= 0)
            {
               this.die();
            }
            else
            {
               this.state = 0;
               this.updatePose();
               this.frameTick = 0;
            }
         }
      }

      this.moveDx = force2Max * GameUtils.cos(this.aimAngle) >> 10;
      this.moveDy = force2Max * GameUtils.sin(this.aimAngle) >> 10;
      // Player units walk toward targetX one step per frame, but only while they are grounded and
      // not stunned or exploding; once x matches, an idle grounded unit snaps straight to targetY.
      if(this.isPlayer && !this.isStunned && !this.exploding)
      {
         if(this.targetX < this.posX && !this.moving)
         {
            StringBuffer log = new StringBuffer();
            log.append("x= ");
            log.append(this.posX);
            log.append(" nextx= ");
            log.append(this.targetX);
            this.move(0);
         }
         else if(this.targetX > this.posX && !this.moving)
         {
            this.move(2);
         }

         if(this.targetX == this.posX && this.targetY != this.posY && this.state == 0 && !this.moving)
         {
            this.posY = this.targetY;
         }
      }

      if(this.pendingMove && !BossLogic.firing)
      {
         this.moving = true;
         this.pendingMove = false;
         this.wasFalling = true;
      }

      if(this.moving)
      {
         this.applyGravity();
      }

      // Without an item, gun types up to 9 may not aim below their limit: a right-facing unit is
      // raised to the limit and a left-facing one to 180 minus it.
      if(!this.itemUsed && this.gunType <= 9 && this.gunType != 15 && this.gunType != 17)
      {
         if(this.facing == 0 && this.aimAngle > 180 - angleLimits[this.gunType])
         {
            this.aimAngle = 180 - angleLimits[this.gunType];
         }

         if(this.facing == 2 && this.aimAngle < angleLimits[this.gunType])
         {
            this.aimAngle = angleLimits[this.gunType];
         }
      }

      // The hurt effect lasts 20 frames and throws a spark at a random point around the body on
      // every even frame.
      if(this.hurt)
      {
         ++this.hurtTimer;
         if(this.hurtTimer == 20)
         {
            this.hurtTimer = 0;
            this.hurt = false;
            GameCanvas.busyWait = true;
         }

         if(GameCanvas.frameCounter % 2 == 0)
         {
            new Effect(GameUtils.randomRange(this.posX - 10, this.posX + 10), GameUtils.randomRange(this.posY - 20, this.posY + 2), (byte)10);
         }
      }

      // When a walking unit with dead set reaches its target exactly, a thread waiting on
      // Network.lock is woken once.
      if(this.state == 1 && this.posX == this.targetX && this.posY == this.targetY && this.dead)
      {
         this.dead = false;
         synchronized(Network.lock)
         {
            Network.lock.notify();
         }
      }

   }

   /**
    * Keeps the aim within the unit's side: facing left between 91 and 180 minus the limit, facing
    * right between the limit and 89. With a limit of 10 that is 91 to 170 and 10 to 89; the upper
    * clamp runs last, so it wins if the limits cross.
    */
   private void clampAngleNormal()
   {
      if(this.facing == 0)
      {
         if(this.aimAngle > 180 - angleLimits[this.gunType])
         {
            this.aimAngle = 180 - angleLimits[this.gunType];
         }

         if(this.aimAngle < 91)
         {
            this.aimAngle = 91;
         }
      }

      if(this.facing == 2)
      {
         if(this.aimAngle < angleLimits[this.gunType])
         {
            this.aimAngle = angleLimits[this.gunType];
         }

         if(this.aimAngle > 89)
         {
            this.aimAngle = 89;
         }
      }

   }

   /**
    * Applies item-specific aim rules while an item is in use and falls back to clampAngleNormal
    * otherwise. Item 20 keeps the aim between level and 45 degrees below it, item 22 pins it near
    * vertical with pose frame 3, and item 23 pins it to -269 facing left or -89 facing right.
    */
   private void clampAngleItem()
   {
      if(this.itemUsed)
      {
         if(this.facing == 0)
         {
            if(this.usingItem == 20)
            {
               if(this.aimAngle > 225)
               {
                  this.aimAngle = 225;
               }

               if(this.aimAngle < 180)
               {
                  this.aimAngle = 180;
               }

               return;
            }

            if(this.usingItem == 22)
            {
               if(this.aimAngle != 91)
               {
                  this.aimAngle = 91;
                  this.animFrame = 3;
               }

               return;
            }

            if(this.usingItem == 23)
            {
               this.aimAngle = -269;
               return;
            }

            // A left-facing unit with any other item gets the normal clamp here, then returns at
            // the facing check below.
            this.clampAngleNormal();
         }

         if(this.facing != 2)
         {
            return;
         }

         if(this.usingItem == 20)
         {
            if(this.aimAngle > 0)
            {
               this.aimAngle = 0;
            }

            if(this.aimAngle < -45)
            {
               this.aimAngle = -45;
            }

            return;
         }

         if(this.usingItem == 22)
         {
            if(this.aimAngle != 89)
            {
               this.aimAngle = 89;
               this.animFrame = 3;
            }

            return;
         }

         if(this.usingItem == 23)
         {
            this.aimAngle = -89;
            return;
         }
      }

      this.clampAngleNormal();
   }

   /**
    * Drops the unit for one frame. Each frame in the air adds one to fallAccum, and the probe loop
    * runs fallAccum + 1 times, moving down one pixel per probe, so the first airborne frame covers
    * up to 2 pixels, the next 3, and so on. The unit stops on the first solid pixel, which becomes
    * its foot line.
    */
   private void applyGravity()
   {
      // Stunned or carried units stop falling at once, except dead ones. Types 25 and 26 also
      // stop, and if dead they vanish in an effect instead.
      if(this.isStunned || this.falling)
      {
         if(this.gunType == 25 || this.gunType == 26)
         {
            this.moving = false;
            this.wasFalling = false;
            if(this.state == 5)
            {
               new Effect(this.posX, this.posY, (byte)1);
               this.visible = false;
            }

            return;
         }

         if(this.state != 5)
         {
            this.moving = false;
            this.wasFalling = false;
            return;
         }
      }

      if(this.posY <= Clock.height + 200)
      {
         this.fallAccum += this.flashStep;
         // This works out to the absolute value of fallAccum.
         int fallSteps = Math.abs(this.posY + this.fallAccum - this.posY);

         for(int i = 0; i <= fallSteps; ++i)
         {
            if(GameScreen2.mapData.isSolid(this.posX, this.posY))
            {
               this.fallAccum = 0;
               this.moving = false;
               if(this.wasFalling)
               {
                  this.landed = true;
                  this.wasFalling = false;
                  if(PlayerState.current().gunType == 15)
                  {
                     this.wasOnLadder = true;
                  }
               }

               this.targetY = this.posY;
               // Only non-walking units record their landing spot, and setLastPos records it only
               // for the local team.
               if(this.state != 1)
               {
                  this.setLastPos(this.posX, this.posY);
               }

               // The local team's landing is pushed into PlayerState only when item 23 is in use
               // and no boss shot is running.
               if(this.teamId == GameScreen2.playerIndex && this.state != 1 && !BossLogic.firing && this.canDrop && this.usingItem == 23)
               {
                  PlayerState.setPosition(this.teamId, (short)this.posX, (short)this.posY);
               }

               return;
            }

            ++this.posY;
         }
      }
      else
      {
         // Below Clock.height + 200 the unit counts as off the map: the landing is reported once
         // over the network, and in minigame mode the flag message is sent and the mode ends.
         fireRequested = false;
         if(this.wasFalling)
         {
            this.landed = true;
            this.wasFalling = false;
            if(this.state != 5 && GameScreen2.playerIndex == this.teamId && !this.bulletFlag)
            {
               MessageSender.getInstance().sendPosition((short)this.posX, (short)this.posY);
               this.bulletFlag = true;
            }

            this.moving = false;
            if(GameScreen2.inMinigame)
            {
               MessageSender.getInstance().sendByteFlag((byte)1);
               GameScreen2.inMinigame = false;
            }
         }

         this.targetY = this.posY;
         if(this.state != 1)
         {
            this.setLastPos(this.posX, this.posY);
         }
      }

      // The position trigger fires at most once per unit, since hitWall is never cleared.
      if(Clock.trackingEnabled && !this.hitWall && Clock.trigger(this.posX, this.posY, (byte)2))
      {
         this.hitWall = true;
      }

   }

   /**
    * Called every frame the fire control is held. The first two frames only raise chargeTicks; on
    * the third the unit enters state 3 and picks a mode. In one-stage mode chargeTicks keeps
    * rising and the shot fires by itself at holdMax, which is 30 ticks by default.
    */
   private void shoot()
   {
      GameCanvas.keyHeld[12] = false;
      GameCanvas.keyHeld[13] = false;
      if(this.state != 3 && this.chargeTicks > 1)
      {
         this.state = 3;
         this.weaponType = Bullet.mapType(this.gunType);
         // Homing bullet types get the second stage unless an item is in use; with an item they
         // get it only if recoilFlag is set, and other types never do.
         if(Bullet.isHomingType(this.weaponType) && !this.itemUsed)
         {
            this.readyToFire = true;
         }
         else if(this.recoilFlag)
         {
            this.readyToFire = Bullet.isHomingType(this.weaponType);
         }
         else
         {
            this.readyToFire = false;
         }

         GameScreen2.playerState.running = false;
         System.out.println("READY SHOOT");
      }
      else
      {
         if(!this.readyToFire)
         {
            ++this.chargeTicks;
            if(this.chargeTicks >= holdMax)
            {
               this.fireGun();
               if(Bullet.isHomingType(this.weaponType))
               {
                  this.readyToFire = true;
               }

               BaseScreen.resetInput();
               cancelShot = true;
               return;
            }
         }
         else if(!this.charging)
         {
            ++this.chargeTicks;
            if(this.chargeTicks >= holdMax)
            {
               this.charging = true;
            }
         }
         else
         {
            ++this.holdTicks;
            if(this.holdTicks >= force2Max)
            {
               this.fireGun();
               this.charging = false;
               BaseScreen.resetInput();
               cancelShot = true;
            }
         }

      }
   }

   /**
    * Called on frames when the fire control is up. In one-stage mode, releasing after a charge
    * fires with the current chargeTicks, and a tap too short to charge is discarded. In two-stage
    * mode the first release arms the second hold, and the next release fires once holdTicks is
    * above 1.
    */
   private void releaseTrigger()
   {
      if(!this.readyToFire)
      {
         if(this.chargeTicks > 1 && this.state == 3)
         {
            this.state = 2;
            this.fireGun();
            BaseScreen.resetInput();
            return;
         }

         this.chargeTicks = 0;
      }
      else if(this.state == 3)
      {
         if(!this.charging)
         {
            this.charging = true;
            return;
         }

         if(this.holdTicks > 1)
         {
            this.state = 2;
            this.fireGun();
            this.charging = false;
            BaseScreen.resetInput();
            return;
         }
      }
      else
      {
         this.chargeTicks = 0;
         this.holdTicks = 0;
      }

   }

   /**
    * Reads keys and the pointer for the unit under control and turns them into aiming, walking,
    * charging and firing. Nothing happens while a shot is settling or a dialog is open, and only
    * for a non-player controlled unit or during a minigame.
    */
   public void handleInput()
   {
      if(!cancelShot && GameCanvas.activeDialog == null)
      {
         if(!this.isPlayer && this.controlled || GameScreen2.inMinigame)
         {
            if(this.state != 5)
            {
               if(!BaseScreen.touchActive)
               {
                  // Key 2 raises the barrel on either side: facing right that means a larger
                  // angle, facing left a smaller one. Key 8 does the opposite.
                  if(GameCanvas.keyDownFlag[2] && !this.moving)
                  {
                     if(this.facing == 2)
                     {
                        this.aimUp();
                     }
                     else
                     {
                        this.aimDown();
                     }
                  }
                  else if(!GameCanvas.keyDownFlag[8])
                  {
                     // aimSpeed returns to 1 only when neither aim key is down, so holding one key
                     // keeps it accelerating.
                     this.aimSpeed = 1;
                  }
               }
               else if(!GameCanvas.keyDownFlag[8])
               {
                  this.aimSpeed = 1;
               }

               if(!BaseScreen.touchActive)
               {
                  if(GameCanvas.keyDownFlag[8] && !this.moving)
                  {
                     if(this.facing == 0)
                        this.aimUp();
                     else
                        this.aimDown();
                  }
                  else if(!GameCanvas.keyDownFlag[2])
                  {
                     this.aimSpeed = 1;
                  }
               }
               else if(!GameCanvas.keyDownFlag[2])
               {
                  this.aimSpeed = 1;
               }

               if(!BaseScreen.touchActive)
               {
                  // On keys, a walk step needs the opposite direction and fire keys up; in touch
                  // mode the held flag is cleared on each step, so a touch walk needs repeated
                  // presses.
                  if(GameCanvas.keyDownFlag[4] && !this.moving && !GameCanvas.keyDownFlag[6] && !GameCanvas.keyDownFlag[5])
                     this.move(0);
               }
               else if(GameCanvas.keyDownFlag[4] && !this.moving)
               {
                  BaseScreen.leftHeld = false;
                  this.move(0);
               }

               if(!BaseScreen.touchActive)
               {
                  if(GameCanvas.keyDownFlag[6] && !this.moving && !GameCanvas.keyDownFlag[4] && !GameCanvas.keyDownFlag[5])
                     this.move(2);
               }
               else if(GameCanvas.keyDownFlag[6] && !this.moving)
               {
                  BaseScreen.rightHeld = false;
                  this.move(2);
               }

               // Without a pointer device, the fire key drives the charge every frame: shoot while
               // it is down, releaseTrigger otherwise.
               if(!GameCanvas.hasPointer)
               {
                  if(GameCanvas.keyDownFlag[5] && !this.moving && !GameCanvas.keyDownFlag[4] && !GameCanvas.keyDownFlag[6])
                     this.shoot();
                  else
                     this.releaseTrigger();
               }

               // A walk ends when the key for the current facing is released; if x changed since
               // the walk began and no pointer is down, the new position goes out as packet 21
               // with x and y as shorts, except in a minigame.
               if(this.state == 1 && (!GameCanvas.keyDownFlag[4] && this.facing == 0 || !GameCanvas.keyDownFlag[6] && this.facing == 2))
               {
                  this.state = 0;
                  this.updatePose();
                  if(this.startX != this.posX && !GameCanvas.pointerDown)
                  {
                     MessageSender sender = MessageSender.getInstance();
                     short sendX = (short)this.posX;
                     short sendY = (short)this.posY;
                     if(!GameScreen2.inMinigame)
                     {
                        Packet packet = new Packet((byte)21);

                        try
                        {
                           packet.output.writeShort(sendX);
                           packet.output.writeShort(sendY);
                        }
                        catch(Exception ex)
                        {
                        }

                        sender.link.enqueue(packet);
                        packet.close();
                     }

                     new StringBuffer("change location= ").append(this.isPathClear());
                  }

                  this.startX = (short)this.posX;
               }
            }

            // Releasing the pointer forgets where the last press started.
            if(GameCanvas.pointerJustReleased)
            {
               this.clickedTop = false;
               this.clickedLeft = false;
               this.clickCount = 0;
            }

            if(!GameCanvas.rightScroll.ready)
            {
               if(!GameCanvas.hasPointer)
                  return;

               if(GameCanvas.pointerDown)
               {
                  ++this.clickCount;
                  // Only the first frame of a press decides where it started: in the area above
                  // the bottom 80 pixels, or inside the 50-pixel box around menuX, menuY that acts
                  // as the fire button.
                  if(this.clickCount == 1)
                  {
                     if(GameCanvas.isPointerInside(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 80))
                     {
                        this.clickedTop = true;
                     }

                     if(GameCanvas.isPointerInside(GameScreen2.menuX - 15, GameScreen2.menuY - 15, 50, 50))
                     {
                        this.clickedLeft = true;
                     }
                  }

                  // Dragging anywhere above the bottom controls, unless the press began on the
                  // fire button, turns and aims the unit toward the pointer in world coordinates,
                  // using the view offset.
                  if(GameCanvas.isPointerInside(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * BaseScreen.margin) && !this.clickedLeft)
                  {
                     if(GameCanvas.pointerX <= this.posX - Director.viewX)
                     {
                        this.facing = 0;
                     }
                     else
                     {
                        this.facing = 2;
                     }

                     this.aimAngle = GameUtils.atan2(-(this.posX - GameCanvas.pointerX - Director.viewX), this.posY - GameCanvas.pointerY - Director.viewY);
                     if(this.facing == 2)
                     {
                        // Facing right, angles past 270 are wrapped to negative so that pointing
                        // below the unit clamps up to the limit instead of jumping round to the
                        // left.
                        if(this.aimAngle > 270)
                        {
                           this.aimAngle -= 360;
                        }

                        if(this.aimAngle < angleLimits[this.gunType])
                        {
                           this.aimAngle = angleLimits[this.gunType];
                        }
                     }

                     if(this.facing == 0 && this.aimAngle > 180 - angleLimits[this.gunType])
                     {
                        this.aimAngle = 180 - angleLimits[this.gunType];
                     }

                     this.updatePose();
                  }

                  // In the bottom 50-pixel strip, the boxes around soundIconX, soundIconY and
                  // zoomX, zoomY step the unit left and right.
                  if(GameCanvas.isPointerInside(0, GameCanvas.screenHeight - 50, GameCanvas.screenWidth, 50))
                  {
                     if(GameCanvas.isPointerInside(GameScreen2.soundIconX - 10, GameScreen2.soundIconY - 15, 80, 80))
                     {
                        this.move(0);
                     }

                     if(GameCanvas.isPointerInside(GameScreen2.zoomX - 10, GameScreen2.zoomY - 15, 80, 80))
                     {
                        this.move(2);
                     }
                  }
               }

               if(GameCanvas.pointerDown)
               {
                  // A hold on the fire button charges only if the press did not start in the top
                  // area and the unit is grounded.
                  if(!this.clickedTop && GameCanvas.isPointerInside(GameScreen2.menuX - 15, GameScreen2.menuY - 15, 50, 50) && !this.moving)
                  {
                     this.shoot();
                     return;
                  }
               }
               else
               {
                  // With the pointer up, the fire key flag is cleared and the trigger is released,
                  // so a touch charge fires or arms the next stage when the finger lifts.
                  GameCanvas.keyDownFlag[5] = false;
                  if(GameCanvas.hasPointer)
                  {
                     this.releaseTrigger();
                  }
               }
            }
         }
      }

   }

   /**
    * Fires the charged shot: it hands over control, marks the shot as fired, and sends a bullet
    * type chosen from the item in use or, without one, from Bullet.mapType of the gun. Item 2
    * doubles the power to 2; every other item sends a fixed type at power 1; each clears
    * usingItem.
    */
   private void fireGun()
   {
      this.controlled = false;
      fireRequested = true;
      this.shotFired = true;
      this.power = 1;
      reloading = true;
      this.weaponType = Bullet.mapType(this.gunType);
      if(this.usingItem == 2)
      {
         this.power = (byte)(this.power << 1);
         this.usingItem = -1;
         this.sendFire(this.weaponType, this.power);
      }
      else if(this.usingItem == 1)
      {
         this.usingItem = -1;
         this.sendFire((byte)5, (byte)1);
      }
      else if(this.usingItem == 8)
      {
         this.usingItem = -1;
         this.sendFire((byte)4, (byte)1);
      }
      else if(this.usingItem == 11)
      {
         this.usingItem = -1;
         this.sendFire((byte)16, (byte)1);
      }
      else if(this.usingItem == 6)
      {
         this.usingItem = -1;
         this.sendFire((byte)6, (byte)1);
      }
      else if(this.usingItem == 7)
      {
         this.usingItem = -1;
         this.sendFire((byte)7, (byte)1);
      }
      else if(this.usingItem == 8)
      {
         this.usingItem = -1;
         this.sendFire((byte)4, (byte)1);
      }
      else if(this.usingItem == 9)
      {
         this.usingItem = -1;
         this.sendFire((byte)8, (byte)1);
      }
      else if(this.usingItem == 30)
      {
         this.usingItem = -1;
         this.sendFire((byte)56, (byte)1);
      }
      else if(this.usingItem == 16)
      {
         this.usingItem = -1;
         this.sendFire((byte)14, (byte)1);
      }
      else if(this.usingItem == 17)
      {
         this.usingItem = -1;
         this.sendFire((byte)13, (byte)1);
      }
      else if(this.usingItem == 18)
      {
         this.usingItem = -1;
         this.sendFire((byte)22, (byte)1);
      }
      else if(this.usingItem == 19)
      {
         this.usingItem = -1;
         this.sendFire((byte)26, (byte)1);
      }
      else if(this.usingItem == 20)
      {
         this.usingItem = -1;
         this.sendFire((byte)25, (byte)1);
      }
      else if(this.usingItem == 21)
      {
         this.usingItem = -1;
         this.sendFire((byte)23, (byte)1);
      }
      else if(this.usingItem == 22)
      {
         this.usingItem = -1;
         this.sendFire((byte)28, (byte)1);
      }
      else if(this.usingItem == 23)
      {
         this.usingItem = -1;
         this.sendFire((byte)30, (byte)1);
      }
      else if(this.usingItem == 24)
      {
         this.usingItem = -1;
         this.sendFire((byte)50, (byte)1);
      }
      else if(this.usingItem == 25)
      {
         this.usingItem = -1;
         this.sendFire((byte)51, (byte)1);
      }
      else if(this.usingItem == 26)
      {
         this.usingItem = -1;
         this.sendFire((byte)52, (byte)1);
      }
      else if(this.usingItem == 27)
      {
         this.usingItem = -1;
         this.sendFire((byte)53, (byte)1);
      }
      else if(this.usingItem == 28)
      {
         this.usingItem = -1;
         this.sendFire((byte)54, (byte)1);
      }
      else if(this.usingItem == 29)
      {
         this.usingItem = -1;
         this.sendFire((byte)55, (byte)1);
      }
      else if(this.usingItem == 31)
      {
         this.usingItem = -1;
         this.sendFire((byte)57, (byte)1);
      }
      else
      {
         this.sendFire(this.weaponType, this.power);
      }

      // Copies the backup limit back over this gun type's entry, undoing any change made for the
      // shot.
      angleLimits[this.gunType] = angleLimitsBackup[this.gunType];
   }

   /**
    * Applies a shot or scene description: it places the unit, sets facing toward the first anchor,
    * except for type 36, and copies the arrays and counters into the shared BossLogic scene before
    * entering state 4.
    */
   public final void init(byte sceneVariant, byte stage, short x, short y, byte bulletType, short[][] anchors, short[][] classIndexes, byte nShoot, byte kind, short variant, short[][] crateIndexes, short[][] mapIndexes, int levelWidth, int levelHeight)
   {
      this.shotFired = true;
      fireRequested = true;
      this.arrived = false;
      // On the local turn, the local team's unit gives up control while the scene plays.
      if(PlayerState.isLocalTurn() && this.teamId == GameScreen2.playerIndex)
      {
         this.controlled = false;
      }

      this.startX = x;
      this.targetX = x;
      this.posX = x;
      this.targetY = y;
      this.posY = y;
      mapWidth = levelWidth;
      mapHeight = levelHeight;
      this.setLastPos(this.posX, this.posY);
      if(bulletType != 36)
      {
         if(anchors[0][0] > x)
         {
            this.facing = 2;
         }
         else
         {
            this.facing = 0;
         }
      }

      this.weaponType = bulletType;
      this.aimAngle = variant;
      this.updatePose();
      BossLogic scene = GameScreen2.monsterList;
      scene.patternId = bulletType;
      scene.anchors = anchors;
      scene.offsets = classIndexes;
      scene.extraA = crateIndexes;
      scene.extraB = mapIndexes;
      scene.variant = sceneVariant;
      scene.power = this.bulletId;
      // The static reset point takes whatever aim position the scene holds before this call.
      BossLogic.resetX = scene.aimX;
      BossLogic.resetY = scene.aimY;
      scene.stage = stage;
      BossLogic.kind = kind;
      BossLogic.firing = true;
      scene.shotsRemaining = nShoot;
      scene.shotIndex = 1;
      scene.spawnIndex = 0;
      BossLogic.finished = false;
      scene.frozen = false;
      BossLogic.followsTarget = false;
      if(bulletType == 43)
      {
         BossLogic.followsTarget = true;
      }

      this.state = 4;
      if(bulletType == 35)
      {
         this.isFalling = true;
      }

      if(bulletType == 43)
      {
         // Kept so that a later type 47 call can read its reference point; the other unit starts a
         // move from 100 pixels past the right edge of the screen.
         this.currentMapA = anchors;
         this.currentMapB = classIndexes;
         PlayerState.startMove(stage, (short)(Clock.width + 100), classIndexes[0][0]);
      }

      if(bulletType == 44)
      {
         StageActor.playerX = anchors[0][anchors[0].length - 1];
      }

      if(bulletType == 47)
      {
         // If no type 43 call has stored the maps, or they are too small, the lookup throws and
         // the catch leaves shotState unchanged.
         try
         {
            short pointX = this.currentMapA[2][3];
            short pointY = this.currentMapB[2][3];
            // Result mapping: 0 gives shotState 0, 1 gives 1, 2 gives 2, 3 gives 3, and any other
            // value leaves it unchanged.
            switch(Effect2.checkSide(this.posX, this.posY, pointX, pointY))
            {
            case 0:
               this.shotState = 0;
               return;
            case 1:
               this.shotState = 1;
               return;
            case 2:
               break;
            case 3:
               this.shotState = 3;
               return;
            default:
               return;
            }

            this.shotState = 2;
            return;
         }
         catch(Exception ex)
         {
            return;
         }
      }

   }

   /**
    * Throws four particles from 12 pixels above the feet, two drifting right and two left, each
    * with an upward speed between -8 and -4 or -5, then resets the busy counter and sets busyWait.
    */
   public final void playSpawnEffect()
   {
      GameScreen2.particleSystem.spawnTyped(this.posX, this.posY - 12, GameUtils.randomInt(4), GameUtils.randomRange(-8, -5), (byte)20);
      GameScreen2.particleSystem.spawnTyped(this.posX, this.posY - 12, GameUtils.randomInt(3), GameUtils.randomRange(-8, -4), (byte)20);
      GameScreen2.particleSystem.spawnTyped(this.posX, this.posY - 12, -GameUtils.randomInt(4), GameUtils.randomRange(-8, -5), (byte)20);
      GameScreen2.particleSystem.spawnTyped(this.posX, this.posY - 12, -GameUtils.randomInt(3), GameUtils.randomRange(-8, -4), (byte)20);
      GameCanvas.busyCounter = 0;
      GameCanvas.busyWait = true;
   }

   /**
    * Sends the shot as packet 84 in a minigame, otherwise packet 22. The payload is the bullet
    * type byte, x, y and angle as shorts, and the charge byte, then a second charge byte only for
    * homing types, then the shot count: 9 bytes, or 10 for homing types.
    */
   private void sendFire(byte bulletType, byte shotCount)
   {
      if(GameScreen2.inMinigame)
      {
         MessageSender sender = MessageSender.getInstance();
         short x = (short)this.posX;
         short y = (short)this.posY;
         short angle = (short)this.aimAngle;
         byte force = this.chargeTicks;
         byte force2 = this.holdTicks;
         Packet packet = new Packet((byte)84);

         try
         {
            packet.output.writeByte(bulletType);
            packet.output.writeShort(x);
            packet.output.writeShort(y);
            packet.output.writeShort(angle);
            packet.output.writeByte(force);
            if(Bullet.isHomingType(bulletType))
            {
               packet.output.writeByte(force2);
            }

            packet.output.writeByte(shotCount);
         }
         catch(Exception ex)
         {
         }

         sender.link.enqueue(packet);
         packet.close();
      }
      else
      {
         MessageSender sender = MessageSender.getInstance();
         short x = (short)this.posX;
         short y = (short)this.posY;
         short angle = (short)this.aimAngle;
         byte force = this.chargeTicks;
         byte force2 = this.holdTicks;
         Packet packet = new Packet((byte)22);

         try
         {
            packet.output.writeByte(bulletType);
            packet.output.writeShort(x);
            packet.output.writeShort(y);
            packet.output.writeShort(angle);
            packet.output.writeByte(force);
            if(Bullet.isHomingType(bulletType))
            {
               packet.output.writeByte(force2);
            }

            packet.output.writeByte(shotCount);
         }
         catch(Exception ex)
         {
         }

         sender.link.enqueue(packet);
         packet.close();
      }

      // Remembers the charge counts that went out with this shot.
      this.lastShootX = this.chargeTicks;
      this.lastShootY = this.holdTicks;
   }

   /**
    * Works in two phases. Without confirmation it sends a use request once, guarded by itemUsed,
    * and spends the slot except in game mode 7. With confirmation it plays the item's effect, sets
    * recoilFlag, which shoot reads to decide on a second charge stage, and makes the item current
    * for the next shot.
    */
   public final void useItem(int itemId, boolean confirmed, int slot)
   {
      if(!confirmed)
      {
         if(!this.itemUsed)
         {
            MessageSender.getInstance().sendUseItem((byte)itemId);
            if(Config.gameMode != 7)
            {
               this.itemCounts[slot] = -1;
            }

            this.itemUsed = true;
         }
      }
      else
      {
         switch(itemId)
         {
         case 0:
         case 2:
         case 32:
         case 33:
            this.recoilFlag = true;
            new Effect(this.posX, this.posY - 12, (byte)5, this.teamId, (byte)itemId);
            break;
         case 1:
         case 6:
         case 7:
         case 8:
         case 9:
         case 11:
         case 16:
         case 17:
         case 18:
         case 19:
         case 21:
         case 24:
         case 25:
         case 26:
         case 27:
         case 28:
         case 29:
         case 30:
            this.recoilFlag = false;
            new Effect(this.posX, this.posY - 12, (byte)5, this.teamId, (byte)itemId);
            break;
         case 3:
            this.recoilFlag = true;
            this.shieldActive = true;
            new Effect(this.posX, this.posY - 12, (byte)5, this.teamId, (byte)itemId);
            if(!this.shieldUp)
            {
               new Effect(this.posX, this.posY, (byte)4, this.teamId, (byte)itemId);
            }
            break;
         case 4:
         case 34:
            this.recoilFlag = true;
            this.shieldUp = true;
            new Effect(this.posX, this.posY - 12, (byte)5, this.teamId, (byte)itemId);
            new Effect(this.posX, this.posY, (byte)4, this.teamId, (byte)itemId);
            break;
         case 5:
            this.recoilFlag = true;
            new Effect(this.posX, this.posY - 12, (byte)5, this.teamId, (byte)itemId);
            break;
         case 10:
            this.recoilFlag = true;
            new Effect(this.posX, this.posY - 12, (byte)5, this.teamId, (byte)itemId);
            break;
         case 20:
            // Item 20 starts level on the unit's side, at 0 or 180; clampAngleItem then lets it
            // tilt up to 45 degrees downward.
            if(this.facing == 2)
            {
               this.aimAngle = 0;
            }

            if(this.facing == 0)
            {
               this.aimAngle = 180;
            }

            this.recoilFlag = false;
            new Effect(this.posX, this.posY - 12, (byte)5, this.teamId, (byte)itemId);
            break;
         case 22:
            this.aimAngle = 89;
            this.recoilFlag = false;
            new Effect(this.posX, this.posY - 12, (byte)5, this.teamId, (byte)itemId);
            break;
         case 23:
            this.aimAngle = -89;
            this.recoilFlag = false;
            new Effect(this.posX, this.posY - 12, (byte)5, this.teamId, (byte)itemId);
            break;
         case 35:
            this.recoilFlag = true;
            new Effect(this.posX, this.posY - 12, (byte)5, this.teamId, (byte)itemId);
            new Effect(this.posX, this.posY, (byte)4, this.teamId, (byte)itemId);
            break;
         case 100:
            new Effect(this.posX, this.posY - 12, (byte)5, this.teamId, (byte)38);
            break;
         default:
            break;
         }

         // Any confirmed item resets the charge and returns the unit to idle.
         this.usingItem = itemId;
         this.state = 0;
         if(!this.shieldUp)
         {
            new Effect(this.posX, this.posY - 12, (byte)3, this.teamId, (byte)itemId);
         }

         // Only the local team's items are taken from the shop count; id 100 is never counted.
         if(this.teamId == GameScreen2.playerIndex && itemId != 100)
         {
            ShopScreen.itemAt(itemId).owned--;
         }

         SoundPlayer.setPendingSound(2);
         this.chargeTicks = 0;
         this.holdTicks = 0;
         if(this.usingItem != 100 && this.charging)
         {
            this.charging = false;
         }
      }

   }

   /**
    * Draws the unit, its bars, name, icon, floating texts and crosshair, then the trajectory
    * preview on the local player's turn. In game mode 7 dead or zero-hp units are skipped.
    */
   public void paint(Graphics g)
   {
      if(this.visible && (Config.gameMode != 7 || Config.gameMode == 7 && this.state != 5 && this.hp != 0))
      {
         // A shielded unit of the other side is hidden from the local player while no status text
         // is shown; own-team units and units on the same side always show.
         if(!GameScreen2.statusText.equals("") || !this.shieldUp || this.teamId == GameScreen2.playerIndex || this.facingRight == ((Unit)PlayerState.players[GameScreen2.playerIndex]).facingRight)
         {
            // Boss units get an overlay from animImage: four 41 by 47 frames stacked vertically,
            // advanced every second paint.
            if(this.state != 5 && this.gunType < 11 && this.isBoss)
            {
               ++this.animCounter;
               if(this.animCounter == 2)
               {
                  this.animCounter = 0;
                  ++this.animIndex;
                  if(this.animIndex > 3)
                  {
                     this.animIndex = 0;
                  }
               }

               g.drawRegion(animImage, 0, this.animIndex * 47, 41, 47, 0, this.posX, this.posY, 33);
            }

            int drawDir = this.facing;
            if(this.state == 8)
            {
               drawDir = this.drawFacing;
            }

            // Gun types 15, 16, 17, 19 and 21 to 24 draw no body here.
            if(this.gunType != 15 && this.gunType != 16 && this.gunType != 17 && this.gunType != 19 && this.gunType != 21 && this.gunType != 22 && this.gunType != 23 && this.gunType != 24)
            {
               if(Config.gameMode != 7 || Config.gameMode == 7 && this.state != 5 && this.hp != 0)
               {
                  if(this.sprites != null)
                  {
                     this.sprites.draw(g, drawDir, this.animFrame, this.posX, this.posY);
                  }
                  else
                  {
                     this.sprite.drawFrame(this.animFrame, this.posX, this.posY, drawDir, 33, g);
                  }

                  if(this.carriedItemImage != null && GameScreen2.soundOn)
                  {
                     g.drawImage(this.carriedItemImage, this.posX, this.posY - 47, 33);
                  }
               }

               if(flashOn)
               {
                  ++flashCounter;
                  if(flashCounter == 10)
                  {
                     flashCounter = 0;
                     flashOn = false;
                  }
               }

               if(this.showName && GameCanvas.frameCounter % 5 == 0)
               {
                  new Effect(GameUtils.randomRange(this.posX - 10, this.posX + 10), GameUtils.randomRange(this.posY - 20, this.posY + 2), (byte)10);
               }

               if(GameScreen2.monsterList.variant == 0 && this.teamId == GameScreen2.playerIndex && GameCanvas.frameCounter % 2 == 0)
               {
                  ++this.blinkCounter;
                  if(this.blinkCounter == 2)
                  {
                     this.blinkCounter = 0;
                  }
               }
            }

            // The health bar sits 40 pixels above the feet, 46 for gun type 10: a 25-pixel white
            // backing, the coloured fill, then a black outline, with the HP text 23 pixels higher
            // when enabled.
            if(GameScreen2.statusText.equals("") && this.gunType != 15 && this.state != 5 && this.hp > 0)
            {
               int barOffset = this.gunType != 10 ? 40 : 46;
               g.setColor(16777215);
               g.fillRect(this.posX - 15, this.posY + 5 - barOffset, 25, 4);
               if(this.hpBarWidth > 16)
               {
                  g.setColor(65280);
               }
               else if(this.hpBarWidth > 8)
               {
                  g.setColor(16744512);
               }
               else
               {
                  g.setColor(16711680);
               }

               if(this.hpBarWidth > 25)
               {
                  this.hpBarWidth = 25;
               }

               g.fillRect(this.posX - 15, this.posY + 5 - barOffset, this.hpBarWidth, 4);
               g.setColor(0);
               g.drawRect(this.posX - 15, this.posY + 5 - barOffset, 25, 4);
               if(showHpBars)
               {
                  Fonts.hpFont.drawString(g, new StringBuffer("HP: ").append(this.hp).append("/").append(this.maxHp).toString(), this.posX, this.posY + 5 - barOffset - 23, 2);
               }
            }

            if(GameScreen2.statusText.equals("") && !(this instanceof StageActor))
            {
               // The active player's name shows only on frames where frameCounter mod 10 is 6 to
               // 9, so it blinks 4 frames in 10; other names are drawn every frame.
               if(PlayerState.currentIndex == this.teamId)
               {
                  // the active player's name blinks
                  if(GameCanvas.frameCounter % 10 > 5)
                  {
                     (this.facingRight ? Fonts.nameFontRight : Fonts.nameFontLeft).drawString(g, this.name, this.posX, this.posY - 44, 2);
                  }
               }
               else
               {
                  (this.facingRight ? Fonts.nameFontRight : Fonts.nameFontLeft).drawString(g, this.name, this.posX, this.posY - 44, 2);
               }

               int iconOffset = this.gunType != 10 ? 27 : 35;
               Config.drawIcon(this.itemIcon, this.posX, this.posY - iconOffset, 3, g);
            }
         }

         this.drawHpBar(g);
         // The experience text starts 30 pixels above the feet and rises one pixel per paint until
         // its timer passes 200.
         if(this.showExpText)
         {
            g.setColor(16711680);
            Fonts.messageFont.drawString(g, this.expText, this.posX, this.posY - this.expTextTimer, 3);
            ++this.expTextTimer;
            if(this.expTextTimer > 200)
            {
               this.showExpText = false;
               this.expText = "";
            }
         }

         if(this.showMoneyText)
         {
            // The money text is drawn with the marker image 20 pixels to its right and rises from
            // 35 until its timer passes 200.
            Fonts.messageFont.drawString(g, this.moneyText, this.posX, this.posY - this.moneyTextTimer, 3);
            g.drawImage(BaseScreen.markerImage, this.posX + 20, this.posY - this.moneyTextTimer + 10, 3);
            ++this.moneyTextTimer;
            if(this.moneyTextTimer > 200)
            {
               this.showMoneyText = this.moving;
               this.moneyText = "";
            }
         }

         // The crosshair shows only for the local team's unit on its turn, and not during a hit
         // reaction.
         if(PlayerState.isLocalTurn() && GameScreen2.playerIndex == this.teamId && this.state != 8 && !(this instanceof StageActor))
         {
            g.drawImage(aimImage, this.posX + this.moveDx, this.posY - this.moveDy - 11, 3);
         }

         g.setColor(0);
      }

      if(PlayerState.isLocalTurn() && PlayerState.currentIndex == this.teamId)
      {
         this.drawAimGuide(g);
      }

   }

   /**
    * Draws the predicted path for gun types up to 9 when the debug aim setting is on. The path
    * starts 20 pixels along the aim from a point 12 pixels above the feet and advances holdMax
    * pixels per step. An item in use chooses its own wind share, gravity and colour; otherwise the
    * gun type does.
    */
   private void drawAimGuide(Graphics g)
   {
      if(this.gunType <= 9 && showDebugAim)
      {
         int startX = this.posX + (20 * GameUtils.cos(this.aimAngle) >> 10);
         int startY = this.posY - 12 - (20 * GameUtils.sin(this.aimAngle) >> 10);
         int dx = holdMax * GameUtils.cos(this.aimAngle) >> 10;
         int dy = -(holdMax * GameUtils.sin(this.aimAngle) >> 10);
         if(this.itemUsed)
         {
            switch(this.usingItem)
            {
            case 1:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 0, 80, 65280);
               return;
            case 6:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 70, 90, 16711680);
               return;
            case 7:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 70, 80, 16711680);
               return;
            case 8:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 0, 80, 16711680);
               return;
            case 9:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 70, 70, 16776960);
               return;
            case 11:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 0, 100, 16711680);
               return;
            case 16:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 10, 50, 16711680);
               return;
            case 17:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 50, 120, 16776960);
               return;
            case 18:
               return;
            case 19:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 30, 60, 16776960);
               return;
            case 20:
               // Item 20 passes a negative gravity, so its line bends upward over the steps.
               this.drawAimDots(g, 0, startX, startY, dx, holdMax * GameUtils.sin(-this.aimAngle) >> 10, 0, -50, 16711680);
               return;
            case 21:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 20, 100, 16776960);
               return;
            case 22:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 0, 20, 16776960);
               return;
            case 23:
               return;
            case 25:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 5, 60, 16776960);
               return;
            case 26:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 10, 100, 16711680);
               return;
            case 28:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 0, 80, 16776960);
               return;
            case 29:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 6, 60, 16776960);
               return;
            case 30:
               // Item 30 and gun type 2 show three lines at 5-degree spacing around the aim; gun
               // type 3 shows four at -6, -2, +2 and +6 degrees.
               int spreadAngle = this.aimAngle - 5;

               for(int i = 0; i < 3; spreadAngle += 5)
               {
                  this.drawAimDots(g, 0, this.posX + (20 * GameUtils.cos(spreadAngle) >> 10), this.posY - 12 - (20 * GameUtils.sin(spreadAngle) >> 10), holdMax * GameUtils.cos(spreadAngle) >> 10, -(holdMax * GameUtils.sin(spreadAngle) >> 10), 70, 70, 16776960);
                  ++i;
               }

               return;
            case 31:
               this.drawAimDots(g, 0, startX, startY, dx, dy, 0, 120, 16776960);
               return;
            default:
               break;
            }
         }

         switch(this.gunType)
         {
         case 0:
            this.drawAimDots(g, 0, startX, startY, dx, dy, 80, 100, 255);
            return;
         case 1:
            this.drawAimDots(g, 1, startX, startY, dx, dy, 50, 50, 255);
            return;
         case 2:
            int spreadAngle = this.aimAngle - 5;

            for(int i = 0; i < 3; spreadAngle += 5)
            {
               this.drawAimDots(g, 2, this.posX + (20 * GameUtils.cos(spreadAngle) >> 10), this.posY - 12 - (20 * GameUtils.sin(spreadAngle) >> 10), holdMax * GameUtils.cos(spreadAngle) >> 10, -(holdMax * GameUtils.sin(spreadAngle) >> 10), 80, 60, 255);
               ++i;
            }

            return;
         case 3:
            int fanAngle = this.aimAngle - 6;

            for(int i = 0; i < 4; fanAngle += 4)
            {
               this.drawAimDots(g, 3, this.posX + (20 * GameUtils.cos(fanAngle) >> 10), this.posY - 12 - (20 * GameUtils.sin(fanAngle) >> 10), holdMax * GameUtils.cos(fanAngle) >> 10, -(holdMax * GameUtils.sin(fanAngle) >> 10), 40, 90, 255);
               ++i;
            }

            return;
         case 4:
            this.drawAimDots(g, 4, startX, startY, dx, dy, 50, 80, 255);
            return;
         case 5:
            this.drawAimDots(g, 5, startX, startY, dx, dy, 30, 90, 255);
            return;
         case 6:
            this.drawAimDots(g, 6, startX, startY, dx, dy, 20, 50, 255);
            return;
         case 7:
            this.drawAimDots(g, 7, startX, startY, dx, dy, 10, 50, 255);
            return;
         case 8:
            this.drawAimDots(g, 8, startX, startY, dx, dy, 30, 100, 255);
            return;
         case 9:
            // Outside a minigame, gun type 9 uses 5 more pixels per step than the other guns.
            if(!GameScreen2.inMinigame)
            {
               dx = (holdMax + 5) * GameUtils.cos(this.aimAngle) >> 10;
               dy = -((holdMax + 5) * GameUtils.sin(this.aimAngle) >> 10);
            }

            this.drawAimDots(g, 9, startX, startY, dx, dy, 40, 70, 255);
            break;
         default:
            break;
         }
      }

   }

   /**
    * Simulates a shot step by step and draws each segment. Wind and gravity build up in hundredths
    * of a pixel, and the walk stops when the line goes below the screen while descending or more
    * than 100 pixels past either side of the map. Type codes 6 to 9 add special behaviour; 0 to 5
    * only change the colour passed in.
    */
   private void drawAimDots(Graphics g, int type, int originX, int originY, int dx, int dy, int windPercent, int gravity, int color)
   {
      int x = originX;
      int y = originY;
      // The wind share is a percentage: windX 10 at 50 percent adds 5 hundredths per step, so dx
      // changes by 1 every 20 steps.
      int windX = GameScreen2.windX * windPercent / 100;
      int windY = GameScreen2.windY * windPercent / 100;
      g.setColor(color);
      boolean towardLeft = dx <= 0;
      byte bounce = -1;
      int accX = 0;
      int accY = 0;
      int accGravity = 0;

      // With a negative aimMaxSteps only the break conditions below end the loop.
      for(int step = 1; aimMaxSteps < 0 || step < aimMaxSteps; ++step)
      {
         int nextX = x + dx;
         int nextY = y + dy;
         g.drawLine(x, y, nextX, nextY);
         // Types 6 and 8 number steps 2 to 31 that are multiples of aimStepDraw, showing step - 1
         // below the point; the label equal to force2Max gets its own colour.
         if((type == 6 || type == 8) && step > 1 && step <= 31 && step % aimStepDraw == 0)
         {
            if(step - 1 == force2Max)
            {
               g.setColor(5592343);
            }
            else
            {
               g.setColor(16711680);
            }

            g.drawString(String.valueOf(step - 1), x, y + 5, 65);
            g.setColor(color);
         }

         // wind and gravity accumulate in hundredths of a pixel
         accX += windX;
         accY += windY;
         accGravity += gravity;
         if(Math.abs(accX) >= 100)
         {
            dx += accX / 100;
            accX %= 100;
         }

         if(Math.abs(accY) >= 100)
         {
            dy += accY / 100;
            accY %= 100;
         }

         // With gravity 80 the running total goes 80, 160, 140, 120, 100 and so on, so dy grows by
         // 1 on four steps out of every five.
         if(Math.abs(accGravity) >= 100)
         {
            dy += accGravity / 100;
            accGravity %= 100;
         }

         // The descending and below-screen test is grouped together; either side bound alone ends
         // the line.
         if(dy > 0 && nextY > Director.viewY + GameCanvas.screenHeight || nextX < -100 || nextX > Clock.width + 100)
         {
            break;
         }

         if(type == 6)
         {
            // Type 6 starts a short falling line from 8 pixels below the point reached at step
            // force2Max, with no initial speed.
            if(step == force2Max)
            {
               this.drawAimDots(g, 0, nextX, nextY + 8, 0, 0, 10, 30, 16776960);
            }

            g.setColor(color);
         }
         else if(type == 7)
         {
            // Type 7 leaves bounce at -1 until the line starts descending, then slows the
            // horizontal motion by 1 and afterwards pushes 2 per step the other way, so the line
            // turns back toward its starting side.
            if(bounce == 0)
            {
               if(towardLeft)
               {
                  ++dx;
               }
               else
               {
                  --dx;
               }

               ++bounce;
            }
            else if(bounce > 0)
            {
               if(towardLeft)
               {
                  dx += 2;
               }
               else
               {
                  dx -= 2;
               }
            }
            else if(dy > 0)
            {
               ++bounce;
            }
         }
         else if(type == 8)
         {
            if(step == force2Max)
            {
               int splitAngle = this.aimAngle + GameUtils.normalizeAngle(GameUtils.atan2(this.posX - x, this.posY - y));
               if(this.aimAngle < 90)
               {
                  splitAngle = 180 - splitAngle;
               }

               splitAngle -= 15;

               for(int i = 0; i < 3; splitAngle += 15)
               {
                  this.drawAimDots(g, 0, x + (20 * GameUtils.cos(splitAngle) >> 10), y - 12 - (20 * GameUtils.sin(splitAngle) >> 10), holdMax * GameUtils.cos(splitAngle) >> 11, -(holdMax * GameUtils.sin(splitAngle) >> 11), 30, 100, 16776960);
                  ++i;
               }

               return;
            }
         }
         else if(type == 9 && bounce < 0 && dy >= 0)
         {
            // Type 9, once descending, restarts along a heading from the origin to the next point,
            // with wind and gravity zeroed so the rest of the line runs straight in red.
            int angle = GameUtils.atan2(nextX - originX, originY - nextY);
            dx = holdMax * GameUtils.cos(angle) >> 10;
            dy = holdMax * GameUtils.sin(angle) >> 10;
            // The step vector doubles until |dx| is at least 15, so a dx of 4 becomes 8 and then
            // 16; the zero check keeps the doubling from running forever.
            if(dx != 0)
            {
               while(Math.abs(dx) < 15)
               {
                  dx += dx;
                  dy += dy;
               }
            }

            windX = 0;
            windY = 0;
            gravity = 0;
            accX = 0;
            accY = 0;
            accGravity = 0;
            g.setColor(-65536);
            bounce = 0;
         }

         x = nextX;
         y = nextY;
      }

   }

   /**
    * Despite its name it stores the value as stance; 100 marks the unit as a boss and any other
    * value clears the mark.
    */
   public final void setGunType(byte value)
   {
      this.stance = value;
      if(this.stance == 100)
      {
         this.isBoss = true;
      }

      if(this.stance != 100)
      {
         this.isBoss = false;
      }

   }

   /**
    * Sets the new hp and bar width and shows the change as floating text: damage from 80 to 55
    * reads "- 25" and centres the camera on the unit, while an equal or higher value reads "+ N".
    * The unit dies when hp reaches 0 or less, and the game is suspended only after damage.
    */
   public final void updateHp(int nexHP, byte hpBarW)
   {
      boolean healed = false;
      this.showHpText = true;
      this.hpBarWidth = hpBarW;
      if(nexHP < this.hp)
      {
         this.hpDelta = Math.abs(this.hp - nexHP);
         this.hpText = new StringBuffer("- ").append(this.hpDelta).toString();
         GameScreen2.cameraState.focusAt(this.posX, this.posY);
      }
      else
      {
         this.hpDelta = Math.abs(nexHP - this.hp);
         this.hpText = new StringBuffer("+ ").append(this.hpDelta).toString();
         healed = true;
      }

      this.hpTextTimer = 25;
      this.hp = nexHP;
      if(nexHP <= 0)
      {
         this.die();
      }

      if(!healed)
      {
         GameScreen2.suspendGame();
      }

   }

   /**
    * Shows the experience change as "exp: +N", or "exp: " followed by the negative number,
    * starting 30 pixels above the feet, then centres the camera and suspends the game.
    */
   public final void showExp(int exp)
   {
      this.showExpText = true;
      this.expTextTimer = 30;
      if(exp >= 0)
      {
         this.expText = new StringBuffer("exp: +").append(exp).toString();
      }
      else
      {
         this.expText = new StringBuffer("exp: ").append(exp).toString();
      }

      GameScreen2.cameraState.focusAt(this.posX, this.posY);
      GameScreen2.suspendGame();
   }

   /**
    * Same as showExp for money: " +N" for gains, the bare negative number for losses, with the
    * timer starting at 35.
    */
   public final void showMoney(int exp)
   {
      this.showMoneyText = true;
      this.moneyTextTimer = 35;
      if(exp >= 0)
      {
         this.moneyText = new StringBuffer(" +").append(exp).toString();
      }
      else
      {
         this.moneyText = String.valueOf(exp);
      }

      GameScreen2.cameraState.focusAt(this.posX, this.posY);
      GameScreen2.suspendGame();
   }

   /**
    * Puts the unit into the dead state with the dead pose and drops any shield. A stunned unit of
    * gun type 21 or 17 returns before the notify; any other stunned unit starts falling again, and
    * applyGravity lets dead units fall. Other paths wake one thread waiting on Network.lock.
    */
   private void die()
   {
      this.state = 5;
      this.hp = 0;
      this.animFrame = 7;
      if(this.shieldUp)
      {
         this.shieldUp = false;
      }

      if(this.shieldActive)
      {
         this.shieldActive = false;
      }

      if(this.isStunned)
      {
         if(this.gunType == 21)
         {
            return;
         }

         if(this.gunType == 17)
         {
            return;
         }

         this.moving = true;
      }

      synchronized(Network.lock)
      {
         Network.lock.notify();
      }
   }

   /**
    * Draws the damage or heal text rising from 25 to 50 pixels above the feet, one pixel per call,
    * then hides it.
    */
   final void drawHpBar(Graphics g)
   {
      if(this.showHpText)
      {
         g.setColor(16711680);
         Fonts.hitFont.drawString(g, this.hpText, this.posX, this.posY - this.hpTextTimer, 3);
         ++this.hpTextTimer;
         if(this.hpTextTimer > 50)
         {
            this.showHpText = false;
            this.hpText = "";
         }
      }

   }

   /**
    * Takes one walk step left for 0 or right for 2. It starts the walk state and turns the unit,
    * mirroring the aim as 180 minus the angle, so 30 becomes 150. The step itself runs only while
    * isAlive is false and the unit is walking.
    */
   public final void move(int lf)
   {
      if(this.state == 0 || this.state == 2 || this.state == 8)
      {
         this.state = 1;
         this.animFrame = 4;
      }

      // While charging, the unit keeps its facing and aim.
      if(this.state != 3)
      {
         if(lf == 0)
         {
            if(this.facing != 0)
            {
               this.aimAngle = 180 - this.aimAngle;
            }

            this.facing = 0;
         }
         else if(lf == 2)
         {
            if(this.facing != 2)
            {
               this.aimAngle = 180 - this.aimAngle;
            }

            this.facing = 2;
         }
      }

      if(!this.isAlive)
      {
         if(this.state == 1)
         {
            if(!this.wasFalling)
            {
               this.wasFalling = true;
            }

            if(Clock.trackingEnabled && GameScreen2.effectObjects.size() == 0)
            {
               Clock.trigger(this.posX, this.posY, (byte)0);
            }

            // Steps are 1 pixel, or 2 while shieldActive is set; non-player units stop after 60
            // steps.
            byte speed = this.moveSpeed;
            if(this.shieldActive)
            {
               speed = 2;
            }

            if(!this.isPlayer)
            {
               if(this.stepCount > 60)
               {
                  return;
               }

               ++this.stepCount;
            }

            // The walk cycle alternates frames 4 and 5, advancing every third step.
            ++this.frameTick;
            if(this.frameTick > 2)
            {
               ++this.animFrame;
               if(this.animFrame == 6)
               {
                  this.animFrame = 4;
               }

               this.frameTick = 0;
            }

            if(lf == 0)
            {
               this.posX -= speed;
            }
            else if(lf == 2)
            {
               this.posX += speed;
            }

            this.moving = true;
            // A solid pixel 5 above the feet counts as a wall: the step and its step count are
            // undone and the unit stops.
            if(GameScreen2.mapData.isSolid(this.posX, this.posY - 5))
            {
               // blocked by a wall: undo the step
               if(!this.isPlayer)
               {
                  --this.stepCount;
               }

               if(lf == 0)
               {
                  this.posX += speed;
               }
               else if(lf == 2)
               {
                  this.posX -= speed;
               }

               this.moving = false;
               if(this.isPlayer && this.posX == this.targetX && this.posY != this.targetY)
               {
                  this.posY = this.targetY;
               }

            }
            else
            {
               // climb slopes of up to 4 pixels
               for(int climb = 4; climb >= 0; --climb)
               {
                  if(GameScreen2.mapData.isSolid(this.posX, this.posY - climb))
                  {
                     this.posY -= climb;
                     this.targetY = this.posY;
                     this.moving = false;
                     if(this.isPlayer && this.posX == this.targetX && this.posY != this.targetY)
                     {
                        this.posY = this.targetY;
                     }
                     break;
                  }
               }

            }
         }
      }
   }

   /**
    * Turns the aim by aimSpeed, which then grows by 2 up to 15, then applies the item or normal
    * limits and refreshes the pose; ignored while walking. aimDown mirrors it.
    */
   private void aimUp()
   {
      if(this.state != 1)
      {
         this.aimAngle += this.aimSpeed;
         if(this.aimSpeed < 15)
         {
            this.aimSpeed += 2;
         }

         this.clampAngleItem();
         this.updatePose();
      }
   }

   private void aimDown()
   {
      if(this.state != 1)
      {
         this.aimAngle -= this.aimSpeed;
         if(this.aimSpeed < 15)
         {
            this.aimSpeed += 2;
         }

         this.clampAngleItem();
         this.updatePose();
      }
   }

   /**
    * Derives facing and pose frame from the angle. Facing right covers 255 and up and 90 and
    * below: above 65 gives frame 3, above 15 frame 2, above -15 frame 1, lower frame 0. Facing
    * left covers 91 to 254: up to 115 gives frame 3, up to 165 frame 2, up to 195 frame 1, and 196
    * to 254 frame 0.
    */
   public final void updatePose()
   {
      if(this.aimAngle >= 255 || this.aimAngle <= 90)
      {
         this.facing = 2;
         if(this.aimAngle > 65)
         {
            this.animFrame = 3;
            return;
         }

         if(this.aimAngle > 15)
         {
            this.animFrame = 2;
            return;
         }

         if(this.aimAngle > -15)
         {
            this.animFrame = 1;
            return;
         }
      }
      else
      {
         this.facing = 0;
         if(this.aimAngle <= 195)
         {
            if(this.aimAngle > 165)
            {
               this.animFrame = 1;
               return;
            }

            if(this.aimAngle > 115)
            {
               this.animFrame = 2;
               return;
            }

            this.animFrame = 3;
            return;
         }
      }

      this.animFrame = 0;
   }

   /**
    * Starts the hit reaction, drawn toward dir with frame 6, unless the unit is already reacting
    * or dead; update ends it after 26 frames.
    */
   public final void setTarget(int dir)
   {
      if(this.state != 8 && this.state != 5)
      {
         this.state = 8;
         this.frameTick = 0;
         this.animFrame = 6;
         this.drawFacing = dir;
      }

   }

   /**
    * Faces right when fx is greater than px, otherwise left, including when they are equal.
    */
   public final void setFacingFromTarget(int fx, int px)
   {
      if(fx > px)
      {
         this.facing = 2;
      }
      else
      {
         this.facing = 0;
      }

   }

   /**
    * Enters state 7, whose frames update loops between 8 and 9.
    */
   public final void setRunning()
   {
      this.animFrame = 8;
      this.state = 7;
   }

   /**
    * Draws a unit picture of the given type without needing an instance. Sheet frames are 24
    * pixels high by default: 32 for types 3 and 7, 28 for 12, 22 for 10, and 30 for 14, which is
    * forced to row 0. Types 13, 15, 16, 17, 22, 25 and 26 are assembled from part images; the rest
    * use the avatar if given, otherwise the sheet row animRow.
    */
   public static void drawItem(int itemType, int animRow, int x, int y, int facing, Avatar avatar, Graphics graphics)
   {
      int frameHeight = itemType == 3?32:24;
      if(itemType == 7)
      {
         frameHeight = 32;
      }

      if(itemType == 12)
      {
         frameHeight = 28;
      }

      if(itemType == 14)
      {
         frameHeight = 30;
         animRow = 0;
      }

      if(itemType == 10)
      {
         frameHeight = 22;
      }

      if(itemType == 13)
      {
         // gunFrame cycles 0 to 9 and the offset is 1 from frame 5 to 9, so the parts bob by one
         // pixel every five calls.
         if(++gunFrame == 10)
         {
            gunFrame = 0;
         }

         if(gunFrame == 5)
         {
            gunOffsetX = 1;
         }

         if(gunFrame == 0)
         {
            gunOffsetX = 0;
         }

         int bodyX = x + 4;
         int bodyY = y - 10 + gunOffsetX;
         int gunX = x - 15;
         int gunY = y - 15 + gunOffsetX;
         // Transform 2 mirrors the bug body and legs horizontally.
         graphics.drawRegion(bugBodyImage, 0, 0, 42, 30, 2, bodyX, bodyY, 33);
         graphics.drawRegion(bugLegImage, 0, 0, 44, 25, 2, x, y, 33);
         graphics.drawRegion(gunPartImage, 0, 15, 15, 15, 0, gunX, gunY, 33);
      }
      else if(itemType == 15)
      {
         if(++gunFrame == 10)
         {
            gunFrame = 0;
         }

         if(gunFrame == 5)
         {
            gunOffsetX = 1;
         }

         if(gunFrame == 0)
         {
            gunOffsetX = 0;
         }

         // Layering order matters: legs, then the back arm 20 pixels to the left, then the body,
         // then the front arm on top.
         graphics.drawImage(legImage, x, y, 33);
         armOffsetX = -20;
         graphics.drawRegion(armImage, 0, 0, 35, 40, 0, x + armOffsetX, y - 22 + gunOffsetX, 3);
         graphics.drawImage(bodyImage, x - 1, y - 10 + gunOffsetX, 33);
         graphics.drawRegion(armImage, 0, 0, 35, 40, 0, x, y - 20 + gunOffsetX, 3);
      }
      else if(itemType == 16)
      {
         graphics.drawRegion(ufoImage, 0, 0, 51, 46, 0, x, y, 33);
         // The flame shows its first row on one call in three and its second row otherwise.
         if(GameCanvas.frameCounter % 3 == 0)
         {
            graphics.drawRegion(ufoFireImage, 0, 0, 16, 11, 0, x, y - 5, 17);
         }
         else
         {
            graphics.drawRegion(ufoFireImage, 0, 11, 16, 11, 0, x, y - 5, 17);
         }
      }
      else if(itemType == 17)
      {
         // fanFrame cycles 0 to 19, lifting the bubble one pixel for frames 0 to 10 and lowering
         // it for 11 to 19.
         if(++fanFrame == 20)
         {
            fanFrame = 0;
         }

         if(fanFrame <= 10)
         {
            fanOffsetY = -1;
         }
         else
         {
            fanOffsetY = 0;
         }

         graphics.drawImage(Background.bubbleImage, x, y + fanOffsetY, 33);
      }
      else if(itemType == 22)
      {
         graphics.setColor(8026746);
         // The lower copy uses transform 1, a vertical flip, as a mirror image under the upright
         // copy drawn 22 pixels higher.
         graphics.drawRegion(spiderImage, 0, 0, 41, 22, 1, x + 1, y, 33);
         graphics.drawRegion(spiderImage, 0, 0, 41, 22, 0, x, y - 22, 33);
      }
      else if(itemType == 25)
      {
         drawMa(graphics, 0, x, y);
      }
      else if(itemType == 26)
      {
         drawMa(graphics, 1, x, y);
      }
      else if(avatar != null)
      {
         avatar.draw(graphics, facing, animRow, x, y);
      }
      else
      {
         // Frames are stacked vertically, so row animRow starts at animRow times frameHeight;
         // facing is used directly as the drawRegion transform.
         graphics.drawRegion(bulletImages[itemType], 0, animRow * frameHeight, bulletImages[itemType].getWidth(), frameHeight, facing, x, y, 33);
      }

   }

   /**
    * Variant 0 draws maImage and any other value ma2Image, each as a 35 by 32 region anchored at
    * bottom centre.
    */
   private static void drawMa(Graphics g, int variant, int x, int y)
   {
      Image image;
      if(variant == 0)
      {
         image = maImage;
      }
      else
      {
         image = ma2Image;
      }

      g.drawRegion(image, 0, 0, 35, 32, 0, x, y, 33);
   }

   /**
    * Records the point only for the local player's team; other units keep their old lastX and
    * lastY.
    */
   public final void setLastPos(int x, int y)
   {
      if(this.teamId == GameScreen2.playerIndex)
      {
         this.lastX = x;
         this.lastY = y;
      }

   }
}
