/*
 * Holds the text of a chat input, filled either by key presses while focused or through a
 * full-screen TextBox that open() puts on the display. The button's event calls open(); OK copies
 * the box's string and flags it submitted, and the next update() presses ChatScreen.chatButton, so
 * sending happens in the game loop rather than inside the command callback. draw places the field
 * near the bottom of the chat screen, showing the tail of the text that fits and a blinking caret
 * while focused.
 */
package game4;

import game4.code.main.AppMain;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/** The text being written in a chat tab: typed keys, or the phone's own text box (open()). */
public final class InputField implements Callback, CommandListener {
    /**
     * Never null: setText maps null to the empty string.
     */
    private String text = "";
    private boolean focused, submitted;
    private int blink;
    /**
     * This field is the button's callback, so pressing it reaches onEvent and opens the text box.
     */
    private Button button = new Button(Strings.writeLabel, this, 0);
    private TextBox box;
    private Command ok = new Command(Strings.okLabel, Command.OK, 1), cancel = new Command(Strings.closeLabel, Command.CANCEL, 2);

    public Button getButton() {
        return button;
    }

    public String getText() {
        return text;
    }

    public void setText(String s) {
        text = s == null ? "" : s;
    }

    public void setFocused(boolean b) {
        focused = b;
    }

    // printable key codes are typed, backspace deletes
    public boolean handleKey(int keyCode) {
        if (!focused) {
            return false;
        }
        // Both 8 and -8 count as backspace; on empty text the key is still consumed.
        if (keyCode == 8 || keyCode == -8) {
            if (text.length() > 0) text = text.substring(0, text.length() - 1);
            return true;
        }
        // The 100-character cap matches the TextBox's maximum size in open(); control codes below
        // 32 return false for the caller to handle.
        if (keyCode >= 32 && text.length() < 100) {
            text += (char) keyCode;
            return true;
        }
        return false;
    }

    public void open() {
        box = new TextBox(Strings.writeLabel, text, 100, TextField.ANY);
        box.addCommand(ok);
        box.addCommand(cancel);
        box.setCommandListener(this);
        Display.getDisplay(AppMain.midlet).setCurrent(box);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == ok) {
            // Cancel leaves the text unchanged; either command drops the box and puts the game
            // canvas back.
            text = box.getString();
            submitted = true;
        }
        box = null;
        Display.getDisplay(AppMain.midlet).setCurrent(AppMain.canvas);
    }

    // a text confirmed in the text box is sent with the chat screen's send button
    public void update() {
        blink++;
        if (submitted) {
            submitted = false;
            // If no chat button exists, the confirmed text simply stays in the field.
            if (ChatScreen.chatButton != null) ChatScreen.chatButton.press();
        }
    }

    // the text field below the lines of the chat screen
    public void draw(Graphics g) {
        ChatScreen s = AppMain.chatScreen;
        int x = s.x + 4, y = s.y + s.topPadding + s.height - 22, w = s.width - 8;
        g.setColor(0x1E0E04);
        g.fillRect(x, y, w, 16);
        g.setColor(focused ? 0xC8963C : 0x6B3414);
        g.drawRect(x, y, w - 1, 15);
        String t = text;
        // Characters are dropped from the front until the text fits w - 8, so the end, where
        // typing happens, stays visible.
        while (t.length() > 0 && FontSet.textFont.stringWidth(t) > w - 8) {
            t = t.substring(1);
        }
        // blink counts updates, so the caret shows for 8 updates and hides for 8.
        if (focused && blink / 8 % 2 == 0) t += "|";
        FontSet.textFont.drawString(g, t, x + 3, y + 1, 0, false);
    }

    public void onEvent(int action, Object data) {
        open();
    }

    public void drawEntry(Graphics g, int x, int y, int width, Object data) {
    }
}
