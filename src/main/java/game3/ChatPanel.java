/*
 * Shows a chat window over its parent screen: a strip of channel tabs, the selected channel's
 * message lines, and a text input. Channels live in the static itemList. addItem appends messages
 * to a channel or creates one, and loadSelected makes the channel at selectedIndex current, resets
 * its input and scroll, and recentres the tab window [firstVisible, endVisible). Each frame,
 * update consumes pointer presses, arrow keys and taps to change channel or scroll, and draw then
 * paints tabs, title box and visible lines using the same scroll position. Button events come back
 * through onEvent, which sends typed text as a packet, closes a channel, or closes the screen by
 * resuming the parent.
 */
package game3;

/**
 * Chat screen: a horizontal strip of channel tabs above the message list of the
 * selected channel, with a text input and soft-key buttons.
 *
 * <p>The channel list and the selection are static so that they survive when the
 * screen is opened again.
 */
public final class ChatPanel extends Panel implements Listener {
    /** Width of the title box of the selected channel */
    private int titleWidth;
    /** Number of tabs that fit in the strip */
    private int visibleCount;
    /**
     * First index of the tab window; tabs from here up to, but not including, endVisible are
     * drawn, and channels outside it are marked by arrows.
     */
    private int firstVisible;
    /**
     * Exclusive end of the tab window, never past itemList.size().
     */
    private int endVisible;
    /** Inset from the panel edge to the first tab */
    private int textOffset;
    /** Decides how many characters of a long channel name stay in the title box */
    private byte truncLength = 5;
    /**
     * Index into itemList of the current channel; set by keys, taps, addItem and selectByName, and
     * turned into selectedItem only by loadSelected or the fallbacks in refreshSelection and
     * update.
     */
    private static int selectedIndex;
    /** X where the title box of the selected channel starts */
    private int listEndX;
    /**
     * Channels in tab order; shortLabels and the tab window index into it, so any change to the
     * list must be followed by rebuildShortLabels.
     */
    public static ObjectList itemList;
    /** Tab labels, at most four characters each */
    private static String[] shortLabels;
    /**
     * Channel whose messages are drawn; null while the list is empty or after the last channel is
     * closed.
     */
    public static ChatChannel selectedItem;
    /**
     * Raises event 0, which sends the typed text; it is the right soft key of type 0 channels in
     * key mode and is also pressed by key 5.
     */
    public static Button chatButton;
    /**
     * Labelled close and raises event 1; it is drawn and tapped only in touch mode, and key 13
     * presses it in key mode.
     */
    private static Button actionButton;
    /**
     * Left soft key raising event 1; addItem relabels it to options once there are two channels,
     * and onEvent sets it back to close when one remains.
     */
    private static Button defaultButton;
    /**
     * Labelled write and raises event 4, which opens the text input; drawn in both modes.
     */
    private static Button closeButton;
    /** Set when a channel with unread messages lies left of the visible tabs */
    private boolean scrollUpHover;
    /** Set when a channel with unread messages lies right of the visible tabs */
    private boolean scrollDownHover;

    /**
     * Drawn at the right edge only while scroller.max > 0.
     */
    private ScrollBar scrollBar = new ScrollBar();
    /**
     * Pointer scrolling; in touch mode its offset is copied into scroller.position on every
     * update.
     */
    private TouchScroller touchScroller;
    /**
     * Key-mode scroll state in pixels: position is what draw uses, target is moved by the up and
     * down keys, and max is the channel content height.
     */
    private Scroller scroller = new Scroller();
    private int rowHeight = game3.code.main.Game.tabHeight;
    public int labelTop = game3.code.main.Game.margin;
    /**
     * First and last message line drawn this frame, recomputed in draw from the scroll position.
     */
    private int firstRow;
    private int lastRow;
    /**
     * Number of lines drawn past firstRow: lines that fit below three tab rows, plus five spare.
     */
    private int visibleRows;
    /**
     * Cleared when the screen is closed through onEvent.
     */
    public boolean isOpen;

    /** Set while the text input was opened with the write button */
    private boolean actionPending;
    /**
     * Three quarters of the screen width, clamped to 160..240 in the constructor; a 240-pixel
     * screen gives 180.
     */
    public int listWidth = game3.code.main.Game.screenWidth / 4 * 3;
    public int listHeight;

    /**
     * Top-left of the list, centred on the screen, with the top pushed 8 pixels down.
     */
    public int listX;
    public int listY;

    private int hintWidth;

