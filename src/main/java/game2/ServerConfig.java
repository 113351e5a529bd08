package game2;

import game2.GameCanvas;

public final class ServerConfig implements Runnable {
    // the server to connect to: the saved address, else the MIDlet properties Server-Host / Server-Port
    public static String host;
    public static int port;
    private static ServerConfig instance;
    public boolean connecting;

    static {
        // The saved address is used only when both the host and a non-zero port were stored.
        host = ServerAddress.host;
        port = ServerAddress.port & 0xFFFF;
        if (host == null || port == 0) {
            host = GameCanvas.midlet.getAppProperty("Server-Host");
            port = ServerAddress.parse(GameCanvas.midlet.getAppProperty("Server-Port")) & 0xFFFF;
        }
    }

    public static ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    // (re)connects on its own thread, once LoadingScreen.retryTime (set by the server's wait message) has passed
    public final synchronized void connect() {
        // The flag is checked under the lock so only one connect thread runs. run clears the flag
        // whatever the outcome.
        if (!connecting) {
            connecting = true;
            new Thread(this).start();
        }
    }

    public final void run() {
        try {
            // Sleeps only for whatever is left until retryTime.
            long wait = LoadingScreen.retryTime - GameClock.now();
            if (wait > 0) {
                Thread.sleep(wait);
            }
            Network.getInstance().connect(host, port);
            ServerMessageHandler.saveServerAddress(); // the address reached is kept (RMS) and taken at the next start
            Network.getInstance().sendLogin(Storage.user, Storage.password);
        } catch (Exception e) {
            // A failure in the connect, the save or the login shows the same error with the target
            // host and port.
            GameCanvas.showError(Strings.noConnection + " " + host + ":" + port);
        }
        connecting = false;
    }
}
