package game4;

import javax.microedition.lcdui.Image;

/** A shot along a straight path to where its target stood (Burst): its steps laid out at the start, one a frame; a bolt drawn turned to its heading. */
public class PathShot extends BaseShot {
    public int endX;
    public int endY;
    public int frame;
    public int[] pathX;
    public int[] pathY;
    public int spriteId;
    public short step;
    private int shade;
    private int rotation;

    public PathShot(short x, short y, Actor target, byte type, byte impact, byte extra, byte range, int damage) {
        posX = x;
        posY = y;
        this.target = target;
        // The end is where the target stands now; the path doesn't follow it afterwards.
        endX = target.posX;
        endY = target.posY;
        spriteId = type;
        this.damage = damage;
        int dx = endX - x;
        int dy = endY - y;
        // One step for each range pixels of Manhattan distance, with at least 2: dx 30, dy 40 and
        // range 10 give 7 steps.
        int steps = (MathUtil.abs(dx) + MathUtil.abs(dy)) / range;
        if (steps < 2) {
            steps = 2;
        }
        pathX = new int[steps];
        pathY = new int[steps];
        for (int i = 0; i < steps; i++) {
            // Points run from the start towards the end, and the last one stops one step short of
            // it.
            pathX[i] = x + i * dx / steps;
            pathY[i] = y + i * dy / steps;
        }
        if (type == 2 || type == 71) { // a bolt: the frame and turn of its heading
            // dy is negated because screen y grows downwards.
            int sector = AngleTable.toIndex(MathUtil.angle(dx, -dy));
            shade = AngleTable.shades[sector];
            rotation = AngleTable.transforms[sector];
        }
    }

    public void draw(Graphics g) {
        Image image = Assets.getImage(spriteId);
        int h = Assets.getFrameHeight(spriteId);
        boolean bolt = spriteId == 2 || spriteId == 71;
        // A bolt takes its heading's row and turn; other shots take the frame row, unturned. step
        // must stay below the path length.
        g.drawRegion(image, 0, (bolt ? shade : frame) * h, Assets.getFrameWidth(spriteId), h, bolt ? rotation : 0, pathX[step], pathY[step], 3);
    }

    public void dispose() {
        finished = true;
    }
}
