package game2;

import javax.microedition.lcdui.Image;

public final class GameState {
    public static Image cursorSheet;
    public static Image markerSheet;
    public static Image spinner;
    public static Image badgeSheet;
    public static Image frameSheet;

    public static boolean loaded;
    public static Image[] uiSprites;
    public static Image[] barSprites;
    public static Image[] boxSprites;
    public static Image[] markerSprites;
    public static Image badges;
    public static String titleText = "";
    public static int viewMode;
    // tile origin of the current path (LocalPlayer walks path[i] = col << 8 | row relative to it)
    public static int offsetX;
    public static int offsetY;
    // the player's position is reported at most once per syncInterval ms
    public static long nextSyncTime;
    public static int syncInterval = 1000;

    // quest marker of an NPC: 0 main, 1 side, 2 daily quest, -1 none
    public static int questMarker(int npcId) {
        // Ids are looked up as decimal strings. Main is checked before side before daily, so the
        // first table holding the id decides.
        String key = String.valueOf(npcId);
        Object marker = Assets.mainQuestKeys.get(key);
        if (marker == null) marker = Assets.sideQuestKeys.get(key);
        if (marker == null) marker = Assets.dailyQuestKeys.get(key);
        // The stored value must be a numeric string; Integer.parseInt throws otherwise.
        return marker == null ? -1 : Integer.parseInt((String) marker);
    }

    // skill slots restored from RMS once per run
    public static boolean skillsInitialized;
    private static GameState instance;
    // true while logging in / loading; cleared when the server turns the client away
    public boolean loading = true;

    /**
     * Created on first use and shared from then on.
     */
    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    /**
     * Clears loading and closes the shared network connection.
     */
    public final void hide() {
        loading = false;
        Network.getInstance().close();
    }
}
