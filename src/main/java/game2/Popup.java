/*
 * Popup shows "-value" above an actor, starting delay*100 clock units after creation. It rises one
 * pixel every 60 units and is finished 1500 units after that start. Each update moves it back over
 * the actor, so the text follows a moving target. For example, with delay 3 the text appears 300
 * units later and is 10 pixels up once another 600 have passed.
 */
package game2;

// floating text over an actor (damage numbers)
public final class Popup extends Behavior {
    public String text;
    private Actor2 actor;
    private long start;

    public Popup(Actor2 actor, int delay, int value) {
        this.actor = actor;
        text = "-" + value;
        start = GameClock.now() + delay * 100L;
        follow();
    }

    /**
     * Positions the text at the top of the actor's body; without an actor, the last position is
     * kept.
     */
    private void follow() {
        if (actor != null) {
            x = actor.posX;
            y = actor.posY - actor.getBodyHeight();
        }
    }

    public final boolean isDone() {
        // The 1500 is counted from the delayed start, so a delay extends how long the popup lives.
        return GameClock.now() > start + 1500;
    }

    public final void update() {
        follow();
        finished = isDone();
    }

    public final void draw(Graphics g) {
        long t = GameClock.now() - start;
        // Nothing is drawn until the start time has passed.
        if (t >= 0) {
            int y = this.y - (int) (t / 60);
            g.setColor(0);
            // A black copy offset one pixel down and right acts as a shadow. Anchor 17 is HCENTER
            // | TOP in MIDP Graphics.
            g.drawString(text, x + 1, y + 1, 17);
            g.setColor(0xFFE040);
            g.drawString(text, x, y, 17);
        }
    }
}
