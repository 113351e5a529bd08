/*
 * A singleton panel that lays out and draws a three-part screen: wrapped item text in the left
 * third, a selectable player list on the right, and a strip of tab buttons below it. layout must
 * run before draw or update, since it computes the geometry, the wrapped line count and the tab
 * widgets that both use. update scrolls the lists, turns a second tap on the selected player into
 * a popup menu, presses tabs, then lets the parent update. onEvent handles the button codes,
 * sending actions through PacketSender or closing and emptying the shared static lists.
 */
package unnamed;

public final class InventoryPanel extends Panel implements Listener  {

    /**
     * Created lazily by getInstance and dropped by clears.
     */
    private static InventoryPanel instance;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int columnWidth;
    private int columnCount;
    private int selectedIndex;
    private int lineCount;
    private int cellWidth;
    private int lastSelected;
    private String title;
    /**
     * ItemEntry rows for the left text column, filled from outside and emptied when the panel
     * closes.
     */
    public static EntityList itemList;
    /**
     * Player rows for the right-hand list; selectedIndex indexes into it.
     */
    public static EntityList playerList;
    private EntityList widgets = new EntityList();
    public static String[] menuOptions;
    public static String[] tabLabels;
    private Button closeButton;
    private ScrollBar detailScroll = new ScrollBar();
    public static int extraLines;
    private int focusedWidget;

    private ScrollBar itemScroll = new ScrollBar();
    private ScrollBar playerScroll = new ScrollBar();
    private int[] columnX;

    
    static { Static.regClass(18);
        InventoryPanel.cinitclone();}
    
    /**
     * Recreates both static lists; clears leaves them null, so this must run again before the next
     * layout or draw.
     */
    public static void cinitclone() {
        itemList = new EntityList();
        playerList = new EntityList();
    }

    public InventoryPanel() {
    }

    /**
     * Creates the panel on first call; later calls return the same one until clears runs.
     */
    public static InventoryPanel getInstance() {
        if (instance == null) {
            instance = new InventoryPanel();
        }
        return instance;
    }

    public final void open(Panel parent) {
        // Geometry depends on the current screen size, so it is recomputed on each open.
        super.open(parent);
        layout();
    }

    public final void layout() {
        // Clearing first keeps repeated layouts from stacking duplicate tab buttons.
        widgets.clear();
        lineCount = 0;
        panelWidth = code.main.App.screenWidth - 40;
        if (panelWidth > code.main.App.screenWidth) {
            panelWidth = code.main.App.screenWidth - 20;
        }
        panelHeight = code.main.App.screenHeight - 70;
        if (panelHeight > code.main.App.screenHeight) {
            panelHeight = code.main.App.screenHeight / 2 + code.main.App.screenHeight / 6;
        }
        // E.g. a 320x240 screen gives panelWidth 280, panelHeight 170, panelX 20 and panelY 35.
        panelX = code.main.App.screenWidth / 2 - panelWidth / 2;
        panelY = code.main.App.screenHeight / 2 - panelHeight / 2;

        title = Strings.panelTitle;
        
        // Close, menu and tab buttons are built with codes 0, 1 and 2, the values onEvent switches
        // on.
        closeButton = new Button("", this, 0);
        closeButton.setType(4);
        closeButton.setPosition(panelX + panelWidth - 22, panelY - 26);
        columnCount = 3;
        // For width 280 this gives columnWidth 92 and column starts 22, 114 and 206 with panelX
        // 20.
        columnWidth = (panelWidth - 4) / columnCount;
        selectedIndex = 0;

        columnX = new int[columnCount];
        for (int col = 0; col < columnCount; col++) {
            columnX[col] = panelX + col * columnWidth + 2;
        }

        // Counts only the lines wrapping adds beyond each string's first, on top of extraLines;
        // the wrap widths must match those in draw, or the scroll length drifts from the text.
        lineCount += extraLines;
        int skillOffset = 0;
        // Keyboard mode widens the wrap width by 20 pixels.
        if (!code.main.App.touchMode) {
            skillOffset = 20;
        }
        for (int i = 0; i < itemList.size(); i++) {
            ItemEntry item;
            if ((item = (ItemEntry) itemList.get(i)) != null) {
                for (int j = 0; j < item.lines.length; j++) {
                    String[] lines;
                    if ((lines = Fonts.text.wrap(item.lines[j], panelWidth / 3 + skillOffset - 20)).length > 1) {
                        lineCount += lines.length - 1;
                    }
                }
                String[] titleLines;
                if ((titleLines = Fonts.text.wrap(item.title, panelWidth / 3 + skillOffset - 35)).length > 1) {
                    lineCount += titleLines.length - 1;
                }
            }

        }

        // The right two-thirds are split into four cells; for width 280 that is (280-93)/4=46.
        cellWidth = (panelWidth - panelWidth / 3) / 4;

        int contentPadding;
        int contentHeight = panelHeight - (contentPadding = 10);
        // For panelHeight 170: contentHeight 160 and scrollHeight 115, so the tabs sit at y
        // 170-27+11=154, spaced 85 apart from the left third's edge.
        int scrollHeight = contentHeight - (contentPadding << 1) - 25;

        for (int tab = 0; tab < InventoryPanel.tabLabels.length; tab++) {
            Button tabButton;
            (tabButton = new Button(InventoryPanel.tabLabels[tab], this, 2)).setPosition(panelX + panelWidth / 3 + tab * 85, panelHeight - (panelHeight - scrollHeight) / 2 + 11);
            widgets.add(tabButton);
        }
    }

