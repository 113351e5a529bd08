package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class SkillEffect {
    public int[] damages;
    public int skillIndex;
    public boolean isDone() {
        return false;
    }
    public void start() {
        
    }
}
