package unnamed;

/** The player's own character (game3's HeroBase): its buff, its slots' titles, its walk along a path, its energy. */
public abstract class BaseCanvas extends Player {
    public static Holder activeBuff;
    public static int activeBuffIndex;
    public static boolean autoMode;
    public int cellOffset;
    public int frameLimit;
    public short[] pendingCells;
    public int pendingIndex;
    public int percentValue;
    public static int pkMode;
    public int team;
    public static String[] titles;
    public int touchX;
    public int touchY;
    public static Gauge energy = new Gauge();
    /** Walking to a tile of the path: a player at rest starts walking (GameScreen.update drops the rest of the path at rest). */
    public void moveTo(short tx, short ty) {
        super.moveTo(tx, ty);
        if (state == 0) {
            state = 1;
        }
    }
}
