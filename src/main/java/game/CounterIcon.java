/*
 * Paints the public count inside a small framed box at the top right, with the first shared icon
 * at its left, in screen coordinates whatever translation the caller left on the Graphics.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
                * HUD counter drawn near the top-right corner of the screen
                * with an icon beside the number.
            **/
public final class CounterIcon extends GameObject
{

    public CounterIcon()
    {
        // icons is static, so every instance shares one array, and each constructor refills it
        // from GameScreen2.messageImages.
        if(icons == null)
            icons = new Image[2];
        icons[0] = GameScreen2.messageImages[0];
        icons[1] = GameScreen2.messageImages[1];
    }

    public final void paint(Graphics g)
    {
        // Undoing the translation and widening the clip lets the box sit at fixed screen
        // positions.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0xd9e1f1);
        g.fillRoundRect(GameCanvas.screenWidth - 60, 5, 34, 20, 6, 6);
        g.setColor(0x4772d5);
        g.fillRect((GameCanvas.screenWidth - 60) + 2, 7, 30, 16);
        g.drawImage(icons[0], (GameCanvas.screenWidth - 60) + 4, 9, 0);
        Fonts.mainFont.drawString(g, (new StringBuffer()).append(count).toString(), (GameCanvas.screenWidth - 60) + 28, 9, 2);
    }

    static {
        Static.regClass(8);
        cinitclone();
    }

    public int count;
    public static Image icons[];

    public static void cinitclone() {
    }
}
