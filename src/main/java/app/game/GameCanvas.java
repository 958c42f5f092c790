/*
 * Runs a MIDP game's main canvas: a background thread started by the constructor loops at up to
 * about 20 frames per second, updating overlays, an optional pop-up list menu, the active dialog
 * and the current screen held in mapView, then repainting and sleeping out the rest of each 50 ms
 * frame. Key and pointer callbacks only record input into shared static arrays and coordinates,
 * which the loop reads and, while a menu is open, clears through BaseScreen.clearInput. The pop-up
 * menus, dialog panel, overlay list and key arrays are built when the class loads; until mapView
 * is assigned, each frame's update throws and the swallowed exception skips the rest of that
 * frame. Static helpers load versioned stored records and parse them into item and screen tables,
 * slice or rotate images, and open the one shared dialog.
 */
package app.game;

import app.game.coreLG.TerrainMidlet;
import app.game.javak.microedition.lcdui.Kalvaz;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Serves as its own DataListener for dialog buttons through receive, and as the Runnable of the
 * frame thread.
 */
public final class GameCanvas extends Kalvaz implements DataListener, Runnable {

    /**
     * Checked at the top of each frame, so clearing it ends the loop after the current frame's
     * sleep.
     */
    public boolean running = true;
    private lib.Thread gameThread;
    public static GameCanvas instance;
    /**
     * Counts frames and wraps to 0 once it passes 10000, so it stays within 0..10000.
     */
    public static int frameCounter = 0;
    public static int screenWidth;
    public static int screenHeight;
    public static int halfScreenHeight;
    public static int halfScreenWidth;
    public static BaseScreen mapView;
    public static TitleScreen titleScreen;
    public static ListMenu hudPanel;
    public static BattleScreen battleScreen;
    public static StartScene startScene;
    public static ExtraScreen extraScreen;
    public static GroupedListScreen groupedListScreen;
    public static ItemListScreen3 itemListScreen3;
    public static ItemListScreen2 itemListScreen2;
    public static Assets assets;
    public static ChatScreen chatScreen;
    public static ItemCatalog itemCatalog;
    public static MenuScreen menuScreen;
    public static OptionsScreen optionsScreen;
    public static GunSelectScreen gunSelectScreen;
    public static StoreScreen storeScreen;
    public static HelpScreen helpScreen;
    public static LevelListScreen levelListScreen;
    public static DialogScreen dialogScreen;
    public static boolean isSoftKeyMode;
    public static boolean isBlackBerry;
    public static ConfirmPanel dialogFactory;
    /**
     * The dialog painted over mapView; while non-null it gets the frame update instead of
     * mapView.handleInput. Every show method below points it at the single shared dialogFactory.
     */
    public static Panel currentDialog;
    /**
     * Screen2 items updated once per frame and painted after the menus, with HudBadge entries
     * painted last.
     */
    public static Vector overlays;
    public static HudBadge hudBadge;
    public static ListLayout scrollMenu;
    public static MessageLayout listMenu;
    public static ScrollMessage scrollMessage;
    /**
     * Counts down by one per frame until it reaches 0.
     */
    public static int shakeTimer = 0;
    public static RankingScreen rankingScreen;
    public static ProfileScreen profileScreen;
    public static UiImages uiImages;
    public static EquipScreen equipScreen;
    public static ShopScreen shopScreen;
    public static MissionScreen missionScreen;
    public static MissionScreen missionScreenAlt;
    public static GiftGridScreen giftGridScreen;
    public static ItemListScreen itemListScreen;
    public static ProgressScreen progressScreen;
    /**
     * Indexed by key slots 2 (up), 4 (left), 5 (fire), 6 (right), 8 (down), 10 (*), 11 (#), 12
     * (left soft) and 13 (right soft); a slot is set on press and read by the frame loop as a hit
     * for that frame.
     */
    public static boolean[] keyDown;
    /**
     * Set on release only for slots 5, 10, 11, 12 and 13; direction keys never mark a release
     * here.
     */
    public static boolean[] keyReleasedFlags;
    /**
     * Whether each slot is held: true from a press until the matching release.
     */
    public static boolean[] keyPressedFlags;
    /**
     * Latest pointer position, updated on press, drag and release; pressX and pressY keep where
     * the current touch began.
     */
    public static int pointerX;
    public static int pointerY;
    public static int pressX;
    public static int pressY;
    /**
     * True between pointerPressed and pointerReleased.
     */
    public static boolean pointerHeld;
    /**
     * Set on release and cleared at the end of the frame loop's try block, so a tap is normally
     * seen for one frame.
     */
    public static boolean pointerTapped;
    public static boolean hasPointer;
    public static InfoScreen infoScreen;
    public static int bigImageCount = 0;
    /**
     * When set, the loop counts 20 frames, then clears it and wakes one thread waiting on
     * Sync.lock.
     */
    public static boolean idleFlag = false;
    public static int idleCounter = 0;
    /**
     * Cached versions of the stored data records, filled by loadGameData with a missing record
     * (-1) read as 0.
     */
    public static byte tileVersion;
    public static byte iconVersion;
    public static byte valuesVersion;
    public static byte playerVersion;
    public static byte equipVersion;
    public static byte levelVersion;


