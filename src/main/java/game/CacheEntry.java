package game;

import javax.microedition.lcdui.Image;

/**
 * Entry held by RecentCache, with its image.
 */
public final class CacheEntry {
	/**
	 * Compared with int ids in RecentCache, so only ids that fit in a short can ever match.
	 */
	public short id;
	public String iconPath;
	public String description;
	public int price;
	public int requirement;
	public int amount;
	public int count;
	public byte kind;
	public byte category;
	public String label;
	public Image image;
	public String name;
	public String[] lines;
	public int[] values;
	public int slot;
	public int level;
	public int flags;
	/** Clan figures shown by InventoryScreen: bonus is the level bar's percent, current/max its text. */
	public int index;
	public int bonus;
	public int durability;
	public int current;
	public int max;
	public int maxAmount;
	public int minValue;
	public int maxValue;
}
