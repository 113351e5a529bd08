package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class SpriteEffect {
    public SpriteEffect() {
    }
    public SpriteEffect(int a0, int a1, int a2, int a3) {
    }
}
