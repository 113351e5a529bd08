package game2;

import game2.GameCanvas;

/** The messages the server sends outside the chat (notices, experience, invitations, trade offers), each shown over the game for a while. */
public final class ChatManager {
    /** Title, text, type and the time it came, newest last. */
    public ItemList actions = new ItemList();
    private long shownSince;

    // the callers hand the message first and its heading third
    public final void addMessage(String text, byte type, String heading, int amount) {
        // Stored as heading, text and type, with a positive amount appended to the text.
        actions.add(new Object[] {heading, amount > 0 ? text + " " + amount : text, new Byte(type)});
        // Only the 20 newest messages are kept.
        if (actions.size() > 20) {
            actions.remove(0);
        }
        shownSince = GameClock.now();
    }

    public final void addAlert(String text, byte type, String heading, int amount, short id) {
        addMessage(text, type, heading, amount);
    }

    public final void addItemMessage(String text, byte type, String heading, int amount, Item item, String sender, String note) {
        // A missing item name or note leaves that part empty.
        addMessage(sender + ": " + text + ": " + (item != null && item.name != null ? item.name : "") + " " + (note != null ? note : ""), type, heading, amount);
    }

    public final void draw(Graphics g) {
        // Only the newest message is drawn, for 3000 ms after the last one arrived.
        if (actions.size() == 0 || GameClock.now() - shownSince > 3000) {
            return;
        }
        Object[] m = (Object[]) actions.get(actions.size() - 1);
        String line = m[0] + ": " + m[1];
        int w = FontSet.text.stringWidth(line) + 12;
        g.setColor(0x202020);
        g.fillRect((GameCanvas.screenWidth - w) / 2, 24, w, FontSet.text.height() + 6);
        FontSet.text.drawString(g, line, GameCanvas.screenWidth / 2, 27, 2, false);
    }
}
