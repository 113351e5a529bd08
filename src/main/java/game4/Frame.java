package game4;

/** A frame of an animation: the sprites drawn in it. */
public class Frame {
    public Sprite[] sprites;
}
