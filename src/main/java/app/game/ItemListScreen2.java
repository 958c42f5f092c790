/*
 * Shows a paged, scrollable list of Item entries for several list kinds chosen by mode, and sends
 * paging, messaging, invite, removal and name requests through PacketSender. setItems must run
 * before the screen is painted or updated, because it sets items, the row height, maxScroll and
 * the soft-key callbacks. Each frame, update reads keys and pointer gestures to move
 * selectedIndex, set the target scrollOffset or request another page; onUpdate eases scrollPos
 * toward that target; and paint draws the header plus the visible rows shifted by scrollPos. Menu
 * and dialog choices return through receive as numeric codes.
 */
package app.game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Every Callback here names this screen as its listener, so the code numbers used in the field
 * initialisers and setItems map to cases in receive.
 */
public final class ItemListScreen2 extends BaseScreen implements DataListener
{
    /**
     * A Vector of Item, indexed by selectedIndex and cast to Item wherever it is read.
     */
    public Vector items;
    public int selectedIndex;
    /**
     * The page number used in every page request: next and previous send itemIndex plus or minus
     * 1, and reload sends it unchanged. Nothing in this class assigns it.
     */
    public int itemIndex;
    /**
     * scrollOffset is the target offset, kept within 0..maxScroll by the code that sets it.
     * scrollPos is the offset actually applied when drawing, and it trails the target through
     * animateScroll.
     */
    public int scrollOffset;
    public int scrollPos;
    private int scrollStep;
    public int maxScroll;
    /**
     * Values of 0 and below select a category list: the negated value is both the type byte sent
     * and the index into ListMenu.subMenuItems[7]. Modes 2 and 3 have no paging, 5 is a per-player
     * detail list, and other positive values use modeTitles and sendListPage.
     */
    public int mode = 0;
    /**
     * Shared callbacks reused by setItems and by the menu in receive code 8; each carries the
     * receive code it triggers.
     */
    private Callback viewCommand = new Callback(Strings.viewLabel(), this, 1, null);
    private Callback removeCommand = new Callback(Strings.removeLabel(), this, 3, null);
    public Callback backCommand = new Callback(Strings.menuLabel(), this, 4, null);
    /**
     * Labelled as next page and wired to code 5, which calls selectNext.
     */
    private Callback deleteCommand = new Callback(Strings.nextPageLabel(), this, 5, null);
    private Callback actionCommand = new Callback(Strings.messageLabel(), this, 6, null);
    private String[] modeTitles = Strings.modeTitles();
    private int rowHeight;
    /**
     * Set by page requests and cleared by reload (code 4). onEnter reads it to decide whether to
     * return to the top of the list.
     */
    private boolean needsReset;
    public String title;
    /**
     * Drag state: dragStartScroll is scrollPos when a hold begins, dragging marks a hold in
     * progress, and dragStartY records the pointer's x at that moment for the swipe test.
     */
    private int dragStartScroll = 0;
    private boolean dragging = false;
    private int dragStartY;
    public boolean inviteAllowed = false;

    /**
     * Tính toán animation cuộn mượt về vị trí đích
     */
    public final void animateScroll() {
        // Moves a quarter of the remaining gap per frame; from 0 toward 100 the steps are 25, 18,
        // 14 and so on. A positive gap below 4 shifts to a step of 0, so scrollPos stops there. A
        // negative gap always moves at least 1, because the arithmetic shift rounds toward
        // negative infinity.
        if (scrollPos != scrollOffset) {
            scrollStep = (scrollOffset - scrollPos) >> 2;  // chia 4
            scrollPos += scrollStep;
        }
    }

