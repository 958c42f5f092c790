/*
 * Draws a counter badge in the top-right corner as an overlay: a rounded frame, an inner box, the
 * first icon and the count. The icon pair is static and shared by all badges, and it is refilled
 * from BattleScreen.messageImages each time a badge is constructed.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HudBadge extends Screen2 {
   public int count;
   public static Image[] icons;

   static {
      Static.regClass(8);
      cinitclone();
   }

   public HudBadge() {
      if (icons == null) {
         icons = new Image[2];
      }

      icons[0] = BattleScreen.messageImages[0];
      icons[1] = BattleScreen.messageImages[1];
   }

   public final void paint(Graphics g) {
      // Undoes any translation and clip left on g, so the badge is drawn in screen coordinates.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      g.setColor(14279153);
      g.fillRoundRect(GameCanvas.screenWidth - 60, 5, 34, 20, 6, 6);
      g.setColor(4682453);
      g.fillRect(GameCanvas.screenWidth - 60 + 2, 7, 30, 16);
      g.drawImage(icons[0], GameCanvas.screenWidth - 60 + 4, 9, 0);
      TextRenderer.normal.drawText(g, (new StringBuffer()).append(this.count).toString(), GameCanvas.screenWidth - 60 + 28, 9, 2);
   }

   public static void cinitclone() {
   }
}
