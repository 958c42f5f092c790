/*
 * Runs an item shop: a ScrollGrid of item icons, an info box for the selected item, and a quantity
 * panel that is open while buying is set. setItems must run before the screen is used, because
 * every method reads the static items list and the selector built from it. The buy command reaches
 * receive(1); the first press opens the panel, and the next press buys, asking for a currency when
 * an item has both a power price (shown in the gold unit) and a range price. buy checks those
 * prices against the player's health and ammo balances and sends a purchase packet. Owned counts
 * arrive through setOwnedCounts into each item's targetType and are capped at 99.
 */
package app.game;

import app.game.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ShopScreen extends BaseScreen2 implements DataListener {
    public static ScrollGrid selector;
    public static Vector items;
    /**
     * True while the quantity panel is open; update and receive switch behaviour on it.
     */
    private boolean buying;
    /**
     * Quantity chosen in the panel. It moves in steps of the item's manaCost and stays within the
     * room left below 99 owned.
     */
    public static int amount;
    /**
     * Price sum written by computeTotal and cleared by resetCounts; buy sends a packet only when
     * it is above zero.
     */
    public static int total;
    private Callback cancelCommand;
    private String priceText;

    public final void show(BaseScreen parent) {
        super.show(parent);
        // Centres the selector horizontally; textX, despite its name, is the vertical top that
        // paint draws from.
        shiftX = (BaseScreen.viewWidth - selector.viewWidth) >> 1;
        textX = (GameCanvas.screenHeight - BaseScreen.bottomBarHeight) / 2 - 80;
        if (!GameCanvas.hasPointer) {
            textWidth = 157;
            lines = 3;
        } else {
            lines = 4;
            textWidth = 177;
        }
        // lines is set to 3 or 4 here, and buy requires it to be above zero before sending.
        this.text = Strings.loadShopText();
    }

    public ShopScreen() {
        // The left command routes to receive(1) and the right one to receive(6).
        this.leftCommand = new Callback(Strings.getBuyLabel(), this, 1, null);
        cancelCommand = new Callback(Strings.getCancelLabel(), this, 6, null);
        this.rightCommand = cancelCommand;
    }

    /**
     * Builds two grids from the same type ids, one kept here as selector and one as
     * Assets.itemPicker, each with a separate array. Their size arguments depend on whether a
     * pointer is present.
     */
    public static void setItems(Vector newItems) {
        items = newItems;
        int size = newItems.size();
        int index;
        StringBuffer debug = new StringBuffer("item size= ");
        debug.append(size);
        int[] typeIds = new int[size];

        for (index = 0; index < size; ++index) {
            typeIds[index] = getItem(index).typeId;
        }

        if (!GameCanvas.hasPointer) {
            selector = new ScrollGrid(typeIds, 6, 3);
        } else {
            selector = new ScrollGrid(typeIds, 4, 2);
        }

        int[] pickerIds = new int[size];

        for (index = 0; index < size; ++index) {
            pickerIds[index] = getItem(index).typeId;
        }

        if (!GameCanvas.hasPointer) {
            Assets.itemPicker = new ScrollGrid(pickerIds, 5, 3);
        } else {
            Assets.itemPicker = new ScrollGrid(pickerIds, 4, 2);
        }
    }

    /**
     * Every lookup casts the stored element to Icons, so the vector must hold only Icons.
     */
    public static Icons getItem(int index) {
        return (Icons) items.elementAt(index);
    }

    private static Icons getSelectedItem() {
        return (Icons) items.elementAt(selector.selectedIndex);
    }

    /**
     * Gives each item's owned count for the grid, with the first two entries forced to -1. An
     * empty list returns an empty array; otherwise the list needs at least two items for those two
     * writes.
     */
    public static int[] getCounts() {
        int[] counts = new int[items.size()];

        for (int index = 0; index < items.size(); ++index) {
            counts[index] = getItem(index).targetType;
            counts[0] = -1;
            counts[1] = -1;
        }

        return counts;
    }

    /**
     * Clears each item's pending count (cooldownLeft, which buy increments) and the running total.
     */
    public static void resetCounts() {
        int index = 0;

        while (true) {
            if (index >= items.size()) {
                total = 0;
                return;
            }

            getItem(index).cooldownLeft = 0;
            ++index;
        }
    }

    public final void update() {
        // Outside the panel, input moves the selection; inside it, keys and taps change only the
        // amount.
        if (!buying) {
            selector.handleInput();
        } else {
            if (GameCanvas.keyDown[4]) {
                amount -= getSelectedItem().manaCost;
                // The lower bound is one step, or the remaining room if that is smaller. For
                // example, amount 5 with step 5 goes to 0 and is put back to 5.
                if (amount < getSelectedItem().manaCost) {
                    amount = Math.min(getSelectedItem().manaCost, 99 - getSelectedItem().targetType);
                }

                computeTotal(selector.selectedIndex, amount);
            }

            if (GameCanvas.keyDown[6]) {
                amount += getSelectedItem().manaCost;
                // Caps the owned count at 99. Example: 90 owned, step 5 and amount 5 go to 10,
                // which is more than the room of 9, so amount becomes 9.
                if (amount > 99 - getSelectedItem().targetType) {
                    amount = 99 - getSelectedItem().targetType;
                }

                computeTotal(selector.selectedIndex, amount);
            }

            if (GameCanvas.pointerTapped) {
                // The same panel geometry is used in paint; these 40x40 rectangles cover the two
                // arrows drawn at panelX + 45 and panelX + 115.
                int panelX = ((BaseScreen.viewWidth - 140) >> 1);
                int panelY = ((BaseScreen.viewHeight - 80) >> 1);
                if (GameCanvas.isPointerInRect(panelX + 45, panelY + 27, 40, 40)) {
                    amount -= getSelectedItem().manaCost;
                    if (amount < getSelectedItem().manaCost) {
                        amount = Math.min(getSelectedItem().manaCost, 99 - getSelectedItem().targetType);
                    }

                    computeTotal(selector.selectedIndex, amount);
                }

                if (GameCanvas.isPointerInRect(panelX + 115, panelY + 27, 40, 40)) {
                    amount += getSelectedItem().manaCost;
                    if (amount > 99 - getSelectedItem().targetType) {
                        amount = 99 - getSelectedItem().targetType;
                    }

                    computeTotal(selector.selectedIndex, amount);
                }
            }
        }

        super.update();
        BaseScreen.resetInput();
    }

    public final void tick() {
        super.tick();
        selector.applyScroll();
    }

    /**
     * itemId is both the index passed to getItem and the id sent in the packet, so each item's
     * typeId must equal its position in items.
     */
    private void buy(byte currency, byte itemId, byte count) {
        computeTotal(itemId, count);
        // A price of -1 multiplies to a negative number and always passes its balance check.
        // Example: power -1 and count 3 give -3, so only the range price is tested against ammo.
        if (getItem(itemId).power * count <= TerrainMidlet.playerItem.health && getItem(itemId).range * count <= TerrainMidlet.playerItem.ammo) {
            Icons selected = getSelectedItem();
            // The pending count goes to the selected item, and is cleared again by resetCounts
            // once the packet is sent.
            selected.cooldownLeft += count;
            StringBuffer debug = new StringBuffer("TONG TIEN= ");
            debug.append(total);
            if (total > 0) {
                if (lines > 0) {
                    PacketSender sender = PacketSender.getInstance();
                    // purchase request: currency, item id, count
                    Packet packet = new Packet((byte) 72);

                    try {
                        packet.output.writeByte(currency);
                        packet.output.writeByte(itemId);
                        packet.output.writeByte(count);
                    } catch (Exception ignored) {
                    }

                    sender.connection.send(packet);
                    // Zeroes the pending counts and total after sending, so a later computeTotal
                    // starts fresh.
                    resetCounts();
                    GameCanvas.clearDialog();
                }
            }

            if (buying) {
                buying = false;
            }
        } else {
            GameCanvas.showMessage(Strings.getNotEnoughMoneyText());
        }
    }

    /**
     * Sums prices: the given item uses count, and every other item uses its pending cooldownLeft.
     * For example, count 3 at power 10 adds 30. For the given item the fallback to range applies
     * when power is -1; for the others it applies only when a product equals exactly -1.
     */
    private static void computeTotal(int itemIndex, int count) {
        total = 0;

        for (int index = 0; index < items.size(); ++index) {
            int price;
            if (index == itemIndex) {
                price = count * getItem(index).power;
                if (getItem(index).power == -1) {
                    price = count * getItem(index).range;
                }

                total += price;
            } else if (getItem(index).cooldownLeft > 0) {
                price = getItem(index).cooldownLeft * getItem(index).power;
                if (price == -1) {
                    price = count * getItem(index).range;
                }

                total += price;
            }
        }
    }

    /**
     * Counts how often each item id occurs in selectedIds, skipping negative entries. Example: [3,
     * 3, -1] gives item 3 a castTime of 2. Every castTime is cleared first, so items that do not
     * occur end at 0.
     */
    public static void countSelected(int[] selectedIds) {
        int index;
        for (index = 0; index < items.size(); ++index) {
            getItem(index).castTime = 0;
        }

        for (index = 0; index < selectedIds.length; ++index) {
            if (selectedIds[index] >= 0) {
                ++getItem(selectedIds[index]).castTime;
            }
        }

    }

    /**
     * Rewrites slots in place and returns the same array. The last four slots stand for items 12
     * to 15 and become -2 if that item is owned or -1 if not. Any other non-negative entry whose
     * item is not owned becomes -2, and negative entries are kept. The array needs at least four
     * entries, and items must reach index 15.
     */
    public static int[] markAvailable(int[] slots) {
        if (getItem(12).targetType > 0) {
            slots[slots.length - 4] = -2;
        } else {
            slots[slots.length - 4] = -1;
        }

        if (getItem(13).targetType > 0) {
            slots[slots.length - 3] = -2;
        } else {
            slots[slots.length - 3] = -1;
        }

        if (getItem(14).targetType > 0) {
            slots[slots.length - 2] = -2;
        } else {
            slots[slots.length - 2] = -1;
        }

        if (getItem(15).targetType > 0) {
            slots[slots.length - 1] = -2;
        } else {
            slots[slots.length - 1] = -1;
        }

        int index = 0;

        while (true) {
            if (index >= slots.length) {
                return slots;
            }

            if (slots[index] >= 0) {
                if (getItem(slots[index]).targetType <= 0) {
                    slots[index] = -2;
                }
            }

            // The loop sets the last four positions again with the same owned test, so they end as
            // -1 whenever their item is not owned.
            if (index == slots.length - 1) {
                if (getItem(15).targetType <= 0) {
                    slots[index] = -1;
                }
            } else if (index == slots.length - 2) {
                if (getItem(14).targetType <= 0) {
                    slots[index] = -1;
                }
            } else if (index == slots.length - 3) {
                if (getItem(13).targetType <= 0) {
                    slots[index] = -1;
                }
            } else if (index == slots.length - 4 && getItem(12).targetType <= 0) {
                slots[index] = -1;
            }

            ++index;
        }
    }

    /**
     * Only the first count pairs of the two arrays are read; health and ammo become the two
     * balances that buy checks and paint shows.
     */
    public static void setOwnedCounts(byte count, byte[] itemIds, byte[] ownedCounts, int health, int ammo) {
        for (int index = 0; index < count; ++index) {
            getItem(itemIds[index]).targetType = ownedCounts[index];
        }

        TerrainMidlet.playerItem.health = health;
        TerrainMidlet.playerItem.ammo = ammo;
    }

    public final void paint(Graphics graphics) {
        super.paint(graphics);
        int top = this.textX;
        int left = shiftX;
        // Owned counts from getCounts are drawn on the grid, with the first two cells given -1.
        selector.drawGrid(left, top + 25, graphics, getCounts());
        StringBuffer text;
        if (!getSelectedItem().passive) {
            String goldPart;
            // Builds "power gold-range quantity" and drops a part whose price is -1, with the dash
            // only when both are present. Example: power 100 and range 5 give 100, the gold unit,
            // then -5 and the quantity unit.
            if (getSelectedItem().power != -1) {
                text = new StringBuffer();
                text.append(getSelectedItem().power);
                text.append(Strings.getGoldUnit());
                goldPart = text.toString();
            } else {
                goldPart = "";
            }

            String quantityPart;
            if (getSelectedItem().range != -1) {
                String separator;
                if (getSelectedItem().power != -1) {
                    separator = "-";
                } else {
                    separator = "";
                }

                text = new StringBuffer();
                text.append(separator);
                text.append(getSelectedItem().range);
                text.append(" ");
                text.append(Strings.getQuantityUnit());
                quantityPart = text.toString();
            } else {
                quantityPart = "";
            }

            text = new StringBuffer();
            text.append(goldPart);
            text.append(quantityPart);
            this.priceText = text.toString();
        } else {
            text = new StringBuffer();
            text.append(Strings.getStatLabel());
            text.append(": ");
            text.append(Strings.getStatValue());
            this.priceText = text.toString();
        }

        graphics.setColor(2509680);
        byte offset;
        // With a pointer, the balance line and info box sit 20 pixels lower.
        if (GameCanvas.hasPointer) {
            offset = 20;
        } else {
            offset = 0;
        }

        int moneyY = this.textX + 88 + offset;
        Item player = TerrainMidlet.playerItem;
        text = new StringBuffer();
        text.append(player.health);
        text.append(Strings.getGoldUnit());
        text.append("-");
        text.append(player.ammo);
        text.append(Strings.getQuantityUnit());
        String money = text.toString();
        TextRenderer.titleFont.drawText(graphics, money, GameCanvas.screenWidth / 2, moneyY + 2, 3);
        if (!GameCanvas.hasPointer) {
            graphics.fillRoundRect(shiftX - 2, this.textX + 105 + offset, 124, 46, 6, 7);
        } else {
            graphics.fillRoundRect(shiftX - 2, this.textX + 105 + offset, 164, 46, 6, 7);
        }

        TextRenderer.bodyFont.drawText(graphics, getItem(selector.selectedIndex).name, shiftX + 5, this.textX + 107 + offset, 0);
        TextRenderer.bodyFont.drawText(graphics, priceText, shiftX + 4, this.textX + 107 + 14 + offset, 0);
        String owned;
        if (getSelectedItem().targetType > 0) {
            text = new StringBuffer();
            text.append(Strings.getOwnedLabel());
            text.append(": ");
            text.append(getSelectedItem().targetType);
            text.append(" ");
            text.append(Strings.getCountUnit());
            owned = text.toString();
        } else {
            owned = "";
        }

        TextRenderer.bodyFont.drawText(graphics, owned, shiftX + 4, this.textX + 107 + 28 + offset, 0);
        // The panel is not drawn for type ids 36 and 37, which receive sends through a
        // confirmation dialog instead.
        if (buying && getSelectedItem().typeId != 36 && getSelectedItem().typeId != 37) {
            int panelX = BaseScreen.viewWidth - 140 >> 1;
            int panelY = BaseScreen.viewHeight - 80 >> 1;
            int selectedIndex = selector.selectedIndex;
            BaseScreen.drawPanel(panelX - 5, panelY, 150, 75, graphics);
            TextRenderer.titleFont.drawText(graphics, Strings.getPanelTitle(), GameCanvas.halfScreenWidth, panelY + 7, 2);
            Icons item = getItem(selectedIndex);
            int iconY = panelY + 25;
            int iconX = panelX + 20;

            try {
                // Icons are 16-pixel rows of the sheet with two rows skipped: the y is (typeId +
                // 2) << 4, so typeId 3 reads from y 80.
                graphics.drawRegion(Icons.iconSheet, 0, item.typeId + 2 << 4, 16, 16, 0, iconX, iconY, 0);
            } catch (Exception e) {
                // placeholder box when the icon cannot be drawn
                graphics.setColor(16777215);
                graphics.fillRect(iconX, iconY, 16, 16);
            }

            text = new StringBuffer();
            text.append(amount);
            text.append(" ");
            text.append(Strings.getCountUnit());
            String amountText = text.toString();
            TextRenderer.titleFont.drawText(graphics, amountText, panelX + 70, panelY + 25, 0);
            text = new StringBuffer();
            // The cost scales with amount and uses the same omit-on--1 rule as priceText, with a
            // slash between the two parts.
            if (getItem(selectedIndex).power != -1) {
                StringBuffer goldCost = new StringBuffer();
                goldCost.append(amount * getItem(selectedIndex).power);
                goldCost.append(Strings.getGoldUnit());
                text.append(goldCost.toString());
            }

            if (getItem(selectedIndex).range != -1) {
                String separator;
                if (getItem(selectedIndex).power != -1) {
                    separator = "/";
                } else {
                    separator = "";
                }

                StringBuffer quantityCost = new StringBuffer();
                quantityCost.append(separator);
                quantityCost.append(amount * getItem(selectedIndex).range);
                quantityCost.append(" luong");
                text.append(quantityCost.toString());
            }

            String costText = text.toString();
            TextRenderer.titleFont.drawText(graphics, costText, GameCanvas.halfScreenWidth, panelY + 52, 2);
            // The two arrows are transforms of the same 13x11 region, and they jitter apart by
            // frameCounter % 3; they sit where update tests for taps.
            graphics.drawRegion(Assets.avatarImages[3], 0, 0, 13, 11, 4, panelX + 45 + GameCanvas.frameCounter % 3, panelY + 27, 0);
            graphics.drawRegion(Assets.avatarImages[3], 0, 0, 13, 11, 7, panelX + 115 - GameCanvas.frameCounter % 3, panelY + 27, 0);
        }

        paintBase(graphics);
    }

    public final void receive(int command, Object data) {
        switch (command) {
            case 1:
                // For type ids 36 and 37 a yes/no dialog routes to command 2 or 3. Because the
                // check below also runs, the panel state is opened at the same time.
                if (!this.buying && (getSelectedItem().typeId == 36 || getSelectedItem().typeId == 37)) {
                    GameCanvas.showChoice(Strings.getConfirmBuyText(), this, 2, null, this, 3, null);
                }

                if (!this.buying) {
                    if (!this.buying && !getSelectedItem().passive) {
                        getSelectedItem();
                        if (getSelectedItem().targetType < 99) {
                            this.buying = true;
                            // The first amount is one step, or the remaining room if that is
                            // smaller. Example: 97 owned with step 5 starts at 2.
                            if (99 - getSelectedItem().targetType < getSelectedItem().manaCost) {
                                amount = 99 - getSelectedItem().targetType;
                            } else {
                                amount = getSelectedItem().manaCost;
                            }
                        } else {
                            GameCanvas.showMessage(Strings.getMaxReachedText());
                        }
                    }
                } else if (getSelectedItem().power != -1 && getSelectedItem().range != -1) {
                    // both currencies possible: let the player pick one
                    Vector choices;
                    (choices = new Vector()).addElement(new Callback(Strings.getLeftChoiceLabel(), this, 4, null));
                    choices.addElement(new Callback(Strings.getRightChoiceLabel(), this, 5, null));
                    GameCanvas.scrollMenu.open(choices, 2);
                } else if (getSelectedItem().power != -1) {
                    this.buy((byte) 0, (byte) getSelectedItem().typeId, (byte) amount);
                } else if (getSelectedItem().range != -1) {
                    this.buy((byte) 1, (byte) getSelectedItem().typeId, (byte) amount);
                }
                break;
            case 2:
                // Confirmation sets buying and fires the buy command again, so receive(1) goes
                // straight to the purchase branch.
                this.buying = true;
                GameCanvas.clearDialog();
                this.leftCommand.fire();
                break;
            case 3:
                this.buying = false;
                GameCanvas.clearDialog();
                break;
            case 4:
                buy((byte) 0, (byte) getSelectedItem().typeId, (byte) amount);
                break;
            case 5:
                buy((byte) 1, (byte) getSelectedItem().typeId, (byte) amount);
                break;
            case 6:
                // Cancel first closes the panel; only when no panel is open does it set fading.
                if (this.buying) {
                    this.buying = false;
                } else {
                    fading = true;
                }
                break;
            default:
                break;
        }

    }

    static {
        // Registers the class and then starts with an empty item list, so the lookups have a
        // vector before setItems replaces it.
        Static.regClass(27);
        cinitclone();
    }

    public static void cinitclone() {
        items = new Vector();
    }
}
