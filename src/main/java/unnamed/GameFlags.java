/*
 * Holds the global paused and sound flags; loading the class enables sound, and clears() resets
 * both.
 */
package unnamed;

public final class GameFlags {

	public static boolean paused;
	public static boolean soundEnabled;

	static {
		Static.regClass(4);
		cinitclone();
	}

	public static void cinitclone() {

		soundEnabled = true;

	}

	public static void clears() {

		soundEnabled = false;
		paused = false;

	}
}
