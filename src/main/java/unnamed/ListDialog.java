package unnamed;

import code.main.App;

/** A list over the screens: a menu of buttons in a row along the bottom (4/6 and 5), or the server's check, its options one under another (2/8 and 5); one tapped and the list closed. */
public class ListDialog implements Listener {
    /** The row's box (DialogScreen's mode 5). */
    private int x, y, width, height;
    private EntityList buttons = new EntityList();
    private int focus;
    public boolean showing;
    /** The server's question this list answers (3): its id and type, the picked button's values (null: its index), its lines of text. */
    private short selectId;
    private byte selectType;
    private byte[] values;
    private String[] notes = new String[0];
    private int picked;
    /** Whether a tap beside it or the right soft key puts it away: not the server's check when it says so. */
    private boolean cancelable;
    /** When the server's timed choice puts itself away unanswered (0: never). */
    private long closeAt;

    /**
     * Clears the check's values and notes too, so a menu never answers with an old question's
     * values.
     */
    public void showMenu(EntityList buttons) {
        this.buttons = buttons;
        values = null;
        notes = new String[0];
        focus = 0;
        cancelable = true;
        closeAt = 0;
        visible = showing = true;
        // Each button takes 65 plus a 10 border, capped at the screen width less 10; 3 buttons
        // make 205.
        width = Math.min(App.screenWidth - 10, buttons.size() * 65 + 10); // a row of buttons in a box along the bottom
        height = Button.buttonHeight + 20;
        x = (App.screenWidth - width) / 2;
        y = App.screenHeight - height - 5;
        for (int i = 0; i < buttons.size(); i++) {
            Button b = (Button) buttons.get(i);
            b.setType(2);
            // Buttons start 7 in from the box's edge and 10 down, one every 65.
            b.setPosition(x + 7 + i * 65, y + 10);
        }
    }

    public void update() {
        // Past the deadline the list closes without sending any answer.
        if (closeAt != 0 && Clock.now() >= closeAt) {
            visible = showing = false;
            return;
        }
        for (int i = 0; i < buttons.size(); i++) {
            Button b = (Button) buttons.get(i);
            // On a touch screen the row shows no focus; the check always does.
            b.focused = i == focus && (!App.touchMode || values != null);
            // The tap is consumed here so the screen beneath does not also act on it.
            if (b.secondsLeft() == 0 || App.pointerReleased[0] && b.contains(App.pointerX[0], App.pointerY[0])) { // a timed button at 0 is taken
                App.pointerReleased[0] = App.pointerPressed[0] = false;
                if (values != null && focus != i) { // the check: a tap picks, a tap on the picked answers
                    focus = i;
                    return;
                }
                choose(b);
                return;
            }
        }
        // The row wraps round both ways; the check's list stops at its ends.
        if (values == null && App.isKeyPressed(4)) { // the row: 4/6 go round
            focus = focus <= 0 ? buttons.size() - 1 : focus - 1;
        } else if (values == null && App.isKeyPressed(6)) {
            // Math.max keeps an empty row from dividing by zero.
            focus = (focus + 1) % Math.max(1, buttons.size());
        } else if (values != null && App.isKeyPressed(2) && focus > 0) {
            focus--;
        } else if (values != null && App.isKeyPressed(8) && focus < buttons.size() - 1) {
            focus++;
        } else if ((values != null || !App.touchMode) && App.isKeyPressed(5) && focus >= 0 && focus < buttons.size()) { // a row's 5 without a touch screen
            choose((Button) buttons.get(focus));
        } else if (cancelable && (App.isKeyPressed(13) || App.pointerReleased[0] && (values != null || !App.isPointerIn(x, y, width, height, 0)))) { // a tap beside the row puts it away
            visible = showing = false;
        }
    }

    private void choose(Button b) {
        // Closed before press, so a list that the press opens is not hidden again here.
        visible = showing = false;
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i) == b) {
                // picked is the index onEvent sends, or uses to read values.
                picked = i;
            }
        }
        b.press();
    }

    public void draw(Graphics g) {
        if (values == null) { // the row: its title over its box
            Panel.drawFrame(g, x, y - 22, width, 24);
            // The row's title sits in its own frame 22 above the box.
            FontSet.titleFont.drawString(g, notes.length > 0 ? notes[0] : "", x + width / 2, y - 19, 2, true);
            Panel.drawFrame(g, x, y, width, height);
            for (int i = 0; i < buttons.size(); i++) {
                ((Button) buttons.get(i)).draw(g);
            }
            return;
        }
        // The lines end 4 above the first button, or above the screen's centre when there are
        // none.
        int top = (buttons.size() > 0 ? ((Button) buttons.get(0)).y : App.centerY) - notes.length * FontSet.textFont.lineHeight() - 4;
        for (int i = 0; i < notes.length; i++) {
            (i == 0 && values != null ? FontSet.titleFont : FontSet.textFont).drawString(g, notes[i], App.screenWidth / 2, top + i * FontSet.textFont.lineHeight(), 2, true); // the check's title as a title
        }
        for (int i = 0; i < buttons.size(); i++) {
            ((Button) buttons.get(i)).draw(g);
        }
    }
    public boolean visible;
    /** The server's choice (-3 type 0): its buttons answer with their index (3 with the question's id and type). */
    public void open(EntityList buttons, byte type, short id, String title, short duration) {
        showMenu(buttons);
        selectType = type;
        selectId = id;
        notes = new String[] {title};
        // duration is in seconds: 10 closes it 10000 ms later.
        closeAt = duration > 0 ? Clock.now() + duration * 1000L : 0;
    }

    /** The server's check (-6): pick the option that answers the text; its value goes back (3). Shown by show(). */
    public void setup(String[] options, String title, byte[] values, boolean cancelable, byte type, short id, String text, String hint) {
        EntityList list = new EntityList();
        for (int i = 0; i < options.length; i++) {
            list.add(new Button(options[i], this, i));
        }
        showMenu(list);
        // Built hidden; only show() puts it up.
        visible = showing = false;
        // Example: 3 options of height 20 take 3 x 24 = 72, centred with half the leftover height
        // above.
        int h = Button.buttonHeight + 4, top = (App.screenHeight - list.size() * h) / 2;
        for (int i = 0; i < list.size(); i++) { // one under another in the middle
            ((Button) list.get(i)).setType(0);
            ((Button) list.get(i)).setPosition((App.screenWidth - Button.buttonWidth) / 2, top + i * h);
        }
        // No focus on a touch screen, so the first tap picks rather than answers.
        focus = App.touchMode ? -1 : 0;
        this.cancelable = cancelable;
        this.values = values;
        selectType = type;
        selectId = id;
        // Wrapped 20 narrower than the screen, leaving 10 each side.
        String[] question = FontSet.textFont.wrap(text, App.screenWidth - 20), help = FontSet.textFont.wrap(hint, App.screenWidth - 20);
        notes = new String[1 + question.length + help.length]; // the title, then the text and the hint wrapped
        notes[0] = title;
        System.arraycopy(question, 0, notes, 1, question.length);
        System.arraycopy(help, 0, notes, 1 + question.length, help.length);
    }

    public void show() {
        visible = showing = true;
    }

    public void onEvent(int id, Object data) {
        // With values, the picked index chooses the byte to send; without, the index itself is
        // sent.
        NetClient.getInstance().sendConfirm(selectId, selectType, values != null ? values[picked] : (byte) picked);
    }

    /**
     * Draws nothing; the list draws its own buttons in draw.
     */
    public void paint(Graphics g, int x, int y, int state, Object data) {
    }
}
