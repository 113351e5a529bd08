package unnamed;

/** A skill the player is casting: the damages the server sent for it, and its time. */
public class SkillEffect {
    public int[] damages;
    public int skillIndex;
    public int time;
    public boolean started;

    public void start() {
        started = true;
    }

    /**
     * Done as soon as time is 0 or below. Nothing in this class lowers time.
     */
    public boolean isDone() {
        return time <= 0;
    }
}
