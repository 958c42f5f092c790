/*
 * Shows a scrollable list of entries grouped under header rows, and turns picks into server
 * requests. setItems sorts the incoming entries by kind, inserts one header per kind and orders
 * each group by state. paint and handleInput then treat any entry whose state is -1 as a header.
 * handleInput moves the selection by keys or taps and sets scrollTarget, while onUpdate eases
 * scrollOffset toward it each tick. The commands built in the constructor call back into receive
 * with tags 1 to 3, and tag 1 resets ItemListScreen3's shared scroll state before the chosen board
 * is requested.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * List screen whose entries are grouped under category headers.
 */
public final class GroupedListScreen extends BaseScreen implements DataListener {
    /**
     * Scroll position in pixels that scrollOffset eases toward; the input handlers keep it between
     * 0 and maxScroll.
     */
    private int scrollTarget;
    private int scrollOffset;
    /**
     * Carries the sub-pixel remainder of the easing from one tick to the next, in sixteenths of a
     * pixel.
     */
    private int scrollVelocity;
    private int scrollDelta;
    /**
     * Largest scrollTarget allowed; setItems computes it and never leaves it below 0.
     */
    private int maxScroll;
    public int selectedIndex;
    public static String[] groupNames;
    public static Image statusIcons;
    public static Image separatorImage;
    public static Image arrowIcon;
    public Vector entries;
    private int dragStartOffset = 0;
    private boolean dragStarted = false;

    static {
        Static.regClass(36);
        cinitclone();
    }

    public static void cinitclone() {
        groupNames = null;
        statusIcons = BattleScreen.statImage;
        separatorImage = BattleScreen.trsImage;
        arrowIcon = BattleScreen.iconImage;
    }

    public GroupedListScreen() {
        // Each command calls receive with its tag: 1 opens the selected entry, 2 refreshes, 3 goes
        // back.
        selectCommand = new Callback(Strings.openLabel(), this, 1, null);
        secondCommand = new Callback(Strings.refreshLabel(), this, 2, null);
        backCommand = new Callback(Strings.backLabel(), this, 3, null);
    }

    public final void onShow() {
        super.onShow();
    }

    public final void paint(Graphics g) {

        Background.draw(g);
        Effects.draw(g);
        for (int i = 0; i <= GameCanvas.instance.width; i += 32) {
            g.drawImage(Assets.groundTile, i, GameCanvas.instance.height - 62, 0);
        }
        // The clip keeps rows out of the bottom 15 + lineHeight pixels; screens narrower than 150
        // px give 10 of those pixels back to the list.
        g.setClip(0, 0, GameCanvas.instance.width, GameCanvas.instance.height - 15 - BaseScreen.lineHeight + (GameCanvas.instance.width < 150 ? 10 : 0));
        if (GameCanvas.instance.hasPointer) {
            g.translate(0, 6);
        }
        g.translate(0, -scrollOffset);
        int y = 0;
        // Extra padding above and below the highlight on pointer devices, where rows are 40 px
        // tall.
        int itemH = GameCanvas.instance.hasPointer ? 10 : 0;
        for (int i = 0; i < entries.size(); i++) {
            ConfigState e = (ConfigState) entries.elementAt(i);
            if (i == selectedIndex && e.state != -1) {
                g.setColor(0xFFDB49);
                g.fillRect(1, y + 3 - itemH, GameCanvas.instance.width - 2, BaseScreen.lineHeight + (itemH << 1));
            }

            if (e.state == -1) {
                if (!GameCanvas.instance.hasPointer) {
                    for (int w2 = 0; w2 <= GameCanvas.instance.width / separatorImage.getWidth(); w2++) {
                        g.drawImage(separatorImage, w2 * separatorImage.getWidth(), y + 2, 0);
                    }
                } else {
                    for (int w2 = 0; w2 <= GameCanvas.instance.width / separatorImage.getWidth(); w2++) {
                        g.drawImage(separatorImage, w2 * separatorImage.getWidth(), y - 9, 0);
                    }
                    for (int w2 = 0; w2 <= GameCanvas.instance.width / separatorImage.getWidth(); w2++) {
                        g.drawImage(separatorImage, w2 * separatorImage.getWidth(), y + 13, 0);
                    }
                }
                // groupNames is indexed by the header's kind, so it needs a name for every kind
                // that gets a header.
                TextRenderer.titleFont.draw(g, groupNames[e.kind], 10, y + 3, 0);
                // Headers take 43 pixels on pointer devices, 3 more than a row.
                y += GameCanvas.instance.hasPointer ? 43 : BaseScreen.lineHeight + 3;
                continue;
            }
            try {
                // Each kind picks a 14-px-high band of the arrow strip; if that band falls outside
                // the image, drawRegion throws and the top band is drawn instead.
                int offset = 14 * e.kind;
                g.drawRegion(arrowIcon, 0, offset, 12, 14, 0, 10, y + 6, 0);
            } catch (Exception ex) {
                int offset = 0 * e.kind;
                g.drawRegion(arrowIcon, 0, offset, 12, 14, 0, 10, y + 6, 0);
            }
            // Unnamed entries show the entry label followed by their state number.
            if (e.label == null || e.label.equals("")) {
                TextRenderer.normalFont.draw(g, Strings.entryLabel() + " " + e.state, 30, y + 5, 0);
            } else {
                TextRenderer.normalFont.draw(g, e.label, 30, y + 5, 0);
            }

            // Only modes 0 to 2 have a 7x7 status icon; any other mode draws none.
            if (e.mode >= 0 && e.mode <= 2) {
                g.drawRegion(statusIcons, 0, e.mode * 7, 7, 7, 0, GameCanvas.instance.width - 20, y + 9, 0);
            }
            y += GameCanvas.instance.hasPointer ? 40 : BaseScreen.lineHeight;
        }
        super.paint(g);
    }