    static {
        Static.regClass(57);
        cinitclone();
    }

    /**
     * Resets the selection to the first index and creates a fresh empty list; must run again after
     * clears before a panel is used.
     */
    public static void cinitclone() {
        selectedIndex = 0;
        itemList = new ObjectList();
    }

    /**
     * Keeps the parent in the field that draw, update and the close events read, and also hands it
     * on.
     */
    public final void setParent(Panel panel) {
        parent = panel;
        super.setParent(panel);
    }

    public ChatPanel() {
        if (listWidth < 160) listWidth = 160;

        else if (listWidth > 240) listWidth = 240;
        // Leaves room for two button heights plus 16 pixels, then caps the height at 240.
        listHeight = game3.code.main.Game.screenHeight - (Button.height << 1) - 16;

        if (listHeight > 240) {
            listHeight = 240;
        }
        visibleRows = (listHeight - (3 * rowHeight)) / game3.code.main.Game.lineHeight + 5;

        listX = (game3.code.main.Game.screenWidth) / 2 - listWidth / 2;
        listY = (game3.code.main.Game.screenHeight) / 2 - listHeight / 2;
        listY += 8; // push list a bit down

        scroller.set(0, 0, 0, 0);
        // Title box is three tab heights wide, capped at 70; rowHeight 20 gives 60.
        titleWidth = (rowHeight * 3);
        if (titleWidth > 70)
            titleWidth = 70;
        // draw keeps (truncLength - 1) * 2 characters of a name too wide for the title box: 8
        // normally, 6 when tabs are under 20 pixels high.
        if (rowHeight < 20) truncLength = 4;
        // Example: listWidth 180, titleWidth 60, rowHeight 20 gives 100 / 19 = 5, plus 1, so 6
        // tabs.
        visibleCount = (listWidth - titleWidth - 20) / (rowHeight - 1) + 1;
        // Window centred on the selection and clamped at 0; the end is cut at the list size
        // without shifting the start back.
        firstVisible = selectedIndex - visibleCount / 2;

        if (firstVisible < 0) {
            firstVisible = 0;
        }
        endVisible = firstVisible + visibleCount;

        if (endVisible > itemList.size()) {
            endVisible = itemList.size();
        }

        // center the tab strip
        textOffset = (listWidth - (visibleCount - 1) * (rowHeight - 1) - titleWidth) / 2 - 18;

        chatButton = new Button("chat", this, 0);
        touchScroller = new TouchScroller(listX, listY + rowHeight, listWidth, listHeight - (rowHeight * 3), 0, 0, 0);

        scrollBar.init(listX + listWidth - 6, listY + rowHeight + 10, (listHeight - rowHeight) - Hud.getFooterHeight() - 25, Panel.colors[9]);
        defaultButton = new Button(Strings.close, this, 1);

        actionButton = new Button(Strings.close, this, 1);
        // Both bottom buttons are placed using the full listHeight, before it is reduced by 16
        // below.
        actionButton.setPosition(listX + listWidth / 2 + 15, (listY + listHeight) - 8);

        hintWidth = Font.title.width(Strings.chatTitle);
        closeButton = new Button(Strings.write, this, 4);
        closeButton.setPosition(listX + listWidth / 2 - Button.defaultWidth - 15, (listY + listHeight) - 8);

        // From here on listHeight is 16 smaller, which shrinks the clipped message area and the
        // quarter-height threshold in scrollBy and loadSelected.
        listHeight -= 16;

        refreshSelection();
    }

    /**
     * Resets an out-of-range index to 0 before picking a channel when nothing is selected, then
     * loads the selected channel; an empty list leaves the selection alone.
     */
    public final void refreshSelection() {
        leftSoftKey = defaultButton; // also before the first channel: addItem relabels it
        if (itemList.size() != 0) {
            if (selectedItem == null && itemList.size() > 0) {
                if (selectedIndex < 0 || selectedIndex >= itemList.size()) selectedIndex = 0;
                selectedItem = (ChatChannel) itemList.get(selectedIndex);
                loadSelected();
            }
            if (selectedItem != null) {
                loadSelected();
            }
        }
    }

