/*
 * Shows a list of Achievement entries as a panel drawn over the screen it was opened from, with
 * keys and pointer moving a highlighted row. Input handling only sets selectedIndex and
 * scrollTarget. tick eases scrollOffset toward scrollTarget and decays swipeOffset, and paint
 * draws the rows shifted by scrollOffset. Soft keys and dialogs all call back into onCommand with
 * integer codes: 1 opens a dialog with the entry's description, 2 opens a text prompt, 3 sends the
 * typed text and 4 returns to the previous screen. Code 5 opens a menu whose entries map to codes
 * 6 to 9. show(BaseScreen) must run before the first paint.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemMenuScreen extends BaseScreen implements CommandListener {
    /**
     * paint and onCommand cast every element to Achievement.
     */
    public Vector items;
    private int selectedIndex;
    /**
     * Pixel scroll position the view eases toward; input handling writes it and updateScroll reads
     * it.
     */
    private int scrollTarget;
    private int scrollOffset;
    /**
     * Fractional carry of the easing, in sixteenths of a pixel, kept between 0 and 15 after each
     * step.
     */
    private int scrollVelocity;
    private int scrollDelta;
    /**
     * Upper limit for scrollTarget; it is set from outside and recomputed when an entry is
     * deleted. A negative value ends up as a target of 0 because the lower clamp runs after the
     * upper one.
     */
    public int maxScroll;
    /**
     * Horizontal shift of the panel contents; tick halves it toward 0 each frame.
     */
    private int swipeOffset;
    private BaseScreen previousScreen;
    private int dragStartScroll;
    private boolean dragging;

    public ItemMenuScreen() {
        items = new Vector();
        dragStartScroll = 0;
        dragging = false;
        leftCommand = new ActionCallback("Menu", this, 5, null);
        centerCommand = new ActionCallback(Strings.selectLabel(), this, 1, null);
        rightCommand = new ActionCallback(Strings.closeLabel(), this, 4, null);
    }

    /**
     * Keeps the screen to paint underneath and to return to on command 4, and clears the canvas
     * overlays and the notice count before showing.
     */
    public final void show(final BaseScreen previousScreen) {
        this.previousScreen = previousScreen;
        GameCanvas.overlayList.removeAllElements();
        GameCanvas.noticeCounter.count = 0;
        super.show();
    }

    public final void paint(final Graphics graphics) {
        // The previous screen is painted first so the panel appears as an overlay. This requires
        // show(BaseScreen) to have been called, or the call fails on a null screen.
        previousScreen.paint(graphics);
        graphics.setClip(10, 20, GameCanvas.screenWidth - 19, GameCanvas.screenHeight - 59);
        graphics.setColor(13302783);
        graphics.fillRect(10, 20, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 60);
        graphics.setColor(5215093);
        graphics.drawRect(10, 20, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 60);
        graphics.translate(10, 20);
        graphics.translate(swipeOffset, 0);
        Fonts.titleFont.drawString(graphics, Strings.itemMenuTitle(), 10, 3, 0);
        graphics.setColor(1407674);
        graphics.fillRect(1, 25, GameCanvas.screenWidth - 21, BaseScreen.barHeight);
        Fonts.headerFont.drawString(graphics, Strings.nameColumnLabel(), 10, 28, 0);
        Fonts.headerFont.drawString(graphics, Strings.replyLabel(), GameCanvas.screenWidth - 45, 28, 2);
        if (items.size() == 0) {
            Fonts.normalFont.drawString(graphics, Strings.emptyListLine1(), GameCanvas.halfWidth - 10, 50, 2);
            Fonts.normalFont.drawString(graphics, Strings.emptyListLine2(), GameCanvas.halfWidth - 10, 75, 2);
            Fonts.normalFont.drawString(graphics, Strings.emptyListLine3(), GameCanvas.halfWidth - 10, 90, 2);
        }
        // Rows start below the title and the header bar, and the new clip keeps them inside the
        // panel.
        graphics.translate(0, BaseScreen.barHeight + 25);
        graphics.setClip(0, 0, GameCanvas.screenWidth - 20,
                GameCanvas.screenHeight - 25 - 21 - 40 - BaseScreen.barHeight);
        // Shifting by -scrollOffset scrolls the list; each row is 40 pixels tall, so row i starts
        // at i*40.
        graphics.translate(0, -this.scrollOffset);
        int offsetVar = 0;
        for (int i = 0; i < this.items.size(); ++i) {
            if (i == this.selectedIndex) {
                graphics.setColor(16765440);
                graphics.fillRect(2, offsetVar, GameCanvas.screenWidth - 21 - 2, 38);
            }
            final Achievement entry = (Achievement) this.items.elementAt(i);
            graphics.drawImage(CounterIcon.icons[0], 10, offsetVar + 4, 0);
            Fonts.normalFont.drawString(graphics, entry.title, 30, offsetVar + 3, 0);
            // The description is wrapped to the row width minus 80 pixels, and only its first line
            // is drawn.
            String[] text = Fonts.normalFont.wrap(entry.description, GameCanvas.screenWidth - 80);
            Fonts.normalFont.drawString(graphics, text[0], 10, offsetVar + BaseScreen.barHeight, 0);
            // The icon is chosen by unlocked, which command 3 sets after a reply is sent.
            if (entry.unlocked) {
                graphics.drawImage(Config.buttonIcons[0], GameCanvas.screenWidth - 40, offsetVar + 20, 3);
            } else {
                graphics.drawImage(Config.buttonIcons[1], GameCanvas.screenWidth - 40, offsetVar + 20, 3);
            }
            offsetVar += 40;
        }
        super.paint(graphics);
    }

    /**
     * Each call adds four times the remaining gap to scrollVelocity and moves by velocity/16,
     * keeping the low four bits as carry, so about a quarter of the gap is covered per tick.
     * Example: offset 0 and target 100 give velocity 400, offset 25 and carry 0; the next gap of
     * 75 gives 300, offset 43 and carry 12.
     */
    public final void updateScroll() {
        if (this.scrollOffset != this.scrollTarget) {
            this.scrollDelta = this.scrollTarget - this.scrollOffset << 2;
            this.scrollVelocity += this.scrollDelta;
            this.scrollOffset += this.scrollVelocity >> 4;
            this.scrollVelocity &= 0xF;
        }
    }

    public final void handleInput() {
        super.handleInput();
        boolean selectionMoved = false;
        // Key 8 steps the selection forward and key 2 steps it back, wrapping at either end; the
        // flag is cleared so one press moves one row. With an empty list, key 2 leaves
        // selectedIndex at -1.
        if (GameCanvas.keyHeld[8]) {
            GameCanvas.keyHeld[8] = false;
            ++this.selectedIndex;
            if (this.selectedIndex >= this.items.size()) {
                this.selectedIndex = 0;
            }
            selectionMoved = true;
        } else if (GameCanvas.keyHeld[2]) {
            GameCanvas.keyHeld[2] = false;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - 1;
            }
            selectionMoved = true;
        }
        if (selectionMoved) {
            // The target puts the selected row near mid-screen. With halfHeight 160 and barHeight
            // 20, row 5 gives 200 - 120 = 80, which is then clamped to 0..maxScroll.
            this.scrollTarget = this.selectedIndex * 40
                    - (GameCanvas.halfHeight - 2 * BaseScreen.barHeight);
            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            // At the first or last row the view jumps instead of easing, so a wrap does not
            // animate across the whole list.
            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
                this.scrollOffset = this.scrollTarget;
            }
        }
        if (GameCanvas.pointerDown) {
            // The scroll position at the first frame of a drag is the base, and later frames add
            // the pointer's travel to it.
            if (!this.dragging) {
                this.dragStartScroll = this.scrollOffset;
                this.dragging = true;
            }
            // Moving the pointer up scrolls down: pressY 200 and pointerY 150 add 50 pixels to the
            // start position.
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
            final int dragDistance = GameCanvas.pressY - GameCanvas.pointerY;
            int tappedIndex;
            // a short tap inside the panel selects a row; tapping the selected row triggers its command
            if (GameCanvas.isPointerInside(0, 20, BaseScreen.screenWidth, GameCanvas.screenHeight - 60)
                    && Math.abs(dragDistance) < 10) {
                // Rows begin 20 pixels for the panel top plus two bar heights below the screen
                // top. With barHeight 20, scrollTarget 0 and pointerY 145, the tap maps to (145 -
                // 60) / 40 = row 2.
                final int itemBaseY = 20 + 2 * BaseScreen.barHeight;
                tappedIndex = this.scrollTarget + GameCanvas.pointerY - itemBaseY;
                tappedIndex = tappedIndex < 0 ? -1 : tappedIndex / 40;
                // The command fires before selectedIndex is reassigned; because the indexes match,
                // onCommand still sees the tapped row. centerCommand is set in the constructor, so
                // this opens the description dialog.
                if (tappedIndex == this.selectedIndex) {
                    if (centerCommand != null) {
                        centerCommand.fire();
                    } else if (leftCommand != null) {
                        leftCommand.fire();
                    }
                }
                this.selectedIndex = tappedIndex;
                // Taps above the first row or below the last clamp to the ends. An empty list
                // leaves -1, which the range checks in the commands skip.
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                }
                if (this.selectedIndex >= this.items.size()) {
                    this.selectedIndex = this.items.size() - 1;
                }
            }
        }
    }

    /**
     * swipeOffset moves halfway to 0 each tick using an arithmetic shift of its negation. From -10
     * it goes -5, -3, -2, -1, and at -1 the step (1 >> 1) is 0, so the check below forces 0.
     * Positive values reach 0 on their own.
     */
    public final void tick() {
        if (this.swipeOffset != 0) {
            this.swipeOffset += -this.swipeOffset >> 1;
        }
        if (this.swipeOffset == -1) {
            this.swipeOffset = 0;
        }
        this.updateScroll();
    }

    public final void onCommand(final int cmd, final Object context) {
        switch (cmd) {
            case 1: {
                if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                    final Achievement entry = (Achievement) this.items.elementAt(this.selectedIndex);
                    // Both Reply and the blank-label action route back to code 2; Close goes to
                    // the canvas with code 0.
                    GameCanvas.dialogBuilder.setup(entry.description,
                            new ActionCallback(Strings.replyLabel(), this, 2, null),
                            new ActionCallback("", this, 2, null),
                            new ActionCallback(Strings.closeLabel(), GameCanvas.instance, 0, null));
                    GameCanvas.activeDialog = GameCanvas.dialogBuilder;
                    break;
                }
                break;
            }
            case 2: {
                if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                    // pendingDelay is set to 100 after each send in code 3; while it is above 0,
                    // only a wait message shows.
                    if (GameCanvas.pendingDelay > 0) {
                        GameCanvas.showMessage(Strings.waitMessage());
                        return;
                    }
                    final Achievement entry = (Achievement) this.items.elementAt(this.selectedIndex);
                    // The prompt's confirm action returns code 3 to this screen, and its cancel
                    // action goes to the canvas with code 0.
                    GameCanvas.inputDialog.showInput(
                            String.valueOf(Strings.inputPrompt()) + entry.title + ":", this, 3, null,
                            GameCanvas.instance, 0, null, 0);
                    GameCanvas.activeDialog = GameCanvas.inputDialog;
                    break;
                }
                break;
            }
            case 3: {
                // Uses the same selectedIndex as code 2, which checked that it was in range when
                // the prompt opened.
                final Achievement entry = (Achievement) this.items.elementAt(this.selectedIndex);
                final String text = GameCanvas.inputDialog.content.text;
                // An empty reply sends nothing and leaves the entry and the delay unchanged.
                if (text.length() != 0) {
                    // Sends the entry's rank with the text, then marks the entry so that paint
                    // shows buttonIcons[0] for it.
                    MessageSender.getInstance().sendIdAndName(entry.rank, text);
                    entry.unlocked = true;
                    GameCanvas.showMessage(Strings.sentMessage());
                    GameCanvas.pendingDelay = 100;
                    break;
                }
                break;
            }
            case 4: {
                this.previousScreen.show();
                break;
            }
            case 5: {
                // The menu entries map to delete (6), delete all (7), help (8) and request (9) on
                // this screen.
                final Vector extra = new Vector();
                extra.addElement(new ActionCallback(Strings.deleteLabel(), this, 6, null));
                extra.addElement(new ActionCallback(Strings.deleteAllLabel(), this, 7, null));
                extra.addElement(new ActionCallback(Strings.helpLabel(), this, 8, null));
                extra.addElement(new ActionCallback(Strings.requestLabel(), this, 9, null));
                GameCanvas.leftScroll.show(extra, 0);
                break;
            }
            case 6: {
                if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                    this.items.removeElementAt(this.selectedIndex);
                    // After the last row is removed, the selection moves to the new last row, or
                    // to -1 when the list becomes empty.
                    if (this.selectedIndex >= this.items.size()) this.selectedIndex = this.items.size() - 1;
                }
                // With 3 entries and screenHeight 320 this gives 120 - 220 = -100; the input
                // clamps then keep scrollTarget at 0.
                this.maxScroll = this.items.size() * 40 - (GameCanvas.screenHeight - 100);
                break;
            }
            case 7: {
                this.items.removeAllElements();
                break;
            }
            case 8: {
                GameCanvas.showMessage(Strings.helpText());
                break;
            }
            case 9: {
                if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                    final Achievement entry = (Achievement) this.items.elementAt(this.selectedIndex);
                    // No request is sent for an entry whose rank equals the player's own id.
                    if (entry.rank != TerrainMidlet.player.id) {
                        MessageSender.getInstance().sendValue(entry.rank);
                        GameCanvas
                                .showCancelDialog(String.valueOf(Strings.processing()) + "...");
                        break;
                    }
                    break;
                }
                break;
            }
        }
    }
}
