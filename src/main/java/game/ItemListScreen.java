/*
 * Shows one ListData page at a time as a scrollable recipe card. Left and right step through the
 * pages, and a Menu command lists them for a direct jump. Vertical keys or a drag set
 * scrollTarget, and updateScroll eases scrollPos toward it. update recomputes maxScroll for the
 * current page, and paint draws that page shifted up by scrollPos. The items list must be filled
 * before show(parent), since rebuildCommands, paint and update all read the selected element.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen extends BaseScreen implements CommandListener {
    public BaseScreen parent;
    public Vector items = new Vector<>();
    private int selectedIndex = 0;
    private int scrollTarget;
    private int scrollPos;     // animated position
    private int scrollVelocity;
    private int scrollDelta;
    private int maxScroll;
    private int scrollStart = 0;
    private boolean scrollStarted = false;

    public final void addItem(ListData item) {
        items.addElement(item);
    }

    /**
     * Does nothing, so the screen must be opened through show(parent), which also sets the screen
     * the back command returns to.
     */
    public final void show() {
    }

    public final void show(BaseScreen parent) {
        this.parent = parent;
        rebuildCommands();
        super.show();
    }

    // advance scroll spring
    public final void updateScroll() {
        if (scrollPos != scrollTarget) {
            // Adds four times the remaining distance to the velocity and moves by velocity/16,
            // keeping only the low four bits. From 0 toward 100: velocity 400 moves 25 and keeps
            // 0; next, 75*4 = 300 moves 18 and keeps 12. Each step covers about a quarter of the
            // gap.
            scrollDelta = (scrollTarget - scrollPos) << 2;
            scrollVelocity += scrollDelta;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 0xF;
        }
    }

    public final void handleInput() {
        super.handleInput();
        // item navigation
        if (GameCanvas.keyHeld[4]) { // LEFT
            GameCanvas.keyHeld[4] = false;
            selectedIndex--;
            if (selectedIndex < 0) selectedIndex = items.size() - 1;
            rebuildCommands();
        }
        if (GameCanvas.keyHeld[6]) { // RIGHT
            GameCanvas.keyHeld[6] = false;
            selectedIndex++;
            if (selectedIndex > items.size() - 1) selectedIndex = 0;
            rebuildCommands();
        }
        // keyboard scroll
        if (GameCanvas.keyDownFlag[8]) {
            scrollTarget += 20;
            if (scrollTarget > maxScroll) scrollTarget = maxScroll;
        }
        if (GameCanvas.keyDownFlag[2]) {
            scrollTarget -= 20;
            if (scrollTarget < 0) scrollTarget = 0;
        }
        // pointer scroll
        if (GameCanvas.pointerDown) {
            // The drag is anchored at the scroll position when the press began. scrollStarted is
            // cleared once the pointer is released, so each new drag takes a fresh anchor.
            if (!scrollStarted) { scrollStart = scrollPos; scrollStarted = true; }
            // Dragging upward, where pointerY is less than pressY, raises the target and scrolls
            // the content up.
            scrollTarget = scrollStart + (GameCanvas.pressY - GameCanvas.pointerY);
            if (scrollTarget < 0) scrollTarget = 0;
            if (scrollTarget > maxScroll) scrollTarget = maxScroll;
        } else {
            scrollStarted = false;
        }
    }

    // rebuild commands for selected item
    private void rebuildCommands() {
        leftCommand = new ActionCallback(Strings.backLabel(), this, 1, null);
        rightCommand = new ActionCallback("Menu", this, 2, null);
        ListData item = (ListData) items.elementAt(selectedIndex);
        // Craft is offered only when the selected page's visible flag is set.
        if (item.visible) {
            centerCommand = new ActionCallback(Strings.craftLabel(), this, 4, null);
        } else {
            centerCommand = null;
        }
    }

    // paint item list with details
    public final void paint(Graphics g) {
        Background.draw(g);
        // Everything below is drawn in scrolled coordinates until super.paint, which inherits the
        // translation.
        g.translate(0, -scrollPos);
        ListData item = (ListData) items.elementAt(selectedIndex);
        Fonts.titleFont.drawString(g, Strings.formulaTitle(), GameCanvas.screenWidth / 2, 5, 3);
        if (item.cancelAction != null) {
            Fonts.smallFont.drawString(g, item.cancelAction.name, GameCanvas.screenWidth / 2, 30, 3);
            item.cancelAction.draw(g, GameCanvas.screenWidth / 2 + Fonts.smallFont.stringWidth(item.cancelAction.name) / 2 + 10, 30);
        }
        // description text
        for (int i = 0; i < item.descriptions.length; i++) {
            Fonts.normalFont.drawString(g, item.descriptions[i], GameCanvas.screenWidth / 2, 50 + i * 18, 3);
        }
        // count display
        int count = TerrainMidlet.player.coins;
        Fonts.normalFont.drawString(g,
            new StringBuffer().append(Strings.countLabel()).append(": ").append(count).append("/").append(item.selected).toString(),
            GameCanvas.screenWidth / 2, item.rows + 53, 3);
        item.action.draw(g, GameCanvas.screenWidth / 2 - 70 - 8, item.rows + 78 - 8);
        Fonts.smallFont.drawString(g, new StringBuffer().append("1x ").append(item.action.name).toString(),
            GameCanvas.screenWidth / 2 - 55, item.rows + 71, 0);
        Fonts.smallFont.drawString(g, item.enabled ? "1/1" : "0/1",
            GameCanvas.screenWidth / 2 + 70, item.rows + 71, 3);
        // icon columns
        for (int i = 0; i < item.icons.length; i++) {
            if (item.icons[i] != null)
                g.drawImage(item.icons[i], GameCanvas.screenWidth / 2 - 70, item.rows + 97 + i * 18, 3);
            Fonts.smallFont.drawString(g, item.hints[i], GameCanvas.screenWidth / 2 - 55, item.rows + 89 + i * 18, 0);
            Fonts.smallFont.drawString(g, item.names[i], GameCanvas.screenWidth / 2 + 70, item.rows + 89 + i * 18, 3);
        }
        super.paint(g);
    }

    // advance scrolling and recompute the scroll limit
    public final void update() {
        updateScroll();
        ListData item = (ListData) items.elementAt(selectedIndex);
        // Scroll limit: the page's rows offset, 105 and 18 per icon row, minus the visible height.
        maxScroll = item.rows + 105 + item.icons.length * 18 - (GameCanvas.screenHeight - BaseScreen.barHeight - 25);
        if (maxScroll < 0) maxScroll = 0;
    }

    public final ListData getItem(int i) { return (ListData) items.elementAt(i); }

    public final void onCommand(int cmdId, Object arg) {
        switch (cmdId) {
            case 1: parent.show(); return;
            case 2: {
                // Builds one Menu entry per page, each carrying its index so that command 3 can
                // jump to that page.
                Vector pages = new Vector<>();
                for (int i = 0; i < items.size(); i++)
                    pages.addElement(new ActionCallback(
                        new StringBuffer().append(Strings.pageLabel()).append(" ").append(i + 1).toString(),
                        this, 3, new Integer(i)));
                GameCanvas.leftScroll.show(pages, 0);
                return;
            }
            case 3:
                selectedIndex = ((Integer) arg).intValue();
                rebuildCommands();
                return;
            case 4: {
                ListData item = (ListData) items.elementAt(selectedIndex);
                // Sends the page's columns value, the constant 2 and the page index, each narrowed
                // to a byte.
                MessageSender.getInstance().sendThreeBytes((byte) item.columns, (byte) 2, (byte) selectedIndex);
                return;
            }
        }
    }
}
