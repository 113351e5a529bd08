/*
 * A labelled icon effect that ends a given number of seconds after it is built, on GameClock time;
 * a flag of -2 makes it blink.
 */
package game2;

public final class TimedEffect {
    public short id;
    public short iconId;
    public long endTime;
    public boolean blinking;
    public String text;

    public TimedEffect(short id, short iconId, int seconds, String text, byte flag) {
        this.id = id;
        this.iconId = iconId;
        this.text = text;
        // The long literal keeps the milliseconds from overflowing int.
        endTime = GameClock.now() + seconds * 1000L;
        blinking = flag == -2;
    }
}
