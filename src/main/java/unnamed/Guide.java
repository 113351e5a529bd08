package unnamed;

/** The effects queued to play after the ones on screen (as game3's Assets.effectQueue); emptied when the world is reset. */
public class Guide extends EntityList {
    public void reset() {
        clear();
    }
}
