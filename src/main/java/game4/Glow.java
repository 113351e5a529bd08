package game4;

/** class (animated effect sprite). Also spelled `Effect` in Orbit (`new Effect(392,'\0')`), Burst (`new Effect(hitCount, x, y, 0L)`), Monster (`public Ef */
public class Glow {
    public boolean active;
    public int posX;
    public int posY;
    public long endTime;

    public Glow(int a0, char a1) {
    }

    public Glow(int a0, int a1, int a2, long a3) {
    }

    public Glow(short a0, short a1, short a2, long a3, byte a4) {
    }

    public void draw(Graphics a0, int a1, int a2) {
    }

    public void setLayer(byte a0) {
    }

    public void stop() {
    }

    public void onAnimEnd() {
    }

    public void drawOverlay(Graphics g, int x, int y) {
    }

    public void update() {
    }

}
