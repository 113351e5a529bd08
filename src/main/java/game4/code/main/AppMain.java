package game4.code.main;

import game4.*;
import javax.microedition.lcdui.Image;

/** The main class: the game's state, its input and the screens it runs, shown on its {@link MainCanvas}. */
public final class AppMain {
    public static GameMidlet midlet;
    public static PopupPanel authPanel;
    public static GameCanvas canvas;
    public static int centerX;
    public static int centerY;
    public static ChatScreen chatScreen;
    public static FloatingTexts floatingText;
    /** The canvas, which holds the selected target. */
    public static MainCanvas game;
    public static World gameScreen;
    public static Hud hud;
    /**
     * Indexed by key code 0..13; in this code, 12 and 13 are the left and right soft keys.
     */
    public static boolean[] keyDown = new boolean[14];
    public static int lineHeight = 14;
    public static LoadingScreen loadingScreen;
    public static MessageBox messageBox;
    public static MessageList messageList;
    public static SavedOptions options;
    public static Object overlay;
    public static int padding = 4;
    public static boolean[] pointerDown = new boolean[1];
    public static boolean[] pointerPressed = new boolean[1];
    public static boolean[] pointerReleased = new boolean[1];
    /** The pointer moved while down since it was pressed. */
    public static boolean[] pointerDragged = new boolean[1];
    public static int[] pointerX = new int[1];
    public static int[] pointerY = new int[1];
    public static PopupPanel popup;
    public static PopupPanel npcMenu;
    public static PopupPanel popupMenu;
    public static int rowHeight = 20;
    public static int screenHeight;
    public static int screenWidth;
    public static Settings settings;
    /** Frame counter; animations run on {@code tick % n}. */
    public static int tick;
    /**
     * Set on a press and cleared at the end of every update, so it means "this frame"; keyDown
     * stays set until released.
     */
    private static boolean[] keyHits = new boolean[14];
    /** The message box over the screen: its text (null when closed), its buttons, the picture of who talks. */
    private static String dialogText;
    private static Button[] dialogButtons;
    private static Image portrait;
    /** The box's lines, its height, its width opening out to the text's (faster each frame). */
    private static String[] dialogLines;
    private static int dialogHeight, dialogWidth, dialogTargetWidth, dialogGrowStep = 1;
    private static final Callback CLOSE = new Callback() {
        public void onEvent(int action, Object data) {
            closeDialog();
        }

        public void drawEntry(Graphics g, int x, int y, int width, Object data) {
        }
    };
    public static int titleHeight = 20;
    public static boolean touchMode;

    /** The distance a difference of positions stands for. */
    public static int distance(int difference) {
        // The absolute value, so the sign does not matter.
        return MathUtil.abs(difference);
    }

    /** The message box and the lists over the screens close. */
    public static void hideDialog() {
        closeDialog();
        popup.visible = npcMenu.visible = authPanel.visible = popupMenu.visible = false;
    }

    /** The message box closes. */
    private static void closeDialog() {
        dialogText = null;
        portrait = null;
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
        popup = new PopupPanel();
        npcMenu = new PopupPanel();
        authPanel = new PopupPanel();
        popupMenu = new PopupPanel();
        floatingText = new FloatingTexts();
        loadingScreen = new LoadingScreen();
        hud = new Hud();
        Globals.player = new Hero();
        options = new SavedOptions();
        settings = new Settings();
        Globals.buttonImages = arts("panel", 5);
        Globals.frameImages = arts("button", 7);
        Globals.arrowImages = arts("cursor", 1);
        Globals.rowIcons = arts("icon", 4);
        Globals.currencyIcons = arts("box", 1)[0];
        Globals.panelImages = arts("frame", 1);
        Globals.frameParts = arts("title", 6);
        Globals.statusIcons = arts("status", 1)[0];
        Globals.iconSheet = arts("iconsheet", 1)[0];
        Globals.gateImage = arts("badge", 1)[0];
        Globals.markImage = arts("mark", 1)[0];
        Globals.frameImage = arts("rank", 1)[0];
        Globals.smallFrameImage = arts("rank_small", 1)[0];
        Globals.loadingImage = arts("spinner", 1)[0];
        GameState.targetMarkerImage = arts("marker", 1)[0];
        GameState.stunImage = arts("select", 1)[0];
        GameState.auraImages = arts("shadow", 4);
        Hero.initSlots();
        LoadFlags.initialized = true; // the slots restored from RMS here: the player's first data (-17) keeps them
        Hero.loadSettings();
        Prefs.loadCharacterData();
        ServerConfig.getInstance().connect();
    }

