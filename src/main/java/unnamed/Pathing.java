package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Pathing {
    public Pathing() {
    }
    public boolean arrived;
    public int direction;
    public Entity target;
    public int transform;
    public int x;
    public int y;
    public void start(int a0, int a1, int a2, int a3, Entity a4) {
        
    }
    public void step(int a0) {
        
    }
    public void update() {
        
    }
}
