package game;

import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test run as a user would: MicroEmulator's headless host loads
 * TerrainMidlet with the JAD's settings. MicroEmulator loads the MIDlet's classes through a
 * class loader of its own, so a test hands its checks to a probe: a Callable that Host loads
 * through that same loader, where it sees the running game's classes and statics.
 */
public final class Host {
	/**
	 * Null until the game has started; once set, start returns at once, so the game starts only
	 * once per run.
	 */
	private static ClassLoader midletLoader;

	public static synchronized void start() throws Exception {
		if (midletLoader != null) {
			return;
		}
		Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240", "320", "b.coreLG.TerrainMidlet",
				"--propertiesjad", "game.jad" });
		// Set before the start check below, because call re-enters start and would otherwise start
		// the game again without end.
		midletLoader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		// every run checks the start itself, whichever test starts the game
		call(StartTest.SeesLogin.class);
	}

	/** Runs the probe class inside the game and returns what it returns. */
	public static Object call(Class probe) throws Exception {
		start();
		// Loading the probe through the MIDlet's loader gives a class separate from the test's own
		// copy, bound to the running game's classes and statics. Each probe needs a public
		// no-argument constructor.
		return ((Callable) Class.forName(probe.getName(), true, midletLoader).newInstance()).call();
	}

	/** Waits up to 20 s for the condition, failing with what it waited for. */
	public static void await(String what, Callable condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		// Only Boolean.TRUE ends the wait. Null or any other value polls again every 20 ms, and an
		// exception from the condition ends it at once.
		while (!Boolean.TRUE.equals(condition.call())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}
}
