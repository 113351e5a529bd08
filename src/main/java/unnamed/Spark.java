package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Spark {
    public Spark() {
    }
    public Spark(int a0, int a1, int a2) {
    }
}
