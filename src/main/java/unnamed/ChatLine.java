package unnamed;

/** A line of a chat tab: its text and its side (1 the player's own, drawn to the right). */
public class ChatLine {
    public String text;
    public int side;
}
