package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * The stand-in's answers to the menus: lists, friends, messages, ranking, clan, shops,
 * inventory, the bag and its formulas, quests, the lucky wheel, gifts, profile and password. Layouts: game.PacketHandler.
 * Money is checked and taken here; a purchase paid for by SMS never passes.
 */
public class Menus {
	/** Rows per list page. */
	static final int PAGE = 10;
	/** Gear ids start here, so they never equal a material id (both travel in 17 and 104). */
	static final int FIRST_GEAR = 1000;
	/** Clan ids start here: a clan's id is its kind byte, which the clan screen compares with the player's clanId. */
	static final int FIRST_CLAN = 1;
	/**
	 * The item shop: names, step, level delta, gold price, gem price (-1 none). 16 items (the room uses 12-15).
	 * Named as the client plays them: item 1 fires bullet 5, which carries the shooter; item 2 fires two shots.
	 */
	static final String[] ITEMS = { "Power", "Teleport", "Double shot", "Shield", "Heal", "Freeze", "Wind stop", "Mine",
			"Rocket", "Poison", "Drill", "Ghost", "Angel", "Tough skin", "Lucky", "Eagle eye" };
	static final int[] ITEM_GOLD = { 0, 0, 200, 300, 150, 400, 250, 350, 500, 300, 450, 600, 1000, 1200, 800, 900 };
	static final int[] ITEM_GEMS = { -1, -1, -1, 5, -1, 8, -1, -1, 10, -1, -1, 12, 20, 25, -1, -1 };
	/** The equipment shop, for the player's gun (the index is the shop slot): name, body slot (part 1 of the catalogue), gold price, gem price (-1 none); 30 days. */
	static final String[] GEAR = { "Leather hat", "Iron helmet", "Cloth armour", "Steel armour" };
	static final int[] GEAR_BODY_SLOT = { 0, 0, 1, 1 };
	static final int[] GEAR_GOLD = { 500, 1500, 800, 2500 };
	static final int[] GEAR_GEMS = { -1, 15, -1, 30 };
	/**
	 * Fields of an Account.equipment record (int[]): gear id, character kind, slot 0..4, part id of
	 * the catalogue, level needed, days left, worn (0/1), toggle (1: switched on and off with -2,
	 * its state is Account.vip for its kind).
	 */
	static final int GEAR_ID = 0, GEAR_KIND = 1, GEAR_SLOT = 2, GEAR_PART = 3, GEAR_LEVEL = 4, GEAR_DAYS = 5, GEAR_WORN = 6, GEAR_TOGGLE = 7;
	/** The guns (characters 0..9): gold price, cash price (-1 none), and attack, reload and bullet values. Guns 0..2 are everyone's. */
	static final int[] GUN_GOLD = { 0, 0, 0, 1000, 1500, 2000, 2500, 3000, 3500, 4000 };
	static final int[] GUN_CASH = { -1, -1, -1, 10, -1, 20, -1, 30, -1, 40 };
	static final int[] GUN_ATTACK = { 30, 28, 32, 35, 40, 33, 26, 38, 42, 45 };
	static final int[] GUN_RELOAD = { 20, 25, 18, 22, 15, 28, 30, 17, 14, 12 };
	static final int[] GUN_BULLET = { 50, 40, 60, 55, 70, 45, 35, 65, 75, 80 };
	/** Materials of the bag (material id = index + 1): name, description ("#" first: it has formulas), gold each when used. */
	public static final String[] MATERIALS = { "Iron", "Crystal", "Gem shard", "Forge book" };
	static final String[] MATERIAL_TEXT = { "Ore", "A clear stone", "A piece of gem", "#Makes materials from others" };
	static final int[] MATERIAL_GOLD = { 10, 20, 50, 0 };
	/** The forge book's formulas: product material, then {material, count} it takes. */
	static final int[][] FORMULAS = { { 1, 0, 3 }, { 2, 1, 2, 0, 1 } };
	/** Gold that renews a gear for 30 days (-25). */
	static final int RENEW_GOLD = 200;
	/** Gold a gear not worn brings when used. */
	static final int GEAR_USE_GOLD = 100;
	/** The quests: title, description, goal (wins), reward gold. */
	static final String[] QUESTS = { "First login", "Make a friend", "Win a battle" };
	static final int[] QUEST_GOAL = { 1, 1, 1 };
	static final int[] QUEST_REWARD = { 100, 200, 500 };
	/** Level-shop rows: label, coin price, gem price. */
	static final String[] LEVELS = { "Double XP (1 day)", "Double gold (1 day)" };
	static final int[] LEVEL_GOLD = { 1000, 1500 };
	static final int[] LEVEL_GEMS = { 10, -1 };
	/** Lucky wheel bets (op 0 = max, op 1 = min) and its 10 sectors {kind, index, amount}. */
	static final int[] BETS = { 1000, 1 };
	/** Gift boxes: a pick costs this much gold. */
	static final int GIFT_PRICE = 100;
	static final String[] GIFT_LABELS = { "Pick a box: " + GIFT_PRICE + " gold each" };

