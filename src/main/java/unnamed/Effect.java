package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public abstract class Effect {
    public Entity attacker;
    public int damage;
    public boolean done;
    public boolean finished;
    public int id;
    public int kind;
    public boolean missed;
    public int originX;
    public int phase;
    public boolean playing;
    public Entity source;
    public Entity target;
    public int x;
    public int y;
    public void begin() {
        
    }
    public void draw(Canvas2 a0) {
        
    }
    public static void playAt(int a0, int a1, int a2, int a3, int a4) {
        
    }
    public static void showDamage(int a0, int a1, short a2, short a3, int a4) {
        
    }
    public static void showImpact(int a0, int a1, int a2, int a3, int a4) {
        
    }
    public static int spawnEffect(int a0, int a1, short a2, short a3, int a4) {
        return 0;
    }
    public void update() {
        
    }
    public void paint(Canvas2 a0) {
        
    }
    public void setDelay(int a0) {
        
    }
    public static void spawn(int a0, int a1, int a2, int a3, int a4) {
        
    }
    public int posX;
    public int posY;
    public int type;
    public boolean showSplash;

    public void recycle() {
    }
    public static void spawnUndirected(int a0, int a1, int a2, int a3) {
    }
}
