/*
 * Draws frames from one source image in two modes. The strip constructor slices a vertical strip
 * into equal-height frames. The rotational constructor treats frame i as the image turned by i
 * times 360/frameCount degrees, and pre-rotates the angles that are not right angles through
 * GameCanvas.rotateImage. That leaves drawFrame only to pick a transform or a cached image.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {
  public int frameCount;
  private Image image;
  private int frameWidth;
  private boolean isRotational;
  private int frameHeight;
  private Image[] rotatedImages;
  private int imageHeight;
  private int[] frameOffsets;

  public Sprite(Image image, int frameWidth, int frameHeight) {
    this.image = image;
    this.frameWidth = frameWidth;
    this.frameHeight = frameHeight;
    this.imageHeight = image.getHeight();
    // Integer division drops a partial last frame: a 100-pixel strip with 32-pixel frames gives 3
    // frames.
    this.frameCount = this.imageHeight / frameHeight;
    this.frameOffsets = new int[this.frameCount];

    for (int i = 0; i < this.frameCount; ++i) {
      this.frameOffsets[i] = i * frameHeight;
    }

  }

  public Sprite(Image image, int frameCount) {
    this.image = image;
    this.frameWidth = image.getWidth();
    this.frameHeight = image.getHeight();
    this.frameCount = frameCount;
    this.rotatedImages = new Image[this.frameCount];
    this.isRotational = true;

    // Right angles are drawn with transforms, other angles are pre-rotated
    for (int i = 1; i < this.frameCount; ++i) {
      int angle;
      // With 8 frames the step is 45, so frames 2, 4 and 6 use transforms and 1, 3, 5 and 7 are
      // cached; with 7 frames the step is 51 and every frame after 0 is cached.
      if ((angle = (360 / frameCount) * i) != 0 && angle != 90 && angle != 180 && angle != 270) {
        this.rotatedImages[i] = GameCanvas.rotateImage(image, (360 / frameCount) * i, null, -1, -1, false);
      }
    }

  }

  public final void drawGridCell(int column, int x, int y, Graphics graphics, int row, int columnCount) {
    // Cells are squares as wide as the image, stacked vertically in row-major order: width 16, 4
    // columns, row 1, column 2 gives cell 6 at source y 96.
    graphics.drawRegion(this.image, 0,
        (columnCount * row + column) * this.image.getWidth(),
        this.image.getWidth(),
        this.image.getWidth(), 0, x, y, 3);
  }

  public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics graphics) {
    if (!this.isRotational) {
      if (frame >= 0 && frame < this.frameCount) {
        graphics.drawRegion(this.image, 0, this.frameOffsets[frame],
            this.frameWidth, this.frameHeight, transform, x, y, anchor);
      }
    } else if (frame >= 0 && frame < this.frameCount) {
      int angle;
      // Right angles use the original image with MIDP transforms 5, 3 and 6 for 90, 180 and 270
      // degrees and ignore the caller's transform; angle 0 also ignores the anchor and draws
      // centred.
      if ((angle = (360 / this.frameCount) * frame) == 0) {
        graphics.drawImage(this.image, x, y, 3);
      } else if (angle == 90) {
        graphics.drawRegion(this.image, 0, 0, this.frameWidth,
            this.frameHeight, 5, x, y, anchor);
      } else if (angle == 270) {
        graphics.drawRegion(this.image, 0, 0, this.frameWidth,
            this.frameHeight, 6, x, y, anchor);
      } else if (angle == 180) {
        graphics.drawRegion(this.image, 0, 0, this.frameWidth,
            this.frameHeight, 3, x, y, anchor);
      } else {
        graphics.drawRegion(this.rotatedImages[frame], 0, 0, this.frameWidth,
            this.frameHeight, transform, x, y, anchor);
      }
    }

  }
}
