/*
 * Runs the modal panel: showList lays out a centred box and resets selection, scrolling and the
 * timeout, and the show and setup variants then reshape it into a timed row of buttons or the
 * verification list. Once per frame, update reads keys and taps for the visible panel, and draw
 * paints it from the same geometry; listTop and listHeight are shared, so the notes, rows and
 * scroll area line up. Every pick ends in onEvent, which hides the panel and sends one sendConfirm
 * whose arguments depend on mode, while the close button (id 200) only hides it.
 */
package game3;

import game3.code.main.Game;

// the list box over the game (Game.dialog): mode 0/2 players, 1 server rows (MenuEntry), 3 party (PartyMember),
// 4 texts (ShopEntry), 5 choice buttons, 6 verification (pick an option); the answers go to the server with sendConfirm
public final class DialogScreen implements Listener {
    public ObjectList entries = new ObjectList(), buttons = new ObjectList();
    public Button closeButton;
    public ScrollBar scroller = new ScrollBar();
    /**
     * selected -1 means no row is chosen; touch mode starts that way, and key mode starts at row
     * 0.
     */
    public int x, y, width, height, rowHeight = 20, lineCount, mode, selected = -1, shopId = -1;
    public short selectId;
    public byte selectType;
    public String title;
    public boolean visible;
    /**
     * Index of the action button highlighted by keys; left and right move it.
     */
    private int action;
    /**
     * Clock time at which update hides the panel; 0 means it never closes by itself.
     */
    private long closeAt;
    /**
     * Wrapped lines of text drawn above the list; listTop moves the rows down by their count.
     */
    private String[] notes = new String[0];
    /**
     * Option index to the value that onEvent sends in mode 6; setup fills it.
     */
    private byte[] values;

    // a choice of buttons (timed: they carry their Clock time) that closes itself after duration seconds
    public final void show(ObjectList choices, byte selectType, short id, String title, short duration) {
        // showList resets closeButton and closeAt, so the overrides below have to come after it.
        showList(choices, (byte) 5, title, null);
        this.selectType = selectType;
        selectId = id;
        // Each button gets 65 pixels plus 10 for the margins: three choices make a box 205 wide,
        // capped at the screen width minus 10.
        width = Math.min(Game.screenWidth - 10, choices.size() * 65 + 10);
        height = Button.height + 20;
        x = (Game.screenWidth - width) / 2;
        y = Game.screenHeight - height - 5;
        for (int i = 0; i < choices.size(); i++) {
            Button b = (Button) choices.get(i);
            b.setStyle(2);
            // Buttons start 7 pixels inside the box and sit 65 apart, 10 pixels below its top.
            b.setPosition(x + 7 + i * 65, y + 10);
        }
        // With no close button, the row goes away only through a button press, the right soft key,
        // a tap outside the box, or the timeout.
        closeButton = null;
        // duration is in seconds: 15 closes the panel 15000 ms from now.
        closeAt = duration > 0 ? Clock.now() + duration * 1000L : 0;
    }

    // a menu of buttons that answer their own listeners
    public final void show(ObjectList buttons) {
        // Sends zero type and id and sets no timeout; update hides the panel itself after pressing
        // a button whose listener is another object.
        show(buttons, (byte) 0, (short) 0, null, (short) 0);
    }

    // the server's check: pick the option that answers the texts; the option's value is sent back
    public final void setup(String[] options, String title, byte[] values, boolean cancelable, byte type, short id, String text, String hint) {
        ObjectList list = new ObjectList();
        for (int i = 0; i < options.length; i++) {
            // Each entry keeps its index and its value; values must have at least as many elements
            // as options.
            list.add(new MenuEntry((byte) i, values[i], options[i]));
        }
        showList(list, (byte) 6, title, null);
        // showList made the panel visible, but setup leaves it hidden until show() is called.
        visible = false;
        this.values = values;
        selectType = type;
        selectId = id;
        // Without a close button, only picking an option or the right soft key's close path can
        // end the check, so a non-cancelable check waits for an answer.
        if (!cancelable) closeButton = null;
        // The wrap width of width - 16 matches the notes being drawn at x + 8 with the same margin
        // on the right.
        String[] a = Font.normal.wrap(text, width - 16), b = Font.normal.wrap(hint, width - 16);
        // The question lines come first, then the hint lines, as one block above the list.
        notes = new String[a.length + b.length];
        System.arraycopy(a, 0, notes, 0, a.length);
        System.arraycopy(b, 0, notes, a.length, b.length);
    }

    public final void show() {
        visible = true;
    }

