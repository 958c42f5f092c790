package lib;

/**
 * The runtime's thread: a plain java.lang.Thread that the game starts with a Runnable.
 */
public class Thread extends java.lang.Thread {
	public Thread(Runnable target) {
		super(target);
	}

	/** The thread that runs the caller, so that it can set its own priority. */
	public static java.lang.Thread CurrentThread() {
		return java.lang.Thread.currentThread();
	}
}
