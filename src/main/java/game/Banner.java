package game;

import javax.microedition.lcdui.Graphics;

/**
 * An object a bullet leaves on the map, such as the web of shell types 8 and 56. Clock keeps,
 * updates and draws these with the terrain. x, y is the top-left corner of a 42 x 40 box; the
 * web is drawn as lines, so it needs no image.
 */
public final class Banner {
	/** Kind code of a web (the only kind bullets leave). */
	public static final int height = 1;
	public int id;
	public int x;
	public int y;
	public int kind;
	public boolean visible;
	/** Reach of the strands from the centre; the web opens out to 20 over its first frames. */
	private int spread;

	public Banner(int id, int x, int y, int kind, boolean visible) {
		this.id = id;
		this.x = x;
		this.y = y;
		this.kind = kind;
		this.visible = visible;
	}

	public final void update() {
		// Reach grows 4, 8, 12, 16, 20 over five updates, then holds at 20.
		if (spread < 20) {
			spread += 4;
		}
	}

	/**
	 * Four strands through the centre and one ring at half their reach.
	 */
	public final void paint(Graphics g) {
		if (!visible) {
			return;
		}
		// Centre of the 42 x 40 box.
		int cx = x + 21;
		int cy = y + 20;
		// With reach 20, the ring has radius 10 and is drawn in a 20 x 20 box.
		int r = spread >> 1;
		g.setColor(0xE0E0E0);
		g.drawLine(cx - spread, cy, cx + spread, cy);
		g.drawLine(cx, cy - spread, cx, cy + spread);
		g.drawLine(cx - spread, cy - spread, cx + spread, cy + spread);
		g.drawLine(cx - spread, cy + spread, cx + spread, cy - spread);
		g.drawArc(cx - r, cy - r, r << 1, r << 1, 0, 360);
	}
}