    public final void showList(ObjectList list, byte mode, String title, String[] actions) {
        entries = list;
        this.mode = mode;
        this.title = title;
        buttons.clear();
        for (int i = 0; actions != null && i < actions.length; i++) {
            // Action buttons get ids 10, 11 and so on, and onEvent sends that id as the action
            // byte for the selected row.
            buttons.add(new Button(actions[i], this, 10 + i));
        }
        rowHeight = 20;
        // On a 240x320 screen the box is 200 by 180, placed at x 20 and y 70.
        width = Math.min(Game.screenWidth - 20, 200);
        height = Math.min(Game.screenHeight - 80, 180);
        x = (Game.screenWidth - width) / 2;
        y = (Game.screenHeight - height) / 2;
        // Id 200 lets onEvent recognise the close button and only hide the panel; the button sits
        // centred just below the box.
        closeButton = new Button(Strings.close, this, 200);
        closeButton.setPosition(x + width / 2 - Button.defaultWidth / 2, y + height + 2);
        selected = Game.touchMode ? -1 : 0;
        action = 0;
        scroller.scrollTo(0);
        closeAt = 0;
        notes = new String[0];
        visible = true;
    }

    private int listTop() {
        return y + 4 + notes.length * Font.normal.lineHeight();
    }

    private int listHeight() {
        // A strip for the action buttons is taken off the bottom only in modes below 4 and only
        // when there are buttons.
        return height + y - listTop() - 4 - (mode < 4 && buttons.size() > 0 ? Button.height + 6 : 0);
    }

    private int rows() {
        // Mode 4 scrolls over wrapped text lines, counted in lineCount, rather than over entries.
        return mode == 4 ? lineCount : entries.size();
    }

    public final void update() {
        if (!visible) {
            return;
        }
        if (closeAt != 0 && Clock.now() >= closeAt) {
            visible = false;
            return;
        }
        // In touch mode, the first tap selects a row through the hovered check below, and a second
        // tap on that same row confirms it; in key mode, the fire key confirms the selected row.
        if (mode == 6 && selected >= 0 && (Game.keyPressed(5) || Game.touchMode && Game.clicked[0] && scroller.hovered == selected)) {
            // The tap is consumed so that nothing else handles it in the same frame.
            Game.clicked[0] = false;
            onEvent(0, null);
            return;
        }
        if (mode == 5) {
            for (int i = 0; i < entries.size(); i++) {
                Button b = (Button) entries.get(i);
                // A button fires when its time runs out, when it is tapped, or, in key mode, when
                // it is selected and the fire key is pressed.
                if (b.secondsLeft() == 0 || isHit(b) || !Game.touchMode && i == selected && Game.keyPressed(5)) {
                    b.expireAt = 0;
                    Game.pressed[0] = false;
                    // selected is set before the press because onEvent sends this index as the
                    // answer when the button's listener is this panel.
                    selected = i;
                    b.press();
                    if (b.listener != this) {
                        visible = false;
                    }
                    return;
                }
            }
            // Left and right wrap around: with three buttons, left from 0 goes to 2.
            if (Game.keyPressed(4)) selected = selected <= 0 ? entries.size() - 1 : selected - 1;
            if (Game.keyPressed(6)) selected = (selected + 1) % Math.max(1, entries.size());
            // the right soft key or a tap beside the buttons puts the choice away
            if (Game.keyPressed(13) || Game.clicked[0] && !Game.inRegion(x, y, width, height, 0)) {
                Game.clearKey(13);
                Game.clicked[0] = false;
                visible = false;
            }
        } else {
            // Rows in mode 4 are text lines, so they step by the font's line height.
            int rh = mode == 4 ? Font.normal.lineHeight() : rowHeight;
            scroller.update(rows(), rh, x + 4, listTop(), width - 8, listHeight(), true, 0);
            scroller.update();
            scroller.applyInertia();
            // A tap selects the hovered row, except in mode 4, where rows are only text.
            if (Game.clicked[0] && mode != 4 && scroller.hovered >= 0 && scroller.hovered < entries.size()) {
                selected = scroller.hovered;
            }
            if (Game.keyPressed(2) && selected > 0) selected--;
            if (Game.keyPressed(8) && selected < entries.size() - 1) selected++;
            if (!Game.touchMode && selected >= 0 && mode != 4) {
                // The first call scrolls up until the selected row's top shows, and the second
                // scrolls down until its bottom fits: with row height 20, list height 100 and row
                // 6, the offset becomes at least 40.
                scroller.scrollTo(Math.min(scroller.offset, selected * rh));
                scroller.scrollTo(Math.max(scroller.offset, (selected + 1) * rh - listHeight()));
            }
            int n = mode < 4 ? buttons.size() : 0;
            if (Game.keyPressed(4) && n > 0) action = (action + n - 1) % n;
            if (Game.keyPressed(6) && n > 0) action = (action + 1) % n;
            for (int i = 0; i < n; i++) {
                Button b = (Button) buttons.get(i);
                // Highlighting only happens in key mode; in touch mode the buttons react to taps
                // alone.
                b.highlighted = !Game.touchMode && i == action;
                if (isHit(b) || b.highlighted && Game.keyPressed(5)) {
                    Game.pressed[0] = false;
                    // The fire key is cleared so it does not also trigger the close check or
                    // another handler.
                    Game.clearKey(5);
                    b.press();
                    return;
                }
            }
        }
        // Runs in every mode that keeps a close button, by tap or by the right soft key.
        if (closeButton != null && (isHit(closeButton) || Game.keyPressed(13))) {
            Game.pressed[0] = false;
            Game.clearKey(13);
            closeButton.press();
        }
    }

