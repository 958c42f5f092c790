package b.javak.microedition.midlet;

import game.Static;

/**
 * Base of the game's MIDlet: keeps the running instance and hands MIDP's life-cycle calls on to
 * the hooks the MIDlet overrides.
 */
public abstract class MiDlet extends javax.microedition.midlet.MIDlet {
	public static MiDlet instance;

	static {
		Static.regClass(56);
		cinitclone();
	}

	public static void cinitclone() {
	}

	protected MiDlet() {
		// The subclass constructor also keeps its own static instance, so both point at the same
		// object.
		instance = this;
	}

	protected void startApp() {
		onStart();
	}

	protected void pauseApp() {
		onPause();
	}

	/**
	 * The unconditional flag is not passed on: onDestroy runs the same way either way.
	 */
	protected void destroyApp(boolean unconditional) {
		onDestroy();
	}

	protected abstract void onStart();

	protected void onPause() {
	}

	protected void onDestroy() {
	}
}
