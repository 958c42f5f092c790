package server;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Random;

/** Part of the stand-in server: one client connection, with the framing and the XOR key of the game's link. */
public class Session implements Runnable {
	/** The logged-in account, null before login. */
	public Account account;
	/** The room the player is in, for Rooms (null = none). */
	public Object room;
	/** This many board-list requests (7) go unanswered: the inventory and clan screens send one per entry as they open (protocol.md §2.1). */
	public int boardRequestsToSkip;
	/** The bag's items last asked about (Menus.usable), used on the yes. */
	public java.util.Vector pendingUse;
	private final StandInServer server;
	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;
	private byte[] key;
	private int sendPos;
	private int recvPos;

	Session(StandInServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		this.in = new DataInputStream(socket.getInputStream());
		this.out = socket.getOutputStream();
	}

	/** Sends one message; thread-safe. Type 90 has an int length and only its type byte XORed. */
	public synchronized void send(int type, byte[] body) {
		try {
			DataOutputStream o = new DataOutputStream(out);
			if (type == 90) {
				o.writeByte(crypt((byte) type));
				o.writeInt(body.length);
				o.write(body);
			} else {
				byte[] frame = new byte[3 + body.length];
				frame[0] = (byte) type;
				frame[1] = (byte) (body.length >> 8);
				frame[2] = (byte) body.length;
				System.arraycopy(body, 0, frame, 3, body.length);
				for (int i = 0; i < frame.length; i++) {
					frame[i] = crypt(frame[i]);
				}
				o.write(frame);
			}
			o.flush();
		} catch (IOException e) {
			close();
		}
	}

	/** Sends one message built with a Msg. */
	public void send(Msg m) {
		send(m.type, m.bytes());
	}

	private byte crypt(byte b) {
		if (key == null) {
			return b;
		}
		byte r = (byte) (b ^ key[sendPos]);
		sendPos = (sendPos + 1) % key.length;
		return r;
	}

	private byte decrypt(byte b) {
		if (key == null) {
			return b;
		}
		byte r = (byte) (b ^ key[recvPos]);
		recvPos = (recvPos + 1) % key.length;
		return r;
	}

	private int readByte(InputStream s) throws IOException {
		int b = s.read();
		if (b < 0) {
			throw new IOException("closed");
		}
		return b;
	}

	public void run() {
		try {
			while (true) {
				byte type = decrypt((byte) readByte(in));
				int len = ((decrypt((byte) readByte(in)) & 255) << 8) | (decrypt((byte) readByte(in)) & 255);
				byte[] body = new byte[len];
				in.readFully(body);
				for (int i = 0; i < len; i++) {
					body[i] = decrypt(body[i]);
				}
				if (type == -27 && key == null) {
					sendKey();
					continue;
				}
				try {
					server.dispatch(this, type, new DataInputStream(new ByteArrayInputStream(body)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			// link closed
		}
		close();
	}

	/** Answers the plaintext -27 with a -27 key frame: the client chains the bytes, key[i] = r[0]^..^r[i]. */
	private synchronized void sendKey() throws IOException {
		byte[] raw = new byte[8];
		new Random().nextBytes(raw);
		byte[] frame = new byte[4 + raw.length];
		frame[0] = -27;
		frame[1] = 0;
		frame[2] = (byte) (raw.length + 1);
		frame[3] = (byte) raw.length;
		System.arraycopy(raw, 0, frame, 4, raw.length);
		out.write(frame);
		out.flush();
		byte[] k = new byte[raw.length];
		k[0] = raw[0];
		for (int i = 1; i < raw.length; i++) {
			k[i] = (byte) (k[i - 1] ^ raw[i]);
		}
		key = k;
	}

	/** Closes the link and drops the session from the server. */
	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
		server.closed(this);
	}
}
