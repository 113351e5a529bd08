package game4;

/** A countdown of the server (-45) with its text, drawn as a filling bar until its time is up. */
public final class TimedMessage {
    private long endTime;
    private int barWidth;
    public boolean expired;
    private String text;
    private int totalTime;
    private int percent;

    public TimedMessage(long expiry, String caption) {
        text = caption;
        endTime = expiry;
        barWidth = 60;
        // This is measured once, here, so an expiry already past makes it zero or negative; the
        // divisions below use at least 1.
        totalTime = (int) (endTime - Clock.now());
    }

    public void drawBar(Graphics g, int x, int y) {
        tick(); // its figure and its end follow the clock, as the bar: World.update, which ticks it, waits under a message box
        if (expired) {
            return;
        }
        g.setColor(0x303030);
        g.fillRect(x, y, barWidth + 2, 9);
        // With 10000 ms in all and 2500 left, 60 - 2500*60/10000 = 45 pixels are filled, and
        // percent is 75.
        int filled = (int) (barWidth - (endTime - Clock.now()) * barWidth / Math.max(1, totalTime));
        g.setColor(0xC8963C);
        g.fillRect(x + 1, y + 1, Math.max(0, Math.min(barWidth, filled)), 7);
        FontSet.shadow.drawString(g, text, x + barWidth / 2 + 1, y - 12, 2, false);
        FontSet.textFont.drawString(g, text, x + barWidth / 2, y - 13, 2, false);
        FontSet.small.drawString(g, percent + "%", x + barWidth / 2, y, 2, false);
    }

    public void tick() {
        percent = (int) (100 - (endTime - Clock.now()) * 100 / Math.max(1, totalTime));
        if (endTime - Clock.now() <= 0L) {
            expired = true;
        }
    }
}
