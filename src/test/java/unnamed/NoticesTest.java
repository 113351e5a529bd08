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
        Host.console("timer 1 the gate opens");
        assertTrue("the notice", Host.until(new Callable<Boolean>() {
            public Boolean call() {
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
        assertTrue("the time is up", Host.until(new Callable<Boolean>() {
            public Boolean call() {
                return Game.countdown == null;
            }
        }));
        Host.console("feature on"); // the feature flag (-62), kept as game3's (nothing on the screen shows it)
        assertTrue("on", Host.until(() -> Game.featureFlag));
        Host.console("feature off");
        assertTrue("off", Host.until(() -> !Game.featureFlag));
    }
}
