package game3;

// one line of a chat channel; side 1 = written by the player (drawn right-aligned)
public final class ChatLine {
    public String text;
    public int side;

    /**
     * Received lines use side 0, as ChatChannel.addMessage passes it.
     */
    public ChatLine(String text, int side) {
        this.text = text;
        this.side = side;
    }
}
