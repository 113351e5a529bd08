package unnamed;

/** What is loaded once a run, and the end of a session that the server closes. */
public class GameLoadFlags {
    public static boolean titlesLoaded;
    private static GameLoadFlags instance;

    /**
     * Created on the first call, then the same object every time.
     */
    public static GameLoadFlags getInstance() {
        if (instance == null) {
            instance = new GameLoadFlags();
        }
        return instance;
    }

    /** The server turned the game away for good (-50 without a delay): the connection is closed. */
    public void reset() {
        NetClient.getInstance().close();
    }
}
