package game;

import javax.microedition.lcdui.Graphics;

/**
 * The game guide, opened from the help entry of the play menu: a page of text over the menu
 * backdrop that scrolls with up/down or a drag, with Back to the screen it was opened from.
 */
public final class DialogScreen extends BaseScreen implements CommandListener {
    private BaseScreen previousScreen;
    private String[] lines;
    private int scrollOffset;
    private int dragStart;
    private boolean dragging;

    public DialogScreen() {
        // The text is wrapped once, with a 10 px margin on each side.
        lines = Fonts.normalFont.wrap(Strings.guideText(), GameCanvas.screenWidth - 20);
        rightCommand = new ActionCallback(Strings.backLabel(), this, 1, null);
    }

    public final void show(BaseScreen previousScreen) {
        this.previousScreen = previousScreen;
        // Each opening starts at the top of the text.
        scrollOffset = 0;
        super.show();
    }

    public final void paint(Graphics g) {
        Background.draw(g);
        BaseScreen.paintFrame(g);
        Fonts.titleFont.drawString(g, Strings.helpLabel(), GameCanvas.halfWidth, 3, 2);
        // Lines scrolled past the text area are clipped, so they do not draw over the header or
        // footer.
        g.setClip(0, headerHeight, screenWidth, screenHeight - headerHeight - footerHeight);
        for (int i = 0; i < lines.length; i++)
            Fonts.normalFont.drawString(g, lines[i], 10, headerHeight + 5 + i * rowHeight - scrollOffset, 0);
        super.paint(g);
    }

    public final void handleInput() {
        super.handleInput();
        if (GameCanvas.keyDownFlag[8])
            scrollOffset += 4;
        if (GameCanvas.keyDownFlag[2])
            scrollOffset -= 4;
        if (GameCanvas.pointerDown) {
            if (!dragging) {
                dragStart = scrollOffset;
                dragging = true;
            }
            // Dragging up by d px scrolls d px further down from where the drag began.
            scrollOffset = dragStart + GameCanvas.pressY - GameCanvas.pointerY;
        }
        if (GameCanvas.pointerJustReleased)
            dragging = false;
        // The last line may scroll up to the bottom of the text area, no further.
        int maxScroll = lines.length * rowHeight - (screenHeight - headerHeight - footerHeight - 10);
        if (scrollOffset > maxScroll)
            scrollOffset = maxScroll;
        if (scrollOffset < 0)
            scrollOffset = 0;
    }

    public final void onCommand(int cmd, Object data) {
        previousScreen.show();
    }
}
