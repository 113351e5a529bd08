package game4;

import game4.code.main.AppMain;

/** The messages the server sends outside the chat (notices, gifts, trade offers), each shown over the game for a while. */
public final class MessageList {
    /** Title, text, type, newest last. */
    public ObjectList messages = new ObjectList();
    private long shownSince;

    // the message comes first, its heading third
    public void add(String text, byte type, String title, int amount) {
        // Stored as {title, text, type}; a positive amount is appended to the text.
        messages.add(new Object[] {title, amount > 0 ? text + " " + amount : text, new Byte(type)});
        // Only the newest 20 are kept.
        if (messages.size() > 20) {
            messages.remove(0);
        }
        // Each add restarts the 3-second showing.
        shownSince = Clock.now();
    }

    public void addGift(String text, byte type, String title, int amount, short slot) {
        // slot is not kept.
        add(text, type, title, amount);
    }

    public void addTrade(String text, byte type, String title, int amount, Unit item, String sender, String note) {
        // A missing item name or note becomes empty.
        add(sender + ": " + text + ": " + (item != null && item.name != null ? item.name : "") + " " + (note != null ? note : ""), type, title, amount);
    }

    public void draw(Graphics g) {
        // Only the newest message shows, for 3000 ms after the last add.
        if (messages.size() == 0 || Clock.now() - shownSince > 3000) {
            return;
        }
        Object[] m = (Object[]) messages.get(messages.size() - 1);
        String line = m[0] + ": " + m[1];
        int w = FontSet.normal.stringWidth(line) + 12;
        g.setColor(0x202020);
        // The box is 12 pixels wider than the text, centred.
        g.fillRect((AppMain.screenWidth - w) / 2, 24, w, FontSet.normal.getHeight() + 6);
        FontSet.normal.drawString(g, line, AppMain.centerX, 27, 2, false);
    }
}
