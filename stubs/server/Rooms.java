package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Rooms and battle of the stand-in. The codes and body layouts are listed at the top of
 * game.BattleHandler, which reads them. A room list holds a few rooms; each room holds boards
 * (the tables players sit at, eight seats). Every board keeps a computer-played seat, always
 * ready, so one player can start a battle alone; Battle plays it. All state is guarded by the
 * class lock (synchronized (Rooms.class)).
 */
public class Rooms {
	/** The group headers, by kind (the client's game mode): 7 is the boss fight. */
	static final String[] LABELS = { "Free", "Team", "", "", "", "", "", "Boss" };
	static final int BOSS_MODE = 7;
	/** The rooms: id, kind (group), badge, name. */
	static final String[] ROOM_NAMES = { "Room 1", "Room 2", "Team room", "Boss room" };
	static final int[] ROOM_KINDS = { 0, 0, 1, BOSS_MODE };
	static final int BOARDS = 4;

	static Board[][] boards;
	/** Computer ids fit a short, the id of a seat's picture (115). */
	private static int nextComputerId = 20000;

	/** A table of eight seats in a room. */
	static class Board {
		int room;
		int no;
		String name;
		String password = "";
		int bet;
		int map;
		int seatsOpen = 8;
		int hostId = -1;
		final Seat[] seats = new Seat[8];
		Battle battle;

		int count() {
			int n = 0;
			for (int i = 0; i < seats.length; i++) {
				if (seats[i] != null) {
					n++;
				}
			}
			return n;
		}

		int seatOf(int id) {
			for (int i = 0; i < seats.length; i++) {
				if (seats[i] != null && seats[i].id == id) {
					return i;
				}
			}
			return -1;
		}

		/** Sends m to every player in the board except the one given (null: to all). */
		void sendOthers(Session except, Msg m) {
			for (int i = 0; i < seats.length; i++) {
				if (seats[i] != null && seats[i].session != null && seats[i].session != except) {
					seats[i].session.send(m);
				}
			}
		}
	}

	/** A seat: a player, or the computer when session is null. */
	static class Seat {
		Session session;
		int id;
		String name;
		int kind;
		boolean ready;
	}

	static synchronized void init() {
		if (boards != null) {
			return;
		}
		boards = new Board[ROOM_NAMES.length][BOARDS];
		for (int r = 0; r < boards.length; r++) {
			for (int b = 0; b < BOARDS; b++) {
				Board board = new Board();
				board.room = r;
				board.no = b;
				board.name = ROOM_NAMES[r] + "-" + (b + 1);
				board.map = b % Maps.NAMES.length;
				// the boss room: four seats, the players at the even ones
				board.seatsOpen = ROOM_KINDS[r] == 0 ? 2 : 4;
				boards[r][b] = board;
			}
		}
	}

