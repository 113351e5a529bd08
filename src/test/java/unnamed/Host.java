package unnamed;

import code.main.App;
import org.microemu.app.Headless;

/** The one game of this JVM, started as the host starts it, and waits for the game loop's own frames. */
final class Host {

    static synchronized void start() throws Exception {
        if (App.canvas == null) {
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "640", "480", "code.main.GameMidlet"});
        }
        long end = System.currentTimeMillis() + 10000;
        while ((App.canvas == null || App.tick == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        if (App.tick == 0) {
            throw new IllegalStateException("the game did not start");
        }
    }

    /** Waits until the game loop has run n more frames; fails if it stopped. */
    static void frames(int n) throws InterruptedException {
        int to = App.tick + n;
        long end = System.currentTimeMillis() + 5000;
        while (App.tick - to < 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game loop stopped at frame " + App.tick);
            }
            Thread.sleep(2);
        }
    }
}
