/*
 * Shows the slots of one page as a list with mode icons, labels, level/flags, scores and a badge
 * on active slots, and sends the chosen slot to the server. The list, selection and scroll fields
 * are static, so setItems and the resets done by GroupedListScreen act on the same state this
 * screen draws. onShow starts a slide-in that onUpdate shrinks each tick, while updateScroll eases
 * scrollOffset toward scrollTarget. handleInput moves the selection by keys, drags or taps. The
 * commands call receive with tags 1 to 3, and selecting an active slot opens an input dialog whose
 * answer comes back as tag 4.
 */
package app.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * List screen showing the slots of one page with counts, scores and badges.
 */
public final class ItemListScreen3 extends BaseScreen implements DataListener {

    public static Image spriteSheet; // mode icon sprite
    public static Image badgeImage; // badge icon for active items


    public static String statusText;
    public static Vector items;
    public static int selectedIndex;
    public static int scrollTarget;


    public static int scrollOffset;
    public static int scrollVelocity;
    public static int scrollDelta;


    public static int maxScroll;

    public byte pageId;
    /**
     * Horizontal slide-in offset in pixels; it starts from BaseScreen.slideOffset and onUpdate
     * halves it down to 0.
     */
    private int dragOffset;
    public static boolean animating;
    private int dragStartOffset = 0;
    private boolean dragStarted = false;


    static {
        Static.regClass(35);
        cinitclone();
    }

    public static void cinitclone() {
        spriteSheet = BattleScreen.modeIcons;
        badgeImage = BattleScreen.badgeIcon;
        // Preview drawing is on until something clears it.
        showPreview = true;
    }

    /**
     * Same easing as the grouped list: a quarter of the gap per tick, with the sixteenths kept in
     * scrollVelocity's low four bits.
     */
    public final void updateScroll() {
        if (scrollOffset != scrollTarget) {
            scrollDelta = scrollTarget - scrollOffset << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
    }

    public ItemListScreen3() {
        selectCommand = new Callback(Strings.selectLabel(), this, 1, null);
        secondCommand = new Callback(Strings.refreshLabel(), this, 2, null);
        backCommand = new Callback(Strings.backLabel(), this, 3, null);
    }

    /**
     * Names the chosen slot by its name, or by the number passed in when the name is null or
     * empty.
     */
    public static void setStatus(int mode, String name) {
        if (name != null && !name.equals("")) {
            statusText = Strings.slotLabel() + ": " + name;
        } else {
            statusText = Strings.slotLabel() + ": " + mode;
        }
    }

    public final void onShow() {
        super.onShow();
        dragOffset = BaseScreen.slideOffset;
        animating = true;
        selectedIndex = 0;
        // With the selection at 0, the target is negative whenever viewHeight exceeds two line
        // heights, so it clamps to 0. Index 0 also makes the offset snap there. items must already
        // be set, since its size is read.
        scrollTarget = selectedIndex * BaseScreen.lineHeight - (GameCanvas.instance.viewHeight - 2 * BaseScreen.lineHeight);
        if (scrollTarget > maxScroll) {
            scrollTarget = maxScroll;
        }
        if (scrollTarget < 0) {
            scrollTarget = 0;
        }
        if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
            scrollOffset = scrollTarget;
        }
    }

    public final void onUpdate() {
        Effects.update();
        updateScroll();
        if (animating && dragOffset > 0) {
            // Halves the slide offset each tick, moving at least 1 px: 40 goes to 20, 10, 5, 3, 2,
            // 1, then 0.
            dragOffset -= Math.max(dragOffset / 2, 1);
        }
    }

    public final void paint(Graphics g) {

        Background.draw(g);
        Effects.draw(g);
        for (int i = 0; i <= GameCanvas.instance.width; i += 32) {
            g.drawImage(Assets.groundTile, i, GameCanvas.instance.height - 62, 0);
        }
        g.setClip(0, 0, GameCanvas.instance.width, GameCanvas.instance.height);

        // Throws if the selected group is out of range
        pageItems.elementAt(GameCanvas.instance.groupedListScreen.selectedIndex);


        // Page title first, then a header band one line high at y 25.
        TextRenderer.titleFont.draw(g, Strings.pageLabel() + " " + pageId, 10, 3, 0);

        g.setColor(0x24496D);
        g.fillRect(0, 25, GameCanvas.instance.width, BaseScreen.lineHeight);
        TextRenderer.headerFont.draw(g, Strings.headerLabel(), 10, 28, 0);

        // Rows are drawn shifted sideways by the current slide offset.
        if (showPreview) {
            drawItems(dragOffset, g);
        }
        super.paint(g);


    }

