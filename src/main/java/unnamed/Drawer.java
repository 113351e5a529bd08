package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Drawer {
    public static int[] borderColors;
    public static int iconBase;
    public static int iconOffset;
    public static Image[] images;
    public static int maxHeight;
    public static int maxSpriteHeight;
    public static int maxSpriteWidth;
    public static int maxWidth;
    public static int objectEnd;
    public static Cache objectKeys = new Cache();
    public static int objectSet;
    public static int objectStart;
    public static int spriteBase;
    public static void drawPanel(Canvas2 a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7, boolean a8) {
        
    }
    /** A panel's title, centred on x. */
    public static void drawTitle(Canvas2 g, int x, int y, FontSet font, String title) {
        font.drawString(g, title, x, y - font.lineHeight() / 2, 2, true);
    }
    public static int formatAmount(long a0) {
        return 0;
    }
    public static String formatNumber(long a0) {
        return null;
    }
    public static void loadDefinition(int a0) {
        
    }
    public static Image loadImage(int a0) {
        return null;
    }
    public static void loadObject(byte[] a0, short a1) {
        
    }
    public static int nextBetween(int a0, int a1) {
        return 0;
    }
    public static int nextInt(int a0) {
        return 0;
    }
    public static int randomBelow(short a0) {
        return 0;
    }
    public static int randomBetween(int a0, int a1) {
        return 0;
    }
    public static int randomSigned(int a0) {
        return 0;
    }
    public static int speedFor(int a0) {
        return 0;
    }
}
