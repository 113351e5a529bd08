/*
 * A chat window with a row of conversation tabs across the top, the selected tab's message lines
 * below, and write and close buttons at the bottom. The tabs, selected index and selected tab are
 * static, so addEntry, selectByName and trimMessages change the same list that update and draw
 * read. update handles keys, taps and soft buttons, and calls loadSelected whenever the selection
 * moves. loadSelected then resets the tab's input, the soft keys, the scroll position and the
 * visible tab window. The buttons report back through onEvent, where ids 0 to 4 send a message,
 * open the close or options menu, close a tab, exit the panel and open the editor.
 */
package unnamed;

public final class ChatPanel extends Panel implements Listener {
    /**
     * Limits the shortened title in draw to (nameLength - 1) * 2 characters plus "..": 8
     * characters at the default 5, or 6 once the constructor lowers it to 4 for rows under 20 px.
     */
    private byte nameLength = 5;

    /**
     * Index into items of the shown tab, shared by every instance and moved by keys, taps,
     * addEntry, selectByName and tab closing.
     */
    private static int selectedIndex;
    /**
     * Screen x where the left-hand tabs end and the selected tab's title slot begins; draw sets it
     * and update's tap test reads it, so it is 0 until the first draw.
     */
    private int listEndX;

    public static EntityList items;
    /**
     * Parallel to items: entry i holds the first four characters of tab i's name, so it must be
     * rebuilt after tabs are added or removed before draw indexes it.
     */
    private static String[] shortNames;
    public static ChatTab selectedItem;

    public static Button chatButton;
    private static Button actionButton;
    private static Button defaultButton;
    private static Button backButton;

    /**
     * In touch mode listScroll drives the position and update copies it into scrollState.current,
     * so draw always scrolls by scrollState.current.
     */
    private ScrollBar scrollBar = new ScrollBar();
    private DragScroller listScroll;
    private ScrollState scrollState = new ScrollState();

    private int rowHeight = unnamed.Game.tabSize;
    public int rowPadding = unnamed.Game.padding;

    /**
     * Half-open range [firstVisible, lastVisible) of tab indices drawn in the tab row, kept
     * roughly centred on selectedIndex.
     */
    private int firstVisible;
    private int lastVisible;

    /**
     * Range of message line indices draw walks for the selected tab; visibleRows is its length.
     */
    private int firstLine;
    private int lastLine;
    private int visibleRows;

    /**
     * Width of the title slot showing the selected tab's name: three row heights, at most 70 px.
     */
    private int lineWidth;
    /**
     * Number of tabs the row can hold, worked out once in the constructor from the panel width.
     */
    private int rowsPerPage;
    private int textOffset;

    /**
     * The field is set before the superclass call; onEvent ids 1 and 3 later resume this parent
     * and drop it.
     */
    public final void setParent(Panel parent) {
        this.parent = parent;
        super.setParent(parent);
    }

    public boolean open;

    /**
     * Set when the editor is opened with id 4 and cleared after a send; in touch mode the tab's
     * input is updated only while it is set.
     */
    private boolean deletePending;

    /**
     * Three quarters of the screen width, clamped to 160..240 in the constructor.
     */
    public int width = unnamed.Game.screenWidth / 4 * 3;
    public int height;
    public int x;
    public int y;

    private int titleWidth;

    /**
     * Recomputed each update: set when a tab hidden to that side of the visible window has new
     * messages, which makes that side's arrow blink in draw.
     */
    private boolean leftOverflow;
    private boolean rightOverflow;

    /**
     * Listener callback that draws nothing; the panel renders through draw.
     */
    public final void paint(Graphics g, int x, int y, int state, Object o) {
    }

