package game4;

import javax.microedition.lcdui.Image;

/** static sprite-sheet registry (getImage/getFrameWidth/getFrameHeight/getFrameCount by id) + effect spawner; also constructed `new Assets(int,int,int,in */
public class Assets {
    public Assets(int a0, int a1, int a2, int a3) {
    }

    public static void addEffect(int a0, int a1, int a2) {
    }

    public static void addEffectOnTop(int a0, int a1, int a2) {
    }

    public static short getFrameCount(int a0) {
        return 0;
    }

    public static int getFrameHeight(int a0) {
        return 0;
    }

    public static short getFrameWidth(int a0) {
        return 0;
    }

    public static Image getImage(int a0) {
        return null;
    }

    public static void playEffect(int a0, int a1, int a2) {
    }

    public static void prepare(short a0, short a1, int a2) {
    }

    public static void spawnEffect(int a0, int a1, int a2) {
    }

}