    private boolean isHit(Button b) {
        return Game.touchMode && Game.pressed[0] && b.contains(Game.pointerX[0], Game.pointerY[0]);
    }

    public final void draw(Graphics g) {
        if (!visible) {
            return;
        }
        Game.resetClip(g);
        // The title plate sits 22 pixels above the box.
        Panel.drawFrame(g, x, y - 22, width, 24);
        Font.title.drawText(g, title, x + width / 2, y - 19, 2, true);
        Panel.drawFrame(g, x, y, width, height);
        if (mode == 5) {
            for (int i = 0; i < entries.size(); i++) {
                Button b = (Button) entries.get(i);
                b.highlighted = i == selected;
                b.draw(g);
            }
        } else {
            int lh = Font.normal.lineHeight();
            for (int i = 0; i < notes.length; i++) {
                Font.normal.drawText(g, notes[i], x + 8, y + 4 + i * lh, 0, false);
            }
            scroller.draw(g, x + 4, listTop(), width - 8, listHeight());
            int ry = listTop();
            for (int i = 0; i < entries.size(); i++) {
                Object o = entries.get(i);
                if (mode == 4) {
                    ShopEntry e = (ShopEntry) o;
                    Font.highlight.drawText(g, e.title, x + 8, ry, 0, false);
                    ry += lh;
                    for (int j = 0; j < e.lines.length; j++) {
                        String[] w = Font.normal.wrap(e.lines[j], width + (Game.touchMode ? 0 : 20) - 20); // as the rows were counted (-49)
                        for (int k = 0; k < w.length; k++, ry += lh) {
                            Font.normal.drawText(g, w[k], x + 10, ry, 0, false);
                        }
                    }
                    continue;
                }
                // The selected row gets a filled bar behind its text.
                if (i == selected) {
                    g.setColor(Panel.colors[3]);
                    g.fillRect(x + 4, ry, width - 11, rowHeight);
                }
                String text, note = "";
                if (o instanceof Hero) {
                    Hero h = (Hero) o;
                    text = h.charName;
                    note = "Lv " + h.charLevel + (h.online != 0 ? " *" : "");
                } else if (o instanceof MenuEntry) {
                    text = ((MenuEntry) o).name;
                    note = mode == 1 ? "" + ((MenuEntry) o).value : "";
                } else if (o instanceof PartyMember) {
                    text = ((PartyMember) o).name;
                    note = ((PartyMember) o).isLeader ? "*" : "";
                } else if (o instanceof Unit) { // items handed over (loot): icon and count
                    ((Unit) o).drawIcon(g, x + 20, ry + rowHeight / 2, false);
                    text = "";
                    note = "x" + ((Unit) o).count;
                } else {
                    text = String.valueOf(o);
                }
                // Text is centred vertically in the row: with a row of 20 and a line of 14, it
                // starts 3 pixels down.
                int ty = ry + (rowHeight - lh) / 2;
                Font.text.drawText(g, text, x + 10, ty, 0, false);
                Font.text.drawText(g, note, x + width - 12, ty, 1, false);
                ry += rowHeight;
            }
            Game.resetClip(g);
            int n = mode < 4 ? buttons.size() : 0;
            for (int i = 0; i < n; i++) {
                Button b = (Button) buttons.get(i);
                // The action buttons share the width equally: a box 200 wide with two buttons
                // gives each 92 pixels, at x + 6 and x + 102.
                b.w = (width - 8) / n - 4;
                b.setPosition(x + 6 + i * (b.w + 4), y + height - Button.height - 6);
                b.draw(g);
            }
        }
        if (closeButton != null) {
            // In key mode the close action appears as the right soft key label instead of a
            // button.
            if (Game.touchMode) {
                closeButton.draw(g);
            } else {
                Panel.drawSoftKeys(g, null, null, closeButton);
            }
        }
    }

    public final void onEvent(int id, Object data) {
        // Hiding comes first, so every answer, and the close button, leaves the panel closed.
        visible = false;
        if (id == 200) {
            return;
        }
        // In the party list, action 4 opens the party's chat channel instead of sending anything
        // to the server.
        if (mode == 3 && id == 4) {
            Game.openChatPanel();
            Game.chatPanel.addItem(Strings.party, "", "", (byte) 0, true); // the party's channel (-73 "Party")
            Game.chatPanel.refreshSelection();
        } else if (mode == 5) {
            // Mode 5 answers with the index of the pressed button.
            NetClient.getInstance().sendConfirm(selectId, selectType, (byte) selected);
        } else if (mode == 6) {
            // Mode 6 answers with the chosen option's value rather than its index; update only
            // gets here with selected at 0 or above.
            NetClient.getInstance().sendConfirm(selectId, selectType, values[selected]);
        } else {
            // the action (button id) on the selected row of this list
            NetClient.getInstance().sendConfirm((short) selected, (byte) mode, (byte) id);
        }
    }

    public final void drawEntry(Graphics g, int x, int y, int i, Object o) {
    }
}
