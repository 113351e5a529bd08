package unnamed;

import javax.microedition.lcdui.Image;

/**
 * One sheet animation at a point (life: the frames it loops for, 0 = its frames once); and the effects' sheets by id
 * (square frames stacked), from the resources, a blank placeholder when the art is absent.
 */
public class Assets extends Effect {
    private static Cache sheets = new Cache();
    public int frame;
    public int life;

    public Assets(int x, int y, int id, int life) {
        posX = x;
        posY = y;
        type = id;
        this.life = life;
    }

    public void update() {
        frame++;
        // With life above 0 it loops the sheet for life frames; otherwise it ends after one pass
        // through the sheet.
        if (life > 0 ? frame >= life : frame >= getFrameCount(type)) {
            finished = true;
        }
    }

    public void draw(Graphics g) {
        int h = getFrameHeight(type);
        // Anchor 3 is the centre of both axes, so the frame is centred on the point; frame modulo
        // the count loops it.
        g.drawRegion(getImage(type), 0, frame % getFrameCount(type) * h, getFrameWidth(type), h, 0, posX, posY, 3);
    }

    public static Image getImage(int id) {
        Image image = (Image) sheets.get(id);
        if (image == null) {
            try {
                image = Image.createImage("/fx/" + id + ".png");
            } catch (Exception e) {
                // Missing art becomes a transparent 16x128 image, cached so the load is not tried
                // again; it reads as 8 frames of 16.
                image = Image.createRGBImage(new int[16 * 128], 16, 128, true);
            }
            // "" + id is the same key that get(int) looks up.
            sheets.put("" + id, image);
        }
        return image;
    }

    public static short getFrameWidth(int id) {
        return (short) getImage(id).getWidth();
    }

    public static int getFrameCount(int id) {
        Image image = getImage(id);
        // Frames are squares stacked down the sheet: 32x128 gives 4. A width of 0 is guarded, and
        // the count is at least 1.
        return Math.max(1, image.getHeight() / Math.max(1, image.getWidth()));
    }

    public static short getFrameHeight(int id) {
        // E.g. a 32x128 sheet of 4 frames gives frames 32 high.
        return (short) (getImage(id).getHeight() / getFrameCount(id));
    }

    /** An effect's sheet played once in front of the characters. */
    public static void spawnEffect(int x, int y, int id) {
        EffectQueue.spawnBurst((short) x, y, id);
    }

    /** Behind the characters. */
    public static void spawnTrail(int x, int y, int id) {
        EffectQueue.spawn(x, y, id);
    }

    public static void playSound(int x, int y, int id) {
        EffectQueue.spawnBurst((short) x, y, id);
    }

    /** A spark of the sheet thrown up. */
    public static void playEffect(short x, short y, short id) {
        EffectQueue.add(new Spark(x, y, id));
    }

    /** An effect's sheet played once behind the characters. */
    public static void showEffect(int x, int y, int id) {
        EffectQueue.spawn(x, y, id);
    }

    /** In front of the characters. */
    public static void showOverlay(int x, int y, int id) {
        EffectQueue.spawnBurst((short) x, y, id);
    }

    public static void drawEffect(int x, int y, int id) {
        EffectQueue.add(new Spark(x, y, id));
    }
}
