/*
 * Models one battle unit in a turn-based shooting game: its position, facing, aim angle, hit
 * points, animation state and shot charging, plus class-wide images and display settings. Each
 * tick, update() runs the unit's timers, walks a player-flagged unit toward nextX, and calls
 * updateFalling() while moving. handleInput() turns key and pointer input into aiming, walking and
 * charging, and fireWeapon()/sendFire() send the shot to the server. configure() applies a
 * described shot by filling BattleScreen.projectiles, and paint() draws the sprite, hp bar,
 * floating texts and the predicted trajectory. Class init loads saved settings. atlasData must be
 * set before loadImages(), and angleLimits before any unit with type below 11 is built.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Soldier {


	/**
	 * True for even side numbers. paint uses it to pick the label font and compares it with the
	 * current turn's character.
	 */
	public boolean facingRight;

	/**
	 * Latches once updateFalling finds a type-2 level trigger at the unit's position, so that
	 * trigger is checked at most once.
	 */
	private boolean hitWall;

	public static Image aimImage;
	/**
	 * Shared by all units. fireWeapon and configure set it, and updateFalling clears it when a
	 * unit has fallen below the level.
	 */
	public static boolean fired;
	public boolean reloading;
	public static boolean gunFired;
	public boolean stuck;
	/**
	 * Indexed by unit type. loadImages fills slots 0 to 15, 18 and 21; any other slot stays null.
	 */
	public static Image[] sprites;
	public boolean visible=true;
	public boolean stunned=false;
	public boolean hidden=false;
	/**
	 * Exists only while loadImages runs; it is built from atlasData and set to null at the end.
	 */
	static Resource atlas;
	public static byte[] atlasData;

	public boolean dead;
	public boolean killedBoss;
	public int spareCount;
	public static Image armImage;
	public static Image legImage;
	public static Image bodyImage;
	public static Image bodyInjuredImage;
	public static Image khicauImage;
	public static Image gunImage;
	public static Image bombImage;
	public static Image fan1Image;
	public static Image fan2Image;
	public static Image gunBigImage;
	public static Image eyeImage;
	public static Image backFanImage;
	public static Image frontFanImage;
	public static Image injuredImage;
	public static Image maImage;
	public static Image ma2Image;
	public static Image fireImage;
	public static Image ufoImage;
	public static Image ufoFireImage;
	public static Image spiderImage;
	public static Image bulletImage;
	private int imageId;

	public boolean hasPendingDamage;
	public Image overlayImage;
	/**
	 * Frame sheet for units drawn without an owner Figure. The constructor leaves it null for
	 * types 16, 17, 19, 20 and 22 to 26.
	 */
	SpriteSheet sprite;
	/**
	 * When true, update does not walk this unit toward nextX.
	 */
	public boolean noInput;
	int tickCounter = 0;
	public int idleTicks = 0;
	public int x;
	public int y;
	public boolean moving;
	/**
	 * One entry per Assets.shotSlots. useItem marks a slot -1 once its item request is sent,
	 * except in mode 7.
	 */
	public int[] shotCooldowns;
	/**
	 * Item id chosen by useItem; -1 means none. fireWeapon maps it to a bullet id and resets it to
	 * -1, so an item lasts for a single shot.
	 */
	public int weaponType = -1;
	public boolean itemUsed;
	public boolean weaponActive;
	public int lastCharge=0;
	public int lastHold=0;
	public int walkSteps = 0;
	public int id;
	byte side;
	public byte type = 0;
	public boolean landed;
	/**
	 * Set while walking or after fallReset. The next landing then turns it into landed and clears
	 * it.
	 */
	public boolean landPending;
	public boolean fallReset;
	public boolean gravityOn;

	private boolean charged = false;
	public boolean ready = false;
	/**
	 * Counts ticks while fire is held. It is sent as the power byte in the fire message and capped
	 * by chargeLimit.
	 */
	public byte chargeStep = 0;
	/**
	 * Second counter, used only by weapons with a second shot; it counts after the first hold is
	 * released and is capped by releaseLimit.
	 */
	public byte releaseStep = 0;

	/**
	 * Both limits are 30. chargeLimit is also the speed of the predicted trajectory, and
	 * releaseLimit is the crosshair radius and the marked segment in drawTrail.
	 */
	public static int chargeLimit;
	public static int releaseLimit;

	/**
	 * Aim in degrees, where 0 points right, 90 up and 180 left; screen y is negated wherever the
	 * angle becomes an offset. The cos/sin products are shifted right by 10 bits.
	 */
	public int angle = 0;
	private int angleStep = 0;
	private int aimDx;
	private int aimDy;
	/**
	 * Row in the sprite sheet. updateFacing picks 0 to 3 by angle, walking uses 4 and 5, a hit
	 * uses 6, death uses 7, and state 7 loops 8 and 9.
	 */
	int frame = 5;
	private int animTick;
	/**
	 * 0 is left and 2 is right; move subtracts from x for 0 and adds for 2.
	 */
	public int facing = 2;
	/**
	 * Starts as the initial facing (2). setStatus replaces it, and paint draws with it while state
	 * is 8.
	 */
	private int savedFacing = this.facing;
	// 1 walking, 3 aiming a shot, 5 dead
	public byte state = 0;
	int pendingCount;

	/**
	 * updateDrop sets it to 3. For projectile 47, configure sets it to Collision.classify's result
	 * when that result is 0 to 3.
	 */
	public int hitResult = 1;
	public boolean aiming = false;

	private boolean positionSent = false;
	public int hp;
	public int maxHp;

	private String hpDeltaText;
	private String expText;
	private String moneyText;

	public byte weaponId = 0;
	private byte chargeLevel;

	/**
	 * hpDisplay climbs 2 per tick toward hpTarget during the active owner's turn, then is clamped
	 * to it. setState makes hpTarget exactly 100 mean shielded.
	 */
	public byte hpTarget;
	public byte hpDisplay;
	public boolean shielded;

	public boolean doubleShot;
	public boolean piercing;
	public boolean showLabel;
	public boolean shaking;
	private int shakeTicks;

	public boolean isPlayer;
	/**
	 * The x last reported to the server. handleInput sends a position message only when the walk
	 * ends at a different x.
	 */
	short lastSentX;
	int originX;
	int originY;

	public String label;

	/**
	 * fallSpeed stays 1 here, so fallAccum grows by 1 each falling tick, and each tick scans
	 * fallAccum + 1 pixels. The fall speeds up (2, then 3, then 4 pixels) until ground resets
	 * fallAccum to 0.
	 */
	private int fallAccum = 0;
	private int fallSpeed = 1;

	/**
	 * Target position. update walks a player-flagged unit one step per tick toward nextX, then
	 * snaps y to nextY once x matches.
	 */
	int nextX;
	int nextY;
	/**
	 * When true, update notifies Sync.lock once a walking unit reaches (nextX, nextY), then clears
	 * it.
	 */
	boolean waitingNotify=false;

	public static Image flameImage;
	/**
	 * Per-type lowest aim angle when facing right; facing left mirrors it as 180 - limit.
	 * fireWeapon restores each entry from angleLimitsCopy after a shot.
	 */
	public static short[] angleLimits;
	public static short[] angleLimitsCopy;
	public static Image bugGunImage;
	public static Image bugBodyImage;
	public static Image bugLegImage;

	/**
	 * When non-null, paint draws through owner.draw instead of sprite, and the constructor takes
	 * imageId from its first part.
	 */
	private Figure owner;
	/**
	 * Ticks between smoke puffs while the unit is in state 5.
	 */
	private int fireCooldown=100;
	/**
	 * Drop sequence flags driven by setShootDirection and updateDrop; dropSlot indexes
	 * Players.characters.
	 */
	boolean dropping=false;
	private byte dropSlot = -1;
	private boolean returning;
	private boolean ascending;
	int baseX;
	int baseY;
	int pendingDamage;
	/**
	 * moveProjectile steers toward (homeX, homeY) and falls back to (spawnX, spawnY) after leaving
	 * the right edge of the level.
	 */
	int homeX;
	int homeY;
	int spawnX;
	int spawnY;
	boolean reachedHome=false;
	private int moveDx;
	private int moveDy;
	boolean arrived;
	public int groundY;
	/**
	 * Decided on the first frame of a pointer hold. A hold that began in the upper area cannot
	 * fire through the center button, and one that began on the button does not aim.
	 */
	private boolean centerPressed;
	private boolean topPressed;
	private int pressCount;
	public int spareX;
	public int spareY;
	/**
	 * Kept from a projectile-43 configure call; a later projectile-47 call reads entry [2][3] of
	 * each.
	 */
	private short[][] pathsA;
	private short[][] pathsB;

	public static int rangeA;
	public static int rangeB;
	/**
	 * Shared. spawnSparks sets it after an automatic shot, and handleInput then ignores input.
	 */
	public static boolean endTurn;
	private int blinkTick;
	public static boolean flashing;
	public static int flashTick;
	private int bongTick;
	private int bongFrame;
	/**
	 * Filled width in pixels of a 25-pixel bar. Above 16 it is green, 9 to 16 orange, 8 or less
	 * red.
	 */
	public int hpBarWidth = 25;
	private boolean showDamageText = false;
	private boolean showExpText = false;
	private boolean showMoneyText = false;
	private int hpDelta = 0;
	private int hpTextTick;
	private int expTextTick;
	private int moneyTextTick;
	public byte iconIndex;
	byte moveStep = 1;

	/**
	 * Animation counters shared by all drawItem calls, so each extra call in a frame advances the
	 * bob faster.
	 */
	public static int bobOffset;
	public static int bobTick;
	public static int xOffset;
	public static int idleTick;
	public static int idleOffset;

	/**
	 * These six settings are stored in record "V9Data" in declaration order; loadProgress and
	 * saveSettings must keep that order.
	 */
	public static boolean showHpText;
	public static boolean showTrajectory;
	public static boolean showLabels;
	/**
	 * -1 draws a trajectory until it leaves the view or the level. A positive N limits it to N - 1
	 * segments.
	 */
	public static short trailLength;
	public static short trailStep;
	public static byte settingsLevel;

	static {
		Static.regClass(14);
		// Defaults are set first, so values from storage replace them when a record exists.
		cinitclone();
	}
	/**
	 * Sets the static defaults, then calls loadProgress, so saved display settings win over the
	 * defaults.
	 */
	public static void cinitclone() {
		gunFired = false;
		sprites = new Image[25];
		chargeLimit = 30;
		releaseLimit = 30;
		flameImage = Collision.shieldImage;
		angleLimits = null;
		angleLimitsCopy = null;
		showHpText = true;
		showTrajectory = true;
		showLabels = true;
		trailLength = -1;
		trailStep = 1;
		settingsLevel = 2;
		loadProgress();
	}
	/**
	 * Reads three booleans, two shorts and a byte (8 bytes) in the order saveSettings writes them.
	 * With no record the defaults stay. A short or broken record is printed; fields read before
	 * the failure keep their new values and the rest keep their defaults.
	 */
	private static void loadProgress() {
		try {
			byte[] data = GameUtil.loadRecord("V9Data");

			if(data == null) return;
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);
			showHpText=dis.readBoolean();
			showTrajectory=dis.readBoolean();
			showLabels=dis.readBoolean();
			trailLength=dis.readShort();
			trailStep=dis.readShort();
			settingsLevel=dis.readByte();
			dis.close();bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Writes the six settings in the order loadProgress reads them and stores the bytes as record
	 * "V9Data". Any failure is only printed.
	 */
	public static void saveSettings(){
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeBoolean(showHpText);
			dos.writeBoolean(showTrajectory);
			dos.writeBoolean(showLabels);
			dos.writeShort(trailLength);
			dos.writeShort(trailStep);
			dos.writeByte(settingsLevel);
			dos.flush();
			GameUtil.saveRecord(bos.toByteArray(),"V9Data");
			dos.close();bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requires atlasData set and sprites allocated by cinitclone. Besides the per-type sheets it
	 * aliases sprites 13, 15, 18 and 21 to the bug gun, arm, main gun and eye images, so drawItem
	 * can treat those ids like the rest.
	 */
	public static void loadImages() {
		atlas = new Resource(atlasData);

		aimImage = BattleScreen.hongTamImage;
		sprites[0] = atlas.loadImage("yellowP.png");
		sprites[1] = atlas.loadImage("cuteGirl.png");
		sprites[2] = atlas.loadImage("greenP.png");
		sprites[3] = atlas.loadImage("conKhiP.png");
		sprites[4] = atlas.loadImage("rocketer.png");
		sprites[5] = atlas.loadImage("robot.png");
		sprites[6] = atlas.loadImage("ga.png");
		sprites[7] = atlas.loadImage("tazz.png");
		sprites[8] = atlas.loadImage("apache.png");
		sprites[9] = atlas.loadImage("cowg.png");
		sprites[10] = atlas.loadImage("magenta.png");
		sprites[11] = atlas.loadImage("bosssmall.png");
		sprites[12] = atlas.loadImage("bossbig.png");
		bugGunImage = atlas.loadImage("bug_gun.png");
		bugBodyImage = atlas.loadImage("bug_body.png");
		bugLegImage = atlas.loadImage("bug_leg.png");
		fireImage = atlas.loadImage("fire.png");
		armImage = atlas.loadImage("arm.png");
		legImage = atlas.loadImage("leg.png");
		bodyImage = atlas.loadImage("body.png");
		bodyInjuredImage = atlas.loadImage("body_injured.png");
		sprites[14] = atlas.loadImage("bossrobot.png");
		ufoImage = atlas.loadImage("UFO.png");
		ufoFireImage = atlas.loadImage("UFOFire.png");

		khicauImage = atlas.loadImage("khicau.png");
		gunImage = atlas.loadImage("gun.png");
		bombImage = atlas.loadImage("bomb.png");

		fan1Image = atlas.loadImage("fan1.png");
		fan2Image = atlas.loadImage("fan2.png");
		gunBigImage = atlas.loadImage("gunbig.png");
		atlas.loadImage("mainGun.png");
		eyeImage = atlas.loadImage("eye.png");
		maImage = atlas.loadImage("ma.png");
		ma2Image = atlas.loadImage("ma2.png");
		backFanImage = atlas.loadImage("back_fan.png");
		frontFanImage = atlas.loadImage("front_fan.png");
		injuredImage = atlas.loadImage("injured.png");
		spiderImage = atlas.loadImage("spider.png");

		atlas.loadImage("diamond.png");


		sprites[18] = atlas.loadImage("mainGun.png");
		sprites[21] = eyeImage;
		sprites[13] = bugGunImage;
		sprites[15] = armImage;

		atlas = null;
	}

	/**
	 * Initial angle: types 11 and up get 0. Facing right gives angleLimits[type], raised to 0 if
	 * negative; facing left gives 180 - limit, so a limit of 20 makes a left-facing unit start at
	 * 160. The branch chain then picks the frame size of each type's sheet.
	 */
	public Soldier(int id, byte side, int x, int y, boolean isPlayer, int facing, byte type, Figure owner, int maxHp) {
		this.id = id;
		this.side = side;
		this.isPlayer = isPlayer;
		this.facing=facing;
		this.type=type;
		this.owner=owner;

		waitingNotify=false;
		angle=type>=11?0:facing==2?angleLimits[this.type]<0?0:angleLimits[this.type]:180-angleLimits[this.type];
		facingRight=(this.side%2==0);
		if(owner!=null){
			imageId=owner.parts[0].id;
		}
		new StringBuffer("ID BULLET = ").append(imageId);
		if(this.type==3){
			sprite = new SpriteSheet(sprites[this.type],30,32);
		}
		else if(this.type==6){
			sprite = new SpriteSheet(sprites[this.type],29,24);
		}
		else if(this.type==7){
			sprite = new SpriteSheet(sprites[this.type],32,32);
		}
		else if(this.type==11){
			sprite = new SpriteSheet(sprites[this.type], 18, 19);
		}
		else if(this.type==12){
			sprite = new SpriteSheet(sprites[this.type],30,28);
		}
		else if(this.type==14){
			sprite = new SpriteSheet(sprites[this.type],24,30);
		}
		else if(this.type==13){
			sprite = new SpriteSheet(sprites[this.type],15,15);
		}
		else if(this.type==15){
			sprite = new SpriteSheet(sprites[this.type],35,40);
		}
		else if(this.type==9){
			sprite = new SpriteSheet(sprites[this.type],24,24);
		}
		else if(this.type==10){
			sprite = new SpriteSheet(sprites[this.type],32,32);
		}
		else if(this.type==16){
			// no frame sheet for this type
		}
		else if(this.type==18){
			sprite = new SpriteSheet(sprites[this.type], 21, 20);
		}
		else if (this.type == 17 || this.type == 19) {
			// no frame sheet for these types
		}
		else if (this.type==21) {
			sprite = new SpriteSheet(sprites[this.type], 12, 12);
		}
		else if (this.type==20 || this.type==22 || this.type==23 || this.type==24 || this.type==25 || this.type==26) {
			// no frame sheet for these types
		}
		else {
			sprite = new SpriteSheet(sprites[this.type],24,24);
		}
		// New units start falling, so the first updates drop them onto solid ground.
		moving=true;
		fallReset = false;
		gravityOn=true;

		this.x = x;
		this.y = y;
		baseX = x;
		baseY = y;
		originX = x;
		originY = y;
		nextX=this.x;
		nextY=this.y;
		this.lastSentX = (short) this.x;
		weaponType=-1;

		// Needs Assets.shotSlots to be set before any unit is built.
		shotCooldowns=new int[Assets.shotSlots];

		this.maxHp = maxHp;
		hp = this.maxHp;
		showLabel=false;
	}
	/**
	 * Starts the drop sequence toward Players.characters[shootDirection]. The start point is
	 * saved, so updateDrop can return the unit to it.
	 */
	public final void setShootDirection(byte shootDirection){
		dropping=true;
		dropSlot=shootDirection;
		ascending=true;
		baseX=x;
		baseY=y;
	}
	public final void setTarget(int target){
		hasPendingDamage=true;
		pendingDamage=target;
	}
	/**
	 * During the first phase y grows 6 per tick until it is 24 above the target character. In that
	 * same tick the return phase starts, moving y back 6 per tick and carrying the character 24
	 * below. Example: baseY 100 and target y 200 stop at 176, then climb back to 100 and raise
	 * idleFlag.
	 */
	public final void updateDrop(){
		if(dropping) {
			moving=false;
			hitResult = 3;
			if (ascending) {
				y += 6;
				if(y>= Players.characters[dropSlot].y-24){
					y= Players.characters[dropSlot].y-24;
					ascending=false;
					returning=true;
				}
			}
			if (returning) {
				y -= 6;
				Players.characters[dropSlot].y=y+24;
				Players.characters[dropSlot].nextY=y+24;
				if(y<=baseY) {
					y = baseY;
					nextY=baseY;
					returning=false;
					dropping=false;
					GameCanvas.idleFlag = true;
				}
			}
		}
	}

	// True when a non-solid pixel lies within 60 pixels below the feet.
	private boolean isBlocked() {
		// The scan starts at the feet row itself, so a non-solid feet pixel gives true at once.
		int feetX = x;
		int feetY = y;

		int column = feetX;
		int row = feetY;
		boolean blocked = true;
		int attempts = 0;

		while (attempts < 60) {
			boolean solidTile = BattleScreen.map.isSolid(column, row);
			if (solidTile == false) {
				blocked = false;
				break;
			}
			row = row + 1;
			attempts = attempts + 1;
		}

		if (blocked == false) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Packs dx into the Oscillator's position and dy into its speed. dy is negated before the
	 * arithmetic shift, so angles above the horizontal give negative screen y.
	 */
	private static Oscillator velocityFromAngle(int angle, int speed){
		angle = GameUtil.normalizeAngle(angle);
		int dx=(speed*GameUtil.cos(angle))>>10;
		int dy=-(speed*GameUtil.sin(angle))>>10;
		return new Oscillator(dx, dy);
	}


	/**
	 * Heads straight for home at speed pixels per call, with the y difference flipped to match
	 * velocityFromAngle. Inside a box of ±speed/2 it snaps onto home, then scans groundY down to
	 * the first solid pixel or the level bottom. Leaving the right edge wraps x to -100 and
	 * retargets the spawn point.
	 */
	public final void moveProjectile(int speed){
		if(x>=Level.levelWidth) {
			x=-100;
			homeX=spawnX;
			homeY=spawnY;
			Boss.dropOffset=0;
		}
		int anglez = GameUtil.atan2(homeX - x, y - homeY);
		moveDx=velocityFromAngle(anglez,speed).position;
		moveDy=velocityFromAngle(anglez,speed).speed;

		x += moveDx;
		y += moveDy;

		if (x < homeX + speed / 2 && x >= homeX - speed / 2 &&
				y < homeY + speed / 2 && y >= homeY - speed / 2) {
			x = homeX;
			y = homeY;
			groundY = homeY;

			while (!BattleScreen.map.isSolid(x, groundY) && groundY < Level.levelHeight) {
				groundY++;
			}
			weaponId=-1;
			arrived = true;
			reachedHome=false;
			GameCanvas.idleFlag=true;

		}
	}
	public void update() {
		// Example: hpDisplay 95 and hpTarget 100 go 97, 99, 101, and the next check clamps that to
		// 100.
		if(Players.activeOwner==BattleScreen.currentTurn) {
			if (hpDisplay < hpTarget) {
				hpDisplay += 2;
			}
			if (hpDisplay > hpTarget) {
				hpDisplay = hpTarget;
			}
		}

		switch (state) {
			// A dead unit emits a weather effect, then counts fireCooldown back down from 100, so
			// effects come every 101 ticks; types 23 to 26 emit none.
			case 5:
				if(type!=23 && type!=24 && type!=25 && type!=26) {
					if (fireCooldown <= 0) {
						BattleScreen.weather.addEffect(x, y - 8, (byte) 5);
						fireCooldown = 100;
						break;
					}
					fireCooldown--;
				}
				break;
			case 7:
				// Frames alternate 8 and 9, advancing every 5 ticks.
				animTick++;
				if(animTick>4) {
					frame++;
					if(frame==10){
						frame=8;
					}
					animTick=0;
				}
				break;
			case 8:
				// After 26 ticks the hit reaction ends: the unit dies if hp is gone, otherwise it
				// returns to idle with a frame chosen from its angle.
				animTick++;
				if(animTick>25) {
					if(hp<=0){
						die();
						break;
					}
					state = 0;
					updateFacing();
					animTick = 0;
				}
				break;
			default:
				break;
		}

		// Offset of the crosshair that paint draws releaseLimit pixels out along the aim.
		aimDx=(releaseLimit*GameUtil.cos(angle))>>10;
		aimDy=(releaseLimit*GameUtil.sin(angle))>>10;

		// Steps are taken only while not falling, so the unit walks at most one step per tick and
		// lands between steps.
		if(isPlayer && !dead && !noInput) {
			if(nextX<x && !moving) {
				new StringBuffer("x= ").append(x).append(" nextx= ").append(nextX);
				move(0);
			} else if(nextX>x && !moving) {
				move(2);
			}
			if(nextX==x && nextY!=y && state==0 && !moving) {
				y=nextY;
			}
		}
		// A fall is delayed while any projectile is active, then restarted with landPending so the
		// landing is recorded.
		if(fallReset && !Projectiles.active){
			moving=true;
			fallReset=false;
			landPending = true;
		}
		if(moving){
			updateFalling();
		}
		// Keeps aim angles within the type's limit unless an item sets its own range.
		if(!itemUsed && type <= 9 && type != 15 && type != 17) {
			if (facing == 0 &&
					angle > 180 - angleLimits[type]) {
				angle = 180 - angleLimits[type];
			}
			if (facing == 2 &&
					angle < angleLimits[type]) {
				angle = angleLimits[type];
			}
		}

		// Shaking lasts 20 ticks and spawns a spark effect on even frames.
		if(shaking) {
			shakeTicks++;
			if(shakeTicks==20) {
				shakeTicks=0;
				shaking=false;
				GameCanvas.idleFlag=true;
			}
			if(GameCanvas.frameCounter%2==0)
				new Effect(GameUtil.randomRange(x-10, x+10), GameUtil.randomRange(y-20, y+2), (byte) 10);
		}
		if (state == 1 && x == nextX && y == nextY && waitingNotify) {
			waitingNotify = false;
			synchronized (Sync.lock) {
				Sync.lock.notify();
			}
			return;
		}
	}

	/**
	 * Facing left allows 91 to 180 - limit; facing right allows limit to 89. With a limit of 10
	 * the ranges are 91..170 and 10..89.
	 */
	private void clampAngle(){
		if (facing == 0) {
			if (angle > 180 - angleLimits[type]) angle = 180 - angleLimits[type];
			if (angle < 91) angle = 91;
		}
		if (facing == 2) {
			if (angle < angleLimits[type]) angle = angleLimits[type];
			if (angle > 89) angle = 89;
		}
	}
	/**
	 * Item overrides: item 20 aims below the horizontal (-45..0 facing right, 180..225 facing
	 * left). Item 22 locks to 89 or 91 with frame 3, and item 23 locks to -89 or -269. Other items
	 * facing left are clamped in the facing-0 branch and return early. Right-facing or item-less
	 * cases reach the final clampAngle.
	 */
	private void clampAimAngle() {
		if(itemUsed) {
			if (facing == 0) {
				if(weaponType==20){
					if (angle > 225)
						angle = 225;
					if (angle < 180)
						angle = 180;
				} else if(weaponType==22){
					if(angle!=91) {
						angle = 91;
						frame=3;
					}
				} else if(weaponType==23){
					angle=-269;
				} else {
					clampAngle();
				}
			}
			if (facing != 2) {
				return;
			}
			if (weaponType == 20) {
				if (angle > 0)
					angle = 0;
				if (angle < -45)
					angle = -45;
				return;
			}
			if (weaponType == 22) {
				if (angle != 89) {
					angle = 89;
					frame=3;
				}
				return;
			}
			if (weaponType == 23) {
				angle=-89;
				return;
			}
		}
		clampAngle();
	}
	private void updateFalling(){
		// A dead or dropping unit stops falling unless it is in state 5. Types 25 and 26 never
		// fall this way, and if dead they burst into an effect and hide.
		if(dead || dropping) {
			if(type==25 || type==26) {
				moving = false;
				landPending = false;
				if(state==5) {
					new Effect(x, y, (byte) 1);
					visible=false;
				}
				return;
			}
			if (state != 5) {
				moving = false;
				landPending = false;
				return;
			}
		}
		// Units within 200 pixels below the level's bottom edge fall pixel by pixel and stop on
		// the first solid pixel. A unit further down is treated as lost: it stops, and once
		// reports its position if alive and on its own turn.
		if(y<= Level.levelHeight +200) {
			fallAccum+=fallSpeed;
			int fallDistance=Math.abs(y+fallAccum-y);
			for (int i = 0;i<=fallDistance;i++) {
				if (BattleScreen.map.isSolid(x, y)) {
					fallAccum=0;
					moving=false;
					if (landPending) {
						landed = true;
						landPending = false;
						// A landing counts as killedBoss when the current character is of type 15.
						if(Players.getCharacter().type==15){
							killedBoss=true;
						}
					}
					nextY=y;
					if (state != 1)
						setPosition(x, y);
					// With item 23 active, the landing spot on the unit's own turn is reported
					// through Players.relocate.
					if(side==BattleScreen.currentTurn && state!=1 && !Projectiles.active && gravityOn && weaponType==23) {
						Players.relocate(side, (short) x, (short) y);
					}
					return;
				}
				y++;
			}
		}else{
			fired=false;
			if (landPending) {
				landed = true;
				landPending = false;
				if(state!=5 && BattleScreen.currentTurn==side && !positionSent){
					PacketSender.getInstance().sendShortPair((short) x,(short) y);
					positionSent =true;
				}
				moving = false;
				// Watching clients acknowledge the fall with a single byte and stop watching.
				if (BattleScreen.watching) {
					PacketSender.getInstance().sendByteValue((byte) 1);
					BattleScreen.watching = false;
				}
			}

			nextY = y;
			if (state != 1)
				setPosition(x, y);
		}
		if(Level.hasTriggers && !hitWall && Level.checkTrigger(x, y, (byte) 2)){
			hitWall = true;
		}
	}


	/**
	 * Runs once per tick while fire is held. From chargeStep 0 it takes two ticks to pass 1; the
	 * third tick enters state 3 and sets ready to hasSecondShot && (!itemUsed || weaponActive).
	 * Single-shot weapons then fire by themselves when chargeStep reaches chargeLimit. Two-shot
	 * weapons mark charged there and fire when releaseStep reaches releaseLimit.
	 */
	private void spawnSparks() {
		// Key flags 12 and 13 are cleared on every call while firing.
		GameCanvas.keyDown[12]=false;
		GameCanvas.keyDown[13]=false;
		if (state != 3 && chargeStep > 1) {
			state = 3;
			weaponId = WeaponTable.weaponFor(type);
			if(WeaponTable.hasSecondShot(weaponId) && !itemUsed){
				ready = true;
			}else if(weaponActive){
				ready=WeaponTable.hasSecondShot(weaponId);
			}else {
				ready=false;
			}
			BattleScreen.hud.running=false;
			System.out.println("READY SHOOT");
			return;
		}
		if(!ready){
			chargeStep++;
			if (chargeStep >= chargeLimit) {
				fireWeapon();
				if(WeaponTable.hasSecondShot(weaponId)){
					ready = true;
				}
				TouchControls.reset();
				endTurn =true;
				return;
			}
		}else if(!charged){
			chargeStep++;
			if (chargeStep >= chargeLimit) {
				charged = true;
				return;
			}
		}else{
			releaseStep++;
			if(releaseStep>=releaseLimit){
				fireWeapon();
				charged=false;
				TouchControls.reset();
				endTurn =true;
			}
		}


	}

	/**
	 * Runs whenever fire is not held. Single-shot weapons fire with the current chargeStep after a
	 * real charge, otherwise reset it. Two-shot weapons use the first release only to mark charged
	 * and fire on a release with releaseStep above 1. Outside state 3 both counters reset.
	 */
	private void stopShooting(){
		if (!ready) {
			if(chargeStep>1 && state == 3) {
				state=2;
				fireWeapon();
				TouchControls.reset();
				return;
			}
			chargeStep = 0;
			return;
		}
		if (state == 3) {
			if (!charged) {
				charged = true;
				return;
			}
			if(releaseStep>1){
				state = 2;
				fireWeapon();
				charged = false;
				TouchControls.reset();
				return;
			}
		}else{
			chargeStep = 0;
			releaseStep = 0;
		}
	}

	/**
	 * Accepts input only while the turn has not ended, no dialog is open, and the unit is either a
	 * local non-player unit that is aiming or the client is watching. Keys 2 and 8 aim, 4 and 6
	 * walk, and 5 fires when there is no pointer. A pointer aims toward the touch point, walks
	 * with the bottom buttons, and fires with the center button.
	 */
	public void handleInput(){
		if (!endTurn && GameCanvas.currentDialog == null
				&& ((!isPlayer && aiming)
				|| BattleScreen.watching)) {
			if(state!=5) {
				if(!TouchControls.touching) {
					if (GameCanvas.keyPressedFlags[2] && !moving) {
						// The aim direction is mirrored by facing, so key 2 always raises the
						// barrel and key 8 always lowers it. Releasing both keys resets angleStep
						// to 1.
						if (facing == 2) aimUp();
						else aimDown();
					} else if(!GameCanvas.keyPressedFlags[8]) angleStep = 1;
				}else {
					if(!GameCanvas.keyPressedFlags[8]) angleStep = 1;
				}

				if(!TouchControls.touching) {
					if (GameCanvas.keyPressedFlags[8] && !moving) {
						if (facing == 0) aimUp();
						else aimDown();
					} else if(!GameCanvas.keyPressedFlags[2]) angleStep = 1;
				}else {
					if(!GameCanvas.keyPressedFlags[2]) angleStep = 1;
				}

				if(!TouchControls.touching) {
					if ((GameCanvas.keyPressedFlags[4]) && !moving && !GameCanvas.keyPressedFlags[6]&& !GameCanvas.keyPressedFlags[5]) {
						move(0);
					}
				}else {
					if (GameCanvas.keyPressedFlags[4] && !moving) {
						TouchControls.leftPressed=false;
						move(0);
					}
				}
				if(!TouchControls.touching) {
					if ((GameCanvas.keyPressedFlags[6]) && !moving && !GameCanvas.keyPressedFlags[4]&& !GameCanvas.keyPressedFlags[5]) {
						move(2);
					}
				}else {
					if (GameCanvas.keyPressedFlags[6] && !moving) {
						TouchControls.rightPressed=false;
						move(2);
					}
				}

				if(!GameCanvas.hasPointer) {
					if ((GameCanvas.keyPressedFlags[5]) && !moving && !GameCanvas.keyPressedFlags[4]&& !GameCanvas.keyPressedFlags[6]) {
						spawnSparks();
					} else {
						stopShooting();
					}
				}

				// The walk ends when the key for the current facing is released. The new position
				// is sent as message 21 with x and y shorts, unless watching or the pointer is
				// still held.
				if (state == 1 && ((!GameCanvas.keyPressedFlags[4] && facing == 0) || (!GameCanvas.keyPressedFlags[6] && facing == 2))) {
					state = 0;
					updateFacing();
					if(lastSentX!=x && !GameCanvas.pointerHeld){
						new StringBuffer("INPUT x= ").append((short) x).append(" y= ").append((short) y);
						PacketSender sender = PacketSender.getInstance();
						short sentX = (short) x;
						short sentY = (short) y;
						if (!BattleScreen.watching) {
							Message message = new Message((byte) 21);
							try {
								message.out.writeShort(sentX);
								message.out.writeShort(sentY);
							} catch (Exception e) {}
							sender.session.sendMessage(message);
							message.cleanup();
						}
						new StringBuffer("change location= ").append(isBlocked());
					}
					lastSentX=(short) x;
				}

			}
			// A tap resets the hold tracking, so the next hold decides afresh where it began.
			if(GameCanvas.pointerTapped)
			{
				topPressed=false;
				centerPressed=false;
				pressCount =0;
			}

			if(!GameCanvas.listMenu.open) {
				if(!GameCanvas.hasPointer){
					return;
				}
				if( GameCanvas.pointerHeld) {
					pressCount++;
					if(pressCount ==1 ) {
						if (GameCanvas.isPointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight-80)){
							topPressed=true;
						}
						if (GameCanvas.isPointerInRect(BattleScreen.centerButtonX-15,BattleScreen.centerButtonY-15, 50, 50)){
							centerPressed=true;
						}
					}
					// The pointer is turned into world coordinates with the camera offset, and
					// atan2 is measured from the unit. Facing right, angles above 270 become
					// negative (350 becomes -10) before the limit clamp, so aiming slightly down
					// and right is still clamped to the type's lowest angle rather than to 350.
					if(GameCanvas.isPointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight -2*TouchControls.lineHeight) && !centerPressed) {
						if (GameCanvas.pointerX <= x- Config.cameraX) facing = 0;
						else facing = 2;
						angle = GameUtil.atan2(-(x - GameCanvas.pointerX - Config.cameraX), y - GameCanvas.pointerY - Config.cameraY);
						if (facing == 2) {
							if(angle>270){
								angle-=360;
							}
							if(angle<angleLimits[type]){
								angle=angleLimits[type];
							}
						}
						if (facing == 0 && angle > 180 - angleLimits[type])
							angle = 180 - angleLimits[type];

						updateFacing();
					}

					// The walk buttons are checked only when the pointer is in the bottom 50
					// pixels; each button has an 80x80 hit box.
					if(GameCanvas.isPointerInRect(0,GameCanvas.screenHeight-50, GameCanvas.screenWidth, 50)) {
						if (GameCanvas.isPointerInRect(BattleScreen.leftButtonX-10, BattleScreen.leftButtonY-15, 80, 80)) {
							move(0);
						}
						if (GameCanvas.isPointerInRect(BattleScreen.rightButtonX-10, BattleScreen.rightButtonY-15, 80, 80)) {
							move(2);
						}
					}
				}

				if(GameCanvas.pointerHeld) {
					if (!topPressed && GameCanvas.isPointerInRect(BattleScreen.centerButtonX-15,BattleScreen.centerButtonY-15, 50, 50) && !moving ){
						spawnSparks();
						return;
					}
				}else{
					// Releasing the pointer also clears key flag 5, so a key-based fire state
					// cannot linger.
					GameCanvas.keyPressedFlags[5]=false;
					if(GameCanvas.hasPointer) {
						stopShooting();
					}
				}
			}
		}

	}


	/**
	 * Sends the shot. Without an item, the bullet is the type's weapon with chargeLevel 1. Item 2
	 * keeps that weapon but doubles chargeLevel to 2. Each other listed item sends its own fixed
	 * bullet id with chargeLevel 1 and clears weaponType.
	 */
	private void fireWeapon() {
		aiming=false;
		fired=true;
		reloading=true;
		chargeLevel=1;
		gunFired=true;
		new StringBuffer("GUN= ").append(type);
		weaponId = WeaponTable.weaponFor(type);
		if(weaponType==2){
			chargeLevel<<=1;
			weaponType = -1;
			sendFire(weaponId, chargeLevel);
		}else if(weaponType==1){
			weaponType=-1;
			sendFire((byte) 5, (byte) 1);
		}else if(weaponType==8){
			weaponType=-1;
			sendFire((byte) 4, (byte) 1);
		}else if(weaponType==11){
			weaponType=-1;
			sendFire((byte) 16, (byte) 1);
		}else if(weaponType==6){
			weaponType=-1;
			sendFire((byte) 6, (byte) 1);
		}else if(weaponType==7){
			weaponType=-1;
			sendFire((byte) 7, (byte) 1);
		}else if(weaponType==8){
			weaponType=-1;
			sendFire((byte) 4, (byte) 1);
		}else if(weaponType==9){
			weaponType=-1;
			sendFire((byte) 8, (byte) 1);
		}else if(weaponType==30){
			weaponType=-1;
			sendFire((byte) 56, (byte) 1);
		}else if(weaponType==16){
			weaponType=-1;
			sendFire((byte) 14, (byte) 1);
		}else if(weaponType==17){
			weaponType=-1;
			sendFire((byte) 13, (byte) 1);
		}else if(weaponType==18){
			weaponType=-1;
			sendFire((byte) 22, (byte) 1);
		}else if(weaponType==19){
			weaponType=-1;
			sendFire((byte) 26, (byte) 1);
		}else if(weaponType==20){
			weaponType=-1;
			sendFire((byte) 25, (byte) 1);
		}else if(weaponType==21){
			weaponType=-1;
			sendFire((byte) 23, (byte) 1);
		}else if(weaponType==22){
			weaponType=-1;
			sendFire((byte) 28, (byte) 1);
		}else if(weaponType==23){
			weaponType=-1;
			sendFire((byte) 30, (byte) 1);
		}else if(weaponType==24){
			weaponType=-1;
			sendFire((byte) 50, (byte) 1);
		}else if(weaponType==25){
			weaponType=-1;
			sendFire((byte) 51, (byte) 1);
		}else if(weaponType==26){
			weaponType=-1;
			sendFire((byte) 52, (byte) 1);
		}else if(weaponType==27){
			weaponType=-1;
			sendFire((byte) 53, (byte) 1);
		}else if(weaponType==28){
			weaponType=-1;
			sendFire((byte) 54, (byte) 1);
		}else if(weaponType==29){
			weaponType=-1;
			sendFire((byte) 55, (byte) 1);
		}else if(weaponType==31){
			weaponType=-1;
			sendFire((byte) 57, (byte) 1);
		} else {
			sendFire(weaponId, chargeLevel);
		}
		// Items may change the aim limit, so each shot restores the type's limit from the copy.
		angleLimits[type]=angleLimitsCopy[type];
	}

	/**
	 * Applies a shot described by its arguments: it puts the unit at (locationA, locationB), faces
	 * it toward the first path x (except projectile 36), and loads paths, power and shot count
	 * into the shared projectile state with state 4. pathA must be non-null, and pathA[0][0] must
	 * exist unless projectileType is 36.
	 */
	public final void configure(byte side, byte createLocation, short locationA, short locationB, byte projectileType, short[][] pathA, short[][] pathB, byte shots, byte power, short angle, short[][] pathC, short[][] pathD, int rangeA, int rangeB){
		reloading=true;
		Soldier.fired=true;
		arrived = false;

		if(Players.isOwnTurn() && this.side==BattleScreen.currentTurn) {
			this.aiming = false;
		}
		this.lastSentX=locationA;
		nextX = locationA;
		x = locationA;
		nextY = locationB;
		y=locationB;
		Soldier.rangeA = rangeA;
		Soldier.rangeB = rangeB;
		new StringBuffer("ASDASDASD=").append(pathA.length);
		setPosition(x, y);
		if(projectileType!=36){
			if(pathA[0][0]>locationA)
				this.facing=2;
			else
				this.facing=0;
		}
		this.weaponId = projectileType;
		this.angle=angle;
		updateFacing();

		Projectiles projectiles = BattleScreen.projectiles;
		projectiles.weaponId = projectileType;
		projectiles.pathA = pathA;
		projectiles.pathB = pathB;
		projectiles.pathC = pathC;
		projectiles.pathD = pathD;
		projectiles.side = side;
		projectiles.imageId = imageId;
		// The previous origin is kept in the static fields before the shared projectile object is
		// reused.
		Projectiles.lastOriginX = projectiles.originX;
		Projectiles.lastOriginY = projectiles.originY;
		projectiles.createLocation = createLocation;
		Projectiles.power = power;
		Projectiles.active = true;
		projectiles.shots = shots;
		projectiles.phase = 1;
		projectiles.elapsed = 0;
		Projectiles.finished = false;
		projectiles.exploded = false;
		Projectiles.dropMode = false;
		if(projectileType==43){
			Projectiles.dropMode = true;
		}
		state=4;
		if(projectileType==35){
			hidden=true;
		}
		if(projectileType==43){
			this.pathsA=pathA;
			this.pathsB=pathB;
			// Projectile 43 adds a character 100 pixels beyond the right edge at the first y of
			// pathB.
			Players.addCharacter(createLocation, (short) (Level.levelWidth+100), pathB[0][0]);
		}
		if(projectileType==44){
			Boss.playerX=pathA[0][pathA[0].length-1];
		}
		if(projectileType==47){
			// Relies on pathsA and pathsB from an earlier projectile-43 call. Any exception, such
			// as null or short arrays, is swallowed and hitResult is left as it was.
			try {
				final short flameX = this.pathsA[2][3];
				final short flameY = this.pathsB[2][3];
				switch (Collision.classify(x, y, flameX, flameY)) {
					case 0:
						hitResult = 0;
						return;
					case 1:
						hitResult = 1;
						return;
					case 2:
						break;
					case 3:
						hitResult = 3;
						return;
					default:
						return;
				}
				hitResult = 2;
			}catch (Exception e){}
		}
	}


	/**
	 * Four smoke particles rise from 12 pixels above the feet, two drifting right and two left,
	 * with random sizes and upward speeds. Resetting the idle counter keeps the canvas active.
	 */
	public final void emitSmoke(){
		BattleScreen.weather.addSizedKind(x, y - 12, GameUtil.randomBelow(4), GameUtil.randomRange(-8, -5), (byte) 20);
		BattleScreen.weather.addSizedKind(x, y - 12, GameUtil.randomBelow(3), GameUtil.randomRange(-8, -4), (byte) 20);
		BattleScreen.weather.addSizedKind(x, y - 12, -(GameUtil.randomBelow(4)), GameUtil.randomRange(-8, -5), (byte) 20);
		BattleScreen.weather.addSizedKind(x, y - 12, -(GameUtil.randomBelow(3)), GameUtil.randomRange(-8, -4), (byte) 20);
		GameCanvas.idleCounter=0;
		GameCanvas.idleFlag=true;
	}

	/**
	 * Watching clients send message 84, others message 22; the payload is the same. It holds the
	 * bullet byte; x, y and angle as shorts; chargeStep; releaseStep only for second-shot bullets;
	 * and chargeLevel. That is 9 or 10 bytes. Write errors are ignored and the message is still
	 * sent.
	 */
	private void sendFire(byte bullet, byte chargeLevel)  {
		if (BattleScreen.watching) {
			PacketSender sender = PacketSender.getInstance();
			Message message = new Message((byte) 84);
			try {
				message.out.writeByte(bullet);
				message.out.writeShort((short) x);
				message.out.writeShort((short) y);
				message.out.writeShort((short) angle);
				message.out.writeByte(chargeStep);
				if (WeaponTable.hasSecondShot(bullet)) {
					message.out.writeByte(releaseStep);
				}
				message.out.writeByte(chargeLevel);
			} catch (Exception e) {}
			sender.session.sendMessage(message);
			message.cleanup();
			new StringBuffer("SendWait_Fire bull: ").append(bullet).append(" nShoot: ").append(chargeLevel).
			append(" force2= ").append(releaseStep);
		} else {
			PacketSender sender = PacketSender.getInstance();
			Message message = new Message((byte) 22);
			try {
				message.out.writeByte(bullet);
				message.out.writeShort((short) x);
				message.out.writeShort((short) y);
				message.out.writeShort((short) angle);
				message.out.writeByte(chargeStep);
				if (WeaponTable.hasSecondShot(bullet)) {
					message.out.writeByte(releaseStep);
				}
				message.out.writeByte(chargeLevel);
			} catch (Exception e) {}
			sender.session.sendMessage(message);
			message.cleanup();
			new StringBuffer("SendWait_Fire bull: ").append(bullet).append(" nShoot: ").append(chargeLevel).
					append(" force2= ").append(releaseStep).append(" X= ").append((short) x)
			.append(" Y= ").append((short) y);
		}
		// Keeps the power values of the last shot after the counters are reset.
		lastCharge=chargeStep;
		lastHold=releaseStep;
	}

	/**
	 * With self false, sends an item request at most once per turn through the itemUsed latch.
	 * With self true, applies the item: it sets weaponActive and the flags, spawns effects, stores
	 * weaponType, returns to idle, and resets the charge counters. Inventory drops by one only on
	 * this unit's turn, and never for item 100.
	 */
	public final void useItem(int itemId, boolean self, int slot) {
		if(!self) {
			if (!itemUsed) {
				PacketSender.getInstance().sendUseItem((byte) itemId);
				if(Assets.mode!=7) {
					shotCooldowns[slot]=-1;
				}
				itemUsed = true;
			}
			return;
		}
		switch (itemId){
			case 0:
			case 2:
			case 32:
			case 33:
				weaponActive=true;
				new Effect(x, y-12, (byte) 5, side, (byte) itemId);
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
				weaponActive=false;
				new Effect(x, y-12, (byte) 5, side, (byte) itemId);
				break;
			case 3:
				weaponActive=true;
				piercing=true;
				new Effect(x, y-12, (byte) 5, side, (byte) itemId);
				if(!doubleShot){
					new Effect(x, y, (byte) 4, side, (byte) itemId);
				}
				break;
			case 4:
			case 34:
				weaponActive=true;
				doubleShot=true;
				new Effect(x, y-12, (byte) 5, side, (byte) itemId);
				new Effect(x, y, (byte) 4, side, (byte) itemId);
				break;
			case 5:
				weaponActive=true;
				new Effect(x, y-12, (byte) 5, side, (byte) itemId);
				break;
			case 10:
				weaponActive=true;
				new Effect(x, y-12, (byte) 5, side, (byte) itemId);
				break;
			case 20:
				// Item 20 starts level with the ground in the facing direction: 0 facing right,
				// 180 facing left.
				if(facing==2){
					angle=0;
				}
				if(facing==0){
					angle=180;
				}
				weaponActive=false;
				new Effect(x, y-12, (byte) 5, side, (byte) itemId);
				break;
			case 22:
				angle=89;
				weaponActive=false;
				new Effect(x, y-12, (byte) 5, side, (byte) itemId);
				break;
			case 23:
				angle=-89;
				weaponActive=false;
				new Effect(x, y-12, (byte) 5, side, (byte) itemId);
				break;
			case 35:
				weaponActive=true;
				new Effect(x, y-12, (byte) 5, side, (byte) itemId);
				new Effect(x, y, (byte) 4, side, (byte) itemId);
				break;
			case 100:
				new Effect(x, y-12, (byte) 5, side, (byte) 38);
				break;
			default:
				break;
		}
		weaponType=itemId;
		new StringBuffer("ITEM USE= ").append(weaponType);
		state=0;
		if(!doubleShot){
			new Effect(x, y-12, (byte) 3, side, (byte) itemId);
		}
		if(side==BattleScreen.currentTurn && itemId != 100) {
			ItemCatalog.find(itemId).count--;
		}
		Hud.refresh(2);
		chargeStep=0;
		releaseStep=0;
		if(weaponType!=100 && charged){
			charged = false;
		}
	}

	public void paint(Graphics g){
		// In mode 7, dead units or units at 0 hp are not drawn at all.
		if(visible && (Assets.mode!=7 || Assets.mode==7 && state!=5 && hp!=0)) {
			if(!BattleScreen.statusText.equals("") || !doubleShot || side==BattleScreen.currentTurn
					|| facingRight==Players.characters[BattleScreen.currentTurn].facingRight) {
				// The shield ring cycles four 47-pixel-high frames, advancing every second paint
				// call.
				if(state!=5 && type<11 && shielded)
				{
					bongTick++;
					if(bongTick==2){
						bongTick=0;
						bongFrame++;
						if(bongFrame>3){
							bongFrame=0;
						}
					}
					g.drawRegion(flameImage, 0, bongFrame*47, 41, 47, 0, x, y, Graphics.HCENTER | Graphics.BOTTOM);
				}

				int nextFacing = facing;
				if(state==8){
					nextFacing=savedFacing;
				}

				if(type!=15 && type!=16 && type!=17 && type!=19 && type!=21 && type!=22 && type!=23 && type!=24)
				{
					if(Assets.mode!=7 || Assets.mode==7 && state!=5 && hp!=0) {
						if(owner!=null){
							owner.draw(g,nextFacing,frame,x,y);
						}
						else{
							sprite.paint(frame, x, y, nextFacing, Graphics.HCENTER | Graphics.BOTTOM, g);
						}
						if(overlayImage!=null && BattleScreen.showNames)
							g.drawImage(overlayImage,x,y-47,Graphics.HCENTER | Graphics.BOTTOM);
					}

					if(flashing && ++flashTick==10){
						flashTick=0;
						flashing=false;
					}
					if(showLabel && GameCanvas.frameCounter%5==0){
						new Effect(GameUtil.randomRange(x-10, x+10), GameUtil.randomRange(y-20, y+2), (byte) 10);
					}

					if(BattleScreen.projectiles.side==0 && side==BattleScreen.currentTurn && GameCanvas.frameCounter%2==0){
						blinkTick++;
						if(blinkTick==2){
							blinkTick=0;
						}
					}
				}

				if(BattleScreen.statusText.equals("") && type!=15 && state!=5 && hp>0) {
					// The bar sits 40 pixels above the feet, or 46 for type 10, with the HP text
					// 23 pixels higher. hpBarWidth is clamped to 25 after the color is chosen.
					int pos = type != 10 ? 40 : 46;
					g.setColor(0xffffff);
					g.fillRect(x - 15, y + 5 - pos, 25, 4);
					if(hpBarWidth>16){
						g.setColor(0x00ff00);
					}else if(hpBarWidth>8){
						g.setColor(0xff8040);
					}else {
						g.setColor(0xff0000);
					}
					if(hpBarWidth>25){
						hpBarWidth=25;
					}
					g.fillRect(x - 15, y + 5 - pos, hpBarWidth, 4);
					g.setColor(0);
					g.drawRect(x - 15, y + 5 - pos, 25, 4);
					if (showHpText) {
						GameFont.fontSmall.drawText(g, "HP: " + hp + "/" + maxHp, x, y + 5 - pos - 23, 2);
					}
				}
				if(BattleScreen.statusText.equals("") && !(this instanceof Boss)) {
					// The active owner's label is drawn only when frameCounter % 10 is 6 to 9,
					// which makes it blink.
					if(Players.activeOwner==side){
						if(GameCanvas.frameCounter%10>5) {
							(facingRight ? GameFont.fontLabel : GameFont.red).drawText(g,label, x, y - 44, 2);
						}
					}else {
						(facingRight ? GameFont.fontLabel : GameFont.red).drawText(g,label, x, y - 44, 2);
					}
					int pos = type != 10 ? 27 : 35;
					Assets.drawIcon(iconIndex, x, y-pos, 3, g);
				}
			}
			drawHpLabel(g);
			// Floating texts rise 1 pixel per frame from their start tick until the tick passes
			// 200.
			if(showExpText) {
				g.setColor(0xff0000);
				GameFont.textFont.drawText(g,expText, x, y - expTextTick, 3);
				expTextTick++;
				if(expTextTick>200){
					showExpText=false;
					expText="";
				}
			}

			if(showMoneyText) {
				GameFont.textFont.drawText(g,moneyText, x, y - moneyTextTick, 3);
				g.drawImage(TouchControls.hintImage, x+20, y - moneyTextTick+10, Graphics.HCENTER | Graphics.VCENTER);
				moneyTextTick++;
				if(moneyTextTick>200){
					showMoneyText=moving;
					moneyText="";
				}
			}
			if(Players.isOwnTurn() && BattleScreen.currentTurn == side && state != 8 && !(this instanceof Boss)) {
				g.drawImage(aimImage, x+aimDx, y-aimDy-11, Graphics.HCENTER | Graphics.VCENTER);
			}
			g.setColor(0);
		}
		// Runs outside the visibility check, so the trajectory still shows while the unit is
		// hidden.
		if(Players.isOwnTurn() && Players.activeOwner==side) {
			drawAim(g);
		}
	}
	private void drawAim(Graphics g) {
		// The trajectory starts 20 pixels out along the aim, 12 above the feet, with speed
		// chargeLimit. Items pick a wind weight (percent of the wind) and a gravity in hundredths
		// per step; items 18 and 23 draw none. Type 2 and item 30 draw three trails 5° apart, and
		// type 3 draws four trails at -6, -2, +2 and +6°.
		if(type<=9 && showTrajectory) {
			int startX = x + (20 * GameUtil.cos(angle) >> 10);
			int startY = y - 12 - (20 * GameUtil.sin(angle) >> 10);
			int dXAim = (chargeLimit * GameUtil.cos(angle) >> 10);
			int dYAim = - (chargeLimit * GameUtil.sin(angle) >> 10);
			if(itemUsed){
				switch (weaponType){
					case 1:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 0, 80, 0x00ff00);
						return;
					case 6:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 70, 90, 0xff0000);
						return;
					case 7:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 70, 80, 0xff0000);
						return;
					case 8:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 0, 80, 0xff0000);
						return;
					case 9:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 70, 70, 0xffff00);
						return;
					case 11:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 0, 100, 0xff0000);
						return;
					case 16:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 10, 50, 0xff0000);
						return;
					case 17:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 50, 120, 0xffff00);
						return;
					case 18:
						return;
					case 19:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 30, 60, 0xffff00);
						return;
					case 20:
						// A gravity of -50 makes this trail curve upward.
						drawTrail(g, 0, startX, startY, dXAim, chargeLimit * GameUtil.sin(-angle) >> 10, 0, -50, 0xff0000);
						return;
					case 21:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 20, 100, 0xffff00);
						return;
					case 22:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 0, 20, 0xffff00);
						return;
					case 23:
						return;
					case 25:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 5, 60, 0xffff00);
						return;
					case 26:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 10, 100, 0xff0000);
						return;
					case 28:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 0, 80, 0xffff00);
						return;
					case 29:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 6, 60, 0xffff00);
						return;
					case 30: {
						int ballDYaw = angle - 5;
						for(int i = 0; i < 3; i++){
							drawTrail(g, 0, x + (20 * GameUtil.cos(ballDYaw) >> 10), y - 12 - (20 * GameUtil.sin(ballDYaw) >> 10), (chargeLimit * GameUtil.cos(ballDYaw) >> 10), -(chargeLimit * GameUtil.sin(ballDYaw) >> 10), 70, 70, 0xffff00);
							ballDYaw += 5;
						}
						return;
					}
					case 31:
						drawTrail(g, 0, startX, startY, dXAim, dYAim, 0, 120, 0xffff00);
						return;
					default:
						break;
				}
			}
			switch (type){
				case 0:
					drawTrail(g, 0, startX, startY, dXAim, dYAim, 80, 100, 0x0000ff);
					return;
				case 1:
					drawTrail(g, 1, startX, startY, dXAim, dYAim, 50, 50, 0x0000ff);
					return;
				case 2: {
					int ballDYaw = angle - 5;
					for(int i = 0; i < 3; i++){
						drawTrail(g, 2, x + (20 * GameUtil.cos(ballDYaw) >> 10), y - 12 - (20 * GameUtil.sin(ballDYaw) >> 10), (chargeLimit * GameUtil.cos(ballDYaw) >> 10), -(chargeLimit * GameUtil.sin(ballDYaw) >> 10), 80, 60, 0x0000ff);
						ballDYaw += 5;
					}
					return;
				}
				case 3: {
					int ballDYaw = angle - 6;
					for(int i = 0; i < 4; i++){
						drawTrail(g, 3, x + (20 * GameUtil.cos(ballDYaw) >> 10), y - 12 - (20 * GameUtil.sin(ballDYaw) >> 10), (chargeLimit * GameUtil.cos(ballDYaw) >> 10), -(chargeLimit * GameUtil.sin(ballDYaw) >> 10), 40, 90, 0x0000ff);
						ballDYaw += 4;
					}
					return;
				}
				case 4:
					drawTrail(g, 4, startX, startY, dXAim, dYAim, 50, 80, 0x0000ff);
					return;
				case 5:
					drawTrail(g, 5, startX, startY, dXAim, dYAim, 30, 90, 0x0000ff);
					return;
				case 6:
					drawTrail(g, 6, startX, startY, dXAim, dYAim, 20, 50, 0x0000ff);
					return;
				case 7:
					drawTrail(g, 7, startX, startY, dXAim, dYAim, 10, 50, 0x0000ff);
					return;
				case 8:
					drawTrail(g, 8, startX, startY, dXAim, dYAim, 30, 100, 0x0000ff);
					return;
				case 9:
					if(!BattleScreen.watching) {
						// Type 9 uses 5 extra speed unless watching.
						dXAim = (chargeLimit + 5) * GameUtil.cos(angle) >> 10;
						dYAim = -((chargeLimit + 5) * GameUtil.sin(angle) >> 10);
					}
					drawTrail(g, 9, startX, startY, dXAim, dYAim, 40, 70, 0x0000ff);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Integer ballistics: each step draws one segment. The wind and gravity shares build up in
	 * hundredths in j, n and m, and each whole 100 is added to the velocity while the remainder is
	 * kept. With maxLim 80, m goes 80, 160 (dY+1, 60), 140 (dY+1, 40), and so on, so dY grows on
	 * four of every five steps.
	 */
	private void drawTrail(Graphics g, int item, int curX, int curY, int XAim, int YAim, int weight, int maxLim, int c) {
		int oldX = curX;
		int oldY = curY;
		int dX = XAim;
		int dY = YAim;
		int wind1 = BattleScreen.windDx*weight/100;
		int wind2 = BattleScreen.windDy*weight/100;
		g.setColor(c);

		int headingLeft = XAim <= 0 ? 1 : 0;
		byte bounce = -1;
		int j = 0;
		int n = 0;
		int m = 0;
		int i = 1;
		while(trailLength < 0 || i < trailLength) {
			int endX = oldX + dX;
			int endY = oldY + dY;
			g.drawLine(oldX, oldY, endX, endY);
			// Items 6 and 8 number every trailStep-th segment from 2 to 31, shown as i - 1; the
			// releaseLimit mark gets its own color.
			if ((item == 6 || item == 8) && i > 1 && i <= 31 && (i % trailStep == 0)) {
				if ((i - 1) == releaseLimit)
					g.setColor(0x555517);
				else
					g.setColor(0xff0000);
				g.drawString(String.valueOf(i - 1), oldX, oldY + 5, Graphics.HCENTER | Graphics.BASELINE);
				g.setColor(c);
			}
			j += wind1;
			n += wind2;
			m += maxLim;

			if(Math.abs(j) >= 100) {
				dX += (j / 100);
				j %= 100;
			}
			if(Math.abs(n) >= 100) {
				dY += (n / 100);
				n %= 100;
			}
			if(Math.abs(m) >= 100) {
				dY += (m / 100);
				m %= 100;
			}
			// The trail stops once it falls below the visible screen or goes more than 100 pixels
			// past either side of the level.
			if(dY > 0 && endY > Config.cameraY + GameCanvas.screenHeight || endX < -100 || endX > Level.levelWidth + 100){
				break;
			}
			if(item == 6) {
				if (i == releaseLimit) {
					drawTrail(g, 0, endX, endY + 8, 0, 0, 10, 30, 0xffff00);
				}
				g.setColor(c);
			}else if(item == 7) {
				// Item 7: the first descending step sets bounce to 0. Then dX is pushed against
				// the starting direction by 1 once and by 2 on every later step, bending the trail
				// back.
				if (bounce == 0) {
					if (headingLeft != 0) {
						dX++;
					} else {
						dX--;
					}
					bounce++;
				} else if (bounce > 0) {
					if (headingLeft != 0) {
						dX += 2;
					} else {
						dX -= 2;
					}
				} else if (dY > 0) {
					bounce++;
				}
			}else if(item == 8) {
				// Item 8 splits at segment releaseLimit into three half-speed trails 15° apart,
				// with the middle one set by the aim and the travel direction, and ends this
				// trail.
				if (i == releaseLimit) {
					int ballDYaw = angle + GameUtil.normalizeAngle(GameUtil.atan2(x - oldX, y - oldY));
					if(angle<90) {
						ballDYaw=180-ballDYaw;
					}
					ballDYaw -= 15;
					for (int e = 0; e < 3; e++) {
						drawTrail(g, 0, oldX + (20 * GameUtil.cos(ballDYaw) >> 10), oldY - 12 - (20 * GameUtil.sin(ballDYaw) >> 10), (chargeLimit * GameUtil.cos(ballDYaw) >> 11), (-(chargeLimit * GameUtil.sin(ballDYaw) >> 11)), 30, 100, 0xffff00);
						ballDYaw += 15;
					}
					return;
				}
			}else if(item == 9 && bounce < 0 && dY >= 0) {
				// turn towards the direction away from the start point
				int anglez = GameUtil.atan2(endX - curX, curY - endY);
				dX = (chargeLimit * GameUtil.cos(anglez) >> 10);
				dY = (chargeLimit * GameUtil.sin(anglez) >> 10);

				// Doubling is skipped when dX is 0, since it could never reach 15.
				if (dX != 0)
					while (Math.abs(dX) < 15) {
						dX += dX;
						dY += dY;
					}
				wind1 = 0;
				wind2 = 0;
				maxLim = 0;
				j = 0;
				n = 0;
				m = 0;
				g.setColor(-65536);
				bounce = 0;
			}
			i++;
			oldX = endX;
			oldY = endY;
		}
	}
	/**
	 * Shielded is true exactly when hpTarget is 100.
	 */
	public final void setState(byte hpTarget) {
		this.hpTarget = hpTarget;
		if(this.hpTarget==100){
			this.shielded=true;
		}
		if(this.hpTarget!=100){
			this.shielded=false;
		}
	}

	/**
	 * Shows the change as floating "- n" or "+ n" text; an equal value counts as a heal of 0. The
	 * bar width comes from the caller. Only damage centers the camera and waits for a frame;
	 * reaching 0 or below calls die().
	 */
	public final void setHp(int hp, byte width) {
		new StringBuffer("UPDATE HP nexHP= ").append(hp);
		boolean heal=false;
		showDamageText=true;
		hpBarWidth=width;
		if(hp<this.hp) {
			hpDelta = Math.abs(this.hp - hp);
			hpDeltaText="- "+hpDelta;
			BattleScreen.camera.showAt(x, y);
		}else {
			hpDelta = Math.abs(hp - this.hp);
			hpDeltaText="+ "+hpDelta;
			heal=true;
		}
		hpTextTick=25;
		this.hp = hp;
		if(hp<=0){
			die();
		}

		if(!heal) {
			BattleScreen.waitForFrame();
		}
	}

	/**
	 * Negative values already carry their minus sign, so only non-negative values get a "+".
	 */
	public final void showExp(int exp){
		showExpText=true;
		expTextTick=30;
		if(exp>=0)
			expText="exp: +"+exp;
		else
			expText="exp: "+exp;
		BattleScreen.camera.showAt(x, y);

		BattleScreen.waitForFrame();
	}
	public final void showMoney(int money){
		showMoneyText=true;
		moneyTextTick=35;
		if(money>=0)
			moneyText=" +"+money;
		else
			moneyText=String.valueOf(money);
		BattleScreen.camera.showAt(x, y);
		BattleScreen.waitForFrame();
	}
	/**
	 * Marks the unit dead for drawing and input (state 5, frame 7) and drops its shot buffs. If
	 * the dead flag is already set and the type is neither 17 nor 21, it lets the body fall again.
	 * The notify on Sync.lock wakes one waiting thread.
	 */
	private void die() {
		state=5;
		hp=0;
		frame=7;
		if(doubleShot){
			doubleShot=false;
		}
		if(piercing){
			piercing=false;
		}
		if(dead) {
			if(type==21)
				return;
			if(type==17)
				return;
			moving=true;
		}
		synchronized (Sync.lock) {
			Sync.lock.notify();
		}
	}
	/**
	 * Damage text starts at tick 25 and rises 1 pixel per frame until the tick passes 50, about 26
	 * frames.
	 */
	final void drawHpLabel(Graphics g){
		if(showDamageText) {
			g.setColor(0xff0000);
			GameFont.fontOrange.drawText(g, hpDeltaText, x, y - hpTextTick, 3);
			hpTextTick++;
			if (hpTextTick > 50) {
				showDamageText = false;
				hpDeltaText="";
			}
		}
	}


	/**
	 * Idle, post-shot and hit states switch to walking. A change of direction mirrors the angle
	 * (30 becomes 150) unless a shot is being aimed. Each call moves one walkSpeed step, 2 with
	 * piercing. Non-player units stop after 60 successful steps, because blocked steps give their
	 * count back.
	 */
	public final void move(int toFacing) {
		if(state==0 || state==2 || state==8) {
			state = 1;
			frame=4;
		}
		if(state!=3) {
			if (toFacing == 0) {
				if (facing != 0)
					angle = 180 - angle;
				facing = 0;
			} else if (toFacing == 2) {
				if (facing != 2)
					angle = 180 - angle;
				facing = 2;
			}
		}
		if(!stuck && state == 1) {
			if(!landPending) {
				landPending = true;
			}
			if(Level.hasTriggers && BattleScreen.effects.size()==0){
				Level.checkTrigger(x, y, (byte) 0);
			}
			byte walkSpeed = moveStep;
			if(piercing){
				walkSpeed=2;
			}
			if(!isPlayer) {
				if (walkSteps > 60)
					return;
				walkSteps++;
			}
			animTick++;
			if(animTick > 2) {
				// Walking frames alternate 4 and 5, advancing every third call.
				frame++;
				if(frame==6){
					frame=4;
				}
				animTick = 0;
			}

			// Move based on input direction
			if (toFacing == 0) {
				x -= walkSpeed;
			} else if (toFacing == 2) {
				x += walkSpeed;
			}

			moving = true;

			// Nothing solid at head height: settle onto a step of up to 4 pixels
			if (!BattleScreen.map.isSolid(x, y - 5)) {
				// Checks from 4 pixels above the feet downward and takes the first solid pixel.
				// Solid at y-4 lifts the unit by 4; if only y-2 is solid, it rises by 2.
				for (int step = 4;step >= 0;step--) {
					if (BattleScreen.map.isSolid(x, y - step)){
						y -= step;
						nextY = y;
						moving = false;
						if(isPlayer && x==nextX && y!=nextY){
							y=nextY;
						}
						return;
					}
				}
				// With no footing found the unit stays moving, so updateFalling drops it.
				return;
			}
			if(!isPlayer) {
				walkSteps--;
			}

			// Blocked: undo the step
			if (toFacing == 0) {
				x += walkSpeed;
			} else if (toFacing == 2) {
				x -= walkSpeed;
			}
			moving = false;
			if(isPlayer && x==nextX && y!=nextY){
				y = nextY;
				return;
			}
		}
	}
	/**
	 * Ignored while walking. Each call while held widens the step: 1, 3, 5 up to 15, then stays at
	 * 15.
	 */
	private void aimUp() {
		if(state!=1) {
			angle+=angleStep;
			if(angleStep<15)
				angleStep+=2;
			clampAimAngle();

			updateFacing();
		}
	}

	private void aimDown() {
		if(state!=1) {
			angle -=angleStep;
			if(angleStep<15)
				angleStep+=2;
			clampAimAngle();

			updateFacing();
		}
	}

	/**
	 * Angles between 90 and 255 face left, with frames 0 for above 195, 1 for 166..195, 2 for
	 * 116..165 and 3 up to 115. All others face right, with frames 3 above 65, 2 for 16..65, 1 for
	 * -14..15 and 0 below. Example: 150 faces left with frame 2, and exactly 90 faces right with
	 * frame 3.
	 */
	public final void updateFacing(){
		if(angle<255 && angle>90){
			facing = 0;
			if(angle<=195) {
				if (angle > 165)
					frame = 1;
				else if (angle > 115)
					frame = 2;
				else
					frame = 3;
			}else frame = 0;
		} else {
			facing = 2;
			if(angle>65)
				frame=3;
			else if(angle>15)
				frame=2;
			else if (angle>-15)
				frame = 1;
			else
				frame = 0;
		}
	}




	/**
	 * Starts the 26-tick hit reaction unless already hit or dead, drawing with the given facing
	 * meanwhile.
	 */
	public final void setStatus(int status) {
		if(state!=8 && state!=5) {
			state = 8;
			animTick = 0;
			frame=6;
			savedFacing=status;
		}
	}
	/**
	 * Faces right when left exceeds right, otherwise left, including when they are equal.
	 */
	public final void setFacing(int left, int right){
		if(left>right){
			facing = 2;
			return;
		}
		facing = 0;
	}

	/**
	 * Starts the looping frames 8 and 9 that update animates for state 7.
	 */
	public final void startDeath2(){
		frame=8;
		state=7;
	}

	/**
	 * Draws a unit preview by type id without an instance. Ids 13, 15, 16, 17, 22, 25 and 26 are
	 * built from separate parts. Other ids go through the figure if given, else row f of the
	 * type's sheet with the given transform. Row heights are 24 by default and 32, 28, 30 or 22
	 * for some ids; id 14 always uses row 0.
	 */
	public static void drawItem(int id, int f, int x, int y, int state, Figure figure, Graphics g){
		int height = id == 3 ? 32 : 24;
		if(id==7){
			height = 32;
		}
		if(id==12){
			height = 28;
		}
		if(id==14){
			height = 30;
			f = 0;
		}
		if(id==10){
			height = 22;
		}
		if(id==13){
			if(++bobTick==10){
				bobTick=0;
			}
			if(bobTick==5){
				bobOffset=1;
			}
			if(bobTick==0){
				bobOffset=0;
			}
			int bodyX = x + 4;
			int bodyY = y - 10 + bobOffset;
			int gunX = x - 15;
			int gunY = y - 15 + bobOffset;
			g.drawRegion(bugBodyImage, 0, 0, 42, 30, 2, bodyX, bodyY, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawRegion(bugLegImage, 0, 0, 44, 25, 2, x, y, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawRegion(bugGunImage, 0, 15, 15, 15, 0, gunX, gunY, Graphics.HCENTER | Graphics.BOTTOM);
			return;
		}
		if (id == 15){
			if(++bobTick==10){
				bobTick=0;
			}
			if(bobTick==5){
				bobOffset=1;
			}
			if(bobTick==0){
				bobOffset=0;
			}
			g.drawImage(legImage, x,y, Graphics.HCENTER | Graphics.BOTTOM);
			xOffset=-20;
			g.drawRegion(armImage, 0, 0, 35, 40, 0, (x+xOffset), (y-22+bobOffset), Graphics.VCENTER | Graphics.HCENTER);
			g.drawImage(bodyImage, x-1, y-10+bobOffset, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawRegion(armImage, 0, 0, 35, 40, 0, (x), (y-20+bobOffset), Graphics.VCENTER | Graphics.HCENTER);
			return;
		}
		if (id == 16){
			g.drawRegion(ufoImage, 0, 0, 51, 46, 0, (x), (y), Graphics.HCENTER | Graphics.BOTTOM);
			if(GameCanvas.frameCounter%3==0){
				g.drawRegion(ufoFireImage, 0, 0, 16, 11, 0, (x), (y-5), Graphics.HCENTER | Graphics.TOP);
				return;
			}
			g.drawRegion(ufoFireImage, 0, 11, 16, 11, 0, (x), (y-5), Graphics.HCENTER | Graphics.TOP);
			return;
		}
		if (id == 17){
			if(++idleTick==20){
				idleTick=0;
			}
			if(idleTick<=10){
				idleOffset=-1;
			}else {
				idleOffset=0;
			}

			g.drawImage(Background.image, x, y+idleOffset, Graphics.HCENTER| Graphics.BOTTOM);
			return;
		}
		if (id == 22){
			g.setColor(0x7a7a7a);
			g.drawRegion(spiderImage, 0, 0, 41, 22, 1, x+1, y, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawRegion(spiderImage, 0, 0, 41, 22, 0, x, y-22, Graphics.HCENTER | Graphics.BOTTOM);
			return;
		}
		if (id == 25){
			drawNoseImage(g, 0, x, y);
			return;
		}
		if (id == 26){
			drawNoseImage(g, 1, x, y);
			return;
		}
		if(figure!=null) {
			figure.draw(g,state,f,x,y);
			return;
		}
		g.drawRegion(sprites[id], 0, f*height, sprites[id].getWidth(), height, state, x, y, Graphics.HCENTER | Graphics.BOTTOM);
	}
	/**
	 * Draws the first 35x32 region of maImage for type 0, or of ma2Image otherwise,
	 * bottom-centered at (x, y).
	 */
	private static void drawNoseImage(Graphics g,int type, int x, int y){
		g.drawRegion(type==0?maImage:ma2Image, 0, 0, 35, 32, 0, x, y, Graphics.HCENTER | Graphics.BOTTOM);
	}

	/**
	 * Records the origin only for the unit whose side has the current turn; calls for other units
	 * are ignored.
	 */
	public final void setPosition(int x_,int y_){
		if(side==BattleScreen.currentTurn){
			originX=x_;
			originY=y_;
		}
	}

}
