package game4;

/** A sheet played at a point for a while: a ring's end (OrbitRing), a flight's landing (Actor2). game3's Popup in the same statements, as Assets' instance is. */
public class Projectile extends Assets {
    public Projectile(int x, int y, int id, int life) {
        super(x, y, id, life);
    }
}
