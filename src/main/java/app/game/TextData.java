/*
 * Holds shared static tables of names, short values and labels, which cinitclone leaves unset.
 */
package app.game;

public final class TextData {
   public static String[] names;
   public static short[] shortValues;
   public static String[] labels;
   static {
      Static.regClass(50);
      cinitclone();
   }

   public static void cinitclone() {
   }
}
