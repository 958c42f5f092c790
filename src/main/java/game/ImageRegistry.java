/*
 * Keeps a global list of ImageEntry objects in registration order and finds them by id with a
 * linear scan.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageRegistry {
  public static Vector entries;

  static {
    Static.regClass(49);
    initFields();
  }

  public static void initFields() {
    // Calling this again discards every registered entry.
    entries = new Vector();
  }

  public static void register(ImageEntry entry) {
    // Duplicate ids are not rejected, and both lookups stop at the earliest registered one.
    entries.addElement(entry);
  }

  public static boolean hasImage(int id) {
    for (int i = 0; i < entries.size(); ++i) {
      if (((ImageEntry) entries.elementAt(i)).id == id) {
        return true;
      }
    }

    return false;
  }

  public static Image getImage(int id) {
    for (int i = 0; i < entries.size(); ++i) {
      if (((ImageEntry) entries.elementAt(i)).id == id) {
        return ((ImageEntry) entries.elementAt(i)).image;
      }
    }

    return null;
  }
}