    // the panels' art: a blank placeholder where the jar holds none
    private static Image[] arts(String name, int count) {
        Image[] images = new Image[count];
        for (int i = 0; i < count; i++) {
            try {
                // Files are named name + index, from 0 to count - 1, at the jar's root.
                images[i] = Image.createImage("/" + name + i + ".png");
            } catch (Exception e) {
                int height = (name + i).equals("panel0") ? 48 : 32; // the item menu is laid out by its half height: the gold over it and its buttons under it on the screen
                // Every pixel is 0 with alpha on, so the blank image is fully transparent.
                images[i] = Image.createRGBImage(new int[32 * height], 32, height, true);
            }
        }
        return images;
    }

    /** One frame of the game. */
    static void update() {
        tick++;
        // True for five frames, then false for the next five.
        Clock.blink = tick / 5 % 2 == 0;
        // The connection runs first, so whatever the server sent is in place before input is
        // handled.
        Connection.getInstance().update();
        boolean released = pointerReleased[0]; // a screen that takes the tap clears it: the pointer is up all the same
        overlay = openList();
        // Only one layer takes input per frame: the message box, else an open list, else the
        // active screen.
        if (dialogText != null) {
            updateDialog();
        } else if (overlay != null) {
            ((PopupPanel) overlay).update();
        } else if (Panel.active != null) {
            Panel.active.update();
        }
        // what was tapped or hit is consumed by this frame
        if (released || pointerReleased[0]) {
            // All the pointer flags drop together, so a press never carries into the next frame.
            pointerReleased[0] = pointerDown[0] = pointerPressed[0] = false;
        }
        for (int i = 0; i < keyHits.length; i++) {
            keyHits[i] = false;
        }
    }

    static void draw(Graphics g) {
        (Panel.active != null ? Panel.active : gameScreen).draw(g);
        // The screen may leave a translation or a clip behind; the overlays draw in whole-screen
        // coordinates.
        resetClip(g);
        if (hud.visible) {
            hud.draw(g); // the bar along the bottom
        }
        if (openList() != null) {
            openList().draw(g);
        }
        if (dialogText != null) {
            drawDialog(g);
        }
        messageList.draw(g); // the notices along the top over the boxes
    }

    /** The list box over the screen, if one is open. */
    private static PopupPanel openList() {
        // When several are visible the order is popupMenu, popup, npcMenu, then authPanel; update
        // and draw use this same order.
        return popupMenu.visible ? popupMenu : popup.visible ? popup : npcMenu.visible ? npcMenu : authPanel.visible ? authPanel : null;
    }

    /** Whether pointer {@code pointer} is inside the rectangle. */
    public static boolean isPointerIn(int x, int y, int w, int h, int pointer) {
        // The rectangle is half-open: its right and bottom edges are outside it.
        return pointerX[pointer] >= x && pointerX[pointer] < x + w && pointerY[pointer] >= y && pointerY[pointer] < y + h;
    }

    /** The chat screen over the screen that is on; a line that comes while it is open stays over the same screen. */
    public static void openChat() {
        chatScreen.addContact(Strings.allLabel, "", "", (byte) 0, false); // once: lines that came first made other tabs; it opens on the tab last chosen, else the first
        if (Panel.active != chatScreen) {
            chatScreen.isActive = true;
            // The chat is not shown again while it is already on top, so it never becomes its own
            // parent.
            chatScreen.show(Panel.active);
        }
    }

    public static void releaseKey(int k) {
        keyDown[k] = keyHits[k] = false;
    }

