/*
 * Shows the shared equipment list as a grid of icons with a balance line, lets the player move a
 * highlight by keypad or pointer, mark items and pick quantities, and sends the marked items
 * through MessageSender. Both show() overloads run reload(), which resets the selection and builds
 * the soft-key commands. update() re-reads EquipmentScreen.allEquipment and eases the static
 * scroll position toward scrollTarget. paint() sets that target to follow the keypad highlight,
 * and handleInput() sets it while dragging. Every button and dialog choice calls back into
 * onCommand with an id from 1 to 9, and the quantity picker is closed only at the end of that
 * method.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Inventory grid screen: item selection, a quantity picker and the item menu.
public final class OptionScreen extends GameScreen implements CommandListener {
    /**
     * Number of items, refreshed from EquipmentScreen.allEquipment on every update(); bounds the keypad
     * wrap in handleInput().
     */
    private int itemCount;
    /**
     * Grid width in cells: 4 on pointer devices, 6 otherwise. It drives the row wrap in paint()
     * and the row jumps and tap mapping in handleInput().
     */
    private int columns;
    /**
     * After reload() or update() this is the same Vector object as EquipmentScreen.allEquipment,
     * so removals in reduceQuantity change that shared list too.
     */
    private Vector items;
    private ActionCallback useButton;
    private ActionCallback menuButton;
    /**
     * Sizes the id and quantity arrays built by command 8, and is set back to 0 after each send.
     */
    private int selectedCount;
    /**
     * Set by command 8 when any marked item is special (isMaterial), which switches the send from
     * sendCustomData to sendItemList.
     */
    private boolean hasSpecialItems;
    private Oscillator selectionState;
    private int selectedIndex;
    private Command selectedItem;
    private String itemName;
    private String itemInfo;
    /**
     * Count shown in the quantity picker; each change is copied into the selected item's
     * selectedQuantity.
     */
    private int quantity;
    /**
     * True while the quantity picker overlay is open; left and right keys then change quantity
     * instead of moving the highlight.
     */
    private boolean quantityMode;
    /**
     * Number of grid rows, found in reload() by rounding items/columns up.
     */
    private int pageCount;
    /**
     * Scroll state is static and in pixels. scrollTarget is where the grid should be, scrollPos is
     * the offset paint() applies, and scrollVelocity keeps the sub-pixel remainder between frames.
     */
    public static int scrollTarget;
    public static int scrollPos;
    public static int scrollVelocity;
    public static int scrollDelta;
    public static int maxScroll;
    /**
     * scrollPos captured when a drag starts, so the drag offset is measured from a fixed base.
     */
    private int dragStartScroll;
    private boolean dragging;
    /**
     * Pixel pitch of one cell; 4×40 and 6×28 both fit the 170-pixel panel.
     */
    private int cellSize;
    private ActionCallback selectButton;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public OptionScreen() {
        this.itemCount = 0;
        this.columns = 8;
        this.items = new Vector();
        this.hasSpecialItems = false;
        this.selectionState = new Oscillator(0, 1);
        this.quantity = 1;
        this.dragStartScroll = 0;
        this.dragging = false;
        // Centres the 170-pixel panel horizontally and centres the list area vertically below the
        // header. scrollSpeed is used as the panel height in the release hit test in
        // handleInput().
        offsetX = GameCanvas.screenWidth / 2 - 85;
        super.listY = (GameCanvas.screenHeight - BaseScreen.headerHeight) / 2 - 85;
        scrollSpeed = 180;
        computePanelWidth();
        title = Strings.headerText();
        if (GameCanvas.hasPointer) {
            this.columns = 4;
            this.cellSize = 40;
        } else {
            this.columns = 6;
            this.cellSize = 28;
        }
        this.selectButton = new ActionCallback(Strings.selectLabel(), this, 1, null);
    }

    /**
     * Returns null only for an empty list; otherwise it relies on selectedIndex being in range.
     */
    private Command getSelectedItem() {
        if (this.items.size() != 0) {
            return (Command)this.items.elementAt(this.selectedIndex);
        }
        return null;
    }

    /**
     * Unmarks every item and zeroes its picked amount, used after a confirm or cancel choice.
     */
    public final void clearSelection() {
        for (int i = 0; i < this.items.size(); ++i) {
            ((Command)this.items.elementAt(i)).marked = false;
            ((Command)this.items.elementAt(i)).selectedQuantity = 0;
        }
        this.selectedCount = 0;
    }

    /**
     * Two-choice dialog whose first choice comes back as command 2 and second as command 3.
     */
    public final void showConfirm(final String s) {
        GameCanvas.showTwoChoice(s, this, 2, null, this, 3, null);
    }

    public final void paint(final Graphics graphics) {
        super.paint(graphics);
        graphics.setColor(3832504);
        graphics.fillRoundRect(GameCanvas.screenWidth / 2 - 85, super.listY + 23, 170, 115, 6, 6);
        final int n = GameCanvas.screenWidth / 2 - 78;
        final int n2 = super.listY + 29;
        int n3 = 0;
        int n4 = 0;
        // The clip limits the grid to a 105-pixel-high window, and the translate moves it up by
        // scrollPos so that only the rows in view are shown.
        graphics.setClip(n - 2, n2 - 2, 170, 105);
        graphics.translate(0, -OptionScreen.scrollPos);
        graphics.setColor(16767817);
        for (int i = 0; i < this.items.size(); ++i) {
            final Command equipItem = (Command)this.items.elementAt(i);
            // Cells are laid out row-major, with column n4 and row n3 advanced at the bottom of
            // the loop.
            final int n5 = n + n4 * this.cellSize + ItemListScreen4.cellOffsetX;
            final int n6 = n2 + n3 * this.cellSize + ItemListScreen4.cellOffsetY;
            if (i == this.selectedIndex) {
                // The highlight is a 40-pixel square with a pointer and a 20-pixel one otherwise,
                // starting a little above and left of the icon.
                graphics.fillRect(n5 - (GameCanvas.hasPointer ? 12 : 2), n6 - (GameCanvas.hasPointer ? 12 : 2), GameCanvas.hasPointer ? 40 : 20, GameCanvas.hasPointer ? 40 : 20);
                if (!GameCanvas.hasPointer) {
                    // Keypad only: aims the scroll so the selected row sits 55 pixels below the
                    // grid top. For example, row 3 with 28-pixel cells and no cell offset gives a
                    // target of 84 - 55 = 29. update() later clamps it to the range 0 to
                    // maxScroll.
                    OptionScreen.scrollTarget = n6 - (n2 + 55);
                }
            }
            if (equipItem.marked) {
                graphics.setColor(5612786);
                graphics.fillRect(n5, n6, 16, 16);
            }
            equipItem.draw(graphics, n5, n6);
            if (!equipItem.isMaterial) {
                // Non-special items show 3 - daysLeft small pips, for example 1 gives two pips
                // 4 pixels apart; pips on the selected cell are drawn black.
                for (int j = 0; j < 3 - equipItem.daysLeft; ++j) {
                    if (i != this.selectedIndex) {
                        graphics.setColor(16377901);
                        graphics.fillRect(n5 + (j << 2), n6, 2, 2);
                    }
                    else {
                        graphics.setColor(0);
                        graphics.fillRect(n5 + (j << 2), n6, 2, 2);
                    }
                }
            }
            ++n4;
            if (n4 == this.columns) {
                n4 = 0;
                ++n3;
            }
        }
        // Resets the clip and undoes the scroll translate so the balance and info text below the
        // grid are not shifted.
        graphics.setClip(0, 0, 1000, 1000);
        graphics.translate(0, -graphics.getTranslateY());
        final GameState current = TerrainMidlet.player;
        final String string = String.valueOf(Strings.labelBalance()) + ": " + current.gold + Strings.unitCoin() + "-" + current.gems + Strings.unitGem();
        Fonts.defaultFont.drawString(graphics, string, GameCanvas.screenWidth / 2, super.listY + 160, 3);
        Fonts.defaultFont.drawString(graphics, this.itemInfo, GameCanvas.screenWidth / 2, super.listY + 142, 3);
        // Picker overlay centred on screen. The two arrow icons move by 0 to 2 pixels with
        // frameCounter % 3 to show they are active.
        if (this.quantityMode) {
            final int n7 = GameCanvas.screenWidth / 2;
            final int n8 = GameCanvas.screenHeight / 2;
            BaseScreen.drawPanel(n7 - 75, n8 - 30, 150, 60, graphics);
            Fonts.defaultFont.drawString(graphics, Strings.quantityTitle(), GameCanvas.halfWidth, n8 - 15, 2);
            Fonts.defaultFont.drawString(graphics, String.valueOf(this.quantity) + " " + Strings.itemUnit(), n7, n8 + 18 - 15, 2);
            graphics.drawRegion(Config.buttonIcons[3], 0, 0, 13, 11, 4, n7 - 40 + GameCanvas.frameCounter % 3, n8 + 20 - 15, 0);
            graphics.drawRegion(Config.buttonIcons[3], 0, 0, 13, 11, 7, n7 + 30 - GameCanvas.frameCounter % 3, n8 + 20 - 15, 0);
        }
        this.paintBackground(graphics);
    }

    /**
     * Same dialog as showConfirm, but its answers arrive as commands 4 and 5.
     */
    public final void showPrompt(final String s) {
        GameCanvas.showTwoChoice(s, this, 4, null, this, 5, null);
    }

    /**
     * Caches the name and description for the info line. It needs a non-empty list and an in-range
     * selectedIndex, since elementAt would throw otherwise.
     */
    public final void selectItem() {
        this.selectedItem = (Command)this.items.elementAt(this.selectedIndex);
        this.itemName = this.selectedItem.name;
        this.itemInfo = this.selectedItem.description;
        this.selectionState.position = 0;
    }

    public final void update() {
        super.update();
        this.items = EquipmentScreen.allEquipment;
        this.itemCount = this.items.size();
        if (this.itemCount == 0) {
            return;
        }
        // Scroll limit is total grid height minus 110. Five 28-pixel rows give 30; two 40-pixel
        // rows give -30, which the clamp below turns into 0.
        OptionScreen.maxScroll = this.pageCount * this.cellSize - 110;
        if (OptionScreen.scrollTarget != OptionScreen.scrollPos) {
            // Eases toward the target: four times the gap is added to velocity, the position moves
            // velocity/16, and the low 4 bits stay as remainder. For example, target 29 from 0
            // gives velocity 116, position 7 and remainder 4; the next frame gives velocity 92 and
            // position 12. Because >>4 floors and &0xF keeps 0 to 15, negative gaps split the same
            // way.
            OptionScreen.scrollDelta = OptionScreen.scrollTarget - OptionScreen.scrollPos << 2;
            OptionScreen.scrollVelocity += OptionScreen.scrollDelta;
            OptionScreen.scrollPos += OptionScreen.scrollVelocity >> 4;
            OptionScreen.scrollVelocity &= 0xF;
        }
        if (OptionScreen.scrollPos > OptionScreen.maxScroll) {
            OptionScreen.scrollPos = OptionScreen.maxScroll;
        }
        if (OptionScreen.scrollPos < 0) {
            OptionScreen.scrollPos = 0;
        }
        // Hides the Menu soft key while the picker is open, so the menu can't be opened over it.
        if (this.quantityMode) {
            super.rightCommand = null;
        }
        else {
            super.rightCommand = this.menuButton;
        }
    }

    /**
     * Takes amount off the stock of the item whose id (materialId for special items) matches id,
     * and removes the item when the stock hits zero or less. Only the first match is changed.
     */
    public final void reduceQuantity(final int id, final int amount) {
        for (int i = 0; i < this.items.size(); ++i) {
            final Command equipItem = (Command)this.items.elementAt(i);
            if (!equipItem.isMaterial) {
                if (equipItem.id == id) {
                    equipItem.quantity -= amount;
                    if (equipItem.quantity <= 0) {
                        equipItem.quantity = 0;
                        this.items.removeElement(equipItem);
                        // If the removed item was last, the highlight moves back onto the new last
                        // item; an emptied list leaves it at 0.
                        if (this.selectedIndex > this.items.size() - 1) {
                            this.selectedIndex = Math.max(0, this.items.size() - 1);
                        }
                    }
                    return;
                }
            }
            else if (equipItem.materialId == id) {
                equipItem.quantity -= amount;
                if (equipItem.quantity <= 0) {
                    equipItem.quantity = 0;
                    this.items.removeElement(equipItem);
                    if (this.selectedIndex > this.items.size() - 1) {
                        this.selectedIndex = Math.max(0, this.items.size() - 1);
                    }
                }
                return;
            }
        }
    }

    /**
     * Matches on id only, even for special items, unlike reduceQuantity; returns null when nothing
     * matches.
     */
    public final Command findItemById(final int n) {
        for (int i = 0; i < this.items.size(); ++i) {
            final Command equipItem = (Command)this.items.elementAt(i);
            if (equipItem.id == n) {
                return equipItem;
            }
        }
        return null;
    }

    @Override
    public final void show() {
        // Both show overloads end in reload(), so each time the screen is shown it starts on the
        // first item.
        super.show();
        this.reload();
    }

    @Override
    public final void show(final BaseScreen baseScreen) {
        super.show(baseScreen);
        this.reload();
    }

    private void reload() {
        this.selectedIndex = 0;
        this.scrolling = false;
        // When the list held nothing before, the static scroll of ItemListScreen4 is reset as
        // well.
        if (this.items.size() == 0) {
            ItemListScreen4.scrollPos = 0;
        }
        this.items = EquipmentScreen.allEquipment;
        // Rounds the row count up; for example 9 items in 4 columns give 2 rows, then 3.
        this.pageCount = this.items.size() / this.columns;
        if (this.items.size() % this.columns != 0) {
            ++this.pageCount;
        }
        super.leftCommand = this.selectButton;
        // New command objects on each show: Menu fires 6, Use fires 8 and Back fires 9.
        this.menuButton = new ActionCallback("Menu", this, 6, null);
        this.useButton = new ActionCallback(Strings.useLabel(), this, 8, null);
        super.centerCommand = new ActionCallback(Strings.backLabel(), this, 9, null);
        // selectItem indexes the list, so it is skipped when the list is empty.
        if (this.items.size() != 0) {
            this.selectItem();
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();
        if (this.items.size() == 0) {
            return;
        }
        if (!this.quantityMode) {
            // Keys 4 and 6 step one cell and wrap around the ends; keys 8 and 2 jump one row and
            // clamp at the ends. Each clears its key flag, so one press moves once. The wrap uses
            // itemCount from the last update().
            if (GameCanvas.keyHeld[4]) {
                GameCanvas.keyHeld[4] = false;
                --this.selectedIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.itemCount - 1;
                }
                this.selectItem();
            }
            if (GameCanvas.keyHeld[6]) {
                GameCanvas.keyHeld[6] = false;
                ++this.selectedIndex;
                if (this.selectedIndex > this.itemCount - 1) {
                    this.selectedIndex = 0;
                }
                this.selectItem();
            }
            if (GameCanvas.keyHeld[8]) {
                GameCanvas.keyHeld[8] = false;
                this.selectedIndex += this.columns;
                if (this.selectedIndex > this.itemCount - 1) {
                    this.selectedIndex = this.itemCount - 1;
                }
                this.selectItem();
            }
            if (GameCanvas.keyHeld[2]) {
                GameCanvas.keyHeld[2] = false;
                this.selectedIndex -= this.columns;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                }
                this.selectItem();
            }
            if (GameCanvas.pointerDown) {
                if (!this.dragging) {
                    this.dragStartScroll = OptionScreen.scrollPos;
                    this.dragging = true;
                }
                // Dragging the pointer up raises the target, so the grid scrolls down. The upper
                // clamp uses 40-pixel rows whatever cellSize is.
                OptionScreen.scrollTarget = this.dragStartScroll + (GameCanvas.pressY - GameCanvas.pointerY);
                if (OptionScreen.scrollTarget < 0) {
                    OptionScreen.scrollTarget = 0;
                }
                if (OptionScreen.scrollTarget > this.pageCount * 40 - 40) {
                    OptionScreen.scrollTarget = this.pageCount * 40 - 40;
                }
            }
            if (GameCanvas.pointerJustReleased && GameCanvas.isPointerInside(offsetX, super.listY, panelWidth, scrollSpeed)) {
                final int n = GameCanvas.pressY - GameCanvas.pointerY;
                this.dragging = false;
                // A release that moved under 10 pixels counts as a tap; longer moves only scroll.
                if (Math.abs(n) < 10) {
                    int selectedIndex = 0;
                    if (GameCanvas.isPointerInside(offsetX, super.listY + 20, 160, 80)) {
                        // Row comes from the scrolled Y and column from X, both divided by
                        // cellSize. For example, with 40-pixel cells and no scroll, a tap 65 below
                        // listY and 50 right of offsetX gives row 45/40 = 1, column 42/40 = 1,
                        // index 5. A tap outside this inner area gives index 0.
                        selectedIndex = (OptionScreen.scrollTarget + GameCanvas.pointerY - super.listY - 20) / this.cellSize * this.columns + (GameCanvas.pointerX - offsetX - 8) / this.cellSize;
                    }
                    if (selectedIndex == -1) {
                        return;
                    }
                    // Tapping the cell that is already highlighted fires the left soft key, which
                    // is select (command 1), before the index is clamped and re-selected.
                    if (selectedIndex == this.selectedIndex && super.leftCommand != null) {
                        super.leftCommand.fire();
                    }
                    this.selectedIndex = selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                    }
                    if (this.selectedIndex > this.items.size() - 1) {
                        this.selectedIndex = this.items.size() - 1;
                    }
                    this.selectItem();
                }
            }
        }
        else {
            final Command selectedItem = this.getSelectedItem();
            // Left key or a tap in the left half of the 200-pixel box steps down by 5 for stacks
            // over 5, else by 1. Reaching 0 unmarks the item.
            if (GameCanvas.keyHeld[4] || (GameCanvas.pointerJustReleased && GameCanvas.isPointerInside(GameCanvas.screenWidth / 2 - 100, GameCanvas.screenHeight / 2 - 100, 100, 200))) {
                GameCanvas.keyHeld[4] = false;
                if (selectedItem.quantity > 5) {
                    this.quantity -= 5;
                }
                else {
                    --this.quantity;
                }
                if (this.quantity <= 0) {
                    selectedItem.marked = false;
                    this.quantity = 0;
                }
                selectedItem.selectedQuantity = this.quantity;
            }
            if (GameCanvas.keyHeld[6] || (GameCanvas.pointerJustReleased && GameCanvas.isPointerInside(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 100, 100, 200))) {
                GameCanvas.keyHeld[6] = false;
                if (selectedItem.quantity > 5) {
                    // From 1 the step is 4, so values go 1, 5, 10 and on, and overshooting the
                    // stack takes back 5. For example, a stack of 12 goes 1, 5, 10, then 15 back
                    // to 10. Stacks of 5 or fewer rise by one up to the stack size. Every step
                    // marks the item.
                    this.quantity += ((this.quantity == 1) ? 4 : 5);
                    if (this.quantity > selectedItem.quantity) {
                        this.quantity -= 5;
                    }
                }
                else if (this.quantity >= selectedItem.quantity) {
                    this.quantity = selectedItem.quantity;
                }
                else {
                    ++this.quantity;
                }
                selectedItem.selectedQuantity = this.quantity;
                selectedItem.marked = true;
            }
        }
    }

    public final void onCommand(final int n, final Object o) {
        switch (n) {
            // In the picker, select just closes it through the break. Otherwise stacks over 1 open
            // the picker with 1 picked and the item marked, while single items toggle their mark.
            case 1: {
                if (this.quantityMode) {
                    break;
                }
                if (this.items.size() == 0) {
                    return;
                }
                final Command selectedItem = this.getSelectedItem();
                if (selectedItem == null) {
                    return;
                }
                boolean selected;
                if (selectedItem.quantity > 1) {
                    selectedItem.selectedQuantity = 1;
                    this.quantityMode = true;
                    this.quantity = 1;
                    selected = true;
                }
                else {
                    selectedItem.selectedQuantity = 1;
                    selected = !selectedItem.marked;
                }
                selectedItem.marked = selected;
                return;
            }
            case 2: {
                // Sends with the shown fixed arguments, then drops all marks and closes the
                // dialog.
                MessageSender.getInstance().sendItemList((byte)1, (byte)(-1), null, null);
                this.clearSelection();
                GameCanvas.clearDialog();
                return;
            }
            case 3: {
                GameCanvas.clearDialog();
                this.clearSelection();
                return;
            }
            case 4: {
                // Sends a request and waits under a please-wait dialog, resetting the highlight
                // and count.
                MessageSender.getInstance().sendCustomData((byte)2, null, (short)(-1), (byte)(-1));
                GameCanvas.showPlainDialog(Strings.pleaseWaitText());
                final int n2 = 0;
                this.selectedCount = n2;
                this.selectedIndex = n2;
                return;
            }
            case 5: {
                GameCanvas.clearDialog();
                this.selectedIndex = 0;
                return;
            }
            case 6: {
                // Opens the side list with Use (command 8) and Details (command 7).
                final Vector elements = new Vector();
                elements.addElement(this.useButton);
                elements.addElement(new ActionCallback(Strings.detailsLabel(), this, 7, null));
                GameCanvas.leftScroll.show(elements, 0);
                return;
            }
            case 7: {
                // Normal items show getDescription(). Special items show their raw description,
                // unless it starts with bypassPrefix; then their materialId is sent in a request
                // and a wait message is shown.
                if (!this.getSelectedItem().isMaterial) {
                    GameCanvas.showMessage(this.getSelectedItem().getDescription());
                    return;
                }
                final Command selectedItem2 = this.getSelectedItem();
                if (!selectedItem2.description.startsWith(Strings.bypassPrefix())) {
                    GameCanvas.showMessage(this.getSelectedItem().description);
                    return;
                }
                GameCanvas.showMessage(Strings.pleaseWaitText());
                final MessageSender instance = MessageSender.getInstance();
                final int specialId = selectedItem2.materialId;
                final int n3 = 1;
                final int n4 = -1;
                instance.sendThreeBytes((byte)specialId, (byte)n3, (byte)n4);
                return;
            }
            case 8: {
                if (this.items.size() == 0) {
                    return;
                }
                Command equipItem = null;
                this.hasSpecialItems = false;
                // The first pass counts marked items to size the arrays; the second fills ids
                // (materialId for special items) with picked quantities and unmarks each item.
                for (int i = 0; i < this.items.size(); ++i) {
                    equipItem = (Command)this.items.elementAt(i);
                    if (equipItem.marked) {
                        ++this.selectedCount;
                    }
                }
                final int[] array = new int[this.selectedCount];
                final byte[] array2 = new byte[this.selectedCount];
                int n5 = 0;
                for (int j = 0; j < this.items.size(); ++j) {
                    final Command equipItem2 = (Command)this.items.elementAt(j);
                    if (equipItem2.marked) {
                        if (equipItem2.isMaterial) {
                            this.hasSpecialItems = true;
                            array[n5] = equipItem2.materialId;
                        }
                        else {
                            array[n5] = equipItem2.id;
                        }
                        // Picked quantities are sent as bytes, so values above 127 wrap when cast.
                        array2[n5] = (byte)equipItem2.selectedQuantity;
                        ++n5;
                        equipItem2.marked = false;
                    }
                }
                // Without special items only the ids go out, through sendCustomData; with any
                // special item, ids and quantities go through sendItemList.
                if (!this.hasSpecialItems) {
                    MessageSender.getInstance().sendCustomData((byte)1, array, (short)(-1), (byte)(-1));
                }
                else {
                    MessageSender.getInstance().sendItemList((byte)0, (byte)this.selectedCount, array, array2);
                }
                this.selectedCount = 0;
                return;
            }
            case 9: {
                // In the picker, Back closes the picker; otherwise it returns to the equipment
                // screen, passing menuScreen to its show.
                if (this.quantityMode) {
                    break;
                }
                GameCanvas.equipmentScreen.scrolling = false;
                GameCanvas.equipmentScreen.show(GameCanvas.menuScreen);
                return;
            }
            default: {
                return;
            }
        }
        // Reached only through the break in commands 1 and 9 while the picker is open.
        this.quantityMode = false;
    }

    /**
     * Runs from the static block after the class registers id 19 with Static; this screen has no
     * static state for it to reset.
     */
    public static void cinitclone() {}
}
