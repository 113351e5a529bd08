/*
 * Holds the sound and vibration switches: loading the class registers id 4 and turns sound on, and
 * clears turns both off.
 */
package game4;

public final class GameFlags {
  public static boolean soundOn;
  public static boolean vibrateOn;

  static {
    Static.regClass(4);
    cinitclone();
  }

  public static void cinitclone() {
    soundOn = true;
  }

  public static void clears() {
    soundOn = false;
    vibrateOn = false;
  }
}
