package game4;

/** A damage number over an actor (BossMonster's attack 16, SkillShot's landing): it rises after `delay` tenths of a second. */
public class Popup extends BaseEffect {
    public String text;
    private long start;

    public Popup(Actor actor, int delay, int value) {
        target = actor;
        text = "-" + value;
        // delay is in tenths of a second, so 5 waits 500 ms.
        start = Clock.now() + delay * 100L;
        follow();
    }

    private void follow() {
        if (target != null) {
            posX = target.posX;
            posY = target.posY - target.getHeight();
        }
    }

    public void update() {
        follow();
        // Gone 1.5 seconds after it first shows.
        finished = Clock.now() > start + 1500;
    }

    public void draw(Graphics g) {
        long t = Clock.now() - start;
        // Hidden during the delay, then rises one pixel every 60 ms, 25 pixels in all.
        if (t >= 0) {
            int y = posY - (int) (t / 60);
            g.setColor(0);
            // Anchor 17 is top with horizontal centre. The black copy one pixel off is the shadow.
            g.drawString(text, posX + 1, y + 1, 17);
            g.setColor(0xFFE040);
            g.drawString(text, posX, y, 17);
        }
    }
}
