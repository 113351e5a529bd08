/*
 * Holds one kind of monster sent by the server and turns its picture bytes into a one-frame
 * Animation, so the sprite sheet and the animation list come from the same image. Until loadImage
 * succeeds, getSpriteSheet gives null and getAnimations gives an empty list.
 */
package game4;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Image;

/** A kind of monster: its name, size, speed, frame sequences and its picture from the server. */
public class MonsterTemplate {
    public static Cache templates = new Cache();
    public static Cache imageCache = new Cache();
    public short id;
    public String name;
    public byte type;
    public short width;
    public short height;
    public byte speed;
    public byte[][][] frames;
    private Image image;
    private ObjectList animations = new ObjectList();

    public MonsterTemplate(short id, String name, byte type, short width, short height, byte speed) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.width = width;
        this.height = height;
        this.speed = speed;
    }

    /** The picture from the server; its sprite is the whole picture as one piece, standing on its feet. */
    public void loadImage(byte[] data) {
        // Any failure, including null or undecodable data, leaves image null; if createImage is
        // what fails, the earlier animation list is kept.
        try {
            image = Image.createImage(data, 0, data.length);
            imageCache.put("" + id, this);
            // The record written here is handed to Animation with the template id; the sides are
            // written as one byte each, so they are kept modulo 256.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(1);
            out.writeShort(0);
            out.writeShort(0);
            out.writeByte(image.getWidth());
            out.writeByte(image.getHeight());
            out.write(new byte[] {1, 1, 0, (byte) (-image.getWidth() / 2), (byte) -image.getHeight(), 1, 1, 0, -1});
            // Cleared first, so a second load replaces the single animation instead of adding
            // another.
            animations.clear();
            animations.add(new Animation(bytes.toByteArray(), id));
        } catch (Exception e) {
            image = null;
        }
    }

    public ObjectList getAnimations() {
        return animations;
    }

    public Image getSpriteSheet() {
        return image;
    }
}
