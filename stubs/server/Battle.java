package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * One battle of the stand-in: the units, whose turn it is, the flight of each shot over the
 * battle's own copy of the terrain, the damage where it lands, and the result. The computer's
 * seats are played here: on their turn the computer walks a little, aims at the nearest enemy
 * and fires. A turn ends when every player in the battle has reported the end of the volley (91);
 * then the damage is dealt, units resting over a crater drop, and the next living unit plays.
 * Codes and layouts: see game.BattleHandler. Guarded by the Rooms class lock.
 */
public class Battle {
	/** Angle limits per gun type (Unit.angleLimits), sent with every battle start. */
	static final short[] ANGLE_LIMITS = { -10, -10, -10, 0, -10, -10, 0, -10, -10, -10, -10, -10 };
	/** Hit points of every unit at the start of a room battle. */
	public static int hp = 100;
	/** The boss fight (game mode 7): the bosses' kind (the client's StageActor type) and the bullet they fire, and their hit points. */
	static final int BOSS_KIND = 12, BOSS_BULLET = 0;
	public static int bossHp = 150;
	/** The time a turn lasts: once it is up (and a second more for the link) with no shot fired, the turn passes. */
	public static int turnSeconds = 30;
	/** The strongest wind, either way. */
	public static int windMax = 15;
	/** Training battles by session (they have no board). */
	static final Hashtable trainings = new Hashtable();
	static final Random random = new Random();

	/** One unit on the battle ground. */
	static class Unit {
		Session session;
		int id;
		String name;
		int kind;
		int x;
		int y;
		int hp;
		int maxHp;
		/** A boss: played by the stand-in, on the bosses' side. */
		boolean boss;
		/** Damage taken from the shot in flight, dealt at the end of the volley. */
		int damage;
		boolean gone;
		/** A quest notice (45) earned in this battle, sent once the player is back in the room. */
		Msg quest;

		boolean alive() {
			return hp > 0 && !gone;
		}
	}

	/** The flight of one bullet: its points, and where it hit (hit false = it left the map). */
	static class Flight {
		short[] xs;
		short[] ys;
		boolean hit;
		int x;
		int y;
	}

	final Rooms.Board board;
	final boolean training;
	final int map;
	final Maps.Terrain terrain;
	/** The eight seats and, in the boss fight with all eight open, the boss that joins after them. */
	final Unit[] units = new Unit[9];
	/** The seats of the start message (8; in the boss fight, the board's): the units after them are the bosses that join. */
	int seats = 8;
	int turn;
	int wind;
	/** Turns begun so far: the clock of a turn passes it only if it is still the turn that began. */
	int turnNo;
	/** Players whose end-of-volley report (91) is still awaited; empty while nobody fires. */
	final Vector pending = new Vector();
	boolean over;

	Battle(Rooms.Board board, int map) {
		this.board = board;
		this.training = board == null;
		this.map = map;
		this.terrain = new Maps.Terrain(map);
	}

	/** The side of the unit at i: 0 even seats, 1 odd seats and the bosses after the seats. */
	int side(int i) {
		return i >= seats ? 1 : i % 2;
	}

	/** Places unit at i: side 0 on the left, side 1 on the right. */
	Unit place(int i, Session session, int id, String name, int kind, int hp) {
		Unit u = new Unit();
		u.session = session;
		u.id = id;
		u.name = name;
		u.kind = kind;
		u.x = side(i) == 0 ? 100 + (i / 2) * 60 : terrain.WIDTH - 100 - (i / 2) * 60;
		u.y = terrain.landing(u.x, 0);
		u.hp = u.maxHp = hp;
		units[i] = u;
		return u;
	}

