package unnamed;

/** Something drawn on the map, its effects and its line over it: one of the world's things, drawn by its own draw. */
public class BaseSprite extends Entity {
    public int frameCount;

    public void paint(Graphics g) {
        draw(g);
    }

    public void draw(Graphics g) {
        drawEffects(g);
    }

    /** A killing blow: the target falls where it stands, a puff of smoke over it. */
    public static void onKilled(Entity target, int killerId) {
        // A null target is ignored. The puff is drawn 10 pixels above its foot.
        if (target == null) {
            return;
        }
        target.die();
        EffectQueue.add(new Puff(target.posX, target.posY - 10, 39));
    }
}
