package game3;

import game3.code.main.Game;

public final class ServerConfig implements Runnable {
    // the server to connect to: the saved address, else the MIDlet properties Server-Host / Server-Port
    public static String host;
    public static int port;
    private static ServerConfig instance;
    public boolean connecting;

    static {
        host = ServerAddress.host;
        // The mask turns the short back into 0 to 65535.
        port = ServerAddress.port & 0xFFFF;
        // If either the saved host or the saved port is missing, both come from the properties.
        if (host == null || port == 0) {
            host = Game.midlet.getAppProperty("Server-Host");
            port = ServerAddress.parse(Game.midlet.getAppProperty("Server-Port")) & 0xFFFF;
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
        // The flag under the lock lets only one connect thread run at a time.
        if (!connecting) {
            connecting = true;
            new Thread(this).start();
        }
    }

    public final void run() {
        try {
            // A retry time already past means connecting at once.
            long wait = LoadingScreen.retryTime - Clock.now();
            if (wait > 0) {
                Thread.sleep(wait);
            }
            NetClient.getInstance().connect(host, port);
            PacketHandler.savePortAddress(); // the address reached is kept (RMS) and taken at the next start
            NetClient.getInstance().sendLogin(RmsStorage.user, RmsStorage.password);
        } catch (Exception e) {
            // Any failure, including in the save or the login send, shows this alert.
            Game.showAlert(Strings.noConnection + " " + host + ":" + port);
        }
        // Cleared after either outcome so connect() can start again.
        connecting = false;
    }
}
