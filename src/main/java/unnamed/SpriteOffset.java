package unnamed;

/** Where a map object's sprite is drawn from its tile. */
public class SpriteOffset {
    public int dx;
    public int dy;
}
