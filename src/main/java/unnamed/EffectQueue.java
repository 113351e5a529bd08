package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class EffectQueue {
    public static EntityList back = new EntityList();
    public static EntityList front = new EntityList();
    public static void add(Object a0) {
        
    }
    public static void addAt(int a0, short a1, short a2) {
        
    }
    public static void addEffect(int a0, int a1, int a2) {
        
    }
    public static int addHit(int a0, int a1, int a2) {
        return 0;
    }
    public static void addProjectile(Projectile a0) {
        
    }
    public static void spawn(Object a0, Object a1, Object a2) {
        
    }
    public static int spawnAt(int a0, int a1, int a2) {
        return 0;
    }
    public static void spawnBurst(short a0, int a1, int a2) {
        
    }
    public static void spawnById(int a0, int a1, int a2) {
        
    }
}
