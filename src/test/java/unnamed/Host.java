package unnamed;

import code.main.App;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import org.microemu.app.Headless;

/** The one game of this JVM, started as the host starts it, and waits for the game loop's own frames. */
final class Host {

    /**
     * Synchronized, so that two callers at once cannot start the emulator twice.
     */
    static synchronized void start() throws Exception {
        if (App.canvas == null) {
            // With the system class loader, the MIDlet's classes are the ones this test reads, so
            // App's statics are the same; the device is 640 × 480.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "640", "480", "code.main.GameMidlet"});
        }
        // The start is not complete until the canvas is set and the loop has ticked at least once,
        // waiting up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while ((App.canvas == null || App.tick == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        if (App.tick == 0) {
            throw new IllegalStateException("the game did not start");
        }
    }

    /** Makes a change to what the game loop reads (its lists, fields, keys and taps) while the loop sleeps between two frames,
     *  as the game's own changes come from its thread: a list emptied while a frame walks it would stop the loop, a tap or
     *  key that comes before a frame's end would be cleared unseen. */
    static void betweenFrames(Runnable change) throws InterruptedException {
        // Looks for the sleeping loop every millisecond, for up to 5 seconds.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(1)) {
            for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                StackTraceElement[] at = t.getValue();
                int i = 0;
                // Skips the frames of java.lang.Thread on top of a stack, such as sleep, to find
                // the method that called them.
                while (i < at.length && at[i].getClassName().equals("java.lang.Thread")) {
                    i++;
                }
                // Only a thread inside a Thread call made straight from GameCanvas.run, and in a
                // timed wait, is the loop between two frames.
                if (i > 0 && i < at.length && at[i].getMethodName().equals("run") && at[i].getClassName().endsWith(".GameCanvas")
                        && t.getKey().getState() == Thread.State.TIMED_WAITING) {
                    // The change runs on this thread while the loop sleeps, so it must be short
                    // enough to end before the sleep does.
                    change.run();
                    return;
                }
            }
        }
        throw new AssertionError("the game loop never slept");
    }

    /** Waits until the game loop has run n more frames; fails if it stopped. */
    static void frames(int n) throws InterruptedException {
        int to = App.tick + n;
        long end = System.currentTimeMillis() + 5000;
        // Comparing the difference rather than tick < to stays right if the tick wraps past
        // Integer.MAX_VALUE.
        while (App.tick - to < 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game loop stopped at frame " + App.tick);
            }
            Thread.sleep(2);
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

    /** Waits up to 5 seconds of the game's frames for the condition. */
    static boolean until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        // The clock is read only after the condition, so a slow condition can run past 5 seconds.
        // A miss gives false, so that callers can assert with their own words.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // This throws if the loop has stopped, rather than waiting out the time.
            frames(1);
        }
        return true;
    }

    private static boolean joined;

    /** The game logs in at a stand-in of its own with a new account, once per JVM, and waits for the world. */
    static synchronized void joinStandIn() throws Exception {
        start();
        if (joined) {
            return;
        }
        // Set before connecting, so a join that does not reach the world is not tried again by a
        // later test.
        joined = true;
        int port = standIn();
        NetClient.getInstance().close();
        GameCanvas.closeDialog(); // the host started it without a server: its alert is closed
        // Two frames let the loop see the alert closed before the new connection.
        frames(2);
        // With no stored user the server makes a new account, and inWorld stays false until the
        // player's data stores it again.
        LocalStore.user = null;
        ServerConfig.host = "localhost";
        ServerConfig.port = port;
        ServerConfig.getInstance().connect();
        // Waits up to 15 seconds without failing; the tests check inWorld themselves.
        long end = System.currentTimeMillis() + 15000;
        while (!inWorld() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Closes any box that came up during the login.
        GameCanvas.closeDialog();
    }

    /** The player's data has come (it reloads the stored account) and the world holds NPCs and monsters. */
    static boolean inWorld() {
        boolean npc = false, monster = false;
        // A world left by an earlier login does not count until the player's data has come.
        if (LocalStore.user == null) {
            return false;
        }
        for (int i = 0; i < App.screen.entities.size(); i++) {
            Object o = App.screen.entities.get(i);
            npc |= o instanceof Entity && ((Entity) o).isNpc();
            monster |= o instanceof Monster;
        }
        return npc && monster;
    }

    /** A monster of the world. */
    static Entity monster() {
        for (int i = 0; i < App.screen.entities.size(); i++) {
            Object o = App.screen.entities.get(i);
            if (o instanceof Entity && ((Entity) o).type == 1) {
                return (Entity) o;
            }
        }
        return null;
    }

    /** A server message as the connection hands it over: the loop dispatches it in its next frames. */
    static void receive(Packet p) throws InterruptedException {
        // The message is handed over on this thread, as the connection does, and the loop handles
        // it later.
        NetClient.getInstance().received(NetClient.getInstance().connection, p);
        frames(3); // the frame that dispatches it is over when the one after it starts
    }

    /** Writes the text in the phone's text box that the game put on the display and presses its OK, as a player does. */
    static void writeInTextBox(String text) throws Exception {
        javax.microedition.lcdui.Displayable box = null;
        // Waits up to 5 seconds for a TextBox to become the current screen.
        for (long end = System.currentTimeMillis() + 5000; !(box instanceof javax.microedition.lcdui.TextBox) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            box = javax.microedition.lcdui.Display.getDisplay(code.main.App.midlet).getCurrent();
        }
        ((javax.microedition.lcdui.TextBox) box).setString(text);
        // Displayable's commands and its listener are read by reflection, with their access
        // opened.
        java.lang.reflect.Method commands = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommands");
        java.lang.reflect.Method listener = javax.microedition.lcdui.Displayable.class.getDeclaredMethod("getCommandListener");
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (Object c : (java.util.Vector<?>) commands.invoke(box)) {
            // Every OK command of the box gets the action, as a press of OK would give it.
            if (((javax.microedition.lcdui.Command) c).getCommandType() == javax.microedition.lcdui.Command.OK) {
                ((javax.microedition.lcdui.CommandListener) listener.invoke(box)).commandAction((javax.microedition.lcdui.Command) c, box);
            }
        }
    }
}
