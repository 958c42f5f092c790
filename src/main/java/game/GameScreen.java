/*
 * Draws a panel over whatever screen is in BaseScreen.current, and keeps that screen painting and
 * updating underneath it. show records the screen to return to and starts the panel one screen
 * width to the left. While scrolling is set, update counts its own calls and then clears
 * GameCanvas.worldView and shows the stored screen again.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * Panel that slides in over the current screen.
 */
public class GameScreen extends BaseScreen {
    public int listY;
    public int scrollSpeed;
    public boolean scrolling;
    public int panelWidth;
    public int columns;
    public String title;
    public int offsetX;
    private int scrollTimer;
    
    /**
     * Four columns by default, which computePanelWidth turns into a width of 184.
     */
    public GameScreen() {
        this.columns = 4;
    }
    
    public final void computePanelWidth() {
        // Each column adds 32 pixels (the shift by 5) to a fixed 56, so 4 columns give 4 * 32 + 56
        // = 184.
        this.panelWidth = ((this.columns << 5) + 56);
        
    }
    
    public void paint(Graphics g) {
        // The screen underneath is painted first, so the panel is drawn over it.
        BaseScreen.current.paint(g);
        g.translate(this.slideX, 0);

		BaseScreen.drawPanel(g, this.listY, this.columns, this.scrollSpeed, this.title);
    }
    
    public final void paintBackground(Graphics g) {
    	super.paint(g);
    }
    
    public void update() {
        super.update();
        // The stored screen keeps updating while the panel is up.
        BaseScreen.current.update();
        if(this.scrolling) {
            this.slideY =  -GameCanvas.screenWidth;
            this.scrollTimer++;
            // Scrolling ends after five updates. The world view is then cleared and the screen
            // underneath is shown again.
            if(this.scrollTimer == 5) {
                this.scrollTimer = 0;
                this.scrolling = false;
                GameCanvas.worldView = null;
                BaseScreen.current.show();
            }
        }
    }
    
    public void reset() {
        super.reset();
    }
    
    public void show(BaseScreen next) {
        BaseScreen.current = next;
        // Starts the panel a full screen width to the left, ready to slide in.
        this.slideX = ( -GameCanvas.screenWidth);
        this.slideY = 0;
        super.show();
    }
    
}
