/*
 * Holds a shown effect whose end time is fixed from the clock when it is built.
 */
package game3;

public final class TimedEffect {
    public short id;
    public short iconId;
    public long endTime;
    public boolean permanent;
    public String text;

    public TimedEffect(short id, short iconId, int seconds, String text, byte flag) {
        this.id = id;
        this.iconId = iconId;
        this.text = text;
        // The 1000L multiplier makes the product long, so large second counts don't overflow: 30
        // seconds gives now plus 30000.
        endTime = Clock.now() + seconds * 1000L;
        // Only a flag of -2 marks it permanent, and endTime is still set.
        permanent = flag == -2;
    }
}