	/** Answers a room or battle request; returns whether it was one. */
	public static boolean handle(StandInServer server, Session session, int type, DataInputStream in) throws IOException {
		init();
		synchronized (Rooms.class) {
			Board board = (Board) session.room;
			switch (type) {
			case 6:
				roomList(session);
				return true;
			case 7:
				boardList(session, in.readByte());
				return true;
			case 8: {
				int room = in.readByte();
				int no = in.readByte();
				String password = in.readUTF();
				join(session, 8, boards[room % boards.length][no % BOARDS], password);
				return true;
			}
			case 28:
			case 99:
				join(session, type, freeBoard(type == 28 && in.readByte() >= 2 ? 1 : 0), "");
				return true;
			case -6:
				Battle.training(session);
				return true;
			}
			Battle battle = board == null ? (Battle) Battle.trainings.get(session) : board.battle;
			if (battle != null && Battle.handle(battle, session, type, in)) {
				return true;
			}
			if (board == null) {
				return false;
			}
			Seat me = board.seats[Math.max(board.seatOf(session.account.id), 0)];
			switch (type) {
			case 9: {
				String text = in.readUTF();
				board.sendOthers(session, new Msg(65).i(session.account.id).utf(text));
				return true;
			}
			case 68:
				for (int i = 0; i < 8; i++) {
					session.account.slots[i] = in.readByte();
				}
				return true;
			case 16:
				me.ready = in.readBoolean();
				board.sendOthers(null, new Msg(16).i(me.id).bool(me.ready));
				return true;
			case 19:
				board.bet = Math.max(in.readInt(), 0);
				for (int i = 0; i < 8; i++) {
					if (board.seats[i] != null && board.seats[i].session != null) {
						board.seats[i].ready = false;
					}
				}
				session.send(new Msg(19).i(board.bet));
				board.sendOthers(session, room(60, board));
				return true;
			case 18:
				board.password = in.readUTF();
				return true;
			case 54:
				board.name = in.readUTF();
				board.sendOthers(session, room(60, board));
				return true;
			case 56:
				board.seatsOpen = Math.max(2, Math.min(8, in.readByte()));
				session.send(room(56, board));
				board.sendOthers(session, room(60, board));
				return true;
			case 75:
				board.map = in.readByte() % Maps.NAMES.length;
				session.send(new Msg(75).b(board.map));
				board.sendOthers(session, room(60, board));
				return true;
			case 71:
				board.sendOthers(null, new Msg(71).i(me.id).b(changeSeat(board, session)));
				return true;
			case 11: {
				int id = in.readInt();
				int seat = board.seatOf(id);
				if (board.hostId == session.account.id && seat >= 0 && !board.seats[seat].ready) {
					// everybody hears it, the player kicked too (then out of the room)
					board.sendOthers(null, new Msg(11).i(id).utf("You were kicked from the room."));
					if (board.seats[seat].session != null) {
						board.seats[seat].session.room = null;
					}
					board.seats[seat] = null;
				}
				return true;
			}
			case 15:
				leave(session);
				return true;
			case 20:
				start(session, board);
				return true;
			case 78: {
				// false: an invitation to the player with this id (true, the list, is not ours)
				if (in.readBoolean()) {
					return false;
				}
				Session friend = server.sessionOf(in.readInt());
				if (friend == null || friend.room != null || friend == session) {
					session.send(new Msg(78).b(2).utf("The player cannot come now."));
				} else {
					friend.send(new Msg(57).i(session.account.id).utf(session.account.name).b(board.room).b(board.no).utf(board.password));
					session.send(new Msg(78).b(1).utf("Invitation sent."));
				}
				return true;
			}
			case 69: {
				int gun = in.readByte();
				session.account.character = gun;
				me.kind = gun;
				session.send(new Msg(69).b(gun));
				board.sendOthers(null, room(60, board));
				return true;
			}
			}
			return false;
		}
	}

	/** Called when a session's link closes. */
	public static void closed(StandInServer server, Session session) {
		synchronized (Rooms.class) {
			if (Battle.trainings.get(session) != null) {
				Battle.quit((Battle) Battle.trainings.get(session), session);
			}
			leave(session);
		}
	}

	static void roomList(Session session) {
		Msg m = new Msg(6).b(LABELS.length);
		for (int i = 0; i < LABELS.length; i++) {
			m.utf(LABELS[i]);
		}
		m.b(ROOM_NAMES.length);
		for (int r = 0; r < ROOM_NAMES.length; r++) {
			int players = 0;
			for (int b = 0; b < BOARDS; b++) {
				players += boards[r][b].count();
			}
			m.b(r).b(ROOM_KINDS[r]).b(players == 0 ? 0 : players < 8 ? 1 : 2).utf(ROOM_NAMES[r]);
		}
		session.send(m);
	}

	static void boardList(Session session, int room) {
		room = Math.abs(room) % boards.length;
		Msg m = new Msg(7).b(room).b(BOARDS);
		for (int b = 0; b < BOARDS; b++) {
			Board board = boards[room][b];
			m.b(b).utf(board.name).b(board.count()).b(board.seatsOpen).i(board.bet).bool(!board.password.equals("")).b(board.battle != null ? 1 : 0);
		}
		session.send(m);
	}

	/** A board of the given kind with an open seat, not in a battle. */
	static Board freeBoard(int kind) {
		for (int r = 0; r < boards.length; r++) {
			if (ROOM_KINDS[r] != kind) {
				continue;
			}
			for (int b = 0; b < BOARDS; b++) {
				Board board = boards[r][b];
				if (board.battle == null && board.password.equals("") && board.count() < board.seatsOpen) {
					return board;
				}
			}
		}
		return null;
	}