    public final void draw(Graphics g) {
        // Parent is painted first so the chat frame appears on top of it.
        if (parent != null) parent.draw(g);
        game3.code.main.Game.resetClip(g);
        // Frame reaches 10 pixels past the list on each side and extends upward over the title
        // bar.
        Panel.drawFrame(g, listX - 10, listY - game3.code.main.Game.titleHeight - 6, listWidth + 20, listHeight + game3.code.main.Game.titleHeight + 12);

        int startX = listX + textOffset;
        int rowY;

        rowY = listY + labelTop;
        if (itemList.size() > 0 && selectedItem != null) {
            if (firstVisible > 0) {
                // arrow for channels hidden on the left, blinking when one of them is unread
                g.drawRegion(Panel.sprites[13],
                        0, (scrollUpHover && game3.code.main.Game.tick % 6 < 3 ? 8 * 2 : 0),
                        13, 8, 6, startX - 6, rowY + labelTop * 2, 3);
            }

            g.setColor(Panel.colors[7]);
            // Left tabs run from firstVisible to just before the selection, left to right,
            // rowHeight + 5 apart; unread ones show an overlay on one tick in ten.
            for (int j = firstVisible; j < selectedIndex; j++) {
                ChatChannel currentItem = (ChatChannel) itemList.get(j);
                g.drawRegion(Panel.sprites[17], 0, 0, 32, 32, 2, startX, rowY - 15, 0);
                if (currentItem.unread && game3.code.main.Game.tick % 10 == 0) g.drawRegion(Panel.sprites[10], 0, 0, 32, 32, 2, startX, rowY - 15, 0);
                Font.title.drawText(g, shortLabels[j], startX + (rowHeight / 2) + 2, rowY + (rowHeight / 2) - 7, 2, true);
                startX += (rowHeight) + 5;
            }
            // listEndX marks where left tabs end and the title box begins; update uses it to map
            // taps back to tabs.
            listEndX = startX;
            int startOffset = listEndX + titleWidth - 1;
            // Right tabs are placed from the far side of the title box, rowHeight + 4 apart; with
            // selection 3, tab 5 sits at startOffset + 1 * (rowHeight + 4).
            for (int j = endVisible - 1; j >= selectedIndex + 1; j--) {
                ChatChannel currentItem = (ChatChannel) itemList.get(j);
                int buttonWin = j;
                startX = startOffset + (buttonWin - selectedIndex - 1) * ((rowHeight) + 4);
                g.drawImage(Panel.sprites[17], startX, rowY - 15, 0);
                if (currentItem.unread && game3.code.main.Game.tick % 10 == 0) g.drawImage(Panel.sprites[10], startX, rowY - 15, 0);
                Font.title.drawText(g, shortLabels[buttonWin], startX + (rowHeight / 2), rowY + (rowHeight / 2) - 7, 2, true);
            }

            if (endVisible < itemList.size()) {
                // arrow for channels hidden on the right, blinking when one of them is unread
                g.drawRegion(Panel.sprites[13],
                        0, (scrollDownHover && game3.code.main.Game.tick % 6 < 3 ? (8 * 3) : (8)),
                        13, 8, 6, startOffset + 7, rowY + labelTop * 2, 3);
            }

            int listEndX = this.listEndX;
            int topY = listY - game3.code.main.Game.titleHeight - 6 + 13 + (game3.code.main.Game.titleHeight) - 20;
            int titleWidth = this.titleWidth;

            // title box of the selected channel, built from 32-pixel pieces
            for (int i = 0; i <= titleWidth / 32; i++) {
                // Pieces are titleWidth / 32 + 1: with 70, the left piece is at listEndX, a middle
                // piece at +32, and the right piece (transform 2) at +38, ending flush with the
                // box; with 60 only the left and right pieces are drawn, overlapping.
                if (i == 0) {
                    g.drawImage(Panel.sprites[9], listEndX, topY, 0);
                } else if (i == titleWidth / 32) {
                    g.drawRegion(Panel.sprites[9], 0, 0, 32, 32, 2, listEndX + titleWidth - 32, topY, 0);
                } else
                    g.drawImage(Panel.sprites[16], listEndX + (i << 5), topY, 0);
            }

            String placeholder = null;
            // A name fits when narrower than the box minus 4 pixels; otherwise it is cut and "..",
            // e.g. "travellers" with truncLength 5 becomes "travelle..".
            if (Font.title.width(selectedItem.name) < titleWidth - 4)
                placeholder = selectedItem.name; else
                placeholder = selectedItem.name.substring(0, Math.min((truncLength - 1) * 2, selectedItem.name.length())) + "..";
            Font.title.drawText(g, placeholder, listEndX + (titleWidth / 2), rowY + (rowHeight / 2) - 7, 2, true);

            rowY += rowHeight;

            // room left below the messages for the text input
            int actionSpace = (selectedItem.type == 0 ? 17 : 0);
            // In touch mode the input is not drawn here, so only 3 pixels are kept free.
            if (game3.code.main.Game.touchMode) {
                actionSpace = 3;
            }
            // Clips to the message area and shifts by the scroll position, so lines are placed at
            // content coordinates rowY + 2 + j * lineHeight.
            g.setClip(listX, rowY, listWidth, listHeight - rowHeight - 7 - actionSpace);
            g.translate(0, -scroller.position);
            // Starts two lines above the top edge; position 100 with lineHeight 12 gives 8 - 2 =
            // 6, and rows past the channel's line count are skipped.
            firstRow = scroller.position / game3.code.main.Game.lineHeight - 2;
            if (firstRow < 0)
            {
                firstRow = 0;
            }
            lastRow = firstRow + visibleRows;
                for (int j = firstRow; j <= lastRow; j++) {
                if (j < selectedItem.lines.size() && j >= 0) {
                    ChatLine entry = (ChatLine) selectedItem.lines.get(j);

                    // side 1 lines are right-aligned
                    if (entry.side == 1)
                        Font.ownText.drawText(g, entry.text, listX - labelTop + listWidth, rowY + 2 + j * game3.code.main.Game.lineHeight, 1, true);
                    else
                        Font.text.drawText(g, entry.text, listX + labelTop, rowY + 2 + j * game3.code.main.Game.lineHeight, 0, true);

                }
            }
                game3.code.main.Game.resetClip(g);

            // scroll bar only when the messages overflow
            if (scroller.max > 0) {
                scrollBar.paint(g);
            }

            // In touch mode the input is opened with the write button instead of being drawn here.
            if (selectedItem.type == 0 && !game3.code.main.Game.touchMode) {
                selectedItem.input.paint(g);
            }
        }
        Drawer.drawTitle(g, listX + listWidth / 2, listY - game3.code.main.Game.titleHeight + 9, Font.title, Strings.chatTitle);
        if (actionButton != null && game3.code.main.Game.touchMode) {
            actionButton.draw(g);
        }
            closeButton.draw(g);
        // The inherited drawing is skipped in touch mode, where the two bottom buttons above are
        // drawn directly.
        if (!game3.code.main.Game.touchMode) super.draw(g);
    }