	private final StandInServer server;
	/** Clans by id: String[] {name, description}; treasury by id. Guard with synchronized (clans). */
	private final Hashtable clans = new Hashtable();
	private final Hashtable treasury = new Hashtable();
	private final Random random = new Random();

	Menus(StandInServer server) {
		this.server = server;
		clans.put(new Integer(FIRST_CLAN), new String[] { "Pioneers", "The stand-in's first clan" });
		treasury.put(new Integer(FIRST_CLAN), new Integer(0));
	}

	/** Answers a menu request; returns false if it is not one. */
	boolean handle(Session s, int type, DataInputStream in) throws IOException {
		Account a = s.account;
		// before login only the login screen's support request (85) is answered here
		if (a == null && type != 85) {
			return false;
		}
		switch (type) {
		case 29:
			s.send(rows(new Msg(29), friends(a)));
			return true;
		case 36: {
			// the client adds only a hit of exactly the name typed; none shows "no results"
			String name = in.readUTF();
			Vector hits = new Vector();
			for (Enumeration e = all().elements(); e.hasMoreElements();) {
				Account b = (Account) e.nextElement();
				if (b.name.equals(name) && b != a) {
					hits.addElement(b);
				}
			}
			s.send(rows(new Msg(36), hits));
			return true;
		}
		case 32:
			answer32(s, a, in.readInt());
			return true;
		case 33: {
			Integer id = new Integer(in.readInt());
			boolean had;
			synchronized (a) {
				had = a.friends.removeElement(id);
			}
			s.send(new Msg(33).b(had ? 0 : 1));
			return true;
		}
		case 5: {
			Account to = server.accountOf(in.readInt());
			String text = in.readUTF();
			if (to != null) {
				Msg mail = new Msg(46).i(a.id).utf(a.name).utf(text);
				Session online = server.sessionOf(to.id);
				if (online != null) {
					online.send(mail);
				} else {
					synchronized (to) {
						to.messages.addElement(mail);
					}
				}
			}
			return true;
		}
		case 34: {
			Account b = server.accountOf(in.readInt());
			if (b == null) {
				b = a;
			}
			synchronized (b) {
				int done = 0;
				for (int i = 0; i < QUESTS.length; i++) {
					done += b.questDone[i] ? 1 : 0;
				}
				s.send(new Msg(34).i(b.score).utf(GameData.TIER_NAMES[StandInServer.tierOf(b.score)]).i(b.gold).i(10000)
						.i(0).i(b.xp % 100).i(done).i(QUESTS.length));
			}
			return true;
		}
		case -14: {
			int category = in.readByte();
			int page = Math.max(in.readByte(), 0);
			Vector ranked = ranked(category);
			Msg m = new Msg(-14).b(category).b(page).utf(StandInServer.RANKINGS[category % StandInServer.RANKINGS.length]);
			s.send(rows(m, page(ranked, page)));
			return true;
		}
		case 30: {
			int page = Math.max(in.readByte(), 0);
			Vector online = new Vector();
			synchronized (server.sessions) {
				for (int i = 0; i < server.sessions.size(); i++) {
					Session o = (Session) server.sessions.elementAt(i);
					if (o.account != null && !online.contains(o.account)) {
						online.addElement(o.account);
					}
				}
			}
			s.send(rows(new Msg(30).b(1).b(page).utf("Online"), page(online, page)));
			return true;
		}
		case 122: {
			int page = in.readByte();
			if (page == 0) {
				// the main menu's ranking row: the ranking table, by score
				Vector list = ranked(0);
				Msg m = new Msg(122).b(-1).b(Math.min(list.size(), 100));
				for (int i = 0; i < list.size() && i < 100; i++) {
					Account b = (Account) list.elementAt(i);
					m.utf(b.name + "  " + b.score);
				}
				s.send(m);
				return true;
			}
			int clanId = page == 1 ? clanNamed(in.readUTF()) : a.clanId;
			Vector members = new Vector();
			Vector list = ranked(0);
			for (int i = 0; i < list.size(); i++) {
				if (((Account) list.elementAt(i)).clanId == clanId) {
					members.addElement(list.elementAt(i));
				}
			}
			String name;
			synchronized (clans) {
				String[] clan = (String[]) clans.get(new Integer(clanId));
				name = clan == null ? "" : clan[0];
			}
			s.send(rows(new Msg(122).b(page).utf(name), page(members, Math.max(page - 1, 0))));
			return true;
		}
		case 78:
			if (!in.readBoolean()) {
				return false;
			}
			Vector free = new Vector();
			synchronized (server.sessions) {
				for (int i = 0; i < server.sessions.size(); i++) {
					Session o = (Session) server.sessions.elementAt(i);
					if (o.account != null && o.account != a && o.room == null) {
						free.addElement(o.account);
					}
				}
			}
			s.send(rows(new Msg(78).b(0), free));
			return true;
		case 116: {
			Msg m = inventory(a, in.readByte());
			s.boardRequestsToSkip = m.bytes()[1];
			s.send(m);
			return true;
		}
		case -21: {
			int kind = in.readByte();
			int amount = in.readInt();
			String text;
			synchronized (a) {
				if (kind != 1 || a.clanId == 0) {
					text = "No bids are open.";
				} else if (amount <= 0 || amount > a.gold) {
					text = "Not enough gold.";
				} else {
					a.gold -= amount;
					synchronized (clans) {
						Integer key = new Integer(a.clanId);
						treasury.put(key, new Integer(((Integer) treasury.get(key)).intValue() + amount));
					}
					text = "Deposited " + amount + " gold.";
				}
				s.send(new Msg(-21).b(0).utf(text).i(a.gold).i(a.cash));
			}
			return true;
		}
		case -23: {
			int act = in.readByte();
			if (act == 1) {
				int id = in.readByte();
				synchronized (a) {
					if (id >= 0 && id < QUESTS.length && !a.questDone[id] && questProgress(a, id) >= QUEST_GOAL[id]) {
						a.questDone[id] = true;
						a.gold += QUEST_REWARD[id];
					}
				}
			}
			s.send(quests(a));
			return true;
		}
		case -3:
			if (in.readByte() == 1) {
				// the equipment shop of the player's gun
				Msg m = new Msg(-3).b(1).b(GEAR.length);
				for (int i = 0; i < GEAR.length; i++) {
					m.b(a.character).b(GEAR_BODY_SLOT[i]).s(1).b(i).i(GEAR_GOLD[i]).i(GEAR_GEMS[i]).b(30).utf(GEAR[i]).utf("Adds 2, for 30 days");
				}
				s.send(m);
			} else {
				s.send(gear(new Msg(-3).b(0).utf(""), a));
			}
			return true;
		case -2: {
			// the toggle gear switched on (1) or off (0): for the VIP item, the gun's VIP flag
			boolean on = in.readByte() == 1;
			int id = in.readInt();
			synchronized (a) {
				int[] g = gearOf(a, id);
				if (g == null || g[GEAR_TOGGLE] == 0) {
					s.send(new Msg(45).utf("This cannot be switched."));
					return true;
				}
				a.vip[g[GEAR_KIND]] = on;
				s.send(new Msg(-2).bool(on).i(id).utf(on ? "VIP on." : "VIP off."));
			}
			return true;
		}
		case -25: {
			in.readByte();
			int id = in.readInt();
			synchronized (a) {
				int[] g = gearOf(a, id);
				boolean paid = g != null && pay(a, 0, RENEW_GOLD);
				if (paid) {
					g[GEAR_DAYS] = 30;
				}
				s.send(new Msg(-25).b(paid ? 0 : 1).utf(paid ? "Renewed for 30 days." : "Not enough gold.").i(a.gold).i(a.cash).i(id).b(g == null ? 0 : g[GEAR_DAYS]));
			}
			return true;
		}
		case 126: {
			in.readByte();
			int id = in.readByte();
			byte[] png = GameData.png(16, 16, new java.awt.Color(60 * id, 160, 80));
			s.send(new Msg(126).b(id).s(png.length).raw(png));
			return true;
		}
		case 17:
			synchronized (a) {
				if (in.readByte() == 0) {
					askUse(s, 17, usable(a, in, true));
				} else {
					use(s, 17);
				}
			}
			return true;
		case -18: {
			int book = in.readByte();
			int act = in.readByte();
			int f = act == 2 ? in.readByte() : -1;
			synchronized (a) {
				if (book != MATERIALS.length || a.materials[book - 1] == 0) {
					s.send(new Msg(-18).b(2).utf("This has no formulas.").b(0));
					return true;
				}
				Msg made = null;
				if (act == 2) {
					if (f < 0 || f >= FORMULAS.length || !canMake(a, FORMULAS[f])) {
						made = new Msg(-18).b(2).utf("Not enough materials.").b(0);
					} else {
						int[] x = FORMULAS[f];
						Msg m = new Msg(-18).b(2).utf("Made 1 " + MATERIALS[x[0]] + ".").b(x.length / 2 + 1);
						for (int j = 1; j < x.length; j += 2) {
							a.materials[x[j]] -= x[j + 1];
							m.i(x[j] + 1).s(-x[j + 1]);
						}
						a.materials[x[0]]++;
						made = m.i(x[0] + 1).s(1).utf(MATERIALS[x[0]]).utf(MATERIAL_TEXT[x[0]]);
					}
				}
				// the formulas first: showing them clears the dialog the result brings
				s.send(formulas(a));
				if (made != null) {
					s.send(made);
				}
			}
			return true;
		}
		case 102: {
			synchronized (a) {
				for (int slot = 0; slot < 5; slot++) {
					int id = in.readInt();
					int[] chosen = gearOf(a, id);
					if (chosen == null || chosen[GEAR_KIND] != a.character || chosen[GEAR_SLOT] != slot) {
						continue;
					}
					for (int i = 0; i < a.equipment.size(); i++) {
						int[] g = (int[]) a.equipment.elementAt(i);
						if (g[GEAR_KIND] == a.character && g[GEAR_SLOT] == slot) {
							g[GEAR_WORN] = g == chosen ? 1 : 0;
						}
					}
				}
			}
			s.send(gear(new Msg(102).utf("Equipment saved."), a));
			return true;
		}
		case 103:
			s.send(new Msg(103));
			return true;
		case 74: {
			// the gun screen sends the gun less the three free ones
			int gun = in.readByte() + 3;
			int currency = in.readByte();
			synchronized (a) {
				String text;
				if (gun < 3 || gun > 9) {
					text = "Not offered.";
				} else if (a.guns[gun]) {
					text = "You have this gun already.";
				} else if (pay(a, currency, currency == 0 ? GUN_GOLD[gun] : GUN_CASH[gun])) {
					a.guns[gun] = true;
					text = "Bought gun " + gun + ".";
				} else {
					text = "Not enough money.";
				}
				Msg m = new Msg(74).utf(text);
				for (int i = 0; i < 10; i++) {
					m.b(a.guns[i] ? 1 : 0);
				}
				s.send(m.i(a.gold).i(a.cash));
			}
			return true;
		}
		case 104: {
			int act = in.readByte();
			String text;
			synchronized (a) {
				if (act == 1) {
					askUse(s, 104, usable(a, in, false));
					return true;
				} else if (act == 2) {
					use(s, 104);
					return true;
				} else {
					int slot = in.readShort();
					int currency = in.readByte();
					int price = slot < 0 || slot >= GEAR.length ? -1 : currency == 0 ? GEAR_GOLD[slot] : GEAR_GEMS[slot];
					if (pay(a, currency, price)) {
						// the gear bought comes with the reply
						addGear(a, a.character, GEAR_BODY_SLOT[slot], 1, false);
						Vector bought = new Vector();
						bought.addElement(a.equipment.lastElement());
						s.send(gearRecords(new Msg(104).b(0).utf("Bought " + GEAR[slot] + ".").i(a.gold).i(a.cash).b(0), bought));
						return true;
					} else if (smsOffer(s, currency, price, false)) {
						return true;
					}
					text = "Not enough money.";
				}
				s.send(new Msg(104).b(1).utf(text).i(a.gold).i(a.cash).b(0).b(0));
			}
			return true;
		}
		case 110: {
			int op = in.readByte();
			int bet = BETS[op == 0 ? 0 : 1];
			synchronized (a) {
				// the client's bets: op 0 is 1000 gold, op 1 is 1 gem
				if (!pay(a, op == 0 ? 0 : 1, bet)) {
					s.send(new Msg(110).b(1).utf("Not enough money for a bet of " + bet + "."));
					return true;
				}
				int win = random.nextInt(10);
				int[][] sectors = new int[10][];
				for (int i = 0; i < 10; i++) {
					sectors[i] = i % 3 == 0 ? new int[] { 1, 0, bet * (i + 1) / 4 } : i % 3 == 1 ? new int[] { 0, 2 + i % 10, 1 } : new int[] { 2, 0, 10 * i };
				}
				int[] prize = sectors[win];
				if (prize[0] == 1) {
					a.gold += prize[2];
				} else if (prize[0] == 0) {
					a.itemCounts[prize[1]] = Math.min(a.itemCounts[prize[1]] + prize[2], 99);
				} else {
					a.xp += prize[2];
				}
				Msg m = new Msg(110).b(0).b(win);
				for (int i = 0; i < 10; i++) {
					m.b(sectors[i][0]).b(sectors[i][1]).i(sectors[i][2]);
				}
				s.send(stock(m, a, prize[0] == 0 ? prize[1] : -1));
			}
			return true;
		}
		case -12: {
			int act = in.readByte();
			if (act == 1) {
				int currency = in.readByte();
				int row = in.readByte();
				synchronized (a) {
					int price = row < 0 || row >= LEVELS.length ? -1 : currency == 0 ? LEVEL_GOLD[row] : LEVEL_GEMS[row];
					boolean paid = pay(a, currency, price);
					if (paid || !smsOffer(s, currency, price, true)) {
						s.send(new Msg(-12).b(1).utf(paid ? "Bought " + LEVELS[row] + "." : "Not enough money.").i(a.gold).i(a.cash));
					}
				}
				return true;
			}
			Msg m = new Msg(-12).b(0).b(LEVELS.length);
			for (int i = 0; i < LEVELS.length; i++) {
				m.b(i).utf(LEVELS[i]).b(1).b(0).i(LEVEL_GOLD[i]).i(LEVEL_GEMS[i]);
			}
			s.send(m);
			return true;
		}
		case -17: {
			int cell = in.readByte();
			synchronized (a) {
				if (cell < 0) {
					a.giftPicks.removeAllElements();
					s.send(stock(new Msg(-17).b(-2).b(0).b(0).utf("The gift box is closed."), a, -1));
				} else if (a.giftPicks.contains(new Integer(cell)) || !pay(a, 0, GIFT_PRICE)) {
					s.send(stock(new Msg(-17).b(cell).b(-1).b(0).utf("Not enough gold."), a, -1));
				} else {
					a.giftPicks.addElement(new Integer(cell));
					int item = 2 + random.nextInt(ITEMS.length - 2);
					if (random.nextBoolean() && a.itemCounts[item] < 99) {
						a.itemCounts[item]++;
						s.send(stock(new Msg(-17).b(cell).b(3).b(item).utf("x1"), a, item));
					} else {
						int gold = 50 + random.nextInt(200);
						a.gold += gold;
						s.send(stock(new Msg(-17).b(cell).b(0).b(0).utf(gold + " gold"), a, -1));
					}
				}
			}
			return true;
		}
		case 72: {
			int currency = in.readByte();
			int index = in.readByte();
			int count = in.readByte();
			synchronized (a) {
				int unit = index < 0 || index >= ITEMS.length ? -1 : currency == 0 ? ITEM_GOLD[index] : ITEM_GEMS[index];
				if (count <= 0 || unit <= 0 || a.itemCounts[index] + count > 99 || !pay(a, currency, unit * count)) {
					s.send(new Msg(72).b(1).utf("Not enough money."));
					return true;
				}
				a.itemCounts[index] += count;
				s.send(stock(new Msg(72).b(0), a, index));
			}
			return true;
		}
		case 81: {
			String old = in.readUTF();
			String neu = in.readUTF();
			s.send(new Msg(81).utf(server.changePassword(a, old, neu) ? "Password changed." : "Wrong password."));
			return true;
		}
		case 85:
			if (in.readByte() == 5) {
				// support: a link to the support page, asked before it is opened
				s.send(new Msg(49).utf("Support: open the help page?").utf("http://localhost:" + server.httpPort + "/support?user=@username").b(0));
			} else {
				s.send(new Msg(85).utf("Request received."));
			}
			return true;
		case 115: {
			// a player's or an item's picture: a plain square coloured by its id
			int id = in.readShort();
			byte[] png = GameData.png(24, 24, new java.awt.Color(id * 47 & 255, id * 101 & 255, 160));
			s.send(new Msg(115).s(id).s(png.length).raw(png));
			return true;
		}
		}
		return false;
	}

