/*
 * Draws numbered frames from a single image in one of two modes. The three-argument constructor
 * treats the image as frames stacked vertically, each frameHeight tall. The two-argument
 * constructor treats it as one picture shown at frameCount evenly spaced angles. In that rotating
 * mode, right angles use drawRegion transforms and other angles use images rotated once, up front,
 * through GameCanvas.drawRotatedImage. drawFrame chooses the mode from the rotating flag.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
   private Image sheet;
   private int frameWidth;
   private int frameHeight;
   private int[] frameOffsets;
   private Image[] rotatedFrames;
   public int frameCount;
   private int sheetHeight;
   private boolean rotating;

   public SpriteSheet(Image sheet, int frameWidth, int frameHeight) {
      this.sheet = sheet;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      this.sheetHeight = sheet.getHeight();
      // Integer division drops any partial frame at the bottom: a 100-pixel sheet with 32-pixel
      // frames gives 3 frames at offsets 0, 32 and 64.
      this.frameCount = this.sheetHeight / frameHeight;
      this.frameOffsets = new int[this.frameCount];

      for(int index = 0; index < this.frameCount; ++index) {
         this.frameOffsets[index] = index * frameHeight;
      }

   }

   public SpriteSheet(Image sheet, int frameCount) {
      this.sheet = sheet;
      this.frameWidth = sheet.getWidth();
      this.frameHeight = sheet.getHeight();
      this.frameCount = frameCount;
      this.rotatedFrames = new Image[this.frameCount];
      this.rotating = true;
      // The step uses integer division, so 8 frames give 45 degrees, while 7 frames give 51
      // degrees and never reach a full turn.
      int degreeStep = 360 / frameCount;

      // Right angles are drawn with transforms, so only the other angles are pre-rotated
      for(int index = 1; index < this.frameCount; ++index) {
         // Slot 0 stays empty because angle zero draws the sheet itself.
         int rotation;
         if ((rotation = index * degreeStep) != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
            this.rotatedFrames[index] = GameCanvas.drawRotatedImage(sheet, index * degreeStep, null, -1, -1, false);
         }
      }

   }

   // Draws a square cell of the sheet's width, cells laid out top to bottom
   public final void drawCell(int cell, int x, int y, Graphics graphics, int row, int columns) {
      // The cell index is row * columns + cell. With a 16-pixel-wide sheet, row 1, columns 4 and
      // cell 2 select y = 96. Anchor 3 centres the cell on x, y.
      graphics.drawRegion(this.sheet, 0, (row * columns + cell) * this.sheet.getWidth(), this.sheet.getWidth(), this.sheet.getWidth(), 0, x, y, 3);
   }

   public final void drawFrame(int frameIndex, int x, int y, int transform, int anchor, Graphics graphics) {
      int angle;
      if (!this.rotating) {
         // Out-of-range indices draw nothing in both modes.
         if (frameIndex < 0 || frameIndex >= this.frameCount) {
            return;
         }

         graphics.drawRegion(this.sheet, 0, this.frameOffsets[frameIndex], this.frameWidth, this.frameHeight, transform, x, y, anchor);
      } else if (frameIndex >= 0 && frameIndex < this.frameCount) {
         if ((angle = frameIndex * (360 / this.frameCount)) == 0) {
            // Angle zero ignores the transform and anchor arguments and always centres the image.
            graphics.drawImage(this.sheet, x, y, 3);
            return;
         }

         if (angle == 90) {
            // Transforms 5, 6 and 3 are the MIDP Sprite constants for clockwise 90, 270 and 180
            // degree rotation, and these cases ignore the caller's transform.
            graphics.drawRegion(this.sheet, 0, 0, this.frameWidth, this.frameHeight, 5, x, y, anchor);
            return;
         }

         if (angle == 270) {
            graphics.drawRegion(this.sheet, 0, 0, this.frameWidth, this.frameHeight, 6, x, y, anchor);
            return;
         }

         if (angle == 180) {
            graphics.drawRegion(this.sheet, 0, 0, this.frameWidth, this.frameHeight, 3, x, y, anchor);
            return;
         }

         // Only angles that are not right angles reach here, drawing the rotated image with the
         // caller's transform and the source frame size.
         graphics.drawRegion(this.rotatedFrames[frameIndex], 0, 0, this.frameWidth, this.frameHeight, transform, x, y, anchor);
      }

   }
}
