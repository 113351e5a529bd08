package game4;

/** A puff of an effect's art that plays once as it rises (a flight's trail). */
public class Puff extends Assets {
    public Puff(int x, int y, int id) {
        super(x, y, id, 0);
    }

    public void update() {
        super.update();
        // One pixel up per update, on top of what Assets.update does.
        posY--;
    }
}
