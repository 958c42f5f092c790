/*
 * Shows a wrapped message in a boxed bubble above an anchor point for 90 updates, then removes
 * itself from the overlays. showMessage computes the box and enqueues the bubble, update counts
 * down, and paint draws the box, the tail image and the lines.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpeechBubble extends Screen2 {
   private int timer;
   private int width = 60;
   private int height;
   private int x;
   private int y;
   private int left;
   private int top;
   public static Image bubbleImage;
   private String[] lines;

   static {
      Static.regClass(6);
      cinitclone();
   }

   public static void cinitclone() {
      bubbleImage = BattleScreen.chatImage;
   }

   /**
    * The box is 60 px wide and 10 px per line plus 4 tall. For example, 3 lines at anchor (100,
    * 200) give x 98, y 196, left 68, top 162 and height 34.
    */
   public final void showMessage(int unused, int anchorX, int anchorY, String message) {
      this.lines = TextRenderer.boxed.wrap(message, this.width);
      this.height = 10 * this.lines.length + 4;
      this.x = anchorX - 2;
      this.y = anchorY - 4;
      this.left = this.x - this.width / 2;
      this.top = this.y - this.height;
      this.timer = 90;
      super.enqueue();
   }

   public final void update() {
      if (this.timer > 0) {
         --this.timer;
         if (this.timer == 0) {
            GameCanvas.overlays.removeElement(this);
         }


      }
   }

   public final void paint(Graphics g) {
      int lineY;
      g.setColor(16711553);
      g.fillRect(this.left, this.top, this.width, this.height);
      g.setColor(0);
      // drawRect covers width + 1 by height + 1 pixels, so the outline sits one pixel past the
      // fill on the right and bottom.
      g.drawRect(this.left, this.top, this.width, this.height);
      g.drawImage(bubbleImage, this.x, this.y, 0);
      lineY = this.top + 2;

      for(int i = 0; i < this.lines.length; ++i) {
         TextRenderer.small.drawText(g, this.lines[i], this.left + this.width / 2, lineY, 2);
         lineY += 10;
      }

   }
}
