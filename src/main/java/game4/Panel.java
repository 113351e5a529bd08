package game4;

import javax.microedition.lcdui.Image;

/** abstract class (UI screen base: ChatScreen, ItemMenu, PartyMenu extend it; ServerData/Options/PetHolder/GuildScreen/ItemMenu `.show(AppMain.gameScreen */
public abstract class Panel {
    public int x;
    public int y;
    public int width;
    public int height;
    public Button centerButton;
    public static int[] colors;
    public Button leftButton;
    public Panel manager;
    public Panel parent;
    public Panel previous;
    public Button rightButton;
    public static Image[] sprites;

    public void draw(Graphics a0) {
    }

    public static void drawFrame(Graphics a0, int a1, int a2, int a3, int a4) {
    }

    public void enter(Panel a0) {
    }

    public boolean handleKey(int a0) {
        return false;
    }

    public boolean isPressed(Button a0) {
        return false;
    }

    public boolean isTouched(Button a0) {
        return false;
    }

    public void onShow(Panel a0) {
    }

    public void paint(Graphics a0) {
    }

    public void setParent(Panel a0) {
    }

    public void show(World a0) {
    }

    public void open() {
    }

    public void close() {
    }

    public void activate() {
    }

    public void update() {
    }

}
