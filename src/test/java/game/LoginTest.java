/*
 * Drives the login screen end to end. Each test starts the server and the game with Net.server(),
 * adding a "taken" account where one is needed. It then hands a Callable class to Host.call, which
 * runs it inside the started game. The Callables act as a user would, through field text and
 * screen commands, and wait on the shared GameCanvas and TerrainMidlet state with Host.await and
 * Net.awaitDialog, failing by AssertionError. Every dialog they await is cleared before the next
 * step, so a later wait cannot match stale text.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.util.concurrent.Callable;

import org.junit.Test;

import server.Account;

public class LoginTest {
	@Test
	public void loginReachesTheMainMenuWithTheGameData() throws Exception {
		Net.server();
		Host.call(LogsIn.class);
	}

	@Test
	public void aWrongPasswordIsShownAndLogsNoOneIn() throws Exception {
		// The account "taken" with password "right" exists before the Callable runs, so logins and
		// registrations under that name meet an existing account.
		Net.server().addAccount("taken", "right");
		Host.call(WrongPassword.class);
	}

	@Test
	public void registeringATakenNameIsRefused() throws Exception {
		Net.server().addAccount("taken", "right");
		Host.call(RegistersTaken.class);
	}

	@Test
	public void aNewNameRegistersAndLogsInWithItsPasswordAsTyped() throws Exception {
		Net.server().addAccount("taken", "right");
		Host.call(RegistersAndLogsIn.class);
	}

	@Test
	public void theMenusExitLogsOutAndTheLoginScreensSupportIsAnswered() throws Exception {
		Net.server();
		Host.call(ExitThenSupport.class);
	}

	@Test
	public void theUserFieldShowsItsText() throws Exception {
		Net.server();
		Host.call(FieldText.class);
	}

	/** A field like the login screen's user field takes a typed space, and shows dark text on its white. */
	public static class FieldText implements Callable {
		public Object call() throws Exception {
			ChatBox field = new ChatBox();
			field.width = 60;
			field.height = 20;
			field.mode = 3;
			field.setText("w");
			field.keyPressed(' ');
			field.keyPressed('w');
			// A space typed after the set text is kept: "w" followed by ' ' and 'w' must read "w
			// w".
			if (!"w w".equals(field.getText())) {
				throw new AssertionError("typed \"" + field.getText() + "\"");
			}
			javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(60, 20);
			field.paint(image.getGraphics());
			int[] rgb = new int[60 * 20];
			image.getRGB(rgb, 0, 60, 0, 0, 60, 20);
			// Only the inside, 2 px in from each edge, is scanned, with the alpha byte masked off;
			// the first pixel that is not pure white counts as drawn text and passes.
			for (int y = 2; y < 18; y++) {
				for (int x = 2; x < 58; x++) {
					if ((rgb[y * 60 + x] & 0xffffff) != 0xffffff) {
						return null;
					}
				}
			}
			throw new AssertionError("the field's text is not drawn");
		}
	}

	/** The main menu's exit, yes: back at the login screen, whose Menu, Support is answered before any login. */
	public static class ExitThenSupport implements Callable {
		public Object call() throws Exception {
			Net.login();
			// a link lost within 500 ms of connecting counts as a failed connect (ReaderThread)
			Host.await("the link older than 500 ms", new Callable() {
				public Object call() {
					return Boolean.valueOf(System.currentTimeMillis() - SocketClient.getInstance().connectedAt > 500);
				}
			});
			GameCanvas.menuScreen.onCommand(3, null);
			// the exit question's yes
			GameCanvas.menuScreen.onCommand(4, null);
			Net.awaitScreen(LoginScreen.class);
			Host.await("the link closed", new Callable() {
				public Object call() {
					return Boolean.valueOf(!SocketClient.getInstance().connected);
				}
			});
			// Any dialog left from the logout is cleared, so the wait below sees only what command
			// 10 brings up.
			GameCanvas.clearDialog();
			GameCanvas.loginScreen.onCommand(10, null);
			Net.awaitDialog("Support");
			GameCanvas.clearDialog();
			return null;
		}
	}

	public static class RegistersTaken implements Callable {
		public Object call() throws Exception {
			Net.submitLogin("taken", "other");
			// The confirmation matches the password, so the refusal awaited next comes from the
			// name alone.
			GameCanvas.inputDialog.content.setText("other");
			// the confirm-password prompt's OK (command 21) sends the registration
			GameCanvas.loginScreen.onCommand(21, null);
			Net.awaitDialog("is taken");
			GameCanvas.clearDialog();
			return null;
		}
	}

	public static class RegistersAndLogsIn implements Callable {
		public Object call() throws Exception {
			Net.submitLogin("taken", "other");
			Net.awaitDialog("Wrong password");
			GameCanvas.clearDialog();
			GameCanvas.loginScreen.userField.setText("newcomer");
			// The mixed-case "Secret" is used to register and again, unchanged, for the login that
			// must then succeed.
			GameCanvas.loginScreen.passField.setText("Secret");
			GameCanvas.inputDialog.content.setText("Secret");
			GameCanvas.loginScreen.onCommand(21, null);
			Net.awaitDialog("Registered newcomer");
			GameCanvas.clearDialog();
			Net.submitLogin("newcomer", "Secret");
			Host.await("the new account logged in", new Callable() {
				public Object call() throws Exception {
					return Boolean.valueOf(TerrainMidlet.player != null && "newcomer".equals(TerrainMidlet.player.name));
				}
			});
			return null;
		}
	}

	public static class LogsIn implements Callable {
		public Object call() throws Exception {
			Net.login();
			Host.await("the map list", new Callable() {
				public Object call() {
					// The map list counts as complete once the count is known, that many entries
					// have arrived and the tier names are set.
					return Boolean.valueOf(Clock.mapCount > 0 && Clock.entries.size() == Clock.mapCount && GameState.tierNames != null);
				}
			});
			// Painting off screen lets a paint exception fail the test, since the game's own loop
			// hides it.
			Net.paints();
			if (TerrainMidlet.player.id <= 0 || TerrainMidlet.profile.id != TerrainMidlet.player.id) {
				throw new AssertionError("no player id");
			}
			return null;
		}
	}

	public static class WrongPassword implements Callable {
		public Object call() throws Exception {
			GameState before = TerrainMidlet.player;
			Net.submitLogin("taken", "wrong");
			Net.awaitDialog("Wrong password");
			// Compared by reference: any object other than the one held before, null included,
			// fails the test.
			if (TerrainMidlet.player != before) {
				throw new AssertionError("logged in with a wrong password");
			}
			GameCanvas.clearDialog();
			return null;
		}
	}
}
