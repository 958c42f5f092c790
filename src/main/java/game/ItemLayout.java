/*
 * Lays item icons out in a fixed-column grid, moves a selected index by keys or pointer, and
 * scrolls the view. update reads input and sets targetScroll, and tick eases scrollY toward it.
 * paint draws the grid and stores the origin that update uses to hit-test taps, so a tap before
 * the first paint is tested against origin 0,0. Scroll state is static, so every instance shares
 * one scroll position.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ItemLayout {
	private int margin;
	private int halfMargin;
	private int cellSize;
	private int cellStride;
	public static int scrollY;
	private int columns;
	private int rows;
	private int viewHeight;
	public int viewWidth;
	public int selectedIndex;
	private int scrollRange;
	private boolean scrollable;
	private int iconOffset = 4;
	private int savedScroll = 0;
	private boolean scrollSaved = false;
	public static int targetScroll;
	private int itemCount;
	private int originX;
	private int originY;
	private int[] items;
	public static int scrollVelocity;
	public static int scrollDelta;

	/**
	 * Row count rounds up: 10 items in 4 columns give 3 rows. Cells are 16 px without a pointer
	 * and 37 px with one, each plus a 4 px margin. scrollRange is two row heights, which is 40 px
	 * in keypad mode.
	 */
	public ItemLayout(int[] src, int cols, int visibleRows) {
		this.items = src;
		this.margin = 4;
		this.itemCount = this.items.length;
		this.halfMargin = this.margin / 2;
		if (!(GameCanvas.hasPointer)) {
			this.cellSize = 16;
			this.iconOffset = 0;
		} else {
			this.cellSize = 37;
			this.iconOffset = 9;
		}
		this.cellStride = this.margin + this.cellSize;
		this.columns = cols;
		this.rows = this.items.length / this.columns;
		if (src.length % this.columns != 0) {
			this.rows++;
		}
		this.viewWidth = this.columns * (this.margin + this.cellSize);
		this.viewHeight = visibleRows * (this.margin + this.cellSize);
		if (GameCanvas.hasPointer) {
			this.viewHeight -= 2;
		}
		this.scrollRange = this.margin + this.cellSize << 1;
		this.scrollable = true;
	}

	public final void update() {
		if (GameCanvas.keyHeld[2]) {
			BaseScreen.upConsumed = false;
			// Up and down move a whole row and stop at the ends. Left and right move one cell and
			// wrap around.
			this.selectedIndex -= this.columns;
			if (this.selectedIndex < 0) {
				this.selectedIndex = 0;
			}
		}
		if (GameCanvas.keyHeld[8]) {
			BaseScreen.downConsumed = false;
			this.selectedIndex += this.columns;
			if (this.selectedIndex > this.items.length - 1) {
				this.selectedIndex = this.items.length - 1;
			}
		}
		if (GameCanvas.keyHeld[4]) {
			BaseScreen.leftConsumed = false;
			this.selectedIndex--;
			if (this.selectedIndex < 0) {
				this.selectedIndex = this.items.length - 1;
			}
		}
		if (GameCanvas.keyHeld[6]) {
			BaseScreen.rightConsumed = false;
			this.selectedIndex++;
			if (this.selectedIndex > this.items.length - 1) {
				this.selectedIndex = 0;
			}
		}
		if (!(GameCanvas.hasPointer) && this.scrollable) {
			// Keeps the selected row's top between scrollY and scrollY + scrollRange. With 4
			// columns, index 13 is row 3 at 60 px, so from scrollY 0 the target becomes 20.
			int selY = this.selectedIndex;
			int selRow = (selY / this.columns) * (this.margin + this.cellSize);
			if ((selRow) > (scrollY + this.scrollRange)) {
				targetScroll = selRow - this.scrollRange;
			} else if (selRow < scrollY) {
				targetScroll = selRow;
			}
		}
		// Pointer mode always uses a 41 px stride, matching the spacing paint() uses when
		// hasPointer is set.
		int stride = 37 + this.margin;
		if (GameCanvas.pointerDown) {
			// The scroll value is saved once at the start of a drag, so the offset is always
			// measured from the press point.
			if (!(this.scrollSaved)) {
				this.savedScroll = scrollY;
				this.scrollSaved = true;
			}
			int delta = GameCanvas.pressY - GameCanvas.pointerY;
			targetScroll = this.savedScroll + delta;
			// Clamped first to content height minus view height, then to 0, so content shorter
			// than the view stays at 0.
			if (targetScroll > this.rows * stride - this.viewHeight) {
				targetScroll = this.rows * stride - this.viewHeight;
			}
			if (targetScroll < 0) {
				targetScroll = 0;
			}
		}
		if (GameCanvas.pointerJustReleased) {
			this.scrollSaved = false;
			int dragDist = GameCanvas.pressY - GameCanvas.pointerY;
			// A release that moved less than 10 px inside the view counts as a tap. The point is
			// shifted by targetScroll into content coordinates and divided by the 41 px stride;
			// with originX 10 and pointerX 100, (100 - 10 - 2) / 41 gives column 2.
			if (Math.abs(dragDist) < 10 && GameCanvas.isPointerInside(this.originX, this.originY, this.viewWidth, this.viewHeight)) {
				int tappedCol = GameCanvas.pointerX - this.originX - this.halfMargin;
				int tappedRow = targetScroll + GameCanvas.pointerY - this.originY - this.halfMargin;
				int idx = (tappedRow / stride * this.columns) + (tappedCol / stride);
				// Tapping the already selected cell fires that screen's centre command.
				if (idx == this.selectedIndex) {
					if (GameCanvas.worldView == GameCanvas.itemShopScreen && GameCanvas.itemShopScreen.centerCommand != null) {
						GameCanvas.itemShopScreen.centerCommand.fire();
					}
					if (GameCanvas.worldView == GameCanvas.roomScreen && GameCanvas.roomScreen.centerCommand != null) {
						GameCanvas.roomScreen.centerCommand.fire();
					}
				}
				this.selectedIndex = idx;
				if (this.selectedIndex < 0) {
					this.selectedIndex = 0;
				}
				if (this.selectedIndex > this.items.length - 1) {
					this.selectedIndex = this.items.length - 1;
				}
			}
		}
	}

	/**
	 * Each tick adds four times the remaining distance to the velocity, moves scrollY by velocity
	 * / 16 and keeps the low four bits. Going from 0 toward 100, the first step is 400 / 16 = 25,
	 * so each tick covers about a quarter of the gap.
	 */
	public final void tick() {
		if (this.scrollable) {
			if (scrollY != targetScroll) {
				// eases scrollY toward targetScroll, keeping the 4-bit fractional remainder
				scrollDelta = targetScroll - scrollY << 2;
				scrollVelocity += scrollDelta;
				scrollY += scrollVelocity >> 4;
				scrollVelocity &= 15;
			}
		}
	}

	public final void paint(int startX, int startY, Graphics g, int[] selectionOverlay) {
		this.originX = startX;
		this.originY = startY;
		if (this.scrollable) {
			g.setClip(startX - 2, startY - 2, this.viewWidth + 4, this.viewHeight + 18);
			g.setColor(4156571);
			g.fillRoundRect(startX - 2, startY - 2, this.viewWidth + 4, this.viewHeight + 6, 6, 7);
			g.translate(0, -scrollY);
		}
		int gridCol = 0;
		int gridRow = 0;
		// Pointer mode uses one fixed highlight colour, while keypad mode blinks between white and
		// black.
		int color = GameCanvas.hasPointer ? 16767817 : (GameCanvas.frameCounter % 5 > 2 ? 16777215 : 0);
		g.setColor(color);
		int stride2 = GameCanvas.hasPointer ? 37 + this.margin : this.cellStride;
		for (int i = 0; i < this.itemCount; i++) {
			int px = startX + gridCol * stride2 + this.halfMargin;
			int py = startY + gridRow * stride2 + this.halfMargin;
			if (this.selectedIndex == i) {
				g.fillRect(px - (GameCanvas.hasPointer ? 2 : 1), py - (GameCanvas.hasPointer ? 2 : 1), this.cellSize + this.halfMargin, this.cellSize + this.halfMargin);
			}
			// The clip is given in translated coordinates (startY + scrollY), so it matches the
			// fixed on-screen view and hides rows scrolled out of it.
			g.setClip(startX, startY + scrollY, this.viewWidth, this.viewHeight);
			Item.drawIcon(g, this.items[i], px + this.iconOffset, py + this.iconOffset);
			if (selectionOverlay[i] >= 0 && i <= selectionOverlay.length - 1) {
				Fonts.numberFont.drawString(g, String.valueOf(selectionOverlay[i]), px + 9 + this.iconOffset, py + 10 + this.iconOffset, 0);
			}
			gridCol++;
			if (gridCol > this.columns - 1) {
				gridCol = 0;
				gridRow++;
			}
		}
		if (this.scrollable) {
			// Undoes the translation and resets the clip to the full screen for later drawing.
			g.translate(0, scrollY);
			g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
		}
	}

	static {
		Static.regClass(48);
		cinitclone();
	}

	public static void cinitclone() {
	}
}
