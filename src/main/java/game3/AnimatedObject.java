package game3;

import javax.microedition.lcdui.Image;

public final class AnimatedObject extends Actor2 {

    public String label;
    public String subtitle;
    private Image image;
    private short frameCount;
    private short delay;

    public AnimatedObject(short template, short nx, short ny, String name, short frames, byte[] data, short delay) {
        actorType = 2;
        updateNpc(template, nx, ny, name, frames, data, delay);
    }

    public final void updateNpc(short template, short nx, short ny, String name, short frames, byte[] data, short delay) {
        super.updateNpc(template, nx, ny, name, frames, data, delay);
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

    public final Image getPortrait() {
        return image;
    }

    public final String getName() {
        return title;
    }

    public final void draw(Graphics g) {
        int h = getHeight();
        if (image != null) {
            int frame = (int) (Clock.now() / delay % frameCount);
            g.drawRegion(image, 0, frame * h, image.getWidth(), h, 0, posX, posY, 33);
        }
        int ty = posY - h - 4;
        if (subtitle != null && subtitle.length() > 0) {
            Font.small.drawText(g, subtitle, posX, ty - 12, 2, true);
            ty -= 12;
        }
        if (label != null && label.length() > 0) {
            Font.small.drawText(g, label, posX, ty - 12, 2, true);
        }
        drawEffects(g);
    }
}
