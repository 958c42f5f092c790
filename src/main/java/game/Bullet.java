/*
 * Moves one projectile along a precomputed list of screen points and plays out its flight and
 * impact according to a numeric type code. A constructor calls init, which picks the sprite or
 * image and a set of effect flags from the type and from GameScreen2.monsterList.variant, and may
 * adjust the current unit in PlayerState. Each call to update copies the point at pathIndex into
 * posX and posY and runs the per-type effects. It then advances the index, calls destroy at the
 * last point, or hands the bullet to monsterList.removeBullet once it leaves the widened screen
 * area. destroy applies the impact with a hit test on units, type-specific effects and tile
 * breaking, then removes the bullet.
 */
package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The static block registers the class and runs cinitclone when the class loads, so the shared
 * images exist before any constructor reads them.
 */
public final class Bullet {
static { Static.regClass(46); Bullet.cinitclone(); }

    /**
     * Current position, overwritten from pathX and pathY at the start of every update; per-type
     * code may shift it for the rest of that update only.
     */
    int posX; int posY;
    /**
     * Record the position at which the bullet left the playable area; both are passed to
     * removeBullet.
     */
    private int prevX; private int prevY;
    /**
     * Points where updateSpiral spawns its first pair of particles.
     */
    private int spreadX1, spreadX2, spreadY1, spreadY2;

    /**
     * Counts updates of an inactive type 15 bullet; counts 5 and 8 re-trigger destroy and 26
     * removes the bullet.
     */
    int bounceCount;

    /**
     * damageState is written by checkRange (0 or 2) and by type 37's vertical flight (0 or 3).
     * hitsTarget lets a type 26 bullet call BossLogic.triggerWave in destroy; homing makes a type
     * 17 bullet call monsterList.aimAt at its impact point.
     */
    int damageState = 0;    private boolean hitsTarget = false, homing = false;
    /**
     * armed starts the 20-update countdown in updateTimer. bulletFlag indexes PlayerState.players
     * for the owner in destroy and is passed to removeBullet. hitCount holds the pixel sampled by
     * sampleColor for type 49.
     */
    private boolean armed = false; private byte bulletFlag; int hitCount;
    /**
     * rotating derives frame from the direction of travel on each update; trackTarget reruns
     * checkRange on every update.
     */
    private boolean rotating = false, trackTarget = false;

    /**
     * frame selects the sprite cell; the rotation code, the type 48 point handling and
     * animateFrame all write it.
     */
    Image image = null;  Sprite sprite = null;  int frame = 0;
    /**
     * Counts calls to emitEffect so that only every fourth call spawns a particle.
     */
    private int effectCounter = 0;

    /**
     * Per-type particle flags read in update: trail and smoke go through emitEffect, glow and
     * flash spawn around the position and fill gaps after long jumps, and animated makes
     * animateFrame run forward.
     */
    private boolean hasTrail = false, hasGlow = false, hasFlash = false, hasSmoke = false, animated = false;

    /**
     * spiral selects updateSpiral for types 14 and 40; aiming makes animateFrame run backward when
     * animated is off; offscreen latches once Clock.checkEdge reports the bullet, so that test is
     * not repeated.
     */
    private boolean spiral = false, aiming = false, offscreen;
    /**
     * Type 15 starts with active false and scheduledRemove true, which makes its first update call
     * destroy.
     */
    private boolean scheduledRemove = false;      boolean active = true;
    /**
     * splits spawns a particle every tenth canvas frame; trailing spawns particle type 1 at the
     * position on every update.
     */
    private boolean splits = false, trailing = false;

    /**
     * A type 49 bullet stalls at its second-to-last point only while both gameRunning and
     * gameActive are nonzero. angle holds type 37's direction of travel.
     */
    public static int gameRunning, gameActive;  public int angle;
    public static ImageLoader imageBank;  public static Image bombImage;
    public static Image specialBulletImage, grenadeImage, webImage;
    public static Image chuoiImage, noImage;     boolean reachedGoal;
    int lastY = 0;    public static Image rocketImage;
    public static Image gaBullImage, trungVangImage, trungImage;
    public static Image chuotImage, thienThachImage;
    public static Image missileImage, khoangImage, daoDatImage;

    public static Image daoDat2Image, saoBangImage, chatLongImage;

    public static Image danImage, boomerangImage, gunIconImage;
    public static Image bigMissileImage, laserImage, axitImage, cannonImage;
    /**
     * type is the code that every per-type branch in init, update and destroy tests.
     */
    public byte type; public static byte[] rawData;
    /**
     * Flight path; init reads index 0, so both arrays must be non-empty, and update indexes both
     * with the same pathIndex.
     */
    public short pathX[]; public short pathY[];

    /**
     * pathIndex is the point used on the next update. points holds Oscillator targets for type 48
     * and is created only by the six-argument constructor, so a type 48 bullet must be built with
     * that constructor.
     */
    public int pathIndex = 0;     private Vector points;

    /**
     * bulletImage is the image drawn for rotating types; bulletId is passed to
     * GameCanvas.flipImage in init; targetX and targetY hold type 49's topmost path point and
     * later its stall point.
     */
    Image bulletImage; int bulletId; int targetX;
    /**
     * counterC counts type 49's stalled updates and sets pointsReady on every tenth one.
     */
    int targetY;   int beamWidth = 10; boolean flagC; private int counterC;

    int deltaX; int deltaY;  int travelX;
    /**
     * Origin of the hit box that destroy builds around each unit.
     */
    int travelY; private int probeX, probeY;
    /**
     * spiralDir decides whether spiralAngle grows or shrinks; spiralDelta is 4 for the first step
     * and 2 afterwards; spiralStep flips the direction every third call.
     */
    private boolean spiralDir = false; private int spiralAngle = 0, spiralStep = 0, spiralDelta = 4;
    /**
     * tickCount is shared by updateTrail, updateTimer, updateFall and the homing countdown; these
     * serve types 25, 28, 30 and 17/19, so only one of them uses it for a given bullet.
     */
    private int spreadX3, spreadY3, spreadX4, spreadY4;    private int tickCount = 0;

    /**
     * Type 48 state: pointIndex is the next Oscillator to reach, pointOffset grows by 4 for each
     * point reached, and pointTimer counts the three updates of a highlighted frame. pointsReady
     * is set by type 49 only.
     */
    private int pointIndex, pointOffset, pointTimer;
    boolean pointsReady;  private boolean pointActive = false;

    /**
     * Both are added to pointOffset to form the frame while a point is highlighted.
     */
    private int pointFrameBase;  private int pointFrameOffset;

          /**
           * nextId gives each Banner spawned by types 8 and 56 a fresh id. reflected marks a type
           * 36 bullet fired by a unit of gun type 13 or 14.
           */
          public static int nextId;        boolean reflected = false;
    
