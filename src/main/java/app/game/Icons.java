/*
 * Describes skills shown as 16 px icons from one shared sheet. A static block registers the class
 * and loads the sheet, names and per-icon tables. The constructor indexes those tables by icon
 * type, so the type must lie within every one of them. drawIcon and drawGrid read cells from the
 * sheet, skipping its first two 16 px rows, and drawGrid also prints a number on each icon.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Icons {

	public static Image iconSheet;
	public static String[] iconNames;
	public static byte[] coolerCooldowns;
	public static byte[] manaCosts;
	public byte iconId;
	public String name;
	public byte targetType;
	public int power;
	public int range;
	public byte chargeTurns;
	public byte cooldownTurns;
	public byte manaCost;
	public byte coolerCooldown;
	public boolean passiveBoost;
	public boolean isToggle;
	public static int cellPad;
	public static int columns;

	static {
		Static.regClass(47);
		Icons.initStatics();
	}

	public static void initStatics() {
		Icons.iconSheet = GameImages.iconSheet;
		Icons.iconNames = Strings.iconNames();
		Icons.coolerCooldowns = new byte[] { 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, -1, -1, -1, -1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
				1, 1, 1, 1, 1, 1, 1, 1, 1 };
		Icons.manaCosts = new byte[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
				1, 1, 1, 1, 1, 1, 1, 1, 1 };
		Icons.cellPad = 2;
		Icons.columns = 4;
	}

	/**
	 * Types 0 and 1 become toggles whose targetType is forced to 99 whatever action was given;
	 * types 12 to 15 set passiveBoost.
	 */
	public Icons(final byte iconType, final byte action, final int hits,
			final int damage) {
		this.iconId = iconType;
		this.targetType = action;
		this.chargeTurns = 0;
		this.cooldownTurns = 0;
		this.power = hits;
		this.range = damage;
		this.name = Icons.iconNames[iconType];
		this.manaCost = Icons.manaCosts[iconType];
		this.coolerCooldown = Icons.coolerCooldowns[iconType];
		this.passiveBoost = false;
		switch (this.iconId) {
		case 0:
			this.isToggle = true;
			this.targetType = 99;
			return;
		case 1:
			this.isToggle = true;
			this.targetType = 99;
			return;
		case 12:
			this.passiveBoost = true;
			return;
		case 13:
			this.passiveBoost = true;
			return;
		case 14:
			this.passiveBoost = true;
			return;
		case 15:
			this.passiveBoost = true;
			break;
		default:
			break;
		}
	}

	public static void drawIcon(final Graphics g, final int iconId,
			final int posX, final int posY) {
		try {
			// Since + binds tighter than <<, the source y is (iconId + 2) * 16, so iconId 3 reads
			// y 80. Anchor 3 centres at posX + 8, posY + 8, which makes posX, posY the cell's
			// top-left corner.
			g.drawRegion(iconSheet, 0, iconId + 2 << 4,
					16, 16, 0, posX + 8, posY + 8, 3);
		} catch (final Exception e) {
			// A failed draw, such as a null sheet, leaves a white square instead.
			g.setColor(0xFFFFFF);
			g.fillRect(posX, posY, 16, 16);
		}
	}

	public static void drawGrid(final Graphics g,
			final int[] iconIndices, final int selectedIndex, final int gridX,
			final int gridY, final boolean largeSpacing,
			final byte[] manaCost) {
		// Two passes ensure every number is drawn over all icons; each pass fills rows of columns
		// cells, stepping 18 px, or 40 px with largeSpacing.
		int col = 0;
		int row = 0;
		int manaCol = 0;
		int manaRow = 0;
		int pad = 0;
		if (largeSpacing) {
			pad = 22;
		}

		for (int i = 0; i < iconIndices.length; i++) {
			final int drawX = gridX + col
					* (16 + Icons.cellPad + pad);
			final int drawY = gridY + row
					* (16 + Icons.cellPad + pad);
			if (selectedIndex >= 0 && i == selectedIndex) {
				// The selection blinks: frameCounter % 5 of 3 or 4 gives yellow and 0 to 2 gives
				// red, painted under the icon.
				if (GameCanvas.frameCounter % 5 > 2) {
					g.setColor(0xFFFF00);
				} else {
					g.setColor(0xFF0000);
				}
				g.fillRect(drawX - Icons.cellPad / 2,
						drawY - Icons.cellPad / 2, 16 + Icons.cellPad,
						16 + Icons.cellPad);
			}
			try {
				g.drawRegion(Icons.iconSheet, 0,
						iconIndices[i] + 2 << 4, 16, 16, 0,
						drawX, drawY, 0);
			} catch (final Exception e) {
				// The fallback fill uses whatever colour is current.
				g.fillRect(drawX, drawY, 16, 16);
			}
			col++;
			if (col > Icons.columns - 1) {
				col = 0;
				row++;
			}
		}

		for (int i = 0; i < iconIndices.length; i++) {
			final int manaDrawX = gridX + manaCol
					* (16 + Icons.cellPad + pad);
			int manaDrawY;
			if (GameCanvas.mapView == GameCanvas.mainScreen) {
				manaDrawY = gridY + manaRow
						* (16 + Icons.cellPad + pad);
			} else {
				manaDrawY = gridY + manaRow
						* (16 + Icons.cellPad + pad);
			}
			// manaCost needs one entry per icon; an index out of range or a drawing error skips
			// only that number.
			try {
				String manaStr;
				// 100 marks an entry without a number
				if (manaCost[i] != 100) {
					manaStr = String.valueOf(manaCost[i]);
				} else {
					manaStr = "";
				}
				TextRenderer.countFont.drawString(g, manaStr,
						manaDrawX + 12, manaDrawY + 12, 0);
			} catch (final Exception e) {
			}
			manaCol++;
			if (manaCol > Icons.columns - 1) {
				manaCol = 0;
				manaRow++;
			}
		}
	}
}
