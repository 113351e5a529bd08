package game4;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The effects' picture sheets by id (square frames one below the other; a blank placeholder where the art is missing).
 * An instance is one sheet's animation at a point: it plays the frames once, or loops for {@code life} frames.
 */
public class Assets extends BaseEffect {
    private static Hashtable sheets = new Hashtable();
    public int frame;
    public int life;

    public Assets(int x, int y, int id, int life) {
        posX = x;
        posY = y;
        kind = id;
        this.life = life;
    }

    public void update() {
        frame++;
        // With life above 0 it loops for that many frames. Otherwise it plays the sheet's frames
        // once, so a 32x128 sheet lasts 4 frames.
        if (life > 0 ? frame >= life : frame >= getFrameCount(kind)) {
            finished = true;
        }
    }

    public void draw(Graphics g) {
        int h = getFrameHeight(kind);
        // The frame wraps by the frame count, so a looping effect cycles the sheet.
        g.drawRegion(getImage(kind), 0, frame % getFrameCount(kind) * h, getFrameWidth(kind), h, 0, posX, posY, 3);
    }

    /** A sheet played once behind the actors. */
    public static void addEffect(int x, int y, int id) {
        EffectManager.spawnParticles(x, y, id);
    }

    /** A sheet played once over the actors. */
    public static void addEffectOnTop(int x, int y, int id) {
        EffectManager.spawnBurst((short) x, y, id);
    }

    public static short getFrameCount(int id) {
        Image image = getImage(id);
        // The frames are squares stacked top to bottom, so a 32x128 sheet has 4 frames. There is
        // always at least 1 frame, and a zero width cannot divide by zero.
        return (short) Math.max(1, image.getHeight() / Math.max(1, image.getWidth()));
    }

    public static int getFrameHeight(int id) {
        return getImage(id).getHeight() / getFrameCount(id);
    }

    public static short getFrameWidth(int id) {
        return (short) getImage(id).getWidth();
    }

    public static Image getImage(int id) {
        // Each sheet is loaded once per id and kept for as long as the class lives.
        Integer key = new Integer(id);
        Image image = (Image) sheets.get(key);
        if (image == null) {
            try {
                image = Image.createImage("/fx/" + id + ".png");
            } catch (Exception e) {
                // A missing file gives a transparent 16x128 sheet, which counts as 8 frames. It is
                // cached, so loading is not tried again.
                image = Image.createRGBImage(new int[16 * 128], 16, 128, true);
            }
            sheets.put(key, image);
        }
        return image;
    }

    /** A missile's landing: a sheet over the actors. */
    public static void playEffect(int x, int y, int id) {
        addEffectOnTop(x, y, id);
    }

    /** A homing shot's start (HomingShot). */
    public static void prepare(short x, short y, int id) {
        spawnEffect(x, y, id);
    }

    /** A spark thrown up where a ring turns (OrbitRing). */
    public static void spawnEffect(int x, int y, int id) {
        EffectManager.addSpark(new Spark(x, y, id));
    }

}
