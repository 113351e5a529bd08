/*
 * An image slot that may be filled in later; its height reads 0 until the image is set.
 */
package game2;

import javax.microedition.lcdui.Image;

public class Entry {

    public Image image;
    public boolean loading = true;
    public long expireTime;

    public int getHeight() {
        return image == null ? 0 : image.getHeight();
    }
}
