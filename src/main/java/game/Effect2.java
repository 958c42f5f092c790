package game;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * A particle (id 41; the callers also say Collision) that EffectList moves and draws by its type;
 * this class only sets each type up. Also holds the side test the battle code switches on.
 * Art under /effect: burst.png (24 x 24 frames, 8 stacked; types 0, 1, 7, 11, 13, 15, 19, 21),
 * debris.png (8 x 8, 4 stacked; types 3, 6, 8, 9, 10, 12, 14), flame.png (16 x 16, 3 stacked;
 * types 17, 22), spark.png (type 2), glow.png (type 20), and for other classes shield.png (Unit,
 * 41 x 47 frames, 4 stacked) and twinkle.png (Wisp, 40 x 32 frames, 3 stacked).
 */
public final class Effect2 {
	public static Image sparkImage;
	public static Image glowImage;
	public static Image sourceImage;
	public static Image wispImage;
	static Sprite burst;
	static Sprite debris;
	static Sprite flame;

	public int type;
	public int posX;
	public int posY;
	public int velX;
	public int velY;
	public int frame;
	public Sprite sprite;
	/** Type 3: burning debris that leaves a trail of puffs. */
	public boolean active;
	// counters EffectList keeps per type
	public int counter;
	public int timer;
	public int waitTimer;
	public int phase;
	public boolean done;
	// type 17, homing
	public int angle;
	public int speed;
	// types 4, 5 and 18: count puffs at xs/ys of the given sizes, rising until one passes floorY
	public int count;
	public int[] xs;
	public int[] ys;
	public int[] sizes;
	public int floorY;
	public int alpha;
	// type 16, a beam from (startX, startY) to (posX, posY), width lines wide
	public int startX;
	public int startY;
	public int width;
	public int colorType;
	public boolean drawing;

	static {
		Static.regClass(41);
		cinitclone();
	}

	public static void cinitclone() {
		try {
			sparkImage = Image.createImage("/effect/spark.png");
			glowImage = Image.createImage("/effect/glow.png");
			sourceImage = Image.createImage("/effect/shield.png");
			wispImage = Image.createImage("/effect/twinkle.png");
			burst = new Sprite(Image.createImage("/effect/burst.png"), 24, 24);
			debris = new Sprite(Image.createImage("/effect/debris.png"), 8, 8);
			flame = new Sprite(Image.createImage("/effect/flame.png"), 16, 16);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Effect2(int x, int y, byte type) {
		// Without a velocity, the puff types still rise through their default velY of -1.
		this(x, y, 0, 0, type);
	}

	public Effect2(int x, int y, int vx, int vy, byte type) {
		this.posX = x;
		this.posY = y;
		this.velX = vx;
		this.velY = vy;
		this.type = type;
		// Types 2, 16 and 20 get no sprite here.
		switch (type) {
		case 0:
		case 1:
		case 7:
		case 11:
		case 13:
		case 15:
		case 19:
		case 21:
			sprite = burst;
			break;
		case 3:
			// Only type 3 sets active; the other debris types leave it false.
			active = true;
			// falls through: type 3 is debris too
		case 6:
		case 8:
		case 9:
		case 10:
		case 12:
		case 14:
			sprite = debris;
			break;
		case 17:
		case 22:
			sprite = flame;
			break;
		case 4:
		case 5:
		case 18:
			// Four puffs of 6 to 13 px around (x, y), rising 1 px a frame unless a speed is given,
			// and gone once one is 40 px up. alpha is the grey they start at and brighten from.
			count = 4;
			xs = new int[count];
			ys = new int[count];
			sizes = new int[count];
			for (int k = 0; k < count; k++) {
				// randomRange's upper end is excluded, giving sizes 6 to 13.
				sizes[k] = GameUtils.randomRange(6, 14);
				// Each puff is offset by -6..6 px, and subtracting half its size centres it on
				// that point.
				xs[k] = x + GameUtils.randomRange(-6, 7) - (sizes[k] >> 1);
				ys[k] = y + GameUtils.randomRange(-6, 7) - (sizes[k] >> 1);
			}
			// A puff given no vertical speed rises 1 px a frame.
			if (velY == 0) {
				velY = -1;
			}
			// floorY is 40 px above the start, which ends the effect.
			floorY = y - 40;
			alpha = 80;
			break;
		}
	}

	/**
	 * A beam (type 16) from (x1, y1) to (x2, y2), 6 lines wide; colorType 0 is red, 1 green.
	 */
	public Effect2(int x1, int y1, int x2, int y2, int colorType) {
		this.type = 16;
		this.startX = x1;
		this.startY = y1;
		this.posX = x2;
		this.posY = y2;
		this.colorType = colorType;
		this.width = 6;
		this.drawing = true;
	}

	public final void animate() {
		frame++;
	}

	/**
	 * One step of a falling piece: debris (types 9 and 10) tumbles through its frames.
	 */
	public final void tick() {
		if (type == 9 || type == 10) {
			// The frame wraps at the sprite's frame count, so a piece tumbles endlessly.
			frame = (frame + 1) % sprite.frameCount;
		}
	}

	/**
	 * The side of (x2, y2) as seen from (x1, y1), along the longer axis: 0 left, 1 right, 2 above,
	 * 3 below.
	 */
	public static int checkSide(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y2 - y1;
		// A tie goes to the horizontal sides: from (0, 0), the point (5, -5) is 1, right.
		if (Math.abs(dx) >= Math.abs(dy)) {
			return dx < 0 ? 0 : 1;
		}
		return dy < 0 ? 2 : 3;
	}
}
