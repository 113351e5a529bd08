package game2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        String[] lines = FontSet.text.wrap(text, width);
        assertTrue(lines.length > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue("'" + lines[i] + "' is " + FontSet.text.stringWidth(lines[i]) + " wide", FontSet.text.stringWidth(lines[i]) <= width);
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
        list.remove("a3");
        list.remove(0);
        list.remove("absent");
        list.remove(list.size() - 1);
        Object[] rest = new Object[list.size()];
        for (int i = 0; i < rest.length; i++) {
            rest[i] = list.get(i);
        }
        assertArrayEquals(new Object[] {"a1", "a2", "a4", "a5", "a6", "a7", "a8"}, rest);
        assertEquals(null, list.get(7));
    }
}