          /**
           * Raw atan2 result of the last move for rotating bullets.
           */
          int rotation;  
          
    /**
     * Sets every shared image. The ImageLoader stored in imageBank serves all of them except
     * noImage and axitImage, which are read directly from resources.
     */
    public static void cinitclone()
    {
        imageBank = null;
        bombImage = (imageBank = new ImageLoader("/item/item")).getImage("bomb.png");
        specialBulletImage = imageBank.getImage("specialbullet.png");
        grenadeImage = imageBank.getImage("grenade.png");
        webImage = imageBank.getImage("web.png");
        chuoiImage = imageBank.getImage("chuoi2.png");
        rocketImage = imageBank.getImage("rocket2.png");
        gaBullImage = imageBank.getImage("gaBull2.png");
        trungVangImage = imageBank.getImage("trungvang.png");
        trungImage = imageBank.getImage("trung2.png");
        chuotImage = imageBank.getImage("chuotBull.png");
        thienThachImage = imageBank.getImage("thienthach.png");
        missileImage = imageBank.getImage("13Missile.png");
        khoangImage = imageBank.getImage("khoang.png");
        daoDatImage = imageBank.getImage("daodat.png");
 
        daoDat2Image = imageBank.getImage("daodat2.png");
        saoBangImage = imageBank.getImage("saobang.png");
        chatLongImage = imageBank.getImage("chatlong.png");
        danImage = imageBank.getImage("dan.png");
        boomerangImage = imageBank.getImage("boomerang-big.png");
        gunIconImage = imageBank.getImage("gunIcon.png");
        bigMissileImage = imageBank.getImage("bigMissile.png");
        laserImage = imageBank.getImage("laser.png");
        cannonImage = imageBank.getImage("cannon.png");

                // A failed load prints the stack trace and leaves the image null; if noImage
                // fails, axitImage is not attempted.
                try
                        { noImage = Image.createImage("/effect/no.png"); axitImage = Image.createImage("/item/axit.png"); }
                  catch (IOException e) { e.printStackTrace();  }

        rawData = null;
        // Banners get ids from 201 upward, because destroy increments nextId before using it.
        nextId = 200;
    }

    public Bullet(byte type, short xs[], short ys[], byte flag) { init(type, xs, ys, flag); }

    /**
     * bulletId is set before init because init passes it to GameCanvas.flipImage.
     */
    public Bullet(byte type, short xs[], short ys[], byte flag, int id)
        { bulletId = id; init(type, xs, ys, flag); }

    /**
     * initPoints runs after init because it tests the type that init stores.
     */
    public Bullet(byte type, short xs[], short ys[], byte flag, short pointXs[], short pointYs[])
            { init(type, xs, ys, flag);         initPoints(pointXs, pointYs); }
    
