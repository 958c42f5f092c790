/*
 * Shows a scrollable list of StatusRecord levels, 50 pixels per row. Each record offers up to two
 * actions, and a count or index other than -1 marks an action as available. setLevels must run
 * before show, because show builds the soft-key commands from the selected record through
 * refreshMenu. update turns keys, drags and taps into targetScroll and a new selection, and tick
 * eases scrollOffset toward it. Each action first shows a confirmation choice, whose callback
 * sends the record's type.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LevelListScreen extends BaseScreen implements CommandListener {
	/**
	 * StatusRecord entries; a count or index of -1 marks the matching action as unavailable.
	 */
	private Vector levels;
	/**
	 * Clamped to 0..maxScroll; smoothScroll moves scrollOffset toward it.
	 */
	private int targetScroll;
	private int scrollOffset;
	private int scrollDelta;
	private int maxScroll;
	private int selectedIndex;
	private int savedScroll = 0;
	private boolean scrollSaved = false;
	
	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the list;
	 * refreshMenu checks for an empty list before calling this.
	 */
	private StatusRecord selectedLevel() {
		return (StatusRecord) levels.elementAt(selectedIndex);
	}
	
	/**
	 * With both values set, one menu holds both actions. Otherwise the left key runs the single
	 * available action. If neither is set, or the list is empty, there is no left command.
	 */
	private void refreshMenu() {
		leftCommand = null;
		if (levels.size() == 0) {
			// No level to act on; only the back command is offered.
		} else if (selectedLevel().count != -1 && selectedLevel().index != -1) {
			leftCommand = new ActionCallback("Menu", this, 5, null);
		} else {
			if (selectedLevel().count != -1) {
				leftCommand = new ActionCallback(Strings.primaryAction(), this, 1, null);
			}
			if (selectedLevel().index != -1) {
				leftCommand = new ActionCallback(Strings.secondaryAction(), this, 3, null);
			}
		}
		rightCommand = new ActionCallback(Strings.backLabel(), this, 6, null);
	}
	
	public final void setLevels(Vector levels) {
		this.levels = levels;
		// Row total minus the area between header and footer, plus 10 pixels of slack, floored at
		// 0. With 8 levels and a 300-pixel area: 400 - 300 + 10 = 110.
		maxScroll = levels.size() * 50 - (GameCanvas.screenHeight - (headerHeight + footerHeight)) + 10;
		if (maxScroll < 0) {
			maxScroll = 0;
		}
	}
	
	/**
	 * levels must already be set, since refreshMenu calls levels.size().
	 */
	public final void show() {
		super.show();
		refreshMenu();
		GameCanvas.clearDialog();
	}
	
	public final void paint(Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Background.draw(g);
		BgRenderer.render(g);
		// Lays tiles every 32 pixels along the bottom; the <= adds one at screenWidth itself when
		// the width is a multiple of 32.
		for (int i = 0; i <= GameCanvas.screenWidth; i += 32) {
			g.drawImage(Config.topTileImage, i, GameCanvas.screenHeight - 62, 0);
		}
		Fonts.titleFont.drawString(g, Strings.levelTitle(), 10, 3, 0);
		g.translate(0, 30);
		g.setClip(0, 0 + 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - headerHeight);
		g.translate(0, -scrollOffset);
		
		int y = 0;
		
		// After both translations, -getTranslateY() equals scrollOffset - 30, which the visibility
		// test below compares with each row's top.
		for (int i = 0; i < this.levels.size(); i++, y += 50) {
			// The highlight is filled before the visibility test, so it is drawn even for a row
			// whose text is skipped.
			if (i == this.selectedIndex) {
				g.setColor(16765440);
				g.fillRect(0, y, GameCanvas.screenWidth, 49);
			}
			// Only rows inside the visible area get their text drawn.
			if (i * 50 <= -g.getTranslateY() || i * 50 >= -g.getTranslateY() + BaseScreen.screenHeight) {
				continue;
			}
			
			StatusRecord level = (StatusRecord) this.levels.elementAt(i);
			String label = level.label;
			Fonts.nameFont.drawString(g, new StringBuffer("Level: ").append(level.level).append(": ").append(label).toString(), 5, y, 0);
			String item = new StringBuffer(String.valueOf(Strings.levelLabel())).append(": ").toString();
			
			// With both values set, both prices are shown as "count coin - index unit"; otherwise
			// only the available one, or just the label when both are -1.
			if (level.count != -1 && level.index != -1) {
				item = new StringBuffer(String.valueOf(item)).append(level.count).append(Strings.unitCoin()).append(" - ").append(level.index)
						.append(" ").append(Strings.unitLabel()).toString();
			} else {
				if (level.count != -1) {
					item = new StringBuffer(String.valueOf(item)).append(level.count).append(Strings.unitCoin()).toString();
				}
				if (level.index != -1) {
					item = new StringBuffer(String.valueOf(item)).append(level.index).append(Strings.unitGem()).toString();
				}
			}
			Fonts.bodyFont.drawString(g, item, 5, y + 18, 0);
			Fonts.bodyFont.drawString(g, new StringBuffer(String.valueOf(Strings.timeLeftLabel())).append(": ").append(level.flags).append(" ").append(Strings.flagsSuffix())
					.toString(), 5, y + 34, 0);
		}
		super.paint(g);
	}
	
	public final void smoothScroll() {
		if (scrollOffset != targetScroll) {
			// >> 2 floors, so a gap of 100 gives a step of 25. A positive gap of 1 to 3 gives 0
			// and the offset stays there, while a negative gap always steps at least -1.
			scrollDelta = targetScroll - scrollOffset >> 2;
			scrollOffset += scrollDelta;
		}
	}
	
	public final void tick() {
		BgRenderer.update();
		smoothScroll();
	}
	
	/**
	 * There is no empty-list guard here. Keys or a tap on an empty list set the index out of
	 * range, and refreshMenu then offers only the back command.
	 */
	public final void update() {
		super.update();
		boolean selectionChanged = false;
		// Clearing the held flag makes each press move one row, wrapping at both ends; refreshMenu
		// then rebuilds the left command for the new row.
		if (GameCanvas.keyHeld[8]) {
			GameCanvas.keyHeld[8] = false;
			selectedIndex++;
			if (selectedIndex == this.levels.size()) {
				selectedIndex = 0;
			}
			selectionChanged = true;
		} else if (GameCanvas.keyHeld[2]) {
			GameCanvas.keyHeld[2] = false;
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = this.levels.size() - 1;
			}
			selectionChanged = true;
		}
		
		if (selectionChanged) {
			// Same centring as the inventory list; the floor comes before the cap, and maxScroll
			// is never negative here.
			targetScroll = selectedIndex * 50 - (GameCanvas.halfHeight - 2 * headerHeight);
			if (targetScroll < 0) {
				targetScroll = 0;
			}
			if (targetScroll > maxScroll) {
				targetScroll = maxScroll;
			}
			if (selectedIndex == this.levels.size() - 1 || selectedIndex == 0) {
				scrollOffset = targetScroll;
			}
			refreshMenu();
		}
		if (GameCanvas.pointerDown) {
			if (!scrollSaved) {
				savedScroll = scrollOffset;
				scrollSaved = true;
			}
			// Dragging moves the target by the pointer's travel from pressY, starting at the
			// offset captured on the first pointerDown frame.
			targetScroll = savedScroll + GameCanvas.pressY - GameCanvas.pointerY;
			if (targetScroll > maxScroll) {
				targetScroll = maxScroll;
			}
			if (targetScroll < 0) {
				targetScroll = 0;
			}
		}
		
		if (GameCanvas.pointerJustReleased) {
			scrollSaved = false;
			int dragDelta = GameCanvas.pressY - GameCanvas.pointerY;
			
			if (GameCanvas.isPointerInside(0, 0, BaseScreen.screenWidth, GameCanvas.screenHeight - footerHeight) && Math.abs(dragDelta) < 10) {
				int topMargin = LevelListScreen.headerHeight;
				// A negative raw value becomes -1 instead of letting division truncate -49..-1 to
				// row 0. A tap above the first row then never matches selectedIndex 0 and fires
				// nothing, yet still selects row 0 after clamping.
				int newSelected = targetScroll + GameCanvas.pointerY - topMargin;
				newSelected = newSelected < 0 ? -1 : newSelected / 50;
				
				if (newSelected == selectedIndex) {
					// Depending on refreshMenu, this opens the two-action popup (id 5) or asks to
					// confirm the single available action.
					if (leftCommand != null) {
						leftCommand.fire();
					} else if (centerCommand != null) {
						centerCommand.fire();
					}
				}
				
				selectedIndex = newSelected;
				if (selectedIndex < 0) {
					selectedIndex = 0;
				}
				
				if (selectedIndex >= levels.size()) {
					selectedIndex = levels.size() - 1;
				}
				refreshMenu();
			}
		}
	}
	
	public final void onCommand(int value, Object param) {
		switch (value) {
		// Ids 1 and 3 ask for confirmation, and the choice calls back with 2 or 4. Both send byte
		// 1, then 0 for the primary or 1 for the secondary action, then the selected record's
		// type.
		case 1: {
			GameCanvas.showChoice(Strings.confirmText(), this, 2, null);
			return;
			
		}
		
		case 2: {
			MessageSender.getInstance().sendOptionalBytes((byte) 1, (byte) 0, selectedLevel().type);
			return;
		}
		case 3: {
			GameCanvas.showChoice(Strings.confirmText(), this, 4, null);
			return;
		}
		case 4: {
			MessageSender.getInstance().sendOptionalBytes((byte) 1, (byte) 1, selectedLevel().type);
			return;
		}
		case 5: {
			Vector levelActions = new Vector();
			levelActions.addElement(new ActionCallback(Strings.primaryAction(), this, 1, null));
			levelActions.addElement(new ActionCallback(Strings.secondaryAction(), this, 3, null));
			
			// The popup offers the same two confirmations as the single-action left commands.
			GameCanvas.leftScroll.show(levelActions, 2);
			return;
		}
		case 6: {
			GameCanvas.menuScreen.show();
			return;
		}
		
		}
	}
}
