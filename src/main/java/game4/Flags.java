package game4;

/** class */
public class Flags {
    public static int height;
    public static int mapId;
    public static int mapWidth;
    public static boolean noCombat;
    public static boolean pvp;
    public static Cache typeOneCells = new Cache();
    public static Cache typeThreeCells = new Cache();
    public static Cache typeTwoCells = new Cache();
    public static int width;
    public static byte zone;

    public static void load(short a0, byte[] a1) {
    }

    public static void reset() {
    }

    public static void setObstacle(short a0, short a1, byte a2, byte a3) {
    }

}
