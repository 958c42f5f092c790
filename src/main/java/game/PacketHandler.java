package game;

/**
 * Receives the server's messages (set as SocketClient's listener by TerrainMidlet) and hands each
 * to what shows it. Every reply has the code of the request it answers; messages the server sends
 * unasked have codes no request uses. Types: b byte, s short, i int, utf writeUTF, bool boolean.
 * (code table: being written)
 */
public final class PacketHandler implements ConnectionListener {

	public void onConnected() {
	}

	public void onConnectFailed() {
	}

	public void onTimeout() {
	}

	public void onPacket(Packet packet) {
		try {
			switch (packet.type) {
			default:
				BattleHandler.handle(packet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
