/*
 * Drives a column of twinkle frames, with one phase per row and rows spaced 20 pixels apart. Each
 * row's phase starts at its index mod 3, and tick steps every phase 0, 1, 2, 0 on every other
 * frame.
 */
package app.game;

import javax.microedition.lcdui.Image;

public final class Twinkle {
   public int startX;
   public int state;
   public Sprite sprite = null;
   public static Image image;
   public int count;
   public int[] phases;
   public int spacing = 20;

   public static void cinitclone() {
      image = Collision.twinkleImage;
   }

   public Twinkle(int x) {
      this.startX = x - 10;
      this.state = 3;
      // Enough rows to cover the screen plus two. For example, a height of 320 gives 18.
      this.count = GameCanvas.screenHeight / this.spacing + 2;
      this.phases = new int[this.count];
      this.sprite = new Sprite(image, 40, 32);

      for(int i = 0; i < this.count; ++i) {
         this.phases[i] = i % 3;
      }

   }

   public final void tick() {
      // Once state is negative the twinkle removes itself from BossLogic.twinkles, but still
      // finishes this tick.
      if (this.state < 0) {
         BossLogic.twinkles.removeElement(this);
      }

      if (GameCanvas.frameCounter % 2 != 0) {
         return;
      }

      for(int i = 0; i < this.count; ++i) {
         ++this.phases[i];
         if (this.phases[i] > 2) {
            this.phases[i] = 0;
         }
      }

   }

   static {
      Static.regClass(42);
      cinitclone();
   }
}
