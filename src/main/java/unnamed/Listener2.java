package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Listener2 {
    public Listener2() {
    }
    public Listener2(int a0, int a1, int a2, long a3) {
    }
    public Listener2(short a0, short a1, short a2, long a3, byte a4) {
    }
    public Listener2(int a0, char a1) {
    }
    public long deadline;
    public boolean loop;
    public int posX;
    public int posY;
    public int x;
    public int y;
    public void draw(Canvas2 a0, int a1, int a2) {
        
    }
    public int drawBack(Canvas2 a0, int a1, int a2) {
        return 0;
    }
    public int drawFront(Canvas2 a0, int a1, int a2) {
        return 0;
    }
    public void finish() {
        
    }
    public void onAnimationEnd() {
        
    }
    public void setLayer(byte a0) {
        
    }
    public void tick() {
        
    }
    public void update() {
        
    }
}
