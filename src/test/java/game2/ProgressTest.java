package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The login's image download (-22, -21 chunks), the progress panel (-44) and the feature flag (-62). */
public class ProgressTest {

    @BeforeClass
    public static void join() throws Exception {
        ChatTest.join();
    }

    @Test
    public void theDownloadIsKeptTheProgressShownAndTheFlagSet() throws Exception {
        // Twenty frames run first, so the game loop handles messages already received before the
        // counters and storage are read.
        Host.frames(20);
        assertEquals("every chunk of the download (-22) came (-21)", 0, ServerMessageHandler.chunkTotal);
        assertNotNull("the downloaded picture's set is stored when its last chunk came", Storage.loadString("vsImg"));
        assertNotNull("a chunk kept", Storage.loadBytes("9000"));

        // Dialogs are closed first so the wait below sees the panel open anew, not a dialog
        // already showing.
        GameCanvas.closeDialogs();
        Host.console("progress @" + Assets.player.name);
        long end = System.currentTimeMillis() + 5000;
        while (!GameCanvas.dialog.visible && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue("the progress panel", GameCanvas.dialog.visible);
        assertEquals(Assets.player.name, ((PartyMember) GameCanvas.dialog.items.get(0)).name);
        GameCanvas.closeDialogs();

        Host.console("feature on");
        // Five frames pass before each check, giving the game loop turns to handle the flag's
        // message.
        Host.frames(5);
        assertTrue(Assets.eventFlag);
        Host.console("feature off");
        Host.frames(5);
        assertTrue(!Assets.eventFlag);
    }
}
