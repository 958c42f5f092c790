package game;

import java.util.concurrent.Callable;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsTheTitleScreenThenTheLoginScreen() throws Exception {
		Host.call(SeesLogin.class);
	}

	public static class SeesLogin implements Callable {
		public Object call() throws Exception {
			if (b.coreLG.TerrainMidlet.player != null) {
				// a test before this one has logged in (Net.submitLogin waited for the login screen)
				return null;
			}
			Host.await("the title screen", new Callable() {
				public Object call() {
					return Boolean.valueOf(GameCanvas.worldView instanceof TitleScreen || GameCanvas.worldView instanceof LoginScreen);
				}
			});
			Host.await("the login screen", new Callable() {
				public Object call() {
					return Boolean.valueOf(GameCanvas.worldView instanceof LoginScreen);
				}
			});
			return null;
		}
	}
}
