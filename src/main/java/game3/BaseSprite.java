package game3;

public class BaseSprite {
    public int actorKind;
    public int side;
    public int typeId;
    public short x;
    public short y;
    public Label bubble;

    public void draw(Graphics g) {
        if (bubble != null) {
            bubble.draw(g);
        }
    }
}
