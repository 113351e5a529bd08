package unnamed;

/** The bar at the side of a list that shows where the list is scrolled to. */
public class ScrollBar {
    private int barX, barY, barH, color, current, max;
    public int selectedRow;
    public void clip(Canvas2 a0, int a1, int a2, int a3, int a4) {
        
    }
    private int areaX, areaY, areaW, areaH, rowHeight = 1;
    private boolean down;

    /** The area x, y, w, h of count rows of rowHeight; down false: they run across it (columns, as the party panel's tabs). */
    public void configure(int count, int rowHeight, int x, int y, int w, int h, boolean down, int pointer) {
        this.rowHeight = rowHeight < 1 ? 1 : rowHeight;
        areaX = x;
        areaY = y;
        areaW = w;
        areaH = h;
        this.down = down;
    }

    /** The row under the pointer, or -1 outside the area. */
    public void handleInput() {
        int px = code.main.App.pointerX[0], py = code.main.App.pointerY[0];
        boolean inside = px >= areaX && px < areaX + areaW && py >= areaY && py < areaY + areaH;
        selectedRow = inside ? (down ? py - areaY : px - areaX) / rowHeight : -1;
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
