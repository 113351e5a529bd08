package unnamed;

/** The effects queued to play after the ones on screen; emptied when the world is reset. */
public class Guide extends EntityList {
    /**
     * Empties the queue; nothing queued before plays after this.
     */
    public void reset() {
        clear();
    }
}