    public static boolean showPreview;
    public static Vector pageItems;

    private static void drawItems(int xOff, Graphics g) {
        int itemH = GameCanvas.instance.hasPointer ? 40 : BaseScreen.lineHeight;
        // Moves the origin below the title and header band, then up by scrollOffset.
        g.translate(xOff, itemH + (GameCanvas.instance.hasPointer ? 14 : 25));
        g.setClip(xOff, 0 + (GameCanvas.instance.hasPointer ? -10 : 1), GameCanvas.instance.width, GameCanvas.instance.height);
        g.translate(xOff, 0 - scrollOffset);
        int y = 0 - itemH;
        for (int i = 0; i < items.size(); i++) {
            y += itemH;
            // Rows wholly outside the visible window are skipped. y advances before the check, so
            // later rows keep their positions.
            if (y < scrollOffset - itemH || y > scrollOffset + GameCanvas.instance.height) {
                continue;
            }

            // Highlight selected item
            if (i == selectedIndex) {
                g.setColor(0xFFDB49);
                g.fillRect(xOff, y - (GameCanvas.instance.hasPointer ? 10 : 0), GameCanvas.instance.width, itemH);
            }

            SaveSlot slot = (SaveSlot) items.elementAt(i);
            // An empty slot name falls back to the slot label with the slot's type.
            String label = Strings.slotLabel() + " " + slot.type;
            if (!slot.name.equals("")) {
                label = slot.name;
            }
            // Draw mode icon from sprite sheet
            g.drawRegion(spriteSheet, 0, slot.mode * 17, 18, 17,
                    Sprite.TRANS_NONE, xOff + 8, y + 1, 0);

            // Draw mode name
            TextRenderer.normalFont.draw(g, label, xOff + 30, y + 2, 0);
            // Draw level/stage info
            String stageInfo = slot.level + "/" + slot.flags;
            // The level/flags text is drawn 3 px from the right edge and the score at 30 px, both
            // with the font's anchor 1.
            TextRenderer.normalFont.draw(g, stageInfo, xOff + GameCanvas.instance.width - 3, y + 2, 1);
            // Draw score
            String scoreStr = slot.score + Strings.scoreSuffix();
            TextRenderer.normalFont.draw(g, scoreStr, xOff + GameCanvas.instance.width - 30, y + 2, 1);

            // Draw badge icon for active items
            if (((SaveSlot) items.elementAt(i)).active) {
                // The badge's right edge sits scoreWidth + 5 px left of the score's x, so it moves
                // with the score's width.
                int scoreWidth = TextRenderer.normalFont.stringWidth(scoreStr);
                g.drawImage(badgeImage, xOff + GameCanvas.instance.width - 30 - scoreWidth - 5, y + 1,
                        Graphics.TOP | Graphics.RIGHT);
            }
        }
        // Removes all translation so later drawing starts at the origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
    }


    public final void handleInput() {
        super.handleInput();

        if (items.size() == 0 || items == null) {
            return;
        }
        boolean selectionChanged = false;


        if (GameCanvas.instance.keyDown[8]) {
            GameCanvas.instance.keyDown[8] = false;
            selectedIndex++;
            if (selectedIndex >= items.size()) {
                // Keys wrap across the whole list; this list has no header rows to skip.
                selectedIndex = 0;
            }
            selectionChanged = true;
        } else if (GameCanvas.instance.keyDown[2]) {
            GameCanvas.instance.keyDown[2] = false;
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = items.size() - 1;
            }
            selectionChanged = true;
        }

        if (GameCanvas.instance.pointerHeld) {
            if (!dragStarted) {
                dragStarted = true;
                dragStartOffset = scrollOffset;
            }
            // Dragging scrolls by the finger's travel since the press, clamped to 0..maxScroll.
            scrollTarget = dragStartOffset + (GameCanvas.instance.pressY - GameCanvas.instance.pointerY);
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
        }




