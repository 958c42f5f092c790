/*
 * Runs the pre-match room screen: up to eight seats with each player's character, ready mark and
 * host tag, the chosen map and round, the stake, the local item loadout, and a chat line. The
 * server's room changes arrive through setRoomState, setHost, removePlayer, refreshReady and
 * clearReady, which edit the shared players vector that paint, update and the menus all read. Each
 * frame, handleInput moves the loadout cursor, update picks which ActionCallback sits on each soft
 * key, and paint draws the result. Every button and menu entry carries an integer code that comes
 * back to onCommand, which opens submenus or dialogs or enqueues a Packet through MessageSender.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static fields hold images and room settings shared by every instance. Instance fields hold the
 * seat layout, the loadout and the soft-key buttons whose codes onCommand handles.
 */
public final class Config extends BaseScreen implements CommandListener {
   public static String[] characterNames;
   public static byte slotCount;
   public static byte currentRound;
   /**
    * Mode 7 stacks every player on the first seat and gives non-hosts swap on the center key. Mode
    * 5 draws the round's map item and opens the map grid filtered to owned maps.
    */
   public static byte gameMode;
   public Vector players = new Vector();
   public Vector pendingBosses = new Vector();
   public static Image[] mapImages;
   public static Image frameImage;
   public static Image iconSheet;
   public static Image topTileImage;
   public static Image frameMapImage;
   public static Image lineImage;
   public static Image chatIconImage;
   public static byte[] roundMaps;
   /**
    * Used only in mode 5, where paint draws the roundData entry at roundMaps.length -
    * (Clock.mapCount - selectedMap).
    */
   public static byte[] roundData;
   /**
    * Seat anchor positions in pixels, indexed by seat; both seat drawing and speech bubbles are
    * placed from them.
    */
   private int[] slotX;
   private int[] slotY;
   /**
    * Stake for the match. Start and ready are refused when the local gold is below it, and paint
    * shows it only when it is nonzero.
    */
   private int bidCost;
   /**
    * Id of the room host. setHost marks that seat ready, and the host-only menu entries and soft
    * keys compare against it.
    */
   private int hostId;
   /**
    * Seat of the local player, found by setRoomState. update and onCommand index players with it,
    * so until it is set the initial -1 makes elementAt throw.
    */
   public int selectedIndex = -1;
   public static byte selectedMap;
   /**
    * Number of maps that codes 24 and 25 cycle through, so selectedMap wraps within 0 to 2.
    */
   private byte visibleCount = 3;
   public static byte itemSlotCount;
   /**
    * Item id per loadout slot. resetItemSlots fills unused slots with -2, and code 23 treats -1 as
    * an empty slot. The array is sized from the static itemSlotCount, which the static initializer
    * sets to 8 before any instance exists.
    */
   public int[] equippedItems = new int[Config.itemSlotCount];
   public static ItemLayout itemMenu;
   /**
    * True while the item picker is open; the loadout cursor then ignores keys and is drawn without
    * a highlight.
    */
   private boolean itemMenuOpen = false;
   private boolean isReady = false;
   /**
    * Loadout slot under the cursor, from 0 to itemSlotCount - 1; code 23 writes the picked item
    * into this slot.
    */
   private int cursorIndex;
   /**
    * Top-left corner of the compact loadout strip; the strip's tap area and the coin position are
    * derived from it.
    */
   private int menuX = 0;
   private int menuY = 0;
   /**
    * Top-left corner of the large item panel; its tap grid starts 10px up and to the left of it.
    */
   private int panelY = 0;
   private int panelX = 0;
   public static ChatBox chatBox;
   private ActionCallback chatButton;
   private ActionCallback kickButton;
   private ActionCallback swapButton;
   private ActionCallback readyButton;
   private ActionCallback menuButton;
   private ActionCallback inviteButton;
   private ActionCallback banButton;
   private ActionCallback startButton;
   private ActionCallback cancelButton;
   private ActionCallback closeButton;
   private ActionCallback leftButton;
   private ActionCallback rightButton;
   private ActionCallback muteButton;
   private ActionCallback unmuteButton;
   public static Image[] buttonIcons;
   public static Image[] slotIcons;
   public static Image placeholderImage;
   public static Image spareImage;
   public static Image randomMapImage;
   public static ImageLoader mapLoader;
   /**
    * Packed map images that loadMapImages reads through ImageLoader, so it must be filled before
    * that call.
    */
   public static byte[] mapArchive;
   /**
    * Ticks left before another chat line may be sent; sendChat sets it to 30 and update lowers it
    * by one each frame.
    */
   private int cooldownTicks;
   /**
    * Ticks during which the ready toggle is blocked after the local player becomes ready; code 17
    * sets it to 30.
    */
   public int rejoinCooldown;
   /**
    * True while the large item panel is shown; a tap on the loadout strip sets it and code 20
    * clears it.
    */
   private boolean promptShown;

   static {
      Static.regClass(34);
      cinitclone();
   }

