package b.coreLG;

import b.javak.microedition.midlet.MiDlet;
import game.ActionCallback;
import game.ChatBox;
import game.GameCanvas;
import game.GameState;
import game.MessageSender;
import game.PacketHandler;
import game.ServerList;
import game.SmsSender;
import game.SocketClient;
import game.SoundPlayer;
import game.Static;

import java.util.Vector;

import javax.microedition.lcdui.Display;

/**
 * The application's MIDlet, which the host starts. The first start creates the game canvas and
 * shows it; the canvas shows the title screen and runs the game loop.
 */
public final class TerrainMidlet extends MiDlet {
	public static TerrainMidlet instance;
	/** The logged-in account: money, level, equipment and the chosen character. */
	public static GameState player;
	/** The local player's own record in the room and in battle. */
	public static GameState localPlayer;
	/** The login kept on the device: name and id. */
	public static GameState profile;
	/** The chosen game server, from ServerList. */
	public static String host;
	public static int port;
	/** The client kind sent with the login. */
	public static byte clientType;
	/** Per character: whether the account holds its VIP set. */
	public static boolean[] vipFlags;
	/** Per character: whether its alternative gun set is in use. */
	public static boolean[] useAltSet;
	/** Per character: whether it shows its alternative appearance. */
	public static boolean[] usesAltAppearance;
	public static GameCanvas canvas;

	static {
		Static.regClass(31);
		cinitclone();
	}

	public static void cinitclone() {
		profile = new GameState();
	}

	public TerrainMidlet() {
		instance = this;
	}

	protected void onStart() {
		// startApp runs again when the MIDlet resumes from a pause; this guard keeps the first
		// canvas and its wiring instead of building a second one.
		if (canvas != null) {
			return;
		}
		ChatBox.midlet = this;
		canvas = new GameCanvas();
		ChatBox.canvas = canvas;
		// Incoming packets go to a PacketHandler, and MessageSender writes through the same socket
		// client.
		SocketClient.getInstance().listener = new PacketHandler();
		MessageSender.getInstance().link = SocketClient.getInstance();
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void onDestroy() {
		if (canvas != null) {
			// Only clears the canvas's running flag. Does nothing if the MIDlet was destroyed
			// before its first start.
			canvas.running = false;
		}
	}

	/** Ends the application. */
	public static void exit() {
		// notifyDestroyed does not call destroyApp, so the shutdown hook runs here first.
		instance.onDestroy();
		instance.notifyDestroyed();
	}

	/**
	 * Fills ServerList from the application property Game-Servers: entries separated by ';', each
	 * "name,host:port".
	 */
	public static void loadServers() {
		// With no property, the loop is skipped and all three lists stay empty.
		// "Alpha,hostA:9000;Beta,hostB:9001" gives names Alpha and Beta, hosts hostA and hostB,
		// and ports 9000 and 9001.
		String list = instance.getAppProperty("Game-Servers");
		Vector entries = new Vector();
		while (list != null && list.length() > 0) {
			int end = list.indexOf(';');
			entries.addElement(end < 0 ? list : list.substring(0, end));
			// A trailing ';' leaves an empty rest, which ends the loop.
			list = end < 0 ? null : list.substring(end + 1);
		}
		int n = entries.size();
		ServerList.names = new String[n];
		ServerList.hosts = new String[n];
		ServerList.ports = new int[n];
		for (int i = 0; i < n; i++) {
			String entry = ((String) entries.elementAt(i)).trim();
			int comma = entry.indexOf(',');
			// The last ':' marks the port, so a host may itself contain ':'. Every entry needs
			// both a ',' and a ':'.
			int colon = entry.lastIndexOf(':');
			ServerList.names[i] = entry.substring(0, comma);
			ServerList.hosts[i] = entry.substring(comma + 1, colon);
			ServerList.ports[i] = Integer.parseInt(entry.substring(colon + 1));
		}
	}

	/** The game has sound effects only: music starts the sound player's thread. */
	public static void playMusic() {
		SoundPlayer.loadSounds();
	}

	/** Drops a sound that has not played yet. */
	public static void stopMusic() {
		SoundPlayer.setPendingSound(-1);
	}

	public static void setMusicVolume(int volume) {
		SoundPlayer.setVolume(volume);
	}

	/** Sends a text message on a thread of its own; the outcome fires ok or fail. */
	public static void sendSms(String text, String url, ActionCallback ok, ActionCallback fail) {
		new Thread(new SmsSender(url, text, ok, fail)).start();
	}

	/** Called when item names arrive; their readers read GameState's arrays directly. */
	public void reloadData() {
	}
}