    private void init(byte type, short xs[], short ys[], byte flag)
    {
        this.type = type; bulletFlag = flag; pathX = xs; pathY = ys;
                                                                  // The bullet sits at the first path point before its
                                                                  // first update; empty arrays throw here.
                                                                  posX = pathX[0]; posY = pathY[0];

        // variant is read once here. The branches below handle only 0 and 1, so any other value
        // leaves the defaults for those types.
        bulletImage = null;    byte variant = GameScreen2.monsterList.variant;
        switch (type) {
        // Variant 0 draws a static image with glow; variant 1 uses an animated 14-pixel cannon
        // sprite with flash particles.
        case 0: 
			if (variant == 0) {
            	image = ImageTable.images[0];
            	hasGlow = true; sprite = null; }  
			if (variant == 1) {
            	hasFlash = true; sprite = new Sprite(cannonImage, 14, 14); 
            	animated = true;   image = null;  } break;
        case 1:
            // Rotating image types get their frame from the direction of travel in update, not
            // from animateFrame.
            bulletImage = GameCanvas.flipImage(ImageTable.images[1], bulletId);  
        	rotating = true;
            hasTrail = true; break;

                case 2:
                        if (variant == 0)
                        {
                                sprite = new Sprite(ImageTable.images[2], 16, 16);
                                sprite.frameCount = 2; animated = true;
                        }
                        if (variant == 1)
                        {
                                sprite = new Sprite(ImageTable.images[2], 16, 16);
                                sprite.frameCount = 2;
                                animated = true;
                        }       break;
                case 3:
                        sprite = new Sprite(bombImage, 24, 24);
                        animated = true; hasSmoke = true; break;

        case 4:  case 16: 
            sprite = new Sprite(specialBulletImage, 32, 32);
            hasTrail = true; 
            animated = true; break;
            
        case 36: case 5:  sprite = new Sprite(specialBulletImage, 32, 32); 
        	// A scripted current unit gets no trail from this bullet.
        	if (!PlayerState.current().scripted) hasTrail = true; break;
            
        case 6: sprite = new Sprite(ImageTable.images[5], 20, 20); 
            sprite.frameCount = 4; animated = true; break;

        // Types 7/31 and 8/56 test the current unit's trailX against the start position. At or before
        // that line they set aiming, which plays the frames in reverse. Past it they animate
        // forward.
        case 31: case 7: sprite = new Sprite(grenadeImage, 8); 
            checkTrigger(); hasTrail = true; break;
            
        case 56: case 8: sprite = new Sprite(webImage,  12, 12); 
            checkTrigger(); hasTrail = true;  break;
                
            case 9:
                        if (variant == 0){
            Image image = GameCanvas.flipImage(ImageTable.images[3], bulletId);
                sprite = new Sprite(image, 4);   } 
						if (variant == 1){
                        // checkRange sets damageState by comparing the start position with the
                        // current unit's trailX.
                        sprite = new Sprite(chuoiImage, 4); } checkRange(); animated = true;  break;

                case 10:
                        if (variant == 0){
              bulletImage = GameCanvas.flipImage(ImageTable.images[4], bulletId);
                                rotating = true;
                        }
                        if (variant == 1){
                        bulletImage = GameCanvas.flipImage( ImageTable.images[4], bulletId);
                        rotating = true; hasFlash = true;
                        }  break;

        case 11:
            if (variant == 0) {
            sprite = new Sprite(ImageTable.images[5], 20, 20);
                sprite.frameCount = 4;  hasSmoke = true;
            animated = true;  }  
			
			if (variant == 1){ bulletId = 0;
            sprite = new Sprite(danImage, 18, 18);
                          hasTrail = true; animated = true; } break;
			
        case 12:    sprite = new Sprite(ImageTable.images[5], 20, 20);
            sprite.frameCount = 4;  hasSmoke = true;
            animated = true;    break;
            
            case 13:       trailing = true; break;
                case 40:
                case 14:        spiral = true;  break;
                // Trace for type 15: update raises bounceCount before each check, so destroy runs
                // on counts 1, 5 and 8, and removeBullet runs at 26. destroy never removes a type
                // 15 bullet itself.
                case 15:        scheduledRemove = true; active = false;           break;
            case 17:    case 18:
            if (variant == 0) {
            Image image = GameCanvas.flipImage(ImageTable.images[8], bulletId);
                        sprite = new Sprite(image, 8);                   } 
			if (variant == 1) {
                Image image = GameCanvas.flipImage(ImageTable.images[8], bulletId);
                        sprite = new Sprite(image, 8);  hasFlash = true;  }
              animated = true;  trackTarget = true;          break;

            case 19:
                if (variant == 0) {  bulletImage = GameCanvas.flipImage(ImageTable.images[6], bulletId); }
                if (variant == 1) { bulletImage = gaBullImage; splits = true;  hasGlow = true; }
                rotating = true;   break;

            case 20:  if (variant == 0) sprite = new Sprite(trungVangImage, 12, 11);
                                if (variant == 1) sprite = new Sprite(trungImage, 20, 20);
                                animated = true;      break;
            case 21: if (variant == 0) {
			Image image = GameCanvas.flipImage(ImageTable.images[7], bulletId);
                        sprite = new Sprite(image, 4); animated = true; } 
			if (variant == 1) {
                Image image = boomerangImage;
                        sprite = new Sprite(image, 4); animated = true; hasFlash = true; } break;

			case 22: sprite = new Sprite(chuotImage, 25, 13);
                            animated = true;  trackTarget = true;    break;
			case 23:
            sprite = new Sprite(saoBangImage, 15, 15); animated = true;  rotating = true;   break;
			case 24: 
            sprite = new Sprite(thienThachImage, 27, 28);  animated = true;   break;
        case 25: sprite = new Sprite(daoDatImage, 16, 16); animated = true;     break;
        case 26: case 27: case 33: bulletImage = rocketImage; rotating = true; hasTrail = true;   break;
            
		case 28:
                        sprite = new Sprite(missileImage, 23, 23);
                        animated = false; break;
					
                case 29:        bulletImage = rocketImage; rotating = true;   break;
			case 30:
            sprite = new Sprite(khoangImage, 32, 32);   animated = true;   break;
			case 32: case 41:
						image = null; hasTrail = true;           break;
			case 34:    trailing = true; break;
                case 37: 
							sprite = new Sprite(bigMissileImage, 18, 39);
            animated = true;     break;
			case 43: image = Unit.gunImage;              break;
			case 44:
									sprite = new Sprite(laserImage, 19, 19); rotating = true;     break;
			case 47: 		sprite = new Sprite(axitImage, 15, 15); rotating = true;    break;
				case 48: 		sprite = new Sprite(null, 14, 14);        break;
			case 49:
		
					image = ImageTable.images[9];
				if (GameScreen2.mode == 0)	hasGlow = true;
							Image reflImage = GameCanvas.flipImage(image, bulletId);
					// hitCount gets one pixel from a flipped copy of the type 49 image.
					hitCount = sampleColor(reflImage);     break;
            case 51:  case 53:  hasGlow = true; break;
            case 52: sprite = new Sprite(daoDat2Image, 24, 24);
									animated = true;   break;
            case 54: 
							sprite = new Sprite(saoBangImage, 15, 15);
            animated = true;  rotating = true;  break;
            case 55: 		sprite = new Sprite(chatLongImage, 20, 20);
            animated = true;   image = null;          break;
            case 57: 		trailing = true; break;

        }

        if (sprite == null && image != null) {
            image.getWidth();
            image.getHeight();
        }

                if (type == 49)
        {
                        // The target is the first point with the smallest y; findMinPoint runs
                        // twice and gives the same result both times.
                        targetX = findMinPoint(pathX, pathY)[0]; targetY = findMinPoint(pathX, pathY)[1];
        }

        // Camera mode is reset to 0 for each new bullet; the block below or destroy may set it to
        // 2.
        Director.mode = 0;

        // Types 31, 32 and 35 are destroyed at once when created, so their impact effects happen
        // at the launch point. The camera switches to mode 2 unless the current unit is of type 15.
        if (this.type == 31 || this.type == 32 || this.type == 35) {
            destroy();
            if (PlayerState.current().gunType != 15) Director.mode = 2;
        }  
		
		// An owner with gun type 13 gets this recoil on every shot.
		if (PlayerState.current().gunType == 13) {
		PlayerState.current().recoilX = -5;	
		PlayerState.current().recoilY = 5;
		
		// On a current unit of type 13, a type 36 bullet sets tailFrame 1 and limitX to the path's last point.
		// destroy() resets tailFrame to 0 when it places the unit.
		if (this.type == 36)
		{
			PlayerState.current().tailFrame = 1;
			PlayerState.current().limitX = pathX[pathX.length - 1];
			reflected = true;
		}
	}

       // Pairs with destroy, which clears falling and isFalling when this bullet lands.
       if (PlayerState.current().gunType == 14 && this.type == 36) {
		PlayerState.current().limitX = pathX[pathX.length - 1];
		PlayerState.current().isFalling = true;
		reflected = true;
	}
        // Launch effect at the first point: variant 1 uses an Effect except for types 11 and 18;
        // other variants spawn particle 0 except for types 42 and 47.
        if (GameScreen2.monsterList.variant == 1) {
            if (this.type != 11 && this.type != 18) {   new Effect(pathX[0], pathY[0], (byte) 0);   } } 

		else  if (this.type != 42 && this.type != 47) {  GameScreen2.particleSystem.spawn(pathX[0], pathY[0], (byte) 0);   }
        if (type == 45) {  GameCanvas.busyWait = true;   GameCanvas.busyCounter = 0;    }         
        // Sound 1 is queued on firing; destroy queues sound 0 for ordinary impacts.
        SoundPlayer.setPendingSound(1);
    }

    private void initPoints(short xs[], short ys[])
    {
        // Other types get an empty Vector, and xs and ys are not read.
        points = new Vector();
        if (type == 48)
        {
            for (int i = 0; i < xs.length; i++) points.addElement(new Oscillator(xs[i], ys[i]));
        }
    }
    
    /**
     * Example: ys {50, 20, 30, 20} gives lowest 20 and returns the point at index 1. A non-empty
     * array always yields a point; an empty one throws on ys[0].
     */
    private static int[] findMinPoint(short xs[], short ys[])
    {
        short yValues[] = ys;
        short lowest = ys[0];
        for (int i = 1; i < yValues.length; i++)   if (yValues[i] < lowest) lowest = yValues[i];
        short minY = lowest;
        for (int j = 0; j < ys.length; j++)
            if (ys[j] == minY) {  return (new int[] {   xs[j], ys[j] });   }
        return null;
    }
    
