/*
 * Fills a rectangle by repeating a shared tile image on a 120 by 40 pixel grid, limited to where
 * the rectangle meets the current clip.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledBackground {
  public static int[] savedClip;
  public static Image tile;

  static {
    Static.regClass(53);
    initFields();
  }

  public static void initFields() {
    savedClip = new int[4];
    // Copies the image reference at class initialisation, so a later change to GameScreen2.tileImage
    // is not seen.
    tile = GameScreen2.tileImage;
  }

  public static void fillTiled(Graphics graphics, int x, int y, int width, int height) {
    savedClip[0] = graphics.getClipX();
    savedClip[1] = graphics.getClipY();
    savedClip[2] = graphics.getClipWidth();
    savedClip[3] = graphics.getClipHeight();
    // A clip of 0, 0, 240 by 320 meeting a rectangle at -10, 300, 100 by 50 gives 0, 300, 90 by
    // 20; an empty result draws nothing and leaves the clip untouched.
    int clipLeft = Math.max(x, savedClip[0]);
    int clipTop = Math.max(y, savedClip[1]);
    byte tileWidth = 120;
    byte tileHeight = 40;
    int clipWidth = Math.min(x + width, savedClip[0] + savedClip[2]) - clipLeft;
    int clipHeight = Math.min(y + height, savedClip[1] + savedClip[3]) - clipTop;
    if (clipWidth > 0 && clipHeight > 0) {
      graphics.setClip(clipLeft, clipTop, clipWidth, clipHeight);

      // One extra column and one extra row cover any remainder: width 250 gives 3 columns spanning
      // 360 pixels, and the clip trims the excess.
      for (int column = 0; column < width / tileWidth + 1; ++column) {
        for (int row = 0; row < height / tileHeight + 1; ++row) {
          graphics.drawImage(tile, x + column * tileWidth, y + row * tileHeight, 0);
        }
      }

      // Restores the caller's clip so later drawing is unaffected.
      graphics
          .setClip(savedClip[0], savedClip[1], savedClip[2],
              savedClip[3]);
    }
  }
}
