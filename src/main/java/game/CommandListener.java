/*
 * Handler that CameraScreen, ChatBox and DialogScreen implement to act on their own commands.
 */
package game;

public interface CommandListener
{
	void onCommand(int command, Object data);
}
