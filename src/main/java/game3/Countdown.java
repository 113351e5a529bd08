/*
 * Shows progress toward an absolute Clock end time: tick converts the time left into an elapsed
 * percentage and sets expired at the end, and drawBar ticks before drawing the frame, the fill, a
 * shadowed caption and the percentage.
 */
package game3;

public final class Countdown
{

    private long endTime;
    private int barWidth;
    public boolean expired;
    private String text;
    private int totalTime;
    private int percent;

    public Countdown(long expiry, String caption)
    {
        text = caption;
        endTime = expiry;
        barWidth = 60;
        // The span from now to expiry; both the bar and the percent are fractions of it.
        totalTime = (int)(endTime - Clock.now());
    }

    public final void drawBar(Graphics g, int x, int y)
    {
        tick(); // its figure and its end follow the clock, as the bar: World.update, which ticks it, waits under a message box
        if(expired) return;
        g.drawRegion(GameState.barSprites[2], 0, 9, 62, 9, 0, x, y, 0);
        // Elapsed share of barWidth: with 60 pixels, totalTime 1000 and 250 left, 60 - 250*60/1000
        // gives 45 filled pixels.
        int filled = (int)(barWidth - (endTime - Clock.now()) * barWidth / totalTime);
        g.drawRegion(GameState.barSprites[1], 0, 7, filled, 7, 0, x, y + 1, 0);
        Font.shadowFont.drawText(g, text, (x + barWidth / 2) + 1, (y - 10 + 1) - 3, 2, false);
        Font.textFont.drawText(g, text, x + barWidth / 2, (y - 10) - 3, 2, false);
        Fonts.percentFont.drawText(g, (new StringBuffer()).append(percent).append("%").toString(), x + barWidth / 2, y, 2, false);
    }

    public final void tick()
    {
        percent = (int)(100 - (endTime - Clock.now()) * 100 / totalTime);
        if(endTime - Clock.now() <= 0L)
            expired = true;
    }
}
