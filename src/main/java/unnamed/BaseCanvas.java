package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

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
    public static SkillSlot[] skillSlots;
    public int team;
    public static String[] titles;
    public int touchX;
    public int touchY;
    public void die() {
        
    }
    public static void initSkills() {
        
    }
    public static void initTitles() {
        
    }
    public static void loadSkill(byte a0) {
        
    }
    public static Gauge energy = new Gauge();
    /** Walks a step towards its destination. */
    public void update() {
        super.update();
    }

    /** Walking to a tile of the path: a player at rest starts walking (GameScreen.update drops the rest of the path at rest). */
    public void moveTo(short tx, short ty) {
        super.moveTo(tx, ty);
        if (state == 0) {
            state = 1;
        }
    }
}
