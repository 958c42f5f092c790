/*
 * Models one projectile that walks a precomputed list of points, one point per call to update, and
 * resolves its impact in destroy. The static initializer loads the shared bullet images before any
 * instance exists. The constructor picks a sprite or image, behaviour flags and launch side
 * effects from the type and the bullet manager's weapon mode. Each update copies the current path
 * point into x and y, emits particles, runs any per-type helper and then advances pathIndex. At
 * the end of the path, or after a per-type timer, destroy runs the matching impact branch and
 * reports to bulletManager.trackBullet; leaving the level bounds reports without an impact.
 */
package app.game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * One projectile. All position, frame and timer state is per instance, while the images,
 * gameFlagX/gameFlagY and nextId are shared by every bullet.
 */
public final class Bullet {
	
	static {
		// Runs once when the class is initialised, so the shared images below are loaded before
		// any constructor reads them.
		Static.regClass(46);
		cinitclone();
	}
	
	/**
	 * Current position, overwritten from pathX/pathY at the start of each update; the type 30
	 * helper adds a small offset afterwards.
	 */
	int x;
	int y;
	
	/**
	 * Only assigned when the bullet leaves the level bounds in update, so the other trackBullet
	 * calls pass whatever these hold, which is zero unless that exit happened first.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Endpoints of the mirrored particle pair that spinRing places on either side of the bullet.
	 */
	private int ringX1;
	private int ringX2;
	private int ringY1;	
	private int ringY2;	
	/**
	 * For type 15 only, counts updates while the bullet is invisible, driving its repeated destroy
	 * calls and final hand-off.
	 */
	int bounceCount;
	
	/**
	 * Set by adjustFacingOnce (0 or 2) and by type 37 (0 or 3) from the direction of travel.
	 */
	int frame = 0;
	
	/**
	 * Type 26 flag: set at the end of the path when BossLogic.bossPhase is not 1, and read by
	 * destroy to call handleDirectHit.
	 */
	private boolean armed = false;	
	/**
	 * Type 17 flag: set when its timer matches BossLogic.triggerTime, and read by destroy to call
	 * onTrapped.
	 */
	private boolean triggered = false;
	/**
	 * Type 28 flag that starts the 20-update countdown in tickTimer.
	 */
	private boolean waitingExplode = false;
	/**
	 * Index into Level2.enemies, read by the type 5/36 and type 45 impact branches.
	 */
	private byte shooterIndex;
	/**
	 * Type 49 only, filled by sampleColor from the bullet's frame image.
	 */
	int sampledColor;
	/**
	 * When set, update derives frameIndex from the heading between the previous and current
	 * points.
	 */
	private boolean rotates = false;
	private boolean facesDirection = false;
	Image image = null;
	Sprite sprite = null;
	int frameIndex = 0;
	private int blinkCount = 0;
	/**
	 * Emits particle kind 0 through emitEffect on every fourth call.
	 */
	private boolean hasTrail = false;
	/**
	 * Scatters particle kind 19 near the bullet and, across large jumps, at the midpoint of the
	 * move.
	 */
	private boolean isTracking = false;
	/**
	 * Scatters particle kind 21 within 7 pixels of the bullet and at the midpoint of large jumps.
	 */
	private boolean isEffect = false;
	/**
	 * Emits particle kind 1 through emitEffect, sharing the same counter as hasTrail.
	 */
	private boolean emitsTrail = false;
	/**
	 * Runs animateFrame forward each update; reversed only matters while this is false.
	 */
	private boolean animated = false;
	/**
	 * Types 14 and 40 call spinRing each update with variant 0 or 1.
	 */
	private boolean spins = false;
	private boolean reversed = false;
	/**
	 * Latches after the first positive Level.hitTerrain, so the terrain test stops for the rest of
	 * the flight.
	 */
	private boolean terrainHit;
	/**
	 * Type 15 flag: when set, the next update clears it and calls destroy.
	 */
	private boolean pendingDestroy = false;
	boolean visible = true;
	private boolean emitsFlash = false;
	private boolean isHoming = false;
	/**
	 * Read by type 49: if either is zero the bullet ends at its last point, otherwise it hovers at
	 * its second-to-last point.
	 */
	public static int gameFlagX;
	public static int gameFlagY;
	/**
	 * Heading computed each update for type 37 only.
	 */
	public int angle;
	public static ImageLoader imageBank;
	public static Image bombImage;
	public static Image specialBulletImage;
	public static Image grenadeImage;
	public static Image webImage;
	public static Image chainImage;
	public static Image rocketImage;
	public static Image gaBullImage;
	public static Image trungVangImage;
	public static Image trungImage;
	
	public static Image chuotBullImage;

	public static Image thienThachImage;
	public static Image missileImage;
	public static Image khoangImage;
	public static Image daoDatImage;
	
	public static Image daoDat2Image;
	public static Image saoBangImage;
	
	public static Image chatLongImage;
	public static Image danImage;
	public static Image boomerangImage;
	public static Image gunIconImage;
	public static Image bigMissileImage;
	public static Image laserImage;
	public static Image cannonImage;
	
	public static Image noImage;
	public static Image axitImage;
	/**
	 * Set when the bullet lands exactly on Enemy.anchorX/anchorY.
	 */
	boolean reachedGoal;	
	int spareCount = 0;
	
	/**
	 * Selects visuals in configure, per-update behaviour in update and the impact branch in
	 * destroy.
	 */
	public byte type;
	public static byte[] bytesCache;
	/**
	 * Precomputed flight points; both arrays must be non-empty and the same length, because
	 * configure reads index 0 and update reads pathIndex from both.
	 */
	public short[] pathX;
	public short[] pathY;
	public int pathIndex = 0;
	/**
	 * Filled only for type 48, holding the waypoints at which its frame base advances.
	 */
	private Vector positions;
	
	Image overlayImage;
	/**
	 * Frame selector passed to GameCanvas.extractFrame; the five-argument constructor assigns it
	 * before configure so that the extraction sees it.
	 */
	int bulletId;
	/**
	 * Type 49 target: the highest point (smallest y) of the path at construction, then the hover
	 * point.
	 */
	int targetX;
	int targetY;
	int dropDelay = 10;
	boolean flagged;
	/**
	 * Counts type 49 hover updates; every 10th one sets finished and restarts the count.
	 */
	private int loopCount;
	int extraX;
	int extraY;
	int spareX;
	int spareY;
	/**
	 * Top-left corner of the enemy hit box last tested in destroy.
	 */
	private int checkX;
	private int checkY;
	/**
	 * spinRing state: the offset swings between -2 and -8, with the direction flipping every third
	 * call.
	 */
	private boolean spinDirection = false;
	private int spinAngle = 0;
	private int spinStep = 0;
	private int spinSpeed = 4;
	
	private int ringX3;
	
	private int ringY3;
	
	private int ringX4;
	
	private int ringY4;
	
	/**
	 * Update counter shared by the type 25, 28, 30, 17 and 19 logic; each type uses only its own
	 * branch.
	 */
	private int ticks = 0;
	
	/**
	 * Index of the next type 48 waypoint still to be reached.
	 */
	private int positionIndex;
	
	/**
	 * Grows by 4 at each type 48 waypoint and is the frame restored after the 3-update step frame.
	 */
	private int frameBase;
	
	private int frameTicks;
	
	boolean finished;
	
	private boolean frameActive = false;
	