    /**
     * Yêu cầu trang tiếp theo
     */
    private void selectNext()
    {
        // Flags a fresh start for the next onEnter, even in modes 2 and 3 where no request
        // follows.
        needsReset = true;
        if (this.mode == 2 || this.mode == 3) return;
        // Category modes send the negated mode as the type byte with the next page number, and
        // show no waiting dialog.
        if (this.mode <= 0)
        {
            PacketSender packetReceiver = PacketSender.getInstance();
            byte type = (byte)( - mode);
            packetReceiver.sendByteInt(type, this.itemIndex + 1);
        }
        else if (this.mode == 5)
        {
            PacketSender packetReceiver = PacketSender.getInstance();
            byte index = (byte)(this.itemIndex + 1);
            // Mode 5 pages are keyed by the logged-in player's name, with the page number narrowed
            // to a byte.
            String userName = GameCanvas.session.player.name;
            packetReceiver.sendOptionText(index, userName);
            GameCanvas.showCancelDialog(Strings.loadingText());
        }
        else
        {
            PacketSender packetReceiver = PacketSender.getInstance();
            // All other modes request the page by its int number and show a waiting dialog until
            // the reply arrives.
            int page = this.itemIndex + 1;
            packetReceiver.sendListPage(page);

            GameCanvas.showCancelDialog(Strings.loadingText());
        }
    }

    /**
     * Yêu cầu trang trước đó
     */
    private void selectPrev()
    {
        needsReset = true;
        // Going back stops when itemIndex is already at the first page (0) or below.
        if (this.mode == 2 || this.mode == 3 || this.itemIndex <= 0) return;
        // Each branch mirrors selectNext but asks for page itemIndex-1.
        if (this.mode <= 0)
        {
            PacketSender packetReceiver = PacketSender.getInstance();
            byte type = (byte)(-this.mode);
            packetReceiver.sendByteInt(type, this.itemIndex - 1);
        }
        else if (this.mode == 5)
        {
            PacketSender packetReceiver = PacketSender.getInstance();
            byte index = (byte)(this.itemIndex - 1);
            String userName = GameCanvas.session.player.name;
            packetReceiver.sendOptionText(index, userName);
            GameCanvas.showCancelDialog(Strings.loadingText());
        }
        else
        {
            PacketSender packetReceiver = PacketSender.getInstance();
            int index = this.itemIndex - 1;
            packetReceiver.sendListPage(index);            
            GameCanvas.showCancelDialog(Strings.loadingText());
        }
    }

    /**
     * Hàm được gọi mỗi lần render lại màn hình (vẽ giao diện)
     */
    public final void paint(Graphics g)
    {
        // Starts with a full-screen clip, since paintItems later narrows the clip to the list
        // area.
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Background.paint(g);
        Effects.paint(g);

        // Vẽ các ô nền dưới đáy
        for (int col = 0; col <= GameCanvas.screenWidth; col += 32)
        {
            // Lays footer tiles every 32 px, including one starting at screenWidth itself when the
            // width is a multiple of 32.
            g.drawImage(Assets.footerTile, col, GameCanvas.screenHeight - 62, 0);
        }

        // Vẽ thanh header
        g.setColor(1407674);
        g.fillRect(0, 25, GameCanvas.screenWidth, BaseScreen.barHeight);

        // Vẽ tiêu đề phù hợp với mode
        if (this.mode != 5)
        {
            // Positive modes other than 5 take their title from modeTitles by mode number.
            if (this.mode > 0)
            {
                TextRenderer.largeFont.draw(g, this.modeTitles[mode], GameCanvas.screenWidth / 2, 3, 17);
                TextRenderer.labelFont.draw(g, Strings.headerLabel(), 10, 28, 0);
            }
            else
            {
                // Category lists take their title from ListMenu.subMenuItems[7] at the negated
                // mode, and draw the title field right-aligned on the header bar.
                TextRenderer.largeFont.draw(g, ListMenu.subMenuItems[7][(-this.mode)], GameCanvas.screenWidth / 2, 3, 17);
                // Only the title matching this exact text also gets iconImage beside it.
                if (ListMenu.subMenuItems[7][(-this.mode)].equals("DANH D\u1ef0"))
                {
                    g.drawImage(BaseScreen.iconImage, GameCanvas.screenWidth / 2 - 60, 4, 0);
                }                   
                TextRenderer.labelFont.draw(g, Strings.headerLabel(), 10, 28, 0);
                TextRenderer.labelFont.draw(g, this.title, GameCanvas.screenWidth - 10, 28, 1);
            }
        }
        else
        {
            // Mode 5 shows the player's display name. When it is wider than screenWidth-20, it is
            // cut to the first wrapped line plus an ellipsis.
            String name = GameCanvas.session.player.displayName;
            TextRenderer.largeFont.draw(g, Strings.detailTitle(), 10, 3, 0);
            if (TextRenderer.labelFont.stringWidth(name) > GameCanvas.screenWidth - 20)
            {
                // Rút gọn tên nhân vật nếu quá dài
                name = new StringBuffer(String.valueOf(TextRenderer.labelFont.wrap(name, GameCanvas.screenWidth - 20)[0])).append("...").toString();
            }
            TextRenderer.labelFont.draw(g, name, 10, 28, 0);
        }

        // Nếu danh sách rỗng ở mode 2
        if (this.items.size() == 0 && this.mode == 2)
        {
            // Mode 2 with no items shows a three-line placeholder; paintItems then has no rows to
            // draw.
            TextRenderer.smallFont.draw(g, Strings.emptyListTop(), GameCanvas.halfScreenWidth, 50, 2);
            TextRenderer.smallFont.draw(g, Strings.emptyListMiddle(), GameCanvas.halfScreenWidth, 75, 2);
            TextRenderer.smallFont.draw(g, Strings.emptyListBottom(), GameCanvas.halfScreenWidth, 90, 2);
        }
        this.paintItems(g);
        super.paint(g);
    }

