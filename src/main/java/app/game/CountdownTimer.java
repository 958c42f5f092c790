/*
 * Counts whole seconds down from a set duration using wall-clock time, and draws the remaining
 * count. reset loads duration into seconds. tick must be called often, and it takes off one second
 * per 1000 ms elapsed. paint shows the number at a world-view or menu-view position.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class CountdownTimer {
   public boolean running = true;
   public int duration;
   private long now;
   private long lastTick;
   public int seconds;

   public CountdownTimer() {
      this.lastTick = this.now = System.currentTimeMillis();
   }

   public final void setDuration(byte duration) {
      this.duration = duration;
   }

   /**
    * reset leaves lastTick alone, so the first decrement after it can come less than a second
    * later.
    */
   public final void reset() {
      this.seconds = this.duration;
      (new StringBuffer("second= ")).append(this.seconds);
      this.running = true;
   }

   public final void tick() {
      if (this.running) {
         this.now = System.currentTimeMillis();
         if (this.now - this.lastTick >= 1000L) {
            --this.seconds;
            if (GameCanvas.mapView == GameCanvas.viewWorld && this.seconds == 0) {
               if (Character.current() != null && Character.current().target != -1) {
                  Character.current().target = -1;
               }

               // Returning here skips the lastTick update, so the next tick also sees a full
               // second elapsed and decrements again at once.
               return;
            }

            this.lastTick = this.now;
         }

      }
   }

   public final void paint(Graphics g) {
      // On pointer devices the world-view number is drawn 25 px lower; the menu-view position
      // ignores this offset.
      int offsetY = GameCanvas.hasPointer ? 25 : 0;
      if (this.running) {
         if (GameCanvas.mapView == GameCanvas.viewWorld) {
            TextRenderer.medium.drawText(g, Integer.toString(this.seconds), Config.cameraX + BaseScreen.margin - 16, Config.cameraY + 2 + offsetY, 2);
         }

         if (GameCanvas.mapView == GameCanvas.viewMenu) {
            TextRenderer.medium.drawText(g, Integer.toString(this.seconds), BaseScreen.margin - 16, 2, 2);
         }

      }
   }
}
