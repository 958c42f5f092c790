/*
 * Runs the lobby's scrollable menu with three levels: a main list, a sub-list drawn from the
 * static subMenuItems table, and a row of option entries. handleInput only moves the cursor or
 * starts a close. The action for the chosen row runs later, in update, once the panel's slide-out
 * animation (driven by scrollPos) has finished. After that the panel slides back in, unless the
 * action set busy and handed control to another screen or dialog. Actions either swap the list
 * through setMenu, open a screen, or send a request through PacketSender and show a wait
 * indicator. receive maps callback IDs from soft commands and dialogs to these steps, including a
 * three-step text input chain that ends in one packet.
 */
package app.game;

import app.game.coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

import lib.MIDlet;

/**
 * ListMenu — Scrollable vertical menu system.
 *
 * Supports three modes:
 *   - Main menu (0)
 *   - Sub-menu  (1)
 *   - Option    (2): Detail options for the selected sub-menu entry
 *
 * Maintains smooth-scrolling state via targetScroll / scrollOffset.
 */
public final class ListMenu extends BaseScreen implements DataListener {

    /**
     * Index of the highlighted row. It wraps at both ends with keys and is clamped to the last row
     * when tapped.
     */
    private int selected = 0;
    public static String title;

    /**
     * Passed to platformRequest by callback 5, which main entry 2 reaches through its confirm
     * dialog.
     */
    public static String storeUrl;
    /**
     * Passed to platformRequest by callback 6, which main entry 4 reaches when the player's
     * linkedId is not positive.
     */
    public static String storeUrlAlt;

    /**
     * Y of the header panel, kept 25 px above topY by layoutRows.
     */
    private int headerY;
    /**
     * Current panel height given to drawPanel. It rises to maxScroll while opening and falls to 38
     * while closing.
     */
    private int scrollPos;
    /**
     * Fully open panel height: the visible row span plus 35. It is capped at 154 on the small
     * layout, or at the space below topY on the large one.
     */
    private int maxScroll;
    /**
     * Labels per sub-menu index. initStatics fills slots 0, 1, 5 and 6, and slot 6 also supplies
     * the option rows shown for sub-menu 0.
     */
    public static String[][] subMenuItems;

    /**
     * Current level: 0 is the main list, 1 a sub-menu, 2 option rows. It decides which labels
     * paint draws and which branch update runs on a confirmed close.
     */
    public static int menuType;
    /**
     * Index into subMenuItems of the open sub-menu. It stays unchanged while option rows are
     * shown, so a back step from level 2 returns to the same sub-menu.
     */
    public static int subMenuType;
    /**
     * Set true just before sub-menu 0 entry 3 sends packet 99.
     */
    public static boolean flagG;

    public static String[] mainMenuItems;

    /**
     * One X centre per list row, each set to half the canvas width. Its length is the row count
     * used for painting, cursor wrapping, tap clamping and scrollLimit.
     */
    public static int[] rowX;

    /**
     * Right soft command while a sub-menu is open; its callback ID 2 steps back one level.
     */
    private Callback subMenuHandler;
    /**
     * Right soft command on the main list; its callback ID 3 opens the exit confirmation.
     */
    private Callback mainMenuHandler;
    /**
     * Spacing between rows: 32 on the large layout, 20 otherwise.
     */
    private int rowHeight;
    private int topY;
    /**
     * Rows that fit on screen. layoutRows caps it at the item count, and the opening animation
     * further caps it at 6.
     */
    private int visibleRows;
    /**
     * While either animation flag is set, handleInput ignores all input.
     */
    private boolean closing = false;
    private boolean opening = false;
    /**
     * Decides what the end of a close does: true runs the selected row's action, false steps back
     * one level.
     */
    private boolean closeConfirmed;
    /**
     * When true, paint skips the panel and rows, and a finished close does not reopen the panel.
     * onEnter and resetScroll clear it.
     */
    private boolean busy;
    public static boolean exitRequested;

    /**
     * Scroll position that smoothScroll eases scrollOffset toward; drags and clampScroll set it.
     */
    private int targetScroll;
    private int scrollOffset;
    /**
     * Holds the leftover 0 to 15 sixteenths of a pixel between smoothScroll steps.
     */
    private int scrollVelocity;
    private int scrollDelta;
    /**
     * Largest allowed drag target: the bottom of the last row minus the screen height left for the
     * list.
     */
    private int scrollLimit;
    /**
     * Visible height of the row area. It follows scrollPos during the animations and is halved in
     * clampScroll to centre the cursor.
     */
    private int clipHeight;
    private int itemWidth;
    /**
     * Scroll offset at the start of a drag; the drag distance is added to it.
     */
    private int savedScroll = 0;
    private boolean dragStarted = false;

    static {
        // Runs once when the class loads, so the label tables exist before any instance is built
        // or painted.
        Static.regClass(30);
        initStatics();
    }