    public final void onEvent(int id, Object source) {
        String text;
        ChatLine[] lines;
        handled:
        {
            switch (id) {
                // Send: nothing is sent when the tab has no input or its text is empty, but the
                // input is still cleared.
                case 0:
                    text = "";
                    ChatTab tc = selectedItem;
                    if (tc.input != null) {
                        text = tc.input.getText();
                    }
                    if (text.length() > 0) {
                        // Wraps to the chat box width minus the row padding on both sides and 8 px
                        // more: a width of 240 with padding 4 leaves 224 px per line.
                        String[] wrappedText = FontSet.textFont.wrap(text, unnamed.Game.chatBox.width - (unnamed.Game.chatBox.rowPadding << 1) - 8);
                        // Side 1 lines are drawn by draw in the accent font from the right edge,
                        // so sent text appears on the right.
                        if ((lines = ChatTab.toLines(wrappedText, (byte) 1)) != null) {
                            for (int i = 0; i < lines.length; i++) {
                                tc.lines.add(lines[i]);
                            }
                        }
                        // Recomputes the tab's content height so scrollBy can compare the scroll
                        // position against the new lines.
                        tc.updateHeight();
                        if (selectedItem != null && selectedItem == tc) {
                            // Scrolls by the number of wrapped rows, and only when the tab written
                            // to is still the selected one.
                            unnamed.Game.chatBox.scrollBy(wrappedText.length);
                        }
                        NetClient client = NetClient.getInstance();
                        String name = tc.name;
                        String message = text;
                        // Packet type -73 carries the tab name and then the message as UTF
                        // strings; any exception while writing or sending is ignored, and the
                        // lines have already been added locally.
                        Packet packet = NetClient.createPacket((byte) -73);
                        try {
                            packet.getOutput().writeUTF(name);
                            packet.getOutput().writeUTF(message);
                            client.connection.send(packet);
                            packet.release();
                        } catch (Exception exception) {
                        }
                    }
                    if (tc.input != null) {
                        tc.input.setText("");
                    }
                    deletePending = false;
                    break;

                // Opens the selected tab's text editor and keeps its input updating in touch mode
                // until the next send.
                case 4:
                    selectedItem.input.openEditor();
                    deletePending = true;
                    return;

                // With more than one tab, shows a popup whose buttons fire ids 2 (close tab) and 3
                // (exit) back into this method; with one or no tab the panel closes at once.
                case 1:
                    if (items.size() > 1) {
                        EntityList options = new EntityList();
                        Button closeButton = new Button(Strings.closeTabLabel, this, 2);
                        Button exitButton = new Button(Strings.exitLabel, this, 3);
                        options.add(closeButton);
                        options.add(exitButton);
                        unnamed.Game.popup.showMenu(options);
                    } else {
                        isOpen = false;
                        parent.resume();
                        parent = null;
                    }
                    break handled;

                // Closes the selected tab; the selection moves to the previous tab, or stays at 0
                // so the next tab slides into place. When the last tab goes, soft keys are reset
                // and the right key becomes the close button.
                case 2:
                    if (selectedIndex >= 0 && selectedIndex < items.size()) {
                        ChatTab tab;
                        if ((tab = (ChatTab) items.get(selectedIndex)) != null) {
                            items.remove(selectedIndex);
                            if (selectedIndex > 0) {
                                selectedIndex--;
                            }
                            if (items.size() == 0) {
                                selectedItem = null;
                                focusButton = null;
                                leftButton = null;
                                rightButton = actionButton;
                            } else {
                                loadSelected();
                            }
                        }
                        // With a single tab left, id 1 closes directly, so the options label
                        // returns to close.
                        if (items.size() == 1) {
                            focusButton.label = Strings.closeLabel;
                        }
                    }
                    break;

                // Leaves the chat: the parent screen resumes and the reference is dropped.
                case 3:
                    isOpen = false;
                    parent.resume();
                    parent = null;
                    break;
            }
            return;
        }
    }

    /**
     * super.onKey runs before the input sees the key, and again when a type-0 tab's input does not
     * consume it.
     */
    public final boolean onKey(int keyCode) {
        super.onKey(keyCode);

        if (items.size() > 0 && selectedItem != null && selectedItem.type == 0 && selectedItem.input.onKey(keyCode)) {
            return true;
        }
        return super.onKey(keyCode);
    }

