package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class SkillBonus {
    public SkillBonus() {
    }
    public int statId;
    public int[][] values;
}
