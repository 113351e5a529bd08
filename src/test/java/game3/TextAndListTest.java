package game3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game3.code.main.Game;
import org.junit.BeforeClass;
import org.junit.Test;

public class TextAndListTest {

    @BeforeClass
    public static void start() throws Exception {
        Host.start();
    }

    /** Every line fits the width, and the lines joined again are the text: no word cut, lost or moved. */
    @Test
    public void wrappedLinesFitTheWidthAndKeepWordsWhole() {
        String text = "The merchant of the northern gate sells potions, scrolls and the finest iron swords";
        int width = 70;
        String[] lines = Font.text.wrap(text, width);
        assertTrue(lines.length > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue("'" + lines[i] + "' is " + Font.text.width(lines[i]) + " wide", Font.text.width(lines[i]) <= width);
            // The text has single spaces only, so joining the lines with one space gives it back
            // exactly when wrap drops only the spaces it breaks at.
            joined.append(i > 0 ? " " : "").append(lines[i]);
        }
        assertEquals(text, joined.toString());
    }

    /** The world removes finished actors from its list while it runs over it: the others keep their order. */
    @Test
    public void removingFromAListKeepsTheOthersInOrder() {
        ObjectList list = new ObjectList();
        for (int i = 0; i < 10; i++) {
            list.add("a" + i);
        }
        // The removals go by value, then by index 0, then by the last index. "absent" is not in
        // the list and changes nothing. Ten less a3, a0 and a9 leaves the seven below.
        list.remove("a3");
        list.remove(0);
        list.remove("absent");
        list.remove(list.size() - 1);
        Object[] rest = new Object[list.size()];
        for (int i = 0; i < rest.length; i++) {
            rest[i] = list.get(i);
        }
        assertArrayEquals(new Object[] {"a1", "a2", "a4", "a5", "a6", "a7", "a8"}, rest);
        // Past the end the list gives null rather than throwing.
        assertEquals(null, list.get(7));
    }

    /** Without a touch screen the list box (-49) wraps a line at the width its rows were counted with: a line that just fits takes one row, the next item's lit title right under it. */
    @Test
    public void theListBoxWrapsItsLinesAsItsRowsWereCounted() throws Exception {
        // Touch mode is shared, so the finally puts it back.
        boolean touch = Game.touchMode;
        Game.touchMode = false;
        try {
            String line = "ab";
            while (Font.normal.width(line + " ab") <= 195) line += " ab"; // wider than 180, within the box's 200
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
            PacketHandler.showTradeWindow(new Packet((byte) -49, bytes.toByteArray()));
            DialogScreen list = Game.dialog;
            assertEquals("two titles and the line, counted", 3, list.lineCount);
            int s = Graphics.scale, lh = Font.normal.lineHeight(), w = (list.width - 16) * s, h = lh * s;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(Game.screenWidth * s, Game.screenHeight * s);
            list.draw(new Graphics(img.getGraphics()));
            int[] px = new int[w * h];
            // The rows are First, the line, then Second. If the line took two rows, Second would
            // fall below this strip and the strip would hold no lit pixels.
            img.getRGB(px, 0, w, (list.x + 8) * s, (list.y + 4 + 2 * lh) * s, w, h);
            int lit = 0;
            for (int i = 0; i < px.length; i++) {
                lit += (px[i] & 0xffffff) == 0xffff40 ? 1 : 0;
            }
            assertTrue("the second title on the third row (" + lit + " lit pixels)", lit > 10);
        } finally {
            Game.touchMode = touch;
            // Hidden so the next test starts with no dialog shown.
            Game.dialog.visible = false;
        }
    }
}
