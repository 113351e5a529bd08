/*
 * Opens the trade and upgrade windows from the host console and checks what each one shows. For
 * the trade, a second client joins, replies Ok to the trade request it receives, and the test
 * waits for the dialog in mode 4 with the other side's first item. For the upgrade, the test waits
 * for ServerData to become the active screen, draws it into an image, counts white text pixels at
 * the bottom right, then taps the first item to open its item menu.
 */
package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import org.junit.BeforeClass;
import org.junit.Test;

/** Trade and upgrade, view-only windows that the stand-in's console opens. */
public class TradeTest {

    @BeforeClass
    public static void join() throws Exception {
        ChatTest.join();
    }

    @Test
    public void theTradeAndTheUpgradeWindowsShowTheServersLists() throws Exception {
        // A second connection on the same port, so a trade has another player to take part.
        ChatTest.Peer peer = new ChatTest.Peer(ServerConfig.port);
        Hero other;
        // Waits until the peer's hero is known and has a name, because the trade command needs
        // that name.
        while ((other = (Hero) GameCanvas.screen.findUnit(peer.id, 0)) == null || other.name == null || other.name.length() == 0) {
            Thread.sleep(20);
        }
        Host.console("trade " + Assets.player.name + " " + other.name);
        DataInputStream ask = peer.await(-4);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        // The reply repeats the request's first short and byte, then adds answer 1.
        o.writeShort(ask.readShort());
        o.writeByte(ask.readByte());
        o.writeByte(1); // Ok
        // Framing: the command byte 3, the payload length as an int, then the payload.
        peer.out.writeByte(3);
        peer.out.writeInt(bytes.size());
        peer.out.write(bytes.toByteArray());
        peer.out.flush();
        long end = System.currentTimeMillis() + 5000;
        while (GameCanvas.dialog.mode != 4 && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("the trade window", 4, GameCanvas.dialog.mode);
        assertEquals("the other's goods", "Wooden sword", ((ShopEntry) GameCanvas.dialog.items.get(0)).title);
        GameCanvas.closeDialogs();
        ServerData.getInstance().close(); // each side's own bag (-59)

        Host.console("upgrade @" + Assets.player.name);
        end = System.currentTimeMillis() + 5000;
        while (Screen.active != ServerData.getInstance() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertSame("the upgrade window", ServerData.getInstance(), Screen.active);
        assertTrue("the gear to upgrade", ServerData.saleItems.size() > 0);
        // "Upgrades: N" (as many as the gold pays for) at the bottom right
        int s = Graphics.pixelScale, w = 100 * s, h = 12 * s;
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth * s, GameCanvas.screenHeight * s);
        ServerData.getInstance().draw(new Graphics(img.getGraphics()));
        int[] px = new int[w * h];
        img.getRGB(px, 0, w, (GameCanvas.screenWidth - 110) * s, (GameCanvas.screenHeight - 20) * s, w, h);
        int white = 0;
        for (int i = 0; i < px.length; i++) {
            white += (px[i] & 0xffffff) == 0xffffff ? 1 : 0;
        }
        assertTrue("the upgrades the gold pays for (" + white + " text pixels)", white > 10);
        // Checked straight after the tap, with no wait, so the tap itself switches the active
        // screen.
        PlayerInputTest.tap(25, 45); // its first piece of gear: the item menu on it
        assertSame("the gear's item menu", InventoryScreen.getInstance(), Screen.active);
        InventoryScreen.getInstance().close();
        ServerData.getInstance().close();
    }
}
