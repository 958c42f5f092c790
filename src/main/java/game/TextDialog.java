/*
 * setup wraps the text and stores up to three soft keys, paint draws the panel, the lines and then
 * the key labels, and update passes input to SoftKeyBar.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
                * Dialog panel showing wrapped text with up to three soft keys.
            **/
public final class TextDialog extends SoftKeyBar
{

    public TextDialog()
    {
    }

    public final void setup(String text, ActionCallback left, ActionCallback center, ActionCallback right)
    {
        lines = Fonts.mainFont.wrap(text, GameCanvas.screenWidth - 50);
        super.leftKey = left;
        centerKey = center;
        rightKey = right;
    }

    public final void paint(Graphics g)
    {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int yShift = 0;
        // Screens under 200 pixels high push the text, but not the panel, 10 pixels down.
        if(GameCanvas.screenHeight < 200)
            yShift += 10;
        int extra = 0;
        // Each line beyond three grows the panel by 8 pixels upward and 8 downward; for example, 5
        // lines give extra = 16, a panel top at screenHeight - 128 and a height of 101.
        if(lines.length > 3)
            extra = lines.length - 3 << 3;
        BaseScreen.drawPanel(8, (GameCanvas.screenHeight - 112) - extra, GameCanvas.screenWidth - 16, 69 + (extra << 1), g);
        int textY = yShift + ((GameCanvas.screenHeight - 20 - 50) - (lines.length * Fonts.mainFont.lineHeight >> 1));
        for(int line = 0; line < lines.length; line++)
        {
            Fonts.mainFont.drawString(g, lines[line], GameCanvas.halfWidth, textY - 10, 2);
            textY += Fonts.mainFont.lineHeight;
        }

        super.paint(g);
    }

    public final void update()
    {
        super.update();
    }

    private String lines[];
}
