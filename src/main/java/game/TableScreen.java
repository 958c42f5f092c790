package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The ranking table. NetController.updateList fills items and resets the scroll fields, then calls
 * open. One row of 20 pixels per entry below the title band; up/down move the selection, a drag
 * scrolls, and Back returns to the menu.
 */
public final class TableScreen extends BaseScreen implements CommandListener {
    public Vector items;
    public int selectedIndex;
    public int scrollOffset;
    /** Scroll offset when the current drag began. */
    public int scrollPos;
    public int maxScroll;
    private boolean dragging;

    public TableScreen() {
        rightCommand = new ActionCallback(Strings.backLabel(), this, 1, null);
    }

    public final void open() {
        super.show();
    }

    public final void paint(Graphics g) {
        Background.draw(g);
        BaseScreen.paintFrame(g);
        Fonts.titleFont.drawString(g, Strings.rankingLabel(), GameCanvas.halfWidth, 3, 2);
        // The table is screenHeight - 40 high, the height updateList takes maxScroll from.
        g.setClip(0, 20, GameCanvas.screenWidth, GameCanvas.screenHeight - 40);
        g.translate(0, 20 - scrollOffset);
        for (int i = 0; i < items.size(); i++) {
            if (i == selectedIndex) {
                g.setColor(0xffd200);
                g.fillRect(2, i * 20, GameCanvas.screenWidth - 4, 20);
            }
            Fonts.normalFont.drawString(g, (i + 1) + ". " + items.elementAt(i), 10, i * 20 + 3, 0);
        }
        super.paint(g);
    }

    public final void handleInput() {
        super.handleInput();
        if (GameCanvas.keyHeld[8] || GameCanvas.keyHeld[2]) {
            selectedIndex += GameCanvas.keyHeld[8] ? 1 : -1;
            // Cleared so a held key moves the selection one row per press, not one per frame.
            GameCanvas.keyHeld[8] = false;
            GameCanvas.keyHeld[2] = false;
            if (selectedIndex >= items.size())
                selectedIndex = items.size() - 1;
            if (selectedIndex < 0)
                selectedIndex = 0;
            // Keeps the selected row near the middle of the table.
            scrollOffset = selectedIndex * 20 - (GameCanvas.halfHeight - 30);
        }
        if (GameCanvas.pointerDown) {
            if (!dragging) {
                scrollPos = scrollOffset;
                dragging = true;
            }
            // Dragging upward (pointerY below pressY) raises the offset, which moves the rows up.
            scrollOffset = scrollPos + GameCanvas.pressY - GameCanvas.pointerY;
        }
        if (GameCanvas.pointerJustReleased)
            dragging = false;
        // The maximum is applied before the minimum, so a negative maxScroll still ends at 0.
        if (scrollOffset > maxScroll)
            scrollOffset = maxScroll;
        if (scrollOffset < 0)
            scrollOffset = 0;
    }

    public final void onCommand(int cmd, Object data) {
        // rightCommand is the only command, so any command returns to the menu.
        GameCanvas.menuScreen.show();
    }
}
