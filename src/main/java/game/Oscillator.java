package game;

/**
 * Either a position and step for stepOscillator, or a rectangle; each constructor leaves the
 * other fields at 0.
 */
public final class Oscillator {
   public int position;
   public int step;
   public int x;
   public int y;
   public int width;
   public int height;

   public Oscillator(int position, int step) {
      this.position = position;
      this.step = step;
   }

   public Oscillator(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }
}