	private int startFrame = 0;
	
	private int stepFrame;
	
	/**
	 * Id source for web map objects; reset to 200, so the first web created gets 201.
	 */
	public static int nextId;
	
	boolean linked = false;
	int rawAngle;
	
	public static void cinitclone() {
		imageBank = null;
		// Most images come from one shared loader rooted at /item/item; the remaining two are
		// created directly below.
		bombImage = (imageBank = new ImageLoader("/item/item")).loadImage("bomb.png");
		specialBulletImage = imageBank.loadImage("specialbullet.png");
		grenadeImage = imageBank.loadImage("grenade.png");
		webImage = imageBank.loadImage("web.png");
		chainImage = imageBank.loadImage("chuoi2.png");
		rocketImage = imageBank.loadImage("rocket2.png");
		gaBullImage = imageBank.loadImage("gaBull2.png");
		trungVangImage = imageBank.loadImage("trungvang.png");
		trungImage = imageBank.loadImage("trung2.png");
		chuotBullImage = imageBank.loadImage("chuotBull.png");
		thienThachImage = imageBank.loadImage("thienthach.png");
		missileImage = imageBank.loadImage("13Missile.png");
		khoangImage = imageBank.loadImage("khoang.png");
		daoDatImage = imageBank.loadImage("daodat.png");	
		daoDat2Image = imageBank.loadImage("daodat2.png");
		saoBangImage = imageBank.loadImage("saobang.png");
		chatLongImage = imageBank.loadImage("chatlong.png");
		danImage = imageBank.loadImage("dan.png");
		boomerangImage = imageBank.loadImage("boomerang-big.png");
		gunIconImage = imageBank.loadImage("gunIcon.png");
		bigMissileImage = imageBank.loadImage("bigMissile.png");
		laserImage = imageBank.loadImage("laser.png");
		cannonImage = imageBank.loadImage("cannon.png");
		// An IOException here is only printed, leaving the image whose load failed, and any after
		// it, at its previous value.
		try {
			noImage = Image.createImage("/effect/no.png");
			axitImage = Image.createImage("/item/axit.png");
		} catch (final IOException e) {
			e.printStackTrace();
		}
		bytesCache = null;
		nextId = 200;
	}
	
	public Bullet(final byte type, final short[] pathX, final short[] pathY, final byte shooterIndex) {
		
		// Plain construction: bulletId keeps its default of 0, so frame extraction in configure
		// uses frame 0.
		this.configure(type, pathX, pathY, shooterIndex);
	}
	
	public Bullet(final byte type, final short[] pathX, final short[] pathY, final byte shooterIndex, final int bulletId) {
		
		this.bulletId = bulletId;
		// bulletId must be assigned before configure, because several cases pass it to
		// extractFrame.
		this.configure(type, pathX, pathY, shooterIndex);
	}
	
	public Bullet(final byte type, final short[] pathX, final short[] pathY, final byte shooterIndex, final short[] positionsX, final short[] positionsY) {
		
		// setPath runs after configure because it reads the type that configure stores.
		this.configure(type, pathX, pathY, shooterIndex);
		this.setPath(positionsX, positionsY);
	}
	
