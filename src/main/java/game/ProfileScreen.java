/*
 * Draws a centred stats page on the shared background from public fields set by the caller. It
 * also shows the player's name, level number and bar value taken from TerrainMidlet.player. The
 * only command, Back, returns to the menu screen.
 */
package game;

import b.coreLG.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProfileScreen extends BaseScreen implements CommandListener {
    public int levelOffset;
    public int levelPercent;
    public int currentGold;
    public int goldGoal;
    public int collected;
    public int collectTotal;
    public int score;
    public String title;
    /**
     * Optional; when it is null, the name is drawn without a badge.
     */
    public Image badge;

    public ProfileScreen() {
        rightCommand = new ActionCallback(Strings.backLabel(), this, 1, null);
    }

    public final void paint(final Graphics g) {
        Background.draw(g);
        Fonts.titleFont.drawString(g, "TH\u00c0NH T\u00cdCH", GameCanvas.screenWidth / 2, 10, 3);
        final String playerName = TerrainMidlet.player.name;
        if (badge != null) {
            // Places the badge 20 pixels left of the centred name's left edge.
            g.drawImage(badge, GameCanvas.screenWidth / 2 - Fonts.normalFont.stringWidth(playerName) / 2 - 20, 41, 0);
        }
        Fonts.normalFont.drawString(g, playerName, GameCanvas.screenWidth / 2, 40, 2);
        g.drawImage(BaseScreen.scoreIcon, GameCanvas.screenWidth / 2 - 20, 60, 0);
        Fonts.normalFont.drawString(g, String.valueOf(score), GameCanvas.screenWidth / 2 + 3, 62, 0);
        Fonts.normalFont.drawString(g, "(" + title + ")", GameCanvas.screenWidth / 2, 80, 2);
        Fonts.highlightFont.drawString(g,
                String.valueOf(currentGold) + Strings.goldSuffix() + " - " + goldGoal
                        + Strings.goalSuffix(),
                GameCanvas.screenWidth / 2, 100, 2);
        final GameState state = TerrainMidlet.player;
        // A '+' goes before levelPercent only when levelOffset + levelPercent is at least 0.
        // Otherwise a space is used, and a negative levelPercent shows its own minus sign.
        // Example: offset 0 and percent 12 give "Level N +12%".
        Fonts.normalFont.drawString(g,
                "Level " + state.score
                        + (levelOffset + levelPercent >= 0 ? " +" : " ")
                        + levelPercent + "%",
                GameCanvas.screenWidth / 2, 120, 2);
        g.setColor(1521982);
        // A 102x17 frame surrounds a 100x15 track, so a fill width of 100 covers the track
        // exactly.
        g.fillRect(GameCanvas.screenWidth / 2 - 50, 145, 102, 17);
        g.setColor(2378093);
        g.fillRect(GameCanvas.screenWidth / 2 - 50 + 1, 146, 100, 15);
        // state.speed maps one-to-one to fill pixels.
        final int barWidth = state.speed * 100 / 100;
        g.setColor(16767817);
        g.fillRect(GameCanvas.screenWidth / 2 - 50 + 1, 146, barWidth, 15);
        Fonts.normalFont.drawString(g,
                String.valueOf(collected) + "/" + collectTotal, GameCanvas.screenWidth / 2, 145, 2);
        super.paint(g);
    }

    public final void tick() {
        super.tick();
    }

    public final void handleInput() {
        super.handleInput();
    }

    public final void onCommand(final int cmd, final Object context) {
        if (cmd == 1) {
            GameCanvas.menuScreen.show();
        }
    }
}
