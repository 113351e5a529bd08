package unnamed;

import code.main.App;

import javax.microedition.lcdui.Image;

/** The game's state as its callers reach it: the player, the lists the server sends, the world's helpers. */
public class Game extends code.main.App {
    /** The menu of buttons over the screens. */
    public static ListDialog popup = new ListDialog();
    public static boolean aggressive;
    public static Image[] arrowImages;
    public static Image barImage;
    public static Image[] buttonImages;
    public static int cellBaseX;
    public static int cellBaseY;
    public static Entity companion;
    public static Image companionImage;
    public static short[] config;
    public static CountdownBar countdown;
    public static Image currencyIcons;
    public static EntityList dropList = new EntityList();
    public static Image[] effectImages;
    public static boolean featureFlag;
    public static Image[] frameImages;
    public static EntityList gemItems = new EntityList();
    public static Cache gemKeys = new Cache();
    public static Guide guide = new Guide();
    public static boolean hasCompanion;
    public static Image iconSheet;
    public static int inputState;
    public static int lastMapId = -1;
    public static Entity lastTarget;
    public static int lineHeight = 14;
    public static boolean loaded;
    public static String mapName;
    public static String[] mapNames;
    public static Cache mapTypes = new Cache();
    public static EntityList menuStack = new EntityList();
    /** The monsters' animations (-32) by animation id: each step's sprite frame, facing right (frames) and left (altFrames). */
    public static Cache monsterFrames = new Cache();
    public static Cache monsterIds = new Cache();
    public static long nextSendTime;
    public static int npcTextIndex;
    public static String[] npcTexts;
    public static int padding;
    public static EntityList particles = new EntityList();
    public static boolean pendingShop;
    public static Player player;
    public static Image[] rankIcons;
    public static int ringStep;
    public static Image selectImage;
    public static MapUnit selectedItem;
    // the player's position is reported at most once per sendInterval ms
    public static int sendInterval = 1000;
    public static int shopId;
    public static EntityList shopItems = new EntityList();
    public static int shopType;
    public static EntityList skills = new EntityList();
    public static EntityList supportItems = new EntityList();
    public static Cache supportKeys = new Cache();
    public static int tabSize;
    public static boolean testMode;
    public static EntityList timers = new EntityList();
    public static int titleHeight;
    public static int unreadCount;
    public static Indicator[] warps;
    public static EntityList weaponItems = new EntityList();
    public static Cache weaponKeys = new Cache();
    public static int zone;
    /** A text that rises over a point of the map. */
    public static void addText(String text, int x, int y, int color, boolean rising) {
        App.screen.addFloatingText(text, color, x, y, 0, rising ? -2 : 0);
    }
    /** A character (0), monster (1) or map object (above 2) that the server puts on the map. */
    public static Entity createEntity(byte type, short templateId, short id, short x, short y, byte direction) {
        Entity e;
        // Type 2 and negative types make no entity and return null, so callers must check.
        if (type == 0) {
            e = new Player();
        } else if (type == 1) {
            e = new Monster(templateId);
        } else if (type > 2) {
            e = new MapUnit();
        } else {
            return null;
        }
        e.type = type;
        e.id = id;
        e.templateId = templateId;
        // Position, destination and draw spot start equal, so the entity stands still until given
        // a new destination.
        e.posX = e.destX = e.x = x;
        e.posY = e.destY = e.y = y;
        e.setDirection(direction);
        return e;
    }
    /** The follower of a character, if it has one on the map. */
    public static Entity findCompanionOf(short ownerId) {
        for (int i = 0; i < App.screen.entities.size(); i++) {
            Object e = App.screen.entities.get(i);
            // Only Followers count; the first one found for that owner id is returned.
            if (e instanceof Follower && ((Follower) e).owner.id == ownerId) {
                return (Entity) e;
            }
        }
        return null;
    }
    /** The owner's swing with its weapon: the pose of its kind. */
    public static void hit(int weaponId, int kind, Player owner) {
        // Every swing sets state 2 and restarts its animation at frame 0.
        owner.state = 2;
        owner.animTick = 0;
    }
    /** The quest marker of an NPC: 0 main, 1 side, 2 daily quest (the lists of -20), -1 none. */
    public static int kindOf(int npcId) {
        // The lists hold markers as numeric strings keyed by NPC id, checked in order: weapon,
        // support, gem.
        String key = String.valueOf(npcId);
        Object kind = weaponKeys.get(key);
        if (kind == null) {
            kind = supportKeys.get(key);
        }
        if (kind == null) {
            kind = gemKeys.get(key);
        }
        // -1 when no list holds the id; a stored value that is not a number makes parseInt throw.
        return kind == null ? -1 : Integer.parseInt((String) kind);
    }
    /** A reward (-57: gold, experience) rises over the player as "+amount" in the colour of its kind. */
    public static void onReward(byte kind, short id, int amount) {
        // Nothing shows with no player or a zero amount.
        if (player != null && amount != 0) {
            // Shown 40 units above the player's drawn position; kind is passed on as the colour.
            addText("+" + amount, player.getDrawX(), player.getDrawY() - 40, kind, true);
        }
    }
    /** The lists of -20 came: the NPCs' quest markers read them anew each frame (kindOf). */
    public static void refreshShop() {
    }
    /** The key is taken: neither held nor hit any more in this frame. */
    public static void releaseKey(int k) {
        keyStates[k] = keyHits[k] = false;
    }
    /** What a character or an NPC says (-25), in a box over its head for duration frames. */
    public static void showBubble(Entity e, String text, int duration) {
        // A new bubble replaces any earlier one on that entity.
        e.tooltip = new Tooltip(duration, text, 0);
    }
    /** A rising text of a style at a point. */
    public static void spawnEffect(int style, int x, int y) {
        addText("", x, y, style, true);
    }
    /** A homing shot leaving (x, y) in the direction angle (degrees). */
    public static int spawnShot(int kind, Player owner, Entity target, int x, int y, int delay, byte variant, short angle) {
        if (target != null) {
            // The shot starts 16 units out along the angle; cos and sin are scaled by 1024, so cos
            // 1024 puts it at x + 16.
            EffectQueue.add(new Missile((short) (x + MathUtil.cos(angle) * 16 / 1024), (short) (y + MathUtil.sin(angle) * 16 / 1024), target, owner, kind));
        }
        // Always returns 0; with no target nothing is launched.
        return 0;
    }
    public static Image badgeImage;
    public static Image[] barImages;
    public static String caption = "";
    public static Image indicatorSheet;
    public static Image loadingSprite;
    public static Image[] panelImages;
    public static Image rarityFrames;
    public static Image[] slotImages;
    public static Image smallRarityFrames;
    /** A gate's name (Indicator) by its side of the map: after a gate on the left edge (0), before one on the right (1), centred at the top or bottom (2, 3). */
    public static void drawLabel(Graphics g, String text, int x, int y, int side, FontSet font) {
        // Sides 2 and 3 both centre; 0 and 1 pass through as left and right alignment.
        font.drawString(g, text, x, y, side > 1 ? 2 : side, true);
    }
    /** Whether a picture of that size at (x, y) on the map falls in the camera's view. */
    public static boolean isOnScreen(int x, int y, int w, int h) {
        // w and h count on both sides of (x, y), so a picture less than its size off the edge
        // still counts as on screen.
        return x + w >= Panel.left && x - w <= Panel.left + screenWidth && y + h >= Panel.top && y - h <= Panel.top + screenHeight;
    }
    public static Image statusIcons;
    public static Image[] titleImages;
    /** A missile launched from (x, y) that curves onto the target. */
    public static void applyEffect(int sprite, Player owner, Entity target, int x, int y, int effectId, byte variant, int delay) {
        if (target != null) {
            // Aimed at the middle of the target's height, at its position when launched.
            EffectQueue.add(new ArcProjectile(x, y, target.posX, target.posY - target.getHeight() / 2, 0, effectId, target, owner));
        }
    }
}