    /**
     * Width example: a 176 px screen gives 176 / 4 * 3 = 132, raised to 160; a 400 px screen gives
     * 300, cut to 240.
     */
    public ChatPanel() {
        if (width < 160) {
            width = 160;
        } else if (width > 240) {
            width = 240;
        }
        // Screen height minus two button heights and 16, at most 240; it shrinks by a further 16
        // only after the buttons are placed against the larger value.
        height = unnamed.Game.screenHeight - ((Button.buttonHeight) << 1) - 16;
        if (height > 240) {
            height = 240;
        }
        // Message lines that fit below the tab row, plus 5 spare because draw starts two lines
        // early: height 240, row 20 and line height 12 give (240 - 60) / 12 + 5 = 20.
        this.visibleRows = (height - rowHeight * 3) / unnamed.Game.lineHeight + 5;
        // Centred on screen, then moved down 8 px.
        x = unnamed.Game.screenWidth / 2 - width / 2;
        y = unnamed.Game.screenHeight / 2 - height / 2;
        y += 8;
        scrollState.set(0, 0, 0, 0);
        lineWidth = rowHeight * 3;
        if (lineWidth > 70) {
            lineWidth = 70;
        }
        if (rowHeight < 20) {
            nameLength = 4;
        }

        // Example: width 240, lineWidth 60 and rowHeight 20 give (240 - 60 - 20) / 19 + 1 = 9
        // tabs.
        rowsPerPage = (width - lineWidth - 20) / (rowHeight - 1) + 1;
        // Centres the visible window on the selected tab, not before index 0.
        firstVisible = selectedIndex - rowsPerPage / 2;
        if (firstVisible < 0) {
            firstVisible = 0;
        }
        lastVisible = firstVisible + rowsPerPage;
        if (lastVisible > items.size()) {
            lastVisible = items.size();
        }
        // Centres the tab strip: with the numbers above, (240 - 8 * 19 - 60) / 2 - 18 = -4 px.
        textOffset = (width - ((rowsPerPage - 1) * (rowHeight - 1)) - lineWidth) / 2 - 18;
        chatButton = new Button("chat", this, 0);
        // The drag area covers the message region below the tab row.
        listScroll = new DragScroller(x, y + rowHeight, width, height - 3 * rowHeight, 0, 0, 0);
        scrollBar.setup(x + width - 6, y + rowHeight + 10, height - rowHeight - SoftKeyBar.height() - 25, Panel.colors[9]);
        // Both the default and the action buttons fire id 1 (close or options menu).
        defaultButton = new Button(Strings.closeLabel, this, 1);
        focusButton = defaultButton; // also before the first tab: addEntry relabels it
        actionButton = new Button(Strings.closeLabel, this, 1);
        actionButton.setPosition(x + width / 2 + 15, y + height - 8);
        this.titleWidth = FontSet.boldFont.stringWidth(Strings.chatTitle);
        // The write button fires id 4 and sits left of centre, mirroring the action button on the
        // right.
        backButton = new Button(Strings.writeLabel, this, 4);
        backButton.setPosition(x + width / 2 - Button.buttonWidth - 15, y + height - 8);
        height -= 16;
        // Chooses and loads a tab when any exist, so a panel opened with tabs already listed shows
        // one at once.
        refresh();
    }

