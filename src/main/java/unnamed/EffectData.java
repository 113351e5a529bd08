package unnamed;

import javax.microedition.lcdui.Image;

/** An effect's sprite sheet, as the server sends it (-35): square frames stacked. */
public class EffectData {
    public Image image;

    public void setData(byte[] data) {
        // The bytes are a whole image file; the frame count comes from its height over its width.
        image = Image.createImage(data, 0, data.length);
    }
}
