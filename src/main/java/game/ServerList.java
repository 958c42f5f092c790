package game;

/**
 * The game servers the login screen offers: TerrainMidlet.loadServers fills one entry a server.
 */
public final class ServerList {
	/**
	 * Parallel arrays: names[i], hosts[i] and ports[i] describe one server.
	 */
	public static String[] names;
	public static String[] hosts;
	public static int[] ports;
}
