package server;

import java.io.DataInputStream;
import java.io.IOException;

/** Rooms and battle of the stand-in (written by the rooms/battle task). */
public class Rooms {
	/** Answers a room or battle request; returns whether it was one. */
	public static boolean handle(StandInServer server, Session session, int type, DataInputStream in) throws IOException {
		return false;
	}

	/** Called when a session's link closes. */
	public static void closed(StandInServer server, Session session) {
	}
}
