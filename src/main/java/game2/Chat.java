/*
 * Chat tabs holding wrapped message lines, plus a nested text input that takes key codes or hands
 * off to the device's TextBox. addMessage wraps text, appends one ChatLine per wrapped line,
 * recomputes the scrollable height, then either flags the tab unread or scrolls the shown tab.
 * Input runs in order: the soft key opens the TextBox, OK stores the text and sets submitted, and
 * the next update presses the chat screen's send button.
 */
package game2;

import game2.GameCanvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

// a chat tab: its messages and, for a private chat (type 0), the text being written
public final class Chat {
    public String name;
    public int type;
    public ItemList messages = new ItemList();
    // how far the messages reach past the visible list, in pixels
    public int contentHeight;
    public int alertTicks;
    public boolean unread;
    public Input input = new Input();

    public Chat(String name, byte type) {
        this.name = name;
        this.type = type;
    }

    public final void addMessage(String text, String channel) {
        // Width is three quarters of the screen clamped to 160..240, less a 16 px margin: a
        // 320-wide screen gives 240 - 16 = 224.
        String[] wrapped = FontSet.text.wrap(text, Math.min(240, Math.max(160, GameCanvas.screenWidth / 4 * 3)) - 16);
        ChatLine[] add = createLines(wrapped, (byte) 0);
        for (int i = 0; i < add.length; i++) {
            messages.add(add[i]);
        }
        updateLayout();
        if (ChatScreen.selectedChat != this) {
            alertTicks++;
            unread = true;
        } else {
            GameCanvas.chat.scrollBy(add.length); // the tab shown follows its new lines, as one's own line does
        }
    }

    public final void updateLayout() {
        // Visible height is the screen less two button rows and margins, capped at 240, then less
        // padding, one item row and 24 px; contentHeight is how far the lines exceed it, never
        // below 0.
        int view = Math.min(240, GameCanvas.screenHeight - (Button.buttonHeight << 1) - 16) - 16 - GameCanvas.itemHeight - 24;
        contentHeight = Math.max(0, messages.size() * GameCanvas.lineHeight - view);
    }

    public static ChatLine[] createLines(String[] text, byte side) {
        ChatLine[] out = new ChatLine[text.length];
        for (int i = 0; i < text.length; i++) {
            out[i] = new ChatLine(text[i], side);
        }
        return out;
    }

    // the text being written: typed keys, or the phone's own text box (open())
    public static final class Input implements PacketListener, CommandListener {
        private String text = "";
        private boolean focused, submitted;
        private int blink;
        private Button softKey = new Button(Strings.writeLabel, this, 0);
        private TextBox box;
        private Command ok = new Command("OK", Command.OK, 1), cancel = new Command(Strings.closeLabel, Command.CANCEL, 2);

        public final Button getMenuButton() {
            return softKey;
        }

        public final String getText() {
            return text;
        }

        public final void setText(String s) {
            text = s == null ? "" : s;
        }

        public final void setFocused(boolean b) {
            focused = b;
        }

        // printable key codes are typed, backspace deletes
        public final boolean handleKey(int keyCode) {
            if (!focused) {
                return false;
            }
            // Codes 8 and -8 both act as backspace; on empty text the key is still reported
            // handled.
            if (keyCode == 8 || keyCode == -8) {
                if (text.length() > 0) text = text.substring(0, text.length() - 1);
                return true;
            }
            // Codes from 32 up are appended as characters up to 100, the same limit the TextBox
            // uses; beyond that the key is reported unhandled.
            if (keyCode >= 32 && text.length() < 100) {
                text += (char) keyCode;
                return true;
            }
            return false;
        }

        public final void startEditing() {
            box = new TextBox(Strings.writeLabel, text, 100, TextField.ANY);
            box.addCommand(ok);
            box.addCommand(cancel);
            box.setCommandListener(this);
            Display.getDisplay(GameCanvas.midlet).setCurrent(box);
        }

        public final void commandAction(Command c, Displayable d) {
            if (c == ok) {
                // Only OK copies the box's text; cancel keeps the previous text. An empty entry is
                // stored but not submitted.
                text = box.getString();
                submitted = text.length() > 0;
            }
            box = null;
            // Both commands drop the box and return the display to the game canvas.
            Display.getDisplay(GameCanvas.midlet).setCurrent(GameCanvas.canvas);
        }

        // a text confirmed in the text box is sent with the chat screen's send button
        public final void update() {
            blink++;
            if (submitted) {
                submitted = false;
                if (ChatScreen.chatButton != null) ChatScreen.chatButton.press();
            }
        }

        // the text field below the messages of the chat screen
        public final void render(Graphics g) {
            ChatScreen s = GameCanvas.chat;
            int x = s.panelX + s.topPadding, y = s.panelY + s.topPadding + s.panelHeight - 22, w = s.panelWidth - (s.topPadding << 1);
            g.setColor(0x1E0E04);
            g.fillRect(x, y, w, 16);
            g.setColor(focused ? 0xC8963C : 0x6B3414);
            g.drawRect(x, y, w - 1, 15);
            String t = text;
            // Leading characters are dropped until the text fits, so the end being typed stays
            // visible.
            while (t.length() > 0 && FontSet.text.stringWidth(t) > w - 8) {
                t = t.substring(1);
            }
            // The cursor blinks over 16 updates: shown while blink / 8 is even.
            if (focused && blink / 8 % 2 == 0) t += "|";
            FontSet.text.drawString(g, t, x + 3, y + 1, 0, false);
        }

        public final void onCommand(int id, Object data) {
            startEditing();
        }

        public final void onTimerEvent(Graphics g, int x, int y, int i, Object o) {
        }
    }
}
