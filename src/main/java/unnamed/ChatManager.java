package unnamed;

import code.main.App;

/** The server's messages, notices and mail: the newest shown along the top of the screen for a while. */
public class ChatManager {
    /** Title, text and type of each message, newest last. */
    public EntityList messages = new EntityList();
    private long shownSince;

    /** The callers hand the message first and its heading third. */
    public int add(String text, byte type, String title, int amount) {
        // Stored as {title, text, type}: a positive amount is appended to the text, so "Gold" with
        // 50 reads "Gold 50".
        messages.add(new Object[] {title, amount > 0 ? text + " " + amount : text, new Byte(type)});
        // Only the newest 20 are kept; the oldest goes first.
        if (messages.size() > 20) {
            messages.remove(0);
        }
        shownSince = Clock.now();
        return messages.size();
    }

    public int add(String text, byte type, String title, int amount, short id) {
        return add(text, type, title, amount);
    }

    public int add(String text, byte type, String title, int amount, MapUnit item, String sender, String note) {
        return add(sender + ": " + text + ": " + (item != null && item.getName() != null ? item.getName() : "") + " " + (note != null ? note : ""), type, title, amount);
    }

    public void draw(Graphics g) {
        // Only the newest message shows, and only for 3 seconds after it was added.
        if (messages.size() == 0 || Clock.now() - shownSince > 3000) {
            return;
        }
        Object[] m = (Object[]) messages.get(messages.size() - 1);
        String line = m[0] + ": " + m[1];
        // 12 pixels of padding, 6 on each side of the text.
        int w = FontSet.textFont.stringWidth(line) + 12;
        g.setColor(0x202020);
        g.fillRect((App.screenWidth - w) / 2, 24, w, FontSet.textFont.lineHeight() + 6);
        FontSet.textFont.drawString(g, line, App.screenWidth / 2, 27, 2, false);
    }
}