    /**
     * The parent updates first so the screen underneath keeps running while the chat is open.
     */
    public final void update() {
        if (parent != null) {
            parent.update();
        }
        if (unnamed.Game.touchMode) {
            listScroll.update();
            scrollState.current = listScroll.position;
        }
        // Clearing the pointer release consumes the tap so later checks in this frame do not act
        // on it again.
        if (this.actionButton != null && unnamed.Game.touchMode && isButtonTapped(actionButton)) {
            unnamed.Game.pointerReleased[0] = false;
            this.actionButton.press();
        }
        if (this.backButton != null && unnamed.Game.touchMode && isButtonTapped(backButton)) {
            unnamed.Game.pointerReleased[0] = false;
            this.backButton.press();
        }
        // In key mode key 13 acts as the close or options button.
        if (!unnamed.Game.touchMode && unnamed.Game.isKeyPressed(13) && this.actionButton != null) {
            this.actionButton.press();
        }
        // Reset here, then set by the scan below for hidden tabs that have new messages.
        this.leftOverflow = false;
        this.rightOverflow = false;
        if (items.size() > 0 && selectedItem != null) {
            for (int i = 0; i < items.size(); i++) {
                if (i < firstVisible || i >= lastVisible) {
                    ChatTab tc = (ChatTab) items.get(i);
                    if (tc.hasNew) {
                        if (i < firstVisible) {
                            leftOverflow = true;
                        } else {
                            rightOverflow = true;
                        }
                    }
                }
            }
            if (items.size() == 0) {
                selectedIndex = 0;
            }
            // The bar is only moved when the content is taller than the view.
            if (scrollState.max > 0) {
                scrollBar.setPosition(scrollState.current, scrollState.max);
            }
            // Key-mode scrolling steps twice per update.
            if (unnamed.Game.touchMode) {
                listScroll.stepSpring();
            } else {
                scrollState.step();
                scrollState.step();
            }
            // A type-0 tab's input is updated on every frame in key mode, but in touch mode only
            // after the editor was opened.
            if (selectedItem.type == 0) {
                if (!unnamed.Game.touchMode) {
                    selectedItem.input.update();
                }
                if (unnamed.Game.touchMode && deletePending) {
                    selectedItem.input.update();
                }
            }
        } else if (selectedItem == null && items.size() > 0) {
            selectedIndex = 0;
            selectedItem = (ChatTab) items.get(selectedIndex);
            loadSelected();
        }
        // Keys 4 and 6 move one tab left or right; each key is released after use, so holding it
        // moves once. Key 4 stops at 0, but key 6 past the last tab wraps: with 3 tabs, index 2
        // becomes 3 and clampIndex turns it into 0.
        if (items.size() > 0 && selectedItem != null) {
            int i = selectedIndex;
            if (unnamed.Game.keyStates[4]) {
                if (selectedIndex != 0) {
                    selectedIndex--;
                }
                unnamed.Game.releaseKey(4);
            } else if (unnamed.Game.keyStates[6]) {
                selectedIndex++;
                unnamed.Game.releaseKey(6);
            }
            selectedIndex = clampIndex(selectedIndex, items.size() - 1, true);
            // Keys 2 and 8 move the scroll target one line up or down, kept within 0..max.
            if (unnamed.Game.keyStates[2]) {
                scrollState.target -= unnamed.Game.lineHeight;
                if (scrollState.target < 0) {
                    scrollState.target = 0;
                }
                unnamed.Game.releaseKey(2);
            } else if (unnamed.Game.keyStates[8]) {
                scrollState.target += unnamed.Game.lineHeight;
                if (scrollState.target > scrollState.max) {
                    scrollState.target = scrollState.max;
                }
                unnamed.Game.releaseKey(8);
            }
            // loadSelected resets the input and the scroll, so it runs only when the index really
            // changed.
            if (i != selectedIndex) {
                loadSelected();
            }
        }
        // Key 5 presses the chat button, which sends through onEvent id 0.
        if (unnamed.Game.isKeyPressed(5)) {
            if (selectedItem != null && selectedItem.input.getText() != null) {
                this.chatButton.press();
            }
        }
        // A tap on the tab row picks a tab by its position. Left of the title slot, each rowHeight
        // + 5 px back is one tab further left, counting from the one just before: with rowHeight
        // 20, a tap 10 px left of listEndX gives -1 and one 30 px left gives -2. Right of it, each
        // rowHeight + 4 px forward is one tab further right. Taps beyond either end jump a page.
        if (items.size() > 0 && selectedItem != null && unnamed.Game.pointerPressed[0]) {
            int playersStartX = this.x;
            int playersStartY = this.y;
            playersStartX += this.textOffset;
            int playersEndX = playersStartX + (this.rowsPerPage - 1) * (this.rowHeight + 4) + this.lineWidth;
            int selected = selectedIndex;
            if (unnamed.Game.isPointerIn(this.x, playersStartY, this.width, this.rowHeight, 0)) {
                if (unnamed.Game.pointerX[0] < this.listEndX && unnamed.Game.pointerX[0] > playersStartX) {
                    selected = selectedIndex + (unnamed.Game.pointerX[0] - this.listEndX) / (this.rowHeight + 5) - 1;
                } else if (unnamed.Game.pointerX[0] > this.listEndX + this.lineWidth && unnamed.Game.pointerX[0] < playersEndX) {
                    selected = selectedIndex + (unnamed.Game.pointerX[0] - this.listEndX - this.lineWidth) / (this.rowHeight + 4) + 1;
                } else if (unnamed.Game.pointerX[0] < playersStartX) {
                    selected = selectedIndex - this.rowsPerPage;
                } else if (unnamed.Game.pointerX[0] > playersEndX) {
                    selected = selectedIndex + this.rowsPerPage;
                }
            }

            // Clamped without wrapping, so page jumps stop at the first or last tab; the press is
            // consumed only when the selection changes.
            selected = clampIndex(selected, items.size() - 1, false);
            if (selected != selectedIndex) {
                selectedIndex = selected;
                loadSelected();
                unnamed.Game.pointerPressed[0] = false;
            }
        }
        super.update();
    }

