package game3;

import javax.microedition.lcdui.Image;

public final class MonsterTemplate {

    public static Cache templates = new Cache();
    public static Cache loaded = new Cache();
    public short id;
    public String name;
    public byte type;
    public short width;
    public short height;
    public byte speed;
    public byte[][][] frames;
    public Image image;

    public MonsterTemplate(short id, String name, byte type, short width, short height, byte speed) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.width = width;
        this.height = height;
        this.speed = speed;
    }

    public final void setImage(byte[] data) {
        try {
            image = Image.createImage(data, 0, data.length);
            loaded.put("" + id, this);
        } catch (Exception e) {
            image = null;
        }
    }
}
