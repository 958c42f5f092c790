/*
 * Scrolls queued text messages right to left across the top of the screen, one at a time. update
 * moves the text and drops each message once it has fully left the screen; when the queue empties,
 * the banner removes itself from the overlay list.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollingBanner extends GameObject
{

    public ScrollingBanner()
    {
        messages = new Vector();
    }

    /**
     * Only one banner joins overlayList; if one is already there, this one is not added.
     */
    public final void register()
    {
        boolean flag = false;
        for(int i = 0; i < GameCanvas.overlayList.size(); i++)
            if((GameObject)GameCanvas.overlayList.elementAt(i) instanceof ScrollingBanner)
            {
                flag = true;
                break;
            }

        if(!flag)
            super.register();
    }

    public final void update()
    {
        offsetX -= 2;
        // resetX is minus the message width, so a message leaves only once its end passes the left
        // edge; a 120-pixel message starting at 240, for example, takes 181 updates.
        if(offsetX < resetX)
        {
            offsetX = GameCanvas.screenWidth;
            messages.removeElementAt(0);
            if(messages.size() <= 0)
            {
                GameCanvas.overlayList.removeElement(this);
                return;
            }
            resetX = -Fonts.mainFont.stringWidth((String)messages.elementAt(0));
        }
    }

    public final void paint(Graphics g)
    {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setClip(0, 0, GameCanvas.screenWidth, 50);
        g.translate(offsetX, 0);
        String s = (String)messages.elementAt(0);
        // The text sits 20 pixels lower on the map screen; paint expects at least one queued
        // message.
        if(GameCanvas.worldView != GameCanvas.mapScreen)
        {
            Fonts.bannerFont.drawString(g, s, 10, 2, 0);
            return;
        } else
        {
            Fonts.bannerFont.drawString(g, s, 10, 20, 0);
            return;
        }
    }

    public Vector messages;
    public int offsetX;
    public int resetX;
}
