package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;

/** Menu, Chat: an empty line is not sent; a line goes to the stand-in (-73), which relays it to every client; Close goes back to the map. An NPC's line before the chat is first opened has a tab of its own, and stands in a box over the NPC (Tooltip) until its time runs out. */
public class ChatTest {
    static int port;

    @BeforeClass
    public static void join() throws Exception {
        Host.joinStandIn();
        // Read once after joining. Every Peer of this class connects to this port.
        port = ServerConfig.port;
        long end = System.currentTimeMillis() + 10000;
        // The login counts as finished only when the user is stored and the player stands among
        // the map's units.
        while ((Storage.user == null || !GameCanvas.screen.units.contains(Assets.player)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // A dialog the login left open would otherwise take the first command or tap.
        GameCanvas.closeDialogs();
    }

    @Test
    public void anEmptyLineIsNotSentAndALineIsRelayedToTheOthers() throws Exception {
        // A second logged-in client, so the relay has someone other than the player to reach.
        Peer peer = new Peer(port);
        Host.frames(20); // the rest of the login comes first
        Host.console("say 1 Fine goods today"); // the Merchant's line (-25): its tab before the chat screen is first opened
        Chat npc = null;
        // Polls for up to 5 s. If several tabs carry the NPC tab's name, the last one wins. If
        // none appears in time, npc stays null.
        for (long end = System.currentTimeMillis() + 5000; npc == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            for (int i = 0; i < ChatScreen.chatItems.size(); i++) {
                npc = Strings.npcChatTab.equals(((Chat) ChatScreen.chatItems.get(i)).name) ? (Chat) ChatScreen.chatItems.get(i) : npc;
            }
        }
        // The same id 1 that the console line above names.
        Actor2 merchant = GameCanvas.screen.findUnit(1, 2);
        assertEquals("Fine goods today", merchant.bubble.lines[0]);
        Host.frames(2); // the NPC's next frame puts the box over it
        // Over it means a smaller y than the NPC and an x within 2 of the NPC's x.
        assertTrue("over it", merchant.bubble.y < merchant.posY && Math.abs(merchant.bubble.x - merchant.posX) < 2);
        GameCanvas.screen.onCommand(0, null); // the menu's Chat
        Host.frames(2);
        assertSame(GameCanvas.chat, Screen.active);
        assertEquals("Merchant: Fine goods today", ((ChatLine) npc.messages.get(npc.messages.size() - 1)).text);
        ChatScreen.selectChatByName(Strings.allChannel);
        // Clearing the selection on the game's thread lets refreshSelection take the All tab
        // chosen by name, in place of the NPC's tab.
        Host.betweenFrames(() -> ChatScreen.selectedChat = null); // the chat opened on the NPC's tab
        GameCanvas.chat.refreshSelection();
        Chat all = ChatScreen.selectedChat;
        assertEquals(Strings.allChannel, all.name);
        // The count before the empty send: nothing added means the size is unchanged.
        int lines = all.messages.size();
        all.input.setText("");
        GameCanvas.chat.onCommand(0, null);
        assertEquals("nothing written, nothing added", lines, all.messages.size());
        GameCanvas.chat.onCommand(4, null); // its Write: the phone's text box, whose OK sends the line
        Host.writeInTextBox("hello all");
        Host.frames(3);
        // The written line lands at the old size's index, with alignment 1.
        assertEquals(1, ((ChatLine) all.messages.get(lines)).alignment);
        // await returns the first -39 the peer got. Had the empty line been sent, it would come
        // first and the read below would give "" instead of "hello all".
        DataInputStream line = peer.await(-39);
        // Skips the sender's name, the first field, as in the -39 payloads built below.
        line.readUTF();
        assertEquals("the empty line was not sent", "hello all", line.readUTF());
        GameCanvas.chat.onCommand(3, null); // Close all
        Host.frames(2);
        assertSame("the map under the chat again", GameCanvas.screen, Screen.active);
        // Waits up to 10 s for the bubble's 100 frames to end. Dialogs are closed on each pass
        // because a paused world never counts them down.
        for (long end = System.currentTimeMillis() + 10000; merchant.bubble != null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            GameCanvas.closeDialogs(); // a talk that an earlier test's walk brings would pause the world
        }
        assertTrue("gone when its 100 frames ran out", merchant.bubble == null);
        // Closing the socket ends the peer's reader thread through its IOException.
        peer.socket.close();
    }

    /** With the first of several tabs chosen, the names of the tabs to its right are each drawn over their own tab, apart (they stood on one another); a drag of the lines that ends over them picks none. */
    @Test
    public void theTabsRightOfTheChosenOneStandApart() throws Exception {
        GameCanvas.screen.onCommand(0, null); // the menu's Chat
        Host.frames(2);
        ChatScreen chat = GameCanvas.chat;
        int before = ChatScreen.chatItems.size();
        // Two extra tabs give the first tab neighbours on its right. before is kept so they are
        // removed again.
        chat.addLine("Tab2", "", "", (byte) 1, false);
        chat.addLine("Tab3", "", "", (byte) 1, false);
        ChatScreen.selectChatByName(((Chat) ChatScreen.chatItems.get(0)).name);
        Host.betweenFrames(() -> ChatScreen.selectedChat = null);
        chat.refreshSelection();
        // The image is drawn at pixelScale, so every game unit below is multiplied by s.
        int s = Graphics.pixelScale;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth * s, GameCanvas.screenHeight * s);
        chat.draw(new Graphics(img.getGraphics()));
        // A strip 16 units high whose top is 8 above panelY + topPadding: the tabs' row.
        int top = (chat.panelY + chat.topPadding - 8) * s, h = 16 * s, w = img.getWidth();
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, 0, top, w, h);
        int left = chat.panelX * s, right = (chat.panelX + chat.panelWidth) * s;
        // first is set only at a text column more than 4*s columns after the previous text column.
        // The chosen tab's own label sets last but never first. For example, with s = 2 the gap
        // must exceed 8 pixels.
        int first = -1, last = -1; // the text along the tabs' row after the chosen tab's label (the first name)
        for (int x = left; x < right; x++) {
            boolean text = false;
            for (int y = 0; y < h; y++) {
                text |= (px[y * w + x] & 0xFFFFFF) == 0xFFE6A0; // the names' colour
            }
            if (text && (first >= 0 || last >= 0 && x - last > 4 * s)) {
                first = first < 0 ? x : first;
            }
            last = text ? x : last;
        }
        // a drag of the lines that ends over the tabs is the lines': it picks no tab
        Chat picked = ChatScreen.selectedChat;
        GameCanvas canvas = GameCanvas.canvas;
        // Three units inside the panel's right edge, halfway down the lines.
        int x = chat.panelX + chat.panelWidth - 3, y = chat.panelY + chat.panelHeight / 2, p = Graphics.pixelScale;
        Host.betweenFrames(() -> canvas.pointerPressed(x * p, y * p));
        // Moves up in steps of 10 with a frame between, so each step is seen as part of one drag
        // that ends over the tabs.
        for (int to = y - 10; to > chat.panelY; to -= 10) {
            final int at = to;
            Host.frames(1);
            Host.betweenFrames(() -> canvas.pointerDragged(x * p, at * p));
        }
        Host.betweenFrames(() -> canvas.pointerReleased(x * p, (chat.panelY + 2) * p));
        Host.frames(3);
        Chat after = ChatScreen.selectedChat;
        // A second drag kept inside the lines. The pointer state is read after its release.
        Host.betweenFrames(() -> canvas.pointerPressed(x * p, y * p)); // a drag within the lines: the pointer is up after it
        Host.frames(1);
        Host.betweenFrames(() -> canvas.pointerDragged(x * p, (y + 20) * p));
        Host.frames(1);
        Host.betweenFrames(() -> canvas.pointerReleased(x * p, (y + 20) * p));
        Host.frames(3);
        boolean down = GameCanvas.pointerDown[0];
        // Removed between frames because the game's thread reads the list. The asserts come after
        // the cleanup, so a failure leaves no extra tabs for later tests.
        while (ChatScreen.chatItems.size() > before) {
            Host.betweenFrames(() -> ChatScreen.chatItems.remove(ChatScreen.chatItems.size() - 1));
        }
        chat.onCommand(3, null); // Close all
        Host.frames(2);
        // The names right of the chosen tab must span more than one tab's width of itemHeight + 8
        // units.
        assertTrue("the names right of it span two tabs: " + first + ".." + last, last - first > (GameCanvas.itemHeight + 8) * s);
        assertSame("a drag that ends over the tabs leaves the tab", picked, after);
        assertTrue("the pointer is up after a drag (a new touch is no drag's)", !down);
    }

