/*
 * Lists quests with a name, a progress bar, a count and a description per row, and lets the player
 * claim completed quests. setEntries supplies the rows, sets the 65-pixel row height and the
 * scroll bound scrollLimit, and resets an out-of-range selection. handleInput turns keys and
 * pointer drags into a scroll target held in maxScroll, and animate eases scrollOffset toward it.
 * The center command exists only while the selected quest is completed; it and the back command
 * both dispatch through receive.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class QuestProgressScreen extends BaseScreen implements DataListener {
   
   /**
    * Replaced as a whole by setEntries; its rows are QuestEntry objects.
    */
   private Vector entries = new Vector();
   /**
    * maxScroll is the scroll target that smoothScroll eases scrollOffset toward, kept between 0
    * and scrollLimit.
    */
   private int maxScroll;
   private int scrollOffset;
   private int scrollDelta;
   private int scrollLimit;
   
   private int selectedIndex;
   /**
    * Row height in pixels, set to 65 by setEntries.
    */
   private int itemHeight;
   
   private int savedScroll = 0;
   private boolean dragActive = false;
   
   /**
    * Records the pointer's x at drag start, not its y; a release more than 50 pixels away
    * horizontally is not treated as a tap.
    */
   private int dragStartY;
   
   public QuestProgressScreen() {
      rightCommand = new Callback(Strings.backLabel(), this, 1, null);
   }
   
   public final void onShow() {
      super.onShow();
   }
   
   /**
    * Needs selectedIndex inside entries, or Vector.elementAt throws.
    */
   private QuestEntry selectedEntry() {
      return (QuestEntry) entries.elementAt(selectedIndex);
   }
   
   public final void paint(Graphics g) {
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      Background.draw(g);
      Effects.draw(g);
      
      // Ground tiles are laid every 32 pixels across the width, 62 pixels above the bottom.
      for (int x = 0; x <= GameCanvas.screenWidth; x += 32) {
         g.drawImage(Assets.groundTile, x, GameCanvas.screenHeight - 62, 0);
      }
      
      g.setColor(0x157ABA);
      g.fillRect(0, 25, GameCanvas.screenWidth, BaseScreen.rowHeight);
      TextRenderer.titleFont.drawString(g, "NHIỆM VỤ", GameCanvas.screenWidth / 2, 3, 17);
      TextRenderer.headerFont.drawString(g, "Nhiệm vụ", 10, 28, 0);
      TextRenderer.headerFont.drawString(g, "Hoàn thành", GameCanvas.screenWidth - 10, 28, 1);
      
      int clipH = GameCanvas.screenHeight - 25 - 21;
      
      g.translate(0, BaseScreen.rowHeight + 25);
      g.setClip(0, 1, GameCanvas.screenWidth, clipH - BaseScreen.rowHeight);
      // After these translations, row i is drawn at i * itemHeight in list space, shifted up by
      // scrollOffset.
      g.translate(0, -scrollOffset);
      
      QuestEntry entry;
      for (int i = 0, rowY = 0; i < entries.size(); i++, rowY += itemHeight) {
         
         if (i == selectedIndex) {
            g.setColor(0xFFD200);
            g.fillRect(0, rowY, GameCanvas.screenWidth, itemHeight);
         }
         
         // only rows inside the visible area are drawn
         if (i * itemHeight + itemHeight > -g.getTranslateY() && 
             i * itemHeight < -g.getTranslateY() + BaseScreen.viewHeight) {
            entry = (QuestEntry) entries.elementAt(i);
            
            TextRenderer.bodyFont.drawString(g, entry.name, 7, rowY + 10, 0);
            
            g.setColor(0x17393E);
            g.fillRect(5, (rowY + 21) + 5, 102, 17);
            g.setColor(0x24496D);
            g.fillRect(5 + 1, (rowY + 21) + 6, 100, 15);
            // Fill width in pixels out of the 100-pixel inner bar: progress 3 of goal 4 gives 75.
            int progWidth = (entry.progress * 100) / entry.goal;
            g.setColor(0xFFDB49);
            g.fillRect(5 + 1, (rowY + 21) + 6, progWidth, 15);
            
            // The count text is centered on the bar at x 56.
            TextRenderer.bodyFont.drawString(g, new StringBuffer(String.valueOf(entry.progress)).append("/").append(entry.goal).toString(), 
                    5 + 51, rowY + 21 + 5, 2);
            TextRenderer.bodyFont.drawString(g, entry.description, 7, rowY + 53 - 10, 0);
            
            if (!entry.completed) {
               g.drawImage(BaseScreen.pendingIcon, GameCanvas.screenWidth - 20, rowY + 32, 3);
            } else {
               g.drawImage(BaseScreen.doneIcon, GameCanvas.screenWidth - 20, rowY + 32, 3);
            }
         }
         
      }
      
      super.paint(g);
   }
   
   /**
    * Moves scrollOffset a quarter of the remaining gap per call, with the shift applied to the
    * difference. Example: from 0 toward 100 it steps by 25, then by 18 (75 >> 2).
    */
   public final void smoothScroll() {
      if (scrollOffset != maxScroll) {
         scrollDelta = maxScroll - scrollOffset >> 2;
         scrollOffset += scrollDelta;
      }
   }
   
   public final void animate() {
      smoothScroll();
      Effects.update();
      super.animate();
   }
   
   /**
    * The claim command routes to receive case 2; with no center command, a tap on the selected row
    * falls back to leftCommand.
    */
   private void updateCommand() {
      if (selectedEntry().completed) {
         centerCommand = new Callback(Strings.claimLabel(), this, 2, null);
      } else {
         centerCommand = null;
      }
   }
   
   public final void handleInput() {
      super.handleInput();
      boolean scrollChanged = false;
      
      if (GameCanvas.keyDown[8]) {
         GameCanvas.keyDown[8] = false;
         selectedIndex++;
         if (selectedIndex == entries.size()) selectedIndex = 0;
         scrollChanged = true;
         updateCommand();
      } else if (GameCanvas.keyDown[2]) {
         GameCanvas.keyDown[2] = false;
         selectedIndex--;
         if (selectedIndex < 0) selectedIndex = entries.size() - 1;
         scrollChanged = true;
         updateCommand();
      } else if (GameCanvas.keyDown[4]) {
         GameCanvas.keyDown[4] = false;
      } else if (GameCanvas.keyDown[6]) {
         GameCanvas.keyDown[6] = false;
      }
      
      if (scrollChanged) {
         // Centers the selected row using three header heights: with halfScreenHeight 160 and
         // rowHeight 20, row 4 targets 260 - 100 = 160, then clamps to 0..scrollLimit.
         maxScroll = selectedIndex * itemHeight - (GameCanvas.halfScreenHeight - 3 * BaseScreen.rowHeight);
         if (maxScroll < 0) maxScroll = 0;
         if (maxScroll > scrollLimit) maxScroll = scrollLimit;
         
         // At either end the position jumps straight to the target, so wrapping does not animate
         // through the list.
         if (selectedIndex == entries.size() - 1 || selectedIndex == 0) {
            scrollOffset = maxScroll;
         }
      }
      
      if (GameCanvas.pointerHeld) {
         if (!dragActive) {
            savedScroll = scrollOffset;
            dragActive = true;
            dragStartY = GameCanvas.pointerX;
         }
         
         // The target follows the finger from the offset saved when the drag began.
         maxScroll = savedScroll + (GameCanvas.pressY - GameCanvas.pointerY);
         if (maxScroll > scrollLimit) maxScroll = scrollLimit;
         if (maxScroll < 0) maxScroll = 0;
      }
      
      if (GameCanvas.pointerTapped) {
         dragActive = false;
         if (Math.abs(GameCanvas.pointerX - dragStartY) > 50) return;
         
         int dx = GameCanvas.pressY - GameCanvas.pointerY;
         if (GameCanvas.isPointerInRect(0, 0, BaseScreen.viewWidth, GameCanvas.screenHeight - BaseScreen.softKeyHeight) && Math.abs(dx) < 10) {
            // With rowHeight 20, startY is 40, so pointerY 170 at target 0 picks (0 + 170 - 40) /
            // 65 = row 2.
            int startY = 0 + 2 * BaseScreen.rowHeight;
            int touchIndex;
            // tapping the already selected row triggers its command
            if ((touchIndex = (maxScroll + GameCanvas.pointerY - startY) / itemHeight) == selectedIndex) {
               if (centerCommand != null) {
                  centerCommand.fire();
               } else if (leftCommand != null) {
                  leftCommand.fire();
               }
            }
            // The command has already fired on the old selection; updateCommand then refreshes the
            // center command for the new row, and is skipped when there are no entries.
            selectedIndex = touchIndex;
            if (selectedIndex < 0) selectedIndex = 0;
            if (selectedIndex >= entries.size()) selectedIndex = entries.size() - 1;
            if (!entries.isEmpty()) updateCommand();
         }
      }
   }
   
   public final void setEntries(Vector vec) {
      entries = vec;
      itemHeight = 65;
      // Bound = list height minus the visible height (screen less two header rows and the soft-key
      // bar) plus a 10-pixel margin. Example: 5 rows, screenHeight 320, rowHeight 20 and
      // softKeyHeight 30 give 325 - 250 + 10 = 85; a short list clamps to 0.
      scrollLimit = entries.size() * itemHeight - (GameCanvas.screenHeight - ((BaseScreen.rowHeight << 1) + BaseScreen.softKeyHeight)) + 10;
      if (scrollLimit < 0) scrollLimit = 0;
      // selectedIndex is reset when it falls outside the new vector, and an empty vector clears
      // the command.
      if (selectedIndex >= entries.size()) selectedIndex = 0;
      if (!entries.isEmpty()) updateCommand(); else centerCommand = null;
   }
   
   /**
    * Case 1 hands control to hudPanel; case 2 sends the claim for the selected quest.
    */
   public final void receive(int id, Object data) {
      switch (id) {
         case 1:
            GameCanvas.hudPanel.onShow();
            break;
            
         case 2:
            QuestEntry entry = selectedEntry();
            // The quest id is cast to a byte, so only its low 8 bits are sent, after the leading
            // byte 1.
            PacketSender.getInstance().sendOptionalByte((byte) 1, (byte) entry.id);
            GameCanvas.showMessage(Strings.claimSentText());
            break;
      }
   }
}
