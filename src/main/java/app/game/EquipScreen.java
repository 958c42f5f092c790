/*
 * Runs the equipment screen: it lists the current character's non-material items from the shared
 * static allItems list, lets the user pick one with keys or taps, previews the stat change against
 * what is worn in that item's slot, and equips it locally on the player's inventory. openScreen
 * must run first; it snapshots the worn items, rebuilds shownItems and computes stats. After that,
 * update refreshes itemCount and eases the list scroll, handleInput moves the selection and calls
 * updateCompare, and paint draws the slots, list, money, name and stats. Soft-key and menu actions
 * arrive through receive as numeric codes. Closing either sends the five chosen slot ids to the
 * server or restores the snapshot.
 */
package app.game;

import app.game.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipScreen extends BaseScreen2 implements DataListener {
   /**
    * Copy of shownItems.size() taken in update; handleInput wraps and clamps key movement against
    * it, so it lags the list by at most one frame.
    */
   private int itemCount;
   private int selectedIndex;
   /**
    * Centre coordinates of the five slot boxes, indexed like slotKinds and slotItems.
    */
   private int[] slotX;
   private int[] slotY;
   /**
    * Maps slot-box index to an item's slot value; it is filled as {0,1,2,3,4}, so an item whose
    * slot is s lands in box s.
    */
   private byte[] slotKinds;
   /**
    * Item ids picked during this visit, one per slot; receive compares them with savedSlotIds to
    * decide whether closing needs a confirmation.
    */
   private int[] equipSlotIds;
   /**
    * Shared across all instances: every item and material the player owns, newest entries inserted
    * at the front.
    */
   public static Vector allItems;
   public Vector shownItems;
   public static Image panelImage;
   /**
    * Grid layout of the item list: pixel pitch between cells, cells per row and inset of the first
    * cell, chosen in the constructor by input type.
    */
   private int cellStep;
   private int columns;
   private int cellOffset;
   private Callback useCommand;
   private Callback menuCommand;
   private boolean compareMode;
   private short[] savedSlotIds;
   private Vector savedItems;
   private EquipItem[] savedEquips;
   private int screenWidth;
   /**
    * Static list-scroll state shared by all instances: update moves scrollPos toward scrollTarget
    * using scrollVelocity as a 4-bit fractional carry.
    */
   public static int scrollTarget;
   public static int scrollPos;
   public static int scrollVelocity;
   public static int scrollDelta;
   private int rowCount;
   private int selectedSlot;
   /**
    * Final values of the five stats, computed by recalcStats and drawn by drawStats.
    */
   private int[] statValues;
   /**
    * Added to the x position of the selected item's name line in paint; updateSelectionInfo resets
    * it to -1.
    */
   private int nameOffset;
   /**
    * Despite the names, selectedDesc holds the item name drawn in green by paint, and selectedName
    * holds the longer text that action 2 shows.
    */
   private String selectedName;
   private String selectedDesc;
   private int nameX;
   private Oscillator nameScroll;
   private Oscillator descScroll;
   /**
    * Figure parts drawn in the five slot boxes, rebuilt by refreshSlotItems from the player's worn
    * items.
    */
   private EquipItem[] slotItems;
   private Figure activeSlots;
   /**
    * scrollPos captured when a pointer drag starts, so the list follows the finger relative to
    * where the drag began.
    */
   private int savedScrollY;
   private boolean wasDragging;

   static {
      // Registers the class with Static and starts with an empty shared item list before any
      // instance exists.
      Static.regClass(23);
      initAllItems();
   }

   public static void initAllItems() {
      allItems = new Vector();
   }

   /**
    * Centres a 150x170 panel and derives slot positions from it. Pointer devices get 30 px cells
    * in 2 columns with a 5 px inset; other devices get 20 px cells in 3 columns, so the 62x60 list
    * viewport shows 2 or 3 rows.
    */
   public EquipScreen() {
      this.equipSlotIds = new int[5];
      this.shownItems = new Vector();
      this.savedSlotIds = new short[5];
      this.savedItems = new Vector();
      this.savedEquips = new EquipItem[5];
      this.screenWidth = GameCanvas.screenWidth;
      this.statValues = new int[5];
      this.nameOffset = -1;
      this.selectedName = "";
      this.selectedDesc = "";
      this.nameScroll = new Oscillator(0, 1);
      this.descScroll = new Oscillator(0, 1);
      this.slotItems = new EquipItem[5];
      this.activeSlots = null;
      this.savedScrollY = 0;
      this.wasDragging = false;
      this.panelX = GameCanvas.screenWidth / 2 - 75;
      this.panelY = (GameCanvas.screenHeight - BaseScreen.bottomMargin) / 2 - 85;
      this.panelWidth = 150;
      this.panelHeight = 170;
      this.slotX = new int[]{this.screenWidth / 2 - 52, this.screenWidth / 2 - 77, this.screenWidth / 2 - 27, this.screenWidth / 2 - 37, this.screenWidth / 2 - 67};
      this.slotY = new int[]{this.panelY + 33, this.panelY + 55, this.panelY + 55, this.panelY + 83, this.panelY + 83};
      byte[] kinds = new byte[5];
      kinds[1] = 1;
      kinds[2] = 2;
      kinds[3] = 3;
      kinds[4] = 4;
      this.slotKinds = kinds;
      // Soft keys fire receive with codes 1 (menu), 6 (equip) and 7 (close).
      this.menuCommand = new Callback("Menu", this, 1, (Object)null);
      this.leftSoftKey = this.menuCommand;
      this.useCommand = new Callback(Strings.textUse(), this, 6, (Object)null);
      this.rightSoftKey = this.useCommand;
      this.centerSoftKey = new Callback(Strings.labelClose(), this, 7, (Object)null);
      this.title = Strings.titleEquip();
      this.maxItems = 4;
      this.initLayout();
      if (GameCanvas.hasPointer) {
         this.cellStep = 30;
         this.columns = 2;
         this.cellOffset = 5;
         return;
      }

      this.cellStep = 20;
      this.columns = 3;
      this.cellOffset = 0;
   }

   /**
    * Linear search by instance id; returns the first match or null when absent.
    */
   public final EquipItem findItemById(int id) {
      for(int index = 0; index < this.shownItems.size(); ++index) {
         EquipItem item;
         if ((item = (EquipItem)this.shownItems.elementAt(index)).id == id) {
            return item;
         }
      }

      return null;
   }

   /**
    * Non-material items are matched by their own id and materials by typeId, and only the first
    * match is changed. A count that drops to zero or below is clamped to 0 and the entry leaves
    * shownItems but stays in allItems. Only the non-material branch refreshes the slot boxes,
    * because materials are never worn.
    */
   public final void consume(int id, int amount) {
      for(int index = 0; index < this.shownItems.size(); ++index) {
         EquipItem item;
         if (!(item = (EquipItem)this.shownItems.elementAt(index)).isMaterial) {
            if (item.id == id) {
               item.count -= amount;
               if (item.count <= 0) {
                  item.count = 0;
                  this.shownItems.removeElement(item);
                  this.refreshSlotItems();
               }

               return;
            }
         } else if (item.typeId == id) {
            item.count -= amount;
            if (item.count <= 0) {
               item.count = 0;
               this.shownItems.removeElement(item);
            }

            return;
         }
      }

   }

   /**
    * Merges into an existing material entry of the same typeId, adding either 1 or the new item's
    * full count, and then discards newItem. Anything else, including every non-material item, is
    * inserted at the front. Example: an existing material count 3 plus a new one with count 4
    * gives 7 when addWholeCount is true and 4 when it is false.
    */
   public static void addToInventory(EquipItem newItem, boolean addWholeCount) {
      boolean isNew = true;
      int index = 0;

      while(index < allItems.size()) {
         EquipItem existing = (EquipItem)allItems.elementAt(index);
         new StringBuffer("all equipID = ").append(existing.typeId).append(" material id= ").append(newItem.typeId);
         if (!existing.isMaterial || existing.typeId != newItem.typeId) {
            ++index;
            continue;
         }

         if (!addWholeCount) {
            ++existing.count;
         } else {
            existing.count += newItem.count;
         }

         isNew = false;
         break;
      }

      // A new entry gets a locally bundled image when its category has one; otherwise the icon is
      // requested from the server and is later set through setItemImage.
      if (isNew) {
         if (ItemImages.hasImage(newItem.category)) {
            newItem.image = ItemImages.loadImage(newItem.typeId);
         } else {
            PacketSender.getInstance().requestMaterialIcon((byte)0, (byte)newItem.typeId, -1);
         }

         allItems.insertElementAt(newItem, 0);
      }

   }

   public static void registerItem(EquipItem item) {
      allItems.addElement(item);
   }

   /**
    * Keeps the caller's Vector itself, so later changes through either reference affect both.
    */
   public static void setAllItems(Vector items) {
      allItems = new Vector();
      allItems = items;
   }

   /**
    * Updates every matching material in both lists, since shownItems may hold the same objects as
    * allItems or separate ones.
    */
   public final void setItemImage(int typeId, Image image) {
      int index;
      EquipItem item;
      for(index = 0; index < allItems.size(); ++index) {
         if ((item = (EquipItem)allItems.elementAt(index)).isMaterial && item.typeId == typeId) {
            item.image = image;
         }
      }

      for(index = 0; index < this.shownItems.size(); ++index) {
         if ((item = (EquipItem)this.shownItems.elementAt(index)).isMaterial && item.typeId == typeId) {
            item.image = image;
         }
      }

   }

   public final void addItemToShown(EquipItem item) {
      allItems.insertElementAt(item, 0);
      this.shownItems.insertElementAt(item, 0);
   }

   /**
    * Reached from close when nothing changed or when the user declines sending; it blocks further
    * input and puts the worn items back to the snapshot.
    */
   private void confirmEquip() {
      this.busy = true;
      GameCanvas.clearDialog();
      this.restoreSavedEquip();
   }

   /**
    * Sends packet 102 carrying the five equipSlotIds as ints in slot order after showing a wait
    * dialog. A write error is only printed and the packet is still sent.
    */
   private void sendEquipSlots() {
      GameCanvas.showCancelDialog(Strings.textWait());
      PacketSender sender = PacketSender.getInstance();
      int[] slotIds = this.equipSlotIds;
      Packet packet = new Packet((byte)102);

      try {
         for(int index = 0; index < slotIds.length; ++index) {
            packet.output.writeInt(slotIds[index]);
            new StringBuffer("qweqwdasdsad= ").append(slotIds[index]);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      sender.connection.send(packet);
   }

   private void equipSelected() {
      try {
         // Nothing happens for an empty list, no selection, or a material; any exception in the
         // body is silently dropped.
         if (this.shownItems.size() != 0 && this.getSelectedItem() != null && !this.getSelectedItem().isMaterial) {
            if (this.getSelectedItem().expiry == 0) {
               GameCanvas.showMessage("Trang bị đã hết hạn sử dụng, vui lòng gia hạn thêm.");
               return;
            }

            Item player = TerrainMidlet.player;
            EquipItem item;
            // Kind-1 items are not worn: a non-VIP-type item always sends state 1, while the
            // VIP-type item sends 0 when the character's VIP flag is set and 1 otherwise, and then
            // flips its local equipped flag.
            if ((item = this.getSelectedItem()).kind == 1) {
               if (item.typeId != Item.vipTypeId) {
                  PacketSender.getInstance().sendGuiState((byte)1, item.id);
                  return;
               }

               if (TerrainMidlet.vipFlags[player.currentPlayer]) {
                  PacketSender.getInstance().sendGuiState((byte)0, item.id);
               } else {
                  PacketSender.getInstance().sendGuiState((byte)1, item.id);
               }

               item.equipped = !item.equipped;
               return;
            }

            new StringBuffer("Equip level= ").append(item.level);
            // Items above the player's level are refused with a message built from the level.
            if (item.level > player.level) {
               GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.textLevelPrefix())).append(item.level).append(Strings.textLevelSuffix()).toString());
               return;
            }

            // Selecting an item that is already worn in any slot does nothing.
            for(int slot = 0; slot < 5; ++slot) {
               if (player.inventory.slots[slot] != null && item.id == player.inventory.slots[slot].id) {
                  return;
               }
            }

            for(int kind = 0; kind < this.slotKinds.length; ++kind) {
               if (item.slot == this.slotKinds[kind]) {
                  this.equipSlotIds[kind] = item.id;
               }
            }

            // Copies the character's current part for this slot via Figure.copyPart before the
            // worn item is replaced, then saves the player.
            short previousPart = player.slotIds[player.currentPlayer][item.slot];
            Figure.copyPart(player.currentPlayer, item.slot, previousPart);
            player.save();
            Item current = TerrainMidlet.player;
            EquipItem selected;
            if ((selected = this.getSelectedItem()) != null) {
               // Creates the slot object from a figure part if the slot is empty, then overwrites
               // it with the selected item's data, so the preview and stats change before the
               // server is told.
               if (current.inventory.slots[selected.slot] == null) {
                  current.inventory.slots[selected.slot] = Figure.findPart(selected.owner, selected.slot, selected.typeId);
               }

               current.inventory.slots[selected.slot].copyFrom(selected);
            }

            this.refreshSlotItems();
            this.recalcStats();
            return;
         }
      } catch (Exception e) {
      }
   }

   /**
    * Returns null for an empty list; a non-empty list relies on selectedIndex already being in
    * range.
    */
   private EquipItem getSelectedItem() {
      return this.shownItems.size() != 0 ? (EquipItem)this.shownItems.elementAt(this.selectedIndex) : null;
   }

   /**
    * Copies each non-null snapshot back into the worn slot and points shownItems at savedItems. A
    * failure, such as a snapshot for a slot that is now empty, is swallowed.
    */
   public final void restoreSavedEquip() {
      try {
         Item player = TerrainMidlet.player;

         for(int slot = 0; slot < this.savedEquips.length; ++slot) {
            if (this.savedEquips[slot] != null) {
               player.inventory.slots[slot].copyFrom(this.savedEquips[slot]);
            }
         }

         this.shownItems = this.savedItems;
      } catch (Exception e) {
      }
   }

   /**
    * Snapshots each worn item by copy and records its id (or -1 for an empty slot), and also
    * writes the worn typeIds into the character's slotIds. equipSlotIds starts equal to the
    * snapshot so that an unchanged close needs no confirmation.
    */
   public final void saveEquipState() {
      Item player = TerrainMidlet.player;

      for(int slot = 0; slot < 5; ++slot) {
         if (player.inventory.slots[slot] != null) {
            this.savedSlotIds[slot] = (short)player.inventory.slots[slot].id;
            player.slotIds[player.currentPlayer][slot] = player.inventory.slots[slot].typeId;
            this.savedEquips[slot] = new EquipItem();
            this.savedEquips[slot].copyFrom(player.inventory.slots[slot]);
         } else {
            this.savedSlotIds[slot] = -1;
         }

         this.equipSlotIds[slot] = this.savedSlotIds[slot];
      }

   }

   public final void openScreen() {
      this.busy = false;
      this.selectedIndex = 0;
      Item player = TerrainMidlet.player;
      // Reads the VIP item type for this character from its default slots; update reads it again
      // every frame.
      Item.vipTypeId = TerrainMidlet.player.defaultSlots[player.currentPlayer][1];
      this.saveEquipState();
      this.updateSelectionInfo();
      Item current = TerrainMidlet.player;
      // Refreshes the player, then adds every worn item's statBonus to totalStats after
      // applyBonuses.
      TerrainMidlet.player.refresh();

      for(int slot = 0; slot < 5; ++slot) {
         if (current.inventory.slots[slot] != null) {
            current.inventory.slots[slot].applyBonuses();
            EquipItem equipped = current.inventory.slots[slot];

            for(int stat = 0; stat < 5; ++stat) {
               current.totalStats[stat] += equipped.statBonus[stat];
            }
         }
      }

      // Clears both id arrays after the snapshot, so the close check in receive treats any slot
      // equipped during this visit as a change.
      for(int slot = 0; slot < 5; ++slot) {
         this.equipSlotIds[slot] = -1;
         this.savedSlotIds[slot] = -1;
      }

      this.shownItems.removeAllElements();

      // Lists only non-material items belonging to the active character, kept in allItems order.
      for(int index = 0; index < allItems.size(); ++index) {
         EquipItem item;
         if (!(item = (EquipItem)allItems.elementAt(index)).isMaterial && item.owner == TerrainMidlet.player.currentPlayer) {
            this.shownItems.addElement(item);
         }
      }

      // Only compares against the previous material's type, so an icon request is skipped for
      // consecutive duplicates only. Example: types 3,3,5,3 without images trigger requests for 3,
      // 5 and 3.
      byte lastType = -1;

      for(int index = 0; index < allItems.size(); ++index) {
         EquipItem item;
         if ((item = (EquipItem)allItems.elementAt(index)).isMaterial && lastType != (byte)item.typeId) {
            lastType = (byte)item.typeId;
            if (item.image == null) {
               if (ItemImages.hasImage(item.category)) {
                  item.image = ItemImages.loadImage(item.category);
               }

               PacketSender.getInstance().requestMaterialIcon((byte)0, lastType, -1);
            }
         }
      }

      Item owner = TerrainMidlet.player;

      // Resyncs each worn slot object with the matching list entry by clearing its bonuses and
      // re-applying them from that item.
      for(int index = 0; index < this.shownItems.size(); ++index) {
         EquipItem item = (EquipItem)this.shownItems.elementAt(index);
         if (owner.inventory.slots[item.slot] != null && owner.inventory.slots[item.slot].id == item.id) {
            owner.inventory.slots[item.slot].clearBonuses();
            owner.inventory.slots[item.slot].applyFrom(item);
         }
      }

      // Keeps a reference to the rebuilt list for restoreSavedEquip, then refreshes the slot
      // boxes, stats and comparison in that order.
      this.savedItems = this.shownItems;
      this.refreshSlotItems();
      this.recalcStats();
      this.updateCompare();
      new StringBuffer("MY EQUIP SIZE= ").append(this.shownItems.size());
   }

   public final void onShow(BaseScreen previous) {
      // Clamps the selection into the list. For an empty list it ends at -1, which is harmless
      // because getSelectedItem returns null whenever the list is empty.
      if (this.selectedIndex < 0) {
         this.selectedIndex = 0;
      }

      if (this.selectedIndex > this.shownItems.size() - 1) {
         this.selectedIndex = this.shownItems.size() - 1;
      }

      if (this.getSelectedItem() != null) {
         this.updateSelectionInfo();
      }

      super.onShow(previous);
   }

   /**
    * Sums flat and percent bonuses over worn items plus, when the character has VIP status, the
    * first listed item of the VIP type. Stat 0: 1000 + base*10 + bonus*10 +
    * (1000+base)*percent/100; with base 20, bonus 5 and percent 10 that gives 1250 + 102 = 1352.
    */
   public final void recalcStats() {
      Item player = TerrainMidlet.player;
      int[] bonus = new int[5];
      int[] percent = new int[5];
      EquipItem vipItem = null;
      if (TerrainMidlet.vipFlags[TerrainMidlet.player.currentPlayer]) {
         for(int index = 0; index < this.shownItems.size(); ++index) {
            EquipItem item;
            if ((item = (EquipItem)this.shownItems.elementAt(index)).typeId == Item.vipTypeId) {
               vipItem = item;
               break;
            }
         }
      }

      for(int slot = 0; slot < 5; ++slot) {
         EquipItem equipped;
         if ((equipped = player.inventory.slots[slot]) != null) {
            for(int stat = 0; stat < 5; ++stat) {
               bonus[stat] += equipped.bonusInv[stat];
               percent[stat] += equipped.bonusPercent[stat];
            }
         }
      }

      if (vipItem != null) {
         for(int stat = 0; stat < 5; ++stat) {
            bonus[stat] += vipItem.bonusInv[stat];
            percent[stat] += vipItem.bonusPercent[stat];
            new StringBuffer("vip inv= ").append(vipItem.bonusInv[stat]).append(" vip perce= ").append(vipItem.bonusPercent[stat]);
         }
      }

      this.statValues[0] = 1000 + player.baseStats[0] * 10 + bonus[0] * 10;
      this.statValues[0] += (1000 + player.baseStats[0]) * percent[0] / 100;
      // Stat 1 scales the section's title value: with 100, base plus bonus 30 and percent 5 it
      // becomes 100*(10+100+5)/100 = 115.
      short baseValue = Figure.findSection(player.currentPlayer).title;
      int stat1 = bonus[1] + player.baseStats[1];
      int stat2 = bonus[2] + player.baseStats[2];
      int stat3 = bonus[3] + player.baseStats[3];
      int stat4 = bonus[4] + player.baseStats[4];
      this.statValues[1] = baseValue * (stat1 / 3 + 100 + percent[1]) / 100;
      // Stats 2 to 4 are ten times base plus bonus, raised by their percent; 12 with 25 % gives
      // 120 + 30 = 150.
      this.statValues[2] = stat2 * 10;
      this.statValues[2] += this.statValues[2] * percent[2] / 100;
      this.statValues[3] = stat3 * 10;
      this.statValues[3] += this.statValues[3] * percent[3] / 100;
      this.statValues[4] = stat4 * 10;
      this.statValues[4] += this.statValues[4] * percent[4] / 100;
   }

   /**
    * Draws five rows 18 px apart: an icon cut from a 16 px-high strip at row stat*16, the value,
    * and the absolute flat and percent deltas. The sign is shown only by colour: 0 white, 1 green,
    * 2 red, as set by updateCompare.
    */
   private void drawStats(Graphics g) {
      Fonts.textFont.draw(g, new StringBuffer("Level: ").append(TerrainMidlet.player.level).toString(), this.screenWidth / 2 + 24, this.panelY + 22, 3);
      Fonts.textFont.draw(g, "%", this.screenWidth / 2 + 75, this.panelY + 22, 3);

      for(int stat = 0; stat < 5; ++stat) {
         g.drawRegion(UiImages.statIcons, 0, stat << 4, 16, 16, 0, this.screenWidth / 2 - 1, this.panelY + 46 + stat * 18, 3);
         g.setColor(2378093);
         g.fillRect(GameCanvas.screenWidth / 2 + 9, this.panelY + 38 + stat * 18, 35, 16);
         g.fillRect(GameCanvas.screenWidth / 2 + 46, this.panelY + 38 + stat * 18, 18, 16);
         g.fillRect(GameCanvas.screenWidth / 2 + 66, this.panelY + 38 + stat * 18, 19, 16);
         Item player = TerrainMidlet.player;
         String delta = String.valueOf(Math.abs(player.statDelta[stat]));
         String percentDelta = String.valueOf(Math.abs(player.statPercentDelta[stat]));
         int value = this.statValues[stat];
         Fonts.whiteFont.draw(g, String.valueOf(value), this.screenWidth / 2 + 26, this.panelY + 39 + stat * 18, 3);
         if (player.deltaSign[stat] == 0) {
            Fonts.whiteFont.draw(g, delta, this.screenWidth / 2 + 56, this.panelY + 39 + stat * 18, 3);
         }

         if (player.deltaSign[stat] == 2) {
            Fonts.redFont.draw(g, delta, this.screenWidth / 2 + 56, this.panelY + 39 + stat * 18, 3);
         }

         if (player.deltaSign[stat] == 1) {
            Fonts.greenFont.draw(g, delta, this.screenWidth / 2 + 56, this.panelY + 39 + stat * 18, 3);
         }

         if (player.percentSign[stat] == 0) {
            Fonts.whiteFont.draw(g, percentDelta, this.screenWidth / 2 + 75, this.panelY + 39 + stat * 18, 3);
         }

         if (player.percentSign[stat] == 2) {
            Fonts.redFont.draw(g, percentDelta, this.screenWidth / 2 + 75, this.panelY + 39 + stat * 18, 3);
         }

         if (player.percentSign[stat] == 1) {
            Fonts.greenFont.draw(g, percentDelta, this.screenWidth / 2 + 75, this.panelY + 39 + stat * 18, 3);
         }
      }

   }

   /**
    * Resets the name offset and text, then loads name and description for the current selection;
    * leaves them empty when nothing is selected.
    */
   public final void updateSelectionInfo() {
      this.nameOffset = -1;
      this.selectedName = "";
      EquipItem item;
      if ((item = this.getSelectedItem()) != null) {
         this.nameX = this.screenWidth / 2 - 4;
         Fonts.textFont.measure(item.name);
         this.selectedDesc = item.name;
         if (item.isMaterial) {
            this.selectedName = item.description;
         } else {
            this.selectedName = item.describe();
         }

         Fonts.textFont.measure(this.selectedDesc);
      }

   }

   /**
    * Moves position by speed each call. Moving down, it turns once |position| exceeds limit;
    * moving up, once position passes 5. Example with limit 20: the text slides to -21, back to 6,
    * and repeats.
    */
   private static Oscillator bounceScroll(Oscillator scroll, int limit) {
      scroll.position += scroll.speed;
      if (scroll.speed == -1 && Math.abs(scroll.position) > limit) {
         scroll.speed = -scroll.speed;
      }

      if (scroll.speed == 1 && scroll.position > 5) {
         scroll.speed = -scroll.speed;
      }

      return scroll;
   }

   /**
    * A slot with no worn item is looked up with typeId -1; a null result makes paint draw the
    * empty-slot image instead.
    */
   private void refreshSlotItems() {
      for(int slot = 0; slot < 5; ++slot) {
         Item player = TerrainMidlet.player;
         byte typeId = -1;
         if (player.inventory.slots[slot] != null) {
            typeId = (byte)player.inventory.slots[slot].typeId;
            new StringBuffer("ID= ").append(typeId);
         }

         this.slotItems[slot] = Figure.findPart(player.currentPlayer, (byte)slot, typeId);
      }

   }

   /**
    * Drawing order matters: the slot highlight and boxes go first, then the character preview,
    * then the clipped and scrolled list. The clip and translation are reset before the money and
    * name lines, and the stats and overlay come last.
    */
   public final void paint(Graphics g) {
      super.paint(g);
      g.setColor(16767817);
      g.drawRect(this.slotX[this.selectedSlot] - 9, this.slotY[this.selectedSlot] - 9, 17, 17);
      g.drawRect(this.slotX[this.selectedSlot] - 10, this.slotY[this.selectedSlot] - 10, 19, 19);
      g.setColor(1521982);
      g.drawRect(this.slotX[this.selectedSlot] - 11, this.slotY[this.selectedSlot] - 11, 21, 21);

      for(int slot = 0; slot < 5; ++slot) {
         int x = this.slotX[slot];
         int y = this.slotY[slot];
         g.setColor(4156571);
         g.fillRoundRect(x - 1 - 9, y - 1 - 9, 20, 20, 4, 4);
         g.setColor(16774532);
         g.fillRect(x - 1 - 8, y - 1 - 8, 18, 18);
         if (this.slotItems[slot] != null) {
            this.slotItems[slot].draw(g, this.slotX[slot] - 8, this.slotY[slot] - 8);
         } else {
            g.drawRegion(SlotImages.emptySlot, 0, 0, 16, 16, 0, this.slotX[slot], this.slotY[slot], 3);
         }
      }

      Item player = TerrainMidlet.player;
      byte playerIndex = TerrainMidlet.player.currentPlayer;
      // The character preview uses the VIP inventory when the character has VIP status and the
      // normal one otherwise.
      if (TerrainMidlet.vipFlags[player.currentPlayer]) {
         this.activeSlots = player.vipInventory;
      } else {
         this.activeSlots = player.inventory;
      }

      // The second argument alternates with the frame counter: 5 on two of every five frames, 4 on
      // the rest.
      Enemy.drawItem(playerIndex, GameCanvas.frameCounter % 5 > 2 ? 5 : 4, GameCanvas.screenWidth / 2 - 52, this.panelY + 71, 0, this.activeSlots, g);
      int listX = this.screenWidth / 2 - 78;
      int listY = this.panelY + 102;
      g.setColor(4156571);
      g.fillRoundRect(this.screenWidth / 2 - 86, this.panelY + 96, 72, 67, 6, 6);
      g.setColor(4156571);
      g.drawRoundRect(this.screenWidth / 2 - 86, this.panelY + 96, 72, 67, 6, 6);
      // Restricts list drawing to a 62x60 viewport and shifts it up by scrollPos, so cells outside
      // the visible rows are clipped.
      g.setClip(listX - 1, listY - 1, 62, 60);
      g.translate(0, -scrollPos);
      int row = 0;
      int column = 0;

      // Cells fill row-major: index 3 with 2 columns lands in row 1, column 1. Each background
      // fill overdraws the previous one, so the expired colour beats equipped and kind-1 colours,
      // and a marked cell ends up with the marked colour.
      for(int index = 0; index < this.shownItems.size(); ++index) {
         EquipItem item = (EquipItem)this.shownItems.elementAt(index);
         int cellX = listX + column * this.cellStep + this.cellOffset;
         int cellY = listY + row * this.cellStep + this.cellOffset;
         int dotY = cellY;
         if (item != null) {
            Item owner = TerrainMidlet.player;
            if (TerrainMidlet.player.inventory.slots[item.slot] != null && item.id == owner.inventory.slots[item.slot].id) {
               g.setColor(4819660);
               g.fillRect(cellX, cellY, 16, 16);
            }

            if (item.kind == 1) {
               g.setColor(5361158);
               g.fillRect(cellX, cellY, 16, 16);
               if (TerrainMidlet.vipFlags[owner.currentPlayer] && item.typeId == Item.vipTypeId) {
                  g.setColor(5963263);
                  g.fillRect(cellX, cellY, 16, 16);
               }
            }

            if (item.expiry == 0) {
               g.setColor(9014930);
               g.fillRect(cellX, cellY, 16, 16);
            }

            if (this.selectedIndex == index) {
               g.setColor(16767817);
               g.fillRect(cellX - 1, cellY - 1, 18, 18);
               // keyboard navigation keeps the selected cell in view
               if (!GameCanvas.hasPointer) {
                  scrollTarget = cellY - (listY + 20);
               }

               // Selecting a list cell also moves the slot highlight to the box for that item's
               // slot.
               EquipItem selected = (EquipItem)this.shownItems.elementAt(this.selectedIndex);
               if (item != null) {
                  for(int kind = 0; kind < this.slotKinds.length; ++kind) {
                     if (selected.slot == this.slotKinds[kind]) {
                        this.selectedSlot = kind;
                     }
                  }
               }
            }

            if (item.marked) {
               g.setColor(16777215);
               g.fillRect(cellX, cellY, 16, 16);
            }

            item.draw(g, cellX, cellY);
            if (!item.isMaterial) {
               // Draws 3 minus durability small dots 4 px apart along the cell top; durability 1
               // gives two dots and 3 or more gives none. Dots use a different colour on the
               // selected cell.
               for(int dot = 0; dot < 3 - item.durability; ++dot) {
                  if (index != this.selectedIndex) {
                     g.setColor(16377901);
                     g.fillRect(cellX + (dot << 2), dotY, 2, 2);
                  } else {
                     g.setColor(0);
                     g.fillRect(cellX + (dot << 2), dotY, 2, 2);
                  }
               }
            }
         }

         ++column;
         if (column == this.columns) {
            ++row;
            column = 0;
         }
      }

      g.setClip(0, 0, 1000, 1000);
      // Cancels whatever vertical translation is current, undoing the list's scroll shift.
      g.translate(0, -g.getTranslateY());
      g.setColor(1521982);
      g.setClip(this.screenWidth / 2 - 9, this.panelY + 40 + 90, 95, 60);
      g.fillRoundRect(this.screenWidth / 2 - 9, this.panelY + 40 + 90, 95, 16, 6, 6);
      g.fillRoundRect(this.screenWidth / 2 - 9, this.panelY + 58 + 90, 95, 16, 6, 6);
      Item wallet = TerrainMidlet.player;
      String money = new StringBuffer(String.valueOf(GameUtil.formatThousands(wallet.gold))).append(Strings.unitGold()).append("-").append(wallet.gems).append(Strings.unitTicks()).toString();
      int moneyWidth;
      // Text wider than 85 px ping-pongs through bounceScroll so the hidden part scrolls into the
      // 95 px clip.
      if ((moneyWidth = Fonts.textFont.measure(money)) > 85) {
         bounceScroll(this.nameScroll, moneyWidth - 80);
      }

      int moneyOffset = this.nameScroll.position;
      int moneyY = this.panelY + 41 + 90;
      Fonts.whiteFont.draw(g, money, this.nameX + moneyOffset, moneyY, 0);
      int descX = this.screenWidth / 2 - 4;
      int descY = this.panelY + 59 + 90;
      int descWidth;
      if ((descWidth = Fonts.textFont.measure(this.selectedDesc)) > 85) {
         bounceScroll(this.descScroll, descWidth - 80);
      }

      int descOffset = this.descScroll.position;
      Fonts.greenFont.draw(g, this.selectedDesc, descX + this.nameOffset + descOffset, descY, 0);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      this.drawStats(g);
      this.drawOverlay(g);
   }

   /**
    * Fills the player's per-stat delta and sign arrays. It compares the selection with the item
    * worn in its slot, but materials, compare mode and kind-1 items are compared with themselves,
    * giving zero deltas. Example: new flat 5 against worn 8 gives -3, sign 2, drawn as a red 3.
    */
   private void updateCompare() {
      if (this.shownItems.size() != 0) {
         try {
            Item player = TerrainMidlet.player;
            EquipItem item;
            if ((item = this.getSelectedItem()) != null) {
               EquipItem current = player.inventory.slots[item.slot];
               if (item.isMaterial || this.compareMode || item.kind == 1) {
                  current = item;
               }

               byte[] itemInv = item.bonusInv;
               byte[] currentInv = null;
               byte[] itemPercent = item.bonusPercent;
               byte[] currentPercent = null;
               if (current != null) {
                  currentInv = current.bonusInv;
                  currentPercent = current.bonusPercent;
               }

               for(int stat = 0; stat < 5; ++stat) {
                  byte newInv = 0;
                  byte newPercent = 0;
                  if (item != null) {
                     newInv = itemInv[stat];
                     newPercent = itemPercent[stat];
                  }

                  byte oldInv = 0;
                  byte oldPercent = 0;
                  if (current != null) {
                     oldInv = currentInv[stat];
                     oldPercent = currentPercent[stat];
                  }

                  // With an empty slot, the comparison uses a new EquipItem whose bonus at this
                  // stat is zeroed, so the delta equals the item's own bonus.
                  if (current == null) {
                     current = new EquipItem();

                     for(int repeat = 0; repeat < 5; ++repeat) {
                        current.bonusInv[stat] = 0;
                        current.bonusPercent[stat] = 0;
                     }

                     currentInv = current.bonusInv;
                     player.statDelta[stat] = newInv - currentInv[stat];
                     currentPercent = current.bonusPercent;
                     player.statPercentDelta[stat] = newPercent - currentPercent[stat];
                  } else {
                     player.statDelta[stat] = newInv - oldInv;
                     player.statPercentDelta[stat] = newPercent - oldPercent;
                  }

                  if (player.statDelta[stat] == 0) {
                     player.deltaSign[stat] = 0;
                  } else if (player.statDelta[stat] > 0) {
                     player.deltaSign[stat] = 1;
                  } else {
                     player.deltaSign[stat] = 2;
                  }

                  if (player.statPercentDelta[stat] == 0) {
                     player.percentSign[stat] = 0;
                  } else if (player.statPercentDelta[stat] > 0) {
                     player.percentSign[stat] = 1;
                  } else {
                     player.percentSign[stat] = 2;
                  }
               }

               this.updateSelectionInfo();
               // Restarts the description scroll for the newly selected item.
               this.descScroll.position = -1;
               return;
            }

            return;
         } catch (Exception e) {
            e.printStackTrace();
            return;
         }
      }
   }

   public final void handleInput() {
      super.handleInput();
      if (this.shownItems.size() != 0) {
         // Key 4 steps back one cell and key 6 forward one, each wrapping around the list. Keys 8
         // and 2 jump a full row and clamp at the ends, so a short last row is reached by clamping
         // to the last item.
         if (GameCanvas.keyDown[4]) {
            GameCanvas.keyDown[4] = false;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = this.itemCount - 1;
            }

            this.updateCompare();
         }

         if (GameCanvas.keyDown[6]) {
            GameCanvas.keyDown[6] = false;
            ++this.selectedIndex;
            if (this.selectedIndex > this.itemCount - 1) {
               this.selectedIndex = 0;
            }

            this.updateCompare();
         }

         if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            this.selectedIndex += this.columns;
            if (this.selectedIndex > this.itemCount - 1) {
               this.selectedIndex = this.itemCount - 1;
            }

            this.updateCompare();
         }

         if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            this.selectedIndex -= this.columns;
            if (this.selectedIndex < 0) {
               this.selectedIndex = 0;
            }

            this.updateCompare();
         }

         // While the pointer is held, the list follows the finger: dragging up by 30 px sets the
         // target 30 px below the scroll position at drag start.
         if (GameCanvas.pointerHeld) {
            if (!this.wasDragging) {
               this.savedScrollY = scrollPos;
               this.wasDragging = true;
            }

            scrollTarget = this.savedScrollY + (GameCanvas.pressY - GameCanvas.pointerY);
         }

         if (GameCanvas.pointerTapped) {
            this.wasDragging = false;
            // A release within 10 px of the press counts as a tap; larger moves were drags and
            // only end the drag.
            if (Math.abs(GameCanvas.pressY - GameCanvas.pointerY) < 10) {
               if (GameCanvas.isPointerInRect(this.screenWidth / 2 - 78, this.panelY + 102, 72, 67)) {
                  // map the tap position to a grid index; tapping the selected cell again uses it
                  int tapped;
                  // Example with 30 px cells and 2 columns at scroll 0: a tap 35 px down and 39 px
                  // right of those offsets gives 1*2 + 1 = 3. Tapping the cell that is already
                  // selected fires the use key before the index is clamped into the list.
                  if ((tapped = (scrollTarget + GameCanvas.pointerY - this.panelY - 105) / this.cellStep * this.columns + (GameCanvas.pointerX - this.panelX - 6) / this.cellStep) == this.selectedIndex && this.rightSoftKey != null) {
                     this.rightSoftKey.fire();
                  }

                  this.selectedIndex = tapped;
                  if (this.selectedIndex < 0) {
                     this.selectedIndex = 0;
                  }

                  if (this.selectedIndex > this.shownItems.size() - 1) {
                     this.selectedIndex = this.shownItems.size() - 1;
                  }

                  this.updateSelectionInfo();
               }

               this.updateCompare();
            }
         }
      }

   }

   /**
    * Runs every frame. It steps scrollPos by a quarter of the gap plus carried sixteenths: a gap
    * of 40 from rest moves 10, then a gap of 30 moves 7 with 8 carried. The position is then
    * clamped to the list height, and the soft keys and VIP type are reset.
    */
   public final void update() {
      super.update();
      this.itemCount = this.shownItems.size();
      // eases the list scroll towards the target
      if (scrollPos != scrollTarget) {
         scrollDelta = scrollTarget - scrollPos << 2;
         scrollVelocity += scrollDelta;
         scrollPos += scrollVelocity >> 4;
         scrollVelocity &= 15;
      }

      this.rowCount = this.itemCount / this.columns;
      if (this.itemCount % this.columns != 0) {
         ++this.rowCount;
      }

      // Five items in 2 columns of 30 px give 3 rows and a maximum of 30. When the rows fit the
      // viewport the maximum is negative, and the later clamp to 0 wins because it runs second.
      int maxScroll = this.rowCount * this.cellStep - 60;
      if (scrollPos > maxScroll) {
         scrollPos = maxScroll;
      }

      if (scrollPos < 0) {
         scrollPos = 0;
      }

      this.rightSoftKey = this.useCommand;
      this.leftSoftKey = this.menuCommand;
      Item player = TerrainMidlet.player;
      Item.vipTypeId = TerrainMidlet.player.defaultSlots[player.currentPlayer][1];
   }

   /**
    * Dispatches action codes from soft keys, menu entries and choice dialogs.
    */
   public final void receive(int action, Object data) {
      switch (action) {
         case 1: {
            // The menu offers an extra code-5 entry for an expired selection and a code-2 entry
            // whenever the list has items. Code 3 is always added.
            Vector menu = new Vector();
            if (this.shownItems.size() != 0) {
               if (this.getSelectedItem().expiry == 0) {
                  menu.addElement(new Callback("Gia hạn", this, 5, (Object)null));
               }

               menu.addElement(new Callback(Strings.labelRenew(), this, 2, (Object)null));
            }

            menu.addElement(new Callback(Strings.labelCancelBtn(), this, 3, (Object)null));
            GameCanvas.scrollMenu.showMenu(menu, 0);
            return;
         }
         // Shows the text that updateSelectionInfo stored in selectedName.
         case 2:
            GameCanvas.showMessage(this.selectedName);
            return;
         case 3:
            // With no items at all only a message appears; otherwise the screen is marked busy and
            // the map view is opened.
            if (allItems.size() == 0) {
               GameCanvas.showMessage(Strings.textNoItems());
               return;
            }

            this.busy = true;
            GameCanvas.screenManager.open(GameCanvas.mapView);
            return;
         case 4:
            // Turning compare mode off clears the marked flag on every listed item.
            this.compareMode = !this.compareMode;
            if (!this.compareMode) {
               for(int index = 0; index < this.shownItems.size(); ++index) {
                  ((EquipItem)this.shownItems.elementAt(index)).marked = false;
               }
            }

            return;
         case 5:
            GameCanvas.showMessage(Strings.textWait());
            // Sends a deposit request carrying the selected item's id; it assumes the list is not
            // empty.
            PacketSender.getInstance().sendDeposit((byte)0, this.getSelectedItem().id);
            return;
         case 6:
            this.equipSelected();
            return;
         case 7:
            // Any slot whose picked id differs from the snapshot triggers a choice: code 8 sends
            // the new slots and code 9 discards them. With no difference, execution falls through
            // to confirmEquip.
            for(int slot = 0; slot < this.savedSlotIds.length; ++slot) {
               if (this.equipSlotIds[slot] != this.savedSlotIds[slot]) {
                  GameCanvas.showChoice(Strings.textConfirmEquip(), this, 8, (Object)null, this, 9, (Object)null);
                  return;
               }
            }

            break;
         case 8:
            this.sendEquipSlots();
            return;
         case 9:
            break;
         default:
            return;
      }

      // Reached from code 9 and from an unchanged close; code 8 returns earlier, so sending does
      // not restore the snapshot here.
      this.confirmEquip();
   }
}
