package game4;

/** The skill slots restored once a run (initialized), and the end of the connection when the server turns the client away (-50 with -1). */
public class LoadFlags {
    public static boolean initialized;
    private static LoadFlags instance;

    public void close() {
        Connection.getInstance().channel.close();
        Connection.getInstance().lost = false;
    }

    /**
     * Created on first use and shared afterwards.
     */
    public static LoadFlags getInstance() {
        if (instance == null) {
            instance = new LoadFlags();
        }
        return instance;
    }

}
