package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle screen (id 25; the callers also say Screen). One instance (GameCanvas.mapScreen) runs
 * a battle: each frame it steps the map, the units, the boss and its bullets, the effects, the
 * turn timer and the camera, lets the local unit act, and draws it all through the camera. The
 * statics hold the battle's objects and state for the classes that take part in it, and images
 * the menus share.
 */
public final class GameScreen2 extends BaseScreen {
	// the battle's objects
	public static EffectList particleSystem;
	/**
	 * The camera; updateCamera sets its target each frame and eases the view towards it, and paint
	 * draws the battle through it.
	 */
	public static Director cameraState;
	/** The terrain; GameCanvas.initScreens makes it. */
	public static Clock mapData;
	/** The boss's pattern and the bullets in flight. */
	public static BossLogic monsterList;
	/** The turn timer. */
	public static CountdownTimer playerState;
	/** The Effects under way; each one adds and removes itself. */
	public static Vector effectObjects;
	/** Shown across the battle while set; "" in normal play. */
	public static String statusText;

	// turn and state
	/** The local player's slot in PlayerState.players. */
	public static byte playerIndex;
	/** True in a practice battle, which the server does not run. */
	public static boolean inMinigame;
	/** Graphics quality 0 (full) to 2 (plain), saved as record "graphic". */
	public static byte mode;
	public static int missionState;
	/** Whether units draw the item they carry above them. */
	public static boolean soundOn;
	/** Darkens the backdrop while a bullet asks for it. */
	public static boolean dimScreen;
	/**
	 * Raised once per update and reset only by cinitclone.
	 */
	public static int frameCounter;
	// one-shot blasts the bullets ask for where they land; update starts them and clears the flag
	public static boolean flashEffect;
	public static int flashX;
	public static int flashY;
	public static boolean circleEffect;
	public static int circleX;
	public static int circleY;
	public static boolean shakeEffect;
	public static int shakeX;
	public static int shakeY;
	public static boolean smokeEffect;
	public static int smokeX;
	public static int smokeY;
	public static boolean glowEffect;
	public static int glowX;
	public static int glowY;

	// wind and the touch buttons (screen coordinates): fire at menu, walk left at soundIcon,
	// walk right at zoom; Unit.handleInput hit-tests them
	public static int windX;
	public static int windY;
	public static int menuX;
	public static int menuY;
	public static int soundIconX;
	public static int soundIconY;
	public static int zoomX;
	public static int zoomY;

	public static Image hongTamImage;
	public static Image quanhamImage;
	public static Image logoGameImage;
	public static Image logo2Image;
	public static Image menuBgImage;
	public static Image arrowMenuImage;
	public static Image chatImage;
	public static Image itemImage;
	public static Image iconImage;
	public static Image statImage;
	public static Image trsImage;
	public static Image modeImage;
	public static Image lockImage;
	public static Image lock2Image;
	public static Image gui_fighterImage;
	public static Image tileImage;
	public static Image[] buttonImages;
	public static Image[] messageImages;
	/** Four 54 x 20 frames: 2 is the filled power bar, 3 its frame. */
	public static Sprite barImage;

	// blasts: 0 flash, 1 circle, 2 shake, 3 smoke, 4 glow; age 0 = not showing
	static int[] blastX;
	static int[] blastY;
	static int[] blastAge;
	private static final int[] blastColors = { 0xffffff, 0xff6600, 0xffff00, 0x999999, 0x33ccff };

	/** FloatingTexts shown over the battle; each one removes itself. */
	public Vector animList = new Vector();

	static {
		Static.regClass(25);
		cinitclone();
	}

