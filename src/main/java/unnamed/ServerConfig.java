package unnamed;

import code.main.App;

/** Where the game connects: the saved address, else the MIDlet properties Server-Host / Server-Port; connects and logs in. */
public class ServerConfig implements Runnable {
    public static String host;
    public static int port;
    private static ServerConfig instance;
    public boolean connecting;

    static {
        host = ServerAddress.address;
        // The mask undoes the short's sign: a stored -25536 becomes 40000.
        port = ServerAddress.port & 0xFFFF;
        // The saved address is used only when it has a host and a nonzero port.
        if (host == null || port == 0) {
            host = App.midlet.getAppProperty("Server-Host");
            port = ServerAddress.parse(App.midlet.getAppProperty("Server-Port")) & 0xFFFF;
        }
    }

    public static ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    /** (Re)connects on its own thread, once LoadingScreen.waitUntil (set by the server's wait message) has passed. */
    public final synchronized void connect() {
        // While a connection attempt runs, further calls start no second thread.
        if (!connecting) {
            connecting = true;
            new Thread(this).start();
        }
    }

    public final void run() {
        try {
            // Waits out the delay the server asked for before connecting.
            long wait = LoadingScreen.waitUntil - Clock.now();
            if (wait > 0) {
                Thread.sleep(wait);
            }
            NetClient.getInstance().connect(host, port);
            PacketHandler.savePortAddress(); // the address reached is kept (RMS) and taken at the next start
            NetClient.getInstance().sendLogin(LocalStore.user, LocalStore.password);
        } catch (Exception e) {
            App.showMessage(Strings.noConnection + " " + host + ":" + port);
        }
        // Cleared in every case so connect can run again.
        connecting = false;
    }
}
