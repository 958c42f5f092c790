/*
 * Runs a grid of twelve gift boxes, four columns wide. The player moves a highlight with the keys
 * or a tap and opens a box, which sends the cell index to the server. Each frame, update advances
 * the shake and reveal timers and paint draws each cell by its slot state. show must run before
 * paint or update, because it creates the slots array that both index. Picks stop once the finish
 * command sends its request and clears the pick and finish commands.
 */
package game;

import b.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GiftGridScreen extends BaseScreen implements CommandListener {
    // 3x4 grid of gift cells
    public static CountdownTimer effect;             // countdown timer
    public static String[] labels;
    private int slotCount = 12;
    /**
     * Each entry starts at 0, which counts as unopened; a pick sets it to -1 so the same cell
     * cannot send a second request.
     */
    public int[] giftIds = new int[slotCount];
    /**
     * A null entry draws a closed box; a pick fills the entry with a visible Particle.
     */
    public Particle[] slots; // gift display slots
    private int pickCount;
    private int columns;
    public boolean finished;
    private int cellSize;
    private int originX;
    private int originY;
    private int selectedCell;
    /**
     * Counts update calls while flashing; it wraps to 0 after 20, and picks are ignored until it
     * does.
     */
    private int flashTimer = 0;
    private boolean flashing;

    static {
        Static.regClass(26);
        cinitclone();
    }

    public GiftGridScreen() {
        // Images are drawn with anchor 3 (HCENTER|VCENTER), so adding half a cell makes originX
        // and originY the centre of the first cell. For example, a width of 176 gives cellSize 40,
        // originX (176-160)/2+20 = 28, and because the width is under 200, originY 45.
        cellSize = GameCanvas.screenWidth < 240 ? 40 : 50;
        columns = 4;
        originX = (GameCanvas.screenWidth - cellSize * columns) / 2 + cellSize / 2;
        originY = (GameCanvas.screenWidth > GameCanvas.screenHeight ? 40 : 70) + cellSize / 2;
        if (GameCanvas.screenWidth < 200) originY = 25 + cellSize / 2;
        rebuildCommands();
    }

    public final void rebuildCommands() {
        // A close command is offered only after finishing, and a finish command only before it;
        // the pick command is always set here.
        if (finished) leftCommand = new ActionCallback(Strings.closeLabel(), this, 1, null);
        else leftCommand = null;
        centerCommand = new ActionCallback(Strings.pickLabel(), this, 2, null);
        if (!finished) rightCommand = new ActionCallback("Xong", this, 3, null);
        else rightCommand = null;
    }

    public final void paint(Graphics g) {
        Background.draw(g);
        for (int i = 0; i < labels.length; i++)
            Fonts.smallFont.drawString(g, labels[i], GameCanvas.screenWidth / 2, 5 + i * 20, 3);
        int col = 0, row = 0;
        if (effect != null) effect.draw(g);
        for (int i = 0; i < slotCount; i++) {
            int cx = originX + col * cellSize;
            int cy = originY + row * cellSize;
            // The highlight is a square 4 pixels wider than the box image's width, centred on the
            // cell, and it is hidden once finished.
            if (i == selectedCell && !finished) {
                g.setColor(0x337DFF);
                g.fillRect(cx - 2 - StageActor.boxImage.getWidth() / 2,
                           cy - 2 - StageActor.boxImage.getWidth() / 2,
                           StageActor.boxImage.getWidth() + 4,
                           StageActor.boxImage.getWidth() + 4);
            }
            if (slots[i] != null) {
                Particle slot = slots[i];
                // The cell centre is kept in width and height so that update can spawn the reveal
                // Effect at the right spot.
                slot.width = cx;
                slot.height = cy;
                // After it opens, the slot's y field selects the layout: 0 or 1 shows text only, 3
                // shows an item icon from state plus text, and 2 shows its image plus text, but
                // only once the image is set.
                if (slot.dead) {
                    if (slot.y == 0 || slot.y == 1) {
                        Fonts.normalFont.drawString(g, slot.text, cx, cy, 3);
                    }
                    if (slot.y == 3) {
                        Item.drawIcon(g, slot.state, cx - 8, cy - 8);
                        Fonts.normalFont.drawString(g, slot.text, cx + 8, cy + 6, 3);
                    }
                    if (slot.y == 2 && slot.image != null) {
                        g.drawImage(slot.image, cx, cy, 3);
                        Fonts.normalFont.drawString(g, slot.text, cx + 8, cy + 6, 3);
                    }
                } else {
                    // unopened box shakes by the current offset
                    g.drawImage(StageActor.boxImage, cx + slot.offsets[slot.jitter], cy, 3);
                }
            } else
                g.drawImage(StageActor.boxImage, cx, cy, 3);
            col++;
            // Cells fill left to right, and a new row starts every four cells.
            if (col == columns) { row++; col = 0; }
        }
        GameState gs = TerrainMidlet.player;
        Fonts.normalFont.drawString(g,
            new StringBuffer().append(gs.gold).append(" ").append(Strings.coinsLabel())
            .append(" - ").append(gs.gems).append(" ").append(Strings.unitLabel()).toString(),
            5, GameCanvas.screenHeight - BaseScreen.margin - 20, 0);
        for (int i = 0; i < GameScreen2.effectObjects.size(); i++)
            ((Effect) GameScreen2.effectObjects.elementAt(i)).paint(g);
        super.paint(g);
    }

    public final void update() {
        if (flashing) { flashTimer++; if (flashTimer == 20) { flashTimer = 0; flashing = false; } }
        // The countdown is dropped once its seconds go below zero, so paint stops drawing it.
        if (effect != null) { effect.tick(); if (effect.seconds < 0) effect = null; }
        for (int i = 0; i < 12; i++) {
            Particle slot;
            if (slots[i] == null || !(slot = slots[i]).visible) continue;
            slot.age++;
            slot.jitter++;
            // jitter cycles through the offsets array and indexes the horizontal shake that paint
            // applies.
            if (slot.jitter == slot.offsets.length) slot.jitter = 0;
            if (slot.y != 2) {
                // A slot opens after more than 15 ticks, and only while active is set. A y of 2
                // must also have an image. Opening clears visible and active so the Effect spawns
                // once.
                if (slot.age > 15 && slot.active) {
                    slot.visible = false; slot.dead = true; slot.active = false;
                    new Effect(slot.width, slot.height + 6, (byte) 1);
                }
            } else if (slot.age > 15 && slot.image != null && slot.active) {
                slot.visible = false; slot.dead = true; slot.active = false;
                new Effect(slot.width, slot.height + 6, (byte) 1);
            }
        }
        for (int i = 0; i < GameScreen2.effectObjects.size(); i++)
            ((Effect) GameScreen2.effectObjects.elementAt(i)).update();
        super.update();
    }

    public final void show() {
        // The shared effect list is replaced, so effects left over from another screen are not
        // updated or painted here.
        GameScreen2.effectObjects = new Vector<>();
        giftIds = new int[slotCount];
        slots = new Particle[12];
        finished = false;
        pickCount = 0;
        rebuildCommands();
        super.show();
    }

    // handle grid navigation
    public final void handleInput() {
        super.handleInput();
        if (!finished) {
            if (GameCanvas.keyHeld[4]) { GameCanvas.keyHeld[4] = false; selectedCell--; if (selectedCell < 0) selectedCell = slotCount - 1; }
            if (GameCanvas.keyHeld[6]) { GameCanvas.keyHeld[6] = false; selectedCell++; if (selectedCell > slotCount - 1) selectedCell = 0; }
            // Left and right wrap around the grid, but down and up clamp to the last or first
            // cell.
            if (GameCanvas.keyHeld[8]) { GameCanvas.keyHeld[8] = false; selectedCell += columns; if (selectedCell > slotCount - 1) selectedCell = slotCount - 1; }
            if (GameCanvas.keyHeld[2]) { GameCanvas.keyHeld[2] = false; selectedCell -= columns; if (selectedCell < 0) selectedCell = 0; }
            if (GameCanvas.pointerJustReleased) {
                // Maps a tap to a cell by rounding to the nearest cell centre. With cellSize 50,
                // originX 45 and originY 95, a tap at (100,150) gives column 80/50 = 1 and row
                // 80/50 = 1, so index 1+4 = 5.
                int idx = ((GameCanvas.pointerX - originX + cellSize / 2) / cellSize)
                        + (((GameCanvas.pointerY - originY + cellSize / 2) / cellSize) * columns);
                if (idx == -1) return;
                // Tapping the cell that is already highlighted fires the pick command; tapping any
                // other cell only moves the highlight.
                if (idx == selectedCell && centerCommand != null) centerCommand.fire();
                selectedCell = idx;
                if (selectedCell < 0) selectedCell = 0;
                if (selectedCell > slotCount - 1) selectedCell = slotCount - 1;
            }
        }
    }

    // find slot with given gift id
    public final Particle findSlot(int id) {
        for (int i = 0; i < slots.length; i++)
            if (slots[i] != null && slots[i].x == id) return slots[i];
        return null;
    }

    public final void onCommand(int cmdId, Object arg) {
        switch (cmdId) {
            case 1:
                if (finished) {
                    if (BaseScreen.current != null) BaseScreen.current.show();
                    else GameCanvas.roomListScreen.show();
                } else MessageSender.getInstance().sendByteRequest((byte) -2);
                return;
            case 2:
                new StringBuffer().append("gift thu ").append(selectedCell).append(" = ").append(giftIds[selectedCell]);
                // Setting flashing starts the 20-tick timer, so only the first pick in any 20
                // updates gets past the check below.
                flashing = true;
                if (flashTimer != 0) return;
                if (giftIds[selectedCell] != -1) {
                    giftIds[selectedCell] = -1;
                    slots[selectedCell] = new Particle();
                    slots[selectedCell].visible = true;
                    MessageSender.getInstance().sendByteRequest((byte) selectedCell);
                }
                // The counter rises even when the cell was already opened.
                pickCount++;
                return;
            case 3:
                MessageSender.getInstance().sendByteRequest((byte) -2);
                // Clearing both commands stops further picks and another finish request.
                rightCommand = null;
                centerCommand = null;
                return;
        }
    }

    public static void cinitclone() {}
}
