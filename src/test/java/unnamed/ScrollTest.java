package unnamed;

import static org.junit.Assert.assertEquals;

import code.main.App;
import org.junit.Test;

/** A list's ScrollBar (the party panel's, the shop's, a page's): a drag scrolls its rows, no further than its last one, and a tap then picks the row under it; without a touch screen held 2/8 scroll it. */
public class ScrollTest {

    @Test
    public void aDragScrollsTheRowsUnderThePointer() {
        ScrollBar list = new ScrollBar();
        // With 16 per row, 48 shows 3 rows, so the scroll can go at most 7 rows, which is 112.
        list.configure(10, 16, 0, 100, 200, 48, true, 0); // 10 rows, 3 in sight
        App.pointerX[0] = 50;
        App.pointerY[0] = 110;
        App.pointerPressed[0] = true;
        list.handleInput();
        assertEquals("the first row before the drag", 0, list.selectedRow);
        // 32 up at 16 a row is two rows.
        App.pointerY[0] = 78; // two rows up
        list.handleInput();
        App.pointerY[0] = 110;
        App.pointerPressed[0] = false;
        list.handleInput();
        assertEquals("two rows on", 2, list.selectedRow);
        App.pointerPressed[0] = true;
        list.handleInput();
        // This is far past the 5 rows left, so the scroll stops at the last row.
        App.pointerY[0] = -400;
        list.handleInput();
        // 40 below the top is the third row in sight, and the rows in sight are now 7, 8 and 9.
        App.pointerY[0] = 140;
        App.pointerPressed[0] = false;
        list.handleInput();
        assertEquals("the last row, no further", 9, list.selectedRow);
    }

    /** Without a touch screen, 8 held scrolls 4 a frame: a long page or party list is read to its end with the keys. */
    @Test
    public void heldKeysScrollWithoutATouchScreen() {
        ScrollBar list = new ScrollBar();
        list.configure(10, 16, 0, 100, 200, 48, true, 0);
        boolean touch = App.touchMode;
        App.touchMode = false;
        App.pointerX[0] = 50;
        App.pointerY[0] = 110;
        App.pointerPressed[0] = false;
        try {
            App.keyStates[8] = true;
            // 12 frames of 4 make 48, which is three rows of 16.
            for (int i = 0; i < 12; i++) {
                list.handleInput();
            }
        } finally {
            App.keyStates[8] = false;
            App.touchMode = touch;
        }
        list.handleInput();
        assertEquals("48 down: the fourth row where the first was", 3, list.selectedRow);
    }
}
