/*
 * A damage number that follows its actor's head. It appears delay * 100 clock units after
 * creation, rises one pixel every 60 units, and finishes 1500 units after it appears. The text is
 * always a minus sign followed by the value.
 */
package game3;

// floating text over an actor (damage numbers)
public final class Label extends Actor {
    public String text;
    private Actor2 actor;
    private long start;

    public Label(Actor2 actor, int delay, int value) {
        this.actor = actor;
        text = "-" + value;
        // MonsterShot passes the target's index as the delay, so numbers on several targets appear
        // one after another.
        start = Clock.now() + delay * 100L;
        follow();
    }

    private void follow() {
        if (actor != null) {
            posX = actor.posX;
            posY = actor.posY - actor.getHeight();
        }
    }

    public final boolean isDone() {
        return Clock.now() > start + 1500;
    }

    public final void update() {
        // The position is refreshed every update, so the number moves with the actor.
        follow();
        finished = isDone();
    }

    public final void draw(Graphics g) {
        long t = Clock.now() - start;
        // Nothing is drawn before start; the black copy one pixel down and to the right is a
        // shadow under the yellow text.
        if (t >= 0) {
            int y = posY - (int) (t / 60);
            g.setColor(0);
            g.drawString(text, posX + 1, y + 1, 17);
            g.setColor(0xFFE040);
            g.drawString(text, posX, y, 17);
        }
    }
}
