package game4;

/** One line of a chat tab; type 1 = written by the player (drawn right-aligned). */
public final class Message {
    public String text;
    public byte type;

    public Message(String text, byte type) {
        this.text = text;
        this.type = type;
    }
}
