package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Holder {
    public Holder() {
    }
    public int amount;
    public int extraValue;
    public int templateId;
    public int typeId;
    public int value;
    public int getColor(boolean a0) {
        return 0;
    }
    public String getName() {
        return null;
    }
    public boolean isCombined() {
        return false;
    }
    public boolean isFraction() {
        return false;
    }
    public boolean isPercent() {
        return false;
    }
    public boolean isScaled() {
        return false;
    }
}
