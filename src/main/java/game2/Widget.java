/*
 * A base for overlay boxes with up to three buttons. In touch mode, update presses the first
 * button in left, middle, right order that lies under a held pointer. Otherwise key 12 presses the
 * left button and key 13 the right one. draw renders each present button, or hands all three to
 * Screen.drawSoftKeys when touch is off.
 */
package game2;

import game2.GameCanvas;

// a box over the game with up to three buttons: tapped in touch mode, else on the soft keys (middle: the subclass's fire key)
public abstract class Widget implements PacketListener {
    public Button leftButton, middleButton, rightButton;

    public void update() {
        if (GameCanvas.touchMode) {
            Button[] b = {leftButton, middleButton, rightButton};
            for (int i = 0; i < 3; i++) {
                if (isHit(b[i])) {
                    // Clearing the pointer stops isHit from matching the same touch again on the
                    // next frame, so a button fires once per press.
                    GameCanvas.pointerDown[0] = false;
                    b[i].press();
                    return;
                }
            }
        } else if (GameCanvas.isKeyPressed(12) && leftButton != null) {
            // The key is cleared before the press, so it is not seen again by this box or by the
            // screen below it.
            GameCanvas.clearKey(12);
            leftButton.press();
        } else if (GameCanvas.isKeyPressed(13) && rightButton != null) {
            GameCanvas.clearKey(13);
            rightButton.press();
        }
    }

    /**
     * A missing button is never hit, so the touch loop skips empty slots.
     */
    public final boolean isHit(Button b) {
        return b != null && GameCanvas.pointerDown[0] && b.contains(GameCanvas.pointerX[0], GameCanvas.pointerY[0]);
    }

    public void draw(Graphics g) {
        if (!GameCanvas.touchMode) {
            Screen.drawSoftKeys(g, leftButton, middleButton, rightButton);
            return;
        }
        Button[] b = {leftButton, middleButton, rightButton};
        for (int i = 0; i < 3; i++) {
            if (b[i] != null) {
                b[i].render(g);
            }
        }
    }
}