	private void configure(final byte type, final short[] pathX, final short[] pathY, final byte shooterIndex) {
		
		this.type = type;
		this.shooterIndex = shooterIndex;
		this.pathX = pathX;
		this.pathY = pathY;		
		// Starts at the first path point, so the launch effects below appear where the flight
		// begins.
		this.x = this.pathX[0];
		this.y = this.pathY[0];		
		this.overlayImage = null;
		// Several cases branch on weapon mode 0 or 1; any other mode leaves those cases with no
		// sprite, image or flags.
		final byte weaponMode = GameScreen.bulletManager.weaponMode;
		switch(type) {
			case 0:
				if(weaponMode == 0) {
					this.image = WeaponImages.images[0];
					this.isTracking = true;
					this.sprite = null;
				}
				if(weaponMode == 1) {
					this.isEffect = true;
					this.sprite = new Sprite(cannonImage, 14, 14);
					this.animated = true;
					this.image = null;
				}
			break;
			case 1:
				this.overlayImage = GameCanvas.extractFrame(WeaponImages.images[1], this.bulletId);
				this.rotates = true;
				this.hasTrail = true;
			break;
			case 2:
				if(weaponMode == 0) {
					this.sprite = new Sprite(WeaponImages.images[2], 16, 16);
					this.sprite.frameCount = 2;
					this.animated = true;
				}
				if(weaponMode == 1) {
					this.sprite = new Sprite(WeaponImages.images[2], 16, 16);
					this.sprite.frameCount = 2;
					this.animated = true;
				} 
			break;
			case 3:
				this.sprite = new Sprite(bombImage, 24, 24);
				this.animated = true;
				this.emitsTrail = true;
			break;
			case 4:
			case 16:
				this.sprite = new Sprite(specialBulletImage, 32, 32);
				this.hasTrail = true;
				this.animated = true;
			break;
			case 5:
			case 36:
				this.sprite = new Sprite(specialBulletImage, 32, 32);
				if(!Level2.getInstance().spawned) {
					this.hasTrail = true;
				}
			break;
			case 6:
				this.sprite = new Sprite(WeaponImages.images[5], 20, 20);
				this.sprite.frameCount = 4;
				this.animated = true;
			break;
			case 7:
			case 31:
				this.sprite = new Sprite(grenadeImage, 8);
				// Bullets right of the Level2 instance animate forward, others (including equal x)
				// run their frames backward.
				this.flagIfNearby();
				this.hasTrail = true;
				break;
			case 8:
			case 56:
				this.sprite = new Sprite(webImage, 12, 12);
				this.flagIfNearby();
				this.hasTrail = true;
				break;			
			case 9:
				if(weaponMode == 0) {
					final Image image = GameCanvas.extractFrame(WeaponImages.images[3], this.bulletId);
					this.sprite = new Sprite(image, 4);
				}
				if(weaponMode == 1) {
					this.sprite = new Sprite(chainImage, 4);
				}
				// Picks the facing frame once from the bullet's side of the Level2 instance.
				this.adjustFacingOnce();
				this.animated = true;
				break;
			case 10:
				if(weaponMode == 0) {
					this.overlayImage = GameCanvas.extractFrame(WeaponImages.images[4], this.bulletId);
					this.rotates = true;
				}
				if(weaponMode == 1) {
					this.overlayImage = GameCanvas.extractFrame(WeaponImages.images[4], this.bulletId);
					this.rotates = true;
					this.isEffect = true;
				}
				break;
			case 11:
				if(weaponMode == 0) {
					this.sprite = new Sprite(WeaponImages.images[5], 20, 20);
					this.sprite.frameCount = 4;
					this.emitsTrail = true;
					this.animated = true;
				}
				if(weaponMode == 1) {
					// Mode 1 overrides any bulletId the constructor received.
					this.bulletId = 0;
					this.sprite = new Sprite(danImage, 18, 18);
					this.hasTrail = true;
					this.animated = true;
				}
			break;
			case 12:
				this.sprite = new Sprite(WeaponImages.images[5], 20, 20);
				this.sprite.frameCount = 4;
				this.emitsTrail = true;
				this.animated = true;
			break;
			case 13:
				this.emitsFlash = true;
			break;
			case 14:
			case 40:
				this.spins = true;
			break;
			case 15:
				// Type 15 starts hidden with a pending destroy, so its first update already
				// triggers an impact; see the bounce logic in update.
				this.pendingDestroy = true;
				this.visible = false;
			break;
			case 17:
			case 18:
				if(weaponMode == 0) {
					final Image image = GameCanvas.extractFrame(WeaponImages.images[8], this.bulletId);
					this.sprite = new Sprite(image, 8);
				}
				if(weaponMode == 1) {
					final Image image = GameCanvas.extractFrame(WeaponImages.images[8], this.bulletId);
					this.sprite = new Sprite(image, 8);
					this.isEffect = true;
				}
				this.animated = true;
				this.facesDirection = true;
			break;
			case 19:
				if(weaponMode == 0) {
					this.overlayImage = GameCanvas.extractFrame(WeaponImages.images[6], this.bulletId);
				}
				if(weaponMode == 1) {
					this.overlayImage = gaBullImage;
					this.isHoming = true;
					this.isTracking = true;
				}
				this.rotates = true;
				break;
			case 20:
				if(weaponMode == 0) {
					this.sprite = new Sprite(trungVangImage, 12, 11);
				}
				if(weaponMode == 1) {
					this.sprite = new Sprite(trungImage, 20, 20);
				}
				this.animated = true;
			break;
			case 21:
				if(weaponMode == 0) {
					final Image image = GameCanvas.extractFrame(WeaponImages.images[7], this.bulletId);
					this.sprite = new Sprite(image, 4);
					this.animated = true;
				}
				if(weaponMode == 1) {
					final Image image = boomerangImage;
					this.sprite = new Sprite(image, 4);
					this.animated = true;
					this.isEffect = true;
				}
			break;
			case 22:
				this.sprite = new Sprite(chuotBullImage, 25, 13);
				this.animated = true;
				this.facesDirection = true;
			break;
			case 23:
				this.sprite = new Sprite(saoBangImage, 15, 15);
				this.animated = true;
				this.rotates = true;
			break;
			case 24:
				this.sprite = new Sprite(thienThachImage, 27, 28);
				this.animated = true;
			break;
			case 25:
				this.sprite = new Sprite(daoDatImage, 16, 16);
				this.animated = true;
			break;
			case 26:
			case 27:
			case 33:
				this.overlayImage = rocketImage;
				this.rotates = true;
				this.hasTrail = true;
			break;
			case 28:
				this.sprite = new Sprite(missileImage, 23, 23);
				this.animated = false;
			break;
			case 29:
				this.overlayImage = rocketImage;
				this.rotates = true;
			break;
			case 30:
				this.sprite = new Sprite(khoangImage, 32, 32);
				this.animated = true;
			break;
			case 32:
			case 41:
				this.image = null;
				this.hasTrail = true;
			break;
			case 34:
				this.emitsFlash = true;
			break;
			case 37:
				this.sprite = new Sprite(bigMissileImage, 18, 39);
				this.animated = true;
			break;
			case 43:
				this.image = Enemy.bombImage;
			break;
			case 44:
				this.sprite = new Sprite(this.laserImage, 19, 19);
				this.rotates = true;
			break;
			case 47:
				this.sprite = new Sprite(axitImage, 15, 15);
				this.rotates = true;
			break;
			case 48:
				this.sprite = new Sprite(null, 14, 14);
			break;
			case 49:
				new StringBuffer("ID BULLET= ").append(this.bulletId);
				this.image = WeaponImages.images[9];
				if(GameScreen.mode == 0) {
					this.isTracking = true;
				}
				// Colour taken from one pixel of this bullet's extracted frame; sampleColor falls
				// back to a constant on any failure.
				this.sampledColor = sampleColor(GameCanvas.extractFrame(this.image, this.bulletId));
			break;
			case 51:
			case 53:
				this.isTracking = true;
			break;
			case 52:
				this.sprite = new Sprite(daoDat2Image, 24, 24);
				this.animated = true;
			break;
			case 54:
				this.sprite = new Sprite(this.saoBangImage, 15, 15);
				this.animated = true;
				this.rotates = true;
			break;
			case 55:
				this.sprite = new Sprite(this.chatLongImage, 20, 20);
				this.animated = true;
				this.image = null;
			break;
			case 57:
				this.emitsFlash = true;
			break;			
		}
		if((this.sprite == null) && (this.image != null)) {
			int i = this.image.getWidth();
			i /= 2;
			int j = this.image.getHeight();
			j /= 2;
		}
		if(type == 49) {
			// Uses the highest path point as the target; for pathY {50, 20, 30, 20} the first
			// index with 20, index 1, is chosen.
			this.targetX = findMinY(pathX, pathY)[0];
			this.targetY = findMinY(pathX, pathY)[1];
		}
		// Every new bullet resets the camera mode; types 31, 32 and 35 then explode immediately
		// and, outside level type 15, switch it to 2.
		Camera.mode = 0;
		if (type == 31 || type == 32 || type == 35) {			
			destroy();
			if(Level2.getInstance().type != 15) {
				Camera.mode = 2;
			}
		}
		
		// In level type 13 every bullet sets the shake range, and type 36 also records its final x
		// as the goal.
		if(Level2.getInstance().type == 13) {				
			Level2.getInstance().shakeMin = -5;
			Level2.getInstance().shakeMax = 5;
			if(type == 36) {
				Level2.getInstance().phase = 1;
				Level2.getInstance().goalX = this.pathX[this.pathX.length - 1];
				linked = true;
			}
		}
		
		if(Level2.getInstance().type == 14) {
			if(type == 36) {
				Level2.getInstance().goalX = this.pathX[this.pathX.length - 1];
				Level2.getInstance().goalReached = true;
				linked = true;
			}
		}
		// Launch effect at the first path point: an Effect in weapon mode 1 except for types 11
		// and 18, otherwise particle kind 0 except for types 42 and 47.
		if (GameScreen.bulletManager.weaponMode == 1) {
			if (this.type != 11 && this.type != 18) {
				new Effect(this.pathX[0], this.pathY[0], (byte)0);
			}
		}
		else if(this.type != 42 && this.type != 47) {
			GameScreen.particles.emit(this.pathX[0], this.pathY[0], (byte) 0);
		}
		if(type == 45) {
			GameCanvas.idleFlag = true;
			GameCanvas.idleCounter = 0;
		}
		// Shows HUD panel 1 during flight; the general impact branch of destroy switches to panel
		// 0.
		Hud.setPanel(1);
	}
	
	/**
	 * Builds an Oscillator per waypoint for type 48 only; every other type gets an empty vector,
	 * which keeps the type 48 check in update in range.
	 */
	private void setPath(final short[] xs, final short[] ys) {
		
		this.positions = new Vector();		
		if (this.type == 48) {
			for (int i = 0; i < xs.length; ++i) {
				this.positions.addElement(new Oscillator(xs[i], ys[i]));
			}
		}
		new StringBuffer("POSTION LENGHT= ").append(this.positions.size());
	}
	
	/**
	 * Two passes: the first finds the smallest y, and the second returns the first index holding
	 * it as {x, y}; an empty array fails at arr2[0], and a non-empty one always matches in the
	 * second pass.
	 */
	private static int[] findMinY(final short[] arr, final short[] arr2) {
		
		short val = arr2[0];
		for (int i = 1; i < arr2.length; ++i) {
			if (arr2[i] < val) {
				val = arr2[i];
			}
		}
		final short minYValue = val;
		for (int j = 0; j < arr2.length; ++j) {
			if (arr2[j] == minYValue) {
				return new int[]{arr[j], arr2[j]};
			}
		}
		return null;
	}
	