    /**
     * Public so the label tables can be rebuilt and exitRequested cleared again after the first
     * load.
     */
    public static void initStatics() {
        title = "S\u1ef0 KI\u1ec6N";

        subMenuItems = new String[8][];
        subMenuItems[0] =
            new String[] {
                Strings.group0Text0(),
                Strings.group0Text1(),
                Strings.group0Text2(),
                Strings.group0Text3(),
                Strings.group0Text4(),
                Strings.group0Text5(),
                Strings.group0Text6(),
            };
        subMenuItems[5] =
            new String[] {
                Strings.group5Text0(),
                Strings.group5Text1(),
                Strings.group5Text2(),
                Strings.group5Text3(),
                "B\u1ea2N TH\u00c2N",
                Strings.group5Text5(),
                Strings.group5Text6(),
            };
        subMenuItems[6] =
            new String[] {
                Strings.modeText0(),
                Strings.modeText1(),
                "1 VS 1",
                "2 VS 2",
                "3 VS 3",
                "4 VS 4",
                Strings.modeText6(),
            };
        subMenuItems[1] =
            new String[] {
                Strings.group1Text0(),
                Strings.group1Text1(),
                Strings.group1Text2(),
                Strings.group1Text3(),
            };

        // Seven labels, one for each case of the main-menu switch in update.
        mainMenuItems =
            new String[] {
                Strings.mainMenuText0(),
                Strings.mainMenuText1(),
                Strings.mainMenuText2(),
                Strings.mainMenuText3(),
                Strings.mainMenuText4(),
                Strings.mainMenuText5(),
                Strings.mainMenuText6(),
            };

        new Vector<>();

        // Cleared so a fresh start is not affected by sub-menu 0 entry 5, which sets this flag.
        exitRequested = false;
    }

    public ListMenu() {
        BaseScreen.screenWidth = GameCanvas.width;
        BaseScreen.screenHeight = GameCanvas.height;

        menuType = 0;

        subMenuType = 0;

        // Starts on the main list with row 0 selected.
        setMenu(menuType, subMenuType);

        // Callback IDs route to receive: 1 confirms the current row, 2 steps back, 3 asks whether
        // to exit.
        subMenuHandler =
            new Callback(Strings.backLabel(), this, 2, null);
        mainMenuHandler =
            new Callback(Strings.exitLabel(), this, 3, null);
        leftCommand =
            new Callback(Strings.selectLabel(), this, 1, null);

        // The centre key also confirms the row, with no visible label.
        centerCommand = new Callback("", this, 1, null);

        // Assigned explicitly because setMenu ran above, before mainMenuHandler was created.
        rightCommand = mainMenuHandler;

        Item playerInfo = TerrainMidlet.player;
        playerInfo.update();

        // For classes flagged in usesAltFigure, alternate figure data is refreshed too; paint
        // draws altFigure for those classes.
        if (TerrainMidlet.usesAltFigure[playerInfo.classId]) {
            playerInfo.updateAlt();
        }

        commandsVisible = true;

        if (GameCanvas.largeLayout) {
            rowHeight = 32;
        } else {
            rowHeight = 20;
        }
    }

    /**
     * Places the list vertically and sizes the panel. For example, on the small layout with
     * screenHeight 320: topY is 150 and headerY 125. If seven rows fit, 7 × 20 + 35 = 175 exceeds
     * 154, so maxScroll becomes 154.
     */
    private void layoutRows() {
        if (!GameCanvas.largeLayout) {
            topY = (BaseScreen.screenHeight >> 1) - 10;
        } else {
            topY = 80;
        }

        headerY = topY - 25;

        // Small-layout row count. The large layout replaces it just below with the space between
        // topY and the bottom bar.
        visibleRows = (GameCanvas.contentHeight - 20) / rowHeight;

        if (GameCanvas.largeLayout) {
            visibleRows =
                (GameCanvas.height - topY - BaseScreen.bottomBarHeight - 10)
                    / rowHeight;
        }

        // Never shows more rows than the current list holds.
        if (visibleRows >= rowX.length) {
            visibleRows = rowX.length;
        }

        maxScroll = visibleRows * rowHeight + 35;

        if (maxScroll
            > (!GameCanvas.largeLayout
                ? 154
                : GameCanvas.height - BaseScreen.bottomBarHeight + 15 - topY)) {
            maxScroll =
                !GameCanvas.largeLayout
                    ? 154
                    : GameCanvas.height - BaseScreen.bottomBarHeight + 15 - topY;
        }
    }

    /**
     * Runs each time the screen is shown. It clears busy so the panel is drawn again after
     * returning from another screen, and restarts the opening animation.
     */
    public final void onEnter() {
        StartScene.skipIntro = true;
        busy = false;
        layoutRows();
        // Must follow layoutRows, because the scrollLimit computed here uses the freshly computed
        // topY.
        resetScroll();
        super.onEnter();
    }

