/*
 * Shows a horizontal carousel of ten guns, lets the player cycle through it with keys or screen
 * taps, and buys or equips the gun in the middle. The static tables (lock state, both prices, the
 * stat arrays) must be filled before the constructor runs, because it copies statsA, statsB and
 * WeaponTable.ratings into gunStats. onEnter builds one Figure per slot from the account's
 * appearance data and sets the centre button. Each frame, update moves selectedIndex and
 * repositions its neighbours, onUpdate slides every slot toward the screen centre, and paint shows
 * the stat panel only once an unlocked selection sits exactly at the centre. Centre-button choices
 * come back through receive, which sends the purchase or choose packets.
 */
package app.game;

import a.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Acts as its own DataListener: every Callback it creates passes this screen and an action code
 * that receive dispatches on.
 */
public final class GunSelectScreen extends BaseScreen implements DataListener
{
    private BaseScreen previousScreen;
    /**
     * Three stat captions, each padded with a different number of trailing spaces; paint appends
     * the first stat's value directly to entry 0 and draws bars beside entries 1 and 2.
     */
    public static String[] labelTexts;
    /**
     * One row per gun: [0] is the numeric stat from statsA, [1] is a bar value from statsB on a
     * 0–35 scale, and [2] is the rating bar on a 0–100 scale. The constructor fills it.
     */
    public static int[][] gunStats;
    public static Image gunIcon;               // Icon khóa súng
    public static int selectedIndex;           // Chỉ số súng đang chọn (0-9)
    /**
     * Subtracted from selectedIndex to form the byte sent by sendBuyGun, so with the default 3,
     * slot 5 is sent as 2.
     */
    public static int slotBase;                // Độ lệch chỉ số khi gửi yêu cầu mua súng
    /**
     * Taken from width when the instance is created. For example, a width of 240 gives 70 px
     * between adjacent slotX values.
     */
    private int slotSpacing = width / 2 - 50;  // Khoảng cách giữa các slot (px)
    private int[] slotX;                       // X của từng slot
    private int centerX;                       // X của tâm màn hình
    private int slotCount = 10;                // Tổng số súng
    public static byte[] unlocked;             // 0 = chưa mở khóa
    /**
     * Compared against account.balance when buying with balance, and shown with the balance unit.
     */
    public static int[] levelNeeded;           // Giá mua loại 0
    /**
     * A value of -1 also switches a locked gun's centre button to a direct balance purchase and
     * blanks the gold part of the price text.
     */
    public static int[] priceGold;             // Giá mua loại 1 (-1: không bán)
    public static byte[] statsB;  // Chỉ số hiển thị dạng thanh (tối đa 35)
    public static byte[] statsA;  // Chỉ số hiển thị dạng số
    private Figure[] slots = new Figure[10];   // Mỗi slot chứa 1 Figure vẽ súng
    /**
     * Recomputed every frame: cleared at the start of onUpdate, set only when the selected slot's
     * x equals centerX, and cleared again in paint for a locked selection. As a result, stats
     * appear only for an unlocked gun that has finished sliding.
     */
    private boolean centered;      

    static
    {
        Static.regClass(33);
        // Runs once at class initialisation to give the static tables their defaults.
        cinitclone();
    }

    /**
     * Khởi tạo lại các giá trị tĩnh của màn hình
     */
    public static void cinitclone()
    {
        labelTexts = new String[]{
            new StringBuffer(String.valueOf(Strings.firstStatLabel())).append("        ").toString(),
            new StringBuffer(String.valueOf(Strings.secondStatLabel())).append("   ").toString(),
            new StringBuffer(String.valueOf(Strings.thirdStatLabel())).append("  ").toString()
        };
        gunStats = new int[10][];
        gunIcon = GameState.lockImage;
        // The default selection is slot 2 whenever these defaults are applied.
        selectedIndex = 2;
        slotBase = 3;
        // New byte arrays start at zero, so every gun counts as locked until its entry is set
        // non-zero.
        unlocked = new byte[10];
        levelNeeded = new int[10];
        priceGold = new int[10];
    }

