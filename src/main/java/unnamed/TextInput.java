package unnamed;

import code.main.App;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/** The line being written: edited in the phone's own text box; its OK sends the line (the chat button). */
public class TextInput implements CommandListener {
    private String text = "";
    private boolean focused;
    /** The cursor blinks 8 frames on, 8 off, as game3's. */
    private int blink;
    private volatile boolean written;
    private TextBox box;
    private final Command ok = new Command("OK", Command.OK, 1);
    private final Command cancel = new Command("Cancel", Command.BACK, 2);

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** The button that writes a line. */
    public Button getButton() {
        return ChatPanel.chatButton;
    }

    /** Opens the phone's text box over the game. */
    public void openEditor() {
        box = new TextBox(Strings.writeLabel, text, 120, TextField.ANY);
        box.addCommand(ok);
        box.addCommand(cancel);
        box.setCommandListener(this);
        Display.getDisplay(App.midlet).setCurrent(box);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == ok) {
            text = box.getString();
            written = true;
        }
        Display.getDisplay(App.midlet).setCurrent(App.canvas);
    }

    /** On the game's thread: a line written in the text box is sent. */
    public void update() {
        blink++;
        if (written) {
            written = false;
            ChatPanel.chatButton.press();
        }
    }

    public boolean onKey(int keyCode) {
        return false;
    }

    public void paint(Canvas2 g) {
        if (focused) {
            FontSet.textFont.drawString(g, text + (blink / 8 % 2 == 0 ? "|" : ""), 8, App.screenHeight - 36, 0, true);
        }
    }
}
