package game3.code.main;

import game3.Assets;
import game3.Button;
import game3.ChatManager;
import game3.Clock;
import game3.Dialog;
import game3.DialogScreen;
import game3.EffectManager;
import game3.GameState;
import game3.Graphics;
import game3.Hud;
import game3.ChatPanel;
import game3.LoadFlags;
import game3.NetClient;
import game3.ObjectList;
import game3.Panel;
import game3.Player;
import game3.RmsStorage;
import game3.ServerConfig;
import game3.Settings;
import game3.Strings;
import game3.World;
import javax.microedition.lcdui.Image;

/** The main class: the game's state, its input and the screens it runs, shown on its {@link MainCanvas}. */
public final class Game {
    public static MainCanvas screen;
    public static GameMidlet midlet;
    public static int screenWidth;
    public static int screenHeight;
    public static int originX;
    public static int originY;
    /** The part of the map on the screen, in map pixels. */
    public static int viewWidth;
    public static int viewHeight;
    public static int lineHeight = 14;
    public static int margin = 4;
    public static int tabHeight = 20;
    public static int titleHeight = 20;
    public static int offsetY;
    public static World world;
    public static ChatPanel chatPanel;
    public static ChatManager chatManager;
    /** The list dialogs: shop lists and selections, timed choices, and the server's verification. */
    public static DialogScreen dialog;
    public static DialogScreen timedDialog;
    public static DialogScreen verifyDialog;
    /** A menu of buttons over a screen. */
    public static DialogScreen popup;
    /** The message box: alerts, confirmations and NPC talk. */
    public static Dialog activeDialog;
    private static boolean dialogOpen;
    /** The picture of the NPC who talks in the message box. */
    private static Image portrait;
    private static Image logo;
    public static Hud hud;
    public static Settings settings;
    /** The item menu's touch layout (its close icon): set with {@link #touchMode}. */
    public static boolean infoOpen;
    /** Frame counter; animations run on {@code tick % n}. */
    public static int tick;
    public static boolean touchMode;
    /** Keys held, by number: 0-9 the digits (2, 4, 6, 8 also the arrows, 5 fire), 10 star, 11 pound, 12 and 13 the soft keys. */
    public static boolean[] keyStates = new boolean[14];
    /**
     * Set when a key goes down and cleared at the end of every frame, unlike keyStates.
     */
    private static boolean[] keyHits = new boolean[14];
    public static int[] pointerX = new int[1];
    public static int[] pointerY = new int[1];
    /** Pointer down since the last release. */
    public static boolean[] pressed = new boolean[1];
    /** Pointer released in this frame. */
    public static boolean[] clicked = new boolean[1];
    /** Pointer dragged since it went down. */
    public static boolean[] dragged = new boolean[1];

    /** Sets up the screens and connects to the server with the stored account. */
    static void start() {
        settings = new Settings();
        world = new World();
        // The world is the first active panel, with nothing under it.
        world.show(null);
        chatPanel = new ChatPanel();
        chatManager = new ChatManager();
        dialog = new DialogScreen();
        timedDialog = new DialogScreen();
        verifyDialog = new DialogScreen();
        popup = new DialogScreen();
        new Dialog().register();
        hud = new Hud();
        loadArt();
        Player.initSlots();
        LoadFlags.slotsReady = true; // restored from RMS here: the player's first load keeps them
        Player.loadSettings();
        Assets.player = new Player();
        RmsStorage.reloadAccount();
        // Connects only after the player and the stored account are loaded.
        ServerConfig.getInstance().connect();
    }

    /** The game's pictures, from the application's resources; missing art is a blank placeholder. */
    private static void loadArt() {
        logo = art("logo");
        Assets.badgeImage = art("badge");
        Assets.boxImage = art("box");
        Assets.markIcon = art("mark");
        Assets.markerImage = art("marker");
        Assets.selectImage = art("select");
        Assets.rankFrames = art("rank");
        Assets.smallRankFrames = art("rank_small");
        Assets.spinner = art("spinner");
        GameState.iconSheet = art("iconsheet");
        Assets.buttonFrames = arts("button", 7);
        Assets.cursorFrames = arts("cursor", 1);
        Assets.icons = arts("icon", 4);
        Assets.panels = arts("panel", 5);
        Assets.monsterImages = arts("shadow", 4);
        GameState.uiSprites = arts("ui", 6);
        GameState.barSprites = arts("bar", 3);
        GameState.boxSprites = arts("boxes", 1);
        GameState.markerSprites = arts("quest", 4);
    }

    private static Image[] arts(String name, int count) {
        Image[] images = new Image[count];
        for (int i = 0; i < count; i++) {
            images[i] = art(name + i);
        }
        return images;
    }