	/**
	 * The host started the board's battle. In the boss room (game mode 7) the players, at even
	 * seats, face two bosses: one at seat 3 and one joining after the seats.
	 */
	static void start(Rooms.Board board, Session host) {
		Battle b = new Battle(board, board.map);
		for (int i = 0; i < 8; i++) {
			Rooms.Seat s = board.seats[i];
			if (s != null) {
				b.place(i, s.session, s.id, s.name, s.kind, hp);
			}
		}
		if (Rooms.ROOM_KINDS[board.room] == Rooms.BOSS_MODE) {
			b.seats = board.seatsOpen;
			b.place(3, null, Rooms.computerId(), "Boss", BOSS_KIND, bossHp).boss = true;
			b.place(b.seats, null, Rooms.computerId(), "Boss", BOSS_KIND, bossHp).boss = true;
		}
		b.turn = board.seatOf(host.account.id);
		b.wind = b.newWind();
		board.battle = b;
		Msg layout = b.layout(61);
		host.send(new Msg(20).bool(true).raw(layout.bytes()));
		board.sendOthers(host, layout);
		b.playComputerIfItsTurn();
	}

	/** Starts the clock of the turn that begins: when its time is up and nobody fired, the turn passes (91 with no hits). */
	void clock() {
		final int no = ++turnNo;
		final Battle b = this;
		later((turnSeconds + 1) * 1000L, new Runnable() {
			public void run() {
				if (!b.over && b.turnNo == no && b.pending.isEmpty()) {
					b.endVolley();
				}
			}
		});
	}

	/**
	 * The battle layout: b map, s length + the map's data, b wind, b turn seconds, b n + n x s angle limits,
	 * b seats, seats x (i id (-1 free), utf name, b kind, s x, s y, s hp, bool boss), b bosses,
	 * bosses x (i id, utf name, b kind, s x, s y, s hp), b first seat.
	 */
	Msg layout(int code) {
		byte[] data = Maps.data(map);
		Msg m = new Msg(code).b(map).s(data.length).raw(data).b(wind).b(turnSeconds).b(ANGLE_LIMITS.length);
		for (int i = 0; i < ANGLE_LIMITS.length; i++) {
			m.s(ANGLE_LIMITS[i]);
		}
		m.b(seats);
		for (int i = 0; i < seats; i++) {
			Unit u = units[i];
			if (u == null) {
				m.i(-1).utf("").b(0).s(-1).s(-1).s(0).bool(false);
			} else {
				m.i(u.id).utf(u.name).b(u.kind).s(u.x).s(u.y).s(u.maxHp).bool(u.boss);
			}
		}
		int bosses = 0;
		while (seats + bosses < units.length && units[seats + bosses] != null) {
			bosses++;
		}
		m.b(bosses);
		for (int i = seats; i < seats + bosses; i++) {
			m.i(units[i].id).utf(units[i].name).b(units[i].kind).s(units[i].x).s(units[i].y).s(units[i].maxHp);
		}
		return m.b(turn);
	}

	/**
	 * Training (-6): the player alone at seat 0 against a target at seat 1 that does not fire.
	 * Answer: b map, s length + the map's data, b 8, 8 x (s x, s y, s hp) (x -1 = empty),
	 * 5 x s equipment, b n + n x s angle limits.
	 */
	static void training(Session session) {
		Battle old = (Battle) trainings.get(session);
		if (old != null) {
			old.over = true;
		}
		Battle b = new Battle(null, 2);
		b.place(0, session, session.account.id, session.account.name, session.account.character, 70);
		b.place(1, null, -1, "Enemy", session.account.character, hp);
		trainings.put(session, b);
		byte[] data = Maps.data(b.map);
		Msg m = new Msg(-6).b(b.map).s(data.length).raw(data).b(8);
		for (int i = 0; i < 8; i++) {
			Unit u = b.units[i];
			m.s(u == null ? -1 : u.x).s(u == null ? -1 : u.y).s(u == null ? 0 : u.maxHp);
		}
		for (int i = 0; i < 5; i++) {
			m.s(0);
		}
		m.b(ANGLE_LIMITS.length);
		for (int i = 0; i < ANGLE_LIMITS.length; i++) {
			m.s(ANGLE_LIMITS[i]);
		}
		session.send(m);
	}

	int seatOf(Session s) {
		for (int i = 0; i < units.length; i++) {
			if (units[i] != null && units[i].session == s) {
				return i;
			}
		}
		return -1;
	}

