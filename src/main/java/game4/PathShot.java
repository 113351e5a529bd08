package game4;

/** class (Burst extends it; ctor `PathShot(short, short, Unit, byte, byte, byte, byte, int)` via super(...)) */
public class PathShot extends BaseShot {
    public int endX;
    public int endY;
    public int frame;
    public int[] pathX;
    public int[] pathY;
    public int spriteId;
    public short step;

    public PathShot(short a0, short a1, Unit a2, byte a3, byte a4, byte a5, byte a6, int a7) {
    }

    public void dispose() {
    }

}
