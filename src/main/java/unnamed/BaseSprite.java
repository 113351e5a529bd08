package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class BaseSprite {
    public int id;
    public int posX;
    public int posY;
    public int side;
    public Tooltip tooltip;
    public static void onKill(Entity a0, int a1) {
        
    }
    public static void onKilled(Entity a0, short a1) {
        
    }
    public static void reportKill(Entity a0, short a1) {
        
    }
    public int frameCount;
    public void draw(Canvas2 a0) {
    }
    public static void applyHit(Entity a0, int a1) {
    }
}