	/**
	 * Gives every static its starting value and loads the battle images; the static initialiser
	 * runs it when the class loads.
	 */
	public static void cinitclone() {
		particleSystem = new EffectList();
		cameraState = new Director();
		// update and paint call it without a check, so startLevel must run before the first battle
		// frame.
		monsterList = null;
		playerState = new CountdownTimer();
		effectObjects = new Vector();
		statusText = "";
		playerIndex = 0;
		inMinigame = false;
		mode = 0;
		missionState = 0;
		soundOn = true;
		dimScreen = false;
		frameCounter = 0;
		flashEffect = circleEffect = shakeEffect = smokeEffect = glowEffect = false;
		windX = 0;
		windY = 0;
		// Placed from screenWidth and screenHeight as they are when this runs; on 240 x 320, fire
		// sits at (195, 270) and the walk buttons at (20, 275) and (100, 275).
		menuX = screenWidth - 45;
		menuY = screenHeight - 50;
		soundIconX = 20;
		soundIconY = screenHeight - 45;
		zoomX = 100;
		zoomY = screenHeight - 45;
		blastX = new int[5];
		blastY = new int[5];
		blastAge = new int[5];
		buttonImages = new Image[5];
		messageImages = new Image[2];
		// One try covers every load: the first missing file ends it, leaving that image and all
		// later ones null.
		try {
			hongTamImage = Image.createImage("/battle/hongTam.png");
			quanhamImage = Image.createImage("/battle/quanham.png");
			logoGameImage = Image.createImage("/battle/logoGame.png");
			logo2Image = Image.createImage("/battle/logo2.png");
			menuBgImage = Image.createImage("/battle/menuBg.png");
			arrowMenuImage = Image.createImage("/battle/arrowMenu.png");
			chatImage = Image.createImage("/battle/chat.png");
			itemImage = Image.createImage("/battle/item.png");
			iconImage = Image.createImage("/battle/icon.png");
			statImage = Image.createImage("/battle/stat.png");
			trsImage = Image.createImage("/battle/trs.png");
			modeImage = Image.createImage("/battle/mode.png");
			lockImage = Image.createImage("/battle/lock.png");
			lock2Image = Image.createImage("/battle/lock2.png");
			gui_fighterImage = Image.createImage("/battle/fighter.png");
			tileImage = Image.createImage("/battle/tile.png");
			for (int i = 0; i < buttonImages.length; i++) {
				buttonImages[i] = Image.createImage("/battle/button" + i + ".png");
			}
			for (int i = 0; i < messageImages.length; i++) {
				messageImages[i] = Image.createImage("/battle/message" + i + ".png");
			}
			barImage = new Sprite(Image.createImage("/battle/bar.png"), 54, 20);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a battle on the map whose number is levelId. Every slot whose x is not -1 gets a unit
	 * at (xs[i], ys[i]) with hps[i] hit points (PlayerState.initPlayers), and room is left for
	 * the given number of bosses after the players; the roster returned places them (addBosses).
	 */
	public final PlayerState startLevel(int levelId, short[] xs, short[] ys, short[] hps, int bosses) {
		mapData.load(levelId);
		// Eight player slots, or PlayerState.maxPlayers in mode 7, then one per boss; 8 with 2
		// bosses gives 10.
		int slots = (Config.gameMode == 7 ? PlayerState.maxPlayers : 8) + bosses;
		// All per-slot arrays are made anew at one length, so a slot index fits each of them.
		PlayerState.players = new Unit[slots];
		PlayerState.slotOf = new int[slots];
		PlayerState.lastSlot = new int[slots];
		PlayerState.order = new int[slots];
		PlayerState.posX = new short[slots];
		PlayerState.posY = new short[slots];
		PlayerState.currentIndex = 0;
		// A new boss and timer per battle, so nothing of the last battle's pattern or clock
		// carries over.
		monsterList = new BossLogic();
		playerState = new CountdownTimer();
		effectObjects.removeAllElements();
		this.animList.removeAllElements();
		statusText = "";
		dimScreen = false;
		PlayerState roster = new PlayerState();
		roster.initPlayers(xs, ys, hps);
		return roster;
	}

	/**
	 * One frame: the world steps first, then the requested blasts start, then the camera moves, so
	 * it follows where things ended up this frame.
	 */
	public void update() {
		++frameCounter;
		mapData.update();
		// Slots without a unit are null.
		for (int i = 0; i < PlayerState.players.length; i++) {
			if (PlayerState.players[i] != null) {
				PlayerState.players[i].update();
			}
		}
		monsterList.update();
		particleSystem.update();
		// backwards, as the finished ones remove themselves
		for (int i = effectObjects.size() - 1; i >= 0; i--) {
			((Effect) effectObjects.elementAt(i)).update();
		}
		// Backwards for the same reason: each FloatingText removes itself.
		for (int i = this.animList.size() - 1; i >= 0; i--) {
			((FloatingText) this.animList.elementAt(i)).update();
		}
		playerState.tick();
		// Each flag starts one blast; a second request of the same kind before its ring ends
		// restarts it at the new point.
		if (flashEffect) {
			flashEffect = false;
			startBlast(0, flashX, flashY);
		}
		if (circleEffect) {
			circleEffect = false;
			startBlast(1, circleX, circleY);
		}
		if (shakeEffect) {
			shakeEffect = false;
			startBlast(2, shakeX, shakeY);
		}
		if (smokeEffect) {
			smokeEffect = false;
			startBlast(3, smokeX, smokeY);
		}
		if (glowEffect) {
			glowEffect = false;
			startBlast(4, glowX, glowY);
		}
		updateCamera();
		super.update();
	}

	/**
	 * Age 1 starts the ring; paint grows it and ends it.
	 */
	private static void startBlast(int kind, int x, int y) {
		blastX[kind] = x;
		blastY[kind] = y;
		blastAge[kind] = 1;
	}

	/**
	 * Eases the view towards what the camera watches: a bullet (modes 2 and 8, 8 more slowly), a
	 * point (mode 4, focusAt), otherwise the unit whose turn it is; within the map sideways and
	 * at its bottom. A shake blast jolts it.
	 */
	private static void updateCamera() {
		Director cam = cameraState;
		if (Director.mode == 4) {
			cam.targetX = cam.focusX;
			cam.targetY = cam.focusY;
		} else if ((Director.mode == 2 || Director.mode == 8) && cam.target != null) {
			cam.targetX = cam.target.posX - (screenWidth >> 1);
			cam.targetY = cam.target.posY - (screenHeight >> 1);
		} else if (PlayerState.current() != null) {
			cam.targetX = PlayerState.current().posX - (screenWidth >> 1);
			cam.targetY = PlayerState.current().posY - (screenHeight >> 1);
		}
		// Sideways within 0 to Clock.width - screenWidth: a 1000-wide map on a 240-wide screen
		// allows 0 to 760, and a map narrower than the screen pins it at 0. Vertically only the
		// bottom is bound.
		cam.targetX = Math.max(0, Math.min(cam.targetX, Clock.width - screenWidth));
		cam.targetY = Math.min(cam.targetY, Clock.height - screenHeight);
		cam.easeToTarget(Director.mode == 8 ? 3 : 2);
		// The jolt goes on the eased view, not the target, every frame the shake ring is showing.
		if (blastAge[2] > 0) {
			Director.viewX += GameUtils.randomRange(-4, 4);
			Director.viewY += GameUtils.randomRange(-4, 4);
		}
	}

	/**
	 * The local unit moves, aims, charges and fires by itself (keys, or the touch buttons and
	 * taps on the battle); a tap on an item slot uses that item.
	 */
	public void handleInput() {
		// both soft keys held: GameCanvas has sent -4 for them, once; a soft key let go stays unset
		if (GameCanvas.keyHeld[12] && GameCanvas.keyHeld[13]) {
			GameCanvas.keyHeld[12] = GameCanvas.keyHeld[13] = false;
		}
		// A soft key stays held only while keyDownFlag still reports it down.
		GameCanvas.keyHeld[12] &= GameCanvas.keyDownFlag[12];
		GameCanvas.keyHeld[13] &= GameCanvas.keyDownFlag[13];
		// the battle fires on keyDownFlag[5]; its press is dropped, so it can't act on the room
		GameCanvas.keyHeld[5] = false;
		// The local slot can be empty; then nothing acts.
		Unit me = PlayerState.players[playerIndex];
		if (me == null) {
			return;
		}
		me.handleInput();
		if (GameCanvas.pointerJustReleased && me.itemCounts != null) {
			for (int i = 0; i < me.itemCounts.length; i++) {
				// Item slots are 16 x 16 boxes every 20 pixels from (4, 4), as paint draws them;
				// slot 2 starts at x 44.
				if (GameCanvas.isPointerInside(4 + i * 20, 4, 16, 16)) {
					useItem(me, i);
				}
			}
		}
	}

	/** Keys 1 to 9 use the items in slots 0 to 8. */
	public void handleKey(int keyCode) {
		Unit me = PlayerState.players[playerIndex];
		// keyCode is a character code, so '1' is slot 0; with three slots only keys 1 to 3 act.
		if (me != null && me.itemCounts != null && keyCode >= '1' && keyCode < '1' + me.itemCounts.length) {
			useItem(me, keyCode - '1');
		}
	}

	private static void useItem(Unit me, int slot) {
		// Only on the local turn, and not for a slot holding -1, which paint treats as empty.
		if (PlayerState.isLocalTurn() && me.itemCounts[slot] >= 0) {
			me.useItem(me.itemCounts[slot], false, slot);
		}
	}

	public void paint(Graphics g) {
		// Undoes any translation left on g, so the backdrop fills the screen.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, screenWidth, screenHeight);
		if (dimScreen) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
		} else {
			TiledBackground.fillTiled(g, 0, 0, screenWidth, screenHeight);
		}
		// the battle, in map coordinates
		Director.applyTransform(g);
		mapData.paint(g);
		for (int i = 0; i < PlayerState.players.length; i++) {
			if (PlayerState.players[i] != null) {
				PlayerState.players[i].paint(g);
			}
		}
		monsterList.render(g);
		particleSystem.render(g);
		for (int i = 0; i < effectObjects.size(); i++) {
			((Effect) effectObjects.elementAt(i)).paint(g);
		}
		for (int i = 0; i < 5; i++) {
			if (blastAge[i] > 0) {
				// a ring that grows for ten frames
				int r = blastAge[i] * 6;
				g.setColor(blastColors[i]);
				g.drawArc(blastX[i] - r, blastY[i] - r, r << 1, r << 1, 0, 360);
				// Aged in paint rather than update, so it counts painted frames: radius 6 at age 1
				// up to 60 at age 10, then age 11 clears it.
				if (++blastAge[i] > 10) {
					blastAge[i] = 0;
				}
			}
		}
		for (int i = 0; i < this.animList.size(); i++) {
			((FloatingText) this.animList.elementAt(i)).draw(g);
		}
		playerState.draw(g);
		// the panel, in screen coordinates
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		int cx = screenWidth >> 1;
		g.setColor(0xffffff);
		// From the top centre, a quarter of the wind long; y is negated because screen y grows
		// downward. windX 40 reaches 10 pixels right.
		g.drawLine(cx, 8, cx + windX / 4, 8 - windY / 4);
		Fonts.smallFont.drawString(g, String.valueOf(windX), cx, 12, 2);
		Unit me = PlayerState.players[playerIndex];
		if (me != null) {
			if (me.itemCounts != null) {
				for (int i = 0; i < me.itemCounts.length; i++) {
					if (me.itemCounts[i] != -1) {
						Item.drawIcon(g, me.itemCounts[i], 4 + i * 20, 4);
					}
				}
			}
			if (me.state == 3) {
				// power: the first stage fills the bar up to holdMax, a second one up to force2Max
				int y = screenHeight - footerHeight - 20;
				barImage.drawFrame(3, cx, y, 0, 3, g);
				// The clip starts at the frame's left edge (cx - 27, y - 10) and is as wide as the
				// filled share of 54 pixels; chargeTicks 15 of a holdMax of 30 shows 27.
				g.setClip(cx - 27, y - 10, me.charging ? me.holdTicks * 54 / Unit.force2Max : me.chargeTicks * 54 / Unit.holdMax, 20);
				barImage.drawFrame(2, cx, y, 0, 3, g);
				// Restores the full clip so the buttons and text drawn after are not cut.
				g.setClip(0, 0, screenWidth, screenHeight);
			}
		}
		if (GameCanvas.hasPointer) {
			g.setColor(0xc5d6ee);
			// The fire button is a 40-pixel disc whose box starts 10 left of and above (menuX,
			// menuY); the triangles point left and right.
			g.fillArc(menuX - 10, menuY - 10, 40, 40, 0, 360);
			g.fillTriangle(soundIconX, soundIconY + 15, soundIconX + 40, soundIconY, soundIconX + 40, soundIconY + 30);
			g.fillTriangle(zoomX + 40, zoomY + 15, zoomX, zoomY, zoomX, zoomY + 30);
		}
		if (!statusText.equals("")) {
			Fonts.normalFont.drawString(g, statusText, cx, screenHeight >> 1, 2);
		}
		super.paint(g);
	}

	/**
	 * A chat line over the player's unit. The bubble is an overlay in screen coordinates, so it
	 * stays where the unit was seen when it came.
	 */
	public final void showBubble(int playerId, String text) {
		Unit u = PlayerState.getPlayerById(playerId);
		if (u != null) {
			new SpeechBubble().show(90, u.posX - Director.viewX, u.posY - Director.viewY - 30, text);
		}
	}

	/**
	 * Holds the calling (network) thread for 20 frames, so a popup a unit has just shown is seen
	 * before the next message is handled. GameCanvas counts the frames and notifies.
	 */
	public static void suspendGame() {
		// busyWait is set while holding the lock, and notify needs that lock, so GameCanvas cannot
		// notify before this thread waits. An interrupt ends the hold early.
		synchronized (Network.inputLock) {
			GameCanvas.busyWait = true;
			try {
				Network.inputLock.wait();
			} catch (InterruptedException e) {
			}
		}
	}

	/** Drops what the last battle left: its units, bullets, effects and texts. */
	public static void clearRefs() {
		// players is null before the first battle; the array is kept and only its slots are
		// cleared.
		if (PlayerState.players != null) {
			for (int i = 0; i < PlayerState.players.length; i++) {
				PlayerState.players[i] = null;
			}
		}
		monsterList = null;
		effectObjects.removeAllElements();
		// Needs GameCanvas.mapScreen to exist.
		GameCanvas.mapScreen.animList.removeAllElements();
		statusText = "";
	}
}
