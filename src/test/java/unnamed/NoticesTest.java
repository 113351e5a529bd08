package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.util.concurrent.Callable;
import org.junit.Test;

/** The stand-in's notice (-41), shown along the top under its heading, and its countdown (-45, CountdownBar), drawn under the top until its time is up; the feature flag (-62). */
public class NoticesTest {

    @Test
    public void aNoticeAndACountdownAreShownUntilTheirTime() throws Exception {
        Host.joinStandIn();
        Host.console("notice the inn is open");
        // The countdown must run out within until's 5 seconds for the next check.
        Host.console("timer 1 the gate opens");
        assertTrue("the notice", Host.until(new Callable<Boolean>() {
            public Boolean call() {
                // A message holds its heading at index 0 and its text at 1. The last one is read,
                // since earlier tests add messages of their own.
                return App.chatLog.messages.size() > 0
                        && "the inn is open".equals(((Object[]) App.chatLog.messages.get(App.chatLog.messages.size() - 1))[1]);
            }
        }));
        assertEquals(Strings.labelNotice, ((Object[]) App.chatLog.messages.get(App.chatLog.messages.size() - 1))[0]);
        assertTrue("the countdown", Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Game.countdown != null;
            }
        }));
        // The countdown is cleared once its time is up.
        assertTrue("the time is up", Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Game.countdown == null;
            }
        }));
        Host.console("feature on"); // the feature flag (-62), kept (nothing on the screen shows it)
        assertTrue("on", Host.until(() -> Game.featureFlag));
        Host.console("feature off");
        assertTrue("off", Host.until(() -> !Game.featureFlag));
    }

    /** A countdown under a message box (which holds the world's updates) goes by the clock as it is drawn: it ends on time under the box (its figure stood still and it stayed till the box closed). */
    @Test
    public void aCountdownUnderAMessageBoxEndsOnTime() throws Exception {
        Host.joinStandIn();
        // The camera is reset so that no earlier box holds the world when the alert comes.
        App.resetCamera();
        Host.console("alert @" + Game.player.name + " the gate");
        assertTrue("the box", Host.until(() -> GameCanvas.dialogOpen && PromptTest.shown().equals("the gate")));
        Host.console("timer 1 the gate opens");
        assertTrue("the countdown", Host.until(() -> Game.countdown != null));
        // Kept, so the check is on this countdown even after Game.countdown is cleared.
        CountdownBar gate = Game.countdown;
        try {
            // The box must still be open when the countdown has finished, so the end comes by the
            // clock and not by drawn frames.
            assertTrue("its end under the box", Host.until(() -> gate.finished) && GameCanvas.dialogOpen);
        } finally {
            GameCanvas.closeDialog();
            // Once the box is closed, the countdown leaves the map.
            assertTrue("off the map", Host.until(() -> Game.countdown == null));
        }
    }
}
