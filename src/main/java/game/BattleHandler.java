package game;

import b.coreLG.TerrainMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The server's messages about rooms and battles (PacketHandler hands on what it does not read).
 * A reply has the code of the request it answers; codes 57 and 60 to 67 come unasked. Types: b byte,
 * s short, i int, utf writeUTF, bool boolean.
 *
 * <pre>
 * 6    room list      b labels, labels x utf; b rooms, rooms x (b id, b kind, b badge, utf name)
 * 7    board list     b room, b boards, boards x (b no, utf name, b players, b seats, i bet,
 *                     bool password, b icon)
 * 8, 28, 99  joined   bool ok; ok: ROOM, else utf why
 * 56, 60 room         ROOM (team size set; 60: the room changed, or back after a battle)
 *      ROOM = b room, b board, utf name, b game mode, i host, i bet, b map, b maps,
 *             maps x (b number, utf name), b rounds, rounds x (b map, b item shown) (the last maps
 *             of the list, played in turn in mode 5), b seats, seats x (i id (-1 free), utf name,
 *             bool ready, b kind)
 * 16   ready          i id, bool ready                         -> NetController.setFlag
 * 71   seat changed   i id, b seat                             -> setState
 * 19   bet            i bet (every ready flag is cleared)
 * 75   map            b map (then the room shows again)
 * 11   gone           i id, utf text (a player left or was kicked; the text is for that player)
 *                                                              -> showText
 * 78   invited        b 1 sent / 2 refused, utf text (78 with b 0 is a list: PacketHandler)
 * 57   invitation     i from id, utf from name, b room, b board, utf password (accepting sends 8)
 * 65   chat           i id, utf text (in the room, or over the unit in a battle)  -> setCount
 * 69   gun chosen     b gun
 * 20   started        bool ok; ok: BATTLE, else utf why
 * 61   battle start   BATTLE
 *      BATTLE = b map, s length + the map's data (LevelEntry.mapData), b wind, b turn seconds,
 *             b n, n x s angle limit by gun type, b seats (8; game mode 7, the boss fight: its
 *             seats, PlayerState.maxPlayers), seats x (i id (-1 free), utf name, b kind, s x, s y,
 *             s hp, bool boss (a boss sits there)), b bosses, bosses x (i id, utf name, b kind,
 *             s x, s y, s hp) (the bosses that join after the seats), b first seat
 * -6   training       b map, s length + map data, b seats, seats x (s x, s y, s hp) (x -1 free),
 *                     5 x s equipment, b n, n x s angle limit
 * 62   unit moved     b seat, s x, s y
 * 22, 84, 63 shot     b seat, b bullet, s x, s y, s angle, b shots, b rows,
 *                     rows x (s n, n x s x, n x s y): the points of each bullet
 * 26, 64 item used    b seat, b item
 * 91   volley over    b n, n x (b seat (a boss: its place after the seats), s hp), b next seat
 *                     (-1 = battle over), b wind;
 *                     over: b winning side (0 even seats, 1 odd, -1 none), i exp, i money, i gold
 * 83, 67 training over  (empty: fell off the map / results seen)
 * -4   left battle    bool room; room: ROOM
 * </pre>
 */
