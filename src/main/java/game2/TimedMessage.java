/*
 * A caption with a progress bar that fills up until a fixed clock time. The constructor records
 * the whole span from now to the end. frame recomputes the elapsed percent and sets expired once
 * the end is reached. drawUnder calls frame first, then draws the bar, its fill, the caption with
 * a shadow above it and the percent below it.
 */
package game2;

public final class TimedMessage
{

    private long endTime;
    private int barWidth;
    public boolean expired;
    private String text;
    private int totalTime;
    private int percent;

    public TimedMessage(long expiry, String caption)
    {
        text = "";
        text = caption;
        endTime = expiry;
        barWidth = 60;
        totalTime = (int)(endTime - GameClock.now());
    }

    public final void drawUnder(Graphics g, int x, int y)
    {
        frame(); // its figure and its end follow the clock, as the bar: World.update, which calls frame(), waits under a message box
        if(expired) return;
        g.drawRegion(GameState.barSprites[2], 0, 9, 62, 9, 0, x, y, 0);
        int offset = 0;
        // The fill grows with elapsed time: 2500 ms left of 10000 gives 60 - 15 = 45 pixels.
        int filled = (int)(60 - (endTime - GameClock.now()) * barWidth / totalTime);
        g.drawRegion(GameState.barSprites[1], 0, 7, filled, 7, 0, x, y + 1, 0);
        // The shadow is drawn first, one pixel right and down, so the caption lies over it.
        FontSet.shadowFont.drawString(g, text, (x + barWidth / 2) + 1, (y - 10 + 1) - 3, 2, false);
        FontSet.textFont.drawString(g, text, x + barWidth / 2, (y - 10) - 3, 2, false);
        FontSet.text.drawString(g, (new StringBuffer()).append(percent).append("%").toString(), x + barWidth / 2, y, 2, false);
    }

    public final void frame()
    {
        // Percent elapsed: 2500 ms left of 10000 gives 75.
        percent = (int)(100 - ((endTime - GameClock.now()) * 100) / totalTime);
        if(endTime - GameClock.now() <= 0L)
            expired = true;
    }
}