    /**
     * Reads the whole image into an int array and returns the element at index 5, which lies on
     * the first row when the width is above 5. Any exception returns the fixed fallback value.
     */
    private static int sampleColor(Image image)
    {
        try {
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = new int[width * height];
            image.getRGB(pixels, 0, width, 0, 0, width, height);
            return pixels[5];
        } catch (Exception e) {          return 16722988;         }
    }

    /* Ánh Xa Type */
    public static byte mapType(byte code)
    {
        // Codes 11 to 13 and every unlisted code map to 0, the same as code 0. For example, code 8
        // gives 17 and code 14 gives 33.
        switch(code)
        {
          case 0: return 0;
          case 1: return 1;
          case 2: return 2;
          case 3: return 9;
          case 4: return 10;
          case 5: return 11;
          case 6: return 19;
          case 7: return 21;
          case 8: return 17;
          case 9: return 49;
          case 10: return 48;
		  case 14: return 33;
		  case 15: return 37;
        }
        return 0;
    }

    /*  AutoCheck   */
    private void checkRange()
    {
        // Sets damageState from the current unit's trailX: 0 when past the line, 2 when at or before it.
        if (posX > PlayerState.current().trailX)
                        {damageState = 0; return;}
        damageState = 2;
    }

    /**
     * Exactly one of animated or aiming is set: past trailX the sprite animates forward, and
     * otherwise it plays backward.
     */
    private void checkTrigger()
    {
        if (posX > PlayerState.current().trailX){animated = true; return; }
        aiming = true;
    }

    /*  Update Hiêu Ung   */
    private void updateSpiral(int mode)
    {
        // Trace from spiralAngle 0 with spiralDir false: -4, -6, -8, then -6, -4, -2, then -4, -6,
        // -8. After the first step the radius swings between -2 and -8.
        if (spiralDir) spiralAngle += spiralDelta; else spiralAngle -= spiralDelta;
        spiralDelta = 2;
        // The first pair lies on opposite sides of the bullet along BossLogic.baseAngle. spreadY2
        // subtracts a negated offset, so point 2 mirrors point 1 through (posX, posY).
        spreadX1 = posX + ((spiralAngle * GameUtils.cos(GameUtils.normalizeAngle(BossLogic.baseAngle))) >> 10);
        spreadY1 = posY - ((spiralAngle * GameUtils.sin( GameUtils.normalizeAngle(BossLogic.baseAngle))) >> 10);
        spreadX2 = posX - ((spiralAngle * GameUtils.cos( GameUtils.normalizeAngle(BossLogic.baseAngle))) >> 10);
                                  
            int normAngle = GameUtils.normalizeAngle(BossLogic.baseAngle);
            
            spreadY2 = posY - -( (spiralAngle * GameUtils.sin(normAngle)) >> 10 );

        // Mode 0 uses particle 7 for this pair, and mode 1 uses particle 13.
        GameScreen2.particleSystem.spawn(spreadX1, spreadY1, (byte)(mode == 0 ? 7 : 13));
        GameScreen2.particleSystem.spawn(spreadX2, spreadY2, (byte)(mode == 0 ? 7 : 13));
        
        if(mode == 1) {
            
        // Mode 1 adds a second mirrored pair at twice the distance, from the shift by 9 instead of
        // 10, always with particle 7.
        spreadX3 = posX + ((spiralAngle * GameUtils.cos(GameUtils.normalizeAngle(BossLogic.baseAngle))) >> 9);
        spreadY3 = posY - ((spiralAngle * GameUtils.sin( GameUtils.normalizeAngle(BossLogic.baseAngle))) >> 9);
        spreadX4 = posX - ((spiralAngle * GameUtils.cos( GameUtils.normalizeAngle(BossLogic.baseAngle))) >> 9);
                                 
            int normAngle2 = GameUtils.normalizeAngle(BossLogic.baseAngle);
            spreadY4 = posY - -( (spiralAngle * GameUtils.sin(normAngle2)) >> 9 );
            
                GameScreen2.particleSystem.spawn(spreadX3, spreadY3, (byte)7 );
                   GameScreen2.particleSystem.spawn(spreadX4, spreadY4, (byte)7 );
      }
        
        
                 spiralStep++;   
                 if (spiralStep ==  3 ) {    spiralStep = 0;   spiralDir = !spiralDir;  }
    }

    /**
     * Type 25 digs. While it is on a solid tile it throws debris and breaks the tile, and it is
     * destroyed once it is outside the screen width, below the screen or above y 100.
     */
    private void updateTrail()
    {
        tickCount++;
        if (GameScreen2.mapData.isSolid(posX, posY))
        {
            GameScreen2.particleSystem.spawnTyped(posX, posY,  GameUtils.randomInt(4),  GameUtils.randomRange(-8, -5), (byte)2);
            GameScreen2.mapData.breakTile(posX, posY, type);
        }
        if (posX < 0 || posX > Clock.width || posY > Clock.height || posY < 100) destroy();
    }

    /**
     * Used by type 28 only: once armed, the bullet is destroyed on the twentieth counted update.
     */
    private void updateTimer()
    {
        if (armed)
        {
            tickCount++;
            if (tickCount == 20) {  tickCount = 0;   destroy();    }
        }
    }

    private void updateFall()
    {
        // update reloads posY from the path first, so this offset is 2 pixels on each update and
        // does not accumulate.
        posY += 2;
        if (GameScreen2.mapData.isSolid(posX, posY)) {
            GameScreen2.mapData.breakTile(posX, posY - 5, type);
            GameScreen2.particleSystem.spawnTyped(posX, posY, GameUtils.randomInt(5),  GameUtils.randomInt(5), (byte)2);
            GameScreen2.particleSystem.spawnTyped(posX, posY, -GameUtils.randomInt(5),  GameUtils.randomInt(5), (byte)2);
        }
        tickCount++;
        if (tickCount == 0)
                        destroy();
    }

    /**
     * Called before removal or destroy at a path end. For type 26 it clears hitsTarget, so destroy
     * then skips the wave; both types set monsterList.damageState to 1.
     */
    private void resetFlags()
    {
        if (type == 26) {    hitsTarget = false; GameScreen2.monsterList.damageState = 1;}
        if (type == 17) { homing = false;  GameScreen2.monsterList.damageState = 1; }
    }

