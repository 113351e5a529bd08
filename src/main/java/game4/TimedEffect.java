package game4;

/** A timer of the server's (-44 with state -1), kept in Globals.timers by its id. */
public class TimedEffect {
    public long endTime;
    public boolean highlighted;
    public short id;
    public int maxValue;
    public String text;

    public TimedEffect(short id, short maxValue, int seconds, String text, byte flag) {
        this.id = id;
        this.maxValue = maxValue;
        this.text = text;
        // 1000L keeps the product long; an int would overflow past about 2,147,483 seconds.
        endTime = Clock.now() + seconds * 1000L;
        highlighted = flag == -2;
    }

}
