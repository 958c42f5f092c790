/*
 * Plain state for one effect particle or floating text, which starts hidden and not alive, with
 * target -1.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class Particle {
   public String text;
   public int target = -1;
   public Image image;
   public boolean flipped = false;
   public int jitter;
   public int velocityX;
   public int velocityY;
   public int kind;
   public int frame;
   public boolean visible = false;
   public boolean alive = false;
   public int[] offsets = new int[]{-2, 2, -2, 2, -2, 2, 0, 0, 0, 0};
   public int phase = 0;

   public Particle() {
      // Each particle gets its own jitter from 0 to 4, drawn from the shared random generator.
      this.jitter = GameUtil.randomRange(0, 5);
   }
}
