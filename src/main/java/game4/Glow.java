package game4;

/**
 * An effect played where it is put or on an actor (the server's -37, a blow's art on its target): its frames
 * run until its end time, or once (0), or a few times (a small end value), or until stopped (-1). Its art is the server's (Drawer), none until it comes.
 */
public class Glow {
    public boolean active = true;
    public int posX;
    public int posY;
    public long endTime;
    private int effectId;
    private int frame;
    private int loops;
    private byte layer;

    public Glow(int id, int x, int y, long end) {
        effectId = id;
        posX = x;
        posY = y;
        // End values from 1 to 999 are extra runs, not times: 3 plays the frames 4 times, and 0
        // plays them once.
        if (end > 0 && end < 1000) {
            loops = (int) end;
            end = 0;
        }
        endTime = end;
    }

    public Glow(short id, short x, short y, long end, byte frame) {
        this(id, x, y, end);
        this.frame = frame;
    }

    public Glow(int id, char flag) {
        // An end of -1 never times out; it runs until stop().
        this(id, 0, 0, -1L);
    }

    public void draw(Graphics g, int x, int y) {
        // Layer 1 passes 2 to draw, which mirrors the art; every other layer passes 0.
        Drawer.get(effectId).draw(g, frame, x, y, layer == 1 ? 2 : 0); // 1: mirrored
    }

    /** A blinking white dot where it is. */
    public void drawOverlay(Graphics g, int x, int y) {
        // The dot shows while bit 1 of frame is clear: frames 0 and 1 show, frames 2 and 3 do not.
        if ((frame & 2) == 0) {
            g.setColor(0xFFFFFF);
            g.fillOval(x - 2, y - 2, 5, 5);
        }
    }

    public void setLayer(byte layer) {
        this.layer = layer;
    }

    public void stop() {
        active = false;
    }

    public void onAnimEnd() {
        stop();
    }

    /** One frame: it ends at its time, or after its frames (20 without art) have run as often as asked. */
    public void update() {
        frame++;
        if (endTime > 0) {
            // A timed glow ends on the clock alone; its loops are not counted.
            if (Clock.now() > endTime) {
                active = false;
            }
        } else if (endTime == 0 && frame >= (Drawer.get(effectId).image == null ? 20 : Drawer.get(effectId).frameCount)) {
            if (--loops < 0) {
                active = false;
            } else {
                frame = 0;
            }
        }
    }

}
