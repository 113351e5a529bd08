/*
 * Base for boxes with up to three buttons. update sends a touch press or soft key 12 or 13 to a
 * button, and draw shows them as soft-key labels or as tappable buttons.
 */
package game3;

import game3.code.main.Game;

// a box over the game with up to three buttons: tapped in touch mode, else on the soft keys (middle: the subclass's fire key)
public abstract class Widget implements Listener {
    public Button leftButton, middleButton, rightButton;

    public void update() {
        if (Game.touchMode) {
            // isHit rejects null, so a box may leave any of the three slots empty.
            Button[] b = {leftButton, middleButton, rightButton};
            for (int i = 0; i < 3; i++) {
                if (isHit(b[i])) {
                    // Clearing the press stops other handlers from acting on the same touch, and
                    // the return makes only the first hit button fire.
                    Game.pressed[0] = false;
                    b[i].press();
                    return;
                }
            }
        } else if (Game.keyPressed(12) && leftButton != null) {
            // Clearing the key stops it from firing again in this frame; only one soft key acts
            // per update.
            Game.clearKey(12);
            leftButton.press();
        } else if (Game.keyPressed(13) && rightButton != null) {
            Game.clearKey(13);
            rightButton.press();
        }
    }

    public final boolean isHit(Button b) {
        // Tests the first pointer while it is held down, not a finished tap.
        return b != null && Game.pressed[0] && b.contains(Game.pointerX[0], Game.pointerY[0]);
    }

    public void draw(Graphics g) {
        if (!Game.touchMode) {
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
}
