package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A plain stand-in for the game's server, for running and testing the client: it is not the game's
 * server and knows only what the client's own code shows. It listens on loopback only, answers the
 * key exchange, keeps a small state of its own (accounts, money, items, friends, messages, clan,
 * quests) and answers the client's requests with the messages game.PacketHandler reads (the codes
 * and layouts are listed at the top of that class). Rooms and battle are answered by Rooms.
 * It also serves the server list the client fetches over HTTP: "localhost:&lt;game port&gt;".
 */
public class StandInServer implements Runnable {
	private static StandInServer running;

	/** Accounts by lower-case name. Guard with synchronized (accounts). */
	public final Hashtable accounts = new Hashtable();
	/** Live sessions. Guard with synchronized (sessions). */
	public final Vector sessions = new Vector();
	/** The game port. */
	public final int port;
	/** The HTTP port (server list, and the pages the menu links to). */
	public final int httpPort;
	private final ServerSocket listener;
	private final HttpServer http;
	/** Player ids start at 1000, so they never equal a clan id (both travel in code 32). */
	private int nextId = 1000;
	private final Menus menus = new Menus(this);

	private StandInServer(int port, int httpPort) throws IOException {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		listener = new ServerSocket(port, 50, loopback);
		this.port = listener.getLocalPort();
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		this.httpPort = http.getAddress().getPort();
		http.createContext("/servers.txt", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				byte[] text = ("localhost:" + StandInServer.this.port).getBytes("UTF-8");
				x.getResponseHeaders().set("Content-Type", "text/plain");
				x.sendResponseHeaders(200, text.length);
				OutputStream o = x.getResponseBody();
				o.write(text);
				o.close();
			}
		});
		HttpHandler page = new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				byte[] text = ("Stand-in server: no " + x.getRequestURI().getPath().substring(1) + " page here.").getBytes("UTF-8");
				x.getResponseHeaders().set("Content-Type", "text/plain");
				x.sendResponseHeaders(200, text.length);
				OutputStream o = x.getResponseBody();
				o.write(text);
				o.close();
			}
		};
		http.createContext("/download", page);
		http.createContext("/clans", page);
		http.createContext("/support", page);
		http.start();
	}

	/** Starts the stand-in (once; later calls return the running one). */
	public static synchronized StandInServer start(int port, int httpPort) throws IOException {
		if (running == null) {
			running = new StandInServer(port, httpPort);
			Thread t = new Thread(running, "stand-in server");
			t.setDaemon(true);
			t.start();
		}
		return running;
	}

	/** The running stand-in, or null. */
	public static synchronized StandInServer get() {
		return running;
	}

	/** Stops the stand-in and closes every session. */
	public static synchronized void stop() {
		if (running == null) {
			return;
		}
		try {
			running.listener.close();
		} catch (IOException e) {
		}
		running.http.stop(0);
		Vector all;
		synchronized (running.sessions) {
			all = new Vector(running.sessions);
		}
		for (int i = 0; i < all.size(); i++) {
			((Session) all.elementAt(i)).close();
		}
		running = null;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8889;
		start(port, httpPort);
		System.out.println("stand-in server on 127.0.0.1:" + port + ", server list on http://localhost:" + httpPort + "/servers.txt");
		Thread.sleep(Long.MAX_VALUE);
	}

	public void run() {
		while (true) {
			try {
				Socket s = listener.accept();
				Session session = new Session(this, s);
				synchronized (sessions) {
					sessions.addElement(session);
				}
				Thread t = new Thread(session, "stand-in session");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	void closed(Session session) {
		synchronized (sessions) {
			sessions.removeElement(session);
		}
		Rooms.closed(this, session);
	}

	/** Creates an account as a first login would (for tests); returns the existing one if the name is taken. */
	public Account addAccount(String name, String password) {
		synchronized (accounts) {
			Account a = (Account) accounts.get(name);
			if (a == null) {
				a = new Account(nextId++, name, password);
				accounts.put(name, a);
			}
			return a;
		}
	}

	/** Sets a new password if the old one matches. */
	boolean changePassword(Account a, String old, String neu) {
		synchronized (accounts) {
			if (!a.password.equals(old) || neu.length() == 0) {
				return false;
			}
			a.password = neu;
			return true;
		}
	}

	/** The online session of the account with this id, or null. */
	public Session sessionOf(int accountId) {
		synchronized (sessions) {
			for (int i = 0; i < sessions.size(); i++) {
				Session s = (Session) sessions.elementAt(i);
				if (s.account != null && s.account.id == accountId) {
					return s;
				}
			}
		}
		return null;
	}

	/** The account with this id, or null. */
	public Account accountOf(int id) {
		synchronized (accounts) {
			for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
				Account a = (Account) e.nextElement();
				if (a.id == id) {
					return a;
				}
			}
		}
		return null;
	}

	/** Answers one request; what this class does not answer goes to Rooms. */
	void dispatch(Session session, int type, DataInputStream in) throws IOException {
		switch (type) {
		case 58:
		case 127:
		case 114:
			return; // client kind, agent, platform: nothing to answer
		case 1:
			login(session, in);
			return;
		case 121: {
			String name = in.readUTF().toLowerCase();
			String pass = in.readUTF();
			boolean taken;
			synchronized (accounts) {
				taken = accounts.get(name) != null;
			}
			if (!taken) {
				addAccount(name, pass);
			}
			session.send(new Msg(121).utf(taken ? "The name " + name + " is taken." : "Registered " + name + ": log in now."));
			return;
		}
		case 90:
			in.readByte();
			session.send(new Msg(90).b(0).b(GameData.VERSION).raw(GameData.maps()));
			session.send(new Msg(90).b(2).b(GameData.VERSION).raw(GameData.tiers()));
			session.send(new Msg(90).b(1).b(GameData.VERSION).raw(GameData.equipment()));
			session.send(new Msg(90).b(3).b(GameData.VERSION).raw(PlayerArt.archive()));
			session.send(new Msg(90).b(4).b(GameData.VERSION).raw(PlayerArt.maps()));
			return;
		case 7:
			if (session.boardRequestsToSkip > 0) {
				session.boardRequestsToSkip--;
				return;
			}
		default:
			if (menus.handle(session, type, in)) {
				return;
			}
			in.reset();
			if (Rooms.handle(this, session, type, in)) {
				return;
			}
			if (type == -4 && session.room == null) {
				// the main menu's exit, in no room nor battle: log out by closing the link
				session.close();
			} else {
				System.out.println("stand-in: no answer to " + type);
			}
		}
	}

	private void login(Session session, DataInputStream in) throws IOException {
		String name = in.readUTF().toLowerCase();
		String pass = in.readUTF();
		String version = in.readUTF();
		Account a;
		synchronized (accounts) {
			a = (Account) accounts.get(name);
			if (a == null) {
				a = new Account(nextId++, name, pass);
				accounts.put(name, a);
			}
		}
		if (!a.password.equals(pass)) {
			session.send(new Msg(1).b(1).utf("Wrong password for " + name));
			return;
		}
		session.account = a;
		session.send(player(new Msg(1).b(0), a));
		int online;
		synchronized (sessions) {
			online = sessions.size();
		}
		session.send(new Msg(47).utf("Welcome, " + a.name + "! Players online: " + online));
		// the messages sent while the player was away arrive as they do online (46)
		synchronized (a) {
			for (int i = 0; i < a.messages.size(); i++) {
				session.send((Msg) a.messages.elementAt(i));
			}
			a.messages.removeAllElements();
		}
		if (!version.equals(CLIENT_VERSION)) {
			session.send(new Msg(48).utf("Version " + CLIENT_VERSION + " is out: download it?").utf("http://localhost:" + httpPort + "/download"));
		}
	}

	/** The client version the stand-in expects; a login from another is offered the download (48). */
	static final String CLIENT_VERSION = "2.2.0";

	/** The player record of the login reply (layout in game.PacketHandler). */
	Msg player(Msg m, Account a) {
		synchronized (a) {
			m.i(a.id).utf(a.name).b(a.character).i(a.gold).i(a.cash).i(0).b(a.level).i(a.score).i(a.clanId).i(a.wins).i(a.losses);
			m.b(tierOf(a.score));
			for (int k = 0; k < 10; k++) {
				for (int j = 0; j < 5; j++) {
					m.s(Menus.wornPart(a, k, j));
				}
			}
			for (int k = 0; k < 10; k++) {
				m.bool(a.vip[k]).bool(false).bool(false);
			}
		}
		m.b(RANKINGS.length);
		for (int i = 0; i < RANKINGS.length; i++) {
			m.utf(RANKINGS[i]);
		}
		m.b(Menus.ITEMS.length);
		for (int i = 0; i < Menus.ITEMS.length; i++) {
			m.utf(Menus.ITEMS[i]).b(1).b(i >= 12 ? -1 : 1).i(Menus.ITEM_GOLD[i]).i(Menus.ITEM_GEMS[i]).b(a.itemCounts[i]);
		}
		m.b(Menus.GIFT_LABELS.length);
		for (int i = 0; i < Menus.GIFT_LABELS.length; i++) {
			m.utf(Menus.GIFT_LABELS[i]);
		}
		m.utf("http://localhost:" + httpPort + "/download").utf("http://localhost:" + httpPort + "/clans");
		synchronized (a) {
			for (int i = 0; i < 10; i++) {
				m.b(Menus.GUN_ATTACK[i]).b(Menus.GUN_RELOAD[i]).b(Menus.GUN_BULLET[i]).i(Menus.GUN_GOLD[i]).i(Menus.GUN_CASH[i]).b(a.guns[i] ? 1 : 0);
			}
		}
		return m;
	}

	/** The ranking categories of the main menu (-14 asks for one). */
	static final String[] RANKINGS = { "Score", "Gold", "Level" };

	static int tierOf(int score) {
		for (int i = 0; i < GameData.TIER_SCORES.length; i++) {
			if (score >= GameData.TIER_SCORES[i]) {
				return i;
			}
		}
		return GameData.TIER_SCORES.length - 1;
	}
}
