package code.main;

import javax.microedition.lcdui.Image;
import unnamed.*;

/**
 * The game's main class: the canvas on the display and the game's static state, its input and its screens.
 * Its callers also reach its static state through unnamed.Game, a subclass.
 */
public class App extends GameCanvas {
    public static App canvas;
    public static GameMidlet midlet;
    /** Frame counter; animations run on {@code tick % n}. */
    public static int tick;
    /** The world screen, under the other screens. */
    public static World screen;
    public static ResultScreen loader;
    public static Settings settings;
    public static ChatPanel chatBox;
    public static ChatManager chatLog;
    /** The list box: the server's lists, the party's, the players', the loot, a trade's goods. */
    public static DialogScreen dialog;
    /** The message box, a box of its own: closing it leaves the list box's rows. */
    public static DialogScreen messageBox;
    /** The loading screen, hidden when the player's data has come (-17). */
    public static Panel listPanel;
    /** The list dialogs: menus from the server, the server's verification, and a menu of buttons over a screen. */
    public static ListDialog menuPanel;
    public static ListDialog verifyPanel;
    public static ListDialog popupMenu;
    public static ListDialog overlay;
    public static int[] pointerX = new int[1];
    public static int[] pointerY = new int[1];
    /** Pointer down since the last release. */
    public static boolean[] pointerPressed = new boolean[1];
    /** Pointer released in this frame. */
    public static boolean[] pointerReleased = new boolean[1];
    /** Pointer dragged since it went down. */
    public static boolean[] pointerDragged = new boolean[1];

    /**
     * sizeChanged runs once here with the canvas's size, so screenWidth, screenHeight and the
     * centre are set before start() builds the screens.
     */
    public App() {
        canvas = this;
        touchMode = hasPointerEvents();
        sizeChanged(getWidth(), getHeight());
        start();
    }

    /**
     * The w and h it is given go unused: the size comes from getUnitWidth and getUnitHeight.
     */
    protected void sizeChanged(int w, int h) {
        screenWidth = getUnitWidth();
        screenHeight = getUnitHeight();
        // The centre comes from integer division: a width of 175 gives a centerX of 87.
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
    }

    /** Sets up the screens and the game's art; the loading screen shows until the world is entered. */
    static void start() {
        Game.titleHeight = 20;
        Game.padding = 4;
        settings = new Settings();
        loadArt();
        screen = new World();
        loader = new ResultScreen();
        // The loading screen is advanced once before it is first drawn, and it doubles as
        // listPanel.
        loader.advance();
        listPanel = loader;
        Game.tabSize = 20;
        chatLog = new ChatManager();
        chatBox = new ChatPanel();
        dialog = new DialogScreen();
        dialog.register();
        messageBox = new DialogScreen();
        // popupMenu and overlay are the same object as Game.popup, so showing or hiding one of
        // them does the same to all three.
        popupMenu = overlay = Game.popup;
        menuPanel = new ListDialog(); // the server's timed choice (-3), after the lists
        verifyPanel = new ListDialog(); // the server's check: a choice over it leaves it
        LocalPlayer.initSlots();
        GameLoadFlags.titlesLoaded = true; // restored from RMS here: the player's first load (-17) keeps them
        LocalPlayer.loadSettings();
        Game.player = new LocalPlayer();
        LocalStore.reset();
        ServerConfig.getInstance().connect();
    }

    /** The game's pictures, from the application's resources; missing art is a blank placeholder. */
    private static void loadArt() {
        logo = art("logo");
        Game.barImages = arts("bar", 3);
        Game.arrowImages = arts("arrow", 4);
        Game.buttonImages = arts("button", 7);
        Game.effectImages = arts("effect", 8);
        Game.frameImages = arts("frame", 7);
        Game.rankIcons = arts("rank", 8);
        Game.slotImages = arts("slot", 4);
        Game.titleImages = arts("title", 6);
        Game.barImage = art("hpbar");
        Game.companionImage = art("companion");
        Game.currencyIcons = art("currency");
        Game.iconSheet = art("iconsheet");
        Game.selectImage = art("select");
        Game.badgeImage = art("badge");
        Game.indicatorSheet = art("indicator");
        Game.loadingSprite = art("spinner");
        Game.rarityFrames = art("rarity");
        Game.smallRarityFrames = art("rarity_small");
        Game.statusIcons = art("status");
        LoadingScreen.iconFrames = arts("load_icon", 1);
        LoadingScreen.bodyFrames = arts("load_body", 1);
        LoadingScreen.footFrames = arts("load_foot", 1);
        LoadingScreen.trimFrames = arts("load_trim", 1);
        LoadingScreen.bannerFrames = arts("load_banner", 1);
        LoadingScreen.iconOrder = LoadingScreen.bodyOrder = LoadingScreen.footOrder = LoadingScreen.trimOrder = LoadingScreen.bannerOrder = new int[] {0};
    }

