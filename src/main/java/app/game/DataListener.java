package app.game;

public interface DataListener
{
	void receive(int recvType, Object data);
}
