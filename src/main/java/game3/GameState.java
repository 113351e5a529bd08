package game3;

import javax.microedition.lcdui.Image;

public final class GameState {
    public static boolean initialized;
    public static Image[] uiSprites;
    public static Image[] barSprites;
    public static Image[] boxSprites;
    public static Image[] markerSprites;
    public static Image iconSheet;
    public static String titleText = "";
    public static int touchState;
    // tile origin of the current path (Player walks path[i] = col << 8 | row relative to it)
    public static int originX;
    public static int originY;
    // the player's position is reported at most once per syncInterval ms
    public static long nextSyncTime;
    public static int syncInterval = 1000;

    // quest marker of an NPC: 0 main, 1 side, 2 daily quest, -1 none
    public static int kindOf(int npcId) {
        // The quest indexes are keyed by the id as a string.
        String key = String.valueOf(npcId);
        Object kind = Assets.mainQuestIndex.get(key);
        // Main wins over side, and side over daily, when an NPC is in several indexes.
        if (kind == null) kind = Assets.sideQuestIndex.get(key);
        if (kind == null) kind = Assets.dailyQuestIndex.get(key);
        // Indexed values are numeric strings. A non-numeric one makes parseInt throw.
        return kind == null ? -1 : Integer.parseInt((String) kind);
    }
}
