/*
 * Sizes and places a vertical menu of Callback entries above the footer, measuring each tag with
 * the normal font. layout fills the instance geometry and the scroll limit. The drag, touch and
 * maxScroll fields are static, so every list shares them, and the latest layout call resets
 * dragStartX, dragStartY and maxScroll.
 */
package app.game;

import java.util.Vector;

public final class ListLayout {
   public boolean ready;
   public Vector items;
   public int x;
   public int y;
   public int width;
   public int height;
   public int selected;
   public int bottomY;
   public boolean visible;
   public int scrollY;
   public int rowPad;
   public static int dragStartX;
   public static int dragStartY;
   public static int touchX;
   public static int touchY;
   public static int maxScroll;

   static {
      Static.regClass(7);
      cinitclone();
   }

   public ListLayout() {
      this.ready = false;
      this.scrollY = 0;
   }

   /**
    * alignment 0 pins the menu to the left edge, 1 to the right edge, and any other value centers
    * it. The width is the widest tag plus 10, but at least 115.
    */
   public final void layout(Vector entries, int alignment) {
      this.items = entries;
      if (GameCanvas.hasPointer) {
         // On pointer screens every row gets 10 extra pixels.
         this.rowPad = 10;
      } else {
         this.rowPad = 0;
      }

      this.width = 0;
      this.height = 0;

      for(int i = 0; i < entries.size(); ++i) {
         Callback entry = (Callback)entries.elementAt(i);
         int textWidth;
         if ((textWidth = TextRenderer.normal.measure(entry.tag)) > this.width) {
            this.width = textWidth;
         }

         this.height += BaseScreen.lineHeight + this.rowPad;
      }

      this.width += 10;
      if (this.width < 115) {
         this.width = 115;
      }

      this.height += 4;
      if (alignment == 0) {
         this.x = 2;
      } else if (alignment == 1) {
         this.x = GameCanvas.screenWidth - this.width - 2;
      } else {
         this.x = (GameCanvas.screenWidth >> 1) - (this.width >> 1);
      }

      this.y = GameCanvas.screenHeight - 21 - this.height - 6 - this.rowPad;
      this.bottomY = GameCanvas.screenHeight - (BaseScreen.lineHeight + this.rowPad);
      int fittingRows = (GameCanvas.screenHeight - BaseScreen.footerHeight - 10) / (BaseScreen.lineHeight + this.rowPad);
      // Without a pointer at most 7 rows show; with a pointer, as many rows as fit above the
      // footer.
      int visibleRows = GameCanvas.hasPointer ? fittingRows : 7;
      if (entries.size() > visibleRows) {
         this.y = GameCanvas.screenHeight - (BaseScreen.lineHeight + this.rowPad) * visibleRows - 31 - this.rowPad;
         this.height = (BaseScreen.lineHeight + this.rowPad) * visibleRows + 4;
      }

      if (GameCanvas.screenHeight < 200 && !GameCanvas.hasPointer) {
         this.y += 10;
      }

      this.visible = true;
      this.selected = 0;
      // The scroll range covers the rows beyond the visible ones. For example, 10 entries with
      // lineHeight 16 and no pointer give 160 - 112 = 48 px.
      maxScroll = this.items.size() * (BaseScreen.lineHeight + this.rowPad) - (BaseScreen.lineHeight + this.rowPad) * visibleRows;
      if (maxScroll < 0) {
         maxScroll = 0;
      }

      dragStartX = 0;
      dragStartY = 0;
   }

   public static void cinitclone() {
   }
}
