/*
 * Global sound and music switches. Loading the class registers it under index 4 and turns sound
 * on; clears turns both off.
 */
package game2;

public final class GameFlags
{
    public static boolean soundOn;
    public static boolean musicOn;
    
    public static void initStatics() {
        GameFlags.soundOn = true;
    }
    
    public static void clears() {
        GameFlags.musicOn = (GameFlags.soundOn = false);
    }
    
    static {
        Static.regClass(4);
        initStatics();
    }
}
