package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The map (id 3; the callers also say Level). The statics hold the catalogue of maps that
 * GameCanvas reads from the game data and the room screen lists, and the size and zones of the
 * battle's map; the one instance (GameScreen2.mapData) holds the battle's terrain as a mask of
 * solid points, draws it and has craters cut into it where bullets hit.
 *
 * The files do not show what the server's map data holds; this is the plainest layout that
 * gives the mask. Layout of LevelEntry.mapData, read big-endian as DataInputStream reads it:
 *   s16 width, s16 height                                  size of the map in pixels
 *   u16 n, n x {s16 x, s16 y, s16 w, s16 h}                solid rectangles
 *   u8 t, t x {s16 x, s16 y, s16 w, s16 h, u8 kind}        zones units report (trigger)
 *   u8 e, e x {s16 x, s16 y, s16 w, s16 h, u8 kind}        zones shells report (checkEdge)
 * Either zone section may be left off the end; a map without zones checks none.
 * The mask keeps one bit per point, row by row: point (x, y) is bit (x & 31) of
 * mask[y * stride + (x >> 5)], with stride = (width + 31) / 32.
 */
public final class Clock {
	// catalogue: the maps of the game data (GameCanvas.parseData type 0), index = entry index
	public static int total;
	public static String[] names;
	public static String[] descriptions;
	public static Vector entries;
	// maps offered for rooms (the packet handler fills these); previews are <mapId>.png
	public static int mapCount;
	public static byte[] mapIds;
	public static String[] mapNames;

	// the battle's map
	public static int width;
	public static int height;
	public static int screenHeight;
	/** Falling debris is dropped below this line. */
	public static int bottomY;
	/** Right end of the map for effects that sweep across it. */
	public static int maxX;
	public static boolean trackingEnabled;
	public static boolean edgeCheck;
	// zones, five ints each: x, y, w, h, kind
	static int[] triggers;
	static int[] edges;
	/** Banners the bullets left on the map. */
	static Vector objects;

	private LevelEntry entry;
	private int[] mask;
	private int stride;

	static {
		Static.regClass(3);
		cinitclone();
	}

	public static void cinitclone() {
		total = 0;
		names = null;
		descriptions = null;
		entries = new Vector();
		mapCount = 0;
		mapIds = null;
		mapNames = null;
		width = 0;
		height = 0;
		screenHeight = 0;
		bottomY = 0;
		maxX = 0;
		trackingEnabled = false;
		edgeCheck = false;
		triggers = null;
		edges = null;
		objects = new Vector();
	}

	/**
	 * Builds the terrain of the map whose number (LevelEntry.numL) is levelId. An unknown
	 * number leaves the terrain as it was.
	 */
	public final void load(int levelId) {
		for (int i = 0; i < entries.size(); i++) {
			LevelEntry e = (LevelEntry) entries.elementAt(i);
			// If two entries share a number, the first one wins.
			if (e.numL == levelId) {
				entry = e;
				rebuild();
				return;
			}
		}
	}