    /*   UPDATE CHÍNH      */
    public final void update()
    {
        // The previous update's position, used for the travel direction, the midpoint particles
        // and type 48's side test.
        int oldX = posX; int oldY = posY;
        posX = pathX[pathIndex]; posY = pathY[pathIndex];

        // Type 49 holds at its second-to-last point while both game flags are set. pathIndex is
        // not advanced, every tenth held update sets pointsReady, and the bullet is destroyed if
        // the point lies outside the screen width. Without the flags it is destroyed on reaching
        // its last point.
        if(type == 49)
        {
                if (gameRunning != 0 && gameActive != 0)
                {
                if (pathIndex == pathX.length - 2)
                {
                        targetX = pathX[pathIndex]; targetY = pathY[pathIndex];
                        if (targetX < 0 || targetX > Clock.width)
                         destroy();
                        counterC++;
                        if (counterC == 10) {     counterC = 0;   pointsReady = true;    }
                        return;
                }
                }
                else if (pathIndex == pathX.length - 1)
                    { destroy(); return; }
        }

        // Glow particles jitter by up to 3 pixels and are not spawned in mode 2.
        if (GameScreen2.mode != 2 && hasGlow)
            GameScreen2.particleSystem.spawn( posX +  GameUtils.randomRange(-3, 3),  posY +  GameUtils.randomRange(-3, 3), (byte)19);

            if (type == 36) {
            // pathIndex is kept at least 1 so that pathIndex - 1 is valid; a scripted current unit
            // then trails one point behind the bullet.
            if (pathIndex <= 0)   pathIndex = 1;
            if (PlayerState.current().scripted)
            {
                PlayerState.current().trailX = pathX[pathIndex - 1];  PlayerState.current().trailY = pathY[pathIndex - 1];
            }
        }

        // An index past the end is clamped to the last point; only type 28 survives this branch,
        // and it becomes armed and animated.
        if (pathIndex > pathX.length - 1)
        {
                pathIndex = pathX.length - 1;        if (type == 27)  new Effect(posX, posY, (byte)0);

            resetFlags(); posX = pathX[pathIndex]; posY = pathY[pathIndex];
            if (type != 28)   destroy();
            if (type == 28){ armed = true; animated = true; }
        }

        if (hasTrail)  emitEffect((byte)0);
        if (hasSmoke)  emitEffect((byte)1);
        if (hasFlash) {
                int offsetX =  GameUtils.randomRange(-7, 7);
            int offsetY =  GameUtils.randomRange(-7, 7); 
			
            GameScreen2.particleSystem.spawn(posX + offsetX, posY + offsetY, (byte)21);
                }

        // Landing exactly on BossLogic's reset point spawns an effect and sets reachedGoal.
        if (posX == BossLogic.resetX && posY == BossLogic.resetY)
        {
            new Effect(posX, posY, (byte)0);
            reachedGoal = true;
        }

        
        // Type 48 highlights each Oscillator point it lands on exactly, using position and step as
        // coordinates. Example: when the first point is reached with side 0, pointOffset becomes 4
        // and frame is 0 + 3 + 4 = 7 for that update and the next. On the third update pointTimer
        // reaches 3 and frame settles at 4.
        if (type == 48 && pointIndex < points.size()) {
            Oscillator point = (Oscillator)points.elementAt(pointIndex);
            int pointX = point.position; int pointY = point.step;    int side; int frameOffset;
            side = Effect2.checkSide(oldX, oldY, posX, posY);
            if (side == 0 || side == 1) frameOffset = 3; else frameOffset = 1;
            if (posX == pointX && posY == pointY) {
                pointFrameBase = 0; pointFrameOffset = frameOffset;
                pointActive = true;   pointIndex++;  pointOffset += 4;
            }
        }

        if (pointActive)
        {
            frame = pointFrameBase + pointFrameOffset + pointOffset;
            pointTimer++;    if (pointTimer == 3) {  pointTimer = 0;  pointActive = false; frame = pointOffset;  }
        }

        // A jump of 10 pixels or more on either axis gets an extra glow particle at the midpoint,
        // so the glow trail has no gaps.
        if (hasGlow && (Math.abs(posX - oldX) >= 10 || Math.abs(posY - oldY) >= 10))
        {
            GameScreen2.particleSystem.spawn((posX + oldX) / 2 +  GameUtils.randomRange(-3, 3), (posY + oldY) / 2 +  GameUtils.randomRange(-3, 3), (byte)19);
        }

        // Uses the canvas frameCounter, so the rate is tied to frames rather than to path points.
        if (splits && GameCanvas.frameCounter % 10 == 0) {
			GameScreen2.particleSystem.spawnTyped(posX,  posY,  GameUtils.randomInt(4), GameUtils.randomRange(-8, -5), (byte) 8);
    }
        if (hasFlash) {
            int jitterX =  GameUtils.randomRange(-7, 7);
            int jitterY =  GameUtils.randomRange(-7, 7);
            if (Math.abs(posX - oldX) >= 10 || Math.abs(posY - oldY) >= 10)
                GameScreen2.particleSystem.spawn((posX + oldX) / 2 + jitterX, (posY + oldY) / 2 + jitterY, (byte)21);
        }
 
     // Types 17 and 19 count their updates. Once monsterList.stage is above 1 and the count
     // reaches BossLogic.forceTime, type 17 sets homing, adds 3 to monsterList.damageState and
     // explodes at once, while type 19 passes its position to BossLogic.setTarget.
     if (isHomingType(type)) {
            tickCount++;    
            if (GameScreen2.monsterList.stage > 1) {
                if (tickCount == BossLogic.forceTime && type == 17) {
                                homing = true;
                                GameScreen2.monsterList.damageState += 3;
                                destroy();
                }
                if (tickCount == BossLogic.forceTime && type == 19) BossLogic.setTarget(posX, posY);
            }
        }

        if (spiral)
        {
            if (type == 14)  updateSpiral(0);
            if (type == 40)  updateSpiral(1);
        }

        if (type == 25) updateTrail();
        if (type == 52 && GameScreen2.mapData.isSolid(posX, posY)) {
            GameScreen2.particleSystem.spawnTyped(posX,  posY, GameUtils.randomInt(4), GameUtils.randomRange(-8, -5), (byte)2);
            new Effect(posX, posY, (byte)0); GameScreen2.mapData.breakTile(posX, posY, type);
        }
        if (type == 28)  updateTimer();
        if (type == 30)  updateFall();
        if (trailing)
            GameScreen2.particleSystem.spawn(posX, posY, (byte)1);

        // The atan2 result of the last move becomes one of 16 frames, each 22.5 angle units wide:
        // 90 gives frame 4 and 180 gives frame 8. Type 44 folds frames above 7 back, so 9 becomes
        // 6 and 15 becomes 0.
        if (rotating)
        { 
            int rot = GameUtils.atan2(posX - oldX, posY - oldY);
            frame = (rot << 1) / 45; rotation = rot;
            if (type == 44 && frame > 7) frame = 15 - frame;
        }

        if (trackTarget) checkRange();
        // animateFrame needs a non-null sprite because forward playback wraps at
        // sprite.frameCount.
        if (animated)
        {
            // Type 37 reacts only to straight vertical travel. An angle of -90 or 270 sets
            // damageState 0 with exhaust 15 pixels below, and 90 sets 3 with exhaust 15 pixels
            // above; exhaust spawns on even canvas frames only.
            if (type == 37)
            {
                angle = GameUtils.atan2( posX - oldX, posY - oldY);
                if (angle == -90 || angle == 270) {
                    damageState = 0;
                    if (GameCanvas.frameCounter % 2 == 0) GameScreen2.particleSystem.spawn(posX, posY + 15, (byte)15);
                }
                if (angle == 90) {
                    damageState = 3;
                    if (GameCanvas.frameCounter % 2 == 0) GameScreen2.particleSystem.spawn(posX, posY - 15, (byte)15);
                }
            }
            animateFrame(false);
        }
        else
        if (aiming) animateFrame(true);

        // dimScreen stays on until a bullet leaves the area, where it is cleared.
        if (type == 4 && GameScreen2.mode == 0)   GameScreen2.dimScreen = true;
		if (type == 23 || type == 54) {
			GameScreen2.particleSystem.spawn(posX - GameUtils.randomInt(5),  posY - GameUtils.randomInt(5), (byte) 11);
            GameScreen2.particleSystem.spawn(posX + GameUtils.randomInt(5),  posY + GameUtils.randomInt(5), (byte) 11);
            GameScreen2.particleSystem.spawn(posX + GameUtils.randomInt(5),  posY - GameUtils.randomInt(5), (byte) 11);
        }

        if (type == 15) {
            if (!active) {  bounceCount++;
                // This removeBullet call is the only removal for type 15, since destroy skips
                // removal for this type; the return stops all further work on that update.
                if (bounceCount == 26) { GameScreen2.monsterList.removeBullet(this, true, posX, posY, prevX, prevY, bulletFlag);   return;  }
                if (bounceCount == 5 || bounceCount == 8)  scheduledRemove = true;
            }
            if (scheduledRemove) { scheduledRemove = false;  destroy();  }
        }

        if (Clock.edgeCheck && !offscreen) {
                        byte flag = 0;
                        // Type 0 passes flag 1 to the edge test, and every other type passes 0.
                        if (type == 0) flag = 1;
                        if (Clock.checkEdge(posX, posY, flag)) offscreen = true;
        }
 
		// The bullet stays live while x is within bound of the screen width (100 pixels, or 500
		// for type 19) and y is at most 100 below the screen; there is no limit above. Example
		// with width 240: x may range from -100 to 340.
		int bound = type != 19 ? 100 : 500;
        if (posX >= -bound && posX <= Clock.width + bound && posY <= Clock.height + 100) {

			if (pathIndex < pathX.length - 1) pathIndex++;
            else
            {
					// At the last point type 26 decides its impact. Outside stage 1 it sets
					// hitsTarget and damageState 4, so destroy triggers the wave; in stage 1
					// damageState becomes 1.
					if (type == 26) {
					    if (GameScreen2.monsterList.stage != 1) {
							    hitsTarget = true; GameScreen2.monsterList.damageState = 4; }
                     else GameScreen2.monsterList.damageState = 1; }
                destroy();
            }
        } else
        {
            // Leaving the area removes the bullet without calling destroy, so no impact effects or
            // tile breaking happen; prevX and prevY record the exit point.
            if (GameScreen2.dimScreen)  GameScreen2.dimScreen = false; prevX = posX; prevY = posY;
            resetFlags();
            GameScreen2.monsterList.removeBullet(this, false, posX, posY, prevX, prevY, bulletFlag);
                }
        }

