package server;

import java.util.Vector;

/** One account of the stand-in server, created at its first login. All fields are guarded by the account itself. */
public class Account {
	/** Player id (unique, from 1). */
	public final int id;
	public final String name;
	public String password;
	/** The game's own money (gold) and the money bought by SMS (cash: the stand-in sells none, so it stays 0). */
	public int gold = 5000;
	public int cash = 0;
	public int level = 1;
	public int xp = 0;
	public int score = 0;
	public int wins = 0;
	public int losses = 0;
	/** Character chosen (0..9). */
	public int character = 0;
	/** Gun ownership, 10 guns: true = owned. */
	public boolean[] guns = new boolean[10];
	/** The VIP flag of each gun, switched by its toggle gear (-2). */
	public boolean[] vip = new boolean[10];
	/** Item counts of the item shop, by item id. */
	public int[] itemCounts = new int[32];
	/** Counts of the bag's materials, by Menus.MATERIALS index. */
	public int[] materials = { 5, 2, 0, 1 };
	/** The 8 room slots (item ids, -1 empty) sent with 68. */
	public int[] slots = { 0, 1, 2, 3, -1, -1, -1, -1 };
	/** Ids of friends (Integer). */
	public Vector friends = new Vector();
	/** Messages sent while the player was away, handed over at the next login: their 46 (Msg). */
	public Vector messages = new Vector();
	/** Clan id, 0 = none. */
	public int clanId = Menus.FIRST_CLAN;
	/**
	 * Equipment owned (Menus.GEAR_* give the fields of each int[]): for every character kind, the
	 * plain part 0 of each of the 5 slots, worn, and the part 1 of each slot, not worn (slot 4's out of days).
	 */
	public Vector equipment = new Vector();
	/** The id the next gear gets (gear used up leaves gaps). */
	public int nextGearId = Menus.FIRST_GEAR;
	/** Quest progress by quest id; done flags. */
	public int[] questProgress = new int[4];
	public boolean[] questDone = new boolean[4];
	/** Gift picks made (cell indexes) since the gift box was opened. */
	public Vector giftPicks = new Vector();

	public Account(int id, String name, String password) {
		this.id = id;
		this.name = name;
		this.password = password;
		guns[0] = true;
		guns[1] = true;
		guns[2] = true;
		// the VIP badge of the first gun: a toggle gear, part 0 of slot 1 (the client's VIP item is
		// the part of its alternate set's slot 1, which the stand-in leaves 0)
		Menus.addGear(this, 0, 1, 0, false);
		((int[]) equipment.lastElement())[Menus.GEAR_TOGGLE] = 1;
		for (int kind = 0; kind < 10; kind++) {
			for (int slot = 0; slot < 5; slot++) {
				Menus.addGear(this, kind, slot, 0, true);
				Menus.addGear(this, kind, slot, 1, false);
				if (slot == 4) {
					// out of days: the equipment screen offers to renew it
					((int[]) equipment.lastElement())[Menus.GEAR_DAYS] = 0;
				}
			}
		}
	}
}