    public final void update() {
        // Parent is updated first, matching the draw order.
        if (parent != null) parent.update();

        if (game3.code.main.Game.touchMode) {
            // The pointer drives touchScroller, and its offset becomes scroller.position so draw
            // and the scroll bar use one value.
            touchScroller.handlePointer();
            scroller.position = touchScroller.offset;
        }
        // buttons pressed with the pointer
        if (actionButton != null && game3.code.main.Game.touchMode) {
            if (isPressed(actionButton)) {
                // The pointer press is cleared before firing so the same press does not act a
                // second time.
                game3.code.main.Game.pressed[0] = false;
                actionButton.press();
            }
        }
        if (closeButton != null && game3.code.main.Game.touchMode) {
            if (isPressed(closeButton)) {
                game3.code.main.Game.pressed[0] = false;
                closeButton.press();
            }
        }
        // In key mode, key 13 does what a tap on actionButton does (event 1).
        if (!game3.code.main.Game.touchMode && game3.code.main.Game.keyPressed(13)) {
            if (actionButton != null) actionButton.press();
        }

        // Hover flags are rebuilt every frame from channels outside the window: unread ones left
        // of firstVisible set scrollUpHover, at or past endVisible scrollDownHover; draw makes the
        // matching arrow blink.
        scrollUpHover = false;
            scrollDownHover = false;
                if (itemList.size() > 0 && selectedItem != null) {
                // mark the arrows when hidden channels have unread messages
                for (int ii = 0; ii < itemList.size(); ii++)
                    if (ii < firstVisible || ii >= endVisible) {
                ChatChannel currentItem = (ChatChannel) itemList.get(ii);
                        if (currentItem.unread) {
                        if (ii < firstVisible) scrollUpHover = true;
                        else scrollDownHover = true;
                    }
                }
                if (itemList.size() == 0) {
                    selectedIndex = 0;
                }
                if (scroller.max > 0)
                scrollBar.update(scroller.position, scroller.max);
                if (game3.code.main.Game.touchMode) {
                    touchScroller.animate();
                } else {
                    // Two steps per frame in key mode.
                    scroller.step();
                    scroller.step();
                }
            // A type 0 input is updated every frame in key mode, but in touch mode only after the
            // write button set actionPending, until a send clears it.
            if (selectedItem.type == 0) {
                if (!game3.code.main.Game.touchMode) selectedItem.input.update();
                if (game3.code.main.Game.touchMode && actionPending) {
                    selectedItem.input.update();
                }
            }
        } else if (selectedItem == null && itemList.size() > 0) {
            // No selection but channels exist, e.g. after addItem into an empty list: the first
            // channel is loaded.
            selectedIndex = 0;
            selectedItem = (ChatChannel) itemList.get(selectedIndex);
            loadSelected();
        }

        ChatPanel menu = this;
        if (itemList.size() > 0 && selectedItem != null) {
            int temp = selectedIndex;

            // left/right keys change the channel, up/down keys scroll the messages
            if (game3.code.main.Game.keyStates[4]) {
                if (selectedIndex != 0) {
                    selectedIndex--;
                }
                game3.code.main.Game.clearKey(4);
            } else if (game3.code.main.Game.keyStates[6]) {
                selectedIndex++;
                game3.code.main.Game.clearKey(6);
            }
            selectedIndex = clampIndex(selectedIndex, itemList.size() - 1, true);
                // Up and down move the scroll target one line, kept within 0 and max.
                if (game3.code.main.Game.keyStates[2]) {
                    menu.scroller.target -= game3.code.main.Game.lineHeight;
                    if (menu.scroller.target < 0) {
                        menu.scroller.target = 0;
                    }
                    game3.code.main.Game.clearKey(2);
                } else if (game3.code.main.Game.keyStates[8]) {
                    menu.scroller.target += game3.code.main.Game.lineHeight;
                    if (menu.scroller.target > menu.scroller.max) {
                        menu.scroller.target = menu.scroller.max;
                    }
                    game3.code.main.Game.clearKey(8);
                }

            // Reloads only on change, since loadSelected empties the input and resets the scroll.
            if (temp != selectedIndex) menu.loadSelected();
        }

        // Key 5 sends through chatButton while the input returns text; empty text is ignored in
        // onEvent.
        if (game3.code.main.Game.keyPressed(5) && selectedItem != null && selectedItem.input.getText() != null) {
            chatButton.press();
        }

        ChatPanel obj = this;
        if (itemList.size() > 0 && selectedItem != null && game3.code.main.Game.clicked[0]) {
            // a tap on the tab strip selects the tapped channel or pages by a strip width
            int startX = obj.listX, startY = obj.listY;
            int startX1 = startX + obj.textOffset;
            // endX is where the last visible right tab starts.
            int endX = obj.listEndX + obj.titleWidth - 1 + (obj.endVisible - 1 - selectedIndex) * (obj.rowHeight + 4);
            int prevSelection = selectedIndex;
            // Only taps inside the tab row, rowHeight high at listY, change the channel.
            if (game3.code.main.Game.inRegion(obj.listX, startY, obj.listWidth, obj.rowHeight, 0)) {
                if (game3.code.main.Game.pointerX[0] < obj.listEndX && game3.code.main.Game.pointerX[0] > startX1) {
                    // Java division truncates toward zero; with rowHeight 20 (step 25), a tap 10
                    // pixels left of listEndX gives -10 / 25 = 0, minus 1, so the previous
                    // channel; 30 pixels left gives -1 - 1, so two back.
                    prevSelection = selectedIndex + (game3.code.main.Game.pointerX[0] - obj.listEndX) / (obj.rowHeight + 5) - 1;
                } else if (game3.code.main.Game.pointerX[0] > obj.listEndX + obj.titleWidth && game3.code.main.Game.pointerX[0] < endX) {
                    // With step 24, a tap 10 pixels past the title box gives 0 + 1, the next
                    // channel; 30 pixels gives 1 + 1, two ahead.
                    prevSelection = selectedIndex + (game3.code.main.Game.pointerX[0] - obj.listEndX - obj.titleWidth) / (obj.rowHeight + 4) + 1;
                } else if (game3.code.main.Game.pointerX[0] < startX1) {
                    // Taps left of the first tab or right of the last tab page by a whole window;
                    // the result is clamped without wrapping.
                    prevSelection = selectedIndex - obj.visibleCount;
                } else if (game3.code.main.Game.pointerX[0] > endX) {
                    prevSelection = selectedIndex + obj.visibleCount;
                }
            }
            // The click is consumed only when the selection actually changes.
            if ((prevSelection = clampIndex(prevSelection, itemList.size() - 1, false)) != selectedIndex) {
                selectedIndex = prevSelection;
                obj.loadSelected();
                game3.code.main.Game.clicked[0] = false;
            }
        }
        super.update();
    }