	/**
	 * Takes a price from the account: currency 0 = gold (the game's own money), 1 = cash (bought by
	 * SMS: the stand-in never sells it, so only what the account holds). price -1 = not offered.
	 */
	static boolean pay(Account a, int currency, int price) {
		if (price < 0) {
			return false;
		}
		if (currency == 0 && a.gold >= price) {
			a.gold -= price;
			return true;
		}
		if (currency == 1 && a.cash >= price) {
			a.cash -= price;
			return true;
		}
		return false;
	}

	/** The number an SMS purchase of gems is sent to. */
	static final String SMS_NUMBER = "8755";

	/**
	 * A price in gems (currency 1) that the account cannot pay is offered as an SMS purchase of the
	 * gems: 50, whose flag says whether the thing is sold for gems at all (the level shop offers
	 * gems on every row), or 51 where the client offered gems only for a gem price (the equipment
	 * shop). The stand-in never receives the SMS, so the account stays unpaid. Returns whether the
	 * offer was sent.
	 */
	static boolean smsOffer(Session s, int currency, int price, boolean checked) {
		if (currency != 1) {
			return false;
		}
		String sms = "GEM " + s.account.name + " " + price;
		s.send(checked ? new Msg(50).bool(price >= 0).utf(sms).utf(SMS_NUMBER) : new Msg(51).utf(sms).utf(SMS_NUMBER));
		return true;
	}