	/** Seats the player at the board (first free seat) and answers with the room, or with why not. */
	static void join(Session session, int code, Board board, String password) {
		if (session.room != null) {
			leave(session);
		}
		String why = board == null ? "No free table." : board.battle != null ? "The table is playing." : !board.password.equals(password) ? "Wrong password." : null;
		int seat = -1;
		if (why == null) {
			if (board.count() == 0) {
				board.hostId = session.account.id;
			}
			boolean bosses = ROOM_KINDS[board.room] == BOSS_MODE;
			// the computer sits opposite the first player and stays (the bosses are the boss room's)
			for (int i = 1; i < board.seatsOpen && !bosses && !hasComputer(board); i += 2) {
				if (board.seats[i] != null) {
					continue;
				}
				Seat c = new Seat();
				c.id = computerId();
				c.name = "Computer";
				c.kind = 0;
				c.ready = true;
				board.seats[i] = c;
			}
			for (int i = 0; i < board.seatsOpen && seat < 0; i += bosses ? 2 : 1) {
				if (board.seats[i] == null) {
					seat = i;
				}
			}
			if (seat < 0) {
				why = "The table is full.";
			}
		}
		if (why != null) {
			session.send(new Msg(code).bool(false).utf(why));
			return;
		}
		Seat s = new Seat();
		s.session = session;
		s.id = session.account.id;
		s.name = session.account.name;
		s.kind = session.account.character;
		board.seats[seat] = s;
		session.room = board;
		Msg m = new Msg(code).bool(true);
		m.raw(room(code, board).bytes());
		session.send(m);
		board.sendOthers(session, room(60, board));
	}

	/** A new id for a unit the stand-in plays. */
	static int computerId() {
		return nextComputerId++;
	}

	static boolean hasComputer(Board board) {
		for (int i = 0; i < 8; i++) {
			if (board.seats[i] != null && board.seats[i].session == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The room layout: b room, b board, utf name, b game mode, i host, i bet, b map, b maps,
	 * maps x (b number, utf name), b rounds (none here), b seats, seats x (i id (-1 free), utf name,
	 * bool ready, b kind).
	 */
	static Msg room(int code, Board board) {
		Msg m = new Msg(code).b(board.room).b(board.no).utf(board.name).b(ROOM_KINDS[board.room]).i(board.hostId).i(board.bet).b(board.map);
		m.b(Maps.NAMES.length);
		for (int i = 0; i < Maps.NAMES.length; i++) {
			m.b(i).utf(Maps.NAMES[i]);
		}
		m.b(0).b(8);
		for (int i = 0; i < 8; i++) {
			Seat s = board.seats[i];
			if (s == null) {
				m.i(-1).utf("").bool(false).b(0);
			} else {
				m.i(s.id).utf(s.name).bool(s.ready || s.id == board.hostId).b(s.kind);
			}
		}
		return m;
	}

	/** Moves the player to the next free seat on the other side (none in the boss room); returns the seat it is in. */
	static int changeSeat(Board board, Session session) {
		int from = board.seatOf(session.account.id);
		for (int k = 1; k < board.seatsOpen && ROOM_KINDS[board.room] != BOSS_MODE; k++) {
			int to = (from + k) % board.seatsOpen;
			if (board.seats[to] == null && to % 2 != from % 2) {
				board.seats[to] = board.seats[from];
				board.seats[from] = null;
				return to;
			}
		}
		return from;
	}

	static void leave(Session session) {
		Board board = (Board) session.room;
		if (board == null) {
			return;
		}
		session.room = null;
		int seat = board.seatOf(session.account.id);
		if (seat >= 0) {
			board.seats[seat] = null;
		}
		if (board.battle != null) {
			Battle.quit(board.battle, session);
		}
		boolean people = false;
		boolean hostLeft = board.hostId == session.account.id;
		for (int i = 0; i < 8; i++) {
			if (board.seats[i] != null && board.seats[i].session != null) {
				if (!people && hostLeft) {
					board.hostId = board.seats[i].id;
				}
				people = true;
			}
		}
		if (!people) {
			// an empty table is reset
			for (int i = 0; i < 8; i++) {
				board.seats[i] = null;
			}
			board.hostId = -1;
			board.bet = 0;
			board.password = "";
			return;
		}
		board.sendOthers(session, new Msg(11).i(session.account.id).utf(session.account.name + " left."));
		if (hostLeft) {
			// the new host
			board.sendOthers(session, room(60, board));
		}
	}

	/** The host starts: everybody seated must be ready and both sides must hold somebody. */
	static void start(Session session, Board board) {
		boolean left = false;
		boolean right = false;
		String why = null;
		for (int i = 0; i < 8; i++) {
			Seat s = board.seats[i];
			if (s != null) {
				if (!s.ready && s.id != board.hostId) {
					why = s.name + " is not ready.";
				}
				left |= i % 2 == 0;
				right |= i % 2 == 1;
			}
		}
		if (board.hostId != session.account.id) {
			why = "Only the host starts.";
		} else if (why == null && !(left && (right || ROOM_KINDS[board.room] == BOSS_MODE))) {
			why = "Both sides need a player.";
		}
		if (why != null) {
			session.send(new Msg(20).bool(false).utf(why));
			return;
		}
		Battle.start(board, session);
	}
}
