package game4;

import game4.code.main.AppMain;

/** A menu of buttons over the screen that is on: a tap or 5 presses one (2 and 8 move between them), the right soft key closes it. */
public final class ContextMenu extends Panel {
    private ObjectList buttons = new ObjectList();
    private int index;

    public void show(ObjectList buttons) {
        this.buttons = buttons;
        index = 0;
        show(Panel.active);
        int h = Button.height + 4;
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.get(i)).setPosition(AppMain.centerX - Button.width / 2, AppMain.centerY - buttons.size() * h / 2 + i * h);
        }
    }

    public void update() {
        if (AppMain.isKeyPressed(13)) {
            AppMain.releaseKey(13);
            close();
            return;
        }
        if (AppMain.isKeyPressed(2) || AppMain.isKeyPressed(8)) {
            index = (index + (AppMain.isKeyPressed(2) ? buttons.size() - 1 : 1)) % buttons.size();
        }
        for (int i = 0; i < buttons.size(); i++) {
            Button b = (Button) buttons.get(i);
            b.highlighted = !AppMain.touchMode && i == index;
            if (isPressed(b) || !AppMain.touchMode && i == index && AppMain.isKeyPressed(5)) {
                AppMain.pointerReleased[0] = false;
                AppMain.releaseKey(5);
                close();
                b.press();
                return;
            }
        }
    }

    public void draw(Graphics g) {
        if (parent != null) {
            parent.draw(g);
        }
        AppMain.resetClip(g);
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.get(i)).draw(g);
        }
    }
}