    /**
     * Constructor: khởi tạo màn hình, thiết lập layout các slot
     */
    public GunSelectScreen()
    {
		// Requires statsA and statsB to be filled for all ten slots before construction.
		gunStats[0] = new int[]{statsA[0], statsB[0], WeaponTable.ratings[0]}; 
// Rows are rebuilt on every construction, so a new instance picks up the current contents of the
// stat arrays.
gunStats[1] = new int[]{statsA[1], statsB[1], WeaponTable.ratings[1]};
gunStats[2] = new int[]{statsA[2], statsB[2], WeaponTable.ratings[2]};
gunStats[3] = new int[]{statsA[3], statsB[3], WeaponTable.ratings[3]};
gunStats[4] = new int[]{statsA[4], statsB[4], WeaponTable.ratings[4]};
gunStats[5] = new int[]{statsA[5], statsB[5], WeaponTable.ratings[5]};
gunStats[6] = new int[]{statsA[6], statsB[6], WeaponTable.ratings[6]};
gunStats[7] = new int[]{statsA[7], statsB[7], WeaponTable.ratings[7]};
gunStats[8] = new int[]{statsA[8], statsB[8], WeaponTable.ratings[8]};
gunStats[9] = new int[]{statsA[9], statsB[9], WeaponTable.ratings[9]};
		// Action 1 in receive returns to previousScreen, which is only set in onEnter.
		this.leftCommand = new Callback(Strings.backLabel(), this, 1, null);
        // With width 240: spacing is 70, totalWidth is 10*(24+70)=940 and startX is 120-470=-350.
        // Slot i therefore starts at -350+70*i, putting the selected slot 2 at -210, and onUpdate
        // then slides it toward the centre at 120.
        int totalWidth = slotCount * (24 + slotSpacing);
        int startX = (width >> 1) - totalWidth / 2;
        this.slotX = new int[slotCount];
        for (int i = 0; i < slotCount; ++i)
        {
            this.slotX[i] = startX + i * slotSpacing;
        }
        this.centerX = width >> 1;
    }

    /**
     * Hàm cập nhật nút bấm dựa vào trạng thái mở khóa và điều kiện
     */
    public final void updateButtons()
    {
        // Picks the centre action. A locked gun with a gold price opens the two-way buy menu (6).
        // A locked gun whose gold price is -1 buys with balance directly (2). An unlocked gun is
        // equipped (7).
        if (unlocked[selectedIndex] == 0)
        {
            
            if (priceGold[selectedIndex] != -1)
            {
                this.centerCommand = new Callback(Strings.selectLabel(), this, 6, null);
                return;
            }            
            this.centerCommand = new Callback(Strings.buyWithBalanceLabel(), this, 2, null);
        }
        else
        {
            
            this.centerCommand = new Callback(Strings.selectLabel(), this, 7, null);
        }
    }

    /**
     * Khi vào màn hình: reset, update slot, update lại nút
     */
    public final void onEnter(BaseScreen previous)
    {
        // Kept so that the back action and saveSelection can return to it.
        this.previousScreen = previous;
        GameCanvas.overlays.removeAllElements();
        GameCanvas.swipe.offset = 0;
        GunSelectScreen screen = this;
        Item item = TerrainMidlet.account;
        for (int i = 0; i < 10; ++i)
        {
            // Each slot chooses between the account's normal and alternate appearance tables,
            // using the slot number i as the index into useAltAppearance.
            boolean condition = TerrainMidlet.useAltAppearance[i];
            // Each Figure gets five rows of {slot, part 0–4, appearance value}. The middle element
            // of dataRow1 stays 0 from array initialisation, matching the part index used by the
            // other rows.
            short[] dataRow1 = new short[3];
			dataRow1[0] = (short) i; 
            dataRow1[2] = !condition ? (short) item.appearance[i][0] : (short) item.altAppearance[i][0];
            short[] dataRow2 = new short[]{(short) i, (short) 1, !condition ? (short) item.appearance[i][1] : (short) item.altAppearance[i][1]};
            short[] dataRow3 = new short[]{(short) i, (short) 2, !condition ? (short) item.appearance[i][2] : (short) item.altAppearance[i][2]};
            short[] dataRow4 = new short[]{(short) i, (short) 3, !condition ? (short) item.appearance[i][3] : (short) item.altAppearance[i][3]};
            short[] dataRow5 = new short[]{(short) i, (short) 4, !condition ? (short) item.appearance[i][4] : (short) item.altAppearance[i][4]};
            // Figures are rebuilt on every entry, so appearance changes on the account show up the
            // next time the screen opens.
            screen.slots[i] = new Figure(new short[][]{dataRow1, dataRow2, dataRow3, dataRow4, dataRow5});
        }
        // Sets the centre command for the retained selectedIndex before the screen becomes active.
        this.updateButtons();
        super.activate();
    }

