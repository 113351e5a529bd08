/*
 * Shows one box at a time. showList resets the layout, the buttons and the selection and makes the
 * box visible; showOptions or setup then reshape it. Each frame, update reads keys and taps
 * according to mode and draw paints that mode. Buttons made here carry the ids 200 (close) and 10
 * upward (actions) into onEvent, which hides the box and sends the answer.
 */
package game4;

import game4.code.main.AppMain;

/**
 * The list box over the game (AppMain.popup, npcMenu, authPanel, popupMenu): mode 0/2 players, 1 server rows (MenuEntry),
 * 3 party (PartyMember), 0 items (Unit) too, 4 texts (ShopEntry), 5 choice buttons, 6 verification (pick an option); the answers go to the
 * server with sendAnswer (3).
 */
public class PopupPanel implements Callback {
    /**
     * items holds the rows, or the choice buttons in mode 5; actions holds the buttons under a
     * list, which are drawn and used only while mode is below 4.
     */
    public ObjectList items = new ObjectList(), actions = new ObjectList();
    public Button closeButton;
    public ScrollBar scroll = new ScrollBar();
    /**
     * selected is the row or choice in use, -1 for none. lineCount is the number of text lines
     * that mode 4 scrolls through.
     */
    public int x, y, width, height, rowHeight = 20, lineCount, mode, selected = -1;
    /** The question's id and type, sent back with the answer. */
    public short npcId;
    public byte option;
    public short tradeId;
    public String title;
    public boolean visible;
    /**
     * The action button that keys 4 and 6 highlight.
     */
    private int action;
    /**
     * The Clock time at which the box hides itself, or 0 for never.
     */
    private long closeAt;
    /**
     * Wrapped lines drawn above the list; listTop moves the list below them.
     */
    private String[] notes = new String[0];
    private byte[] values;

    /** A choice of buttons (timed: they carry their Clock time) that closes itself after duration seconds. */
    public void showOptions(ObjectList choices, byte type, short id, String title, short duration) {
        // showList runs first because it resets closeAt and the close button, which are set below.
        showList(choices, (byte) 5, title, null);
        option = type;
        npcId = id;
        // Each choice takes 65 pixels, plus a 10-pixel margin: three choices make the box 205
        // wide, with buttons at x+7, x+72 and x+137.
        width = Math.min(AppMain.screenWidth - 10, choices.size() * 65 + 10);
        height = Button.height + 20;
        x = (AppMain.screenWidth - width) / 2;
        y = AppMain.screenHeight - height - 5;
        for (int i = 0; i < choices.size(); i++) {
            Button b = (Button) choices.get(i);
            b.setStyle(2);
            b.setPosition(x + 7 + i * 65, y + 10);
        }
        closeButton = null;
        closeAt = duration > 0 ? Clock.now() + duration * 1000L : 0;
    }

    /** A menu of buttons that answer their own listeners. */
    public void open(ObjectList buttons) {
        // Type 0 and id 0 reach the server only for a button whose listener is this box; the
        // others handle their own press.
        showOptions(buttons, (byte) 0, (short) 0, null, (short) 0);
    }

    /** The server's check: pick the option that answers the texts; the option's value is sent back. */
    public void setup(String[] options, String title, byte[] values, boolean cancelable, byte type, short id, String text, String hint) {
        ObjectList list = new ObjectList();
        for (int i = 0; i < options.length; i++) {
            // values must be at least as long as options; each row keeps its index and its value.
            list.add(new MenuEntry((byte) i, values[i], options[i]));
        }
        showList(list, (byte) 6, title, null);
        visible = false;
        this.values = values;
        option = type;
        npcId = id;
        if (!cancelable) closeButton = null;
        // The notes are wrapped after showList, which empties them, and to the width it set, less
        // 16 pixels.
        String[] a = FontSet.normal.wrap(text, width - 16), b = FontSet.normal.wrap(hint, width - 16);
        notes = new String[a.length + b.length];
        System.arraycopy(a, 0, notes, 0, a.length);
        System.arraycopy(b, 0, notes, a.length, b.length);
    }

    public void show() {
        visible = true;
    }

    public void showList(ObjectList list, byte mode, String title, String[] labels) {
        items = list;
        this.mode = mode;
        this.title = title;
        actions.clear();
        for (int i = 0; labels != null && i < labels.length; i++) {
            actions.add(new Button(labels[i], this, 10 + i));
        }
        rowHeight = 20;
        width = Math.min(AppMain.screenWidth - 20, 200);
        height = Math.min(AppMain.screenHeight - 80, 180);
        x = (AppMain.screenWidth - width) / 2;
        y = (AppMain.screenHeight - height) / 2;
        closeButton = new Button(Strings.closeLabel, this, 200);
        closeButton.setPosition(x + width / 2 - Button.width / 2, y + height + 2);
        selected = AppMain.touchMode ? -1 : 0;
        action = 0;
        scroll.scrollTo(0);
        closeAt = 0;
        notes = new String[0];
        visible = true;
    }

