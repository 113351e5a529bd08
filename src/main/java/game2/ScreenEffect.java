package game2;

// one sheet animation at a point; life = ticks to keep looping (0 = play the frames once)
public class ScreenEffect extends Behavior {
    public int frame;
    public int life;
    protected EffectSprite image;

    public ScreenEffect(int x, int y, int id, int life) {
        this.x = x;
        this.y = y;
        type = id;
        this.life = life;
        image = Effects.image(id);
    }

    public void update() {
        frame++;
        // With life > 0 the effect ends after life ticks whatever the frame count; with 0 it ends
        // after one pass through the frames.
        if (life > 0 ? frame >= life : frame >= image.frameCount) {
            finished = true;
        }
    }

    public void draw(Graphics g) {
        image.draw(g, frame, x, y, 0);
    }
}
