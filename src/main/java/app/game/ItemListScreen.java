/*
 * Shows one entry from a list of ItemList records at a time, with its title, descriptions, counts,
 * selected item and rows of icons with hints and values. The entry is picked with left/right keys
 * or from a menu built in receive, and the entry's wrap flag decides whether the choose command
 * appears; choosing sends the entry's pageSize and index through PacketSender. The page scrolls
 * vertically: handleInput moves scrollTarget, update recomputes maxScroll for the selected entry,
 * and scrollStep eases scrollY toward the target. openFrom is the way in, since onEnter does
 * nothing.
 */
package app.game;

import a.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen extends BaseScreen implements DataListener {

	/**
	 * Must hold at least one entry before openFrom, because rebuildButtons reads the selected one.
	 */
	public Vector items;
	private int selected;
	public BaseScreen parent;
	private int scrollTarget;
	private int scrollY;
	private int scrollSpeed;
	private int scrollDelta;
	private int maxScroll;
	private int dragStartY;
	private boolean dragging;

	public ItemListScreen() {
		items = new Vector();
		selected = 0;
		dragStartY = 0;
		dragging = false;
	}

	public final void addItem(ItemList an) {
		items.addElement(an);
	}

	public final void onEnter() {
	}

	/**
	 * Records the screen that the OK command returns to.
	 */
	public final void openFrom(BaseScreen ann) {
		parent = ann;
		rebuildButtons();
		super.onEnter();
	}

	/**
	 * Moves a quarter of the remaining distance per call and keeps the fraction in the low 4 bits
	 * of scrollSpeed: from 0 toward 100, scrollSpeed 400 moves 25 and keeps 0, then 300 moves 18
	 * and keeps 12.
	 */
	public final void scrollStep() {
		if (scrollY != scrollTarget) {
			scrollDelta = (scrollTarget - scrollY) << 2;
			scrollSpeed += scrollDelta;
			scrollY += scrollSpeed >> 4;
			scrollSpeed &= 15;
		}
	}

	public final void handleInput() {
		super.handleInput();
		// keyDown flags are cleared here, so each press changes the entry once, wrapping at both
		// ends.
		if (GameCanvas.keyDown[4]) {
			GameCanvas.keyDown[4] = false;
			selected--;
			if (selected < 0) {
				selected = items.size() - 1;
			}
			rebuildButtons();
		}
		if (GameCanvas.keyDown[6]) {
			GameCanvas.keyDown[6] = false;
			selected++;
			if (selected > items.size() - 1) {
				selected = 0;
			}
			rebuildButtons();
		}
		// keyPressedFlags are not cleared here, so the page keeps scrolling 20px per call while
		// the flag stays set, clamped to the range 0 to maxScroll.
		if (GameCanvas.keyPressedFlags[8]) {
			scrollTarget += 20;
			new StringBuffer("cmyLim= ").append(maxScroll);
			if (scrollTarget > maxScroll) {
				scrollTarget = maxScroll;
			}
		}
		if (GameCanvas.keyPressedFlags[2]) {
			scrollTarget -= 20;
			if (scrollTarget < 0) {
				scrollTarget = 0;
			}
		}
		// A drag scrolls by the pointer's travel from pressY, measured from scrollY as it was when
		// the drag began.
		if (GameCanvas.pointerHeld) {
			if (!dragging) {
				dragStartY = scrollY;
				dragging = true;
			}
			scrollTarget = dragStartY+(GameCanvas.pressY- GameCanvas.pointerY);
			if (scrollTarget < 0) {
				scrollTarget = 0;
			}
			if (scrollTarget > maxScroll) {
				scrollTarget = maxScroll;
			}
		} else {
			dragging = false;
		}
	}

	private void rebuildButtons() {
		leftCommand = new Callback(Strings.commandOk(), this, 1, null);
		rightCommand = new Callback("Menu", this, 2, null);
		if (((ItemList) items.elementAt(selected)).wrap) {
			middleCommand = new Callback(Strings.commandChoose(), this, 4, null);
		} else {
			middleCommand = null;
		}
	}

	public final void paint(Graphics g) {
		Graphics g2 = g;
		Background.draw(g);
		// Everything drawn after the translate, including the title, moves up by scrollY.
		g.translate(0, -scrollY);
		ItemList an = (ItemList) items.elementAt(selected);
		Graphics g3 = g2;
		ItemList an2 = an;
		TextRenderer.titleText.drawText(g3, Strings.title(), GameCanvas.screenWidth  / 2, 5, 3);
		if (an2.preview != null) {
			TextRenderer.bodyText.drawText(g3, an2.preview.label, GameCanvas.screenWidth  / 2, 30, 3);
			an2.preview
					.draw(
							g3,
							GameCanvas.screenWidth  / 2 + TextRenderer.bodyText.measureText(an2.preview.label)/ 2
									+ 10, 30);
		}
		for (int i = 0; i < an2.descriptions.length; i++) {
			TextRenderer.labelText.drawText(g3, an2.descriptions[i], GameCanvas.screenWidth  / 2, 50
					+ i * 18, 3);
		}
		// Shows the player's baseScore over the entry's cursor value.
		int nbModule = TerrainMidlet.player.baseScore;
		TextRenderer.labelText.drawText(g3, String.valueOf(Strings
				.countLabel())
				+ ": "
				+ nbModule
				+ "/"
				+ an2.cursor, GameCanvas.screenWidth  / 2, an2.rows
				+ 53, 3);
		// rows shifts the lower block down; each icon row sits 18px below the last, with its text
		// 8px above the icon centre.
		an2.selected.draw(g3, GameCanvas.screenWidth  / 2 - 70 - 8, an2.rows + 78
				- 8);
		TextRenderer.bodyText.drawText(g3, "1x "
				+ an2.selected.label, GameCanvas.screenWidth  / 2 - 55, an2.rows
				+ 71, 0);
		TextRenderer.bodyText.drawText(g3, an2.enabled ? "1/1"
				: "0/1", GameCanvas.screenWidth  / 2 + 70, an2.rows + 71,
				3);
		for (int j = 0; j < an2.icons.length; j++) {
			if (an2.icons[j] != null) {
				g3.drawImage(an2.icons[j],
						GameCanvas.screenWidth  / 2 - 70, an2.rows + 97 + j
								* 18, 3);
			}
			TextRenderer.bodyText.drawText(g3, an2.hints[j],
					GameCanvas.screenWidth  / 2 - 55,
					an2.rows + 89 + j * 18, 0);
			TextRenderer.bodyText.drawText(g3, an2.items[j],
					GameCanvas.screenWidth  / 2 + 70,
					an2.rows + 89 + j * 18, 3);
		}
		super.paint(g);
	}

	public final void update() {
		scrollStep();
		ItemList an = (ItemList) items.elementAt(selected);
		// Content height is the selected entry's rows offset plus 105 plus 18 per painted row,
		// less the visible area between the top and the bottom bar and a 25px margin; it is never
		// negative.
		maxScroll = an.rows + 105 + an.icons.length * 18
				- (GameCanvas.screenHeight  - BaseScreen.bottomBar - 25);
		if (maxScroll < 0) {
			maxScroll = 0;
			return;
		}
	}

	public final ItemList getItem(int i) {
		return (ItemList) items.elementAt(i);
	}

	public final void receive(int id, Object obj) {
		ItemList an;
		switch (id) {
		default :
			return;

		case 1 : // '\001'
			parent.onEnter();
			return;

		case 2 : // '\002'
			// Builds one menu entry per item, each firing case 3 with its index.
			Vector vector = new Vector();
			for (int j = 0; j < items.size(); j++) {
				vector.addElement(new Callback(Strings
						.slotLabel()
						+ " " + (j + 1), this, 3, new Integer(j)));
			}

			GameCanvas.scrollMenu.openMenu(vector, 0);
			return;

		case 3 : // '\003'
			selected = ((Integer) obj).intValue();
			rebuildButtons();
			return;

		case 4 : // '\004'
			an = (ItemList) items.elementAt(selected);
			break;
		}
		// Only case 4 reaches here.
		PacketSender.getInstance().sendTripleByte(
				(byte) an.pageSize, (byte) 2, (byte) selected);
	}
}
