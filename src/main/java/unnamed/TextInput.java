package unnamed;

import code.main.App;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/** The line being written: typed keys, or the phone's own text box, whose OK sends the line (the chat button). */
public class TextInput implements Listener, CommandListener {
    private String text = "";
    private boolean focused;
    /** The cursor blinks 8 frames on, 8 off. */
    private int blink;
    /**
     * commandAction runs on the display's event thread and update runs on the game thread.
     * volatile makes the flag set by one visible to the other.
     */
    private volatile boolean written;
    private TextBox box;
    private final Command ok = new Command("OK", Command.OK, 1);
    private final Command cancel = new Command(Strings.closeLabel, Command.CANCEL, 2);
    private final Button softKey = new Button(Strings.writeLabel, this, 0);

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** The soft key that opens the text box. */
    public Button getButton() {
        return softKey;
    }

    /** Opens the phone's text box over the game. */
    public void openEditor() {
        // The maximum of 100 characters matches the limit on typed keys in onKey.
        box = new TextBox(Strings.writeLabel, text, 100, TextField.ANY);
        box.addCommand(ok);
        box.addCommand(cancel);
        box.setCommandListener(this);
        Display.getDisplay(App.midlet).setCurrent(box);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == ok) {
            // Only OK takes the box's text; cancel keeps the old text. Both return to the game
            // canvas.
            text = box.getString();
            written = true;
        }
        Display.getDisplay(App.midlet).setCurrent(App.canvas);
    }

    /** On the game's thread: a line written in the text box is sent. */
    public void update() {
        blink++;
        if (written) {
            // Cleared before the press, so one OK sends the line once.
            written = false;
            ChatPanel.chatButton.press();
        }
    }

    // printable key codes are typed, backspace deletes
    public boolean onKey(int keyCode) {
        if (!focused) {
            return false;
        }
        // Codes 8 and -8 both delete. On empty text the key is still consumed.
        if (keyCode == 8 || keyCode == -8) {
            if (text.length() > 0) text = text.substring(0, text.length() - 1);
            return true;
        }
        // Codes below 32, which include the negative game keys, fall through to other listeners.
        // So does any key once the text holds 100 characters.
        if (keyCode >= 32 && text.length() < 100) {
            text += (char) keyCode;
            return true;
        }
        return false;
    }

    // the text field below the lines of the chat panel
    public void paint(Graphics g) {
        ChatPanel s = App.chatBox;
        // The field is 16 px tall and sits 22 px above the bottom of the panel's padded area.
        int x = s.x + s.rowPadding, y = s.y + s.rowPadding + s.height - 22, w = s.width - (s.rowPadding << 1);
        g.setColor(0x1E0E04);
        g.fillRect(x, y, w, 16);
        g.setColor(focused ? 0xC8963C : 0x6B3414);
        g.drawRect(x, y, w - 1, 15);
        String t = text;
        // Characters are cut from the front, so the end of the line, where the cursor is, stays
        // visible within w - 8.
        while (t.length() > 0 && FontSet.textFont.stringWidth(t) > w - 8) {
            t = t.substring(1);
        }
        if (focused && blink / 8 % 2 == 0) t += "|";
        FontSet.textFont.drawString(g, t, x + 3, y + 1, 0, false);
    }

    public void onEvent(int eventId, Object eventData) {
        // Every event opens the box, whatever its id.
        openEditor();
    }

    public void paint(Graphics canvas2, int x, int y, int z, Object data) {
    }
}