	/** A battle request of a player in this battle; returns whether it was one. */
	static boolean handle(Battle b, Session session, int type, DataInputStream in) throws IOException {
		int seat = b.seatOf(session);
		if (seat < 0 || b.over && type != 91) {
			return false;
		}
		Unit me = b.units[seat];
		switch (type) {
		case 53:
			me.x = in.readShort();
			me.y = in.readShort();
			return true;
		case 21:
			me.x = in.readShort();
			me.y = in.readShort();
			b.sendOthers(session, new Msg(62).b(seat).s(me.x).s(me.y));
			return true;
		case 22:
		case 84: {
			int bullet = in.readByte();
			int x = in.readShort();
			int y = in.readShort();
			int angle = in.readShort();
			int force = in.readByte();
			if (bullet == 17 || bullet == 19) {
				in.readByte();
			}
			int shots = Math.max(1, in.readByte());
			if (b.turn == seat && b.pending.isEmpty() && me.alive()) {
				me.x = x;
				me.y = y;
				b.fire(type, seat, bullet, angle, force, shots);
			}
			return true;
		}
		case 26: {
			int item = in.readByte();
			Account a = session.account;
			synchronized (a) {
				if (item >= 0 && item < a.itemCounts.length && a.itemCounts[item] > 0) {
					a.itemCounts[item]--;
				}
			}
			session.send(new Msg(26).b(seat).b(item));
			b.sendOthers(session, new Msg(64).b(seat).b(item));
			return true;
		}
		case 91:
			if (b.pending.removeElement(session) && b.pending.isEmpty()) {
				b.endVolley();
			}
			return true;
		case 83:
			// the unit fell off the map in training
			me.hp = 0;
			b.over = true;
			trainings.remove(session);
			session.send(new Msg(83));
			return true;
		case -4:
			quit(b, session);
			if (b.training) {
				session.send(new Msg(-4).bool(false));
			} else {
				session.send(new Msg(-4).bool(true).raw(Rooms.room(-4, b.board).bytes()));
			}
			return true;
		}
		return false;
	}

	/** A player left the battle: the unit is out; a battle left without players ends, else it goes on. */
	static void quit(Battle b, Session session) {
		int seat = b.seatOf(session);
		if (seat < 0) {
			return;
		}
		b.units[seat].gone = true;
		b.units[seat].session = null;
		boolean awaited = b.pending.removeElement(session);
		if (b.training) {
			trainings.remove(session);
			b.over = true;
			return;
		}
		boolean people = false;
		for (int i = 0; i < b.units.length; i++) {
			people |= b.units[i] != null && b.units[i].session != null;
		}
		if (!people) {
			b.over = true;
			b.board.battle = null;
		} else if (!b.over && b.pending.isEmpty() && (awaited || b.turn == seat)) {
			// the others go on: the volley it was waited for is over, or its turn passes
			b.endVolley();
		}
	}

	void sendOthers(Session except, Msg m) {
		for (int i = 0; i < units.length; i++) {
			if (units[i] != null && units[i].session != null && units[i].session != except) {
				units[i].session.send(m);
			}
		}
	}

	int newWind() {
		return random.nextInt(2 * windMax + 1) - windMax;
	}

	/**
	 * Fires from seat: works out each shot's flight, notes the damage and cuts the craters (a bullet
	 * that carries moves the shooter instead), sends the shot (the shooter gets the code it fired
	 * with, the others 63) and waits for the volley end.
	 * The shot layout: b seat, b bullet, s x, s y, s angle, b shots, b rows, rows x (s n, n x s x,
	 * n x s y): one row per bullet, the row for bullet r being the flight of shot r % shots.
	 */
	void fire(int code, int seat, int bullet, int angle, int force, int shots) {
		Unit u = units[seat];
		Flight[] flights = new Flight[shots];
		for (int s = 0; s < shots; s++) {
			flights[s] = fly(seat, angle, force + s, true);
			if (flights[s].hit && !carries(bullet)) {
				hurt(flights[s].x, flights[s].y);
				terrain.breakTile(flights[s].x, flights[s].y, bullet);
			}
		}
		int rows = shots * 8;
		Msg m = new Msg(code).b(seat).b(bullet).s(u.x).s(u.y).s(angle).b(shots).b(rows);
		for (int r = 0; r < rows; r++) {
			Flight f = flights[r % shots];
			m.s(f.xs.length);
			for (int i = 0; i < f.xs.length; i++) {
				m.s(f.xs[i]);
			}
			for (int i = 0; i < f.ys.length; i++) {
				m.s(f.ys[i]);
			}
		}
		if (carries(bullet) && flights[0].hit) {
			u.x = flights[0].x;
			u.y = flights[0].y;
		}
		pending.removeAllElements();
		for (int i = 0; i < units.length; i++) {
			if (units[i] != null && units[i].session != null) {
				pending.addElement(units[i].session);
				units[i].session.send(i == seat ? m : new Msg(63).raw(m.bytes()));
			}
		}
	}

