/*
 * Runs a pre-game room screen: it places up to eight player seats, draws the room's players, map
 * preview, level and coin lines and an item loadout grid, and reacts to keys, taps and menu picks.
 * Each Callback built here carries an integer code that matches a case in receive, which builds
 * popup menus, opens input dialogs and sends messages through PacketSender. Room state (players,
 * hostId, coins, selectedIndex) is installed by setRoom and setHostId and changed by removePlayer,
 * refreshReadyFlags and resetReady. updateState reads that state every frame to choose the
 * soft-key buttons. The static images are filled by the static initializer and loadMapImages, and
 * the painting code reads them.
 */
package app.game;

import app.game.coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Serves as both the screen and the DataListener for its own Callbacks, so a button or menu entry
 * built with this is handled by the matching case of receive.
 */
public final class Assets extends BaseScreen implements DataListener {
    public static String[] characterNames;
    /**
     * Length of slotX and slotY; the constructor writes indices 0 to 7, so this must be at least
     * 8.
     */
    public static byte slotCount;
    /**
     * Shown in the level line of paintScreen.
     */
    public static byte level;
    /**
     * Mode 7 draws every player at seat 0 and gives non-hosts the ready button; mode 5 reverses
     * the item grid order and draws the countdown frame.
     */
    public static byte gameMode;
    /**
     * Parallel to Screen.mapIds and filled by loadMapImages; paintScreen indexes it with
     * selectedMap and falls back to randomMapImage when that throws.
     */
    public static Image[] mapImages;
    /**
     * Seat positions: even seats sit on the left edge and odd seats mirror them on the right, in
     * two rows at screenHeight minus 128 and minus 80.
     */
    private int[] slotX;
    private int[] slotY;
    /**
     * Room cost, compared with localPlayer.health before starting or joining, and drawn only when
     * nonzero.
     */
    private int coins;
    /**
     * Player id of the room host; setHostId marks that player's entry active.
     */
    private int hostId;
    /**
     * Index into mapImages and Screen.mapNames; actions 24 and 25 cycle it within 0 to maxMaps
     * minus 1.
     */
    public static byte selectedMap;
    /**
     * Wrap bound for map cycling; with 3 the index runs 0, 1, 2 and wraps.
     */
    private byte maxMaps = 3;
    /**
     * Length of each slots array and the cursor bound; half of it, 4, is one grid row.
     */
    public static byte maxSlots;
    /**
     * While true, itemPicker is drawn and takes input, and the arrow keys no longer move cursor.
     */
    private boolean pickerOpen = false;
    private boolean hidden = false;
    /**
     * Index into slots of the highlighted cell; the grid has four cells per row.
     */
    private int cursor;
    /**
     * Top-left of the compact loadout grid drawn by drawSlots; a tap near it opens the info panel.
     */
    private int menuX = 0;
    private int menuY = 0;
    /**
     * pickerX and pickerY mark the top-left of the enlarged grid in the info panel, whose tap
     * cells are 40 pixels square.
     */
    private int pickerY = 0;
    private int pickerX = 0;
    /**
     * Soft-key and menu buttons; the integer passed to each one in the constructor selects the
     * case run in receive.
     */
    private Callback chatButton;
    private Callback backButton;
    private Callback readyButton;
    private Callback changeButton;
    private Callback menuButton;
    private Callback inviteButton;
    private Callback voteButton;
    private Callback leaveButton;
    private Callback closeButton;
    private Callback confirmButton;
    private Callback tradeButton;
    private Callback lockButton;
    private Callback startButton;
    private Callback stopButton;
    /**
     * Nine entries, of which cinitclone fills only the first five from BattleScreen.uiImages.
     */
    public static Image[] avatarImages;
    public static Image[] statusIcons;
    public static Image hpIcon;
    public static Image expIcon;
    public static Image wallImage;
    public static Image mapFrame;
    public static Image cloudImage;
    public static Image randomMapImage;
    /**
     * Chat throttle in frames: it is set to 30 after a send and counted down in updateState, and a
     * message is sent only when it is zero.
     */
    private int cooldown;
    /**
     * Combined with Screen.mapCount and selectedMap to pick an entry of countdownFrames in mode 5.
     */
    public static byte[] mapOrder;
    /**
     * Set to 30 when a join request is sent in action 17; while it is above zero, action 17 does
     * nothing and the change button is withheld.
     */
    public int costTimer;
    /**
     * Set by tapping the compact grid and cleared by action 20; while true, the enlarged picker
     * panel is drawn and the leave and confirm buttons take over.
     */
    private boolean infoOpen;
    public static Image iconSheet;
    public static Image lineImage;
    public static Image chatIcon;
    public static byte[] countdownFrames;
    /**
     * Held only inside loadMapImages, then set back to null.
     */
    public static Resource imageLoader;
    /**
     * Raw bytes handed to Resource in loadMapImages; this must be set before that call.
     */
    public static byte[] imageData;
    /**
     * Shared text field; while its text is non-empty, updateState switches the soft keys to chat
     * and send.
     */
    public static TextInput chatInput;
    /**
     * Vector of Item, one per seat, with empty seats marked by id -1; outside mode 7, paintScreen
     * reads indices 0 to 7, so eight entries must be present.
     */
    public Vector players = new Vector();
    public Vector pendingActions = new Vector();
    /**
     * Position of the local player in players, set by setRoom; updateState and receive index
     * players with it, so -1 would throw there.
     */
    public int selectedIndex = -1;
    /**
     * Item type per loadout cell. The initializer can size it because the static block has set
     * maxSlots to 8 before any instance exists; resetSlots then fills it.
     */
    public int[] slots = new int[maxSlots];
    /**
     * updateState calls applyScroll on it every frame, so it must be assigned before this screen
     * updates.
     */
    public static ScrollGrid itemPicker;

    static {
        // cinitclone copies images from BattleScreen and Bullet, so those statics must be ready
        // before this class is first loaded.
        Static.regClass(34);
        cinitclone();
    }

