package game3;

public final class LoadFlags {
    // skill slots restored from RMS once per run
    public static boolean slotsReady;
    private static LoadFlags instance;
    // true while logging in / loading; cleared when the server turns the client away
    public boolean loading = true;

    public static LoadFlags getInstance() {
        if (instance == null) {
            instance = new LoadFlags();
        }
        return instance;
    }

    public final void close() {
        // Leaves the loading state and closes the network connection.
        loading = false;
        NetClient.getInstance().close();
    }
}
