/*
 * Presents missions in two modes chosen at construction. Mode 0 lists the missions given to
 * setMissions, 50 pixels per row. Mode 1 shows the details and countdown timers of the mission in
 * the mission field, which must be set before onEnter. onEnter installs the soft-key commands for
 * the mode and, in mode 1, builds the timer arrays and scroll limit that paint reads. update turns
 * keys and drags into a target offset, tick eases currentScroll toward it, and receive handles
 * action codes by sending requests, opening menus or prompts, or switching panels.
 */
package app.game;

import app.game.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MissionScreen extends BaseScreen
implements DataListener {
    public Vector missions = new Vector();
    private int selectedIndex;
    /**
     * Offset that update aims for. currentScroll is the offset paint draws with, and updateScroll
     * moves it toward this value.
     */
    private int targetScroll;
    private int currentScroll;
    /**
     * Fraction carried between updateScroll calls, in sixteenths of a pixel, so that small gaps
     * still close.
     */
    private int scrollRemainder;
    private int scrollStep;
    /**
     * Largest allowed scroll offset. setMissions sets it from the list length, and onEnter sets it
     * from the description count in mode 1.
     */
    private int cmyLim;
    /**
     * 0 draws the mission list; 1 draws the single-mission details.
     */
    private int mode;
    public MissionData mission;
    public static boolean fromMenu;
    /**
     * Set by selecting a mission and cleared by the back action when fromMenu is set. Action 13
     * uses it to choose which panel to return to.
     */
    public static boolean launched;
    /**
     * Per-timer arrays filled in onEnter for mode 1. delays holds seconds, deadlines holds
     * absolute seconds, and timeTexts holds the formatted time left that paint shows.
     */
    private int[] delays;
    private long[] deadlines;
    private long[] startTimes;
    private String[] timeTexts;
    /**
     * Byte sent by the list menu, unchanged or plus one, and with the amount request.
     */
    private byte difficulty;
    private Oscillator nameScroll = new Oscillator(0, 1);
    private Oscillator itemNameScroll;
    private Oscillator itemLevelScroll = new Oscillator(0, 1);
    private Oscillator detailScroll = new Oscillator(0, 1);
    private int dragStartScroll;
    private boolean dragging;

    // Moves a marquee offset back and forth so that overlong text scrolls into view.
    private static Oscillator advanceScroll(Oscillator oscillator, int maxPosition) {
        // Example with maxPosition 40: the offset falls from 0 to -41, turns, rises to 6 and turns
        // again, so the text sweeps left until its end shows and then back. It moves one pixel per
        // call, so the sweep speed follows how often paint runs.
        oscillator.position += oscillator.speed;
        if (oscillator.speed == -1 && Math.abs(oscillator.position) > maxPosition) {
            oscillator.speed = -oscillator.speed;
        }
        if (oscillator.speed == 1 && oscillator.position > 5) {
            oscillator.speed = -oscillator.speed;
        }
        return oscillator;
    }

    // Eases the current scroll offset toward the target offset.
    public final void updateScroll() {
        if (currentScroll != targetScroll) {
            // Four times the gap is added to a remainder counted in sixteenths, so each call moves
            // about a quarter of the gap and keeps the fraction. Example: a gap of 100 adds 400,
            // moving 25 and keeping 0. A gap of 3 adds 12 and moves 0, then on the next call 24
            // moves 1 and keeps 8.
            scrollStep = targetScroll - currentScroll << 2;
            scrollRemainder += scrollStep;
            currentScroll += scrollRemainder >> 4;
            scrollRemainder &= 0xF;
        }
    }

    public MissionScreen(int mode) {
        nameScroll = new Oscillator(0, 1);
        itemNameScroll = new Oscillator(0, 1);
        itemLevelScroll = new Oscillator(0, 1);
        detailScroll = new Oscillator(0, 1);
        dragStartScroll = 0;
        dragging = false;
        this.mode = mode;
    }

    public final void setMissions(byte difficulty, Vector list) {
        missions = list;
        this.difficulty = difficulty;
        int index = 0;
        while (index < missions.size()) 
        {
            MissionData missionData = (MissionData)missions.elementAt(index);
            // Requests a page of data for each mission as soon as the list is set.
            PacketSender.getInstance().sendListPage(missionData.id);
            ++index;
        }
        // List height minus the visible list area less 12 pixels. The value is not clamped here.
        // update clamps targets to this limit before clamping at 0, so a negative limit still
        // yields 0.
        cmyLim = missions.size() * 50 - (GameCanvas.screenHeight - (BaseScreen.headerHeight + BaseScreen.footerHeight) - 12);
    }

    @Override
    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Background.draw(graphics);
        Effects.draw(graphics);
        if (mode == 0) {
            Fonts.titleFont.drawText(graphics, Strings.missionsTitle(), GameCanvas.screenWidth / 2, 3, 3);
            // Moves drawing below the header and up by the scroll offset, so row i is drawn at y =
            // 50 * i.
            graphics.translate(0, BaseScreen.headerHeight + 5);
            graphics.translate(0, -currentScroll);
            int rowY = 0;
            int index = 0;
            while (index < missions.size()) 
            {
                // The clip's top is currentScroll, which after the translate lands at the top of
                // the list area. It is reset for each row because the text drawing below narrows
                // it.
                graphics.setClip(0, currentScroll, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * BaseScreen.headerHeight - 5 + currentScroll);
                if (index == selectedIndex) {
                    graphics.setColor(16765440);
                    graphics.fillRect(0, rowY, GameCanvas.screenWidth, 49);
                }
                MissionData missionData = (MissionData)missions.elementAt(index);
                if (missionData.icon != null) {
                    graphics.drawImage(missionData.icon, 4, rowY + 1, 0);
                }
                int nameOffset = 0;
                int nameWidth = Fonts.smallFont.textWidth(missionData.name);
                int countOffset = 0;
                int countWidth = Fonts.smallFont.textWidth(new StringBuffer(String.valueOf(Strings.labelCount())).append(": ").append(missionData.count).toString());
                // Only the selected row scrolls its name or count, and only when the text is wider
                // than its room; other rows use offset 0. Key navigation resets both offsets.
                if (index == selectedIndex) {
                    if (nameWidth > GameCanvas.screenWidth - 30) {
                        MissionScreen.advanceScroll(itemNameScroll, nameWidth - (GameCanvas.screenWidth - 30));
                    }
                    nameOffset = itemNameScroll.position;
                    if (countWidth > GameCanvas.screenWidth - 20) {
                        MissionScreen.advanceScroll(itemLevelScroll, countWidth - (GameCanvas.screenWidth - 20));
                    }
                    countOffset = itemLevelScroll.position;
                }
                String name = missionData.name;
                String levelText = new StringBuffer("Level: ").append(missionData.level).append("+").append(missionData.levelPercent).append("%").toString();
                String countText = new StringBuffer(String.valueOf(Strings.labelCount())).append(": ").append(missionData.count).toString();
                // Clipping from x = 20 keeps the scrolling name out of the icon column at the
                // left.
                graphics.setClip(20, currentScroll, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * BaseScreen.headerHeight - 5 + currentScroll);
                Fonts.normalFont.drawText(graphics, name, nameOffset + 20, rowY, 0);
                graphics.setClip(5, currentScroll, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * BaseScreen.headerHeight - 5 + currentScroll);
                Fonts.smallFont.drawText(graphics, levelText, 7, rowY + 34, 0);
                graphics.setClip(0, currentScroll, GameCanvas.screenWidth, GameCanvas.screenHeight - 2 * BaseScreen.headerHeight - 5 + currentScroll);
                Fonts.smallFont.drawText(graphics, countText, 7 + countOffset, rowY + 17, 0);
                graphics.drawImage(hintIcon, GameCanvas.screenWidth - 25, rowY + 16, 0);
                Fonts.normalFont.drawText(graphics, String.valueOf(missionData.points), GameCanvas.screenWidth - 30, rowY + 17, 1);
                rowY += 50;
                ++index;
            }
        }
        if (mode == 1) {
            // Detail mode has no header shift. It translates only by the scroll offset and draws
            // at fixed pixel rows.
            graphics.translate(0, -currentScroll);
            int nameWidth = Fonts.smallFont.textWidth(mission.name);
            int subtitleWidth = Fonts.smallFont.textWidth(new StringBuffer("( ").append(mission.subtitle).append(" )").toString());
            // A name wider than the screen less 20 pixels is drawn from x = 20 plus its marquee
            // offset; a narrower name is centred.
            if (nameWidth > GameCanvas.screenWidth - 20) {
                MissionScreen.advanceScroll(nameScroll, nameWidth - (GameCanvas.screenWidth - 40));
            }
            if (subtitleWidth > GameCanvas.screenWidth - 20) {
                MissionScreen.advanceScroll(detailScroll, subtitleWidth - (GameCanvas.screenWidth - 40));
            }
            int nameOffset = nameScroll.position;
            int subtitleOffset = detailScroll.position;
            if (nameWidth > GameCanvas.screenWidth - 20) {
                Fonts.normalFont.drawText(graphics, mission.name, nameOffset + 20, 15, 0);
            } else {
                Fonts.normalFont.drawText(graphics, mission.name, GameCanvas.screenWidth / 2 + 5, 15, 3);
            }
            if (subtitleWidth > GameCanvas.screenWidth - 20) {
                Fonts.normalFont.drawText(graphics, new StringBuffer("( ").append(mission.subtitle).append(" )").toString(), subtitleOffset + 20, 35, 0);
            } else {
                Fonts.normalFont.drawText(graphics, new StringBuffer("( ").append(mission.subtitle).append(" )").toString(), GameCanvas.screenWidth / 2, 35, 3);
            }
            // The icon follows the name: 15 pixels before a scrolled name, or about 10 pixels left
            // of where the centred title starts.
            if (mission.icon != null) {
                int titleWidth = Fonts.normalFont.textWidth(mission.name);
                if (nameWidth > GameCanvas.screenWidth - 20) {
                    graphics.drawImage(mission.icon, nameOffset + 5, 17, 0);
                } else {
                    graphics.drawImage(mission.icon, GameCanvas.screenWidth / 2 - titleWidth / 2 - 10, 17, 0);
                }
            }
            graphics.drawImage(hintIcon, GameCanvas.screenWidth / 2 - 20, 55, 0);
            Fonts.normalFont.drawText(graphics, String.valueOf(mission.points), GameCanvas.screenWidth / 2 + 2, 56, 0);
            String amountText = new StringBuffer(String.valueOf(Strings.labelAmount())).append(": ").append(mission.current).append("/").append(mission.maximum).toString();
            String countText = new StringBuffer(String.valueOf(Strings.labelCount())).append(": ").append(mission.count).toString();
            String rangeText = new StringBuffer(String.valueOf(Strings.labelRange())).append(": ").append(mission.minRange).append(Strings.unitLow()).append(" - ").append(mission.maxRange).append(Strings.unitHigh()).toString();
            String levelText = new StringBuffer("Level: ").append(mission.level).append("+").append(mission.levelPercent).append("%").toString();
            String rewardText = new StringBuffer(String.valueOf(Strings.labelReward())).append(": ").append(mission.reward).toString();
            Fonts.smallFont.drawText(graphics, amountText, GameCanvas.screenWidth / 2, 75, 3);
            Fonts.smallFont.drawText(graphics, rangeText, GameCanvas.screenWidth / 2, 90, 3);
            Fonts.smallFont.drawText(graphics, levelText, GameCanvas.screenWidth / 2, 105, 3);
            graphics.setColor(1521982);
            graphics.fillRect(GameCanvas.screenWidth / 2 - 54, 120, 110, 17);
            graphics.setColor(2378093);
            graphics.fillRect(GameCanvas.screenWidth / 2 - 54 + 1, 121, 108, 15);
            // The inner bar is 108 pixels wide, so the fill is levelPercent of it; e.g. 50 gives
            // 54 pixels.
            int barWidth = mission.levelPercent * 108 / 100;
            graphics.setColor(16767817);
            graphics.fillRect(GameCanvas.screenWidth / 2 - 54 + 1, 121, barWidth, 15);
            Fonts.normalFont.drawText(graphics, new StringBuffer(String.valueOf(mission.progress)).append("/").append(mission.goal).toString(), GameCanvas.screenWidth / 2 - 54 + 55, 120, 2);
            Fonts.smallFont.drawText(graphics, rewardText, GameCanvas.screenWidth / 2, 140, 3);
            // With no descriptions, a wrapped placeholder message replaces the timer list.
            if (mission.descriptions.length == 0) {
                String message = Strings.emptyMessage();
                String[] lines = Fonts.smallFont.wrapText(message, GameCanvas.screenWidth - 50);
                int line = 0;
                while (line < lines.length) 
                {
                    Fonts.normalFont.drawText(graphics, lines[line], GameCanvas.screenWidth / 2, 185 + line * 15, 3);
                    ++line;
                }
            } else {
                // remaining starts at zero, so zero minus (now minus deadline) gives the seconds
                // left. For example, a 90-second delay shows 60 thirty seconds after onEnter. Once
                // the current second passes the deadline, that deadline becomes 0 and the last
                // text stays. The arrays are indexed by description, so there must be at least as
                // many delays as descriptions.
                int[] remaining = new int[mission.descriptions.length];
                int index = 0;
                while (index < mission.descriptions.length) 
                {
                    if (deadlines[index] != 0) {
                        startTimes[index] = System.currentTimeMillis() / 1000;
                        long time = startTimes[index] - deadlines[index];
                        remaining[index] = (int)((long)remaining[index] - time);
                        timeTexts[index] = MathUtil.formatTime(remaining[index]);
                        if (startTimes[index] > deadlines[index]) {
                            deadlines[index] = 0;
                        }
                    }
                    Fonts.normalFont.drawText(graphics, mission.descriptions[index], GameCanvas.screenWidth / 2, 165 + index * 30, 3);
                    Fonts.smallFont.drawText(graphics, new StringBuffer(String.valueOf(Strings.labelStatus())).append(": ").append(timeTexts[index]).toString(), GameCanvas.screenWidth / 2, 180 + index * 30, 3);
                    ++index;
                }
            }
        }
        // Undoes all translation so super.paint draws in screen coordinates.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        super.paint(graphics);
    }

    @Override
    public final void onEnter(BaseScreen previous) {
        super.onEnter(previous);
        if (mode == 0) {
            // The list offers select (1), back (2) and a menu (3).
            leftCommand = new Callback(Strings.commandSelect(), this, 1, null);
            rightCommand = new Callback(Strings.commandBack(), this, 2, null);
            centerCommand = new Callback("Menu", this, 3, null);
        }
        if (mode == 1) {
            // Each entry into detail mode requests the mission's page again and offers a menu (6)
            // and back (13).
            PacketSender.getInstance().sendListPage(mission.id);
            centerCommand = new Callback("Menu", this, 6, null);
            rightCommand = new Callback(Strings.commandBack(), this, 13, null);
        }
        if (mode == 1) {
            delays = new int[mission.delays.length];
            startTimes = new long[mission.delays.length];
            deadlines = new long[mission.delays.length];
            timeTexts = new String[mission.delays.length];
            int index = 0;
            while (index < mission.delays.length) 
            {
                delays[index] = mission.delays[index];
                startTimes[index] = System.currentTimeMillis();
                // Each deadline is the current time in whole seconds plus that timer's delay.
                deadlines[index] = System.currentTimeMillis() / 1000 + (long)delays[index];
                ++index;
            }
            // The last description row ends at 165 + 30 per description, and the height above the
            // footer less 25 is subtracted from it. For example, 3 descriptions on a 320-pixel
            // screen with a 30-pixel footer give 255 - 265 = -10, which is clamped to 0.
            cmyLim = 165 + mission.descriptions.length * 30 - (GameCanvas.screenHeight - BaseScreen.footerHeight - 25);
            if (cmyLim < 0) {
                cmyLim = 0;
                return;
            }
        } else {
            // The list starts at the first row with target 0 on each entry.
            selectedIndex = 0;
            targetScroll = 0;
        }
    }

    @Override
    public final void update() {
        super.update();
        if (mode == 1) {
            // Unlike keyDown, these flags are not cleared here. Each update in which one is set
            // moves the target another 20 pixels, within 0..cmyLim.
            if (GameCanvas.keyPressedFlags[8]) {
                targetScroll += 20;
                new StringBuffer("cmyLim= ").append(cmyLim);
                if (targetScroll > cmyLim) {
                    targetScroll = cmyLim;
                }
            }
            if (GameCanvas.keyPressedFlags[2]) {
                targetScroll -= 20;
                if (targetScroll < 0) {
                    targetScroll = 0;
                }
            }
            // The target is the offset at drag start plus the pointer's travel since the press, so
            // moving up 40 pixels scrolls down 40.
            if (GameCanvas.pointerHeld) {
                if (!dragging) {
                    dragStartScroll = currentScroll;
                    dragging = true;
                }
                targetScroll = dragStartScroll + (GameCanvas.pressY - GameCanvas.pointerY);
                if (targetScroll < 0) {
                    targetScroll = 0;
                }
                if (targetScroll > cmyLim) {
                    targetScroll = cmyLim;
                }
            }
        }
        if (mode == 1 && GameCanvas.pointerTapped) {
            dragging = false;
        }
        // List navigation runs only when there is at least one mission, because the selection
        // indexes the list.
        if (mode == 0 && missions.size() > 0) {
            boolean moved = false;
            if (GameCanvas.keyDown[8]) {
                GameCanvas.keyDown[8] = false;
                ++selectedIndex;
                if (selectedIndex == missions.size()) {
                    selectedIndex = 0;
                }
                moved = true;
                itemNameScroll.position = 0;
                itemLevelScroll.position = 0;
            } else if (GameCanvas.keyDown[2]) {
                GameCanvas.keyDown[2] = false;
                --selectedIndex;
                if (selectedIndex < 0) {
                    selectedIndex = missions.size() - 1;
                }
                moved = true;
                itemNameScroll.position = 0;
                itemLevelScroll.position = 0;
            }
            if (moved) {
                // Aims the selected row near mid-screen. The first and last rows jump there at
                // once, so wrapping does not ease across the list.
                targetScroll = selectedIndex * 50 - (GameCanvas.halfScreenHeight - 2 * BaseScreen.headerHeight);
                if (targetScroll > cmyLim) {
                    targetScroll = cmyLim;
                }
                if (targetScroll < 0) {
                    targetScroll = 0;
                }
                if (selectedIndex == missions.size() - 1 || selectedIndex == 0) {
                    currentScroll = targetScroll;
                }
            }
            if (GameCanvas.pointerHeld) {
                if (!dragging) {
                    dragStartScroll = currentScroll;
                    dragging = true;
                }
                targetScroll = dragStartScroll + (GameCanvas.pressY - GameCanvas.pointerY);
                if (targetScroll < 0) {
                    targetScroll = 0;
                }
                if (targetScroll > cmyLim) {
                    targetScroll = cmyLim;
                }
            }
            if (GameCanvas.pointerTapped) {
                dragging = false;
                int dragDistance = GameCanvas.pressY - GameCanvas.pointerY;
                // A release inside the list area after less than 10 pixels of travel is a tap. The
                // row comes from the target, e.g. target 100, pointer y 130 and a 30-pixel header
                // give row 4. Tapping the selected row fires its command before the selection is
                // clamped and stored.
                if (GameCanvas.isPointerInRect(0, BaseScreen.headerHeight, BaseScreen.viewWidth, GameCanvas.screenHeight - 2 * BaseScreen.headerHeight) && Math.abs(dragDistance) < 10) {
                    int top = BaseScreen.headerHeight;
                    int tappedIndex = (targetScroll + GameCanvas.pointerY - top) / 50;
                    if (tappedIndex == selectedIndex) {
                        if (leftCommand != null) {
                            leftCommand.fire();
                        } else if (centerCommand != null) {
                            centerCommand.fire();
                        }
                    }
                    selectedIndex = tappedIndex;
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }
                    if (selectedIndex >= missions.size()) {
                        selectedIndex = missions.size() - 1;
                    }
                }
            }
        }
    }

    @Override
    public final void tick() {
        super.tick();
        Effects.update();
        updateScroll();
    }

    @Override
    public final void receive(int action, Object data) {
        switch (action) {
            case 1: {
                // Uses the current selection, so it does nothing while the list is empty.
                if (missions.size() == 0) {
                    return;
                }
                // Sends the selected mission's id and sets launched, which makes back (13) in
                // detail mode open alternatePanel.
                PacketSender.getInstance().sendIntValue(((MissionData)missions.elementAt(selectedIndex)).id);
                GameCanvas.showMessage(Strings.messageDone());
                launched = true;
                return;
            }
            case 2: {
                new StringBuffer("isFrommenu= ").append(fromMenu);
                // When fromMenu is set, back sends the player's current mission id and clears
                // launched instead of showing hudPanel.
                if (fromMenu) {
                    GameCanvas.showMessage(Strings.messageDone());
                    PacketSender.getInstance().sendIntValue(TerrainMidlet.player.missionId);
                    launched = false;
                    return;
                }
                GameCanvas.hudPanel.show();
                return;
            }
            case 3: {
                // Action 4 sends difficulty unchanged and action 5 sends it plus one.
                Vector vector = new Vector();
                vector.addElement(new Callback(Strings.menuFirst(), this, 4, null));
                vector.addElement(new Callback(Strings.menuSecond(), this, 5, null));
                GameCanvas.scrollMenu.open(vector, 0);
                return;
            }
            case 4: {
                PacketSender.getInstance().sendByteCmd(difficulty);
                GameCanvas.showMessage(Strings.messageUpdated());
                return;
            }
            case 5: {
                PacketSender.getInstance().sendByteCmd((byte)(difficulty + 1));
                GameCanvas.showMessage(Strings.messageUpdated());
                return;
            }
            case 6: {
                Vector vector = new Vector();
                vector.addElement(new Callback(Strings.menuInfo(), this, 7, null));
                vector.addElement(new Callback(Strings.labelAmount(), this, 8, null));
                // The two input prompts are offered only when the shown mission is the player's
                // current one.
                if (mission.id == TerrainMidlet.player.missionId) {
                    vector.addElement(new Callback(Strings.menuSell(), this, 9, null));
                    vector.addElement(new Callback(Strings.menuUnlock(), this, 11, null));
                }
                GameCanvas.scrollMenu.open(vector, 0);
                return;
            }
            case 7: {
                PacketSender.getInstance().sendByteCmd((byte)0);
                return;
            }
            case 8: {
                PacketSender.getInstance().sendGuiState(difficulty, mission.id);
                return;
            }
            case 9: {
                // Opens a text prompt whose confirmation calls back with action 10, and makes it
                // the active dialog.
                GameCanvas.textDialog.open(Strings.promptCode(), this, 10, null, GameCanvas.instance, 0, null, 1);
                GameCanvas.currentDialog = GameCanvas.textDialog;
                return;
            }
            case 10: {
                // Null or empty input breaks out and leaves the dialog open. Other text goes
                // through Integer.parseInt, which throws NumberFormatException for non-numeric
                // text. sendPurchase gets a first byte of 0 here and 1 for the amount prompt.
                if (GameCanvas.textDialog.inputField.text != null && !GameCanvas.textDialog.inputField.text.equals("")) {
                    PacketSender.getInstance().sendPurchase((byte)0, Integer.parseInt(GameCanvas.textDialog.inputField.text));
                    GameCanvas.clearDialog();
                    return;
                }
                break;
            }
            case 11: {
                GameCanvas.textDialog.open(Strings.promptAmount(), this, 12, null, GameCanvas.instance, 0, null, 1);
                GameCanvas.currentDialog = GameCanvas.textDialog;
                return;
            }
            case 12: {
                if (GameCanvas.textDialog.inputField.text == null || GameCanvas.textDialog.inputField.text.equals("")) break;
                PacketSender.getInstance().sendPurchase((byte)1, Integer.parseInt(GameCanvas.textDialog.inputField.text));
                GameCanvas.clearDialog();
                return;
            }
            case 13: {
                if (!launched) {
                    GameCanvas.hudPanel.show();
                    return;
                }
                // Once a mission has been selected, back from the details goes to alternatePanel
                // instead of hudPanel.
                GameCanvas.alternatePanel.show();
            }
        }
    }

    static {
        // Runs once when the class is loaded: it calls Static.regClass with 18 and then
        // cinitclone, whose body is empty.
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {}
}
