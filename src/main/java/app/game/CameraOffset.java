/*
 * Shop grid screen. setItems filters the supplied vector down to items whose iconType matches the
 * player's characterType, and all later steps use that filtered list through selectedIndex:
 * painting, key and pointer navigation, price text and purchase commands. paint lays the list out
 * in rows of `columns` cells and draws the selected item's texts and the player's balance below
 * them. update eases scrollOffset toward scrollTarget, which is set either by paint (keypad) or by
 * pointer drags. Purchases go through receive, where a buy callback asks for confirmation and the
 * confirmed callback sends the item's sortKey to the network with 0 for gold or 1 for xu. The grid
 * metrics are static, so every instance shares them and each constructor call resets them.
 */
package app.game;

import app.game.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CameraOffset extends BaseScreen2 implements DataListener {
    private int                        selectedIndex;
    /**
     * Holds the unfiltered list last passed to setItems; initStatics starts it as an empty vector
     * so setItems can clear it on first use.
     */
    public static Vector               allItems;
    private int                        screenWidth = GameCanvas.screenWidth;
    /**
     * rowHeight serves as both cell width and cell height, and pageCount counts grid rows, not
     * screens.
     */
    public static int                  columns, pageCount, rowHeight, gridOffsetX,
                                       gridOffsetY, scrollTarget, scrollOffset, scrollVelocity, scrollDelta, maxScroll;
    /**
     * The filtered subset that selectedIndex, tap hit-testing and the paint loop all index into.
     */
    private Vector               visibleItems = new Vector();

    /**
     * Upper bound for selectedIndex; after setItems it equals visibleItems.size().
     */
    private int                        itemCount;
    /**
     * Marquee offsets for the description and price lines when they are wider than the panel;
     * refreshSelection resets only nameScroll.
     */
    private Oscillator                 nameScroll = new Oscillator(0, 1), priceScroll = new Oscillator(0, 1);
    private EquipItem                  selectedItem;
    /**
     * selectedName holds the secondary description, selectedDetail the display name and headerText
     * the price line, all rebuilt by refreshSelection.
     */
    private String                     selectedName = "", selectedDetail = "", headerText = "";
    /**
     * Scroll offset captured when a drag begins, so the drag distance is added to where the grid
     * was rather than to the moving target.
     */
    public static int                  savedScroll;
    public static boolean              dragging;

    static { Static.regClass(24); initStatics(); }

    public static void initStatics() {
        allItems      = new Vector();

        columns = 8;

        savedScroll   = 0;
        dragging     = false;

    }
    /**
     * Reads the list at the current selectedIndex, so the purchase callbacks send whichever item
     * is selected when the confirmation arrives.
     */
    private EquipItem getSelectedItem() {
         return (EquipItem)visibleItems.elementAt(selectedIndex);
    }

    public CameraOffset() {
        // Provisional count from the icon sheet's 16-pixel rows; setItems overwrites it with the
        // filtered size.
        itemCount = (GameState.itemImage.getHeight() / 16);
        rightCommand = new Callback(Strings.closeLabel(), this, 1, (Object)null);

        // shiftX is the panel's left edge and textX its top, both centred for a 170-pixel panel;
        // handleInput also uses them as the origin of the tap rectangle.
        this.shiftX  = GameCanvas.screenWidth / 2 - 85;
        this.textX   = (GameCanvas.screenHeight - bottomBarHeight) / 2 - 85;
        this.textWidth = 180;

        this.lines           = 4;
        this.text            = Strings.shopTitle();
        this.updateTextY();

        // Touch devices get 4 columns of 40-pixel cells, keypads 8 columns of 20-pixel cells; both
        // fit the roughly 160-pixel grid area.
        if(GameCanvas.hasPointer) {
                columns      = 4;
                gridOffsetX         = 9;
                gridOffsetY         = 5;
                rowHeight    = 40;
        } else {
                columns      = 8;
                gridOffsetX         = 0;
                gridOffsetY         = 0;
                rowHeight    = 20;
        }
   }
    /**
     * posX is the gold price and posY the xu price, and -1 means that currency is not offered.
     * Both prices give callback 6 (a menu), only xu gives callback 4, and otherwise, including no
     * selection, callback 2 buys with gold.
     */
    private void updateCommands() {
        if(selectedItem == null) {
            this.centerCommand = new Callback(Strings.buyWithGoldLabel(), this, 2, (Object)null);
        } else if(selectedItem.posY != -1 && selectedItem.posX != -1) {
            this.centerCommand = new Callback("Menu", this, 6, (Object)null);
        }else {
            if(selectedItem.posX == -1 && selectedItem.posY != -1) {
                this.centerCommand = new Callback(Strings.buyWithXuLabel(), this, 4, (Object)null);
            }else {
                this.centerCommand = new Callback(Strings.buyWithGoldLabel(), this, 2, (Object)null);
            }
        }
    }


    /**
     * Needs at least one item whose iconType equals the player's characterType, because element 0
     * of the filtered list is read right after filtering.
     */
    public final void setItems(Vector items) {
        Vector    allItemsVec = allItems;

        selectedIndex = 0;
        allItemsVec.removeAllElements();
        allItems = items;
        this.visibleItems.removeAllElements();

        EquipItem  equip;
        for(int  i = 0; i < allItems.size(); ++i) {
            equip = (EquipItem)allItems.elementAt(i);

            if(equip.iconType == TerrainMidlet.player.characterType)
                this.visibleItems.addElement(equip);
        }
        itemCount = visibleItems.size();
        // Row count is the size divided by columns, rounded up: 10 items in 4 columns give 2 full
        // rows plus a remainder, so 3.
        pageCount = this.visibleItems.size() / columns;

        if(this.visibleItems.size() % columns != 0) {
                ++pageCount;
        }

        // Scroll limit is the grid height minus the 70-pixel visible window: 3 rows of 40 give 120
        // - 70 = 50. Negative results end up clamped to 0 by update.
        maxScroll = pageCount * rowHeight - 70;
        selectedItem = (EquipItem)this.visibleItems.elementAt(selectedIndex);
        selectedName = selectedItem.buildSecondaryDescription();
        selectedDetail = selectedItem.displayName;
        // Provisional header; show calls refreshSelection, which rebuilds all three texts in their
        // final format.
        headerText = new StringBuffer("Giá: ").append(selectedItem.posX).append(Strings.goldUnit()).append("(").append(selectedItem.expiryValue).append("ngày)").toString();

    }

    public final void paint(Graphics g) {
        super.paint(g);
        g.setColor(3832504);
        g.fillRoundRect( screenWidth / 2 - 85, textX + 23, 170, 78, 6, 6);
        int	gridX  = screenWidth / 2 - 78;
        int     gridY  = textX + 29;
        int     col = 0;
        int     row = 0;
        // Clips to the visible grid window and shifts drawing up by scrollOffset so that rows
        // scroll out of view.
        g.setClip(gridX - 2, gridY - 2, 170, 72);
        g.translate(0, -scrollOffset);
        g.setColor(16767817);
        int i;
        for(i = 0; i < this.visibleItems.size(); ++i) {
            EquipItem  item = (EquipItem)this.visibleItems.elementAt(i);
            int slotX = gridX + col * rowHeight + gridOffsetX;
            int slotY = gridY + row * rowHeight + gridOffsetY;

            if(i == selectedIndex) {
                    // The highlight is 40 pixels on touch and 20 on keypad, offset to surround the
                    // 16-pixel icon.
                    g.fillRect(slotX - (GameCanvas.hasPointer ? 12 : 2), slotY - (GameCanvas.hasPointer ? 12 : 2), GameCanvas.hasPointer ? 40 : 20,  GameCanvas.hasPointer ? 40 : 20);
                    // On keypad devices the scroll target follows the selection and keeps the
                    // selected row 20 pixels below the grid top: with rowHeight 20 and row 3, the
                    // target is 60 - 20 = 40.
                    if(!GameCanvas.hasPointer)
                        scrollTarget = slotY - (gridY + 20);
            }

            if(item.locked) {
                g.setColor(5612786);
                g.fillRect(slotX, slotY, 16, 16);
            }

            item.drawSlot(g, slotX, slotY);
            ++col;

            // Wraps after `columns` cells, which matches the index arithmetic used by key and tap
            // navigation.
            if(col == columns) {
                    col = 0;
                    ++row;
            }
        }

        // Lifts the grid clip and undoes the scroll translation before the info panel is drawn at
        // fixed positions.
        g.setClip(0, 0, 1000, 1000);
        g.translate(0, -g.getTranslateY());
        int infoX = screenWidth / 2 - 85;
        int infoY = this.textX + 103;

        Item  player;
        // player.health is shown as the gold balance and player.ammo as the xu balance.
        String  balance = new StringBuffer(String.valueOf(Strings.balanceLabel())).append(": ").append((player = TerrainMidlet.player).health)
                .append(Strings.goldUnit()).append("-").append(player.ammo).append(Strings.xuUnit()).toString();
        int nameWidth = TextRenderer.smallFont.stringWidth(this.selectedName);
        int headerWidth = TextRenderer.smallFont.stringWidth(this.headerText);

        // Text wider than 155 pixels swings across a range of width - 150 pixels; shorter text
        // keeps its last oscillator position.
        if(nameWidth > 155) {
                MathUtil.stepOscillator(this.nameScroll, nameWidth - 150);
        }

        if(headerWidth > 155) {
                MathUtil.stepOscillator(this.priceScroll, headerWidth - 150);
        }

        int  nameOffset = this.nameScroll.position;
        int  priceOffset = this.priceScroll.position;
        TextRenderer.smallFont.drawString(g, balance, screenWidth / 2, infoY - 1, 3);
        g.setColor(2378093);
        g.fillRoundRect(infoX, infoY + 14, 170, 16, 6, 6); // ten
        g.fillRoundRect(infoX, infoY + 34, 170, 16, 6, 6); //gia
        g.fillRoundRect(infoX, infoY + 54, 170, 16, 6, 6);
        g.setClip(infoX, infoY, 170, this.textWidth);

        TextRenderer.titleFont.drawString(g, this.selectedDetail, infoX + 6, infoY + 15, 0);

        TextRenderer.boldFont.drawString(g, this.headerText, infoX + 6 + priceOffset, infoY + 35, 0);
        TextRenderer.boldFont.drawString(g, this.selectedName, infoX + 6 + nameOffset, infoY + 55, 0);


        this.paintBase(g);
    }



    /**
     * Moves a quarter of the remaining distance each frame, in sixteenths of a pixel. From 0
     * toward 40 the first step is 160 >> 4 = 10. The next frame gives 120 >> 4 = 7 with 8/16
     * carried over. maxScroll is clamped before 0, so a negative limit still ends at 0.
     */
    public final void update() {
        super.update();

                if(scrollOffset != scrollTarget) {
                        scrollDelta = (scrollTarget - scrollOffset) << 2;
                        scrollVelocity += scrollDelta;
                        scrollOffset += scrollVelocity >> 4;
                        // Keeps only the sub-pixel remainder for the next frame; for a negative
                        // velocity the shift floors and the mask leaves the matching non-negative
                        // remainder.
                        scrollVelocity &= 15;
                }

                if(scrollOffset > maxScroll) {
                        scrollOffset = maxScroll;
                }

                if(scrollOffset < 0) {
                        scrollOffset = 0;
                }
    }

    /**
     * Example: gold 500, xu 2 and expiry 7 give priceLabel ": 500" gold "-2" xu "(7" day ")". A -1
     * price drops its part, and a negative expiry drops the brackets.
     */
    private void  refreshSelection() {
        this.selectedItem   = (EquipItem)this.visibleItems.elementAt(selectedIndex);
        this.selectedName   = ((String)this.selectedItem.buildSecondaryDescription());
        this.selectedDetail = (this.selectedItem.displayName + " (lvl " + this.selectedItem.quality + ")");
        String  xuPrice        = new StringBuffer(String.valueOf((this.selectedItem.posX != -1 ? "-" : ""))).append(this.selectedItem.posY).append(Strings.xuUnit()).toString();

        if(this.selectedItem.posY == -1) {
                xuPrice = "";
        }

        String  goldPrice = new StringBuffer(String.valueOf(this.selectedItem.posX)).append(Strings.goldUnit()).toString();
        if(this.selectedItem.posX == -1) {
                goldPrice = "";
        }

        String expiry = this.selectedItem.expiryValue >= 0 ? new StringBuffer("(").append(this.selectedItem.expiryValue).append(Strings.dayUnit()).append(")").toString() : "";
        this.headerText = new StringBuffer(String.valueOf(Strings.priceLabel())).append(": ").append(goldPrice).append(xuPrice).append(expiry).toString();
        updateCommands();
        this.nameScroll.position = 0;
    }
    public final void handleInput() {
        int  top;
        int     pages;
        super.handleInput();

        // Keys 4 and 6 move left and right and wrap at both ends; keys 8 and 2 jump a row down or
        // up and clamp at the ends. Each flag is cleared, so one press moves one step.
        if(GameCanvas.keyDown[4]) {
            GameCanvas.keyDown[4] = false;
            --selectedIndex;

            if(selectedIndex < 0) {
                   selectedIndex = itemCount -1;
            }
            this.refreshSelection();
        }

        if(GameCanvas.keyDown[6]) {
                GameCanvas.keyDown[6] = false;
                ++selectedIndex;
                if(selectedIndex > itemCount-1) {
                        selectedIndex = 0;
                }

                refreshSelection();
        }

        if(GameCanvas.keyDown[8]) {
                GameCanvas.keyDown[8] = false;
                selectedIndex += columns;
                if(selectedIndex > itemCount-1) {
                        selectedIndex = itemCount-1;
                }
                refreshSelection();
        }

        if(GameCanvas.keyDown[2]) {
                GameCanvas.keyDown[2] = false;
                selectedIndex -= columns;
                if(selectedIndex < 0 ) {
                        selectedIndex = 0;
                }
                refreshSelection();
        }

        if(GameCanvas.pointerHeld) {
                pages = pageCount;
                if(!dragging) {
                        savedScroll = scrollOffset;
                        dragging = true;
                }

                // Dragging upward scrolls the grid down by the dragged distance; the upper clamp
                // assumes the 40-pixel touch row height.
                scrollTarget = savedScroll + (GameCanvas.pressY - GameCanvas.pointerY);
                if(scrollTarget < 0) {
                        scrollTarget = 0;
                }

                if(scrollTarget > pages * 40 - 40) {
                        scrollTarget = pages * 40 - 40;
                }
        }

        if(GameCanvas.pointerTapped) {
                top = this.textX;
                int left = this.shiftX;
                dragging = false;
                // With scrollTarget 40, a touch 50 pixels below the grid top and 85 pixels right
                // of its left edge gives row (40+50)/40 = 2 and column 85/40 = 2, so index 2*4 + 2
                // = 10.
                int tapped = -1;
                // chỉ tính là chạm khi không kéo và nằm trong lưới
                if(Math.abs(GameCanvas.pressY - GameCanvas.pointerY) < 10 && GameCanvas.isPointerInRect(left, top + 20, 160, 80))
                    tapped = (scrollTarget + GameCanvas.pointerY - top - 20) / rowHeight * columns +
                               (GameCanvas.pressX - left - 8) / rowHeight;

                if(tapped == -1) {
                        return;
                }

                // Tapping the item that is already selected fires its center command (buy or menu)
                // before the selection is re-applied.
                if(tapped == selectedIndex && super.centerCommand != null) {
                        super.centerCommand.fire();
                }
                // Taps past the last item are clamped to the nearest valid index.
                selectedIndex = tapped;
                if(selectedIndex < 0 ) {
                        selectedIndex = 0;
                }
                if(selectedIndex > itemCount-1 ) {
                        selectedIndex = itemCount-1;
                }
                refreshSelection();
        }
    }

    /**
     * Resets the scroll to the top; refreshSelection then reads visibleItems, so setItems must
     * have run first.
     */
    public final void show(Input previous) {
        super.show(previous);
        scrollTarget = 0;
        updateCommands();
        this.refreshSelection();
   }

    /**
     * Callback ids: 1 closes by fading, 2 and 4 ask to confirm a gold or xu price, 3 and 5 send
     * the purchase after confirmation, and 6 offers both currencies.
     */
    public final void receive(int base, Object data) {
        switch(base) {
            case 1:
                super.fading = true;
                return;
            case 2:
                GameCanvas.showConfirm((new StringBuffer(String.valueOf(Strings.buyConfirmPrefix()))).append(this.selectedItem.posX).append(Strings.goldUnit()).toString(), this, 3, (Object)null);
                return;
            case 3:
                GameCanvas.showMessage(Strings.waitingText());
                Network.getInstance().sendInventoryUpdate((byte) 0, null, (short) this.getSelectedItem().sortKey, (byte) 0);
                return;
            case 4:
                GameCanvas.showConfirm((new StringBuffer(String.valueOf(Strings.buyConfirmPrefix()))).append(this.selectedItem.posY).append(Strings.xuUnit()).toString(), this, 5, (Object)null);
                return;
            case 5:
                GameCanvas.showMessage(Strings.waitingText());
                Network.getInstance().sendInventoryUpdate((byte) 0, null, (short) this.getSelectedItem().sortKey, (byte) 1);
                return;
            case 6:
                Vector menu = new Vector();
                menu.addElement(new Callback(Strings.buyWithGoldLabel(), this, 2, null));
                menu.addElement(new Callback(Strings.buyWithXuLabel(), this, 4, (Object)null));
                GameCanvas.scrollMenu.open(menu, 0);
                break;
            default:
        }
    }


}