	/**
	 * The flight of a shot from the unit at seat: it leaves 20 px out along the aim from 12 px above
	 * the feet, force px a step, and each step the wind (70 %) and gravity (0.8 px) bend it, as
	 * the client's aim guide draws it. It stops on ground or on a unit, or once it leaves the map.
	 */
	Flight fly(int seat, int angle, int force, boolean record) {
		Unit u = units[seat];
		double a = Math.toRadians(angle);
		double x = u.x + 20 * Math.cos(a);
		double y = u.y - 12 - 20 * Math.sin(a);
		double vx = force * Math.cos(a);
		double vy = -force * Math.sin(a);
		Vector points = new Vector();
		points.addElement(new int[] { (int) x, (int) y });
		Flight f = new Flight();
		for (int step = 0; step < 600 && !f.hit; step++) {
			// four checks a step, so a fast shot does not pass through a thin hill or a unit
			for (int k = 1; k <= 4; k++) {
				int px = (int) (x + vx * k / 4);
				int py = (int) (y + vy * k / 4);
				if (terrain.isSolid(px, py) || unitAt(px, py, step < 3 ? seat : -1)) {
					f.hit = true;
					f.x = px;
					f.y = py;
					points.addElement(new int[] { px, py });
					break;
				}
			}
			if (f.hit) {
				break;
			}
			x += vx;
			y += vy;
			vx += wind * 0.007;
			vy += 0.8;
			points.addElement(new int[] { (int) x, (int) y });
			if (x < -100 || x > terrain.WIDTH + 100 || y > terrain.HEIGHT + 50) {
				break;
			}
		}
		f.xs = new short[points.size()];
		f.ys = new short[points.size()];
		for (int i = 0; i < points.size(); i++) {
			int[] p = (int[]) points.elementAt(i);
			f.xs[i] = (short) p[0];
			f.ys[i] = (short) p[1];
		}
		return f;
	}

	/** The client's bullet types 5 (item 1's) and 36 blast nothing: they carry the shooter to where they land. */
	static boolean carries(int bullet) {
		return bullet == 5 || bullet == 36;
	}

	/** Whether (x, y) is on a living unit (other than the one at seat skip). */
	boolean unitAt(int x, int y, int skip) {
		for (int i = 0; i < units.length; i++) {
			Unit u = units[i];
			if (i != skip && u != null && u.alive() && Math.abs(x - u.x) <= 10 && y <= u.y && y >= u.y - 24) {
				return true;
			}
		}
		return false;
	}

	/** Damage around a blast at (x, y): 40 at its centre, falling off to none 40 px away. */
	void hurt(int x, int y) {
		for (int i = 0; i < units.length; i++) {
			Unit u = units[i];
			if (u != null && u.alive()) {
				double d = Math.sqrt((x - u.x) * (x - u.x) + (y - (u.y - 12)) * (y - (u.y - 12)));
				if (d < 40) {
					u.damage += (int) (10 + 30 * (40 - d) / 40);
				}
			}
		}
	}

