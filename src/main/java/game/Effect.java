package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An animated effect (id 40): the bursts where bullets land and the marks of item use. Each one
 * adds itself to GameScreen2.effectObjects when made and removes itself when its animation ends,
 * so the callers never keep it.
 * Art: /effect/effect.png, 40 x 40 cells, one row per type (0..15) and six frames across it,
 * 240 x 640 in all. Type 5 instead shows the icon of the item used, rising above the unit.
 */
public final class Effect {
	public static Image sheet;
	private int x;
	private int y;
	private byte type;
	private byte itemId;
	/** Updates since the start; a frame lasts two. */
	private int ticks;

	static {
		Static.regClass(40);
		cinitclone();
	}

	public static void cinitclone() {
		try {
			sheet = Image.createImage("/effect/effect.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Effect(int x, int y, byte type) {
		this(x, y, type, 0, (byte) 0);
	}

	/**
	 * The item-use types (3, 4 and 5) also give the team and the item; both teams' effects look
	 * alike.
	 */
	public Effect(int x, int y, byte type, int team, byte itemId) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.itemId = itemId;
		// The list holds the only reference.
		GameScreen2.effectObjects.addElement(this);
	}

	/**
	 * Six frames of two updates each (type 5: 20 updates), then the effect leaves the list.
	 */
	public final void update() {
		ticks++;
		// 12 updates make six frames of two, so ticks >> 1 runs from 0 to 5.
		if (ticks >= (type == 5 ? 20 : 12)) {
			GameScreen2.effectObjects.removeElement(this);
		}
	}

	public final void paint(Graphics g) {
		if (type == 5) {
			// The icon rises 1 px per update, up to 20 px.
			Item.drawIcon(g, itemId, x - 8, y - 8 - ticks);
		} else {
			// The source cell is (frame * 40, type * 40), drawn centred on (x, y).
			g.drawRegion(sheet, (ticks >> 1) * 40, type * 40, 40, 40, 0, x, y, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