    public final void setEntryLabel(int idx, String label) {
        ConfigState cs = (ConfigState) entries.elementAt(idx);
        cs.label = label;
    }

    public final void handleInput() {
        super.handleInput();
        boolean selectionChanged = false;
        if (GameCanvas.instance.keyDown[8]) {
            GameCanvas.instance.keyDown[8] = false;
            selectedIndex++;
            if (selectedIndex >= entries.size()) {
                // Wraps to 1 rather than 0 because setItems puts the first header at index 0; the
                // following check steps over one header row.
                selectedIndex = 1;
            }
            if (((ConfigState) entries.elementAt(selectedIndex)).state == -1) {
                selectedIndex++;
            }
            if (selectedIndex >= entries.size()) {
                selectedIndex = 1;
            }
            selectionChanged = true;
        } else if (GameCanvas.instance.keyDown[2]) {
            GameCanvas.instance.keyDown[2] = false;
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = entries.size() - 1;
            }
            if (((ConfigState) entries.elementAt(selectedIndex)).state == -1) {
                selectedIndex--;
            }
            if (selectedIndex < 0) {
                selectedIndex = entries.size() - 1;
            }
            selectionChanged = true;
        }

        if (GameCanvas.instance.pointerHeld) {
            if (!dragStarted) {
                dragStarted = true;
                dragStartOffset = scrollOffset;
            }
            // Dragging scrolls by the finger's travel since the press: moving up 30 px from the
            // drag start raises scrollTarget by 30.
            scrollTarget = dragStartOffset + (GameCanvas.instance.pressY - GameCanvas.instance.pointerY);
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
        }




        int cursorHeight = GameCanvas.instance.hasPointer ? 40 : BaseScreen.lineHeight;

        if (GameCanvas.instance.pointerTapped) {
            dragStarted = false;
            // Movement under 10 px counts as a tap rather than a drag.
            if (Math.abs(GameCanvas.instance.pressY - GameCanvas.instance.pointerY) < 10) {
                // Walks row heights, with headers 3 px taller, until the tap's list y falls inside
                // a row. With 40-px rows, scrollTarget 0 and pointerY 100, relativeY is 95: past
                // the header (43) and the first row (83), so row 2 is tapped.
                int relativeY = scrollTarget + GameCanvas.instance.pointerY - 5;
                int tapped = 0;
                int rowBottom = 0;
                while (tapped < entries.size()) {
                    rowBottom += ((ConfigState) entries.elementAt(tapped)).state == -1 ? cursorHeight + 3 : cursorHeight;
                    if (relativeY < rowBottom) {
                        break;
                    }
                    tapped++;
                }
                // A tap on the row already selected acts as the select command, falling back to
                // the second command when select is null.
                if (tapped == selectedIndex) {
                    if (selectCommand != null) {
                        selectCommand.fire();
                    } else {
                        if (secondCommand != null) {
                            secondCommand.fire();
                        }
                    }
                }
                selectedIndex = tapped;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                if (selectedIndex >= entries.size()) {
                    selectedIndex = entries.size() - 1;
                }
            }
        }


