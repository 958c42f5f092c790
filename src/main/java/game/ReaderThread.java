/*
 * Reads framed packets from the connection in a loop: a type byte, then, except for type 90 which
 * SocketClient.readPacket handles, a two-byte big-endian length and that many payload bytes. Once
 * the encrypted flag is set, every byte is passed through SocketClient.decryptByte. Type -27
 * packets install the XOR key and turn encryption on, and other packets go to the listener's
 * onPacket. If the loop ends while the connection is still marked connected, the listener is
 * notified and the connection is closed.
 */
package game;

import java.io.IOException;

public final class ReaderThread implements Runnable {

	private SocketClient connection;
	private SocketClient client;

	ReaderThread(SocketClient client, SocketClient connection) {
		this.client = client;
		this.connection = connection;
	}

	public final void run() {
		Packet packet;
		try {
			while (this.connection.connected) {
				byte type = this.connection.input.readByte();
				if (this.connection.encrypted) {
					type = SocketClient.decryptByte(client, type);
				}
				System.out.println("CMD= " + type);

				if (type == 90) {
					packet = SocketClient.readPacket(client, type);
				} else {
					int length;
					if (this.connection.encrypted) {
						byte msb = this.connection.input.readByte();
						byte lsb = this.connection.input.readByte();
						msb = SocketClient.decryptByte(client, msb);
						lsb = SocketClient.decryptByte(client, lsb);
						length = ((msb & 255) << 8) | (lsb & 255) ;
						if (type == 90) {
							System.out.println("cmd 90 size= " + length);
						}
					} else {
						length = this.connection.input.readUnsignedShort();
					}

					byte[] data = new byte[length];
					int read = 0;
					int total = 0;
					// Keeps reading until length bytes arrive or the stream reports -1. After an
					// early -1, the tail of data stays zero-filled and the packet is still built.
					while (read != -1 && total < length) {
						read = this.connection.input.read(data, total,
								length - total);
						if (read > 0) {
							total += read;
						}
					}
					this.connection.bytesReceived += total + 5;
					if (this.connection.encrypted) {
						for (int i = 0; i < data.length; i++) {
							data[i] = SocketClient.decryptByte(client, data[i]);
						}
					}
					packet = new Packet(type, data);
				}
				
				if (packet == null) {
					break;
				}
				try {
					if (packet.type == -27) {
						loadKey(packet);
					} else {
						this.connection.listener.onPacket(packet);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {

		}

		if (this.connection.connected) {
			if (this.connection.listener != null) {
				// Picks the callback by elapsed time. A loop that ends 300 ms after connectedAt
				// reports onConnectFailed, while one that ends after 2000 ms reports onTimeout.
				if ((System.currentTimeMillis() - this.connection.connectedAt) > 500) {
					this.connection.listener.onTimeout();
				} else {

					this.connection.listener.onConnectFailed();
				}
			}
			if (SocketClient.getConnection(client) != null) {
				SocketClient.closeConnection(client);
			}
		}
	}

	// Reads the XOR key; each key byte is chained with the one before it.
	private void loadKey(Packet packet) throws IOException {
		byte length = packet.input.readByte();
		this.connection.key = new byte[length];

		for (byte i = 0; i < length; ++i) {
			this.connection.key[i] = packet.input.readByte();
		}

		// For example, received key bytes [1, 2, 3] become [1, 3, 0], since key[1] = 2^1 = 3 and
		// key[2] = 3^3 = 0.
		for (int i2 = 0; i2 < this.connection.key.length - 1; ++i2) {
			this.connection.key[i2 + 1] = ((byte) (this.connection.key[i2 + 1] ^ this.connection.key[i2]));
		}

		this.connection.encrypted = true;
	}
}
