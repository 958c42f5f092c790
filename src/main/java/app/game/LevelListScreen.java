/*
 * Shows a scrollable list of level entries stored as ItemData rows, each 50 pixels tall, and lets
 * the user pick one with keys or the pointer. setLevels must supply a list with at least one entry
 * before show or paint, because both read the selected row. update moves the selection and sets a
 * scroll target, tick eases the drawn offset toward it, and paint draws the rows in view at that
 * offset. The selected row's prices decide the left command, whose actions reach receive, which
 * confirms and then sends the purchase request.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LevelListScreen extends BaseScreen
implements DataListener {
    private int selectedIndex;
    private int listTarget;
    private int scrollY;
    private int scrollVelocity;
    private int maxScroll;
    /**
     * scrollY captured when a drag begins, so each frame adds the whole drag distance to where the
     * list stood instead of piling up per-frame changes.
     */
    private int savedScrollY;
    private boolean dragStarted;
    private Vector levels;

    private ItemData selectedLevel() {
        return (ItemData)levels.elementAt(selectedIndex);
    }

    private void updateButtons() {
        // A value of -1 marks a missing price. With both prices present, the left key opens a menu
        // offering both purchases (action 5). With only one present, the left key starts that
        // purchase directly.
        if (selectedLevel().amount != -1 && selectedLevel().index != -1) {
            leftCommand = new Callback("Menu", this, 5, null);
        } else {
            if (selectedLevel().amount != -1) {
                leftCommand = new Callback(Strings.labelBuyPart(), this, 1, null);
            }
            if (selectedLevel().index != -1) {
                leftCommand = new Callback(Strings.labelBuyWeapon(), this, 3, null);
            }
        }
        rightCommand = new Callback(Strings.commandBack(), this, 6, null);
    }

    public LevelListScreen() {
        savedScrollY = 0;
        dragStarted = false;
    }

    public final void setLevels(Vector vector) {
        levels = vector;
        // Total list height minus the area between header and footer, plus a 10-pixel margin; e.g.
        // 10 rows on a 320-pixel screen with 30-pixel header and footer give 500 - 260 + 10 = 250.
        maxScroll = levels.size() * 50 - (GameCanvas.screenHeight - (BaseScreen.headerHeight + BaseScreen.footerHeight)) + 10;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
    }

    @Override
    public final void show() {
        super.show();
        updateButtons();
        GameCanvas.clearDialog();
    }

    @Override
    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Background.draw(graphics);
        Effects.draw(graphics);
        for (int i = 0; i <= GameCanvas.screenWidth; i += 32) {
            graphics.drawImage(Assets.bottomStrip, i, GameCanvas.screenHeight - 62, 0);
        }
        Fonts.titleFont.drawText(graphics, Strings.levelsTitle(), 10, 3, 0);
        Graphics listGraphics = graphics;
        LevelListScreen screen = this;
        // Shifts drawing below the 30-pixel title and then up by the scroll offset, so row i is
        // drawn at list coordinate y = 50 * i.
        graphics.translate(0, 30);
        graphics.setClip(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - BaseScreen.headerHeight);
        graphics.translate(0, -screen.scrollY);
        int rowY = 0;
        int index = 0;
        while (index < screen.levels.size()) 
        {
            // The 49-pixel highlight leaves a 1-pixel gap before the next row, and it is filled
            // even for rows outside the view.
            if (index == screen.selectedIndex) {
                listGraphics.setColor(16765440);
                listGraphics.fillRect(0, rowY, GameCanvas.screenWidth, 49);
            }
            // Only rows inside the visible area are drawn.
            if (index * 50 > -listGraphics.getTranslateY() && index * 50 < -listGraphics.getTranslateY() + BaseScreen.viewHeight) {
                ItemData itemData = (ItemData)screen.levels.elementAt(index);
                String label = itemData.label;
                String priceText = new StringBuffer(String.valueOf(Strings.labelPrice())).append(": ").toString();
                // Only the price parts that are not -1 are added to the text.
                if (itemData.amount != -1 && itemData.index != -1) {
                    priceText = new StringBuffer(String.valueOf(priceText)).append(itemData.amount).append(Strings.unitLow()).append(" - ").append(itemData.index).append(" ").append(Strings.unitHigh()).toString();
                } else {
                    if (itemData.amount != -1) {
                        priceText = new StringBuffer(String.valueOf(priceText)).append(itemData.amount).append(Strings.unitLow()).toString();
                    }
                    if (itemData.index != -1) {
                        priceText = new StringBuffer(String.valueOf(priceText)).append(itemData.index).append(Strings.unitHigh()).toString();
                    }
                }
                Fonts.normalFont.drawText(listGraphics, new StringBuffer("Level: ").append(itemData.rank).append(": ").append(label).toString(), 5, rowY, 0);
                Fonts.smallFont.drawText(listGraphics, new StringBuffer(String.valueOf(Strings.labelPrice())).append(": ").append(priceText).toString(), 5, rowY + 18, 0);
                Fonts.smallFont.drawText(listGraphics, new StringBuffer(String.valueOf(Strings.labelStatus())).append(": ").append(itemData.tier).append(" ").append(Strings.unitTier()).toString(), 5, rowY + 34, 0);
            }
            rowY += 50;
            ++index;
        }
        super.paint(graphics);
    }

    // Moves the scroll offset a quarter of the way toward the target.
    public final void updateScroll() {
        // Example: moving from 0 toward 100, the offset goes 25, 43, 57 and so on. The shift turns
        // a remaining gap of 1 to 3 into a step of 0. A negative gap always gives a step of at
        // least one pixel toward the target.
        if (scrollY != listTarget) {
            scrollVelocity = listTarget - scrollY >> 2;
            scrollY += scrollVelocity;
        }
    }

    @Override
    public final void tick() {
        Effects.update();
        updateScroll();
    }

    @Override
    public final void update() {
        super.update();
        boolean moved = false;
        // Key flag 8 moves the selection down and flag 2 moves it up, each wrapping at the ends.
        // The flag is cleared so one press moves exactly one row.
        if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            ++selectedIndex;
            if (selectedIndex == levels.size()) {
                selectedIndex = 0;
            }
            moved = true;
        } else if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            --selectedIndex;
            if (selectedIndex < 0) {
                selectedIndex = levels.size() - 1;
            }
            moved = true;
        }
        if (moved) {
            // Aims to put the selected row near mid-screen, clamped into 0..maxScroll. The first
            // and last rows jump there at once, so wrapping does not ease across the whole list.
            listTarget = selectedIndex * 50 - (GameCanvas.halfScreenHeight - 2 * BaseScreen.headerHeight);
            if (listTarget < 0) {
                listTarget = 0;
            }
            if (listTarget > maxScroll) {
                listTarget = maxScroll;
            }
            if (selectedIndex == levels.size() - 1 || selectedIndex == 0) {
                scrollY = listTarget;
            }
            this.updateButtons();
        }
        // While the pointer is held, the target follows the drag: moving the pointer up 40 pixels
        // from the press point scrolls the list down 40, within 0..maxScroll.
        if (GameCanvas.pointerHeld) {
            if (!dragStarted) {
                savedScrollY = scrollY;
                dragStarted = true;
            }
            listTarget = savedScrollY + (GameCanvas.pressY - GameCanvas.pointerY);
            if (listTarget > maxScroll) {
                listTarget = maxScroll;
            }
            if (listTarget < 0) {
                listTarget = 0;
            }
        }
        // Release ends the drag. A release inside the list area after less than 10 pixels of
        // travel counts as a tap on a row.
        if (GameCanvas.pointerTapped) {
            dragStarted = false;
            int dragDistance = GameCanvas.pressY - GameCanvas.pointerY;
            if (GameCanvas.isPointerInRect(0, 0, BaseScreen.viewWidth, GameCanvas.screenHeight - BaseScreen.footerHeight) && Math.abs(dragDistance) < 10) {
                int top = BaseScreen.headerHeight;
                // The row comes from the scroll target; e.g. target 100, pointer y 130 and a
                // 30-pixel header give (100 + 100) / 50 = row 4.
                int tappedIndex = (listTarget + GameCanvas.pointerY - top) / 50;
                // Tapping the row that is already selected fires its left command, or the center
                // one if there is no left command.
                if (tappedIndex == selectedIndex) {
                    if (leftCommand != null) {
                        leftCommand.fire();
                    } else if (centerCommand != null) {
                        centerCommand.fire();
                    }
                }
                // The tapped index is clamped into the list, so a tap below the last row selects
                // the last row.
                selectedIndex = tappedIndex;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                if (selectedIndex >= levels.size()) {
                    selectedIndex = levels.size() - 1;
                }
                this.updateButtons();
            }
        }
    }

    @Override
    public final void receive(int action, Object data) {
        // Actions 1 and 3 ask for confirmation with 2 and 4 as the follow-up. Those send the
        // request with a second byte of 0 or 1 and the selected row's kind.
        switch (action) {
            case 1: {
                GameCanvas.showConfirm(Strings.confirmPurchase(), this, 2, null);
                return;
            }
            case 2: {
                PacketSender.getInstance().sendOptionalPair((byte)1, (byte)0, selectedLevel().kind);
                return;
            }
            case 3: {
                GameCanvas.showConfirm(Strings.confirmPurchase(), this, 4, null);
                return;
            }
            case 4: {
                PacketSender.getInstance().sendOptionalPair((byte)1, (byte)1, selectedLevel().kind);
                return;
            }
            case 5: {
                Vector vector = new Vector();
                vector.addElement(new Callback(Strings.labelBuyPart(), this, 1, null));
                vector.addElement(new Callback(Strings.labelBuyWeapon(), this, 3, null));
                GameCanvas.scrollMenu.open(vector, 2);
                return;
            }
            case 6: {
                GameCanvas.hudPanel.show();
            }
        }
    }
}
