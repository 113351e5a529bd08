package game4;

/** class; ctor `TimedEffect(short, short, int, String, byte)`, kept in Globals.timers */
public class TimedEffect {
    public long endTime;
    public boolean highlighted;
    public short id;
    public int maxValue;
    public String text;

    public TimedEffect(short a0, short a1, int a2, String a3, byte a4) {
    }

}