    /** A tap on the third tab right of the chosen one picks that tab (the taps were counted at another spacing than the tabs are drawn). */
    @Test
    public void aTappedTabIsTheOneDrawnThere() throws Exception {
        Host.frames(20); // the rest of the login comes first: a message box over it would take the tap
        GameCanvas.closeDialogs();
        GameCanvas.screen.onCommand(0, null); // the menu's Chat
        Host.frames(2);
        ChatScreen chat = GameCanvas.chat;
        int before = ChatScreen.chatItems.size();
        for (String name : new String[] {"Tab2", "Tab3", "Tab4", "Tab5", "Tab6"}) {
            chat.addLine(name, "", "", (byte) 1, false);
        }
        try {
            ChatScreen.selectChatByName(((Chat) ChatScreen.chatItems.get(0)).name);
            Host.betweenFrames(() -> ChatScreen.selectedChat = null);
            chat.refreshSelection();
            // Drawn once, unscaled, so listEndX and titleWidth hold this layout's values in the
            // units that tap takes.
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
            chat.draw(new Graphics(img.getGraphics()));
            // Tabs right of the chosen one begin at listEndX + titleWidth - 1 and each is
            // rowHeight + 4 wide. Two steps plus half a row is the middle of the third tab, index
            // 3. For example, rowHeight 20 gives a base + 48 + 10.
            int rowHeight = GameCanvas.itemHeight, x = field(chat, "listEndX") + field(chat, "titleWidth") - 1 + 2 * (rowHeight + 4) + rowHeight / 2;
            // Half a row below panelY: the tabs' row.
            PlayerInputTest.tap(x, chat.panelY + rowHeight / 2);
            assertSame("the tab drawn there", ChatScreen.chatItems.get(3), ChatScreen.selectedChat);
        } finally {
            chat.onCommand(3, null); // Close all
            Host.frames(2);
            ChatScreen.selectChatByName(((Chat) ChatScreen.chatItems.get(0)).name);
            ChatScreen.selectedChat = null;
            while (ChatScreen.chatItems.size() > before) {
                ChatScreen.chatItems.remove(ChatScreen.chatItems.size() - 1);
            }
        }
    }