    /**
     * Names of up to four characters are kept whole; longer ones are cut, so "abcdefg" becomes
     * "abcd".
     */
    private static void rebuildShortNames() {
        shortNames = new String[items.size()];

        for (int i = 0; i < shortNames.length; i++) {
            if (((ChatTab) items.get(i)).name.length() <= 4) {
                shortNames[i] = ((ChatTab) items.get(
                        i)).name;
            } else {
                shortNames[i] = ((ChatTab) items.get(
                        i)).name.substring(0, 4);
            }
        }
    }

    /**
     * New lines are followed only when the view is already near the bottom: with height 200 and
     * content 300, a position of 260 follows (260 + 50 > 300), while 100 stays put. In touch mode
     * the new offset is capped at the content height.
     */
    public final void scrollBy(int delta) {
        if (unnamed.Game.touchMode) {
            listScroll.maxPosition = selectedItem.contentHeight;
            if (listScroll.position + height / 4 > listScroll.maxPosition && listScroll.maxPosition > 0) {
                listScroll.setOffset(Math.min(listScroll.maxPosition, listScroll.position + unnamed.Game.lineHeight * delta)); // it follows the new lines
            }
        } else {
            scrollState.max = selectedItem.contentHeight;
            if (scrollState.current + height / 4 > scrollState.max) {
                scrollState.target += unnamed.Game.lineHeight * delta;
            }
        }
    }

    /**
     * Makes the tab at selectedIndex current. It clears its input, sets the soft keys for a type-0
     * tab in key mode or clears them for other types, marks it read, scrolls to its newest line,
     * recentres the tab window and rebuilds the short names.
     */
    private void loadSelected() {
        selectedItem = (ChatTab) items.get(selectedIndex);
        if (focusButton == null) {
            focusButton = defaultButton;
        }
        if (selectedItem.type == 0) {
            selectedItem.input.setText("");
            if (!unnamed.Game.touchMode) {
                selectedItem.input.setFocused(true);
                leftButton = chatButton;
                rightButton = selectedItem.input.getButton();
            }
        } else {
            byte type = selectedItem.type;
            leftButton = null;
            rightButton = null;
        }
        // unreadCount becomes -1 rather than 0 and the new-message blink stops.
        if (selectedItem.unreadCount > 0) {
            selectedItem.unreadCount = -1;
            selectedItem.hasNew = false;
        }
        // Starts a quarter view above the end and aims the target at the end, so key mode glides
        // to the newest line: content 300 with height 200 starts at 250.
        if (selectedItem.contentHeight > 0) {
            int scroll;
            if ((scroll = selectedItem.contentHeight - height / 4) < 0) {
                scroll = 0;
            }
            if (unnamed.Game.touchMode) {
                listScroll.maxPosition = selectedItem.contentHeight;
                listScroll.setOffset(selectedItem.contentHeight); // at its newest line
            } else {
                scrollState.set(0, selectedItem.contentHeight, 0, scroll);
                scrollState.target = selectedItem.contentHeight;
            }
        } else if (!unnamed.Game.touchMode) {
            scrollState.set(0, 0, 0, 0);
        } else {
            listScroll.maxPosition = 0;
            listScroll.setOffset(0);
        }
        // If centring runs past the end, the window shifts back to show a full page: with 10 tabs,
        // 9 per page and tab 8 selected, 4..13 becomes 1..10.
        this.firstVisible = selectedIndex - rowsPerPage / 2;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.rowsPerPage;
        if (this.lastVisible > items.size()) {
            this.lastVisible = items.size();
            this.firstVisible = this.lastVisible - this.rowsPerPage;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
        }
        rebuildShortNames();
    }

