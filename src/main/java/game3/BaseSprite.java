package game3;

public class BaseSprite extends Actor2 {
    public int actorKind;
    public Label bubble;

    public void draw(Graphics g) {
        if (bubble != null) {
            bubble.draw(g);
        }
    }
}
