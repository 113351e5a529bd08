package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import org.junit.Test;

public class PartyTest {

    /** Menu, Party opens the party panel; its Invite tab asks the server (14) for the players online (-43), listed over it; Close and the panel's X put them away. */
    @Test
    public void theInviteTabListsThePlayersOnline() throws Exception {
        openThePanel();
        assertSame(PartyMenu.getInstance(), Panel.active);
        // A tap in game units, not device pixels.
        ChatTest.tap(197, 164); // the Invite tab
        long end = System.currentTimeMillis() + 5000;
        while (!AppMain.popup.visible && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("the server's list", AppMain.popup.visible);
        assertEquals("Players online", AppMain.popup.title);
        assertEquals("its Invite button", "Invite", ((Button) AppMain.popup.actions.get(0)).label);
        Button close = AppMain.popup.closeButton;
        // A 30×12 area in the bottom right corner, enlarged by the scale.
        int s = Graphics.scale, w = 30 * s, h = 12 * s, drawn = 0; // without a touch screen Close is the right soft key's label in the corner
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(AppMain.screenWidth * s, AppMain.screenHeight * s);
        // Drawing without touch moves Close. Its place is kept and put back so that the tap below
        // hits it where touch mode has it.
        int[] was = {close.x, close.y, close.w, close.h};
        AppMain.touchMode = false;
        try {
            AppMain.popup.draw(new Graphics(img.getGraphics()));
        } finally {
            // Restored in finally, since the other tests tap.
            AppMain.touchMode = true;
            close.setPosition(was[0], was[1]);
            close.w = was[2];
            close.h = was[3];
        }
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, (AppMain.screenWidth - 30) * s, (AppMain.screenHeight - 12) * s, w, h);
        for (int i = 0; i < px.length; i++) {
            drawn += (px[i] & 0xffffff) != 0xffffff ? 1 : 0; // on the new image's white
        }
        assertTrue("Close in the bottom right corner (" + drawn + " pixels)", drawn > 10);
        // A tap 4 units inside the button's corner.
        ChatTest.tap(close.x + 4, close.y + 4);
        assertTrue(!AppMain.popup.visible);
        ShopTest.key(-7); // F2 closes the panel
        Host.frames(2);
        assertSame(AppMain.gameScreen, Panel.active);
    }

    /** Another player's invitation (the stand-in's `invite`: -4 type 1) is noted along the top (-44 type 1); its Ok (3) joins that player's party. */
    @Test
    public void anInvitationIsNotedAndItsOkJoinsTheParty() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        // The port is stored as a short; & 0xFFFF gives back ports above 32767, e.g. -15536 as
        // 50000.
        java.net.Socket peer = new java.net.Socket("localhost", ServerConfig.port & 0xFFFF);
        // dialogText is read through reflection, as it is private.
        java.lang.reflect.Field asked = AppMain.class.getDeclaredField("dialogText");
        asked.setAccessible(true);
        try {
            String name = TradeTest.logIn(peer);
            Host.console("invite @" + Globals.player.name + " " + name);
            String want = Strings.partyInviteLabel + "|" + name, noted = "";
            // Waits for both the note and the box's text. Either can come first.
            for (long end = System.currentTimeMillis() + 5000; !(want.equals(noted) && (name + " invites you to a party").equals(asked.get(null))) && System.currentTimeMillis() < end; Thread.sleep(20)) {
                // With no notes the pair reads "null|null", which never equals want.
                Object[] note = AppMain.messageList.messages.size() == 0 ? new Object[2] : (Object[]) AppMain.messageList.messages.get(AppMain.messageList.messages.size() - 1); // the newest of the last 20
                noted = note[0] + "|" + note[1];
            }
            assertEquals("noted along the top", want, noted);
            // '5' is fire, the box's Ok.
            ShopTest.key('5'); // Ok
            long end = System.currentTimeMillis() + 5000;
            while (!(Globals.player.name + " joined the party").equals(asked.get(null)) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals("in the party", Globals.player.name + " joined the party", asked.get(null));
        } finally {
            // Closing the peer's socket takes it out of the party; the wait lets that news arrive
            // before the box is put away.
            peer.close();
            Thread.sleep(500); // "... left the party"
            Host.frames(2);
            AppMain.hideDialog();
        }
    }

    /** A tab of the party panel is tapped where it is drawn (its buttons stand at their place, the taps go by 90 wide columns). */
    @Test
    public void aTabIsTappedWhereItIsDrawn() throws Exception {
        openThePanel();
        PartyMenu panel = PartyMenu.getInstance();
        try {
            // Index 2 of the panel's buttons is Leave.
            Button leave = (Button) ((ObjectList) field(panel, "buttons")).get(2); // the last, partly hidden by the panel's edge
            AppMain.hideDialog(); // a word that came before: the wait below is for the server's answer to Leave
            // The middle of the visible part, e.g. x 160, w 90, screen 240: right end min(250,
            // 218) = 218, tap at 189.
            ChatTest.tap((leave.x + Math.min(leave.x + leave.w, AppMain.screenWidth - 22)) / 2, leave.y + leave.h / 2); // the middle of what shows
            assertEquals(leave.label, 2, field(panel, "selectedTab"));
            java.lang.reflect.Field text = AppMain.class.getDeclaredField("dialogText");
            text.setAccessible(true);
            long end = System.currentTimeMillis() + 3000;
            // Waits frame by frame up to 3 s; an answer that never comes does not fail the test.
            while (text.get(null) == null && System.currentTimeMillis() < end) { // the server's "Nothing to do", out of a party
                Host.frames(1);
            }
            AppMain.hideDialog();
        } finally {
            ShopTest.key(-7);
            Host.frames(2);
        }
    }

    /** While the player lies fallen the party panel takes no keys (F2 leaves it open); up again, F2 closes it. */
    @Test
    public void aFallenPlayersPartyPanelTakesNoKeys() throws Exception {
        openThePanel();
        Entity p = Globals.player;
        int hp = p.hp;
        // hp 0 lays the player down for the panel's key handling.
        p.hp = 0;
        try {
            ShopTest.key(-7);
            Host.frames(2);
            assertSame(PartyMenu.getInstance(), Panel.active);
        } finally {
            // Restored in finally, so a failure does not leave the player down for later tests.
            p.hp = hp;
            p.setActive(false); // brought back
        }
        ShopTest.key(-7);
        Host.frames(2);
        assertSame(AppMain.gameScreen, Panel.active);
    }

    /** Menu, Party: the party panel over the map. */
    private static void openThePanel() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        long end = System.currentTimeMillis() + 8000;
        while (Globals.player.isDead() && System.currentTimeMillis() < end) { // a fallen player's panel takes no taps: the monsters' blows may have felled it, the server brings it back
            Thread.sleep(20);
        }
        Host.frames(2);
        ChatTest.openMenu();
        // Menu button 1 is Party.
        ChatTest.tapButton(1); // Party
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
