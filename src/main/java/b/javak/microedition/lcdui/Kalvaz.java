package b.javak.microedition.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The Canvas the game draws on. It hands paint and the key events on under the names GameCanvas
 * overrides: PAINT, KeyPressed and KeyReleased.
 */
public abstract class Kalvaz extends Canvas {
	protected final void paint(Graphics g) {
		PAINT(g);
	}

	protected final void keyPressed(int keyCode) {
		KeyPressed(keyCode);
	}

	protected final void keyReleased(int keyCode) {
		KeyReleased(keyCode);
	}

	protected void PAINT(Graphics g) {
	}

	public void KeyPressed(int keyCode) {
	}

	public void KeyReleased(int keyCode) {
	}
}
