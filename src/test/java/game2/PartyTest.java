package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import org.junit.BeforeClass;
import org.junit.Test;

/** Menu, Party: the Invite tab (14) lists the players, one is invited and says yes (3); My party lists both; Leave. Invited back (-4, noted along the top), Ok joins. */
public class PartyTest {
    /**
     * One peer for the whole class, so the Invite list holds a player besides the user.
     */
    static ChatTest.Peer peer;

    @BeforeClass
    public static void join() throws Exception {
        ChatTest.join();
        peer = new ChatTest.Peer(ServerConfig.port);
        Host.frames(20);
    }

    @Test
    public void aPlayerIsInvitedFromThePanelAndTheMemberLeaves() throws Exception {
        GameCanvas.screen.onCommand(1, null); // the menu's Party
        tab(1); // Invite
        waitFor(GameCanvas.dialog);
        String name = null;
        for (int i = 0; i < GameCanvas.dialog.items.size(); i++) {
            Hero other = (Hero) GameCanvas.dialog.items.get(i);
            // The last listed player other than the user stays selected.
            if (!other.name.equals(Assets.player.name)) {
                GameCanvas.dialog.selectedIndex = i;
                name = other.name;
            }
        }
        ((Button) GameCanvas.dialog.buttons.get(0)).press();
        // The invitation the peer receives; its id is what the answer must carry.
        DataInputStream ask = peer.await(-4);
        short id = ask.readShort();
        assertEquals("a party invitation", 1, ask.readByte());
        assertEquals(Assets.player.name + " invites you to a party", ask.readUTF());
        sendConfirm(id);
        PromptsTest.shows(name + " joined the party");
        GameCanvas.closeDialogs();

        GameCanvas.screen.onCommand(1, null);
        tab(0); // My party
        waitFor(GameCanvas.dialog);
        assertEquals(3, GameCanvas.dialog.mode);
        assertEquals(2, GameCanvas.dialog.items.size());
        assertTrue("the inviter leads", ((PartyMember) GameCanvas.dialog.items.get(0)).leader);
        ((Button) GameCanvas.dialog.buttons.get(0)).press(); // leave
        String told;
        // Other messages to the peer are skipped until one tells of the leave or the disband.
        do {
            told = peer.await(-5).readUTF();
        } while (!told.contains("left the party") && !told.contains("disbanded"));

        GameCanvas.closeDialogs(); // the peer invites the player back (the stand-in's `invite`: -4 type 1), noted along the top (-44 type 1); Ok (3) joins
        Host.console("invite @" + Assets.player.name + " " + name);
        String want = Strings.partyNotice + "|" + name, noted = "";
        // The wait needs both the note along the top and a dialog with an Ok button.
        for (long end = System.currentTimeMillis() + 5000; !(want.equals(noted) && GameCanvas.activeDialog != null && GameCanvas.activeDialog.leftButton != null) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // An empty log gives "null|null", which never matches.
            Object[] note = GameCanvas.messageLog.actions.size() == 0 ? new Object[2] : (Object[]) GameCanvas.messageLog.actions.get(GameCanvas.messageLog.actions.size() - 1); // the newest of the last 20
            noted = note[0] + "|" + note[1];
        }
        assertEquals("noted along the top", want, noted);
        GameCanvas.activeDialog.leftButton.press(); // Ok
        PromptsTest.shows(Assets.player.name + " joined the party");
        GameCanvas.closeDialogs();
        GameCanvas.screen.onCommand(1, null);
        tab(0); // My party: leave it
        waitFor(GameCanvas.dialog);
        ((Button) GameCanvas.dialog.buttons.get(0)).press();
        GameCanvas.closeDialogs();
    }

    /** The party panel's close button takes the tap: the panel closes and the player does not walk to it. */
    @Test
    public void aTapOnThePanelsCloseButtonDoesNotReachTheMap() throws Exception {
        long end = System.currentTimeMillis() + 8000;
        // The wait is up to eight seconds, and the test goes on even if the player is still
        // fallen.
        while (!Assets.player.isActive() && System.currentTimeMillis() < end) { // a fallen player's panel takes no taps: the monsters' blows may have felled it, the server brings it back
            Thread.sleep(20);
        }
        GameCanvas.screen.onCommand(1, null);
        Host.frames(1);
        assertTrue(Screen.active instanceof PartyPanel);
        Field f = PartyPanel.class.getDeclaredField("closeButton");
        f.setAccessible(true);
        Button close = (Button) f.get(PartyPanel.getInstance());
        // The position is kept; if it is unchanged at the end, the tap never reached the map.
        int x = Assets.player.posX, y = Assets.player.posY;
        for (int i = 0; i < 3 && Screen.active instanceof PartyPanel; i++) { // a tap whose release comes after the panel's turn in a frame is cleared at its end (the game thread's), and taken by no one
            PlayerInputTest.tap(close.x + close.w / 2, close.y + close.h / 2);
            Host.frames(5);
        }
        // Extra frames, so a walk toward the tap would have shown in the position.
        Host.frames(15);
        assertTrue("the panel closed", !(Screen.active instanceof PartyPanel));
        assertEquals(x, Assets.player.posX);
        assertEquals(y, Assets.player.posY);
    }

    /** A tap on a tab of the open party panel: it asks the server for that list (14). */
    static void tab(int i) throws Exception {
        Field f = PartyPanel.class.getDeclaredField("lastSelected");
        f.setAccessible(true);
        // The private selected tab is set before command 2, as if that tab had been tapped.
        f.setInt(PartyPanel.getInstance(), i);
        PartyPanel.getInstance().onCommand(2, null);
    }

    static void waitFor(DialogScreen d) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!d.visible && System.currentTimeMillis() < end) Thread.sleep(20);
        assertTrue(d.visible);
        // Two frames, so the dialog has been through the game loop before the test uses it.
        Host.frames(2);
    }

    /** The peer says yes (3) to the question with this id. */
    static void sendConfirm(short id) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream o = new java.io.DataOutputStream(bytes);
        o.writeShort(id);
        o.writeByte(1);
        o.writeByte(1);
        // Same framing as the other requests: command byte, length, payload.
        peer.out.writeByte(3);
        peer.out.writeInt(bytes.size());
        peer.out.write(bytes.toByteArray());
        peer.out.flush();
    }
}
