package game3;

import javax.microedition.lcdui.Image;

import game3.code.main.Game;

/**
 * Static state shared by the game: the player, quests, caches and images, plus helpers that create
 * actors and spawn effects.
 */
public final class Assets {
    public static Hero player;
    public static Actor2 escort;
    public static boolean hasEscort;
    public static Image escortImage;
    public static Object activeRequest;
    public static boolean autoAim;
    public static boolean trialMode;
    public static boolean featureEnabled;
    public static ItemPreview itemPreview = new ItemPreview();
    public static Countdown countdown;
    public static Badge[] gates;
    public static int lastMapId = -1;
    public static String mapName = "";
    public static int mapType;
    public static Image mapImage;
    public static short storageMode;
    public static byte storageType;
    public static int unreadCount;
    public static int spinStep;
    public static int dialogPage;
    public static String[] dialogPages;
    public static String[] emoteNames;
    public static short[] baseStats;
    public static boolean questsDirty;
    public static ObjectList mainQuests = new ObjectList();
    public static ObjectList sideQuests = new ObjectList();
    public static ObjectList dailyQuests = new ObjectList();
    public static Cache mainQuestIndex = new Cache();
    public static Cache sideQuestIndex = new Cache();
    public static Cache dailyQuestIndex = new Cache();
    public static ObjectList skills = new ObjectList();
    public static ObjectList groundItems = new ObjectList();
    public static ObjectList storageItems = new ObjectList();
    public static ObjectList timedEffects = new ObjectList();
    public static ObjectList projectiles = new ObjectList();
    public static ObjectList pool = new ObjectList();
    public static ObjectList effectQueue = new ObjectList();
    public static Cache monsterIds = new Cache();
    // the monsters' animations (-32) by animation id: each step's sprite frame, facing right (frames) and left (altFrames)
    public static Cache monsterFrames = new Cache();
    public static Cache itemCategories = new Cache();
    public static Image badgeImage;
    public static Image boxImage;
    public static Image markIcon;
    public static Image markerImage;
    public static Image selectImage;
    public static Image rankFrames;
    public static Image smallRankFrames;
    public static Image spinner;
    public static Image[] buttonFrames;
    public static Image[] cursorFrames;
    public static Image[] icons;
    public static Image[] panels;
    public static Image[] monsterImages;

    // type 0 another player, 1 a monster, above 2 a named map unit
    public static Actor2 createActor(byte type, short templateId, short id, short x, short y, byte direction) {
        Actor2 actor;
        if (type == 0) {
            actor = new Hero();
        } else if (type == 1) {
            actor = new Monster(templateId);
        } else if (type > 2) {
            actor = new Unit();
            actor.actorType = type;
        } else {
            // Type 2 and negative types create nothing and return null.
            return null;
        }
        actor.id = id;
        actor.templateId = templateId;
        // The destination equals the start, so the new actor stands still until moveTo is called.
        actor.posX = actor.destX = x;
        actor.posY = actor.destY = y;
        actor.setDirection(direction);
        return actor;
    }

    public static Actor2 findFollower(short ownerId) {
        // Returns the first Follower with this owner in the world's actor list, or null if there
        // is none.
        for (int i = 0; i < Game.world.actors.size(); i++) {
            Object actor = Game.world.actors.get(i);
            if (actor instanceof Follower && ((Follower) actor).ownerId == ownerId) {
                return (Actor2) actor;
            }
        }
        return null;
    }

    public static void refreshQuests() {
        // The flag is cleared before markers are rebuilt.
        questsDirty = false;
        Game.world.updateQuestMarkers();
    }

    public static void showFloatingText(String text, short x, int y, int style, boolean rising) {
        // When rising is true the last argument is -2, the same value used by the other floating
        // texts; otherwise it is 0.
        Game.world.showFloatingText(text, style, x, y, 0, rising ? -2 : 0);
    }

    public static void showText(int style, short x, int y) {
        // The text is empty; only the style and position are passed on.
        showFloatingText("", x, y, style, true);
    }

    public static void showSpeech(Actor2 actor, String text, int duration) {
        actor.bubble = new Tooltip(duration, text, 0);
    }

    // reward of a kind (style of the text) shown over the player
    public static void showReward(byte kind, short id, int amount) {
        // Nothing shows without a player or for a zero amount. A negative amount still shows, for
        // example "+-5".
        if (player != null && amount != 0) {
            showFloatingText("+" + amount, player.getDrawX(), player.getDrawY() - 40, kind, true);
        }
    }

    // text centred on x over a dark strip of the given width
    /** A gate's name (Badge) by its side of the map: after a gate on the left edge (0), before one on the right (1), centred at the top or bottom (2, 3). */
    public static void drawText(Graphics g, String text, int x, int y, int side, Font font) {
        // Sides 2 and 3 both pass 2 to the font; sides 0 and 1 pass through unchanged.
        font.drawText(g, text, x, y, side > 1 ? 2 : side, true);
    }

    // the owner's swing with its weapon: the attack animation of its class kind (uncertain: the weapon is not used)
    public static void applyItem(Unit weapon, int kind, Hero owner) {
        owner.playSkill((short) kind);
    }

    // a missile launched from (x, y) that curves onto the target
    public static void spawnBurst(int sprite, Hero owner, Actor2 target, int x, int y, int effectId, byte variant, int delay) {
        if (target != null) {
            // A null target spawns nothing. The missile aims at the target's middle: posY 100 with
            // height 40 aims at 80.
            Missile missile = new Missile(x, y, target.posX, target.posY - target.getHeight() / 2, 0, effectId, target, owner);
            missile.type = sprite;
            EffectManager.add(missile);
        }
    }

    // a homing shot leaving (x, y) in the direction angle (degrees)
    public static void spawnOrbit(int kind, Hero owner, Actor2 target, int x, int y, int delay, byte variant, short angle) {
        if (target != null) {
            // The start is offset along angle by MathUtil's cos and sin times 16, divided by 1024,
            // then cast to short.
            HomingShot shot = new HomingShot((short) (x + MathUtil.cos(angle) * 16 / 1024), (short) (y + MathUtil.sin(angle) * 16 / 1024), target, delay);
            shot.type = kind;
            shot.shooter = owner;
            EffectManager.add(shot);
        }
    }
}