    /**
     * Switches the list to level menuTypeArg and sizes rowX from the labels for subIdx. Level 0
     * and 1 also restore the cursor, scroll and right command; level 2 keeps the current selected,
     * subMenuType and right command.
     */
    private void setMenu(int menuTypeArg, int subIdx) {
        if (menuTypeArg == 0) {
            rowX = new int[mainMenuItems.length];
        } else if (menuTypeArg == 1) {
            rowX = new int[subMenuItems[subIdx].length];
        } else if (menuTypeArg == 2) {
            rowX = new int[subMenuItems[subIdx].length];
        }

        menuType = menuTypeArg;

        for (int i = 0; i < rowX.length; i++) {
            rowX[i] = GameCanvas.width >> 1;
        }

        if (menuTypeArg == 0) {
            // On a back step subIdx is the sub-menu just left, so the cursor lands on the main
            // entry that opened it.
            selected = subIdx;
            clampScroll(subIdx, rowX.length);
            rightCommand = mainMenuHandler;
        } else if (menuTypeArg == 1) {
            subMenuType = subIdx;
            selected = 0;
            // The sub-menu opens at row 0. Passing two extra rows raises the scroll cap by two row
            // heights.
            clampScroll(0, rowX.length + 2);
            rightCommand = subMenuHandler;
        }

        int padding = GameCanvas.largeLayout ? 5 : 0;
        // Example with topY 150, seven 20 px rows, height 320 and a bottom bar of 20 on the small
        // layout: 150 + 140 − 270 = 20, so drags can scroll at most 20 px.
        scrollLimit =
            topY
                + rowX.length * rowHeight
                - (GameCanvas.height - BaseScreen.bottomBarHeight - 30 - padding);
    }

    /**
     * Restarts the opening animation from a panel height of 50 and recomputes scrollLimit for the
     * current rows.
     */
    public final void resetScroll() {
        busy = false;
        opening = true;
        scrollPos = 50;
        int padding = GameCanvas.largeLayout ? 5 : 0;
        scrollLimit =
            topY
                + rowX.length * rowHeight
                - (GameCanvas.height - BaseScreen.bottomBarHeight - 30 - padding);
    }

    /**
     * Starts the slide-out. The action or back step waits until update finds the panel fully
     * closed.
     */
    private void beginClose(boolean isConfirm) {
        busy = false;
        closing = true;
        closeConfirmed = isConfirm;
    }