    public final void draw(Graphics g) {

        // The parent is drawn first so the panel paints over it.
        if (parent != null) {
            parent.draw(g);
        }

        Drawing.drawFrame(g, panelX, panelY, panelWidth, panelHeight, 60, 60, Game.frameImages[0], false);

        g.setColor(-9751532);
        g.fillRect(panelX, panelY - 28, panelWidth, 28);

        // Three nested rectangles, each inset one pixel more, give the title strip a layered
        // border.
        for (int tab = 0; tab < 3; tab++) {
            g.setColor(Drawing.borderColors[tab]);
            g.drawRect(panelX + tab, panelY - 28 + tab, panelWidth - (tab << 1), 28 - (tab << 1));
        }

        code.main.App.resetClip(g);
        int contentHeight = panelHeight - 10;
        code.main.App.resetClip(g);

        // configure and clip get the same rectangle, starting 45 below panelY and 45 shorter than
        // contentHeight.
        itemScroll.configure(lineCount + 1, 16, panelX + 6, panelY + 5 + 20 + 20, panelWidth - 12, contentHeight - 20 - 25, true, 1);
        itemScroll.clip(g, panelX + 6, panelY + 5 + 20 + 20, panelWidth - 12, contentHeight - 20 - 25);


        int scrollY2 = panelY + 10;
        int i;
        int skillOffset = 0;
        if (!code.main.App.touchMode) {
            skillOffset = 20;
        }
        for (i = 0; i < itemList.size(); i++) {
            ItemEntry item;
            if ((item = (ItemEntry) itemList.get(i)) != null) {
                String[] lines = Fonts.text.wrap(item.title, panelWidth / 3 + skillOffset - 35);
                for (int j = 0; j < lines.length; j++) {
                    // Titles and wrapped lines each advance 15 pixels, wrapped at the same widths
                    // layout counted.
                    Fonts.headerFont.drawString(g, lines[j], panelX + 10 - 3, scrollY2 + 10 + 25, 0, true);
                    scrollY2 += 15;
                }

                for (int j = 0; j < item.lines.length; j++) {
                    String[] lines2 = Fonts.text.wrap(item.lines[j], panelWidth / 3 + skillOffset - 20);
                    for (int k = 0; k < lines2.length; k++) {
                        Fonts.text.drawString(g, lines2[k], panelX + 12 - 3, scrollY2 + 10 + 25, 0, true);
                        scrollY2 += 15;
                    }
                }
            }

        }

        code.main.App.resetClip(g);

        // Player list
        int y = panelY + 10;

        // Rows are 35 pixels high here, in the selection highlight and in the separators, so these
        // values must change together.
        playerScroll.configure(playerList.size(), 35, panelX + 1 + panelWidth / 3 - 10, panelY + 20 + 20, panelWidth - (1 + panelWidth / 3 - 10), panelHeight - 70 - 40, true, 1);
        playerScroll.clip(g, panelX + 1 + panelWidth / 3 - 10, panelY + 20 + 20, panelWidth - (1 + panelWidth / 3 - 10), panelHeight - 70 - 40);

        for (i = 0; i < playerList.size(); i++) {
            Player player;
            if ((player = (Player) playerList.get(i)) != null) {

                if (selectedIndex == i) {
                    Drawing.drawSelection(g, panelX + 1 + panelWidth / 3 - 10, panelY + 20 + 20 + i * 35 + 1, panelWidth - (1 + panelWidth / 3 - 10) - 3);
                }

                player.drawAvatar(g, panelX + 1 + panelWidth / 3 + 3, y + 10 + 25 + 55 + 1);

                // Each column's text x is panelX + panelWidth/3 + n*cellWidth + cellWidth/2 + 7,
                // the same formula the column titles use.
                Fonts.text.drawString(g, player.name, panelX + panelWidth / 3 + 0 * cellWidth + 2 + cellWidth / 2 - 5 + 10, y + 10 + 25, 2, true);
                Fonts.text.drawString(g, "Lv: " + player.clanRank, panelX + panelWidth / 3 + 0 * cellWidth + 2 + cellWidth / 2 - 5 + 10, y + 10 + 25 + 16, 2, true);

                Fonts.text.drawString(g, player.clanName, panelX + panelWidth / 3 + 1 * cellWidth + 2 + cellWidth / 2 - 5 + 10, y + 10 + 25 + 8, 2, true);
                Fonts.text.drawString(g, player.contribution + "", panelX + panelWidth / 3 + 2 * cellWidth + 2 + cellWidth / 2 - 5 + 10, y + 10 + 25 + 8, 2, true);

                // Level zero takes the icon 22 pixels down the strip; any other level takes the
                // top one.
                g.drawRegion(Game.statusIcons, 0, 11 * (player.level == 0 ?  2 : 0), 11, 11, 0, panelX + panelWidth / 3 + 3 * cellWidth + 2 + cellWidth / 2 - 5 + 10, y + 10 + 25 + 4 + 8, 3);

                y += 35;
            }
            g.setColor(Drawing.borderColors[1]);

            if (i < playerList.size() - 1) {
                g.fillRect(panelX + 1 + panelWidth / 3 - 10, panelY + 20 + 20 + i * 35 + 35, panelWidth - (1 + panelWidth / 3 - 10), 1);
            }
        }

        code.main.App.resetClip(g);
        g.setColor(-4034289);
        // A line marks the bottom of the player list, where the tab area drawn next begins.
        g.fillRect(panelX + 1 + panelWidth / 3 - 10, panelY + 20 + 20 + (panelHeight - 70 - 40), panelWidth - (1 + panelWidth / 3 - 10), 1);

        renderDetail(g);

        // Seven 12-pixel tiles span 84 pixels under the title, with an end piece drawn on each
        // side.
        for (int y_ = 0; y_ < 7; y_++) {
            g.drawRegion(Game.titleImages[5], 0, 25, 12, 25, 0, panelX + panelWidth / 2 - 42 + y_ * 12, panelY - 14, 6);
        }
        g.drawRegion(Game.titleImages[5], 0, 0, 12, 25, 0, panelX + panelWidth / 2 - 44, panelY - 14, 6);

        int dy = 0;
        // The right end piece rises a pixel whenever Clock.blink is false.
        if (!Clock.blink) {
            dy = -1;
        }

        g.drawRegion(Game.titleImages[5], 0, 0, 12, 25, 2, panelX + panelWidth / 2 + 44, panelY - 14 + 1 + dy, 10);

        TextRenderer.captionFont.drawString(g, title, panelX + panelWidth / 2, panelY - 20 + 1, 2, false);

        g.setColor(-9751532);
        g.fillRect(panelX + 2, panelY + 1, panelWidth - 4, 21);

        g.setColor(-4034289);
        g.drawRect(panelX + 2, panelY + 1, panelWidth - 3, 21);

        for (i = 0; i < Strings.columnTitles.length; i++) {
            Fonts.headerFont.drawString(g, Strings.columnTitles[i], panelX + panelWidth / 3 + i * cellWidth + 2 + cellWidth / 2 - 5 + 10, panelY + 1 + 6, 2, false);
        }
        Fonts.headerFont.drawString(g, Strings.leftTitles[0], panelX + 2 + columnWidth / 2 - 5, panelY + 1 + 6, 2, false);

        // Vertical divider between the left text column and the player area.
        g.fillRect(panelX + 1 + panelWidth / 3 - 10, panelY + 1, 1, panelHeight - 1);

        if (code.main.App.touchMode && !Game.player.isDead()) { // a fallen player's panel has no X
            closeButton.draw(g);
        }

        // With rank -1 nothing is drawn; otherwise the icon id is rankScore offset by
        // Drawing.itemIdBase, cast to short.
        if (Game.player.rank != -1) {
            ItemDef def;
            if ((def = ItemRegistry.get((short) (Game.player.rankScore + Drawing.itemIdBase))) != null) {
                if (def.icon != null) {
                    // The shape is drawn first so the icon sits on top of it.
                    MapUnit.shapeRenderer.draw(panelX + 2 + columnWidth / 2 - 5 + 1, panelY - 20 + 1 + 30 + 2 + 22, 15, 16, g, 1);
                    g.drawImage(def.icon, panelX + 2 + columnWidth / 2 - 5 + 1, panelY - 20 + 1 + 30 + 2 + 22, 3);
                }
            }
        }
    }

