package unnamed;

import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** `clan @me A` asks this game (-4 type 3); its Ok joins A's clan and the clan's page shows both members (-55); F2 closes it. */
public class ClanTest {

    @Test
    public void aJoinedClanShowsItsPage() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        PartyTest.Peer peer = new PartyTest.Peer("localhost", ServerConfig.port);
        try {
            Host.console("clan @" + Game.player.name + " " + peer.name);
            assertTrue("asked", Host.until(() -> App.dialogOpen && App.messageBox.leftButton != null));
            App.messageBox.leftButton.press(); // Ok
            assertTrue("the clan's page", Host.until(() -> Panel.active == ClanPanel.getInstance()));
            assertTrue(ClanPanel.members.size() == 2 && ((Player) ClanPanel.members.get(0)).name.equals(peer.name));
            Host.betweenFrames(() -> App.keyHits[13] = true);
            assertTrue(Host.until(() -> Panel.active == App.screen));
        } finally {
            peer.socket.close();
            App.resetCamera();
        }
    }
}
