/*
 * Holds a byte id and a Vector of children, which Figure.findPart searches by id.
 */
package app.game;

import java.util.Vector;

public class Section {
   public byte id;
   public Vector children;
   public static String title;

   public static void cinitclone() {
   }

   public Section(byte n) {
      this.id = n;
   }

   static {
      Static.regClass(44);
      cinitclone();
   }
}