    /**
     * Vòng update chính: xử lý chuyển slot (phím, chạm), cập nhật lại slot
     */
    public final void update()
    {
        // Nút trái
        if (GameCanvas.keyDown[4])
        {
            // Steps left with wrap-around, then places the two slots before the new selection one
            // and two spacings to its left. This makes a slot that wrapped from the far end appear
            // beside it: moving from 1 to 0 puts slots 9 and 8 just left of slot 0.
            selectedIndex = prevSlot(selectedIndex);
            int leftNext = prevSlot(selectedIndex);
            int leftLeftNext = prevSlot(leftNext);
            slotX[leftNext] = slotX[selectedIndex] - slotSpacing;
            slotX[leftLeftNext] = slotX[selectedIndex] - (slotSpacing << 1);
            this.updateButtons();
        }
        // Nút phải
        if (GameCanvas.keyDown[6])
        {
            // Mirror of the left step: moving from 8 to 9 places slots 0 and 1 one and two
            // spacings to the right of slot 9.
            selectedIndex = nextSlot(selectedIndex);
            int rightNext = nextSlot(selectedIndex);
            int rightRightNext = nextSlot(rightNext);
            slotX[rightNext] = slotX[selectedIndex] + slotSpacing;
            slotX[rightRightNext] = slotX[selectedIndex] + (slotSpacing << 1);
            this.updateButtons();
        }
        // Tap màn hình
        if (GameCanvas.pointerTapped)
        {
            // Vùng bên trái
            if (GameCanvas.isPointerInRect(0, 0, GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - BaseScreen.footerHeight))
            {
                // The left tap zone runs from x 0 to screenWidth/2-30, above the footer, and steps
                // exactly like the left key.
                selectedIndex = prevSlot(selectedIndex);
                int leftNext = prevSlot(selectedIndex);
                int leftLeftNext = prevSlot(leftNext);
                slotX[leftNext] = slotX[selectedIndex] - slotSpacing;
                slotX[leftLeftNext] = slotX[selectedIndex] - (slotSpacing << 1);
                this.updateButtons();
            }
            // Vùng bên phải
            if (GameCanvas.isPointerInRect(GameCanvas.screenWidth / 2 + 30, 0, GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - BaseScreen.footerHeight))
            {
                // The right tap zone starts 30 px right of centre and steps exactly like the right
                // key.
                selectedIndex = nextSlot(selectedIndex);
                int rightNext = nextSlot(selectedIndex);
                int rightRightNext = nextSlot(rightNext);
                slotX[rightNext] = slotX[selectedIndex] + slotSpacing;
                slotX[rightRightNext] = slotX[selectedIndex] + (slotSpacing << 1);
                this.updateButtons();
            }
            // Vùng giữa
            if (GameCanvas.isPointerInRect(GameCanvas.screenWidth / 2 - 30, 0, 60, GameCanvas.screenHeight - BaseScreen.footerHeight))
            {
                // The middle 60 px strip fires whatever centre action updateButtons last set.
                this.centerCommand.fire();
            }
        }
        super.update();
        BaseScreen.clearInput();
    }

