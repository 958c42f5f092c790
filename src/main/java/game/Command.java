/*
 * Models one item with five stats, each held as a flat bonus, a percent bonus and their combined
 * total, plus bonus ranges for display, six sprite-part rectangles for drawing on an avatar, and
 * shop and stack fields. Totals come from the player's base values in TerrainMidlet.player.health,
 * so they stay current only if recomputeTotals or loadStats runs after those base values change.
 * getDescription and describeBonuses build one text line from the stat arrays through the Strings
 * labels. draw paints the inventory icon, and drawPart paints one avatar part from
 * Avatar.backImages.
 */
package game;

import b.coreLG.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Command {
	public int slot;
	public byte expiry;
	public int quantity = 1;
	public int upgradeLevel = 1;
	public boolean marked = false;
	/** How many of this item are picked to send (OptionScreen). */
	public int selectedQuantity;
	public boolean equipped;
	public short materialId;
	public byte partCount;
	/**
	 * Each entry is flatStats plus a percent share of the player's base value, filled by
	 * recomputeTotals and loadStats. Index i names the same stat in all three arrays.
	 */
	public short[] totalStats = new short[5];
	public byte[] flatStats = new byte[5];
	public byte[] percentStats = new byte[5];
	/**
	 * Written only by loadBonusRanges and read only by describeBonuses, which prints maxBonuses
	 * values with a percent sign.
	 */
	private byte[] minBonuses = new byte[5];
	private byte[] maxBonuses = new byte[5];
	/**
	 * Indexes Avatar.backImages and selects the tile size in drawPart.
	 */
	public byte category;
	public byte partSlot;
	public String name;
	/**
	 * For non-material items, draw multiplies this by the skin image width to find the icon's top
	 * edge.
	 */
	public short price;
	public Image icon;
	public byte daysLeft;
	public String description;
	public int buyPrice;
	public short[] partX;
	public short[] partY;
	public byte[] partWidth;
	public byte[] partHeight;
	public byte[] partOffsetX;
	public byte[] partOffsetY;
	public int id;
	public byte rarity;
	public int sellPrice;
	public boolean hovered = false;
	public byte tier;
	public boolean isMaterial = false;
	public byte statMode;
	public byte weight;
	/** 1 for items that are switched on and off instead of going into a slot (the VIP item). */
	public byte toggleType;

	/**
	 * Copies exactly the first six entries of each part array into new arrays, so the caller's
	 * arrays can change later without effect here. Any array shorter than six throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Command(short iconId, byte partSlot, short[] partX, short[] partY, byte[] partWidth, byte[] partHeight, byte[] partOffsetX, byte[] partOffsetY, short price, byte weight) {
		this.materialId = iconId;
		this.partSlot = partSlot;
		this.partCount = 6;
		this.partX = new short[6];
		this.partY = new short[6];
		this.partWidth = new byte[6];
		this.partHeight = new byte[6];
		this.partOffsetX = new byte[6];
		this.partOffsetY = new byte[6];
		for (int i = 0; i < 6; i++) {
			this.partX[i] = partX[i];
			this.partY[i] = partY[i];
			this.partWidth[i] = partWidth[i];
			this.partHeight[i] = partHeight[i];
			this.partOffsetX[i] = partOffsetX[i];
			this.partOffsetY[i] = partOffsetY[i];
		}
		this.price = price;
		this.weight = weight;
	}

	public Command() {
	}

	/**
	 * Each total is flat + base × percent / 100 with integer division, narrowed to short. For
	 * example, flat 5, base 250 and percent 10 give 5 + 25 = 30.
	 */
	public final void recomputeTotals() {
		GameState gs = TerrainMidlet.player;
		for (int i = 0; i < 5; i++) {
			this.totalStats[i] = 0;
			this.totalStats[i] += this.flatStats[i];
			this.totalStats[i] += gs.health[i] * this.percentStats[i] / 100;
		}
	}

	public final void clearStats() {
		for (int i = 0; i < 5; i++) {
			this.totalStats[i] = 0;
			this.percentStats[i] = 0;
			this.flatStats[i] = 0;
		}
	}

	public final void copyStatsFrom(Command other) {
		for (int i = 0; i < 5; i++) {
			this.flatStats[i] = other.flatStats[i];
			this.totalStats[i] = other.totalStats[i];
			this.percentStats[i] = other.percentStats[i];
		}
	}

	/**
	 * data holds interleaved pairs, with flat at even positions and percent at odd ones, one pair
	 * per stat, so ten bytes fill all five stats. The first pass builds totals as recomputeTotals
	 * does, and the second splits the pairs. More than ten bytes throws. An odd length leaves the
	 * last total equal to its flat value and keeps that stat's old percent.
	 */
	public final void loadStats(byte[] data) {
		GameState gs = TerrainMidlet.player;
		int slot = 0;
		int flat = 0;
		int pct = 0;
		for (int i = 0; i < data.length; i++) {
			if (i % 2 == 0) {
				this.totalStats[slot] = data[i];
				continue;
			}
			this.totalStats[slot] += gs.health[slot] * data[i] / 100;
			slot++;
		}
		for (int i = 0; i < data.length; i++) {
			if (i % 2 == 0) {
				this.flatStats[flat] = data[i];
				flat++;
				continue;
			}
			this.percentStats[pct] = data[i];
			pct++;
		}
	}

	/**
	 * Always reads exactly the first ten bytes, putting even positions into minBonuses and odd
	 * positions into maxBonuses. Shorter data throws.
	 */
	public final void loadBonusRanges(byte[] data) {
		int minIdx = 0;
		int maxIdx = 0;
		for (int i = 0; i < 10; i++) {
			if (i % 2 == 0) {
				this.minBonuses[minIdx] = data[i];
				minIdx++;
				continue;
			}
			this.maxBonuses[maxIdx] = data[i];
			maxIdx++;
		}
	}

	/**
	 * The part arrays are rebuilt at the source's length, so later edits to either object don't
	 * touch the other. Fields not listed here, such as the bonus ranges, statMode, name and the
	 * display flags, keep their current values.
	 */
	public final void copyFrom(Command o) {
		this.price = o.price;
		this.category = o.category;
		this.partSlot = o.partSlot;
		this.materialId = o.materialId;
		this.expiry = o.expiry;
		int len = o.partX.length;
		this.partX = new short[len];
		this.partY = new short[len];
		this.partWidth = new byte[len];
		this.partHeight = new byte[len];
		this.partOffsetX = new byte[len];
		this.partOffsetY = new byte[len];
		for (int i = 0; i < len; i++) {
			this.partX[i] = o.partX[i];
			this.partY[i] = o.partY[i];
			this.partOffsetX[i] = o.partOffsetX[i];
			this.partOffsetY[i] = o.partOffsetY[i];
			this.partWidth[i] = o.partWidth[i];
			this.partHeight[i] = o.partHeight[i];
		}
		this.weight = o.weight;
		this.partCount = o.partCount;
		this.copyStatsFrom(o);
		this.id = o.id;
		this.rarity = o.rarity;
	}

	/**
	 * Lists non-zero flat bonuses first. It then lists non-zero percent bonuses only when statMode
	 * is 0, and otherwise adds one mode label. Expiry is always added, with a fixed literal in
	 * place of the label when expiry is 0, and days left always comes last.
	 */
	public final String getDescription() {
		String info = "";
		if (this.flatStats[0] != 0) {
			info = String.valueOf(info) + Strings.statName0() + " +" + this.flatStats[0] + ".";
		}
		if (this.flatStats[1] != 0) {
			info = String.valueOf(info) + " " + Strings.statName1() + " +" + this.flatStats[1] + ".";
		}
		if (this.flatStats[2] != 0) {
			info = String.valueOf(info) + " " + Strings.statName2() + " +" + this.flatStats[2] + ".";
		}
		if (this.flatStats[3] != 0) {
			info = String.valueOf(info) + " " + Strings.statName3() + " +" + this.flatStats[3] + ".";
		}
		if (this.flatStats[4] != 0) {
			info = String.valueOf(info) + " " + Strings.statName4() + " +" + this.flatStats[4] + ".";
		}
		if (this.statMode == 0) {
			if (this.percentStats[0] != 0) {
				info = String.valueOf(info) + " " + Strings.statName0() + " +" + this.percentStats[0] + "%.";
			}
			if (this.percentStats[1] != 0) {
				info = String.valueOf(info) + " " + Strings.statName1() + " +" + this.percentStats[1] + "%.";
			}
			if (this.percentStats[2] != 0) {
				info = String.valueOf(info) + " " + Strings.statName2() + " +" + this.percentStats[2] + "%.";
			}
			if (this.percentStats[3] != 0) {
				info = String.valueOf(info) + " " + Strings.statName3() + " +" + this.percentStats[3] + "%.";
			}
			if (this.percentStats[4] != 0) {
				info = String.valueOf(info) + " " + Strings.statName4() + " +" + this.percentStats[4] + "%.";
			}
		} else {
			info = String.valueOf(info) + " " + Strings.statModeLabel();
		}
		if (this.expiry != 0) {
			info = String.valueOf(info) + " " + Strings.expiryLabel() + ": " + this.expiry + ".";
		} else {
			info = String.valueOf(info) + " Hết hạn sử dụng .";
		}
		info = String.valueOf(info) + " " + Strings.daysLeftLabel() + " " + this.daysLeft + ".";
		return info;
	}

	/**
	 * Lists non-zero minBonuses as plain numbers, then non-zero maxBonuses with a percent sign. If
	 * every value is zero, the result is an empty string.
	 */
	public final String describeBonuses() {
		String bonuses = "";
		if (this.minBonuses[0] != 0) {
			bonuses = String.valueOf(bonuses) + Strings.statName0() + " +" + this.minBonuses[0] + " ";
		}
		if (this.minBonuses[1] != 0) {
			bonuses = String.valueOf(bonuses) + " " + Strings.statName1() + " +" + this.minBonuses[1] + " ";
		}
		if (this.minBonuses[2] != 0) {
			bonuses = String.valueOf(bonuses) + " " + Strings.statName2() + " +" + this.minBonuses[2] + " ";
		}
		if (this.minBonuses[3] != 0) {
			bonuses = String.valueOf(bonuses) + " " + Strings.statName3() + " +" + this.minBonuses[3] + " ";
		}
		if (this.minBonuses[4] != 0) {
			bonuses = String.valueOf(bonuses) + " " + Strings.statName4() + " +" + this.minBonuses[4] + " ";
		}
		if (this.maxBonuses[0] != 0) {
			bonuses = String.valueOf(bonuses) + " " + Strings.statName0() + " +" + this.maxBonuses[0] + "% ";
		}
		if (this.maxBonuses[1] != 0) {
			bonuses = String.valueOf(bonuses) + " " + Strings.statName1() + " +" + this.maxBonuses[1] + "% ";
		}
		if (this.maxBonuses[2] != 0) {
			bonuses = String.valueOf(bonuses) + " " + Strings.statName2() + " +" + this.maxBonuses[2] + "% ";
		}
		if (this.maxBonuses[3] != 0) {
			bonuses = String.valueOf(bonuses) + " " + Strings.statName3() + " +" + this.maxBonuses[3] + "% ";
		}
		if (this.maxBonuses[4] != 0) {
			bonuses = String.valueOf(bonuses) + " " + Strings.statName4() + " +" + this.maxBonuses[4] + "%";
		}
		return bonuses;
	}

	/**
	 * Tile size depends on category: 24×24 for most, 30×32 for 3, 29×24 for 6 and 32×32 for 7. Any
	 * other category gets 0×0. Nothing is drawn unless part is 0–5 and flip is 0 or 2.
	 */
	public final void drawPart(Graphics g, int flip, int part, int x, int y) {
		int tileW = 0;
		int tileH = 0;
		if (this.category == 0 || this.category == 1 || this.category == 2 || this.category == 4 || this.category == 5 || this.category == 8 || this.category == 9) {
			tileW = 24;
			tileH = 24;
		}
		if (this.category == 3) {
			tileW = 30;
			tileH = 32;
		}
		if (this.category == 6) {
			tileW = 29;
			tileH = 24;
		}
		if (this.category == 7) {
			tileW = 32;
			tileH = 32;
		}
		if (part < 6) {
			if (flip == 0) {
				// Unflipped parts use the top-left anchor. For category 3, offset 2 and x 100, the
				// left edge is 100 - 15 + 2 + 18 = 105.
				g.drawRegion(Avatar.backImages[this.category], this.partX[part], this.partY[part], this.partWidth[part], this.partHeight[part], flip, x - tileW / 2 + this.partOffsetX[part] + 18, y - tileH + this.partOffsetY[part] + 40, 0);
			}
			if (flip == 2) {
				// Mirrored parts reflect the offset around x and anchor the region at its
				// top-right corner (RIGHT|TOP = 24). With the same numbers the right edge is 100 +
				// 15 - 20 = 95, and the vertical position does not change.
				g.drawRegion(Avatar.backImages[this.category], this.partX[part], this.partY[part], this.partWidth[part], this.partHeight[part], flip, x + tileW / 2 - (this.partOffsetX[part] + 18), y - tileH + this.partOffsetY[part] + 40, 24);
			}
		}
	}

	public final void draw(Graphics g, int x, int y) {
		Image skin = EquipmentScreen.backgroundImage;
		if (EquipmentScreen.backgroundImage == null) {
			return;
		}
		if (!this.isMaterial) {
			// Cuts a 16×16 tile from the skin strip, with its top edge at price × image width.
			g.drawRegion(skin, 0, this.price * skin.getWidth(), 16, 16, 0, x, y, 0);
		} else {
			if (this.icon != null) {
				g.drawImage(this.icon, x + 8, y + 8, 3);
			}
			if (this.quantity > 1) {
				Fonts.numberFont.drawString(g, String.valueOf(this.quantity), x + 11, y + 11, 0);
			}
			// The upgrade level is shown when it is above 1, or when it is above 0 while the item
			// is hovered.
			if (this.upgradeLevel > 1 && !this.hovered || this.upgradeLevel > 0 && this.hovered) {
				Fonts.smallFont.drawString(g, String.valueOf(this.upgradeLevel), x + 11, y, 0);
			}
		}
	}
}