	/**
	 * Builds the mask, the size and the zones again from the map's data, so craters are filled
	 * and the banners are gone.
	 */
	public final void rebuild() {
		if (entry == null) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(entry.mapData));
			width = in.readShort();
			height = in.readShort();
			bottomY = height;
			maxX = width;
			// This is the number of 32-bit words per row. A width of 100 gives (131) >> 5 = 4
			// words.
			stride = (width + 31) >> 5;
			// A new array starts all clear, so only the rectangles below become ground.
			mask = new int[stride * height];
			int n = in.readUnsignedShort();
			for (int i = 0; i < n; i++) {
				int x = in.readShort();
				int y = in.readShort();
				int w = in.readShort();
				int h = in.readShort();
				for (int row = y; row < y + h; row++) {
					// fill clips to the map. A rectangle with zero or negative w or h sets
					// nothing.
					fill(x, x + w - 1, row, true);
				}
			}
			triggers = readZones(in);
			edges = readZones(in);
			// A map without zones turns both checks off.
			trackingEnabled = triggers.length > 0;
			edgeCheck = edges.length > 0;
			// Clearing the banners here keeps them from outliving the terrain they were placed on.
			objects.removeAllElements();
		} catch (IOException e) {
		}
	}

	private static int[] readZones(DataInputStream in) throws IOException {
		// A zone section missing from the end gives an empty array, so inZone finds nothing.
		int n = in.available() > 0 ? in.readUnsignedByte() : 0;
		int[] zones = new int[n * 5];
		for (int i = 0; i < zones.length; i += 5) {
			zones[i] = in.readShort();
			zones[i + 1] = in.readShort();
			zones[i + 2] = in.readShort();
			zones[i + 3] = in.readShort();
			zones[i + 4] = in.readUnsignedByte();
		}
		return zones;
	}

	/**
	 * Sets or clears points x0..x1 of one row; the parts outside the map are skipped.
	 */
	private void fill(int x0, int x1, int y, boolean solid) {
		if (y < 0 || y >= height) {
			return;
		}
		if (x0 < 0) {
			x0 = 0;
		}
		if (x1 >= width) {
			x1 = width - 1;
		}
		for (int x = x0; x <= x1; x++) {
			if (solid) {
				// For example, x = 37 is bit 5 of word 1 in its row.
				mask[y * stride + (x >> 5)] |= 1 << (x & 31);
			} else {
				mask[y * stride + (x >> 5)] &= ~(1 << (x & 31));
			}
		}
	}

	/**
	 * Whether (x, y) is ground. Everything outside the map is open, and so is every point before
	 * the first map is built (width and height are 0).
	 */
	public final boolean isSolid(int x, int y) {
		if (x < 0 || y < 0 || x >= width || y >= height) {
			return false;
		}
		return (mask[y * stride + (x >> 5)] & (1 << (x & 31))) != 0;
	}

	/**
	 * Cuts a round crater centred on (x, y) whose radius follows the bullet type.
	 */
	public final void breakTile(int x, int y, int type) {
		int r;
		switch (type) {
		case 25:
		case 30:
		case 52:
			// diggers cut every frame they spend in the ground
			r = 10;
			break;
		case 3:
		case 24:
		case 28:
		case 37:
			// bomb, meteor and the big missiles
			r = 30;
			break;
		default:
			r = 20;
			break;
		}
		// Rows of the crater above or below the map are skipped inside fill.
		for (int dy = -r; dy <= r; dy++) {
			// This is the half-width of the circle at this row. For r = 20 and dy = 12, isqrt(400
			// - 144) = 16, so x - 16..x + 16 is cut.
			int half = GameUtils.isqrt(r * r - dy * dy);
			fill(x - half, x + half, y + dy, false);
		}
	}

	/**
	 * Whether (x, y) lies in a zone of the given kind that units report: the callers ask with
	 * kind 0 while walking and kind 2 after a move.
	 */
	public static boolean trigger(int x, int y, byte kind) {
		return inZone(triggers, x, y, kind);
	}

	/**
	 * Whether (x, y) lies in a zone of the given kind that shells report: type-0 shells ask with
	 * kind 1, the others with kind 0.
	 */
	public static boolean checkEdge(int x, int y, byte kind) {
		return inZone(edges, x, y, kind);
	}

	private static boolean inZone(int[] zones, int x, int y, int kind) {
		for (int i = 0; i < zones.length; i += 5) {
			// The first matching zone answers; zones may overlap.
			if (zones[i + 4] == kind && GameUtils.pointInRect(x, y, zones[i], zones[i + 1], zones[i + 2], zones[i + 3])) {
				return true;
			}
		}
		return false;
	}

	public static void addEntity(Banner banner) {
		objects.addElement(banner);
	}

	public final void update() {
		for (int i = 0; i < objects.size(); i++) {
			((Banner) objects.elementAt(i)).update();
		}
	}

	/**
	 * Draws the ground as filled runs, one row at a time and only inside the clip, then the
	 * banners. Coordinates are map coordinates; the caller translates for the camera.
	 */
	public final void paint(Graphics g) {
		// Only the part of the clip that lies inside the map is scanned.
		int left = Math.max(g.getClipX(), 0);
		int right = Math.min(g.getClipX() + g.getClipWidth(), width);
		int top = Math.max(g.getClipY(), 0);
		int bottom = Math.min(g.getClipY() + g.getClipHeight(), height);
		g.setColor(0x7A4E22);
		for (int y = top; y < bottom; y++) {
			int x = left;
			while (x < right) {
				if (!isSolid(x, y)) {
					x++;
					continue;
				}
				int start = x;
				// Each run of solid points becomes one fillRect instead of one per point.
				while (x < right && isSolid(x, y)) {
					x++;
				}
				g.fillRect(start, y, x - start, 1);
			}
		}
		for (int i = 0; i < objects.size(); i++) {
			((Banner) objects.elementAt(i)).paint(g);
		}
	}
}
