package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextTest {

    /** A tooltip's text is wrapped at spaces into lines no wider than its 100 pixels; a line break always breaks. */
    @Test
    public void tooltipTextIsWrappedToItsWidth() throws Exception {
        Host.start();
        MessageBox box = new MessageBox(20, "a long line of words that cannot stand on one line of a tooltip\nnext", 0);
        assertTrue(box.lines.length > 2);
        for (int i = 0; i < box.lines.length; i++) {
            // Every wrapped line has to fit within the tooltip's 100 pixels.
            assertTrue(box.lines[i], FontSet.normal.stringWidth(box.lines[i]) <= 100);
        }
        assertEquals("next", box.lines[box.lines.length - 1]);
    }

    /** The "#" marks of an item's label are filled one at a time, in order. */
    @Test
    public void labelMarksAreFilledInOrder() {
        // Each replace fills only the first "#", so two calls fill the marks left to right.
        assertEquals("5 to 7", MathUtil.replace(MathUtil.replace("# to #", "#", "5"), "#", "7"));
        // The value is counted in tenths of a percent: 125 becomes 12.5%.
        assertEquals("12.5%", MathUtil.formatPercent(125));
    }

    /** An item's description lists its stats by their kind (-34's names, counted from 0), each stat's second line under it. */
    @Test
    public void aDescriptionListsTheStatsByKindEachWithItsSecondLine() throws Exception {
        Host.start();
        ObjectList names = ItemTypes.names;
        // The shared names are swapped for two known kinds and put back in the finally block,
        // whatever the outcome.
        ItemTypes.names = new ObjectList();
        try {
            ItemTypes.names.add(new ItemType(0, "Attack #", (byte) 0));
            ItemTypes.names.add(new ItemType(1, "Defence #", (byte) 0));
            Unit shield = new Unit();
            shield.name = "Shield";
            shield.rarity = -1;
            shield.options.add(stat(1, 5, 2)); // defence 5, and its second line (2)
            shield.options.add(stat(0, 3, 0)); // attack 3
            ObjectList lines = shield.buildMenu(null, false);
            String[] shown = new String[3];
            // The stats are the last three rows of the description.
            for (int i = 0; i < 3; i++) shown[i] = ((ListEntry) lines.get(lines.size() - 3 + i)).lines[0];
            org.junit.Assert.assertArrayEquals(new String[] {"Attack 3", "Defence 5", "Defence 2 " + Strings.secondValueLabel}, shown);
        } finally {
            ItemTypes.names = names;
        }
    }

    private static Holder stat(int id, int value, int amount) {
        Holder h = new Holder();
        h.id = (short) id;
        h.value = value;
        h.amount = amount;
        return h;
    }

    /** Without a touch screen the list box (-49) wraps a line at the width its rows were counted with: a line that just fits takes one row, the next item's lit title right under it. */
    @Test
    public void theListBoxWrapsItsLinesAsItsRowsWereCounted() throws Exception {
        Host.start();
        boolean touch = game4.code.main.AppMain.touchMode;
        game4.code.main.AppMain.touchMode = false;
        try {
            String line = "ab";
            while (FontSet.normal.stringWidth(line + " ab") <= 195) line += " ab"; // wider than 180, within the box's 200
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
            PacketHandler.onTradeDialog(new Packet((byte) -49, bytes.toByteArray()));
            PopupPanel list = game4.code.main.AppMain.popup;
            // Two titles plus one line for the first item's text make three rows.
            assertEquals("two titles and the line, counted", 3, list.lineCount);
            // The area read is the box's inner width, with 8 pixels off each side, and one line
            // high, in screen pixels.
            int s = Graphics.scale, lh = FontSet.normal.getHeight(), w = (list.width - 16) * s, h = lh * s;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(game4.code.main.AppMain.screenWidth * s, game4.code.main.AppMain.screenHeight * s);
            list.draw(new Graphics(img.getGraphics()));
            int[] px = new int[w * h];
            // y + 4 + 2 * lh is the top of the third row, where the second title must be drawn.
            img.getRGB(px, 0, w, (list.x + 8) * s, (list.y + 4 + 2 * lh) * s, w, h);
            int lit = 0;
            for (int i = 0; i < px.length; i++) {
                lit += (px[i] & 0xffffff) == 0xffff40 ? 1 : 0;
            }
            // More than 10 pixels in the lit title's colour means the title was drawn on that row.
            assertTrue("the second title on the third row (" + lit + " lit pixels)", lit > 10);
        } finally {
            // Touch mode and the popup are put back for the tests that follow.
            game4.code.main.AppMain.touchMode = touch;
            game4.code.main.AppMain.popup.visible = false;
        }
    }
}
