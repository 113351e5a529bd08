package unnamed;

import javax.microedition.lcdui.Image;

/** An image by id and until when it is kept; a blank one is still loading. */
public class Entry {
    public long expireTime;
    public Image image;
    public boolean loading = true;

    /**
     * The image's width stands for its size; 0 while no image is set.
     */
    public int size() {
        return image == null ? 0 : image.getWidth();
    }
}
