package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import org.junit.Test;

/** `trade A B` asks this game (-4); its Ok shows its own bag in the item window (-59) and the other's items in the list box (-49). */
public class TradeTest {

    @Test
    public void anAcceptedTradeShowsBothSidesItems() throws Exception {
        Host.joinStandIn();
        App.resetCamera();
        // A second client on ServerConfig.port, whose name the console command uses.
        PartyTest.Peer peer = new PartyTest.Peer("localhost", ServerConfig.port);
        try {
            Host.console("trade " + peer.name + " " + Game.player.name);
            assertTrue("asked", Host.until(() -> App.dialogOpen && App.messageBox.leftButton != null));
            App.messageBox.leftButton.press(); // Ok
            assertTrue("the trade window", Host.until(() -> App.dialog.visible && App.dialog.mode == 4));
            assertEquals("Trade with " + peer.name, App.dialog.title);
            assertEquals("Wooden sword", ((ItemEntry) App.dialog.items.get(0)).title);
            // each item a lit title over its lines, a line each: the next title right under the sword's lines
            DialogScreen list = App.dialog;
            // A strip one text line tall, inside the list's 8 margin on each side, in scaled
            // pixels.
            int s = Graphics.scale, lh = FontSet.textFont.lineHeight(), w = (list.width - 16) * s, h = lh * s;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(App.screenWidth * s, App.screenHeight * s);
            list.paintList(new Graphics(img.getGraphics()));
            int[] px = new int[w * h];
            // This is the row after the first title and its lines: a sword with 2 lines gives
            // list.y + 4 + 3 line heights.
            img.getRGB(px, 0, w, (list.x + 8) * s, (list.y + 4 + (1 + ((ItemEntry) list.items.get(0)).lines.length) * lh) * s, w, h);
            int lit = 0;
            for (int i = 0; i < px.length; i++) {
                // The lit title colour, with alpha masked off.
                lit += (px[i] & 0xffffff) == 0xffff40 ? 1 : 0;
            }
            // More than 10 pixels are needed, so a few stray pixels do not pass.
            assertTrue("the next item's title, lit (" + lit + " pixels)", lit > 10);
            assertTrue(ServerData.upgradeLoaded && Panel.active == ServerData.getInstance());
            assertEquals(Player.storageItems.size(), ServerData.listItems.size());
        } finally {
            // In finally, the peer's socket, the window and the list box are closed for later
            // tests.
            peer.socket.close();
            App.dialog.visible = false;
            ServerData.getInstance().close();
            App.resetCamera();
        }
    }

    /** Without a touch screen the list box (-49) wraps a line at the width its rows were counted with: a line that just fits takes one row, the next item's lit title right under it. */
    @Test
    public void theListBoxWrapsItsLinesAsItsRowsWereCounted() throws Exception {
        Host.start();
        // Saved and restored in finally, because the wrapping under test is the one without a
        // touch screen.
        boolean touch = GameCanvas.touchMode;
        GameCanvas.touchMode = false;
        try {
            String line = "ab";
            while (FontSet.textFont.stringWidth(line + " ab") <= 195) line += " ab"; // wider than 180, within the box's 200
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            out.writeUTF("Trade");
            out.writeByte(2);
            out.writeUTF("First");
            out.writeByte(1);
            out.writeUTF(line);
            out.writeUTF("Second");
            out.writeByte(0);
            out.writeShort(0);
            PacketHandler.onHelp(new Packet((byte) -49, bytes.toByteArray()));
            DialogScreen list = App.dialog;
            // Three rows means the long line took only one.
            assertEquals("two titles and the line, counted", 3, list.lineCount);
            int s = Graphics.scale, lh = FontSet.textFont.lineHeight(), w = (list.width - 16) * s, h = lh * s;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(App.screenWidth * s, App.screenHeight * s);
            list.paintList(new Graphics(img.getGraphics()));
            int[] px = new int[w * h];
            // Rows 0 and 1 are First and its line, so Second should be on row 2.
            img.getRGB(px, 0, w, (list.x + 8) * s, (list.y + 4 + 2 * lh) * s, w, h);
            int lit = 0;
            for (int i = 0; i < px.length; i++) {
                lit += (px[i] & 0xffffff) == 0xffff40 ? 1 : 0;
            }
            assertTrue("the second title on the third row (" + lit + " lit pixels)", lit > 10);
        } finally {
            GameCanvas.touchMode = touch;
            App.dialog.visible = false;
        }
    }
}
