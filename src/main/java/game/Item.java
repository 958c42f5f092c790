/*
 * Copies per-skill values from three static tables at construction; the static initializer fills
 * those tables through cinitclone, along with the icon strip taken from GameScreen2.itemImage.
 * drawIcon and drawIconGrid both cut 16×16 tiles from that strip, where tile n starts at y = (n +
 * 2) × 16. Both fall back to a filled square when the draw throws.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A skill entry. id indexes the static names, levelDeltas and multipliers tables, so it must
 * be within all three.
 */
public final class Item {
	public static String[] names;
	public static byte[] levelDeltas;
	public static byte[] multipliers;
	public static Image icons;
	public boolean isPassive;
	public boolean isToggle;
	public byte owned;
	public String skillName;
	public byte step;
	public byte baseCost;
	public static int gap;
	public static int columns;
	public byte rank;
	public byte pending;
	public byte id;
	public int goldPrice;
	public int gemPrice;

	public Item(byte skill, byte lvl, int x, int y) {
		this.id = skill;
		this.owned = lvl;
		this.rank = 0;
		this.pending = 0;
		this.goldPrice = x;
		this.gemPrice = y;
		// levelDeltas has 39 entries, fewer than multipliers, so it limits id to 0–38 unless names
		// is shorter still.
		this.skillName = names[this.id];
		this.step = multipliers[this.id];
		this.baseCost = levelDeltas[this.id];
		this.isPassive = false;
		// Skills 0 and 1 are toggles with owned forced to 99. Skills 12–15 are passive, and their
		// levelDeltas entries are −1.
		switch (this.id) {
			case 0:
			case 1:
				this.isToggle = true;
				this.owned = 99;
				break;
			case 12:
			case 13:
			case 14:
			case 15:
				this.isPassive = true;
				break;
		}
	}

	public static void drawIcon(Graphics g, int tileIndex, int x, int y) {
		try {
			// Because + binds tighter than <<, the source y is (tileIndex + 2) × 16, so tileIndex
			// 0 reads y 32. Anchor 3 centres the tile on (x + 8, y + 8), which fills the box at
			// (x, y).
			g.drawRegion(icons, 0, tileIndex + 2 << 4, 16, 16, 0, x + 8, y + 8, 3);
		} catch (Exception e) {
			int fillColor = 16777215;
			g.setColor(fillColor);
			g.fillRect(x, y, 16, 16);
		}
	}

	/**
	 * Icons fill rows of `columns` cells, each 16 + gap + slotPad apart. A badge value of 100
	 * draws no number. A badges array shorter than iconIds is tolerated by the catch.
	 */
	public static void drawIconGrid(Graphics g, int[] iconIds, int selectedIdx, int originX, int originY, boolean margin, byte[] badges) {
		int gridCol = 0;
		int gridRow = 0;
		int badgeCol = 0;
		int badgeRow = 0;
		int slotPad = margin ? 22 : 0;
		for (int i = 0; i < iconIds.length; i++) {
			int px = originX + gridCol * (16 + gap + slotPad);
			int py = originY + gridRow * (16 + gap + slotPad);
			// The highlight switches colour with the frame count: one colour when the count mod 5
			// is 3 or 4, the other for 0–2.
			if (selectedIdx >= 0 && i == selectedIdx) {
				int fillColor = GameCanvas.frameCounter % 5 > 2 ? 16776960 : 16711680;
				g.setColor(fillColor);
				g.fillRect(px - gap / 2, py - gap / 2, 16 + gap, 16 + gap);
			}
			try {
				g.drawRegion(icons, 0, iconIds[i] + 2 << 4, 16, 16, 0, px, py, 0);
			} catch (Exception e) {
				// The fallback square uses whatever colour is current, which is the highlight
				// colour if one was set earlier.
				g.fillRect(px, py, 16, 16);
			}
			gridCol++;
			// Wraps to a new row after columns cells. With columns 4, index 5 lands at column 1,
			// row 1.
			if (gridCol > columns - 1) {
				gridCol = 0;
				gridRow++;
			}
		}
		// Badges are drawn in a second pass so that later icons cannot cover them.
		for (int i = 0; i < iconIds.length; i++) {
			int bx = originX + badgeCol * (16 + gap + slotPad);
			int by = originY + badgeRow * (16 + gap + slotPad);
			try {
				String label = badges[i] != 100 ? String.valueOf(badges[i]) : "";
				Fonts.numberFont.drawString(g, label, bx + 12, by + 12, 0);
			} catch (Exception e) {
			}
			badgeCol++;
			if (badgeCol > columns - 1) {
				badgeCol = 0;
				badgeRow++;
			}
		}
	}

	static {
		Static.regClass(47);
		cinitclone();
	}

	public static void cinitclone() {
		// This value is read once when the class loads, so a later change to GameScreen2.itemImage
		// has no effect unless cinitclone runs again.
		icons = GameScreen2.itemImage;
		names = Strings.loadNames();
		// levelDeltas becomes baseCost, indexed by id.
		byte[] nArray = new byte[39];
		nArray[0] = 2;
		nArray[1] = 2;
		nArray[2] = 1;
		nArray[3] = 1;
		nArray[4] = 1;
		nArray[5] = 1;
		nArray[6] = 1;
		nArray[7] = 1;
		nArray[8] = 1;
		nArray[9] = 1;
		nArray[10] = 1;
		nArray[11] = 1;
		nArray[12] = -1;
		nArray[13] = -1;
		nArray[14] = -1;
		nArray[15] = -1;
		nArray[16] = 1;
		nArray[17] = 1;
		nArray[18] = 1;
		nArray[19] = 1;
		nArray[20] = 1;
		nArray[21] = 1;
		nArray[22] = 1;
		nArray[23] = 1;
		nArray[24] = 1;
		nArray[25] = 1;
		nArray[26] = 1;
		nArray[27] = 1;
		nArray[28] = 1;
		nArray[29] = 1;
		nArray[30] = 1;
		nArray[31] = 1;
		nArray[32] = 1;
		nArray[33] = 1;
		nArray[34] = 1;
		nArray[35] = 1;
		nArray[36] = 1;
		nArray[37] = 1;
		nArray[38] = 1;
		levelDeltas = nArray;
		// 41 entries, all 1, used as step.
		multipliers = new byte[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
				1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
		gap = 2;
		columns = 4;
	}
}
