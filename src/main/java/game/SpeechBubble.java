/*
 * Shows a short text in a yellow box above a point for a limited time. show lays out the box and
 * registers it as an overlay, update counts down and removes it, and paint draws the box, its
 * border, the shared bubble icon and the centred lines.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpeechBubble extends GameObject {

    public SpeechBubble() {
        boxWidth = 60;
    }

    /**
     * The box is 60 wide and 4 + 10 per wrapped line high, centred on the icon and placed just
     * above it; three lines at (100, 50), for example, give a 34-high box at (68, 12). The timer
     * allows 90 updates.
     */
    public final void show(int id, int x, int y, String text)
    {
        lines = Fonts.wrapFont.wrap(text, boxWidth);
        boxHeight = 4 + lines.length * 10;
        iconX = x - 2;
        iconY = y - 4;
        boxX = iconX - boxWidth / 2;
        boxY = iconY - boxHeight;
        timer = 90;
        super.register();
    }

    /**
                * Update the speech bubble. Decrements display timer and
                * removes the bubble from the overlay list when the timer
                * expires.
            **/
    public final void update()
    {
        if(timer > 0)
        {
            timer--;
            if(timer == 0)
                GameCanvas.overlayList.removeElement(this);
        }
    }

    public final void paint(Graphics g)
    {
        g.setColor(0xfeff81);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(0);
        g.drawRect(boxX, boxY, boxWidth, boxHeight);
        g.drawImage(bubbleIcon, iconX, iconY, 0);
        int yPos = boxY + 2;
        for(int i = 0; i < lines.length; i++)
        {
            Fonts.labelFont.drawString(g, lines[i], boxX + boxWidth / 2, yPos, 2);
            yPos += 10;
        }

    }

    private int timer;
    private int iconX;
    private int iconY;
    private int boxX;
    private int boxY;
    private int boxWidth;
    private int boxHeight;
    private String lines[];
    static {
        Static.regClass(6);
        cinitclone();
    }

    public static Image bubbleIcon;
    public static void cinitclone() {
        bubbleIcon = GameScreen2.chatImage;
    }
}
