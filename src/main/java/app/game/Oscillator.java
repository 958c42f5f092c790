package app.game;

/**
 * Either a position and speed for stepOscillator, or a rectangle; each constructor leaves the
 * other fields at 0.
 */
public final class Oscillator {
   public int position;
   public int speed;
   public int x;
   public int y;
   public int width;
   public int height;

   public Oscillator(int position, int speed) {
      this.position = position;
      this.speed = speed;
   }

   public Oscillator(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }
}
