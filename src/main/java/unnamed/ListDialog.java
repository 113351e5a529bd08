package unnamed;

import code.main.App;

/** A list over the screens: a menu of buttons, one tapped (or taken with 2/8 and 5) and the list closed. */
public class ListDialog implements Listener {
    private EntityList buttons = new EntityList();
    private int focus;
    public boolean showing;
    public void showMenu(EntityList buttons) {
        this.buttons = buttons;
        focus = 0;
        visible = showing = true;
        int h = Button.buttonHeight + 4;
        int top = (App.screenHeight - buttons.size() * h) / 2;
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.get(i)).setPosition((App.screenWidth - Button.buttonWidth) / 2, top + i * h);
        }
    }

    public void update() {
        for (int i = 0; i < buttons.size(); i++) {
            Button b = (Button) buttons.get(i);
            b.focused = i == focus && !App.touchMode;
            if (App.pointerReleased[0] && b.contains(App.pointerX[0], App.pointerY[0])) {
                App.pointerReleased[0] = App.pointerPressed[0] = false;
                choose(b);
                return;
            }
        }
        if (App.isKeyPressed(2) && focus > 0) {
            focus--;
        } else if (App.isKeyPressed(8) && focus < buttons.size() - 1) {
            focus++;
        } else if (App.isKeyPressed(5) && buttons.size() > 0) {
            choose((Button) buttons.get(focus));
        } else if (App.isKeyPressed(13) || App.pointerReleased[0]) {
            visible = showing = false;
        }
    }

    private void choose(Button b) {
        visible = showing = false;
        b.press();
    }

    public void draw(Canvas2 g) {
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.get(i)).draw(g);
        }
    }
    public boolean visible;
    public void show(EntityList a0) {
        
    }
    public void open(EntityList a0, byte a1, short a2, String a3, short a4) {
        
    }
    public void setup(String[] a0, String a1, byte[] a2, boolean a3, byte a4, short a5, String a6, String a7) {
        
    }
    public void show() {
        
    }
    public void onEvent(int a0, Object a1) {
    }

    public void paint(Canvas2 a0, int a1, int a2, int a3, Object a4) {
    }
}
