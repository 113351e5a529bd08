package game4;

import javax.microedition.lcdui.Image;

/** The pictures of the fight's marks, the chase setting, and the bow's shots and swings. */
public class GameState {
    public static Image[] auraImages;
    public static boolean autoChase;
    public static ObjectList particles = new ObjectList();
    public static Image stunImage;
    public static Image targetMarkerImage;

    /** A homing shot leaving (x, y) in the direction angle (degrees): the bow's second shot (Spin). */
    public static void spawnBullet(int kind, BaseActor owner, Object target, int x, int y, int delay, byte variant, short angle) {
        // With no target, nothing is spawned.
        if (target != null) {
            // The shot starts 16 units out from (x, y) along angle; the products of MathUtil's cos
            // and sin are scaled back by 1024.
            HomingShot shot = new HomingShot((short) (x + MathUtil.cos(angle) * 16 / 1024), (short) (y + MathUtil.sin(angle) * 16 / 1024), (Actor) target, delay);
            shot.kind = kind;
            shot.owner = (Actor) owner;
            EffectManager.add(shot);
        }
    }

    /** A missile launched from (x, y) that curves onto the target: the bow's swing (Pursuit). */
    public static void spawnShot(int sprite, BaseActor owner, Object target, int x, int y, int effectId, byte variant, int delay) {
        if (target != null) {
            Actor t = (Actor) target;
            // It aims at the middle of the target's height, not its feet.
            EffectManager.add(new Missile(x, y, t.posX, t.posY - t.getHeight() / 2, 0, effectId, t, (Actor) owner));
        }
    }

    /** The owner's swing with its weapon: its pose. */
    public static void useSkill(int weapon, int kind, BaseActor owner) {
        owner.state = 2;
        // The swing restarts from its first frame.
        owner.animFrame = 0;
    }

}
