/*
 * Counts down to an absolute end time on Clock and draws a 60-pixel bar that fills as that time
 * nears, with a label above it and the elapsed percent below. totalTime is fixed when the bar is
 * built, as the span from that moment to the end, so the bar and the percent both measure how much
 * of that span has passed. finished becomes true once the end time passes, and from then on draw
 * draws nothing.
 */
package unnamed;

public final class CountdownBar {
    private String label = "";
    private long endTime;
    public boolean finished;
    private int totalTime;
    private int width;
    private int percent;

    public CountdownBar(long timeLeft, String label) {
        this.label = label;
        endTime = timeLeft;
        width = 60;
        totalTime = (int) (endTime - Clock.now());
    }

    public final void draw(Graphics canvas, int x, int y) {
        update(); // its figure and its end follow the clock, as the bar: World.update, which updates it, waits under a message box
        if (finished) {
            return;
        }
        int offset = 0;
        // Filled width is the elapsed share of 60 pixels. With 10000 ms in total and 2500 left,
        // this gives 60 - 15 = 45 pixels, and update gives 75%.
        int progress = (int) (60 - (((endTime - Clock.now()) * width) / totalTime));
        canvas.drawRegion(Game.barImages[2], 0, 9, 62, 9, 0, x, y, 0);
        canvas.drawRegion(Game.barImages[1], 0, 7, progress, 7, offset, x, y + 1, 0);
        // The shadow copy is drawn first, one pixel right and one pixel down, so the normal label
        // covers all of it except that edge.
        FontSet.shadow.drawString(canvas, label, x + (width / 2) + 1, (y - 10) + 1 - 3, 2, false);
        FontSet.normal.drawString(canvas, label, x + (width / 2), (y - 10) - 3, 2, false);
        Fonts.small.drawString(canvas, new StringBuffer().append(percent).append("%").toString(), x + (width / 2), y, 2, false);
    }

    public final void update() {
        percent = (int) (100 - (((endTime - Clock.now()) * 100) / totalTime));
        if (endTime - Clock.now() <= 0) {
            finished = true;
        }
    }
}
