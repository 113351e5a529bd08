package unnamed;

import javax.microedition.lcdui.Image;

/** A kind of monster as the server describes it: its name, size and frames, and the picture it sends for it. */
public class MonsterTemplate {
    public static Cache cache = new Cache();
    /** The templates by id. */
    public static Cache templates = new Cache();
    public short id;
    public String name;
    public byte kind;
    public short hp;
    public short speed;
    public byte size;
    public byte[][][] frames;
    /**
     * Never null; getAnimations hands out this list itself, so callers see later setImage changes.
     */
    private EntityList animations = new EntityList();

    public MonsterTemplate(short id, String name, byte kind, short hp, short speed, byte size) {
        this.id = id;
        this.name = name;
        this.kind = kind;
        this.hp = hp;
        this.speed = speed;
        this.size = size;
    }

    /** The picture of the monster: its animation is drawn from it. */
    public void setImage(byte[] data) {
        // Clearing first keeps at most one animation; data that fails to decode leaves the list
        // empty.
        animations.clear();
        try {
            animations.add(new Animation(Image.createImage(data, 0, data.length)));
        } catch (Exception e) {
        }
    }

    public EntityList getAnimations() {
        return animations;
    }

    public int getScale() {
        return 1;
    }
}
