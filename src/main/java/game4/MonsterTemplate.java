package game4;

import javax.microedition.lcdui.Image;

/** class */
public class MonsterTemplate {
    public byte[][][] frames;
    public static Cache imageCache = new Cache();
    public static Cache templates = new Cache();

    public MonsterTemplate(short a0, String a1, byte a2, short a3, short a4, byte a5) {
    }

    public ObjectList getAnimations() {
        return null;
    }

    public Image getSpriteSheet() {
        return null;
    }

    public void loadImage(byte[] a0) {
    }

}
