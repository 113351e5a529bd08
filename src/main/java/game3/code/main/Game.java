package game3.code.main;

import game3.Clock;
import game3.Graphics;

/** The main class: the game's state, its input and the screens it runs, shown on its {@link MainCanvas}. */
public final class Game {
    public static MainCanvas screen;
    public static GameMidlet midlet;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /** Frame counter; animations run on {@code tick % n}. */
    public static int tick;
    public static boolean touchMode;
    /** Keys held, by number: 0-9 the digits (2, 4, 6, 8 also the arrows, 5 fire), 10 star, 11 pound, 12 and 13 the soft keys. */
    public static boolean[] keyStates = new boolean[14];
    private static boolean[] keyHits = new boolean[14];
    public static int[] pointerX = new int[1];
    public static int[] pointerY = new int[1];
    /** Pointer down since the last release. */
    public static boolean[] pressed = new boolean[1];
    /** Pointer released in this frame. */
    public static boolean[] clicked = new boolean[1];
    /** Pointer dragged since it went down. */
    public static boolean[] actions = new boolean[1];

    /** One frame of the game. */
    static void update() {
        tick++;
        Clock.blink = tick / 5 % 2 == 0;
        // what was tapped or hit is consumed by this frame
        if (clicked[0]) {
            clicked[0] = pressed[0] = actions[0] = false;
        }
        for (int i = 0; i < keyHits.length; i++) {
            keyHits[i] = false;
        }
    }

    static void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        g.drawString("Loading...", centerX, centerY, 17);
    }

    static void keyDown(int k) {
        keyStates[k] = keyHits[k] = true;
    }

    /** Whether key {@code k} went down in this frame. */
    public static boolean keyPressed(int k) {
        return keyHits[k];
    }

    public static void clearKey(int k) {
        keyStates[k] = keyHits[k] = false;
    }

    /** Whether the pointer was released in this frame. */
    public static boolean tapped() {
        return clicked[0];
    }

    /** Whether pointer {@code pointer} is inside the rectangle. */
    public static boolean inRegion(int x, int y, int w, int h, int pointer) {
        return pointerX[pointer] >= x && pointerX[pointer] < x + w && pointerY[pointer] >= y && pointerY[pointer] < y + h;
    }
}