    public GameCanvas() {
        instance = this;
        // True when the FIRE game action (8) maps to key code -20; key handling then goes through
        // getGameAction.
        isSoftKeyMode = getKeyCode(8) == -20;
        // Platform names starting with RIM mark a BlackBerry, whose raw key codes get their own
        // mapping in the key handlers.
        isBlackBerry = System.getProperty("microedition.platform").indexOf("RIM") == 0;
        // Touch devices also set BaseScreen.menuOffset to 35; initScreen runs on both paths.
        if (hasPointerEvents()) {
            hasPointer = true;
            initScreen();
            BaseScreen.menuOffset = 35;
        } else {
            hasPointer = false;
            initScreen();
        }
        Hud.init();
        // The frame thread starts last, so screen size fields and the title screen exist before
        // the first frame.
        gameThread = new lib.Thread(this);
        gameThread.start();
    }

    private void initScreen() {
        // Full-screen mode is set before getWidth and getHeight are read, so the sizes cover the
        // whole display.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        BaseScreen.viewWidth = screenWidth;
        BaseScreen.viewHeight = screenHeight;
        halfScreenHeight = screenHeight / 2;
        halfScreenWidth = screenWidth / 2;
        TitleScreen title = new TitleScreen();
        title.setup();
    }

    /**
     * Creates the shared screens and helpers that other code reaches through these static fields;
     * Preloader is constructed without keeping a reference.
     */
    public static void initManagers() {
        menuScreen = new MenuScreen();
        itemCatalog = new ItemCatalog();
        optionsScreen = new OptionsScreen();
        itemListScreen2 = new ItemListScreen2();
        chatScreen = new ChatScreen();
        scrollMessage = new ScrollMessage();
        assets = new Assets();
        dialogScreen = new DialogScreen();
        hudBadge = new HudBadge();
        missionScreen = new MissionScreen(1);
        missionScreenAlt = new MissionScreen(0);
        new Preloader();
        giftGridScreen = new GiftGridScreen();
        itemListScreen = new ItemListScreen();
        progressScreen = new ProgressScreen();
        BattleScreen.map = new Screen();
        infoScreen = new InfoScreen();
    }

