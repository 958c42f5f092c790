/*
 * Keeps a list of entries under a byte kind, with a short count.
 */
package game;

import java.util.Vector;

public final class Category {
	public byte kind;

	public Vector entries;

	public short count;

	public Category(byte tagId) {
		this.kind = tagId;
	}
}
