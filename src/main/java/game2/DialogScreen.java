/*
 * Modal list box over the game whose mode decides what its rows are and how input answers.
 * showList resets layout, action buttons and selection for any mode; show lays out a timed row of
 * choice buttons (mode 5), and setup builds an option list with wrapped notes above it (mode 6).
 * Each update handles the timeout, keys and pointer, scrolling through a ListView, and onCommand
 * hides the box and, except for the close id 200, sends the answer with Network.sendConfirm.
 */
package game2;

import game2.GameCanvas;

// the list box over the game (GameCanvas.dialog): mode 0/2 players, 1 server rows (MenuEntry), 3 party (PartyMember),
// 4 texts (ShopEntry), 5 choice buttons, 6 verification (pick an option); the answers go to the server with sendConfirm
public final class DialogScreen implements PacketListener {
    /**
     * items are the rows, or in mode 5 the choice Buttons; buttons are action buttons under the
     * list, shown and handled only below mode 4.
     */
    public ItemList items = new ItemList(), buttons = new ItemList();
    public Button closeButton;
    public ListView scroller = new ListView();
    /**
     * selectedIndex -1 means no row is selected, which is how touch mode starts.
     */
    public int x, y, width, height, itemHeight = 20, lineCount, mode, selectedIndex = -1, targetId = -1;
    public short selectedId;
    public byte selectedType;
    public String title;
    public boolean visible;
    /**
     * action is the index of the key-highlighted action button; closeAt is a GameClock time after
     * which update hides the box, 0 for none.
     */
    private int action;
    private long closeAt;
    /**
     * notes are wrapped text lines drawn above the list that push its top down; values holds mode
     * 6's answer byte for each option index.
     */
    private String[] notes = new String[0];
    private byte[] values;

    // a choice of buttons (timed: they carry their GameClock time) that closes itself after duration seconds
    public final void show(ItemList choices, byte selectedType, short id, String title, short duration) {
        showList(choices, (byte) 5, title, null);
        this.selectedType = selectedType;
        selectedId = id;
        // Width is 65 px per choice plus 10, capped at screen width - 10: three choices give 205,
        // the 58 px buttons starting 7 px in on a 65 px pitch. The row sits 5 px above the screen
        // bottom.
        width = Math.min(GameCanvas.screenWidth - 10, choices.size() * 65 + 10);
        height = Button.buttonHeight + 20;
        x = (GameCanvas.screenWidth - width) / 2;
        y = GameCanvas.screenHeight - height - 5;
        for (int i = 0; i < choices.size(); i++) {
            Button b = (Button) choices.get(i);
            b.setStyle(2);
            b.setPosition(x + 7 + i * 65, y + 10);
        }
        // With no close button, only a press, the timeout, the right soft key or a tap outside
        // ends the choice.
        closeButton = null;
        // Seconds become milliseconds as a long; a duration of 0 sets no timeout.
        closeAt = duration > 0 ? GameClock.now() + duration * 1000L : 0;
    }

    // a menu of buttons that answer their own listeners
    public final void show(ItemList buttons) {
        // Mode 5 with type, id and timeout 0: each button's own listener handles its press, and
        // update hides the box for any button whose listener isn't this dialog.
        show(buttons, (byte) 0, (short) 0, null, (short) 0);
    }

    // the server's check: pick the option that answers the texts; the option's value is sent back
    public final void setup(String[] options, String title, byte[] values, boolean cancelable, byte type, short id, String text, String hint) {
        ItemList list = new ItemList();
        for (int i = 0; i < options.length; i++) {
            // values is read at each option's index, so it needs at least as many entries as
            // options.
            list.add(new MenuEntry((byte) i, values[i], options[i]));
        }
        showList(list, (byte) 6, title, null);
        // Built hidden, since showList shows it: show() must be called to display it.
        visible = false;
        this.values = values;
        selectedType = type;
        selectedId = id;
        // When not cancelable, picking an option is the only way to close the box.
        if (!cancelable) closeButton = null;
        // Text then hint wrap to the box width less 16 and become the notes; this must follow
        // showList, which sets width and clears notes.
        String[] a = FontSet.font.wrap(text, width - 16), b = FontSet.font.wrap(hint, width - 16);
        notes = new String[a.length + b.length];
        System.arraycopy(a, 0, notes, 0, a.length);
        System.arraycopy(b, 0, notes, a.length, b.length);
    }

