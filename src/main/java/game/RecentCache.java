package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Keeps up to 20 entries and looks them up by id.
 */
public final class RecentCache {
	/**
	 * Ordered list of at most 20 entries; lookups return the first match by id.
	 */
	private Vector entries = new Vector();

	public final void add(CacheEntry entry) {
		// Below 20 entries, new ones go to the end. Once full, the last entry is dropped and the
		// new one goes to the front.
		if (entries.size() < 20) {
			entries.addElement(entry);
		} else {
			entries.removeElementAt(19);
			entries.insertElementAt(entry, 0);
		}
	}

	public final boolean hasId(int idDB) {
		if (entries.size() > 0) {
			// Stops at the first entry with a matching id; duplicates are allowed.
			for (int i = 0, size = entries.size(); i < size; i++) {
				if (((CacheEntry) entries.elementAt(i)).id == idDB)
					return true;
			}
			return false;
		} else {
			return false;
		}
	}

	public final Image imageById(int idDB) {
		for (int i = 0, size = entries.size(); i < size; i++) {
			CacheEntry entry;
			// Returns the image of the first entry with that id, or null when there is none.
			if ((entry = (CacheEntry) entries.elementAt(i)).id == idDB)
				return entry.image;
		}
		return null;
	}
}
