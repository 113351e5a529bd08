/*
 * Loads effect sheets by id on first use and caches them, using a transparent 16x128 placeholder
 * when the resource is missing. The getters expose each sheet's image and frame geometry. The
 * spawn helpers pass positions to EffectManager: addImage and showSplash call spawn,
 * addFrontImage, showEffect and spawnEffect call spawnHigh, and spawnSpark adds a Spark.
 */
package game3;

import java.util.Hashtable;
import javax.microedition.lcdui.Image;

public final class Images {
    private static Hashtable sheets = new Hashtable();

    // sheet of effect frames by id, from the resources; a blank placeholder when the art is absent
    public static EffectSprite sheet(int id) {
        Integer key = new Integer(id);
        EffectSprite s = (EffectSprite) sheets.get(key);
        if (s == null) {
            Image img = EffectSprite.load("/fx/" + id + ".png");
            if (img == null) {
                // The placeholder is cached like real art, so a missing resource is looked up only
                // once; its all-zero pixels draw nothing.
                img = Image.createRGBImage(new int[16 * 128], 16, 128, true);
            }
            sheets.put(key, s = new EffectSprite(img));
        }
        return s;
    }

    public static Image getImage(int id) {
        return sheet(id).image;
    }

    public static int getFrameWidth(int id) {
        return sheet(id).frameWidth;
    }

    public static int getFrameHeight(int id) {
        return sheet(id).frameHeight;
    }

    public static int getFrameCount(int id) {
        return sheet(id).frameCount;
    }

    public static void addImage(int x, int y, int id) {
        EffectManager.spawn(x, y, id);
    }

    public static void addFrontImage(int x, int y, int id) {
        EffectManager.spawnHigh(x, y, id);
    }

    public static void showEffect(int x, int y, int id) {
        EffectManager.spawnHigh(x, y, id);
    }

    public static void showSplash(int x, int y, int id) {
        EffectManager.spawn(x, y, id);
    }

    public static void spawnEffect(int x, int y, int id) {
        EffectManager.spawnHigh(x, y, id);
    }

    public static void spawnSpark(int x, int y, int id) {
        EffectManager.add(new Spark(x, y, id));
    }
}
