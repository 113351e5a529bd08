package game4;

/** The offset of a map object's sprite from its tile (Building, by sprite id). */
public class Offset {
    public short x;
    public short y;

}