    public final void run() {
        while (running) {
            // Wraps to 0 on the frame after it passes 10000.
            frameCounter++;
            if (frameCounter > 10000) {
                frameCounter = 0;
            }
            // Frame start time, used below to pad the frame to 50 ms.
            long startTime = System.currentTimeMillis();
            try {
				int i1;
				if (shakeTimer > 0) {
                    shakeTimer--;
                }
                // Each overlay gets one update per frame, in list order.
                int size = overlays.size();
                for (i1 = 0; i1 < size; i1++) {
                    ((Screen2) overlays.elementAt(i1)).update();
                }
                ListLayout mainMenu;
                if ((mainMenu = scrollMenu).visible == true) {
                    // smooth scrolling towards the target offset
                    if (ListLayout.dragStartY != ListLayout.dragStartX) {
                        // Eases the current offset dragStartY toward the target dragStartX: the
                        // gap times 4 is added to touchX, touchX >> 4 moves the offset, and the
                        // low 4 bits carry over as a fraction. From 0 toward 100 with touchX 0:
                        // touchX becomes 400, the offset moves 25 and touchX keeps 0, so each
                        // frame covers about a quarter of the remaining gap.
                        ListLayout.touchY = ListLayout.dragStartX - ListLayout.dragStartY << 2;
                        ListLayout.touchX += ListLayout.touchY;
                        ListLayout.dragStartY += ListLayout.touchX >> 4;
                        ListLayout.touchX &= 15;
                    }

                    // Halves the gap between bottomY and y with a step of at least 1; bottomY is
                    // then set to y outright, so every frame ends with the two equal, which paint
                    // checks before drawing rows.
                    if (mainMenu.bottomY > mainMenu.y) {
                        if ((i1 = mainMenu.bottomY - mainMenu.y >> 1) <= 0) {
                            i1 = 1;
                        }

                        mainMenu.bottomY -= i1;
                    }

                    mainMenu.bottomY = mainMenu.y;
                    // When the offset has overshot below 0 and is within 15 of the target, the
                    // target snaps to 0; within 10 of an overshoot past maxScroll it snaps to
                    // maxScroll, so the eased offset settles inside the range.
                    if (Math.abs(ListLayout.dragStartX - ListLayout.dragStartY) < 15 && ListLayout.dragStartY < 0) {
                        ListLayout.dragStartX = 0;
                    }

                    if (Math.abs(ListLayout.dragStartX - ListLayout.dragStartY) < 10 && ListLayout.dragStartY > ListLayout.maxScroll) {
                        ListLayout.dragStartX = ListLayout.maxScroll;
                    }
                } else if (listMenu.visible) {
                    MessageLayout mapList;
                    // Same halving step for the message menu, where x is its top edge; footerY
                    // also ends the frame equal to x.
                    if ((mapList = listMenu).footerY > mapList.x) {
                        if ((i1 = mapList.footerY - mapList.x >> 1) <= 0) {
                            i1 = 1;
                        }

                        mapList.footerY -= i1;
                    }

                    mapList.footerY = mapList.x;
                }

                // The current screen updates every frame, even while a menu or dialog is shown.
                mapView.update();
                // idleCounter only advances while idleFlag is set, so the waiter is woken 20
                // frames, about one second at 50 ms a frame, after the flag was raised.
                if (idleFlag && ++idleCounter == 20) {
                    idleCounter = 0;
                    idleFlag = false;
                    synchronized (Sync.lock) {
                        Sync.lock.notify();
                    }
                }
                // While the scroll menu is open it takes all input: keys and taps are handled here
                // and then cleared, and neither the dialog nor mapView is updated with input this
                // frame.
                if (scrollMenu.visible) {
                    mainMenu = scrollMenu;
						
                    // Up and down wrap around the list and set the scroll target so the selection
                    // sits two rows below the top: with a row stride of 24 and selection 5 the
                    // target is 3 * 24 = 72, while selections 0 and 1 give negative targets that
                    // the clamp below turns into 0.
                    if (keyDown[2]) {
                        --mainMenu.selected;
                        if (mainMenu.selected < 0) {
                            mainMenu.selected = mainMenu.items.size() - 1;
                        }

                        ListLayout.dragStartX = mainMenu.selected * (BaseScreen.rowHeight + mainMenu.rowPad) - 2 * (BaseScreen.rowHeight + mainMenu.rowPad);
                    } else if (keyDown[8]) {
                        ++mainMenu.selected;
                        if (mainMenu.selected > mainMenu.items.size() - 1) {
                            mainMenu.selected = 0;
                        }

                        ListLayout.dragStartX = mainMenu.selected * (BaseScreen.rowHeight + mainMenu.rowPad) - 2 * (BaseScreen.rowHeight + mainMenu.rowPad);
                    } else if (keyDown[5] || keyDown[12] || BaseScreen.isKeyDown((byte) 2) || BaseScreen.isKeyDown((byte) 0)) {
                        mainMenu.visible = false;
                        if (mainMenu.items.size() > 0) {
                            ((Callback) mainMenu.items.elementAt(mainMenu.selected)).fire();
                        }
                    } else if (keyDown[13] || BaseScreen.isKeyDown((byte) 1)) {
                        mainMenu.visible = false;
                    }

                    // On the first held frame the current offset is captured, then the target
                    // follows the finger: dragging up 30 px from the press point scrolls 30 px
                    // further down the list.
                    if (pointerHeld) {
                        if (!mainMenu.ready) {
                            mainMenu.scrollY = ListLayout.dragStartY;
                            mainMenu.ready = true;
                        }

                        ListLayout.dragStartX = mainMenu.scrollY + (pressY - pointerY);
                    }
					
					// A release within 10 px of the press point inside the menu picks the row
					// under it as (pointerY - bottomY + offset) / stride, so pointerY 130, bottomY
					// 50, offset 24 and stride 24 give row 4. The first tap selects that row; a
					// second tap on the same row closes the menu and fires it.
					if (pointerTapped) {
						mainMenu.ready = false;
						if (Math.abs(pressY - pointerY) < 10 && isPointerInRect(mainMenu.x, mainMenu.y, mainMenu.width, mainMenu.height)) {
							mainMenu.ready = false;
							i1 = (pointerY - mainMenu.bottomY + ListLayout.dragStartY) / (BaseScreen.rowHeight + mainMenu.rowPad);
							if (mainMenu.selected != i1) {
								mainMenu.selected = i1;
							} else {
								mainMenu.visible = false;
								if (mainMenu.items.size() > 0) {
									((Callback) mainMenu.items.elementAt(mainMenu.selected)).fire();
								}
							}
						}
					}
                    // The target is clamped to 0..maxScroll after all key and pointer changes.
                    if (ListLayout.dragStartX > ListLayout.maxScroll) {
                        ListLayout.dragStartX = ListLayout.maxScroll;
                    }
                    if (ListLayout.dragStartX < 0) {
                        ListLayout.dragStartX = 0;
                    }
                    // On the first or last row, which wrapping can reach in one step, the offset
                    // jumps straight to the target instead of easing.
                    if (mainMenu.selected == mainMenu.items.size() - 1 || mainMenu.selected == 0) {
                        ListLayout.dragStartY = ListLayout.dragStartX;
                    }

                    BaseScreen.clearInput();
                } else {
                    // The message menu handles its keys and taps, but unlike the scroll menu the
                    // dialog or mapView still runs below in the same frame, after clearInput has
                    // emptied the input.
                    if (listMenu.visible) {
                        MessageLayout mapList = listMenu;
                        if (keyDown[2]) {
                            --mapList.selected;
                            if (mapList.selected < 0) {
                                mapList.selected = mapList.items.size() - 1;
                            }
                        } else if (keyDown[8]) {
                            ++mapList.selected;
                            if (mapList.selected > mapList.items.size() - 1) {
                                mapList.selected = 0;
                            }
                        } else if (keyDown[5] || keyDown[12] || keyDown[13] || BaseScreen.isKeyDown((byte) 2) || BaseScreen.isKeyDown((byte) 0) || BaseScreen.isKeyDown((byte) 1)) {
                            mapList.visible = false;
                            if (mapList.items.size() > 0) {
                                ((Callback) mapList.items
                                    .elementAt(mapList.selected)).fire();
                            }
                        }
                        if (pointerTapped) {
                            // Rows are 30 px tall from the top edge at x, matching the touch row
                            // spacing used in paint; the first tap selects a row and a repeat tap
                            // on it fires.
                            if (isPointerInRect(0, mapList.x, screenWidth, mapList.height)) {
                                if (mapList.selected != (i1 = ((pointerY - mapList.x) / 30))) {
									mapList.selected = i1;
                                }
								else{
									mapList.visible = false;
                                    if (mapList.items.size() > 0) {
                                        ((Callback) mapList.items.elementAt(mapList.selected)).fire();
                                    }
								}
                            }
                        }
                        BaseScreen.clearInput();
                    }

                    // An open dialog gets the frame update in place of mapView.handleInput.
                    if (currentDialog != null) {
                        currentDialog.update();
                    } else {
                        // With both soft-key slots set in keyDown this frame, a packet with
                        // command -4 is sent on the shared connection.
                        if (keyDown[12] && keyDown[13]) {
                            PacketSender psend = PacketSender.getInstance();
                            Packet pk = new Packet((byte) -4);
                            psend.connection.send(pk);
                            pk.close();
                        }
                        mapView.handleInput();
                    }
                }
                // Inside the try, so a frame that throws earlier keeps the tap for the next frame.
                pointerTapped = false;
            } catch (Exception e) {
            }
            // serviceRepaints blocks until the pending paint has run, so drawing completes within
            // this frame's time.
            repaint();
            serviceRepaints();
            long sleepTime;
            // Pads each frame to 50 ms: 20 ms of work sleeps 30 ms, and a frame of 50 ms or more
            // still sleeps 1 ms.
            if ((sleepTime = System.currentTimeMillis() - startTime) < 50L) {
                sleepTime = 50L - sleepTime;
            } else {
                sleepTime = 1L;
            }

            try {
                lib.Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void PAINT(Graphics g) {
        try {
            // Screen paint errors are swallowed so the dialog, menus and overlays still draw.
            mapView.paint(g);
        } catch (Exception e) {
        }
        if (currentDialog != null) {
            currentDialog.paint(g);
        }
		
        overlays.size();

        ListLayout menu;
        // Resets any translation left by earlier painting, draws the panel frame, then translates
        // to the list origin and by -dragStartY so rows scroll inside the clip.
        if ((menu = scrollMenu).visible) {
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            BaseScreen.drawPanel(menu.x - 2, menu.y - 6, menu.width, menu.height + 12, g);
            g.translate(menu.x + 5, menu.bottomY + 2);
            g.setClip(-5, 0, menu.width, menu.height);
            g.translate(0, -ListLayout.dragStartY);
            // Touch layouts push rows down 5 px and give the highlight 4 px extra above and below.
            int rowOffset = hasPointer ? 5 : 0;
            for (int count = menu.items.size(), row = 0; row < count; ++row) {
                g.setColor(0);
                // Rows and highlight appear only when bottomY equals y, which the frame loop sets
                // at the end of each update.
                if (row == menu.selected && menu.y == menu.bottomY) {
                    g.setColor(16767817);
                    if (!hasPointer) {
                        g.fillRect(0, row * (BaseScreen.rowHeight + menu.rowPad) + rowOffset, menu.width - 14, BaseScreen.rowHeight);
                    } else {
                        g.fillRect(0, row * (BaseScreen.rowHeight + menu.rowPad) + rowOffset - 4, menu.width - 14, BaseScreen.rowHeight + 8);
                    }
                }

                if (menu.y == menu.bottomY) {
                    TextRenderer.renderer.draw(g, ((Callback) menu.items.elementAt(row)).tag, 5, 3 + row * (BaseScreen.rowHeight + menu.rowPad) + rowOffset, 0);
                }
            }

            // Clears the translation and opens the clip wide before drawing the back and cancel
            // labels in the bottom corners, 12 px up on touch devices and 3 px otherwise.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(-1000, -1000, 2000, 2000);
            int bottomPad = hasPointer ? 12 : 3;
            TextRenderer.renderer.draw(g, Strings.backLabel(), 5, screenHeight - TextRenderer.renderer.lineHeight - bottomPad, 0);
            TextRenderer.renderer.draw(g, Strings.cancelLabel(), screenWidth - 5, screenHeight - TextRenderer.renderer.lineHeight - bottomPad, 1);
        } else if (listMenu.visible) {
            MessageLayout messageMenu;
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, screenWidth, screenHeight);
            BaseScreen.drawTitle(g, (messageMenu = listMenu).x - 25, 4, messageMenu.height + 25, "");
            // Rows are 30 px apart on touch devices, matching the tap hit test, and 24 px
            // otherwise; the selected row gets a 170 px bar centred on the screen.
            int rowSpacing = hasPointer ? 30 : 24;
            int count = messageMenu.items.size();

            for (int row = 0; row < count; ++row) {
                g.setColor(0);
                if (row == messageMenu.selected) {
                    g.setColor(16767817);
                    g.fillRect(screenWidth / 2 - 85, messageMenu.x + rowSpacing * row - 1, 170, 24);
                }
                TextRenderer.labelRenderer.draw(g, ((Callback) messageMenu.items.elementAt(row)).tag, halfScreenWidth, messageMenu.x + rowSpacing * row, 2);
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        int overlayCount = overlays.size();
        int index;
        // Overlays other than HudBadge draw first, in list order.
        for (index = 0; index < overlayCount; ++index) {
            Screen2 overlay;
            if (!((overlay = (Screen2) overlays.elementAt(index)) instanceof HudBadge)) {
                overlay.paint(g);
            }
        }

        // the badge is drawn on top of all other overlays
        for (index = 0; index < overlayCount; ++index) {
            Screen2 overlay;
            // Only the first HudBadge found is drawn, since the method returns right after it.
            if ((overlay = (Screen2) overlays.elementAt(index)) instanceof HudBadge) {
                overlay.paint(g);
                return;
            }
        }
    }

    /**
     * Game-action and BlackBerry direction keys set their slot and return at once, so neither the
     * dialog nor mapView.onKey sees them; other keys pass on, with soft keys -21 and -22 renamed
     * to -6 and -7 in soft-key mode.
     */
    public final void KeyPressed(int k) {
        int i = 0;
        if (isSoftKeyMode) {
            // Canvas game actions UP 1, LEFT 2, RIGHT 5, DOWN 6 and FIRE 8 map to slots 2, 4, 6, 8
            // and 5.
            switch (getGameAction(k)) {
                case 1:
                    keyPressedFlags[2] = true;
                    i = 2;
                    break;
                case 2:
                    keyPressedFlags[4] = true;
                    i = 4;
                    break;
                case 5:
                    keyPressedFlags[6] = true;
                    i = 6;
                    break;
                case 6:
                    keyPressedFlags[8] = true;
                    i = 8;
                    break;
                case 8:
                    keyPressedFlags[5] = true;
                    i = 5;
                    break;
                default:
                    i = -1;
                    break;
            }
            if (i != -1) {
                keyDown[i] = true;
                return;
            }
            if (k == -21) {
                k = -6;
            } else if (k == -22) {
                k = -7;
            }
        } else if (isBlackBerry) {
            // Raw BlackBerry codes 1, 2, 5, 6 and -8 go to the same slots as the game actions
            // above.
            switch (k) {
                case 1:
                    keyPressedFlags[2] = true;
                    i = 2;
                    break;
                case 2:
                    keyPressedFlags[4] = true;
                    i = 4;
                    break;
                case 5:
                    keyPressedFlags[6] = true;
                    i = 6;
                    break;
                case 6:
                    keyPressedFlags[8] = true;
                    i = 8;
                    break;
                case -8:
                    keyPressedFlags[5] = true;
                    i = 5;
                    break;
                default:
                    i = -1;
                    break;
            }
            if (i != -1) {
                keyDown[i] = true;
                return;
            }
        }
        // Both the dialog and the current screen get the raw code before it is folded into a slot.
        if (currentDialog != null) {
            currentDialog.onKey(k);
        }
        mapView.onKey(k);
        // Folds key codes into slots: -1 and -38 up, -2 and -39 down, -3 left, -4 right, -5 and 10
        // fire, -6 and -21 left soft, -7 and -22 right soft, 35 (#) to 11 and 42 (*) to 10; any
        // other code sets no slot.
        switch (k) {
            case -39:
            case -2:
                keyPressedFlags[8] = true;
                k = 8;
                break;
            case -38:
            case -1:
                keyPressedFlags[2] = true;
                k = 2;
                break;
            case -22:
            case -7:
                keyPressedFlags[13] = true;
                k = 13;
                break;
            case -21:
            case -6:
                keyPressedFlags[12] = true;
                k = 12;
                break;
            case -5:
            case 10:
                keyPressedFlags[5] = true;
                k = 5;
                break;
            case -4:
                keyPressedFlags[6] = true;
                k = 6;
                break;
            case -3:
                keyPressedFlags[4] = true;
                k = 4;
                break;
            case 35:
                keyPressedFlags[11] = true;
                k = 11;
                break;
            case 42:
                keyPressedFlags[10] = true;
                k = 10;
                break;
            default:
                k = -1;
                break;
        }
        if (k != -1) {
            keyDown[k] = true;
        }
    }

    /**
     * Clears held flags and marks releases but never touches keyDown. Game-action and BlackBerry
     * direction releases return before the general mapping, so they never set keyReleasedFlags.
     */
    public final void KeyReleased(int k) {
        int i = 0;
        if (isSoftKeyMode) {
            switch (getGameAction(k)) {
                case 1:
                    keyPressedFlags[2] = false;
                    i = 2;
                    break;
                case 2:
                    keyPressedFlags[4] = false;
                    i = 4;
                    break;
                case 5:
                    keyPressedFlags[6] = false;
                    i = 6;
                    break;
                case 6:
                    keyPressedFlags[8] = false;
                    i = 8;
                    break;
                case 8:
                    keyPressedFlags[5] = false;
                    i = 5;
                    break;
                default:
                    i = -1;
                    break;
            }
            if (i != -1) {
                return;
            }
            if (k == -21) {
                k = -6;
            } else if (k == -22) {
                k = -7;
            }
        } else if (isBlackBerry) {
            switch (k) {
                case 1:
                    keyPressedFlags[2] = false;
                    i = 2;
                    break;
                case 2:
                    keyPressedFlags[4] = false;
                    i = 4;
                    break;
                case 5:
                    keyPressedFlags[6] = false;
                    i = 6;
                    break;
                case 6:
                    keyPressedFlags[8] = false;
                    i = 8;
                    break;
                case -8:
                    keyPressedFlags[5] = false;
                    i = 5;
                    break;
                default:
                    i = -1;
                    break;
            }
            if (i != -1) {
                return;
            }
            // Code 27, ASCII Escape, releases as the right soft key on BlackBerry.
            if (k == 27) {
                k = -7;
            }
        }

        // Only fire, the soft keys, # and * record a release in keyReleasedFlags.
        switch (k) {
            case -39:
            case -2:
                keyPressedFlags[8] = false;
                break;
            case -38:
            case -1:
                keyPressedFlags[2] = false;
                break;
            case -22:
            case -7:
                keyPressedFlags[13] = false;
                keyReleasedFlags[13] = true;
                break;
            case -21:
            case -6:
                keyPressedFlags[12] = false;
                keyReleasedFlags[12] = true;
                break;
            case -5:
            case 10:
                keyPressedFlags[5] = false;
                keyReleasedFlags[5] = true;
                break;
            case -4:
                keyPressedFlags[6] = false;
                break;
            case -3:
                keyPressedFlags[4] = false;
                break;
            case 35:
                keyPressedFlags[11] = false;
                keyReleasedFlags[11] = true;
                break;
            case 42:
                keyPressedFlags[10] = false;
                keyReleasedFlags[10] = true;
                break;
            default:
                break;
        }
    }

    /**
     * Dragging moves only the current point; pressX and pressY keep the start for drag distances
     * and tap tests.
     */
    protected final void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    /**
     * A new press clears any unconsumed tap and sets both the press point and the current point.
     */
    protected final void pointerPressed(int x, int y) {
        pointerHeld = true;
        pointerTapped = false;
        pointerX = x;
        pointerY = y;
        pressX = x;
        pressY = y;
	
    }

    /**
     * Reads six stored version bytes, a missing one (-1) becoming 0, reports the values version to
     * the server as the pair (2, version), then loads each cached data record that exists.
     */
    public static void loadGameData() {
        if ((tileVersion = (byte) GameUtil.loadFirstByte("tileversion2")) == -1) {
            tileVersion = 0;
        }

        if ((iconVersion = (byte) GameUtil.loadFirstByte("iconversion2")) == -1) {
            iconVersion = 0;
        }

        if ((valuesVersion = (byte) GameUtil.loadFirstByte("valuesversion2")) == -1) {
            valuesVersion = 0;
        }

        if ((playerVersion = (byte) GameUtil.loadFirstByte("playerVersion2")) == -1) {
            playerVersion = 0;
        }

        if ((equipVersion = (byte) GameUtil.loadFirstByte("equipVersion2")) == -1) {
            equipVersion = 0;
        }

        if ((levelVersion = (byte) GameUtil.loadFirstByte("levelCVersion2")) == -1) {
            levelVersion = 0;
        }

        PacketSender.getInstance().sendBytePair((byte) 2, valuesVersion);
        // Without cached values, StartScene.loading is set instead of parsing.
        if (GameUtil.loadRecord("valuesdata2") != null) {
            parseGameData(GameUtil.loadRecord("valuesdata2"), (byte) 0);
        } else {
            StartScene.loading = true;
        }

        if (GameUtil.loadRecord("icondata2") != null) {
            Assets.iconData = GameUtil.loadRecord("icondata2");
            Assets.loadIcons();
        }

        if (GameUtil.loadRecord("tiledata2") != null) {
            GameUtil.loadRecord("tiledata2");
        }

        if (GameUtil.loadRecord("playerdata2") != null) {
            Soldier.atlasData = GameUtil.loadRecord("playerdata2");
            Soldier.loadImages();
        }

        if (GameUtil.loadRecord("equipdata2") != null) {
            // Equipment and level records go through parseGameData types 1 and 2.
            parseGameData(GameUtil.loadRecord("equipdata2"), (byte) 1);
        }

        if (GameUtil.loadRecord("levelCData2") != null) {
            parseGameData(GameUtil.loadRecord("levelCData2"), (byte) 2);
        }
    }

    /**
     * Decodes one record, wrapped in a Packet of the given type, into static tables: 0 for screen
     * entries, 1 for equipment groups and images, 2 for item names and types. Counts are read as
     * signed bytes, so a list carries at most 127 entries.
     */
    public static void parseGameData(byte[] data, byte type) {
        Packet packet = new Packet(type, data);

        switch (type) {
            case 0:
                try {
                    // Format: count byte, then per entry an index byte, a short-prefixed byte
                    // block, five shorts and two UTF strings. A read error is swallowed, leaving
                    // the arrays filled up to that point; Screen.entries is appended to, not
                    // cleared.
                    Screen.count = packet.input.readByte();
                    Screen.names = new String[Screen.count];
                    Screen.descriptions = new String[Screen.count];

                    for (int i = 0; i < Screen.count; ++i) {
                        byte index = packet.input.readByte();
                        byte[] entryData = new byte[packet.input.readShort()];
                        packet.input.read(entryData, 0, entryData.length);
                        short[] values = new short[5];

                        for (int j = 0; j < values.length; ++j) {
                            values[j] = packet.input.readShort();
                        }

                        Screen.names[i] = packet.input.readUTF();
                        Screen.descriptions[i] = packet.input.readUTF();
                        ScreenEntry tmp = new ScreenEntry(entryData, index, values);
                        Screen.entries.addElement(tmp);
                    }
                } catch (Exception e) {
                }
                break;
            case 1:
                int len = data.length;
                new StringBuffer("dataLent= ").append(len);
                // Replaced with an empty list before parsing; the parsed groups only reach Figure
                // through setEntries after every group has been read.
                Figure.entries = new Vector();
                try {
                    Vector figures = new Vector();
                    // Per group: id byte, weight short and section count; per section an id byte
                    // and item count; per item an id short, a bonus type byte only in section 0,
                    // an image short, a rarity byte, six stat groups of two shorts and four bytes,
                    // and ten skill bytes.
                    byte partCount = packet.input.readByte();
                    bigImageCount = partCount;
                    new StringBuffer("NBIG IMAGE======== = ").append(bigImageCount);
                    byte[] figIds = new byte[partCount];
                    for (int f = 0; f < partCount; f++) {
                        byte figId = packet.input.readByte();
                        figIds[f] = figId;
                        short weight = packet.input.readShort();
                        EquipGroup fig = new EquipGroup(figIds[f]);
                        fig.weight = weight;
                        byte subCount = packet.input.readByte();
                        byte[] subIds = new byte[subCount];
                        Vector subs = new Vector();
                        for (int s = 0; s < subCount; s++) {
                            subIds[s] = packet.input.readByte();
                            Section sub = new Section(subIds[s]);
                            Vector itemList = new Vector();
                            byte itemCount = packet.input.readByte();
                            short[] itemIds = new short[itemCount];
                            short[] imageIds = new short[itemCount];
                            byte[] rarities = new byte[itemCount];
                            byte[] bonusTypes = new byte[itemCount];
                            for (int k2 = 0; k2 < itemCount; k2++) {
                                itemIds[k2] = packet.input.readShort();
                                // only section 0 carries a bonus type
                                if (subIds[s] == 0) {
                                    bonusTypes[k2] = packet.input.readByte();
                                }
                                imageIds[k2] = packet.input.readShort();
                                rarities[k2] = packet.input.readByte();
                                short[] minSkills = new short[6];
                                short[] maxSkills = new short[6];
                                byte[] ships1 = new byte[6];
                                byte[] ships2 = new byte[6];
                                byte[] ships3 = new byte[6];
                                byte[] ships4 = new byte[6];
                                for (int v = 0; v < 6; v++) {
                                    minSkills[v] = packet.input.readShort();
                                    maxSkills[v] = packet.input.readShort();
                                    ships1[v] = packet.input.readByte();
                                    ships2[v] = packet.input.readByte();
                                    ships3[v] = packet.input.readByte();
                                    ships4[v] = packet.input.readByte();
                                }
                                byte[] skillValues = new byte[10];
                                for (int i3 = 0; i3 < 10; i3++) {
                                    skillValues[i3] = packet.input.readByte();
                                }
                                // Items outside section 0 keep bonus type 0 from the zero-filled
                                // array.
                                EquipItem item = new EquipItem(itemIds[k2], subIds[s], minSkills, maxSkills,
                                    ships1, ships2, ships3, ships4, imageIds[k2], bonusTypes[k2]);
                                item.rarity = rarities[k2];
                                // applyDefaults runs before applyStats and applyBonus, which both
                                // read the same ten skill bytes.
                                item.applyDefaults();
                                item.applyStats(skillValues);
                                item.applyBonus(skillValues);
                                itemList.addElement(item);
                            }
                            sub.children = itemList;
                            subs.addElement(sub);
                        }
                        fig.parts = subs;
                        figures.addElement(fig);
                    }
                    Figure.setEntries(figures);
                    // After the groups come a short-prefixed image for the equip panel, then ten
                    // short-prefixed images for Figure.backImages slots 0 to 9; a short length
                    // limits each to 32767 bytes.
                    short icLen = packet.input.readShort();
                    new StringBuffer("Lent Icon= ").append(icLen);
                    byte[] iconData = new byte[icLen];
                    packet.input.read(iconData, 0, icLen);
                    EquipScreen.panelImage = Image.createImage(iconData, 0, icLen);
                    for (int f = 0; f < 10; f++) {
						short imageLength;
                        byte[] imageData = new byte[imageLength = packet.input.readShort()];
                        packet.input.read(imageData, 0, imageLength);
                        Figure.backImages[f] = Image.createImage(imageData, 0, imageLength);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    // Format: count byte, then a UTF name and a type byte per item; the midlet
                    // refreshes only after every item is read.
                    Item.names = new String[packet.input.readByte()];
                    Item.values = new int[Item.names.length];
                    for (int i = 0; i < Item.names.length; ++i) {
                        String string = packet.input.readUTF();
                        byte itemType = packet.input.readByte();
                        Item.names[i] = string;
                        Item.values[i] = itemType;
                    }

                    TerrainMidlet.instance.refresh();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        // The packet is closed for every type, including after a swallowed error.
        packet.close();
    }



    public static void saveBytes(String recordName, byte[] data) {
        GameUtil.saveRecord(data, recordName);
    }

    public static byte[] loadBytes(String recordName) {
        return GameUtil.loadRecord(recordName);
    }

    public static void saveByte(String recordName, byte data) {
        GameUtil.saveByte(recordName, data);
    }

    /**
     * Treats src as a vertical strip of square frames whose side is the image width: with width
     * 32, frame 3 copies rows 96 to 127 into a new 32 x 32 image with alpha.
     */
    public static Image extractFrame(Image src, int frameIndex) {
        int width;
        int[] pixels = new int[(width = src.getWidth()) * width];
        src.getRGB(pixels, 0, width, 0, frameIndex * width, width, width);
        return Image.createRGBImage(pixels, width, width, true);
    }

    /**
     * Rotates by inverse mapping: each destination pixel samples the source at a point stepped in
     * 8.8 fixed point along the rotated axes, and samples outside the image are clamped to the
     * nearest edge pixel, so corners repeat edge colours instead of turning transparent.
     */
    public static Image drawRotatedImage(Image src, int angle, Graphics g, int varX, int varY, boolean drawDirect) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] srcPixels = new int[width * height];
        src.getRGB(srcPixels, 0, width, 0, 0, width, height);
        int[] dstPixels = new int[width * height];
        float sin = GameUtil.sin(angle);
        float cos = GameUtil.cos(angle);
        // 8.8 fixed-point rotation factors
        int sinFixed = ((int) (256.0F * sin) / 1000);
        int cosFixed = ((int) (256.0F * cos) / 1000);
        // rowOffset starts at -height/2 and advances in the loop header while row advances at the
        // end of the body, so both step once per row.
        int rowOffset = -(height >> 1);
        for (int row = 0; row < height; ++rowOffset) {
            int dstIndex = row * width;
            // Each row's first source point in 8.8, measured from the image centre; each column
            // then steps the point by (cos, -sin).
            int srcX = rowOffset * sinFixed - (width >> 1) * cosFixed + (width >> 1 << 8);
            int srcY = rowOffset * cosFixed + (width >> 1) * sinFixed + (height >> 1 << 8);

            for (int col = 0; col < width; ++col) {
                int px;
                if ((px = srcX >> 8) < 0) {
                    px = 0;
                }

                int py;
                if ((py = srcY >> 8) < 0) {
                    py = 0;
                }

                if (px > width - 1) {
                    px = width - 1;
                }

                if (py > height - 1) {
                    py = height - 1;
                }

                dstPixels[dstIndex++] = srcPixels[px + py * width];
                srcX += cosFixed;
                srcY -= sinFixed;
            }

            ++row;
        }

        // Direct drawing centres the result on (varX, varY) using half the width on both axes and
        // returns null; otherwise a new image with alpha is returned.
        if (drawDirect) {
            g.drawRGB(dstPixels, 0, width, varX - width / 2, varY - width / 2, width, height, true);
            return null;
        } else {
            return Image.createRGBImage(dstPixels, width, height, true);
        }
    }

    protected final void pointerReleased(int x, int y) {
        pointerTapped = true;
        pointerHeld = false;
        pointerX = x;
        pointerY = y;
		
    }

    /**
     * Edges are inclusive, so the hit box spans w + 1 by h + 1 pixels; the test is false unless a
     * touch is held or was released this frame.
     */
    public static boolean isPointerInRect(int x, int y, int w, int h) {
        if (!(pointerHeld || pointerTapped) || pointerX < x || pointerX > x + w || pointerY < y || pointerY > y + h) {
            return false;
        }
        return true;
    }

    /**
     * Same test applied to the point where the touch started.
     */
    public static boolean isPointerDownInRect(int x, int y, int w, int h) {
        if (!(pointerHeld || pointerTapped) || pressX < x || pressX > x + w || pressY < y || pressY > y + h) {
            return false;
        }
        return true;
    }

    /**
     * The OK button sends action 1 to this canvas with no follow-up, so receive just closes the
     * dialog. All show methods reuse dialogFactory, so opening one replaces any dialog still
     * shown.
     */
    public static void showMessage(String text) {
        dialogFactory.setup(text, null, new Callback("OK", instance, 1, null), null);
        currentDialog = GameCanvas.dialogFactory;
    }

    /**
     * The callback travels as the param of action 1, so receive closes the dialog first and then
     * fires it.
     */
    public static void showMessageWithAction(String text, Callback callback) {
        dialogFactory.setup(text, null, new Callback("OK", instance, 1, callback), null);
        currentDialog = GameCanvas.dialogFactory;
    }

    /**
     * OK and the blank middle button both deliver (id, param) to the listener; cancel sends action
     * 1 back here, which only closes.
     */
    public static void showConfirm(String text, DataListener listener, int id, Object param) {
        dialogFactory.setup(text, new Callback(Strings.okLabel(), listener, id, param), new Callback("", listener, id, param), new Callback(Strings.cancelLabel(), instance, 1, null));
        currentDialog = GameCanvas.dialogFactory;
    }

    /**
     * Cancel goes to the second listener with id2 and a null param.
     */
    public static void showChoice(String text, DataListener listener1, int id1, Object param1, DataListener listener2, int id2, Object param2) {
        dialogFactory.setup(text, new Callback(Strings.okLabel(), listener1, id1, param1), new Callback("", listener1, id1, param1), new Callback(Strings.cancelLabel(), listener2, id2, null));
        currentDialog = GameCanvas.dialogFactory;
    }

    /**
     * A single Cancel button that just closes through action 1.
     */
    public static void showCancelDialog(String text) {
        dialogFactory.setup(text, null, new Callback("Cancel", instance, 1, null), null);
        currentDialog = GameCanvas.dialogFactory;
    }

    /**
     * No buttons, so it stays until clearDialog or other code replaces currentDialog.
     */
    public static void showNotice(String text) {
        dialogFactory.setup(text, null, null, null);
        currentDialog = GameCanvas.dialogFactory;
    }

    public static void clearDialog() {
        currentDialog = null;
    }

    /**
     * Handles this canvas's own dialog buttons: 0 closes, 1 closes and then fires a Callback
     * param, 2 restarts the midlet, 3 sends a query and shows the error message with a Cancel
     * button, and 4 opens chat returning to mapView; other ids do nothing.
     */
    public final void receive(int actionId, Object param) {
        switch (actionId) {
            case 0:
                currentDialog = null;
                break;
            case 1:
                currentDialog = null;
                // If the current screen has requested a close, the HUD panel's scroll is reset as
                // the dialog goes.
                if (mapView.closeRequested) {
                    hudPanel.resetScroll();
                }
                if (param != null && (param instanceof Callback)) {
                    ((Callback) param).fire();
                }
                break;
            case 2:
                TerrainMidlet.restart();
                break;
            case 3:
                PacketSender.getInstance().sendQuery();
                GameCanvas.showCancelDialog(Strings.errorMessage());
                break;
            case 4:
                chatScreen.open(mapView);
                break;
        }
    }

    static {
        Static.regClass(54);
        // Runs at class load, so the menus, dialog panel, overlay list and key arrays exist before
        // the constructor or any static call uses them.
        cinitclone();
    }

    public static void cinitclone() {
        scrollMenu = new ListLayout();
        listMenu = new MessageLayout();
        dialogFactory = new ConfirmPanel();
        overlays = new Vector();
        // 14 slots cover index 13, the highest slot the key handlers use.
        keyDown = new boolean[14];
        keyReleasedFlags = new boolean[14];
        keyPressedFlags = new boolean[14];
    }
}
