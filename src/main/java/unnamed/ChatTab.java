package unnamed;

/** A chat channel or a conversation: its lines and, for a conversation (type 0), the line being written. */
public class ChatTab {
    public String name;
    public byte type;
    public TextInput input;
    public EntityList lines = new EntityList();
    public int contentHeight;
    public boolean hasNew;
    public int unreadCount;

    public ChatTab(String name, byte type) {
        this.name = name;
        this.type = type;
        input = new TextInput();
    }

    /** A line that came: wrapped to the panel's width. */
    public void addMessage(String text, String from) {
        // Wrapped to the chat box's width less a 16 pixel margin, or to 200 pixels while there is
        // no box.
        ChatLine[] add = toLines(FontSet.textFont.wrap(text, code.main.App.chatBox == null ? 200 : code.main.App.chatBox.width - 16), (byte) 0);
        for (int i = 0; i < add.length; i++) {
            lines.add(add[i]);
        }
        updateHeight();
        // Only a tab not on show is marked; it counts one unread per message, not per wrapped
        // line.
        if (ChatPanel.selectedItem != this) {
            hasNew = true;
            unreadCount++;
        } else {
            code.main.App.chatBox.scrollBy(add.length); // the tab shown follows its new lines, as one's own line does
        }
    }

    public static ChatLine[] toLines(String[] texts, byte side) {
        ChatLine[] out = new ChatLine[texts.length];
        for (int i = 0; i < texts.length; i++) {
            out[i] = new ChatLine();
            out[i].text = texts[i];
            out[i].side = side;
        }
        return out;
    }

    /** How far the lines reach past the panel's list: the scroll's limit. */
    public void updateHeight() {
        int view = Math.min(240, code.main.App.screenHeight - (Button.buttonHeight << 1) - 16) - 16 - Game.tabSize - 24; // the panel's height before its cut
        // Never below 0, since lines that fit need no scroll. For example, 20 lines of 12 pixels
        // in a 180 pixel view give 60.
        contentHeight = Math.max(0, lines.size() * Game.lineHeight - view);
    }
}