	/** Adds a gear record (GEAR_*) to the account, 30 days, level 1; the id is the next free one. */
	static void addGear(Account a, int kind, int slot, int part, boolean worn) {
		a.equipment.addElement(new int[] { a.nextGearId++, kind, slot, part, 1, 30, worn ? 1 : 0, 0 });
	}

	/** The account's gear record with this id, or null. */
	static int[] gearOf(Account a, int id) {
		for (int i = 0; i < a.equipment.size(); i++) {
			int[] g = (int[]) a.equipment.elementAt(i);
			if (g[GEAR_ID] == id) {
				return g;
			}
		}
		return null;
	}

	/** The part the account wears in this slot of this character kind (0 if none). */
	static int wornPart(Account a, int kind, int slot) {
		for (int i = 0; i < a.equipment.size(); i++) {
			int[] g = (int[]) a.equipment.elementAt(i);
			if (g[GEAR_KIND] == kind && g[GEAR_SLOT] == slot && g[GEAR_WORN] == 1) {
				return g[GEAR_PART];
			}
		}
		return 0;
	}

	/** Appends b n and the gear records (layout in game.PacketHandler) of the list given. */
	static Msg gearRecords(Msg m, Vector list) {
		m.b(list.size());
		for (int i = 0; i < list.size(); i++) {
			int[] g = (int[]) list.elementAt(i);
			m.i(g[GEAR_ID]).b(g[GEAR_KIND]).b(g[GEAR_SLOT]).s(g[GEAR_PART]).b(g[GEAR_LEVEL]).b(g[GEAR_DAYS]).bool(g[GEAR_WORN] == 1)
					.utf(g[GEAR_TOGGLE] == 1 ? "VIP badge" : "Style " + g[GEAR_PART] + " of slot " + g[GEAR_SLOT])
					.utf(g[GEAR_TOGGLE] == 1 ? "Switch it on for VIP" : g[GEAR_PART] == 0 ? "Plain" : "Adds 2").b(g[GEAR_TOGGLE]);
		}
		return m;
	}

