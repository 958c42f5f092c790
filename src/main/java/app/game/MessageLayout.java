package app.game;

import java.util.Vector;

public final class MessageLayout {
   public boolean visible;
   public Vector items;
   public int x;
   public int footerY;
   private int width;
   public int height;
   public int selected;

   public final void layout(Vector entries) {
      int rowHeight = GameCanvas.hasPointer ? 30 : 24;
      this.items = entries;
      this.width = 0;
      this.height = 0;

      for(int i = 0; i < entries.size(); ++i) {
         Callback entry = (Callback)entries.elementAt(i);
         int textWidth;
         if ((textWidth = TextRenderer.medium.measure(entry.tag)) > this.width) {
            this.width = textWidth;
         }

         this.height += rowHeight;
      }

      this.width += 10;
      if (this.width < 100) {
         this.width = 100;
      }

      this.height += 4;
      // The shift binds after the subtraction. For example, screenHeight 320 with three 24 px rows
      // (height 76) gives x = (320 - 76) >> 1 = 122.
      this.x = GameCanvas.screenHeight - this.height >> 1;
      this.footerY = GameCanvas.screenHeight - 24;
      this.visible = true;
      this.selected = 0;
   }
}
