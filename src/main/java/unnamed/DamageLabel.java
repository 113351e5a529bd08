package unnamed;

/** A monster's damage on a target: it rises over the target a moment after the blow, then goes. */
public class DamageLabel extends Effect {
    private String text;
    private long start;

    public DamageLabel(Entity target, int delay, String value) {
        this.target = target;
        text = "-" + value;
        // The delay counts in tenths of a second: 5 starts it 500 ms from now.
        start = Clock.now() + delay * 100L;
        follow();
    }

    private void follow() {
        posX = target.posX;
        posY = target.posY - target.getHeight();
    }

    public void update() {
        follow();
        // Gone 1.5 seconds after it starts showing, which is the delay plus 1.5 s from creation.
        finished = Clock.now() > start + 1500;
    }

    public void draw(Graphics g) {
        long t = Clock.now() - start;
        // Nothing shows until the delay has passed.
        if (t >= 0) {
            // Rises one pixel every 60 ms, so 25 pixels over its life.
            int ry = posY - (int) (t / 60);
            g.setColor(0);
            g.drawString(text, posX + 1, ry + 1, 17);
            g.setColor(0xFFE040);
            g.drawString(text, posX, ry, 17);
        }
    }
}