    private int listTop() {
        // Example: y 100 and two notes in a 14-pixel font put the list at 132.
        return y + 4 + notes.length * FontSet.normal.getHeight();
    }

    private int listHeight() {
        // The list fills the frame below the notes, less 4 pixels and, when action buttons show,
        // less their strip: y 100, height 180 and a list top of 132 leave 144.
        return height + y - listTop() - 4 - (mode < 4 && actions.size() > 0 ? Button.height + 6 : 0);
    }

    /** Seconds until a timed choice is taken by itself, -1 for none. */
    public void update() {
        if (!visible) {
            return;
        }
        // A timeout hides the box without sending anything.
        if (closeAt != 0 && Clock.now() >= closeAt) {
            visible = false;
            return;
        }
        // Mode 6 confirms with key 5, or with a release while scroll.selected already equals
        // selected; onEvent then sends values[selected].
        if (mode == 6 && selected >= 0 && (AppMain.isKeyPressed(5) || AppMain.touchMode && AppMain.pointerReleased[0] && scroll.selected == selected)) {
            AppMain.pointerReleased[0] = false;
            onEvent(0, null);
            return;
        }
        if (mode == 5) {
            for (int i = 0; i < items.size(); i++) {
                Button b = (Button) items.get(i);
                // A button fires when its timer runs out, when tapped, or on key 5 if keys
                // selected it. selected is set before press, so onEvent sends this button's index.
                if (b.secondsLeft() == 0 || isHit(b) || !AppMain.touchMode && i == selected && AppMain.isKeyPressed(5)) {
                    b.data = null;
                    AppMain.pointerReleased[0] = false;
                    AppMain.releaseKey(5);
                    selected = i;
                    // A button with its own listener never calls back here, so the box hides
                    // itself for it.
                    if (b.listener != this) {
                        visible = false;
                    }
                    b.press();
                    return;
                }
            }
            // Keys 4 and 6 move through the choices and wrap around; from -1, key 4 goes to the
            // last choice and key 6 to the first.
            if (AppMain.isKeyPressed(4)) selected = selected <= 0 ? items.size() - 1 : selected - 1;
            if (AppMain.isKeyPressed(6)) selected = (selected + 1) % Math.max(1, items.size());
            // the right soft key or a tap beside the buttons puts the choice away
            if (AppMain.isKeyPressed(13) || AppMain.pointerReleased[0] && !AppMain.isPointerIn(x, y, width, height, 0)) {
                AppMain.releaseKey(13);
                AppMain.pointerReleased[0] = false;
                visible = false;
            }
            return;
        }
        // Mode 4 scrolls by text lines (lineCount lines at the font's height); the other lists
        // scroll by rows of rowHeight.
        int rh = mode == 4 ? FontSet.normal.getHeight() : rowHeight;
        scroll.setup(mode == 4 ? lineCount : items.size(), rh, x + 4, listTop(), width - 8, listHeight(), true, 0);
        scroll.update();
        scroll.scroll();
        if (AppMain.pointerReleased[0] && mode != 4 && scroll.selected >= 0 && scroll.selected < items.size()) {
            selected = scroll.selected;
        }
        if (AppMain.isKeyPressed(2) && selected > 0) selected--;
        if (AppMain.isKeyPressed(8) && selected < items.size() - 1) selected++;
        if (!AppMain.touchMode && selected >= 0 && mode != 4) {
            // With keys, the two scrolls keep the selected row in view: with rh 20, a 144-pixel
            // list and row 9 (bottom at 200), the offset becomes at least 56.
            scroll.scrollTo(Math.min(scroll.offset, selected * rh));
            scroll.scrollTo(Math.max(scroll.offset, (selected + 1) * rh - listHeight()));
        }
        int n = mode < 4 ? actions.size() : 0;
        // Adding n-1 steps back by one without going negative: action 0 of 3 becomes 2.
        if (AppMain.isKeyPressed(4) && n > 0) action = (action + n - 1) % n;
        if (AppMain.isKeyPressed(6) && n > 0) action = (action + 1) % n;
        for (int i = 0; i < n; i++) {
            Button b = (Button) actions.get(i);
            // The highlight follows the key cursor only when touch is off, so in touch mode only a
            // tap fires an action.
            b.highlighted = !AppMain.touchMode && i == action;
            if (isHit(b) || b.highlighted && AppMain.isKeyPressed(5)) {
                AppMain.pointerReleased[0] = false;
                AppMain.releaseKey(5);
                b.press();
                return;
            }
        }
        // Key 13 closes the box even in touch mode; the close button's id is 200, which onEvent
        // treats as a plain close.
        if (closeButton != null && (isHit(closeButton) || AppMain.isKeyPressed(13))) {
            AppMain.pointerReleased[0] = false;
            AppMain.releaseKey(13);
            closeButton.press();
        }
    }

