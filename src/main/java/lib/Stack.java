package lib;

import java.util.Vector;

/**
 * Base of Static: holds the list of registered class ids, each of which the subclass can reset
 * (clears) and set up again (cinitclones).
 */
public abstract class Stack {
	protected final Vector ids;

	protected Stack(Vector ids) {
		// Keeps the given Vector itself, not a copy.
		this.ids = ids;
	}

	public abstract void cinitclones(int clazz);

	public abstract void clears(int clazz);
}