    /**
     * Can be called again to restore the static defaults; the map index goes back to 0 and the
     * slot counts to 8.
     */
    public static void cinitclone() {
        characterNames = new String[]{"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN", "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
        slotCount = (byte) 8;
        selectedMap = (byte) 0;
        maxSlots = (byte) 8;
        avatarImages = new Image[9];
        avatarImages[0] = BattleScreen.uiImages[0];
        avatarImages[1] = BattleScreen.uiImages[1];
        avatarImages[2] = BattleScreen.uiImages[2];
        avatarImages[3] = BattleScreen.uiImages[3];
        avatarImages[4] = BattleScreen.uiImages[4];
        iconSheet = BattleScreen.quanhamImage;
        cloudImage = BattleScreen.menuBackground;
        wallImage = Bullet.wallImage;
        // All three loads share one try, so the first file that fails to load leaves it and every
        // later image null.
        try {
            randomMapImage = Image.createImage("/randomMap.png");
            lineImage = Image.createImage("/map/line.png");
            chatIcon = Image.createImage("/iconChat.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the item grid screen, then decodes one image per map from imageData, named after the
     * map id: id 3 becomes "3.png". It also decodes the map frame. Screen.mapCount, Screen.mapIds
     * and imageData must be set first.
     */
    public static void loadMapImages() {
        GameCanvas.instance.itemGridScreen = new ItemGridScreen();
        mapImages = new Image[Screen.mapCount];
        new StringBuffer("MM.NUMBMAP= ").append(Screen.mapCount);
        imageLoader = new Resource(imageData);
        for (int i = 0; i < Screen.mapCount; i++) {
            new StringBuffer("i= ").append(Screen.mapIds[i]);
            mapImages[i] = imageLoader.getImage(new StringBuffer(String.valueOf(Screen.mapIds[i])).append(".png").toString());
        }
        mapFrame = imageLoader.getImage("khungmap.png");
        // The loader is dropped after the frame image, so each call builds a fresh Resource from
        // imageData.
        imageLoader = null;
    }

    /**
     * With eight slots the result is [0, 0, 1, 1, -2, -2, -2, -2]; the first four cells get fixed
     * starting values and the rest hold -2.
     */
    private void resetSlots() {
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = -2;
        }
        this.slots[0] = 0;
        this.slots[1] = 0;
        this.slots[2] = 1;
        this.slots[3] = 1;
    }

    /**
     * The first six cells are written with 0 and Java zero-fills the rest, so with maxSlots 8
     * every cell is 0; maxSlots must be at least 6.
     */
    public static int[] createZeroSlots() {
        int[] slots = new int[maxSlots];
        slots[0] = 0;
        slots[1] = 0;
        slots[2] = 0;
        slots[3] = 0;
        slots[4] = 0;
        slots[5] = 0;
        return slots;
    }

    /**
     * Returns an independent array, so a caller can change it without touching this screen's
     * slots.
     */
    public final int[] copySlots() {
        int[] copy = new int[this.slots.length];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = this.slots[i];
        }
        return copy;
    }

    /**
     * Replaces the entry in place; an index outside players.size() makes Vector throw
     * ArrayIndexOutOfBoundsException.
     */
    public final void setPlayer(int index, Item player) {
        this.players.setElementAt(player, index);
    }

    /**
     * Reached through action 11; it lists every seat other than the local player and empty ones,
     * and choosing a name runs action 1 with that Item.
     */
    private void showInviteMenu() {
        Vector items = new Vector();
        for (int i = 0; i < this.players.size(); i++) {
            Item p = (Item) this.players.elementAt(i);
            if (p.id != TerrainMidlet.localPlayer.id && p.id != -1) {
                items.addElement(new Callback(p.name, this, 1, p));
            }
        }
        GameCanvas.popupMenu.show(items, 0);
    }

    /**
     * Seat positions come from the screen size: on a 240 by 320 screen, seat 0 is at (24, 192),
     * seat 1 at (216, 192), seat 2 at (62, 240) and seat 7 at (216, 240).
     */
    public Assets() {
        new SpeechBubble();
        cooldown = 0;
        this.slotX = new int[slotCount];
        this.slotY = new int[slotCount];
        this.slotX[0] = 24;
        this.slotY[0] = GameCanvas.screenHeight - 128;
        this.slotX[1] = GameCanvas.screenWidth - 24;
        this.slotY[1] = GameCanvas.screenHeight - 128;
        this.slotX[2] = 62;
        this.slotY[2] = GameCanvas.screenHeight - 80;
        this.slotX[3] = GameCanvas.screenWidth - 62;
        this.slotY[3] = GameCanvas.screenHeight - 80;
        this.slotX[4] = 62;
        this.slotY[4] = GameCanvas.screenHeight - 128;
        this.slotX[5] = GameCanvas.screenWidth - 62;
        this.slotY[5] = GameCanvas.screenHeight - 128;
        this.slotX[6] = 24;
        this.slotY[6] = GameCanvas.screenHeight - 80;
        this.slotX[7] = GameCanvas.screenWidth - 24;
        this.slotY[7] = GameCanvas.screenHeight - 80;
        // Field initializers have already sized slots with maxSlots, so resetSlots can fill it
        // here.
        resetSlots();
        // Right-aligns the compact grid: 18 pixels per column plus a 5-pixel margin from the right
        // edge, just above the bottom bar.
        this.menuX = GameCanvas.screenWidth - ((Icons.columns * 18) + 5);
        this.menuY = (GameCanvas.screenHeight - (bottomBarHeight + 42)) + 5;
        // Centres the enlarged grid: a 240 by 320 screen gives pickerX 52 and pickerY 120.
        this.pickerX = ((GameCanvas.screenWidth / 2) - 80) + 12;
        this.pickerY = (GameCanvas.screenHeight / 2) - 40;
        chatInput = new TextInput();
        chatInput.mode = 2;
        chatInput.y = (GameCanvas.screenHeight - buttonHeight) - 25;
        // Pointer devices lift the chat field 20 pixels higher, matching the upward shift in
        // paintScreen.
        if (GameCanvas.hasPointer) {
            chatInput.y = (GameCanvas.screenHeight - buttonHeight) - 45;
        }
        chatInput.x = GameCanvas.screenWidth - 4;
        chatInput.height = buttonHeight + 2;
        chatInput.visible = true;
        // Action codes: 2 menu, 12 chat send, 13 invite, 14 vote, 15 start, 16 stop, 17 change, 18
        // ready, 19 back, 20 confirm, 21 trade, 22 lock, 23 leave, 25 close.
        this.menuButton = new Callback("Menu", this, 2, null);
        this.chatButton = new Callback("Chat", this, 12, null);
        this.inviteButton = new Callback(Strings.inviteLabel(), this, 13, null);
        this.voteButton = new Callback(Strings.voteLabel(), this, 14, null);
        this.startButton = new Callback(Strings.startLabel(), this, 15, null);
        this.stopButton = new Callback(Strings.stopLabel(), this, 16, null);
        this.changeButton = new Callback(Strings.changeLabel(), this, 17, null);
        this.readyButton = new Callback(Strings.readyLabel(), this, 18, null);
        this.backButton = new Callback(Strings.backLabel(), this, 19, null);
        this.confirmButton = new Callback(Strings.closeLabel(), this, 20, null);
        this.tradeButton = new Callback(Strings.tradeLabel(), this, 21, null);
        this.lockButton = new Callback(Strings.lockLabel(), this, 22, null);
        this.leaveButton = new Callback(Strings.leaveLabel(), this, 23, null);
        this.closeButton = new Callback(Strings.closeLabel(), this, 25, null);
        // Default soft keys until the first updateState picks them from room state.
        centerButton = this.menuButton;
        rightButton = this.backButton;
    }

    /**
     * Reached through action 14 (the vote button); choosing a name runs action 26, which sends
     * that player's id.
     */
    private void showSendMenu() {
        Vector items = new Vector();
        for (int i = 0; i < this.players.size(); i++) {
            Item p = (Item) this.players.elementAt(i);
            if (p.id != TerrainMidlet.localPlayer.id && p.id != -1) {
                items.addElement(new Callback(p.name, this, 26, p));
            }
        }
        GameCanvas.popupMenu.show(items, 0);
    }

    /**
     * Reached through action 10, offered only to the host; choosing a name runs action 27, which
     * refuses active players.
     */
    private void showKickMenu() {
        Vector items = new Vector();
        for (int i = 0; i < this.players.size(); i++) {
            Item p = (Item) this.players.elementAt(i);
            if (p.id != TerrainMidlet.localPlayer.id && p.id != -1) {
                items.addElement(new Callback(p.name, this, 27, p));
            }
        }
        GameCanvas.popupMenu.show(items, 0);
    }

    /**
     * Runs on action 18. It stops with a message when coins exceeds localPlayer.health; otherwise
     * it shows a cancel dialog, sends the loadout, then sends message 20, so the server gets the
     * gun list first.
     */
    private void startGame() {
        for (int i = 0; i < this.players.size(); i++) {
            this.players.elementAt(i);
        }
        if (this.coins > TerrainMidlet.localPlayer.health) {
            GameCanvas.showMessage(Strings.notEnoughCoinsMessage());
            return;
        }
        GameCanvas.showCancelDialog(Strings.startConfirmText());
        PacketSender.getInstance().sendGunList(this.slots);
        PacketSender sender = PacketSender.getInstance();
        Message msg = new Message((byte) 20);
        sender.session.sendMessage(msg);
        msg.cleanup();
    }

    /**
     * Whitespace-only text is ignored; after a send the field is cleared, the bubble appears over
     * the local seat at once, and further sends wait 30 frames.
     */
    private void sendChatMessage() {
        String message = chatInput.text;
        if (this.cooldown == 0 && !message.trim().equals("")) {
            chatInput.setText("");
            PacketSender.getInstance().sendName(message);
            showBubble(TerrainMidlet.localPlayer.id, message);
            cooldown = 30;
        }
    }

    /**
     * Linear search by id that returns -1 when no entry matches; showBubble uses the result
     * directly as an array index.
     */
    public int indexOfPlayer(int playerId) {
        for (int i = 0; i < this.players.size(); i++) {
            if (((Item) this.players.elementAt(i)).id == playerId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Handles taps on the loadout grids and the chat icon, moves the cursor with keys while the
     * picker is closed, then passes the input to the base screen.
     */
    public final void updateInput() {
        if (GameCanvas.pointerTapped) {
            // The same tap can open the info panel and also fall inside the picker rectangle
            // tested next.
            if (GameCanvas.isPointerInRect(this.menuX - 10, this.menuY - 10, 300, 50)) {
                this.infoOpen = true;
            }
            if (this.infoOpen && !this.pickerOpen && GameCanvas.isPointerInRect(this.pickerX - 30, this.pickerY - 30, 220, 140)) {
                // Row times four plus column, in 40-pixel cells measured from pickerX minus 10,
                // pickerY minus 10: a tap at (pickerX plus 50, pickerY plus 35) gives row 1,
                // column 1, cell 5.
                int slot = (((GameCanvas.pointerY - (this.pickerY - 10)) / 40) << 2) + ((GameCanvas.pointerX - (this.pickerX - 10)) / 40);
                if (this.cursor != slot) {
                    this.cursor = slot;
                } else {
                    // A second tap on the highlighted cell fires the current left soft key, which
                    // updateState sets to the leave button (action 23) while the info panel is
                    // open.
                    leftButton.fire();
                }
            }
        }
        if (this.pickerOpen) {
            itemPicker.handleInput();
        }
        if (GameCanvas.keyDown[2]) {
            if (!this.pickerOpen) {
                // Moves one row back by half of maxSlots and clamps rather than wraps: cursor 2
                // becomes -2, then 0.
                this.cursor -= maxSlots / 2;
                if (this.cursor < 0) {
                    this.cursor = 0;
                }
            }
        } else if (GameCanvas.keyDown[8]) {
            if (!this.pickerOpen) {
                // Moves one row forward and clamps to the last cell: cursor 5 becomes 9, then 7.
                this.cursor += maxSlots / 2;
                if (this.cursor > maxSlots - 1) {
                    this.cursor = maxSlots - 1;
                }
            }
        } else if (GameCanvas.keyDown[4]) {
            if (!this.pickerOpen) {
                // Steps back one cell, wrapping from 0 to maxSlots minus 1.
                this.cursor--;
                if (this.cursor < 0) {
                    this.cursor = maxSlots - 1;
                }
            }
        } else if (GameCanvas.keyDown[6] && !this.pickerOpen) {
            // Steps forward one cell and goes to 0 whenever it reaches a multiple of 4: 3 goes to
            // 0, and 7 also goes to 0.
            this.cursor++;
            if (this.cursor % 4 == 0) {
                this.cursor = 0;
            }
        }
        // Top-left tap area over the chat icon that paintScreen draws at (30, 10) on pointer
        // devices.
        if (GameCanvas.pointerTapped && GameCanvas.isPointerInRect(30, 0, 50, 50)) {
            chatInput.activate();
        }
        // The base screen handles the input before the key state is cleared.
        super.updateInput();
        BaseScreen.resetKeys();
    }

    /**
     * Counts down both timers and chooses the three soft keys each frame. The choice depends on
     * whether chat text is pending, whether the local player hosts, game mode, the local seat's
     * active flag and which panels are open.
     */
    public final void updateState() {
        if (this.costTimer > 0) {
            this.costTimer--;
        }
        if (this.cooldown > 0) {
            this.cooldown--;
        }
        if (chatInput.text.equals("")) {
            centerButton = this.menuButton;
            rightButton = this.backButton;
            // Non-hosts get change, or ready in mode 7; if their own seat is active, the change
            // label switches to the unready text.
            if (this.hostId != TerrainMidlet.localPlayer.id) {
                if (gameMode != 7) {
                    rightButton = this.changeButton;
                } else {
                    rightButton = this.readyButton;
                }
                this.changeButton.tag = Strings.changeLabel();
                for (int i = 0; i < this.players.size(); i++) {
                    Item p = (Item) this.players.elementAt(i);
                    if (p.id == TerrainMidlet.localPlayer.id && p.active) {
                        this.changeButton.tag = Strings.unreadyLabel();
                        if (this.costTimer == 0) {
                            leftButton = this.changeButton;
                        } else {
                            leftButton = null;
                        }
                    }
                }
            } else {
                rightButton = this.readyButton;
                this.readyButton.tag = Strings.readyLabel();
            }
            // Runs after the loop, so this choice of leftButton holds unless a panel below
            // overrides it. It needs a valid selectedIndex, so setRoom must have found the local
            // player.
            if (this.hostId != TerrainMidlet.localPlayer.id && ((Item) this.players.elementAt(this.selectedIndex)).active) {
                leftButton = null;
            } else {
                leftButton = this.leaveButton;
            }
            // With the picker open, center is cleared and right becomes close (action 25), which
            // shuts the picker before it would change the map.
            if (this.pickerOpen) {
                rightButton = null;
                centerButton = null;
            }
            if (this.pickerOpen) {
                rightButton = this.closeButton;
            }
            // The info panel overrides all three keys: leave picks an item and confirm (action 20)
            // closes the panel.
            if (this.infoOpen) {
                leftButton = this.leaveButton;
                rightButton = this.confirmButton;
                centerButton = null;
            }
        } else {
            // While text is pending, left sends it through action 12 and right uses the input's
            // own send button.
            leftButton = this.chatButton;
            rightButton = chatInput.sendButton;
        }
        chatInput.update();
        itemPicker.applyScroll();
        Effects.update();
    }

    /**
     * Paints in layers: background, clouds and effects, the ground band, the players, the header
     * text and map, the compact grid, then any open panels, the chat field and the base screen.
     */
    public final void paintScreen(Graphics g) {
        paintBackground(g);
        // The cloud strip is tiled every 32 pixels across the width.
        for (int i = 0; i < GameCanvas.screenWidth; i += 32) {
            g.drawImage(cloudImage, i, (GameCanvas.screenHeight - 96) - 15, 0);
        }
        Effects.paint(g);
        Graphics g2 = g;
        // Pointer devices draw the ground band 20 pixels higher.
        if (GameCanvas.hasPointer) {
            g.translate(0, -15);
            g.translate(0, -5);
        }
        g.setColor(12965614);
        g.fillRect(0, GameCanvas.screenHeight - 96, GameCanvas.screenWidth, 45);
        // Draws as many 33-pixel line tiles as whole lineImage widths fit, starting at x 33.
        for (int i2 = 0; i2 < GameCanvas.screenWidth / lineImage.getWidth(); i2++) {
            g2.drawRegion(lineImage, 0, 16, 33, 8, 0, (i2 + 1) * 33, GameCanvas.screenHeight - 96, 0);
        }
        g.fillRect(0, GameCanvas.screenHeight - 68, GameCanvas.screenWidth, 68);
        g.fillRect(0, (GameCanvas.screenHeight - 96) - 12, 75, 45);
        g.fillRect(GameCanvas.screenWidth - 75, (GameCanvas.screenHeight - 96) - 12, 75, 45);
        g.setColor(6985149);
        g.drawRect(-1, (GameCanvas.screenHeight - 96) - 12, 76, 45);
        g.drawRect(GameCanvas.screenWidth - 76, (GameCanvas.screenHeight - 96) - 12, 76, 45);
        g.setColor(9289);
        g.drawLine(76, (GameCanvas.screenHeight - 96) - 12, 76, (GameCanvas.screenHeight - 96) + 33);
        g.drawLine(GameCanvas.screenWidth - 77, (GameCanvas.screenHeight - 96) - 12, GameCanvas.screenWidth - 77, (GameCanvas.screenHeight - 96) + 33);
        for (int i3 = 0; i3 < GameCanvas.screenWidth; i3++) {
            g2.drawRegion(lineImage, 0, 16, 33, 8, 0, i3 * 33, GameCanvas.screenHeight - 68, 0);
        }
        g.setColor(6985149);
        g.drawLine(0, GameCanvas.screenHeight - 60, GameCanvas.screenWidth, GameCanvas.screenHeight - 60);
        for (int i4 = 0; i4 < 2; i4++) {
            g2.drawRegion(lineImage, 0, 16, 33, 8, 0, i4 * 33, (GameCanvas.screenHeight - 96) - 20, 0);
            g2.drawRegion(lineImage, 0, 16, 33, 8, 0, GameCanvas.screenWidth - (i4 * 33), (GameCanvas.screenHeight - 96) - 20, 24);
        }
        g2.drawRegion(lineImage, 0, 0, 33, 8, 0, 66, (GameCanvas.screenHeight - 96) - 20, 0);
        g2.drawRegion(lineImage, 0, 8, 33, 8, 0, GameCanvas.screenWidth - 66, (GameCanvas.screenHeight - 96) - 20, 24);
        // Clears the vertical translation before the player layer applies its own shift.
        g2.translate(0, -g2.getTranslateY());
        Graphics g3 = g;
        // The player layer moves up by only 15 on pointer devices.
        if (GameCanvas.hasPointer) {
            g.translate(0, -15);
        }
        // This branch reads exactly entries 0 to 7 of players and skips seats with id -1.
        if (gameMode != 7) {
            for (int i5 = 0; i5 < 8; i5++) {
                Item slot = (Item) this.players.elementAt(i5);
                if (slot.id != -1) {
                    // Odd seats on the right are flipped: they nudge 2 pixels the other way and
                    // use a different facing value.
                    boolean flipped = i5 % 2 != 0;
                    Soldier.drawItem(slot.kind, 5, this.slotX[i5] + (flipped ? -2 : 2), this.slotY[i5] + (GameCanvas.hasPointer ? 8 : 13), flipped ? 0 : 2, slot.routeA, g3);
                    if (slot.icon != null) {
                        g3.drawImage(slot.icon, this.slotX[i5] - 18, this.slotY[i5] - (bottomBarHeight - 4), 0);
                    }
                    drawIcon(slot.tier, this.slotX[i5], this.slotY[i5] - 15, 3, g3);
                    ((i5 % 2 == 0 ? TextRenderer.leftNameFont : TextRenderer.rightNameFont)).drawText(g3, slot.name, this.slotX[i5], this.slotY[i5] + 15, 2);
                    // Ready non-hosts show "ok" above their seat and the host shows the host label
                    // in the same spot.
                    if (slot.active && slot.id != this.hostId) {
                        TextRenderer.labelFont.drawText(g3, "ok", this.slotX[i5], this.slotY[i5] - 32, 2);
                    }
                    if (slot.id == this.hostId) {
                        TextRenderer.labelFont.drawText(g3, Strings.hostLabel(), this.slotX[i5], this.slotY[i5] - 32, 2);
                    }
                }
            }
        } else {
            // In mode 7 every occupied entry is drawn at seat 0's position, so the drawings
            // overlap.
            for (int i6 = 0; i6 < this.players.size(); i6++) {
                Item slot2 = (Item) this.players.elementAt(i6);
                if (slot2.id != -1) {
                    boolean flipped2 = i6 % 2 != 0;
                    Soldier.drawItem(slot2.kind, 5, this.slotX[0] + (flipped2 ? -2 : 2), this.slotY[0] + (GameCanvas.hasPointer ? 8 : 13), flipped2 ? 0 : 2, slot2.routeA, g3);
                    if (slot2.icon != null) {
                        g3.drawImage(slot2.icon, this.slotX[0] - 18, this.slotY[0] - (bottomBarHeight - 4), 0);
                    }
                    drawIcon(slot2.tier, this.slotX[0], this.slotY[0] - 15, 3, g3);
                    ((i6 % 2 == 0 ? TextRenderer.leftNameFont : TextRenderer.rightNameFont)).drawText(g3, slot2.name, this.slotX[0], this.slotY[0] + 15, 2);
                    if (slot2.active && slot2.id != this.hostId) {
                        TextRenderer.labelFont.drawText(g3, "ok", this.slotX[0], this.slotY[0] - 32, 2);
                    }
                    if (slot2.id == this.hostId) {
                        TextRenderer.labelFont.drawText(g3, Strings.hostLabel(), this.slotX[0], this.slotY[0] - 32, 2);
                    }
                }
            }
        }
        if (GameCanvas.screenHeight > 220) {
            try {
                if (gameMode == 5) {
                    // For example, mapOrder length 10, mapCount 12 and selectedMap 5 give index 10
                    // minus 7, which is 3. A negative or too-large index throws and is silently
                    // caught.
                    int selectedMap2 = mapOrder.length - (Screen.mapCount - selectedMap);
                    // The frame argument alternates: counter values 6 to 9 modulo 10 give 0, and 0
                    // to 5 give 1.
                    Soldier.drawItem(countdownFrames[selectedMap2], (GameCanvas.frameCounter % 10) > 5 ? 0 : 1, GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - 95) - (GameCanvas.hasPointer ? 4 : 0), 2, null, g3);
                }
            } catch (Exception e) {
            }
        }
        g3.translate(0, -g3.getTranslateY());
        try {
            Graphics g4 = g;
            // Screens under 300 pixels tall show the level, status and map text at the top, with a
            // boxed map thumbnail only when wider than 300.
            if (GameCanvas.screenHeight < 300) {
                if (GameCanvas.screenWidth > 300) {
                    g.setColor(16777215);
                    g.fillRect(GameCanvas.halfScreenWidth - 88, 13, 76, 46);
                    try {
                        TextRenderer.labelFont.drawText(g4, new StringBuffer(String.valueOf(Strings.levelLabel())).append(": ").append((int) level).toString(), GameCanvas.halfScreenWidth, 12, 0);
                        TextRenderer.labelFont.drawText(g4, ItemListScreen3.statusText, GameCanvas.halfScreenWidth, 27, 0);
                        TextRenderer.labelFont.drawText(g4, new StringBuffer(String.valueOf(selectedMap + 1)).append(". ").append(Screen.mapNames[selectedMap]).toString(), GameCanvas.halfScreenWidth, 42, 0);
                        // A null array or an out-of-range selectedMap throws into the catch, which
                        // draws randomMapImage instead.
                        if (mapImages[selectedMap] != null) {
                            g4.drawImage(mapImages[selectedMap], GameCanvas.halfScreenWidth - 50, 13 + 23, 3);
                        }
                    } catch (Exception e2) {
                        g.drawImage(randomMapImage, GameCanvas.halfScreenWidth - 50, 36, 3);
                    }
                    g.drawImage(mapFrame, GameCanvas.halfScreenWidth - 50, 36, 3);
                    if (this.coins != 0) {
                        TextRenderer.labelFont.drawText(g, new StringBuffer(String.valueOf(this.coins)).append(Strings.unitText()).toString(), GameCanvas.screenWidth / 2, 52 + 13, 3);
                    }
                } else {
                    TextRenderer.labelFont.drawText(g, new StringBuffer(String.valueOf(Strings.levelLabel())).append(": ").append((int) level).toString(), GameCanvas.halfScreenWidth, 10, 2);
                    TextRenderer.labelFont.drawText(g, ItemListScreen3.statusText, GameCanvas.halfScreenWidth, 25, 2);
                    TextRenderer.labelFont.drawText(g, new StringBuffer(String.valueOf(selectedMap + 1)).append(". ").append(Screen.mapNames[selectedMap]).toString(), GameCanvas.halfScreenWidth, 40, 2);
                }
                // Narrow screens under 200 pixels wide show the coin line at y 60.
                if (GameCanvas.screenWidth < 200 && this.coins != 0) {
                    TextRenderer.labelFont.drawText(g, new StringBuffer(String.valueOf(this.coins)).append(Strings.unitText()).toString(), GameCanvas.screenWidth / 2, 60, 3);
                }
            } else {
                // Screens at least 300 tall place the level and status lines lower; the map block
                // is drawn later only when the height is over 300, so exactly 300 shows none.
                TextRenderer.labelFont.drawText(g, new StringBuffer(String.valueOf(Strings.levelLabel())).append(": ").append((int) level).toString(), GameCanvas.halfScreenWidth, 85, 2);
                TextRenderer.labelFont.drawText(g, ItemListScreen3.statusText, GameCanvas.halfScreenWidth, 100, 2);
                if (this.coins != 0) {
                    TextRenderer.labelFont.drawText(g, new StringBuffer(String.valueOf(this.coins)).append(Strings.unitText()).toString(), GameCanvas.screenWidth / 2, 120, 3);
                }
            }
            Item pl = TerrainMidlet.localPlayer;
            String hpText = GameCanvas.screenWidth >= 200 ? new StringBuffer(String.valueOf(pl.health)).append(Strings.unitText()).toString() : new StringBuffer(String.valueOf(pl.health)).append(Strings.unitText()).toString();
            TextRenderer.levelFont.drawText(g, new StringBuffer("Lvl ").append(pl.level).append("  ").append(hpText).toString(), 6, GameCanvas.screenHeight - bottomBarHeight - 35, 0);
            UiImages.drawBar(g, 5, GameCanvas.screenHeight - bottomBarHeight - 20);
            if (GameCanvas.screenWidth > 200) {
                // Centres the gold icon between x 105 and the compact grid: menuX 163 gives 105
                // plus 29, which is 134.
                int coinX = 105 + ((this.menuX - 105) / 2);
                g.drawImage(coinIcon, coinX, (GameCanvas.screenHeight - bottomBarHeight) - 26, 3);
                TextRenderer.labelFont.drawText(g, String.valueOf(pl.gold), coinX, GameCanvas.screenHeight - bottomBarHeight - 17, 3);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        drawSlots(g, this.menuX, this.menuY);
        // On tall screens a failed map lookup falls back to randomMapImage and a placeholder name.
        if (GameCanvas.screenHeight > 300) {
            Graphics g5 = g;
            g.setColor(16777215);
            g.fillRect(GameCanvas.halfScreenWidth - 38, 13, 76, 46);
            try {
                if (mapImages[selectedMap] != null) {
                    g5.drawImage(mapImages[selectedMap], GameCanvas.halfScreenWidth, 36, 3);
                    TextRenderer.labelFont.drawText(g5, new StringBuffer(String.valueOf(selectedMap + 1)).append(". ").append(Screen.mapNames[selectedMap]).toString(), GameCanvas.halfScreenWidth, 70, 2);
                }
            } catch (Exception e4) {
                g.drawImage(randomMapImage, GameCanvas.halfScreenWidth, 36, 3);
                TextRenderer.labelFont.drawText(g, "Unknow", GameCanvas.halfScreenWidth, 70, 2);
            }
            g.drawImage(mapFrame, GameCanvas.halfScreenWidth, 23 + 13, 3);
        }
        if (this.infoOpen) {
            drawPicker(g, this.pickerX, this.pickerY);
        }
        if (this.pickerOpen) {
            // Centres the picker grid horizontally in panelWidth and places the panel 80 pixels
            // above the middle of the area over the bottom bar.
            int px = (panelWidth - itemPicker.viewWidth) >> 1;
            int py = ((GameCanvas.screenHeight - bottomBarHeight) / 2) - 80;
            drawPanel(g, py, GameCanvas.hasPointer ? 4 : 3, GameCanvas.hasPointer ? 138 : 118, Strings.panelTitle());
            itemPicker.drawGrid(px, py + 25, g, ShopScreen.getCounts());
            TextRenderer.levelFont.drawText(g, ShopScreen.getItem(itemPicker.selectedIndex).name, GameCanvas.screenWidth / 2, py + (GameCanvas.hasPointer ? 115 : 95), 3);
        }
        // Clears all translation and the clip, so the chat field and base screen draw in absolute
        // coordinates.
        g2.translate(-g2.getTranslateX(), -g2.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (!chatInput.getText().equals("")) {
            chatInput.paint(g);
        }
        if (GameCanvas.hasPointer) {
            g.drawImage(chatIcon, 30, 10, 0);
        }
        super.paintScreen(g);
    }

    /**
     * The sheet is a vertical strip of 12-pixel cells: iconId 3 reads the cell at y 36. An id
     * outside the sheet makes drawRegion throw, and nothing is drawn.
     */
    public static void drawIcon(byte iconId, int x, int y, int anchor, Graphics g) {
        try {
            g.drawRegion(iconSheet, 0, iconId * 12, 12, 12, 0, x, y, anchor);
        } catch (Exception e) {
        }
    }

    /**
     * Sends one message per entry in players, empty seats included, each carrying that entry's
     * power.
     */
    public final void releasePlayers() {
        for (int i = 0; i < this.players.size(); i++) {
            Item p = (Item) this.players.elementAt(i);
            PacketSender.getInstance().sendItemInfo(p.power);
        }
    }

    public final void onResume() {
        super.onResume();
        // The array returned by ShopScreen.markAvailable replaces this screen's slots.
        this.slots = ShopScreen.markAvailable(this.slots);
        Soldier.fired = false;
        // Battle resources are released only when a battle screen exists.
        if (GameCanvas.battleScreen != null) {
            BattleScreen.releaseResources();
        }
    }

    /**
     * Draws the enlarged grid with 40-pixel cells. With eight cells, the last four (second row)
     * get count labels for shop items 12 to 15, 52 pixels below y.
     */
    private void drawPicker(Graphics g, int x, int y) {
        drawPanel(g, this.pickerY - 40, 4, 120, Strings.panelTitle());
        int selIdx = !this.pickerOpen ? this.cursor : -1;
        Icons.drawGrid(g, this.slots, selIdx, x, y, true, null);
        for (int i = 0; i < this.slots.length; i++) {
            // The highlight is hidden (-1) while the picker is open.
            if (i == this.slots.length - 1) {
                drawLabel(ShopScreen.getItem(15).targetType, x + 120 + 9, y + 52, g);
            }
            if (i == this.slots.length - 2) {
                drawLabel(ShopScreen.getItem(14).targetType, x + 80 + 9, y + 52, g);
            }
            if (i == this.slots.length - 3) {
                drawLabel(ShopScreen.getItem(13).targetType, x + 40 + 9, y + 52, g);
            }
            if (i == this.slots.length - 4) {
                drawLabel(ShopScreen.getItem(12).targetType, 9 + x, y + 52, g);
            }
        }
    }

    /**
     * Same layout as drawPicker at 18-pixel spacing, with labels 28 pixels below y.
     */
    private void drawSlots(Graphics g, int x, int y) {
        int selIdx = !this.pickerOpen ? this.cursor : -1;
        Icons.drawGrid(g, this.slots, selIdx, x, y, false, null);
        for (int i = 0; i < this.slots.length; i++) {
            if (i == this.slots.length - 1) {
                drawLabel(ShopScreen.getItem(15).targetType, x + 54 + 9, y + 28, g);
            }
            if (i == this.slots.length - 2) {
                drawLabel(ShopScreen.getItem(14).targetType, x + 36 + 9, y + 28, g);
            }
            if (i == this.slots.length - 3) {
                drawLabel(ShopScreen.getItem(13).targetType, x + 18 + 9, y + 28, g);
            }
            if (i == this.slots.length - 4) {
                drawLabel(ShopScreen.getItem(12).targetType, 9 + x, y + 28, g);
            }
        }
    }

    private static void drawLabel(int count, int x, int y, Graphics g) {
        TextRenderer.rightNameFont.drawText(g, String.valueOf(count), x, y, 0);
    }

    /**
     * Returns an empty string when no entry has that id.
     */
    public final String getNameById(int id) {
        for (int i = 0; i < this.players.size(); i++) {
            Item p = (Item) this.players.elementAt(i);
            if (p.id == id) {
                return p.name;
            }
        }
        return "";
    }

    /**
     * Keeps the caller's Vector rather than a copy, and marks the host active through setHostId.
     * selectedIndex changes only when the local player is found; otherwise it keeps its earlier
     * value.
     */
    public final void setRoom(int hostId, int coins, Vector players) {
        this.coins = coins;
        this.players = players;
        setHostId(hostId);
        for (int i = 0; i < players.size(); i++) {
            if (((Item) players.elementAt(i)).id == TerrainMidlet.localPlayer.id) {
                this.selectedIndex = i;
                return;
            }
        }
    }

    /**
     * Only sets flags: any other entry already active stays active.
     */
    public final void setHostId(int id) {
        this.hostId = id;
        for (int i = 0; i < this.players.size(); i++) {
            Item p = (Item) this.players.elementAt(i);
            if (p.id == this.hostId) {
                p.active = true;
            }
        }
    }

    /**
     * The bubble sits 10 pixels above the seat; an id not in players gives index -1 and slotX
     * throws ArrayIndexOutOfBoundsException.
     */
    public final void showBubble(int playerId, String text) {
        int index = indexOfPlayer(playerId);
        SpeechBubble bubble = new SpeechBubble();
        bubble.showMessage(90, this.slotX[index], this.slotY[index] - 10, text);
    }

    /**
     * Blanks matching entries instead of removing them, so every other player keeps the seat and
     * position tied to its index.
     */
    public final void removePlayer(int playerId) {
        for (int i = 0; i < this.players.size(); i++) {
            Item p = (Item) this.players.elementAt(i);
            if (p.id == playerId) {
                p.id = -1;
                p.name = "";
                p.active = false;
            }
        }
    }

    /**
     * Leaves only the host's entry active.
     */
    public final void refreshReadyFlags() {
        for (int i = 0; i < this.players.size(); i++) {
            Item p = (Item) this.players.elementAt(i);
            if (p.id == this.hostId) {
                p.active = true;
            } else {
                p.active = false;
            }
        }
    }

    /**
     * Clears every active flag, the host's included; only setHostId or refreshReadyFlags sets it
     * again.
     */
    public final void resetReady(int coins) {
        this.coins = coins;
        for (int i = 0; i < this.players.size(); i++) {
            Item p = (Item) this.players.elementAt(i);
            p.active = false;
        }
    }

    /**
     * The chat field gets keys only when no dialog is showing; the base screen always gets them.
     */
    public final void onKeyPressed(int code) {
        if (GameCanvas.currentDialog == null) {
            chatInput.handleKey(code);
        }
        super.onKeyPressed(code);
    }

    /**
     * Runs the action whose code was given to a Callback or dialog built in this class; unknown
     * codes are ignored.
     */
    public final void receive(int action, Object data) {
        switch (action) {
            case 1:
                // Sends the chosen player's id, then shows a cancel dialog while the reply is
                // pending.
                PacketSender.getInstance().sendIntCommand(((Item) data).id);
                GameCanvas.showCancelDialog(Strings.cancelText());
                return;
            case 2:
                Vector items = new Vector();
                // The host gets start and stop; invite appears for the host, or for a guest whose
                // seat is not yet active.
                if (this.hostId == TerrainMidlet.localPlayer.id) {
                    items.addElement(this.startButton);
                    items.addElement(this.stopButton);
                }
                Callback settingsMenu = new Callback(Strings.settingsLabel(), this, 3, null);
                if (!((Item) this.players.elementAt(this.selectedIndex)).active || this.hostId == TerrainMidlet.localPlayer.id) {
                    items.addElement(this.inviteButton);
                }
                if (this.hostId == TerrainMidlet.localPlayer.id) {
                    items.addElement(settingsMenu);
                }
                boolean other = false;
                int i = 0;
                // Stops at the first seat that is neither the local player nor empty, so other is
                // true when at least one other player is present.
                while (true) {
                    if (i < this.players.size()) {
                        Item p = (Item) this.players.elementAt(i);
                        if (p.id == TerrainMidlet.localPlayer.id || p.id == -1) {
                            i++;
                        } else {
                            other = true;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (other) {
                    items.addElement(this.voteButton);
                }
                // Vote and the invite submenu need another player; kick also needs the local
                // player to be host.
                if (other && this.hostId == TerrainMidlet.localPlayer.id) {
                    items.addElement(new Callback("Kick..", this, 10, null));
                }
                if (other) {
                    items.addElement(new Callback(Strings.inviteMenuLabel(), this, 11, null));
                }
                // Trade and lock appear twice: this screen's buttons (actions 21 and 22) and
                // entries handled by GameCanvas with codes 3 and 4.
                items.addElement(this.tradeButton);
                items.addElement(this.lockButton);
                items.addElement(new Callback(Strings.tradeLabel(), GameCanvas.instance, 3, null));
                items.addElement(new Callback(Strings.lockLabel(), GameCanvas.instance, 4, null));
                items.addElement(this.backButton);
                GameCanvas.popupMenu.show(items, 0);
                return;
            case 3:
                // Settings submenu whose entries lead to actions 4, 5, 7 and 8.
                Vector items2 = new Vector();
                items2.addElement(new Callback(Strings.optionOneLabel(), this, 4, null));
                items2.addElement(new Callback(Strings.optionTwoLabel(), this, 5, null));
                items2.addElement(new Callback(Strings.optionThreeLabel(), this, 7, null));
                items2.addElement(new Callback(Strings.optionFourLabel(), this, 8, null));
                GameCanvas.popupMenu.show(items2, 0);
                return;
            case 4:
                // When confirmed, the dialog reports back as action 28.
                GameCanvas.inputDialog.show(Strings.renameTitle(), this, 28, null, GameCanvas.instance, 0, null, 1);
                GameCanvas.currentDialog = GameCanvas.inputDialog;
                return;
            case 5:
                // When confirmed, the dialog reports back as action 6.
                GameCanvas.inputDialog.show(Strings.optionTwoLabel(), this, 6, null, GameCanvas.instance, 0, null, 3);
                GameCanvas.currentDialog = GameCanvas.inputDialog;
                return;
            case 6: {
                PacketSender sender = PacketSender.getInstance();
                String newName = GameCanvas.inputDialog.textInput.getText();
                Message msg = new Message((byte) 18);
                try {
                    // A write failure is ignored, and the message is still sent.
                    msg.writer().writeUTF(newName);
                } catch (IOException e) {
                }
                sender.session.sendMessage(msg);
                msg.cleanup();
                GameCanvas.showMessage(Strings.nameSavedText());
                return;
            }
            case 7:
                Vector items3 = new Vector();
                // Each entry runs action 29 with the team size as an Integer.
                items3.addElement(new Callback("4 vs 4", this, 29, new Integer(4)));
                items3.addElement(new Callback("3 vs 3", this, 29, new Integer(3)));
                items3.addElement(new Callback("2 vs 2", this, 29, new Integer(2)));
                items3.addElement(new Callback("1 vs 1", this, 29, new Integer(1)));
                GameCanvas.popupMenu.show(items3, 0);
                return;
            case 8:
                // When confirmed, the dialog reports back as action 9.
                GameCanvas.inputDialog.show(Strings.optionFourLabel(), this, 9, null, GameCanvas.instance, 0, null, 0);
                GameCanvas.currentDialog = GameCanvas.inputDialog;
                return;
            case 9:
                // Empty input does nothing; otherwise the text goes out in message 54 and also
                // becomes the status line that paintScreen draws.
                if (!GameCanvas.inputDialog.textInput.getText().equals("")) {
                    String statusTitle = GameCanvas.inputDialog.textInput.getText();
                    PacketSender sender = PacketSender.getInstance();
                    Message msg = new Message((byte) 54);
                    try {
                        msg.writer().writeUTF(statusTitle);
                    } catch (IOException e) {
                    }
                    sender.session.sendMessage(msg);
                    msg.cleanup();
                    ItemListScreen3.statusText = statusTitle;
                    GameCanvas.showMessage(Strings.mapSelectedText());
                    return;
                }
                return;
            case 10:
                showKickMenu();
                return;
            case 11:
                showInviteMenu();
                return;
            case 12:
                sendChatMessage();
                return;
            case 13: {
                PacketSender sender = PacketSender.getInstance();
                // Message 71 carries no payload.
                Message msg = new Message((byte) 71);
                sender.session.sendMessage(msg);
                msg.cleanup();
                GameCanvas.showCancelDialog(Strings.cancelText());
                return;
            }
            case 14:
                showSendMenu();
                return;
            case 15:
                // The grid order is reversed only in mode 5, then the layout is rebuilt.
                if (gameMode == 5) {
                    GameCanvas.itemGridScreen.reverseOrder = true;
                } else {
                    GameCanvas.itemGridScreen.reverseOrder = false;
                }
                GameCanvas.itemGridScreen.setupLayout();
                return;
            case 16:
                PacketSender.getInstance().sendFlagInt(true, -1);
                GameCanvas.showMessage(Strings.cancelText());
                return;
            case 17:
                if (this.costTimer == 0) {
                    // True when the local seat is not yet active. Joining with coins 500 and
                    // localPlayer.health 400 stops with a message; leaving skips that check.
                    boolean joining = !((Item) this.players.elementAt(this.selectedIndex)).active;
                    if (joining) {
                        if (TerrainMidlet.localPlayer.health < this.coins) {
                            GameCanvas.showMessage(Strings.notEnoughCoinsText());
                            return;
                        }
                        this.costTimer = 30;
                    }
                    GameCanvas.showCancelDialog(Strings.confirmBuyText());
                    // When joining, the loadout goes out before message 16, which carries the
                    // joining flag.
                    if (joining) {
                        PacketSender.getInstance().sendGunList(this.slots);
                    }
                    PacketSender sender = PacketSender.getInstance();
                    Message msg = new Message((byte) 16);
                    try {
                        msg.writer().writeBoolean(joining);
                    } catch (IOException e) {
                    }
                    sender.session.sendMessage(msg);
                    msg.cleanup();
                    return;
                }
                return;
            case 18:
                startGame();
                return;
            case 19:
                Item p = (Item) this.players.elementAt(this.selectedIndex);
                // A ready non-host cannot go back; otherwise a cancel is sent and control moves to
                // the HUD or menu panel, depending on whether ItemListScreen3.items is null.
                if (p.active && p.id != this.hostId) {
                    GameCanvas.showMessage(Strings.alreadyReadyText());
                    return;
                }
                PacketSender.getInstance().sendCancel();
                if (ItemListScreen3.items == null) {
                    GameCanvas.instance.hudPanel.onEnter();
                } else {
                    GameCanvas.instance.menuPanel.onEnter();
                    return;
                }
                // Leaves the switch, with the same effect as return.
                break;
            case 20:
                this.infoOpen = false;
                return;
            case 21:
                PacketSender.getInstance().sendQuery();
                GameCanvas.showCancelDialog(Strings.cancelText());
                return;
            case 22:
                GameCanvas.instance.screenManager.show(this);
                return;
            case 23:
                new StringBuffer("TOI DAY item select= ").append(this.slots[this.cursor]);
                // A cell holding -1 gets a prompt to pick an item first.
                if (this.slots[this.cursor] == -1) {
                    GameCanvas.showMessage(Strings.selectItemText());
                    return;
                }
                ShopScreen.countSelected(this.slots);
                Icons curr = ShopScreen.getItem(itemPicker.selectedIndex);
                new StringBuffer("curr Type= ").append(curr.typeId).append(" isPassive= ").append(curr.isAura);
                // The first press, with the picker closed, only opens the picker, and so does an
                // aura item.
                if (!this.pickerOpen || curr.isAura) {
                    this.pickerOpen = true;
                    return;
                } else if (curr.targetType > 0 || curr.passive) {
                    // Accepted only when castTime is below cooldownTurns: 2 and 3 store typeId in
                    // the cell and close the picker, while 3 and 3 show the maximum message.
                    if (curr.castTime < curr.cooldownTurns) {
                        this.slots[this.cursor] = curr.typeId;
                        new StringBuffer("item curr= ").append(this.slots[this.cursor]);
                        this.pickerOpen = false;
                        return;
                    }
                    GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.maxPrefix())).append(curr.cooldownTurns).append(Strings.maxSuffix()).toString());
                    return;
                } else {
                    GameCanvas.showMessage(Strings.notEnoughItemsText());
                    return;
                }
            case 24:
                // Previous map, wrapping from 0 to maxMaps minus 1, which is 2.
                if (selectedMap > 0) {
                    selectedMap = (byte) (selectedMap - 1);
                    return;
                } else {
                    selectedMap = (byte) (this.maxMaps - 1);
                    return;
                }
            case 25:
                // An open picker is closed first; otherwise the map goes forward and wraps from 2
                // to 0.
                if (this.pickerOpen) {
                    this.pickerOpen = false;
                    return;
                } else if (selectedMap < this.maxMaps - 1) {
                    selectedMap = (byte) (selectedMap + 1);
                    return;
                } else {
                    selectedMap = 0;
                    return;
                }
            case 26:
                Item p2 = (Item) data;
                PacketSender.getInstance().sendIntValue(p2.id);
                GameCanvas.showCancelDialog(new StringBuffer(String.valueOf(Strings.sendInvitePrefix())).append(" ").append(p2.name).toString());
                return;
            case 27: {
                Item p3 = (Item) data;
                // An active player cannot be kicked; otherwise message 11 carries the id.
                if (p3.active) {
                    GameCanvas.showMessage(Strings.cannotKickText());
                    return;
                }
                PacketSender sender = PacketSender.getInstance();
                int kickId = p3.id;
                Message msg = new Message((byte) 11);
                try {
                    msg.writer().writeInt(kickId);
                } catch (IOException e) {
                }
                sender.session.sendMessage(msg);
                msg.cleanup();
                new StringBuffer("SendM Kick: ID").append(kickId);
                return;
            }
            case 28:
                try {
                    // Non-numeric input throws and a negative number returns, both silently; the
                    // dialog is cleared only for values of 0 or more.
                    int userLevel = Integer.parseInt(GameCanvas.inputDialog.textInput.getText());
                    if (userLevel >= 0) {
                        GameCanvas.clearDialog();
                        // The value cannot exceed localPlayer.health: with 1000, an input of 1500
                        // shows the limit and 800 is sent in message 19.
                        if (userLevel > TerrainMidlet.localPlayer.health) {
                            GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.maxLevelPrefix())).append(TerrainMidlet.localPlayer.health).toString());
                            return;
                        } else {
                            PacketSender sender = PacketSender.getInstance();
                            Message msg = new Message((byte) 19);
                            try {
                                msg.writer().writeInt(userLevel);
                            } catch (IOException e) {
                            }
                            sender.session.sendMessage(msg);
                            msg.cleanup();
                            // Every ready flag, the host's included, is cleared locally after the
                            // send.
                            for (int i2 = 0; i2 < this.players.size(); i2++) {
                                ((Item) this.players.elementAt(i2)).active = false;
                            }
                            return;
                        }
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
            case 29: {
                PacketSender sender = PacketSender.getInstance();
                // The team size is doubled into a player count: "3 vs 3" writes 6 as a byte in
                // message 56.
                int level = ((Integer) data).intValue() << 1;
                Message msg = new Message((byte) 56);
                try {
                    msg.writer().writeByte(level);
                } catch (Exception e) {
                }
                sender.session.sendMessage(msg);
                return;
            }
            default:
                return;
        }
    }
}
