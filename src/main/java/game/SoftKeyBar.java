/*
 * Base for dialogs with up to three soft keys. paint writes each non-null key label along the
 * bottom edge, at the left, centre and right, and update fires the matching ActionCallback when
 * its key is held.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class SoftKeyBar
{

    public SoftKeyBar()
    {
    }

    public void paint(Graphics g)
    {
        
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Labels sit 10 pixels above the bottom on pointer devices and 3 pixels otherwise.
        int i = (GameCanvas.hasPointer)?10:3;
        if(leftKey != null)
            Fonts.mainFont.drawString(g, leftKey.label, 5, (GameCanvas.screenHeight - Fonts.mainFont.lineHeight - i), 0);
        if(centerKey != null)
            Fonts.mainFont.drawString(g, centerKey.label, GameCanvas.halfWidth, GameCanvas.screenHeight - Fonts.mainFont.lineHeight - i, 2);
        if(rightKey != null)
            Fonts.mainFont.drawString(g, rightKey.label, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - Fonts.mainFont.lineHeight - i, 1);
    }

    public void handleKey(int i)
    {
    }

    public void update()
    {
        // Clearing the keyHeld flag makes one press fire once, but the BaseScreen.isKeyHeld state
        // is not cleared here. Centre, left and right are tested in that order, and more than one
        // can fire in a single update.
        if(GameCanvas.keyHeld[5] || BaseScreen.isKeyHeld((byte) 2))
        {
            GameCanvas.keyHeld[5] = false;
            if(centerKey != null)
                centerKey.fire();
        }
        if(GameCanvas.keyHeld[12] || BaseScreen.isKeyHeld((byte) 0))
        {
            GameCanvas.keyHeld[12] = false;
            if(leftKey != null)
                leftKey.fire();
        }
        if(GameCanvas.keyHeld[13] || BaseScreen.isKeyHeld((byte) 1))
        {
            GameCanvas.keyHeld[13] = false;
            if(rightKey != null)
                rightKey.fire();
        }
    }

    protected ActionCallback leftKey;
    protected ActionCallback centerKey;
    protected ActionCallback rightKey;
}
