package unnamed;

/** A timed effect of the player (-45 type 1): its icon and text until its end; one without an end (flag -2) blinks. */
public class TimerEntry {
    public int id;
    public int iconId;
    public long endTime;
    public boolean blinking;
    public String text;

    public TimerEntry(short id, short iconId, int seconds, String text, byte flag) {
        this.id = id;
        this.iconId = iconId;
        this.text = text;
        // The 1000L makes the product a long, so a large seconds value cannot overflow an int.
        endTime = Clock.now() + seconds * 1000L;
        blinking = flag == -2;
    }
}
