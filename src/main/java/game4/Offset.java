package game4;

/** class */
public class Offset {
    public short x;
    public short y;

}
