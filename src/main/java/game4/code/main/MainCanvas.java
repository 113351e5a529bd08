/*
 * Connects the lcdui canvas to AppMain's static state. The constructor registers the canvas,
 * records pointer support and screen size, then calls AppMain.start. Each frame calls
 * AppMain.update, and each paint wraps the lcdui Graphics for AppMain.draw. Keys become numbers
 * 0–13 that index AppMain.keyDown. Pointer events write each pointer's position and flags into
 * AppMain's arrays.
 */
package game4.code.main;

import game4.Actor;
import game4.GameCanvas;
import game4.Graphics;
import game4.Panel;

/** The canvas on the display: hands keys and the pointer to {@link AppMain} and runs and draws its frames. */
public final class MainCanvas extends GameCanvas {
    /** What a tap picked: its mark is drawn under it, 5/1/3 attack it. */
    public Actor selectedTarget;

    public MainCanvas() {
        // GameMidlet.startApp only makes a canvas while AppMain.canvas is null, so setting it here
        // keeps a restart from building a second one.
        AppMain.canvas = AppMain.game = this;
        AppMain.touchMode = hasPointerEvents();
        // The size fields are filled before AppMain.start runs, so start can already use them.
        sizeChanged(getWidth(), getHeight());
        AppMain.start();
    }

    protected void sizeChanged(int w, int h) {
        // The sizes come from the cell size, not from the w and h passed in.
        AppMain.screenWidth = getCellWidth();
        AppMain.screenHeight = getCellHeight();
        AppMain.centerX = AppMain.screenWidth / 2;
        AppMain.centerY = AppMain.screenHeight / 2;
    }

    protected void onFrame() {
        AppMain.update();
    }

    protected void paint(javax.microedition.lcdui.Graphics g) {
        AppMain.draw(new Graphics(g));
    }

    /** Key number of an lcdui key code, or -1. */
    private int keyNumber(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) return keyCode - KEY_NUM0;
        if (keyCode == KEY_STAR) return 10;
        if (keyCode == KEY_POUND) return 11;
        // The raw codes -6 and -7 take slots 12 and 13, after star (10) and pound (11).
        if (keyCode == -6) return 12;
        if (keyCode == -7) return 13;
        // Game actions share the keypad digits' slots, so the UP action and KEY_NUM2 both give 2.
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
        // An open panel sees the raw code first, but AppMain still gets the key as well.
        if (Panel.active != null) {
            Panel.active.handleKey(keyCode);
        }
        int k = keyNumber(keyCode);
        if (k >= 0) {
            AppMain.keyPressed(k);
        }
    }

    protected void keyReleased(int keyCode) {
        int k = keyNumber(keyCode);
        if (k >= 0) {
            AppMain.keyDown[k] = false;
        }
    }

    protected void onPress(int x, int y, int pointer) {
        AppMain.pointerX[pointer] = x;
        AppMain.pointerY[pointer] = y;
        // A new press sets down and pressed, and clears the released and dragged flags left from
        // the last gesture.
        AppMain.pointerDown[pointer] = AppMain.pointerPressed[pointer] = true;
        AppMain.pointerReleased[pointer] = AppMain.pointerDragged[pointer] = false;
    }

    protected void onDrag(int x, int y, int pointer) {
        AppMain.pointerX[pointer] = x;
        AppMain.pointerY[pointer] = y;
        AppMain.pointerDragged[pointer] = true;
    }

    protected void onRelease(int x, int y, int pointer) {
        AppMain.pointerX[pointer] = x;
        AppMain.pointerY[pointer] = y;
        AppMain.pointerReleased[pointer] = true;
    }
}
