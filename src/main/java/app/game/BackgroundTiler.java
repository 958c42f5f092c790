/*
 * Paints a repeating background image over a rectangle without disturbing the caller's clip. The
 * tile starts as BattleScreen.transparentImage, and the shared savedClip array holds the caller's
 * clip between narrowing it and restoring it.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BackgroundTiler {
   public static Image tile;
   public static int[] savedClip;
   static {
      Static.regClass(53);
      cinitclone();
   }

   public static void cinitclone() {
      savedClip = new int[4];
      tile = BattleScreen.transparentImage;
   }

   // Fills the area with 120x40 tiles, clipped to both the area and the current clip
   public static void drawTiled(Graphics graphics, int x, int y, int width, int height) {
      savedClip[0] = graphics.getClipX();
      savedClip[1] = graphics.getClipY();
      savedClip[2] = graphics.getClipWidth();
      savedClip[3] = graphics.getClipHeight();
      int left = Math.max(x, savedClip[0]);
      int top = Math.max(y, savedClip[1]);
      // Intersects the area with the current clip. For example, area x=10, w=200 with clip x=0,
      // w=100 gives left 10 and width 90; an empty intersection skips drawing.
      int clipWidth = Math.min(x + width, savedClip[0] + savedClip[2]) - left;
      int clipHeight = Math.min(y + height, savedClip[1] + savedClip[3]) - top;
      if (clipWidth > 0 && clipHeight > 0) {
         graphics.setClip(left, top, clipWidth, clipHeight);

         // One extra column and row cover any remainder, so width 250 gives 3 columns at x, x+120
         // and x+240, the last one cut by the clip.
         for(int column = 0; column < width / 120 + 1; ++column) {
            for(int row = 0; row < height / 40 + 1; ++row) {
               graphics.drawImage(tile, x + column * 120, y + row * 40, 0);
            }
         }

         // Restores the caller's clip, which is only changed when the intersection was non-empty.
         graphics.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
      }

   }
}