    public final void show() {
        visible = true;
    }

    public final void showList(ItemList list, byte mode, String title, String[] actions) {
        items = list;
        this.mode = mode;
        this.title = title;
        buttons.clear();
        for (int i = 0; actions != null && i < actions.length; i++) {
            // Action buttons get ids 10, 11, ... which onCommand receives; the close button below
            // uses 200.
            buttons.add(new Button(actions[i], this, 10 + i));
        }
        itemHeight = 20;
        // The box is at most 200 by 180, centred, with the close button just under it.
        width = Math.min(GameCanvas.screenWidth - 20, 200);
        height = Math.min(GameCanvas.screenHeight - 80, 180);
        x = (GameCanvas.screenWidth - width) / 2;
        y = (GameCanvas.screenHeight - height) / 2;
        closeButton = new Button(Strings.closeLabel, this, 200);
        closeButton.setPosition(x + width / 2 - Button.buttonWidth / 2, y + height + 2);
        // Keys start on the first row, touch with none selected.
        selectedIndex = GameCanvas.touchMode ? -1 : 0;
        action = 0;
        scroller.scrollTo(0);
        closeAt = 0;
        notes = new String[0];
        visible = true;
    }

    private int listTop() {
        // The list starts below the notes, 4 px in: two notes at font height 12 put it at y + 28.
        return y + 4 + notes.length * FontSet.font.height();
    }

    private int listHeight() {
        // The box's height less its top and 4 px bottom margin, less a button row plus 6 px when
        // action buttons show.
        return height + y - listTop() - 4 - (mode < 4 && buttons.size() > 0 ? Button.buttonHeight + 6 : 0);
    }

    private int rows() {
        // In mode 4 the scroller counts text lines from lineCount rather than entries.
        return mode == 4 ? lineCount : items.size();
    }

