package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import org.junit.Test;

public class TradeTest {

    /** `trade A B` asks this game (-4); its Ok (3) shows the other's goods in the list box (-49) and its own bag in the Trade window (-59), view only. */
    @Test
    public void anAcceptedTradeShowsBothSidesGoods() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog();
        // The mask takes the low 16 bits as an unsigned port number.
        Socket peer = new Socket("localhost", ServerConfig.port & 0xFFFF);
        try {
            String name = logIn(peer);
            Host.console("trade " + name + " " + Globals.player.name);
            java.lang.reflect.Field asked = AppMain.class.getDeclaredField("dialogText");
            asked.setAccessible(true);
            long end = System.currentTimeMillis() + 5000;
            // The request arrives as the dialog's text; this waits for that exact text.
            while (!(name + " wants to trade with you").equals(asked.get(null)) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            ShopTest.key(-7); // the soft keys are a keypad's: on a touch screen the box's buttons are tapped
            Host.frames(2);
            // The key must leave the question open.
            assertEquals("still asked", name + " wants to trade with you", asked.get(null));
            ShopTest.key('5'); // Ok
            end = System.currentTimeMillis() + 5000;
            // This waits until both the list box and the Trade window are up.
            while (!(AppMain.popup.visible && AppMain.popup.mode == 4 && Panel.active == ServerData.getInstance()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue("the other's goods", AppMain.popup.visible && AppMain.popup.mode == 4);
            assertEquals("Trade with " + name, AppMain.popup.title);
            assertEquals("Wooden sword", ((ShopEntry) AppMain.popup.items.get(0)).title);
            assertSame("the Trade window", ServerData.getInstance(), Panel.active);
            assertEquals("its own bag", Entity.inventory.size(), ServerData.otherItems.size());
        } finally {
            // The finally block always closes the socket and both windows, so the map is active
            // for the next test.
            peer.close();
            AppMain.popup.visible = false;
            ShopTest.key(-7);
            Host.frames(2);
        }
        assertSame(AppMain.gameScreen, Panel.active);
    }

    /** A second player on its socket logs in with a new account; its character's name. */
    static String logIn(Socket peer) throws Exception {
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        // The frame is a command byte, then an int length, then the data. The 4 data bytes are two
        // UTF strings whose 2-byte lengths are both 0.
        out.writeByte(1); // login with a new account: two empty strings
        out.writeInt(4);
        out.writeInt(0);
        out.flush();
        DataInputStream in = new DataInputStream(peer.getInputStream());
        while (true) {
            // Frames other than -17 are read in full and skipped. The loop blocks until a -17
            // frame arrives.
            byte cmd = in.readByte();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            if (cmd == -17) {
                DataInputStream d = new DataInputStream(new java.io.ByteArrayInputStream(data));
                // The short before the name is skipped.
                d.readShort();
                return d.readUTF();
            }
        }
    }
}