    /**
     * The frames are loaded as name0 to name(count-1): arts("bar", 3) loads bar0, bar1 and bar2.
     */
    private static Image[] arts(String name, int count) {
        Image[] images = new Image[count];
        for (int i = 0; i < count; i++) {
            images[i] = art(name + i);
        }
        return images;
    }

    /**
     * Any failure to load, whether the file is missing or cannot be decoded, gives an image that
     * is 32 wide and fully transparent. So a missing picture never stops start().
     */
    public static Image art(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            int height = name.equals("button0") ? 48 : 32; // the item panel is laid out by its half height: the gold over it and its buttons under it on the screen
            return Image.createRGBImage(new int[32 * height], 32, height, true);
        }
    }

    /** One frame of the game. */
    protected void step() {
        tick++;
        boolean released = pointerReleased[0];
        // Blink is on for 5 frames, then off for 5.
        Clock.blink = tick / 5 % 2 == 0;
        NetClient.getInstance().update();
        // The message box takes the input before every other box. Only one of these branches runs
        // in a frame.
        if (dialogOpen) {
            messageBox.update();
        } else if (Game.popup.visible) { // one box takes the input: the menu, the list, the choice, the check
            Game.popup.update();
        } else if (dialog.visible) {
            dialog.updateList();
        } else if (menuPanel.visible) {
            menuPanel.update();
        } else if (verifyPanel.visible) {
            verifyPanel.update();
        } else if (Panel.active != null) {
            Panel.active.update();
        } else if (tick % 4 == 0) {
            loader.advance();
        }
        // what was tapped or hit is consumed by this frame (a tap that comes during the frame waits for the next)
        if (released) {
            pointerReleased[0] = pointerPressed[0] = pointerDragged[0] = false;
        }
        // Key hits last for one frame only. keyStates stays set until the key is released.
        for (int i = 0; i < keyHits.length; i++) {
            keyHits[i] = false;
        }
    }

    protected void paint(javax.microedition.lcdui.Graphics g) {
        Graphics c = new Graphics(g);
        c.setColor(0);
        c.fillRect(0, 0, screenWidth, screenHeight); // the screen cleared first (a map smaller than it leaves a band)
        if (Panel.active != null) {
            Panel.active.draw(c);
        } else {
            loader.draw(c);
        }
        // Whatever clip or translation the screen left behind is cleared, so the boxes are drawn
        // on the whole screen.
        resetClip(c);
        if (Game.popup.visible) { // the one box that takes the input is drawn
            Game.popup.draw(c);
        } else if (dialog.visible) {
            dialog.paintList(c);
        } else if (menuPanel.visible) {
            menuPanel.draw(c);
        } else if (verifyPanel.visible) {
            verifyPanel.draw(c);
        }
        // The message box is drawn after the other boxes, so it sits over them.
        if (dialogOpen) {
            messageBox.paint(c);
        }
        chatLog.draw(c); // the notices along the top, over the boxes
    }

    /** Key number of an lcdui key code, or -1. */
    private int keyNumber(int keyCode) {
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) return keyCode - KEY_NUM0;
        if (keyCode == KEY_STAR) return 10;
        if (keyCode == KEY_POUND) return 11;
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
        // The active panel gets the raw code first. A key that maps to -1 reaches only the panel.
        if (Panel.active != null) {
            Panel.active.onKey(keyCode);
        }
        int k = keyNumber(keyCode);
        if (k >= 0) {
            keyStates[k] = keyHits[k] = true;
        }
    }

    protected void keyReleased(int keyCode) {
        int k = keyNumber(keyCode);
        if (k >= 0) {
            keyStates[k] = false;
        }
    }

    /**
     * The pointer arrays hold one entry, so any pointer other than 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    protected void onPress(int x, int y, int pointer) {
        pointerX[pointer] = x;
        pointerY[pointer] = y;
        pointerPressed[pointer] = true;
        // A new press drops a release that no frame has consumed yet.
        pointerReleased[pointer] = pointerDragged[pointer] = false;
    }

    protected void onDrag(int x, int y, int pointer) {
        pointerX[pointer] = x;
        pointerY[pointer] = y;
        pointerDragged[pointer] = true;
    }

    protected void onRelease(int x, int y, int pointer) {
        pointerX[pointer] = x;
        pointerY[pointer] = y;
        pointerReleased[pointer] = true;
    }

    /** Whether the pointer is down. */
    public static boolean isPointerActive() {
        return pointerPressed[0];
    }

    /** Whether pointer {@code pointer} is inside the rectangle. */
    public static boolean isPointerIn(int x, int y, int w, int h, int pointer) {
        // The test is half-open: with x = 10 and w = 20, pointerX from 10 to 29 is inside.
        return pointerX[pointer] >= x && pointerX[pointer] < x + w && pointerY[pointer] >= y && pointerY[pointer] < y + h;
    }

    /** The whole screen again: no clip, no translation. */
    public static void resetClip(Graphics g) {
        // Translating by minus the current translation brings the origin back to (0, 0).
        g.g.translate(-g.g.getTranslateX(), -g.g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /** The record store name of a piece of data: record names are at most 32 characters. */
    public static String hashKey(String name) {
        // Only the last 32 characters are kept: a name of 40 characters keeps characters 8 to 39.
        // Two names whose last 32 characters match share one record.
        return name.length() > 32 ? name.substring(name.length() - 32) : name;
    }

    /** The message box, the list box and the menu over the screens close. */
    public static void clearOverlay() {
        closeDialog();
        // The list box has only its visible flag cleared. The other three have both visible and
        // showing cleared.
        Game.popup.visible = Game.popup.showing = menuPanel.visible = menuPanel.showing = verifyPanel.visible = verifyPanel.showing = dialog.visible = false;
    }

    /** The flights and sparks of the blows and the effects over the map go, and nothing is selected. */
    public static void closePanels() {
        screen.particles.clear();
        screen.selected = null;
        EffectQueue.back.clear();
        EffectQueue.front.clear();
    }

    /** The chat panel over the screen on top, with its first tab. */
    public static void openChat() {
        chatBox.addEntry(Strings.allChannel, "", "", (byte) 0, false);
        if (Panel.active != chatBox) {
            chatBox.isOpen = true;
            chatBox.open(Panel.active);
            if (ChatPanel.selectedItem == null) {
                chatBox.refresh(); // the first tab, once: reopened, the chat keeps its tab, line and place
            }
        }
    }

    /** Back to the world, every screen over it closed. */
    public static void resetCamera() {
        clearOverlay();
        chatBox.isOpen = false;
        // The world is resumed only when another panel is on top of it.
        if (Panel.active != null && Panel.active != screen) {
            screen.resume();
        }
    }

    /** A line from the server: type 0 in the message box, else rising over the map (the line along the top says a System line came). */
    public static void showChat(String text, byte type) {
        if (type == 0) {
            showMessage(text);
        } else {
            // The text rises from the middle across and a third of the way down, offset by
            // Panel.left and Panel.top.
            screen.addFloatingText(text, 1, Panel.left + screenWidth / 2, Panel.top + screenHeight / 3, 0, -1);
        }
    }

    /** A question with two answers. */
    public static int showConfirm(String text, Button yes, Button no) {
        messageBox.show(text, yes, null, no);
        dialogOpen = true;
        activeDialog = messageBox;
        return 0;
    }

    /** The message box with a Close button. */
    public static void showMessage(String text) {
        messageBox.show(text, null, new Button(Strings.closeLabel, messageBox, 0), null);
        dialogOpen = true;
        activeDialog = messageBox;
    }

    /** A message from the server with a title, which the box does not show. */
    public static void showNotice(String text, String title) {
        showMessage(text);
    }

    /** An NPC's page of talk, with the button to the next page, or Close on the last (a talk of one page has no next). */
    public static void showPrompt(String text, Button next, int npc, boolean last) {
        // Close is forced on the last text: with 3 texts, an npcTextIndex of 2 shows Close even
        // when last is false.
        last |= Game.npcTextIndex >= Game.npcTexts.length - 1;
        messageBox.show(text, null, last ? new Button(Strings.closeLabel, messageBox, 0) : next, null);
        dialogOpen = true;
        activeDialog = messageBox;
    }

    /** What the server gives (-46: a monster's loot, a gift): the items in the list box under its title. */
    public static void showReward(String title, EntityList items) {
        dialog.showList(items, (byte) 0, title, null);
    }
}
