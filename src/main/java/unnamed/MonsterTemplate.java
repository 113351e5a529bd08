package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class MonsterTemplate {
    public MonsterTemplate() {
    }
    public MonsterTemplate(short a0, String a1, byte a2, short a3, short a4, byte a5) {
    }
    public static Cache cache;
    public byte[][][] frames;
    public static Cache templates;
    public EntityList getAnimations() {
        return null;
    }
    public int getScale() {
        return 0;
    }
    public void setImage(byte[] a0) {
        
    }
}