    /** The whole screen again: no clip, no translation. */
    public static void resetClip(Graphics g) {
        // g.g is the underlying graphics; its translation is undone to exactly zero.
        g.g.translate(-g.g.getTranslateX(), -g.g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /** A new map (-9): the boxes, lists and screens over the old one close, the chat too. */
    public static void resetMapUi() {
        hideDialog();
        chatScreen.isActive = false;
        gameScreen.activate();
    }

    /** A new map: the blows' effects of the old one go. */
    public static void resetScreens() {
        gameScreen.effects.clear();
        EffectQueue.back.clear();
        EffectQueue.front.clear();
    }

    public static void showAlert(String text) {
        showDialog(text, new Button[] {new Button(Strings.closeLabel, CLOSE, 0)}, null);
    }

    private static void showDialog(String text, Button[] buttons, Image picture) {
        dialogButtons = buttons;
        portrait = picture;
        // The buttons sit side by side with 8-pixel gaps and are centred: two 60-wide buttons span
        // 128, starting at centerX - 64.
        int w = Button.width, gap = 8, x = centerX - (buttons.length * (w + gap) - gap) / 2;
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setPosition(x + i * (w + gap), screenHeight - 40); // over the box's foot
        }
        dialogTargetWidth = FontSet.normal.stringWidth(text) + 20; // as wide as the text within the screen
        // A wide text is held to the screen's width less 30, and a narrow one is widened to
        // centerX + 20.
        if (dialogTargetWidth > screenWidth - 20) {
            dialogTargetWidth = screenWidth - 30;
        }
        if (dialogTargetWidth < centerX) {
            dialogTargetWidth = centerX + 20;
        }
        dialogLines = FontSet.normal.wrap(text, dialogTargetWidth - 40);
        // Fewer than five lines keep a fixed height of 80.
        dialogHeight = dialogLines.length >= 5 ? dialogLines.length * FontSet.normal.getHeight() + 20 : 80;
        // The box starts 10 wide and opens out in updateDialog.
        dialogWidth = 10;
        dialogText = text; // last: the box is open once its buttons are (an alert from the connecting thread)
    }

    /** A tap on a button, or 5 / the left soft key for the first and the right soft key for the last, presses it; one button (an alert, a page) takes fire only. */
    private static void updateDialog() {
        if (dialogWidth < dialogTargetWidth) { // it opens out from the middle
            // The step grows by 25 each frame, up to 100, and the last step is cut short at the
            // target.
            dialogWidth += dialogGrowStep;
            if (dialogWidth >= dialogTargetWidth) {
                dialogWidth = dialogTargetWidth;
                dialogGrowStep = 20;
            }
            dialogGrowStep = Math.min(100, dialogGrowStep + 25);
        }
        Button pressed = null;
        // If a tap lands on overlapping buttons, the last one wins.
        for (int i = 0; i < dialogButtons.length; i++) {
            if (pointerReleased[0] && dialogButtons[i].contains(pointerX[0], pointerY[0])) {
                pressed = dialogButtons[i];
            }
        }
        boolean softKeys = dialogButtons.length > 1 && !touchMode; // an alert's or a page's one button takes fire only; on a touch screen the buttons are tapped
        // Fire (5) always presses the first button, whatever the count.
        if (isKeyPressed(5) || softKeys && isKeyPressed(12)) {
            pressed = dialogButtons[0];
        } else if (softKeys && isKeyPressed(13)) {
            pressed = dialogButtons[dialogButtons.length - 1];
        }
        if (pressed != null) {
            // The press is consumed before press() runs, so a box or screen that it opens does not
            // see the press too.
            pointerReleased[0] = false;
            releaseKey(5);
            releaseKey(12);
            releaseKey(13);
            pressed.press();
        }
    }

    /** The box over the middle of the screen, its lines in its middle once it is open, who talks at the bottom left. */
    private static void drawDialog(Graphics g) {
        // The box's foot is 38 above the screen's bottom, and its buttons are placed 40 above it.
        int top = screenHeight - dialogHeight - 38;
        Panel.drawFrame(g, centerX - dialogWidth / 2, top, dialogWidth, dialogHeight);
        // The lines appear only once the box is fully open, and they are centred vertically around
        // its middle.
        for (int i = 0; dialogWidth == dialogTargetWidth && i < dialogLines.length; i++) {
            int lh = FontSet.normal.getHeight();
            FontSet.normal.drawString(g, dialogLines[i], centerX, top + dialogHeight / 2 - dialogLines.length * lh / 2 + i * lh, 2, false);
        }
        int n = dialogButtons.length;
        if (!touchMode) { // the soft keys' labels: the first and the last on the left and right ones, one alone over fire
            Panel.drawSoftKeys(g, n > 1 ? dialogButtons[0] : null, n == 1 ? dialogButtons[0] : null, n > 1 ? dialogButtons[n - 1] : null);
        }
        for (int i = 0; touchMode && i < n; i++) {
            dialogButtons[i].draw(g);
        }
        if (portrait != null) {
            g.drawImage(portrait, 4, screenHeight - 90, 36);
        }
    }

    /** A message with its box title: the message box draws the message only. */
    public static void showAlertWithNote(String title, String note) {
        showAlert(title);
    }

    public static void showConfirm(String text, Button yes, Button no) {
        showDialog(text, new Button[] {yes, no}, null);
    }

    /** Items the server hands over (-46, the loot of a kill, already in the bag): their pictures and counts in the list box. */
    public static void showItemList(String title, ObjectList items) {
        popup.showList(items, (byte) 0, title, null);
    }

    /** A message of the server: in a box (type 0), else rising over the map. */
    public static void showServerMessage(String text, byte type) {
        if (type == 0) {
            showAlert(text);
        } else {
            // The text is placed in map coordinates, centred, a third of the way down the current
            // view.
            floatingText.add(text, 1, GameCanvas.cameraX + centerX, GameCanvas.cameraY + screenHeight / 3, 0, -1);
        }
    }

    /** An NPC's page of talk with the button to the next page, or Close on the last page. */
    public static void showTalk(String text, Button next, Image picture, boolean last) {
        // A page index at or past the last page forces the Close button.
        last |= Globals.talkPage >= Globals.talkPages.length - 1; // a talk of one page has no next
        showDialog(text, new Button[] {last || next == null ? new Button(Strings.closeLabel, CLOSE, 0) : next}, picture);
    }

    /** The record store name of a piece of data: record names are at most 32 characters. */
    public static String storageKey(String name) {
        // This keeps the last 32 characters, so a 40-character name drops its first 8.
        return name.length() > 32 ? name.substring(name.length() - 32) : name;
    }

}
