/*
 * Prompts for a line of text: a wrapped message sits above a TextInput, with a cancel callback on
 * the left soft key, OK in the center, and the input's own button on the right. Keys reach the
 * input before Panel's handling, and a pointer tap inside the input box activates it during
 * update.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class DialogScreen extends Panel {
   public TextInput dialog;
   private String[] lines;
   private int offsetY = 0;

   /**
    * Places the input box just above the soft-key row, 15 px higher on pointer devices. The right
    * soft key reuses the input's button, so it survives later setup calls.
    */
   public DialogScreen() {
      this.offsetY = GameCanvas.hasPointer ? 15 : 0;
      this.dialog = new TextInput();
      this.dialog.x = 20;
      this.dialog.y = GameCanvas.screenHeight - BaseScreen.lineHeight - 48 - this.offsetY;
      this.dialog.width = GameCanvas.screenWidth - 40;
      this.dialog.height = BaseScreen.lineHeight + 2;
      this.dialog.visible = true;
      this.rightButton = this.dialog.button;
   }

   /**
    * Clears any earlier text and applies maxLength before wrapping the message to screenWidth -
    * 40. The cancel callback always gets null data, and its label comes from Strings.getText().
    */
   public final void setup(String message, DataListener okListener, int okAction, Object okData, DataListener cancelListener, int cancelAction, Object cancelData, int maxLength) {
      this.dialog.setText("");
      TextInput input = this.dialog;
      int length = maxLength;
      TextInput sameInput = input;
      input.maxLength = length;
      this.lines = TextRenderer.normal.wrap(message, GameCanvas.screenWidth - 40);
      this.leftButton = new Callback(Strings.getText(), cancelListener, cancelAction, (Object)null);
      this.centerButton = new Callback("OK", okListener, okAction, okData);
   }

   public final void paint(Graphics g) {
      BaseScreen.drawPanel(8, GameCanvas.screenHeight - 102 - this.offsetY, GameCanvas.screenWidth - 16, 69, g);
      // The starting line is set back by half the line count, using integer halving. For example,
      // 3 lines start one lineHeight above screenHeight - 85.
      int lineY = GameCanvas.screenHeight - 35 - 50 - (this.lines.length >> 1) * TextRenderer.normal.lineHeight;

      for(int i = 0; i < this.lines.length; ++i) {
         TextRenderer.normal.drawText(g, this.lines[i], GameCanvas.halfScreenWidth, lineY - this.offsetY, 2);
         lineY += TextRenderer.normal.lineHeight;
      }

      this.dialog.paint(g);
      super.paint(g);
   }

   public final void onKey(int keyCode) {
      this.dialog.handleKey(keyCode);
      super.onKey(keyCode);
   }

   public final void update() {
      this.dialog.update();
      if (GameCanvas.hasPointer && GameCanvas.pointerTapped && GameCanvas.isPointerInRect(this.dialog.x, this.dialog.y, this.dialog.width, this.dialog.height)) {
         this.dialog.activate();
      }

      super.update();
   }
}
