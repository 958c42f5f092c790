/*
 * Lays item icons out in a fixed-column grid inside a clipped, scrollable window and moves a
 * selection with keys or the pointer. handleInput updates selectedIndex and scrollTarget,
 * applyScroll eases scrollPos toward that target, and drawGrid paints at scrollPos and records the
 * window origin that later taps are tested against. The scroll fields are static, so all grids
 * share one scroll position.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class ScrollGrid {

	private int[] items;
	public int selectedIndex;
	private int padding;
	private int halfPadding;
	private int columnCount;
	private int rowCount;
	private int pageHeight;
	public int viewWidth;
	private int viewHeight;
	private int cellInner;
	private int cellStep;
	private int itemCount;
	private boolean scrollable;
	private int iconOffset = 4;
	private int scrollAnchor = 0;
	private boolean dragging = false;
	/**
	 * scrollPos and scrollTarget are content pixels; scrollVel carries sixteenths of a pixel.
	 */
	public static int scrollTarget;
	public static int scrollPos;
	public static int scrollVel;
	public static int scrollDelta;
	private int clipX;
	private int clipY;

	static {
		Static.regClass(48);
		initStatics();
	}

	public ScrollGrid(final int[] itemIds, final int columns, final int rows) {
		this.items = itemIds;
		this.padding = 4;
		this.itemCount = this.items.length;
		this.halfPadding = this.padding / 2;
		// Cells are 16 px for keys or 37 px for touch, each plus 4 px of padding, giving a step of
		// 20 or 41.
		if (!GameCanvas.hasPointer) {
			this.cellInner = 16;
			this.iconOffset = 0;
		} else {
			this.cellInner = 37;
			this.iconOffset = 9;
		}
		this.cellStep = this.padding + this.cellInner;
		this.columnCount = columns;
		// Rows round up, so 10 items in 4 columns give 3 rows.
		this.rowCount = this.items.length / this.columnCount;
		if (itemIds.length % this.columnCount != 0) {
			this.rowCount += 1;
		}
		this.viewWidth = this.columnCount
				* (this.padding + this.cellInner);
		this.viewHeight = rows
				* (this.padding + this.cellInner);
		if (GameCanvas.hasPointer) {
			this.viewHeight -= 2;
		}
		// Because + binds before <<, pageHeight is two cell steps: 40 or 82 px.
		this.pageHeight = this.padding + this.cellInner << 1;
		this.scrollable = true;
	}

	public final void handleInput() {
		// Up and down move by a whole row and clamp at the ends, while left and right wrap; each
		// also clears the matching BaseScreen flag.
		if (GameCanvas.keyDown[2]) {
			BaseScreen.upPressed = false;
			this.selectedIndex -= this.columnCount;
			if (this.selectedIndex < 0) {
				this.selectedIndex = 0;
			}
		}
		if (GameCanvas.keyDown[8]) {
			BaseScreen.downPressed = false;
			this.selectedIndex += this.columnCount;
			if (this.selectedIndex > this.items.length - 1) {
				this.selectedIndex = this.items.length - 1;
			}
		}
		if (GameCanvas.keyDown[4]) {
			BaseScreen.leftPressed = false;
			this.selectedIndex--;
			if (this.selectedIndex < 0) {
				this.selectedIndex = this.items.length - 1;
			}
		}
		if (GameCanvas.keyDown[6]) {
			BaseScreen.rightPressed = false;
			this.selectedIndex++;
			if (this.selectedIndex > this.items.length - 1) {
				this.selectedIndex = 0;
			}
		}
		// Keeps the selected row in view. With a step of 20, 4 columns and pageHeight 40,
		// selecting 13 gives cellY 60, which is more than scrollPos 0 + 40, so scrollTarget
		// becomes 20.
		if (!GameCanvas.hasPointer && this.scrollable) {
			final int index = this.selectedIndex;
			final int cellY = index / this.columnCount
					* (this.padding + this.cellInner);
			if (cellY > scrollPos + this.pageHeight) {
				scrollTarget = cellY - this.pageHeight;
			} else if (cellY < scrollPos) {
				scrollTarget = cellY;
			}
		}
		final int totalCellSize = 37 + this.padding;
		if (GameCanvas.pointerHeld) {
			if (!this.dragging) {
				this.scrollAnchor = scrollPos;
				this.dragging = true;
			}
			// Dragging up by d px scrolls d px further than where the drag began. The lower clamp
			// runs last, so a grid shorter than its view stays at 0.
			scrollTarget = this.scrollAnchor + (GameCanvas.pressY
					- GameCanvas.pointerY);
			if (scrollTarget
					> this.rowCount * totalCellSize - this.viewHeight) {
				scrollTarget = this.rowCount * totalCellSize
						- this.viewHeight;
			}
			if (scrollTarget < 0) {
				scrollTarget = 0;
			}
		}
		if (GameCanvas.pointerTapped) {
			this.dragging = false;
			// A release that moved less than 10 px inside the last drawn window counts as a tap.
			if (Math.abs(GameCanvas.pressY - GameCanvas.pointerY) < 10
					&& GameCanvas.isPointerInRect(this.clipX,
							this.clipY, this.viewWidth,
							this.viewHeight)) {
				// Example: scrollTarget 41, pointerY 140, clipY 50 and halfPadding 2 give (41 +
				// 140 - 50 - 2) / 41 = row 3.
				final int row = (scrollTarget
						+ GameCanvas.pointerY - this.clipY - this.halfPadding)
						/ totalCellSize;
				final int col = (GameCanvas.pointerX - this.clipX
						- this.halfPadding)
						/ totalCellSize;
				final int newIndex = row * this.columnCount + col;
				// tapping the already selected cell confirms it
				if (newIndex == this.selectedIndex) {
					if (GameCanvas.mapView == GameCanvas.listScreen
							&& GameCanvas.listScreen.confirmAction != null) {
						GameCanvas.listScreen.confirmAction.execute();
					}
					if (GameCanvas.mapView == GameCanvas.gridScreen
							&& GameCanvas.gridScreen.confirmAction != null) {
						GameCanvas.gridScreen.confirmAction.execute();
					}
				}
				this.selectedIndex = newIndex;
				if (this.selectedIndex < 0) {
					this.selectedIndex = 0;
				}
				if (this.selectedIndex > this.items.length - 1) {
					this.selectedIndex = this.items.length - 1;
				}
			}
		}
	}

	// eases scrollPos toward scrollTarget, keeping the fractional part in scrollVel
	public final void applyScroll() {
		if (!this.scrollable) {
			return;
		}
		if (scrollPos != scrollTarget) {
			// Each call moves a quarter of the gap plus the carry. A gap of 10 gives delta 40, so
			// scrollPos grows by 2 and scrollVel keeps 8; the arithmetic shift with & 15 keeps the
			// remainder nonnegative for negative gaps too.
			scrollDelta = scrollTarget - scrollPos << 2;
			scrollVel += scrollDelta;
			scrollPos += (scrollVel >> 4);
			scrollVel &= 15;
		}
	}

	public final void drawGrid(final int originX, final int originY,
			final Graphics g, final int[] labelValues) {
		// This origin is what the next tap hit test in handleInput uses.
		this.clipX = originX;
		this.clipY = originY;
		if (this.scrollable) {
			g.setClip(originX - 2, originY - 2,
					this.viewWidth + 4, this.viewHeight + 18);
			g.setColor(0x3F6C9B);
			g.fillRoundRect(originX - 2, originY - 2,
					this.viewWidth + 4, this.viewHeight + 6, 6, 7);
			// After this translation cells draw at content coordinates; the clip inside the loop
			// adds scrollPos back so the visible window stays fixed on screen.
			g.translate(0, -scrollPos);
		}
		int textHighlightRow = 0;
		int textHighlightCol = 0;
		int textColor;
		if (GameCanvas.hasPointer) {
			textColor = 0xFFDB49;
		} else {
			textColor = GameCanvas.frameCounter % 5 > 2 ? 0xFFFFFF : 0;
		}
		g.setColor(textColor);
		final int cellStride;
		if (GameCanvas.hasPointer) {
			cellStride = 37 + this.padding;
		} else {
			cellStride = this.cellStep;
		}

		for (int i = 0; i < this.itemCount; i++) {
			final int drawX = originX + textHighlightCol * cellStride
					+ this.halfPadding;
			final int drawY = originY + textHighlightRow * cellStride
					+ this.halfPadding;
			if (this.selectedIndex == i) {
				g.fillRect(drawX - (GameCanvas.hasPointer ? 2 : 1),
						drawY - (GameCanvas.hasPointer ? 2 : 1),
						this.cellInner + this.halfPadding,
						this.cellInner + this.halfPadding);
			}
			g.setClip(originX, originY + scrollPos,
					this.viewWidth, this.viewHeight);
			Icons.drawIcon(g, this.items[i], drawX + this.iconOffset,
					drawY + this.iconOffset);
			// Drawn only when labelValues has an entry for this cell and it is 0 or more, so a
			// negative value hides the label.
			if (i <= labelValues.length - 1 && labelValues[i] >= 0) {
				TextRenderer.countFont.drawString(g, String.valueOf(labelValues[i]),
						drawX + 9 + this.iconOffset,
						drawY + 10 + this.iconOffset, 0);
			}
			textHighlightCol++;
			if (textHighlightCol > this.columnCount - 1) {
				textHighlightCol = 0;
				textHighlightRow++;
			}
		}
		// Undoes the translation and resets the clip to the full screen for later drawing.
		if (this.scrollable) {
			g.translate(0, scrollPos);
			g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
		}
	}

	public static void initStatics() {
	}
}