    public final boolean handleKey(int keyCode) {
        super.handleKey(keyCode);
        boolean result;
        // A type 0 channel's input gets the key first; a consumed key returns true.
        if (itemList.size() > 0 && selectedItem != null && selectedItem.type == 0) {
            result = selectedItem.input.handleKey(keyCode);
            if (result) return true;
        }

        return super.handleKey(keyCode);
    }

    /**
     * Keeps names of up to four characters whole and cuts longer ones to their first four, e.g.
     * "travellers" becomes "trav"; the array matches itemList in length and order.
     */
    private static void rebuildShortLabels() {
        shortLabels = new String[itemList.size()];
        for (int i = 0; i < shortLabels.length; i++) {
            ChatChannel item = (ChatChannel) itemList.get(i);
            if (item.name.length() <= 4) shortLabels[i] = item.name;
            else shortLabels[i] = item.name.substring(0, 4);
        }
    }

    /**
     * Scrolls the message view by the given number of lines, but only while the view
     * is already near the end of the messages.
     * @param rows  number of lines to scroll
     */
    public final void scrollBy(int rows) {
        // Limit and max are first set to the current content height, so the caller must have run
        // layout; with listHeight 200 the margin is 50, so content 300 at position 260 scrolls
        // (310 > 300) but position 100 does not; touch mode also needs a positive limit.
        if (game3.code.main.Game.touchMode) {
            touchScroller.limit = selectedItem.contentHeight;
            if (touchScroller.offset + (listHeight / 4) > touchScroller.limit && touchScroller.limit > 0)
                touchScroller.target += game3.code.main.Game.lineHeight * rows;
        } else {
            scroller.max = selectedItem.contentHeight;
            if (scroller.position + (listHeight / 4) > scroller.max) {
                scroller.target += game3.code.main.Game.lineHeight * rows;
            }
        }
    }

