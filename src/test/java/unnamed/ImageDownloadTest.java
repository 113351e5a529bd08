package unnamed;

import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** A download of the map's images (-22) shows the loading screen over the map until its last image has come (-21). */
public class ImageDownloadTest {

    @Test
    public void theLoadingScreenGivesWayToTheMapWhenTheImagesHaveCome() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        // receive waits three frames, so the screen checked is the one the loop set for this
        // message.
        Host.receive(new Packet((byte) -22, new byte[] {1, 0, 2}));
        assertTrue("loading", Panel.active instanceof ResultScreen);
        // After the first of the two images the loading screen stays.
        Host.receive(new Packet((byte) -21, new byte[] {0x23, 0x28, 1, 2}));
        assertTrue("one of two", Panel.active instanceof ResultScreen);
        Host.receive(new Packet((byte) -21, new byte[] {0x23, 0x29, 1, 2}));
        assertTrue("the map again", Panel.active == App.screen);
    }
}
