/*
 * Shows a scrollable grid of level thumbnails under a title bar naming the selected level, and
 * sends the chosen level over the connection as a one-byte packet. setupLayout must run first,
 * because it sets itemTotal, the column count, the grid origin and the scroll bounds that update,
 * paint and receive all read. update moves the static selected index by keys or taps, and sets
 * scrollTarget either through updateScroll or by pointer drags; tick then eases scrollY toward
 * that target. paint draws the grid shifted by scrollY. reverseOrder picks which block of levels
 * is shown, and each level index is selected plus that block's first index.
 */
package app.game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class ItemGridScreen extends BaseScreen implements DataListener {
    /**
     * Overwritten late in setupLayout with the visible height, screenHeight minus 5 minus
     * bottomBarHeight, which maxScroll is measured against.
     */
    private int viewOffset;
    /**
     * itemCount and selected are static, so every instance shares them and they keep their values
     * between showings; selected counts within the shown block, not from the first level.
     */
    public static int itemCount;
    public static int selected;
    private int columns;
    private int gridLeft;
    public static int[] itemX;
    public static int centerX;
    public static int cellWidth;
    public static int thumbWidth;
    public static int thumbHeight;
    /**
     * scrollTarget is where the view should rest and scrollY is where it is drawn; animateScroll
     * closes the gap, and scrollVelocity carries the leftover sixteenths of a pixel from one tick
     * to the next.
     */
    private int scrollTarget;
    private int maxScroll;
    private int scrollY;
    private int scrollVelocity;
    private int scrollDelta;
    private int rows;
    public boolean reverseOrder;
    /**
     * Number of cells in the shown block; key wraparound, tap bounds and drawing all stop below
     * it.
     */
    private int itemTotal;
    public static int[] presetOffsets;
    /**
     * The scrollY value when the current drag began; the drag offset is added to it, so the view
     * moves from where the drag started.
     */
    private int dragStartY = 0;
    private boolean dragging = false;

    static {
        // Registration runs before cinitclone, so the static fields are filled after the class is
        // registered.
        Static.regClass(29);
        cinitclone();
    }

    /**
     * setupLayout writes itemX for every index below itemTotal, so itemTotal must not exceed
     * Level.levelItemCount, the length allocated here.
     */
    public static void cinitclone() {
        itemCount = Level.levelItemCount;
        selected = 0;
        itemX = new int[Level.levelItemCount];
        cellWidth = 100;
        thumbWidth = 80;
        thumbHeight = 50;
    }

    /**
     * Moves a quarter of the remaining gap per tick, in fixed point with 4 fractional bits.
     * Example: scrollY 0, target 100, velocity 0 gives 400, scrollY 25 and velocity 0. The next
     * tick gives 300, scrollY 43 and velocity 12. The fraction left in velocity lets a gap of 1 or
     * 2 pixels still close within a few ticks.
     */
    public final void animateScroll() {
        if (scrollY != scrollTarget) {
            scrollDelta = scrollTarget - scrollY << 2;
            scrollVelocity += scrollDelta;
            scrollY += scrollVelocity >> 4;
            // Keeps only the low 4 bits, the fractional part, which is never negative; the whole
            // pixels were already moved by the shift above.
            scrollVelocity &= 15;
        }
    }

    public final void setupLayout() {
        // When reverseOrder is set, the last mapOrder.length levels are shown; otherwise the
        // levels before them are shown.
        itemTotal = !reverseOrder ? Level.levelItemCount - Assets.mapOrder.length : Assets.mapOrder.length;
        itemCount = itemTotal;
        // The grid uses 90-pixel column slots, with any spare width split evenly on both sides.
        // Adding 40 gives the centre x of the first cell. Example: a width of 240 gives 2 columns,
        // a spare 60 pixels, gridLeft 70 and cell centres at 70 and 160.
        columns = GameCanvas.screenWidth / 90;
        gridLeft = (GameCanvas.screenWidth - columns * 90 >> 1) + 40;

        BattleScreen.camera = new Config();

        for (int index = 0; index < itemCount; ++index) {
            itemX[index] = index * cellWidth;
        }

        centerX = viewWidth >> 1;
        selected = itemCount / 2;
        viewOffset = (centerX - itemX[selected]) / 2;
        // Created only on the first layout and then kept in the static field for later instances.
        if (presetOffsets == null) {
            int[] offsets = new int[3];
            offsets[0] = -50;
            offsets[1] = 100;
            offsets[2] = 190;
            presetOffsets = offsets;
        }

        // Both commands route back to receive: the left one with command 1 (send the selection),
        // the right one with command 2.
        super.leftCommand = new Callback(Strings.getFirstLabel(), this, 1, null);
        super.rightCommand = new Callback(Strings.getSecondLabel(), this, 2, null);
        viewOffset = GameCanvas.screenHeight - (5 + bottomBarHeight);
        // Rounds up. Example: 10 items in 2 columns make 5 rows, and 11 items make 6.
        rows = itemTotal / columns;
        if (itemTotal % columns != 0) {
            ++rows;
        }

        // Content height is rows at 57 pixels plus a 40-pixel margin. Example: 5 rows give 325,
        // and with viewOffset 295 maxScroll is 30. A grid shorter than the view clamps to 0, so it
        // never scrolls.
        maxScroll = rows * 57 + 40 - viewOffset;
        if (maxScroll < 0) {
            maxScroll = 0;
        }

        // Must come after columns and maxScroll are set, because updateScroll divides by columns
        // and clamps to maxScroll.
        updateScroll();
        super.setupLayout();
    }

    public final void paint(Graphics graphics) {
        Background.drawBackground(graphics);
        drawContentRegion(graphics, this, scrollY);
        // Undoes the clip and the scroll translation from drawContentRegion, so the title bar is
        // drawn in fixed screen coordinates.
        graphics.setClip(0, 0, 1000, 1000);
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        StringBuffer title;
        int firstLevel = 0;
        if (reverseOrder) {
            firstLevel = Level.levelItemCount - Assets.mapOrder.length;
        }

        graphics.setColor(1133755);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, 20);
        title = new StringBuffer();
        title.append(selected + 1);
        title.append(". ");
        // The shown number is 1-based within the block, while the name lookup adds firstLevel to
        // reach the real level.
        title.append(Level.levelNames[selected + firstLevel]);
        String titleText = title.toString();
        TextRenderer.captionFont.drawText(graphics, titleText, viewWidth >> 1, 2, 2);
        super.paint(graphics);
    }

    private static void drawContentRegion(Graphics graphics, ItemGridScreen screen, int scroll) {
        // The clip starts at y 20 so scrolled cells never cover the 20-pixel title bar;
        // translating by -scroll shifts the content up.
        graphics.setClip(0, 20, GameCanvas.screenWidth, GameCanvas.screenHeight - 20);
        graphics.translate(0, -scroll);
        int firstLevel = 0;
        if (screen.reverseOrder) {
            firstLevel = Level.levelItemCount - Assets.mapOrder.length;
        }

        for (int index = 0; index < screen.itemTotal; ++index) {
            int column = index % screen.columns;
            int row = index / screen.columns;
            // cellX and cellY are cell centres: rectangles are offset by half the thumbnail size,
            // and drawImage anchor 3 (horizontal and vertical centre) centres the images.
            int cellX = column * 90 + screen.gridLeft;
            int cellY = row * 57 + 60;
            // The selection highlight extends 5 pixels beyond the thumbnail on each side.
            if (index == selected) {
                graphics.setColor(3684546);
                graphics.fillRect(cellX - (thumbWidth >> 1) - 5, cellY - (thumbHeight >> 1) - 5, thumbWidth + 10, thumbHeight + 10);
            }

            graphics.setColor(16777215);
            graphics.fillRect(cellX - (thumbWidth >> 1) + 1, cellY - (thumbHeight >> 1) + 1, thumbWidth - 2, thumbHeight - 2);

            // Any failure while drawing a cell, such as an index past the image array, is
            // swallowed; that cell is left as the white box.
            try {
                if (Assets.mapImages[index + firstLevel] != null) {
                    graphics.drawImage(Assets.mapImages[index + firstLevel], cellX, cellY, 3);
                    graphics.drawImage(Assets.mapFrame, cellX, cellY, 3);
                }
            } catch (Exception ignored) {
            }
        }

    }

    private void updateScroll() {
        // Puts the selected row's centre (row * 57 + 60) at screenHeight / 2 minus
        // bottomBarHeight. Example: selected 7 with 2 columns is row 3, or 231; height 320 and a
        // bar of 20 give 231 - 140 = 91, which maxScroll 30 clamps. The lower clamp runs last, so
        // 0 wins when maxScroll is 0.
        scrollTarget = selected / columns * 57 + 60 - (GameCanvas.screenHeight / 2 - bottomBarHeight);
        if (scrollTarget > maxScroll) {
            scrollTarget = maxScroll;
        }

        if (scrollTarget < 0) {
            scrollTarget = 0;
        }

        // On the first and last items the view jumps instead of animating, so a wrap from one end
        // of the list to the other does not scroll slowly across the whole list.
        if (selected == itemTotal - 1 || selected == 0) {
            scrollY = scrollTarget;
        }

    }

    public final void update() {
        try {
            super.update();
            // keyDown[2] and keyDown[8] move a whole row; going past either end wraps to the other
            // end rather than to the same column.
            if (GameCanvas.keyDown[2]) {
                selected -= columns;
                if (selected < 0) {
                    selected = itemTotal - 1;
                }

                updateScroll();
            }

            if (GameCanvas.keyDown[8]) {
                selected += columns;
                if (selected > itemTotal - 1) {
                    selected = 0;
                }

                updateScroll();
            }

            // The left and right keys wrap using itemCount, which setupLayout made equal to
            // itemTotal.
            if (GameCanvas.keyDown[4]) {
                --selected;
                if (selected < 0) {
                    selected = itemCount - 1;
                }

                viewOffset = (centerX - itemX[selected]) / 2;
                updateScroll();
            }

            if (GameCanvas.keyDown[6]) {
                ++selected;
                if (selected >= itemCount) {
                    selected = 0;
                }

                viewOffset = (centerX - itemX[selected]) / 2;
                updateScroll();
            }

            resetInput();
            // While the pointer is held, the view follows the finger: moving up by 30 pixels
            // raises scrollTarget by 30, clamped to 0 to maxScroll.
            if (GameCanvas.pointerHeld) {
                if (!dragging) {
                    dragStartY = scrollY;
                    dragging = true;
                }

                scrollTarget = dragStartY + (GameCanvas.pressY - GameCanvas.pointerY);
                if (scrollTarget < 0) {
                    scrollTarget = 0;
                }

                if (scrollTarget > maxScroll) {
                    scrollTarget = maxScroll;
                }
            }

            // The rest of this method handles only a released tap.
            if (!GameCanvas.pointerTapped) {
                return;
            }

            dragging = false;
            // a drag, not a tap
            if (Math.abs(GameCanvas.pressY - GameCanvas.pointerY) >= 10) {
                return;
            }

            int top = topBarHeight + 5;
            // Negative results are clamped and taps past the last item are ignored. receive
            // checks selected < itemTotal before sending.
            int column = (GameCanvas.pointerX - gridLeft + 40) / 90;
            if (column >= columns) {
                column = columns - 1;
            }

            // column subtracts gridLeft - 40, the left edge of the first slot: with gridLeft 70, x
            // 160 gives 130 / 90 = 1. The row is the y in content coordinates divided by 57; with
            // top 25, scrollTarget 0 and y 140 that is row 2, so with 2 columns tapped is 5.
            int tapped = (scrollTarget + GameCanvas.pointerY - top) / 57 * columns + column;
            if (tapped >= itemTotal) {
                return;
            }
            // tapping the already selected cell confirms it
            if (tapped == selected) {
                // A second tap on the same cell fires the left command, which reaches receive with
                // command 1 and sends the level.
                if (leftCommand != null) {
                    leftCommand.fire();
                } else if (middleCommand != null) {
                    middleCommand.fire();
                }
            }

            // selected takes the tapped index even after the command has fired.
            if ((selected = tapped) < 0) {
                selected = 0;
            }
        } catch (Exception ignored) {
        }
    }

    public final void tick() {
        animateScroll();
    }

    /**
     * Command 1 sends the selected level; command 2 only resets the progress bar.
     */
    public final void receive(int command, Object data) {
        int firstLevel;
        switch (command) {
            case 1:
                GameCanvas.showCancelDialog(Strings.getSelectLabel());
                firstLevel = 0;
                if (this.reverseOrder) {
                    firstLevel = Level.levelItemCount - Assets.mapOrder.length;
                }

                byte levelId;
                // levelId is the byte cast of the absolute level index, so the -1 check compares
                // that byte, and the packet carries the same single byte.
                if (selected < this.itemTotal && (levelId = (byte) (selected + firstLevel)) != -1) {
                    PacketSender sender = PacketSender.getInstance();
                    Packet packet = new Packet((byte) 75);

                    try {
                        packet.output.writeByte(levelId);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    sender.connection.send(packet);
                    packet.close();
                    GameCanvas.showNotice(Strings.getSelectedNotice());
                }
                return;
            case 2:
                GameCanvas.progressBar.reset();
                break;
            default:
                break;
        }

    }
}
