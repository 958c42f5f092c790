/*
 * Draws a read-only achievement summary for the local player: the name with an optional icon, the
 * score, a subtitle, a value range, a level line and a progress bar. Its public fields supply the
 * figures, and its only command returns to hudPanel through receive.
 */
package app.game;

import app.game.coreLG.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatusScreen extends BaseScreen implements DataListener {
    
    /**
     * levelOffset only decides the sign shown before levelDelta in the level line.
     */
    public int levelOffset;
    public int levelDelta;
    public int currentValue;
    public int maxValue;
    public int currentCount;
    public int maxCount;
    public int score;
    public String subtitle;
    public Image icon;
    
    public StatusScreen() {
        rightCommand = new Callback(Strings.backLabel(), this, 1, null);
    }
    
    public final void paint(Graphics g) {
        Background.draw(g);
        TextRenderer.titleFont.drawString(g, "THÀNH TÍCH", GameCanvas.screenWidth / 2, 10, 3);
        
        String prefix = TerrainMidlet.player.name;
        
        if (icon != null) {
            // The icon sits 20 pixels left of the centered name's left edge: on a 240-wide screen
            // with a 60-pixel name, x = 120 - 30 - 20 = 70.
            g.drawImage(icon, GameCanvas.screenWidth / 2 - TextRenderer.bodyFont.stringWidth(prefix) / 2 - 20, 41, 0);
        }
        
        TextRenderer.bodyFont.drawString(g, prefix, GameCanvas.screenWidth / 2, 40, 2);
        g.drawImage(BaseScreen.scoreIcon, GameCanvas.screenWidth / 2 - 20, 60, 0);
        TextRenderer.bodyFont.drawString(g, String.valueOf(score), GameCanvas.screenWidth / 2 + 3, 62, 0);
        TextRenderer.bodyFont.drawString(g, "(" + subtitle + ")", GameCanvas.screenWidth / 2, 80, 2);
        TextRenderer.smallFont.drawString(g, currentValue + Strings.firstStatSuffix() + " - " + maxValue + Strings.secondStatSuffix(), 
                GameCanvas.screenWidth / 2, 100, 2);
        
        Item item = TerrainMidlet.player;
        // A '+' is prefixed only when levelOffset + levelDelta is not negative, and a space
        // otherwise, since a negative levelDelta prints its own minus. Example: baseScore 12,
        // offset 0 and delta 5 give '12 +5%'; delta -3 gives '12 -3%'.
        String bonus = item.baseScore + (levelOffset + levelDelta >= 0 ? " +" : " ") + levelDelta + "%";
        TextRenderer.bodyFont.drawString(g, "Level " + bonus, GameCanvas.screenWidth / 2, 120, 2);
        
        g.setColor(0x17393E);
        g.fillRect(GameCanvas.screenWidth / 2 - 50, 145, 102, 17);
        g.setColor(0x24496D);
        g.fillRect(GameCanvas.screenWidth / 2 - 50 + 1, 146, 100, 15);
        // bonus * 100 / 100 equals bonus, so the fill is bonus pixels wide inside the 100-pixel
        // inner bar.
        int progress = item.bonus * 100 / 100;
        g.setColor(0xFFDB49);
        g.fillRect(GameCanvas.screenWidth / 2 - 50 + 1, 146, progress, 15);
        TextRenderer.bodyFont.drawString(g, new StringBuffer(String.valueOf(currentCount)).append("/").append(maxCount).toString(), 
                GameCanvas.screenWidth / 2, 145, 2);
        
        super.paint(g);
    }
    
    public final void animate() {
        super.animate();
    }
    
    public final void handleInput() {
        super.handleInput();
    }
    
    /**
     * Id 1 comes from the back command set in the constructor.
     */
    public final void receive(int id, Object data) {
        switch (id) {
            case 1:
                GameCanvas.hudPanel.onShow();
                break;
        }
    }
}
