/*
 * Pairs a numeric id with an image for lookup in ImageRegistry.
 */
package game;

import javax.microedition.lcdui.Image;

public final class ImageEntry {
  public int id;
  public Image image;

  public ImageEntry(int id, Image image) {
    this.id = id;
    this.image = image;
  }
}
