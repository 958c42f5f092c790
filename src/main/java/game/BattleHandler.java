package game;

/** Rooms and battle messages (filled by the rooms/battle task). */
public final class BattleHandler {
	static void handle(Packet p) {
	}
}
