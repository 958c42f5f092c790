/*
 * Runs the game's single full-screen canvas: the constructor records platform and pointer traits,
 * shows the title screen and starts a thread whose run loop, about every 50 ms, updates overlays,
 * the world view, the two popup menus and any dialog, then repaints. Platform key and pointer
 * callbacks only set static flags and coordinates, which run reads on its next frame, so input
 * takes effect on the loop thread. paint layers the world view, the active dialog, whichever popup
 * menu is ready, and the overlays, with at most one CounterIcon drawn last. Static helpers load
 * cached records and parse them into game tables, drive the one shared TextDialog, and cut or
 * rotate images pixel by pixel.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements CommandListener, Runnable
{
    
    public GameCanvas()
    {
        running = true;
        instance = this;
        
        // getKeyCode(8) asks which key code the platform maps to the FIRE game action; when that
        // is -20, keyPressed and keyReleased first translate keys through getGameAction instead of
        // reading raw codes.
        isSoftKeyLayout = (getKeyCode(8) == -20);
        
        // indexOf(...) == 0 means the platform string starts with "RIM"; that flag selects the
        // second raw-code table in keyPressed and keyReleased.
        isRimPlatform  = (System.getProperty("microedition.platform").indexOf("RIM") == 0);                
        
        // Both branches set up the display the same way; only pointer devices also set
        // BaseScreen.dragThreshold to 35.
        if (hasPointerEvents()) {
            hasPointer = true;
            initDisplay();
            BaseScreen.dragThreshold = 35;
        }
        else
        {
            hasPointer = false;
            initDisplay();
        }
        SoundPlayer.loadSounds();
        // The thread is started last, so the display sizes, the title screen and the sounds are in
        // place before the loop's first frame.
        gameThread = new Thread ( this );
        gameThread.start();        
    }

    // Initializes display settings
    private void initDisplay() {
        // Full-screen mode is switched on before getWidth and getHeight are read, because a MIDP
        // canvas reports a larger size once full-screen mode is on.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        // BaseScreen keeps its own copy of the size so the screens can lay themselves out without
        // going through this class.
        BaseScreen.screenWidth = screenWidth;
        BaseScreen.screenHeight = screenHeight;
        
        halfHeight = screenHeight/2;
        halfWidth = screenWidth/2;
        TitleScreen ts = new TitleScreen();
        ts.show();       
    }
    
    /**
     * Builds the long-lived screens once and stores them in the static fields the rest of the game
     * reads; the Loader is constructed but not kept. The constructor does not call this, so it has
     * to run before any of these fields are used.
     */
    public static void initScreens() {
        mainMenu = new MainMenu();
        itemShopScreen = new ShopScreen();
        levelListScreen = new LevelListScreen();
        inputDialog = new MessageDialog();
        messageListScreen = new ItemMenuScreen();
        banner = new ScrollingBanner();
        roomScreen = new Config();
        pagedListScreen = new ItemListScreen2();
        noticeCounter = new CounterIcon();
        leftCursor = new InventoryScreen(1);
        rightCursor = new InventoryScreen(0);
        new Loader();
        aboutScreen = new AboutScreen();
        formulaScreen = new ItemListScreen();
        menuController = new RecentCache();
        GameScreen2.mapData = new Clock();
        giftScreen = new GiftGridScreen();
    }
    
    /**
     * Each frame does the same steps in order: wrap the frame counter, count down pendingDelay,
     * update overlays, ease the open popup's scroll, update the world view, advance the busy-wait
     * countdown, then route input to the left menu, else the right list, dialog or world view.
     * After that it repaints and sleeps. An exception anywhere in those steps is swallowed, so the
     * frame still repaints and the loop keeps running.
     */
    public final void run()
    {
        while( running )
        {
            // The counter runs 1..10000 and the increment that would give 10001 resets it to 0, so
            // it never exceeds 10000.
            if(++frameCounter > 10000 )
                frameCounter = 0;
        long millis = System.currentTimeMillis();
        try {
            // pendingDelay drops by one per frame until it reaches 0, so a value of 20 runs out
            // after about 20 frames of 50 ms, roughly one second.
            if(GameCanvas.pendingDelay > 0)
            GameCanvas.pendingDelay--;
            int i = GameCanvas.overlayList.size();
            for(int j = 0; j < i; j++)
                 ((GameObject)GameCanvas.overlayList.elementAt(j)).update();

            // Eases dragOffset toward dragIndex in fixed point with 4 fractional bits. scrollStep
            // is four times the gap, dragOffset advances by dragVelocity/16, and the low 4 bits
            // stay in dragVelocity as a carry. Example: a gap of 40 gives step 160 and a move of
            // 10, so the gap closes by a quarter per frame. A gap of 3 gives 12, then 24, and
            // moves 1 pixel on the second frame.
            if (GameCanvas.leftScroll.ready) {
                MenuLayout m = GameCanvas.leftScroll;
                if (MenuLayout.dragOffset != MenuLayout.dragIndex) {
                    MenuLayout.scrollStep = MenuLayout.dragIndex - MenuLayout.dragOffset << 2;
                    MenuLayout.dragVelocity += MenuLayout.scrollStep;
                    MenuLayout.dragOffset += MenuLayout.dragVelocity >> 4;
                    MenuLayout.dragVelocity &= 0xf;
                }
                if (m.bottomMargin > m.y) {
                    int j = (m.bottomMargin - m.y) >> 1;
                    if (j <= 0)
                        j = 1;
                    m.bottomMargin -= j;
                }
                // bottomMargin ends every frame equal to y, which paint checks before it draws the
                // menu's highlight and labels.
                m.bottomMargin = m.y;
                // Snap-back targets: once the eased offset is near its target but has overscrolled
                // above 0 or past maxScroll, the target is pulled back to that edge so the list
                // settles inside its range.
                if (Math.abs(MenuLayout.dragIndex - MenuLayout.dragOffset) < 15 && MenuLayout.dragOffset < 0)
                    MenuLayout.dragIndex = 0;
                if (Math.abs(MenuLayout.dragIndex - MenuLayout.dragOffset) < 10 && MenuLayout.dragOffset > MenuLayout.maxScroll)
                    MenuLayout.dragIndex = MenuLayout.maxScroll;
            } else if (GameCanvas.rightScroll.ready) {
                ListLayout l = GameCanvas.rightScroll;
                if (GameCanvas.rightScroll.bottomMargin > l.y) {
                    int k = (l.bottomMargin - l.y) >> 1;
                    if (k <= 0)
                        k = 1;
                    l.bottomMargin -= k;
                }
                // The right list's bottomMargin is also left equal to its y each frame.
                l.bottomMargin = l.y;
            }
            
            // The world view is updated on every frame, even while a popup menu or a dialog has
            // input.
            worldView.update();
                       
            // The counter only advances while busyWait is set. On the 20th frame it resets and
            // wakes one thread waiting on Network.inputLock.
            if (busyWait) {
              busyCounter++;
              if (busyCounter == 20) {
                busyCounter = 0;
                busyWait = false;
                // notify must be called while holding the lock's monitor, or it throws
                // IllegalMonitorStateException, which the frame's catch would swallow without
                // waking anyone.
                synchronized (Network.inputLock) {
                  Network.inputLock.notify(); // разбудить      
                }
              }
            }
            // The left menu takes input first. While it is ready, the right list, the dialog and
            // the world view get no input this frame.
            if (GameCanvas.leftScroll.ready) {
                MenuLayout ls = GameCanvas.leftScroll;

                // Up and down wrap around the entry list. The scroll target puts the selected row
                // third from the top: with barHeight 20 and rowPadding 5 (a 25 px row) and
                // curIndex 4, dragIndex is 100 - 50 = 50, clamped further down to 0..maxScroll.
                if (keyHeld[2]) {
                    ls.curIndex--;
                    if (ls.curIndex < 0)
                        ls.curIndex = ls.entries.size() - 1;
                    MenuLayout.dragIndex = (ls.curIndex * (BaseScreen.barHeight + ls.rowPadding)) - 2 * (BaseScreen.barHeight + ls.rowPadding);
                } else if (keyHeld[8]) {
                    ls.curIndex++;
                    if (ls.curIndex > ls.entries.size() - 1)
                        ls.curIndex = 0;
                    MenuLayout.dragIndex = (ls.curIndex * (BaseScreen.barHeight + ls.rowPadding)) - 2 * (BaseScreen.barHeight + ls.rowPadding);
                } else if (keyHeld[5] || keyHeld[12] || BaseScreen.isKeyHeld((byte) 2) || BaseScreen.isKeyHeld((byte) 0)) { //fire
                    ls.ready = false;
                    if (ls.entries.size() > 0) {
                        ActionCallback me = (ActionCallback) ls.entries.elementAt(ls.curIndex);
                        me.fire();
                    }
                } else if (keyHeld[13] || BaseScreen.isKeyHeld((byte) 1)) {
                    ls.ready = false;
                }
                // While the pointer is held, the scroll target follows the finger. scrollAnchor
                // holds the offset from the first held frame, and dragging up by 30 px raises the
                // target by 30.
                if (pointerDown) {
                    if (!ls.isScrolling) {
                        ls.isScrolling = true;
                        ls.scrollAnchor = MenuLayout.dragOffset;
                    }
                    MenuLayout.dragIndex = ls.scrollAnchor + (pressY - pointerY);
                }
                // A release counts as a tap only if it lands inside the menu box and within 10 px
                // vertically of the press, so a drag does not select. The tapped row is (pointerY
                // - bottomMargin + dragOffset) / row height. With bottomMargin 60, dragOffset 50,
                // pointerY 110 and a 25 px row, that is row 4. The first tap selects a row and a
                // second tap on the same row fires it.
                if (pointerJustReleased) {
                    ls.isScrolling = false;
                    if (Math.abs(pressY - pointerY) < 10
                            && isPointerInside(ls.x, ls.y, ls.width, ls.height)) {
                        ls.isScrolling = false;
                        int idx = (pointerY - ls.bottomMargin + MenuLayout.dragOffset)
                                / (BaseScreen.barHeight + ls.rowPadding );
                        if (ls.curIndex != idx) {
                            ls.curIndex = idx;
                        } else {
                            ls.ready = false;
                            if (ls.entries.size() > 0) {
                                ActionCallback me = (ActionCallback) ls.entries.elementAt(ls.curIndex);
                                me.fire();
                            }
                        }
                    }
                }
                // Clamps the target after key and pointer changes so the easing never aims outside
                // 0..maxScroll.
                if (MenuLayout.dragIndex > MenuLayout.maxScroll)
                    MenuLayout.dragIndex = MenuLayout.maxScroll;
                if (MenuLayout.dragIndex < 0)
                    MenuLayout.dragIndex = 0;

                // At the first or last entry the offset jumps straight to its target, so wrapping
                // from one end to the other shows the new end at once instead of scrolling the
                // whole list.
                if (ls.curIndex == ls.entries.size() - 1 || ls.curIndex == 0)
                    MenuLayout.dragOffset = MenuLayout.dragIndex;
                BaseScreen.clearInput();
            } else {
                // The right list has no scrolling. Unlike the left menu, slot 13 and BaseScreen
                // key 1 also fire the current entry here.
                if (GameCanvas.rightScroll.ready) {
                    ListLayout rs = GameCanvas.rightScroll;
                    if (keyHeld[2]) {
                        rs.curIndex--;
                        if (rs.curIndex < 0)
                            rs.curIndex = rs.entries.size() - 1;
                    } else if (keyHeld[8]) {
                        rs.curIndex++;
                        if (rs.curIndex > rs.entries.size() - 1)
                            rs.curIndex = 0;
                    } else if (keyHeld[5] || keyHeld[12]
                            || keyHeld[13]
                            || BaseScreen.isKeyHeld((byte) 2)
                            || BaseScreen.isKeyHeld((byte) 0)
                            || BaseScreen.isKeyHeld((byte) 1)) { //fire

                        rs.ready = false;
                        if (rs.entries.size() > 0) {
                            ActionCallback me = (ActionCallback) rs.entries.elementAt(rs.curIndex);
                            me.fire();
                        }
                    }
                    if (pointerJustReleased) {
                        if (isPointerInside(0, rs.y, GameCanvas.screenWidth, rs.height)) {

                            // Rows are treated as 30 px tall, which matches the pitch paint uses
                            // for this list on pointer devices.
                            int idx = (pointerY - rs.y) / 30;
                            if (rs.curIndex != idx) {
                                rs.curIndex = idx;
                            } else {
                                rs.ready = false;
                                if (rs.entries.size() > 0) {
                                    ActionCallback me = (ActionCallback) rs.entries.elementAt(rs.curIndex);
                                    me.fire();
                                }

                            }
                        }
                    }

                    BaseScreen.clearInput();
                }
                // While a dialog is open it receives the update and the world view's handleInput
                // is skipped.
                if (activeDialog != null) {
                    activeDialog.update();
                } else {
                    // Holding slots 12 and 13 together sends a packet of type -4 through the
                    // MessageSender link; the packet is closed after it is queued.
                    if (keyHeld[12] && keyHeld[13]) {
                            MessageSender sender = MessageSender.getInstance();
                            Packet p = new Packet((byte) -4);
                            sender.link.enqueue(p);
                            p.close();
                  }
                    GameCanvas.worldView.handleInput();
                }
            }
            // pointerJustReleased is cleared at the end of the frame, so a release is acted on by
            // one frame only.
            pointerJustReleased = false;
        }
        catch(Exception exception) { }
        repaint();
        serviceRepaints();
        // A frame lasts 50 ms, a phone's frame time, which the frame counts are made for: the loop
        // sleeps what is left of it after this frame's work, and at least 1 ms.
        long toSleep = System.currentTimeMillis() - millis;
        try 
        {
            Thread.sleep( toSleep < 50 ? 50 - toSleep : 1 );
        }
        catch( InterruptedException interruptedexception ){}            
        }
    }
    
    protected final void paint( final Graphics g )
    {
        try 
        {          
            // A failure while painting the world view is swallowed so the dialog, menus and
            // overlays still draw on top.
            worldView.paint(g);
        } 
        catch( Exception exception ) {}
        
        if( activeDialog !=null)
           activeDialog.paint(g);
        // The overlay count is read once here and used by both overlay passes at the end.
        int i = GameCanvas.overlayList.size();
        MenuLayout ls = GameCanvas.leftScroll;
        if (ls.ready) {
            // Translating by minus the current translation returns the origin to the screen
            // corner, whatever the world view left behind.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            BaseScreen.drawPanel(ls.x - 2, ls.y - 6, ls.width, ls.height + 12, g);
            // The clip is set in menu coordinates before the scroll translation, so it stays fixed
            // on screen while the rows move up by dragOffset beneath it.
            g.translate(ls.x + 5, ls.bottomMargin + 2);
            g.setClip(-5, 0, ls.width, ls.height);
            g.translate(0, -MenuLayout.dragOffset);
            int offset = 0;
            // Pointer devices shift rows down 5 px and draw a taller highlight, 4 px above and
            // below the bar, to give a larger touch target.
            if (hasPointer) {
                offset = 5;
            }
            int cnt = ls.entries.size();
            for (int j = 0; j < cnt; j++) {

                g.setColor(0);
                // 16767817 is the fill color for the selected row. Highlight and labels draw only
                // once bottomMargin equals y.
                if (j == ls.curIndex && ls.y == ls.bottomMargin) {
                    g.setColor(16767817);
                    if (!hasPointer) {
                        g.fillRect(0, j * (BaseScreen.barHeight + ls.rowPadding) + offset, ls.width - 14, BaseScreen.barHeight);
                    } else {
                        g.fillRect(0, j * (BaseScreen.barHeight + ls.rowPadding) + offset - 4, ls.width - 14, BaseScreen.barHeight + 8);
                    }
                }
                if (ls.y == ls.bottomMargin) {
                    Fonts.largeFont.drawString(g, (((ActionCallback) ls.entries.elementAt(j))).label, 5, 3 + j * (BaseScreen.barHeight + ls.rowPadding) + offset, 0);
                }
            }
            // The translation is reset and the clip widened so the two labels can be drawn at the
            // bottom of the screen, 12 px up on pointer devices and 3 px otherwise.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(-1000, -1000, 2000, 2000);
            int bt = hasPointer ? 12 : 3;
            Fonts.largeFont.drawString(g, Strings.selectLabel(), 5, GameCanvas.screenHeight - Fonts.largeFont.lineHeight - bt, 0);
            Fonts.largeFont.drawString(g, Strings.getRightLabel(), GameCanvas.screenWidth - 5, GameCanvas.screenHeight - Fonts.largeFont.lineHeight - bt, 1);
        } else if (GameCanvas.rightScroll.ready) {
            // Draws the right list only when the left menu is not ready, the same precedence run
            // uses for input. The panel starts 25 px above the first row; rows are 30 px apart on
            // pointer devices and 24 px otherwise, each with a 170 px highlight centred on the
            // screen.
            ListLayout rs = GameCanvas.rightScroll;
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            BaseScreen.drawPanel(g, rs.y - 25, 4, rs.height + 25, "");
            int flag = hasPointer ? 30 : 24;
            int cnt = rs.entries.size();
            for (int j = 0; j < cnt; j++) {
                g.setColor(0);
                if (j == rs.curIndex) {
                    g.setColor(16767817);
                    g.fillRect(GameCanvas.screenWidth / 2 - 85, rs.y + j * flag - 1, 170, 24);
                }
                Fonts.smallFont.drawString(g, ((ActionCallback) rs.entries.elementAt(j)).label, GameCanvas.halfWidth, rs.y + j * flag, 2);
            }
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // First pass: every overlay except CounterIcon instances.
        for(int j = 0; j < i; j++)
        {
            GameObject gameobject;
            if(!((gameobject = (GameObject)GameCanvas.overlayList.elementAt(j)) instanceof CounterIcon))
                gameobject.paint(g);
        }

        // Second pass: the first CounterIcon found is painted on top of everything and the method
        // returns, so at most one CounterIcon is drawn per frame.
        for(int j = 0; j < i; j++)
        {
            GameObject gameobject;
            if((gameobject = (GameObject)GameCanvas.overlayList.elementAt(j)) instanceof CounterIcon)
            {
                gameobject.paint(g);
                return;
            }
        }
    } 
        
    /**
     * Translates a key into slots of keyHeld and keyDownFlag. Up, left, right, down and fire use
     * slots 2, 4, 6, 8 and 5. Keys 42 and 35 (the MIDP star and pound codes) use slots 10 and 11.
     * Codes -6/-21 use slot 12 and -7/-22 use slot 13. keyHeld latches the press, since
     * keyReleased never clears it.
     */
    public final void keyPressed(int keyCode)
    {            
      if (isSoftKeyLayout)
        switch (getGameAction(keyCode)) {
            case 1: // UP
                keyDownFlag[2] = true;
                keyHeld[2] = true;
                return;
            case 2: // LEFT
                keyDownFlag[4] = true;
                keyHeld[4] = true;
                return;
            case 5: // RIGHT
                keyDownFlag[6] = true;
                keyHeld[6] = true;
                return;
            case 6: // DOWN
                keyDownFlag[8] = true;
                keyHeld[8] = true;
                return;
            case 8: // FIRE
                keyDownFlag[5] = true;
                keyHeld[5] = true;
                return;
            default:
                if (keyCode == -21) {
                    keyCode = -6;
                    break;
                }
                if (keyCode == -22) {
                    keyCode = -7;
                }                 
                break;
        }else 
     if (isRimPlatform )
        switch (keyCode) {
            case -8:
                keyDownFlag[5] = true;
                keyHeld[5] = true;
                return;
            case 1:
                keyDownFlag[2] = true;
                keyHeld[2] = true;
                return;
            case 2:
                keyDownFlag[4] = true;
                keyHeld[4] = true;
                return;
            case 5:
                keyDownFlag[6] = true;
                keyHeld[6] = true;
                return;
            case 6:
                keyDownFlag[8] = true;
                keyHeld[8] = true;
                return;
            default:
                break;
        }
        // Every key that reaches here goes to the open dialog and also to the world view, before
        // the slot flags are set.
        if(activeDialog!=null)
        {
            activeDialog.handleKey(keyCode);
        }
        worldView.handleKey(keyCode);
        switch(keyCode)
        {
            case -39:
            case -2:
                keyDownFlag[8] = true;
                keyHeld[8] = true;
                return;
            case -38:
            case -1:
                keyDownFlag[2] = true;
                keyHeld[2] = true;
                return;
            case -22:
            case -7:
                keyDownFlag[13] = true;
                keyHeld[13] = true;
                return;
            case -21:
            case -6:
                keyDownFlag[12] = true;
                keyHeld[12] = true;
                return;
            case -5:
            case 10:
                keyDownFlag[5] = true;
                keyHeld[5] = true;
                return;
            case -4:
                keyDownFlag[6] = true;
                keyHeld[6] = true;
                return;
            case -3:
                keyDownFlag[4] = true;
                keyHeld[4] = true;
                return;
            case 35:
                keyDownFlag[11] = true;
                keyHeld[11] = true;
                return;
            case 42:
                keyDownFlag[10] = true;
                keyHeld[10] = true;
                return;
            default:
                return;
       }
    }
        
    /**
     * Mirrors keyPressed but only clears keyDownFlag. keyReleasedFlag is raised just for slots 5,
     * 10, 11, 12 and 13, so only those keys report a completed press and release.
     */
    public final void keyReleased(int keyCode)
    {
        if (isSoftKeyLayout)
        switch (getGameAction(keyCode)) {
            case 1: // UP
                keyDownFlag[2] = false;
                return;
            case 2: // LEFT
                keyDownFlag[4] = false;
                return;
            case 5: // RIGHT
                keyDownFlag[6] = false;
                return;
            case 6: // DOWN
                keyDownFlag[8] = false;
                return;
            case 8: // FIRE
                keyDownFlag[5] = false;
                return;
            default:
                if (keyCode == -21) {
                    keyCode = -6;
                    break;
                }
                if (keyCode == -22) {
                    keyCode = -7;
                }                 
                break;
        } else 
     if (isRimPlatform )
            switch (keyCode) {
            case -8:
                keyDownFlag[5] = false;
                return;
            case 1:
                keyDownFlag[2] = false;
                return;
            case 2:
                keyDownFlag[4] = false;
                return;
            case 5:
                keyDownFlag[6] = false;
                return;
            case 6:
                keyDownFlag[8] = false;
                return;
            default:
                // On RIM devices, releasing key 27 is treated as releasing -7, that is slot 13.
                if (keyCode == 27) {
                    keyCode = -7;
                }
                break;

        }
        switch(keyCode)
        {
            case -39:
            case -2:
            keyDownFlag[8] = false;
            return;

            case -38:
            case -1:
            keyDownFlag[2] = false;
            return;

            case -22:
            case -7:
            keyDownFlag[13] = false;
            keyReleasedFlag[13] = true;
            return;

            case -21:
            case -6:
            keyDownFlag[12] = false;
            keyReleasedFlag[12] = true;
            return;

            case -5:
            case 10:
            keyDownFlag[5] = false;
            keyReleasedFlag[5] = true;
            return;

            case -4:
            keyDownFlag[6] = false;
            return;

            case -3:
            keyDownFlag[4] = false;
            return;

            case 35:
            keyDownFlag[11] = false;
            keyReleasedFlag[11] = true;
            return;

            case 42:
            keyDownFlag[10] = false;
            keyReleasedFlag[10] = true;
            return;

            default:
            return;
       }                
    }
    
    /**
     * Dragging only updates the current position; run works out the drag distance from pressY -
     * pointerY.
     */
    protected final void pointerDragged( int x, int y ) {
    	pointerX = x;
    	pointerY = y;
    }
    
    protected final void pointerPressed( int x, int y ) {
    	pointerDown = true;
    	pointerJustReleased = false;
    	pointerX = x;
    	pointerY = y;
    	// The press point is kept for run's tap test and for wasPointerInside.
    	pressX =x;
    	pressY =y;
    }
    
    /**
     * Reads six cached version bytes, storing 0 wherever -1 comes back. It sends the values
     * version to the server with sendBytePair type 2, then loads each cached data record that
     * exists. Without a cached values record, LoginScreen.isLoading is set instead.
     */
    public static void loadGameData() {
        tileVersion = (byte)GameUtils.loadByte("tileversion2");
        if (tileVersion == -1) {
            tileVersion = 0;
        }
        iconVersion = (byte)GameUtils.loadByte("iconversion2");
        if (iconVersion == -1) {
            iconVersion = 0;
        }        
        valuesVersion = (byte)GameUtils.loadByte("valuesversion2");
        if (valuesVersion == -1) {
            valuesVersion = 0;
        }        
        playerVersion = (byte)GameUtils.loadByte("playerVersion2");
        if (playerVersion == -1) {
            playerVersion = 0;
        }
        equipVersion = (byte)GameUtils.loadByte("equipVersion2");
        if (equipVersion == -1) {
            equipVersion = 0;
        }
        levelVersion = (byte)GameUtils.loadByte("levelCVersion2");
        if (levelVersion == -1) {
            levelVersion = 0;
        }        
        MessageSender sender = MessageSender.getInstance();
        sender.sendBytePair((byte) 2, valuesVersion);
        
        // Each record is read once to test for it and again to use it.
        if (GameUtils.loadRecord("valuesdata2") != null) {        
            parseData(GameUtils.loadRecord("valuesdata2"), (byte) 0);
        } else {
            LoginScreen.isLoading = true;
        }
        
        if (GameUtils.loadRecord("icondata2") != null) {
            Config.mapArchive = GameUtils.loadRecord("icondata2");
            Config.loadMapImages();
        }
        
        if (GameUtils.loadRecord("tiledata2") != null) {        
            GameUtils.loadRecord("tiledata2");
        }
        
        if (GameUtils.loadRecord("playerdata2") != null) {        
            Unit.resourceData = GameUtils.loadRecord("playerdata2");
            Unit.loadImages();
        }
        
        if (GameUtils.loadRecord("equipdata2") != null) {        
            parseData(GameUtils.loadRecord("equipdata2"), (byte) 1);
        }
        
        if (GameUtils.loadRecord("levelCData2") != null) {        
            parseData(GameUtils.loadRecord("levelCData2"), (byte) 2);
        }
    }
    
    // Parses stored or received game data of the given type
    public static void parseData(byte[] data, byte dataType) {
        Packet p = new Packet(dataType, data);
        switch (dataType) {
            case 0:
                try {
                    // Type 0 layout per entry: count byte, then a byte, a short length and that
                    // many map bytes, five shorts, and two UTF strings. Each entry is appended to
                    // Clock.entries.
                    byte c = p.input.readByte();
                    Clock.total = c;
                    Clock.names = new String[c];
                    Clock.descriptions = new String[c];
                    
                    for (int i = 0; i < c; i++) {
                        int numL = p.input.readByte();
                        int size = p.input.readShort();
                        byte[] mapData = new byte[size];
                        p.input.read(mapData, 0, size);
                        
                        short[] items = new short[5];
                        for (int k = 0; k < 5; k++) {
                            items[k] = p.input.readShort();
                        }
                        Clock.names[i] = p.input.readUTF();
                        Clock.descriptions[i] = p.input.readUTF();
                        LevelEntry entry = new LevelEntry(mapData, (byte)numL, items);
                        Clock.entries.addElement(entry);
                    }
                } catch (Exception e) {
                }
            break;
                
            case 1:
                // glassList is replaced before parsing, so a failed parse leaves it as a new empty
                // Vector rather than the old list.
                Avatar.glassList = new Vector();
            try {
                Vector items = new Vector();
                // Type 1 layout: a category count, then per category a type byte, a short count
                // and a variant count. Per variant there is an id byte and a command count.
                byte count = p.input.readByte();
                GameCanvas.dataCount = count;
                
                byte[] typeArray = new byte[count];
                for (int i = 0; i < count; i++) {
                    typeArray[i] = p.input.readByte();
                    short typeY = p.input.readShort();
                    Category item = new Category(typeArray[i]);
                    item.count = typeY;                   
                    byte categoryCount = p.input.readByte();
                    byte[] categories = new byte[categoryCount];
                    Vector<Variant> variants = new Vector();
                    for (int j = 0; j < categoryCount; j++) {
                        categories[j] = p.input.readByte();
                        Variant category = new Variant(categories[j]);                        
                        Vector commandVector = new Vector();
                        byte commandCount = p.input.readByte();
                        short[] iconIds = new short[commandCount];
                        short[] prices = new short[commandCount];
                        byte[] rarities = new byte[commandCount];
                        byte[] weights = new byte[commandCount];
                        for (int k = 0; k < commandCount; k++) {
                            iconIds[k] = p.input.readShort();
                            // Only category 0 records carry a weight byte; for other categories
                            // the weight stays 0.
                            if (categories[j] == 0) {
                                weights[k] = p.input.readByte();
                            }
                            prices[k] = p.input.readShort();
                            rarities[k] = p.input.readByte();
                            // Each command holds six parts of 8 bytes each (two shorts and four
                            // bytes) followed by 10 stat bytes. A command therefore takes 2 + 2 +
                            // 1 + 48 + 10 = 63 bytes, or 64 when its variant id is 0 and the
                            // weight byte is present.
                            short[] partX = new short[6];
                            short[] partY = new short[6];
                            byte[] partWidth = new byte[6];
                            byte[] partHeight = new byte[6];
                            byte[] partOffsetX = new byte[6];
                            byte[] partOffsetY = new byte[6];
                            for (int l = 0; l < 6; l++) {
                                partX[l] = p.input.readShort();
                                partY[l] = p.input.readShort();
                                partWidth[l] = p.input.readByte();
                                partHeight[l] = p.input.readByte();
                                partOffsetX[l] = p.input.readByte();
                                partOffsetY[l] = p.input.readByte();
                            }  
                            
                            byte[] statData = new byte[10];
                            for (int m = 0; m < 10; m++) {
                                statData[m] = p.input.readByte();
                            }
                            
                            Command command = new Command(iconIds[k],categories[j],partX,partY,partWidth,partHeight,partOffsetX,partOffsetY,prices[k],weights[k]);
                            command.rarity = rarities[k];
                            // Stats are cleared before the stat bytes are loaded, and the same 10
                            // bytes then feed the bonus ranges too.
                            command.clearStats();
                            command.loadStats(statData);
                            command.loadBonusRanges(statData);
                            commandVector.addElement(command);
                        }
                        category.items = commandVector;                        
                        variants.addElement(category);
                    }
                    item.entries = variants;
                    items.addElement(item);
                }
                Avatar.setGlassList(items);
                    
                // After the catalogue come 11 length-prefixed encoded images: one background for
                // EquipmentScreen and then 10 entries of Avatar.backImages.
                short d = p.input.readShort();
                byte[] dataIcon = new byte[d];
                p.input.read(dataIcon, 0, d);
                EquipmentScreen.backgroundImage = Image.createImage(dataIcon, 0, d);
                
                for (int i = 0; i < 10; i++) {
                     d = p.input.readShort();
                     byte[] dataIcon2 = new byte[d];
                     p.input.read(dataIcon2, 0, d);
                    Avatar.backImages[i] = Image.createImage(dataIcon2, 0, d);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        
            case 2:
            try {
                // Type 2 layout: a count, then per tier a UTF name and a signed byte threshold, so
                // thresholds range from -128 to 127. The midlet reloads its data once the tiers
                // are set.
                int n = p.input.readByte();
                GameState.tierNames = new String[n];
                GameState.tierThresholds = new int[n];
                for (int i = 0; i < n; i++) {
                    GameState.tierNames[i] = p.input.readUTF();
                    GameState.tierThresholds[i] = p.input.readByte();
                }                
                TerrainMidlet.instance.reloadData();                
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;

            default:
            break;
        
        }
        
        p.close();                               
    }
    
    // Persists a game record
    public static void saveRecord(String key, byte[] data) {
        // GameUtils takes the data before the key, the reverse of this method's parameters.
        GameUtils.saveRecord(data, key);
    }
    
    // Loads a saved game record
    public static byte[] loadRecord(String key) {
        return GameUtils.loadRecord(key);
    }
    
    public static void saveByte(String key, byte value) {
        GameUtils.saveByte(key, value);
    }
    
    // Cuts the square frame at the given index out of a vertical strip
    public static Image flipImage(Image flipp, int change){
    // The strip's width is used as the frame size, so frame n is the c-by-c square starting at row
    // c*n. For a 16 px wide strip and change 3, rows 48..63 are copied, with alpha kept.
    int c = flipp.getWidth();
    int rotpix[]=new int[c*c];
    flipp.getRGB(rotpix, 0, c, 0, c*change, c, c);
    Image myRotImage=Image.createRGBImage(rotpix, c, c, true);
    return myRotImage;
}
    
    // Rotates an image by a given angle
    public static Image rotateImage(Image sourceImage, int angle, Graphics g, int x, int y, boolean invert) {
        // Fills each destination pixel by stepping backwards into the source with 8.8 fixed-point
        // coordinates (256 = one pixel). The result keeps the source's size, so rotated corners
        // are cut off.
        int sourceWidth, sourceHeight, x2, y2, x1, y1, y1start, xaxe, yaxe, z;
        float aa, bb;
        sourceWidth = sourceImage.getWidth();
        sourceHeight = sourceImage.getHeight();
        int[] pixels = new int[sourceWidth * sourceHeight];
        sourceImage.getRGB(pixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] rotatedPixels = new int[sourceWidth * sourceHeight];
        aa = GameUtils.sin(angle);
        bb = GameUtils.cos(angle);
        // The axis steps are 256 * sin / 1000 and 256 * cos / 1000; a sine of 1000 gives 256,
        // which moves one whole source pixel per destination pixel.
        xaxe = (int) (256 * aa) / 1000;
        yaxe = (int) (256 * bb) / 1000;
        y1 = -(sourceHeight >> 1);
        for (int iy = 0; iy < sourceHeight; iy++) {
            z = iy * sourceWidth;
            // Each row starts at the source point that the left edge of that row maps to, measured
            // from the image centre. The added w/2 << 8 and h/2 << 8 shift the centre back to
            // source coordinates.
            x1 = y1 * xaxe - (sourceWidth >> 1) * yaxe + (sourceWidth >> 1 << 8);
            y1start = y1 * yaxe + (sourceWidth >> 1) * xaxe + (sourceHeight >> 1 << 8);
            for (int ix = 0; ix < sourceWidth; ix++) {
                x2 = x1 >> 8;
                y2 = y1start >> 8;
                // Out-of-range samples are clamped to the nearest edge, so uncovered areas repeat
                // border pixels instead of becoming transparent.
                if (x2 < 0) {
                    x2 = 0;
                }
                if (y2 < 0) {
                    y2 = 0;
                }
                if (x2 > sourceWidth - 1) {
                    x2 = sourceWidth - 1;
                }
                if (y2 > sourceHeight - 1) {
                    y2 = sourceHeight - 1;
                }
               rotatedPixels[z++] = pixels[(x2 + y2 * sourceWidth)];
                x1 += yaxe;
                y1start -= xaxe;
            }
            y1++;
        }
        
        // With invert set, the pixels are drawn straight onto g, centred on (x, y) using the width
        // for both offsets, and no image is returned. Otherwise a new image with alpha is
        // returned.
        if (invert) {
            g.drawRGB(rotatedPixels, 0, sourceWidth, x - (sourceWidth / 2), y - (sourceWidth / 2), sourceWidth, sourceHeight, true);
            return null;
        } else {
            return Image.createRGBImage(rotatedPixels, sourceWidth, sourceHeight, true);
        }
    }
    
    protected final void pointerReleased( int x, int y )
    {
      // The release is left for run to handle on its next frame, which then clears
      // pointerJustReleased.
      pointerJustReleased = true;  
      pointerDown = false;
      pointerX = x;
      pointerY = y;
    }
    
    /**
     * Tests the current pointer position, and only while the pointer is held or on the frame it
     * was released. Both edges are inclusive, so a box at x 0 of width 10 accepts x 0..10.
     */
    public static boolean isPointerInside(int x, int y, int width, int height)
    {
        if ((pointerDown || pointerJustReleased)
                && (pointerX >= x) && (pointerX <= (x + width))
                && (pointerY >= y) && (pointerY <= (y + height))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as isPointerInside but against the point where the press began, so a press that
     * started inside still counts after the finger moves away.
     */
    public static boolean wasPointerInside(int x, int y, int width, int height) {
        if ( ( pointerDown || pointerJustReleased )

              && ( pressX >= x ) && ( pressX <= (x + width) )

              && ( pressY >= y ) && ( pressY <= (y + height) ) ) {

            return true;

        }else  {

            return false;

        }
    }  
    
    /**
     * All dialog helpers reconfigure the one shared dialogBuilder and make it the active dialog,
     * so showing one replaces any dialog already open. Action 1 on this canvas runs onCommand case
     * 1, which closes the dialog and fires the callback passed as the parameter.
     */
    public static void showMessage(String str) {
        dialogBuilder.setup(
                str,
                null,
                new ActionCallback("OK", instance, 1, null),
                null);
        activeDialog = dialogBuilder;
    }

    public static void showMessageWithAction(String str, ActionCallback callback) {
        dialogBuilder.setup(
                str,
                null,
                new ActionCallback("OK", instance, 1, callback),
                null);
        activeDialog = dialogBuilder;
    }


    /**
     * The first two callbacks share listener, action and param; the second has an empty label. The
     * third, with the right label, only closes the dialog through onCommand action 1.
     */
    public static void showChoice(String str, CommandListener listener, int action, Object param) {
        dialogBuilder.setup(
                str,
                new ActionCallback(Strings.getConfirmLabel(), listener, action, param),
                new ActionCallback("", listener, action, param),
                new ActionCallback(Strings.getRightLabel(), instance, 1, null));
        activeDialog = dialogBuilder;
    }

    /**
     * Like showChoice, except the third callback goes to listener2 with action2 instead of just
     * closing.
     */
    public static void showTwoChoice(String str, CommandListener listener, int action, Object param, CommandListener listener2, int action2, Object param2) {
        dialogBuilder.setup(
                str,
                new ActionCallback(Strings.getConfirmLabel(), listener, action, param),
                new ActionCallback("", listener, action, param),
                new ActionCallback(Strings.getRightLabel(), listener2, action2, null));
        activeDialog = dialogBuilder;
    }

    public static void showCancelDialog(String str) {
        dialogBuilder.setup(
                str,
                null,
                new ActionCallback("Cancel", instance, 1, null),
                null);
        activeDialog = dialogBuilder;
    }

    public static void showPlainDialog(String str) {
        dialogBuilder.setup(
                str,
                null,
                null,
                null);
        activeDialog = dialogBuilder;
    }

    /**
     * With no active dialog, run hands input back to the world view on the next frame.
     */
    public static void clearDialog() {
        activeDialog = null;
    }




    /**
     * Handles actions that dialogs and menus send to this canvas. 0 closes the dialog. 1 closes
     * it, restarts the battle menu's opening animation if the world view is active, then fires a
     * chained ActionCallback. 2 exits the midlet. 3 reports ready to the server and shows a cancel
     * dialog. 4 shows the message list over the world view.
     */
    public final void onCommand(int x, Object o) {
        switch (x) {
            case 0:
                clearDialog();
                break;
            case 1:
                clearDialog();
                if (worldView.active) {
                    menuScreen.startOpenAnimation();
                }
                if (o != null && (o instanceof ActionCallback)) {
                    ActionCallback callback = (ActionCallback) o;
                    callback.fire();
                }
                break;
            case 2:
                TerrainMidlet.exit();
                break;
            case 3:
                MessageSender sender = MessageSender.getInstance();
                sender.sendReady();
                GameCanvas.showCancelDialog(Strings.getExitMessage());
                break;
            case 4:                
                messageListScreen.show(worldView);
                break;
            default:
                break;
        }
    }    
    
    /**
     * Set once in the constructor; selects the raw RIM key table.
     */
    public static boolean isRimPlatform;
    public static boolean isSoftKeyLayout;
    
    /**
     * Pointer state written by the pointer callbacks and read by run and the inside tests.
     * pointerX and pointerY track the latest position, and pressX and pressY the start of the
     * current press.
     */
    public static int pointerX;
    public static int pointerY;
    public static boolean pointerDown;
    public static boolean pointerJustReleased;
    public static int pressX;
    public static int pressY;
    public static boolean hasPointer;
    
    /**
     * Frame number kept in 0..10000 by run.
     */
    public static int frameCounter;
    
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
        
    /**
     * Input slots indexed 0..13, written by the key callbacks and read by run and the screens.
     */
    public static boolean[] keyHeld;
    public static boolean[] keyReleasedFlag;
    public static boolean[] keyDownFlag;
    /**
     * Overlays updated each frame and painted above the screen and menus.
     */
    public static Vector overlayList;
    
    /**
     * Frame countdown, decremented by run while positive.
     */
    public static int pendingDelay;

    public static RecentCache menuController;
    
    public static BaseScreen worldView;
    public static TitleScreen titleScreen;
    public static BattleMenu menuScreen;
    public static ProfileScreen profileScreen;
    public static GameScreen2 mapScreen;
    public static LoginScreen loginScreen;
    public static ItemGridScreen mapGridScreen;  
    public static GroupedMenuScreen roomListScreen;    
    public static ItemListScreen3 boardListScreen;
    public static MessageDialog inputDialog;
    public static Config roomScreen;
    public static ItemMenuScreen messageListScreen;
    public static ShopScreen itemShopScreen;
    public static MainMenu mainMenu;
    public static LevelListScreen levelListScreen;
    public static GunSelectScreen gunSelectScreen;
    public static DialogScreen dialogScreen;
    public static SoundScreen soundScreen;
    public static CameraScreen cameraScreen;
    public static ItemListScreen2 pagedListScreen;
    /**
     * Two popup menus; each is shown and handles input while its ready flag is set, and the left
     * one wins when both are ready.
     */
    public static MenuLayout leftScroll;
    public static ListLayout rightScroll;
    /**
     * The dialog that currently gets updates, painting and keys, or null when none; the show
     * helpers point it at dialogBuilder.
     */
    public static SoftKeyBar activeDialog;
    public static TextDialog dialogBuilder;
    public static CounterIcon noticeCounter;
    public static ScrollingBanner banner;
    public static BaseScreen bagScreen;
    public static Labels basketScreen;
    public static HudPainter actionPanel;
    public static EquipmentScreen equipmentScreen;
    public static BaseScreen loadingView;
    public static InventoryScreen leftCursor;
    public static InventoryScreen rightCursor; 
    public static GiftGridScreen giftScreen;
    public static ItemListScreen formulaScreen;
    public static AboutScreen aboutScreen;
    public static TableScreen rankingScreen;

    private Thread gameThread;
    /**
     * run checks this once per frame, so clearing it ends the loop after the current frame.
     */
    public boolean running;
    
    /**
     * Creates the popup layouts, the shared dialog, the overlay list and the 14 input slots
     * (indices 0..13) that the callbacks and run index directly.
     */
    public static void cinitclone() {
        leftScroll = new MenuLayout();
        rightScroll = new ListLayout();
        dialogBuilder = new TextDialog();
        overlayList = new Vector();
        
        int keyCount = 14;
        keyHeld = new boolean[keyCount];
        keyReleasedFlag = new boolean[keyCount];
        keyDownFlag = new boolean[keyCount];
    }
    
    static {
        Static.regClass(54);
        // Runs from the static initializer, so these objects exist before any constructor or the
        // game thread touches them.
        cinitclone();
    }
    
    /**
     * Cached data versions read by loadGameData, with -1 stored as 0.
     */
    public static byte tileVersion;
    public static byte iconVersion;
    public static byte valuesVersion;
    public static byte playerVersion;
    public static byte equipVersion;
    public static byte levelVersion;

    public static GameCanvas instance;
        
    /**
     * Number of categories read by the last type 1 parse.
     */
    public static int dataCount;
    
    /**
     * When set, the game loop notifies the network input lock after 20 frames.
     */
    public static boolean busyWait;
    /**
     * Frames counted while busyWait is set; reset to 0 when it reaches 20.
     */
    public static int busyCounter;
    
}
