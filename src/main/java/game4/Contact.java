package game4;

import game4.code.main.AppMain;

/** A chat tab: its lines and, for a tab one writes in (type 0), the text being written. */
public final class Contact {
    public String name;
    public byte type;
    public ObjectList messages = new ObjectList();
    // how far the lines reach past the visible list, in pixels
    public int contentHeight;
    public int unreadCount;
    public boolean hasUnread;
    public InputField input = new InputField();

    public Contact(String name, byte type) {
        this.name = name;
        this.type = type;
    }

    public void addMessage(String text, String from) {
        // The wrap width is three quarters of the screen held to 160..240, minus 16. A 320-wide
        // screen takes 240 and wraps at 224.
        Message[] add = toMessages(FontSet.textFont.wrap(text, Math.min(240, Math.max(160, AppMain.screenWidth / 4 * 3)) - 16), (byte) 0);
        for (int i = 0; i < add.length; i++) {
            messages.add(add[i]);
        }
        relayout();
        // Only a tab that is not shown counts unread, and it counts one per message, not per
        // wrapped line.
        if (ChatScreen.selected != this) {
            unreadCount++;
            hasUnread = true;
        } else {
            AppMain.chatScreen.scrollForLines(add.length); // the tab shown follows its new lines, as one's own line does
        }
    }

    public void relayout() {
        // The view is the screen less two button rows and 16, capped at 240, then less 16, a row
        // and 24. A 320-high screen gives 240-16-rowHeight-24.
        int view = Math.min(240, AppMain.screenHeight - (Button.height << 1) - 16) - 16 - AppMain.rowHeight - 24;
        // This is zero while all the lines fit.
        contentHeight = Math.max(0, messages.size() * AppMain.lineHeight - view);
    }

    public static Message[] toMessages(String[] text, byte type) {
        Message[] out = new Message[text.length];
        for (int i = 0; i < text.length; i++) {
            out[i] = new Message(text[i], type);
        }
        return out;
    }
}
