/*
 * Callbacks a connection reports to: each received packet, a failed connect, a timeout, and
 * success.
 */
package game;

public interface ConnectionListener
{
	
	void onPacket(Packet packet);

	void onConnectFailed();

	void onTimeout();

	void onConnected();
}
