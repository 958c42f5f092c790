/*
 * Shows a message, optionally with an item icon in a framed box 17 px below it. It starts 50 px
 * above the screen bottom and is offset by the Director view. While visible, each update raises it
 * 2 px. After 80 updates (160 px) it removes itself from GameCanvas.mapScreen.animList.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class FloatingText {
	private int centerX;

	private int baseY;

	private Command item;

	private String text;

	private int age = 0;

	public boolean visible;

	public FloatingText(String str, Command o) {
		this.text = str;
		this.item = o;
		this.centerX = GameCanvas.screenWidth / 2;
		this.baseY = GameCanvas.screenHeight - 50;
	}

	public final void draw(Graphics g) {
		if (this.visible) {
			if (this.item == null) {
				Fonts.textFont.drawString(g, this.text, this.centerX + Director.viewX,
						this.baseY + Director.viewY, 3);
			}
			if (this.item != null) {
				Fonts.textFont.drawString(g, this.text, this.centerX + Director.viewX,
						this.baseY + Director.viewY, 3);
				int bx = GameCanvas.screenWidth / 2 + Director.viewX;
				int by = this.baseY + Director.viewY + 17;
				int fillColor = 4156571;
				g.setColor(fillColor);
				// A 20×20 rounded outer box and an 18×18 inner fill frame the 16×16 item icon
				// drawn at (bx, by).
				g.fillRoundRect(bx - 2, by - 2, 20, 20, 4, 4);
				fillColor = 16774532;
				g.setColor(fillColor);
				g.fillRect(bx - 1, by - 1, 18, 18);
				this.item.draw(g, bx, by);
			}
		}
	}

	public final void update() {
		if (this.visible) {
			this.age++;
			this.baseY -= 2;
			if ((this.age) == 80) {
				this.age = 0;
				GameCanvas.mapScreen.animList.removeElement(this);
			}
		}
	}
}
