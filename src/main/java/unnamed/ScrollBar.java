package unnamed;

/** The bar at the side of a list that shows where the list is scrolled to. */
public class ScrollBar {
    private int barX, barY, barH, color, current, max;
    public int selectedRow;
    public void clip(Canvas2 a0, int a1, int a2, int a3, int a4) {
        
    }
    public void configure(int a0, int a1, int a2, int a3, int a4, int a5, boolean a6, int a7) {
        
    }
    public void handleInput() {
        
    }
    public void scroll() {
        
    }
    public ScrollBar() {
    }
    public void draw(Canvas2 g) {
        if (max <= 0) {
            return;
        }
        g.setColor(color);
        g.fillRect(barX, barY + (barH - 10) * Math.min(current, max) / max, 3, 10);
    }
    public void draw(Canvas2 a0, int a1, int a2, int a3, int a4) {
        
    }
    public void setPosition(int current, int max) {
        this.current = current;
        this.max = max;
    }
    public void setup(int x, int y, int h, int color) {
        barX = x;
        barY = y;
        barH = h;
        this.color = color;
    }
    public void update() {
        
    }
}
