/*
 * Shows a line of text, optionally with an item cell under it, that starts 50 px above the bottom
 * centre of the screen. It rises 2 px per tick and, after 80 ticks (160 px), removes itself from
 * GameCanvas.mainScreen.floatingLabels. drawLabel and tick both do nothing while visible is false.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class FloatingLabel {

	private EquipItem item;
	public boolean visible;
	private int labelX;
	private int labelY;
	private String text;
	private int count = 0;

	public FloatingLabel(final String label, final EquipItem item) {
		this.text = label;
		this.item = item;
		this.labelX = GameCanvas.screenWidth / 2;
		this.labelY = GameCanvas.screenHeight - 50;
	}

	public final void drawLabel(final Graphics g) {
		if (!this.visible) {
			return;
		}
		if (this.item == null) {
			TextRenderer.labelFont.drawString(g, this.text, this.labelX
					+ Config.offsetX, this.labelY
					+ Config.offsetY, 3);
		}
		if (this.item != null) {
			TextRenderer.labelFont.drawString(g, this.text, this.labelX
					+ Config.offsetX, this.labelY
					+ Config.offsetY, 3);
			// The item frame sits 17 px below the text: a 20 px rounded border around an 18 px
			// fill, holding the 16 px slot.
			final int borderX = GameCanvas.screenWidth / 2
					+ Config.offsetX;
			final int borderY = this.labelY + Config.offsetY + 17;
			g.setColor(0x3F6C9B);
			g.fillRoundRect(borderX - 2, borderY - 2, 20, 20, 4, 4);
			g.setColor(0xFFF584);
			g.fillRect(borderX - 1, borderY - 1, 18, 18);
			this.item.drawSlot(g, borderX, borderY);
		}
	}

	public final void tick() {
		if (!this.visible) {
			return;
		}
		this.count++;
		this.labelY -= 2;
		if (this.count == 80) {
			this.count = 0;
			GameCanvas.mainScreen.floatingLabels.removeElement(this);
		}
	}
}
