package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Assets {
    public Assets() {
    }
    public Assets(int a0, int a1, int a2, int a3) {
    }
    public static int drawEffect(int a0, int a1, int a2) {
        return 0;
    }
    public static int frameCount(byte a0) {
        return 0;
    }
    public static short frameHeight(int a0) {
        return 0;
    }
    public static short frameWidth(int a0) {
        return 0;
    }
    public static int getFrameCount(byte a0) {
        return 0;
    }
    public static int getFrameCount(int a0) {
        return 0;
    }
    public static short getFrameHeight(int a0) {
        return 0;
    }
    public static short getFrameWidth(int a0) {
        return 0;
    }
    public static Image getImage(byte a0) {
        return null;
    }
    public static Image getImage(int a0) {
        return null;
    }
    public static Image image(int a0) {
        return null;
    }
    public static Image loadImage(int a0) {
        return null;
    }
    public static void playEffect(short a0, short a1, short a2) {
        
    }
    public static void playSound(int a0, int a1, int a2) {
        
    }
    public static void showEffect(int a0, int a1, int a2) {
        
    }
    public static void showOverlay(int a0, int a1, int a2) {
        
    }
    public static void spawnEffect(short a0, Object a1, Object a2) {
        
    }
    public static void spawnTrail(int a0, int a1, int a2) {
        
    }
}
