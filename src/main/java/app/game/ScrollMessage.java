/*
 * Scrolls queued text messages right to left, one at a time, across a 50 px band at the top of the
 * screen. Only one instance is kept in GameCanvas.overlays. update moves the text, drops each
 * message once it has fully left the screen, and removes the overlay when the queue runs out.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollMessage extends Screen2 {
   public int scrollX;
   public int limit;
   public Vector messages = new Vector();

   public final void enqueue() {
      boolean found = false;

      for(int i = 0; i < GameCanvas.overlays.size(); ++i) {
         if ((Screen2)GameCanvas.overlays.elementAt(i) instanceof ScrollMessage) {
            found = true;
            break;
         }
      }

      if (!found) {
         super.enqueue();
      }
   }

   /**
    * limit holds the negated width of the current message. For example, a 120 px message starting
    * at screenWidth 240 moves 2 px per update and is dropped after 181 updates, when scrollX falls
    * below -120.
    */
   public final void update() {
      this.scrollX -= 2;
      if (this.scrollX < this.limit) {
         this.scrollX = GameCanvas.screenWidth;
         this.messages.removeElementAt(0);
         if (this.messages.size() <= 0) {
            GameCanvas.overlays.removeElement(this);
         } else {
            this.limit = -TextRenderer.normal.measure((String)this.messages.elementAt(0));
         }
      }

   }

   public final void paint(Graphics g) {
      TextRenderer renderer;
      String message;
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      g.setClip(0, 0, GameCanvas.screenWidth, 50);
      g.translate(this.scrollX, 0);
      // paint needs at least one queued message; update removes the overlay together with the last
      // one.
      message = (String)this.messages.elementAt(0);
      if (GameCanvas.mapView != GameCanvas.viewWorld) {
         renderer = TextRenderer.large;
         renderer.drawText(g, message, 10, 2, 0);
      } else {
         renderer = TextRenderer.large;
         renderer.drawText(g, message, 10, 20, 0);
      }

   }
}
