package game4;

/** A sequence of an animation: the numbers of the frames it shows in turn (game3's Frame.parts). */
public class Frame {
    public byte[] sprites;
}