	/**
	 * Appends the gear of the account's character (codes -3 and 102), what is not worn first, then
	 * the materials.
	 */
	static Msg gear(Msg m, Account a) {
		synchronized (a) {
			Vector list = new Vector();
			for (int i = 0; i < a.equipment.size(); i++) {
				int[] g = (int[]) a.equipment.elementAt(i);
				if (g[GEAR_KIND] == a.character) {
					if (g[GEAR_WORN] == 1) {
						list.addElement(g);
					} else {
						list.insertElementAt(g, 0);
					}
				}
			}
			gearRecords(m, list);
			int n = 0;
			for (int i = 0; i < MATERIALS.length; i++) {
				n += a.materials[i] > 0 ? 1 : 0;
			}
			m.b(n);
			for (int i = 0; i < MATERIALS.length; i++) {
				if (a.materials[i] > 0) {
					m.i(i + 1).s(a.materials[i]).utf(MATERIALS[i]).utf(MATERIAL_TEXT[i]);
				}
			}
		}
		return m;
	}

	/** The forge book's formulas for the account (code -18, act 1). */
	static Msg formulas(Account a) {
		Msg m = new Msg(-18).b(1).b(MATERIALS.length).b(FORMULAS.length);
		for (int f = 0; f < FORMULAS.length; f++) {
			int[] x = FORMULAS[f];
			m.i(x[0] + 1).utf(MATERIALS[x[0]]).utf(MATERIAL_TEXT[x[0]]).b(1).utf("Makes 1 " + MATERIALS[x[0]]).i(0).bool(canMake(a, x)).b(x.length / 2);
			for (int j = 1; j < x.length; j += 2) {
				m.i(x[j] + 1).utf(MATERIALS[x[j]]).utf(a.materials[x[j]] + "/" + x[j + 1]);
			}
		}
		return m;
	}

