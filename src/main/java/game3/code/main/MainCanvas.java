/*
 * Connects the device's display and input to the static Game state. The constructor registers this
 * canvas in Game, sets the screen size and only then calls Game.start, so the game starts with its
 * dimensions known. Each tick calls Game.update, and each paint wraps the lcdui Graphics for
 * Game.draw. Keys become numbers 0 to 13 that Game reads. Pointer events record the position and
 * flags of each pointer index in Game's arrays.
 */
package game3.code.main;

import game3.GameCanvas;
import game3.Graphics;
import game3.ObjectList;
import game3.Panel;

/** The canvas on the display: hands keys and the pointer to {@link Game} and runs and draws its frames. */
public final class MainCanvas extends GameCanvas {
    /** The effects that run over the map, and the actor the player has selected. */
    public ObjectList entities = new ObjectList();
    public Object focus;

    public MainCanvas() {
        Game.screen = this;
        // Touch mode and the open info state both follow pointer support, so they start true
        // together on a touch device.
        Game.touchMode = Game.infoOpen = hasPointerEvents();
        sizeChanged(getWidth(), getHeight());
        Game.start();
    }

    protected void sizeChanged(int w, int h) {
        // The w and h arguments are ignored; the size comes from getColumns and getRows, and the
        // origin is the centre, e.g. 40 columns gives originX 20.
        Game.screenWidth = getColumns();
        Game.screenHeight = getRows();
        Game.originX = Game.screenWidth / 2;
        Game.originY = Game.screenHeight / 2;
    }

    protected void tick() {
        Game.update();
    }

    protected void paint(javax.microedition.lcdui.Graphics g) {
        Game.draw(new Graphics(g));
    }

    /** Key number of an lcdui key code, or -1. */
    private int keyNumber(int keyCode) {
        // Digits are tested before game actions, so KEY_NUM4 yields 4 even on a device that also
        // maps it to LEFT.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) return keyCode - KEY_NUM0;
        if (keyCode == KEY_STAR) return 10;
        if (keyCode == KEY_POUND) return 11;
        // Codes -6 and -7 are read as raw values and become 12 and 13.
        if (keyCode == -6) return 12;
        if (keyCode == -7) return 13;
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
        // An open panel gets the raw code first, and Game still receives the mapped number
        // afterwards.
        if (Panel.active != null) {
            Panel.active.handleKey(keyCode);
        }
        int k = keyNumber(keyCode);
        if (k >= 0) {
            Game.keyDown(k);
        }
    }

    protected void keyReleased(int keyCode) {
        int k = keyNumber(keyCode);
        if (k >= 0) {
            // Release clears the key state directly rather than going through a Game method.
            Game.keyStates[k] = false;
        }
    }

    protected void onPress(int x, int y, int pointer) {
        Game.pointerX[pointer] = x;
        Game.pointerY[pointer] = y;
        Game.pressed[pointer] = true;
        // Each new press resets clicked and dragged, so flags left by the previous gesture on this
        // pointer do not carry over.
        Game.clicked[pointer] = Game.dragged[pointer] = false;
    }

    protected void onDrag(int x, int y, int pointer) {
        Game.pointerX[pointer] = x;
        Game.pointerY[pointer] = y;
        Game.dragged[pointer] = true;
    }

    protected void onRelease(int x, int y, int pointer) {
        Game.pointerX[pointer] = x;
        Game.pointerY[pointer] = y;
        Game.clicked[pointer] = true;
    }
}
