/*
 * Shows an inbox of message entries as a panel drawn over the screen that opened it, with
 * selection driven by keys or pointer and with eased scrolling. open must run before paint,
 * because paint draws parentScreen beneath the panel. handleInput moves selectedIndex and sets
 * targetScroll, and animate eases scrollOffset toward that target each frame through smoothScroll.
 * Soft-key commands and dialog buttons carry ids that receive dispatches on: viewing a message,
 * replying under a cooldown held in GameCanvas.shakeTimer, the options menu, deleting, and
 * returning to the parent.
 */
package app.game;

import app.game.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChatScreen extends BaseScreen implements DataListener {
    
    /**
     * Entry objects in display order; each row is 40 pixels tall, which the scroll and hit-test
     * arithmetic below assumes.
     */
    public Vector items;
    /**
     * Set by open, painted underneath this panel, and shown again by the close command.
     */
    private BaseScreen parentScreen;
    
    private int selectedIndex;
    /**
     * targetScroll is where scrolling should settle, scrollOffset is the drawn position, and
     * scrollVelocity carries the sub-pixel remainder between smoothScroll calls.
     */
    private int targetScroll;
    private int scrollOffset;
    private int scrollVelocity;
    private int scrollDelta;
    /**
     * Upper clamp for targetScroll; a negative value still ends as 0 because the lower clamp runs
     * second.
     */
    public int maxScroll;
    
    /**
     * Scroll offset captured when a drag begins, so the drag adds finger travel to a fixed base
     * instead of accumulating frame by frame.
     */
    private int savedScroll = 0;
    private boolean dragActive = false;

    /**
     * Horizontal offset of the panel contents, decayed to 0 by animate.
     */
    private int slideOffset;
    
    /**
     * Clears any overlays and rewinds their ticker before onShow, so stale overlays do not cover
     * the inbox.
     */
    public final void open(BaseScreen parent) {
        parentScreen = parent;
        GameCanvas.overlays.removeAllElements();
        GameCanvas.overlayTicker.position = 0;
        onShow();
    }
    
    /**
     * Moves scrollOffset a quarter of the remaining gap per call in 1/16-pixel fixed point: the
     * gap is scaled by 4 and added to the velocity, whole pixels (velocity >> 4) are applied, and
     * the low 4 bits stay as carry. Example: offset 0 and target 100 give a delta of 400, a step
     * of 25 and a carry of 0.
     */
    public final void smoothScroll() {
        if (scrollOffset != targetScroll) {
            scrollDelta = (targetScroll - scrollOffset) << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 0xF;
        }
    }
    
    /**
     * Command ids 5, 1 and 4 match the receive cases that open the menu, view the selected message
     * and close the screen.
     */
    public ChatScreen() {
        items = new Vector();
        leftCommand = new Callback("Menu", this, 5, null);
        centerCommand = new Callback(Strings.viewLabel(), this, 1, null);
        rightCommand = new Callback(Strings.closeLabel(), this, 4, null);
    }
    
    /**
     * The panel is inset 10 pixels from the left and 20 from the top; after the header, the list
     * is clipped below the header bar and shifted up by scrollOffset, so row i sits at 40 * i in
     * list space.
     */
    public final void paint(Graphics g) {
        parentScreen.paint(g);
        
        int x = 10;
        int y = 20;
        int w = GameCanvas.screenWidth - 19;
        int h = GameCanvas.screenHeight - 59;
        g.setClip(x, y, w, h);
        
        g.setColor(0xCAFBFF);
        g.fillRect(x, y, w - 1, h - 1);
        g.setColor(0x4F9375);
        g.drawRect(x, y, w - 1, h - 1);
        
        g.translate(x, y);
        g.translate(slideOffset, 0);
        
        TextRenderer.titleFont.drawString(g, Strings.inboxTitle(), 10, 3, 0);
        g.setColor(0x157ABA);
        g.fillRect(1, 25, GameCanvas.screenWidth - 21, BaseScreen.rowHeight);
        TextRenderer.headerFont.drawString(g, Strings.messagesHeader(), 10, 28, 0);
        TextRenderer.headerFont.drawString(g, Strings.replyLabel(), GameCanvas.screenWidth - 45, 28, 2);
        
        if (items.size() == 0) {
            TextRenderer.bodyFont.drawString(g, Strings.emptyInboxLine1(), GameCanvas.halfScreenWidth - 10, 50, 2);
            TextRenderer.bodyFont.drawString(g, Strings.emptyInboxLine2(), GameCanvas.halfScreenWidth - 10, 75, 2);
            TextRenderer.bodyFont.drawString(g, Strings.emptyInboxLine3(), GameCanvas.halfScreenWidth - 10, 90, 2);
        }
        
        g.translate(0, BaseScreen.rowHeight + 25);
        g.setClip(0, 0, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 25 - 21 - 40 - BaseScreen.rowHeight);
        g.translate(0, -scrollOffset);
        
        // rowY advances together with i, so each row's highlight, icon and text share the same
        // 40-pixel band.
        for (int i = 0, rowY = 0; i < items.size(); i++, rowY += 40) {
            if (i == selectedIndex) {
                g.setColor(0xFFD200);
                g.fillRect(2, rowY, GameCanvas.screenWidth - 21 - 2, 38);
            }
            
            Entry entry = (Entry) items.elementAt(i);
            g.drawImage(HudBadge.icons[0], 10, rowY + 4, 0);
            TextRenderer.bodyFont.drawString(g, entry.title, 30, rowY + 3, 0);
            // Only the first wrapped line of the body is shown, wrapped to 80 pixels less than the
            // screen width.
            TextRenderer.bodyFont.drawString(g, TextRenderer.bodyFont.wrap(entry.body, GameCanvas.screenWidth - 80)[0], 10, BaseScreen.rowHeight + rowY, 0);
            
            // The mail icon index is 0 for read entries and 1 for unread ones.
            g.drawImage(Assets.mailIcons[entry.read ? 0 : 1], GameCanvas.screenWidth - 40, 20 + rowY, 3);
        }
        super.paint(g);
    }
    
    public final void handleInput() {
        super.handleInput();
        boolean scrollChanged = false;
        
        // These two keys step the selection down or up with wrap-around, and each key flag is
        // cleared so one press moves one row.
        if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            selectedIndex++;
            if (selectedIndex == items.size()) selectedIndex = 0;
            scrollChanged = true;
        } else if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            selectedIndex--;
            if (selectedIndex < 0) selectedIndex = items.size() - 1;
            scrollChanged = true;
        }
        
        if (scrollChanged) {
            // Keeps the selected row near mid-screen. Example: halfScreenHeight 160 and rowHeight
            // 20 give an offset of 120, so row 5 targets 200 - 120 = 80 before the 0..maxScroll
            // clamp.
            targetScroll = 40 * selectedIndex - (GameCanvas.halfScreenHeight - 2 * BaseScreen.rowHeight);
            if (targetScroll > maxScroll) targetScroll = maxScroll;
            if (targetScroll < 0) targetScroll = 0;
            // At either end the offset jumps straight to the target, so a wrap from the last row
            // to the first does not animate across the whole list.
            if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
                scrollOffset = targetScroll;
            }
        }
        
        // While the pointer is held, the scroll follows the finger: dragging up 30 pixels from the
        // press point adds 30 to the saved offset.
        if (GameCanvas.pointerHeld) {
            if (!dragActive) {
                savedScroll = scrollOffset;
                dragActive = true;
            }
            targetScroll = savedScroll + (GameCanvas.pressY - GameCanvas.pointerY);
            if (targetScroll > maxScroll) targetScroll = maxScroll;
            if (targetScroll < 0) targetScroll = 0;
        }
        
        // A release counts as a row tap only inside the list panel and with under 10 pixels of
        // vertical travel.
        if (GameCanvas.pointerTapped) {
            dragActive = false;
            int dx = GameCanvas.pressY - GameCanvas.pointerY;
            if (GameCanvas.isPointerInRect(0, 20, BaseScreen.viewWidth, GameCanvas.screenHeight - 60) && Math.abs(dx) < 10) {
                // Rows start two header heights below the panel top; with rowHeight 20, startY is
                // 60, so pointerY 150 at targetScroll 0 gives (0 + 150 - 60) / 40 = row 2.
                int startY = 20 + 2 * BaseScreen.rowHeight;
                int touchIndex;
                // tapping the already selected row triggers its command
                if ((touchIndex = (targetScroll + GameCanvas.pointerY - startY) / 40) == selectedIndex) {
                    if (centerCommand != null) {
                        centerCommand.fire();
                    } else if (leftCommand != null) {
                        leftCommand.fire();
                    }
                }
                // The command fires before selectedIndex is reassigned, so it acts on the row that
                // was already selected; for an empty list the clamps leave -1, which the range
                // checks in receive guard against.
                selectedIndex = touchIndex;
                if (selectedIndex < 0) selectedIndex = 0;
                if (selectedIndex >= items.size()) selectedIndex = items.size() - 1;
            }
        }
    }
    
    /**
     * slideOffset halves toward 0 each frame; -1 is snapped because -(-1) >> 1 is 0 and would
     * leave it at -1, while +1 reaches 0 since -1 >> 1 is -1. Example: -20, -10, -5, -3, -2, -1,
     * then 0.
     */
    public final void animate() {
        if (slideOffset != 0) {
            slideOffset += -slideOffset >> 1;
        }
        if (slideOffset == -1) slideOffset = 0;
        smoothScroll();
    }
    
    /**
     * Dispatches command and dialog ids; cases 1, 2, 6 and 9 check selectedIndex against items
     * before reading an entry.
     */
    public final void receive(int id, Object data) {
        String text;
        TextInput textInput;
        switch (id) {
            case 1:
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    Entry entry = (Entry) items.elementAt(selectedIndex);
                    // Both reply buttons route to case 2; the close button goes to
                    // GameCanvas.instance with id 0.
                    GameCanvas.dialogFactory.show(entry.body, 
                            new Callback(Strings.replyLabel(), this, 2, null), 
                            new Callback("", this, 2, null), 
                            new Callback(Strings.closeLabel(), GameCanvas.instance, 0, null));
                    GameCanvas.currentDialog = GameCanvas.dialogFactory;
                }
                break;
                
            case 2:
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    // A shakeTimer above 0 means a reply was sent recently, and it blocks another
                    // reply.
                    if (GameCanvas.shakeTimer > 0) {
                        GameCanvas.showMessage(Strings.replyCooldownText());
                    } else {
                        Entry entry = (Entry) items.elementAt(selectedIndex);
                        // The dialog title is the reply prefix, the entry title and a colon; its
                        // confirm routes to case 3.
                        GameCanvas.inputDialog.open(new StringBuffer(String.valueOf(Strings.replyToPrefix())).append(entry.title).append(":").toString(), 
                                this, 3, null, GameCanvas.instance, 0, null, 0);
                        GameCanvas.currentDialog = GameCanvas.inputDialog;
                    }
                }
                break;
                
            case 3:
                Entry entry = (Entry) items.elementAt(selectedIndex);
                // An empty reply is ignored; a non-empty one is sent with the entry id, marks the
                // entry read and sets shakeTimer to 100, starting the cooldown that case 2 checks.
                if ((text = (textInput = GameCanvas.inputDialog.textInput).text).length() != 0) {
                    PacketSender.getInstance().sendIntAndText(entry.id, text);
                    entry.read = true;
                    GameCanvas.showMessage(Strings.replySentText());
                    GameCanvas.shakeTimer = 100;
                }
                break;
                
            case 5:
                // Menu items route to cases 6 to 9.
                Vector menuItems = new Vector();
                menuItems.addElement(new Callback(Strings.deleteLabel(), this, 6, null));
                menuItems.addElement(new Callback(Strings.deleteAllLabel(), this, 7, null));
                menuItems.addElement(new Callback(Strings.infoLabel(), this, 8, null));
                menuItems.addElement(new Callback(Strings.senderRequestLabel(), this, 9, null));
                GameCanvas.scrollMenu.show(menuItems, 0);
                break;
                
            case 6:
                if (selectedIndex >= 0 && selectedIndex < items.size()) {
                    items.removeElementAt(selectedIndex);
                    if (selectedIndex >= items.size()) selectedIndex = items.size() - 1;
                }
                // Recomputed from the new count with 100 pixels of screen reserved; a list shorter
                // than the view gives a negative value, which the clamps in handleInput turn into
                // 0.
                maxScroll = items.size() * 40 - (GameCanvas.screenHeight - 100);
                break;
                
            case 7:
                items.removeAllElements();
                break;
                
            case 8:
                GameCanvas.showMessage(Strings.infoText());
                break;
                
            case 9:
                if (selectedIndex >= 0 && selectedIndex < items.size() && 
                        (entry = (Entry) items.elementAt(selectedIndex)).id != TerrainMidlet.player.id) {
                    PacketSender.getInstance().sendIntValue(entry.id);
                    GameCanvas.showCancelDialog(new StringBuffer(String.valueOf(Strings.waitingText())).append("...").toString());
                }
                break;
                
            case 4:
                // Returns control to the screen recorded by open.
                parentScreen.onShow();
                break;
        }
    }
}
