package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every screen. GameCanvas drives the one in GameCanvas.worldView each frame: update, then
 * handleInput (while no dialog is open), then paint, and it hands raw key codes to handleKey. The
 * screen owns a soft-key bar of three commands, fired by the soft keys, the fire key or a tap on
 * the bar.
 */
public class BaseScreen {
    public ActionCallback leftCommand;
    public ActionCallback centerCommand;
    public ActionCallback rightCommand;
    public boolean commandBarVisible;
    /** Set on the main menu (BattleMenu): closing a dialog over it reopens its list. */
    public boolean active;
    /** Horizontal slide-in offset; update halves it each frame until the screen sits in place. */
    public int slideX;
    /** Slide offset a closing panel holds at -screenWidth; a list takes it as its slide-in offset. */
    public static int slideY;

    public static GameCanvas canvas;
    /** The screen to go back to, which an overlay panel also paints and updates underneath. */
    public static BaseScreen current;
    /** The equipment list (an OptionScreen, made with the equipment screen), which the equipment screen's "list" opens. */
    public static GameScreen homeScreen;

    public static int screenWidth;
    public static int screenHeight;
    public static int barHeight;
    public static int rowHeight;
    public static int headerHeight;
    public static int footerHeight;
    public static int commandBarHeight;
    public static int bottomBarHeight;
    public static int margin;
    public static int dragThreshold;
    public static int bobOffset;
    public static int blinkTimer;

    public static boolean touchActive;
    public static boolean leftHeld;
    public static boolean rightHeld;
    public static boolean upConsumed;
    public static boolean downConsumed;
    public static boolean leftConsumed;
    public static boolean rightConsumed;

    public static Image checkedIcon;
    public static Image uncheckedIcon;
    public static Image currencyIcon;
    public static Image moneyIcon;
    public static Image noticeIcon;
    public static Image honorIcon;
    public static Image scoreIcon;
    public static Image markerImage;
    public static Image arrowIcon;

