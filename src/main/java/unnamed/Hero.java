package unnamed;

/** The player's own character: its buff, its slots' titles, its walk along a path, its energy. */
public abstract class Hero extends Player {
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
    /** Its own pace (its moveSpeed, 60, a tenth a frame; quicker on a mount). */
    public void update() {
        // Example: frameLimit 60 gives speed 6, or 8 on a mount (mountId above -1).
        speed = frameLimit / 10 + (mountId > -1 ? 2 : 0);
        super.update();
    }
    /** Walking to a tile of the path: a player at rest starts walking (LocalPlayer.update drops the rest of the path at rest). */
    public void moveTo(short tx, short ty) {
        super.moveTo(tx, ty);
        // Only a resting player is switched to walking; any other state, such as a swing, is kept.
        if (state == 0) {
            state = 1;
        }
    }
}