    private static Image art(String name) {
        try {
            // Resources are read from the root, as name.png.
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            int height = name.equals("panel0") ? 48 : 32; // the item menu is laid out by its half height: the gold over it and its buttons under it on the screen
            // All-zero pixels with alpha are fully transparent, so missing art draws nothing but
            // still has a size.
            return Image.createRGBImage(new int[32 * height], 32, height, true);
        }
    }

    /** One frame of the game. */
    static void update() {
        tick++;
        // blink flips every 5 frames.
        Clock.blink = tick / 5 % 2 == 0;
        NetClient.getInstance().update();
        // Only the top layer gets the frame's input: the message box, then a list dialog, then the
        // active panel.
        if (dialogOpen) {
            activeDialog.update();
        } else if (openList() != null) {
            openList().update();
        } else if (Panel.active != null) {
            Panel.active.update();
        }
        // what was tapped or hit is consumed by this frame
        if (clicked[0]) {
            clicked[0] = pressed[0] = dragged[0] = false;
        }
        // keyPressed sees a key only in the frame it went down.
        for (int i = 0; i < keyHits.length; i++) {
            keyHits[i] = false;
        }
    }

    /**
     * Drawn from the bottom up: panel, bar, list, message box, then chat over everything.
     */
    static void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (Panel.active != null) {
            Panel.active.draw(g);
        }
        // A panel may leave a translation or clip behind.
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
        chatManager.draw(g);
    }

    /** The list dialog on the screen, if one is. */
    private static DialogScreen openList() {
        // When several are visible, the popup comes first, then dialog, timedDialog and
        // verifyDialog.
        return popup.visible ? popup : dialog.visible ? dialog : timedDialog.visible ? timedDialog : verifyDialog.visible ? verifyDialog : null;
    }

    /** The whole screen again: no clip, no translation. */
    public static void resetClip(Graphics g) {
        // Undoes whatever translation the underlying graphics holds.
        g.g.translate(-g.g.getTranslateX(), -g.g.getTranslateY());
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    /** The bar of the player's state along the bottom of the screen. */
    public static void drawHudBar(Graphics g) {
        if (hud.visible) {
            hud.draw(g);
        }
    }

    /** The logo over the loading screens. */
    public static Image logo() {
        return logo;
    }

    public static void showAlert(String text) {
        showAlert(text, Strings.noticeTitle);
    }

    public static void showAlert(String text, String title) {
        activeDialog.title = title;
        activeDialog.showMessage(text, null, new Button(Strings.close, activeDialog, 0), null);
        // An alert shows no NPC picture.
        portrait = null;
        dialogOpen = true;
    }

    public static void showConfirm(String text, Button yes, Button no) {
        activeDialog.showTwoButtons(text, yes, no);
        dialogOpen = true;
    }

    public static void showServerMessage(String text, byte type) {
        if (type == 0) {
            showAlert(text);
        } else {
            world.showFloatingText(text, 1, Panel.centerX + viewWidth / 2, Panel.top + viewHeight / 3, 0, -1);
        }
    }

    /** An NPC's page of talk, with the button to the next page (or to close) and the NPC's picture. */
    public static void showNpcDialog(String text, Button next, Image portrait, boolean last) {
        Game.portrait = portrait;
        last |= Assets.dialogPage >= Assets.dialogPages.length - 1; // a talk of one page has no next
        activeDialog.showMessage(text, null, last ? new Button(Strings.close, activeDialog, 0) : next, null);
        dialogOpen = true;
    }

    public static void showItemList(String title, ObjectList items) {
        dialog.showList(items, (byte) 0, title, null);
    }

    public static void closeDialog() {
        dialogOpen = false;
        portrait = null;
    }

    public static void hideDialogs() {
        closeDialog();
        // Closes the message box and every list dialog, but not the panels.
        popup.visible = dialog.visible = timedDialog.visible = verifyDialog.visible = false;
    }

    /** Back to the world, every screen over it closed. */
    public static void closeAllScreens() {
        hideDialogs();
        chatPanel.isOpen = false;
        world.resume();
    }

    public static void resetScene() {
        screen.entities.clear();
        screen.focus = null;
        EffectManager.background.clear();
        EffectManager.foreground.clear();
    }

    public static void openChatPanel() {
        chatPanel.addItem(Strings.allChannel, "", "", (byte) 0, false); // once: lines that came first made other channels
        if (Panel.active != chatPanel) { // a private line comes while it is open: it stays over the same screen
            chatPanel.isOpen = true;
            chatPanel.show(Panel.active);
        }
    }

    /** The record store name of a piece of data: record names are at most 32 characters. */
    public static String recordName(String name) {
        // Keeps the last 32 characters: a 40 character name loses its first 8.
        return name.length() > 32 ? name.substring(name.length() - 32) : name;
    }

    static void keyDown(int k) {
        // k must lie in 0..13.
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
        // The right and bottom edges are outside.
        return pointerX[pointer] >= x && pointerX[pointer] < x + w && pointerY[pointer] >= y && pointerY[pointer] < y + h;
    }
}
