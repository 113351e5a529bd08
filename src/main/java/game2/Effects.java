/*
 * Keeps one effect sheet per id, loaded from the resources, and forwards spawn requests to
 * ScreenManager. image builds each sheet on first use; when the art is missing it stores a
 * transparent 16x128 image, which EffectSprite splits into eight 16x16 frames. Because of that
 * placeholder, the getters always have an image to measure.
 */
package game2;

import java.util.Hashtable;
import javax.microedition.lcdui.Image;

public final class Effects {
    private static Hashtable sheets = new Hashtable();

    // sheet of effect frames by id, from the resources; a blank placeholder when the art is absent
    public static EffectSprite image(int id) {
        Integer key = new Integer(id);
        EffectSprite s = (EffectSprite) sheets.get(key);
        if (s == null) {
            Image img = EffectSprite.load("/fx/" + id + ".png");
            if (img == null) {
                // All-zero pixels with alpha processing on give a fully transparent image.
                img = Image.createRGBImage(new int[16 * 128], 16, 128, true);
            }
            sheets.put(key, s = new EffectSprite(img));
        }
        return s;
    }

    public static Image getImage(int id) {
        return image(id).image;
    }

    public static int getFrameWidth(int id) {
        return image(id).getSpriteHeight;
    }

    public static int getFrameHeight(int id) {
        return image(id).frameHeight;
    }

    public static int getFrameCount(int id) {
        return image(id).frameCount;
    }

    public static void spawn(int x, int y, int id) {
        ScreenManager.spawnEffect(x, y, id);
    }

    public static void showEffect(int x, int y, int id) {
        ScreenManager.spawnBurst(x, y, id);
    }

    public static void showSplash(int x, int y, int id) {
        ScreenManager.spawnEffect(x, y, id);
    }

    public static void spawnAt(int x, int y, int id) {
        // Unlike the other spawn methods, this one builds a Spark and adds it directly.
        ScreenManager.add(new Spark(x, y, id));
    }

    // a sheet played in front of the characters
    public static void spawnBehind(int x, int y, int id) {
        ScreenManager.spawnBurst(x, y, id);
    }
}