public final class BattleHandler implements CommandListener {
	/**
	 * Every reader must take the fields in exactly the order of the table above, or every later
	 * field of the message is misread.
	 */
	static void handle(Packet p) throws IOException {
		DataInputStream in = p.input;
		switch (p.type) {
		case 6:
			roomList(in);
			break;
		case 7:
			boardList(in);
			break;
		case 8:
		case 28:
		case 99:
		case 20:
			// The failure reason is read only on failure. On success, 20 carries BATTLE and the
			// others carry ROOM.
			if (!in.readBoolean()) {
				GameCanvas.showMessage(in.readUTF());
			} else if (p.type == 20) {
				startBattle(in);
			} else {
				showRoom(in);
			}
			break;
		case 56:
		case 60:
			showRoom(in);
			break;
		case 16: {
			int id = in.readInt();
			NetController.getInstance().setReady(id, in.readBoolean());
			break;
		}
		case 71: {
			int id = in.readInt();
			NetController.getInstance().setState(id, in.readByte());
			break;
		}
		case 19:
			GameCanvas.roomScreen.clearReady(in.readInt());
			GameCanvas.roomScreen.refreshReady();
			break;
		case 75:
			Config.selectedMap = in.readByte();
			GameCanvas.clearDialog();
			GameCanvas.roomScreen.show();
			break;
		case 11: {
			int id = in.readInt();
			NetController.getInstance().showText(id, in.readUTF());
			break;
		}
		case 78:
			// The 1 or 2 is dropped; both kinds just show the text.
			in.readByte();
			GameCanvas.showMessage(in.readUTF());
			break;
		case 57: {
			// The sender's id is not used. The room and board bytes and the password travel with
			// the choice to onCommand as command 0.
			in.readInt();
			String from = in.readUTF();
			byte[] table = { in.readByte(), in.readByte() };
			GameCanvas.showChoice(from + " " + Strings.invitedText() + "?", new BattleHandler(), 0, new Object[] { table, in.readUTF() });
			break;
		}
		case 65: {
			int id = in.readInt();
			NetController.getInstance().showBubble(in.readUTF(), id);
			break;
		}
		case 69:
			// The chosen gun becomes the account's kind before the gun screen confirms it.
			TerrainMidlet.player.kind = in.readByte();
			GameCanvas.clearDialog();
			// The gun screen may not have been made yet.
			if (GameCanvas.gunSelectScreen != null) {
				GameCanvas.gunSelectScreen.confirmGun();
			}
			break;
		case 61:
			startBattle(in);
			break;
		case -6:
			startTraining(in);
			break;
		case 62: {
			// the unit walks there (setTarget; startMove only marks a move, which nothing then walks)
			int seat = in.readByte();
			PlayerState.setTarget(seat, in.readShort(), in.readShort());
			break;
		}
		case 22:
		case 84:
		case 63:
			shot(in);
			break;
		case 26:
		case 64: {
			int seat = in.readByte();
			int item = in.readByte();
			Unit u = PlayerState.players[seat];
			// slot ends as the last index whose itemCounts entry equals the item number, or 0 if
			// none matches or there is no array.
			int slot = 0;
			for (int i = 0; u.itemCounts != null && i < u.itemCounts.length; i++) {
				if (u.itemCounts[i] == item) {
					slot = i;
				}
			}
			u.useItem(item, true, slot);
			break;
		}
		case 91:
			volleyOver(in);
			break;
		case 83:
		case 67:
			// Leaves the minigame before the menu shows.
			GameScreen2.inMinigame = false;
			GameCanvas.menuScreen.show();
			break;
		case -4:
			GameScreen2.inMinigame = false;
			if (in.readBoolean()) {
				showRoom(in);
			} else {
				GameCanvas.menuScreen.show();
			}
			break;
		}
	}

	/** The invitation was accepted: join the inviter's table. */
	public void onCommand(int command, Object data) {
		// data is { byte[] { room, board }, password }, as built for message 57.
		byte[] table = (byte[]) ((Object[]) data)[0];
		// The wait dialog stays up until the join reply (8, 28 or 99) clears it.
		GameCanvas.showCancelDialog(Strings.pleaseWaitText());
		MessageSender.getInstance().joinBoard(table[0], table[1], (String) ((Object[]) data)[1]);
	}

	private static void roomList(DataInputStream in) throws IOException {
		// The group labels are replaced each time the list arrives.
		GroupedMenuScreen.labels = new String[in.readByte()];
		for (int i = 0; i < GroupedMenuScreen.labels.length; i++) {
			GroupedMenuScreen.labels[i] = in.readUTF();
		}
		Vector rooms = new Vector();
		for (int n = in.readByte(); n > 0; n--) {
			Cursor room = new Cursor();
			room.state = in.readByte();
			room.kind = in.readByte();
			room.pattern = in.readByte();
			room.text = in.readUTF();
			rooms.addElement(room);
		}
		// The screen is made once and reused for later lists.
		if (GameCanvas.roomListScreen == null) {
			GameCanvas.roomListScreen = new GroupedMenuScreen();
		}
		GameCanvas.roomListScreen.setEntries(rooms);
		GameCanvas.clearDialog();
		GameCanvas.roomListScreen.show();
	}

	private static void boardList(DataInputStream in) throws IOException {
		byte room = in.readByte();
		Vector boards = new Vector();
		for (int n = in.readByte(); n > 0; n--) {
			TileInfo board = new TileInfo();
			board.number = in.readByte();
			board.name = in.readUTF();
			board.playerCount = in.readByte();
			board.seatCount = in.readByte();
			board.bet = in.readInt();
			board.hasPassword = in.readBoolean();
			board.icon = in.readByte();
			boards.addElement(board);
		}
		if (GameCanvas.boardListScreen == null) {
			GameCanvas.boardListScreen = new ItemListScreen3();
		}
		// Keeps the room number so the board list knows which room it shows.
		GameCanvas.boardListScreen.listId = room;
		ItemListScreen3.setItems(boards);
		GameCanvas.clearDialog();
		GameCanvas.boardListScreen.show();
	}

