/*
 * Shows a wrapped message in a bottom panel, above the soft-key labels that Panel draws. setup
 * must run before paint, because paint reads the wrapped lines. The panel grows for messages
 * longer than three lines.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class ConfirmPanel extends Panel {
   private String[] lines;

   /**
    * Wraps the message to screenWidth - 50 so the text stays inside the panel, which is inset 8 px
    * on each side. The three callbacks become Panel's soft keys.
    */
   public final void setup(String message, Callback left, Callback center, Callback right) {
      this.lines = TextRenderer.normal.wrap(message, GameCanvas.screenWidth - 50);
      this.leftButton = left;
      this.centerButton = center;
      this.rightButton = right;
   }

   public final void paint(Graphics g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      int shiftY = 0;
      if (GameCanvas.screenHeight < 200) {
         shiftY = 0 + 10;
      }

      int extraHeight = 0;
      if (this.lines.length > 3) {
         // The shift binds after the subtraction, so each line past three adds 8 px. For example,
         // 5 lines give (5 - 3) << 3 = 16, so the panel starts 16 px higher and is 32 px taller.
         extraHeight = this.lines.length - 3 << 3;
      }

      BaseScreen.drawPanel(8, GameCanvas.screenHeight - 112 - extraHeight, GameCanvas.screenWidth - 16, 69 + (extraHeight << 1), g);
      int lineY = shiftY + (GameCanvas.screenHeight - 20 - 50 - (this.lines.length * TextRenderer.normal.lineHeight >> 1));

      for(int i = 0; i < this.lines.length; ++i) {
         TextRenderer.normal.drawText(g, this.lines[i], GameCanvas.halfScreenWidth, lineY - 10, 2);
         lineY += TextRenderer.normal.lineHeight;
      }

      super.paint(g);
   }

   public final void update() {
      super.update();
   }
}
