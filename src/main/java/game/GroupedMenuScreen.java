/*
 * Shows a scrollable menu of Cursor entries grouped by their kind field, with a header row placed
 * before each group. setEntries sorts the incoming entries by kind, interleaves headers (state
 * -1), orders each group by state and computes maxScroll. handleInput then moves selectedIndex by
 * keys or taps and sets scrollTarget, while tick eases scrollOffset toward that target.
 * drawContent and the tap hit test in handleInput use the same row heights, so the two must change
 * together. Confirming a non-header entry requests a board list through MessageSender and resets
 * the shared static scroll state of ItemListScreen3.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GroupedMenuScreen extends BaseScreen implements game.CommandListener {

    /**
     * Position the list is easing toward, in pixels; input handling clamps it to 0..maxScroll.
     */
    private int scrollTarget;
    /**
     * Scroll position actually used for drawing; updateScroll moves it toward scrollTarget.
     */
    private int scrollOffset;
    /**
     * Carries the leftover fraction of the eased step, in sixteenths of a pixel, from one tick to
     * the next.
     */
    private int scrollVelocity;
    private int scrollDelta;
    /**
     * Largest scroll value, computed in setEntries from the entry count and floored at 0.
     */
    private int maxScroll;
    /**
     * Index into entries, header rows included; setEntries starts it at 1 so the first header is
     * skipped.
     */
    public int selectedIndex;

    /**
     * scrollOffset captured when a drag begins; the drag target is this plus the pointer travel.
     */
    private int dragStart;

    private boolean dragging;

    /**
     * Header titles indexed by a header's kind; null after class initialisation, so it must be
     * filled before any header row is painted.
     */
    public static String[] labels;

    public static Image badgeSheet;

    public static Image headerPattern;

    public static Image bulletSheet;

    /**
     * Group headers (state -1) and selectable entries in display order, rebuilt by setEntries.
     */
    public java.util.Vector entries;

    /**
     * The three soft commands call back into onCommand with ids 1 (confirm), 2 (logout) and 3
     * (return to menuScreen).
     */
    public GroupedMenuScreen() {
        super();
        dragStart = 0;
        dragging = false;

        centerCommand = new ActionCallback(game.Strings.getConfirmLabel(), this, 1, null);
        leftCommand = new ActionCallback(game.Strings.getBackLabel(), this, 2, null);
        rightCommand = new ActionCallback(game.Strings.backLabel(), this, 3, null);
    }

    public final void show() {
        super.show();
    }

    public final void paint(Graphics g) {
        Background.draw(g);
        BgRenderer.render(g);
        // Steps across in 32 px strides from 0 through screenWidth, at a fixed distance above the
        // bottom edge.
        for (int cx = 0; cx <= game.GameCanvas.screenWidth; cx += 32) {
            g.drawImage(game.Config.topTileImage, cx, game.GameCanvas.screenHeight - 62, Graphics.TOP | Graphics.LEFT);
        }
        drawContent(g, this);
        // super.paint runs last, so whatever the base screen draws sits above the list.
        super.paint(g);
    }

    private static void drawContent(Graphics g, GroupedMenuScreen menu) {
        // Stops rows from being drawn over the bottom area; screens narrower than 150 px get 10 px
        // more list height.
        g.setClip(0, 0, game.GameCanvas.screenWidth, game.GameCanvas.screenHeight - 15 - rowHeight + (game.GameCanvas.screenWidth < 150 ? 10 : 0));

        if (game.GameCanvas.hasPointer) {
            g.translate(0, 6);
        }
        // From here on, y values are list coordinates; scrolling is applied once, through this
        // translation.
        g.translate(0, -menu.scrollOffset);

        int y = 0;
        // On pointer devices the highlight grows by tapPad above and below to cover the taller 40
        // px row.
        int tapPad = game.GameCanvas.hasPointer ? 10 : 0;
        for (int i = 0; i < menu.entries.size(); i++) {
            Cursor entry = (Cursor) menu.entries.elementAt(i);

            // Headers are never highlighted, even when a tap leaves selectedIndex on one.
            if (i == menu.selectedIndex && entry.state != -1) {
                g.setColor(0xffdb49);
                g.fillRect(1, y + 3 - tapPad, game.GameCanvas.screenWidth - 2, rowHeight + (tapPad << 1));
            }

            if (entry.state == -1) {
                if (!game.GameCanvas.hasPointer) {
                    for (int bx = 0; bx <= game.GameCanvas.screenWidth / headerPattern.getWidth(); bx++) {
                        g.drawImage(headerPattern, bx * headerPattern.getWidth(), y + 2, Graphics.TOP | Graphics.LEFT);
                    }
                } else {
                    // The pointer layout draws two pattern strips, above and below the header
                    // text, instead of one.
                    for (int bx = 0; bx <= game.GameCanvas.screenWidth / headerPattern.getWidth(); bx++) {
                        g.drawImage(headerPattern, bx * headerPattern.getWidth(), y - 9, Graphics.TOP | Graphics.LEFT);
                    }
                    for (int bx = 0; bx <= game.GameCanvas.screenWidth / headerPattern.getWidth(); bx++) {
                        g.drawImage(headerPattern, bx * headerPattern.getWidth(), y + 13, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // labels is indexed by the header's kind.
                game.Fonts.headerFont.drawString(g, labels[entry.kind], 10, y + 3, 0);
                // Header rows are taller than item rows, 43 against 40 on pointer devices.
                y += game.GameCanvas.hasPointer ? 43 : rowHeight + 3;
            } else {
                try {
                    // Each bullet is a 12x14 cell, and the cells are stacked vertically by kind.
                    g.drawRegion(bulletSheet, 0, 14 * entry.kind, 12, 14, 0, 10, y + 6, Graphics.TOP | Graphics.LEFT);
                } catch (Exception ignored) {
                    // If the kind's cell lies outside the sheet, drawRegion throws and the first
                    // cell is drawn instead.
                    g.drawRegion(bulletSheet, 0, 0 * entry.kind, 12, 14, 0, 10, y + 6, Graphics.TOP | Graphics.LEFT);
                }

                // An entry without text shows the item prefix followed by its state, so state 3
                // shows the prefix then " 3".
                String text = (entry.text != null && !entry.text.equals(""))
                        ? entry.text
                        : new StringBuffer(String.valueOf(game.Strings.getItemPrefix())).append(" ").append(entry.state).toString();
                game.Fonts.itemFont.drawString(g, text, 30, y + 5, 0);

                // Only patterns 0 to 2 have a 7x7 badge; other values draw nothing.
                if (entry.pattern >= 0 && entry.pattern <= 2) {
                    g.drawRegion(badgeSheet, 0, entry.pattern * 7, 7, 7, 0, game.GameCanvas.screenWidth - 20, y + 9, Graphics.TOP | Graphics.LEFT);
                }
                y += game.GameCanvas.hasPointer ? 40 : rowHeight;
            }
        }
    }

    /**
     * The kind argument is used as a position in entries, headers included, and is not matched
     * against any entry's kind field.
     */
    public final void setEntryLabel(int kind, String label) {
        ((Cursor) entries.elementAt(kind)).text = label;
    }

    public final void handleInput() {
        super.handleInput();
        // An empty list has nothing to select, and returning here keeps elementAt from being
        // called below.
        if (entries.isEmpty()) return;

        boolean selChanged = false;

        // keyHeld[8] steps forward. The flag is cleared so that each setting of it moves only one
        // row.
        if (game.GameCanvas.keyHeld[8]) {
            game.GameCanvas.keyHeld[8] = false;
            selectedIndex++;
            // Wrapping goes to 1, not 0, because entry 0 is the first header. A header that is
            // landed on is stepped over once; a header is only ever inserted together with an
            // entry of its group, so the next row is selectable.
            if (selectedIndex >= entries.size()) selectedIndex = 1;
            if (((Cursor) entries.elementAt(selectedIndex)).state == -1) selectedIndex++;
            if (selectedIndex >= entries.size()) selectedIndex = 1;
            selChanged = true;
        } else if (game.GameCanvas.keyHeld[2]) {
            game.GameCanvas.keyHeld[2] = false;
            selectedIndex--;
            // Going up, index 0 is the first header, so it is stepped over and the selection wraps
            // to the last entry.
            if (selectedIndex < 0) selectedIndex = entries.size() - 1;
            if (((Cursor) entries.elementAt(selectedIndex)).state == -1) selectedIndex--;
            if (selectedIndex < 0) selectedIndex = entries.size() - 1;
            selChanged = true;
        }

        if (game.GameCanvas.pointerDown) {
            if (!dragging) {
                // The start is recorded once per drag, so the target follows the total pointer
                // travel instead of adding up per frame.
                dragStart = scrollOffset;
                dragging = true;
            }
            // Moving the pointer 30 px up from where it was pressed raises the target by 30.
            scrollTarget = dragStart + (game.GameCanvas.pressY - game.GameCanvas.pointerY);
            if (scrollTarget > maxScroll) scrollTarget = maxScroll;
            if (scrollTarget < 0) scrollTarget = 0;
        }

        // Row height for hit testing and centring, matching the 40 px item rows on pointer
        // devices.
        int lh = game.GameCanvas.hasPointer ? 40 : rowHeight;

        if (game.GameCanvas.pointerJustReleased) {
            dragging = false;
            // A release within 10 px of the press counts as a tap; longer moves were drags and
            // only scroll.
            if (Math.abs(game.GameCanvas.pressY - game.GameCanvas.pointerY) < 10) {
                int tapY = scrollTarget + game.GameCanvas.pointerY - 5;
                int tapped = 0;
                int rowBottom = 0;
                // Adds each row's height (lh + 3 for headers) until the running bottom passes
                // tapY. With lh 40, a tapY of 45 passes the header's 43 and stops inside row 1
                // (bottom 83), so tapped is 1. A tap below the last row leaves tapped at
                // entries.size(), and the clamp below pulls it back.
                while (tapped < entries.size()) {
                    rowBottom += ((Cursor) entries.elementAt(tapped)).state == -1 ? lh + 3 : lh;
                    if (tapY < rowBottom) break;
                    tapped++;
                }
                // Tapping the row that is already selected confirms it; the first tap on a row
                // only selects it. A tapped header can become selected, and onCommand ignores it.
                if (tapped == selectedIndex) {
                    if (centerCommand != null) centerCommand.fire();
                    else if (leftCommand != null) leftCommand.fire();
                }
                selectedIndex = tapped;
                if (selectedIndex < 0) selectedIndex = 0;
                if (selectedIndex >= entries.size()) selectedIndex = entries.size() - 1;
            }
        }

        if (selChanged) {
            // Centres the selection: with lh 40, screenHeight 320 and rowHeight 20, index 6 gives
            // 240 - 132 = 108.
            scrollTarget = selectedIndex * lh - (game.GameCanvas.screenHeight - 35 - rowHeight) / 2;
            if (scrollTarget > maxScroll) scrollTarget = maxScroll;
            if (scrollTarget < 0) scrollTarget = 0;
            // The first and last rows snap instead of easing, so wrap-around jumps do not scroll
            // across the whole list.
            if (selectedIndex == entries.size() - 1 || selectedIndex == 0) {
                scrollOffset = scrollTarget;
            }
        }
    }

    /**
     * Eases a quarter of the remaining distance per tick in 1/16-pixel fixed point. From offset 0
     * toward target 100, the first tick adds 400>>4 = 25 px and keeps the low four bits of the
     * velocity as carry.
     */
    public final void updateScroll() {
        if (scrollOffset != scrollTarget) {
            scrollDelta = (scrollTarget - scrollOffset) << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
    }

    public final void tick() {
        super.tick();
        BgRenderer.update();
        updateScroll();
        // Once the offset is close to its target but still outside 0..maxScroll, the target is
        // moved to the nearest bound.
        if (Math.abs(scrollTarget - scrollOffset) < 15 && scrollOffset < 0) scrollTarget = 0;
        if (Math.abs(scrollTarget - scrollOffset) < 10 && scrollOffset > maxScroll) scrollTarget = maxScroll;
    }

    /**
     * The sort reorders the caller's vector in place, and its elements are reused as entries, with
     * new header objects added between them.
     */
    public final void setEntries(java.util.Vector v) {
        entries = new java.util.Vector();
        // Starts below kind 0, so a first group of kind 0 or higher gets a header; kind -1 or
        // lower gets none.
        byte lastKind = -1;

        // Sort by kind
        sortByField(v, 0, v.size() - 1);

        // Build entries with headers interleaved
        for (int i = 0; i < v.size(); i++) {
            Cursor entry = (Cursor) v.elementAt(i);
            byte k = entry.kind;

            // Kinds arrive in ascending order after the sort, so each distinct kind gets exactly
            // one header, when its first entry appears.
            if (lastKind < k) {
                // Insert a header entry (state = -1 marks as group header)
                entries.addElement(new Cursor(k));
                lastKind = k;
            }

            // Find insertion point sorted by state within group
            int insertAt;
            // Walks back from the end of the current group to a header or an entry whose state is
            // not above the new one, so each group stays ordered by state and equal states keep
            // their arrival order. Index 0 is never tested, so the earliest insertion point is 1.
            for (insertAt = entries.size() - 1; insertAt > 0; insertAt--) {
                Cursor cur = (Cursor) entries.elementAt(insertAt);
                if (cur.state == -1) break;
                if (cur.state <= entry.state) break;
            }
            entries.insertElementAt(entry, insertAt + 1);
        }

        scrollTarget = 0;
        scrollOffset = 0;
        // With an empty v this is past the end, but handleInput and onCommand both check for an
        // empty list first.
        selectedIndex = 1; // skip first header

        int lh = game.GameCanvas.hasPointer ? 40 : rowHeight;
        // Counts every row as lh, so the extra 3 px of each header is not included. For example,
        // 10 rows of 40 px with screenHeight 320 give 400 - 250 = 150.
        maxScroll = entries.size() * lh - (game.GameCanvas.screenHeight - 70);
        if (maxScroll < 0) maxScroll = 0;
    }

    // QuickSort by kind field
    private static void sortByField(java.util.Vector v, int lo, int hi) {
        // A quicksort that loops on the right partition and recurses on the left. Each pass moves
        // every kind below the pivot ahead of it before the pivot is placed.
        while (hi - lo > 0) {
            // The last element of the range is the pivot.
            int pivotKind = ((Cursor) v.elementAt(hi)).kind;
            int i = lo;
            for (int j = lo; j < hi; j++) {
                if (((Cursor) v.elementAt(j)).kind < pivotKind) swapEntries(v, i++, j);
            }
            // Example: kinds [2,0,1] with pivot 1 move 0 to the front and give [0,2,1] with i = 1;
            // this swap gives [0,1,2], the left range has one element, and lo = 2 ends the loop.
            swapEntries(v, i, hi);
            sortByField(v, lo, i - 1);
            lo = i + 1;
        }
    }

    private static void swapEntries(java.util.Vector v, int a, int b) {
        Object tmp = v.elementAt(b);
        v.setElementAt(v.elementAt(a), b);
        v.setElementAt(tmp, a);
    }

    /**
     * Command 1 opens the selected entry, 2 logs out and 3 returns to menuScreen.
     */
    public final void onCommand(int id, Object data) {
        switch (id) {
            case 1:
                if (this.entries.isEmpty()) break;
                // After a tap, selectedIndex may sit on a header; state -1 marks it, and headers
                // do nothing here.
                byte state = ((Cursor) this.entries.elementAt(this.selectedIndex)).state;
                if (state != -1) {
                    // The entry's state is sent as the board list id. ItemListScreen3's scroll
                    // fields are static and shared, so resetting them here makes the next list
                    // open at the top.
                    game.MessageSender.getInstance().requestBoardList(state);
                    game.GameCanvas.showCancelDialog(game.Strings.pleaseWaitText());
                    ItemListScreen3.scrollOffset = 0;
                    ItemListScreen3.scrollTarget = 0;
                    ItemListScreen3.selectedIndex = 0;
                    // gameMode takes the kind of the chosen entry's group.
                    game.Config.gameMode = ((Cursor) this.entries.elementAt(this.selectedIndex)).kind;
                }
                break;
            case 2:
                game.MessageSender.getInstance().sendLogout();
                game.GameCanvas.showCancelDialog(game.Strings.pleaseWaitText());
                break;
            case 3:
                // worldView is cleared before returning to menuScreen.
                game.GameCanvas.worldView = null;
                game.GameCanvas.menuScreen.show();
                break;
        }
    }
    
    
    static {
        game.Static.regClass(36);
        cinitclone();
    }
    
    /**
     * Copies shared images from GameScreen2 statics and leaves labels null until it is filled.
     */
    public static void cinitclone() {
        labels = null;
        badgeSheet = game.GameScreen2.statImage;
        headerPattern = game.GameScreen2.trsImage;
        bulletSheet = game.GameScreen2.iconImage;
    }
    
}
