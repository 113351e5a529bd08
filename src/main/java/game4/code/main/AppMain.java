package game4.code.main;

import game4.*;
import javax.microedition.lcdui.Image;

/** The main class: the game's state, its input and the screens it runs, shown on its {@link MainCanvas}. After game3's Game. */
public final class AppMain {
    public static GameMidlet midlet;
    public static AuthPanel authPanel;
    public static GameCanvas canvas;
    public static int centerX;
    public static int centerY;
    public static ChatScreen chatScreen;
    public static FloatingTexts floatingText;
    public static World gameScreen;
    public static Hud hud;
    public static InputBox inputBox;
    public static boolean[] keyDown = new boolean[14];
    public static int lineHeight = 14;
    public static LoadingScreen loadingScreen;
    public static ContextMenu menu;
    public static MessageBox messageBox;
    public static MessageList messageList;
    public static SavedOptions options;
    public static Object overlay;
    public static int padding = 4;
    public static Object pendingDialog;
    public static boolean[] pointerDown = new boolean[1];
    public static boolean[] pointerPressed = new boolean[1];
    public static boolean[] pointerReleased = new boolean[1];
    public static int[] pointerX = new int[1];
    public static int[] pointerY = new int[1];
    public static PopupPanel popup;
    public static NpcMenu npcMenu;
    public static PopupMenu popupMenu;
    public static int rowHeight = 16;
    public static int screenHeight;
    public static int screenWidth;
    public static Settings settings;
    /** Frame counter; animations run on {@code tick % n}. */
    public static int tick;
    private static boolean[] keyHits = new boolean[14];
    /** The text of the alert over the screen, or null. */
    public static String alertText;
    public static int titleHeight = 20;
    public static boolean touchMode;

    public static int distance(int a0) {
        return 0;
    }

    public static void hideDialog() {
        alertText = null;
    }

    /** Whether key {@code k} went down in this frame. */
    public static boolean isKeyPressed(int k) {
        return keyHits[k];
    }

    static void keyPressed(int k) {
        keyDown[k] = keyHits[k] = true;
    }

    /** Sets up the screens and connects to the server with the stored account. */
    static void start() {
        gameScreen = new World();
        gameScreen.show(null);
        messageList = new MessageList();
        chatScreen = new ChatScreen();
        menu = new ContextMenu();
        floatingText = new FloatingTexts();
        messageBox = new MessageBox();
        Globals.player = new Hero();
        options = new SavedOptions();
        settings = new Settings();
        Hero.initSlots();
        Hero.loadSettings();
        Prefs.loadCharacterData();
        ServerConfig.getInstance().connect();
    }

    /** One frame of the game. */
    static void update() {
        tick++;
        Clock.blink = tick / 5 % 2 == 0;
        Connection.getInstance().update();
        if (Panel.active != null) {
            Panel.active.update();
        }
        // what was tapped or hit is consumed by this frame
        if (pointerReleased[0]) {
            pointerReleased[0] = pointerDown[0] = pointerPressed[0] = false;
        }
        for (int i = 0; i < keyHits.length; i++) {
            keyHits[i] = false;
        }
    }

    static void draw(Graphics g) {
        (Panel.active != null ? Panel.active : gameScreen).draw(g);
        resetClip(g);
        if (alertText != null) {
            int w = screenWidth * 3 / 4;
            String[] lines = FontSet.normal.wrap(alertText, w - 16);
            int h = lines.length * lineHeight + 16;
            g.setColor(0x301808);
            g.fillRect(centerX - w / 2, centerY - h / 2, w, h);
            g.setColor(0xC8963C);
            g.drawRect(centerX - w / 2, centerY - h / 2, w - 1, h - 1);
            for (int i = 0; i < lines.length; i++) {
                FontSet.normal.drawString(g, lines[i], centerX, centerY - h / 2 + 8 + i * lineHeight, 2, false);
            }
        }
    }

    /** Whether pointer {@code pointer} is inside the rectangle. */
    public static boolean isPointerIn(int x, int y, int w, int h, int pointer) {
        return pointerX[pointer] >= x && pointerX[pointer] < x + w && pointerY[pointer] >= y && pointerY[pointer] < y + h;
    }

    /** The chat screen over the screen that is on; a line that comes while it is open stays over the same screen. */
    public static void openChat() {
        if (Panel.active != chatScreen) {
            chatScreen = new ChatScreen(); // the tabs are kept (static); the screen is laid out for them
        }
        chatScreen.addContact(Strings.allLabel, "", "", (byte) 0, true); // made once, then chosen: lines that came first made other tabs
        chatScreen.updateSelection();
        if (Panel.active != chatScreen) {
            chatScreen.isActive = true;
            chatScreen.show(Panel.active);
        }
    }

    public static void releaseKey(int k) {
        keyDown[k] = keyHits[k] = false;
    }

    /** The whole screen again: no clip, no translation. */
    public static void resetClip(Graphics g) {
        g.g.translate(-g.g.getTranslateX(), -g.g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public static void resetMapUi() {
    }

    public static void resetScreens() {
    }

    public static void showAlert(String text) {
        alertText = text;
    }

    public static void showAlertWithNote(String a0, String a1) {
    }

    public static void showConfirm(String a0, Button a1, Button a2) {
    }

    public static void showItemList(String a0, ObjectList a1) {
    }

    public static void showServerMessage(String a0, byte a1) {
    }

    public static void showTalk(String a0, Button a1, Image a2, boolean a3) {
    }

    /** The record store name of a piece of data: record names are at most 32 characters. */
    public static String storageKey(String name) {
        return name.length() > 32 ? name.substring(name.length() - 32) : name;
    }

}
