/*
 * Describes a monster kind and builds its sprite from a downloaded picture. loadImage decodes the
 * bytes and registers the template in instances under its id string. It then replaces the
 * animation list with one Animation made from a single-piece frame description covering the whole
 * picture. If any step throws, image is set back to null.
 */
package game2;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Image;

public final class MonsterTemplate {

    public static Cache templates = new Cache();
    public static Cache instances = new Cache();
    public short id;
    public String name;
    public byte type;
    public short width;
    public short height;
    public byte speed;
    public byte[][][] frames;
    public Image image;
    /** Its sprite models (Animation), made from its picture. */
    public ItemList animations = new ItemList();

    public MonsterTemplate(short id, String name, byte type, short width, short height, byte speed) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.width = width;
        this.height = height;
        this.speed = speed;
    }

    public final void loadImage(byte[] data) {
        try {
            image = Image.createImage(data, 0, data.length);
            instances.put("" + id, this);
            // its sprite: the whole picture as one piece, standing on its feet (Frame's data layout)
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(1);
            out.writeShort(0);
            out.writeShort(0);
            out.writeByte(image.getWidth());
            out.writeByte(image.getHeight());
            // Offsets of minus half the width and minus the full height put the anchor at the
            // picture's bottom centre.
            out.write(new byte[] {1, 1, 0, (byte) (-image.getWidth() / 2), (byte) -image.getHeight(), 1, 1, 0, -1});
            // Clearing first means a repeated call leaves one animation rather than two.
            animations.clear();
            animations.add(new Animation(bytes.toByteArray(), id));
        } catch (Exception e) {
            image = null;
        }
    }

    public final ItemList getAnimations() {
        return animations;
    }

    public final Image getImage() {
        return image;
    }
}
