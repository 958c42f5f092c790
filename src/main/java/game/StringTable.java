/*
 * Holds three static arrays that initFields leaves null.
 */
package game;

public final class StringTable {
  public static String[] labels;
  public static short[] codes;
  public static String[] texts;

  static {
    Static.regClass(50);
    initFields();
  }

  public static void initFields() {
  }

}