        int itemH = GameCanvas.instance.hasPointer ? 40 : BaseScreen.lineHeight;

        if (GameCanvas.instance.pointerTapped) {
            dragStarted = false;
            if (Math.abs(GameCanvas.instance.pressY - GameCanvas.instance.pointerY) < 10) {
                int listStartY = 25 + BaseScreen.lineHeight;
                // Converts the tap to a row counted from the list's top at 25 + lineHeight. With
                // lineHeight 20, 40-px rows, scrollTarget 0 and pointerY 130, (130 - 45) / 40
                // gives row 2; taps above the list give -1, which is later clamped to 0.
                int tapped = scrollTarget + GameCanvas.instance.pointerY - listStartY;
                tapped = tapped < 0 ? -1 : tapped / itemH;
                // Tapping the selected row fires select, or the second command if select is null.
                if (tapped == selectedIndex) {
                    if (selectCommand != null) {
                        selectCommand.fire();
                    } else {
                        if (secondCommand != null) {
                            secondCommand.fire();
                        }
                    }
                }
                selectedIndex = tapped;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                if (selectedIndex >= items.size()) {
                    selectedIndex = items.size() - 1;
                }
            }
        }


        if (selectionChanged) {
            // Scrolls only once the selected row passes viewHeight minus two rows, which keeps it
            // near the bottom. The first and last rows snap at once.
            scrollTarget = selectedIndex * itemH - (GameCanvas.instance.viewHeight - (itemH << 1));
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            if (selectedIndex == items.size() - 1 || selectedIndex == 0) {
                scrollOffset = scrollTarget;
            }
        }
    }


    public static void setItems(Vector items) {
        // Keeps a reference to the grouped list's entries; paint reads it at that screen's
        // selectedIndex.
        pageItems = GameCanvas.instance.groupedListScreen.entries;
        ItemListScreen3.items = items;
        int itemH = GameCanvas.instance.hasPointer ? 40 : BaseScreen.lineHeight;
        int extra = GameCanvas.instance.hasPointer ? 5 : 0;
        // maxScroll is not clamped here and can be negative; the input handlers clamp to maxScroll
        // and then to 0, which still gives 0.
        maxScroll = ItemListScreen3.items.size() * itemH - (GameCanvas.instance.height - (BaseScreen.lineHeight << 2) - extra);
    }

    public final void receive(int tag, Object data) {
        switch (tag) {
            default:
                return;
            case 1:
                // An empty list has nothing to select.
                if (items.size() == 0) {
                    return;
                }
                SaveSlot s = (SaveSlot) items.elementAt(selectedIndex);
                setStatus(s.type, s.name);
                if (s.active) {
                    // Active slots ask for text first; the dialog calls back with tag 4 and the
                    // slot as data.
                    GameCanvas.instance.inputDialog.open(Strings.inputPrompt() + ":", this, 4, s, GameCanvas.instance.currentScreen, 0, null, 0);
                    GameCanvas.instance.currentDialog = GameCanvas.instance.inputDialog;
                } else {
                    // Other slots are sent at once with empty text.
                    Assets.selectedPage = pageId;
                    PacketSender.getInstance().sendSelection(pageId, s.type, "");
                    GameCanvas.instance.showNotice(Strings.waitText());
                }
                return;
            case 2:
                GameCanvas.instance.showNotice(Strings.waitText());
                // Refresh requests this page's board again.
                PacketSender.getInstance().sendBoardRequest(pageId);
                return;
            case 3:
                // Back leaves the switch and runs the code after it: a refresh request, a wait
                // dialog, and the slide animation stopped.
                break;
            case 4:
                TextInput field = GameCanvas.instance.inputDialog.input;
                // Sends the slot's type together with the text typed into the dialog.
                PacketSender.getInstance().sendSelection(pageId, ((SaveSlot) data).type, field.text);
                GameCanvas.instance.showCancelDialog(Strings.waitText());
                return;
        }
        PacketSender.getInstance().sendRefresh();
        GameCanvas.instance.showCancelDialog(Strings.waitText());
        animating = false;
    }
}