    /**
     * Hàm hỗ trợ cho việc vẽ item
     */
    private void paintItems(Graphics g)
    {
        // Coordinates below are list-relative. The origin moves under the header, the clip ends
        // about 20 px above the screen bottom, and the view shifts up by scrollPos, so row i
        // starts at y = i*rowHeight.
        g.translate(0, barHeight + 25); // bắt đầu dưới header + offset 25
        g.setClip(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 21 - barHeight);
        g.translate(0, -scrollPos); // dịch lên theo scrollPos
        int yOffset = 0;
        for (int i = 0; i < this.items.size(); ++i)
        {
            // The highlight is drawn before the visibility test, so the selected row is filled
            // even when its contents are skipped.
            if (i == this.selectedIndex)
            {
                g.setColor(16765440);
                g.fillRect(0, yOffset, GameCanvas.screenWidth, this.rowHeight);
            }
            // Chỉ vẽ các dòng nằm trong vùng nhìn thấy
            if (i * this.rowHeight + this.rowHeight > - g.getTranslateY() && i * this.rowHeight < - g.getTranslateY() + BaseScreen.height)
            {
            // -getTranslateY() is the list y at the top of the drawing area. A row's contents are
            // drawn only when the row overlaps the span from there down by BaseScreen.height.
            Item item = (Item)this.items.elementAt(i);
            String desc = item.name;
            // Modes 2 and 5 shift the header text 9 px right, clearing the status icon drawn at x
            // 33.
            int offsetX = (this.mode != 2 && this.mode != 5) ? 0 : 9 ;
            // The header reads listNumber.rankName, plus " (points +change%)" when points is
            // non-zero. Points 1200 and change 5 give "3.<rank> (1200 +5%)"; a negative change
            // supplies its own minus sign.
            String namePlus = new StringBuffer(String.valueOf(item.listNumber)).append(".").append(Item.rankNames[item.rankIndex]).toString();

            if (item.points != 0)
            {
                namePlus = new StringBuffer(String.valueOf(namePlus)).append(" (").append(item.points).
                    append(item.pointsChange >= 0 ? "+" : "").append(item.pointsChange).append("%)").toString();
            }
            TextRenderer.smallFont.draw(g, namePlus, 30 + offsetX, yOffset + 3, 0);
            if (item.extraText != null && !item.extraText.equals(""))
            {
                TextRenderer.smallFont.draw(g, item.extraText, GameCanvas.screenWidth - 5, yOffset + 19, 1);
            }
            // An icon pushes the description from x 30 to x 45.
            if (item.icon != null)
            {
                g.drawImage(item.icon, 30, yOffset + 20, 0);
                TextRenderer.smallFont.draw(g, desc, 45, yOffset + 19, 0);
            }
            else
            {
                TextRenderer.smallFont.draw(g, desc, 30, yOffset + 19, 0);
            }
            // The character figure and rank icon sit 5 px higher in mode 5 rows.
            Soldier.drawItem(item.characterType, 0, 15, yOffset + (this.mode != 5 ? 35 : 30), 2, item.figure, g);
            Assets.drawRankIcon(item.rankIndex, 15, yOffset + (this.mode != 5 ? 10 : 5), 3, g);
            if (this.mode == 2 || this.mode == 5)
            {
				g.drawImage(Assets.statusIcons[item.active ? 0 : 1], 33, yOffset + 12, 3);
            }
            if (this.mode == 5)
            {
                // Mode 5 rows carry two detail lines and an amount, which is why setItems makes
                // them 70 px tall.
                TextRenderer.smallFont.draw(g, item.detail, 5, yOffset + 35, 0);
                TextRenderer.smallFont.draw(g, item.subDetail, 5, yOffset + 51, 0);
                g.drawImage(BaseScreen.iconImage, GameCanvas.screenWidth - 5, yOffset + 20, 24);
                TextRenderer.smallFont.draw(g, String.valueOf(item.amount), GameCanvas.screenWidth - 10, yOffset + 40, 1);
            }
            }
            // yOffset advances for every row, visible or not, so it always equals i*rowHeight.
            yOffset += this.rowHeight;
        }
    }

