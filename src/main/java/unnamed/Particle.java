package unnamed;

public abstract class Particle {

    public boolean active;

    public abstract void processInput(int index, int x, int y, int range, byte direction, Entity source, Entity target);

    public abstract void setState(int state);

    public abstract void addItem(int index, int x, int y, int range, Entity source, Entity target, int maxValue);

    public abstract void reset();

    public abstract void paint(Canvas2 g);
}
