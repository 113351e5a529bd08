/*
 * Runs as the game's display canvas. The constructor registers this object as GameCanvas.canvas,
 * sets the touch flags, computes the logical screen size and then starts the game. Each frame,
 * tickFrame advances the game through GameCanvas.update and paint draws it through a wrapped
 * Graphics. Key events go both to the active Screen as raw codes and to GameCanvas as key numbers.
 * Pointer events are written into GameCanvas's per-pointer arrays, which the game reads during its
 * own update.
 */
package game2.code.main;

import game2.GameCanvas;
import game2.Graphics;
import game2.ItemList;
import game2.Screen;

/** The canvas on the display: hands keys and the pointer to {@link GameCanvas} and runs and draws its frames. */
public final class Main extends GameCanvas {
    /** The effects that run over the map. */
    public ItemList effects = new ItemList();
    

    public Main() {
        GameCanvas.canvas = this;
        GameCanvas.touchMode = GameCanvas.hasTouch = hasPointerEvents();
        // The size is worked out here because the static fields must hold values before
        // GameCanvas.start runs.
        sizeChanged(getWidth(), getHeight());
        GameCanvas.start();
    }

    protected void sizeChanged(int w, int h) {
        // The w and h arguments are ignored; logical sizes are used instead, so a 240x320 logical
        // screen gives a centre of (120, 160).
        GameCanvas.screenWidth = getLogicalWidth();
        GameCanvas.screenHeight = getLogicalHeight();
        GameCanvas.centerX = GameCanvas.screenWidth / 2;
        GameCanvas.centerY = GameCanvas.screenHeight / 2;
    }

    protected void tickFrame() {
        GameCanvas.update();
    }

    protected void paint(javax.microedition.lcdui.Graphics g) {
        GameCanvas.draw(new Graphics(g));
    }

    /** Key number of an lcdui key code, or -1. */
    private int keyNumber(int keyCode) {
        // Digit keys map to their own values, so KEY_NUM7 gives 7; star gives 10 and pound gives
        // 11.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) return keyCode - KEY_NUM0;
        if (keyCode == KEY_STAR) return 10;
        if (keyCode == KEY_POUND) return 11;
        if (keyCode == -6) return 12;
        if (keyCode == -7) return 13;
        // Game actions reuse the numbers of the digits laid out the same way on a keypad, so UP
        // and KEY_NUM2 both give 2 and FIRE and KEY_NUM5 both give 5.
        switch (getGameAction(keyCode)) {
            case UP: return 2;
            case LEFT: return 4;
            case FIRE: return 5;
            case RIGHT: return 6;
            case DOWN: return 8;
        }
        return -1;
    }

    protected void keyPressed(int keyCode) {
        if (Screen.active != null) {
            // The Screen receives every raw code, including codes that have no key number.
            Screen.active.handleKey(keyCode);
        }
        int k = keyNumber(keyCode);
        if (k >= 0) {
            GameCanvas.keyDown(k);
        }
    }

    protected void keyReleased(int keyCode) {
        int k = keyNumber(keyCode);
        if (k >= 0) {
            // A key with no number (-1) is ignored, so the index stays within 0..13.
            GameCanvas.keyDown[k] = false;
        }
    }

    protected void onPress(int x, int y, int pointer) {
        GameCanvas.pointerX[pointer] = x;
        GameCanvas.pointerY[pointer] = y;
        GameCanvas.pointerDown[pointer] = true;
        // A new press clears any click and drag left over from the previous gesture on that
        // pointer.
        GameCanvas.pointerClicked[pointer] = GameCanvas.dragged[pointer] = false;
    }

    protected void onDrag(int x, int y, int pointer) {
        GameCanvas.pointerX[pointer] = x;
        GameCanvas.pointerY[pointer] = y;
        GameCanvas.dragged[pointer] = true;
    }

    protected void onRelease(int x, int y, int pointer) {
        GameCanvas.pointerX[pointer] = x;
        GameCanvas.pointerY[pointer] = y;
        // The game can use dragged[pointer], set by onDrag, to tell whether this click followed
        // movement.
        GameCanvas.pointerClicked[pointer] = true;
    }
}
