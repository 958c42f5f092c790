/*
 * Shows a sideways-scrolling row of ten guns where the player can move between them, buy a locked
 * gun with gold or cash, and equip a gun they own. The static tables (owned, prices, attackTable,
 * reloadTable) are shared with the rest of the game, and attackTable and reloadTable must be
 * filled before the constructor reads them. show builds one Avatar per gun from the player's data
 * and sets the centre command. handleInput changes selectedIndex and moves the neighbours beside
 * it, tick slides every item toward the screen centre each frame, and paint draws the row with
 * prices or stat bars. Purchases and equipping go to the server through MessageSender.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GunSelectScreen extends BaseScreen implements CommandListener {
    /**
     * Width used with itemSpacing to size the whole row when the constructor computes the starting
     * x.
     */
    private static final int ITEM_WIDTH = 24;
    
    /**
     * A zero byte in owned marks a gun the player has not bought, so paint overlays the lock image
     * and updateAction offers a purchase.
     */
    private static final int NOT_OWNED = 0;
    
    /**
     * Command ids passed to ActionCallback and handled in onCommand. Each CONFIRM_BUY id is the
     * second step, reached from the balance prompt of the matching BUY id.
     */
    private static final int CMD_BACK = 1;
    private static final int CMD_BUY_GOLD = 2;
    private static final int CMD_CONFIRM_BUY_GOLD = 3;
    private static final int CMD_BUY_CASH = 4;
    private static final int CMD_CONFIRM_BUY_CASH = 5;
    private static final int CMD_BUY_MENU = 6;
    private static final int CMD_CONFIRM_EQUIP = 7;
    
    /**
     * Labels drawn by paint in front of the attack value and the reload and bullet bars. The
     * trailing spaces pad each label.
     */
    public static String[] hudLabels;
    
    private BaseScreen parentScreen;
    private int itemSpacing;
    /**
     * Current x of each gun. tick slides all of them together until the selected one reaches
     * centerX, and input snaps the two guns next to a new selection beside it.
     */
    private int[] itemX;
    private int centerX;
    private int itemCount;
    /**
     * tick clears this every frame and sets it only once the selected gun sits exactly at centerX,
     * so stats appear only after the row has stopped moving.
     */
    private boolean showStats;
    
    /**
     * One row per gun holding attack, reload and bullet values, copied from the tables in the
     * constructor.
     */
    public static int[][] gunStats;
    public static Image gunIcon;
    /**
     * Shared across instances, so a new screen opens on the gun that was last selected. It
     * defaults to 2.
     */
    public static int selectedIndex;
    /**
     * Subtracted from selectedIndex before a buy request, e.g. gun 5 is sent as 2.
     */
    public static int gunIndexOffset;
    public static byte[] owned;
    public static int[] goldPrice;
    public static int[] cashPrice;
    /**
     * Must be assigned before the constructor runs, because it reads indices 0 to 9 of both
     * tables.
     */
    public static byte[] reloadTable;
    public static byte[] attackTable;
    
    private Avatar[] gunItems;
    
    static {
        Static.regClass(33);
        initStatics();
    }
    
    /**
     * Resets the shared tables to ten empty slots, with every gun unowned, every price zero and
     * the selection on gun 2.
     */
    public static void initStatics() {
        hudLabels = new String[] {
            Strings.attackLabel() + "        ",
            Strings.reloadLabel() + "   ",
            Strings.bulletLabel() + "  "
        };
        gunStats = new int[10][];
        gunIcon = GameScreen2.lockImage;
        selectedIndex = 2;
        gunIndexOffset = 3;
        owned = new byte[10];
        goldPrice = new int[10];
        cashPrice = new int[10];
    }
    
    public GunSelectScreen() {
        // Spacing grows with screen width. For example, a screen 240 pixels wide gives 70 pixels
        // between guns.
        this.itemSpacing = screenWidth / 2 - 50;
        this.itemCount = 10;
        this.gunItems = new Avatar[this.itemCount];
        
        // Gán dữ liệu cấu hình cho từng loại súng
        gunStats[0] = new int[] { (int) attackTable[0], (int) reloadTable[0], (int) Bullet.rawData[0] };
        gunStats[1] = new int[] { (int) attackTable[1], (int) reloadTable[1], (int) Bullet.rawData[1] };
        gunStats[2] = new int[] { (int) attackTable[2], (int) reloadTable[2], (int) Bullet.rawData[2] };
        gunStats[3] = new int[] { (int) attackTable[3], (int) reloadTable[3], (int) Bullet.rawData[3] };
        gunStats[4] = new int[] { (int) attackTable[4], (int) reloadTable[4], (int) Bullet.rawData[4] };
        gunStats[5] = new int[] { (int) attackTable[5], (int) reloadTable[5], (int) Bullet.rawData[5] };
        gunStats[6] = new int[] { (int) attackTable[6], (int) reloadTable[6], (int) Bullet.rawData[6] };
        gunStats[7] = new int[] { (int) attackTable[7], (int) reloadTable[7], (int) Bullet.rawData[7] };
        gunStats[8] = new int[] { (int) attackTable[8], (int) reloadTable[8], (int) Bullet.rawData[8] };
        gunStats[9] = new int[] { (int) attackTable[9], (int) reloadTable[9], (int) Bullet.rawData[9] };
        
        this.rightCommand = new ActionCallback(Strings.backLabel(), this, CMD_BACK, null);
        // Lays the ten guns out left to right from startX. With spacing 70, rowWidth is 940 and
        // startX is 120 - 470 = -350, so gun 2 starts at -210 and tick slides it toward the centre
        // at 120.
        int rowWidth = (this.itemSpacing + ITEM_WIDTH) * this.itemCount;
        int startX = ((screenWidth >> 1) - rowWidth / 2);
        this.itemX = new int[this.itemCount];
        for (int i = 0; i < this.itemCount; i++) {
            this.itemX[i] = startX + this.itemSpacing * i;
        }
        this.centerX = screenWidth >> 1;
    }
    
    /**
     * Picks the centre command for the selected gun. An owned gun gets equip; an unowned gun gets
     * the buy menu when a cash price exists, or a direct gold purchase when cashPrice is -1. Call
     * it after every change of selection, because a centre tap fires whatever command it last set.
     */
    public final void updateAction() {
        if (owned[selectedIndex] == NOT_OWNED) {
            if (cashPrice[selectedIndex] != -1) {
                this.centerCommand = new ActionCallback(Strings.buyLabel(), this, CMD_BUY_MENU, null);
            } else {
                this.centerCommand = new ActionCallback(Strings.buyGoldText(), this, CMD_BUY_GOLD, null);
            }
        } else {
            this.centerCommand = new ActionCallback(Strings.selectLabel(), this, CMD_CONFIRM_EQUIP, null);
        }
    }
    
    /**
     * Clears overlays and the notice counter, then rebuilds each gun's Avatar from five parts.
     * Each part value comes from the player's defenseTable or attackTable, depending on useAltSet
     * for that gun. updateAction runs here so that centerCommand is set before handleInput can
     * fire it.
     */
    public final void show(BaseScreen screen) {
        this.parentScreen = screen;
        GameCanvas.overlayList.removeAllElements();
        GameCanvas.noticeCounter.count = 0;
        GameState data = TerrainMidlet.player;
        
        for (int i = 0; i < 10; i++) {
            boolean isSecondary = TerrainMidlet.useAltSet[i];
            this.gunItems[i] = new Avatar(new short[][] {
                { (short) i, 0, isSecondary ? data.defenseTable[i][0] : data.attackTable[i][0] },
                { (short) i, 1, isSecondary ? data.defenseTable[i][1] : data.attackTable[i][1] },
                { (short) i, 2, isSecondary ? data.defenseTable[i][2] : data.attackTable[i][2] },
                { (short) i, 3, isSecondary ? data.defenseTable[i][3] : data.attackTable[i][3] },
                { (short) i, 4, isSecondary ? data.defenseTable[i][4] : data.attackTable[i][4] }
            });
        }
        this.updateAction();
        super.show();
    }
    
    public final void handleInput() {
        // Key 4 steps back and snaps the two guns before the new selection to one and two spacings
        // left of it. A gun that wrapped around from the far end therefore appears beside the
        // selection instead of sliding across the screen. For example, going from 0 to 9 places
        // guns 8 and 7.
        if (GameCanvas.keyHeld[4]) {
            selectedIndex = this.prevIndex(selectedIndex);
            int idx1 = this.prevIndex(selectedIndex);
            int idx2 = this.prevIndex(idx1);
            this.itemX[idx1] = this.itemX[selectedIndex] - this.itemSpacing;
            this.itemX[idx2] = this.itemX[selectedIndex] - (this.itemSpacing << 1);
            this.updateAction();
        }
        if (GameCanvas.keyHeld[6]) {
            selectedIndex = this.nextIndex(selectedIndex);
            int idx1 = this.nextIndex(selectedIndex);
            int idx2 = this.nextIndex(idx1);
            this.itemX[idx1] = this.itemX[selectedIndex] + this.itemSpacing;
            this.itemX[idx2] = this.itemX[selectedIndex] + (this.itemSpacing << 1);
            this.updateAction();
        }
        if (GameCanvas.pointerJustReleased) {
            // Swipe/Click mũi tên trái
            if (GameCanvas.isPointerInside(0, 0, GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - BaseScreen.footerHeight)) {
                selectedIndex = this.prevIndex(selectedIndex);
                int idx1 = this.prevIndex(selectedIndex);
                int idx2 = this.prevIndex(idx1);
                this.itemX[idx1] = this.itemX[selectedIndex] - this.itemSpacing;
                this.itemX[idx2] = this.itemX[selectedIndex] - (this.itemSpacing << 1);
                this.updateAction();
            }
            
            // Swipe/Click mũi tên phải
            if (GameCanvas.isPointerInside(GameCanvas.screenWidth / 2 + 30, 0, GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - BaseScreen.footerHeight)) {
                selectedIndex = this.nextIndex(selectedIndex);
                int idx1 = this.nextIndex(selectedIndex);
                int idx2 = this.nextIndex(idx1);
                this.itemX[idx1] = this.itemX[selectedIndex] + this.itemSpacing;
                this.itemX[idx2] = this.itemX[selectedIndex] + (this.itemSpacing << 1);
                this.updateAction();
            }
            
            // Click vào icon súng ở giữa để chạy lệnh chính
            if (GameCanvas.isPointerInside(GameCanvas.screenWidth / 2 - 30, 0, 60, GameCanvas.screenHeight - BaseScreen.footerHeight)) {
                this.centerCommand.fire();
            }
        }
        super.handleInput();
        clearInput();
    }
    
    public final void tick() {
        BgRenderer.update();
        this.showStats = false;
        // Moves every gun by half the remaining gap, with a minimum of 1 pixel, so the row eases
        // in and lands exactly on centerX. For example, a gap of 330 moves 165, then 82, then 41,
        // and so on down to single-pixel steps.
        int maxAxis = Math.max(Math.abs((this.centerX - this.itemX[selectedIndex]) >> 1), 1);
        if (this.itemX[selectedIndex] < this.centerX) {
            for (int i = 0; i < this.itemCount; i++) {
                this.itemX[i] += maxAxis;
            }
        } else if (this.itemX[selectedIndex] > this.centerX) {
            for (int i = 0; i < this.itemCount; i++) {
                this.itemX[i] -= maxAxis;
            }
        } else {
            this.showStats = true;
        }
    }
    
    public final void paint(Graphics g) {
        Background.draw(g);
        BgRenderer.draw(g);
        int y = BaseScreen.screenHeight >> 1;
        Fonts.titleFont.drawString(g, Config.characterNames[selectedIndex], BaseScreen.screenWidth / 2, y - 62, 2);
        int rowY = y - 11;
        
        for (int i = 0; i < this.itemCount; i++) {
            this.gunItems[i].draw(g, 0, 0, this.itemX[i], rowY);
            // Locked guns get the lock image. For the selected one, paint draws the gold price, a
            // dash, then the cash price, and leaves the cash part blank when cashPrice is -1.
            // Clearing showStats here hides the stat panel while a locked gun is selected.
            if (owned[i] == NOT_OWNED) {
                g.drawImage(gunIcon, this.itemX[i], rowY + 5, 17);
                if (selectedIndex == i) {
                    String goldStr = goldPrice[selectedIndex] + Strings.goldUnit();
                    String cashStr = cashPrice[selectedIndex] + Strings.cashUnit();
                    if (cashPrice[selectedIndex] == -1) cashStr = "";
                    Fonts.normalFont.drawString(g, goldStr + "-" + cashStr, this.itemX[i], rowY + 30, 2);
                    showStats = false;
                }
            }
        }
        
        // Stats appear only for an owned gun resting at the centre. Attack is printed as a number,
        // while reload and bullet are bars 46 pixels wide inside a dark frame.
        if (showStats) {
            y -= 4;
            int xOffset = BaseScreen.screenWidth / 2 - 60;
            Fonts.normalFont.drawString(g, hudLabels[0] + gunStats[selectedIndex][0], xOffset, y + 20, 0);
            Fonts.normalFont.drawString(g, hudLabels[1], xOffset, y + 34, 0);
            Fonts.normalFont.drawString(g, hudLabels[2], xOffset, y + 48, 0);
            
            g.setColor(0);
            g.fillRect(xOffset + 70, y + 38, 50, 10);
            g.fillRect(xOffset + 70, y + 52, 50, 10);
            g.setColor(4868682);
            g.fillRect(xOffset + 72, y + 40, 46, 6);
            g.fillRect(xOffset + 72, y + 54, 46, 6);
            g.setColor(16741888);
            // The reload bar is full at a value of 35, e.g. 14 gives 14 * 46 / 35 = 18 pixels. The
            // bullet bar is full at 100, e.g. 50 gives 23 pixels.
            g.fillRect(xOffset + 72, y + 40, gunStats[selectedIndex][1] * 46 / 35, 6);
            g.fillRect(xOffset + 72, y + 54, 46 * gunStats[selectedIndex][2] / 100, 6);
        }
        g.setColor(0xFFFFFF);
        super.paint(g);
    }
    
    /**
     * Stores the selected gun's Avatar as the player's loadout, or as defensePath when useAltSet
     * is set for the player's kind, then returns to the screen that opened this one.
     */
    public final void confirmGun() {
        if (!TerrainMidlet.useAltSet[TerrainMidlet.player.kind]) {
            TerrainMidlet.player.loadout = this.gunItems[selectedIndex];
        } else {
            TerrainMidlet.player.defensePath = this.gunItems[selectedIndex];
        }
        this.parentScreen.show();
    }
    
    /**
     * Steps forward with wrap-around, so 9 becomes 0.
     */
    private int nextIndex(int i) {
        return (i + 1 > this.itemCount - 1) ? 0 : (i + 1);
    }
    
    /**
     * Steps back with wrap-around, so 0 becomes 9.
     */
    private int prevIndex(int i) {
        return (i - 1 < 0) ? this.itemCount - 1 : (i - 1);
    }
    
    public final void onCommand(int command, Object data) {
        switch (command) {
            case CMD_BACK:
                this.parentScreen.show();
                break;
                
            case CMD_BUY_GOLD:
                // The first step of a gold purchase shows the current gold balance, and choosing
                // it leads to CMD_CONFIRM_BUY_GOLD.
                GameCanvas.showChoice(Strings.balancePrompt() + TerrainMidlet.player.gold + Strings.goldUnit(), this, CMD_CONFIRM_BUY_GOLD, null);
                break;
                
            case CMD_CONFIRM_BUY_GOLD:
                // The balance is checked here before any request is sent. The second byte of
                // sendBuyGun is 0 for gold and 1 for cash, and the gun index is lowered by
                // gunIndexOffset.
                if (TerrainMidlet.player.gold >= goldPrice[selectedIndex]) {
                    MessageSender.getInstance().sendBuyGun((byte) (selectedIndex - gunIndexOffset), (byte) 0);
                    GameCanvas.showPlainDialog(Strings.buyingText());
                } else {
                    GameCanvas.showMessage(Strings.notEnoughMoneyText());
                }
                break;
                
            case CMD_BUY_CASH:
                GameCanvas.showChoice(Strings.balancePrompt() + TerrainMidlet.player.gems + Strings.cashUnit(), this, CMD_CONFIRM_BUY_CASH, null);
                break;
                
            case CMD_CONFIRM_BUY_CASH:
                if (TerrainMidlet.player.gems >= cashPrice[selectedIndex]) {
                    MessageSender.getInstance().sendBuyGun((byte) (selectedIndex - gunIndexOffset), (byte) 1);
                    GameCanvas.showPlainDialog(Strings.buyingText());
                } else {
                    GameCanvas.showMessage(Strings.notEnoughMoneyText());
                }
                break;
                
            case CMD_BUY_MENU:
                Vector menu = new Vector();
                menu.addElement(new ActionCallback(Strings.buyGoldText(), this, CMD_BUY_GOLD, null));
                menu.addElement(new ActionCallback(Strings.buyCashText(), this, CMD_BUY_CASH, null));
                // updateAction offers this menu only when a cash price exists, and it lists both
                // currencies.
                GameCanvas.leftScroll.show(menu, 2);
                break;
                
            case CMD_CONFIRM_EQUIP:
                // Opens a cancellable wait dialog, then queues a packet of type 69 carrying the
                // selected gun index as one byte. The packet is closed once it is queued.
                GameCanvas.showCancelDialog(Strings.choosingGunText());
                MessageSender sender = MessageSender.getInstance();
                byte gunIndex = (byte) selectedIndex;
                Packet message = new Packet((byte) 69);
                try {
                    message.output.writeByte(gunIndex);
                } catch (Exception e) {
                }
                sender.link.enqueue(message);
                message.close();
                StringBuffer builder = new StringBuffer("SendM chooseGun ");
                builder.append(gunIndex);
                break;
        }
    }
}