	/** Reads ROOM into the room screen and shows it. */
	private static void showRoom(DataInputStream in) throws IOException {
		// ROOM's room byte goes into Config.currentRound; the board byte is skipped.
		Config.currentRound = in.readByte();
		in.readByte();
		ItemListScreen3.statusText = in.readUTF();
		Config.gameMode = in.readByte();
		int host = in.readInt();
		int bet = in.readInt();
		byte map = in.readByte();
		Clock.mapCount = in.readByte();
		// The map choice lists are replaced, not merged.
		Clock.mapIds = new byte[Clock.mapCount];
		Clock.mapNames = new String[Clock.mapCount];
		for (int i = 0; i < Clock.mapCount; i++) {
			Clock.mapIds[i] = in.readByte();
			Clock.mapNames[i] = in.readUTF();
		}
		// roundMaps and roundData are parallel arrays of the same length.
		Config.roundMaps = new byte[in.readByte()];
		Config.roundData = new byte[Config.roundMaps.length];
		for (int i = 0; i < Config.roundMaps.length; i++) {
			Config.roundMaps[i] = in.readByte();
			Config.roundData[i] = in.readByte();
		}
		Vector seats = new Vector();
		for (int n = in.readByte(); n > 0; n--) {
			GameState seat = new GameState();
			seat.id = in.readInt();
			seat.name = in.readUTF();
			seat.ready = in.readBoolean();
			seat.kind = in.readByte();
			seat.sessionId = seat.id;
			seats.addElement(seat);
		}
		// Applied only after the whole message has been read.
		Config.selectedMap = map;
		GameCanvas.roomScreen.setRoomState(host, bet, seats);
		GameScreen2.inMinigame = false;
		GameCanvas.clearDialog();
		// show() is skipped when the room is already up, so its slide state is kept.
		// releasePlayers runs either way.
		if (GameCanvas.worldView != GameCanvas.roomScreen) {
			GameCanvas.roomScreen.show();
		}
		GameCanvas.roomScreen.releasePlayers();
	}

	/** Adds the map's data to the catalogue unless a map of that number is there. */
	private static void addMap(byte map, DataInputStream in) throws IOException {
		// The map's bytes are always read, even for a known map, so the stream stays at the next
		// field.
		byte[] data = new byte[in.readShort()];
		in.readFully(data);
		for (int i = 0; i < Clock.entries.size(); i++) {
			if (((LevelEntry) Clock.entries.elementAt(i)).numL == map) {
				return;
			}
		}
		Clock.entries.addElement(new LevelEntry(data, map, new short[5]));
	}

	private static short[] readLimits(DataInputStream in) throws IOException {
		short[] limits = new short[in.readByte()];
		for (int i = 0; i < limits.length; i++) {
			limits[i] = in.readShort();
		}
		return limits;
	}

	/** Reads BATTLE: the roster goes where initPlayers reads it, then the battle screen starts. */
	private static void startBattle(DataInputStream in) throws IOException {
		byte map = in.readByte();
		addMap(map, in);
		GameScreen2.windX = in.readByte();
		byte seconds = in.readByte();
		Unit.angleLimits = readLimits(in);
		// The backup is a separate copy, so later changes to angleLimits do not reach it.
		Unit.angleLimitsBackup = readLimits(Unit.angleLimits);
		int n = in.readByte();
		short[] xs = new short[n];
		short[] ys = new short[n];
		short[] hps = new short[n];
		Vector roster = new Vector();
		for (int i = 0; i < n; i++) {
			GameState p = new GameState();
			p.id = in.readInt();
			p.name = in.readUTF();
			p.kind = in.readByte();
			xs[i] = in.readShort();
			ys[i] = in.readShort();
			hps[i] = in.readShort();
			p.boss = in.readBoolean();
			// The local seat takes the account's loadout only when its first slot holds something.
			if (p.id == TerrainMidlet.localPlayer.id && TerrainMidlet.player.loadout != null && TerrainMidlet.player.loadout.slots[0] != null) {
				p.loadout = TerrainMidlet.player.loadout;
			}
			roster.addElement(p);
		}
		PlayerState.maxPlayers = n;
		Config room = GameCanvas.roomScreen;
		// Bosses left over from an earlier battle are dropped.
		room.pendingBosses.removeAllElements();
		short[] bossX = new short[in.readByte()];
		short[] bossY = new short[bossX.length];
		for (int i = 0; i < bossX.length; i++) {
			GameState boss = new GameState();
			boss.id = in.readInt();
			boss.name = in.readUTF();
			boss.kind = in.readByte();
			bossX[i] = in.readShort();
			bossY[i] = in.readShort();
			boss.hitPoints = in.readShort();
			// Bosses are numbered after the seats: with 8 seats the first boss is 8, matching a
			// boss's place in message 91.
			boss.tier = (byte) (n + i);
			room.pendingBosses.addElement(boss);
		}
		byte first = in.readByte();
		room.players = roster;
		GameScreen2.inMinigame = false;
		if (GameCanvas.mapScreen == null) {
			GameCanvas.mapScreen = new GameScreen2();
		}
		GameCanvas.mapScreen.startLevel(map, xs, ys, hps, bossX.length).addBosses(bossX, bossY);
		GameScreen2.playerState.setValue(seconds);
		GameCanvas.clearDialog();
		GameCanvas.mapScreen.show();
		// The first turn is set only after the battle screen is showing.
		PlayerState.setNextPlayer(first);
	}

