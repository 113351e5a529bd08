package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class MonsterSprite {
    public MonsterSprite() {
    }
    public MonsterSprite(short a0, short a1, short a2, String a3, short a4, byte[] a5, short a6) {
    }
    public String subtitle;
    public String title;
}
