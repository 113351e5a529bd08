package unnamed;

import javax.microedition.lcdui.Image;

/** An NPC: its picture (frames one below the other, sent by the server), its name and the lines under it. */
public class MonsterSprite extends Entity {
    public String title;
    public String subtitle;
    private Image image;
    private short frameCount;
    private short delay;

    public MonsterSprite(short template, short nx, short ny, String name, short frames, byte[] data, short delay) {
        type = 2;
        setSprite(template, nx, ny, name, frames, data, delay);
    }

    public void setSprite(short template, short nx, short ny, String name, short frames, byte[] data, short delay) {
        super.setSprite(template, nx, ny, name, frames, data, delay);
        id = template;
        frameCount = frames < 1 ? 1 : frames;
        this.delay = delay < 1 ? 100 : delay;
        if (data != null && data.length > 0) {
            try {
                image = Image.createImage(data, 0, data.length);
            } catch (Exception e) {
                image = null;
            }
        }
    }

    public int getHeight() {
        return image == null ? 40 : image.getHeight() / frameCount;
    }

    public String getName() {
        return super.title;
    }

    public void paint(Canvas2 g) {
        int h = getHeight();
        if (image != null) {
            int frame = (int) (Clock.now() / delay % frameCount);
            g.drawRegion(image, 0, frame * h, image.getWidth(), h, 0, posX, posY, 33);
        }
        int ty = posY - h - 4;
        if (subtitle != null && subtitle.length() > 0) {
            FontSet.small.drawString(g, subtitle, posX, ty - 12, 2, true);
            ty -= 12;
        }
        if (title != null && title.length() > 0) {
            FontSet.small.drawString(g, title, posX, ty - 12, 2, true);
        }
    }
}
