package game2;

import javax.microedition.lcdui.Image;

public class Mob extends Actor2 {

    public String subName;
    public String description;
    private Image image;
    private short frameCount;
    private short delay;

    public Mob(short template, short nx, short ny, String name, short frames, byte[] data, short delay) {
        type = 2;
        updateNpc(template, nx, ny, name, frames, data, delay);
    }

    public final void updateNpc(short template, short nx, short ny, String name, short frames, byte[] data, short delay) {
        super.update(template, nx, ny, name, frames, data, delay);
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

    public final int getHeight() {
        return image == null ? 40 : image.getHeight() / frameCount;
    }

    public final Image getTemplateId() {
        return image;
    }

    public final String getName() {
        return titleFont;
    }

    public final void render(Graphics g) {
        int h = getHeight();
        if (image != null) {
            int frame = (int) (GameClock.now() / delay % frameCount);
            g.drawRegion(image, 0, frame * h, image.getWidth(), h, 0, posX, posY, 33);
        }
        int ty = posY - h - 4;
        if (description != null && description.length() > 0) {
            FontSet.small.drawString(g, description, posX, ty - 12, 2, true);
            ty -= 12;
        }
        if (subName != null && subName.length() > 0) {
            FontSet.small.drawString(g, subName, posX, ty - 12, 2, true);
        }
        drawEffects(g);
    }
}
