package game3;

import game3.code.main.Game;

/** The messages the server sends outside the chat (notices, experience, invitations, trade offers), each shown over the game for a while. */
public final class ChatManager {
    /** Title, text, type and the time it came, newest last. */
    public ObjectList messages = new ObjectList();
    private long shownSince;

    // the callers hand the message first and its heading third
    public final void addMessage(String text, byte type, String title, int amount) {
        // Each entry is stored as {title, text, type}. A positive amount is appended to the text,
        // and zero or less is left out.
        messages.add(new Object[] {title, amount > 0 ? text + " " + amount : text, new Byte(type)});
        // Only the last 20 messages are kept. The oldest is dropped first.
        if (messages.size() > 20) {
            messages.remove(0);
        }
        // Every new message restarts the 3-second display.
        shownSince = Clock.now();
    }

    /**
     * The id is not used. The message is added as without it.
     */
    public final void addMessage(String text, byte type, String title, int amount, short id) {
        addMessage(text, type, title, amount);
    }

    public final void addMessage(String text, byte type, String title, int amount, Unit item, String sender, String note) {
        addMessage(sender + ": " + text + ": " + (item != null && item.name != null ? item.name : "") + " " + (note != null ? note : ""), type, title, amount);
    }

    public final void draw(Graphics g) {
        // Only the newest message is shown, and only for 3000 ms after the last one was added.
        if (messages.size() == 0 || Clock.now() - shownSince > 3000) {
            return;
        }
        Object[] m = (Object[]) messages.get(messages.size() - 1);
        String line = m[0] + ": " + m[1];
        int w = Font.text.width(line) + 12;
        g.setColor(0x202020);
        g.fillRect((Game.screenWidth - w) / 2, 24, w, Font.text.lineHeight() + 6);
        Font.text.drawText(g, line, Game.screenWidth / 2, 27, 2, false);
    }
}