	private static short[] readLimits(short[] limits) {
		short[] copy = new short[limits.length];
		System.arraycopy(limits, 0, copy, 0, limits.length);
		return copy;
	}

	private static void startTraining(DataInputStream in) throws IOException {
		byte map = in.readByte();
		addMap(map, in);
		int n = in.readByte();
		short[] xs = new short[n];
		short[] ys = new short[n];
		short[] hps = new short[n];
		for (int i = 0; i < n; i++) {
			xs[i] = in.readShort();
			ys[i] = in.readShort();
			hps[i] = in.readShort();
		}
		short[] equipment = new short[5];
		for (int i = 0; i < 5; i++) {
			equipment[i] = in.readShort();
		}
		// In training the angle limits come after the equipment; in BATTLE they come before the
		// seats.
		Unit.angleLimits = readLimits(in);
		Unit.angleLimitsBackup = readLimits(Unit.angleLimits);
		GameCanvas.clearDialog();
		BattleMenu.startBattle(map, xs, ys, hps, equipment);
	}

	/** A unit fired: its unit flies the bullets along the points the server worked out. */
	private static void shot(DataInputStream in) throws IOException {
		byte seat = in.readByte();
		byte bullet = in.readByte();
		short x = in.readShort();
		short y = in.readShort();
		short angle = in.readShort();
		byte shots = in.readByte();
		short[][] xs = new short[in.readByte()][];
		short[][] ys = new short[xs.length][];
		for (int r = 0; r < xs.length; r++) {
			// Each row carries all its x values, then all its y values.
			xs[r] = new short[in.readShort()];
			ys[r] = new short[xs[r].length];
			for (int i = 0; i < xs[r].length; i++) {
				xs[r][i] = in.readShort();
			}
			for (int i = 0; i < ys[r].length; i++) {
				ys[r][i] = in.readShort();
			}
		}
		PlayerState.players[seat].init((byte) 0, seat, x, y, bullet, xs, ys, shots, (byte) 0, angle, xs, ys, Clock.width, Clock.height);
	}

	/** The volley is over: hit points, then the next turn, or the results. */
	private static void volleyOver(DataInputStream in) throws IOException {
		for (int n = in.readByte(); n > 0; n--) {
			Unit u = PlayerState.players[in.readByte()];
			int hp = in.readShort();
			// Hit points scaled to 0..25 of the maximum: 300 of 1200 gives 300 * 25 / 1200 = 6.
			// Negative hit points count as 0, and a zero maximum counts as 1, so the division
			// never fails.
			u.updateHp(hp, (byte) (Math.max(hp, 0) * 25 / Math.max(u.maxHp, 1)));
		}
		// the blasts are over: every unit falls onto what is left under it
		for (int i = 0; i < PlayerState.players.length; i++) {
			if (PlayerState.players[i] != null) {
				PlayerState.players[i].pendingMove = true;
			}
		}
		byte next = in.readByte();
		// The wind is read before the branch, so it comes both with a next turn and at battle end.
		GameScreen2.windX = in.readByte();
		if (next >= 0) {
			PlayerState.setNextPlayer(next);
			return;
		}
		int side = in.readByte();
		int exp = in.readInt();
		int money = in.readInt();
		int gold = in.readInt();
		// Even seats are side 0 and odd seats side 1, so seat 3 wins when side is 1. Side -1
		// matches no seat and shows the losses text.
		GameScreen2.statusText = side == GameScreen2.playerIndex % 2 ? Strings.winsSuffix().trim() : Strings.lossesSuffix();
		Unit me = PlayerState.players[GameScreen2.playerIndex];
		// Gold is set on both the account and the room record.
		TerrainMidlet.player.gold = gold;
		TerrainMidlet.localPlayer.gold = gold;
		me.showExp(exp);
		me.showMoney(money);
	}
}
