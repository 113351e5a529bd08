package game4;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/** The effects' picture sheets by id (square frames one below the other; a blank placeholder where the art is missing), after game3's Images. */
public class Assets {
    private static Hashtable sheets = new Hashtable();
    public Assets(int a0, int a1, int a2, int a3) {
    }

    public static void addEffect(int a0, int a1, int a2) {
    }

    public static void addEffectOnTop(int a0, int a1, int a2) {
    }

    public static short getFrameCount(int id) {
        Image image = getImage(id);
        return (short) Math.max(1, image.getHeight() / Math.max(1, image.getWidth()));
    }

    public static int getFrameHeight(int id) {
        return getImage(id).getHeight() / getFrameCount(id);
    }

    public static short getFrameWidth(int id) {
        return (short) getImage(id).getWidth();
    }

    public static Image getImage(int id) {
        Integer key = new Integer(id);
        Image image = (Image) sheets.get(key);
        if (image == null) {
            try {
                image = Image.createImage("/fx/" + id + ".png");
            } catch (Exception e) {
                image = Image.createRGBImage(new int[16 * 128], 16, 128, true);
            }
            sheets.put(key, image);
        }
        return image;
    }

    public static void playEffect(int a0, int a1, int a2) {
    }

    public static void prepare(short a0, short a1, int a2) {
    }

    public static void spawnEffect(int a0, int a1, int a2) {
    }

}
