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
            assertTrue(box.lines[i], Fonts.normal.stringWidth(box.lines[i]) <= 100);
        }
        assertEquals("next", box.lines[box.lines.length - 1]);
    }

    /** The "#" marks of an item's label are filled one at a time, in order. */
    @Test
    public void labelMarksAreFilledInOrder() {
        assertEquals("5 to 7", MathUtil.replace(MathUtil.replace("# to #", "#", "5"), "#", "7"));
        assertEquals("12.5%", MathUtil.formatPercent(125));
    }
}