    public final void update() {
        // Advances the shared frame clock, weather and effects every frame, even while the menu
        // itself is idle.
        FrameClock.tick += 3;
        BattleScreen.weather.update();
        smoothScroll();
        Effects.update();
        Effects.updateLate();

        // Opening adds a quarter of maxScroll per frame. With maxScroll 154 and six 20 px rows:
        // scrollPos 50→88→126→164. On the third frame it snaps to 154 with clipHeight 120, and
        // opening ends.
        if (opening) {
            if (visibleRows > 6) {
                visibleRows = 6;
            }

            int rowSpan = visibleRows * rowHeight;

            scrollPos += maxScroll / 4;
            clipHeight = scrollPos - 30;

            if (clipHeight > rowSpan) {
                clipHeight = rowSpan;
            }

            if (scrollPos > maxScroll) {
                scrollPos = maxScroll;
                clipHeight = rowSpan;
                opening = false;
            }
        }

        // Closing removes a quarter of maxScroll per frame: 154→116→78→40→2. Row clipping drops to
        // 0 once it would fall below 40. When scrollPos falls below 38, it is pinned there and the
        // pending action runs once.
        if (closing) {
            scrollPos -= maxScroll / 4;
            clipHeight = scrollPos - 30;
            if (clipHeight < 40) {
                clipHeight = 0;
            }

            if (scrollPos < 38) {
                scrollPos = 38;
                clipHeight = 0;

                if (closeConfirmed) {
                    if (menuType == 0) {
                        // Main entries 0, 1 and 5 open the sub-menu with the same index. The
                        // others run an action and set busy, so the panel stays hidden.
                        switch (selected) {
                            case 0:
                                {
                                    busy = false;
                                    setMenu(1, selected);
                                    break;
                                }
                            case 1:
                                {
                                    busy = false;
                                    setMenu(1, selected);
                                    break;
                                }
                            case 2:
                                {
                                    busy = true;
                                    // Answering yes reaches receive ID 5, which opens storeUrl.
                                    GameCanvas.showConfirm(Strings.openLinkConfirmText(), this, 5, null);
                                    break;
                                }
                            case 3:
                                {
                                    busy = true;
                                    PacketSender.getInstance().sendOptionText((byte) 0, "");
                                    GameCanvas.showWaiting(Strings.waitText());
                                    break;
                                }
                            case 4:
                                {
                                    busy = true;
                                    Item playerInfo = TerrainMidlet.player;
                                    // With a positive linkedId the request is sent directly;
                                    // otherwise a confirm dialog leads to receive ID 6 and
                                    // storeUrlAlt.
                                    if (TerrainMidlet.player.linkedId > 0) {
                                        PacketSender.getInstance().sendIntValue(playerInfo.linkedId);
                                        MissionScreen.fromMenu = true;
                                    } else {
                                        GameCanvas.showConfirm(Strings.openAltLinkConfirmText(), this, 6, null);
                                    }
                                    break;
                                }
                            case 5:
                                {
                                    setMenu(1, selected);
                                    break;
                                }
                            case 6:
                                {
                                    busy = true;
                                    if (GameCanvas.popupScreen == null) {
                                        GameCanvas.popupScreen = new PopupScreen();
                                    }
                                    // The popup screen is created on first use and reused
                                    // afterwards.
                                    GameCanvas.popupScreen.open();
                                    break;
                                }
                        }
                    } else {
                        PacketSender sender;
                        Packet pkt;
                        if (menuType == 1) {
                            if (subMenuType == 0) {
                                // busy is set up front so every entry but 0 leaves the panel
                                // closed while its screen or request takes over.
                                busy = true;
                                switch (selected) {
                                    case 0:
                                        {
                                            busy = false;
                                            // Shows subMenuItems[6] as option rows while
                                            // subMenuType stays 0; paint relies on that value to
                                            // pick slot 6.
                                            setMenu(2, 6);
                                            break;
                                        }
                                    case 1:
                                        {
                                            PacketSender.getInstance().sendRefresh();
                                            GameCanvas.showWaiting(Strings.waitText());
                                            break;
                                        }
                                    case 2:
                                        {
                                            GameCanvas.infoScreen.show(this);
                                            break;
                                        }
                                    case 3:
                                        {
                                            busy = true;
                                            flagG = true;
                                            sender = PacketSender.getInstance();
                                            pkt = new Packet((byte) 99);
                                            sender.connection.send(pkt);
                                            GameCanvas.showLoading(Strings.waitText());
                                            break;
                                        }
                                    case 4:
                                        {
                                            busy = true;
                                            GameCanvas.itemScreen.reload();
                                            GameCanvas.itemScreen.show(this);
                                            break;
                                        }
                                    case 5:
                                        {
                                            // Marks watching mode and exit before sending packet
                                            // −6, then releases the packet.
                                            BattleScreen.watching = true;
                                            exitRequested = true;
                                            sender = PacketSender.getInstance();
                                            pkt = new Packet((byte) -6);
                                            sender.connection.send(pkt);
                                            pkt.close();
                                            GameCanvas.showLoading(Strings.waitText());
                                            break;
                                        }
                                    case 6:
                                        {
                                            if (GameCanvas.listScreen == null) {
                                                GameCanvas.listScreen = new ListScreen();
                                            }
                                            // The list screen is created on first use and is told
                                            // to return to the current screen.
                                            GameCanvas.listScreen.show(GameCanvas.currentScreen);
                                            break;
                                        }
                                }
                            } else if (subMenuType == 5) {
                                busy = true;
                                switch (selected) {
                                    case 0:
                                        {
                                            busy = false;
                                            setMenu(2, 7);
                                            break;
                                        }
                                    case 1:
                                        {
                                            PacketSender.getInstance().sendQuery();
                                            GameCanvas.showWaiting(Strings.waitText());
                                            break;
                                        }
                                    case 2:
                                        {
                                            MissionScreen.fromMenu = false;
                                            GameCanvas.showLoading(Strings.waitText());
                                            PacketSender.getInstance().sendByteCmd((byte) 0);
                                            break;
                                        }
                                    case 3:
                                        {
                                            if (GameCanvas.resultScreen == null) {
                                                GameCanvas.resultScreen = new ResultScreen();
                                            }
                                            PacketSender.getInstance().sendOptionalByte((byte) 0, (byte) -1);
                                            GameCanvas.showLoading(Strings.waitText());
                                            break;
                                        }
                                    case 4:
                                        {
                                            PacketSender.getInstance().sendIntCommand(TerrainMidlet.player.playerId);
                                            GameCanvas.showLoading(Strings.waitText());
                                            break;
                                        }
                                    case 5:
                                        {
                                            GameCanvas.recordScreen.show(this);
                                            break;
                                        }
                                    case 6:
                                        {
                                            // Starts the three-step input chain. answers collects
                                            // the entries, and dialogTexts holds the three
                                            // prompts. Both travel as data through callbacks 7, 9
                                            // and 10, and cancelling reaches callback 11.
                                            String[] answers = new String[3];
                                            String[] dialogTexts = new String[3];
                                            dialogTexts[0] = Strings.firstInputPrompt();
                                            dialogTexts[1] = Strings.secondInputPrompt();
                                            dialogTexts[2] = Strings.repeatInputPrompt();
                                            GameCanvas.inputDialog.open(dialogTexts[0], this, 7, new Object[] {answers, dialogTexts}, this, 11, null, 2);
                                            GameCanvas.activeDialog = GameCanvas.inputDialog;
                                            break;
                                        }
                                }
                            } else if (menuType == 1) {
                                busy = true;
                                switch (selected) {
                                    case 0:
                                        {
                                            busy = true;
                                            // The detail screen is created on first use and reset
                                            // before each show.
                                            if (GameCanvas.detailScreen == null) {
                                                GameCanvas.detailScreen = new DetailScreen();
                                            }
                                            DetailScreen.reset();
                                            GameCanvas.detailScreen.show(this);
                                            break;
                                        }
                                    case 1:
                                        {
                                            busy = true;
                                            sender = PacketSender.getInstance();
                                            pkt = new Packet((byte) 103);
                                            sender.connection.send(pkt);
                                            GameCanvas.showLoading(Strings.waitText());
                                            break;
                                        }
                                    case 2:
                                        {
                                            busy = true;
                                            PacketSender.getInstance().sendQuadByte((byte) 0, (byte) -1, (byte) -1, (byte) -1);
                                            GameCanvas.showLoading(Strings.waitText());
                                            break;
                                        }
                                    case 3:
                                        {
                                            busy = true;
                                            PacketSender.getInstance().sendOptionalPair((byte) 0, (byte) -1, (byte) -1);
                                            GameCanvas.showLoading(Strings.waitText());
                                            break;
                                        }
                                }
                            }
                        } else if (menuType == 2) {
                            // Option rows send the chosen index to the server, and the panel stays
                            // hidden.
                            busy = true;
                            if (subMenuType == 0) {
                                // Sends the row index minus one, so row 2 is sent as 1 and row 0
                                // as −1.
                                byte idx = (byte) (selected - 1);
                                sender = PacketSender.getInstance();
                                pkt = new Packet((byte) 28);
                                try {
                                    pkt.output.writeByte(idx);
                                } catch (IOException e) {
                                }
                                sender.connection.send(pkt);
                                pkt.close();
                                GameCanvas.showWaiting(Strings.waitText());
                            } else if (subMenuType == 5) {
                                PacketSender.getInstance().sendByteInt((byte) selected, 0);
                            }
                        }
                    }

                    // Recomputes layout for the list now in rowX. This also undoes the cap of 6
                    // rows that the opening animation applied to visibleRows.
                    layoutRows();
                } else {
                    // A back step goes up one level, never below 0. From level 2 this reopens
                    // sub-menu subMenuType at row 0; from level 1 it reopens the main list with
                    // the cursor on that sub-menu's entry.
                    int parentMenu = menuType - 1;
                    if (parentMenu < 0) {
                        parentMenu = 0;
                    }
                    setMenu(parentMenu, subMenuType);
                    layoutRows();
                }

                closing = false;

                // The panel slides back in only when no action handed control elsewhere.
                if (!busy) {
                    opening = true;
                }
            }
        }

        super.update();
    }

