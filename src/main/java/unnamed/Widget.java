/*
 * Base of boxes over the game carrying up to three buttons. paint draws them and update presses at
 * most one per frame, from a released tap in touch mode or from soft-key codes 12 and 13
 * otherwise. Null button fields are skipped.
 */
package unnamed;

import code.main.App;

/** A box over the game with up to three buttons: tapped in touch mode, else on the soft keys (middle: the subclass's fire key). */
public abstract class Widget implements Listener {
    public EntityList actions = new EntityList();
    public int align;
    public Button closeButton;
    public int dialogId;
    public int extraId;
    public Button leftButton;
    public int lineCount;
    public Button middleButton;
    public int mode;
    public Button rightButton;
    public int rowHeight;
    public DragScroller scroller = new DragScroller(0, 0, 0, 0, 0, 0, 0);
    public int selected;
    public boolean visible;
    public int x;
    public int y;
    public boolean isTouched(Button b) {
        // Only pointer 0 counts, and a null button is never touched.
        return b != null && App.pointerPressed[0] && b.contains(App.pointerX[0], App.pointerY[0]);
    }
    public void paint(Graphics g) {
        if (!App.touchMode) {
            // Without touch the buttons are drawn only as the soft-key row, nulls included.
            Panel.drawSoftKeys(g, leftButton, middleButton, rightButton);
            return;
        }
        Button[] b = {leftButton, middleButton, rightButton};
        for (int i = 0; i < 3; i++) {
            if (b[i] != null) {
                b[i].draw(g);
            }
        }
    }

    public void update() {
        if (App.touchMode) {
            Button[] b = {leftButton, middleButton, rightButton};
            for (int i = 0; i < 3; i++) {
                if (isTouched(b[i]) && App.pointerReleased[0]) {
                    // Clearing both flags keeps this tap from pressing a second button or reaching
                    // the screen below; the first hit in left, middle, right order wins.
                    App.pointerPressed[0] = App.pointerReleased[0] = false;
                    b[i].press();
                    return;
                }
            }
        } else if (App.isKeyPressed(12) && leftButton != null) { // the soft keys without a touch screen
            // Clearing the hit stops the key acting again; key 12 wins when both are hit.
            App.keyHits[12] = false;
            leftButton.press();
        } else if (App.isKeyPressed(13) && rightButton != null) {
            App.keyHits[13] = false;
            rightButton.press();
        }
    }
}
