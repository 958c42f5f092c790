package game;

public interface CommandListener
{
	void onCommand(int recvType, Object data);
}
