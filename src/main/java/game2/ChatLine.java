package game2;

// one line of a chat channel; alignment 1 = written by the player (drawn right-aligned)
public final class ChatLine {
    /**
     * One already-wrapped line; Chat.addMessage splits long text before creating these.
     */
    public String text;
    public int alignment;

    public ChatLine(String text, int alignment) {
        this.text = text;
        this.alignment = alignment;
    }
}
