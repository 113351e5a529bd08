package game4;

import game4.code.main.AppMain;

import javax.microedition.lcdui.Image;

/** The game's shared state: the player, the map's data, the quests, the pictures. */
public class Globals {
    public static Image[] arrowImages;
    public static short[] baseStats;
    public static Image[] buttonImages;
    public static Actor companion;
    public static Image companionIcon;
    public static Image currencyIcons;
    public static Cache dailyQuestKeys = new Cache();
    public static ObjectList dailyQuests = new ObjectList();
    public static boolean demoMode;
    public static ObjectList droppedItems = new ObjectList();
    public static Image gateImage;
    public static String[] featureNames;
    public static Image frameImage;
    public static Image[] frameImages;
    public static Image[] frameParts;
    public static Gate[] gates;
    public static boolean hasCompanion;
    public static boolean hasSave;
    public static Actor hoverActor;
    public static Image iconSheet;
    public static Cache itemCategories = new Cache();
    public static int lastMapId = -1;
    public static Image loadingImage;
    public static Cache mainQuestKeys = new Cache();
    public static ObjectList mainQuests = new ObjectList();
    public static Image mapBackground;
    public static ObjectList mapEffects = new ObjectList();
    public static ObjectList mapItems = new ObjectList();
    public static String mapName;
    public static int mapType;
    public static Image markImage;
    public static int mode;
    // the monsters' animations (-32) by animation id: each step's sprite frame, facing right (frames) and left (flippedFrames)
    public static Cache monsterFrames = new Cache();
    public static Cache monsterIds = new Cache();
    public static long nextSyncTime;
    public static int offsetX;
    public static int offsetY;
    public static Image[] panelImages;
    public static Entity player;
    public static boolean questRefreshPending;
    public static Image[] rowIcons;
    public static int shake;
    public static Cache sideQuestKeys = new Cache();
    public static ObjectList sideQuests = new ObjectList();
    public static ObjectList skillTemplates = new ObjectList();
    public static Image smallFrameImage;
    public static int specialShopId;
    public static ObjectList specialShopItems = new ObjectList();
    public static int specialShopType;
    public static Image statusIcons;
    public static int syncInterval = 1000;
    public static int talkPage;
    public static String[] talkPages;
    public static TimedMessage timedMessage;
    public static ObjectList timers = new ObjectList();
    public static boolean tradeEnabled;
    public static int unreadCount;

    /** A text rising over the map at (x, y), in the colour of its kind. */
    public static void addFloatingText(String text, int x, int y, int kind, boolean rising) {
        // Rising texts move 2 pixels up a frame; the others stay where they are.
        AppMain.floatingText.add(text, kind, x, y, 0, rising ? -2 : 0);
    }

    /** The kind of the quest (0 main, 1 side, 2 daily) whose index is this NPC's id, as the quest lists keep them; -1 for none. */
    public static int categoryOf(int npcId) {
        String key = String.valueOf(npcId);
        Object kind = mainQuestKeys.get(key);
        // Lists are checked in the order main, side, daily, so an id in more than one list takes
        // the first.
        if (kind == null) kind = sideQuestKeys.get(key);
        if (kind == null) kind = dailyQuestKeys.get(key);
        // Kinds are stored as strings; one that is not a number throws NumberFormatException.
        return kind == null ? -1 : Integer.parseInt((String) kind);
    }

    /** A new actor of the map: a character (0), a monster (1) or a thing on the ground (more than 2). */
    public static Actor createActor(byte type, short templateId, short id, short x, short y, byte direction) {
        Actor actor;
        if (type == 0) {
            actor = new Entity();
        } else if (type == 1) {
            Monster m = new Monster();
            // Only monsters made here get active and category 1.
            m.active = true; // drawn at once, on the monsters' side
            m.category = 1;
            actor = m;
        } else if (type > 2) {
            actor = new Unit();
        } else {
            return null;
        }
        actor.type = type;
        actor.id = id;
        actor.templateId = templateId;
        actor.posX = x;
        actor.posY = y;
        // Destination equals position, so a new actor starts at rest.
        actor.destX = x;
        actor.destY = y;
        actor.direction = direction;
        return actor;
    }

    /** A gate's name by its side of the map: after a gate on the left edge (0), before one on the right (1), centred at the top or bottom (2, 3). */
    public static void drawText(Graphics g, String text, int x, int y, int side, FontSet font) {
        // Sides 2 and 3 both centre the text, and the name is always shaded.
        font.drawString(g, text, x, y, side > 1 ? 2 : side, true);
    }

    /** The follower of the character of this id on the map, or null. */
    public static Actor findFollower(short ownerId) {
        // This scans every actor and returns the first match.
        for (int i = 0; i < AppMain.gameScreen.actors.size(); i++) {
            Object actor = AppMain.gameScreen.actors.get(i);
            if (actor instanceof Follower && ((Follower) actor).ownerId == ownerId) {
                return (Actor) actor;
            }
        }
        return null;
    }

    /** Whether a map rectangle meets the screen (GameCanvas.cameraX/cameraY its top-left corner). */
    public static boolean isVisible(int x, int y, int w, int h) {
        // Touching edges count as visible, because the comparisons use >= and <=.
        return x + w >= GameCanvas.cameraX && x <= GameCanvas.cameraX + AppMain.screenWidth
                && y + h >= GameCanvas.cameraY && y <= GameCanvas.cameraY + AppMain.screenHeight;
    }

    public static void onQuestsLoaded() {
    }

    /** A reward (-57): the amount rises over the player. */
    public static void playEffect(byte kind, short id, int amount) {
        // An amount of 0 shows nothing.
        if (player != null && amount != 0) {
            // The text starts 40 pixels above the player's draw point and rises.
            addFloatingText("+" + amount, player.getDrawX(), player.getDrawY() - 40, kind, true);
        }
    }

    /** What an actor says (-25): the line stands in a box over it for a while. */
    public static void showBubble(Actor actor, String text, int duration) {
        // This replaces any bubble the actor already shows.
        actor.bubble = new MessageBox(duration, text, 0);
    }

    public static void showMarker(int kind, short x, int y) {
    }

}