    /**
     * Dịch chuyển slot cho slot đang chọn ra giữa màn hình
     * Khi đã chọn, biến centered = true để hiện chỉ số súng
     */
    public final void onUpdate()
    {
        Effects.update();
        GunSelectScreen screen = this;
        centered = false;
        // Shift binds more loosely than subtraction, so this is half the signed gap, made positive
        // and at least 1. A gap of 330 moves 165, then 82, then 41, and so on down to speed 1,
        // giving an easing slide.
        int speed = Math.max(Math.abs(centerX - slotX[selectedIndex] >> 1), 1);
        // All slots shift together, keeping their spacing while the selected one approaches
        // centerX.
        if (slotX[selectedIndex] < centerX)
        {
            for (int i = 0; i < screen.slotCount; ++i)
            {
                screen.slotX[i] += speed;
            }
            return;
        }
        // Reached only when the slot is not left of centre, so equality here means the slide has
        // finished.
        if (slotX[selectedIndex] <= centerX)
        {
            screen.centered = true;
            return;
        }
        for (int i = 0; i < screen.slotCount; ++i)
        {
            screen.slotX[i] -= speed;
        }
    }

    /**
     * paint:
     * 1. Vẽ background, hiệu ứng, tên súng lớn
     * 2. Vẽ từng slot Figure (với icon nếu locked)
     * 3. Nếu đã "centered" thì vẽ stat
     */
    public final void paint(Graphics g)
    {
        Background.paint(g);
        Effects.paint(g);
        int midY = BaseScreen.height >> 1;
        // Vẽ tên súng lớn
        TextRenderer.largeFont.draw(g, Assets.gunNames[selectedIndex], width / 2, midY - 62, 2);
        int drawY = midY - 11;
        GunSelectScreen screen = this;
        // Vẽ các slot Figure
        for (int i = 0; i < screen.slotCount; ++i)
        {
            // Every slot is drawn at the same y and positioned only by its slotX.
            screen.slots[i].draw(g, 0, 0, screen.slotX[i], drawY);
            if (unlocked[i] == 0)
            {
                // Anchor 17 is HCENTER|TOP, which centres the lock image horizontally on slotX.
                g.drawImage(GunSelectScreen.gunIcon, screen.slotX[i], drawY + 5, 17);
                if (selectedIndex == i)
                {
                    // For the selected locked gun, shows "balance price + unit - gold price +
                    // unit". For example, 500 and 20 give "500<unit>-20<unit>", and the gold part
                    // is left empty when priceGold is -1.
                    String levelStr = new StringBuffer(String.valueOf(levelNeeded[selectedIndex])).append(Strings.balanceUnit()).toString();
                    String priceStr = new StringBuffer(String.valueOf(priceGold[selectedIndex])).append(Strings.goldUnit()).toString();
                    if (priceGold[selectedIndex] == -1)
                    {
                        priceStr = "";
                    }
                    TextRenderer.smallFont.draw(g, new StringBuffer(String.valueOf(levelStr)).append("-").append(priceStr).toString(),
                        screen.slotX[i], drawY + 30, 2);
                    // Hides the stat panel for a locked selection even after it has centred.
                    screen.centered = false;
                }
            }
        }
        if (centered)
        {
            midY -= 4;
            int textX = width / 2 - 60;
            // The first stat is printed as a number after its padded caption; the other two are
            // drawn as bars.
            TextRenderer.smallFont.draw(g, new StringBuffer(String.valueOf(labelTexts[0])).append(gunStats[selectedIndex][0]).toString(), textX, midY + 20, 0);
            TextRenderer.smallFont.draw(g, labelTexts[1], textX, midY + 34, 0);
            TextRenderer.smallFont.draw(g, labelTexts[2], textX, midY + 48, 0);
            g.setColor(0);
            // Each bar is a 50x10 frame, a 46x6 track inset by 2 px, and a fill scaled to the
            // track width.
            g.fillRect(textX + 70, midY + 38, 50, 10);
            g.fillRect(textX + 70, midY + 52, 50, 10);
            g.setColor(4868682);
            g.fillRect(textX + 72, midY + 40, 46, 6);
            g.fillRect(textX + 72, midY + 54, 46, 6);
            g.setColor(16741888);
            // The statsB bar uses a 35-point scale and the rating bar a 100-point scale. A statsB
            // of 35 fills all 46 px, and a rating of 50 fills 23 px; integer division truncates.
            g.fillRect(textX + 72, midY + 40, gunStats[selectedIndex][1] * 46 / 35, 6);
            g.fillRect(textX + 72, midY + 54, gunStats[selectedIndex][2] * 46 / 100, 6);
        }
        g.setColor(16777215);
        super.paint(g);
    }

