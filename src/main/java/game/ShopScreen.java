/*
 * Runs the shop. setItems fills the shared item Vector and builds the grid that show, update and
 * paint read, so it must run before the screen is shown. The first buy command opens a quantity
 * popup, and later ones settle the currency and call buyItem, which checks the player's gold or
 * gems and sends the request. computeTotal keeps totalPrice in step with the popup quantity.
 * loadState writes the owned counts, gold and gems it receives back into the items and the player.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// ShopScreen — in-game shop with item browsing and purchasing

public final class ShopScreen extends GameScreen implements CommandListener {

	public static ItemLayout itemView;         // grid view of shop items
	private ActionCallback closeButton;        // close button callback
	private boolean buying;                    // currently buying an item?
	public static int totalPrice;              // total price of selected items
	public static int quantity;                // selected quantity

	public static Vector items;                // list of shop items
	private String priceText;                  // formatted price display

	static {
		Static.regClass(27);
		cinitclone();
	}

	public static void cinitclone() {
		items = new Vector();
	}

	public final void show(BaseScreen prevScreen) {
		super.show(prevScreen);

		// center horizontally
		offsetX = BaseScreen.screenWidth - itemView.viewWidth >> 1;

		// position vertically
		listY = (GameCanvas.screenHeight - BaseScreen.commandBarHeight) / 2 - 80;
		// Pointer devices get a taller panel with one more line.
		if (!GameCanvas.hasPointer) {
			scrollSpeed = 157;
			// buyItem only sends a purchase once columns is above zero, which show sets here.
			columns = 3;
		} else {
			columns = 4;
			scrollSpeed = 177;
		}

		super.title = Strings.shopTitle();
	}

	public ShopScreen() {
		leftCommand = new ActionCallback(Strings.buyLabel(), this, 1, null);
		closeButton = new ActionCallback(Strings.closeLabel(), this, 6, null);
		rightCommand = closeButton;
	}

	// set the shop items list and rebuild the item grid layouts
	public static void setItems(Vector shopItems) {
		items = shopItems;

		// The grid and Config.itemMenu are built from item ids, not positions, each from its own
		// copy of the same ids.
		int itemCount = shopItems.size();

		int[] itemIconIndexes = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			itemIconIndexes[i] = itemAt(i).id;
		}

		// different grid layout for pointer vs keyboard
		if (!GameCanvas.hasPointer) {
			itemView = new ItemLayout(itemIconIndexes, 6, 3);
		} else {
			itemView = new ItemLayout(itemIconIndexes, 4, 2);
		}

		int[] menuIconIndexes = new int[itemCount];
		for (int i = 0; i < itemCount; i++) {
			menuIconIndexes[i] = itemAt(i).id;
		}

		if (!GameCanvas.hasPointer) {
			Config.itemMenu = new ItemLayout(menuIconIndexes, 5, 3);
		} else {
			Config.itemMenu = new ItemLayout(menuIconIndexes, 4, 2);
		}
	}

	public static Item itemAt(int index) {
		// Vector.elementAt throws for an index outside 0 to size-1.
		return (Item) items.elementAt(index);
	}

	private static Item currentItem() {
		// This follows the grid cursor, so it changes whenever itemView moves its selection.
		return (Item) items.elementAt(itemView.selectedIndex);
	}

	public static int[] getQuantities() {
		// Returns the owned count of each item for the grid cells, with the first two entries set
		// to -1.
		int[] quantities = new int[items.size()];
		for (int i = 0; i < items.size(); i++) {
			quantities[i] = itemAt(i).owned;
			quantities[0] = -1;
			quantities[1] = -1;
		}
		return quantities;
	}

	// reset all selected quantities and totals
	public static void resetTotals() {
		for (int i = 0; i < items.size(); i++) {
			// Clears the amounts that buyItem queued, so the next computeTotal counts only the
			// popup quantity.
			itemAt(i).pending = 0;
		}
		totalPrice = 0;
	}

	public final void update() {
		if (!buying) {
			itemView.update();
		} else {
			// handle +/- buttons for quantity
			if (GameCanvas.keyHeld[4]) { // left / decrease
				// Decrease floors at one step, or at the room left under 99 if that is smaller: step
				// 5, quantity 5 gives 0, which resets to 5.
				if ((quantity -= currentItem().step) < currentItem().step) {
					quantity = Math.min(currentItem().step, 99 - currentItem().owned);
				}
				computeTotal(itemView.selectedIndex, quantity);
			}
			if (GameCanvas.keyHeld[6]) { // right / increase
				// An increase is capped at the room left under 99: owned 95, step 5 and quantity 4
				// give 9, which is cut to 4.
				if ((quantity += currentItem().step) > 99 - currentItem().owned) {
					quantity = 99 - currentItem().owned;
				}
				computeTotal(itemView.selectedIndex, quantity);
			}
			if (GameCanvas.pointerJustReleased) {
				// The popup origin is the same one paint uses, so these 40-pixel boxes sit on the
				// arrows drawn at x+45 and x+115, y+27.
				int ix = (BaseScreen.screenWidth - 140) >> 1;
				int iy = (BaseScreen.screenHeight - 80) >> 1;
				if (GameCanvas.isPointerInside(ix + 45, iy + 27, 40, 40)) {
					if ((quantity -= currentItem().step) < currentItem().step) {
						quantity = Math.min(currentItem().step, 99 - currentItem().owned);
					}
					computeTotal(itemView.selectedIndex, quantity);
				}
				if (GameCanvas.isPointerInside(ix + 115, iy + 27, 40, 40)) {
					if ((quantity += currentItem().step) > 99 - currentItem().owned) {
						quantity = 99 - currentItem().owned;
					}
					computeTotal(itemView.selectedIndex, quantity);
				}
			}
		}

		super.update();
		BaseScreen.resetInput();
	}

	public final void tick() {
		super.tick();
		itemView.tick();
	}

	private void buyItem(byte currencyType, byte itemIndex, byte qty) {
		computeTotal(itemIndex, qty);

		// check if player has enough gold/gems
		if (currencyType == 0 ? itemAt(itemIndex).goldPrice * qty > TerrainMidlet.player.gold
				: itemAt(itemIndex).gemPrice * qty > TerrainMidlet.player.gems) {
			// Affordability is price times quantity in the chosen currency: gold price 100,
			// quantity 3 and 250 gold give 300 > 250, so only the message shows and buying stays
			// on.
			GameCanvas.showMessage(Strings.notEnoughMoney());
		} else {
			Item item = currentItem();
			item.pending += qty;


			// A request goes out only when the total is positive and show has set columns; the
			// queued amounts and the total are then cleared.
			if (totalPrice > 0 && columns > 0) {
				// send buy request to server
				MessageSender.getInstance().buyItem(currencyType, itemIndex, qty);
				resetTotals();
				GameCanvas.clearDialog();
			}

			if (buying) {
				buying = false;
			}
		}
	}

	private static void computeTotal(int selectedIndex, int newQuantity) {
		// Sums the selected item at the new quantity and every other item at its queued amount. An
		// item whose gold price is -1 is priced in gems, so gem price 10 at quantity 3 adds 30.
		totalPrice = 0;
		for (int i = 0; i < items.size(); i++) {
			if (i == selectedIndex) {
				int cost = newQuantity * itemAt(i).goldPrice;
				if (itemAt(i).goldPrice == -1) cost = newQuantity * itemAt(i).gemPrice;
				totalPrice += cost;
			} else if (itemAt(i).pending > 0) {
				int cost = itemAt(i).pending * itemAt(i).goldPrice;
				if (cost == -1) cost = newQuantity * itemAt(i).gemPrice;
				totalPrice += cost;
			}
		}
	}

	public static void countSelections(int[] indices) {
		// Every rank is reset first, so an index listed twice ends with rank 2; negative entries
		// are skipped.
		for (int i = 0; i < items.size(); i++) {
			itemAt(i).rank = 0;
		}
		for (int i = 0; i < indices.length; i++) {
			if (indices[i] >= 0) {
				itemAt(indices[i]).rank++;
			}
		}
	}

	public static int[] markAvailable(int[] indices) {
		// mark the last four slots by whether items 12-15 are owned
		if (itemAt(12).owned > 0) indices[indices.length - 4] = -2;
		else indices[indices.length - 4] = -1;

		if (itemAt(13).owned > 0) indices[indices.length - 3] = -2;
		else indices[indices.length - 3] = -1;

		if (itemAt(14).owned > 0) indices[indices.length - 2] = -2;
		else indices[indices.length - 2] = -1;

		if (itemAt(15).owned > 0) indices[indices.length - 1] = -2;
		else indices[indices.length - 1] = -1;

		// Any other entry that names an item not owned becomes -2. The last four slots are set
		// again so that they stay -1 while their item is not owned. This needs items 12 to 15 and
		// at least four entries, and the array is changed in place.
		for (int i = 0; i < indices.length; i++) {
			if (indices[i] >= 0 && itemAt(indices[i]).owned <= 0) {
				indices[i] = -2;
			}
			if (i == indices.length - 1 && itemAt(15).owned <= 0) {
				indices[i] = -1;
			} else if (i == indices.length - 2 && itemAt(14).owned <= 0) {
				indices[i] = -1;
			} else if (i == indices.length - 3 && itemAt(13).owned <= 0) {
				indices[i] = -1;
			} else if (i == indices.length - 4 && itemAt(12).owned <= 0) {
				indices[i] = -1;
			}
		}
		return indices;
	}

	public static void loadState(byte itemCount, byte[] itemIndices, byte[] itemQuantities, int gold, int gems) {
		// Each listed position's owned count is replaced, not added to.
		for (int i = 0; i < itemCount; i++) {
			itemAt(itemIndices[i]).owned = itemQuantities[i];
		}
		TerrainMidlet.player.gold = gold;
		TerrainMidlet.player.gems = gems;
	}

	public final void paint(Graphics g) {
		super.paint(g);
		int paintY = listY;
		int paintX = offsetX;
		// The grid starts 25 pixels below the panel top, with the owned counts passed per cell.
		itemView.paint(paintX, paintY + 25, g, getQuantities());

		// build price display
		priceText = !currentItem().isToggle
				? new StringBuffer(String.valueOf(currentItem().goldPrice != -1
				? new StringBuffer(String.valueOf(currentItem().goldPrice)).append(Strings.goldUnit()).toString() : ""))
				.append(currentItem().gemPrice != -1
				? new StringBuffer(String.valueOf(currentItem().goldPrice != -1 ? "-" : "")).append(currentItem().gemPrice).append(" ")
				.append(Strings.gemUnit()).toString() : "").toString()
				: new StringBuffer(String.valueOf(Strings.priceLabel())).append(": ").append(Strings.unavailableText()).toString();

		// priceText shows gold then gems, with the hyphen only when both exist; toggle items show
		// the price label with the unavailable text.
		g.setColor(0x264B70);
		int pointerOffset = GameCanvas.hasPointer ? 20 : 0;
		// On pointer devices the info lines sit 20 pixels lower, to match the taller panel.
		int infoY = listY + 88 + pointerOffset;
		GameState states = TerrainMidlet.player;
		String playerMoney = new StringBuffer(String.valueOf(states.gold)).append(Strings.goldUnit()).append("-").append(states.gems).append(Strings.unitGem()).toString();
		Fonts.normal.drawString(g, playerMoney, GameCanvas.screenWidth / 2, infoY + 2, 3);

		// item info box
		if (!GameCanvas.hasPointer) {
			g.fillRoundRect(offsetX - 2, listY + 105 + pointerOffset, 124, 46, 6, 7);
		} else {
			g.fillRoundRect(offsetX - 2, listY + 105 + pointerOffset, 164, 46, 6, 7);
		}
		Fonts.small.drawString(g, itemAt(itemView.selectedIndex).skillName, offsetX + 5, listY + 107 + pointerOffset, 0);
		Fonts.small.drawString(g, priceText, offsetX + 4, listY + 121 + pointerOffset, 0);
		Fonts.small.drawString(g,
				currentItem().owned > 0
				? new StringBuffer(String.valueOf(Strings.ownedLabel())).append(": ").append(currentItem().owned).append(" ").append(Strings.itemUnit()).toString() : "",
				offsetX + 4, listY + 135 + pointerOffset, 0);

		// quantity selection popup (when buying)
		if (buying && currentItem().id != 36 && currentItem().id != 37) {
			// The popup is skipped for items 36 and 37. It centres a 140 by 80 box and is drawn
			// 150 pixels wide, starting 5 pixels to the left.
			int dx = (BaseScreen.screenWidth - 140) >> 1;
			int dy = (BaseScreen.screenHeight - 80) >> 1;
			int x = dx, y = dy;
			int itemIdx = itemView.selectedIndex;
			BaseScreen.drawPanel(x - 5, y, 150, 75, g);
			Fonts.normal.drawString(g, Strings.quantityTitle(), GameCanvas.halfWidth, y + 7, 2);
			Item.drawIcon(g, itemAt(itemIdx).id, x + 20, y + 25);
			Fonts.normal.drawString(g, new StringBuffer(String.valueOf(quantity)).append(" ").append(Strings.itemUnit()).toString(), x + 70, y + 25, 0);
			Fonts.normal.drawString(g,
					new StringBuffer(String.valueOf(itemAt(itemIdx).goldPrice != -1
					? new StringBuffer(String.valueOf(quantity * itemAt(itemIdx).goldPrice)).append(Strings.goldUnit()).toString() : ""))
					.append(itemAt(itemIdx).gemPrice != -1
					? new StringBuffer(String.valueOf(itemAt(itemIdx).goldPrice != -1 ? "/" : "")).append(quantity * itemAt(itemIdx).gemPrice)
					.append(" luong").toString() : "").toString(),
					GameCanvas.halfWidth, y + 52, 2);
			// Each arrow shifts 0 to 2 pixels toward the centre as frameCounter advances.
			g.drawRegion(Config.buttonIcons[3], 0, 0, 13, 11, 4, x + 45 + GameCanvas.frameCounter % 3, y + 27, 0);
			g.drawRegion(Config.buttonIcons[3], 0, 0, 13, 11, 7, x + 115 - GameCanvas.frameCounter % 3, y + 27, 0);
		}
		paintBackground(g);
	}

	public final void onCommand(int commandId, Object arg) {
		switch (commandId) {
		case 1: // buy button pressed
			// Items 36 and 37 ask for confirmation first: command 2 confirms and command 3
			// cancels.
			if (!buying && (currentItem().id == 36 || currentItem().id == 37)) {
				GameCanvas.showTwoChoice(Strings.confirmSpecialItem(),
						this, 2, null,
						this, 3, null);
			}
			// Outside buying mode this opens the popup at one step, or at the room left under 99
			// if that is smaller: owned 97 with step 5 starts at 2.
			if (!buying && !currentItem().isToggle) {
				currentItem();
				if (currentItem().owned < 99) {
					buying = true;
					if (99 - currentItem().owned < currentItem().step) {
						quantity = 99 - currentItem().owned;
					} else {
						quantity = currentItem().step;
					}
				} else {
					GameCanvas.showMessage(Strings.maxOwnedText());
				}
			} else if (buying) {
				// Inside buying mode, when both prices exist the player chooses the currency
				// through commands 4 and 5; otherwise the one available price is used.
				if (currentItem().goldPrice != -1 && currentItem().gemPrice != -1) {
					// show currency choice when both gold and gems available
					Vector choiceItems = new Vector();
					choiceItems.addElement(new ActionCallback(Strings.payWithGold(), this, 4, null));
					choiceItems.addElement(new ActionCallback(Strings.payWithGems(), this, 5, null));
					GameCanvas.leftScroll.show(choiceItems, 2);
				} else if (currentItem().goldPrice != -1) {
					buyItem((byte) 0, currentItem().id, (byte) quantity);
				} else if (currentItem().gemPrice != -1) {
					buyItem((byte) 1, currentItem().id, (byte) quantity);
				}
			}
			break;
		case 2: // confirmed the special item prompt
			// buying is set before the buy command fires again, so case 1 takes the purchase
			// branch at once.
			buying = true;
			GameCanvas.clearDialog();
			leftCommand.fire();
			break;
		case 3:
			buying = false;
			GameCanvas.clearDialog();
			break;
		case 4: // buy with gold
			buyItem((byte) 0, currentItem().id, (byte) quantity);
			break;
		case 5: // buy with gems
			buyItem((byte) 1, currentItem().id, (byte) quantity);
			break;
		case 6: // close shop
			// The first close leaves the popup; only a close outside buying mode sets scrolling.
			if (buying) {
				buying = false;
			} else {
				scrolling = true;
			}
			break;
		}
	}
}
