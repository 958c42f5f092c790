/*
 * Shows the TileInfo boards of one room, identified by listId, with each row's icon, name or
 * number, player and seat counts, bet, and a star for boards with a password. Almost all list
 * state is static, so setItems can install the list before the screen is shown, and
 * GroupedMenuScreen can reset scrolling from outside. show resets the selection and starts a
 * slide-in that tick shrinks, while updateScroll eases the vertical offset. handleInput turns
 * keys, drags and taps into selection and scroll targets. Confirming a board either joins it at
 * once or opens a password dialog that calls back with id 4.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemListScreen3 extends BaseScreen implements game.CommandListener {

    /**
     * Sheet of 18x17 board icons stacked vertically and indexed by TileInfo.icon.
     */
    public static Image iconSheet;

    public static Image starIcon;

    /**
     * Last text built by setStatus from the chosen board's name or number.
     */
    public static String statusText;

    /**
     * Boards currently shown. setItems must set it before show, which reads its size without a
     * null check.
     */
    public static java.util.Vector items;

    /**
     * Static, so it persists between shows; show puts it back to 0.
     */
    public static int selectedIndex;

    public static int scrollTarget;

    public static int scrollOffset;

    public static int scrollVelocity;

    public static int scrollDelta;

    /**
     * Not floored at 0, so a short list gives a negative value; each clamp tests maxScroll before
     * 0, which leaves the target at 0 in that case.
     */
    public static int maxScroll;

    /**
     * Room number used in the header text and in board list and join requests.
     */
    public byte listId;

    // horizontal slide-in offset of the list, shrinks towards 0 each tick
    private int pendingScroll;

    /**
     * While false, tick leaves pendingScroll as it is; command 3 clears it.
     */
    public static boolean scrolling;

    /**
     * Decides whether paint draws the rows; class initialisation sets it true.
     */
    public static boolean showStatus;

    /**
     * Set by setItems to the grouped menu's entries.
     */
    public static java.util.Vector sourceItems;

    private int dragStart;

    private boolean dragging;

    /**
     * Same easing as the grouped menu: four times the distance joins the carried velocity, the
     * offset moves by velocity>>4, and the low four bits stay as carry.
     */
    public final void updateScroll() {
        if (scrollOffset != scrollTarget) {
            scrollDelta = (scrollTarget - scrollOffset) << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
    }

    /**
     * Command ids: 1 selects a board, 2 refreshes the list, 3 logs out.
     */
    public ItemListScreen3() {
        super();
        dragStart = 0;
        dragging = false;

        centerCommand = new ActionCallback(game.Strings.selectLabel(), this, 1, null);
        leftCommand = new ActionCallback(game.Strings.getBackLabel(), this, 2, null);
        rightCommand = new ActionCallback(game.Strings.backLabel(), this, 3, null);
    }

    /**
     * Uses col when it holds text and falls back to the number row otherwise, so row 7 with an
     * empty col gives boardLabel + ": 7".
     */
    public static void setStatus(int row, String col) {
        if (col == null || col.equals("")) {
            statusText = new StringBuffer(String.valueOf(game.Strings.boardLabel())).append(": ").append(row).toString();
        } else {
            statusText = new StringBuffer(String.valueOf(game.Strings.boardLabel())).append(": ").append(col).toString();
        }
    }

    public final void show() {
        super.show();
        // slideY becomes the starting horizontal offset of the rows, and tick shrinks it toward 0.
        pendingScroll = slideY;
        scrolling = true;
        selectedIndex = 0;
        // With selectedIndex 0 the first term is 0; the clamps keep the result within
        // 0..maxScroll, and the snap below applies because index 0 always snaps.
        scrollTarget = selectedIndex * rowHeight - (game.GameCanvas.halfHeight - 1 * rowHeight - rowHeight);
        if (scrollTarget > maxScroll) {
            scrollTarget = maxScroll;
        }
        if (scrollTarget < 0) {
            scrollTarget = 0;
        }
        if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
            scrollOffset = scrollTarget;
        }
    }

    public final void tick() {
        BgRenderer.update();
        updateScroll();
        if (scrolling && pendingScroll > 0) {
            // Shrinks by half, but by at least 1, so it lands exactly on 0: 100 goes to 50, 25,
            // 13, 7, 4, 2, 1 and then 0.
            pendingScroll -= Math.max(pendingScroll / 2, 1);
        }
    }

    public final void paint(Graphics g) {
        Background.draw(g);
        BgRenderer.render(g);
        for (int cx = 0; cx <= game.GameCanvas.screenWidth; cx += 32) {
            g.drawImage(game.Config.topTileImage, cx, game.GameCanvas.screenHeight - 62, Graphics.TOP | Graphics.LEFT);
        }
        // Resets the clip to the full screen before the header text and title bar are drawn.
        g.setClip(0, 0, game.GameCanvas.screenWidth, game.GameCanvas.screenHeight);
        sourceItems.elementAt(game.GameCanvas.roomListScreen.selectedIndex);
        game.Fonts.headerFont.drawString(g, new StringBuffer(String.valueOf(game.Strings.roomLabel())).append(" ").append(listId).toString(), 10, 3, 0);
        g.setColor(0x24496d);
        g.fillRect(0, 25, game.GameCanvas.screenWidth, rowHeight);
        game.Fonts.titleFont.drawString(g, game.Strings.boardsHeader(), 10, 28, 0);
        if (showStatus) {
            // Rows are drawn with the current slide-in offset.
            drawItems(pendingScroll, g);
        }
        super.paint(g);
    }

    /**
     * dt is added in both translations and to every x coordinate, so the rows sit further right
     * the larger dt is and line up once it reaches 0.
     */
    private static void drawItems(int dt, Graphics g) {
        int lh = game.GameCanvas.hasPointer ? 40 : rowHeight;
        int headerHeight = game.GameCanvas.hasPointer ? 14 : 25;
        // Rows begin one row height plus headerHeight below the top, under the title bar.
        g.translate(dt, lh + headerHeight);
        g.setClip(dt, 0 + (game.GameCanvas.hasPointer ? -10 : 1), game.GameCanvas.screenWidth, game.GameCanvas.screenHeight);
        // Vertical scrolling comes from this translation, so row i is drawn at y = i * lh in list
        // space.
        g.translate(dt, -scrollOffset);

        int y = -lh;

        for (int i = 0; i < items.size(); i++) {
            y += lh;
            // Skips rows that lie wholly outside the visible window; y has already been advanced,
            // so later rows keep their places.
            if (y < scrollOffset - lh || y > scrollOffset + game.GameCanvas.screenHeight) continue;
            if (i == selectedIndex) {
                g.setColor(0xffdb49);
                // On pointer devices the highlight starts 10 px above the row.
                g.fillRect(dt, y - (game.GameCanvas.hasPointer ? 10 : 0), game.GameCanvas.screenWidth, lh);
            }

            game.TileInfo item = (game.TileInfo) items.elementAt(i);
            // A board with a non-empty name shows that name; otherwise boardLabel and its number
            // are shown.
            String display = new StringBuffer(String.valueOf(game.Strings.boardLabel())).append(" ").append(item.number).toString();
            if (!item.name.equals("")) {
                display = item.name;
            }

            g.drawRegion(iconSheet, 0, item.icon * 17, 18, 17, 0, dt + 8, y + 1, Graphics.TOP | Graphics.LEFT);
            game.Fonts.itemFont.drawString(g, display, dt + 30, y + 2, 0);

            // Player count over seat count, such as "3/4".
            game.Fonts.itemFont.drawString(g, new StringBuffer(String.valueOf(item.playerCount)).append("/").append(item.seatCount).toString(),
                    dt + game.GameCanvas.screenWidth - 3, y + 2, 1);

            game.Fonts.itemFont.drawString(g, new StringBuffer(String.valueOf(item.bet)).append(game.Strings.getCurrencySuffix()).toString(),
                    dt + game.GameCanvas.screenWidth - 30, y + 2, 1);

            if (((game.TileInfo) items.elementAt(i)).hasPassword) {
                int costW = game.Fonts.itemFont.stringWidth(new StringBuffer(String.valueOf(item.bet)).append(game.Strings.getCurrencySuffix()).toString());
                // The star's right edge sits the bet text's width plus 5 px to the left of the bet
                // column's x.
                g.drawImage(starIcon, dt + game.GameCanvas.screenWidth - 30 - costW - 5, y + 1, Graphics.TOP | Graphics.RIGHT);
            }
        }

        // Undoes all translation, so later drawing in paint starts at the origin again.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }

    public final void handleInput() {
        super.handleInput();
        if (items == null || items.size() == 0) return;

        boolean selChanged = false;

        if (game.GameCanvas.keyHeld[8]) {
            game.GameCanvas.keyHeld[8] = false;
            selectedIndex++;
            // There are no header rows here, so stepping wraps straight between 0 and the last
            // index.
            if (selectedIndex >= items.size()) selectedIndex = 0;
            selChanged = true;
        } else if (game.GameCanvas.keyHeld[2]) {
            game.GameCanvas.keyHeld[2] = false;
            selectedIndex--;
            if (selectedIndex < 0) selectedIndex = items.size() - 1;
            selChanged = true;
        }

        if (game.GameCanvas.pointerDown) {
            if (!dragging) {
                dragStart = scrollOffset;
                dragging = true;
            }
            scrollTarget = dragStart + (game.GameCanvas.pressY - game.GameCanvas.pointerY);
            if (scrollTarget > maxScroll) scrollTarget = maxScroll;
            if (scrollTarget < 0) scrollTarget = 0;
        }

        int lh = game.GameCanvas.hasPointer ? 40 : rowHeight;

        if (game.GameCanvas.pointerJustReleased) {
            dragging = false;
            if (Math.abs(game.GameCanvas.pressY - game.GameCanvas.pointerY) < 10) {
                // Rows on screen start below the 25 px header line plus a title bar of rowHeight.
                int contentY = 25 + rowHeight;
                int tapped = scrollTarget + game.GameCanvas.pointerY - contentY;
                // With rowHeight 25, lh 40 and scrollTarget 0, a tap at y 140 gives 140 - 50 = 90,
                // which is row 2. A tap above the rows gives -1, which never matches the
                // selection, so it fires nothing and is then clamped to 0.
                tapped = tapped < 0 ? -1 : tapped / lh;
                // A second tap on the selected row confirms it.
                if (tapped == selectedIndex) {
                    if (centerCommand != null) centerCommand.fire();
                    else if (leftCommand != null) leftCommand.fire();
                }
                selectedIndex = tapped;
                if (selectedIndex < 0) selectedIndex = 0;
                if (selectedIndex >= items.size()) selectedIndex = items.size() - 1;
            }
        }

        if (selChanged) {
            // Places the selected row near the middle of the screen: lh 40, halfHeight 160 and
            // index 5 give 200 - 80 = 120.
            scrollTarget = selectedIndex * lh - (game.GameCanvas.halfHeight - (lh << 1));
            if (scrollTarget > maxScroll) scrollTarget = maxScroll;
            if (scrollTarget < 0) scrollTarget = 0;
            if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
                scrollOffset = scrollTarget;
            }
        }
    }

    /**
     * Also captures the grouped menu's entries as sourceItems. The visible area is screenHeight
     * less four row heights, and 5 px more on pointer devices; 10 boards of 40 px with
     * screenHeight 320 and rowHeight 25 give 400 - 215 = 185.
     */
    public static void setItems(Vector v) {
        sourceItems = game.GameCanvas.roomListScreen.entries;
        items = v;
        int lh = game.GameCanvas.hasPointer ? 40 : rowHeight;
        int extra = game.GameCanvas.hasPointer ? 5 : 0;
        maxScroll = items.size() * lh - (game.GameCanvas.screenHeight - (rowHeight << 2) - extra);
    }

    public final void onCommand(int id, Object data) {
        switch (id) {
            case 1:
                if (items.size() != 0) {
                    // The input code keeps selectedIndex within items.
                    game.TileInfo item = (game.TileInfo) items.elementAt(selectedIndex);
                    setStatus(item.number, item.name);
                    if (item.hasPassword) {
                        // A board with a password opens the input dialog; the board itself travels
                        // as the callback data and comes back in case 4.
                        game.GameCanvas.inputDialog.showInput(new StringBuffer(String.valueOf(game.Strings.boardPasswordPrompt())).append(":").toString(),
                                this, 4, item, game.GameCanvas.instance, 0, null, 0);
                        game.GameCanvas.activeDialog = game.GameCanvas.inputDialog;
                    } else {
                        // A board without a password is joined at once with an empty password, and
                        // the room is stored as currentRound.
                        game.Config.currentRound = listId;
                        game.MessageSender.getInstance().joinBoard(listId, item.number, "");
                        game.GameCanvas.showPlainDialog(game.Strings.pleaseWaitText());
                    }
                }
                break;
            case 2:
                game.GameCanvas.showPlainDialog(game.Strings.pleaseWaitText());
                // Asks again for this room's board list.
                game.MessageSender.getInstance().requestBoardList(listId);
                break;
            case 3:
                game.MessageSender.getInstance().sendLogout();
                game.GameCanvas.showCancelDialog(game.Strings.pleaseWaitText());
                // Stops the slide-in animation while logging out.
                scrolling = false;
                break;
            case 4:
                // data is the TileInfo handed to showInput in case 1, and the typed text is sent
                // as the password.
                game.TileInfo targetItem = (game.TileInfo) data;
                game.ChatBox chat = game.GameCanvas.inputDialog.content;
                game.MessageSender.getInstance().joinBoard(listId, targetItem.number, chat.text);
                game.GameCanvas.showCancelDialog(game.Strings.pleaseWaitText());
                break;
        }
    }
    
    
    static {
        game.Static.regClass(35);
        cinitclone();
    }
    
    /**
     * Copies the icon and star images from GameScreen2 statics and turns row drawing on.
     */
    public static void cinitclone() {
        iconSheet = game.GameScreen2.modeImage;
        starIcon = game.GameScreen2.lock2Image;
        showStatus = true;
    }
    
}