    static {
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
        canvas = GameCanvas.instance;
        screenWidth = GameCanvas.screenWidth;
        screenHeight = GameCanvas.screenHeight;
        barHeight = 20;
        rowHeight = 18;
        headerHeight = 20;
        // Touch screens get a taller bar so the command labels are easier to tap.
        footerHeight = GameCanvas.hasPointer ? 35 : 25;
        commandBarHeight = footerHeight;
        bottomBarHeight = footerHeight;
        margin = 20;
        bobOffset = 2;
        blinkTimer = 0;
        try {
            checkedIcon = Image.createImage("/gui/checked.png");
            uncheckedIcon = Image.createImage("/gui/unchecked.png");
            currencyIcon = Image.createImage("/gui/currency.png");
            moneyIcon = Image.createImage("/gui/money.png");
            noticeIcon = Image.createImage("/gui/notice.png");
            honorIcon = Image.createImage("/gui/honor.png");
            scoreIcon = Image.createImage("/gui/score.png");
            markerImage = Image.createImage("/gui/marker.png");
            arrowIcon = Image.createImage("/gui/arrow.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Makes this the screen GameCanvas runs; a panel's closing slide ends here. */
    public void show() {
        // Also clears a closing panel's -screenWidth offset, so the next list does not take it as
        // a slide-in.
        slideY = 0;
        GameCanvas.worldView = this;
    }

    /** Remembers the screen to go back to, then shows this one. */
    public void show(BaseScreen back) {
        current = back;
        show();
    }

    public void reset() {
    }

    public void update() {
        // Halves the offset each frame. 100 becomes 50, 25, 13, 7, 4, 2, 1, and then stays at 1
        // because 1 >> 1 is 0. A negative offset reaches 0.
        slideX -= slideX >> 1;
        tick();
    }

    /** Per-frame hook, called from update. */
    public void tick() {
    }

    /**
     * Fires the command of a pressed soft key (12 left, 13 right) or fire key (5), or of a tap on
     * the bar, and clears those three key flags so one press fires once.
     */
    public void handleInput() {
        // else-if: only one command fires per frame. Left beats right, and right beats fire.
        // Clearing the flag stops a held key from firing every frame.
        if (GameCanvas.keyHeld[12] || isKeyHeld((byte) 0)) {
            GameCanvas.keyHeld[12] = false;
            // The key is consumed even when its command is null.
            if (leftCommand != null)
                leftCommand.fire();
        } else if (GameCanvas.keyHeld[13] || isKeyHeld((byte) 1)) {
            GameCanvas.keyHeld[13] = false;
            if (rightCommand != null)
                rightCommand.fire();
        } else if (GameCanvas.keyHeld[5] || isKeyHeld((byte) 2)) {
            GameCanvas.keyHeld[5] = false;
            if (centerCommand != null)
                centerCommand.fire();
        }
    }

    public void handleKey(int keyCode) {
    }

    /**
     * Undoes the screen's translation and clip, then draws the command labels on the bar, only for
     * the screen that takes the keys; a dialog or an open menu draws its own.
     */
    public void paint(Graphics g) {
        // Resets to the screen origin and full clip whatever the subclass painted with. This runs
        // even when the labels are skipped below.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
        if (GameCanvas.activeDialog != null || GameCanvas.leftScroll.ready || GameCanvas.worldView != this)
            return;
        // The labels sit higher on touch screens, matching the taller 35-pixel bar.
        int y = screenHeight - Fonts.mainFont.lineHeight - (GameCanvas.hasPointer ? 10 : 3);
        if (leftCommand != null)
            Fonts.mainFont.drawString(g, leftCommand.label, 5, y, 0);
        if (centerCommand != null)
            Fonts.mainFont.drawString(g, centerCommand.label, screenWidth >> 1, y, 2);
        if (rightCommand != null)
            Fonts.mainFont.drawString(g, rightCommand.label, screenWidth - 5, y, 1);
    }

    /** A tap released on the bar: button 0 is its left third, 1 the right third, 2 the middle. */
    public static boolean isKeyHeld(byte button) {
        // On a 240-wide screen the third is 80: left 0 to 80, middle 80 to 160, right 160 to 240.
        int third = screenWidth / 3;
        int x = button == 0 ? 0 : (button == 1 ? screenWidth - third : third);
        // Only a release this frame counts; a pointer still held down does not.
        return GameCanvas.pointerJustReleased && GameCanvas.isPointerInside(x, screenHeight - footerHeight, third, footerHeight);
    }

    /** Drops every pressed key and the tap, so nothing else acts on them this frame. */
    public static void clearInput() {
        // Unlike resetInput, this also drops the fire and soft keys, so handleInput fires nothing
        // this frame.
        for (int i = 0; i < GameCanvas.keyHeld.length; i++)
            GameCanvas.keyHeld[i] = false;
        GameCanvas.pointerJustReleased = false;
    }

    /**
     * Releases the touch controls and the pressed keys, except fire and the soft keys, which
     * handleInput still reads to fire the commands.
     */
    public static void resetInput() {
        for (int i = 0; i < GameCanvas.keyHeld.length; i++)
            if (i != 5 && i != 12 && i != 13)
                GameCanvas.keyHeld[i] = false;
        leftHeld = false;
        rightHeld = false;
        upConsumed = false;
        downConsumed = false;
        leftConsumed = false;
        rightConsumed = false;
    }

    public static void playClick() {
        // Only queues sound 2; the sound player plays it later.
        SoundPlayer.setPendingSound(2);
    }

    /**
     * A panel centred across the screen, 32 pixels per column plus 56 wide, from y down by height,
     * with the title (if any) on its top band.
     */
    public static void drawPanel(Graphics g, int y, int columns, int height, String title) {
        // 3 columns give 3 x 32 + 56 = 152 wide; on a 240-wide screen x is (240 - 152) / 2 = 44.
        int width = (columns << 5) + 56;
        int x = (screenWidth - width) >> 1;
        drawPanel(x, y, width, height, g);
        if (title != null && title.length() > 0) {
            g.setColor(0x24496d);
            // The title band sits inside a 4-pixel margin of the panel.
            g.fillRect(x + 4, y + 4, width - 8, headerHeight);
            Fonts.titleFont.drawString(g, title, x + (width >> 1), y + 6, 2);
        }
    }

    public static void drawPanel(int x, int y, int width, int height, Graphics g) {
        g.setColor(0x24496d);
        // The dark outer shape shows as a 2-pixel rim around the light inner one.
        g.fillRoundRect(x, y, width, height, 10, 10);
        g.setColor(0xc5d6ee);
        g.fillRoundRect(x + 2, y + 2, width - 4, height - 4, 8, 8);
    }

    /** Dark bands across the top and bottom of the screen, behind the title and the commands. */
    public static void paintFrame(Graphics g) {
        g.setColor(0x24496d);
        g.fillRect(0, 0, screenWidth, headerHeight);
        g.fillRect(0, screenHeight - footerHeight, screenWidth, footerHeight);
    }
}
