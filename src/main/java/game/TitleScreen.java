package game;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The first screen GameCanvas shows: the logo over the menu backdrop for a few frames. It then
 * builds the shared screens and hands over to the login screen.
 */
public final class TitleScreen extends BaseScreen {
    private Image logo;
    private int frames;

    public TitleScreen() {
        // LoginScreen.show clears this again, so the title screen is dropped once it is left.
        GameCanvas.titleScreen = this;
        // If the image fails to load, logo stays null.
        try {
            logo = Image.createImage("/gui/logo.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void tick() {
        // Equality, not >=, so the hand-over happens once even though frames keeps counting.
        if (++frames == 30) {
            GameCanvas.initScreens();
            GameCanvas.loginScreen = new LoginScreen();
            GameCanvas.loginScreen.show();
        }
    }

    public final void paint(Graphics g) {
        Background.draw(g);
        g.drawImage(logo, GameCanvas.halfWidth, GameCanvas.halfHeight, Graphics.HCENTER | Graphics.VCENTER);
        Fonts.normalFont.drawString(g, Strings.loadingText(), GameCanvas.halfWidth, GameCanvas.screenHeight - 30, 2);
        super.paint(g);
    }
}
