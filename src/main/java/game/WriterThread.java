/*
 * Sends queued packets through SocketClient.sendPacket in queue order, polling every 10 ms while
 * connected. Packets leave the queue only after the reader has set encrypted, so earlier packets
 * wait for the key.
 */
package game;

import java.util.Vector;

public final class WriterThread implements Runnable {

	final Vector queue;
	private SocketClient connection;
	private SocketClient client;

	public WriterThread(SocketClient client, SocketClient connection) {
		this.client = client;
		this.connection = connection;
		this.queue = new Vector();
	}

	public final void run() {
		while (this.connection.connected) {
			if (this.connection.encrypted) {
				while (this.queue.size() > 0) {
					Packet packet = (Packet) this.queue.elementAt(0);
					this.queue.removeElementAt(0);
					SocketClient.sendPacket(client, packet);
				}
			}

			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				;
			}
		}

	}
}
