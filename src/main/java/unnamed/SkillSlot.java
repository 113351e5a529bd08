package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class SkillSlot {
    public SkillSlot() {
    }
    public SkillSlot(int a0) {
    }
    public int amount;
    public int damage;
    public int expiry;
    public int refId;
    public int typeId;
    public int value;
    public void assign(byte a0, boolean a1) {
        
    }
    public void set(byte a0, boolean a1) {
        
    }
}