    /** Makes the channel at {@link #selectedIndex} current and scrolls the tab strip to it. */
    private void loadSelected() {
        // selectedIndex must be within the list here.
        selectedItem = (ChatChannel) itemList.get(selectedIndex);
        // Restores the left soft key after closing channels cleared it.
        if (this.leftSoftKey == null) {
            this.leftSoftKey = defaultButton;
        }

        // Type 0 channels get an empty input and, in key mode, an active input with chatButton on
        // the right and the input's own centre key; other types lose the right and centre keys.
        if (selectedItem.type == 0) {
                selectedItem.input.setText("");

            if (!game3.code.main.Game.touchMode) {
                selectedItem.input.setActive(true);
                this.rightSoftKey = chatButton;
                this.centerSoftKey = selectedItem.input.getSoftKey();
            }
        } else {
            this.rightSoftKey = null;
            this.centerSoftKey = null;
        }
        // A positive count becomes -1 and unread is cleared, so the tab stops flashing and the
        // arrows stop marking it.
        if (selectedItem.newMessages > 0) {
            selectedItem.newMessages = -1;
            selectedItem.unread = false;
        }
        if (selectedItem.contentHeight > 0) {

            // h = contentHeight - listHeight / 4, at least 0, e.g. 300 - 50 = 250; the target is
            // set to contentHeight to move to the latest lines.
            int h = selectedItem.contentHeight - (listHeight / 4);
            if (h < 0) h = 0;
            if (game3.code.main.Game.touchMode) {
                touchScroller.limit = selectedItem.contentHeight;
                touchScroller.target = selectedItem.contentHeight;
            } else {
                scroller.set(0, selectedItem.contentHeight, 0, h);
                scroller.target = selectedItem.contentHeight;
            }
        } else if (!game3.code.main.Game.touchMode) scroller.set(0, 0, 0, 0);
        else {
            touchScroller.limit = 0;
            touchScroller.target = 0;
        }

        // Example: 10 channels, 6 visible, selection 8 gives start 5 and end 11; the end is cut to
        // 10 and the start moved back to 4, so tabs 4 to 9 show.
        firstVisible = selectedIndex - visibleCount / 2;

        if (firstVisible < 0) {
            firstVisible = 0;
        }
        endVisible = firstVisible + visibleCount;

        if (endVisible > itemList.size()) {
            endVisible = itemList.size();
            firstVisible = endVisible - visibleCount;
            if (firstVisible < 0) {
                firstVisible = 0;
            }
        }

        rebuildShortLabels();
    }