    private void renderDetail(Graphics g) {
        g.fillRect(0, 0, 0, 0);
        code.main.App.resetClip(g);

        int contentHeight = panelHeight - 10;

        // The area's height works out to panelHeight + 22 - (panelHeight - 55) = 77 pixels for any
        // panel size; the clip is 4 pixels narrower than the configured area.
        detailScroll.configure(widgets.size(), 90, panelX + 1 + panelWidth / 3 - 10, panelY + 20 + 20 + (panelHeight - 70 - 40), panelWidth - (1 + panelWidth / 3 - 10), panelHeight + 22 - (contentHeight - 20 - 25), false, 1);
        detailScroll.clip(g, panelX + 1 + panelWidth / 3 - 10, panelY + 20 + 20 + (panelHeight - 70 - 40), panelWidth - (1 + panelWidth / 3 - 10) - 4, panelHeight + 22 - (contentHeight - 20 - 25));

        Button widget;
        for (int i = 0; i < widgets.size(); i++) {
            if ((widget = (Button) widgets.get(i)) != null) {
                widget.drawInList(g, true);
            }
        }

        code.main.App.resetClip(g);
    }

    public final void update() {
        // Input waits while an overlay or dialog is up or the player is dead, and the parent is
        // not updated then either.
        if (code.main.App.overlay.showing) {
            return;
        }
        if (code.main.App.activeDialog != null) {
            return;
        }
        if (!Game.player.isDead() && !code.main.App.popupMenu.visible && code.main.App.activeDialog == null) {

            if (code.main.App.isKeyPressed(13)) {
                code.main.App.keyHits[13] = false; // the map under it (parent.update) does not open it again
                closeButton.press();
            }
            if (code.main.App.touchMode
                    && closeButton != null && !Game.player.isDead() && isButtonTapped(closeButton)) {
                code.main.App.pointerPressed[0] = false;
                code.main.App.pointerReleased[0] = false; // the tap is the panel's: the map under it does not take it
                if (closeButton != null) {
                    closeButton.press();
                }
            }
            itemScroll.handleInput();
            // The text column scrolls only while the pointer is over the left third, at any
            // height.
            if (code.main.App.isPointerIn(panelX, 0, panelWidth / 3 - 10, code.main.App.screenHeight, 0)) {
                itemScroll.scroll();
            }

            playerScroll.handleInput();
            playerScroll.scroll();
            if (code.main.App.pointerReleased[0]) {
                if (code.main.App.isPointerIn(panelX + 1 + panelWidth / 3 - 10, panelY + 1, panelWidth - (1 + panelWidth / 3 - 10), panelHeight - 70, 0)) {
                    // The first release on a row selects it; a second release on the already
                    // selected row opens a menu built from menuOptions.
                    if (selectedIndex != playerScroll.selectedRow) {
                        selectedIndex = playerScroll.selectedRow;
                    } else {
                        if (selectedIndex >= 0 && selectedIndex < playerList.size()) {

                            EntityList options = new EntityList();
                            for (int i = 0; i < menuOptions.length; i++) {
                                options.add(new Button(menuOptions[i], this, 1));
                            }

                            code.main.App.popupMenu.showMenu(options);
                            // Consumed so the parent, updated below, does not act on the same
                            // release.
                            code.main.App.pointerReleased[0] = false;
                        }
                    }
                }
            }

            if (!code.main.App.popupMenu.visible) {
                detailScroll.handleInput();
                detailScroll.scroll();

                Button tab;

                int contentHeight = panelHeight - 10;

                // Same 77-pixel area renderDetail draws; a pointer there focuses the tab under it
                // and stores it in lastSelected for onEvent.
                if (code.main.App.isPointerIn(panelX + 1 + panelWidth / 3 - 10, panelY + 20 + 20 + (panelHeight - 70 - 40), panelWidth - (1 + panelWidth / 3 - 10), panelHeight + 22 - (contentHeight - 20 - 25), 0)) {

                    if (detailScroll.selectedRow >= 0 && detailScroll.selectedRow < widgets.size()) {
                        if (focusedWidget != detailScroll.selectedRow) {
                            focusedWidget = detailScroll.selectedRow;
                            lastSelected = focusedWidget;
                        }
                        if ((tab = (Button) widgets.get(focusedWidget)) != null) {
                            if (!tab.focused) {
                                tab.focused = true;
                            }
                        }

                        // A release presses the focused tab.
                        if (code.main.App.pointerReleased[0]) {
                            tab.press();
                        }
                    }

                }
            }

            if (parent != null) {
                // The parent is updated last, after this panel has consumed the input it used.
                parent.update();
            }
        }
    }

    public final void onEvent(int eventCode, Object arg) {
        switch (eventCode) {
            case 0:
                // Closing also empties the static lists and drops menuOptions, so they must be
                // filled again before the next open.
                close();
                widgets.clear();
                playerList.clear();
                menuOptions = null;
                itemList.clear();
                break;
            case 1:
                // The byte cast wraps indexes above 127 to negatives, e.g. 200 becomes -56.
                PacketSender.getInstance().sendAction((byte) selectedIndex, 15);
                break;
            case 2:
                PacketSender.getInstance().sendAction((byte) lastSelected, 14);
                // After the action is sent, every tab's focused flag is cleared.
                for (int i = 0; i < widgets.size(); i++) {
                    Button btn;
                    if ((btn = (Button) widgets.get(i)) != null) {
                        btn.focused = false;
                    }
                }
                break;
        }
    }

    public final void paint(Graphics g, int x, int y, int size, Object customData) {
    }

    public static void clears() {
        // Drops the singleton and the static data; cinitclone must run before the panel is used
        // again.
        instance = null;
        itemList = null;
        playerList = null;
        menuOptions = null;
        tabLabels = null;
        InventoryPanel.extraLines = 0;
    }
}