    /**
     * getDeclaredField looks only at the runtime class's own fields. An inherited or missing name
     * throws NoSuchFieldException.
     */
    private static int field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    /** A second client on a socket of its own, logged in with a new account. */
    /** A channel keeps its last 80 lines: the oldest give way to new ones. */
    @Test
    public void aChannelKeepsItsLast80Lines() throws Exception {
        ItemList notes = GameCanvas.messageLog.actions;
        // The 85 notes would push out the notes earlier tests left. The real log is put back in
        // finally.
        GameCanvas.messageLog.actions = new ItemList(); // each line is noted over the map: the other tests' notes (the last 20) stay as they were
        try {
            for (int i = 1; i <= 85; i++) { // lines on one channel (-39), all before the next frame
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
                // The payload's fields in order: sender, text, a byte, then the channel's name.
                out.writeUTF("Ann");
                out.writeUTF("line " + i);
                out.writeByte(0);
                out.writeUTF("Trade");
                Network.getInstance().received(Network.getInstance().connection, new Packet((byte) -39, bytes.toByteArray()));
            }
            Host.frames(3);
            Chat trade = null;
            for (int i = 0; i < ChatScreen.chatItems.size(); i++) {
                trade = "Trade".equals(((Chat) ChatScreen.chatItems.get(i)).name) ? (Chat) ChatScreen.chatItems.get(i) : trade;
            }
            assertEquals(80, trade.messages.size());
            assertEquals("Ann: line 85", ((ChatLine) trade.messages.get(79)).text);
        } finally {
            GameCanvas.messageLog.actions = notes;
        }
    }

