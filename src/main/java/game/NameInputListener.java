/*
 * Handles the commands of a text-entry box opened for a ChatBox. An "OK" command hands the typed
 * text to the owner, and every command then returns the display to the shared canvas in
 * full-screen mode.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class NameInputListener implements CommandListener {
  private final TextBox inputBox;
  private ChatBox owner;

  NameInputListener(ChatBox owner, TextBox inputBox) {
    this.owner = owner;
    this.inputBox = inputBox;
  }

  public final void commandAction(Command command, Displayable displayable) {
    // The label match is exact and case-sensitive, so any other command discards the typed input.
    if (command.getLabel().equals("OK")) {
      this.owner.setText(this.inputBox.getString());
    }

    Display.getDisplay(ChatBox.midlet).setCurrent(ChatBox.canvas);
    ((Canvas) ChatBox.canvas).setFullScreenMode(true);
  }
}
