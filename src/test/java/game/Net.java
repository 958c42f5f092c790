package game;

import b.coreLG.TerrainMidlet;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Shared steps of the tests against the stand-in server. server() runs on the test's side; the
 * other methods run inside a probe (in the game's class loader).
 */
public final class Net {
	public static final String USER = "tester";
	public static final String PASS = "secret";

	/** Starts the stand-in on the JAD's ports (once per run) and the game. */
	public static StandInServer server() throws Exception {
		// The server is started before the game is started.
		StandInServer s = StandInServer.start(8888, 8889);
		Host.start();
		return s;
	}

	/** Fills the login screen as a user would and fires its server choice (command 4). */
	public static void submitLogin(final String user, final String pass) throws Exception {
		Host.await("the login screen", new Callable() {
			public Object call() {
				// Besides the login screen, a shown view past the title is required before the
				// fields are filled.
				return Boolean.valueOf(GameCanvas.loginScreen != null && GameCanvas.worldView != null && !(GameCanvas.worldView instanceof TitleScreen));
			}
		});
		GameCanvas.loginScreen.userField.setText(user);
		GameCanvas.loginScreen.passField.setText(pass);
		// Command 4 is the server choice, so the server list is loaded before it fires.
		TerrainMidlet.loadServers();
		GameCanvas.loginScreen.onCommand(4, null);
	}

	/** Logs in as USER unless already logged in (and not back at the login screen), then waits for the main menu and brings it up. */
	public static synchronized void login() throws Exception {
		// Because the method is synchronized, probes that log in at the same time submit the form
		// only once. A different player, or a return to the login screen, logs in again.
		if (TerrainMidlet.player == null || !USER.equals(TerrainMidlet.player.name) || GameCanvas.worldView instanceof LoginScreen) {
			submitLogin(USER, PASS);
			Host.await("the main menu", new Callable() {
				public Object call() {
					// the message list shows over the menu when messages came while away
					return Boolean.valueOf((GameCanvas.worldView instanceof BattleMenu || GameCanvas.worldView == GameCanvas.messageListScreen) && TerrainMidlet.player != null
							&& USER.equals(TerrainMidlet.player.name));
				}
			});
		}
		// Both steps run even when no login was needed: a leftover dialog is dropped, and the menu
		// comes up over the message list.
		GameCanvas.clearDialog();
		GameCanvas.menuScreen.show();
	}

	/** Quick play (28) for a one-player side, as the menu's quick play row sends it; waits for the room. */
	public static void quickPlay() throws Exception {
		Packet quickPlay = new Packet((byte) 28);
		quickPlay.output.writeByte(1);
		MessageSender.getInstance().link.enqueue(quickPlay);
		awaitScreen(Config.class);
	}

	/** The text of the dialog showing, or "" if none. */
	public static String dialogText() throws Exception {
		// Only the shared text dialog is read; any other dialog gives "" as if none showed.
		if (GameCanvas.activeDialog != GameCanvas.dialogBuilder) {
			return "";
		}
		// The private field is read by reflection, so renaming it in TextDialog fails here only
		// when the test runs.
		Field f = TextDialog.class.getDeclaredField("lines");
		f.setAccessible(true);
		String[] lines = (String[]) f.get(GameCanvas.dialogBuilder);
		StringBuffer b = new StringBuffer();
		// Each line is followed by a space, so a part may span a wrap and the text ends in a
		// space. Null lines give "".
		for (int i = 0; lines != null && i < lines.length; i++) {
			b.append(lines[i]).append(' ');
		}
		return b.toString();
	}

	/** Waits until the shown screen is of the class given, then paints it (see paints). */
	public static void awaitScreen(final Class screen) throws Exception {
		Host.await(screen.getName(), new Callable() {
			public Object call() {
				// The class must match exactly: a subclass of the one asked for does not count.
				return Boolean.valueOf(GameCanvas.worldView != null && GameCanvas.worldView.getClass() == screen);
			}
		});
		paints();
	}

	/** Paints the shown screen off screen and returns the picture: the game's own loop hides what its paint throws. */
	public static javax.microedition.lcdui.Image paints() throws Exception {
		javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
		GameCanvas.worldView.paint(image.getGraphics());
		return image;
	}

	/** Waits until a dialog shows text containing the part given. */
	public static void awaitDialog(final String part) throws Exception {
		Host.await("a dialog with \"" + part + "\"", new Callable() {
			public Object call() throws Exception {
				return Boolean.valueOf(dialogText().indexOf(part) >= 0);
			}
		});
	}
}