    public final void update() {
        if (!visible) {
            return;
        }
        // A timed choice that runs out closes without sending anything.
        if (closeAt != 0 && GameClock.now() >= closeAt) {
            visible = false;
            return;
        }
        // In mode 6, key 5 or a tap on the already selected row confirms; the click is consumed so
        // nothing else acts on it.
        if (mode == 6 && selectedIndex >= 0 && (GameCanvas.isKeyPressed(5) || GameCanvas.touchMode && GameCanvas.pointerClicked[0] && scroller.hovered == selectedIndex)) {
            GameCanvas.pointerClicked[0] = false;
            onCommand(0, null);
            return;
        }
        if (mode == 5) {
            for (int i = 0; i < items.size(); i++) {
                Button b = (Button) items.get(i);
                // A button whose countdown hit 0 presses itself, as does a touch on it or key 5 on
                // the selected one; expireTime is cleared so the countdown can't fire again, and
                // only the first match is pressed.
                if (b.secondsLeft() == 0 || isHit(b) || !GameCanvas.touchMode && i == selectedIndex && GameCanvas.isKeyPressed(5)) {
                    b.expireTime = 0;
                    GameCanvas.pointerDown[0] = false;
                    selectedIndex = i;
                    b.press();
                    // Presses answered by this dialog go through onCommand, which hides it; other
                    // listeners need it hidden here.
                    if (b.listener != this) {
                        visible = false;
                    }
                    return;
                }
            }
            if (GameCanvas.isKeyPressed(4)) selectedIndex = selectedIndex <= 0 ? items.size() - 1 : selectedIndex - 1;
            // Keys 4 and 6 move the selection with wraparound; Math.max keeps the modulo from
            // dividing by zero on an empty list.
            if (GameCanvas.isKeyPressed(6)) selectedIndex = (selectedIndex + 1) % Math.max(1, items.size());
            // the right soft key or a tap beside the buttons puts the choice away
            if (GameCanvas.isKeyPressed(13) || GameCanvas.pointerClicked[0] && !GameCanvas.isPointerIn(x, y, width, height, 0)) {
                GameCanvas.clearKey(13);
                GameCanvas.pointerClicked[0] = false;
                visible = false;
            }
        } else {
            int rh = mode == 4 ? FontSet.font.height() : itemHeight;
            scroller.layout(rows(), rh, x + 4, listTop(), width - 8, listHeight(), true, 0);
            scroller.update();
            scroller.scroll();
            // A click selects the hovered row, except in mode 4 where rows are only text.
            if (GameCanvas.pointerClicked[0] && mode != 4 && scroller.hovered >= 0 && scroller.hovered < items.size()) {
                selectedIndex = scroller.hovered;
            }
            if (GameCanvas.isKeyPressed(2) && selectedIndex > 0) selectedIndex--;
            if (GameCanvas.isKeyPressed(8) && selectedIndex < items.size() - 1) selectedIndex++;
            // With keys the view scrolls just enough to show the selected row: row 5 at height 20
            // in an 80 px list moves offset 0 to max(0, 120 - 80) = 40.
            if (!GameCanvas.touchMode && selectedIndex >= 0 && mode != 4) {
                scroller.scrollTo(Math.min(scroller.offset, selectedIndex * rh));
                scroller.scrollTo(Math.max(scroller.offset, (selectedIndex + 1) * rh - listHeight()));
            }
            int n = mode < 4 ? buttons.size() : 0;
            // Adding n before subtracting keeps the index non-negative when cycling left.
            if (GameCanvas.isKeyPressed(4) && n > 0) action = (action + n - 1) % n;
            if (GameCanvas.isKeyPressed(6) && n > 0) action = (action + 1) % n;
            for (int i = 0; i < n; i++) {
                Button b = (Button) buttons.get(i);
                b.highlighted = !GameCanvas.touchMode && i == action;
                // Clearing the pointer and key 5 keeps the same press from being handled again.
                if (isHit(b) || b.highlighted && GameCanvas.isKeyPressed(5)) {
                    GameCanvas.pointerDown[0] = false;
                    GameCanvas.clearKey(5);
                    b.press();
                    return;
                }
            }
        }
        // The close button or right soft key (13) ends the list modes; this runs only if no other
        // press returned first.
        if (closeButton != null && (isHit(closeButton) || GameCanvas.isKeyPressed(13))) {
            GameCanvas.pointerDown[0] = false;
            GameCanvas.clearKey(13);
            closeButton.press();
        }
    }

    private boolean isHit(Button b) {
        // Buttons respond only in touch mode, while the pointer is held down rather than on
        // release.
        return GameCanvas.touchMode && GameCanvas.pointerDown[0] && b.contains(GameCanvas.pointerX[0], GameCanvas.pointerY[0]);
    }