	/**
	 * Every player saw the volley end: deal the damage, drop units over craters (off the map is
	 * death), then answer each with 91: b n, n x (b seat, s hp), b next seat (-1 = over), b wind,
	 * and when over: b winning side (0 even seats, 1 odd, -1 none), i exp, i money, i gold.
	 */
	void endVolley() {
		Vector changed = new Vector();
		for (int i = 0; i < units.length; i++) {
			Unit u = units[i];
			if (u == null || u.gone) {
				continue;
			}
			int before = u.hp;
			if (u.hp > 0) {
				u.hp = Math.max(0, u.hp - u.damage);
				u.y = terrain.landing(u.x, u.y);
				if (u.y >= terrain.HEIGHT) {
					u.hp = 0;
				}
			}
			u.damage = 0;
			if (u.hp != before) {
				changed.addElement(Integer.valueOf(i));
			}
		}
		int winner = winner();
		over = winner != -2;
		int next = -1;
		if (!over) {
			next = nextTurn();
			turn = next;
			wind = newWind();
		}
		for (int i = 0; i < units.length; i++) {
			Unit p = units[i];
			if (p == null || p.session == null) {
				continue;
			}
			Msg m = new Msg(91).b(changed.size());
			for (int k = 0; k < changed.size(); k++) {
				int seat = ((Integer) changed.elementAt(k)).intValue();
				m.b(seat).s(units[seat].hp);
			}
			m.b(next).b(wind);
			if (over) {
				boolean won = winner == side(i);
				int exp = training ? 5 : won ? 20 : 5;
				int money = training ? 0 : won ? 100 + board.bet : -board.bet;
				Account a = p.session.account;
				synchronized (a) {
					a.xp += exp;
					a.gold = Math.max(0, a.gold + money);
					m.b(winner).i(exp).i(money).i(a.gold);
					if (!training && !won) {
						a.losses++;
					}
					if (won && !training && ++a.wins == Menus.QUEST_GOAL[2]) {
						// the quest "Win a battle" is done: a notice (45), read back in the room (finish)
						p.quest = new Msg(45).utf("Quest done: " + Menus.QUESTS[2] + ". Claim it under the quests.");
					}
				}
			}
			p.session.send(m);
		}
		if (over) {
			finish();
		} else {
			playComputerIfItsTurn();
		}
	}

	/** -2 while both sides stand; else the side still standing (0, 1: see side), -1 if none. */
	int winner() {
		boolean[] standing = new boolean[2];
		for (int i = 0; i < units.length; i++) {
			if (units[i] != null && units[i].alive()) {
				standing[side(i)] = true;
			}
		}
		if (standing[0] && standing[1]) {
			return -2;
		}
		return standing[0] ? 0 : standing[1] ? 1 : -1;
	}

	/** The next living unit after the one that played, in seat order; in training always the player. */
	int nextTurn() {
		if (training) {
			return 0;
		}
		for (int k = 1; k <= units.length; k++) {
			int i = (turn + k) % units.length;
			if (units[i] != null && units[i].alive()) {
				return i;
			}
		}
		return turn;
	}

	/** After the results have been seen: training players go back to the menu (67), others to the room (60), then a quest notice earned (45). */
	void finish() {
		final Battle b = this;
		later(3000, new Runnable() {
			public void run() {
				for (int i = 0; i < b.units.length; i++) {
					Unit u = b.units[i];
					if (u != null && u.session != null) {
						if (b.training) {
							trainings.remove(u.session);
							u.session.send(new Msg(67));
						}
					}
				}
				if (!b.training) {
					b.board.battle = null;
					for (int i = 0; i < 8; i++) {
						Rooms.Seat s = b.board.seats[i];
						if (s != null && s.session != null) {
							s.ready = false;
						}
					}
					for (int i = 0; i < 8; i++) {
						Rooms.Seat s = b.board.seats[i];
						if (s != null && s.session != null) {
							s.session.send(Rooms.room(60, b.board));
							// then the quest notice its unit earned, to be read over the room
							if (b.units[i] != null && b.units[i].session == s.session && b.units[i].quest != null) {
								s.session.send(b.units[i].quest);
							}
						}
					}
				}
			}
		});
	}

