/*
 * Shows a scrollable grid of map thumbnails, keeps one cell selected, and sends the chosen map's
 * index to the server. show sizes the grid from the screen width and from showOwned, then starts
 * on the middle cell. update moves the selection by keys or taps and sets targetScroll, tick eases
 * scrollY toward it, and paint draws the cells shifted by scrollY. Tapping the cell that is
 * already selected fires the left command, or the centre command if there is no left one.
 */
package game;

import javax.microedition.lcdui.Graphics;

// ItemGridScreen — scrollable grid of map images

public final class ItemGridScreen extends BaseScreen implements CommandListener {

	public static int selected;        // currently selected item
	private int dragStartY = 0;        // scroll position when the drag started
	private boolean dragging = false;  // dragging active?
	private int scrollVelocity;        // for smooth deceleration
	private int targetScroll;          // target scroll position
	private int scrollY;               // current scroll position
	/**
	 * Set in show: columns is how many 90-pixel slots fit the screen width, and rows is totalSlots
	 * rounded up to whole rows.
	 */
	private int rows;
	private int columns;
	private int gridOffsetX;
	private int totalSlots;

	public boolean showOwned;          // list only the last roundData.length entries

	private int bottomY;
	private int maxScroll;

	// static data
	public static int itemCount;
	public static int[] itemX;
	public static int[] slideTargets;
	public static int centerX;
	public static int cellSpacing;
	public static int cellWidth;
	public static int cellHeight;

	private int scrollDelta;           // velocity delta

	static {
		Static.regClass(29);
		cinitclone();
	}

	/**
	 * itemX holds Clock.total entries; show fills itemCount of them.
	 */
	public static void cinitclone() {
		itemCount = Clock.total;
		selected = 0;
		itemX = new int[Clock.total];
		cellSpacing = 100;
		cellWidth = 80;
		cellHeight = 50;
	}

	public final void updateScroll() {
		if (scrollY != targetScroll) {
			// Fixed-point easing adds a quarter of the remaining distance, in sixteenths, moves by
			// the whole pixels and keeps the leftover fraction in the low four bits of
			// scrollVelocity. Going from 0 toward 100 gives delta 400 and a move of 25, then delta
			// 300, a move of 18 and a carry of 12.
			scrollDelta = (targetScroll - scrollY) << 2;
			scrollVelocity += scrollDelta;
			scrollY += scrollVelocity >> 4;
			scrollVelocity &= 15;
		}
	}

	public final void show() {
		totalSlots = !showOwned
				? Clock.total - Config.roundData.length
				: Config.roundData.length;
		itemCount = totalSlots;

		columns = GameCanvas.screenWidth / 90;
		// Shifting by a signed whole-pixel value and masking with 15 keeps the carried fraction
		// positive in either direction.
		gridOffsetX = (GameCanvas.screenWidth - columns * 90 >> 1) + 40;
		GameScreen2.cameraState = new Director();

		// compute item positions
		for (int i = 0; i < itemCount; i++) {
			itemX[i] = i * cellSpacing;
		}

		centerX = BaseScreen.screenWidth >> 1;
		selected = itemCount / 2;
		bottomY = (centerX - itemX[selected]) / 2;
		if (slideTargets == null) {
			slideTargets = new int[] { -50, 100, 190 };
		}

		leftCommand = new ActionCallback(Strings.selectLabel(), this, 1, null);
		rightCommand = new ActionCallback(Strings.backLabel(), this, 2, null);

		// compute scroll bounds
		bottomY = GameCanvas.screenHeight - (5 + BaseScreen.commandBarHeight);
		// maxScroll is the grid height (57 per row plus 40) minus the visible height; 5 slots in 2
		// columns make 3 rows and 211 pixels, and a grid that fits gives 0.
		rows = totalSlots / columns;
		if (totalSlots % columns != 0) rows++;
		maxScroll = rows * 57 + 40 - bottomY;
		if (maxScroll < 0) maxScroll = 0;
		clampScroll();
		super.show();
	}

	public final void paint(Graphics g) {
		Background.draw(g);
		// Only the area below the 20-pixel title bar scrolls; cells are centred on 90-pixel
		// columns and 57-pixel rows, starting at y 60.
		g.setClip(0, 20, GameCanvas.screenWidth, GameCanvas.screenHeight - 20);
		g.translate(0, -scrollY);
		int offset = showOwned ? Clock.total - Config.roundData.length : 0;

		for (int i = 0; i < totalSlots; i++) {
			int col = i % columns;
			int row = i / columns;
			int cellX = col * 90 + gridOffsetX;
			int cellY = row * 57 + 60;

			// selection highlight
			if (i == selected) {
				g.setColor(0x3838C2);
				g.fillRect(cellX - (cellWidth >> 1) - 5, cellY - (cellHeight >> 1) - 5, cellWidth + 10, cellHeight + 10);
			}

			g.setColor(0xffffff);
			g.fillRect(cellX - (cellWidth >> 1) + 1, cellY - (cellHeight >> 1) + 1, cellWidth - 2, cellHeight - 2);

			try {
				if (Config.mapImages[i + offset] != null) {
					// Anchor 3 centres the image and its frame on the cell; an index outside
					// mapImages is caught, and the cell stays white.
					g.drawImage(Config.mapImages[i + offset], cellX, cellY, 3);
					g.drawImage(Config.frameMapImage, cellX, cellY, 3);
				}
			} catch (Exception e) { }
		}

		g.setClip(0, 0, 1000, 1000);
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setColor(0x114CBB);
		g.fillRect(0, 0, GameCanvas.screenWidth, 20);
		Fonts.bold.drawString(g, new StringBuffer(String.valueOf(selected + 1)).append(". ").append(Clock.names[selected + offset]).toString(), BaseScreen.screenWidth >> 1, 2, 2);
		super.paint(g);
	}

