package game4;

/** The text being written in a chat tab. */
public final class InputField {
    private String text = "";
    private boolean focused;
    private Button button;

    public void open() {
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public Button getButton() {
        return button;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public boolean handleKey(int key) {
        return false;
    }

    public void draw(Graphics g) {
    }

    public void update() {
    }
}
