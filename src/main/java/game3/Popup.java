package game3;

// one sheet animation at a point; life = ticks to keep looping (0 = play the frames once)
public class Popup extends Actor {
    public int frame;
    public int life;
    protected EffectSprite sheet;

    public Popup(int x, int y, int id, int life) {
        posX = x;
        posY = y;
        type = id;
        this.life = life;
        sheet = Images.sheet(id);
    }

    public void update() {
        frame++;
        // With life 0, finished is set on the tick that frame reaches the sheet's frame count.
        if (life > 0 ? frame >= life : frame >= sheet.frameCount) {
            finished = true;
        }
    }

    public void draw(Graphics g) {
        sheet.draw(g, frame, posX, posY, 0);
    }
}
