/*
 * Plain state for a selectable item list: label, description, hint, icon and value arrays, a
 * cursor, row and page counts, a wrap flag and two EquipItem references.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class ItemList {
   public boolean enabled;
   public String[] items;
   public EquipItem selected;
   public EquipItem preview;
   public String[] descriptions;
   public String[] hints;
   public Image[] icons;
   public int[] values;
   public int cursor;
   public int rows;
   public int pageSize;
   public boolean wrap;
}