    /**
     * Hàm cập nhật liên tục theo frame
     */
    public final void update()
    {
        super.update();
        boolean scrolled = false;
        // Phím xuống
        if (GameCanvas.keyDown[8])
        {
            // Key flags are cleared as they are consumed, so one flag moves the selection a single
            // step. Only one key is handled per frame, and down and up wrap between the last row
            // and 0.
            GameCanvas.keyDown[8] = false;
            ++this.selectedIndex;
            if (this.selectedIndex == this.items.size())
            {
                this.selectedIndex = 0;
            }
            scrolled = true;
        }
        else if (GameCanvas.keyDown[2])
        {
            GameCanvas.keyDown[2] = false;
            --this.selectedIndex;
            if (this.selectedIndex < 0)
            {
                this.selectedIndex = this.items.size() - 1;
            }
            scrolled = true;
        }
        else if (GameCanvas.keyDown[4]) // trái
        {
            GameCanvas.keyDown[4] = false;
            this.selectPrev();
        }
        else if (GameCanvas.keyDown[6]) // phải
        {
            GameCanvas.keyDown[6] = false;
            this.selectNext();
        }
        // Nếu cần bám theo item mới đang chọn
        if (scrolled)
        {
            // Aims to keep the selection near mid-screen. With rowHeight 40, halfScreenHeight 160
            // and barHeight 20, the subtracted margin is 100, so row 5 targets 200-100=100 before
            // clamping.
            this.scrollOffset = this.selectedIndex * this.rowHeight - (GameCanvas.halfScreenHeight - 3 * barHeight);
            if (this.scrollOffset < 0)
            {
                this.scrollOffset = 0;
            }
            if (this.scrollOffset > this.maxScroll)
            {
                this.scrollOffset = this.maxScroll;
            }
            // At either end, the drawn position jumps straight to the target, so wrapping from the
            // last row to the first does not animate across the whole list.
            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0)
            {
                this.scrollPos = this.scrollOffset;
            }
        }