    /**
     * Clamps {@code index} into [0, {@code upperBound}]; with {@code wrap} an index past
     * one end continues at the other end.
     *
     * @param index       value to clamp
     * @param upperBound  largest valid index
     * @param wrap        wrap around instead of stopping at the ends
     * @return the clamped or wrapped index
     */
    private static int clampIndex(int index, int upperBound, boolean wrap) {
        // With upperBound 4: wrapping turns -1 into 4 and 5 into 0; without wrapping -3 becomes 0
        // and 7 becomes 4.
        if (index < 0) {
            if (!wrap) index = 0;
            else index = upperBound;
        } else if (index > upperBound) {
            if (wrap) index = 0;
            else index = upperBound;
        }
        return index;
    }

    /**
     * Adds a message to the channel with the given name, creating the channel when
     * there is none yet.
     *
     * @param itemName     channel name
     * @param name         text put before the message
     * @param initialText  message text; nothing is added when empty
     * @param itemType     type of a new channel; a type 0 channel starts with a line naming it
     * @param setActive    select the channel
     */
    public final void addItem(String itemName, String name, String initialText, byte itemType, boolean setActive) {
        // Names match exactly through compareTo == 0; only the first match is used.
        for (int i = 0; i < itemList.size(); i++) {
            ChatChannel existingItem;
            existingItem = (ChatChannel) itemList.get(i);

            if (existingItem.name.compareTo(itemName) == 0) {
                // Only selectedIndex is set here; selectedItem and the tab window are not changed.
                if (setActive) selectedIndex = i;
                // initialText must not be null; empty text adds nothing, otherwise name +
                // initialText is stored.
                if (initialText.length() > 0) {
                    existingItem.addMessage(name + initialText, itemName);
                }
                trimEntries(); // at most 80 lines a channel
                return;
            }
        }

        ChatChannel newItem = new ChatChannel(itemName, itemType);
        // A new type 0 channel opens with a line of Strings.chatWithPrefix plus its name.
        if (itemType == 0) {
            newItem.addMessage(Strings.chatWithPrefix + itemName, itemName);
        }
        if (initialText.length() > 0) {
            newItem.addMessage(name + initialText, itemName);
        }

        // Appended at the end; labels are rebuilt and the window recomputed around the current
        // selectedIndex, with the same clamping as loadSelected.
        itemList.add(newItem);
        ChatPanel menu = this;
        rebuildShortLabels();

        menu.firstVisible = selectedIndex - menu.visibleCount / 2;

        if (menu.firstVisible < 0) {
            menu.firstVisible = 0;
        }
        menu.endVisible = menu.firstVisible + menu.visibleCount;

        if (menu.endVisible > itemList.size()) {
            menu.endVisible = itemList.size();
            menu.firstVisible = menu.endVisible - menu.visibleCount;
            if (menu.firstVisible < 0) {
                menu.firstVisible = 0;
            }
        }

        // Needs leftSoftKey set, as refreshSelection does; with two or more channels event 1 opens
        // the close menu, so the key reads options.
        if (itemList.size() > 1) {
            leftSoftKey.label = Strings.options;
        }
        // The new channel is the last entry.
        if (setActive) selectedIndex = itemList.size() - 1;
    }

    /**
     * Selects a channel by name.
     * @param name name of the channel to select
     */
    public static void selectByName(String name) {
        // Only the index changes; with no match the selection stays as it was.
        for (int i = 0; i < itemList.size(); i++) {
            ChatChannel itemData;
            itemData = (ChatChannel) itemList.get(i);

            if (itemData.name.compareTo(name) == 0) {
                selectedIndex = i;
                return;
            }
        }
    }

    /** Keeps at most 80 lines in every channel, dropping the oldest. */
    public static void trimEntries() {
        // Only channels over 80 lines change: with 95 lines the 15 oldest are removed from the
        // front, then layout runs again.
        for (int i = 0; i < itemList.size(); i++) {
            ChatChannel entry = (ChatChannel) itemList.get(i);
            int n = entry.lines.size();
            if (n > 80) {
                for (int j = 0; j < n - 80; j++) {
                    entry.lines.remove(0);
                }
                entry.layout();
            }
        }
    }

    public final void drawEntry(Graphics g, int menuEntry, int baseY, int alphaMask, Object data)
        {
    }