        /*  Breaktile & Destroys & Effect.Type. */
        void destroy()
        {
        // Types 5, 6, 22 and 30 skip the unit hit test. For other types a unit is hit if the
        // impact lies in a 34 by 34 box whose corner is 17 pixels left of and 29 pixels above the
        // unit's position. Only the first such unit gets setTarget, with 0 when its facing is 0
        // and 2 otherwise.
        int j; if (type != 6 && type != 5 && type != 22 && type != 30)

                {
                for(j = 0; j < PlayerState.players.length; j++)
                {
                        if (PlayerState.players[j] == null) continue;
                            probeX = PlayerState.players[j].posX - 12;
                            probeY = PlayerState.players[j].posY - 24;

			if (! GameUtils.pointInRect(posX, posY, probeX - 5, probeY - 5, 34, 34)) continue;
                    PlayerState.players[j].setTarget(PlayerState.players[j].facing == 0 ? 0 : 2);                       break;
                }
        }
            // Types 34, 4, 14, 13 and 23 only fire their own effect here and then go straight to
            // removal.
            if (type == 34) {   new Effect(posX, posY, (byte)1);  }
        else
            if (type == 4)  BossLogic.triggerFlash(posX, posY);
        else
            if (type == 14)  BossLogic.triggerLaser(posX, posY);
        else
            if (type == 13) BossLogic.addEffect(posX, posY);
        else
            if (type == 23) BossLogic.triggerSpin();

        else if (type == 16)
        {
            // Calls monsterList.spawnAt at the impact point after the explosion effect.
            new Effect(posX, posY, (byte)0); GameScreen2.monsterList.spawnAt(posX, posY);
        }
        else if (type == 17)
        {
            // homing is only true after the forceTime countdown in update.
            if (homing) GameScreen2.monsterList.aimAt(posX, posY);
            new Effect(posX, posY, (byte)0); GameScreen2.mapData.breakTile(posX, posY, type);
                }
            else if (type == 26) {
                                // hitsTarget is only set at the last path point outside stage 1.
                                System.out.println("VY= 0");  if (hitsTarget)  BossLogic.triggerWave();
                                new Effect(posX, posY, (byte)0);
                                GameScreen2.mapData.breakTile(posX, posY, type);
                } else if (type == 28) {            BossLogic.triggerSweep();
            new Effect(posX, posY, (byte)0);
        } else if (type == 30) {    new Effect(posX, posY, (byte)1);    }         
        else
        if (type != 5 && type != 36) {
                        // Types 8 and 56 leave a Banner 21 pixels left of and 20 pixels above the
                        // impact, with a new id taken from nextId.
                        if (type == 8 || type == 56) {
        nextId++;
        Clock.addEntity(new Banner(nextId, posX - 21, posY - 20, Banner.height, true));
        new Effect(posX, posY, (byte)1);          } 
						else if (type == 57) 
                                {                new Effect(posX, posY, (byte)1); }         
                                else if (type != 53)    {
        // Type 53 passes through this level with no effect at all. Type 47 takes the matching else
        // and gets effect 10 plus tile breaking.
        if (type != 47)
                        {
            GameScreen2.mapData.breakTile(posX, posY, type);
                // On each of the two passes, one debris particle is thrown left and one right.
                // nextInt(spread) is 0 with chance 1 in spread, so types 0, 3, 7, 31 and 32 pick
                // particle 3 half the time and other types a third of the time; type 19 always
                // uses particle 8.
                int spread = 3;
            if (type == 0 || type == 7 || type == 3 || type == 31 || type == 32)
            {
                // Types 31 and 32 turn off the current unit's shield when they land.
                if (type == 31 || type == 32) PlayerState.current().shieldOn = false;
                                spread = 2;
            }
                // Type 31 adds three explosions 30 pixels apart plus extra debris; because init
                // destroys it at once, this all happens at the launch point.
                if (type == 31){ new Effect(posX - 30, posY + 5, (byte)0);
                    new Effect(posX, posY, (byte)0);
                    new Effect(posX + 30, posY + 5, (byte)0);
                    GameScreen2.particleSystem.spawn(posX - 30, posY + 5, (byte)4);
                    GameScreen2.particleSystem.spawn(posX, posY, (byte)4);
                    GameScreen2.particleSystem.spawn(posX + 30, posY + 5, (byte)4);
                    GameScreen2.particleSystem.spawnTyped(posX, posY, GameUtils.randomInt(4), GameUtils.randomRange(-8, -5), (byte)3);
                    GameScreen2.particleSystem.spawnTyped(posX, posY, GameUtils.randomInt(3), GameUtils.randomRange(-8, -4), (byte)3);
                    GameScreen2.particleSystem.spawnTyped(posX, posY, GameUtils.randomInt(2), GameUtils.randomRange(-8, -4), (byte)3);
                }
                for (int k = 0; k < 2; k++)
                {
                        int particleType = 2;
                    int roll = GameUtils.random.nextInt(spread); if (roll <= 0) particleType = 3; else particleType = 2;
                    if (type == 19) particleType = 8;
                    GameScreen2.particleSystem.spawnTyped(posX, posY, Math.abs(GameUtils.randomInt(4)), -GameUtils.randomRange(8, 10), (byte)particleType);
                    GameScreen2.particleSystem.spawnTyped(posX, posY, -Math.abs(GameUtils.randomInt(4)), -GameUtils.randomRange(8, 10), (byte)particleType);
                }

            // Each remaining type picks one impact effect; only type 50 and the final
            // variant-based branch set camera mode 2.
            if (type == 3)
                 {                                          new Effect(posX - 30, posY + 5, (byte)0);
                    new Effect(posX, posY, (byte)0);
                    new Effect(posX + 30, posY + 5, (byte)0);
                    GameScreen2.particleSystem.spawn(posX - 30, posY + 5, (byte)4);
                    GameScreen2.particleSystem.spawn(posX, posY, (byte)4);
                    GameScreen2.particleSystem.spawn(posX + 30, posY + 5, (byte)4);
                } else
            if (type == 15)
                {   new Effect(posX, posY + 20, (byte)0); GameScreen2.particleSystem.spawn(posX, posY, (byte)4);    }
                else if (type == 13)
                        {

                } else
            if (type == 19)
                        GameScreen2.particleSystem.spawnTyped(posX, posY, GameUtils.randomInt(4), GameUtils.randomRange(-8, -5), (byte)10);
            else
            if (type == 22)
                {  new Effect(posX - 30, posY + 5, (byte)0);
                    new Effect(posX, posY, (byte)0);  new Effect(posX + 30, posY + 5, (byte)0);
                    GameScreen2.particleSystem.spawnTyped(posX, posY, GameUtils.randomInt(4), GameUtils.randomRange(-8, -5), (byte)9);
                } else
            if (type == 35){
								// Type 35 explodes as a pair 15 pixels to each side, except when
								// the owner has gun type 15.
								if (PlayerState.current().gunType != 15) 
								{  new Effect(posX - 15, posY + 15, (byte)0);  new Effect(posX + 15, posY + 15, (byte)0);     }
                } else if (type == 37) {
                        GameScreen2.circleEffect = true;   GameScreen2.circleX = posX;   GameScreen2.circleY = posY;
                } else if (type == 40)
                        {  GameScreen2.flashEffect = true; GameScreen2.flashX = posX; GameScreen2.flashY = posY;   }
                        else if (type == 54){
            GameScreen2.shakeEffect = true; GameScreen2.shakeX = posX; GameScreen2.shakeY = posY;  }
                                else if (type == 50)
                                {
                                        GameScreen2.smokeEffect = true;
                        GameScreen2.smokeX = posX; GameScreen2.smokeY = posY; Director.mode = 2;
                                } else if (type == 55)
                                        { GameScreen2.glowEffect = true;                                  GameScreen2.glowX = posX;
											GameScreen2.glowY = posY;
                                } else
                                if (type == 55)
                                        {
					new Effect(posX, posY, (byte)15);
                                }
                                else if (type == 54)
                                        {
					new Effect(posX, posY, (byte)14);
                } else
                        if (type == 42)
                                {
                                                int idx;
                                                Unit enemy;
					// Type 42 queues a ripple toward the impact from every present unit that has
					// gun type 16 and a state other than 5, then flags BossLogic to process the
					// queue.
					for (idx = 0; idx < PlayerState.players.length; idx++)
                                        {
                            if ((enemy = PlayerState.players[idx]) != null && enemy.gunType == 16 && enemy.state != 5)
                                            BossLogic.ripples.addElement(new Oscillator(enemy.posX, enemy.posY, posX, posY));
                }

            				BossLogic.ripplePending = true;
                } else if (type == 45)
                        {
                // Type 45 passes both its owner's position and the impact point to
                // particleSystem.spawnAt.
                GameScreen2.particleSystem.spawnAt(PlayerState.players[bulletFlag].posX, PlayerState.players[bulletFlag].posY, posX, posY, 0);
				GameScreen2.flashEffect = true;
							GameScreen2.flashX = posX; GameScreen2.flashY = posY;
                } else if (type == 43)
                {
            new Effect(posX, posY, (byte)7);
                } else
            if (type == 44)
                {
					new Effect(posX, posY, (byte)9);
                }
                else if (type == 48)
                        {                    new Effect(posX, posY, (byte)7);
                } else
            if (type == 51)
                {
            new Effect(posX, posY, (byte)12);
				} else if (type != 53)
                        {
                                // Variant 0 uses one effect per impact (9 for type 49). Other
                                // variants give type 0 a triple blast 35 pixels apart, types 9, 10
                                // and 20 effect 7, and type 49 three ripples that start at random
                                // x across the visible width at y 0.
                                if (GameScreen2.monsterList.variant == 0)
                                {
                                        if (type == 49) new Effect(posX, posY, (byte)9); else
                    {
                            new Effect(posX, posY, (byte)0);
                    GameScreen2.particleSystem.spawn(posX, posY, (byte)4);
                    }
                } else
            {
                    if (type == 0)
            {
                    new Effect(posX, posY, (byte)0);
                    new Effect(posX - 35, posY, (byte)0);
                    new Effect(posX + 35, posY, (byte)0);
                    } else
                if (type == 10) new Effect(posX, posY, (byte)7); else
                                        if (type == 49)
            {
                    for (int k = 0; k < 3; k++)
                    BossLogic.ripples.addElement(new Oscillator( GameUtils.randomRange(Director.viewX, GameCanvas.screenWidth + Director.viewX), 0, posX, posY));
                    BossLogic.ripplePending = true; new Effect(posX, posY, (byte)0);
                    } else if (type == 20|| type == 9) new Effect(posX, posY, (byte)7);
                else
            {
                    new Effect(posX, posY, (byte)0);
                GameScreen2.particleSystem.spawn(posX, posY, (byte)4);
                }

            Director.mode = 2;
                            } 
                }

            if (BossLogic.hasEffects)
            {
            System.out.println("voi rong ");
                Vector vector = BossLogic.effects;
                for (int k = 0; k < vector.size(); k++)
                {
                Wisp walker = (Wisp)vector.elementAt(k);
                    if (posX < walker.x + 10)
                    walker.getClass();
                }         
            }
            // Sound 0 is queued only on this ordinary impact path.
            SoundPlayer.setPendingSound(0);
          } else
        {
            new Effect(posX, posY, (byte)10);
            GameScreen2.mapData.breakTile(posX, posY, type);
        }
                                }
          } else
        {
            // Types 5 and 36 move their owner to the impact point and mark it on path and not
            // moving. A non-scripted current unit gets a landing effect; a scripted one instead
            // clears the state that init set for gun types 13 and 14.
            PlayerState.setPosition(bulletFlag,  (short)posX,  (short)posY);
                PlayerState.players[bulletFlag].onPath = true;   PlayerState.players[bulletFlag].moving = false;
            
                        if (!PlayerState.current().scripted)

                    new Effect(posX, posY, (byte)1);
            else
                    {
					if (PlayerState.current().gunType == 13)
                        {
						PlayerState.current().tailFrame = 0; PlayerState.current().recoilY = 8;
                        GameScreen2.particleSystem.spawnTyped(posX, posY,  GameUtils.randomInt(4), GameUtils.randomRange(-8, -5), (byte)3);
                            GameScreen2.particleSystem.spawnTyped(posX, posY,  GameUtils.randomInt(3), GameUtils.randomRange(-8, -4), (byte)3);
                        GameScreen2.particleSystem.spawnTyped(posX, posY,  GameUtils.randomInt(2), GameUtils.randomRange(-8, -4), (byte)3);   }
                    if (PlayerState.current().gunType == 14) {    PlayerState.current().falling = false;   PlayerState.current().isFalling = false;   }    } }
            // Type 15 is removed only by its own update after 26 counts, so destroy can run on it
            // several times.
            if (type != 15)
            GameScreen2.monsterList.removeBullet(this, true, posX, posY, prevX, prevY, bulletFlag);
        // A refresh requested by Unit.reloading during this impact is done once, and the flag is then
        // cleared.
        if (Unit.reloading)  {  PlayerState.syncPositions();   Unit.reloading = false;   }
        }