    // Out-of-range values wrap to the other end when wrap is set, otherwise they are clamped to [0, cap].
    private static int clampIndex(int i, int cap, boolean wrap) {
        // With cap 4, -1 becomes 4 when wrapping and 0 otherwise, and 5 becomes 0 or 4.
        if (i < 0) {
            if (wrap) {
                i = cap;
            } else {
                i = 0;
            }
        } else if (i > cap) {
            if (wrap) {
                i = 0;
            } else {
                i = cap;
            }
        }
        return i;
    }

    /**
     * Adds a message to the tab with exactly this name, creating the tab if needed. The stored
     * line is text followed by tab, and it is added only when tab is non-empty. An existing tab is
     * selected only when select is set, and its lines are then trimmed.
     */
    public final void addEntry(String name, String text, String tab, byte type, boolean select) {
        for (int i = 0; i < items.size(); i++) {
            ChatTab tc;
            if ((tc = (ChatTab) items.get(i)).name.compareTo(name) == 0) {
                if (select) {
                    selectedIndex = i;
                }
                if (tab.length() > 0) {
                    tc.addMessage(new StringBuffer(String.valueOf(text)).append(tab).toString(), name);
                }
                trimMessages(); // at most 80 lines a tab
                return;
            }
        }
        // A new type-0 tab starts with a header line made of the chat-with label and the name.
        ChatTab tc = new ChatTab(name, type);
        if (type == 0) {
            tc.addMessage(new StringBuffer(String.valueOf(Strings.chatWithLabel)).append(name).toString(), name);
        }
        if (tab.length() > 0) {
            tc.addMessage(new StringBuffer(String.valueOf(text)).append(tab).toString(), name);
        }
        items.add(tc);
        rebuildShortNames();
        // The visible window is recomputed with the index held before the new tab is selected
        // below.
        this.firstVisible = selectedIndex - rowsPerPage / 2;
        if (this.firstVisible < 0) {
            this.firstVisible = 0;
        }
        this.lastVisible = this.firstVisible + this.rowsPerPage;
        if (this.lastVisible > items.size()) {
            this.lastVisible = items.size();
            this.firstVisible = this.lastVisible - this.rowsPerPage;
            if (this.firstVisible < 0) {
                this.firstVisible = 0;
            }
        }
        // With two or more tabs the close button becomes an options button, matching onEvent id 1.
        if (items.size() > 1) {
            focusButton.label = Strings.optionsLabel;
        }
        if (select) {
            selectedIndex = items.size() - 1;
        }
    }

    /**
     * Only the index changes; an unknown name leaves it as it was.
     */
    public static void selectByName(String name) {
        for (int i = 0; i < items.size(); i++) {
            ChatTab tc;
            if ((tc = (ChatTab) items.get(i)).name.compareTo(name) == 0) {
                selectedIndex = i;
                return;
            }
        }
    }

    /**
     * Without tabs nothing changes. An out-of-range index is reset to 0 before the first load, and
     * when no tab was selected loadSelected runs twice.
     */
    public final void refresh() {
        if (items.size() == 0) {
            return;
        }
        if (selectedItem == null) {
            if (items.size() > 0) {
                if (selectedIndex < 0 || selectedIndex >= items.size()) {
                    selectedIndex = 0;
                }
                selectedItem = (ChatTab) items.get(selectedIndex);
                loadSelected();
            }
        }
        if (selectedItem != null) {
            loadSelected();
        }
        focusButton = defaultButton;
    }

