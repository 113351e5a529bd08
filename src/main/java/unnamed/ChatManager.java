package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class ChatManager {
    public int add(String a0, byte a1, String a2, int a3) {
        return 0;
    }
    public int add(String a0, byte a1, String a2, int a3, short a4) {
        return 0;
    }
    public int add(String a0, byte a1, String a2, int a3, MapUnit a4, String a5, String a6) {
        return 0;
    }
}
