/*
 * Global sound and music switches: class registration turns sound on, and clears turns both off.
 */
package game3;

public final class AudioSettings {
    public static boolean soundOn;
    public static boolean musicOn;

    static {
        Static.regClass(4);
        cinitclone();
    }

    public static void cinitclone() {
        soundOn = true;
    }

    public static void clears() {
        soundOn = musicOn = false;
    }
}