	private void clampScroll() {
		// This targets the selected row's centre at mid-screen: row 3, screen height 320 and a
		// 20-pixel bar give 231 - 140 = 91. The result is clamped to 0..maxScroll, and wrapping to
		// the first or last slot jumps straight there instead of easing.
		targetScroll = selected / columns * 57 + 60 - (GameCanvas.screenHeight / 2 - BaseScreen.commandBarHeight);
		if (targetScroll > maxScroll) targetScroll = maxScroll;
		if (targetScroll < 0) targetScroll = 0;
		if (selected == totalSlots - 1 || selected == 0) {
			scrollY = targetScroll;
		}
	}

	public final void update() {
		try {
			super.update();

			if (GameCanvas.keyHeld[2]) { // up
				if ((selected -= columns) < 0) {
					selected = totalSlots - 1;
				}
				clampScroll();
			}
			if (GameCanvas.keyHeld[8]) { // down
				if ((selected += columns) > totalSlots - 1) {
					selected = 0;
				}
				clampScroll();
			}
			if (GameCanvas.keyHeld[4]) { // left
				if (--selected < 0) {
					selected = itemCount - 1;
				}
				bottomY = (centerX - itemX[selected]) / 2;
				clampScroll();
			}
			if (GameCanvas.keyHeld[6]) { // right
				if (++selected >= itemCount) {
					selected = 0;
				}
				bottomY = (centerX - itemX[selected]) / 2;
				clampScroll();
			}

			BaseScreen.resetInput();

			// handle pointer dragging
			if (GameCanvas.pointerDown) {
				if (!dragging) {
					dragStartY = scrollY;
					dragging = true;
				}
				// The offset is measured from the press point against the scroll captured on the
				// first pressed frame, so moving the finger up scrolls the grid down.
				targetScroll = dragStartY + (GameCanvas.pressY - GameCanvas.pointerY);
				if (targetScroll < 0) targetScroll = 0;
				if (targetScroll > maxScroll) targetScroll = maxScroll;
			}

			if (GameCanvas.pointerJustReleased) {
				dragging = false;
				if (Math.abs(GameCanvas.pressY - GameCanvas.pointerY) < 10 && GameCanvas.pointerY < GameCanvas.screenHeight - BaseScreen.commandBarHeight) {
					// click — select item (a tap on the command bar is the bar's)
					int offsetY = BaseScreen.headerHeight + 5;
					// Column from x relative to the grid's left edge; row from the scrolled y.
					int clickX = (GameCanvas.pointerX - (gridOffsetX - 45)) / 90;
					// Cells start 45 pixels left of their centre, so with gridOffsetX 70 column 0
					// begins at x 25 and a tap at x 130 lands in column 1.
					if (clickX >= columns) clickX = columns - 1;
					int clickRow = targetScroll + GameCanvas.pointerY - offsetY;
					// A tap above the content gives row -1 and a negative index, which is later
					// clamped to 0.
					clickRow = clickRow < 0 ? -1 : clickRow / 57;
					int clicked = clickRow * columns + clickX;
					// The comparison runs before clamping, so a tap past the last cell only moves
					// the selection there.
					if (clicked == selected) {
						if (leftCommand != null) {
							leftCommand.fire();
						} else if (centerCommand != null) {
							centerCommand.fire();
						}
					}
					selected = clicked;
					if (selected < 0) selected = 0;
					if (selected > totalSlots - 1) selected = totalSlots - 1;
				}
			}
		} catch (Exception e) { }
	}

	public final void tick() {
		updateScroll();
	}

	public final void onCommand(int commandId, Object arg) {
		switch (commandId) {
		case 2:
			GameCanvas.roomScreen.show();
			break;
		case 1:
			GameCanvas.showCancelDialog(Strings.pleaseWaitText());
			int offset = showOwned ? Clock.total - Config.roundData.length : 0;
			byte itemIndex;
			// The absolute index is sent as a byte; an index whose cast gives -1 is not sent.
			if (selected < totalSlots && (itemIndex = (byte) (selected + offset)) != -1) {
				MessageSender.getInstance().selectMap(itemIndex);
				GameCanvas.showPlainDialog(Strings.requestSentText());
			}
			break;
		}
	}
}
