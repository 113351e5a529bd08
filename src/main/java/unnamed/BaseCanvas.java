package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas extends Player {
    public static Holder activeBuff;
    public static int activeBuffIndex;
    public int anchorX;
    public int anchorY;
    public static boolean autoMode;
    public int cellOffset;
    public int frameLimit;
    public int hitPoints;
    public int mode;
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
    public static void loadAccount() {
        
    }
    public static void loadSkill(byte a0) {
        
    }
    public static Gauge energy;
    public void update() {
    }
}