	static boolean canMake(Account a, int[] formula) {
		for (int j = 1; j < formula.length; j += 2) {
			if (a.materials[formula[j]] < formula[j + 1]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The marked items of the bag that can be used (17 mode 0: id and count each; 104 act 1: gear
	 * ids), as {id, count}: materials the account has that many of, gear it has and does not wear.
	 */
	static Vector usable(Account a, DataInputStream in, boolean counts) throws IOException {
		Vector use = new Vector();
		for (int n = in.readByte(); n > 0; n--) {
			int id = in.readInt();
			int count = counts ? in.readByte() : 1;
			int[] g = gearOf(a, id);
			if (id >= 1 && id <= MATERIALS.length ? count > 0 && count <= a.materials[id - 1] : g != null && g[GEAR_WORN] == 0) {
				use.addElement(new int[] { id, count });
			}
		}
		return use;
	}

	/** Gold the items of usable() bring. */
	static int useGold(Vector use) {
		int gold = 0;
		for (int i = 0; i < use.size(); i++) {
			int[] u = (int[]) use.elementAt(i);
			gold += u[0] <= MATERIALS.length ? MATERIAL_GOLD[u[0] - 1] * u[1] : GEAR_USE_GOLD;
		}
		return gold;
	}

	/** Answers 17 mode 0 or 104 act 1 with the question on the items, kept until its yes. */
	void askUse(Session s, int type, Vector use) {
		s.pendingUse = use;
		if (use.size() == 0) {
			s.send(new Msg(type).b(1).utf("Nothing here can be used.").i(s.account.gold).i(s.account.cash).b(0).b(0));
		} else {
			s.send(new Msg(type).b(2).utf("Use " + use.size() + " item(s) for " + useGold(use) + " gold?"));
		}
	}

	/** The yes (17 mode 1, 104 act 2): the items asked about leave the bag for their gold. */
	void use(Session s, int type) {
		Account a = s.account;
		synchronized (a) {
			Vector use = s.pendingUse == null ? new Vector() : s.pendingUse;
			s.pendingUse = null;
			int gold = useGold(use);
			a.gold += gold;
			Msg m = new Msg(type).b(0).utf("Used for " + gold + " gold.").i(a.gold).i(a.cash).b(use.size());
			for (int i = 0; i < use.size(); i++) {
				int[] u = (int[]) use.elementAt(i);
				if (u[0] <= MATERIALS.length) {
					a.materials[u[0] - 1] -= u[1];
				} else {
					a.equipment.removeElement(gearOf(a, u[0]));
				}
				m.i(u[0]).s(-u[1]);
			}
			s.send(m.b(0));
		}
	}

	/** Appends a stock: the count of the item at index (none if index < 0), then the money. */
	static Msg stock(Msg m, Account a, int index) {
		if (index < 0) {
			m.b(0);
		} else {
			m.b(1).b(index).b(a.itemCounts[index]);
		}
		return m.i(a.gold).i(a.cash);
	}

	private void answer32(Session s, Account a, int id) {
		String[] clan;
		synchronized (clans) {
			clan = (String[]) clans.get(new Integer(id));
		}
		if (clan != null) {
			s.boardRequestsToSkip = 1;
			Vector members = new Vector();
			Vector list = ranked(0);
			for (int i = 0; i < list.size(); i++) {
				if (((Account) list.elementAt(i)).clanId == id) {
					members.addElement(((Account) list.elementAt(i)).name);
				}
			}
			int money;
			synchronized (clans) {
				money = ((Integer) treasury.get(new Integer(id))).intValue();
			}
			// one timed line: the next clan war, at the next full hour
			int secondsLeft = (int) (3600 - System.currentTimeMillis() / 1000 % 3600);
			Msg m = new Msg(32).b(1).s(id).utf(clan[0]).utf(clan[1]).b(id).b(1).i(members.size()).i(money).i(1000000).b(1);
			m.utf("Next clan war (" + members.size() + " members)").i(secondsLeft);
			s.send(m);
			return;
		}
		Account b = server.accountOf(id);
		int result;
		if (b == null || b == a) {
			result = b == null ? 1 : 2;
		} else {
			synchronized (a) {
				if (!a.friends.contains(new Integer(id))) {
					a.friends.addElement(new Integer(id));
				}
			}
			result = 0;
		}
		s.send(new Msg(32).b(0).b(result));
	}

	private int clanNamed(String name) {
		synchronized (clans) {
			for (Enumeration e = clans.keys(); e.hasMoreElements();) {
				Integer id = (Integer) e.nextElement();
				if (((String[]) clans.get(id))[0].equals(name)) {
					return id.intValue();
				}
			}
		}
		return 0;
	}

	Msg inventory(Account a, int slot) {
		Msg m = new Msg(116).b(slot);
		synchronized (a) {
			int n = 0;
			for (int i = 0; i < ITEMS.length; i++) {
				n += a.itemCounts[i] > 0 ? 1 : 0;
			}
			m.b(n);
			for (int i = 0; i < ITEMS.length; i++) {
				if (a.itemCounts[i] > 0) {
					m.s(i).utf(ITEMS[i]).utf("In your bag").b(i).b(1).i(a.itemCounts[i]).i(i);
				}
			}
		}
		return m;
	}

	private int questProgress(Account a, int id) {
		return id == 0 ? 1 : id == 1 ? a.friends.size() : a.wins;
	}

	Msg quests(Account a) {
		Msg m = new Msg(-23).b(QUESTS.length);
		synchronized (a) {
			for (int i = 0; i < QUESTS.length; i++) {
				// the flag offers the claim: finished and not paid yet
				m.b(i).utf(QUESTS[i]).utf(QUESTS[i] + (a.questDone[i] ? ": paid" : ": " + QUEST_REWARD[i] + " gold")).i(QUEST_GOAL[i])
						.i(Math.min(questProgress(a, i), QUEST_GOAL[i])).bool(!a.questDone[i] && questProgress(a, i) >= QUEST_GOAL[i]);
			}
			m.i(a.gold).i(a.cash);
		}
		return m;
	}

	private Vector friends(Account a) {
		Vector out = new Vector();
		synchronized (a) {
			for (int i = 0; i < a.friends.size(); i++) {
				Account b = server.accountOf(((Integer) a.friends.elementAt(i)).intValue());
				if (b != null) {
					out.addElement(b);
				}
			}
		}
		return out;
	}

	private Vector all() {
		synchronized (server.accounts) {
			return new Vector(server.accounts.values());
		}
	}

	/** All accounts, highest first by category: 0 score, 1 gold, 2 level. */
	private Vector ranked(int category) {
		Vector list = all();
		Vector out = new Vector();
		for (int i = 0; i < list.size(); i++) {
			Account b = (Account) list.elementAt(i);
			int k = 0;
			while (k < out.size() && key(category, (Account) out.elementAt(k)) >= key(category, b)) {
				k++;
			}
			out.insertElementAt(b, k);
		}
		return out;
	}

	private static int key(int category, Account a) {
		return category == 1 ? a.gold : category == 2 ? a.level : a.score;
	}

	private static Vector page(Vector list, int page) {
		Vector out = new Vector();
		for (int i = page * PAGE; i < list.size() && i < (page + 1) * PAGE; i++) {
			out.addElement(list.elementAt(i));
		}
		return out;
	}

	/** Appends b n and the rows of these accounts (layout in game.PacketHandler). */
	Msg rows(Msg m, Vector accounts) {
		m.b(accounts.size());
		for (int i = 0; i < accounts.size(); i++) {
			Account b = (Account) accounts.elementAt(i);
			synchronized (b) {
				m.i(b.id).utf(b.name).b(b.level).b(StandInServer.tierOf(b.score)).i(b.score).b(0)
						.utf(server.sessionOf(b.id) != null ? "online" : "offline").b(b.character)
						.bool(server.sessionOf(b.id) != null).utf("Level " + b.level).utf(b.wins + " wins").i(b.score);
			}
		}
		return m;
	}
}
