package game2;
import javax.microedition.lcdui.Image;

import game2.code.main.Main;
import game2.code.main.GameMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public abstract class GameCanvas
extends Canvas
implements Runnable {
    public static byte tick = 0;
    public static byte pixelScale = 0;
    private static boolean running = false;

    public static void show(GameMidlet midlet) {
        Display.getDisplay(midlet).setCurrent(Main.canvas);
    }

    public GameCanvas() {
        tick = 0;
        this.setFullScreenMode(true);
        int mRealWidth = super.getWidth();
        int mHeight = super.getHeight();
        int NEW_WIDTH = mRealWidth;
        // The scale is picked by screen area. 1920x1080 (2073600 pixels) or more gives 4, 960x720
        // or more gives 3, and above 320x480 gives 2.
        if (!Config.fixedScale) {
            if (NEW_WIDTH * mHeight >= 2073600) {
                Graphics.pixelScale = 4;
            } else if (NEW_WIDTH * mHeight >= 691200) {
                Graphics.pixelScale = 3;
            } else if (NEW_WIDTH * mHeight > 153600) {
                Graphics.pixelScale = 2;
            } else {
                Graphics.pixelScale = 1;
            }
        }
    }

    public final int getLogicalWidth() {
        int mWidth = super.getWidth();
        // Rounds up so a partial logical pixel is still covered: a width of 241 at scale 2 gives
        // 121.
        return mWidth / Graphics.pixelScale + (mWidth % Graphics.pixelScale == 0 ? 0 : 1);
    }

    public final int getLogicalHeight() {
        int mHeight = super.getHeight();
        return mHeight / Graphics.pixelScale + (mHeight % Graphics.pixelScale == 0 ? 0 : 1);
    }

    protected final void pointerDragged(int x, int y) {
        // Pointer positions are divided rounding down, into the same logical pixels the drawing
        // uses.
        this.onDrag(x / Graphics.pixelScale, y / Graphics.pixelScale, 0);
    }

    protected final void pointerPressed(int x, int y) {
        this.onPress(x / Graphics.pixelScale, y / Graphics.pixelScale, 0);
    }

    protected final void pointerReleased(int x, int y) {
        this.onRelease(x / Graphics.pixelScale, y / Graphics.pixelScale, 0);
    }

    protected abstract void onDrag(int x, int y, int pointer);

    protected abstract void onPress(int x, int y, int pointer);

    protected abstract void onRelease(int x, int y, int pointer);

    protected abstract void tickFrame();

    @Override
    public void run() {
        try {
            // A short pause before the first frame.
            Thread.sleep(100);
        }
        catch (Exception exception) {
            // empty catch block
        }
        running = true;
        while (running) {
            long startTime = GameClock.now();
            this.tickFrame();
            this.repaint();
            this.serviceRepaints();
            long processingTime = System.currentTimeMillis() - startTime;
            try {
                // A fast frame sleeps 40 ms less its processing time, again until at least 30 ms
                // less that time has passed. A slow frame only yields for 1 ms.
                if (processingTime < 30L) {
                    long dt;
                    long ct;
                    long elapsed;
                    do {
                        elapsed = System.currentTimeMillis();
                        Thread.sleep(40L - processingTime);
                        dt = System.currentTimeMillis() - elapsed;
                        ct = 30L - processingTime;
                    } while (dt < ct);
                    continue;
                }
                // A slow frame only yields for 1 ms.
                Thread.sleep(1L);
                continue;
            }
            catch (InterruptedException e) {
                // empty catch block
            }
        }
    }

    public static void clears() {
        tick = 0;
        pixelScale = 0;
        running = false;
    }

    
    static {
        Static.regClass(66);
        GameCanvas.initStatics();
    }

    
    public static void initStatics() {
        pixelScale = 0;
    }

    // ---- the game's state and screens

    public static Main canvas;
    public static GameMidlet midlet;
    public static int screenWidth;
    public static int screenHeight;
    public static int centerX;
    public static int centerY;
    /** The part of the map on the screen, in map pixels. */
    public static int viewWidth;
    public static int viewHeight;
    public static int lineHeight = 14;
    public static int itemPadding = 4;
    public static int itemHeight = 20;
    public static int titleBarHeight = 20;
    public static int infoY;
    public static World screen;
    public static ChatScreen chat;
    public static ChatManager messageLog;
    /** The list dialogs: shop lists and selections, timed choices, and the server's verification. */
    public static DialogScreen dialog;
    public static DialogScreen timedDialog;
    public static DialogScreen authForm;
    /** A menu of buttons over a screen. */
    public static DialogScreen popup;
    /** The message box: alerts, confirmations and NPC talk. */
    public static MessageBox activeDialog;
    private static boolean dialogOpen;
    /** The picture of the NPC who talks in the message box. */
    private static Image portrait;
    private static Image logo;
    public static MenuBar hud;
    public static Settings settings;
    /** The item menu's touch layout (its close icon): set with {@link #touchMode}. */
    public static boolean hasTouch;
    /** Frame counter; animations run on {@code tick % n}. */
    public static int frame;
    public static boolean touchMode;
    /** The actor or item the player has selected. */
    public static Object selectedTarget;
    /** Keys held, by number: 0-9 the digits (2, 4, 6, 8 also the arrows, 5 fire), 10 star, 11 pound, 12 and 13 the soft keys. */
    public static boolean[] keyDown = new boolean[14];
    private static boolean[] keyHits = new boolean[14];
    public static int[] pointerX = new int[1];
    public static int[] pointerY = new int[1];
    /** Pointer down since the last release. */
    public static boolean[] pointerDown = new boolean[1];
    /** Pointer released in this frame. */
    public static boolean[] pointerClicked = new boolean[1];
    /** Pointer dragged since it went down. */
    public static boolean[] dragged = new boolean[1];

    /** Sets up the screens and connects to the server with the stored account. */
    public static void start() {
        // Every screen and dialog is built before the art and the player. The server connection is
        // opened last, after the player and its stored settings are loaded.
        settings = new Settings();
        screen = new World();
        screen.show(null);
        chat = new ChatScreen();
        messageLog = new ChatManager();
        dialog = new DialogScreen();
        timedDialog = new DialogScreen();
        authForm = new DialogScreen();
        popup = new DialogScreen();
        new MessageBox().register();
        hud = new MenuBar();
        loadArt();
        LocalPlayer.initSlots();
        GameState.skillsInitialized = true; // restored from RMS here: the player's first load keeps them
        LocalPlayer.loadSettings();
        Assets.player = new LocalPlayer();
        Storage.loadCharacterSettings();
        ServerConfig.getInstance().connect();
    }

    /** The game's pictures, from the application's resources; missing art is a blank placeholder. */
    private static void loadArt() {
        logo = art("logo");
        GameState.cursorSheet = art("badge");
        Assets.currencyIcons = art("box");
        GameState.markerSheet = art("mark");
        Assets.targetMarker = art("marker");
        Assets.overlayImage = art("select");
        GameState.frameSheet = art("rank");
        GameState.badgeSheet = art("rank_small");
        GameState.spinner = art("spinner");
        GameState.badges = art("iconsheet");
        Assets.frameCorners = arts("button", 7);
        Assets.arrows = arts("cursor", 1);
        Assets.entryIcons = arts("icon", 4);
        Assets.buttonSprites = arts("panel", 5);
        Assets.partImages = arts("shadow", 4);
        GameState.uiSprites = arts("ui", 6);
        GameState.barSprites = arts("bar", 3);
        GameState.boxSprites = arts("boxes", 1);
        GameState.markerSprites = arts("quest", 4);
    }

    private static Image[] arts(String name, int quantity) {
        Image[] images = new Image[quantity];
        for (int i = 0; i < quantity; i++) {
            // Names run from 0, so arts("button", 7) loads button0 to button6.
            images[i] = art(name + i);
        }
        return images;
    }

    private static Image art(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            int height = name.equals("panel0") ? 48 : 32; // the inventory screen is laid out by its half height: the gold over it and its buttons under it on the screen
            // A zeroed ARGB array with alpha on is a fully transparent image, 32 pixels wide.
            return Image.createRGBImage(new int[32 * height], 32, height, true);
        }
    }

    /** One frame of the game. */
    public static void update() {
        frame++;
        // Toggles every 5 frames.
        GameClock.blink = frame / 5 % 2 == 0;
        Network.getInstance().update();
        // Only one thing takes input in a frame. The message box comes first, then an open list,
        // then the active screen.
        if (dialogOpen) {
            activeDialog.update();
        } else if (openList() != null) {
            openList().update();
        } else if (Screen.active != null) {
            Screen.active.update();
        }
        // what was tapped or hit is consumed by this frame
        if (pointerClicked[0]) {
            pointerClicked[0] = pointerDown[0] = dragged[0] = false;
        }
        for (int i = 0; i < keyHits.length; i++) {
            keyHits[i] = false;
        }
    }

    public static void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (Screen.active != null) {
            Screen.active.draw(g);
        }
        // The screen may leave a clip or translation behind. It is undone so the bar and dialogs
        // are drawn over the whole screen.
        resetClip(g);
        drawHudBar(g);
        if (openList() != null) {
            openList().draw(g);
        }
        if (dialogOpen) {
            activeDialog.draw(g);
            if (portrait != null) {
                g.drawImage(portrait, 4, screenHeight - 90, 36);
            }
        }
        // The message log is drawn last, over everything.
        messageLog.draw(g);
    }

    /** The list dialog on the screen, if one is. */
    private static DialogScreen openList() {
        // Order of precedence when several are visible: popup, then dialog, then timed dialog,
        // then the verification form.
        return popup.visible ? popup : dialog.visible ? dialog : timedDialog.visible ? timedDialog : authForm.visible ? authForm : null;
    }

    /** The whole screen again: no clip, no translation. */
    public static void resetClip(Graphics g) {
        // Translating by minus the current translation returns the origin to the screen corner.
        g.g.translate(-g.g.getTranslateX(), -g.g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /** The bar of the player's state along the top of the screen. */
    public static void drawHudBar(Graphics g) {
        if (hud.visible) {
            hud.draw(g);
        }
    }

    /** The logo over the loading screens. */
    public static Image getLogo() {
        return logo;
    }

    public static void showError(String text) {
        showErrorWithLink(text, Strings.warningTitle);
    }

    public static void showErrorWithLink(String text, String title) {
        activeDialog.showMessage(text, null, new Button(Strings.closeLabel, activeDialog, 0), null);
        // Clears any NPC picture, so it does not appear beside an error.
        portrait = null;
        dialogOpen = true;
    }

    public static void showConfirm(String text, Button yes, Button no) {
        activeDialog.showTwoButtons(text, yes, no);
        dialogOpen = true;
    }

    public static void showMessage(String text, byte type) {
        if (type == 0) {
            showError(text);
        } else {
            // Types other than 0 float as text at the middle of the view, a third of the way down.
            screen.addDamageText(text, 1, Screen.cameraX + viewWidth / 2, Screen.cameraY + viewHeight / 3, 0, -1);
        }
    }

    /** An NPC's page of talk, with the button to the next page (or to close) and the NPC's picture. */
    public static void showNpcDialog(String text, Button next, Image portrait, boolean last) {
        GameCanvas.portrait = portrait;
        last |= Assets.npcTextIndex >= Assets.npcTexts.length - 1; // a talk of one page has no next
        // The last page gets a close button in place of the next button.
        activeDialog.showMessage(text, null, last ? new Button(Strings.closeLabel, activeDialog, 0) : next, null);
        dialogOpen = true;
    }

    public static void showItemList(String title, ItemList items) {
        dialog.showList(items, (byte) 0, title, null);
    }

    public static void closeDialog() {
        dialogOpen = false;
        portrait = null;
    }

    public static void closeDialogs() {
        closeDialog();
        popup.visible = dialog.visible = timedDialog.visible = authForm.visible = false;
    }

    /** Back to the world, every screen over it closed. */
    public static void resetCamera() {
        closeDialogs();
        chat.open = false;
        screen.show();
    }

    public static void clearEffects() {
        canvas.effects.clear();
        selectedTarget = null;
        ScreenManager.backLayer.clear();
        ScreenManager.frontLayer.clear();
    }

    public static void openChatTab() {
        chat.addLine(Strings.allChannel, "", "", (byte) 0, false); // once: lines that came first made other channels
        if (Screen.active != chat) { // a private line comes while it is open: it stays over the same screen
            chat.open = true;
            chat.show(Screen.active);
        }
    }

    /** The record store name of a piece of data: record names are at most 32 characters. */
    public static String encodeKey(String name) {
        // Keeps the end of a long name: a 40-character name loses its first 8 characters.
        return name.length() > 32 ? name.substring(name.length() - 32) : name;
    }

    public static void keyDown(int k) {
        // Sets both held and hit. The hit lasts until the end of the frame, the held state until
        // clearKey().
        keyDown[k] = keyHits[k] = true;
    }

    /** Whether key {@code k} went down in this frame. */
    public static boolean isKeyPressed(int k) {
        return keyHits[k];
    }

    /**
     * Consumes the key, so no later handler sees it in this frame.
     */
    public static void clearKey(int k) {
        keyDown[k] = keyHits[k] = false;
    }

    /** Whether the pointer was released in this frame. */
    public static boolean isPointerActive() {
        return pointerClicked[0];
    }

    /** Whether pointer {@code pointer} is inside the rectangle. */
    public static boolean isPointerIn(int x, int y, int w, int h, int pointer) {
        // Left and top edges are inside, right and bottom edges are not.
        return pointerX[pointer] >= x && pointerX[pointer] < x + w && pointerY[pointer] >= y && pointerY[pointer] < y + h;
    }

    public static int absDelta(int d) {
        return d < 0 ? -d : d;
    }
}
