package unnamed;

/** Something drawn on the map with a tooltip over it (game3's BaseSprite). */
public class BaseSprite {
    public int id;
    public int posX;
    public int posY;
    public int side;
    public Tooltip tooltip;
    public int frameCount;

    public void draw(Canvas2 g) {
    }

    /** A killing blow (game3's Effects.onDefeat): the target falls where it stands, a puff of smoke over it. */
    public static void onKilled(Entity target, int killerId) {
        if (target == null) {
            return;
        }
        target.die(null);
        EffectQueue.add(new Puff(target.posX, target.posY - 10, 39));
    }
}
