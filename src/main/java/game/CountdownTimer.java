/*
 * Counts a turn down one second at a time. setValue stores the starting count, and reset copies it
 * into seconds and sets running. tick is polled repeatedly and lowers seconds once at least 1000
 * ms have passed since the last counted second. draw shows the number at the top right of the map
 * or gift screen.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class CountdownTimer
{

    public CountdownTimer()
    {
        value = 0;
        seconds = 0;
        running = true;
        lastTick = now = System.currentTimeMillis();
    }

    public final void setValue(byte byte0)
    {
        value = byte0;
    }

    public final void reset()
    {
        seconds = value;
        (new StringBuffer("second= ")).append(seconds);
        running = true;
    }

    public final void tick()
    {
        if(!running)
            return;
        now = System.currentTimeMillis();
        // lastTick advances only when a second is counted; the count stops at zero, where the
        // server passes the turn.
        if(now - lastTick >= 1000L && seconds > 0)
        {
            seconds--;
            // On the map screen, reaching zero also sets the current player's usingItem back to
            // -1, and the early return leaves lastTick unchanged.
            if(GameCanvas.worldView == GameCanvas.mapScreen && seconds == 0)
            {
                if(PlayerState.current() != null && PlayerState.current().usingItem != -1)
                    PlayerState.current().usingItem = -1;
                return;
            }
            lastTick = now;
        }
    }

    public final void draw(Graphics g)
    {
        // Pointer devices draw the number 25 pixels lower; on the map screen the position is
        // offset by the Director view origin.
        int i = ((GameCanvas.hasPointer) ? 25 : 0);
        if(running)
        {
            if(GameCanvas.worldView == GameCanvas.mapScreen)
                Fonts.smallFont.drawString(g, Integer.toString(seconds), Director.viewX + BaseScreen.screenWidth - 16, Director.viewY + 2 + i, 2);
            if(GameCanvas.worldView == GameCanvas.giftScreen)
                Fonts.smallFont.drawString(g, Integer.toString(seconds), BaseScreen.screenWidth - 16, 2, 2);
        }
    }

    public int value;
    public int seconds;
    public boolean running;
    public int score;
    private long lastTick;
    private long now;
}
