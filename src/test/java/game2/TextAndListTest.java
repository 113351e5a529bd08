package game2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Word wrapping, ItemList removal, item descriptions and the list box's drawing, with the host
 * started and no login.
 */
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
        // A 70-pixel width is narrow enough to give more than two lines.
        String[] lines = FontSet.text.wrap(text, width);
        assertTrue(lines.length > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue("'" + lines[i] + "' is " + FontSet.text.stringWidth(lines[i]) + " wide", FontSet.text.stringWidth(lines[i]) <= width);
            // The lines are joined with single spaces, so the wrap must break only at a space and
            // drop just that space.
            joined.append(i > 0 ? " " : "").append(lines[i]);
        }
        assertEquals(text, joined.toString());
    }

    /** The world removes finished actors from its list while it runs over it: the others keep their order. */
    @Test
    public void removingFromAListKeepsTheOthersInOrder() {
        ItemList list = new ItemList();
        for (int i = 0; i < 10; i++) {
            list.add("a" + i);
        }
        // Ten items: "a3" by value, index 0 ("a0"), an absent value (no change) and the last
        // ("a9"). That leaves 7 items.
        list.remove("a3");
        list.remove(0);
        list.remove("absent");
        list.remove(list.size() - 1);
        Object[] rest = new Object[list.size()];
        for (int i = 0; i < rest.length; i++) {
            rest[i] = list.get(i);
        }
        assertArrayEquals(new Object[] {"a1", "a2", "a4", "a5", "a6", "a7", "a8"}, rest);
        // Reading past the end gives null instead of throwing.
        assertEquals(null, list.get(7));
    }

    /** An item's description lists its stats by their kind (-34's names, counted from 0), each stat's second line under it. */
    @Test
    public void aDescriptionListsTheStatsByKindEachWithItsSecondLine() {
        ItemList names = ItemTypes.names;
        // The names are swapped out and restored in finally, so later tests see the names that
        // were loaded.
        ItemTypes.names = new ItemList();
        try {
            ItemTypes.names.add(new ItemType(0, "Attack #", (byte) 0));
            ItemTypes.names.add(new ItemType(1, "Defence #", (byte) 0));
            Item shield = new Item();
            shield.name = "Shield";
            shield.category = -1;
            shield.items.add(stat(1, 5, 2)); // defence 5, and its second line (2)
            shield.items.add(stat(0, 3, 0)); // attack 3
            ItemList lines = shield.buildMenu(null, false);
            String[] shown = new String[3];
            // The last three rows of the menu are the stat lines; lines[0] is each row's first
            // line.
            for (int i = 0; i < 3; i++) shown[i] = ((ListEntry) lines.get(lines.size() - 3 + i)).lines[0];
            // Attack (kind 0) comes before defence (kind 1), though it was added after, and '#'
            // becomes the stat's number.
            assertArrayEquals(new String[] {"Attack 3", "Defence 5", "Defence 2 " + Strings.stackLabel}, shown);
        } finally {
            ItemTypes.names = names;
        }
    }

    private static Holder stat(int id, int param, int value) {
        Holder h = new Holder();
        h.id = (short) id;
        h.param = param;
        h.value = value;
        return h;
    }

    /** Without a touch screen the list box (-49) wraps a line at the width its rows were counted with: a line that just fits takes one row, the next item's lit title right under it. */
    @Test
    public void theListBoxWrapsItsLinesAsItsRowsWereCounted() throws Exception {
        boolean touch = GameCanvas.touchMode;
        // Touch mode is turned off for this test and restored in finally.
        GameCanvas.touchMode = false;
        try {
            String line = "ab";
            while (FontSet.font.stringWidth(line + " ab") <= 195) line += " ab"; // wider than 180, within the box's 200
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            // The -49 layout: title, number of items, then for each item its title, a line count
            // and the lines, and a closing short.
            out.writeUTF("Trade");
            out.writeByte(2);
            out.writeUTF("First");
            out.writeByte(1);
            out.writeUTF(line);
            out.writeUTF("Second");
            out.writeByte(0);
            out.writeShort(0);
            ServerMessageHandler.onTradeMenu(new Packet((byte) -49, bytes.toByteArray()));
            DialogScreen list = GameCanvas.dialog;
            assertEquals("two titles and the line, counted", 3, list.lineCount);
            // w is the box's inner width (8 pixels in from each side) and h is one text row, both
            // in screen pixels.
            int s = Graphics.pixelScale, lh = FontSet.font.height(), w = (list.width - 16) * s, h = lh * s;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth * s, GameCanvas.screenHeight * s);
            list.draw(new Graphics(img.getGraphics()));
            int[] px = new int[w * h];
            // Reads the third row. If the long line took one row, the second title is drawn there.
            img.getRGB(px, 0, w, (list.x + 8) * s, (list.y + 4 + 2 * lh) * s, w, h);
            int lit = 0;
            for (int i = 0; i < px.length; i++) {
                // The alpha is masked off so that only the lit title's colour is compared.
                lit += (px[i] & 0xffffff) == 0xffff40 ? 1 : 0;
            }
            assertTrue("the second title on the third row (" + lit + " lit pixels)", lit > 10);
        } finally {
            GameCanvas.touchMode = touch;
            GameCanvas.dialog.visible = false;
        }
    }
}
