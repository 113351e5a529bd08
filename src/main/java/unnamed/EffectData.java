package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class EffectData {
    public void setData(byte[] a0) {
        
    }
}
