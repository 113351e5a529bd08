package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The party panel (InventoryPanel): its Invite tab (14) lists the players online, Invite (3) asks the other one, My party lists both. */
public class PartyTest {

    /**
     * Invites the peer through the panel and checks the party as this player sees it; the peer's
     * socket is closed even when a check fails.
     */
    @Test
    public void aPartyIsMadeFromThePanel() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Peer peer = new Peer("localhost", ServerConfig.port);
        try {
            makeParty(peer);
        } finally {
            peer.socket.close();
            // Time for the server to tell of the leaving, then frames to show it; the box is shut
            // so the next test starts with none open.
            Thread.sleep(500); // "... left the party"
            Host.frames(2);
            GameCanvas.closeDialog();
            App.dialog.visible = false;
            App.resetCamera();
        }
    }

    /** Another player's invitation (the stand-in's `invite`: -4 type 1) is noted along the top (-44 type 1); its Ok (3) joins that player's party. */
    @Test
    public void anInvitationIsNotedAndItsOkJoinsTheParty() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Peer peer = new Peer("localhost", ServerConfig.port);
        try {
            // The console makes the peer invite this player.
            Host.console("invite @" + Game.player.name + " " + peer.name);
            assertTrue("asked", Host.until(() -> App.dialogOpen && App.messageBox.leftButton != null));
            // Each log entry is an array whose first two fields are the label and the name.
            Object[] note = (Object[]) App.chatLog.messages.get(App.chatLog.messages.size() - 1); // the newest of the last 20, which came before the question
            assertEquals("noted along the top", Strings.labelParty + "|" + peer.name, note[0] + "|" + note[1]);
            App.messageBox.leftButton.press(); // Ok
            assertEquals("in the party", Game.player.name + " joined the party", PromptTest.shown());
        } finally {
            peer.socket.close();
            Thread.sleep(500); // "... left the party"
            Host.frames(2);
            App.resetCamera();
        }
    }

    /** On a keypad the party list's actions are chosen with 4/6 and pressed with 5: Party chat opens the party's tab; Close is the right soft key's label. */
    @Test
    public void theListsActionsAreChosenWithTheKeys() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        // Game.touchMode is static and shared by every test, so it is put back in the finally.
        boolean touch = Game.touchMode;
        Game.touchMode = false;
        try {
            Host.receive(partyList(2)); // led by another: Leave and Party chat
            // Party chat is the last action.
            Button chat = (Button) App.dialog.actions.get(App.dialog.actions.size() - 1);
            // At most four presses, stopping as soon as it is focused.
            for (int i = 0; i < 4 && !chat.focused; i++) {
                PromptTest.key('6');
            }
            assertTrue("Party chat chosen", chat.focused);
            // Close's corner is 30 by 12 screen units, scaled to image pixels. With scale 2 that
            // is a 60 by 24 block.
            int s = Graphics.scale, w = 30 * s, h = 12 * s, drawn = 0; // Close, the right soft key's label in the corner
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(App.screenWidth * s, App.screenHeight * s);
            App.dialog.paintList(new Graphics(img.getGraphics()));
            int[] px = new int[w * h];
            // Row stride w, read from the bottom right corner of the scaled image.
            img.getRGB(px, 0, w, (App.screenWidth - 30) * s, (App.screenHeight - 12) * s, w, h);
            for (int i = 0; i < px.length; i++) {
                drawn += (px[i] & 0xffffff) != 0xffffff ? 1 : 0; // on the new image's white
            }
            assertTrue("Close in the bottom right corner (" + drawn + " pixels)", drawn > 10);
            for (int i = 0; i < 3 && Panel.active != App.chatBox; i++) { // a key that comes after the list's turn in a frame is cleared unseen
                PromptTest.key('5');
            }
            assertTrue("the chat open on the party's tab", Panel.active == App.chatBox && Strings.titleParty.equals(ChatPanel.selectedItem.name));
        } finally {
            Game.touchMode = touch;
            App.resetCamera();
        }
    }

    /** A party (-44) longer than its list box shows: the rows are drawn inside the box only, and a drag up brings the last one under a tap. */
    @Test
    public void aLongPartyListScrollsInsideItsBox() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        Host.receive(partyList(5));
        DialogScreen list = App.dialog;
        try {
            int s = Graphics.scale;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(App.screenWidth * s, App.screenHeight * s);
            list.paintList(new Graphics(img.getGraphics()));
            // The strip runs from 4 units below the box's Close button down to the screen's
            // bottom.
            int w = list.width * s, h = (App.screenHeight - list.y - list.height - Button.buttonHeight - 4) * s;
            int[] px = new int[w * h];
            img.getRGB(px, 0, w, list.x * s, (list.y + list.height + Button.buttonHeight + 4) * s, w, h);
            for (int i = 0; i < px.length; i++) {
                // Every pixel must equal the first, so the strip must be one flat colour.
                assertEquals("nothing drawn below the box and its Close", px[0], px[i]);
            }
            int cx = list.x + list.width / 2, bottom = list.y + list.height - Button.buttonHeight - 16; // the list's last line, above the actions
            App.canvas.pointerPressed(cx * s, bottom * s);
            Host.frames(2); // a whole frame sees each step of the drag
            App.canvas.pointerDragged(cx * s, (list.y + 6) * s);
            Host.frames(2);
            App.canvas.pointerReleased(cx * s, (list.y + 6) * s);
            // Time for the list to settle after the release before the tap.
            Host.frames(10);
            tap(cx, bottom);
            assertEquals("the last member", 4, list.selected);
            Host.receive(partyList(5)); // the list again: it opens at its top
            tap(cx, list.y + 20);
            assertEquals("its first member", 0, list.selected);
        } finally {
            // Hidden even on failure, so later tests do not find the list open.
            list.visible = false;
        }
    }

    /**
     * Invites the peer from the panel, answers as the peer, then checks the party has both players
     * with the inviter leading.
     */
    private void makeParty(Peer peer) throws Exception {
        long end = System.currentTimeMillis() + 8000;
        // Waits at most 8 s; a player still dead after that goes on, and the tap below then fails
        // its check.
        while (Game.player.isDead() && System.currentTimeMillis() < end) { // a fallen player's panel takes no taps: the monsters' blows may have felled it, the server brings it back
            Thread.sleep(20);
        }
        tap(App.screenWidth - 20, 5); // the Party label in the top right corner
        assertTrue("the party panel is open", Panel.active == InventoryPanel.getInstance());
        // Second tab, whose list comes in mode 0.
        tab(1, 0);
        // No break: the last row with the peer's name is picked, and with none the selection stays
        // as it was.
        for (int i = 0; i < App.dialog.items.size(); i++) {
            if (((Player) App.dialog.items.get(i)).name.equals(peer.name)) {
                App.dialog.selected = i;
            }
        }
        ((Button) App.dialog.actions.get(0)).press(); // Invite
        // The invitation carries its id first, then its type.
        DataInputStream ask = peer.await(-4);
        short id = ask.readShort();
        assertEquals("a party invitation", 1, ask.readByte());
        // The peer answers with that id echoed back.
        peer.send(3, new Object[] {id, (byte) 1, (byte) 1});
        Thread.sleep(300);
        Host.frames(2);
        GameCanvas.closeDialog(); // "... joined the party"
        // First tab, whose list comes in mode 3.
        tab(0, 3);
        App.showMessage("Welcome"); // a message over the list, closed: the list keeps its rows
        App.messageBox.middleButton.press();
        assertEquals(2, App.dialog.items.size());
        // The leader is the first row.
        assertTrue("the inviter leads", ((PartyMember) App.dialog.items.get(0)).leader);
        assertEquals("leave, remove, disband, party chat: the leader's", 4, App.dialog.actions.size());
        App.dialog.closeButton.press();
        // The panel's event 0 is sent directly, after which the map screen must be active.
        InventoryPanel.getInstance().onEvent(0, null);
        Host.frames(2);
        assertTrue(Panel.active == App.screen);
    }

    /** The server's party (-44): Member0 leads, {@code members} in all. */
    static Packet partyList(int members) throws IOException {
        // Layout: byte 0, the leader's name, the count, then per member its name, a short 1, an
        // empty string and a byte 0.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        // Member0 is also the first row written, so the first row leads.
        out.writeUTF("Member0"); // the leader
        // Written as one byte, so only the count's low 8 bits are sent.
        out.writeByte(members);
        for (int i = 0; i < members; i++) {
            out.writeUTF("Member" + i);
            out.writeShort(1);
            out.writeUTF("");
            out.writeByte(0);
        }
        return new Packet((byte) -44, bytes.toByteArray());
    }

    /**
     * Screen units are scaled for the canvas. Press and release at one point, then three frames to
     * handle them.
     */
    static void tap(int x, int y) throws InterruptedException {
        App.canvas.pointerPressed(x * Graphics.scale, y * Graphics.scale);
        App.canvas.pointerReleased(x * Graphics.scale, y * Graphics.scale);
        Host.frames(3);
    }

    /** Taps the party panel's tab until the server's list of that mode is shown. */
    static void tab(int i, int mode) throws Exception {
        // The panel is 40 narrower and 70 shorter than the screen, and centred. On a 240 by 320
        // screen w is 200 and h is 250.
        int w = App.screenWidth - 40, h = App.screenHeight - 70;
        // With those sizes x is 20 + 1 + 66 - 10 = 77 and y is 35 + 40 + 250 - 110 = 215. Tab 1 is
        // then tapped at (172, 225).
        int x = App.screenWidth / 2 - w / 2 + 1 + w / 3 - 10, y = App.screenHeight / 2 - h / 2 + 40 + h - 110;
        // A tap can go unheard, so up to five taps are made, each waiting 2 s for the list of that
        // mode.
        for (int k = 0; k < 5 && !(App.dialog.visible && App.dialog.mode == mode); k++) {
            tap(x + i * 90 + 5, y + 10);
            long end = System.currentTimeMillis() + 2000;
            while (!(App.dialog.visible && App.dialog.mode == mode) && System.currentTimeMillis() < end) {
                Host.frames(1);
            }
        }
        assertTrue("the list of tab " + i, App.dialog.visible && App.dialog.mode == mode);
    }

    /** A second player on a socket of its own. */
    static final class Peer implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        final List<Object[]> seen = new ArrayList<Object[]>();
        String name;

        Peer(String host, int port) throws Exception {
            socket = new Socket(host, port);
            out = new DataOutputStream(socket.getOutputStream());
            // The reader starts before the login so the reply is kept. As a daemon it does not
            // keep the JVM alive.
            Thread t = new Thread(this);
            t.setDaemon(true);
            t.start();
            // Logs in (1); the reply (-17) holds a short, skipped here, and then the name.
            send(1, new Object[] {"", ""});
            DataInputStream player = await(-17);
            player.readShort();
            name = player.readUTF();
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // Each frame is a command byte, an int length, then that many bytes. The loop ends
                // on any IOException, such as the socket being closed.
                while (true) {
                    byte cmd = in.readByte();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    // Guarded because await scans and removes from the test's thread.
                    synchronized (seen) {
                        seen.add(new Object[] {cmd, data});
                    }
                }
            } catch (IOException e) {
            }
        }

        /**
         * Synchronized so two senders never interleave their frames.
         */
        synchronized void send(int cmd, Object[] fields) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(bytes);
            for (Object f : fields) {
                if (f instanceof String) d.writeUTF((String) f);
                else if (f instanceof Short) d.writeShort((Short) f);
                else d.writeByte((Byte) f);
            }
            // The same frame layout the reader expects.
            out.writeByte(cmd);
            out.writeInt(bytes.size());
            out.write(bytes.toByteArray());
            out.flush();
        }

        /** The first message of that command not taken yet. */
        DataInputStream await(int cmd) throws Exception {
            // Polls every 10 ms for up to 10 s. The message found is removed, so a second await
            // gets the next one.
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                synchronized (seen) {
                    for (int i = 0; i < seen.size(); i++) {
                        // The stored byte is signed, so negative commands such as -4 compare
                        // equal.
                        if ((Byte) seen.get(i)[0] == cmd) {
                            return new DataInputStream(new ByteArrayInputStream((byte[]) seen.remove(i)[1]));
                        }
                    }
                }
                Thread.sleep(10);
            }
            throw new AssertionError("the peer got no " + cmd);
        }
    }
}