   /**
    * Sets the static defaults and shared images. It copies five button images out of
    * GameScreen2.buttonImages and other images from GameScreen2 and Bullet, so those must be
    * loaded before this class initializes. A failed PNG load is only printed, and that image and
    * any image after it in the try block stay null.
    */
   public static void cinitclone() {
      characterNames = new String[]{"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN", "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
      slotCount = 8;
      selectedMap = 0;
      itemSlotCount = 8;
      buttonIcons = new Image[9];
      buttonIcons[0] = GameScreen2.buttonImages[0];
      buttonIcons[1] = GameScreen2.buttonImages[1];
      buttonIcons[2] = GameScreen2.buttonImages[2];
      buttonIcons[3] = GameScreen2.buttonImages[3];
      buttonIcons[4] = GameScreen2.buttonImages[4];
      iconSheet = GameScreen2.quanhamImage;
      topTileImage = GameScreen2.menuBgImage;
      frameImage = Bullet.gunIconImage;

      try {
         randomMapImage = Image.createImage("/randomMap.png");
         lineImage = Image.createImage("/map/line.png");
         chatIconImage = Image.createImage("/iconChat.png");
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Builds the map grid screen and one thumbnail per id in Clock.mapIds, read as "<id>.png" from
    * mapArchive, plus the map frame. Entries share their index with Clock.mapNames, which is how
    * paint looks both up by selectedMap.
    */
   public static void loadMapImages() {
      canvas.mapGridScreen = new ItemGridScreen();
      mapImages = new Image[Clock.mapCount];
      (new StringBuffer("MM.NUMBMAP= ")).append(Clock.mapCount);
      mapLoader = new ImageLoader(mapArchive);

      for (int i = 0; i < Clock.mapCount; ++i) {
         (new StringBuffer("i= ")).append(Clock.mapIds[i]);
         mapImages[i] = mapLoader.getImage(Clock.mapIds[i] + ".png");
      }

      frameMapImage = mapLoader.getImage("khungmap.png");
      // Only the images are kept; the loader reference is released once every image has been read.
      mapLoader = null;
   }

   /**
    * Default loadout: every slot is set to -2, then slots 0 and 1 get item 0 and slots 2 and 3 get
    * item 1. It needs at least four slots.
    */
   private void resetItemSlots() {
      for (int i = 0; i < this.equippedItems.length; ++i) {
         this.equippedItems[i] = -2;
      }

      this.equippedItems[0] = 0;
      this.equippedItems[1] = 0;
      this.equippedItems[2] = 1;
      this.equippedItems[3] = 1;
   }

   /**
    * Returns an itemSlotCount-long array of zeros; the six explicit stores match Java's default
    * values, so every slot is 0.
    */
   public static int[] createEmptySlots() {
      int[] slots = new int[itemSlotCount];
      slots[0] = 0;
      slots[1] = 0;
      slots[2] = 0;
      slots[3] = 0;
      slots[4] = 0;
      slots[5] = 0;
      return slots;
   }

   /**
    * Copies element by element, so callers can change the result without touching this screen's
    * loadout.
    */
   public final int[] copyEquippedItems() {
      int[] copy = new int[this.equippedItems.length];

      for (int i = 0; i < copy.length; ++i) {
         copy[i] = this.equippedItems[i];
      }

      return copy;
   }

   /**
    * Replaces the seat object in place; the index must already exist in the vector, or
    * setElementAt throws.
    */
   public final void setPlayer(int index, GameState player) {
      this.players.setElementAt(player, index);
   }

   /**
    * Lists every occupied seat other than the local player's, skipping empty seats marked with id
    * -1. Each entry carries its GameState and returns code 1 to onCommand.
    */
   private void showInviteMenu() {
      Vector menu = new Vector();

      for (int i = 0; i < this.players.size(); ++i) {
         GameState player;
         if ((player = (GameState) this.players.elementAt(i)).id != TerrainMidlet.localPlayer.id && player.id != -1) {
            menu.addElement(new ActionCallback(player.name, this, 1, player));
         }
      }

      canvas.leftScroll.show(menu, 0);
   }

   /**
    * Lays out the seats, the loadout strip, the item panel and the chat box from the canvas size.
    * It creates one ActionCallback per fixed button, each tagged with its onCommand code.
    */
   public Config() {
      new SpeechBubble();
      this.cooldownTicks = 0;
      this.slotX = new int[slotCount];
      this.slotY = new int[slotCount];
      // Even seats sit on the left and odd seats on the right. Seats 0 and 4 use the row 128px
      // above the bottom and seats 2 and 6 the row 80px above it. On a 240x320 screen, seat 1 is
      // at (216, 192) and seat 7 at (216, 240).
      this.slotX[0] = 24;
      this.slotY[0] = canvas.screenHeight - 128;
      this.slotX[1] = canvas.screenWidth - 24;
      this.slotY[1] = canvas.screenHeight - 128;
      this.slotX[2] = 62;
      this.slotY[2] = canvas.screenHeight - 80;
      this.slotX[3] = canvas.screenWidth - 62;
      this.slotY[3] = canvas.screenHeight - 80;
      this.slotX[4] = 62;
      this.slotY[4] = canvas.screenHeight - 128;
      this.slotX[5] = canvas.screenWidth - 62;
      this.slotY[5] = canvas.screenHeight - 128;
      this.slotX[6] = 24;
      this.slotY[6] = canvas.screenHeight - 80;
      this.slotX[7] = canvas.screenWidth - 24;
      this.slotY[7] = canvas.screenHeight - 80;
      this.resetItemSlots();
      // The strip is right-aligned with 18px per column plus a 5px margin. If Item.columns is 4 on
      // a 240-wide screen, menuX is 240 - 77 = 163.
      this.menuX = canvas.screenWidth - (Item.columns * 18 + 5);
      this.menuY = canvas.screenHeight - (BaseScreen.barHeight + 42) + 5;
      // The panel starts 68px left of center (80 minus 12) and 40px above the middle.
      this.panelX = canvas.screenWidth / 2 - 80 + 12;
      this.panelY = canvas.screenHeight / 2 - 40;
      chatBox = new ChatBox();
      chatBox.mode = 2;
      chatBox.y = canvas.screenHeight - BaseScreen.rowHeight - 25;
      // On pointer devices the chat line sits 20px higher.
      if (canvas.hasPointer) {
         chatBox.y = canvas.screenHeight - BaseScreen.rowHeight - 45;
      }

      chatBox.width = canvas.screenWidth - 4;
      chatBox.height = BaseScreen.rowHeight + 2;
      chatBox.visible = true;
      this.menuButton = new ActionCallback("Menu", this, 2, null);
      this.chatButton = new ActionCallback("Chat", this, 12, null);
      this.inviteButton = new ActionCallback(Strings.changeSeatLabel(), this, 13, null);
      this.banButton = new ActionCallback(Strings.banLabel(), this, 14, null);
      this.muteButton = new ActionCallback(Strings.muteLabel(), this, 15, null);
      this.unmuteButton = new ActionCallback(Strings.unmuteLabel(), this, 16, null);
      this.readyButton = new ActionCallback(Strings.readyLabel(), this, 17, null);
      this.swapButton = new ActionCallback(Strings.swapLabel(), this, 18, null);
      this.kickButton = new ActionCallback(Strings.backLabel(), this, 19, null);
      this.closeButton = new ActionCallback(Strings.closeLabel(), this, 20, null);
      this.leftButton = new ActionCallback(Strings.leftLabel(), this, 21, null);
      this.rightButton = new ActionCallback(Strings.rightLabel(), this, 22, null);
      this.startButton = new ActionCallback(Strings.startLabel(), this, 23, null);
      this.cancelButton = new ActionCallback(Strings.closeLabel(), this, 25, null);
      // These are the initial soft keys; update reassigns them every frame.
      this.leftCommand = this.menuButton;
      this.centerCommand = this.kickButton;
   }

   /**
    * Same seat filter as the invite list, but each entry returns code 26.
    */
   private void showPlayerMenu() {
      Vector menu = new Vector();

      for (int i = 0; i < this.players.size(); ++i) {
         GameState player;
         if ((player = (GameState) this.players.elementAt(i)).id != TerrainMidlet.localPlayer.id && player.id != -1) {
            menu.addElement(new ActionCallback(player.name, this, 26, player));
         }
      }

      canvas.leftScroll.show(menu, 0);
   }

   /**
    * Same seat filter again; each entry returns code 27, which refuses ready players.
    */
   private void showKickMenu() {
      Vector menu = new Vector();

      for (int i = 0; i < this.players.size(); ++i) {
         GameState player;
         if ((player = (GameState) this.players.elementAt(i)).id != TerrainMidlet.localPlayer.id && player.id != -1) {
            menu.addElement(new ActionCallback(player.name, this, 27, player));
         }
      }

      canvas.leftScroll.show(menu, 0);
   }

   private void startGame() {
      // A bid above the player's money shows a warning and sends no start request.
      if (this.bidCost > TerrainMidlet.localPlayer.gold) {
         canvas.showMessage(Strings.lowMoneyWarning());
         return;
      }

      // The loadout goes out first, then a bodyless start packet of type 20, while a cancellable
      // dialog covers the wait.
      canvas.showCancelDialog(Strings.startingMessage());
      MessageSender.getInstance().sendChangeGun(this.equippedItems);
      MessageSender network = MessageSender.getInstance();
      Packet message = new Packet((byte) 20);
      network.link.enqueue(message);
      message.close();
   }

   /**
    * Sends only when the 30-tick cooldown has run out and the text is not blank. The box is
    * cleared first, then the text is sent and shown at once as the local player's own bubble.
    */
   private void sendChat() {
      String text;
      if (this.cooldownTicks == 0 && !(text = chatBox.text).trim().equals("")) {
         chatBox.setText("");
         MessageSender.getInstance().sendName(text);
         this.showBubble(TerrainMidlet.localPlayer.id, text);
         this.cooldownTicks = 30;
      }
   }

   /**
    * Returns -1 when the id is not seated. showBubble shows no bubble for that result.
    */
   public int indexOfPlayer(int playerId) {
      for (int i = 0; i < this.players.size(); ++i) {
         if (((GameState) this.players.elementAt(i)).id == playerId) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Handles taps and held keys for the loadout cursor and the chat icon, then passes input on to
    * the base screen.
    */
   public final void handleInput() {
      if (canvas.pointerJustReleased) {
         // A tap in the 300x50 area around the loadout strip opens the item panel.
         if (canvas.isPointerInside(this.menuX - 10, this.menuY - 10, 300, 50)) {
            this.promptShown = true;
         }

         if (this.promptShown && !this.itemMenuOpen && canvas.isPointerInside(this.panelX - 30, this.panelY - 30, 220, 140)) {
            // item panel is a grid of 40px cells, four per row
            int index = ((canvas.pointerY - (this.panelY - 10)) / 40 << 2) + (canvas.pointerX - (this.panelX - 10)) / 40;
            // Example: a tap 60px right of and 45px below the grid origin (panelX - 10, panelY -
            // 10) gives row 1, column 1, index 5. The first tap on a cell moves the cursor there;
            // a second tap on the same cell fires the right soft key. Taps in the 20px margin to
            // the left or above give a negative offset, which integer division truncates to 0.
            if (index < this.equippedItems.length) {
               if (this.cursorIndex != index) {
                  this.cursorIndex = index;
               } else {
                  this.rightCommand.fire();
               }
            }
         }
      }

      if (this.itemMenuOpen) {
         itemMenu.update();
      }

      // Keys 2 and 8 move by half the slot count, one row of four when there are eight slots, and
      // clamp at the ends. From 5, key 2 gives 1; from 2 it gives 0; from 6, key 8 gives 7.
      if (canvas.keyHeld[2]) {
         if (!this.itemMenuOpen) {
            this.cursorIndex -= itemSlotCount / 2;
            if (this.cursorIndex < 0) {
               this.cursorIndex = 0;
            }
         }
      } else if (canvas.keyHeld[8]) {
         if (!this.itemMenuOpen) {
            this.cursorIndex += itemSlotCount / 2;
            if (this.cursorIndex > itemSlotCount - 1) {
               this.cursorIndex = itemSlotCount - 1;
            }
         }
      } else if (canvas.keyHeld[4]) {
         // Key 4 steps back, and from 0 it wraps to the last slot.
         if (!this.itemMenuOpen) {
            --this.cursorIndex;
            if (this.cursorIndex < 0) {
               this.cursorIndex = itemSlotCount - 1;
            }
         }
      } else if (canvas.keyHeld[6] && !this.itemMenuOpen) {
         // Key 6 steps forward and returns to 0 whenever the new index is a multiple of 4, so both
         // 3 and 7 go to 0.
         ++this.cursorIndex;
         if (this.cursorIndex % 4 == 0) {
            this.cursorIndex = 0;
         }
      }

      // Tapping the corner where paint draws chatIconImage starts chat editing.
      if (canvas.pointerJustReleased && canvas.isPointerInside(30, 0, 50, 50)) {
         chatBox.edit();
      }

      // resetInput runs last, after both this screen and the base screen have read the pointer and
      // key state.
      super.handleInput();
      BaseScreen.resetInput();
   }

   /**
    * Counts down both timers, then chooses the three soft keys from the chat state, the host role,
    * the ready state and any open overlay. Later checks override earlier ones, so the item-panel
    * branch wins over the item-picker branch.
    */
   public final void update() {
      if (this.rejoinCooldown > 0) {
         --this.rejoinCooldown;
      }

      if (this.cooldownTicks > 0) {
         --this.cooldownTicks;
      }

      // With no chat text typed, the defaults are the menu (code 2) and the leave action (code
      // 19).
      if (chatBox.text.equals("")) {
         this.leftCommand = this.menuButton;
         this.centerCommand = this.kickButton;
         // Non-hosts get ready on the center key, or swap in mode 7. The ready label switches to
         // its unready text once the local seat is ready.
         if (this.hostId != TerrainMidlet.localPlayer.id) {
            if (gameMode != 7) {
               this.centerCommand = this.readyButton;
            } else {
               this.centerCommand = this.swapButton;
            }

            this.readyButton.label = Strings.readyLabel();

            for (int i = 0; i < this.players.size(); ++i) {
               GameState player;
               if ((player = (GameState) this.players.elementAt(i)).id == TerrainMidlet.localPlayer.id && player.ready) {
                  this.readyButton.label = Strings.unreadyLabel();
                  if (this.rejoinCooldown == 0) {
                     this.rightCommand = this.readyButton;
                  } else {
                     this.rightCommand = null;
                  }
               }
            }
         } else {
            // The host always has swap on the center key.
            this.centerCommand = this.swapButton;
            this.swapButton.label = Strings.swapLabel();
         }

         // The right key follows the local seat: a non-host whose seat is ready gets none, and
         // anyone else gets start.
         if (this.hostId != TerrainMidlet.localPlayer.id && ((GameState) this.players.elementAt(this.selectedIndex)).ready) {
            this.rightCommand = null;
         } else {
            this.rightCommand = this.startButton;
         }

         // With the item picker open, the left key is removed and the center key becomes cancel
         // (code 25), which closes the picker.
         if (this.itemMenuOpen) {
            this.centerCommand = null;
            this.leftCommand = null;
         }

         if (this.itemMenuOpen) {
            this.centerCommand = this.cancelButton;
         }

         // The item panel puts start on the right key and close (code 20) on the center key.
         if (this.promptShown) {
            this.rightCommand = this.startButton;
            this.centerCommand = this.closeButton;
            this.leftCommand = null;
         }
      } else {
         // While text is typed, the right key sends it and the center key comes from the chat box.
         this.rightCommand = this.chatButton;
         this.centerCommand = chatBox.softKey;
      }

      // The chat box, the item picker and the background advance every frame, even when hidden.
      chatBox.update();
      itemMenu.tick();
      BgRenderer.update();
   }

   /**
    * Draws back to front: background and frame bands, seats, the header with round, status and
    * map, level and money, the loadout strip, the optional map box, the item panel, the picker,
    * chat, then the base screen. Vertical translation is reset between stages so each stage starts
    * from the top of the screen.
    */
   public final void paint(Graphics graphics) {
      Background.draw(graphics);

      for (int x = 0; x < canvas.screenWidth; x += 32) {
         graphics.drawImage(topTileImage, x, canvas.screenHeight - 96 - 15, 0);
      }

      BgRenderer.draw(graphics);
      // On pointer devices the frame bands are drawn 20px higher.
      if (canvas.hasPointer) {
         graphics.translate(0, -15);
         graphics.translate(0, -5);
      }

      graphics.setColor(12965614);
      graphics.fillRect(0, canvas.screenHeight - 96, canvas.screenWidth, 45);

      for (int i = 0; i < canvas.screenWidth / lineImage.getWidth(); ++i) {
         graphics.drawRegion(lineImage, 0, 16, 33, 8, 0, (i + 1) * 33, canvas.screenHeight - 96, 0);
      }

      graphics.fillRect(0, canvas.screenHeight - 68, canvas.screenWidth, 68);
      graphics.fillRect(0, canvas.screenHeight - 96 - 12, 75, 45);
      graphics.fillRect(canvas.screenWidth - 75, canvas.screenHeight - 96 - 12, 75, 45);
      graphics.setColor(6985149);
      graphics.drawRect(-1, canvas.screenHeight - 96 - 12, 76, 45);
      graphics.drawRect(canvas.screenWidth - 76, canvas.screenHeight - 96 - 12, 76, 45);
      graphics.setColor(9289);
      graphics.drawLine(76, canvas.screenHeight - 96 - 12, 76, canvas.screenHeight - 96 + 33);
      graphics.drawLine(canvas.screenWidth - 77, canvas.screenHeight - 96 - 12, canvas.screenWidth - 77, canvas.screenHeight - 96 + 33);

      for (int i = 0; i < canvas.screenWidth; ++i) {
         graphics.drawRegion(lineImage, 0, 16, 33, 8, 0, i * 33, canvas.screenHeight - 68, 0);
      }

      graphics.setColor(6985149);
      graphics.drawLine(0, canvas.screenHeight - 60, canvas.screenWidth, canvas.screenHeight - 60);

      for (int i = 0; i < 2; ++i) {
         graphics.drawRegion(lineImage, 0, 16, 33, 8, 0, i * 33, canvas.screenHeight - 96 - 20, 0);
         graphics.drawRegion(lineImage, 0, 16, 33, 8, 0, canvas.screenWidth - i * 33, canvas.screenHeight - 96 - 20, 24);
      }

      graphics.drawRegion(lineImage, 0, 0, 33, 8, 0, 66, canvas.screenHeight - 96 - 20, 0);
      graphics.drawRegion(lineImage, 0, 8, 33, 8, 0, canvas.screenWidth - 66, canvas.screenHeight - 96 - 20, 24);
      // Clears any vertical shift, then moves the seats 15px up on pointer devices.
      graphics.translate(0, -graphics.getTranslateY());
      if (canvas.hasPointer) {
         graphics.translate(0, -15);
      }

      if (gameMode != 7) {
         // Outside mode 7 exactly eight seats are read, so players must hold at least eight
         // entries. Seats with id -1 are empty and skipped.
         for (int i = 0; i < 8; ++i) {
            GameState player;
            if ((player = (GameState) this.players.elementAt(i)).id != -1) {
               // Odd seats are on the right; they get the opposite facing and the other name font.
               int side = i % 2 != 0 ? 1 : 0;
               Unit.drawItem(player.kind, 5, this.slotX[i] + (side == 0 ? 2 : -2), this.slotY[i] + (canvas.hasPointer ? 8 : 13), side == 0 ? 2 : 0, player.loadout, graphics);
               if (player.portrait != null) {
                  graphics.drawImage(player.portrait, this.slotX[i] - 18, this.slotY[i] - (BaseScreen.barHeight - 4), 0);
               }

               drawIcon(player.tierIndex, this.slotX[i], this.slotY[i] - 15, 3, graphics);
               (i % 2 == 0 ? Fonts.secondary : Fonts.tertiary).drawString(graphics, player.name, this.slotX[i], this.slotY[i] + 15, 2);
               // The host seat shows the host label instead of the ready mark; setHost keeps that
               // seat flagged ready.
               if (player.ready && player.id != this.hostId) {
                  Fonts.primary.drawString(graphics, "ok", this.slotX[i], this.slotY[i] - 32, 2);
               }

               if (player.id == this.hostId) {
                  Fonts.primary.drawString(graphics, Strings.hostLabel(), this.slotX[i], this.slotY[i] - 32, 2);
               }
            }
         }
      } else {
         // every player is drawn at the first slot in this mode
         for (int i = 0; i < this.players.size(); ++i) {
            GameState player;
            if ((player = (GameState) this.players.elementAt(i)).id != -1) {
               int side = i % 2 != 0 ? 1 : 0;
               Unit.drawItem(player.kind, 5, this.slotX[0] + (side == 0 ? 2 : -2), this.slotY[0] + (canvas.hasPointer ? 8 : 13), side == 0 ? 2 : 0, player.loadout, graphics);
               if (player.portrait != null) {
                  graphics.drawImage(player.portrait, this.slotX[0] - 18, this.slotY[0] - (BaseScreen.barHeight - 4), 0);
               }

               drawIcon(player.tierIndex, this.slotX[0], this.slotY[0] - 15, 3, graphics);
               (i % 2 == 0 ? Fonts.secondary : Fonts.tertiary).drawString(graphics, player.name, this.slotX[0], this.slotY[0] + 15, 2);
               if (player.ready && player.id != this.hostId) {
                  Fonts.primary.drawString(graphics, "ok", this.slotX[0], this.slotY[0] - 32, 2);
               }

               if (player.id == this.hostId) {
                  Fonts.primary.drawString(graphics, Strings.hostLabel(), this.slotX[0], this.slotY[0] - 32, 2);
               }
            }
         }
      }

      // On screens taller than 220px in mode 5, the round's map item is drawn mid-screen and
      // switches frames on the frame counter: values ending 6 to 9 use frame 0 and the rest use
      // frame 1. Example: 10 round maps, 12 maps and selectedMap 11 give index 10 - 1 = 9. An
      // out-of-range index throws, is swallowed, and nothing is drawn.
      if (canvas.screenHeight > 220) {
         try {
            if (gameMode == 5) {
               int index = roundMaps.length - (Clock.mapCount - selectedMap);
               Unit.drawItem(roundData[index], canvas.frameCounter % 10 > 5 ? 0 : 1, canvas.screenWidth / 2, canvas.screenHeight - 95 - (canvas.hasPointer ? 4 : 0), 2, null, graphics);
            }
         } catch (Exception e) {
         }
      }

      graphics.translate(0, -graphics.getTranslateY());

      try {
         // The header depends on screen size. Short, narrow screens get three text lines; short,
         // wide ones get a boxed header with map thumbnail and stake. Tall screens get text lower
         // down plus a separate map box after the loadout strip.
         if (canvas.screenHeight < 300) {
            if (canvas.screenWidth <= 300) {
               Fonts.primary.drawString(graphics, Strings.roundLabel() + ": " + currentRound, canvas.halfWidth, 10, 2);
               Fonts.primary.drawString(graphics, ItemListScreen3.statusText, canvas.halfWidth, 25, 2);
               Fonts.primary.drawString(graphics, (selectedMap + 1) + ". " + Clock.mapNames[selectedMap], canvas.halfWidth, 40, 2);
            } else {
               graphics.setColor(16777215);
               graphics.fillRect(canvas.halfWidth - 88, 13, 76, 46);

               try {
                  Fonts.primary.drawString(graphics, Strings.roundLabel() + ": " + currentRound, canvas.halfWidth, 12, 0);
                  Fonts.primary.drawString(graphics, ItemListScreen3.statusText, canvas.halfWidth, 27, 0);
                  Fonts.primary.drawString(graphics, (selectedMap + 1) + ". " + Clock.mapNames[selectedMap], canvas.halfWidth, 42, 0);
                  // Any exception in this block, such as map images not yet loaded, draws the
                  // random-map image in place of the thumbnail.
                  if (mapImages[selectedMap] != null) {
                     graphics.drawImage(mapImages[selectedMap], canvas.halfWidth - 50, 36, 3);
                  }
               } catch (Exception e) {
                  graphics.drawImage(randomMapImage, canvas.halfWidth - 50, 36, 3);
               }

               graphics.drawImage(frameMapImage, canvas.halfWidth - 50, 36, 3);
               if (this.bidCost != 0) {
                  Fonts.primary.drawString(graphics, this.bidCost + Strings.currencySuffix(), canvas.screenWidth / 2, 65, 3);
               }
            }

            // Narrow, short screens show the stake under the header text.
            if (canvas.screenWidth < 200 && this.bidCost != 0) {
               Fonts.primary.drawString(graphics, this.bidCost + Strings.currencySuffix(), canvas.screenWidth / 2, 60, 3);
            }
         } else {
            Fonts.primary.drawString(graphics, Strings.roundLabel() + ": " + currentRound, canvas.halfWidth, 85, 2);
            Fonts.primary.drawString(graphics, ItemListScreen3.statusText, canvas.halfWidth, 100, 2);
            if (this.bidCost != 0) {
               Fonts.primary.drawString(graphics, this.bidCost + Strings.currencySuffix(), canvas.screenWidth / 2, 120, 3);
            }
         }

         GameState localPlayer = TerrainMidlet.localPlayer;
         String money = canvas.screenWidth >= 200 ? localPlayer.gold + Strings.currencySuffix() : localPlayer.gold + Strings.currencySuffix();
         Fonts.small.drawString(graphics, "Lvl " + localPlayer.level + "  " + money, 6, canvas.screenHeight - BaseScreen.barHeight - 35, 0);
         HudPainter.paint(graphics, 5, canvas.screenHeight - BaseScreen.barHeight - 20);
         if (canvas.screenWidth > 200) {
            // Coins are centred halfway between x 105 and the loadout strip; with menuX at 163
            // that is x 134.
            int x = 105 + (this.menuX - 105) / 2;
            graphics.drawImage(BaseScreen.currencyIcon, x, canvas.screenHeight - BaseScreen.barHeight - 26, 3);
            Fonts.primary.drawString(graphics, String.valueOf(localPlayer.coins), x, canvas.screenHeight - BaseScreen.barHeight - 17, 3);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The compact loadout strip at (menuX, menuY) is drawn on every screen size.
      this.paintHud(graphics, this.menuX, this.menuY);
      // Tall screens get the map box here; any failure falls back to the random-map image and a
      // placeholder name.
      if (canvas.screenHeight > 300) {
         graphics.setColor(16777215);
         graphics.fillRect(canvas.halfWidth - 38, 13, 76, 46);

         try {
            if (mapImages[selectedMap] != null) {
               graphics.drawImage(mapImages[selectedMap], canvas.halfWidth, 36, 3);
               Fonts.primary.drawString(graphics, (selectedMap + 1) + ". " + Clock.mapNames[selectedMap], canvas.halfWidth, 70, 2);
            }
         } catch (Exception e) {
            graphics.drawImage(randomMapImage, canvas.halfWidth, 36, 3);
            Fonts.primary.drawString(graphics, "Unknow", canvas.halfWidth, 70, 2);
         }

         graphics.drawImage(frameMapImage, canvas.halfWidth, 36, 3);
      }

      if (this.promptShown) {
         this.paintItemPanel(graphics, this.panelX, this.panelY);
      }

      if (this.itemMenuOpen) {
         // The picker is centred horizontally and placed 80px above the middle of the area above
         // the bar, with the selected item's skill name written under it.
         int x = BaseScreen.screenWidth - itemMenu.viewWidth >> 1;
         int y = (canvas.screenHeight - BaseScreen.barHeight) / 2 - 80;
         BaseScreen.drawPanel(graphics, y, canvas.hasPointer ? 4 : 3, canvas.hasPointer ? 138 : 118, Strings.itemsTitle());
         itemMenu.paint(x, y + 25, graphics, ShopScreen.getQuantities());
         Fonts.small.drawString(graphics, ShopScreen.itemAt(itemMenu.selectedIndex).skillName, canvas.screenWidth / 2, y + (canvas.hasPointer ? 115 : 95), 3);
      }

      // Undoes all translation and restores a full-screen clip, so the chat line and chat icon are
      // placed in screen coordinates.
      graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
      graphics.setClip(0, 0, canvas.screenWidth, canvas.screenHeight);
      if (!chatBox.getText().equals("")) {
         chatBox.paint(graphics);
      }

      if (canvas.hasPointer) {
         graphics.drawImage(chatIconImage, 30, 10, 0);
      }

      // The base screen paints last, over everything drawn here.
      super.paint(graphics);
   }

   /**
    * Draws one cell from iconSheet, a vertical strip of 12x12 icons: index 3 reads rows 36 to 47.
    * Drawing errors, such as an index past the end of the sheet, are ignored and nothing is drawn.
    */
   public static void drawIcon(byte index, int x, int y, int anchor, Graphics graphics) {
      try {
         graphics.drawRegion(iconSheet, 0, index * 12, 12, 12, 0, x, y, anchor);
      } catch (Exception e) {
      }
   }

   /**
    * Calls sendItemUse for every seat's sessionId, empty seats included. The id is cast to short,
    * so values above 32767 wrap to negative.
    */
   public final void releasePlayers() {
      for (int i = 0; i < this.players.size(); ++i) {
         GameState player = (GameState) this.players.elementAt(i);
         MessageSender.getInstance().sendItemUse((short) player.sessionId);
      }
   }

   /**
    * On display, the loadout is passed through ShopScreen.markAvailable and replaced with the
    * result, and the fire request flag is cleared. GameScreen2 references are cleared when a map
    * screen exists.
    */
   public final void show() {
      super.show();
      this.equippedItems = ShopScreen.markAvailable(this.equippedItems);
      Unit.fireRequested = false;
      if (canvas.mapScreen != null) {
         GameScreen2.clearRefs();
      }
   }

   /**
    * Draws the large panel: the loadout as a grid with 40px columns, plus owned counts under the
    * last four cells. A cursor of -1 hides the highlight while the picker is open.
    */
   private void paintItemPanel(Graphics graphics, int x, int y) {
      BaseScreen.drawPanel(graphics, this.panelY - 40, 4, 120, Strings.itemsTitle());
      int cursor = !this.itemMenuOpen ? this.cursorIndex : -1;
      Item.drawIconGrid(graphics, this.equippedItems, cursor, x, y, true, null);

      // the last four slots show the counts of items 12 to 15
      for (int i = 0; i < this.equippedItems.length; ++i) {
         // The loop only picks out the last four indices. With eight slots those are 4 to 7, and
         // the counts land at x offsets 9, 49, 89 and 129.
         if (i == this.equippedItems.length - 1) {
            drawNumber(ShopScreen.itemAt(15).owned, x + 120 + 9, y + 52, graphics);
         }

         if (i == this.equippedItems.length - 2) {
            drawNumber(ShopScreen.itemAt(14).owned, x + 80 + 9, y + 52, graphics);
         }

         if (i == this.equippedItems.length - 3) {
            drawNumber(ShopScreen.itemAt(13).owned, x + 40 + 9, y + 52, graphics);
         }

         if (i == this.equippedItems.length - 4) {
            drawNumber(ShopScreen.itemAt(12).owned, x + 9, y + 52, graphics);
         }
      }
   }

   /**
    * Same layout at strip scale: 18px columns, counts at y + 28, and count offsets of 9, 27, 45
    * and 63.
    */
   private void paintHud(Graphics graphics, int x, int y) {
      int cursor = !this.itemMenuOpen ? this.cursorIndex : -1;
      Item.drawIconGrid(graphics, this.equippedItems, cursor, x, y, false, null);

      for (int i = 0; i < this.equippedItems.length; ++i) {
         if (i == this.equippedItems.length - 1) {
            drawNumber(ShopScreen.itemAt(15).owned, x + 54 + 9, y + 28, graphics);
         }

         if (i == this.equippedItems.length - 2) {
            drawNumber(ShopScreen.itemAt(14).owned, x + 36 + 9, y + 28, graphics);
         }

         if (i == this.equippedItems.length - 3) {
            drawNumber(ShopScreen.itemAt(13).owned, x + 18 + 9, y + 28, graphics);
         }

         if (i == this.equippedItems.length - 4) {
            drawNumber(ShopScreen.itemAt(12).owned, x + 9, y + 28, graphics);
         }
      }
   }

   private static void drawNumber(int value, int x, int y, Graphics graphics) {
      Fonts.tertiary.drawString(graphics, String.valueOf(value), x, y, 0);
   }

   /**
    * Returns the seated player's name, or an empty string when no seat has that id.
    */
   public final String nameOfPlayer(int playerId) {
      for (int i = 0; i < this.players.size(); ++i) {
         GameState player;
         if ((player = (GameState) this.players.elementAt(i)).id == playerId) {
            return player.name;
         }
      }

      return "";
   }

   /**
    * Takes the server's room snapshot. The vector is stored by reference, so later seat edits also
    * change the caller's vector. setHost runs after the vector is replaced so it marks a seat in
    * the new vector. selectedIndex keeps its previous value if the local player is not found.
    */
   public final void setRoomState(int hostId, int bidCost, Vector players) {
      this.bidCost = bidCost;
      this.players = players;
      this.setHost(hostId);

      for (int i = 0; i < players.size(); ++i) {
         if (((GameState) players.elementAt(i)).id == TerrainMidlet.localPlayer.id) {
            this.selectedIndex = i;
            return;
         }
      }
   }

   /**
    * Only sets the host's seat ready; other seats keep their flags.
    */
   public final void setHost(int hostId) {
      this.hostId = hostId;

      for (int i = 0; i < this.players.size(); ++i) {
         GameState player;
         if ((player = (GameState) this.players.elementAt(i)).id == this.hostId) {
            player.ready = true;
         }
      }
   }

   /**
    * Passes 90 to show along with the seat position, placing the bubble 10px above the seat
    * anchor.
    */
   public final void showBubble(int playerId, String text) {
      int index = this.indexOfPlayer(playerId);
      if (index < 0) {
         return;
      }

      new SpeechBubble().show(90, this.slotX[index], this.slotY[index] - 10, text);
   }

   /**
    * Frees a seat in place. The entry stays in the vector so the other seats keep their positions,
    * and id -1 makes drawing and menus skip it.
    */
   public final void removePlayer(int playerId) {
      for (int i = 0; i < this.players.size(); ++i) {
         GameState player;
         if ((player = (GameState) this.players.elementAt(i)).id == playerId) {
            player.id = -1;
            player.name = "";
            player.ready = false;
         }
      }
   }

   /**
    * Resets the ready flags so that only the host seat is ready.
    */
   public final void refreshReady() {
      for (int i = 0; i < this.players.size(); ++i) {
         GameState player;
         if ((player = (GameState) this.players.elementAt(i)).id == this.hostId) {
            player.ready = true;
         } else {
            player.ready = false;
         }
      }
   }

   /**
    * Takes a new stake; every seat, host included, loses its ready flag.
    */
   public final void clearReady(int bidCost) {
      this.bidCost = bidCost;

      for (int i = 0; i < this.players.size(); ++i) {
         ((GameState) this.players.elementAt(i)).ready = false;
      }
   }

   /**
    * Typed keys reach the chat box only while no dialog is open, then go to the base screen either
    * way.
    */
   public final void handleKey(int key) {
      if (canvas.activeDialog == null) {
         chatBox.keyPressed(key);
      }

      super.handleKey(key);
   }

   /**
    * Dispatches the codes given to every ActionCallback built here. Most cases end with return.
    * Those that break, such as a blank room name, a negative bet, code 29, or leaving with no
    * board list, simply end the call.
    */
   public final void onCommand(int command, Object data) {
      switch (command) {
      case 1:
         // Code 1 comes from the player list entries: it sends the chosen player's id and shows a
         // waiting dialog.
         MessageSender.getInstance().sendIntTypeA(((GameState) data).id);
         canvas.showCancelDialog(Strings.waitingMessage());
         return;
      case 2: {
         Vector menu = new Vector();
         // Code 2 builds the main menu from the local role. muteButton and unmuteButton, settings
         // and kick are host-only. Seat change and gun selection need the host or a not-ready
         // local seat. Ban and the player list need at least one other seated player.
         if (this.hostId == TerrainMidlet.localPlayer.id) {
            menu.addElement(this.muteButton);
            menu.addElement(this.unmuteButton);
         }

         ActionCallback settingsButton = new ActionCallback(Strings.settingsLabel(), this, 3, null);
         if (!((GameState) this.players.elementAt(this.selectedIndex)).ready || this.hostId == TerrainMidlet.localPlayer.id) {
            menu.addElement(this.inviteButton);
         }

         if (this.hostId == TerrainMidlet.localPlayer.id) {
            menu.addElement(settingsButton);
         }

         // The gun screen, under the invite's condition: the host, or a player not yet ready.
         if (!((GameState) this.players.elementAt(this.selectedIndex)).ready || this.hostId == TerrainMidlet.localPlayer.id) {
            menu.addElement(new ActionCallback(Strings.gunLabel(), this, 30, null));
         }

         boolean hasOthers = false;

         for (int i = 0; i < this.players.size(); ++i) {
            GameState player;
            if ((player = (GameState) this.players.elementAt(i)).id != TerrainMidlet.localPlayer.id && player.id != -1) {
               hasOthers = true;
               break;
            }
         }

         if (hasOthers) {
            menu.addElement(this.banButton);
         }

         if (hasOthers && this.hostId == TerrainMidlet.localPlayer.id) {
            menu.addElement(new ActionCallback("Kick..", this, 10, null));
         }

         if (hasOthers) {
            menu.addElement(new ActionCallback(Strings.playerListLabel(), this, 11, null));
         }

         // Paging entries follow: this screen's left and right buttons (codes 21 and 22), then
         // codes 3 and 4 on canvas.instance, then leave.
         menu.addElement(this.leftButton);
         menu.addElement(this.rightButton);
         menu.addElement(new ActionCallback(Strings.leftLabel(), canvas.instance, 3, null));
         menu.addElement(new ActionCallback(Strings.rightLabel(), canvas.instance, 4, null));
         menu.addElement(this.kickButton);
         canvas.leftScroll.show(menu, 0);
         return;
      }
      case 3: {
         // Code 3 is the host settings submenu, whose entries return codes 4, 5, 7 and 8.
         Vector menu;
         (menu = new Vector()).addElement(new ActionCallback(Strings.betLabel(), this, 4, null));
         menu.addElement(new ActionCallback(Strings.passwordLabel(), this, 5, null));
         menu.addElement(new ActionCallback(Strings.teamSizeLabel(), this, 7, null));
         menu.addElement(new ActionCallback(Strings.roomNameLabel(), this, 8, null));
         canvas.leftScroll.show(menu, 0);
         return;
      }
      case 4:
         // The stake input replies with code 28.
         canvas.inputDialog.showInput(Strings.betPrompt(), this, 28, null, canvas.instance, 0, null, 1);
         canvas.activeDialog = canvas.inputDialog;
         return;
      case 5:
         // The password input replies with code 6.
         canvas.inputDialog.showInput(Strings.passwordLabel(), this, 6, null, canvas.instance, 0, null, 3);
         canvas.activeDialog = canvas.inputDialog;
         return;
      case 6: {
         MessageSender network = MessageSender.getInstance();
         String password = canvas.inputDialog.content.getText();
         Packet message = new Packet((byte) 18);

         try {
            // A write failure is ignored, and the packet of type 18 is still enqueued.
            message.getOutput().writeUTF(password);
         } catch (IOException e) {
         }

         network.link.enqueue(message);
         message.close();
         canvas.showMessage(Strings.passwordChangedMessage());
         return;
      }
      case 7: {
         // Each entry passes its per-side size, which code 29 sends doubled.
         Vector menu;
         (menu = new Vector()).addElement(new ActionCallback("4 vs 4", this, 29, new Integer(4)));
         menu.addElement(new ActionCallback("3 vs 3", this, 29, new Integer(3)));
         menu.addElement(new ActionCallback("2 vs 2", this, 29, new Integer(2)));
         menu.addElement(new ActionCallback("1 vs 1", this, 29, new Integer(1)));
         canvas.leftScroll.show(menu, 0);
         return;
      }
      case 8:
         // The room name input replies with code 9.
         canvas.inputDialog.showInput(Strings.roomNameLabel(), this, 9, null, canvas.instance, 0, null, 0);
         canvas.activeDialog = canvas.inputDialog;
         return;
      case 9:
         // A blank name does nothing. Otherwise packet 54 is sent and statusText is updated at
         // once, so the header shows the new name without waiting.
         if (!canvas.inputDialog.content.getText().equals("")) {
            String roomName = canvas.inputDialog.content.getText();
            MessageSender network = MessageSender.getInstance();
            Packet message = new Packet((byte) 54);

            try {
               message.getOutput().writeUTF(roomName);
            } catch (IOException e) {
            }

            network.link.enqueue(message);
            message.close();
            ItemListScreen3.statusText = roomName;
            canvas.showMessage(Strings.roomNameChangedMessage());
            return;
         }
         break;
      case 10:
         this.showKickMenu();
         return;
      case 11:
         this.showInviteMenu();
         return;
      case 12:
         this.sendChat();
         return;
      case 13: {
         // Code 13 sends a bodyless packet of type 71 and shows a waiting dialog.
         MessageSender network = MessageSender.getInstance();
         Packet message = new Packet((byte) 71);
         network.link.enqueue(message);
         message.close();
         canvas.showCancelDialog(Strings.waitingMessage());
         return;
      }
      case 14:
         this.showPlayerMenu();
         return;
      case 15:
         // Code 15 opens the map grid, limited to owned maps in mode 5.
         if (gameMode == 5) {
            canvas.mapGridScreen.showOwned = true;
         } else {
            canvas.mapGridScreen.showOwned = false;
         }

         canvas.mapGridScreen.show();
         return;
      case 16:
         // Code 16 calls sendFlagAndValue with true and -1 and shows a waiting message.
         MessageSender.getInstance().sendFlagAndValue(true, -1);
         canvas.showMessage(Strings.waitingMessage());
         return;
      case 17:
         // Code 17 toggles ready and is ignored while rejoinCooldown is running. Becoming ready
         // needs gold at least equal to the stake, starts the 30-tick cooldown and sends the
         // loadout first; becoming unready skips all three. Packet 16 carries the wanted state as
         // a boolean.
         if (this.rejoinCooldown == 0) {
            boolean wantReady;
            if (wantReady = !((GameState) this.players.elementAt(this.selectedIndex)).ready) {
               if (TerrainMidlet.localPlayer.gold < this.bidCost) {
                  canvas.showMessage(Strings.notEnoughMoneyMessage());
                  return;
               }

               this.rejoinCooldown = 30;
            }

            canvas.showCancelDialog(Strings.readyWaitMessage());
            if (wantReady) {
               MessageSender.getInstance().sendChangeGun(this.equippedItems);
            }

            MessageSender network = MessageSender.getInstance();
            Packet message = new Packet((byte) 16);

            try {
               message.getOutput().writeBoolean(wantReady);
            } catch (IOException e) {
            }

            network.link.enqueue(message);
            message.close();
            return;
         }
         break;
      case 18:
         this.startGame();
         return;
      case 19: {
         GameState player;
         // Code 19 leaves the room but is refused for a ready non-host seat. Afterwards it goes to
         // the board list, or to the main menu when ItemListScreen3.items is null.
         if ((player = (GameState) this.players.elementAt(this.selectedIndex)).ready && player.id != this.hostId) {
            canvas.showMessage(Strings.cannotLeaveMessage());
            return;
         }

         MessageSender.getInstance().sendHeartbeat();
         if (ItemListScreen3.items == null) {
            canvas.menuScreen.show();
            break;
         }

         canvas.boardListScreen.show();
         return;
      }
      case 20:
         this.promptShown = false;
         return;
      case 21:
         // Code 21 calls sendReady and shows a waiting dialog.
         MessageSender.getInstance().sendReady();
         canvas.showCancelDialog(Strings.waitingMessage());
         return;
      case 22:
         canvas.messageListScreen.show(this);
         return;
      case 23: {
         (new StringBuffer("TOI DAY item select= ")).append(this.equippedItems[this.cursorIndex]);
         // Code 23 confirms the cursor slot, and a -1 slot is refused. ShopScreen.countSelections
         // runs over the loadout before any rank is compared. With the picker open and a
         // non-passive item selected, the item must be owned unless it is a toggle, and its rank
         // must be below baseCost: with baseCost 2, rank 1 is equipped and rank 2 is refused. In
         // every other case, passive items included, the picker opens.
         if (this.equippedItems[this.cursorIndex] == -1) {
            canvas.showMessage(Strings.emptySlotMessage());
            return;
         }

         ShopScreen.countSelections(this.equippedItems);
         Item item = ShopScreen.itemAt(itemMenu.selectedIndex);
         (new StringBuffer("curr Type= ")).append(item.id).append(" isPassive= ").append(item.isPassive);
         if (this.itemMenuOpen && !item.isPassive) {
            if (item.owned <= 0 && !item.isToggle) {
               canvas.showMessage(Strings.noItemMessage());
               return;
            }

            if (item.rank < item.baseCost) {
               this.equippedItems[this.cursorIndex] = item.id;
               (new StringBuffer("item curr= ")).append(this.equippedItems[this.cursorIndex]);
               this.itemMenuOpen = false;
               return;
            }

            canvas.showMessage(Strings.itemLimitPrefix() + item.baseCost + Strings.itemLimitSuffix());
            return;
         }

         this.itemMenuOpen = true;
         return;
      }
      case 24:
         // Codes 24 and 25 step selectedMap within 0 to visibleCount - 1 and wrap: down from 0
         // goes to 2, and up from 2 goes to 0. Code 25 first closes an open picker instead.
         if (selectedMap > 0) {
            --selectedMap;
            return;
         }

         selectedMap = (byte) (this.visibleCount - 1);
         return;
      case 25:
         if (this.itemMenuOpen) {
            this.itemMenuOpen = false;
            return;
         }

         if (selectedMap < this.visibleCount - 1) {
            ++selectedMap;
            return;
         }

         selectedMap = 0;
         return;
      case 26: {
         GameState player = (GameState) data;
         // Code 26 sends the chosen player's id through sendValue and names that player in the
         // dialog.
         MessageSender.getInstance().sendValue(player.id);
         canvas.showCancelDialog(Strings.bannedPrefix() + " " + player.name);
         return;
      }
      case 27: {
         GameState player;
         // Code 27 refuses to kick a ready player; otherwise packet 11 carries the target id as an
         // int.
         if ((player = (GameState) data).ready) {
            canvas.showMessage(Strings.cannotKickReadyMessage());
            return;
         }

         MessageSender network = MessageSender.getInstance();
         int playerId = player.id;
         Packet message = new Packet((byte) 11);

         try {
            message.getOutput().writeInt(playerId);
         } catch (IOException e) {
         }

         network.link.enqueue(message);
         message.close();
         (new StringBuffer("SendM Kick: ID")).append(playerId);
         return;
      }
      case 28:
         try {
            int bet;
            // Code 28 parses the stake. A negative number does nothing, non-numeric text throws
            // and is swallowed, and more than the local gold shows the maximum. An accepted stake
            // goes out as packet 19 and clears every local ready flag, host included.
            if ((bet = Integer.parseInt(canvas.inputDialog.content.getText())) >= 0) {
               canvas.clearDialog();
               if (bet > TerrainMidlet.localPlayer.gold) {
                  canvas.showMessage(Strings.maxBetMessage() + TerrainMidlet.localPlayer.gold);
                  return;
               }

               MessageSender network = MessageSender.getInstance();
               Packet message = new Packet((byte) 19);

               try {
                  message.getOutput().writeInt(bet);
               } catch (IOException e) {
               }

               network.link.enqueue(message);
               message.close();

               for (int i = 0; i < this.players.size(); ++i) {
                  ((GameState) this.players.elementAt(i)).ready = false;
               }

               return;
            }
            break;
         } catch (Exception e) {
            return;
         }
      case 29: {
         MessageSender network = MessageSender.getInstance();
         // The per-side size is doubled into a total player count: 3 vs 3 sends 6.
         int teamSize = ((Integer) data).intValue() << 1;
         Packet message = new Packet((byte) 56);

         try {
            message.getOutput().writeByte(teamSize);
         } catch (Exception e) {
         }

         network.link.enqueue(message);
         break;
      }
      case 30:
         // The gun selection screen is created once and reused, and it gets this screen to return
         // to.
         if (canvas.gunSelectScreen == null) {
            canvas.gunSelectScreen = new GunSelectScreen();
         }

         canvas.gunSelectScreen.show(this);
         return;
      default:
         break;
      }
   }
}
