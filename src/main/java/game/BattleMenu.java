/*
 * Runs a three-level menu screen: mode 0 lists mainLabels, mode 1 lists the submenu
 * menuItems[subMode], and mode 2 lists a room list. The static mode, subMode and itemOffsets are
 * shared by setMode, paint, handleInput and update. Opening and closing are animated by growing or
 * shrinking scrollPos and the clip height over several update calls. A confirmed row is acted on
 * only when the closing animation ends: update either switches lists with setMode and reopens, or
 * sends a request through MessageSender and leaves busy set. Soft-key and dialog results come back
 * to onCommand as numbered actions, including a three-step password change.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

public final class BattleMenu extends BaseScreen implements CommandListener {

    /**
     * Row index of the highlight inside the current list; paint, the tap handler and the update
     * dispatch all index by it.
     */
    private int selectedIndex;
    /**
     * True while the list shrinks; when it finishes, update runs the confirmed or back action, and
     * the highlight is not drawn meanwhile.
     */
    private boolean closing;
    private boolean opening;
    /**
     * Set by startClosing; tells update whether the finished close means "act on selectedIndex" or
     * "go back one level".
     */
    private boolean confirmed;
    /**
     * When true, paint skips the whole panel and list, and update does not replay the open
     * animation after the close; it is set for rows that hand off to a request, dialog or other
     * screen.
     */
    private boolean busy;
    public static boolean resetRequested;
    /**
     * scrollOffset captured when a drag begins, so each drag frame measures from where that drag
     * started.
     */
    private int dragStartScroll;
    private boolean dragging;
    /**
     * targetScroll is where the list should be, scrollOffset is where it is drawn, and
     * scrollVelocity keeps the fractional remainder that animateScroll carries between frames.
     */
    private int targetScroll;
    private int scrollOffset;
    private int scrollVelocity;
    private int scrollDelta;
    /**
     * Largest drag target; it can be negative when the list fits, and then the drag clamps end at
     * 0.
     */
    private int maxScroll;
    /**
     * Height of the list clip in paint; it is animated with scrollPos, so it is 0 while the list
     * is fully closed.
     */
    private int clipHeight;
    private int itemWidth;
    public static String title;
    public static String downloadUrl;
    public static String fallbackUrl;
    private int panelY;
    /**
     * Animated panel height passed to drawPanel; it rises from 50 to contentHeight on open and
     * falls to 38 on close.
     */
    private int scrollPos;
    private int contentHeight;
    /**
     * Rows for the submenus, indexed by the number setMode receives as listIndex; the
     * two-dimensional array lets each list have its own length.
     */
    public static String[][] menuItems;
    public static int mode;
    public static int subMode;
    public static boolean actionPending;
    public static String[] mainLabels;
    /**
     * One x position per visible row, used as the x coordinate of each label; its length is the
     * row count used everywhere for wrap-around, clamping and drawing.
     */
    public static int[] itemOffsets;
    private ActionCallback backCommand;
    private ActionCallback startCommand;
    /**
     * Pixels per row: 32 with a pointer and 20 without, assigned at the end of the constructor.
     */
    private int rowHeight;
    private int listTop;
    private int visibleRows;
    static {
        Static.regClass(30);
        cinitclone();
    }

    public static void cinitclone() {
        title = "SỰ KIỆN";
        // Slots 0, 1, 5 and 6 are filled here; 0, 1 and 5 match the main rows that open a submenu,
        // and 6 is the room list opened from submenu 0.
        menuItems = new String[8][];
        (menuItems[0]) = new String[]{Strings.fightLabel(), Strings.leaveLabel(), Strings.boardListLabel(), Strings.quickPlayLabel(), Strings.loadLabel(), Strings.trainingLabel(), Strings.helpLabel()};
        (menuItems[5]) = new String[]{Strings.roomModeLabel(), Strings.refreshLabel(), Strings.inventoryLabel(), Strings.soundLabel(),
                "BẢN THÂN", Strings.valuesLabel(), Strings.changePasswordLabel()};
        (menuItems[6]) = new String[]{Strings.randomRoomLabel(), Strings.freeRoomLabel(), "1 VS 1", "2 VS 2", "3 VS 3", "4 VS 4", Strings.customRoomLabel()};
        (menuItems[1]) = new String[]{Strings.shopLabel(), Strings.rewardLabel(), Strings.equipmentLabel(), Strings.itemsLabel()};
        mainLabels = new String[]{Strings.playLabel(), Strings.characterLabel(), Strings.updateLabel(),
                Strings.rankingLabel(), Strings.clanLabel(), Strings.accountLabel(), Strings.optionsLabel()};
        new Vector();
        resetRequested = false;
    }

    /**
     * show runs layout before startOpenAnimation, so maxScroll is recomputed against the current
     * listTop there, after this constructor's setMode call.
     */
    public BattleMenu() {
        closing = false;
        opening = false;
        dragStartScroll = 0;
        dragging = false;

        BaseScreen.screenWidth = GameCanvas.screenWidth;
        BaseScreen.screenHeight = GameCanvas.screenHeight;
        BattleMenu.mode = 0;
        subMode = 0;
        setMode(BattleMenu.mode, subMode);
        // Actions 2 and 3 route back to onCommand: 2 closes without confirming, 3 asks whether to
        // exit. setMode swaps rightCommand between these two.
        backCommand = new ActionCallback(Strings.backLabel(), this, 2, null);
        startCommand = new ActionCallback(Strings.exitLabel(), this, 3, null);
        leftCommand = new ActionCallback(Strings.selectLabel(), this, 1, null);
        // The centre key confirms like the left key, because both use action 1, but it has an
        // empty label.
        centerCommand = new ActionCallback("", this, 1, null);
        rightCommand = startCommand;
        GameState player;
        (player = TerrainMidlet.player).buildAppearance();
        // Players whose kind uses the alternate appearance also get that one built; paint later
        // picks defensePath or loadout with the same test.
        if (TerrainMidlet.usesAltAppearance[player.kind]) {
            player.buildAltAppearance();
        }

        commandBarVisible = true;
        active = true;
        if (GameCanvas.hasPointer) {
            rowHeight = 32;
        } else {
            rowHeight = 20;
        }

    }

    /**
     * Places the list and sizes the panel from the current itemOffsets, so setMode must run before
     * it. Example without a pointer: halfHeight 160 and rowHeight 20 give (160-20)/20 = 7 rows;
     * with 7 items contentHeight is 7*20+35 = 175, which is capped to 154.
     */
    private void layout() {
        listTop = !GameCanvas.hasPointer ? (BaseScreen.screenHeight >> 1) - 10 : 80;
        panelY = listTop - 25;
        visibleRows = (GameCanvas.halfHeight - 20) / rowHeight;
        if (GameCanvas.hasPointer) {
            visibleRows = (GameCanvas.screenHeight - listTop - BaseScreen.commandBarHeight - 10) / rowHeight;
        }

        // Never shows more rows than the list has, so a short list gets a short panel.
        if (visibleRows >= itemOffsets.length) {
            visibleRows = itemOffsets.length;
        }

        contentHeight = visibleRows * rowHeight + 35;
        // Caps the panel at 154 on key devices, or at the space from listTop down to the command
        // bar plus 15 on pointer devices.
        if (contentHeight > (!GameCanvas.hasPointer ? 154 : GameCanvas.screenHeight - BaseScreen.commandBarHeight + 15 - listTop)) {
            contentHeight = !GameCanvas.hasPointer ? 154 : GameCanvas.screenHeight - BaseScreen.commandBarHeight + 15 - listTop;
        }

    }

    public final void show() {
        LoginScreen.ready = true;
        busy = false;
        layout();
        startOpenAnimation();
        super.show();
    }

    /**
     * Resizes itemOffsets for the new list and resets the row x positions. Modes 0 and 1 also set
     * selection, scroll and the right soft key; mode 2 changes none of these and leaves subMode as
     * it was. For example, setMode(2, 6) from submenu 0 sizes the list to the 7 room entries while
     * subMode stays 0, which paint uses to draw menuItems[6].
     */
    private void setMode(int newMode, int listIndex) {
        if (newMode == 0) {
            itemOffsets = new int[mainLabels.length];
        } else if (newMode == 1) {
            itemOffsets = new int[(menuItems[listIndex]).length];
        } else if (newMode == 2) {
            itemOffsets = new int[(menuItems[listIndex]).length];
        }

        BattleMenu.mode = newMode;

        for (int index = 0; index < itemOffsets.length; ++index) {
            itemOffsets[index] = GameCanvas.screenWidth >> 1;
        }

        if (newMode == 0) {
            // Returning to mode 0 passes the old subMode as listIndex, so the main row the submenu
            // came from is highlighted again.
            selectedIndex = listIndex;
            clampScroll(listIndex, itemOffsets.length);
            rightCommand = startCommand;
        } else if (newMode == 1) {
            subMode = listIndex;
            selectedIndex = 0;
            // Two rows more than the list has go to clampScroll, which raises its scroll cap by
            // two rows.
            clampScroll(0, itemOffsets.length + 2);
            rightCommand = backCommand;
        }

        int topPadding = GameCanvas.hasPointer ? 5 : 0;
        // Scroll limit is the list bottom minus the usable height. Example: listTop 80, 7 rows of
        // 32, screen 320, bar 30, padding 5 gives 80+224-(320-30-30-5) = 49.
        maxScroll = listTop + itemOffsets.length * rowHeight - (GameCanvas.screenHeight - BaseScreen.commandBarHeight - 30 - topPadding);
    }

    public final void startOpenAnimation() {
        busy = false;
        opening = true;
        // Opening always restarts from 50, so the panel grows from small even if the last close
        // stopped at 38.
        scrollPos = 50;
        int topPadding = GameCanvas.hasPointer ? 5 : 0;
        maxScroll = listTop + itemOffsets.length * rowHeight - (GameCanvas.screenHeight - BaseScreen.commandBarHeight - 30 - topPadding);
    }

    /**
     * Starts the close animation; accept chooses between running the selected row and going back.
     */
    private void startClosing(boolean accept) {
        busy = false;
        closing = true;
        confirmed = accept;
    }

    public final void update() {
        Scenery.scrollX += 3;
        GameScreen2.particleSystem.update();
        animateScroll();
        BgRenderer.update();
        BgRenderer.animate();
        if (opening) {
            // The clip never shows more than six rows, even if layout allowed more.
            if (visibleRows > 6) {
                visibleRows = 6;
            }

            int maxClip = visibleRows * rowHeight;
            // Grows by a quarter of contentHeight per frame. With contentHeight 154 the step is
            // 38: 50, 88, 126, then 164 exceeds 154, is clamped, and opening ends on the third
            // frame.
            scrollPos += contentHeight / 4;
            clipHeight = scrollPos - 30;
            if (clipHeight > maxClip) {
                clipHeight = maxClip;
            }

            if (scrollPos > contentHeight) {
                scrollPos = contentHeight;
                clipHeight = maxClip;
                opening = false;
            }
        }

        if (closing) {
            // Shrinks by the same quarter step. From 154: 116, 78, 40, then 2 falls below 38, is
            // clamped, and the action runs on the fourth frame; the clip is 86, 48, then 0 once it
            // would drop under 40.
            scrollPos -= contentHeight / 4;
            clipHeight = scrollPos - 30;
            if (clipHeight < 40) {
                clipHeight = 0;
            }

            if (scrollPos < 38) {
                scrollPos = 38;
                clipHeight = 0;
                if (confirmed) {
                    // Main rows 0, 1 and 5 open their submenu and leave busy false, so the new
                    // list animates open. The other rows set busy and hand off to a dialog,
                    // request or screen.
                    if (BattleMenu.mode == 0) {
                        switch (selectedIndex) {
                            case 0:
                                busy = false;
                                setMode(1, selectedIndex);
                                break;
                            case 1:
                                busy = false;
                                setMode(1, selectedIndex);
                                break;
                            case 2:
                                busy = true;
                                // Action 5 comes back to onCommand, which opens downloadUrl if the
                                // choice is accepted.
                                GameCanvas.showChoice(Strings.updatePrompt(), this, 5, null);
                                break;
                            case 3:
                                busy = true;
                                MessageSender.getInstance().sendOptionalText((byte) 0, "");
                                GameCanvas.showCancelDialog(Strings.pleaseWaitText());
                                break;
                            case 4:
                                busy = true;
                                GameState player = TerrainMidlet.player;
                                // A positive clanId sends it to the server; otherwise a choice
                                // with action 6 is shown, which opens fallbackUrl.
                                if (TerrainMidlet.player.clanId > 0) {
                                    MessageSender.getInstance().sendValue(player.clanId);
                                    InventoryScreen.fromMenu = true;
                                } else {
                                    GameCanvas.showChoice(Strings.clanPrompt(), this, 6, null);
                                }
                                break;
                            case 5:
                                setMode(1, selectedIndex);
                                break;
                            case 6:
                                busy = true;
                                if (GameCanvas.cameraScreen == null) {
                                    GameCanvas.cameraScreen = new CameraScreen();
                                }

                                GameCanvas.cameraScreen.show();
                        }
                    } else if (BattleMenu.mode == 1) {
                        // busy is set for the whole submenu, so every row except the one that
                        // opens the room list leaves the menu hidden.
                        if (subMode == 0) {
                            busy = true;
                            switch (selectedIndex) {
                                case 0:
                                    busy = false;
                                    // Opens the room list; subMode stays 0, and paint and the mode
                                    // 2 dispatch use it to pick menuItems[6].
                                    setMode(2, 6);
                                    break;
                                case 1:
                                    MessageSender.getInstance().sendLogout();
                                    GameCanvas.showCancelDialog(Strings.pleaseWaitText());
                                    break;
                                case 2:
                                    GameCanvas.boardListScreen.show(this);
                                    break;
                                case 3: {
                                    busy = true;
                                    // actionPending is raised before the request is queued, so it
                                    // is set by the time any reply is handled.
                                    actionPending = true;
                                    MessageSender sender = MessageSender.getInstance();
                                    Packet message = new Packet((byte) 99);
                                    sender.link.enqueue(message);
                                    GameCanvas.showMessage(Strings.pleaseWaitText());
                                    break;
                                }
                                case 4:
                                    busy = true;
                                    GameCanvas.giftScreen.reset();
                                    GameCanvas.giftScreen.show(this);
                                    break;
                                case 5: {
                                    // Both flags are set before the request is queued, for the
                                    // same reason.
                                    GameScreen2.inMinigame = true;
                                    resetRequested = true;
                                    MessageSender sender = MessageSender.getInstance();
                                    Packet message = new Packet((byte) -6);
                                    sender.link.enqueue(message);
                                    message.close();
                                    GameCanvas.showMessage(Strings.pleaseWaitText());
                                    break;
                                }
                                case 6:
                                    if (GameCanvas.dialogScreen == null) {
                                        GameCanvas.dialogScreen = new DialogScreen();
                                    }

                                    GameCanvas.dialogScreen.show(GameCanvas.menuScreen);
                            }
                        } else if (subMode == 5) {
                            busy = true;
                            switch (selectedIndex) {
                                case 0:
                                    busy = false;
                                    // Opens the second room list; subMode stays 5, which paint
                                    // maps to menuItems[7].
                                    setMode(2, 7);
                                    break;
                                case 1:
                                    MessageSender.getInstance().sendReady();
                                    GameCanvas.showCancelDialog(Strings.pleaseWaitText());
                                    break;
                                case 2:
                                    InventoryScreen.fromMenu = false;
                                    GameCanvas.showMessage(Strings.pleaseWaitText());
                                    MessageSender.getInstance().sendByteCmd((byte) 0);
                                    break;
                                case 3:
                                    if (GameCanvas.soundScreen == null) {
                                        GameCanvas.soundScreen = new SoundScreen();
                                    }

                                    MessageSender.getInstance().sendOptionalByte((byte) 0, (byte) -1);
                                    GameCanvas.showMessage(Strings.pleaseWaitText());
                                    break;
                                case 4:
                                    MessageSender.getInstance().sendIntTypeA(TerrainMidlet.player.id);
                                    GameCanvas.showMessage(Strings.pleaseWaitText());
                                    break;
                                case 5:
                                    GameCanvas.messageListScreen.show(this);
                                    break;
                                case 6:
                                    String[] values;
                                    values = new String[3];
                                    String[] prompts;
                                    (prompts = new String[3])[0] = Strings.oldPasswordPrompt();
                                    prompts[1] = Strings.newPasswordPrompt();
                                    prompts[2] = Strings.confirmPasswordPrompt();
                                    // Starts the password chain: OK goes to action 7 with data
                                    // {values, prompts}, and cancel goes to action 11. The same
                                    // data array is passed through every step so the answers
                                    // collect in values.
                                    GameCanvas.inputDialog.showInput(prompts[0], this, 7, new Object[]{values, prompts}, this, 11, null, 2);
                                    GameCanvas.activeDialog = GameCanvas.inputDialog;
                            }
                        } else if (BattleMenu.mode == 1) {
                            busy = true;
                            switch (selectedIndex) {
                                case 0:
                                    busy = true;
                                    if (GameCanvas.itemShopScreen == null) {
                                        GameCanvas.itemShopScreen = new ShopScreen();
                                    }

                                    ShopScreen.resetTotals();
                                    GameCanvas.itemShopScreen.show(this);
                                    break;
                                case 1: {
                                    busy = true;
                                    MessageSender sender = MessageSender.getInstance();
                                    Packet message = new Packet((byte) 103);
                                    sender.link.enqueue(message);
                                    GameCanvas.showMessage(Strings.pleaseWaitText());
                                    break;
                                }
                                case 2:
                                    busy = true;
                                    MessageSender.getInstance().sendFourBytes((byte) 0, (byte) -1, (byte) -1, (byte) -1);
                                    GameCanvas.showMessage(Strings.pleaseWaitText());
                                    break;
                                case 3:
                                    busy = true;
                                    MessageSender.getInstance().sendOptionalBytes((byte) 0, (byte) -1, (byte) -1);
                                    GameCanvas.showMessage(Strings.pleaseWaitText());
                            }
                        }
                    } else if (BattleMenu.mode == 2) {
                        // The room request uses selectedIndex minus one as its byte. Row 0 sends
                        // -1 and row 2 sends 1.
                        busy = true;
                        if (subMode == 0) {
                            byte roomType = (byte) (selectedIndex - 1);
                            MessageSender sender = MessageSender.getInstance();
                            Packet message = new Packet((byte) 28);
                            try {
                                message.output.writeByte(roomType);
                            } catch (IOException ignored) {
                            }
                            sender.link.enqueue(message);
                            message.close();
                            GameCanvas.showCancelDialog(Strings.pleaseWaitText());
                        } else if (subMode == 5) {
                            MessageSender.getInstance().sendPageRequest((byte) selectedIndex, 0);
                        }
                    }

                    // Every confirmed branch re-lays out the panel, since setMode may have changed
                    // the row count.
                    layout();
                } else {
                    int previousMode;
                    // Back goes one level up and never below mode 0. From a submenu it returns to
                    // the main list with the original row selected; from a room list it reopens
                    // the submenu at row 0.
                    if ((previousMode = BattleMenu.mode - 1) < 0) {
                        previousMode = 0;
                    }

                    setMode(previousMode, subMode);
                    layout();
                }

                closing = false;
                // Only non-busy results replay the open animation; busy results leave the list
                // closed until show or action 11 reopens it.
                if (!busy) {
                    opening = true;
                }
            }
        }

        super.update();
    }

    /**
     * Builds a local two-player battle. equipment must hold at least five entries, which are
     * copied into each player's attack table row for the local player's kind. Both players share
     * that kind and level 1, and the local player is added before "Enemy", so list order matches
     * player index.
     */
    public static void startBattle(byte levelId, short[] mapX, short[] mapY, short[] mapType, short[] equipment) {
        GameCanvas.roomScreen.players.removeAllElements();
        GameState self;
        (self = new GameState()).name = "";
        self.kind = TerrainMidlet.player.kind;
        self.level = 1;
        self.restoreDefaults();

        for (int slot = 0; slot < 5; ++slot) {
            self.attackTable[self.kind][slot] = equipment[slot];
        }

        self.buildAppearance();
        GameCanvas.roomScreen.players.addElement(self);
        GameState enemy;
        (enemy = new GameState()).name = "Enemy";
        enemy.kind = TerrainMidlet.player.kind;
        enemy.level = 1;
        enemy.restoreDefaults();

        for (int slot = 0; slot < 5; ++slot) {
            enemy.attackTable[enemy.kind][slot] = equipment[slot];
        }

        enemy.buildAppearance();
        GameCanvas.roomScreen.players.addElement(enemy);
        // The map screen is created only once and reused on later battles.
        if (GameCanvas.mapScreen == null) {
            GameCanvas.mapScreen = new GameScreen2();
        }

        // The level is started before inMinigame and the player-0 state are set. The settings
        // below are applied on top of whatever startLevel and PlayerState.setNextPlayer prepared.
        GameCanvas.mapScreen.startLevel(levelId, mapX, mapY, mapType, 0);
        GameCanvas.mapScreen.show();
        GameScreen2.inMinigame = true;
        GameScreen2.cameraState.setZoom(0);
        PlayerState.setNextPlayer((byte) 0);
        PlayerState.players[0].isPlayer = false;
        PlayerState.players[0].itemCounts = Config.createEmptySlots();
        GameScreen2.missionState = 0;
        PlayerState.players[0].hp = 70;
        GameScreen2.playerIndex = 0;
    }

    public final void openMainMenu() {
        if (GameCanvas.profileScreen == null) {
            GameCanvas.profileScreen = new ProfileScreen();
        }

        GameCanvas.profileScreen.show(this);
    }

    // eases the list offset towards the target position
    public final void animateScroll() {
        if (scrollOffset != targetScroll) {
            // Works in sixteenths of a pixel: a quarter of the gap is added to velocity, whole
            // pixels are moved, and the low four bits remain. Example: gap 100 from rest adds 400,
            // moves 25 and keeps 0; the next frame's gap of 75 adds 300, moves 18 and keeps 12.
            scrollDelta = targetScroll - scrollOffset << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }

    }

    public final void paint(Graphics graphics) {
        Background.paintSky(graphics);
        Background.paintGround(graphics);
        BgRenderer.draw(graphics);
        super.paint(graphics);

        // While busy, only the sky, ground and base screen are drawn.
        if (!busy) {
            BaseScreen.drawPanel(graphics, panelY, 3, scrollPos, null);
            Fonts.tiny.drawString(graphics, "2.2.0", GameCanvas.screenWidth - 2, 2, 1);
            if (mode == 1 || mode == 2) {
                int centerX;
                int infoY;
                if (!GameCanvas.hasPointer) {
                    infoY = BaseScreen.screenHeight / 2 - 80;
                    centerX = BaseScreen.screenWidth >> 1;
                } else {
                    centerX = BaseScreen.screenWidth >> 1;
                    infoY = 10;
                }

                // The player summary is shown only in submenu 0 and only on screens at least 200
                // wide. The text column then moves 30 pixels left of centre.
                if (0 == subMode && GameCanvas.screenWidth >= 200) {
                    Config.drawIcon(TerrainMidlet.player.tierIndex, centerX - 60, infoY + 5, 17, graphics);
                    GameState player = TerrainMidlet.player;
                    Avatar appearance;
                    if (TerrainMidlet.usesAltAppearance[player.kind]) {
                        appearance = player.defensePath;
                    } else {
                        appearance = player.loadout;
                    }
                    // The sprite frame alternates between 5 and 4 as the frame counter passes
                    // through 0-2 and 3-4 of each group of five.
                    Unit.drawItem(player.kind, GameCanvas.frameCounter % 5 > 2 ? 5 : 4, centerX - 60,
                            infoY + 40, 0, appearance, graphics);
                    centerX -= 30;
                    Fonts.info.drawString(graphics, Strings.nameLabel() + ": " + TerrainMidlet.player.name, centerX - 10, infoY - 20, 0);
                    graphics.drawImage(BaseScreen.moneyIcon, centerX - 10, infoY - 2, 0);
                    Fonts.info.drawString(graphics, player.gold + "", centerX + 10, infoY, 0);
                    Fonts.info.drawString(graphics, "Level: " + TerrainMidlet.player.level, centerX - 10, infoY + 14, 0);
                    Fonts.info.drawString(graphics, TerrainMidlet.player.wins + Strings.winsSuffix() + " - " + TerrainMidlet.player.losses + " " + Strings.lossesSuffix(), centerX - 10, infoY + 28, 0);
                }

                // Key devices show the main label of the current submenu as a heading at the top.
                if (!GameCanvas.hasPointer) {
                    Fonts.menu.drawString(graphics, mainLabels[subMode],
                            BaseScreen.screenWidth >> 1, 5, 2);
                }
            }

            // The clip limits rows to the animated list area, and the translation scrolls them;
            // later drawing uses this clip and translation.
            graphics.setClip(0, listTop, GameCanvas.screenWidth, clipHeight);
            graphics.translate(0, -scrollOffset);
            itemWidth = 152;
            int left = GameCanvas.screenWidth / 2 - itemWidth / 2;
            int topPadding = GameCanvas.hasPointer ? 5 : 0;
            // The highlight is hidden while closing, so the list collapses without a selection
            // bar.
            if (!closing) {
                graphics.setColor(3374591);
                graphics.fillRect(left, listTop + selectedIndex * rowHeight + topPadding,
                        itemWidth, 22);
                int rowY = listTop + selectedIndex * rowHeight + topPadding;
                graphics.drawImage(GameScreen2.arrowMenuImage, left, rowY, 0);
                // Transform 3 is the MIDP 180-degree rotation and anchor 24 is right and top, so
                // the same arrow is drawn turned around at the bar's right edge.
                graphics.drawRegion(GameScreen2.arrowMenuImage, 0, 0, 14, 21, 3, left + itemWidth, rowY, 24);
            }

            for (int row = 0; row < itemOffsets.length; ++row) {
                if (BattleMenu.mode == 0) {
                    Fonts.menu.drawString(graphics, mainLabels[row],
                            itemOffsets[row], listTop + row * rowHeight + topPadding, 2);
                } else if (BattleMenu.mode == 1) {
                    Fonts.menu.drawString(graphics, menuItems[subMode][row],
                            itemOffsets[row], listTop + row * rowHeight + topPadding, 2);
                } else if (BattleMenu.mode == 2) {
                    if (subMode == 0) {
                        Fonts.menu.drawString(graphics, menuItems[6][row],
                                itemOffsets[row], listTop + row * rowHeight + topPadding, 2);
                    }

                    // Mode 2 rows come from menuItems[6] for submenu 0 and menuItems[7] for
                    // submenu 5.
                    if (subMode == 5) {
                        Fonts.menu.drawString(graphics, menuItems[7][row],
                                itemOffsets[row], listTop + row * rowHeight + topPadding, 2);
                    }
                }
            }

            if (TerrainMidlet.player.unreadCount != 0) {
                Graphics screen;
                (screen = graphics).setClip(0, 0, 1000, 1000);
                screen.translate(-screen.getTranslateX(), -screen.getTranslateY());
                int ticks = BaseScreen.blinkTimer + 1;
                BaseScreen.blinkTimer = ticks;
                // The counter wraps every fifth paint and flips bobOffset's sign, so the icon bobs
                // up and down.
                if (ticks == 5) {
                    BaseScreen.blinkTimer = 0;
                    BaseScreen.bobOffset = -BaseScreen.bobOffset;
                }

                screen.drawImage(BaseScreen.noticeIcon, 5, 5 + BaseScreen.bobOffset, 0);
            }

        }
    }

    public final void handleInput() {
        // All input is ignored while the list is animating open or closed.
        if (!opening && !closing) {
            boolean moved = false;
            if (GameCanvas.keyHeld[2]) {
                GameCanvas.keyHeld[2] = false;
                moved = true;
                // Up and down wrap around. With 7 rows, up from row 0 selects row 6, and down from
                // row 6 selects row 0.
                selectedIndex = selectedIndex - 1 < 0 ? itemOffsets.length - 1 : selectedIndex - 1;
            } else if (GameCanvas.keyHeld[8]) {
                moved = true;
                GameCanvas.keyHeld[8] = false;
                selectedIndex = selectedIndex + 1 > itemOffsets.length - 1 ? 0 : selectedIndex + 1;
            }

            int row;
            if (GameCanvas.pointerDown) {
                if (!dragging) {
                    dragStartScroll = scrollOffset;
                    dragging = true;
                }

                // Dragging up moves the content up. The cap is applied before the floor, so a
                // negative maxScroll still ends at 0.
                targetScroll = dragStartScroll + (GameCanvas.pressY - GameCanvas.pointerY);
                if (targetScroll > maxScroll) {
                    targetScroll = maxScroll;
                }

                if (targetScroll < 0) {
                    targetScroll = 0;
                }
            }

            if (GameCanvas.pointerJustReleased) {
                dragging = false;
                // a short tap selects a row; tapping the selected row again confirms it
                if (Math.abs(GameCanvas.pressY - GameCanvas.pointerY) < 10 && GameCanvas.isPointerInside(0, listTop, GameCanvas.screenWidth, visibleRows * rowHeight)) {
                    // Converts the tap to a row in content coordinates. Example: listTop 80,
                    // rowHeight 32, pointerY 150 and scroll 0 give 70/32 = row 2; the result is
                    // clamped to the list.
                    row = (GameCanvas.pointerY - listTop + scrollOffset) / rowHeight;
                    if (row < 0) {
                        row = 0;
                    }

                    if (row > itemOffsets.length - 1) {
                        row = itemOffsets.length - 1;
                    }

                    if (selectedIndex != row) {
                        selectedIndex = row;
                    } else {
                        startClosing(true);
                    }
                }
            }

            // Only key moves recentre the list; taps keep the current scroll.
            if (moved) {
                clampScroll(selectedIndex, itemOffsets.length);
            }

            super.handleInput();
            // Pressed keys are cleared after each handled frame, so a press is acted on once.
            BaseScreen.resetInput();
        }
    }

    /**
     * Aims to centre row index in the clip, adds 10 on pointer devices except for row 0, and keeps
     * the result between 0 and the last full page. Example: rowHeight 20, clip 120, index 5, count
     * 7 and 6 visible rows give 100-60 = 40, capped to 140-120 = 20.
     */
    private void clampScroll(int index, int count) {
        targetScroll = index * rowHeight - clipHeight / 2;
        if (GameCanvas.hasPointer && index != 0) {
            targetScroll += 10;
        }

        int visibleHeight = visibleRows * rowHeight;
        if (targetScroll > count * rowHeight - visibleHeight) {
            targetScroll = count * rowHeight - visibleHeight;
        }

        if (targetScroll < 0) {
            targetScroll = 0;
        }

    }

    /**
     * Handles soft keys and dialog results by action number: 1 confirms the selection, 2 goes
     * back, 3 to 6 handle exiting and the two URL choices, 7 to 10 are the password chain, and 11
     * cancels a dialog and reopens the list.
     */
    public final void onCommand(int action, Object data) {
        String[] values;
        String[] prompts;
        switch (action) {
            case 1:
                this.startClosing(true);
                break;
            case 2:
                busy = false;
                startClosing(false);
                break;
            case 3:
                // Yes and the unlabeled middle choice both send action 4; No routes to
                // GameCanvas.instance with action 0.
                GameCanvas.dialogBuilder.setup(Strings.exitPrompt(), new ActionCallback(Strings.yesLabel(), this, 4, null), new ActionCallback("", this, 4, null), new ActionCallback(Strings.noLabel(),
                        GameCanvas.instance, 0, null));
                GameCanvas.activeDialog = GameCanvas.dialogBuilder;
                break;
            case 4: {
                MessageSender sender = MessageSender.getInstance();
                Packet message = new Packet((byte) -4);
                sender.link.enqueue(message);
                break;
            }
            case 5:
                try {
                    TerrainMidlet.instance.platformRequest(downloadUrl);
                    // If platformRequest throws, notifyDestroyed is skipped and the application
                    // keeps running.
                    TerrainMidlet.instance.notifyDestroyed();
                } catch (ConnectionNotFoundException ignored) {
                }
                break;
            case 6:
                try {
                    TerrainMidlet.instance.platformRequest(fallbackUrl);
                    TerrainMidlet.instance.notifyDestroyed();
                } catch (ConnectionNotFoundException ignored) {
                }
                break;
            case 7:
                values = (String[]) ((Object[]) data)[0];
                prompts = (String[]) ((Object[]) data)[1];
                // An empty answer shows a message whose action 8 makes the input dialog active
                // again, so the same step can be retried.
                if (GameCanvas.inputDialog.content.text.equals("")) {
                    GameCanvas.showMessageWithAction(Strings.emptyOldPasswordText(), new ActionCallback("", this, 8, null));
                    return;
                }

                values[0] = GameCanvas.inputDialog.content.text;
                // The first answer is stored, and the same data array is passed on so step 9 can
                // add the second.
                GameCanvas.inputDialog.showInput(prompts[1], this, 9, data, this, 11, null, 2);
                GameCanvas.activeDialog = GameCanvas.inputDialog;
                break;
            case 8:
                GameCanvas.activeDialog = GameCanvas.inputDialog;
                break;
            case 9:
                values = (String[]) ((Object[]) data)[0];
                prompts = (String[]) ((Object[]) data)[1];
                if (GameCanvas.inputDialog.content.text.equals("")) {
                    GameCanvas.showMessageWithAction(Strings.emptyNewPasswordText(), new ActionCallback("", this, 8, null));
                    return;
                }

                values[1] = GameCanvas.inputDialog.content.text;
                GameCanvas.inputDialog.showInput(prompts[2], this, 10, data, this, 11, null, 2);
                break;
            case 10:
                values = (String[]) ((Object[]) data)[0];
                if (GameCanvas.inputDialog.content.text.equals("")) {
                    GameCanvas.showMessageWithAction(Strings.emptyConfirmPasswordText(), new ActionCallback("", this, 8, null));
                    return;
                }

                values[2] = GameCanvas.inputDialog.content.text;
                // The request is sent only when the confirmation equals the new password; it
                // carries the old and new values as two UTF strings.
                if (values[2].equals(values[1])) {
                    MessageSender sender = MessageSender.getInstance();
                    Packet message = new Packet((byte) 81);
                    try {
                        message.output.writeUTF(values[0]);
                        message.output.writeUTF(values[1]);
                    } catch (Exception ignored) {
                    }
                    sender.link.enqueue(message);
                    GameCanvas.clearDialog();
                    GameCanvas.showMessage(Strings.pleaseWaitText());
                    return;
                }

                GameCanvas.showMessage(Strings.passwordMismatchText());
                break;
            case 11:
                // Cancelling any input step reopens the menu animation and clears the dialog.
                this.startOpenAnimation();
                GameCanvas.clearDialog();
        }

    }
}
