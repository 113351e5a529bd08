package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Typewriter {
    public Typewriter() {
    }
    public boolean active;
    public int charIndex;
    public int lineIndex;
    public String[] lines;
    public void draw(Canvas2 a0, int a1) {
        
    }
    public void setText(String a0, int a1, int a2, int a3, int a4, FontSet a5) {
    }
}
