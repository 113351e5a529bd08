package game4;

import javax.microedition.lcdui.Image;

/** static utility + sprite/skin registry (noisy mixture) */
public class Random2 {
    public static int[] borderColors;
    public static int frameEnd;
    public static int frameStart;
    public static int iconBase;
    public static int idOffset;
    public static int itemIdOffset;
    public static int maxHeight;
    public static int maxWidth;
    public static Cache skinCache = new Cache();
    public static int skinVersion;
    public static int spriteOffset;
    public static Image[] sprites;

    public static int between(int a0, int a1) {
        return 0;
    }

    public static void drawFrame(Graphics a0, int a1, int a2, int a3, int a4, int a5, int a6, Image a7, boolean a8) {
    }

    public static void drawHighlight(Graphics a0, int a1, int a2, int a3) {
    }

    public static void drawTitle(Graphics a0, int a1, int a2, FontSet a3, String a4) {
    }

    public static int formatAmount(long a0) {
        return 0;
    }

    public static String formatNumber(long a0) {
        return null;
    }

    public static int jitter(int a0) {
        return 0;
    }

    public static void load(int a0) {
    }

    public static void loadSkin(byte[] a0, short a1) {
    }

    public static Image loadSprite(int a0) {
        return null;
    }

    public static int nextInt(short a0) {
        return 0;
    }

    public static int offset(int a0) {
        return 0;
    }

    public static byte range(int a0, int a1) {
        return 0;
    }

}