    /**
     * Builds a two-player room that wears the local player's class, then starts a watched battle
     * on mapId. zoneIds must hold at least five entries, because both players copy its first five
     * values into their parts for that class.
     */
    public static void startBattle(byte mapId, short[] pf, short[] pm, short[] pixelMap, short[] zoneIds) {
        GameCanvas.room.players.removeAllElements();

        // The first copy has an empty name and level 1. reset runs before the parts are written,
        // so they are not cleared afterwards.
        Item playerClone = new Item();
        playerClone.name = "";
        playerClone.classId = TerrainMidlet.player.classId;
        playerClone.level = 1;
        playerClone.reset();

        int idx = 0;
        while (idx < 5) {
            playerClone.parts[playerClone.classId][idx] = zoneIds[idx];
            idx++;
        }

        playerClone.update();
        GameCanvas.room.players.addElement(playerClone);

        Item opponentClone = new Item();
        opponentClone.name = "Enemy";
        opponentClone.classId = TerrainMidlet.player.classId;
        opponentClone.level = 1;
        opponentClone.reset();

        idx = 0;
        while (idx < 5) {
            opponentClone.parts[opponentClone.classId][idx] = zoneIds[idx];
            idx++;
        }

        opponentClone.update();
        GameCanvas.room.players.addElement(opponentClone);

        if (GameCanvas.battleScreen == null) {
            GameCanvas.battleScreen = new BattleScreen();
        }

        // The battle screen is created on first use. startBattle runs before onEnter, so the map
        // is loaded when the screen enters.
        GameCanvas.battleScreen.startBattle(mapId, pf, pm, pixelMap, 0);
        GameCanvas.battleScreen.onEnter();
        BattleScreen.watching = true;
        BattleScreen.controller.reset(0);

        // Character 0 is set up as a non-computer character with a new appearance, 70 energy, and
        // both stage and turn at 0.
        Character.create((byte) 0);
        Character.all[0].computerControlled = false;
        Character.all[0].appearance = Assets.newAppearance();
        BattleScreen.stage = 0;
        Character.all[0].energy = 70;
        BattleScreen.currentTurn = 0;
    }

    /**
     * Shows the status screen, creating it on first use, with this menu as the screen to return
     * to.
     */
    public final void openStatusScreen() {
        if (GameCanvas.statusScreen == null) {
            GameCanvas.statusScreen = new StatusScreen();
        }
        GameCanvas.statusScreen.show(this);
    }