        // Cuộn bằng pointer drag
        if (GameCanvas.pointerHeld)
        {
            // On the first held frame, captures the starting scroll and pointer x; later frames
            // keep the same start.
            if (!this.dragging)
            {
                this.dragStartScroll = this.scrollPos;
                this.dragging = true;
                this.dragStartY = GameCanvas.pointerX;
            }
            // Dragging up raises the offset: pressing at y 200 and moving to y 150 adds 50 to the
            // starting scroll, which is then clamped to 0..maxScroll.
            this.scrollOffset = this.dragStartScroll + (GameCanvas.pressY - GameCanvas.pointerY);
            if (this.scrollOffset > this.maxScroll)
            {
                this.scrollOffset = this.maxScroll;
            }
            if (this.scrollOffset < 0)
            {
                this.scrollOffset = 0;
            }
        }

        // Xử lý khi người chơi chạm vào màn hình
        if (GameCanvas.pointerTapped)
        {
            // A tap ends the drag; the x recorded when the hold began decides between a swipe and
            // a row tap.
            this.dragging = false;
            // More than 50 px of horizontal travel counts as a swipe: rightward requests the next
            // page, leftward the previous one.
            if (Math.abs(GameCanvas.pointerX - this.dragStartY) > 50)
            {
                if (GameCanvas.pointerX > this.dragStartY)
                {
                    this.selectNext();
                }
                else
                {
                    this.selectPrev();
                }
            }
            else if (GameCanvas.isPointerInRect(0, 0, BaseScreen.width, GameCanvas.screenHeight - BaseScreen.footerHeight)
                    && Math.abs(GameCanvas.pressY - GameCanvas.pointerY) < 10)
            {
                // Otherwise, inside the content area and with under 10 px of vertical travel, maps
                // y to a row using the target offset and a header of two bar heights. scrollOffset
                // 80, pointerY 130, barHeight 20 and rowHeight 40 give (80+130-40)/40 = 4.
                int headerOffset = 2 * barHeight;
                int tappedIndex = (this.scrollOffset + GameCanvas.pointerY - headerOffset) / this.rowHeight;
                // Tapping the row that is already selected fires the centre command, or the right
                // one when no centre command is set; any other row simply becomes selected.
                if (tappedIndex == this.selectedIndex)
                {
                    if (this.centerCommand != null)
                    {
                        this.centerCommand.fire();
                    }
                    else if (this.rightCommand != null)
                    {
                        this.rightCommand.fire();
                    }
                }
                this.selectedIndex = tappedIndex;
                // Clamped to the list bounds; with an empty list the second check leaves -1.
                if (this.selectedIndex < 0)
                {
                    this.selectedIndex = 0;
                }
                if (this.selectedIndex >= this.items.size())
                {
                    this.selectedIndex = this.items.size() - 1;
                }
            }
        }
    }

    /**
     * Cập nhật hiệu ứng và cuộn mượt mỗi frame
     */
    public final void onUpdate()
    {
        Effects.update();
        // Eases the drawn scroll toward the target that update set.
        this.animateScroll();
    }

    /**
     * Hàm được gọi khi màn hình này xuất hiện lần đầu hoặc quay lại
     */
    public final void onEnter(BaseScreen previous)
    {
        // Only a prior page request returns re-entry to the top row. A reload clears the flag and
        // keeps the current position.
        if (this.needsReset)
        {
            this.scrollOffset = 0;
            this.scrollPos = 0;
            this.selectedIndex = 0;
        }
        super.onEnter(previous);
        // Sends one sendListPage request per listed item, keyed by that item's requestKey.
        for (int i = 0; i < this.items.size(); ++i)
        {
            Item item = (Item)this.items.elementAt(i);
            PacketSender.getInstance().sendListPage(item.requestKey);
        }
    }

    /**
     * Set dữ liệu danh sách vật phẩm và thiết lập lại lệnh hiện tại
     */
    public final void setItems(int mode, Vector items, boolean inviteAllowed)
    {
        this.mode = mode;
        this.items = items;
        this.inviteAllowed = inviteAllowed;
        // Selection always restarts at row 0, but the scroll offsets keep their previous values.
        this.selectedIndex = 0;
        if (this.maxScroll < 0)
        {
            this.maxScroll = 0;
        }

        // Thiết lập các lệnh trái/phải/giữa
        if (mode == 2 && inviteAllowed)
        {
            // Mode 2 with invites allowed puts invite (code 10) in the centre; otherwise the
            // centre opens a message to the selected item (code 6).
            this.centerCommand = new Callback(Strings.inviteLabel(), this, 10, null);
        }
        else
        {
            this.centerCommand = this.actionCommand;
        }
        // Mode 2 gets a menu (code 8). Other modes show backCommand, which reloads the current
        // page (code 4).
        if (mode == 2)
        {
            this.rightCommand = new Callback(Strings.menuLabel(), this, 8, null);
        }
        else
        {
            this.rightCommand = this.backCommand;
        }
        // The left key always leaves the list through code 9.
        this.leftCommand = new Callback(Strings.backLabel(), this, 9, null);
        // Mode 5 rows are 70 px tall to fit their two extra detail lines; all others are 40 px.
        this.rowHeight = 40 + (mode != 5 ? 0 : 30);

        // Tính toán scroll tối đa
        this.maxScroll = this.items.size() * this.rowHeight - (GameCanvas.screenHeight - ((barHeight << 1) + footerHeight)) + 10;
        // Content height minus the space between the header bars and the footer, plus 10 px of
        // slack. Ten 40 px rows, screenHeight 320, barHeight 20 and footerHeight 30 give
        // 400-250+10=160; a short list clamps to 0.
        if (this.maxScroll < 0)
        {
            this.maxScroll = 0;
        }
    }

    /**
     * Hàm xử lý trả về khi hiển thị các bảng câu hỏi, menu, dialog
     */
    public final void receive(int code, Object data)
    {
        switch (code)
        {
            // Code 1 (the view command) opens the name input, whose confirmation returns as code
            // 2.
            case 1: // Mở hộp nhập tên
                GameCanvas.textDialog.show(Strings.enterNamePrompt(), this, 2, null, GameCanvas.instance, 0, null, 3);
                GameCanvas.currentDialog = GameCanvas.textDialog;
                break;

            case 2: // Khi đã nhập xong tên, gửi đi và hiển thị dialog chờ
                {
                // Names shorter than 4 characters are rejected locally before anything is sent.
                if (GameCanvas.textDialog.inputField.text.length() < 4)
                {
                    GameCanvas.showMessage(Strings.nameTooShortText());
                    return;
                }
                GameCanvas.showCancelDialog(Strings.sendingNameText());

                PacketSender packetReceiver = PacketSender.getInstance();
                String groupName = GameCanvas.textDialog.inputField.text;
                PacketSender g = packetReceiver;
                // Gói lệnh 36
                Packet packet = new Packet((byte) 36);
                // Packet 36 carries the name as UTF; a write failure is swallowed and the packet
                // is still sent.
                try {
                    packet.output.writeUTF(groupName);
                } catch (IOException ex) {
                }
                g.connection.send(packet);

                packet.close();
                
                break;
                }

            case 3:
                {
                // Gửi id của mục đang chọn (gói lệnh 33)
                PacketSender packetReceiver = PacketSender.getInstance();
                // Packet 33 carries the id of the item at selectedIndex, followed by a waiting
                // dialog.
                int id = ((Item)this.items.elementAt(this.selectedIndex)).id;
                PacketSender g = packetReceiver;
                Packet packet = new Packet((byte) 33);
                try {
                    packet.output.writeInt(id);
                } catch (IOException ex) {
                }
                g.connection.send(packet);

                packet.close();
                GameCanvas.showCancelDialog(Strings.removingText());                
               
                break;
               }

            case 4:
                // Code 4 reloads the current page without changing itemIndex and clears
                // needsReset, so re-entry keeps the current row and scroll.
                this.needsReset = false;
                // Category lists re-request without a waiting dialog.
                if (this.mode <= 0)
                {
                    PacketSender packetReceiver = PacketSender.getInstance();
                    byte param1 = (byte) (-this.mode);
                    int param2 = this.itemIndex;
                    packetReceiver.sendByteInt(param1, param2);
                    return;
                }

                // Mode 3 sends sendFlagInt(true, -1) instead of a page number; the invite in code
                // 10 uses the same call with false and an item id.
                if (this.mode == 3)
                {
                    PacketSender packetReceiver = PacketSender.getInstance();
                    packetReceiver.sendFlagInt(true, -1);
                    GameCanvas.showCancelDialog(Strings.loadingText());
                }
                else if (this.mode == 5)
                {
                    PacketSender packetReceiver = PacketSender.getInstance();
                    byte param1 = (byte) this.itemIndex;
                    String param3 = GameCanvas.session.player.name;
                    packetReceiver.sendOptionText(param1, param3);
                    GameCanvas.showCancelDialog(Strings.loadingText());
                }
                else
                {
                    PacketSender packetReceiver = PacketSender.getInstance();
                    packetReceiver.sendListPage(this.itemIndex);
                    GameCanvas.showCancelDialog(Strings.loadingText());
                }
                break;

            case 5:
                this.selectNext();
                break;

            case 6:
                // Mở hộp nhập tin nhắn cho mục đang chọn
                if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size())
                {
                    if (GameCanvas.shakeTimer > 0)
                    {
                        GameCanvas.showMessage(Strings.waitBeforeMessageText());
                        return;
                    }
                    Item item = (Item)this.items.elementAt(this.selectedIndex);
                    // The prompt names the recipient; confirming returns as code 7.
                    GameCanvas.textDialog.show(new StringBuffer(String.valueOf(Strings.messagePromptPrefix())).append(item.name).append(":").toString(),
                        this, 7, null, GameCanvas.instance, 0, null, 0);
                    GameCanvas.currentDialog = GameCanvas.textDialog;
                }
                break;

            case 7:
                {
                // Sends only non-empty text, paired with the recipient item's id.
                Item item = (Item)this.items.elementAt(this.selectedIndex);
                TextInput inputField = GameCanvas.textDialog.inputField;
                String text = inputField.text;
                if (inputField.text.length() != 0)
                {
                    PacketSender packetReceiver = PacketSender.getInstance();
                    int itemId = item.id;
                    String message = text;
                    packetReceiver.sendIntAndText(itemId, message);
                    GameCanvas.showMessage(Strings.messageSentText());
                }
                break;
                }

            case 8:
                // The mode 2 menu always offers view, and adds message (when inviteAllowed) and
                // remove only with a valid selection. Other modes offer reload and next page.
                Vector menuOptions = new Vector<>();
                if (this.mode == 2)
                {
                    menuOptions.addElement(this.viewCommand);
                    if (this.selectedIndex >= 0 && this.selectedIndex < this.items.size())
                    {
                        if (this.inviteAllowed)
                        {
                            menuOptions.addElement(this.actionCommand);
                        }
                        menuOptions.addElement(this.removeCommand);
                    }
                }
                else
                {
                    menuOptions.addElement(this.backCommand);
                    menuOptions.addElement(this.deleteCommand);
                }
                GameCanvas.scrollMenu.show(menuOptions, 0);
                break;

            case 9:
                // Clears the map view before handing control back to screenManager.
                GameCanvas.mapView = null;
                BaseScreen.screenManager.activate();
                break;

            case 10:
                // Checks items for null and the selection range before sending sendFlagInt(false,
                // id).
                if (this.items != null && this.selectedIndex >= 0 && this.selectedIndex < this.items.size())
                {
                    Item item = (Item)this.items.elementAt(this.selectedIndex);
                    new StringBuffer("ID invite = ").append(item.id);

                    PacketSender.getInstance().sendFlagInt(false, item.id);

                    GameCanvas.showMessage(Strings.inviteSentText());
                }
                break;
        }
    }
}
