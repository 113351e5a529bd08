/*
 * Holds a chat tab's wrapped lines and its scroll extent, and nests the text input used to write
 * into it. The addMessage method wraps the text, appends the lines and re-lays out the tab; it
 * then counts the message as unread if the tab is not selected, or scrolls the chat panel if it
 * is. The Input class takes typed keys while active, or text from a native TextBox opened by its
 * soft key. A confirmed text is held until the next Input.update, which presses the chat panel's
 * send button.
 */
package game3;

import game3.code.main.Game;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

// a chat tab: its lines and, for a private chat (type 0), the text being written
public final class ChatChannel {
    public String name;
    public int type;
    public ObjectList lines = new ObjectList();
    // how far the lines reach past the visible list, in pixels
    public int contentHeight;
    /**
     * This counts messages, not wrapped lines.
     */
    public int newMessages;
    public boolean unread;
    public Input input = new Input();

    public ChatChannel(String name, byte type) {
        this.name = name;
        this.type = type;
    }

    public final void addMessage(String text, String channel) {
        // Wrap width is three quarters of the screen width, clamped to 160..240, minus 16: a
        // 176-wide screen gives 160-16 = 144 and a 480-wide screen gives 240-16 = 224.
        String[] wrapped = Font.text.wrap(text, Math.min(240, Math.max(160, Game.screenWidth / 4 * 3)) - 16);
        ChatLine[] add = toLines(wrapped, (byte) 0);
        for (int i = 0; i < add.length; i++) {
            lines.add(add[i]);
        }
        layout();
        if (ChatPanel.selectedItem != this) {
            newMessages++;
            unread = true;
        } else {
            Game.chatPanel.scrollBy(add.length); // the tab shown follows its new lines, as one's own line does
        }
    }

    public final void layout() {
        // The visible height is the screen height less two button heights and the margins, capped
        // at 240, less the tab strip and the input row; lines that fit give a contentHeight of 0.
        int view = Math.min(240, Game.screenHeight - (Button.height << 1) - 16) - 16 - Game.tabHeight - 24;
        contentHeight = Math.max(0, lines.size() * Game.lineHeight - view);
    }

    public static ChatLine[] toLines(String[] text, byte side) {
        ChatLine[] out = new ChatLine[text.length];
        for (int i = 0; i < text.length; i++) {
            out[i] = new ChatLine(text[i], side);
        }
        return out;
    }

    // the text being written: typed keys, or the phone's own text box (open())
    public static final class Input implements Listener, CommandListener {
        private String text = "";
        private boolean active, submitted;
        private int blink;
        private Button softKey = new Button(Strings.write, this, 0);
        private TextBox box;
        private Command ok = new Command("OK", Command.OK, 1), cancel = new Command(Strings.close, Command.CANCEL, 2);

        public final Button getSoftKey() {
            return softKey;
        }

        public final String getText() {
            return text;
        }

        public final void setText(String s) {
            text = s == null ? "" : s;
        }

        public final void setActive(boolean b) {
            active = b;
        }

        // printable key codes are typed, backspace deletes
        public final boolean handleKey(int keyCode) {
            // Inactive input consumes no key and returns false, so the caller can handle the key
            // itself.
            if (!active) {
                return false;
            }
            // Both codes delete the last character; on empty text the key is still consumed.
            if (keyCode == 8 || keyCode == -8) {
                if (text.length() > 0) text = text.substring(0, text.length() - 1);
                return true;
            }
            // Any code of 32 or above is appended as a char, up to 100 chars, matching the text
            // box's limit.
            if (keyCode >= 32 && text.length() < 100) {
                text += (char) keyCode;
                return true;
            }
            return false;
        }

        public final void open() {
            box = new TextBox(Strings.write, text, 100, TextField.ANY);
            box.addCommand(ok);
            box.addCommand(cancel);
            box.setCommandListener(this);
            Display.getDisplay(Game.midlet).setCurrent(box);
        }

        /**
         * OK takes the box's text and marks it for sending only if it is non-empty; either command
         * drops the box and returns to the game screen.
         */
        public final void commandAction(Command c, Displayable d) {
            if (c == ok) {
                text = box.getString();
                submitted = text.length() > 0;
            }
            box = null;
            Display.getDisplay(Game.midlet).setCurrent(Game.screen);
        }

        // a text confirmed in the text box is sent with the chat screen's send button
        public final void update() {
            blink++;
            // The send happens in the game's own update rather than in the command callback.
            if (submitted) {
                submitted = false;
                if (ChatPanel.chatButton != null) ChatPanel.chatButton.press();
            }
        }

        // the text field below the lines of the chat screen
        public final void paint(Graphics g) {
            ChatPanel s = Game.chatPanel;
            int x = s.listX + s.labelTop, y = s.listY + s.labelTop + s.listHeight - 22, w = s.listWidth - (s.labelTop << 1);
            g.setColor(0x1E0E04);
            g.fillRect(x, y, w, 16);
            g.setColor(active ? 0xC8963C : 0x6B3414);
            g.drawRect(x, y, w - 1, 15);
            String t = text;
            // Characters are dropped from the front, so the most recently typed end stays visible.
            while (t.length() > 0 && Font.text.width(t) > w - 8) {
                t = t.substring(1);
            }
            // The cursor shows for 8 updates and then hides for 8.
            if (active && blink / 8 % 2 == 0) t += "|";
            Font.text.drawText(g, t, x + 3, y + 1, 0, false);
        }

        public final void onEvent(int id, Object data) {
            // Pressing the Write soft key opens the native text box with the current text.
            open();
        }

        public final void drawEntry(Graphics g, int x, int y, int i, Object o) {
        }
    }
}
