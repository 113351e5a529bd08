package game4;

/** The sheet that the stats' answer closes (applyStats, result 1), one instance: nothing shows it, so close has nothing to rebuild. */
public class ResultScreen {
    private static ResultScreen instance;

    public void close() {
    }

    /**
     * A single instance, made on first use.
     */
    public static ResultScreen getInstance() {
        if (instance == null) {
            instance = new ResultScreen();
        }
        return instance;
    }

}
