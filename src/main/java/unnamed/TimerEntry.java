package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class TimerEntry {
    public TimerEntry() {
    }
    public TimerEntry(short a0, short a1, int a2, String a3, byte a4) {
    }
    public boolean blinking;
    public long endTime;
    public int iconId;
    public int id;
    public String text;
}
