package game2;

import javax.microedition.lcdui.Image;

import game2.GameCanvas;

/**
 * Game state shared through static fields; the lists and caches exist from class load, while the
 * single objects are null until assigned.
 */
public final class Assets {
    public static Hero player;
    public static Actor2 pet;
    public static boolean hasPet;
    public static Image petImage;
    public static Object pendingTarget;
    public static boolean chaseMode;
    public static boolean testMode;
    public static boolean eventFlag;
    public static TimedMessage timedMessage;
    public static SpawnPoint[] gates;
    public static int lastMapId = -1;
    public static String mapName = "";
    public static int zoneFlag;
    public static Image selectedNpc;
    public static short marketId;
    public static byte marketType;
    public static int unreadCount;
    public static int shakeLevel;
    public static int npcTextIndex;
    public static String[] npcTexts;
    public static String[] itemCategoryNames;
    public static short[] statIds;
    public static boolean questsDirty;
    public static ItemList mainQuests = new ItemList();
    public static ItemList sideQuests = new ItemList();
    public static ItemList dailyQuests = new ItemList();
    public static Cache mainQuestKeys = new Cache();
    public static Cache sideQuestKeys = new Cache();
    public static Cache dailyQuestKeys = new Cache();
    public static ItemList skills = new ItemList();
    public static ItemList npcList = new ItemList();
    public static ItemList marketItems = new ItemList();
    public static ItemList timedEffects = new ItemList();
    public static ItemList dropItems = new ItemList();
    public static ItemList floatingEffects = new ItemList();
    public static ItemList effectList = new ItemList();
    public static Cache monsterIds = new Cache();
    // the monsters' animations (-32) by animation id: each step's sprite frame, facing right (frames) and left (flippedFrames)
    public static Cache monsterSkills = new Cache();
    public static Cache itemTypeMap = new Cache();
    public static Image currencyIcons;
    public static Image targetMarker;
    public static Image overlayImage;
    public static Image[] frameCorners;
    public static Image[] arrows;
    public static Image[] entryIcons;
    public static Image[] buttonSprites;
    public static Image[] partImages;

    // type 0 another player, 1 a monster, above 2 a named map unit
    public static Actor2 createUnit(byte type, short templateId, short id, short x, short y, byte direction) {
        Actor2 actor;
        // Type 2 and negative types create nothing and return null, so callers must check the
        // result.
        if (type == 0) {
            actor = new Player();
        } else if (type == 1) {
            actor = new Monster(templateId);
        } else if (type > 2) {
            actor = new Item();
            // Only a map unit keeps the type it was created with, since that type is what tells
            // one unit from another.
            actor.type = type;
        } else {
            return null;
        }
        actor.id = id;
        actor.templateId = templateId;
        // Position and target start at the same point, so a new unit has nowhere left to move to.
        actor.posX = actor.targetX = x;
        actor.posY = actor.targetY = y;
        actor.setDirection(direction);
        return actor;
    }

    public static Actor2 findUnitById(short actorId) {
        // Only CharacterEffect units can match, and they are matched by actorId, which is their
        // owner's id. The first match is returned, or null if there is none.
        for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
            Object actor = GameCanvas.screen.units.get(i);
            if (actor instanceof CharacterEffect && ((CharacterEffect) actor).actorId == actorId) {
                return (Actor2) actor;
            }
        }
        return null;
    }

    public static void updateQuests() {
        // The flag is cleared before the refresh, so a refresh that marks the quests dirty again
        // leaves the flag set.
        questsDirty = false;
        GameCanvas.screen.refreshQuests();
    }

    public static void addFloatingText(String text, short x, int y, int style, boolean rising) {
        // Style comes before x in this call. A rising text moves at -2 per step; otherwise it
        // stays where it was placed.
        GameCanvas.screen.addDamageText(text, style, x, y, 0, rising ? -2 : 0);
    }

    public static void showEffect(int style, short x, int y) {
        addFloatingText("", x, y, style, true);
    }

    public static void showBubble(Actor2 actor, String text, int duration) {
        actor.bubble = new Tooltip(duration, text, 0);
    }

    // reward of a kind (style of the text) shown over the player
    public static void setStatus(byte color, short id, int amount) {
        // Nothing is shown without a player or for a zero amount. The text sits 40 pixels above
        // the player's drawn position.
        if (player != null && amount != 0) {
            addFloatingText("+" + amount, player.getDrawX(), player.getDrawY() - 40, color, true);
        }
    }

    /** A gate's name (SpawnPoint) by its side of the map: after a gate on the left edge (0), before one on the right (1), centred at the top or bottom (2, 3). */
    public static void drawLabel(Graphics g, String text, int x, int y, int side, FontSet smallFont) {
        // Sides 0 and 1 pass through as the alignment, and sides 2 and 3 both become alignment 2.
        smallFont.drawString(g, text, x, y, side > 1 ? 2 : side, true);
    }

    // the owner's swing with its weapon: the attack animation of its class kind (the weapon is not used)
    public static void applySkill(Item weapon, int classId, Hero owner) {
        owner.playAnimation((short) classId);
    }

    // a missile launched from (x, y) that curves onto the target
    public static void createProjectile(int sprite, Hero owner, Actor2 target, int x, int y, int animFrame, byte variant, int delay) {
        // A null target launches nothing.
        if (target != null) {
            // Aims at half the body height above the target's feet; for example, posY 100 with a
            // body height of 40 aims at 80.
            ArcProjectile missile = new ArcProjectile(x, y, target.posX, target.posY - target.getBodyHeight() / 2, 0, animFrame, target, owner);
            missile.type = sprite;
            ScreenManager.add(missile);
        }
    }

    // a homing shot leaving (x, y) in the direction angle (degrees)
    public static void spawnProjectile(int type, Hero owner, Actor2 target, int x, int y, int delay, byte variant, short angle) {
        if (target != null) {
            // Starts 16 pixels along the angle, with sine and cosine scaled by 1024; a cosine of
            // 1024 gives x + 16.
            HomingShot shot = new HomingShot((short) (x + MathUtil.cos(angle) * 16 / 1024), (short) (y + MathUtil.sin(angle) * 16 / 1024), target, delay);
            shot.type = type;
            shot.owner = owner;
            ScreenManager.add(shot);
        }
    }
}
