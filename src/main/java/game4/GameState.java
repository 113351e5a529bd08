package game4;

import javax.microedition.lcdui.Image;

/** class */
public class GameState {
    public static Image[] auraImages;
    public static boolean autoChase;
    public static ObjectList particles = new ObjectList();
    public static Cache skillSets = new Cache();
    public static Image stunImage;
    public static Image targetMarkerImage;

    public static void spawnBullet(int a0, BaseCanvas a1, Object a2, int a3, int a4, int a5, byte a6, short a7) {
    }

    public static void spawnShot(int a0, BaseCanvas a1, Object a2, int a3, int a4, int a5, byte a6, int a7) {
    }

    public static void useSkill(int a0, int a1, BaseCanvas a2) {
    }

}
