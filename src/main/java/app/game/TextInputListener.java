/*
 * Handles commands from the text box used to edit a TextInput. It copies the text back on OK and
 * returns to the previous screen in every case.
 */
package app.game;

import app.game.javak.microedition.lcdui.Kalvaz;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Display;
import lib.TextBox;

public final class TextInputListener implements CommandListener {
   private TextInput owner;
   private final TextBox textBox;

   TextInputListener(TextInput owner, TextBox textBox) {
      this.owner = owner;
      this.textBox = textBox;
   }

   public final void commandAction(Command command, Displayable displayable) {
      // Matching is by label, so any command not labelled OK discards the edit.
      if (command.getLabel().equals("OK")) {
         this.owner.setText(this.textBox.getString());
      }

      // Restores TextInput.previousScreen and then re-enables full-screen mode on it, so that
      // screen must be a Kalvaz or the cast throws.
      Display.getDisplay(TextInput.midlet).setCurrent(TextInput.previousScreen);
      ((Kalvaz)TextInput.previousScreen).setFullScreenMode(true);
   }
}
