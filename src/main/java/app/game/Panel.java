/*
 * Base class for bottom dialogs with up to three optional soft-key Callbacks. paint draws each
 * non-null button's tag along the bottom edge at the left, center and right. The subclasses shown
 * call it after their own drawing, so the labels end up on top. update maps key slots and actions
 * to the buttons and fires them.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public abstract class Panel {
   protected Callback rightButton;
   protected Callback leftButton;
   protected Callback centerButton;

   public void paint(Graphics g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      int padding;
      // Labels sit one line height plus 10 px above the bottom on pointer screens, and one line
      // height plus 3 px otherwise.
      if (GameCanvas.hasPointer) {
         padding = 10;
      } else {
         padding = 3;
      }

      TextRenderer renderer;
      if (this.leftButton != null) {
         renderer = TextRenderer.normal;
         String leftLabel = this.leftButton.tag;
         renderer = TextRenderer.normal;
         renderer.drawText(g, leftLabel, 5, GameCanvas.screenHeight - renderer.lineHeight - padding, 0);
      }

      if (this.centerButton != null) {
         renderer = TextRenderer.normal;
         String centerLabel = this.centerButton.tag;
         renderer = TextRenderer.normal;
         renderer.drawText(g, centerLabel, GameCanvas.halfScreenWidth, GameCanvas.screenHeight - renderer.lineHeight - padding, 2);
      }

      if (this.rightButton != null) {
         renderer = TextRenderer.normal;
         String rightLabel = this.rightButton.tag;
         renderer = TextRenderer.normal;
         renderer.drawText(g, rightLabel, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - renderer.lineHeight - padding, 1);
      }

   }

   public void onKey(int keyCode) {
   }

   public void update() {
      // Key slot 5 or action 2 fires the center button, slot 12 or action 0 the left, and slot 13
      // or action 1 the right. Clearing the flag consumes the press, so later updates do not fire
      // it again.
      if (GameCanvas.keyDown[5] || BaseScreen.isActionPressed((byte)2)) {
         GameCanvas.keyDown[5] = false;
         if (this.centerButton != null) {
            this.centerButton.fire();
         }
      }

      if (GameCanvas.keyDown[12] || BaseScreen.isActionPressed((byte)0)) {
         GameCanvas.keyDown[12] = false;
         if (this.leftButton != null) {
            this.leftButton.fire();
         }
      }

      if (GameCanvas.keyDown[13] || BaseScreen.isActionPressed((byte)1)) {
         GameCanvas.keyDown[13] = false;
         if (this.rightButton != null) {
            this.rightButton.fire();
         }
      }

   }
}