    public final void draw(Graphics g) {
        if (!visible) {
            return;
        }
        GameCanvas.resetClip(g);
        // The title is a separate strip drawn 22 px above the box.
        Screen.drawPanel(g, x, y - 22, width, 24);
        FontSet.titleFont.drawString(g, title, x + width / 2, y - 19, 2, true);
        Screen.drawPanel(g, x, y, width, height);
        if (mode == 5) {
            for (int i = 0; i < items.size(); i++) {
                Button b = (Button) items.get(i);
                // The highlight follows selectedIndex.
                b.highlighted = i == selectedIndex;
                b.render(g);
            }
        } else {
            int lh = FontSet.font.height();
            for (int i = 0; i < notes.length; i++) {
                FontSet.font.drawString(g, notes[i], x + 8, y + 4 + i * lh, 0, false);
            }
            scroller.clip(g, x + 4, listTop(), width - 8, listHeight());
            int ry = listTop();
            for (int i = 0; i < items.size(); i++) {
                Object o = items.get(i);
                if (mode == 4) {
                    ShopEntry e = (ShopEntry) o;
                    FontSet.highlightFont.drawString(g, e.title, x + 8, ry, 0, false);
                    ry += lh;
                    for (int j = 0; j < e.lines.length; j++) {
                        String[] w = FontSet.font.wrap(e.lines[j], width + (GameCanvas.touchMode ? 0 : 20) - 20); // as the rows were counted (-49)
                        for (int k = 0; k < w.length; k++, ry += lh) {
                            FontSet.font.drawString(g, w[k], x + 10, ry, 0, false);
                        }
                    }
                    continue;
                }
                if (i == selectedIndex) {
                    // The selected row gets a filled bar in palette colour 3.
                    g.setColor(Screen.colors[3]);
                    g.fillRect(x + 4, ry, width - 11, itemHeight);
                }
                String text, note = "";
                // The row's class picks its text: name on the left, a right-aligned note (level
                // with * for a non-zero status, a MenuEntry's value only in mode 1, * for a party
                // leader); anything else prints its string form.
                if (o instanceof Hero) {
                    Hero h = (Hero) o;
                    text = h.name;
                    note = "Lv " + h.level + (h.status != 0 ? " *" : "");
                } else if (o instanceof MenuEntry) {
                    text = ((MenuEntry) o).name;
                    note = mode == 1 ? "" + ((MenuEntry) o).value : "";
                } else if (o instanceof PartyMember) {
                    text = ((PartyMember) o).name;
                    note = ((PartyMember) o).leader ? "*" : "";
                } else if (o instanceof Item) { // items handed over (loot): icon and count
                    ((Item) o).drawTile(g, x + 20, ry + itemHeight / 2, false);
                    text = "";
                    note = "x" + ((Item) o).stackCount;
                } else {
                    text = String.valueOf(o);
                }
                // Text is centred vertically in the row.
                int ty = ry + (itemHeight - lh) / 2;
                FontSet.text.drawString(g, text, x + 10, ty, 0, false);
                FontSet.text.drawString(g, note, x + width - 12, ty, 1, false);
                ry += itemHeight;
            }
            GameCanvas.resetClip(g);
            int n = mode < 4 ? buttons.size() : 0;
            for (int i = 0; i < n; i++) {
                Button b = (Button) buttons.get(i);
                // Buttons share the width with 4 px gaps, so two buttons in a 200 px box get 192 /
                // 2 - 4 = 92 each; update's hit tests use this last drawn layout.
                b.w = (width - 8) / n - 4;
                b.setPosition(x + 6 + i * (b.w + 4), y + height - Button.buttonHeight - 6);
                b.render(g);
            }
        }
        if (closeButton != null) {
            // Touch draws the close button itself; keys offer it as the right soft key.
            if (GameCanvas.touchMode) {
                closeButton.render(g);
            } else {
                Screen.drawSoftKeys(g, null, null, closeButton);
            }
        }
    }

    public final void onCommand(int id, Object data) {
        // Any answer hides the box first; id 200, the close button, sends nothing.
        visible = false;
        if (id == 200) {
            return;
        }
        // In the party list (mode 3), action 4 opens the party chat channel instead of messaging
        // the server.
        if (mode == 3 && id == 4) {
            GameCanvas.openChatTab();
            GameCanvas.chat.addLine(Strings.partyTitle, "", "", (byte) 0, true); // the party's channel (-73 "Party")
            GameCanvas.chat.refreshSelection();
        } else if (mode == 5) {
            // Mode 5 sends the pressed choice's index, which update stored just before the press.
            Network.getInstance().sendConfirm(selectedId, selectedType, (byte) selectedIndex);
        } else if (mode == 6) {
            // Mode 6 sends the value paired with the picked option, not its index.
            Network.getInstance().sendConfirm(selectedId, selectedType, values[selectedIndex]);
        } else {
            // the action (button id) on the selected row of this list
            Network.getInstance().sendConfirm((short) selectedIndex, (byte) mode, (byte) id);
        }
    }

    public final void onTimerEvent(Graphics g, int x, int y, int i, Object o) {
    }
}