	/** Runs r under the Rooms lock after ms milliseconds, on a thread of its own. */
	static void later(final long ms, final Runnable r) {
		Thread t = new Thread("stand-in battle") {
			public void run() {
				try {
					Thread.sleep(ms);
				} catch (InterruptedException e) {
				}
				synchronized (Rooms.class) {
					r.run();
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Starts the turn's clock; on a computer's turn, after a pause it walks a little (62), then aims and fires (63). */
	void playComputerIfItsTurn() {
		final Unit c = units[turn];
		if (over || training) {
			return;
		}
		clock();
		if (c == null || c.session != null) {
			return;
		}
		final Battle b = this;
		final int seat = turn;
		later(1200, new Runnable() {
			public void run() {
				if (b.over || b.turn != seat) {
					return;
				}
				int x = Math.max(20, Math.min(terrain.WIDTH - 20, c.x + random.nextInt(41) - 20));
				// a short walk, not up a wall nor off a cliff
				int y = b.terrain.landing(x, 0);
				if (Math.abs(y - c.y) <= 20) {
					c.x = x;
					c.y = y;
					b.sendOthers(null, new Msg(62).b(seat).s(c.x).s(c.y));
				}
				later(1000, new Runnable() {
					public void run() {
						if (!b.over && b.turn == seat && b.pending.isEmpty()) {
							int[] aim = b.aim(seat);
							b.fire(63, seat, c.boss ? BOSS_BULLET : 0, aim[0], aim[1], 1);
						}
					}
				});
			}
		});
	}

	/**
	 * The angle at which the player's unit, firing at full force (30), lands nearest the nearest
	 * enemy in the wind of the turn; -1 if the player is in no battle. For tests that must hit.
	 */
	public static int angleToHit(int accountId) {
		synchronized (Rooms.class) {
			int[] seat = new int[1];
			Battle b = find(accountId, seat);
			return b == null ? -1 : b.best(seat[0], 30, 30)[0];
		}
	}

	/** Where the player's unit stands across the map (x); -1 if the player is in no battle. For tests. */
	public static int xOf(int accountId) {
		synchronized (Rooms.class) {
			int[] seat = new int[1];
			Battle b = find(accountId, seat);
			return b == null ? -1 : b.units[seat[0]].x;
		}
	}

	/** The room battle the player's unit is in, its seat put in seat[0]; null if none. Call under the Rooms lock. */
	static Battle find(int accountId, int[] seat) {
		for (int r = 0; Rooms.boards != null && r < Rooms.boards.length; r++) {
			for (int k = 0; k < Rooms.boards[r].length; k++) {
				Battle b = Rooms.boards[r][k].battle;
				for (int i = 0; b != null && i < b.units.length; i++) {
					if (b.units[i] != null && b.units[i].id == accountId && b.units[i].session != null) {
						seat[0] = i;
						return b;
					}
				}
			}
		}
		return null;
	}

	/** The angle and force that land nearest the nearest enemy, give or take a little. */
	int[] aim(int seat) {
		int[] best = best(seat, 6, 30);
		// not a perfect shot every time
		best[1] = Math.max(1, best[1] + random.nextInt(3) - 1);
		return best;
	}

	/** The angle (20 to 89 degrees towards the nearest enemy) and force in the range given that land nearest it. */
	int[] best(int seat, int minForce, int maxForce) {
		Unit c = units[seat];
		Unit target = null;
		for (int i = 0; i < units.length; i++) {
			Unit u = units[i];
			if (u != null && u.alive() && side(i) != side(seat) && (target == null || Math.abs(u.x - c.x) < Math.abs(target.x - c.x))) {
				target = u;
			}
		}
		int[] best = { 60, 15 };
		if (target == null) {
			return best;
		}
		double bestMiss = Double.MAX_VALUE;
		for (int angle = 20; angle <= 89; angle++) {
			int a = target.x >= c.x ? angle : 180 - angle;
			for (int force = minForce; force <= maxForce; force++) {
				Flight f = fly(seat, a, force, false);
				if (f.hit) {
					double miss = Math.abs(f.x - target.x) + Math.abs(f.y - target.y);
					if (miss < bestMiss) {
						bestMiss = miss;
						best = new int[] { a, force };
					}
				}
			}
		}
		return best;
	}
}
