package game;

import javax.microedition.lcdui.Graphics;

/**
 * Message with a chat input box; the right soft key comes from the box.
 */
public final class MessageDialog extends SoftKeyBar
{

    public MessageDialog()
    {
        offsetY = 0;
        // Lifts the dialog 15 pixels on touch devices to clear the larger soft key area.
        offsetY = (GameCanvas.hasPointer) ? 15 : 0;
        content = new ChatBox();
        content.x = 20;
        content.y = GameCanvas.screenHeight - BaseScreen.rowHeight - 48 - offsetY;
        content.width = GameCanvas.screenWidth - 40;
        content.height = BaseScreen.rowHeight + 2;
        content.visible = true;
        rightKey = content.softKey;
    }

    /**
     * Sets the text and key callbacks and clears the input; mode is the kind of input (ChatBox.mode):
     * 0 any text, 1 a number, 2 a password, 3 a login name.
     */
    public final void showInput(String text, CommandListener okListener, int okAction, Object okParam, CommandListener leftListener, int leftAction, Object leftParam, int mode)
    {
        content.setText("");
        content.mode = mode;
        lines = Fonts.mainFont.wrap(text, GameCanvas.screenWidth - 40);
        super.leftKey = new ActionCallback(Strings.getLeftKeyLabel(), leftListener, leftAction, leftParam);
        centerKey = new ActionCallback("OK", okListener, okAction, okParam);
    }

    public final void paint(Graphics g)
    {
        BaseScreen.drawPanel(8, GameCanvas.screenHeight - 102 - offsetY, GameCanvas.screenWidth - 16, 69, g);
        // Vertically centres the wrapped lines around a point 85 pixels above the bottom.
        int i = (GameCanvas.screenHeight - 35) - 50 - (lines.length >> 1) * Fonts.mainFont.lineHeight;
        for(int j = 0; j < lines.length; j++)
        {
            Fonts.mainFont.drawString(g, lines[j], GameCanvas.halfWidth, i - offsetY, 2);
            i += Fonts.mainFont.lineHeight;
        }

        content.paint(g);
        super.paint(g);
    }

    public final void handleKey(int i)
    {
        content.keyPressed(i);
        super.handleKey(i);
    }

    /**
                * Update the dialog. A pointer release inside the content
                * opens it for editing; the soft keys are handled by SoftKeyBar.
            **/
    public final void update()
    {
        content.update();
        // On touch devices a release inside the box opens the editor, ahead of the soft keys.
        if(GameCanvas.hasPointer && GameCanvas.pointerJustReleased && GameCanvas.isPointerInside(content.x, content.y, content.width, content.height))
            content.edit();
        super.update();
    }

    private String lines[];
    public ChatBox content;
    private int offsetY;
}
