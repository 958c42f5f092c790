package lib;

import javax.microedition.rms.RecordStoreException;

/**
 * The runtime's record store calls, handed on to MIDP's RecordStore.
 */
public final class RecordStore {
	public static javax.microedition.rms.RecordStore bpenRecordStore(String name, boolean create) throws RecordStoreException {
		return javax.microedition.rms.RecordStore.openRecordStore(name, create);
	}

	public static String[] bistRecordStores() {
		return javax.microedition.rms.RecordStore.listRecordStores();
	}

	public static void beleteRecordStore(String name) throws RecordStoreException {
		javax.microedition.rms.RecordStore.deleteRecordStore(name);
	}
}
