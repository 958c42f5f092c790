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
		Net.server().addAccount("taken", "right");
		Host.call(WrongPassword.class);
	}

	@Test
	public void registeringATakenNameIsRefused() throws Exception {
		Net.server().addAccount("taken", "right");
		Host.call(RegistersTaken.class);
	}

	public static class RegistersTaken implements Callable {
		public Object call() throws Exception {
			Net.submitLogin("taken", "other");
			GameCanvas.scrollMenu.content.setText("other");
			// the confirm-password prompt's OK (command 21) sends the registration
			GameCanvas.battleScreen.onCommand(21, null);
			Net.awaitDialog("is taken");
			GameCanvas.clearDialog();
			return null;
		}
	}

	public static class LogsIn implements Callable {
		public Object call() throws Exception {
			Net.login();
			Host.await("the map list", new Callable() {
				public Object call() {
					return Boolean.valueOf(Clock.mapCount > 0 && Clock.entries.size() == Clock.mapCount && GameState.tierNames != null);
				}
			});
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
			if (TerrainMidlet.player != before) {
				throw new AssertionError("logged in with a wrong password");
			}
			GameCanvas.clearDialog();
			return null;
		}
	}
}