	/**
	 * Copies the whole image into an ARGB buffer in row-major order and returns element 5, the
	 * sixth pixel of the top row for images at least 6 wide.
	 */
	private static int sampleColor(final Image image) {
		
		try {
			final int imgWidth = image.getWidth();
			final int imgHeight = image.getHeight();
			final int[] rgbBuffer = new int[imgWidth * imgHeight];
			image.getRGB(rgbBuffer, 0, imgWidth, 0, 0, imgWidth, imgHeight);
			return rgbBuffer[5];
		}
		catch (final Exception ex) {
			return 16722988;
		}
	}
	
	/**
	 * Translates a compact weapon index into a bullet type, for example 9 to 49 and 14 to 33;
	 * unlisted values, including 11 to 13, map to type 0.
	 */
	public static byte mapType(final byte b) {
		
		switch(b) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 9;
			case 4:
				return 10;
			case 5:
				return 11;
			case 6:
				return 19;
			case 7:
				return 21;
			case 8:
				return 17;
			case 9:
				return 49;
			case 10:
				return 48;
			case 14:
				return 33;
			case 15:
				return 37;
			default:
				return 0;
		}
	}
	
	/**
	 * Frame 0 when the bullet is strictly right of the Level2 instance, frame 2 otherwise; types
	 * with facesDirection repeat this every update.
	 */
	private void adjustFacingOnce() {
		
		if (this.x > Level2.getInstance().x) {
			this.frame = 0;
		}
		else {
			this.frame = 2;
		}
	}
	
	/**
	 * The two outcomes are exclusive: right of the instance plays frames forward, while equal or
	 * left sets reversed for backward playback.
	 */
	private void flagIfNearby() {
		
		if (this.x > Level2.getInstance().x) {
			this.animated = true;
		}
		else {
			this.reversed = true;
		}
	}
	
	private void spinRing(final int variant) {
		
		// The first call moves 4, later calls move 2, and the direction flips every third call.
		// From 0 the offset goes -4, -6, -8, then -6, -4, -2, then -4 again, so it swings between
		// -2 and -8.
		if (this.spinDirection) {
			this.spinAngle += this.spinSpeed;
		}
        else {
			this.spinAngle -= this.spinSpeed;
		}
        final byte nextSpeed = 2;
        this.spinSpeed = nextSpeed;
		
        // Two points mirrored through (x, y) along BossLogic.shotAngle, with the product shifted
        // right by 10 bits; the y of the second point subtracts a negated term, which places it
        // opposite the first.
        this.ringX1 = this.x + (MathUtil.cos(MathUtil.normalizeAngle(BossLogic.shotAngle)) * this.spinAngle >> 10);
		this.ringY1 = this.y - (MathUtil.sin(MathUtil.normalizeAngle(BossLogic.shotAngle)) * this.spinAngle >> 10);
		
		this.ringX2 = this.x - (MathUtil.cos(MathUtil.normalizeAngle(BossLogic.shotAngle)) * this.spinAngle >> 10);
		this.ringY2 = this.y - -(MathUtil.sin(MathUtil.normalizeAngle(BossLogic.shotAngle)) * this.spinAngle >> 10);
		
		GameScreen.particles.emit(this.ringX1, this.ringY1, (byte)((variant == 0) ? 7 : 13));
		GameScreen.particles.emit(this.ringX2, this.ringY2, (byte)((variant == 0) ? 7 : 13));
		if (variant == 1) {
			// Variant 1 adds a second mirrored pair with a 9-bit shift, twice as far from the
			// bullet, drawn as kind 7.
			this.ringX3 = this.x + (MathUtil.cos(MathUtil.normalizeAngle(BossLogic.shotAngle)) * this.spinAngle >> 9);
			this.ringY3 = this.y - (MathUtil.sin(MathUtil.normalizeAngle(BossLogic.shotAngle)) * this.spinAngle >> 9);
			
			this.ringX4 = this.x - (MathUtil.cos(MathUtil.normalizeAngle(BossLogic.shotAngle)) * this.spinAngle >> 9);
			this.ringY4 = this.y - -(MathUtil.sin(MathUtil.normalizeAngle(BossLogic.shotAngle)) * this.spinAngle >> 9);
			
			GameScreen.particles.emit(this.ringX3, this.ringY3, (byte)7);
			GameScreen.particles.emit(this.ringX4, this.ringY4, (byte)7);
		}	
		++this.spinStep;
		if (this.spinStep == 3) {
			this.spinStep = 0;
			this.spinDirection = !this.spinDirection;
		}
	}
	
	/**
	 * Type 25 helper: digs terrain and throws debris while inside solid ground, and destroys the
	 * bullet outside the level width or height or above y 100.
	 */
	private void updateFlying() {
		
		++this.ticks;
		if (GameScreen.terrain.isSolid(this.x, this.y)) {
			GameScreen.particles.emitMoving(this.x, this.y, MathUtil.randomBelow(4), MathUtil.randomRange(-8, -5), (byte)2);
			GameScreen.terrain.destroyAt(this.x, this.y, this.type);
		}
		if ((this.x < 0) || (this.x > Level.levelWidth) || (this.y > Level.levelHeight) || (this.y < 100)) {
			this.destroy();
		}
	}
	
	/**
	 * Type 28 helper: once update sets waitingExplode at the path end, the bullet is destroyed on
	 * the 20th following update.
	 */
	private void tickTimer() {
		
		if (this.waitingExplode) {
			++this.ticks;
			if (this.ticks == 20) {
				this.ticks = 0;
				this.destroy();
			}
		}
	}
	
	/**
	 * Type 30 helper: tests the point 2 pixels below the path position and digs 5 pixels above the
	 * contact, with debris thrown to both sides.
	 */
	private void updateFalling() {
		
		this.y += 2;
		if (GameScreen.terrain.isSolid(this.x, this.y)) {
			GameScreen.terrain.destroyAt(this.x, this.y - 5, this.type);
			
			GameScreen.particles.emitMoving(this.x, this.y, MathUtil.randomBelow(5), MathUtil.randomBelow(5), (byte) 2);
			GameScreen.particles.emitMoving(this.x, this.y, -MathUtil.randomBelow(5), MathUtil.randomBelow(5), (byte) 2);
		}
		++this.ticks;
		if (this.ticks == 0) {
			this.destroy();
		}
	}
	
	/**
	 * Clears the type 26 or type 17 success flag and sets the manager's bonusPoints to 1.
	 */
	private void resetFlags() {
		
		if (this.type == 26) {
			this.armed = false;
            final byte points = 1;
            GameScreen.bulletManager.bonusPoints = points;
		}
		if (this.type == 17) {
			this.triggered = false;
            final byte points = 1;
            GameScreen.bulletManager.bonusPoints = points;
		}
	}
	
	public final void update() {
		
		// The previous point is kept for heading, midpoint particles and type 48 side detection.
		final int prevX = this.x;
		final int prevY = this.y;
		this.x = this.pathX[this.pathIndex];
		this.y = this.pathY[this.pathIndex];
		int bx;
		int by;
		// Type 49 either ends at the last point or, when both game flags are non-zero, parks at
		// the second-to-last point. Returning there skips the pathIndex advance, so it stays put,
		// counting toward finished every 10 updates and destroying itself if the target x is
		// outside 0 to levelWidth.
		if(this.type == 49) {
			if(gameFlagX == 0 || gameFlagY == 0) {
				if(this.pathIndex == this.pathX.length - 1) {
					this.destroy();
					return;
				}
			} else if(this.pathIndex == this.pathX.length - 2) {
				this.targetX = this.pathX[this.pathIndex];
				this.targetY = this.pathY[this.pathIndex];
				bx = this.targetX;
				by = Level.levelWidth;
				if(bx < 0 || bx > by) {
					this.destroy();
				}
				this.loopCount++;
				if(this.loopCount == 10) {
					this.loopCount = 0;
					this.finished = true;
				}
				return;
			}
		}
		if (GameScreen.mode != 2) {
			if (this.isTracking) {
				bx = this.x;
				by = this.y;
                final byte kind = 19;
				GameScreen.particles.emit(bx + MathUtil.randomRange(-3, 3), by + MathUtil.randomRange(-3, 3), kind);
			}
		}
		// Type 36 drags the spawned Level2 instance one point behind the bullet; the index is
		// raised to at least 1 so that index - 1 is valid.
		if (this.type == 36) {
			if (this.pathIndex <= 0) {
				this.pathIndex = 1;
			}
			if (Level2.getInstance().spawned) {
				Level2.getInstance().x = this.pathX[this.pathIndex - 1];
				Level2.getInstance().y = this.pathY[this.pathIndex - 1];
			}
		}
		// An index past the end is clamped to the last point. Every type except 28 is destroyed
		// there; type 28 instead arms its 20-update countdown.
		if (this.pathIndex > this.pathX.length - 1) {
			this.pathIndex = this.pathX.length - 1;
			if(this.type == 27) {
				new Effect(this.x, this.y, (byte) 0);				
			}
            this.resetFlags();
			this.x = this.pathX[this.pathIndex];
			this.y = this.pathY[this.pathIndex];
			if (this.type != 28) {
				this.destroy();
			}
			if (this.type == 28) {
				this.waitingExplode = true;
				this.animated = true;
			}
		}
		if (this.hasTrail) {
            final byte kind = 0;
			this.emitEffect(kind);
		}
		if (this.emitsTrail) {
            final byte kind = 1;
			this.emitEffect(kind);
		}
		if (this.isEffect) {
			final int ox = MathUtil.randomRange(-7, 7);
			final int oy = MathUtil.randomRange(-7, 7);
			GameScreen.particles.emit(this.x + ox, this.y + oy, (byte) 21);
		}
		// Exact hit on the enemy anchor point adds an Effect and marks the goal reached.
		if ((this.x == Enemy.anchorX) && (this.y == Enemy.anchorY)) {
			new Effect(this.x, this.y, (byte) 0);
			this.reachedGoal = true;
		}
		// Type 48 reads each Oscillator's two fields as a waypoint x and y. On reaching one, the
		// base rises by 4 and a step of 3 (side 0 or 1) or 1 is shown. At the first waypoint on
		// side 0 the frame is 0 + 3 + 4 = 7, and it returns to 4 on the third update.
		if(this.type == 48 && this.positionIndex < this.positions.size()) {
			final Oscillator osc = (Oscillator)this.positions.elementAt(this.positionIndex);			
			final int targetX = osc.position;			
			final int targetY = osc.speed;
            final int side = Collision.checkSide(prevX, prevY, this.x, this.y);           			
			int frameStep;
			if (side == 0 || side == 1) {
				frameStep = 3;
			} else {
				frameStep = 1;
			}
			if(this.x == targetX && this.y == targetY) {
				this.startFrame = 0;
				this.stepFrame = frameStep;
				this.frameActive = true;
				this.positionIndex++;
				this.frameBase = this.frameBase + 4;
			}
		}
		if(this.frameActive) {
			final int stepFrame = this.startFrame + this.stepFrame;
			final int base = this.frameBase;
			this.frameIndex = (stepFrame + base);
			this.frameTicks++;
			if(this.frameTicks == 3) {
				this.frameTicks = 0;
				this.frameActive = false;
				this.frameIndex = base;
			}
			new StringBuffer("CURR FRAME= ").append(this.frameIndex);
		}
		// Fills gaps: a move of 10 or more on either axis adds a particle at the midpoint; from
		// (0, 0) to (12, 4) that is (6, 2).
		if (this.isTracking) {
			if (Math.abs(this.x - prevX) >= 10 || Math.abs(this.y - prevY) >= 10) {
				final int cx = (this.x + prevX) / 2;
				final int cy = (this.y + prevY) / 2;
                final byte kind = 19;
				GameScreen.particles.emit(cx + MathUtil.randomRange(-3, 3), cy + MathUtil.randomRange(-3, 3), kind);
			}
		}
		// Homing bullets release a rising kind 8 particle on every tenth global frame.
		if (this.isHoming && GameCanvas.frameCounter % 10 == 0) {
			final int x = this.x;
			final int y = this.y;
            final byte kind = 8;
			GameScreen.particles.emitMoving(x, y, MathUtil.randomBelow(4), MathUtil.randomRange(-8, -5), kind);
		}
		if (this.isEffect) {
			final int ox2 = MathUtil.randomRange(-7, 7);
			final int oy2 = MathUtil.randomRange(-7, 7);
			if (Math.abs(this.x - prevX) >= 10 || Math.abs(this.y - prevY) >= 10) {
				final int midX = (this.x + prevX) / 2;
				final int midY = (this.y + prevY) / 2;
                byte kind = 21;
				GameScreen.particles.emit(midX + ox2, midY + oy2, kind);
			}
		}
		// Types 17 and 19 fire once, when their update count equals BossLogic.triggerTime, and
		// only in boss phases above 1. Type 17 gains 3 bonus points and is destroyed with
		// triggered set; type 19 asks BossLogic to spawn at its position.
		if(isTimedType(type)) {
			++this.ticks;
			new StringBuffer("TIME COUNT= ").append(this.ticks).append(" FORCE2= ").append(BossLogic.triggerTime);
			if(BossLogic.bossPhase > 1) {
				if (this.ticks == BossLogic.triggerTime) {
					if(type == 17) {
						this.triggered = true;
						GameScreen.bulletManager.bonusPoints += 3;
						this.destroy();
					}
				}
				if(this.ticks == BossLogic.triggerTime && this.type == 19) {
					BossLogic.handleSpawn(this.x, this.y);
				}
			}
		}
		if (this.spins) {
			if (this.type == 14) {
                final int variant = 0;
				this.spinRing(variant);
			}
			if (this.type == 40) {
                final int variant = 1;
				this.spinRing(variant);
			}
		}
		if (this.type == 25) {
			this.updateFlying();
		}
		if (this.type == 52) {
			if (GameScreen.terrain.isSolid(this.x, this.y)) {				
				GameScreen.particles.emitMoving(this.x, this.y, MathUtil.randomBelow(4), MathUtil.randomRange(-8, -5), (byte) 2);				
				new Effect(this.x, this.y, (byte) 0);
				GameScreen.terrain.destroyAt(this.x, this.y, this.type);
			}
		}
		if (this.type == 28) {
			this.tickTimer();
		}
		if (this.type == 30) {
			this.updateFalling();
		}
		if (this.emitsFlash) {
			final int flashX = (this.x);
            final int flashY = this.y;
            final byte kind = 1;
			GameScreen.particles.emit(flashX, flashY, kind);
		}
		int heading;
		// Frame = heading * 2 / 45, so a heading of 90 gives 4 and 135 gives 6; a 0 to 359 heading
		// covers frames 0 to 15. Type 44 folds frames above 7 back, so 10 becomes 5.
		if (this.rotates) {
			heading = (MathUtil.atan2(this.x - prevX, this.y - prevY));
			this.rawAngle = heading;
			this.frameIndex = (heading << 1) / 45;
			if (this.type == 44 && this.frameIndex > 7) {
				this.frameIndex = 15 - this.frameIndex;
			}
		}
		if (this.facesDirection) {
			this.adjustFacingOnce();
		}
		if (this.animated) {
			// Type 37 shows frame 0 when heading -90 or 270 and frame 3 when heading 90, with
			// exhaust every other frame 15 pixels away on the trailing side.
			if(type == 37) {
				this.angle = MathUtil.atan2(this.x - prevX, this.y - prevY);
				if(this.angle == -90 || this.angle == 270) {
					this.frame = 0;
					if(GameCanvas.frameCounter % 2 == 0) {
						GameScreen.particles.emit(this.x, this.y + 15, (byte) 15);
					}
				}
				if(this.angle == 90) {
					this.frame = 3;
					if(GameCanvas.frameCounter % 2 == 0) {
						GameScreen.particles.emit(this.x, this.y - 15, (byte) 15);
					}
				}
			}
			this.animateFrame(false);
		} else if (this.reversed) {
			this.animateFrame(true);
		}
		// Type 4 dims the screen in mode 0; the off-level exit below clears the dim.
		if (this.type == 4) {
			if (GameScreen.mode == 0) {
				GameScreen.dimmed = true;
			}
		}
		if (this.type == 23 || this.type == 54) {
			GameScreen.particles.emit(this.x - MathUtil.randomBelow(5), this.y - MathUtil.randomBelow(5), (byte) 11);
			GameScreen.particles.emit(this.x + MathUtil.randomBelow(5), this.y + MathUtil.randomBelow(5), (byte) 11);
			GameScreen.particles.emit(this.x + MathUtil.randomBelow(5), this.y - MathUtil.randomBelow(5), (byte) 11);
		}
		// Hidden type 15 is destroyed on its first update and again at counts 5 and 8, without
		// reporting to trackBullet; at count 26 it reports once and stops the update.
		if (this.type == 15) {
			if (!this.visible) {
				++this.bounceCount;
				if (this.bounceCount == 26) {
					GameScreen.bulletManager.trackBullet(this, true, this.x, this.y, this.lastX, this.lastY, this.shooterIndex);
					return;
				}
				if (this.bounceCount == 5 || this.bounceCount == 8) {
					
					this.pendingDestroy = true;
				}
			}
			if (this.pendingDestroy) {
				this.pendingDestroy = false;
				this.destroy();
			}
		}
		// Terrain mode 1 is used only for type 0; after the first hit the latch prevents further
		// checks.
		if (Level.terrainEnabled && !this.terrainHit) {
			int terrainMode = 0;
			if (this.type == 0) {
				terrainMode = 1;
			}
			if (Level.hitTerrain(this.x, this.y, (byte) terrainMode)) {				
				this.terrainHit = true;
			}
		}
		// Leaving the level by more than the margin sideways (500 for type 19) or 100 below hands
		// the bullet to trackBullet with false and no impact; there is no upper bound.
		int margin = 100;
		if (this.type == 19) {
			margin = 500;
		}
		if (this.x < -margin || this.x > Level.levelWidth + margin || this.y > Level.levelHeight + 100) {
			if (GameScreen.dimmed) {
				GameScreen.dimmed = false;
			}
			this.lastX = this.x;
			this.lastY = this.y;
			this.resetFlags();
			GameScreen.bulletManager.trackBullet(this, false, this.x, this.y, this.lastX, this.lastY, this.shooterIndex);
			return;
		}
		// Advances one point per update; only at the last point does the code below run.
		if (this.pathIndex < this.pathX.length - 1) {
			++this.pathIndex;
			return;
		}
		// At the end of its path type 26 is armed with 4 bonus points outside boss phase 1,
		// otherwise it gets 1 point and stays unarmed.
		if (this.type == 26) {
			if (BossLogic.bossPhase != 1) {
				this.armed = true;
				GameScreen.bulletManager.bonusPoints = 4;
			} else {
	            final byte points = 1;
	            GameScreen.bulletManager.bonusPoints = points;
			}
		}
		this.destroy();
	}
	
	/**
	 * Resolves the impact at the current position: marks a nearby enemy, runs exactly one per-type
	 * branch, reports to trackBullet except for type 15, and then applies any pending enemy
	 * refresh.
	 */
	void destroy() {
		
		if (this.type == 6 || this.type == 5 || this.type == 22 || this.type == 30) {
			
			
		}
		else {
			// Only the first enemy whose box contains the impact is updated. The box starts 17
			// left and 29 above the enemy position and is 34 square, so an enemy at (100, 200)
			// covers from (83, 171).
			for(int i = 0; i < Level2.enemies.length; i++) {
				if(Level2.enemies[i] != null) {
					this.checkX = Level2.enemies[i].x - 12;
					this.checkY = Level2.enemies[i].y - 24;
					if (MathUtil.inRect(this.x, this.y, this.checkX - 5, this.checkY - 5, 34, 34) == true) {
						Level2.enemies[i].setStatus(Level2.enemies[i].facing == 0 ? 0 : 2);
						break;
					} 
				}	
			}
		}
		
		if(this.type == 34) {
			new Effect(this.x, this.y, (byte) 1);
		}else if(this.type == 4) {
			BossLogic.handleImpactA(this.x, this.y);
		} else if (this.type == 14) {
			BossLogic.handleImpactB(this.x, this.y);
		} else if (this.type == 13) {
			BossLogic.handleImpactC(this.x, this.y);
		} else if (this.type == 23) {
			BossLogic.handleImpactD();
		} else if (this.type == 16) {
			new Effect(this.x, this.y, (byte) 0);
			GameScreen.bulletManager.onSpecialHit(this.x, this.y);
		} else if (this.type == 17) {
			if(this.triggered) {
				GameScreen.bulletManager.onTrapped(this.x, this.y);
			}
			new Effect(this.x, this.y, (byte) 0);
			GameScreen.terrain.destroyAt(this.x, this.y, this.type);
		} else if (this.type == 26) {
			System.out.println("VY= 0");
			if(this.armed) {
				BossLogic.handleDirectHit();
			}
			new Effect(this.x, this.y, (byte) 0);
			GameScreen.terrain.destroyAt(this.x, this.y, this.type);			
		} else if (this.type == 28) {
			BossLogic.handleImpactE();
			new Effect(this.x, this.y, (byte) 0);
		} else if (this.type == 30) {
			new Effect(this.x, this.y, (byte) 1);
		}
		
		
		else if(this.type == 5||this.type == 36) {
			
			// Types 5 and 36 move their shooter enemy to the impact point and activate it;
			// shooterIndex must name a non-null enemy.
			Level2.moveEnemy(this.shooterIndex, (short)this.x, (short)this.y);
			Level2.enemies[this.shooterIndex].active = true;
			Level2.enemies[this.shooterIndex].moving = false;
			if(!Level2.getInstance().spawned) {
				new Effect(this.x, this.y, (byte) 1);
			} else {
				if(Level2.getInstance().type == 13) {					
					Level2.getInstance().phase = 0;
					Level2.getInstance().shakeMax = 8;
					GameScreen.particles.emitMoving(this.x, this.y, MathUtil.randomBelow(4), MathUtil.randomRange(-8, -5), (byte) 3);
					GameScreen.particles.emitMoving(this.x, this.y, MathUtil.randomBelow(3), MathUtil.randomRange(-8, -4), (byte) 3);
					GameScreen.particles.emitMoving(this.x, this.y, MathUtil.randomBelow(2), MathUtil.randomRange(-8, -4), (byte) 3);
				}
				if(Level2.getInstance().type == 14) {
					Level2.getInstance().hasTarget = false;
					Level2.getInstance().goalReached = false;
				}
			}
		} else if(this.type == 8 || this.type == 56) {
			// The web object is offset 21 left and 20 up from the impact, with a fresh id from
			// nextId.
			++nextId;
			Level.addObject(new MapObject(nextId, this.x - 21, this.y - 20, MapObject.webType, true));
			new Effect(this.x, this.y, (byte) 1);
		} else if (this.type == 57) {
			new Effect(this.x, this.y, (byte) 1);
		} else if(this.type == 53) {		
	        
	    }
		
		else if(this.type == 47) {
			new Effect(this.x, this.y, (byte) 10);
			GameScreen.terrain.destroyAt(this.x, this.y, this.type);
		} else {
			
			new StringBuffer("x Last= ").append(this.x).append(" y Last= ").append(this.y);
			
			// General impact: dig terrain, throw debris, then play a per-type blast.
			GameScreen.terrain.destroyAt(this.x, this.y, this.type);
			int spread = 3;
			// The spread sets the debris odds: nextInt(spread) > 0 gives kind 2, so kind 3 has a 1
			// in 2 chance with spread 2 and 1 in 3 with spread 3.
			if (this.type == 0 || this.type == 7 || this.type == 3 || 
					this.type == 31 || this.type == 32) {
				if(this.type == 31 || this.type == 32) {
					Level2.getInstance().hasBonus = false;
				}
                spread = 2;
			}
			if(this.type == 31) {
				new Effect(this.x - 30, this.y + 5, (byte)0);
				new Effect(this.x, this.y, (byte)0);
				new Effect(this.x + 30, this.y + 5, (byte)0);
				GameScreen.particles.emit(this.x - 30, this.y + 5, (byte)4);
				GameScreen.particles.emit(this.x, this.y, (byte)4);
				GameScreen.particles.emit(this.x + 30, this.y + 5, (byte)4);
				GameScreen.particles.emitMoving(this.x, this.y, MathUtil.randomBelow(4), MathUtil.randomRange(-8, -5), (byte)3);
				GameScreen.particles.emitMoving(this.x, this.y, MathUtil.randomBelow(3), MathUtil.randomRange(-8, -4), (byte)3);
				GameScreen.particles.emitMoving(this.x, this.y, MathUtil.randomBelow(2), MathUtil.randomRange(-8, -4), (byte)3);
			}
			// Two passes, each throwing a left-moving and a right-moving piece upward at speed 8
			// to 10, for four pieces; type 19 always uses kind 8.
			for (int l = 0; l < 2; ++l) {
				int debrisKind;
				if (MathUtil.random.nextInt(spread) > 0) {
					debrisKind = 2;
				}
                else {
					debrisKind = 3;
				}
				
				if(this.type == 19) {
					 debrisKind = 8;
				}
                GameScreen.particles.emitMoving(this.x, this.y, Math.abs(MathUtil.randomBelow(4)), -MathUtil.randomRange(8, 10), (byte)debrisKind);
				GameScreen.particles.emitMoving(this.x, this.y, -Math.abs(MathUtil.randomBelow(4)), -MathUtil.randomRange(8, 10), (byte)debrisKind);
			}
			
			if (this.type == 3) {
				new Effect(this.x - 30, this.y + 5, (byte)0);
				new Effect(this.x, this.y, (byte)0);
				new Effect(this.x + 30, this.y + 5, (byte)0);
				GameScreen.particles.emit(this.x - 30, this.y + 5, (byte)4);
				GameScreen.particles.emit(this.x, this.y, (byte)4);
				GameScreen.particles.emit(this.x + 30, this.y + 5, (byte)4);
			}
			else {
				if (this.type == 15) {
					new Effect(this.x, this.y + 20, (byte)0);
					GameScreen.particles.emit(this.x, this.y, (byte)4);
				}
				else if (this.type == 13);
				else if(this.type == 19) {
					GameScreen.particles.emitMoving(this.x, this.y, MathUtil.randomBelow(4), MathUtil.randomRange(-8, -5), (byte)10);
				} else if(this.type == 22) {					
					new Effect(this.x - 30, this.y + 5, (byte)0);
					new Effect(this.x, this.y, (byte)0);
					new Effect(this.x + 30, this.y + 5, (byte)0);
					GameScreen.particles.emitMoving(this.x, this.y, MathUtil.randomBelow(4), MathUtil.randomRange(-8, -5), (byte)9);
				} else if(this.type == 35) {
					if(Level2.getInstance().type != 15) {
						new Effect(this.x - 15, this.y + 15, (byte)0);
						new Effect(this.x + 15, this.y + 15, (byte)0);
					}
				} else if(this.type == 37) {
					// These types record a flag and the centre on GameScreen instead of creating
					// an Effect here.
					GameScreen.missileBlast = true;
					GameScreen.missileBlastX = this.x;
					GameScreen.missileBlastY = this.y;
				} else if(this.type == 40) {
					GameScreen.ringBlast = true;
					GameScreen.ringBlastX = this.x;
					GameScreen.ringBlastY = this.y;
				} else if(this.type == 54) {
					GameScreen.starBlast = true;
					GameScreen.starBlastX = this.x;
					GameScreen.starBlastY = this.y;
				} else if(this.type == 50) {
					GameScreen.shockBlast = true;
					GameScreen.shockBlastX = this.x;
					GameScreen.shockBlastY = this.y;
					Camera.mode = 2;
				} else if(this.type == 55) {
					GameScreen.liquidBlast = true;
					GameScreen.liquidBlastX = this.x;
					GameScreen.liquidBlastY = this.y;
				} else if(this.type == 55) {
					new Effect(this.x, this.y, (byte) 15);
				} else if(this.type == 54) {
					new Effect(this.x, this.y, (byte) 14);
				} else if(this.type == 42) {
					// Type 42 queues one Oscillator from each type 16 enemy not in state 5 toward
					// the impact, then requests a BossLogic spawn.
					for(int i = 0; i < Level2.enemies.length; i++) {
						Enemy c = Level2.enemies[i];
						if(c != null) {
							if(c.type == 16) {
								if(c.state != 5) {
									BossLogic.pendingHits.addElement(new Oscillator(c.x, c.y, this.x, this.y));
								}
							}
						}
					}
					BossLogic.spawnRequested = true;
				} else if(this.type == 45) {
					// Beam from the shooter enemy to the impact, followed by the same ring blast
					// fields as type 40.
					GameScreen.particles.emitBeam(Level2.enemies[this.shooterIndex].x, Level2.enemies[this.shooterIndex].y, this.x, this.y, 0);
					GameScreen.ringBlast = true;
					GameScreen.ringBlastX = this.x;
					GameScreen.ringBlastY = this.y;
				} else if(this.type == 43) {
					new Effect(this.x, this.y, (byte) 7);
				} else if(this.type == 44) {
					new Effect(this.x, this.y, (byte) 9);
				} else if(this.type == 48) {
					new Effect(this.x, this.y, (byte) 7);
				} else if(this.type == 51) {
					new Effect(this.x, this.y, (byte) 12);
				} else if(this.type == 53) {
					//do nothing
				} else {
					// Fallback for other types: weapon mode 0 plays one blast (kind 9 for type
					// 49), while mode 1 varies by type and always sets camera mode 2.
					if(GameScreen.bulletManager.weaponMode == 0) {
						
						if(this.type == 49) {
							new Effect(this.x, this.y, (byte) 9);
						}else {
							
							new Effect(this.x, this.y, (byte)0);
							GameScreen.particles.emit(this.x, this.y, (byte)4);
						}
					} else {
						if (this.type == 0) {
							new Effect(this.x, this.y, (byte) 0);
							new Effect(this.x - 35, this.y, (byte) 0);
							new Effect(this.x + 35, this.y, (byte) 0);
						} else if(this.type == 10) {
							
							new Effect(this.x, this.y, (byte) 7);
						} else if(this.type == 49) {
							for (int ux = 0; ux < 3; ++ux) {
								// Three Oscillators start at random x across one screen width from
								// Camera.spawnOffset, at y 0, aimed at the impact point.
								final Oscillator osc = new Oscillator(MathUtil.randomRange(Camera.spawnOffset, GameCanvas.screenWidth + Camera.spawnOffset), 0, this.x, this.y);
								BossLogic.pendingHits.addElement(osc);
							}
							BossLogic.spawnRequested = true;
							new Effect(this.x, this.y, (byte) 0);
						} else if(this.type == 20 || this.type == 9) {
							
							new Effect(this.x, this.y, (byte) 7);
						} else {
							new Effect(this.x, this.y, (byte)0);
							GameScreen.particles.emit(this.x, this.y, (byte)4);
						}
						Camera.mode = 2;
					}
				}
			}
			if(BossLogic.wormActive) {
				System.out.println("voi rong ");
				final Vector worms = BossLogic.worms;
				for(int i = 0; i < worms.size(); i++) {
					final Walker obj = (Walker) worms.elementAt(i);
					if(this.x < obj.startX + 10) {
						obj.getClass();
					} 
				}
			}
			// The flight panel set in configure is replaced with panel 0, but only in this general
			// branch.
			Hud.setPanel(0);
		}	
		// Type 15 reports itself at bounce count 26 in update instead, so its repeated destroys do
		// not report here.
		if(this.type != 15) {
			GameScreen.bulletManager.trackBullet(this, true, this.x, this.y, this.lastX, this.lastY, this.shooterIndex);
		}
		// Refreshes the enemies after an impact when a reset was requested, then clears the
		// request.
		if(Enemy.pendingReset) {
			Level2.refreshEnemies();
			Enemy.pendingReset = false;
		}
	}
	
	/**
	 * Each of the five listed types has its own impact handler in destroy: BossLogic for 4, 14, 23
	 * and 28, and onSpecialHit for 16.
	 */
	public static boolean isSpecialType(final int typeA) {
		
		return typeA == 4 || typeA == 14 || typeA == 16 || typeA == 23 || typeA == 28;
	}
	
	/**
	 * Types whose update counter is compared with BossLogic.triggerTime in update.
	 */
	public static boolean isTimedType(int typeA) {
		return typeA == 17 || typeA == 19;
	}
	
	/**
	 * Requires a sprite for the frame count. Types 3, 4 and 20 toggle two frames from
	 * GameScreen.frameCount, so counts 0 and 1 give 0, 2 and 3 give 1. Type 55 steps on every
	 * other global frame, and the rest step every update.
	 */
	private void animateFrame(final boolean reversedA) {
		
		if (!reversedA) {
			if(this.type == 3) {
				this.frameIndex = GameScreen.frameCount / 2 % 2;
			}  else if(this.type == 4) {
				this.frameIndex = GameScreen.frameCount / 2 % 2;
			} else if(this.type == 20) {
				this.frameIndex = GameScreen.frameCount / 2 % 2;
			} else if(this.type == 55) {				
				if(GameCanvas.frameCounter % 2 == 0) {
					++this.frameIndex;
				}
			} else {
				++this.frameIndex;
			}
			// The forward wrap returns to frame 0 once the index reaches the sprite's frame count.
			if (this.frameIndex == this.sprite.frameCount) {
				this.frameIndex = 0;
			}
		}
        else {
			// Backward play spends one update at -1 and then jumps to the last frame.
			if (this.frameIndex < 0) {
				this.frameIndex = this.sprite.frameCount - 1;
				return;
			}
			if(this.type == 4) {				
				this.frameIndex = GameScreen.frameCount / 2 % 2;				
			} else {				
				--this.frameIndex;
			}			
		}
	}
	
	private void emitEffect(final byte typeA) {
		
		// The counter is shared by both trail kinds, so a particle appears on every fourth call.
		++this.blinkCount;
		if (this.blinkCount > 3) {
			GameScreen.particles.emit(this.x, this.y, typeA);
			this.blinkCount = 0;
		}
	}
	
	// Steps along the line from (x0, y0) to (x1, y1) and returns the first solid terrain point, or null.
	public static int[] traceLine(int x0, int y0, final int x1, final int y1) {
		// Bresenham-style walk: the longer axis takes a straight step, and the shorter axis adds a
		// diagonal step whenever the error sum reaches the longer length.
		final int dx = x1 - x0;
		final int dy = y1 - y0;
		int straightY = 0;
		int straightX = 0;
		int diagY = 0;
		int diagX = 0;
		if (dx < 0) {
			straightX = -1;
			diagX = -1;
		} else if (dx > 0) {
			straightX = 1;
			diagX = 1;
		}
		if (dy < 0) {
			diagY = -1;
		} else if (dy > 0) {
			diagY = 1;
		}

		int longest = Math.abs(dx);
		int shortest = Math.abs(dy);
		// Equal lengths count as y-major, and then the straight step moves only in y; a 45-degree
		// line therefore takes a diagonal step every time.
		if (longest <= shortest) {
			longest = Math.abs(dy);
			shortest = Math.abs(dx);
			if (dy < 0) {
				straightY = -1;
			} else if (dy > 0) {
				straightY = 1;
			}
			straightX = 0;
		}

		// Starting the error at half the major length centres the rounding. For (0, 0) to (4, 2)
		// the points tested are (0, 0), (1, 1), (2, 1), (3, 2) and (4, 2).
		int err = longest >> 1;

		// longest + 1 points are tested, including both endpoints, before null is returned.
		for (int t = 0; t <= longest; t++) {
			
			if(GameScreen.terrain.isSolid(x0, y0)) {
				int[] point = new int[2];
				point[0] = x0;
				point[1] = y0;
				return point;				
			}			
			err += shortest;
			if (err >= longest) {
				err -= longest;
				x0 += diagX;
				y0 += diagY;
			} else {
				x0 += straightX;
				y0 += straightY;
			}
		}
		return null;
	}
	
}