    // Eases scrollOffset towards targetScroll, keeping the fractional remainder in scrollVelocity.
    public final void smoothScroll() {
        // Each step adds four times the remaining gap, in sixteenths, to the velocity. From 0
        // toward 100: velocity 400 moves 25 px with 0 left over. Next, gap 75 gives 300, which
        // moves 18 px and keeps 12, so each frame covers about a quarter of what remains.
        if (scrollOffset != targetScroll) {
            scrollDelta = (targetScroll - scrollOffset) << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
    }

    public final void paint(Graphics gc) {
        Background.paintBack(gc);
        Background.paintFront(gc);
        Effects.paint(gc);

        super.paint(gc);

        // While busy, only the background, effects and base-screen layers are drawn.
        if (busy) {
            return;
        }

        BaseScreen.drawPanel(gc, headerY, 3, scrollPos, null);

        TextRenderer.smallFont.drawString(gc, "2.2.0", GameCanvas.width - 2, 2, 1);

        // Sub-menus and option rows show a header. For sub-menu 0 on screens at least 200 px wide,
        // it also shows a player card with avatar, figure, name, money, level and two stats.
        if (menuType == 1 || menuType == 2) {
            int infoX;
            int infoY;

            if (!GameCanvas.largeLayout) {
                infoY = BaseScreen.screenHeight / 2 - 80;
                infoX = BaseScreen.screenWidth >> 1;
            } else {
                infoX = BaseScreen.screenWidth >> 1;
                infoY = 10;
            }

            if (subMenuType == 0 && GameCanvas.width >= 200) {
                Item player = TerrainMidlet.player;

                Assets.drawAvatar(player.avatar, infoX - 60, infoY + 5, 17, gc);

                int partialIdx;
                Figure figData;

                if (TerrainMidlet.usesAltFigure[player.classId]) {
                    figData = player.altFigure;
                } else {
                    figData = player.figure;
                }

                // Of every five frames, counts 0 to 2 draw pose 4 and counts 3 and 4 draw pose 5,
                // which animates the figure.
                partialIdx = GameCanvas.frameCount % 5;
                Soldier.drawItem(player.classId, partialIdx > 2 ? 5 : 4, infoX - 60, infoY + 40, 0, figData, gc);

                int infoRightX = infoX - 30;

                TextRenderer.infoFont.drawString(gc, new StringBuffer(String.valueOf(Strings.nameLabel())).append(": ").append(TerrainMidlet.player.name)
                           .toString(), infoRightX - 10, infoY - 20, 0);

                gc.drawImage(BaseScreen.moneyIcon, infoRightX - 10, infoY - 2, 0);
                TextRenderer.infoFont.drawString(gc, String.valueOf(player.money), infoRightX + 10, infoY, 0);

                TextRenderer.infoFont.drawString(gc, new StringBuffer("Level: ").append(TerrainMidlet.player.level).toString(), infoRightX - 10, infoY + 14, 0);
                TextRenderer.infoFont.drawString(gc, new StringBuffer(String.valueOf(TerrainMidlet.player.firstStat)).append(Strings.firstStatSuffix()).append(" - ").append(TerrainMidlet.player.secondStat).append(" ")
                           .append(Strings.secondStatSuffix())
                           .toString(), infoRightX - 10, infoY + 28, 0);
            }

            // On the small layout, the main-menu label of the open sub-menu is drawn as a title at
            // the top.
            if (!GameCanvas.largeLayout) {
                TextRenderer.menuFont.drawString(gc, mainMenuItems[subMenuType], BaseScreen.screenWidth >> 1, 5, 2);
            }
        }

        // Rows are clipped to the animated height below topY and shifted up by the eased scroll
        // offset. Everything drawn after this uses those coordinates.
        gc.setClip(0, topY, GameCanvas.width, clipHeight);
        gc.translate(0, -scrollOffset);

        itemWidth = 152;
        int widthHalf = itemWidth / 2;
        int itemLeftX = GameCanvas.width / 2 - widthHalf;
        int paddingOffset = GameCanvas.largeLayout ? 5 : 0;

        // The highlight bar and arrows are hidden while the panel slides shut.
        if (!closing) {
            gc.setColor(3374591);
            gc.fillRect(itemLeftX, topY + selected * rowHeight + paddingOffset, itemWidth, 22);

            int cursorY = topY + selected * rowHeight + paddingOffset;

            gc.drawImage(BattleScreen.arrowMenuImage, itemLeftX, cursorY, 0);
            // Draws the right-hand arrow from the same image, rotated 180 degrees and anchored at
            // its top-right corner at the bar's right edge.
            gc.drawRegion(BattleScreen.arrowMenuImage, 0, 0, 14, 21, 3, itemLeftX + itemWidth, cursorY, 24);
        }

        // Draws each row's label from the table chosen by menuType. At level 2, subMenuType
        // selects slot 6 or 7.
        for (int i = 0; i < rowX.length; i++) {
            if (menuType == 0) {
                TextRenderer.menuFont.drawString(gc, mainMenuItems[i], rowX[i], topY + i * rowHeight + paddingOffset, 2);
            } else if (menuType == 1) {
                TextRenderer.menuFont.drawString(gc, subMenuItems[subMenuType][i], rowX[i], topY + i * rowHeight + paddingOffset, 2);
            } else if (menuType == 2) {
                if (subMenuType == 0) {
                    TextRenderer.menuFont.drawString(gc, subMenuItems[6][i], rowX[i], topY + i * rowHeight + paddingOffset, 2);
                }

                if (subMenuType == 5) {
                    TextRenderer.menuFont.drawString(gc, subMenuItems[7][i], rowX[i], topY + i * rowHeight + paddingOffset, 2);
                }
            }
        }

        // When notices are pending, the clip and translation are reset so the icon is placed in
        // screen coordinates. The icon flips its vertical offset every five paints to blink.
        if (TerrainMidlet.player.noticeCount != 0) {
            gc.setClip(0, 0, 1000, 1000);
            gc.translate(-gc.getTranslateX(), -gc.getTranslateY());

            BaseScreen.blinkTick++;
            if (BaseScreen.blinkTick == 5) {
                BaseScreen.blinkTick = 0;
                BaseScreen.blinkOffset = -BaseScreen.blinkOffset;
            }

            gc.drawImage(BaseScreen.noticeIcon, 5, 5 + BaseScreen.blinkOffset, 0);
        }
    }

    /**
     * Input is read only while the panel is at rest. Keys move the cursor, drags set the scroll
     * target, and a short tap selects a row; tapping the row already selected confirms it.
     */
    public final void handleInput() {
        if (opening || closing) {
            return;
        }

        boolean cursorMoved = false;

        if (GameCanvas.keyPressed[2]) {
            GameCanvas.keyPressed[2] = false;
            cursorMoved = true;
            // Moving up from row 0 wraps to the last row, and moving down from the last row wraps
            // to row 0.
            selected = (selected - 1 < 0) ? (rowX.length - 1) : (selected - 1);
        } else if (GameCanvas.keyPressed[8]) {
            cursorMoved = true;
            GameCanvas.keyPressed[8] = false;
            selected = (selected + 1 > rowX.length - 1) ? 0 : (selected + 1);
        }

        if (GameCanvas.pointerDragged) {
            if (!dragStarted) {
                savedScroll = scrollOffset;
                dragStarted = true;
            }

            // The target is the offset at drag start plus the finger's vertical travel, clamped to
            // the range 0 to scrollLimit.
            targetScroll = savedScroll + (GameCanvas.pointerY - GameCanvas.pressY);

            if (targetScroll > scrollLimit) {
                targetScroll = scrollLimit;
            }

            if (targetScroll < 0) {
                targetScroll = 0;
            }
        }

        if (GameCanvas.pointerReleased) {
            dragStarted = false;
            int releaseDelta = GameCanvas.pointerY - GameCanvas.pressY;
            // A release counts as a tap only if the pointer moved less than 10 px and the press
            // was inside the visible rows.
            if (Math.abs(releaseDelta) < 10
                && GameCanvas.isPressedIn(
                    0, topY, GameCanvas.width, visibleRows * rowHeight)) {
                // Maps the press to a list row. For example, pressY 195, topY 150 and offset 20
                // give 65 / 20 = row 3.
                int tappedRow =
                    (GameCanvas.pressY - topY + scrollOffset)
                        / rowHeight;

                if (tappedRow < 0) {
                    tappedRow = 0;
                }

                if (tappedRow > rowX.length - 1) {
                    tappedRow = rowX.length - 1;
                }

                if (selected != tappedRow) {
                    selected = tappedRow;
                } else {
                    beginClose(true);
                }
            }
        }

        if (cursorMoved) {
            // Only key moves re-centre the list; taps leave the scroll where the user put it.
            clampScroll(selected, rowX.length);
        }

        super.handleInput();
        BaseScreen.updateCursor();
    }

    /**
     * Aims to place selectedRow mid-view, then keeps the target inside the list. For example, row
     * 5 with 20 px rows and clipHeight 120 gives 100 − 60 = 40. With 7 rows and 6 visible, the cap
     * is 140 − 120 = 20, so the target becomes 20.
     */
    private void clampScroll(int selectedRow, int totalRows) {
        targetScroll = selectedRow * rowHeight - clipHeight / 2;

        if (GameCanvas.largeLayout && selectedRow != 0) {
            // On the large layout, rows after the first get 10 px more scroll to match the 5 px
            // padding used when painting.
            targetScroll += 10;
        }

        int viewHeight = visibleRows * rowHeight;

        if (targetScroll > totalRows * rowHeight - viewHeight) {
            targetScroll = totalRows * rowHeight - viewHeight;
        }

        if (targetScroll < 0) {
            targetScroll = 0;
        }
    }

    /**
     * Dispatches callback IDs from this menu's commands and dialogs. Several IDs chain the input
     * dialog through its steps by passing the same data array along.
     */
    public final void receive(int receiveID, Object data) {
        switch (receiveID) {
            case 1:
                {
                    beginClose(true);
                    break;
                }
            case 2:
                {
                    busy = false;
                    // A back close leaves closeConfirmed false, so update steps up one level.
                    beginClose(false);
                    break;
                }
            case 3:
                {
                    // Yes and the centre key both lead to ID 4; No goes to the canvas with ID 0.
                    GameCanvas.commandDialog.open(Strings.exitConfirmText(), new Callback(
                            Strings.confirmYesLabel(),
                            this, 4, null), new Callback("", this, 4, null),
                        new Callback(Strings.confirmNoLabel(), GameCanvas.instance, 0, null));
                    GameCanvas.activeDialog = GameCanvas.commandDialog;
                    break;
                }
            case 4:
                {
                    // Sends packet −4 with no payload.
                    PacketSender sender = PacketSender.getInstance();
                    Packet pkt = new Packet((byte) -4);
                    sender.connection.send(pkt);
                    break;
                }
            case 5:
                {
                    // If platformRequest throws ConnectionNotFoundException, the exception is
                    // swallowed and notifyDestroyed is skipped.
                    try {
                        ((MIDlet) TerrainMidlet.midlet).platformRequest(storeUrl);
                        ((MIDlet) TerrainMidlet.midlet).notifyDestroyed();
                    } catch (ConnectionNotFoundException e) {
                    }
                    break;
                }
            case 6:
                {
                    try {
                        ((MIDlet) TerrainMidlet.midlet).platformRequest(storeUrlAlt);
                        ((MIDlet) TerrainMidlet.midlet).notifyDestroyed();
                    } catch (ConnectionNotFoundException e) {
                    }
                    break;
                }
            case 7:
                {
                    // data is the Object array built for the input chain: element 0 holds the
                    // answers and element 1 the prompts.
                    String[] inputFields =
                        (String[]) ((Object[]) data)[0];
                    String[] labels = (String[]) ((Object[]) data)[1];

                    // Empty input shows an alert whose callback, ID 8, makes the input dialog
                    // active again without storing anything.
                    if (GameCanvas.inputDialog.field.text.equals("")) {
                        GameCanvas.showAlert(Strings.firstInputEmptyText(), new Callback("", this, 8, null));
                        return;
                    }

                    inputFields[0] =
                        GameCanvas.inputDialog.field.text;
                    // Reopens the dialog with the second prompt; its confirm is routed to ID 9.
                    GameCanvas.inputDialog.open(labels[1], this, 9, data, this, 11, null, 2);
                    GameCanvas.activeDialog = GameCanvas.inputDialog;
                    break;
                }
            case 8:
                {
                    GameCanvas.activeDialog = GameCanvas.inputDialog;
                    break;
                }
            case 9:
                {
                    String[] inputFields =
                        (String[]) ((Object[]) data)[0];
                    String[] labels = (String[]) ((Object[]) data)[1];

                    if (GameCanvas.inputDialog.field.text.equals("")) {
                        GameCanvas.showAlert(Strings.secondInputEmptyText(), new Callback("", this, 8, null));
                        return;
                    }

                    inputFields[1] =
                        GameCanvas.inputDialog.field.text;
                    // Reopens the dialog with the third prompt; its confirm is routed to ID 10.
                    GameCanvas.inputDialog.open(labels[2], this, 10, data, this, 11, null, 2);
                    break;
                }
            case 10:
                {
                    String[] inputFields =
                        (String[]) ((Object[]) data)[0];

                    if (GameCanvas.inputDialog.field.text.equals("")) {
                        GameCanvas.showAlert(Strings.repeatInputEmptyText(), new Callback("", this, 8, null));
                        return;
                    }

                    inputFields[2] =
                        GameCanvas.inputDialog.field.text;

                    // Only when the third entry equals the second is packet 81 sent, carrying the
                    // first and second entries written with writeUTF. Otherwise the mismatch text
                    // is shown instead.
                    if (inputFields[2].equals(inputFields[1])) {
                        String oldPass = inputFields[0];
                        String newPass = inputFields[1];
                        PacketSender sender = PacketSender.getInstance();
                        Packet pkt = new Packet((byte) 81);
                        try {
                            pkt.output.writeUTF(oldPass);
                            pkt.output.writeUTF(newPass);
                        } catch (Exception e) {
                        }
                        sender.connection.send(pkt);
                        GameCanvas.closeDialog();
                        GameCanvas.showLoading(Strings.waitText());
                    } else {
                        GameCanvas.showLoading(Strings.inputMismatchText());
                        return;
                    }
                    break;
                }
            case 11:
                {
                    // Cancelling the input chain restarts the opening animation and closes the
                    // dialog.
                    resetScroll();
                    GameCanvas.closeDialog();
                    break;
                }
        }
    }
}
