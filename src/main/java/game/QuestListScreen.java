/*
 * Shows a full-screen scrollable list of QuestEntry rows, each 65 pixels tall with a progress bar
 * and a completion icon. setQuests supplies the list and sets itemHeight and maxScroll, which
 * painting, scrolling and tap mapping rely on, so it must be called before the screen is used.
 * Keys and pointer set selectedIndex and scrollTarget, and tick eases scrollOffset toward the
 * target. After every selection change, updateCommand offers a claim command only for a completed
 * quest, and firing it sends that quest's id. Back returns to the menu screen.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class QuestListScreen extends BaseScreen implements CommandListener {
	private Vector quests;
	private int scrollTarget;
	private int scrollOffset;
	private int scrollDelta;
	private int maxScroll;
	private int selectedIndex;
	private int itemHeight;
	private int dragStartScroll;
	private boolean dragging;
	private int dragStartX;

	public QuestListScreen() {
		this.quests = new Vector();
		this.dragStartScroll = 0;
		this.dragging = false;
		this.rightCommand = new ActionCallback(Strings.backLabel(), this, 1, null);
	}

	@Override
	public final void show() {
		super.show();
	}

	/**
	 * Vector.elementAt throws for an index outside the list, so callers check the size first or
	 * rely on a valid selection.
	 */
	private QuestEntry currentQuest() {
		return (QuestEntry) this.quests.elementAt(this.selectedIndex);
	}

	@Override
	public final void paint(final Graphics g) {
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Background.draw(g);
		BgRenderer.render(g);
		// Repeats the 32-pixel tile across the width, starting 62 pixels above the bottom edge.
		for (int i = 0; i <= GameCanvas.screenWidth; i += 32) {
			g.drawImage(Config.topTileImage, i, GameCanvas.screenHeight - 62, 0);
		}
		g.setColor(1407674);
		g.fillRect(0, 25, GameCanvas.screenWidth, BaseScreen.barHeight);
		Fonts.titleFont.drawString(g, "NHI\u1ec6M V\u1ee4", GameCanvas.screenWidth / 2, 3, 17);
		Fonts.headerFont.drawString(g, "Nhi\u1ec7m v\u1ee5", 10, 28, 0);
		Fonts.headerFont.drawString(g, "Ho\u00e0n th\u00e0nh", GameCanvas.screenWidth - 10, 28, 1);
		g.translate(0, BaseScreen.barHeight + 25);
		g.setClip(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 21 - BaseScreen.barHeight);
		// -scrollOffset shifts the rows, and the visibility test below reads the total shift back
		// through getTranslateY.
		g.translate(0, -this.scrollOffset);
		int rowY = 0;
		for (int i = 0; i < this.quests.size(); i++) {
			if (i == this.selectedIndex) {
				g.setColor(16765440);
				g.fillRect(0, rowY, GameCanvas.screenWidth, this.itemHeight);
			}
			// only rows inside the visible area are drawn
			if (i * this.itemHeight + this.itemHeight > -g.getTranslateY()
					&& i * this.itemHeight < -g.getTranslateY() + BaseScreen.screenHeight) {
				final QuestEntry quest = (QuestEntry) this.quests.elementAt(i);
				Fonts.normalFont.drawString(g, quest.title, 7, rowY + 10, 0);
				g.setColor(1521982);
				g.fillRect(5, rowY + 26, 102, 17);
				g.setColor(2378093);
				g.fillRect(6, rowY + 26 + 1, 100, 15);
				// The bar fill is target as a percent of requiredLevel, in pixels: target 3 of 10
				// gives 30 of the 100-pixel track.
				final int barWidth = quest.target * 100 / quest.requiredLevel;
				g.setColor(16767817);
				g.fillRect(6, rowY + 26 + 1, barWidth, 15);
				Fonts.normalFont.drawString(g, String.valueOf(quest.target) + "/" + quest.requiredLevel, 56,
						rowY + 26, 2);
				Fonts.normalFont.drawString(g, quest.description, 7, rowY + 43, 0);
				if (!quest.completed) {
					g.drawImage(BaseScreen.uncheckedIcon, GameCanvas.screenWidth - 20, rowY + 32, 3);
				} else {
					g.drawImage(BaseScreen.checkedIcon, GameCanvas.screenWidth - 20, rowY + 32, 3);
				}
			}
			rowY += this.itemHeight;
		}
		super.paint(g);
	}

	/**
	 * Moves a quarter of the remaining gap each call, rounded down: from offset 0 toward 100 the
	 * offset goes 25, 43, 57, 67.
	 */
	public final void updateScroll() {
		if (this.scrollOffset != this.scrollTarget) {
			this.scrollDelta = this.scrollTarget - this.scrollOffset >> 2;
			this.scrollOffset += this.scrollDelta;
		}
	}

	@Override
	public final void tick() {
		this.updateScroll();
		BgRenderer.update();
		super.tick();
	}

	/**
	 * Rebuilds the center command from the selected quest: a claim action (code 2) when the quest
	 * is completed and none otherwise, which also removes it for an empty list.
	 */
	private void updateCommand() {
		if (this.quests.size() > 0 && this.currentQuest().completed) {
			this.centerCommand = new ActionCallback(Strings.claimLabel(), this, 2, null);
		} else {
			this.centerCommand = null;
		}
	}

	@Override
	public final void handleInput() {
		super.handleInput();
		boolean scrollChanged = false;
		if (GameCanvas.keyHeld[8]) {
			GameCanvas.keyHeld[8] = false;
			++this.selectedIndex;
			if (this.selectedIndex == this.quests.size()) {
				this.selectedIndex = 0;
			}
			scrollChanged = true;
			this.updateCommand();
		} else if (GameCanvas.keyHeld[2]) {
			GameCanvas.keyHeld[2] = false;
			--this.selectedIndex;
			if (this.selectedIndex < 0) {
				this.selectedIndex = this.quests.size() - 1;
			}
			scrollChanged = true;
			this.updateCommand();
		} else if (GameCanvas.keyHeld[4]) {
			GameCanvas.keyHeld[4] = false;
		} else if (GameCanvas.keyHeld[6]) {
			GameCanvas.keyHeld[6] = false;
		}
		if (scrollChanged) {
			// Centres the selection about mid-screen. With halfHeight 160 and barHeight 20, row 4
			// gives 260 - 100 = 160, which is then clamped to 0..maxScroll.
			this.scrollTarget = this.selectedIndex * this.itemHeight
					- (GameCanvas.halfHeight - 3 * BaseScreen.barHeight);
			if (this.scrollTarget < 0) {
				this.scrollTarget = 0;
			}
			if (this.scrollTarget > this.maxScroll) {
				this.scrollTarget = this.maxScroll;
			}
			// The first and last rows jump straight to the target, so a wrap does not animate
			// across the whole list.
			if (this.selectedIndex == this.quests.size() - 1 || this.selectedIndex == 0) {
				this.scrollOffset = this.scrollTarget;
			}
		}
		if (GameCanvas.pointerDown) {
			if (!this.dragging) {
				this.dragStartScroll = this.scrollOffset;
				this.dragging = true;
				// The starting X position is used to ignore sideways swipes on release.
				this.dragStartX = GameCanvas.pointerX;
			}
			this.scrollTarget = this.dragStartScroll + (GameCanvas.pressY - GameCanvas.pointerY);
			if (this.scrollTarget > this.maxScroll) {
				this.scrollTarget = this.maxScroll;
			}
			if (this.scrollTarget < 0) {
				this.scrollTarget = 0;
			}
		}
		if (GameCanvas.pointerJustReleased) {
			this.dragging = false;
			// A release more than 50 pixels sideways from the press is treated as a swipe and
			// ignored.
			if (Math.abs(GameCanvas.pointerX - this.dragStartX) > 50) {
				return;
			}
			final int dragDistance = GameCanvas.pressY - GameCanvas.pointerY;
			if (GameCanvas.isPointerInside(0, 0, BaseScreen.screenWidth,
					GameCanvas.screenHeight - BaseScreen.bottomBarHeight) && Math.abs(dragDistance) < 10) {
				// Rows start two bar heights below the screen top. With barHeight 20, scrollTarget
				// 0 and pointerY 170, the tap maps to (170 - 40) / 65 = row 2.
				final int listTop = 2 * BaseScreen.barHeight;
				int itemIndex = this.scrollTarget + GameCanvas.pointerY - listTop;
				itemIndex = itemIndex < 0 ? -1 : itemIndex / this.itemHeight;
				// Tapping the already selected row fires the claim command, when present, before
				// the selection is reassigned.
				if (itemIndex == this.selectedIndex) {
					if (centerCommand != null) {
						centerCommand.fire();
					} else if (leftCommand != null) {
						leftCommand.fire();
					}
				}
				this.selectedIndex = itemIndex;
				if (this.selectedIndex < 0) {
					this.selectedIndex = 0;
				}
				if (this.selectedIndex >= this.quests.size()) {
					this.selectedIndex = this.quests.size() - 1;
				}
				// Refreshes the claim command for the newly selected row.
				this.updateCommand();
			}
		}
	}

	public final void setQuests(final Vector v) {
		// Keeps the caller's Vector itself, so later changes to it show in the list.
		this.quests = v;
		this.itemHeight = 65;
		// Example: 5 quests, screenHeight 320, barHeight 20 and bottomBarHeight 30 give 325 - 250
		// + 10 = 85. Fewer rows than fit on screen give a negative value, which is clamped to 0.
		this.maxScroll = this.quests.size() * this.itemHeight
				- (GameCanvas.screenHeight - (BaseScreen.barHeight * 2 + BaseScreen.bottomBarHeight)) + 10;
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}
		this.updateCommand();
	}

	@Override
	public final void onCommand(final int cmd, final Object context) {
		switch (cmd) {
			case 1: {
				GameCanvas.menuScreen.show();
				break;
			}
			case 2: {
				// Sends option 1 with the selected quest's id narrowed to a byte; the screen then
				// only shows a sent message and leaves the quest unchanged.
				MessageSender.getInstance().sendOptionalByte((byte) 1, (byte) this.currentQuest().id);
				GameCanvas.showMessage(Strings.claimSentMessage());
				break;
			}
		}
	}
}