        if (selectionChanged) {
            // Centres the selected row in the visible area, treating every row as cursorHeight
            // tall. The first and last entries snap there at once instead of easing.
            scrollTarget = selectedIndex * cursorHeight - (GameCanvas.instance.height - 35 - BaseScreen.lineHeight) / 2;
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            if (selectedIndex == entries.size() - 1 || selectedIndex == 0) {
                scrollOffset = scrollTarget;
            }
        }
    }

    /**
     * Moves scrollOffset a quarter of the remaining gap per tick and keeps the fraction in
     * scrollVelocity's low four bits. For a target of 100 from 0: delta 400 gives offset 25 with
     * remainder 0; the next tick's delta of 300 gives offset 43 with remainder 12.
     */
    public final void updateScroll() {
        if (scrollOffset != scrollTarget) {
            scrollDelta = scrollTarget - scrollOffset << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
    }

    public final void onUpdate() {
        super.onUpdate();
        Effects.update();
        updateScroll();
        // Once the ease is nearly done, an offset that has gone below 0 or past maxScroll has its
        // target pulled back to that bound.
        if (Math.abs(scrollTarget - scrollOffset) < 15) {
            if (scrollOffset < 0) {
                scrollTarget = 0;
            }
        }
        if (Math.abs(scrollTarget - scrollOffset) < 10) {
            if (scrollOffset > maxScroll) {
                scrollTarget = maxScroll;
            }
        }
    }


    public final void setItems(Vector items) {
        // Sorts the passed vector in place by kind, so each kind's items are contiguous and get
        // one header when first seen. Kinds below 0 get no header because lastKind starts at -1.
        entries = new Vector();
        byte lastKind = -1;
        quickSort(items, 0, items.size() - 1);
        for (int i = 0; i < items.size(); i++) {
            ConfigState cs = (ConfigState) items.elementAt(i);
            byte kind = cs.kind;
            if (lastKind < kind) {
                entries.addElement(new ConfigState(kind));
                lastKind = kind;
            }
            // Insertion step: walks back over non-header entries with a larger state and inserts
            // after the first one that is not larger. Each group ends up in ascending state, with
            // ties kept in arrival order; for example, states 5 and 9 plus a new 7 give 5, 7, 9.
            int j = entries.size() - 1;
            while (j > 0
                    && ((ConfigState) entries.elementAt(j)).state != -1
                    && ((ConfigState) entries.elementAt(j)).state > cs.state) {
                j--;
            }
            entries.insertElementAt(cs, j + 1);
        }
        scrollTarget = 0;
        scrollOffset = 0;
        // Index 1 is the first item under the first header.
        selectedIndex = 1;
        int itemH = GameCanvas.instance.hasPointer ? 40 : BaseScreen.lineHeight;
        // Counts every entry, headers included, at one row height, and leaves 70 px of the screen
        // outside the list.
        maxScroll = entries.size() * itemH - (GameCanvas.instance.height - 70);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
    }

    /**
     * Sorts elements left..right by kind, using the last element as pivot; equal kinds may change
     * order. The left scan stops at right at the latest, because the pivot's kind is not below
     * itself. After partitioning, the pivot is swapped to bigIdx; the left part is sorted by
     * recursion and the right part by the outer loop.
     */
    private static void quickSort(Vector v, int left, int right) {
        while (right - left > 0) {
            byte pivot = ((ConfigState) v.elementAt(right)).kind;
            int bigIdx = left;
            int smallIdx = right;
            while (true) {
                while (((ConfigState) v.elementAt(bigIdx)).kind < pivot) {
                    bigIdx++;
                }
                while (smallIdx > bigIdx && ((ConfigState) v.elementAt(smallIdx)).kind >= pivot) {
                    smallIdx--;
                }
                if (bigIdx < smallIdx) {
                    swap(v, bigIdx, smallIdx);
                    // Each swap resumes both scans from where they stopped.
                    continue;
                }
                break;
            }
            swap(v, bigIdx, right);
            quickSort(v, left, bigIdx - 1);
            left = bigIdx + 1;
        }
    }

    private static void swap(Vector v, int i, int j) {
        Object tmp = v.elementAt(j);
        v.setElementAt(v.elementAt(i), j);
        v.setElementAt(tmp, i);
    }

    public final void receive(int tag, Object payload) {
        switch (tag) {
            case 1:
                GroupedListScreen cap;
                byte selected;
                // Header rows have no board to open, so opening one does nothing.
                if ((selected = ((ConfigState) (cap = this).entries.elementAt(cap.selectedIndex)).state) == -1) {
                    return;
                }
                PacketSender.getInstance().sendBoardRequest(selected);
                GameCanvas.instance.showCancelDialog(Strings.waitText());
                // ItemListScreen3 keeps its list state in static fields, so that state is reset
                // here before the requested board arrives.
                ItemListScreen3.scrollOffset = 0;
                ItemListScreen3.scrollTarget = 0;
                ItemListScreen3.selectedIndex = 0;
                // Records the kind of the opened entry in shared state.
                Assets.selectedKind = ((ConfigState) cap.entries.elementAt(cap.selectedIndex)).kind;
                return;
            case 2:
                PacketSender.getInstance().sendRefresh();
                GameCanvas.instance.showCancelDialog(Strings.waitText());
                return;
            case 3:
                // Back clears the map view and shows the HUD panel again.
                GameCanvas.instance.mapView = null;
                GameCanvas.instance.hudPanel.show();
                return;
            default:
                return;
        }
    }
}
