/*
 * Draws a wrapped text over an inner screen and forwards updates to it; show() installs that inner
 * screen, while setting fading makes update() hold it off-screen for five ticks and then enter it.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public class BaseScreen2 extends BaseScreen
{

    public BaseScreen2()
    {
        lines = 4;
    }

    public final void updateTextY()
    {
        // Text sits 32 pixels per line below a 56-pixel top; with the default four lines, textY is
        // 56 + 128 = 184.
        textY = 56 + (lines << 5);
    }

    public void paint(Graphics g)
    {
        current.paint(g);
        g.translate(slideX, 0);
        BaseScreen.drawText(g, textX, lines, textWidth, text);
    }

    public final void paintBase(Graphics g)
    {
        super.paint(g);
    }

    public void update()
    {
        advance();
        current.update();
        if(fading)
        {
            // Each fading tick pins the offset at minus the screen width; once five ticks have
            // passed the fade ends and the inner screen is entered.
            slideOffset = -GameCanvas.screenWidth;
            fadeTicks++;
            if(fadeTicks == 5)
            {
                fadeTicks = 0;
                fading = false;
                GameCanvas.mapView = null;
                current.onEnter();
            }
        }
    }

    public void reset()
    {
        super.reset();
    }

    public void show(BaseScreen screen)
    {
        current = screen;
        slideX = -GameCanvas.screenWidth;
        slideOffset = 0;
        // Enters through the base class, not the new inner screen; the inner screen's onEnter runs
        // only when a fade finishes in update().
        super.onEnter();
    }

    public String text;
    public int lines;
    public int shiftX;
    public int textY;
    public int textX;
    public int textWidth;
    public boolean fading;
    private int fadeTicks;
}
