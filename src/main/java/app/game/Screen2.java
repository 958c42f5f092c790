/*
 * Base class for overlays; enqueue appends the overlay to GameCanvas.overlays, where it stays
 * until removed.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public abstract class Screen2 {
   public abstract void paint(Graphics g);

   public void update() {
   }

   public void enqueue() {
      GameCanvas.overlays.addElement(this);
   }
}