    public static boolean isSpecialType(int bulletType)
    {
                if (bulletType == 4 || bulletType == 14 || bulletType == 16 || bulletType == 23 || bulletType == 28)
            return true;
        return false;
    }

        public static boolean isHomingType(int bulletType)
        {
                // update uses this to run the forceTime countdown.
                if (bulletType == 17 || bulletType == 19)                return true;
            return false;
        }

    private void animateFrame(boolean reverse)
    {
                // Forward: types 3, 4 and 20 alternate two frames on every second game frame
                // ((frameCounter / 2) % 2 gives 0, 0, 1, 1, 0 and so on); type 55 advances on even
                // canvas frames only; other types advance on each update. Reaching frameCount
                // wraps to 0.
                if (!reverse)
            {
                    if (type == 3) frame = (GameScreen2.frameCounter / 2) % 2;
                         else if (type == 4)   frame = (GameScreen2.frameCounter / 2) % 2;
                                      else

                     if (type == 20)   frame = (GameScreen2.frameCounter / 2) % 2;

                else {
                        if (type != 55 || GameCanvas.frameCounter % 2 == 0)
                                 frame++;
                      }
                if (frame == sprite.frameCount) frame = 0;
            } else {
                // Backward: the frame drops by one per call, and a negative value is wrapped to
                // the last frame on the next call; type 4 keeps its two-frame toggle.
                if (frame < 0)
                {
                   frame = sprite.frameCount - 1;
                return;
                }
                if (type == 4) {
                         frame = (GameScreen2.frameCounter / 2) % 2; return;   }
                frame--;
            }
        }

