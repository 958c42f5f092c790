/*
 * Shows one page of player entries (GameState objects) as a vertically scrolling list whose
 * behaviour depends on mode. Zero or negative modes are ranking pages requested by category -mode,
 * and mode 2 has invite and an edit menu. Modes 3 and 5 have their own refresh requests, and other
 * positive modes use requestListPage. setup must run first to hand over the entries, mode and
 * commands, and show then may reset the scroll and asks for each entry's picture. handleInput
 * moves the selection by key, drag or tap and pages by keys 4 and 6 or a sideways swipe. tick
 * eases scrollPos toward scrollTarget, and onCommand sends the matching requests through
 * MessageSender.
 */
package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen2 extends BaseScreen implements CommandListener {

    /**
     * Row height in pixels for every mode except 5, which adds 30 for two extra text lines.
     */
    private static final int BASE_ITEM_HEIGHT = 40;
    /**
     * Shift used in smoothScroll, so each frame covers a quarter of the remaining distance.
     */
    private static final int SCROLL_DECAY = 2;
    /**
     * Sideways pointer travel in pixels beyond which a release counts as a page swipe rather than
     * a tap.
     */
    private static final int SWIPE_THRESHOLD = 50;
    /**
     * Mode values with special handling. Modes 2 and 3 have no paging, and modes 2 and 5 draw a
     * ready icon and indented rank text.
     */
    private static final int STATE_FOUND = 2;
    private static final int STATE_CERTIFIED = 3;
    private static final int STATE_REGISTERED = 5;

    
    private static final int CMD_SUBMIT = 2;
    private static final int CMD_REMOVE = 3;
    private static final int CMD_REFRESH = 4;
    private static final int CMD_NEXT_PAGE = 5;
    private static final int CMD_WRITE_MESSAGE = 6;
    private static final int CMD_SEND_MESSAGE = 7;
    private static final int CMD_MENU = 8;
    private static final int CMD_BACK = 9;
    private static final int CMD_INVITE_GUIDE = 10;

    /**
     * GameState entries for the current page. setup sets this list and every paint and input step
     * reads it, so it must not be null once the screen is shown.
     */
    public Vector items;
    /**
     * Zero or negative selects a ranking category whose index is -mode. Positive values index
     * labels.
     */
    public int mode;
    public int selectedIndex;
    /**
     * Page number sent with paging and refresh requests. Paging sends this value plus or minus one
     * but does not change it here.
     */
    public int itemCursor;
    private String[] labels;
    private int rowHeight;
    /**
     * Scroll offsets in pixels. Input sets scrollTarget, tick moves scrollPos toward it, and
     * paintItems draws with scrollPos.
     */
    public int scrollTarget;
    public int scrollPos;
    private int scrollStep;
    /**
     * The scrollPos at the moment the current drag began; drag offsets are added to it.
     */
    private int savedScroll = 0;
    private boolean dragging = false;
    /**
     * Largest scrollTarget allowed, recomputed by setup from the entry count.
     */
    public int maxScroll;
    /**
     * Paging sets this and refresh clears it, so show jumps to the top only after a page change.
     */
    private boolean needsReset;
    /**
     * Set by setup. In mode 2 it enables the invite centre command and the message item in the
     * menu.
     */
    public boolean hasAccess = false;
    private int dragStartX;
    public String title;

    private ActionCallback addByNameCmd;
    private ActionCallback removeCmd;
    public ActionCallback refreshCmd;
    private ActionCallback nextPageCmd;
    private ActionCallback messageCmd;

    public ItemListScreen2() {
        this.mode = 0;
        this.addByNameCmd = new ActionCallback(Strings.addByNameText(), this, 1, null);
        this.removeCmd = new ActionCallback(Strings.removeText(), this, CMD_REMOVE, null);
        this.refreshCmd = new ActionCallback(Strings.refresh(), this, CMD_REFRESH, null);
        this.nextPageCmd = new ActionCallback(Strings.nextPageText(), this, CMD_NEXT_PAGE, null);
        this.messageCmd = new ActionCallback(Strings.sendMessageText(), this, CMD_WRITE_MESSAGE, null);
        this.labels = Strings.listTitles();
    }

    public final void smoothScroll() {
        if (this.scrollPos != this.scrollTarget) {
            // Subtraction binds before the shift, so the step is a quarter of the gap, e.g. a gap
            // of 100 moves 25, then 18. Positive gaps under 4 shift to 0, so scrollPos can stop up
            // to 3 pixels short. Negative gaps of any size still move at least 1.
            this.scrollStep = this.scrollTarget - this.scrollPos >> SCROLL_DECAY;
            this.scrollPos += this.scrollStep;
        }
    }

    /**
     * Marks that the next show should jump back to the top, then requests the following page
     * through the channel that matches the mode.
     */
    private void nextItem() {
        this.needsReset = true;
        // Modes 2 and 3 have no further pages, so only needsReset changes.
        if (this.mode == STATE_FOUND || this.mode == STATE_CERTIFIED) {
            return;
        }
        
        if (this.mode <= 0) {
            // Ranking pages send the category byte -mode, e.g. mode -3 sends category 3, and no
            // loading dialog is opened.
            MessageSender.getInstance().sendPageRequest((byte) (-this.mode), this.itemCursor + 1);
        } else if (this.mode == STATE_REGISTERED) {
            // Mode 5 also sends the label of the left cursor's detail, the same text that paint
            // shows under the title.
            MessageSender.getInstance().sendOptionalText(
                (byte) (this.itemCursor + 1), 
                GameCanvas.leftCursor.detail.label
            );
            GameCanvas.showCancelDialog(Strings.loadingText());
        } else {
            MessageSender.getInstance().requestListPage(this.itemCursor + 1);
            GameCanvas.showCancelDialog(Strings.loadingText());
        }
    }

    /**
     * Mirrors nextItem, asking for itemCursor - 1 through the same channel for each mode.
     */
    private void prevItem() {
        this.needsReset = true;
        // Blocks paging back once itemCursor is 0 or below, so no request for a negative page is
        // sent.
        if (this.mode == STATE_FOUND || this.mode == STATE_CERTIFIED || this.itemCursor <= 0) {
            return;
        }
        
        if (this.mode <= 0) {
            MessageSender.getInstance().sendPageRequest((byte) (-this.mode), this.itemCursor - 1);
        } else if (this.mode == STATE_REGISTERED) {
            MessageSender.getInstance().sendOptionalText(
                (byte) (this.itemCursor - 1), 
                GameCanvas.leftCursor.detail.label
            );
            GameCanvas.showCancelDialog(Strings.loadingText());
        } else {
            MessageSender.getInstance().requestListPage(this.itemCursor - 1);
            GameCanvas.showCancelDialog(Strings.loadingText());
        }
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Background.draw(g);
        BgRenderer.draw(g);
        
        // Repeats a 32-pixel tile across the screen, 62 pixels above the bottom edge. The <= bound
        // draws one more tile past the right edge.
        for (int x = 0; x <= GameCanvas.screenWidth; x += 32) {
            g.drawImage(Config.topTileImage, x, GameCanvas.screenHeight - 62, 0);
        }
        
        g.setColor(0x157ABA);
        g.fillRect(0, 25, GameCanvas.screenWidth, BaseScreen.headerHeight);
        
        // The header depends on mode. Mode 5 shows a fixed title and the left cursor label, cut to
        // its first wrapped line plus an ellipsis when wider than the screen minus 20. Other
        // positive modes use labels[mode], and ranking modes use entry -mode of menu row 7 plus
        // the header and title text.
        if (this.mode == STATE_REGISTERED) {
            String leftText = GameCanvas.leftCursor.detail.label;
            Fonts.titleFont.drawString(g, Strings.memberListTitle(), 10, 3, 0);
            
            if (Fonts.smallFont.stringWidth(leftText) > GameCanvas.screenWidth - 20) {
                leftText = Fonts.smallFont.wrap(leftText, GameCanvas.screenWidth - 20)[0] + "...";
            }
            Fonts.smallFont.drawString(g, leftText, 10, 28, 0);
        } else if (this.mode > 0) {
            Fonts.titleFont.drawString(g, this.labels[this.mode], GameCanvas.screenWidth / 2, 3, 17);
            Fonts.smallFont.drawString(g, Strings.listHeader(), 10, 28, 0);
        } else {
            Fonts.titleFont.drawString(g, BattleMenu.menuItems[7][-this.mode], GameCanvas.screenWidth / 2, 3, 17);
            // The honour icon is added only for the ranking whose label equals this text.
            if (BattleMenu.menuItems[7][-this.mode].equals("DANH D\u1ef0")) {
                g.drawImage(BaseScreen.honorIcon, GameCanvas.screenWidth / 2 - 60, 4, 0);
            }
            Fonts.smallFont.drawString(g, Strings.listHeader(), 10, 28, 0);
            Fonts.smallFont.drawString(g, this.title, GameCanvas.screenWidth - 10, 28, 1);
        }
        
        // The three hint lines appear only when the list is empty in mode 2.
        if (this.items.size() == 0 && this.mode == STATE_FOUND) {
            Fonts.normalFont.drawString(g, Strings.emptyListHintTop(), GameCanvas.halfWidth, 50, 2);
            Fonts.normalFont.drawString(g, Strings.emptyListHintMiddle(), GameCanvas.halfWidth, 75, 2);
            Fonts.normalFont.drawString(g, Strings.emptyListHintBottom(), GameCanvas.halfWidth, 90, 2);
        }
        
        paintItems(g);
        super.paint(g);
    }
    
    private void paintItems(Graphics g) {
        // Moves the origin below the header, clips to the space above the footer, then shifts up
        // by scrollPos, so each row is drawn at y = i * rowHeight.
        g.translate(0, BaseScreen.headerHeight + 25);
        g.setClip(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 21 - BaseScreen.headerHeight);
        g.translate(0, -scrollPos);
        int currentY = 0;
        
        for (int i = 0; i < this.items.size(); i++) {
            // The highlight is filled for the selected row even when that row is off screen; the
            // clip keeps it inside the list area.
            if (i == this.selectedIndex) {
                g.setColor(0xFFD200);
                g.fillRect(0, currentY, GameCanvas.screenWidth, this.rowHeight);
            }

            // Skips drawing entries outside the visible band. -getTranslateY() is the list y at
            // the top of the screen after both translations.
            if (i * this.rowHeight + this.rowHeight > -g.getTranslateY() && 
                i * this.rowHeight < -g.getTranslateY() + BaseScreen.screenHeight) {
                GameState item = (GameState) this.items.elementAt(i);

                String name = item.name;
                int descIndentX = (this.mode == STATE_FOUND || this.mode == STATE_REGISTERED) 
                    ? 9 : 0;

                // The rank text is the level, a dot and the tier name, plus the score and its
                // signed change when the score is not zero. For example, level 12, score 1500 and
                // change 4 give 12.<tier> (1500+4%). A change of -2 supplies its own minus sign.
                String rankText = item.level + "." + GameState.tierNames[item.tierIndex];
                if (item.score != 0) {
                    rankText += " (" + item.score + (item.scoreChange >= 0 ? "+" : "") + 
                         item.scoreChange + "%)";
                }
                Fonts.normalFont.drawString(g, rankText, descIndentX + 30, currentY + 3, 0);
                
                if (item.status != null && item.status != "") {
                    Fonts.normalFont.drawString(g, item.status, GameCanvas.screenWidth - 5, currentY + 19, 1);
                }
                
                // A portrait pushes the name right, from x 30 to x 45.
                if (item.portrait != null) {
                    g.drawImage(item.portrait, 30, currentY + 20, 0);
                    Fonts.normalFont.drawString(g, name, 45, currentY + 19, 0);
                } else {
                    Fonts.normalFont.drawString(g, name, 30, currentY + 19, 0);
                }
                
                // In mode 5, rows lift the unit and tier icon by 5 pixels to make room for the two
                // description lines below them.
                int nameY = (this.mode == STATE_REGISTERED) ? -5 : 0;
                Unit.drawItem(item.kind, 0, 15, currentY + 35 + nameY, 2, item.loadout, g);
                Config.drawIcon(item.tierIndex, 15, currentY + 10 + nameY, 3, g);
                
                if (this.mode == STATE_FOUND || this.mode == STATE_REGISTERED) {
                    // Icon 0 marks a ready entry and icon 1 any other entry.
                    g.drawImage(Config.buttonIcons[item.ready ? 0 : 1], 
                               33, currentY + 12, 3);
                }
                
                if (this.mode == STATE_REGISTERED) {
                    Fonts.normalFont.drawString(g, item.description, 5, currentY + 35, 0);
                    Fonts.normalFont.drawString(g, item.subDescription, 5, currentY + 51, 0);
                    g.drawImage(BaseScreen.honorIcon, GameCanvas.screenWidth - 5, 
                               currentY + 20, 24);
                    Fonts.normalFont.drawString(g, String.valueOf(item.points), 
                             GameCanvas.screenWidth - 10, currentY + 40, 1);
                }
            }
            currentY += this.rowHeight;
        }
    }

    /**
     * Runs after the base class has handled its own input. Only one key is taken per frame, and
     * each one is cleared so that holding it does not repeat.
     */
    public final void handleInput() {
        super.handleInput();
        boolean inputChanged = false;
        
        // Key 8 moves the selection forward and key 2 moves it back. Both wrap, so stepping back
        // from the first row lands on the last.
        if (GameCanvas.keyHeld[8]) {
            GameCanvas.keyHeld[8] = false;
            this.selectedIndex++;
            if (this.selectedIndex == this.items.size()) {
                this.selectedIndex = 0;
            }
            inputChanged = true;
        } else if (GameCanvas.keyHeld[2]) {
            GameCanvas.keyHeld[2] = false;
            this.selectedIndex--;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - 1;
            }
            inputChanged = true;
        } else if (GameCanvas.keyHeld[4]) {
            GameCanvas.keyHeld[4] = false;
            prevItem();
        } else if (GameCanvas.keyHeld[6]) {
            GameCanvas.keyHeld[6] = false;
            nextItem();
        }
        
        if (inputChanged) {
            // Keeps the selected row near the middle of the screen. For row 5 with height 40,
            // halfHeight 160 and headerHeight 20, this gives 200 - 100 = 100, clamped to
            // 0..maxScroll. At the first or last row the view jumps at once instead of easing, so
            // a wrap is not animated across the whole list.
            this.scrollTarget = this.selectedIndex * this.rowHeight - 
                (GameCanvas.halfHeight - 3 * BaseScreen.headerHeight);
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            if (this.selectedIndex == this.items.size() - 1 || 
                this.selectedIndex == 0) {
                this.scrollPos = this.scrollTarget;
            }
        }
        
        if (GameCanvas.pointerDown) {
            if (!this.dragging) {
                this.savedScroll = this.scrollPos;
                this.dragging = true;
                // The pointer X at drag start is later compared with the release X to detect a
                // horizontal swipe.
                this.dragStartX = GameCanvas.pointerX;
            }
            // Dragging up by d pixels scrolls down by d from where the drag began, clamped to
            // 0..maxScroll, and tick then eases scrollPos after it.
            this.scrollTarget = this.savedScroll + (GameCanvas.pressY - GameCanvas.pointerY);
            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
        }
        
        if (GameCanvas.pointerJustReleased) {
            this.dragging = false;
            // Vuốt ngang để chuyển trang
            if (Math.abs(GameCanvas.pointerX - this.dragStartX) > SWIPE_THRESHOLD) {
                if (GameCanvas.pointerX > this.dragStartX) {
                    nextItem();
                } else {
                    prevItem();
                }
                return;
            }
            
            int deltaY = GameCanvas.pressY - GameCanvas.pointerY;
            // Counts as a tap only inside the area above the footer and when the vertical movement
            // was under 10 pixels.
            if (GameCanvas.isPointerInside(0, 0, BaseScreen.screenWidth, 
                GameCanvas.screenHeight - BaseScreen.footerHeight) && 
                Math.abs(deltaY) < 10) {
                
                // Maps the tap to a row using scrollTarget. For example, scrollTarget 0, pointerY
                // 130 and headerHeight 25 give 80 / 40 = row 2. A tap above the list gives -1,
                // which is later clamped to 0.
                int clickedIndex = this.scrollTarget + GameCanvas.pointerY - 2 * BaseScreen.headerHeight;
                clickedIndex = clickedIndex < 0 ? -1 : clickedIndex / this.rowHeight;
                
                // Tapping the row that is already selected runs the centre command, or the left
                // one when there is no centre command. A tap on any other row only selects it.
                if (clickedIndex == this.selectedIndex) {
                    if (this.centerCommand != null) {
                        this.centerCommand.fire();
                    } else if (this.leftCommand != null) {
                        this.leftCommand.fire();
                    }
                }
                
                this.selectedIndex = clickedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                }
                // Clamps to the last row. With an empty list this leaves -1.
                if (this.selectedIndex >= this.items.size()) {
                    this.selectedIndex = this.items.size() - 1;
                }
            }
        }
    }

    public final void tick() {
        BgRenderer.update();
        smoothScroll();
    }

    /**
     * Scroll and selection stay put after a refresh, because CMD_REFRESH clears needsReset first,
     * but reset after a page change. The picture of each listed item is then asked for.
     */
    public final void show(BaseScreen parent) {
        if (this.needsReset) {
            this.scrollTarget = 0;
            this.scrollPos = 0;
            this.selectedIndex = 0;
        }
        super.show(parent);
        
        // Sends one request per entry every time the screen is shown, keyed by the entry's session
        // id cast to a short.
        for (int i = 0; i < this.items.size(); i++) {
            GameState item = (GameState) this.items.elementAt(i);
            MessageSender.getInstance().sendItemUse((short) item.sessionId);
        }
    }

    /**
     * Installs a page of entries, deriving rowHeight and maxScroll from mode and the entry count.
     * For example, 10 rows of 40 with screenHeight 320, headerHeight 25 and footerHeight 30 give
     * 400 - 240 + 10 = 170. The scroll position is not touched here; show resets it when
     * needsReset is set.
     */
    public final void setup(int mode, Vector items, boolean access) {
        this.mode = mode;
        this.items = items;
        this.hasAccess = access;
        this.selectedIndex = 0;
        
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        
        // Mode 2 with access makes the centre command an invite, and every other case uses the
        // message command. Mode 2 also puts the menu on the left, while other modes put refresh
        // there.
        if (mode == STATE_FOUND && access) {
            this.centerCommand = new ActionCallback(Strings.inviteLabel(), this, CMD_INVITE_GUIDE, null);
        } else {
            this.centerCommand = this.messageCmd;
        }
        
        if (mode == STATE_FOUND) {
            this.leftCommand = new ActionCallback(Strings.menuText(), this, CMD_MENU, null);
        } else {
            this.leftCommand = this.refreshCmd;
        }
        
        this.rightCommand = new ActionCallback(Strings.backLabel(), this, CMD_BACK, null);
        this.rowHeight = BASE_ITEM_HEIGHT + (mode != STATE_REGISTERED ? 0 : 30);
        this.maxScroll = this.items.size() * this.rowHeight -
            (GameCanvas.screenHeight - ((BaseScreen.headerHeight << 1) + BaseScreen.footerHeight)) + 10;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
    }

    public final void onCommand(int commandId, Object data) {
        switch (commandId) {
            // Add by name opens the input dialog, and its submit comes back as CMD_SUBMIT.
            case 1:
                GameCanvas.inputDialog.showInput(
                    Strings.enterNamePrompt(), 
                    this, 
                    CMD_SUBMIT, 
                    null, 
                    GameCanvas.instance, 
                    0, 
                    null, 
                    3
                );
                GameCanvas.activeDialog = GameCanvas.inputDialog;
                break;
                
            case CMD_SUBMIT: {
                // Names shorter than 4 characters are rejected before packet 36 is sent with the
                // name as UTF text.
                if (GameCanvas.inputDialog.content.text.length() < 4) {
                    GameCanvas.showMessage(Strings.nameTooShortText());
                    return;
                }
                GameCanvas.showCancelDialog(Strings.sendingRequestText());
                MessageSender sender = MessageSender.getInstance();
                String text = GameCanvas.inputDialog.content.text;
                Packet message = new Packet((byte) 36);
                try {
                    message.output.writeUTF(text);
                } catch (IOException e) {
                }
                sender.link.enqueue(message);
                message.close();
                break;
            }
                
            case CMD_REMOVE: {
                MessageSender sender = MessageSender.getInstance();
                // Puts the selected entry's id in packet 33. The menu offers this command only
                // while selectedIndex is inside the list.
                int targetId = ((GameState) this.items.elementAt(this.selectedIndex)).id;
                Packet message = new Packet((byte) 33);
                try {
                    message.output.writeInt(targetId);
                } catch (IOException e) {
                }
                sender.link.enqueue(message);
                message.close();
                GameCanvas.showCancelDialog(Strings.removingText());
                break;
            }
                
            case CMD_REFRESH:
                // Refresh asks for the current page through the same channel as paging, except
                // that mode 3 uses sendFlagAndValue. Clearing needsReset keeps the scroll and
                // selection on the next show.
                this.needsReset = false;
                if (this.mode <= 0) {
                    MessageSender.getInstance().sendPageRequest(
                        (byte) (-this.mode), 
                        this.itemCursor
                    );
                } else if (this.mode == STATE_CERTIFIED) {
                    MessageSender.getInstance().sendFlagAndValue(true, -1);
                    GameCanvas.showCancelDialog(Strings.loadingText());
                } else if (this.mode == STATE_REGISTERED) {
                    MessageSender.getInstance().sendOptionalText(
                        (byte) this.itemCursor, 
                        GameCanvas.leftCursor.detail.label
                    );
                    GameCanvas.showCancelDialog(Strings.loadingText());
                } else {
                    MessageSender.getInstance().requestListPage(this.itemCursor);
                    GameCanvas.showCancelDialog(Strings.loadingText());
                }
                break;
                
            case CMD_NEXT_PAGE:
                nextItem();
                break;
                
            case CMD_WRITE_MESSAGE:
                // Opens the message prompt only for a valid selection, and refuses while
                // GameCanvas.pendingDelay is above zero.
                if (this.selectedIndex >= 0 && 
                    this.selectedIndex < this.items.size()) {
                    if (GameCanvas.pendingDelay > 0) {
                        GameCanvas.showMessage(Strings.waitBeforeMessageText());
                        return;
                    }
                    
                    GameState item = (GameState) this.items.elementAt(this.selectedIndex);
                    GameCanvas.inputDialog.showInput(
                        Strings.messagePrompt() + item.name + ":", 
                        this, 
                        CMD_SEND_MESSAGE, 
                        null, 
                        GameCanvas.instance, 
                        0, 
                        null, 
                        0
                    );
                    GameCanvas.activeDialog = GameCanvas.inputDialog;
                }
                break;
                
            case CMD_SEND_MESSAGE:
                // Reads the selected entry again when the text comes back. Empty text sends
                // nothing.
                GameState item = (GameState) this.items.elementAt(this.selectedIndex);
                if (GameCanvas.inputDialog.content.text.length() == 0) {
                    return;
                }
                MessageSender.getInstance().sendIdAndName(
                    item.id, 
                    GameCanvas.inputDialog.content.text
                );
                GameCanvas.showMessage(Strings.messageSentText());
                break;
                
            case CMD_MENU:
                Vector menu = new Vector();
                // The mode 2 menu always offers add by name. Message needs access and a valid
                // selection, and remove needs only a valid selection. Other modes get refresh and
                // next page.
                if (this.mode == STATE_FOUND) {
                    menu.addElement(this.addByNameCmd);
                    if (this.selectedIndex >= 0 && 
                        this.selectedIndex < this.items.size()) {
                        if (this.hasAccess) {
                            menu.addElement(this.messageCmd);
                        }
                        menu.addElement(this.removeCmd);
                    }
                } else {
                    menu.addElement(this.refreshCmd);
                    menu.addElement(this.nextPageCmd);
                }
                GameCanvas.leftScroll.show(menu, 0);
                break;
                
            case CMD_BACK:
                // Clears the world view before showing BaseScreen.current.
                GameCanvas.worldView = null;
                BaseScreen.current.show();
                break;
                
            case CMD_INVITE_GUIDE:
                // Sends the selected entry's id with a false flag. Refresh uses the same call in
                // mode 3, with true and -1.
                if (this.items != null && this.selectedIndex >= 0 && 
                    this.selectedIndex < this.items.size()) {
                    GameState guideItem = (GameState) 
                        this.items.elementAt(this.selectedIndex);
                    StringBuffer sb = new StringBuffer("ID invite = ");
                    sb.append(guideItem.id);
                    MessageSender.getInstance().sendFlagAndValue(
                        false, 
                        guideItem.id
                    );
                    GameCanvas.showMessage(Strings.inviteSentText());
                }
                break;
        }
    }
}
