package game4;

/** class; `TimedMessage(long, String)` stored in Globals.timedMessage */
public class TimedMessage {
    public TimedMessage(long a0, String a1) {
    }

}
