/*
 * Keeps a global list of ImageEntry objects and finds their images by id through linear scans.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ItemImages {
   public static Vector images;
   static {
      Static.regClass(49);
      cinitclone();
   }

   public static void cinitclone() {
      images = new Vector();
   }

   /**
    * Appends without checking for an existing id, so duplicates are kept and lookups return the
    * earliest added match.
    */
   public static void addImage(ImageEntry entry) {
      images.addElement(entry);
   }

   public static boolean hasImage(int id) {
      for(int index = 0; index < images.size(); ++index) {
         if (((ImageEntry)images.elementAt(index)).id == id) {
            return true;
         }
      }

      return false;
   }

   public static Image getImage(int id) {
      for(int index = 0; index < images.size(); ++index) {
         if (((ImageEntry)images.elementAt(index)).id == id) {
            return ((ImageEntry)images.elementAt(index)).image;
         }
      }

      // Null means no entry has this id; hasImage answers the same question without returning the
      // image.
      return null;
   }
}