    /**
     * Drops the oldest lines of every tab beyond 80: a tab with 95 lines loses its first 15, then
     * its height is recomputed.
     */
    public static void trimMessages() {
        for (int i = 0; i < items.size(); i++) {
            ChatTab tc;
            int length;
            if ((length = (tc = (ChatTab) items.get(i)).lines.size()) > 80) {
                for (int j = 0; j < length - 80; j++) {
                    tc.lines.remove(0);
                }
                tc.updateHeight();
            }
        }
    }

    /**
     * The parent is drawn first so the chat frame overlays it.
     */
    public final void draw(Graphics g) {
        if (this.parent != null) {
            this.parent.draw(g);
        }
        unnamed.Game.resetClip(g);
        Panel.drawFrame(g, this.x - 10, this.y - unnamed.Game.titleHeight - 6, this.width + 20, this.height + unnamed.Game.titleHeight + 12);
        int tabX = this.x + this.textOffset;
        int y = this.y + this.rowPadding;
        if (items.size() > 0 && selectedItem != null) {
            // The arrows show only when tabs are hidden on that side, and they blink while a
            // hidden tab there has new messages by switching between image regions every 3 ticks.
            if (this.firstVisible > 0) {
                g.drawRegion(Panel.images[13], 0, this.leftOverflow && unnamed.Game.tick % 6 < 3 ? 16 : 0, 13, 8, 6, tabX - 6, y + (this.rowPadding << 1), 3);
            }
            g.setColor(Panel.colors[7]);
            // Tabs left of the selection are laid out rowHeight + 5 px apart; unread ones flash an
            // overlay on ticks divisible by 10.
            for (int i = this.firstVisible; i < selectedIndex; i++) {
                final boolean unread = ((ChatTab) items.get(i)).hasNew;
                final int iconX = tabX;
                g.drawRegion(Panel.images[17], 0, 0, 32, 32, 2, iconX, y - 15, 0);
                final int blinkX = iconX;
                if (unread && unnamed.Game.tick % 10 == 0) {
                    final Graphics canvas = g;
                    canvas.drawRegion(Panel.images[10], 0, 0, 32, 32, 2, blinkX, y - 15, 0);
                }
                FontSet.boldFont.drawString(g, shortNames[i], tabX + this.rowHeight / 2 + 2, y + this.rowHeight / 2 - 7, 2, true);
                tabX += this.rowHeight + 5;
            }
            // Stored for update's tap test.
            this.listEndX = tabX;
            tabX += this.lineWidth - 1;
            // Tabs right of the selection are placed from their index at rowHeight + 4 px steps,
            // so drawing them last to first does not change where they land.
            for (int i = this.lastVisible - 1; i >= selectedIndex + 1; i--) {
                final int slotX = tabX + (i - selectedIndex - 1) * (this.rowHeight + 4);
                final boolean unread = ((ChatTab) items.get(i)).hasNew;
                final int iconX = slotX;
                g.drawImage(Panel.images[17], iconX, y - 15, 0);
                final int blinkX = iconX;
                if (unread && unnamed.Game.tick % 10 == 0) {
                    final Graphics canvas = g;
                    canvas.drawImage(Panel.images[10], blinkX, y - 15, 0);
                }
                FontSet.boldFont.drawString(g, shortNames[i], slotX + this.rowHeight / 2, y + this.rowHeight / 2 - 7, 2, true);
            }
            if (this.lastVisible < items.size()) {
                g.drawRegion(Panel.images[13], 0, this.rightOverflow && unnamed.Game.tick % 6 < 3 ? 24 : 8, 13, 8, 6, tabX + 7, y + (this.rowPadding << 1), 3);
            }
            final int titleX = this.listEndX;
            final int titleY = this.y - unnamed.Game.titleHeight - 6 + 13 + unnamed.Game.titleHeight - 20;
            final int lineWidth = this.lineWidth;
            final int tileX = titleX;
            final Graphics canvas = g;
            // Tiles the title slot from 32 px pieces: image 9 at the start, image 9 again ending
            // flush at the slot's end, and image 16 between. For 70 px, pieces go at 0, 32 and 38.
            for (int tile = 0; tile <= lineWidth / 32; ++tile) {
                if (tile == 0) {
                    canvas.drawImage(Panel.images[9], tileX, titleY, 0);
                } else if (tile == lineWidth / 32) {
                    canvas.drawRegion(Panel.images[9], 0, 0, 32, 32, 2, tileX + lineWidth - 32, titleY, 0);
                } else {
                    canvas.drawImage(Panel.images[16], tileX + (tile << 5), titleY, 0);
                }
            }
            String name;
            // Names too wide for the slot are cut; `nameLength - 1 << 1` is (nameLength - 1) * 2,
            // so 8 characters plus "..".
            if (FontSet.boldFont.stringWidth(selectedItem.name) < this.lineWidth - 4) {
                name = selectedItem.name;
            } else {
                name = new StringBuffer().append(selectedItem.name.substring(0, Math.min(nameLength - 1 << 1, selectedItem.name.length()))).append("..").toString();
            }
            FontSet.boldFont.drawString(g, name, this.listEndX + this.lineWidth / 2, y + this.rowHeight / 2 - 7, 2, true);
            y += this.rowHeight;
            // Room kept under the messages: 17 px for a chat input, but 3 px in touch mode, where
            // the input is not painted.
            int inputHeight = 0;
            if (selectedItem.type == 0) {
                inputHeight = 17;
            }
            if (unnamed.Game.touchMode) {
                inputHeight = 3;
            }
            // Clips to the message area and shifts up by the scroll position, so lines are drawn
            // at their content y.
            g.setClip(this.x, y, this.width, this.height - this.rowHeight - 7 - inputHeight);
            g.translate(0, -scrollState.current);
            this.firstLine = scrollState.current / unnamed.Game.lineHeight - 2;
            if (this.firstLine < 0) {
                this.firstLine = 0;
            }
            this.lastLine = this.firstLine + this.visibleRows;
            for (int i = this.firstLine; i <= this.lastLine; ++i) {
                if (i < selectedItem.lines.size() && i >= 0) {
                    final ChatLine line;
                    // Side 1 lines go in the accent font from the right edge; all others go in the
                    // text font from the left padding.
                    if ((line = (ChatLine) selectedItem.lines.get(i)).side == 1) {
                        FontSet.accentFont.drawString(g, line.text, this.x - this.rowPadding + this.width, y + 2 + i * unnamed.Game.lineHeight, 1, true);
                    } else {
                        FontSet.textFont.drawString(g, line.text, this.x + this.rowPadding, y + 2 + i * unnamed.Game.lineHeight, 0, true);
                    }
                }
            }
            unnamed.Game.resetClip(g);
            if (scrollState.max > 0) {
                scrollBar.draw(g);
            }
            if (selectedItem.type == 0 && !unnamed.Game.touchMode) {
                selectedItem.input.paint(g);
            }
        }
        Drawer.drawTitle(g, this.x + this.width / 2, this.y - unnamed.Game.titleHeight + 9, FontSet.boldFont, Strings.chatTitle);
        // The close button is drawn only in touch mode and the write button always; key mode draws
        // the soft keys through super.draw instead.
        if (this.actionButton != null && unnamed.Game.touchMode) {
            this.actionButton.draw(g);
        }
        this.backButton.draw(g);
        if (!unnamed.Game.touchMode) {
            super.draw(g);
        }
    }

    /**
     * Drops all static state, including the list itself; cinitclone creates a new empty one.
     */
    public static void clears() {
        selectedIndex = 0;
        items = null;
        shortNames = null;
        selectedItem = null;
        chatButton = null;
        actionButton = null;
        defaultButton = null;
        backButton = null;
    }

    static {
        Static.regClass(57);
        cinitclone();
    }

    /**
     * Resets only the index and the list; the selected tab and the buttons are left as they were.
     */
    public static void cinitclone() {
        selectedIndex = 0;
        items = new EntityList();
    }
}
