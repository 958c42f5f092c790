package app.game;

public interface SessionListener
{
	
	void handlePacket(Packet packet);

	void onConnectFailed();

	void onClosed();

	void onConnected();
}
