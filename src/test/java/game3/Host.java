package game3;

import game3.code.main.Game;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import org.microemu.app.Headless;

/** The one game of this JVM, started as the host starts it, and waits for the game loop's own frames. */
final class Host {

    /**
     * Synchronized and guarded by the null screen, so only the first caller launches the emulator
     * and later callers only wait.
     */
    static synchronized void start() throws Exception {
        if (Game.screen == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "640", "480", "game3.code.main.GameMidlet"});
        }
        long end = System.currentTimeMillis() + 10000;
        // Waits at most 10 s for the canvas, its first frame and the end of any connecting; only a
        // tick still at 0 afterwards fails the start.
        while ((Game.screen == null || Game.tick == 0 || ServerConfig.getInstance().connecting) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        if (Game.tick == 0) {
            throw new IllegalStateException("the game did not start");
        }
    }

    /** Starts a stand-in for the game's server on a free port of this machine and gives the port. */
    static int standIn() throws Exception {
        // Port 0 lets the system pick a free port. It is closed again so the server thread can
        // bind it.
        ServerSocket free = new ServerSocket(0);
        final int port = free.getLocalPort();
        free.close();
        Thread server = new Thread(new Runnable() {
            public void run() {
                try {
                    gameserver.GameServer.main(new String[] {String.valueOf(port)});
                } catch (Exception e) {
                }
            }
        });
        server.setDaemon(true);
        server.start();
        // Gives the server thread time to bind and listen before the game connects.
        Thread.sleep(300);
        return port;
    }

    /** The game leaves its server and logs in at a new stand-in with a new account (the world emptied on the game thread). */
    static void joinStandIn() throws Exception {
        start();
        int port = standIn();
        // Closes the old connection before the world is emptied, so no message from the old server
        // lands in the new session.
        NetClient.getInstance().close();
        receive(new Packet((byte) -8, new byte[] {0}));
        Game.hideDialogs();
        RmsStorage.user = null;
        ServerConfig.host = "localhost";
        ServerConfig.port = port;
        ServerConfig.getInstance().connect();
    }

    /** A line typed on the stand-in's console. */
    static void console(String line) throws Exception {
        Class<?> server = Class.forName("gameserver.GameServer");
        Method command = server.getDeclaredMethod("command", String.class);
        command.setAccessible(true);
        Field lock = server.getDeclaredField("LOCK");
        lock.setAccessible(true);
        // Runs the command while holding the server's own LOCK, so it does not interleave with
        // other work done under that lock.
        synchronized (lock.get(null)) {
            command.invoke(null, line);
        }
    }

    /** Makes a change to what the game loop reads (its lists, fields, keys and taps) while the loop sleeps between two frames,
     *  as the game's own changes come from its thread: a list emptied while a frame walks it would stop the loop, a tap or
     *  key that comes before a frame's end would be cleared unseen. */
    static void betweenFrames(Runnable change) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(1)) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] at = t.getValue();
                int i = 0;
                // Skips the frames inside java.lang.Thread, such as sleep. With i > 0 the thread
                // is in one of them, and at[i] is its caller.
                while (i < at.length && at[i].getClassName().equals("java.lang.Thread")) {
                    i++;
                }
                // Only a sleep called straight from GameCanvas.run counts, which is the loop
                // between two frames rather than a wait inside one.
                if (i > 0 && i < at.length && at[i].getMethodName().equals("run") && at[i].getClassName().endsWith(".GameCanvas")
                        && t.getKey().getState() == Thread.State.TIMED_WAITING) {
                    change.run();
                    return;
                }
            }
        }
        throw new AssertionError("the game loop never slept");
    }

    /** Waits until the game loop has run n more frames; fails if it stopped. */
    static void frames(int n) throws InterruptedException {
        int to = Game.tick + n;
        long end = System.currentTimeMillis() + 5000;
        // The difference, not tick < to, keeps the comparison right when the tick wraps past
        // Integer.MAX_VALUE.
        while (Game.tick - to < 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game loop stopped at frame " + Game.tick);
            }
            Thread.sleep(2);
        }
    }

    /** A server message as the connection hands it over: the loop dispatches it in its next frame. */
    static void receive(Packet p) throws InterruptedException {
        NetClient.getInstance().received(NetClient.getInstance().connection, p);
        frames(3); // the frame that dispatches it is over when the one after it starts
    }
}
