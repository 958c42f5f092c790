/*
 * Holds a tier byte, a Vector of entries and a length, with no behaviour.
 */
package app.game;

import java.util.Vector;

public final class ItemSlot {

	public byte tier;
	public Vector entries;
	public short len;

	public ItemSlot(final byte category) {
		this.tier = category;
	}
}
