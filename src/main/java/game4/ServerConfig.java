package game4;

import game4.code.main.AppMain;

/** The server to connect to: the saved address, else the MIDlet properties Server-Host / Server-Port (game.jad). */
public final class ServerConfig implements Runnable {
    public static String host;
    public static short port;
    private static ServerConfig instance;
    public boolean connecting;

    static {
        host = ServerAddress.host;
        port = ServerAddress.port;
        // If either saved value is missing, both are replaced by the MIDlet properties.
        if (host == null || port == 0) {
            host = AppMain.midlet.getAppProperty("Server-Host");
            // A missing property gives a null string, which parse turns into 0.
            port = ServerAddress.parse(AppMain.midlet.getAppProperty("Server-Port"));
        }
    }

    public static ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    // (re)connects on its own thread
    public final synchronized void connect() {
        // The synchronized check and the flag allow only one connecting thread at a time; run
        // clears the flag.
        if (!connecting) {
            connecting = true;
            new Thread(this).start();
        }
    }

    /** The server asked the client to come back later (LoadingPanel.reconnectAt): it connects again then. */
    public final void showWaiting() {
        connect();
    }

    public final void run() {
        try {
            // Sleeps until reconnectAt; a time already past connects at once.
            long wait = LoadingPanel.reconnectAt - Clock.now();
            if (wait > 0) {
                Thread.sleep(wait);
            }
            Connection.getInstance().connect(host, port);
            PacketHandler.savePorts(); // the address reached is kept (RMS) and taken at the next start
            Connection.getInstance().sendLogin(Prefs.user, Prefs.password);
        } catch (Exception e) {
            // & 0xFFFF shows a negative stored port as unsigned: (short) 40000 prints as 40000.
            AppMain.showAlert(Strings.noConnection + " " + host + ":" + (port & 0xFFFF));
        }
        // Cleared after success or failure, so connect can start again.
        connecting = false;
    }
}
