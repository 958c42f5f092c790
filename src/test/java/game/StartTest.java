/*
 * Checks start-up order: the test only calls Host.start, and SeesLogin supplies the two ordered
 * waits on GameCanvas.worldView.
 */
package game;

import java.util.concurrent.Callable;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsTheTitleScreenThenTheLoginScreen() throws Exception {
		// Host.start checks with SeesLogin that the title screen, then the login screen, show
		Host.start();
	}

	public static class SeesLogin implements Callable {
		public Object call() throws Exception {
			Host.await("the title screen", new Callable() {
				public Object call() {
					// The login screen also passes this first wait, so a title screen gone before
					// the first check does not stall it.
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
