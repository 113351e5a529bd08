package unnamed;

import javax.microedition.lcdui.Image;

/** An effect played at a place or on an entity: its art (-35), its frame, and when it ends. */
public class EffectSprite {
    public EffectSprite() {
    }
    /** end: the time it ends, 0 plays once, -1 loops until finish(), below 1000 a count of repeats. */
    public EffectSprite(int id, int x, int y, long end) {
        effectId = id;
        posX = x;
        posY = y;
        // Values 1 to 999 are a repeat count, not a time: 3 plays the sheet four times, then it
        // ends.
        if (end > 0 && end < 1000) {
            loops = (int) end;
            end = 0;
        }
        deadline = end;
    }
    public EffectSprite(short id, short x, short y, long end, byte frame) {
        this(id, x, y, end);
        this.frame = frame;
    }
    /**
     * The flag is not read; the sprite loops until finish().
     */
    public EffectSprite(int id, char flag) {
        this(id, 0, 0, -1L);
    }
    public int effectId;
    public int frame;
    public byte variant;
    private int loops;
    public boolean finished;
    public long deadline;
    public boolean loop;
    public int posX;
    public int posY;
    public int x;
    public int y;
    /** Its sprite sheet (square frames stacked): the art the server sent before, or filled when it sends it (-35). */
    public static EffectData getData(int id) {
        EffectData data = (EffectData) IconLoader.effects.get(id);
        if (data == null) {
            // An empty entry is stored at once, so every sprite of this id shares it and a later
            // setData shows in all of them.
            IconLoader.effects.put(String.valueOf(id), data = new EffectData());
            byte[] saved = LocalStore.loadBytes("eff" + id); // art the server sent before (-35)
            if (saved != null) {
                data.setData(saved);
            }
        }
        return data;
    }
    public void draw(Graphics g, int x, int y) {
        Image image = getData(effectId).image;
        if (image != null) {
            int size = image.getWidth();
            // Frames are square and stacked, so a 16x64 sheet holds 4; a sheet shorter than it is
            // wide still counts as one.
            int count = Math.max(1, image.getHeight() / size);
            // Variant 1 draws mirrored (transform 2); anchor 3 centres the frame on (x, y).
            g.drawRegion(image, 0, frame % count * size, size, size, variant == 1 ? 2 : 0, x, y, 3);
        }
    }
    /** A spark over it every other two frames. */
    public void drawFront(Graphics g, int x, int y) {
        // Frames 0-1 show it, frames 2-3 do not, and so on.
        if ((frame & 2) == 0) {
            g.setColor(0xFFFFFF);
            g.fillOval(x - 2, y - 2, 5, 5);
        }
    }
    public void finish() {
        finished = true;
    }
    public void setLayer(byte variant) {
        this.variant = variant;
    }
    public void update() {
        frame++;
        Image image = getData(effectId).image;
        // A positive deadline ends it by time and -1 never ends it here. A deadline of 0 ends it
        // when the sheet's frames run out, or after 20 frames while there is no sheet.
        if (deadline > 0) {
            if (Clock.now() > deadline) {
                finished = true;
            }
        } else if (deadline == 0 && frame >= (image == null ? 20 : Math.max(1, image.getHeight() / image.getWidth()))) {
            // Each end of the sheet spends one repeat; with none left it is finished.
            if (--loops < 0) {
                finished = true;
            } else {
                frame = 0;
            }
        }
    }
}