    /** Lines that come to the tab shown take its view along to the newest, as one's own line does, and a drag reaches them (they stayed out of sight and reach). */
    @Test
    public void theTabShownFollowsTheLinesThatCome() throws Exception {
        // An empty loop that waits up to 10 s for the map to be the active screen.
        for (long end = System.currentTimeMillis() + 10000; Screen.active != GameCanvas.screen && System.currentTimeMillis() < end; Thread.sleep(20)) {
        } // the map's loading screen gone, as the login's end
        Host.betweenFrames(() -> GameCanvas.pointerDown[0] = false); // no touch held from the tests before: the lines would stay where a drag holds them
        GameCanvas.screen.onCommand(0, null); // the menu's Chat
        Host.frames(2);
        assertSame(GameCanvas.chat, Screen.active);
        ChatScreen.selectChatByName(Strings.allChannel);
        Host.betweenFrames(() -> ChatScreen.selectedChat = null);
        GameCanvas.chat.refreshSelection();
        // The chat's scroller is private and is read by reflection.
        java.lang.reflect.Field f = ChatScreen.class.getDeclaredField("touchScroller");
        f.setAccessible(true);
        TouchScroller view = (TouchScroller) f.get(GameCanvas.chat);
        Chat all = ChatScreen.selectedChat;
        try {
            for (int i = 0; i < 12; i++) { // lines on the All channel (-39)
                java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
                out.writeUTF("Ann");
                out.writeUTF("line " + i);
                out.writeByte(0);
                out.writeUTF(Strings.allChannel);
                Host.receive(new Packet((byte) -39, bytes.toByteArray()));
                // After each line, waits up to 3 s for the view's offset to reach the tab's
                // content height, the newest line.
                for (long end = System.currentTimeMillis() + 3000; view.offset != all.contentHeight && System.currentTimeMillis() < end; Thread.sleep(20)) {
                }
                assertEquals("the newest line in view", all.contentHeight, view.offset);
            }
            // A content height above 0 shows the offsets compared above were not both trivially 0.
            assertTrue("past the view", all.contentHeight > 0);
        } finally {
            GameCanvas.chat.onCommand(3, null); // Close all
            Host.frames(2);
        }
    }

    /**
     * A second client on its own socket. Its reader thread stores every (command, payload) in
     * arrival order.
     */
    static final class Peer implements Runnable {
        final Socket socket;
        final DataOutputStream out;
        final List<Object[]> seen = new ArrayList<Object[]>();
        final short id;

        Peer(int port) throws Exception {
            socket = new Socket("localhost", port);
            out = new DataOutputStream(socket.getOutputStream());
            Thread t = new Thread(this);
            // A daemon thread, so a reader still blocked on its socket does not keep the JVM
            // running.
            t.setDaemon(true);
            // Started before the login is written, so the reply is collected from the first byte.
            t.start();
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            DataOutputStream login = new DataOutputStream(bytes);
            login.writeUTF("");
            login.writeUTF("");
            // Framed as the reader expects: a command byte, the payload's length as an int, then
            // the payload.
            out.writeByte(1);
            out.writeInt(bytes.size());
            out.write(bytes.toByteArray());
            out.flush();
            // The peer's id is the first short of the -17 reply. Tests use it to find the peer's
            // hero on the map.
            id = await(-17).readShort();
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // Runs until the stream fails or closes, including a test's socket.close().
                while (true) {
                    byte cmd = in.readByte();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    synchronized (seen) {
                        seen.add(new Object[] {cmd, data});
                    }
                }
            } catch (IOException e) {
            }
        }

        /** The first message of this command that came, waited for up to 5 s. */
        DataInputStream await(int cmd) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                synchronized (seen) {
                    for (int i = 0; i < seen.size(); i++) {
                        // The stored Byte is widened to int, so negative commands such as -39
                        // compare equal.
                        if (((Byte) seen.get(i)[0]).intValue() == cmd) {
                            // The matched message is removed, so a second await for the same
                            // command gets the next one.
                            return new DataInputStream(new ByteArrayInputStream((byte[]) seen.remove(i)[1]));
                        }
                    }
                }
                Thread.sleep(20);
            }
            // An AssertionError, so a message that never comes fails the calling test.
            throw new AssertionError("no message " + cmd);
        }
    }
}
