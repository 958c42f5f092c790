/*
 * Shows the player's equipment screen: a grid of owned parts for the player's kind, five slot
 * boxes with icons, a character preview, a gold and gem line, the selected item's name, and a
 * five-row stat table showing differences against the equipped part. loadScreen must run first. It
 * snapshots the loadout, rebuilds visibleEquipment from the static allEquipment list and computes
 * stats. After that, handleInput moves selectedIndex and refreshes the preview, update eases the
 * shared static scroll values, and paint draws everything. Equipping edits the player's loadout in
 * place and records ids in equippedIds. On confirm, those ids are either sent in packet 102 or the
 * pending copies are written back. Soft keys and menu entries all dispatch through onCommand by
 * numeric id.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipmentScreen extends GameScreen implements CommandListener {
   /**
    * Copy of visibleEquipment.size() taken in update; the left/right wrap in handleInput uses it,
    * so it lags the list by one frame.
    */
   private int itemCount;
   /**
    * Index into visibleEquipment; show and tap handling clamp it to 0..size-1, and the left/right
    * keys wrap around.
    */
   private int selectedIndex;
   /**
    * Slot boxes use parallel arrays: box i is drawn at (slotXs[i], slotYs[i]) and accepts items
    * whose partSlot equals slotTypes[i].
    */
   private int[] slotXs;
   private int[] slotYs;
   private byte[] slotTypes;
   /**
    * Ids picked this session per slot, with -1 for none; onCommand case 7 compares them with
    * savedSlotIds, and sendEquippedIds writes them in slot order.
    */
   private int[] equippedIds = new int[5];
   /**
    * Shared list of every owned entry, both materials and parts; visibleEquipment is filtered from
    * it.
    */
   public static Vector allEquipment;
   public Vector visibleEquipment = new Vector();
   public static Image backgroundImage;
   private int cellSize;
   private int columns;
   private int cellOffset;
   private ActionCallback actionCommand;
   private ActionCallback menuCommand;
   /**
    * Toggled by command 4; while set, updateStatsPreview compares the selected item with itself,
    * so every difference shows as zero.
    */
   private boolean compareMode;
   private short[] savedSlotIds = new short[5];
   /**
    * After loadScreen this is the very Vector object held in visibleEquipment, not a copy;
    * restoreSession points visibleEquipment back at it.
    */
   private Vector originalList = new Vector();
   /**
    * Copies of each loadout part taken by snapshotEquipment; restoreSession writes them back to
    * undo equips that were not saved.
    */
   private Command[] pendingEquipment = new Command[5];
   private int screenWidth = GameCanvas.screenWidth;
   /**
    * Scroll state is static and shared: paint reads scrollPosition, while handleInput and paint
    * set scrollTarget.
    */
   public static int scrollTarget;
   public static int scrollPosition;
   public static int scrollVelocity;
   public static int scrollDelta;
   /**
    * Number of grid rows, rounded up; update uses it to bound the scroll.
    */
   private int pageCount;
   /**
    * Index of the slot box given the highlight frame; paint derives it from the selected item's
    * partSlot.
    */
   private int selectedSlot;
   private int[] statValues = new int[5];
   /**
    * Set to -1 by updateDetail and added to the name's x position.
    */
   private int nameOffset;
   private String detailText;
   private String nameText;
   private int nameBaseX;
   /**
    * nameScroller moves the gold line and detailScroller moves the name line, each through
    * scrollText.
    */
   private Oscillator nameScroller;
   private Oscillator detailScroller;
   /**
    * Per-slot icons from Avatar.findPart; a null entry makes paint draw the empty-slot art.
    */
   private Command[] slotIcons;
   private Avatar previewSet;
   /**
    * Scroll position captured when a drag starts; the drag target is measured from it.
    */
   private int dragStartScroll;
   private boolean dragging;

   static {
      Static.regClass(23);
      initStatics();
   }

   /**
    * Replaces allEquipment with a new empty Vector; the static initializer calls it.
    */
   public static void initStatics() {
      allEquipment = new Vector();
   }

   /**
    * Lays the screen out around the centre. For example, with screenWidth 240, offsetX is 45 and
    * the slot x positions are 68, 43, 93, 83, 53: one box on top, then two on the middle row and
    * two on the bottom row.
    */
   public EquipmentScreen() {
      this.nameOffset = -1;
      this.detailText = "";
      this.nameText = "";
      this.nameScroller = new Oscillator(0, 1);
      this.detailScroller = new Oscillator(0, 1);
      this.slotIcons = new Command[5];
      this.previewSet = null;
      this.dragStartScroll = 0;
      this.dragging = false;
      this.offsetX = GameCanvas.screenWidth / 2 - 75;
      // Example: screenHeight 320 with footerHeight 20 gives listY = 300/2 - 85 = 65.
      this.listY = (GameCanvas.screenHeight - BaseScreen.footerHeight) / 2 - 85;
      this.panelWidth = 150;
      this.scrollSpeed = 170;
      this.slotXs = new int[]{this.screenWidth / 2 - 52, this.screenWidth / 2 - 77, this.screenWidth / 2 - 27, this.screenWidth / 2 - 37, this.screenWidth / 2 - 67};
      this.slotYs = new int[]{this.listY + 33, this.listY + 55, this.listY + 55, this.listY + 83, this.listY + 83};
      // The slot types come out as 0,1,2,3,4, so each box index equals the partSlot it accepts.
      byte[] types = new byte[5];
      types[1] = 1;
      types[2] = 2;
      types[3] = 3;
      types[4] = 4;
      this.slotTypes = types;
      // The left soft key opens the menu (command 1), the right key equips (command 6), and the
      // centre key confirms (command 7).
      this.menuCommand = new ActionCallback("Menu", this, 1, (Object)null);
      this.leftCommand = this.menuCommand;
      this.actionCommand = new ActionCallback(Strings.equipLabel(), this, 6, (Object)null);
      this.rightCommand = this.actionCommand;
      this.centerCommand = new ActionCallback(Strings.confirmLabel(), this, 7, (Object)null);
      super.title = Strings.screenTitle();
      // Sets the parent's columns field; the grid here uses its own columns field, set below.
      super.columns = 4;
      this.computePanelWidth();
      // Touch screens get larger cells and fewer columns.
      if(GameCanvas.hasPointer) {
         // Both layouts fill the 60-pixel-wide list window: 2 cells of 30 or 3 cells of 20.
         this.cellSize = 30;
         this.columns = 2;
         this.cellOffset = 5;
      } else {
         this.cellSize = 20;
         this.columns = 3;
         this.cellOffset = 0;
      }

   }

   /**
    * Linear search of visibleEquipment only; returns null when no entry has the id.
    */
   public final Command findById(int id) {
      for(int index = 0; index < this.visibleEquipment.size(); ++index) {
         Command item;
         if((item = (Command)this.visibleEquipment.elementAt(index)).id == id) {
            return item;
         }
      }

      return null;
   }

   /**
    * Parts match on id and materials match on materialId, and only the first match changes.
    * Quantity is clamped at 0 and the entry removed; the slot icons are refreshed only when a part
    * is removed.
    */
   public final void reduceQuantity(int id, int amount) {
      for(int index = 0; index < this.visibleEquipment.size(); ++index) {
         Command item;
         if(!(item = (Command)this.visibleEquipment.elementAt(index)).isMaterial) {
            if(item.id == id) {
               item.quantity -= amount;
               if(item.quantity <= 0) {
                  item.quantity = 0;
                  this.visibleEquipment.removeElement(item);
                  this.refreshSlotIcons();
               }

               return;
            }
         } else if(item.materialId == id) {
            item.quantity -= amount;
            if(item.quantity <= 0) {
               item.quantity = 0;
               this.visibleEquipment.removeElement(item);
            }

            return;
         }
      }

   }

   /**
    * Merges only with material entries that share materialId. With an existing quantity of 3 and
    * an incoming quantity of 5, addAll gives 8 and otherwise 4. Anything unmatched goes to the
    * front of the list.
    */
   public static void addToInventory(Command item, boolean addAll) {
      boolean notFound = true;
      int index = 0;

      // Materials stack onto an existing entry with the same material id.
      while(index < allEquipment.size()) {
         Command existing = (Command)allEquipment.elementAt(index);
         if(!existing.isMaterial || existing.materialId != item.materialId) {
            ++index;
            continue;
         }

         if(addAll) {
            existing.quantity += item.quantity;
         } else {
            ++existing.quantity;
         }

         notFound = false;
         break;
      }

      if(notFound) {
         // A new entry takes its icon from the registry when present; otherwise the icon is
         // requested. setEquipImage is the method here that assigns an icon to material entries by
         // id.
         if(ImageRegistry.hasImage(item.materialId)) {
            item.icon = ImageRegistry.getImage(item.materialId);
         } else {
            MessageSender.getInstance().requestMaterialIcon((byte)0, (byte)item.materialId, -1);
         }

         allEquipment.insertElementAt(item, 0);
      }
   }

   public static void addEquipment(Command item) {
      allEquipment.addElement(item);
   }

   /**
    * allEquipment becomes the caller's Vector itself, so later edits through either reference
    * affect both.
    */
   public static void setEquipmentList(Vector list) {
      allEquipment = new Vector();
      allEquipment = list;
   }

   /**
    * Updates both lists, because the same material id can sit in each.
    */
   public final void setEquipImage(int materialId, Image icon) {
      for(int index = 0; index < allEquipment.size(); ++index) {
         Command item;
         if((item = (Command)allEquipment.elementAt(index)).isMaterial && item.materialId == materialId) {
            item.icon = icon;
         }
      }

      for(int index = 0; index < this.visibleEquipment.size(); ++index) {
         Command item;
         if((item = (Command)this.visibleEquipment.elementAt(index)).isMaterial && item.materialId == materialId) {
            item.icon = icon;
         }
      }

   }

   /**
    * Inserting at index 0 puts the new item first in the grid.
    */
   public final void insertEquipment(Command item) {
      allEquipment.insertElementAt(item, 0);
      this.visibleEquipment.insertElementAt(item, 0);
   }

   /**
    * Closing without saving: restoreSession copies the snapshot back over any in-place equips.
    */
   private void confirmAndClose() {
      this.scrolling = true;
      GameCanvas.clearDialog();
      this.restoreSession();
   }

   /**
    * Shows a cancelable saving dialog, then writes the five equippedIds as ints, with -1 for empty
    * slots. A write error is only printed, and the packet is still enqueued.
    */
   private void sendEquippedIds() {
      GameCanvas.showCancelDialog(Strings.savingText());
      MessageSender sender = MessageSender.getInstance();
      int[] ids = this.equippedIds;
      Packet message = new Packet((byte)102);

      try {
         for(int index = 0; index < ids.length; ++index) {
            message.output.writeInt(ids[index]);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      sender.link.enqueue(message);
   }

   /**
    * Works only on a selected non-material item, and any exception is silently swallowed. Items
    * with toggleType 1 are handled by sending a GUI event rather than changing slots. Other items
    * are checked for level and for being already equipped. They are then recorded in equippedIds
    * and copied into the loadout, after which icons and stats are refreshed.
    */
   private void toggleEquip() {
      try {
         if(this.visibleEquipment.size() != 0 && this.getSelectedItem() != null && !this.getSelectedItem().isMaterial) {
            // An item with expiry 0 is refused with a message.
            if(this.getSelectedItem().expiry == 0) {
               GameCanvas.showMessage("Trang b\u1ecb \u0111\u00e3 h\u1ebft h\u1ea1n s\u1eed d\u1ee5ng, vui l\u00f2ng gia h\u1ea1n th\u00eam.");
               return;
            }

            GameState state = TerrainMidlet.player;
            Command item;
            if((item = this.getSelectedItem()).toggleType == 1) {
               // Non-VIP toggle items always send event 1. The VIP item sends 0 when vipFlags is
               // set for the kind, and 1 otherwise, and it also flips its equipped flag locally.
               if(item.materialId != GameState.vipItemId) {
                  MessageSender.getInstance().sendGuiEvent((byte)1, item.id);
                  return;
               }

               if(TerrainMidlet.vipFlags[state.kind]) {
                  MessageSender.getInstance().sendGuiEvent((byte)0, item.id);
               } else {
                  MessageSender.getInstance().sendGuiEvent((byte)1, item.id);
               }

               item.equipped = !item.equipped;
               return;
            }

            // Example: rarity 12 with player level 10 shows the level message, and nothing is
            // equipped.
            if(item.rarity > state.level) {
               GameCanvas.showMessage((new StringBuffer(String.valueOf(Strings.levelPrefix()))).append(item.rarity).append(Strings.levelSuffix()).toString());
               return;
            }

            // An item already in its slot is a no-op.
            for(int slot = 0; slot < 5; ++slot) {
               if(state.loadout.slots[slot] != null && item.id == state.loadout.slots[slot].id) {
                  return;
               }
            }

            // With slotTypes being 0..4, this sets equippedIds[item.partSlot].
            for(int slot = 0; slot < this.slotTypes.length; ++slot) {
               if(item.partSlot == this.slotTypes[slot]) {
                  this.equippedIds[slot] = item.id;
               }
            }

            // Passes the material id stored for this kind and slot in attackTable, as filled by
            // snapshotEquipment, before rebuilding the appearance.
            Avatar.copyPart(state.kind, item.partSlot, state.attackTable[state.kind][item.partSlot]);
            state.buildAppearance();
            GameState current = TerrainMidlet.player;
            Command selected;
            if((selected = this.getSelectedItem()) != null) {
               // An empty slot first gets a part object from Avatar.findPart, which copyFrom then
               // overwrites with the selected item's data.
               if(current.loadout.slots[selected.partSlot] == null) {
                  current.loadout.slots[selected.partSlot] = Avatar.findPart(selected.category, selected.partSlot, selected.materialId);
               }

               current.loadout.slots[selected.partSlot].copyFrom(selected);
            }

            this.refreshSlotIcons();
            this.computeStats();
            return;
         }

         return;
      } catch (Exception e) {
      }
   }

   /**
    * Returns null only for an empty list; otherwise it relies on selectedIndex being in range.
    */
   private Command getSelectedItem() {
      return this.visibleEquipment.size() != 0?(Command)this.visibleEquipment.elementAt(this.selectedIndex):null;
   }

   /**
    * Restores only slots that held a part at snapshot time, then reverts the visible list; any
    * exception ends the loop silently.
    */
   public final void restoreSession() {
      try {
         GameState state = TerrainMidlet.player;

         for(int slot = 0; slot < this.pendingEquipment.length; ++slot) {
            if(this.pendingEquipment[slot] != null) {
               state.loadout.slots[slot].copyFrom(this.pendingEquipment[slot]);
            }
         }

         this.visibleEquipment = this.originalList;
      } catch (Exception e) {
      }
   }

   /**
    * For each slot, stores the part id (cast to short), writes its material id into attackTable
    * and keeps a copy in pendingEquipment; empty slots record -1. equippedIds starts out equal to
    * savedSlotIds.
    */
   public final void snapshotEquipment() {
      GameState state = TerrainMidlet.player;

      for(int slot = 0; slot < 5; ++slot) {
         if(state.loadout.slots[slot] != null) {
            this.savedSlotIds[slot] = (short)state.loadout.slots[slot].id;
            state.attackTable[state.kind][slot] = state.loadout.slots[slot].materialId;
            this.pendingEquipment[slot] = new Command();
            this.pendingEquipment[slot].copyFrom(state.loadout.slots[slot]);
         } else {
            this.savedSlotIds[slot] = -1;
         }

         this.equippedIds[slot] = this.savedSlotIds[slot];
      }
   }

   /**
    * The order matters: vipItemId is read first so later passes see it, the snapshot is taken
    * before stats are reset, and restoreDefaults clears the totals before each equipped part's
    * totalStats are added back.
    */
   public final void loadScreen() {
      this.scrolling = false;
      this.selectedIndex = 0;
      GameState state = TerrainMidlet.player;
      GameState.vipItemId = TerrainMidlet.player.defenseTable[state.kind][1];
      this.snapshotEquipment();
      this.updateDetail();
      GameState current = TerrainMidlet.player;
      TerrainMidlet.player.restoreDefaults();

      for(int slot = 0; slot < 5; ++slot) {
         if(current.loadout.slots[slot] != null) {
            current.loadout.slots[slot].recomputeTotals();
            Command part = current.loadout.slots[slot];

            for(int stat = 0; stat < 5; ++stat) {
               current.attackTotals[stat] += part.totalStats[stat];
            }
         }
      }

      // Both id arrays end up at -1, so the confirm check in case 7 sees a change as soon as
      // toggleEquip records any id.
      for(int slot = 0; slot < 5; ++slot) {
         this.equippedIds[slot] = -1;
         this.savedSlotIds[slot] = -1;
      }

      // The grid holds only non-material items whose category equals the player's kind, in
      // allEquipment order.
      this.visibleEquipment.removeAllElements();

      for(int index = 0; index < allEquipment.size(); ++index) {
         Command item;
         if(!(item = (Command)allEquipment.elementAt(index)).isMaterial && item.category == TerrainMidlet.player.kind) {
            this.visibleEquipment.addElement(item);
         }
      }

      // Skips only consecutive entries with the same byte-cast material id. For any such material
      // whose icon is null, it takes the registry image if present and still requests the icon.
      byte lastMaterial = -1;

      for(int index = 0; index < allEquipment.size(); ++index) {
         Command item;
         if((item = (Command)allEquipment.elementAt(index)).isMaterial && lastMaterial != (byte)item.materialId) {
            lastMaterial = (byte)item.materialId;
            if(item.icon == null) {
               if(ImageRegistry.hasImage(item.materialId)) {
                  item.icon = ImageRegistry.getImage(item.materialId);
               }

               MessageSender.getInstance().requestMaterialIcon((byte)0, lastMaterial, -1);
            }
         }
      }

      GameState owner = TerrainMidlet.player;

      // Each grid item that is the equipped part of its slot refreshes that slot's stats from the
      // list entry.
      for(int index = 0; index < this.visibleEquipment.size(); ++index) {
         Command item = (Command)this.visibleEquipment.elementAt(index);
         if(owner.loadout.slots[item.partSlot] != null && owner.loadout.slots[item.partSlot].id == item.id) {
            owner.loadout.slots[item.partSlot].clearStats();
            owner.loadout.slots[item.partSlot].copyStatsFrom(item);
         }
      }

      this.originalList = this.visibleEquipment;
      this.refreshSlotIcons();
      this.computeStats();
      this.updateStatsPreview();
   }

   /**
    * With an empty list, the second clamp leaves selectedIndex at -1; getSelectedItem still
    * returns null because the size is 0.
    */
   public final void show(BaseScreen screen) {
      if(this.selectedIndex < 0) {
         this.selectedIndex = 0;
      }

      if(this.selectedIndex > this.visibleEquipment.size() - 1) {
         this.selectedIndex = this.visibleEquipment.size() - 1;
      }

      if(this.getSelectedItem() != null) {
         this.updateDetail();
      }

      super.show(screen);
   }

   /**
    * Sums flat and percent modifiers over the equipped slots, plus the VIP item once more when
    * active. Example for stat 0: health 50, flat 20 and 10% give 1000 + 500 + 200 = 1700, plus
    * 1050*10/100 = 105, for 1805.
    */
   public final void computeStats() {
      GameState state = TerrainMidlet.player;
      int[] mods = new int[5];
      int[] percents = new int[5];
      Command vipItem = null;
      // Takes the first visible item whose materialId equals vipItemId, and only when vipFlags is
      // set for the kind.
      if(TerrainMidlet.vipFlags[TerrainMidlet.player.kind]) {
         for(int index = 0; index < this.visibleEquipment.size(); ++index) {
            Command item;
            if((item = (Command)this.visibleEquipment.elementAt(index)).materialId == GameState.vipItemId) {
               vipItem = item;
               break;
            }
         }
      }

      for(int slot = 0; slot < 5; ++slot) {
         Command part;
         if((part = state.loadout.slots[slot]) != null) {
            for(int stat = 0; stat < 5; ++stat) {
               mods[stat] += part.flatStats[stat];
               percents[stat] += part.percentStats[stat];
            }
         }
      }

      if(vipItem != null) {
         for(int stat = 0; stat < 5; ++stat) {
            mods[stat] += vipItem.flatStats[stat];
            percents[stat] += vipItem.percentStats[stat];
         }
      }

      this.statValues[0] = 1000 + state.health[0] * 10 + mods[0] * 10;
      this.statValues[0] += (1000 + state.health[0]) * percents[0] / 100;
      short baseValue = Avatar.findCategory(state.kind).count;
      int stat1 = mods[1] + state.health[1];
      int stat2 = mods[2] + state.health[2];
      int stat3 = mods[3] + state.health[3];
      int stat4 = mods[4] + state.health[4];
      // Example: a category count of 100, stat1 30 and 5% give 100*(10+100+5)/100 = 115. Stats 2
      // to 4 are (mod+health)*10 plus their percent, so 12 and 25% give 150.
      this.statValues[1] = baseValue * (stat1 / 3 + 100 + percents[1]) / 100;
      this.statValues[2] = stat2 * 10;
      this.statValues[2] += this.statValues[2] * percents[2] / 100;
      this.statValues[3] = stat3 * 10;
      this.statValues[3] += this.statValues[3] * percents[3] / 100;
      this.statValues[4] = stat4 * 10;
      this.statValues[4] += this.statValues[4] * percents[4] / 100;
   }

   /**
    * Draws one 18-pixel row per stat: an icon from the sheet (y = stat*16), then the value, the
    * absolute flat difference and the absolute percent difference. The font chosen from the trend
    * carries the sign.
    */
   private void drawStats(Graphics g) {
      Fonts.titleFont.drawString(g, (new StringBuffer("Level: ")).append(TerrainMidlet.player.level).toString(), this.screenWidth / 2 + 24, this.listY + 22, 3);
      Fonts.titleFont.drawString(g, "%", this.screenWidth / 2 + 75, this.listY + 22, 3);

      for(int stat = 0; stat < 5; ++stat) {
         g.drawRegion(HudPainter.iconSheet, 0, stat << 4, 16, 16, 0, this.screenWidth / 2 - 1, this.listY + 46 + stat * 18, 3);
         g.setColor(2378093);
         g.fillRect(GameCanvas.screenWidth / 2 + 9, this.listY + 38 + stat * 18, 35, 16);
         g.fillRect(GameCanvas.screenWidth / 2 + 46, this.listY + 38 + stat * 18, 18, 16);
         g.fillRect(GameCanvas.screenWidth / 2 + 66, this.listY + 38 + stat * 18, 19, 16);
         GameState state;
         String diffText = String.valueOf(Math.abs((state = TerrainMidlet.player).statDiff[stat]));
         String bonusText = String.valueOf(Math.abs(state.bonusDiff[stat]));
         int value = this.statValues[stat];
         Fonts.normalFont.drawString(g, String.valueOf(value), this.screenWidth / 2 + 26, this.listY + 39 + stat * 18, 3);
         // Trend 0 = unchanged, 1 = better, 2 = worse.
         if(state.statTrend[stat] == 0) {
            Fonts.normalFont.drawString(g, diffText, this.screenWidth / 2 + 56, this.listY + 39 + stat * 18, 3);
         }

         if(state.statTrend[stat] == 2) {
            Fonts.boldFont.drawString(g, diffText, this.screenWidth / 2 + 56, this.listY + 39 + stat * 18, 3);
         }

         if(state.statTrend[stat] == 1) {
            Fonts.smallFont.drawString(g, diffText, this.screenWidth / 2 + 56, this.listY + 39 + stat * 18, 3);
         }

         if(state.bonusTrend[stat] == 0) {
            Fonts.normalFont.drawString(g, bonusText, this.screenWidth / 2 + 75, this.listY + 39 + stat * 18, 3);
         }

         if(state.bonusTrend[stat] == 2) {
            Fonts.boldFont.drawString(g, bonusText, this.screenWidth / 2 + 75, this.listY + 39 + stat * 18, 3);
         }

         if(state.bonusTrend[stat] == 1) {
            Fonts.smallFont.drawString(g, bonusText, this.screenWidth / 2 + 75, this.listY + 39 + stat * 18, 3);
         }
      }

   }

   /**
    * Takes the name, and the detail text from description for materials or getDescription() for
    * parts; both stringWidth results are discarded.
    */
   public final void updateDetail() {
      this.nameOffset = -1;
      this.detailText = "";
      Command item;
      if((item = this.getSelectedItem()) != null) {
         this.nameBaseX = this.screenWidth / 2 - 4;
         Fonts.titleFont.stringWidth(item.name);
         this.nameText = item.name;
         if(item.isMaterial) {
            this.detailText = item.description;
         } else {
            this.detailText = item.getDescription();
         }

         Fonts.titleFont.stringWidth(this.nameText);
      }

   }

   // Moves the text offset back and forth between -limit and 5.
   private static Oscillator scrollText(Oscillator oscillator, int limit) {
      // Trace with limit 20 and step -1 from 0: the position falls to -21 and flips, then rises to
      // 6 and flips again.
      oscillator.position += oscillator.step;
      if(oscillator.step == -1 && Math.abs(oscillator.position) > limit) {
         oscillator.step = -oscillator.step;
      }

      if(oscillator.step == 1 && oscillator.position > 5) {
         oscillator.step = -oscillator.step;
      }

      return oscillator;
   }

   /**
    * Calls Avatar.findPart with the player's kind, the slot, and the equipped material id (or -1
    * when the slot is empty).
    */
   private void refreshSlotIcons() {
      for(int slot = 0; slot < 5; ++slot) {
         GameState state = TerrainMidlet.player;
         byte materialId = -1;
         if(state.loadout.slots[slot] != null) {
            materialId = (byte)state.loadout.slots[slot].materialId;
         }

         this.slotIcons[slot] = Avatar.findPart(state.kind, (byte)slot, materialId);
      }

   }

   /**
    * Paints in this order: the parent, the selected slot's frame, the slot boxes, the avatar
    * preview, the scrolled and clipped grid, the gold and name lines, then the stats, with the
    * background last.
    */
   public final void paint(Graphics g) {
      super.paint(g);
      g.setColor(16767817);
      g.drawRect(this.slotXs[this.selectedSlot] - 9, this.slotYs[this.selectedSlot] - 9, 17, 17);
      g.drawRect(this.slotXs[this.selectedSlot] - 10, this.slotYs[this.selectedSlot] - 10, 19, 19);
      g.setColor(1521982);
      g.drawRect(this.slotXs[this.selectedSlot] - 11, this.slotYs[this.selectedSlot] - 11, 21, 21);

      for(int slot = 0; slot < 5; ++slot) {
         int slotX = this.slotXs[slot];
         int slotY = this.slotYs[slot];
         g.setColor(4156571);
         g.fillRoundRect(slotX - 1 - 9, slotY - 1 - 9, 20, 20, 4, 4);
         g.setColor(16774532);
         g.fillRect(slotX - 1 - 8, slotY - 1 - 8, 18, 18);
         if(this.slotIcons[slot] != null) {
            this.slotIcons[slot].draw(g, this.slotXs[slot] - 8, this.slotYs[slot] - 8);
         } else {
            g.drawRegion(ItemArt.emptySlot, 0, 0, 16, 16, 0, this.slotXs[slot], this.slotYs[slot], 3);
         }
      }

      GameState state = TerrainMidlet.player;
      byte player = TerrainMidlet.player.kind;
      // The preview uses defensePath when vipFlags is set for the kind, and the loadout otherwise.
      if(TerrainMidlet.vipFlags[state.kind]) {
         this.previewSet = state.defensePath;
      } else {
         this.previewSet = state.loadout;
      }

      // Frames alternate between 4 (counter%5 in 0..2) and 5 (3..4).
      Unit.drawItem(player, GameCanvas.frameCounter % 5 > 2?5:4, GameCanvas.screenWidth / 2 - 52, this.listY + 71, 0, this.previewSet, g);
      int listLeft = this.screenWidth / 2 - 78;
      int listTop = this.listY + 102;
      g.setColor(4156571);
      g.fillRoundRect(this.screenWidth / 2 - 86, this.listY + 96, 72, 67, 6, 6);
      g.setColor(4156571);
      g.drawRoundRect(this.screenWidth / 2 - 86, this.listY + 96, 72, 67, 6, 6);
      // The 62x60 clip plus the -scrollPosition translate form the list window.
      g.setClip(listLeft - 1, listTop - 1, 62, 60);
      g.translate(0, -scrollPosition);
      int row = 0;
      int column = 0;

      // Example with 3 columns of 20: index 4 is column 1, row 1, drawn at listLeft+20,
      // listTop+20.
      for(int index = 0; index < this.visibleEquipment.size(); ++index) {
         Command item = (Command)this.visibleEquipment.elementAt(index);
         int cellX = listLeft + column * this.cellSize + this.cellOffset;
         int cellY;
         // dotY keeps the cell's top, so the dots stay on the right row.
         int dotY = cellY = listTop + row * this.cellSize + this.cellOffset;
         if(item != null) {
            GameState current = TerrainMidlet.player;
            // Later fills paint over earlier ones: equipped, then toggle or VIP, then expired,
            // then selected, then marked.
            if(TerrainMidlet.player.loadout.slots[item.partSlot] != null && item.id == current.loadout.slots[item.partSlot].id) {
               g.setColor(4819660);
               g.fillRect(cellX, cellY, 16, 16);
            }

            if(item.toggleType == 1) {
               g.setColor(5361158);
               g.fillRect(cellX, cellY, 16, 16);
               if(TerrainMidlet.vipFlags[current.kind] && item.materialId == GameState.vipItemId) {
                  g.setColor(5963263);
                  g.fillRect(cellX, cellY, 16, 16);
               }
            }

            if(item.expiry == 0) {
               g.setColor(9014930);
               g.fillRect(cellX, cellY, 16, 16);
            }

            if(this.selectedIndex == index) {
               g.setColor(16767817);
               g.fillRect(cellX - 1, cellY - 1, 18, 18);
               // Without a pointer, the selected row is kept 20 pixels below the list top; a cellY
               // of listTop+60 gives a scrollTarget of 40.
               if(!GameCanvas.hasPointer) {
                  scrollTarget = cellY - (listTop + 20);
               }

               // selectedSlot follows the selection only once a frame has been painted.
               Command selected = (Command)this.visibleEquipment.elementAt(this.selectedIndex);
               if(item != null) {
                  for(int slot = 0; slot < this.slotTypes.length; ++slot) {
                     if(selected.partSlot == this.slotTypes[slot]) {
                        this.selectedSlot = slot;
                     }
                  }
               }
            }

            if(item.marked) {
               g.setColor(16777215);
               g.fillRect(cellX, cellY, 16, 16);
            }

            item.draw(g, cellX, cellY);
            if(!item.isMaterial) {
               // One dot per free socket.
               for(int dot = 0; dot < 3 - item.daysLeft; ++dot) {
                  if(column != this.selectedIndex) {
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
         if(column == this.columns) {
            ++row;
            column = 0;
         }
      }

      // Undoes the list clip and translation before the fixed-position text is drawn.
      g.setClip(0, 0, 1000, 1000);
      g.translate(0, -g.getTranslateY());
      g.setColor(1521982);
      g.setClip(this.screenWidth / 2 - 9, this.listY + 40 + 90, 95, 60);
      g.fillRoundRect(this.screenWidth / 2 - 9, this.listY + 40 + 90, 95, 16, 6, 6);
      g.fillRoundRect(this.screenWidth / 2 - 9, this.listY + 58 + 90, 95, 16, 6, 6);
      GameState owner = TerrainMidlet.player;
      // Built from the formatted gold, a separator, "-", the gem count and the unit text.
      String goldText = (new StringBuffer(String.valueOf(GameUtils.formatThousands(owner.gold)))).append(Strings.goldSeparator()).append("-").append(owner.gems).append(Strings.unitGem()).toString();
      int goldWidth;
      // Lines wider than 85 pixels oscillate with limit width-80; shorter lines keep their last
      // position.
      if((goldWidth = Fonts.titleFont.stringWidth(goldText)) > 85) {
         scrollText(this.nameScroller, goldWidth - 80);
      }

      int goldScroll = this.nameScroller.position;
      int goldY = this.listY + 41 + 90;
      Fonts.normalFont.drawString(g, goldText, this.nameBaseX + goldScroll, goldY, 0);
      int nameX = this.screenWidth / 2 - 4;
      int nameY = this.listY + 59 + 90;
      int nameWidth;
      if((nameWidth = Fonts.titleFont.stringWidth(this.nameText)) > 85) {
         scrollText(this.detailScroller, nameWidth - 80);
      }

      int nameScroll = this.detailScroller.position;
      Fonts.smallFont.drawString(g, this.nameText, nameX + this.nameOffset + nameScroll, nameY, 0);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      this.drawStats(g);
      this.paintBackground(g);
   }

   /**
    * Compares the selected item with the part in its slot. Materials, compareMode and toggleType 1
    * compare the item with itself, which gives zero differences. Example: new flat 7 and old 4
    * give a diff of 3 and trend 1. Then updateDetail runs and the name scroll resets to -1.
    */
   private void updateStatsPreview() {
      if(this.visibleEquipment.size() != 0) {
         try {
            GameState state = TerrainMidlet.player;
            Command selected;
            if((selected = this.getSelectedItem()) != null) {
               Command compared = state.loadout.slots[selected.partSlot];
               if(selected.isMaterial || this.compareMode || selected.toggleType == 1) {
                  compared = selected;
               }

               byte[] newMods = selected.flatStats;
               byte[] oldMods = null;
               byte[] newPercents = selected.percentStats;
               byte[] oldPercents = null;
               if(compared != null) {
                  oldMods = compared.flatStats;
                  oldPercents = compared.percentStats;
               }

               for(int stat = 0; stat < 5; ++stat) {
                  byte newMod = 0;
                  byte newPercent = 0;
                  if(selected != null) {
                     newMod = newMods[stat];
                     newPercent = newPercents[stat];
                  }

                  byte oldMod = 0;
                  byte oldPercent = 0;
                  if(compared != null) {
                     oldMod = oldMods[stat];
                     oldPercent = oldPercents[stat];
                  }

                  // With an empty slot, a blank Command is built and the current stat is zeroed,
                  // so that stat's difference equals the new value.
                  if(compared == null) {
                     compared = new Command();

                     for(int clear = 0; clear < 5; ++clear) {
                        compared.flatStats[stat] = 0;
                        compared.percentStats[stat] = 0;
                     }

                     oldMods = compared.flatStats;
                     state.statDiff[stat] = newMod - oldMods[stat];
                     oldPercents = compared.percentStats;
                     state.bonusDiff[stat] = newPercent - oldPercents[stat];
                  } else {
                     state.statDiff[stat] = newMod - oldMod;
                     state.bonusDiff[stat] = newPercent - oldPercent;
                  }

                  if(state.statDiff[stat] == 0) {
                     state.statTrend[stat] = 0;
                  } else if(state.statDiff[stat] > 0) {
                     state.statTrend[stat] = 1;
                  } else {
                     state.statTrend[stat] = 2;
                  }

                  if(state.bonusDiff[stat] == 0) {
                     state.bonusTrend[stat] = 0;
                  } else if(state.bonusDiff[stat] > 0) {
                     state.bonusTrend[stat] = 1;
                  } else {
                     state.bonusTrend[stat] = 2;
                  }
               }

               this.updateDetail();
               this.detailScroller.position = -1;
               return;
            }

            return;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Each key flag is cleared, so one press moves one step. Left and right wrap; up and down move
    * by one row and clamp. Example: 7 items, 3 columns, index 5, down gives 8, clamped to 6.
    */
   public final void handleInput() {
      super.handleInput();
      if(this.visibleEquipment.size() != 0) {
         if(GameCanvas.keyHeld[4]) {
            GameCanvas.keyHeld[4] = false;
            --this.selectedIndex;
            if(this.selectedIndex < 0) {
               this.selectedIndex = this.itemCount - 1;
            }

            this.updateStatsPreview();
         }

         if(GameCanvas.keyHeld[6]) {
            GameCanvas.keyHeld[6] = false;
            ++this.selectedIndex;
            if(this.selectedIndex > this.itemCount - 1) {
               this.selectedIndex = 0;
            }

            this.updateStatsPreview();
         }

         if(GameCanvas.keyHeld[8]) {
            GameCanvas.keyHeld[8] = false;
            this.selectedIndex += this.columns;
            if(this.selectedIndex > this.itemCount - 1) {
               this.selectedIndex = this.itemCount - 1;
            }

            this.updateStatsPreview();
         }

         if(GameCanvas.keyHeld[2]) {
            GameCanvas.keyHeld[2] = false;
            this.selectedIndex -= this.columns;
            if(this.selectedIndex < 0) {
               this.selectedIndex = 0;
            }

            this.updateStatsPreview();
         }

         if(GameCanvas.pointerDown) {
            if(!this.dragging) {
               this.dragStartScroll = scrollPosition;
               this.dragging = true;
            }

            // Dragging up 30 pixels from the press point scrolls the list down 30 pixels.
            scrollTarget = this.dragStartScroll + (GameCanvas.pressY - GameCanvas.pointerY);
         }

         if(GameCanvas.pointerJustReleased) {
            this.dragging = false;
            // A short drag counts as a tap on the list.
            if(Math.abs(GameCanvas.pressY - GameCanvas.pointerY) < 10) {
               if(GameCanvas.isPointerInside(this.screenWidth / 2 - 78, this.listY + 102, 72, 67)) {
                  int tapped;
                  // Example: cellSize 30, 2 columns, listY 65, offsetX 45, scroll 0, tap at
                  // (90,200). The row is (200-170)/30 = 1, the column is (90-51)/30 = 1, so the
                  // index is 3. Tapping the current selection fires the right command.
                  if((tapped = (scrollTarget + GameCanvas.pointerY - this.listY - 105) / this.cellSize * this.columns + (GameCanvas.pointerX - this.offsetX - 6) / this.cellSize) == this.selectedIndex && this.rightCommand != null) {
                     this.rightCommand.fire();
                  }

                  this.selectedIndex = tapped;
                  if(this.selectedIndex < 0) {
                     this.selectedIndex = 0;
                  }

                  if(this.selectedIndex > this.visibleEquipment.size() - 1) {
                     this.selectedIndex = this.visibleEquipment.size() - 1;
                  }

                  this.updateDetail();
               }

               this.updateStatsPreview();
            }
         }

      }
   }

   /**
    * Trace for target 100 from 0: delta 400, so the position moves 25 and the velocity keeps
    * 400&15 = 0. Next frame: delta 300, the position moves 18 and 12 is kept as a remainder.
    */
   public final void update() {
      super.update();
      this.itemCount = this.visibleEquipment.size();
      // Eases the list scroll toward its target in 1/16 steps.
      if(scrollPosition != scrollTarget) {
         scrollDelta = scrollTarget - scrollPosition << 2;
         scrollVelocity += scrollDelta;
         scrollPosition += scrollVelocity >> 4;
         scrollVelocity &= 15;
      }

      // Example: 7 items in 3 columns make 3 rows, so maxScroll = 60 - 60 = 0. The lower clamp
      // runs last, so a negative maximum still ends at 0.
      this.pageCount = this.itemCount / this.columns;
      if(this.itemCount % this.columns != 0) {
         ++this.pageCount;
      }

      int maxScroll = this.pageCount * this.cellSize - 60;
      if(scrollPosition > maxScroll) {
         scrollPosition = maxScroll;
      }

      if(scrollPosition < 0) {
         scrollPosition = 0;
      }

      // The soft keys are reset every frame, and vipItemId is re-read from defenseTable.
      this.rightCommand = this.actionCommand;
      this.leftCommand = this.menuCommand;
      GameState state = TerrainMidlet.player;
      GameState.vipItemId = TerrainMidlet.player.defenseTable[state.kind][1];
   }

   public final void onCommand(int commandId, Object data) {
      switch(commandId) {
      case 1:
         // The renew entry appears only for expired items and details only when the list is
         // non-empty; the list and shop entries are always added.
         Vector items = new Vector();
         if(this.visibleEquipment.size() != 0) {
            if(this.getSelectedItem().expiry == 0) {
               ActionCallback renew = new ActionCallback("Gia h\u1ea1n", this, 5, (Object)null);
               items.addElement(renew);
            }

            items.addElement(new ActionCallback(Strings.detailsLabel(), this, 2, (Object)null));
         }

         items.addElement(new ActionCallback(Strings.listLabel(), this, 3, (Object)null));
         items.addElement(new ActionCallback(Strings.shopLabel(), this, 10, (Object)null));
         GameCanvas.leftScroll.show(items, 0);
         break;
      case 10:
         // the equipment shop of the player's gun (-3 1)
         GameCanvas.showMessage(Strings.pleaseWaitText());
         MessageSender.getInstance().sendFourBytes((byte)1, TerrainMidlet.player.kind, (byte)-1, (byte)-1);
         break;
      case 2:
         GameCanvas.showMessage(this.detailText);
         break;
      case 3:
         if(allEquipment.size() == 0) {
            GameCanvas.showMessage(Strings.emptyMessage());
         } else {
            this.scrolling = true;
            BaseScreen.homeScreen.show(GameCanvas.menuScreen);
         }
         break;
      case 4:
         // Leaving compare mode clears every visible item's marked flag.
         this.compareMode = !this.compareMode;
         if(!this.compareMode) {
            for(int index = 0; index < this.visibleEquipment.size(); ++index) {
               ((Command)this.visibleEquipment.elementAt(index)).marked = false;
            }
         }
         break;
      case 5:
         GameCanvas.showMessage(Strings.renewingText());
         MessageSender.getInstance().sendByteInt((byte)0, this.getSelectedItem().id);
         break;
      case 6:
         this.toggleEquip();
         break;
      case 7:
         // Ask before leaving when the equipped set changed.
         for(int slot = 0; slot < this.savedSlotIds.length; ++slot) {
            if(this.equippedIds[slot] != this.savedSlotIds[slot]) {
               GameCanvas.showTwoChoice(Strings.unsavedPrompt(), this, 8, (Object)null, this, 9, (Object)null);
               return;
            }
         }
      case 9:
         this.confirmAndClose();
         break;
      case 8:
         // Saving sends the ids without restoring the snapshot.
         this.sendEquippedIds();
      }

   }
}
