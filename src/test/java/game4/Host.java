package game4;

import game4.code.main.AppMain;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import org.microemu.app.Headless;

/** The one game of this JVM, started as the host starts it on the 640x480 device, and waits for the game loop's own frames. */
final class Host {

    /**
     * Synchronized so that two callers start the device only once; a call after the first only
     * waits for the running game.
     */
    static synchronized void start() throws Exception {
        if (AppMain.canvas == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "640", "480", "game4.code.main.GameMidlet"});
        }
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the canvas, a first frame, and for any connection under way to end.
        while ((AppMain.canvas == null || AppMain.tick == 0 || ServerConfig.getInstance().connecting) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Only a loop that never ran fails here. A game still connecting at the deadline passes
        // on.
        if (AppMain.tick == 0) {
            throw new IllegalStateException("the game did not start");
        }
    }

    /** Starts a stand-in for the game's server on a free port of this machine and gives the port. */
    static int standIn() throws Exception {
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
        Thread.sleep(300);
        return port;
    }

    /** The game logs in at a new stand-in with a new account. */
    static void joinStandIn() throws Exception {
        start();
        AppMain.hideDialog(); // the start's alert: no server was there before the test's
        int port = standIn();
        // No remembered user: the login makes a new account.
        Prefs.user = null;
        ServerConfig.host = "localhost";
        // A port above 32767 is kept negative, e.g. 50000 as -15536; readers take it back with &
        // 0xFFFF.
        ServerConfig.port = (short) port;
        ServerConfig.getInstance().connect();
    }

    /** A server message as the connection hands it over: the loop dispatches it in its next frame. */
    static void receive(Packet p) throws InterruptedException {
        // Runs on the test's thread; the connection only queues the message for the loop.
        Connection.getInstance().received(Connection.getInstance().channel, p);
        frames(3); // the frame that dispatches it is over when the one after it starts
    }

    /** A line typed on the stand-in's console. */
    static void console(String line) throws Exception {
        Class<?> server = Class.forName("gameserver.GameServer");
        Method command = server.getDeclaredMethod("command", String.class);
        command.setAccessible(true);
        Field lock = server.getDeclaredField("LOCK");
        lock.setAccessible(true);
        synchronized (lock.get(null)) {
            command.invoke(null, line);
        }
    }

    /** Makes a change to what the game loop reads (its lists, fields, keys and taps) while the loop sleeps between two frames,
     *  as the game's own changes come from its thread: a list emptied while a frame walks it would stop the loop, a tap or
     *  key that comes before a frame's end would be cleared unseen. */
    static void betweenFrames(Runnable change) throws InterruptedException {
        // Polls every millisecond for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(1)) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] at = t.getValue();
                int i = 0;
                // Skips the sleep's own frames at the top of the stack; the frame under them must
                // be GameCanvas.run itself, sleeping, not a frame's work.
                while (i < at.length && at[i].getClassName().equals("java.lang.Thread")) {
                    i++;
                }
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
        int to = AppMain.tick + n;
        long end = System.currentTimeMillis() + 5000;
        // Compares by subtraction, so the wait still ends when tick wraps past Integer.MAX_VALUE.
        while (AppMain.tick - to < 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game loop stopped at frame " + AppMain.tick);
            }
            Thread.sleep(2);
        }
    }

    /** Writes the text in the phone's text box that the game put on the display and presses its OK, as a player does. */
    static void writeInTextBox(String text) throws Exception {
        javax.microedition.lcdui.Displayable box = null;
        // Waits up to 5 s for the text box; without one, the cast or setString below throws.
        for (long end = System.currentTimeMillis() + 5000; !(box instanceof javax.microedition.lcdui.TextBox) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            box = javax.microedition.lcdui.Display.getDisplay(game4.code.main.AppMain.midlet).getCurrent();
        }
        ((javax.microedition.lcdui.TextBox) box).setString(text);
        // MIDP gives no public getter for a Displayable's commands or listener, so the emulator's
        // own methods are called.
        java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        java.lang.reflect.Method listener = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (java.util.Vector<?>) commands.invoke(box)) {
            // Every OK command of the box is handed to its listener.
            if (((javax.microedition.lcdui.Command) c).getCommandType() == javax.microedition.lcdui.Command.OK) {
                ((javax.microedition.lcdui.CommandListener) listener.invoke(box)).commandAction((javax.microedition.lcdui.Command) c, box);
            }
        }
    }
}