    /**
     * Handles the actions of the buttons of this screen.
     *
     * @param sID  action code (0 send, 1 close or ask, 2 close channel, 3 close screen, 4 write)
     * @param o    event data
     */
    public final void onEvent(int sID, Object o) {
        switch(sID)
        {
            case 0: {
                ChatChannel cur = selectedItem;
                // Text of the input, or empty when the channel has none.
                String result = "";
                if (cur.input != null) result = cur.input.getText();
                if (result.length() > 0) {
                    // Wrap width is listWidth minus labelTop on each side minus 8, taken from the
                    // shared chat panel.
                    String[] lines = Font.text.wrap(result, game3.code.main.Game.chatPanel.listWidth - (game3.code.main.Game.chatPanel.labelTop << 1) - 8);
                    // Side 1 lines are drawn right-aligned in the own-text font.
                    ChatLine[] entries = ChatChannel.toLines(lines, (byte) 1);
                    if (entries != null) {
                        for (int i = 0; i < entries.length; i++)
                        cur.lines.add(entries[i]);
                    }
                    cur.layout();
                    // Scrolls only while the channel is still selected, by the number of wrapped
                    // lines.
                    if (selectedItem != null && selectedItem == cur) {
                        game3.code.main.Game.chatPanel.scrollBy(lines.length);
                    }
                    NetClient client = NetClient.getInstance();
                    Packet message = NetClient.createPacket((byte) -73);
                    try {
                        // The packet carries the channel name and then the text, each written with
                        // writeUTF.
                        message.output().writeUTF(cur.name);
                        message.output().writeUTF(result);
                        client.connection.send(message);
                        message.release();
                    } catch (Exception e) {
                        // a failed send is ignored
                    }
                }
                // The input is emptied and actionPending cleared even for empty text, so touch
                // mode stops updating the input.
                if (cur.input != null) cur.input.setText("");
                actionPending = false;
                return;
            }
            case 1:
                // With two or more channels, a popup offers event 2 (close this channel) and event
                // 3 (close the screen); with one channel the screen closes directly.
                if (itemList.size()>1) {
                    // ask whether to close the channel or the whole screen
                    ObjectList aMenu = new ObjectList();
                    Button aButton = new Button(Strings.closeTab, this, 2);
                    Button bButton = new Button(Strings.closeAll, this, 3);
                    aMenu.add(aButton);
                    aMenu.add(bButton);
                    game3.code.main.Game.popup.show(aMenu);
                } else {
                    // Closing resumes the parent and drops it, so draw and update stop forwarding
                    // to it.
                    isOpen = false;
                    parent.resume();
                    parent = null;
                }
                return;
            case 2:
                // Ignored when the index is out of range.
                if (selectedIndex < 0 || selectedIndex >= itemList.size()) return;
                ChatChannel removed = null;
                int closePanel = selectedIndex;
                if (closePanel >= 0) {
                    removed = (ChatChannel) itemList.get(closePanel);
                    if (removed != null) {
                        itemList.remove(closePanel);
                        // Selection moves to the previous channel, or stays at 0 for the first;
                        // closing index 2 of 4 selects 1.
                        if (selectedIndex > 0) selectedIndex--;
                        // Last channel closed: nothing is selected, the left and right keys are
                        // cleared, and actionButton becomes the centre key.
                        if (itemList.size() == 0) {
                            selectedItem = null;
                            this.leftSoftKey = null;
                            this.rightSoftKey = null;
                            this.centerSoftKey = actionButton;
                        } else {
                            loadSelected();
                        }
                    }
                }

                // With one channel left, the left key reads close again, since event 1 now closes
                // the screen directly.
                if (itemList.size() == 1) {
                    leftSoftKey.label = Strings.close;
                    return;
                }
                break;
            case 3:
                isOpen = false;
                parent.resume();
                parent = null;
                break;
            case 4:
                // Only type 0 channels accept writing; actionPending lets update feed the input in
                // touch mode.
                if (selectedItem == null || selectedItem.type != 0) break;
                selectedItem.input.open();
                actionPending = true;
                break;

            default:
            break;
        }
    }

    /** Clears all static state. */
    public static void clears() {
        // itemList becomes null, so cinitclone must run before a panel is used again.
        selectedIndex = 0;
        itemList = null;
        shortLabels = null;
        selectedItem = null;
        chatButton = null;
        actionButton = null;
        defaultButton = null;
        closeButton = null;
    }
}
