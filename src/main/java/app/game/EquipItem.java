/*
 * Models one equipment item: sprite frame tables for drawing it on a figure, five-stat bonus
 * arrays, and inventory display flags. Stats arrive as (flat, percent) byte pairs through
 * loadStats, or are rebuilt by recalcStats. In both, the percent part is scaled by the baseValues
 * of TerrainMidlet.localInstance, so that instance must exist first. buildDescription and
 * buildSecondaryDescription turn the bonus arrays into text, and the second reads what splitValues
 * stored. drawIcon places a frame from the part sheet chosen by displayId, while drawSlot draws
 * the inventory cell from EquipScreen.panelImage.
 */
package app.game;

import a.coreLG.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipItem {

	public int price;
	public short itemId;
	public byte rarity;
	/**
	 * Frame tables, one entry per frame index that drawIcon's transform argument selects; the
	 * first constructor sizes them to rarity, which it sets to 6.
	 */
	public short[] sheetX;
	public short[] sheetY;
	public byte[] frameWidth;
	public byte[] frameHeight;
	public byte[] tagX;
	public byte[] tagY;
	public short imageIndex;
	public byte equipTier;
	public byte displayId;
	public byte displayValue;
	public byte specialType;
	public boolean equipped;
	public int packSize = 1;
	public int enhanceLevel = 1;
	public boolean selected = false;
	/**
	 * Per-stat totals, each a flat bonus plus a percent bonus applied to the local base value; all
	 * five-slot stat arrays use the same index 0 to 4 for the same stat.
	 */
	public short[] finalStat = new short[5];
	public byte[] flatBonus = new byte[5];
	public byte[] percentBonus = new byte[5];
	/**
	 * Filled only by splitValues and read only by buildSecondaryDescription, as is
	 * percentBonusValues.
	 */
	private byte[] effectValues = new byte[5];
	private byte[] percentBonusValues = new byte[5];
	public int listIndex;
	public byte durability;
	public String name;
	public int displayPrice;
	public int sortKey;
	public byte slotType;
	public byte colorTag;
	/**
	 * Lowers the level at which drawSlot shows enhanceLevel from above 1 to above 0.
	 */
	public boolean secured = false;
	public byte rarityValue;
	/**
	 * Chooses drawSlot's mode: false draws a panel sheet cell, true draws resistIcon with count
	 * and level.
	 */
	public boolean hasStack = false;
	public String description;
	public Image resistIcon;

	/**
	 * Copies the first rarity (6) entries of each array, so every array passed in needs at least
	 * six entries or the loop throws ArrayIndexOutOfBoundsException; later changes to the caller's
	 * arrays do not reach this item.
	 */
	public EquipItem(short itemId, byte equipTier, short[] spriteX, short[] spriteY, byte[] widths,
			byte[] heights, byte[] tagX, byte[] tagY, short imageIndex,
			byte rarityValue) {
		this.itemId = itemId;
		this.equipTier = equipTier;
		this.rarity = (byte) 6;
		this.sheetX = new short[this.rarity];
		this.sheetY = new short[this.rarity];
		this.frameWidth = new byte[this.rarity];
		this.frameHeight = new byte[this.rarity];
		this.tagX = new byte[this.rarity];
		this.tagY = new byte[this.rarity];
		for (int i = 0; i < this.rarity; i++) {
			this.sheetX[i] = spriteX[i];
			this.sheetY[i] = spriteY[i];
			this.frameWidth[i] = widths[i];
			this.frameHeight[i] = heights[i];
			this.tagX[i] = tagX[i];
			this.tagY[i] = tagY[i];
		}
		this.imageIndex = imageIndex;
		this.equipTier = equipTier;
		this.rarityValue = rarityValue;
	}

	/**
	 * Leaves the frame arrays null; drawIcon and copyFrom read them, so they must be filled first,
	 * for example by copyFrom from another item.
	 */
	public EquipItem() {
	}

	/**
	 * Example: flat 3, percent 10 and base 250 give 3 + 10 * 250 / 100 = 28; the division
	 * truncates and the sum is narrowed to short.
	 */
	public final void recalcStats() {
		final Item item = TerrainMidlet.localInstance;
		for (int i = 0; i < 5; i++) {
			// Reset first because the next two steps add onto the slot.
			this.finalStat[i] = 0;
			this.finalStat[i] += this.flatBonus[i];
			this.finalStat[i] += this.percentBonus[i]
					* item.baseValues[i] / 100;
		}
	}

	/**
	 * Zeroes the three stat arrays in place; effectValues and percentBonusValues keep their
	 * contents.
	 */
	public final void clearStats() {
		for (int i = 0; i < 5; i++) {
			this.finalStat[i] = 0;
			this.percentBonus[i] = 0;
			this.flatBonus[i] = 0;
		}
	}

	/**
	 * Copies element by element into this item's own arrays, so the two items share no stat arrays
	 * afterwards.
	 */
	public final void copyStatsFrom(final EquipItem item) {
		for (int i = 0; i < 5; i++) {
			this.flatBonus[i] = item.flatBonus[i];
			this.finalStat[i] = item.finalStat[i];
			this.percentBonus[i] = item.percentBonus[i];
		}
	}

	// rawStats holds (flat, percent) pairs, one pair per stat
	public final void loadStats(final byte[] rawStats) {
		final Item item = TerrainMidlet.localInstance;
		int j = 0;
		int fc = 0;
		int pc = 0;

		// An even index starts stat j with its flat value, and the following odd index adds base *
		// percent / 100 and moves on to the next stat. Example: the pair (5, 20) with base 150
		// gives 5 + 30 = 35. More than ten bytes overruns the five-slot arrays, and an odd length
		// leaves the last stat with only its flat part.
		for (int i = 0; i < rawStats.length; i++) {
			if (i % 2 == 0) {
				this.finalStat[j] = 0;
				this.finalStat[j] += rawStats[i];
			} else {
				this.finalStat[j] += item.baseValues[j] * rawStats[i]
						/ 100;
				j++;
			}
		}

		// Keeps the raw pairs so that recalcStats and buildDescription can work from them later.
		for (int i = 0; i < rawStats.length; i++) {
			if (i % 2 == 0) {
				this.flatBonus[fc] = rawStats[i];
				fc++;
			} else {
				this.percentBonus[pc] = rawStats[i];
				pc++;
			}
		}
	}

	/**
	 * Always reads exactly ten bytes, so a shorter array throws; even indices fill effectValues
	 * and odd ones fill percentBonusValues.
	 */
	public final void splitValues(final byte[] rawValues) {
		int i = 0;
		int j = 0;

		for (int k = 0; k < 10; k++) {
			if (k % 2 == 0) {
				this.effectValues[i] = rawValues[k];
				i++;
			} else {
				this.percentBonusValues[j] = rawValues[k];
				j++;
			}
		}
	}

	/**
	 * New arrays are sized by item.sheetX.length, so every frame array of the source must be at
	 * least that long. Fields such as name, packSize, enhanceLevel, equipped and specialType keep
	 * this item's values.
	 */
	public final void copyFrom(final EquipItem item) {
		int i = 0;

		this.imageIndex = item.imageIndex;
		this.displayId = item.displayId;
		this.equipTier = item.equipTier;
		this.itemId = item.itemId;
		this.durability = item.durability;
		this.sheetX = new short[item.sheetX.length];
		this.sheetY = new short[item.sheetX.length];
		this.frameWidth = new byte[item.sheetX.length];
		this.frameHeight = new byte[item.sheetX.length];
		this.tagX = new byte[item.sheetX.length];
		this.tagY = new byte[item.sheetX.length];
		i = 0;
		while (i < item.sheetX.length) {
			this.sheetX[i] = item.sheetX[i];
			this.sheetY[i] = item.sheetY[i];
			this.tagX[i] = item.tagX[i];
			this.tagY[i] = item.tagY[i];
			this.frameWidth[i] = item.frameWidth[i];
			this.frameHeight[i] = item.frameHeight[i];
			i++;
		}
		this.rarityValue = item.rarityValue;
		this.rarity = item.rarity;
		copyStatsFrom(item);
		this.price = item.price;
		this.slotType = item.slotType;
	}

	/**
	 * Lists the non-zero flat bonuses, then the non-zero percent bonuses only when specialType is
	 * 0 (otherwise the special label replaces them), then durability and displayValue as the
	 * level. Only the stat-0 flat entry has no leading space, so the text starts with a space when
	 * flatBonus[0] is 0.
	 */
	public final String buildDescription() {
		String desc = "";
		if (this.flatBonus[0] != 0) {
			desc = String.valueOf(desc) + Strings.firstStatName() + " +"
					+ this.flatBonus[0] + ".";
		}
		if (this.flatBonus[1] != 0) {
			desc = String.valueOf(desc) + " " + Strings.secondStatName() + " +"
					+ this.flatBonus[1] + ".";
		}
		if (this.flatBonus[2] != 0) {
			desc = String.valueOf(desc) + " " + Strings.thirdStatName() + " +"
					+ this.flatBonus[2] + ".";
		}
		if (this.flatBonus[3] != 0) {
			desc = String.valueOf(desc) + " " + Strings.fourthStatName() + " +"
					+ this.flatBonus[3] + ".";
		}
		if (this.flatBonus[4] != 0) {
			desc = String.valueOf(desc) + " " + Strings.fifthStatName() + " +"
					+ this.flatBonus[4] + ".";
		}
		if (specialType == 0) {
			if (this.percentBonus[0] != 0) {
				desc = String.valueOf(desc) + " "
						+ Strings.firstStatName() + " +"
						+ this.percentBonus[0] + "%.";
			}
			if (this.percentBonus[1] != 0) {
				desc = String.valueOf(desc) + " "
						+ Strings.secondStatName() + " +"
						+ this.percentBonus[1] + "%.";
			}
			if (this.percentBonus[2] != 0) {
				desc = String.valueOf(desc) + " "
						+ Strings.thirdStatName() + " +"
						+ this.percentBonus[2] + "%.";
			}
			if (this.percentBonus[3] != 0) {
				desc = String.valueOf(desc) + " "
						+ Strings.fourthStatName() + " +"
						+ this.percentBonus[3] + "%.";
			}
			if (this.percentBonus[4] != 0) {
				desc = String.valueOf(desc) + " "
						+ Strings.fifthStatName() + " +"
						+ this.percentBonus[4] + "%.";
			}
		} else {
			desc = String.valueOf(desc) + " " + Strings.specialLabel();
		}
		// A durability of 0 appends a fixed literal in place of the expiry label and count.
		if (durability != 0) {
			desc = String.valueOf(desc) + " "
					+ Strings.expiryLabel() + ": "
					+ durability + ".";
		} else {
			desc = String.valueOf(desc) + " H\u1EBFt h\u1EA1n s\u1EED d\u1EE5ng .";
		}
		desc = String.valueOf(desc) + " "
				+ Strings.levelLabel() + " "
				+ this.displayValue + ".";
		return desc;
	}

	/**
	 * Each entry ends with a space and every entry after stat 0's flat value also starts with one,
	 * so neighbouring entries are separated by two spaces.
	 */
	public final String buildSecondaryDescription() {
		String secondaryDesc = "";
		if (this.effectValues[0] != 0) {
			secondaryDesc = String.valueOf(secondaryDesc)
					+ Strings.firstStatName() + " +"
					+ this.effectValues[0] + " ";
		}
		if (this.effectValues[1] != 0) {
			secondaryDesc = String.valueOf(secondaryDesc) + " "
					+ Strings.secondStatName() + " +"
					+ this.effectValues[1] + " ";
		}
		if (this.effectValues[2] != 0) {
			secondaryDesc = String.valueOf(secondaryDesc) + " "
					+ Strings.thirdStatName() + " +"
					+ this.effectValues[2] + " ";
		}
		if (this.effectValues[3] != 0) {
			secondaryDesc = String.valueOf(secondaryDesc) + " "
					+ Strings.fourthStatName() + " +"
					+ this.effectValues[3] + " ";
		}
		if (this.effectValues[4] != 0) {
			secondaryDesc = String.valueOf(secondaryDesc) + " "
					+ Strings.fifthStatName() + " +"
					+ this.effectValues[4] + " ";
		}
		if (this.percentBonusValues[0] != 0) {
			secondaryDesc = String.valueOf(secondaryDesc) + " "
					+ Strings.firstStatName() + " +"
					+ this.percentBonusValues[0] + "% ";
		}
		if (this.percentBonusValues[1] != 0) {
			secondaryDesc = String.valueOf(secondaryDesc) + " "
					+ Strings.secondStatName() + " +"
					+ this.percentBonusValues[1] + "% ";
		}
		if (this.percentBonusValues[2] != 0) {
			secondaryDesc = String.valueOf(secondaryDesc) + " "
					+ Strings.thirdStatName() + " +"
					+ this.percentBonusValues[2] + "% ";
		}
		if (this.percentBonusValues[3] != 0) {
			secondaryDesc = String.valueOf(secondaryDesc) + " "
					+ Strings.fourthStatName() + " +"
					+ this.percentBonusValues[3] + "% ";
		}
		if (this.percentBonusValues[4] != 0) {
			secondaryDesc = String.valueOf(secondaryDesc) + " "
					+ Strings.fifthStatName() + " +"
					+ this.percentBonusValues[4] + "%";
		}
		return secondaryDesc;
	}

	/**
	 * transform picks one of six frames, and action is passed as the drawRegion transform; only 0
	 * (none) and 2 (mirror) draw anything.
	 */
	public final void drawIcon(final Graphics g, final int action,
			final int transform, final int posX, final int posY) {
		int width = 0;
		int height = 0;
		// Part size per displayId shifts the frame; ids not listed here leave it at 0 by 0.
		if ((this.displayId == 0) || (this.displayId == 1)
				|| (this.displayId == 2) || (this.displayId == 4)
				|| (this.displayId == 5) || (this.displayId == 8)
				|| (this.displayId == 9)) {
			width = 24;
			height = 24;
		}
		if (this.displayId == 3) {
			width = 30;
			height = 32;
		}
		if (this.displayId == 6) {
			width = 29;
			height = 24;
		}
		if (this.displayId == 7) {
			width = 32;
			height = 32;
		}
		if (transform < 6) {
			// Example: displayId 3 (30 by 32), tagX 2 and tagY 1 put the top-left corner at posX +
			// 5, posY + 9.
			if (action == 0) {
				g.drawRegion(Figure.partSheets[this.displayId], this.sheetX[transform],
						this.sheetY[transform], this.frameWidth[transform],
						this.frameHeight[transform], action, posX - width / 2
						+ this.tagX[transform] + 18, posY - height
						+ this.tagY[transform] + 40, 0);
			}
			// Anchor 24 is TOP|RIGHT, so in the same example the right edge lands at posX - 5, the
			// unmirrored frame reflected about posX.
			if (action == 2) {
				g.drawRegion(Figure.partSheets[this.displayId], this.sheetX[transform],
						this.sheetY[transform], this.frameWidth[transform],
						this.frameHeight[transform], action, posX + width / 2
						- (this.tagX[transform] + 18), posY - height
						+ this.tagY[transform] + 40, 24);
			}
		}
	}

	public final void drawSlot(final Graphics g, final int posX, final int posY) {
		final Image slotImage = EquipScreen.panelImage;
		if (EquipScreen.panelImage == null) {
			return;
		}
		// The source y is imageIndex times the panel width, so cells are read down one column; a
		// 16-wide sheet and imageIndex 3 read y 48.
		if (!hasStack) {
			g.drawRegion(slotImage, 0, this.imageIndex
					* slotImage.getWidth(), 16, 16, 0, posX, posY, 0);
			return;
		}
		if (this.resistIcon != null) {
			// Anchor 3 centres the icon in the 16 px cell.
			g.drawImage(this.resistIcon, posX + 8, posY + 8, 3);
		}
		if (this.packSize > 1) {
			TextRenderer.countFont.drawString(g, String.valueOf(this.packSize), posX + 11, posY + 11, 0);
		}
		// An unsecured item hides level 1, while a secured one shows it.
		if ((this.enhanceLevel > 1 && !this.secured)
				|| (this.enhanceLevel > 0 && this.secured)) {
			TextRenderer.levelFont.drawString(g, String.valueOf(this.enhanceLevel), posX + 11, posY, 0);
		}
	}
}
