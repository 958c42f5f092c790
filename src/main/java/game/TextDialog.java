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

    public final void setup(String s, ActionCallback actioncallback, ActionCallback actioncallback1, ActionCallback actioncallback2)
    {
        lines = Fonts.mainFont.wrap(s, GameCanvas.screenWidth - 50);
        super.leftKey = actioncallback;
        centerKey = actioncallback1;
        rightKey = actioncallback2;
    }

    public final void paint(Graphics g)
    {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        int i = 0;
        // Small screens push the text 10 pixels lower.
        if(GameCanvas.screenHeight < 200)
            i += 10;
        int j = 0;
        // Each line past three grows the panel 8 pixels up and 8 down.
        if(lines.length > 3)
            j = lines.length - 3 << 3;
        BaseScreen.drawPanel(8, (GameCanvas.screenHeight - 112) - j, GameCanvas.screenWidth - 16, 69 + (j << 1), g);
        int k = i + ((GameCanvas.screenHeight - 20 - 50) - (lines.length * Fonts.mainFont.lineHeight >> 1));
        for(int l = 0; l < lines.length; l++)
        {
            Fonts.mainFont.drawString(g, lines[l], GameCanvas.halfWidth, k - 10, 2);
            k += Fonts.mainFont.lineHeight;
        }

        super.paint(g);
    }

    public final void update()
    {
        super.update();
    }

    private String lines[];
}
