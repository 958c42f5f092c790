package game;

/**
 * The lock half of the network layer (id 11). The battle code notifies the lock when an animation
 * the packet handler waits for has ended (a death, a boss move, the lucky wheel stopping), and
 * GameCanvas notifies it after the frames GameScreen2.suspendGame waits for. The callers name the
 * lock three ways; all three are the same object, so a notify through one wakes a wait on another.
 * Sending is MessageSender's.
 */
public final class Network {
	/**
	 * The other two names are aliases of this one object, so synchronizing on any of the three
	 * names uses the same monitor.
	 */
	public static final Object lock = new Object();
	public static final Object monitor = lock;
	public static final Object inputLock = lock;
	/** True while the receiving side is connected and handling messages. */
	public static boolean running;

	static {
		Static.regClass(11);
		cinitclone();
	}

	/**
	 * Puts running back to false; the static initializer calls it right after the class registers
	 * itself as id 11.
	 */
	public static void cinitclone() {
		running = false;
	}
}
