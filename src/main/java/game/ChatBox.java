package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.lcdui.TextBox;

/**
 * One-line text field. Keys type into it by multi-tap; edit opens the phone's own text box, and
 * NameInputListener hands the text back and returns to the canvas.
 */
public final class ChatBox implements CommandListener {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean focused;
    public boolean visible;
    /** Kind of input: 0 any text, 1 a number, 2 a password, 3 a login name. */
    public int mode;
    public String text;
    /** The box's own command: it opens the text box. */
    public ActionCallback softKey;
    private int caretTimer;
    private int lastKey;
    private int tapIndex;
    private long lastTapTime;
    /**
     * This limit applies to typing here and also to the phone's text box.
     */
    private static final int MAX_LENGTH = 100;

    public static MIDlet midlet;
    public static Displayable canvas;
    /** Letters of the phone keys 0 to 9, cycled by repeated presses. */
    public static String[] keyLetters;

    static {
        Static.regClass(52);
        cinitclone();
    }

    public static void cinitclone() {
        // The index is the digit. Each key cycles through its letters and then the digit itself,
        // so "abc2" gives a, b, c, 2, then a again.
        keyLetters = new String[]{" 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    }

    public ChatBox() {
        this.text = "";
        this.lastKey = -1;
        this.softKey = new ActionCallback("OK", this, 1, null);
    }

    public final void setText(String s) {
        this.text = s == null ? "" : s;
        // The multi-tap is reset so the next key press adds a letter instead of replacing the last
        // one.
        this.lastKey = -1;
    }

    public final String getText() {
        return this.text;
    }

    public final void update() {
        this.caretTimer++;
        // A pause of a second ends the multi-tap on the last letter.
        if (this.lastKey != -1 && System.currentTimeMillis() - this.lastTapTime > 1000L) {
            this.lastKey = -1;
        }
    }

    /**
     * A phone key 0 to 9 types its first letter; pressing it again within a second replaces that
     * letter with the next one. Clear (-8) deletes the last letter. Other printable codes (a full
     * keyboard) type themselves.
     */
    public final void keyPressed(int keyCode) {
        // Both codes delete: -8 is the phone's clear key and 8 a keyboard backspace. Empty text
        // stays empty.
        if (keyCode == -8 || keyCode == 8) {
            if (this.text.length() > 0) {
                this.text = this.text.substring(0, this.text.length() - 1);
            }
            this.lastKey = -1;
            return;
        }
        long now = System.currentTimeMillis();
        if (keyCode >= 48 && keyCode <= 57) {
            // A number field takes the digit itself, so the same key twice types it twice.
            String letters = this.mode == 1 ? String.valueOf((char) keyCode) : keyLetters[keyCode - 48];
            // Replacing needs a letter to be there. Key 2 pressed three times quickly gives "c".
            if (this.mode != 1 && keyCode == this.lastKey && now - this.lastTapTime < 1000L && this.text.length() > 0) {
                this.tapIndex = (this.tapIndex + 1) % letters.length();
                this.text = this.text.substring(0, this.text.length() - 1) + letters.charAt(this.tapIndex);
            } else if (this.text.length() < MAX_LENGTH) {
                this.tapIndex = 0;
                this.text = this.text + letters.charAt(0);
            }
            this.lastKey = keyCode;
            this.lastTapTime = now;
        } else if (this.mode != 1 && keyCode >= 32 && keyCode < 127 && keyCode != 35 && keyCode != 42 && this.text.length() < MAX_LENGTH) {
            this.text = this.text + (char) keyCode;
            this.lastKey = -1;
        }
    }

    /** A password shows stars; the room's chat box is set to kind 2 as well but shows its text. */
    private boolean isMasked() {
        return this.mode == 2 && this != Config.chatBox;
    }

    public final void paint(Graphics g) {
        g.setColor(0x24496d);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(0xffffff);
        g.fillRect(this.x + 1, this.y + 1, this.width - 2, this.height - 2);
        String shown = this.text;
        if (this.isMasked()) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < this.text.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        // The caller's clip is saved and put back at the end, so the narrower clip does not leak
        // into later drawing.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(this.x + 2, this.y, this.width - 4, this.height);
        // A text wider than the box is shifted left so its end and the caret stay in view.
        int textWidth = Fonts.bodyFont.stringWidth(shown);
        int textX = this.x + 3;
        if (textWidth > this.width - 8) {
            // For example, a 100 px box leaves 92 px for text, so a 120 px text is shifted 28 px
            // left.
            textX -= textWidth - (this.width - 8);
        }
        Fonts.bodyFont.drawString(g, shown, textX, this.y + 1, 0);
        // The caret blinks: it is shown for 5 updates, then hidden for 5.
        if (this.focused && (this.caretTimer / 5) % 2 == 0) {
            g.setColor(0);
            g.drawLine(textX + textWidth + 1, this.y + 3, textX + textWidth + 1, this.y + this.height - 4);
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /** Opens the phone's text box on this field's text. */
    public final void edit() {
        // Login names get a non-predictive box so the phone does not change what was typed.
        int constraints = this.mode == 1 ? TextField.NUMERIC : (this.mode == 3 ? TextField.NON_PREDICTIVE : TextField.ANY);
        if (this.isMasked()) {
            constraints |= TextField.PASSWORD;
        }
        TextBox box = new TextBox("", this.text, MAX_LENGTH, constraints);
        box.addCommand(new Command("OK", Command.OK, 1));
        box.addCommand(new Command(Strings.backLabel(), Command.BACK, 2));
        box.setCommandListener(new NameInputListener(this, box));
        Display.getDisplay(midlet).setCurrent(box);
    }

    public final void onCommand(int code, Object data) {
        this.edit();
    }
}
