/*
 * A timed or repeating animation placed at a point. update advances its frame once per call and
 * sets finished when its end time has passed or its repeats run out. draw renders the current
 * frame of the effect sheet for its id, and EffectSprite wraps the frame number around the sheet's
 * length.
 */
package game2;

public class Effect extends Behavior {
    public long expiresAt;
    public boolean persistent;
    public int frame;
    public byte variant;
    private int loops;

    // end: absolute end time, 0 = play once, -1 = loop until finish, small values = repeat count
    public Effect(int id, int x, int y, long end) {
        animFrame = id;
        this.x = x;
        this.y = y;
        // An end of 1 to 999 is taken as extra play-throughs, not a time. For example, end 3 sets
        // loops to 3 and end to 0, so update replays the sheet three more times and then finishes
        // after the fourth pass.
        if (end > 0 && end < 1000) {
            loops = (int) end;
            end = 0;
        }
        expiresAt = end;
    }

    public Effect(int id, int x, int y, long end, byte frame) {
        this(id, x, y, end);
        this.frame = frame;
    }

    public Effect(int id, char flag) {
        this(id, 0, 0, -1L);
    }

    public final void setLayer(byte v) {
        variant = v;
    }

    public final void onAnimationEnd() {
        finished = true;
    }

    public void update() {
        frame++;
        EffectSprite s = EffectSprite.get(animFrame);
        if (expiresAt > 0) {
            if (GameClock.now() > expiresAt) {
                finished = true;
            }
        } else if (expiresAt == 0 && frame >= (s.image == null ? 20 : s.frameCount)) {
            if (--loops < 0) {
                finished = true;
            } else {
                frame = 0;
            }
        }
    }

    public void draw(Graphics g) {
        draw(g, x, y);
    }

    public final void draw(Graphics g, int x, int y) {
        // Layer 1 draws the frame mirrored (transform 2).
        EffectSprite.get(animFrame).draw(g, frame, x, y, variant == 1 ? 2 : 0);
    }

    public final void drawFront(Graphics g, int x, int y) {
        // The dot blinks, showing for two updates and hiding for the next two (frames 0-1 shown,
        // 2-3 hidden).
        if ((frame & 2) == 0) {
            g.setColor(0xFFFFFF);
            g.fillOval(x - 2, y - 2, 5, 5);
        }
    }
}
