/*
 * Each test hands one Callable to Host.call. Crater cuts craters into a map built from bytes and
 * then rebuilds it. Wrap checks Fonts.wrap, and Setting checks the saved byte settings. Wire plays
 * the far end of a SocketClient connection on a loopback ServerSocket.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

/** The rules the jobs rest on that need no server, run inside the started game. */
public class RulesTest {
	@Test
	public void aShotCutsACraterShapedByItsBulletType() throws Exception {
		Host.call(Crater.class);
	}

	@Test
	public void textIsWrappedIntoLinesNoWiderThanTheWidth() throws Exception {
		Host.call(Wrap.class);
	}

	@Test
	public void aSettingIsKeptInTheRecordStoreAndReadBack() throws Exception {
		Host.call(Setting.class);
	}

	@Test
	public void socketClientSpeaksTheWireFormatAndKeyOnLoopback() throws Exception {
		Host.call(Wire.class);
	}

	public static class Crater implements Callable {
		public Object call() throws Exception {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(200);
			out.writeShort(100);
			out.writeShort(1);
			out.writeShort(0);
			out.writeShort(40);
			out.writeShort(200);
			out.writeShort(60);
			// The bytes are registered under level id 99 in the shared Clock.entries, and load(99)
			// reads them into a new map.
			Clock.entries.addElement(new LevelEntry(bytes.toByteArray(), (byte) 99, new short[0]));
			Clock map = new Clock();
			map.load(99);
			assertTrue(map.isSolid(100, 70));
			assertFalse(map.isSolid(100, 30));
			// Bullet type 0's crater at (100, 70) clears 18 px to the right but not 25 px. Bullet
			// type 3's crater from (50, 70) reaches 25 px to x = 75, so the crater's size depends
			// on the bullet type.
			map.breakTile(100, 70, 0);
			assertFalse(map.isSolid(100, 70));
			assertFalse(map.isSolid(118, 70));
			assertTrue(map.isSolid(125, 70));
			map.breakTile(50, 70, 3);
			assertFalse(map.isSolid(75, 70));
			map.rebuild();
			assertTrue(map.isSolid(100, 70));
			return null;
		}
	}

	public static class Wrap implements Callable {
		public Object call() {
			Fonts font = Fonts.normalFont;
			String text = "Chọn máy chủ để vào trận đấu ngay bây giờ";
			int width = font.stringWidth("Chọn máy chủ");
			String[] lines = font.wrap(text, width);
			// The width of the first words forces a break. Every line must fit that width, and
			// joining the lines with single spaces must give the text back unchanged.
			assertTrue(lines.length > 1);
			StringBuffer joined = new StringBuffer();
			for (int i = 0; i < lines.length; i++) {
				assertTrue(lines[i], font.stringWidth(lines[i]) <= width);
				joined.append(i == 0 ? "" : " ").append(lines[i]);
			}
			assertEquals(text, joined.toString());
			// A single word wider than the width still splits into more than one line.
			String[] cut = font.wrap("Nhiệmvụnhiệmvụnhiệmvụ", font.stringWidth("Nhiệm"));
			assertTrue(cut.length > 1);
			return null;
		}
	}

	public static class Setting implements Callable {
		public Object call() {
			GameUtils.saveByte("graphic", 2);
			assertEquals(2, GameUtils.loadByte("graphic"));
			GameUtils.saveByte("graphic", 1);
			assertEquals(1, GameUtils.loadByte("graphic"));
			// A later save overwrites the earlier value, and a key never saved reads -1.
			assertEquals(-1, GameUtils.loadByte("never-saved"));
			return null;
		}
	}

	public static class Wire implements Callable {
		public Object call() throws Exception {
			ServerSocket server = new ServerSocket(0);
			final Vector received = new Vector();
			SocketClient client = new SocketClient();
			client.listener = new ConnectionListener() {
				public void onPacket(Packet packet) {
					received.addElement(packet);
				}
				public void onConnectFailed() {
				}
				public void onTimeout() {
				}
				public void onConnected() {
				}
			};
			Packet chat = new Packet((byte) 9);
			chat.output.writeUTF("hi");
			client.enqueue(chat);
			client.connect("socket://localhost:" + server.getLocalPort());
			Socket s = server.accept();
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			byte[] hello = new byte[3];
			in.readFully(hello);
			assertArrayEquals(new byte[] { -27, 0, 0 }, hello);
			// the key frame: each key byte is the XOR of the bytes sent up to it
			byte[] sent = { 5, 3, 9, 12 };
			// Running XOR of sent: 5, 5^3 = 6, 6^9 = 15, 15^12 = 3.
			byte[] key = { 5, 6, 15, 3 };
			out.write(new byte[] { -27, 0, 5, 4 });
			out.write(sent);
			out.flush();
			byte[] frame = new byte[7];
			in.readFully(frame);
			// The key repeats every four bytes. Unkeyed, the frame is type 9, a two-byte length 4,
			// then the payload: writeUTF's two-byte length 2 and "hi".
			for (int i = 0; i < frame.length; i++) {
				frame[i] ^= key[i % 4];
			}
			assertArrayEquals(new byte[] { 9, 0, 4, 0, 2, 'h', 'i' }, frame);
			// The reply uses the same layout and key in the other direction, and must arrive as a
			// type-9 packet reading "ok".
			byte[] reply = { 9, 0, 4, 0, 2, 'o', 'k' };
			for (int i = 0; i < reply.length; i++) {
				reply[i] ^= key[i % 4];
			}
			out.write(reply);
			out.flush();
			// Waits up to 5 s for the listener to get the packet; if none comes, elementAt(0)
			// throws.
			long end = System.currentTimeMillis() + 5000;
			while (received.isEmpty() && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			Packet p = (Packet) received.elementAt(0);
			assertEquals(9, p.type);
			assertEquals("ok", p.input.readUTF());
			s.close();
			server.close();
			return null;
		}
	}
}
