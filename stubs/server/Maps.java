package server;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The maps of a battle: their data are GameData's (the layout game.Clock reads, see its comment:
 * the size, then solid rectangles), which the client has from the game data and gets again with
 * the battle start. Terrain is the server's own copy of a battle's ground, so both see the same
 * ground and cut the same craters.
 */
public class Maps {
	public static final String[] NAMES = GameData.MAP_NAMES;

	/** The data of the map with this number, as LevelEntry.mapData holds it. */
	public static byte[] data(int map) {
		for (int i = 0; i < GameData.MAP_IDS.length; i++) {
			if (GameData.MAP_IDS[i] == map) {
				return GameData.map(i);
			}
		}
		return GameData.map(0);
	}

	/** The server's copy of a battle's ground: a mask of solid points, with craters cut as Clock cuts them. */
	public static class Terrain {
		public final int WIDTH;
		public final int HEIGHT;
		final boolean[][] solid;

		/** Builds the mask as Clock.rebuild does: the size, then the solid rectangles. */
		public Terrain(int map) {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data(map)));
			try {
				WIDTH = in.readShort();
				HEIGHT = in.readShort();
				solid = new boolean[WIDTH][HEIGHT];
				for (int n = in.readUnsignedShort(); n > 0; n--) {
					int x0 = in.readShort();
					int y0 = in.readShort();
					int w = in.readShort();
					int h = in.readShort();
					for (int x = Math.max(x0, 0); x < Math.min(x0 + w, WIDTH); x++) {
						for (int y = Math.max(y0, 0); y < Math.min(y0 + h, HEIGHT); y++) {
							solid[x][y] = true;
						}
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		public boolean isSolid(int x, int y) {
			return x >= 0 && y >= 0 && x < WIDTH && y < HEIGHT && solid[x][y];
		}

		/** Where a unit falling from y in column x comes to rest: on the first solid point (HEIGHT if it falls off the map). */
		public int landing(int x, int y) {
			if (x < 0 || x >= WIDTH) {
				return HEIGHT;
			}
			for (int yy = Math.max(y, 0); yy < HEIGHT; yy++) {
				if (solid[x][yy]) {
					return yy;
				}
			}
			return HEIGHT;
		}

		/** Clock.breakTile: the radius follows the bullet type. */
		public void breakTile(int x, int y, int type) {
			int r = type == 25 || type == 30 || type == 52 ? 10 : type == 3 || type == 24 || type == 28 || type == 37 ? 30 : 20;
			for (int dy = -r; dy <= r; dy++) {
				int half = isqrt(r * r - dy * dy);
				for (int xx = x - half; xx <= x + half; xx++) {
					if (xx >= 0 && xx < WIDTH && y + dy >= 0 && y + dy < HEIGHT) {
						solid[xx][y + dy] = false;
					}
				}
			}
		}

		/** GameUtils.isqrt, so the craters match the client's to the point. */
		static int isqrt(int i) {
			if (i <= 0) {
				return 0;
			}
			int k = (i + 1) / 2;
			int j = k;
			do {
				k = j;
			} while (Math.abs(k - (j = k / 2 + i / (k << 1))) > 1);
			return j;
		}
	}
}