    private void emitEffect(byte effectType)
    {
        // effectCounter runs 1, 2, 3, 4; at 4 a particle spawns and the counter resets, so one
        // particle appears per four calls. Trail and smoke share this one counter.
        effectCounter++;
        if (effectCounter > 3) {  GameScreen2.particleSystem.spawn(posX, posY, effectType);    effectCounter = 0;   }
    }

        /* Walks a line from (x, y) towards (endX, endY); returns the first blocked point or null. */
        public static int[] lineTrace(int x, int y, int endX, int endY)
        {
                // Steps along the line one cell at a time. A diagonal step moves both axes toward
                // the end, and a straight step moves only along the longer axis.
                int dx = endX - x;
                int dy = endY - y;
                int diagStepX = 0;
                int diagStepY = 0;
                int straightStepY = 0;
                int straightStepX = 0;
                if (dx < 0)
                {
                    diagStepX = -1;
                straightStepX = -1;
                } else
                if (dx > 0)
                {
                    diagStepX = 1;
                straightStepX = 1;
                }
                if (dy < 0)
                {
                    diagStepY = -1;
                } else
                if (dy > 0)
                {
                    diagStepY = 1;
                }
                int major = Math.abs(dx);
                int minor = Math.abs(dy);
                // When |dy| is at least |dx|, y becomes the longer axis and the straight step
                // moves along y only.
                if (major <= minor)
                {
                    major = Math.abs(dy);
                    minor = Math.abs(dx);
                    if (dy < 0)
                    {
                        straightStepY = -1;
                    } else
                        if (dy > 0)
                    {
                        straightStepY = 1;
                    }
                    straightStepX = 0;
                }
                // Starting the error at half the longer length spreads the diagonal steps evenly.
                // Example (0,0) to (4,2): it tests (0,0), (1,1), (2,1), (3,2) and (4,2), so both
                // ends are included and major + 1 points are checked.
                int error = major >> 1;
                for (int step = 0; step <= major; step++)
                {
                        // The solid test comes before each move, so a solid start point is
                        // returned immediately.
                        if (GameScreen2.mapData.isSolid(x, y))
                        return (new int[] {
                        x, y
                    });
                    error += minor;
                    if (error >= major)
                    {
                        error -= major;
                    x += diagStepX;
                    y += diagStepY;
                    } else
                    {
                    x += straightStepX;
                    y += straightStepY;
                    }
                }
        // null means every point up to the end was clear.
        return null;
    }
    
}