    private boolean isHit(Button b) {
        return AppMain.touchMode && AppMain.pointerReleased[0] && b.contains(AppMain.pointerX[0], AppMain.pointerY[0]);
    }

    public void draw(Graphics g) {
        if (!visible) {
            return;
        }
        AppMain.resetClip(g);
        Panel.drawFrame(g, x, y - 22, width, 24); // the title's plate, a menu's empty
        FontSet.title.drawString(g, title, x + width / 2, y - 19, 2, true);
        Panel.drawFrame(g, x, y, width, height);
        if (mode == 5) {
            for (int i = 0; i < items.size(); i++) {
                Button b = (Button) items.get(i);
                b.highlighted = i == selected;
                b.draw(g);
            }
            return;
        }
        int lh = FontSet.normal.getHeight();
        for (int i = 0; i < notes.length; i++) {
            FontSet.normal.drawString(g, notes[i], x + 8, y + 4 + i * lh, 0, false);
        }
        scroll.begin(g, x + 4, listTop(), width - 8, listHeight());
        int ry = listTop();
        for (int i = 0; i < items.size(); i++) {
            Object o = items.get(i);
            if (mode == 4) {
                ShopEntry e = (ShopEntry) o;
                FontSet.highlight.drawString(g, e.title, x + 8, ry, 0, false);
                ry += lh;
                // With width 200, lines wrap at 180 pixels in touch mode and at 200 with keys.
                for (int j = 0; j < e.lines.length; j++) {
                    String[] w = FontSet.normal.wrap(e.lines[j], width + (AppMain.touchMode ? 0 : 20) - 20); // as the rows were counted (-49)
                    for (int k = 0; k < w.length; k++, ry += lh) {
                        FontSet.normal.drawString(g, w[k], x + 10, ry, 0, false);
                    }
                }
                continue;
            }
            if (i == selected) {
                g.setColor(Panel.colors[3]);
                g.fillRect(x + 4, ry, width - 11, rowHeight);
            }
            String text, note = "";
            if (o instanceof Entity) {
                text = ((Entity) o).name;
                note = "Lv " + ((Entity) o).level + (((Entity) o).status != 0 ? " *" : "");
            } else if (o instanceof MenuEntry) {
                text = ((MenuEntry) o).name;
                note = mode == 1 ? "" + ((MenuEntry) o).value : "";
            } else if (o instanceof PartyMember) {
                text = ((PartyMember) o).name;
                note = ((PartyMember) o).leader ? "*" : "";
            } else if (o instanceof Unit) { // items handed over (loot): picture and count
                ((Unit) o).drawUnit(g, x + 20, ry + rowHeight / 2, false);
                text = "";
                note = "x" + ((Unit) o).quantity;
            } else {
                text = String.valueOf(o);
            }
            // Text is centred in its row: a 20-pixel row and a 14-pixel font put it 3 pixels down.
            int ty = ry + (rowHeight - lh) / 2;
            FontSet.normal.drawString(g, text, x + 10, ty, 0, false);
            FontSet.normal.drawString(g, note, x + width - 12, ty, 1, false);
            ry += rowHeight;
        }
        AppMain.resetClip(g);
        int n = mode < 4 ? actions.size() : 0;
        for (int i = 0; i < n; i++) {
            Button b = (Button) actions.get(i);
            // The action buttons share the width: a 200-wide box with two buttons gives 92 each,
            // placed at x+6 and x+102.
            b.w = (width - 8) / n - 4;
            b.setPosition(x + 6 + i * (b.w + 4), y + height - Button.height - 6);
            b.draw(g);
        }
        // In touch mode the close button is drawn below the box; with keys it appears as the right
        // soft key, which key 13 presses.
        if (closeButton != null && AppMain.touchMode) {
            closeButton.draw(g);
        } else if (closeButton != null) {
            Panel.drawSoftKeys(g, null, null, closeButton);
        }
    }

    public void onEvent(int id, Object data) {
        visible = false;
        if (id == 200) {
            return;
        }
        // In the party list, id 4 opens the chat on the party's channel and sends nothing.
        if (mode == 3 && id == 4) {
            AppMain.openChat();
            AppMain.chatScreen.addContact(Strings.partyLabel, "", "", (byte) 0, true); // the party's channel (-73 "Party")
            AppMain.chatScreen.updateSelection();
        } else if (mode == 5) {
            // Choices send the index that update set; the check sends the chosen option's value,
            // not its index.
            Connection.getInstance().sendAnswer(npcId, option, (byte) selected);
        } else if (mode == 6) {
            Connection.getInstance().sendAnswer(npcId, option, values[selected]);
        } else {
            // the action (button id) on the selected row of this list
            Connection.getInstance().sendAnswer((short) selected, (byte) mode, (byte) id);
        }
    }

    public void drawEntry(Graphics g, int x, int y, int width, Object data) {
    }
}
