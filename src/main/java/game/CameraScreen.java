package game;

import b.coreLG.TerrainMidlet;

import javax.microedition.lcdui.Graphics;

/**
 * The options screen of the main menu: graphics quality and sound volume, the two settings the
 * login screen asks for on first start. Up/down pick one, left/right (or a tap on the left or
 * right half of its row) change it, and Back saves both and returns to the menu.
 */
public final class CameraScreen extends BaseScreen implements CommandListener {
    private int selectedIndex;

    public CameraScreen() {
        rightCommand = new ActionCallback(Strings.backLabel(), this, 1, null);
    }

    public final void paint(Graphics g) {
        Background.draw(g);
        BaseScreen.paintFrame(g);
        Fonts.titleFont.drawString(g, Strings.optionsLabel(), GameCanvas.halfWidth, 3, 2);
        int top = GameCanvas.halfHeight - 40;
        g.setColor(0xffd200);
        // Each row is 40 px tall with a 38 px bar, so row 1's bar starts 40 px below row 0's.
        g.fillRect(10, top - 2 + selectedIndex * 40, GameCanvas.screenWidth - 20, 38);
        Fonts.regular.drawString(g, Strings.graphicsQuality(), GameCanvas.halfWidth, top, 2);
        Fonts.regular.drawString(g, "< " + Labels.graphicModes[GameScreen2.mode] + " >", GameCanvas.halfWidth, top + 18, 2);
        Fonts.regular.drawString(g, Strings.soundVolume(), GameCanvas.halfWidth, top + 40, 2);
        Fonts.regular.drawString(g, "< " + LoginScreen.soundVolume + "% >", GameCanvas.halfWidth, top + 58, 2);
        super.paint(g);
    }

    public final void handleInput() {
        super.handleInput();
        int step = 0;
        // With only two rows, up and down both just switch to the other row.
        if (GameCanvas.keyHeld[2] || GameCanvas.keyHeld[8]) {
            selectedIndex = 1 - selectedIndex;
            BaseScreen.playClick();
        }
        if (GameCanvas.keyHeld[4])
            step = -1;
        if (GameCanvas.keyHeld[6])
            step = 1;
        // The keys are cleared once read, so one press changes the setting by one step.
        GameCanvas.keyHeld[2] = false;
        GameCanvas.keyHeld[8] = false;
        GameCanvas.keyHeld[4] = false;
        GameCanvas.keyHeld[6] = false;
        int top = GameCanvas.halfHeight - 42;
        if (GameCanvas.pointerJustReleased && GameCanvas.isPointerInside(0, top, GameCanvas.screenWidth, 79)) {
            // The hit area is 79 px tall, so (pointerY - top) / 40 is 0 or 1: 0..39 picks row 0
            // and 40..78 picks row 1.
            selectedIndex = (GameCanvas.pointerY - top) / 40;
            step = GameCanvas.pointerX < GameCanvas.halfWidth ? -1 : 1;
        }
        if (step != 0) {
            // The mode wraps both ways across 0..2. Adding 3 keeps the sum non-negative before the
            // %, so 0 - 1 + 3 = 2. The volume moves in steps of 10 and is held within 0..100.
            if (selectedIndex == 0)
                GameScreen2.mode = (byte) ((GameScreen2.mode + step + 3) % 3);
            else
                LoginScreen.soundVolume = Math.max(0, Math.min(100, LoginScreen.soundVolume + step * 10));
            BaseScreen.playClick();
        }
    }

    /** Back: stores and applies both settings as the login screen does, then reopens the menu. */
    public final void onCommand(int cmd, Object data) {
        GameUtils.saveByte("graphic", GameScreen2.mode);
        if (GameScreen2.mode != 2)
            GameScreen2.mapData.rebuild();
        GameUtils.saveByte("sound", LoginScreen.soundVolume);
        SoundPlayer.setVolume(LoginScreen.soundVolume);
        TerrainMidlet.setMusicVolume(LoginScreen.soundVolume);
        GameCanvas.menuScreen.show();
    }
}
