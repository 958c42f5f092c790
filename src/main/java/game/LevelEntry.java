package game;

/**
 * One map of the catalogue, as GameCanvas.parseData reads it from the game data. mapData is the
 * terrain Clock builds the battle from (layout in Clock).
 */
public final class LevelEntry {
	public byte[] mapData;
	/** The map's number, which the battle names the map by. */
	public byte numL;
	public short[] items;

	/**
	 * The arrays are kept as passed, not copied, so changing them changes the entry.
	 */
	public LevelEntry(byte[] mapData, byte numL, short[] items) {
		this.mapData = mapData;
		this.numL = numL;
		this.items = items;
	}
}