    /**
     * saveSelection: Ghi lại súng vừa chọn vào account và quay về màn hình trước
     */
    public final void saveSelection()
    {
        // Which of the account's two figure fields is replaced depends on useAltAppearance at the
        // account's characterType index.
        if (!TerrainMidlet.useAltAppearance[TerrainMidlet.account.characterType])
        {
            TerrainMidlet.account.figure = this.slots[selectedIndex];
        }
        else
        {
            TerrainMidlet.account.altFigure = this.slots[selectedIndex];
        }
        this.previousScreen.activate();
    }

    /** Slot kế tiếp (vòng tròn) */
    private int nextSlot(int current)
    {
        // Wraps 9 back to 0; for inputs 0–9 the result stays in 0–9.
        if (current + 1 > this.slotCount - 1)
        {
            return 0;
        }
        return current + 1;
    }

    /** Slot trước đó (vòng tròn) */
    private int prevSlot(int current)
    {
        // Wraps 0 around to slotCount-1, which is 9.
        if (current - 1 < 0)
        {
            return this.slotCount - 1;
        }
        return current - 1;
    }

    /**
     * receive: Xử lý khi tương tác với dialog/mua/chọn
     */
    public final void receive(int action, Object data)
    {
		
        switch (action)
        {
            case 1:
                {
                GunSelectScreen screen = this;                
                this.previousScreen.activate();
                break;
                }
            case 2:
                // Action 2 shows the current balance in a confirm dialog; accepting returns as
                // action 3.
                GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.ownedAmountPrefix())).append(TerrainMidlet.account.balance).append(Strings.balanceUnit()).toString(), this, 3, null);
                break;
            case 3:
                // Checks locally that the balance covers levelNeeded before sending. Type byte 0
                // marks a balance purchase, and the slot is offset by slotBase (slot 5 is sent as
                // 2).
                if (TerrainMidlet.account.balance >= levelNeeded[selectedIndex])
                {
                    PacketSender.getInstance().sendBuyGun((byte)(selectedIndex - slotBase), (byte)0);
                    GameCanvas.showNotice(Strings.purchaseSentText());
                }
                else
                {
                    GameCanvas.showMessage(Strings.notEnoughFundsText());
                }
                break;
            case 4:
                GameCanvas.showConfirm(new StringBuffer(String.valueOf(Strings.ownedAmountPrefix())).append(TerrainMidlet.account.gold).append(Strings.goldUnit()).toString(), this, 5, null);
                break;
            case 5:
                // The gold purchase mirrors the balance case, using priceGold and type byte 1.
                if (TerrainMidlet.account.gold >= priceGold[selectedIndex])
                {
                    PacketSender.getInstance().sendBuyGun((byte)(selectedIndex - slotBase), (byte)1);
                    GameCanvas.showNotice(Strings.purchaseSentText());
                }
                else
                {
                    GameCanvas.showMessage(Strings.notEnoughFundsText());
                }
                break;
            case 6:
                // Action 6 shows a menu with both purchase routes, which lead back to actions 2
                // and 4.
                Vector menuList = new Vector<>();
                menuList.addElement(new Callback(Strings.buyWithBalanceLabel(), this, 2, null));
                menuList.addElement(new Callback(Strings.buyWithGoldLabel(), this, 4, null));
                GameCanvas.scrollMenu.show(menuList, 2);
                break;
            case 7:
                {
                // Action 7 shows a waiting dialog, then sends packet type 69 carrying the raw slot
                // index, without subtracting slotBase.
                GameCanvas.showCancelDialog(Strings.choosingGunText());
                PacketSender packetReceiver = PacketSender.getInstance();
                byte gunIndex = (byte) selectedIndex;
                PacketSender g = packetReceiver;
                Packet packet = new Packet((byte) 69);
                // A failed write is swallowed and the packet is still sent.
                try {
                    packet.output.writeByte(gunIndex);
                } catch (Exception e) {}
                g.connection.send(packet);
                packet.close();
                new StringBuffer("SendM chooseGun ").append(gunIndex);
                break;
                }
            default:
                break;
        }
    }
}
