/*
 * A singleton panel drawn over its parent panel. It shows a left column of wrapped group texts, a
 * right list of members with level, title, contribution and status, and a strip of tab buttons
 * below that list. This class reads the static lists and arrays and only clears them, never fills
 * them. layout, run by onShow, sizes the panel from the screen and builds the tabs; draw and
 * update reuse the same geometry. Button presses return through onEvent, which either closes and
 * empties the lists or sends the chosen member or tab index over the connection. The parent is
 * drawn before this panel and updated after it.
 */
package game4;

import game4.code.main.AppMain;

public final class PartyMenu extends Panel implements Callback {

    private int          panelX;
    private int          panelY;
    private int          panelWidth;
    private int          panelHeight;
    private int          columnWidth;
    private int          columnCount;
    private int          selectedIndex;
    /**
     * Holds pendingOffset plus one for each extra wrapped line in the left column; groupScroll
     * uses this value plus one as its row count.
     */
    private int          contentHeight;
    /**
     * Width of each of the four data columns across the right two-thirds of the panel.
     */
    private int          cellWidth;
    private int          selectedTab;
    private String       title;
    public static ObjectList memberList;
    private ObjectList     buttons = new ObjectList();
    public static String[] tabNames;
    private Button       closeButton;
    private ScrollBar    buttonScroll = new ScrollBar();
    /**
     * Index of the hovered tab button in the strip; it is copied to selectedTab.
     */
    private int          listIndex;
    private ScrollBar    groupScroll = new ScrollBar();
    private ScrollBar    memberScroll = new ScrollBar();
    private int[]        columnX;
    private static PartyMenu instance;
    public static int pendingOffset;
    public static String[] pendingNames;
    public static ObjectList groupList;

    static {
        Static.regClass(18);
        cinitclone();
    }

    /**
     * Creates both shared lists empty; it is needed again after clears, because layout and draw
     * call size on these lists.
     */
    public static void cinitclone() {
        groupList = new ObjectList();
        memberList = new ObjectList();
    }

    public static PartyMenu getInstance() {
        if (instance == null) {
            instance = new PartyMenu();
        }
        return instance;
    }

    public final void onShow(Panel other) {
        super.onShow(other);
        layout();
    }

    public final void layout() {
        this.buttons.clear();
        this.contentHeight = 0;
        // Example: a 480x480 screen gives a 440x410 panel at (20, 35), with columns 145 wide
        // starting at x 22, 167 and 312.
        this.panelWidth = AppMain.screenWidth - 40;
        if (this.panelWidth > AppMain.screenWidth)
            this.panelWidth = AppMain.screenWidth - 20;

        if ((this.panelHeight = AppMain.screenHeight - 70) > AppMain.screenHeight)
            this.panelHeight = AppMain.screenHeight / 2 + AppMain.screenHeight / 6;

        this.panelX = AppMain.screenWidth / 2 - this.panelWidth / 2;
        this.panelY = AppMain.screenHeight / 2 - this.panelHeight / 2;
        this.title = Strings.partyTitle;
        this.closeButton = new Button("", this, 0);
        this.closeButton.setStyle(4);
        // The close button sits at the top right, inside the 28px title bar above panelY.
        this.closeButton.setPosition(this.panelX + this.panelWidth - 22, this.panelY - 26);
        this.columnCount = 3;
        this.columnWidth = (this.panelWidth - 4) / this.columnCount;
        this.selectedIndex = 0;
        this.columnX = new int[this.columnCount];

        for (int i = 0; i < this.columnCount; i++) {
            this.columnX[i] = this.panelX + i * this.columnWidth + 2;
        }

        this.contentHeight += pendingOffset;
        int lineWidth = 0;

        // Without touch mode the text column wraps 20px wider; draw wraps at the same widths, so
        // the lines counted here match the lines drawn.
        if (!AppMain.touchMode)
            lineWidth = 20;

        int gi;

        for (gi = 0; gi < groupList.size(); gi++) {
            ShopEntry group;
            if ((group = (ShopEntry) groupList.get(gi)) != null) {
                for (int k = 0; k < group.lines.length; k++) {
                    String[] lines;
                    if ((lines = FontSet.normal.wrap(group.lines[k], this.panelWidth / 3 + lineWidth - 20)).length > 1) {
                        this.contentHeight += lines.length - 1;
                    }
                }
                String[] lines;
                if ((lines = FontSet.normal.wrap(group.title, this.panelWidth / 3 + lineWidth - 35)).length > 1) {
                    this.contentHeight += lines.length - 1;
                }
            }
        }

        // For a 440px panel each column is (440 - 146) / 4 = 73px.
        this.cellWidth = (this.panelWidth - this.panelWidth / 3) / 4;
        int clampedHeight = this.panelHeight - 10;
        int listHeight = clampedHeight - 45;

        for (gi = 0; gi < tabNames.length; gi++) {
            Button tabButton;
            (tabButton = new Button(tabNames[gi], this, 2)).setPosition(this.panelX + this.panelWidth / 3 + gi * 85, this.panelHeight - (this.panelHeight - listHeight) / 2 + 11);
            this.buttons.add(tabButton);
        }
    }

    public final void draw(Graphics g) {
        // The parent is drawn first so this panel overlays it.
        if (this.parent != null) this.parent.draw(g);

        Random2.drawFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 60, 60, Globals.panelImages[0], false);
        g.setColor(-9751532);
        // The title bar is 28px tall above the panel and is edged by three inset rectangles.
        g.fillRect(this.panelX, this.panelY - 28, this.panelWidth, 28);

        int j;
        for (j = 0; j < 3; j++) {
            g.setColor(Random2.borderColors[j]);
            g.drawRect(this.panelX + j, this.panelY - 28 + j, this.panelWidth - (j << 1), 28 - (j << 1));
        }

        PartyMenu pm = this;
        Graphics g_ = g;
        AppMain.resetClip(g_);
        int clampedHeight = pm.panelHeight - 10;
        AppMain.resetClip(g_);
        // The left text area uses 16px scroll rows; text starts 45px below panelY and each line
        // advances 15px.
        pm.groupScroll.setup(pm.contentHeight + 1, 16, pm.panelX + 6, pm.panelY + 5 + 20 + 20, pm.panelWidth - 12, clampedHeight - 45, true, 1);
        pm.groupScroll.begin(g_, pm.panelX + 6, pm.panelY + 5 + 20 + 20, pm.panelWidth - 12, clampedHeight - 45);
        int y = pm.panelY + 10;

        int lineWidth = 0;
        if (!AppMain.touchMode)
            lineWidth = 20;

        int gi;

        for (gi = 0; gi < groupList.size(); gi++) {
            ShopEntry group;
            if ((group = (ShopEntry) groupList.get(gi)) != null) {
                String[] lines = FontSet.normal.wrap(group.title, pm.panelWidth / 3 + lineWidth - 35);
                for (j = 0; j < lines.length; j++) {
                    FontSet.highlight.drawString(g_, lines[j], pm.panelX + 10 - 3, y + 10 + 25, 0, true);
                    y += 15;
                }
                for (j = 0; j < group.lines.length; j++) {
                    lines = FontSet.normal.wrap(group.lines[j], pm.panelWidth / 3 + lineWidth - 20);
                    for (int k = 0; k < lines.length; k++) {
                        FontSet.normal.drawString(g_, lines[k], pm.panelX + 12 - 3, y + 10 + 25, 0, true);
                        y += 15;
                    }
                }
            }
        }

        AppMain.resetClip(g_);
        int chatEnd = pm.panelY + 10;
        // The member list uses 35px rows starting just left of the one-third line and is
        // panelHeight - 110 tall.
        pm.memberScroll.setup(memberList.size(), 35, pm.panelX + 1 + pm.panelWidth / 3 - 10, pm.panelY + 20 + 20, pm.panelWidth - (1 + pm.panelWidth / 3 - 10), pm.panelHeight - 70 - 40, true, 1);
        pm.memberScroll.begin(g_, pm.panelX + 1 + pm.panelWidth / 3 - 10, pm.panelY + 20 + 20, pm.panelWidth - (1 + pm.panelWidth / 3 - 10), pm.panelHeight - 70 - 40);

        int idx;
        for (idx = 0; idx < memberList.size(); idx++) {
            Entity npc;
            if ((npc = (Entity) memberList.get(idx)) != null) {
                if (pm.selectedIndex == idx) {
                    Random2.drawHighlight(g_, pm.panelX + 1 + pm.panelWidth / 3 - 10, pm.panelY + 20 + 20 + idx * 35 + 1, pm.panelWidth - (1 + pm.panelWidth / 3 - 10) - 3);
                }

                npc.drawPortrait(g_, pm.panelX + 1 + pm.panelWidth / 3 + 3, chatEnd + 10 + 25 + 55 + 1);
                // Column c centres at panelX + panelWidth/3 + c*cellWidth + cellWidth/2 + 7, the
                // same formula the headers use, so each value sits under its header.
                FontSet.normal.drawString(g_, npc.name, pm.panelX + pm.panelWidth / 3 + 0 * pm.cellWidth + 2 + pm.cellWidth / 2 - 5 + 10, chatEnd + 10 + 25, 2, true);
                FontSet.normal.drawString(g_, "Lv: " + npc.guildLevel, pm.panelX + pm.panelWidth / 3 + 0 * pm.cellWidth + 2 + pm.cellWidth / 2 - 5 + 10, chatEnd + 10 + 25 + 16, 2, true);
                FontSet.normal.drawString(g_, npc.guildTitle, pm.panelX + pm.panelWidth / 3 + 1 * pm.cellWidth + 2 + pm.cellWidth / 2 - 5 + 10, chatEnd + 10 + 25 + 8, 2, true);
                FontSet.normal.drawString(g_, new StringBuffer().append(npc.contribution).toString(), pm.panelX + pm.panelWidth / 3 + 2 * pm.cellWidth + 2 + pm.cellWidth / 2 - 5 + 10, chatEnd + 10 + 25 + 8, 2, true);
                // Status 0 picks the 11px icon at source y 22; any other status picks the one at y
                // 0.
                g_.drawRegion(Globals.statusIcons, 0, 11 * (npc.status == 0 ? 2 : 0), 11, 11, 0, pm.panelX + pm.panelWidth / 3 + 3 * pm.cellWidth + 2 + pm.cellWidth / 2 - 5 + 10, chatEnd + 10 + 25 + 4 + 8, 3);
                chatEnd += 35;
            }
            g_.setColor(Random2.borderColors[1]);
            // A separator follows each row except the last.
            if (idx < memberList.size() - 1) {
                g_.fillRect(pm.panelX + 1 + pm.panelWidth / 3 - 10, pm.panelY + 20 + 20 + idx * 35 + 35, pm.panelWidth - (1 + pm.panelWidth / 3 - 10), 1);
            }
        }

        AppMain.resetClip(g_);
        g_.setColor(-4034289);
        g_.fillRect(pm.panelX + 1 + pm.panelWidth / 3 - 10, pm.panelY + 20 + 20 + (pm.panelHeight - 70 - 40), pm.panelWidth - (1 + pm.panelWidth / 3 - 10), 1);
        pm.drawMembers(g_);

        for (j = 0; j < 7; j++) {
            // Seven 12px tiles are centred above the title and capped by end pieces at ±44; the
            // right cap is mirrored and sits 1px higher when Clock.blink is false.
            g.drawRegion(Globals.frameParts[5], 0, 25, 12, 25, 0, this.panelX + this.panelWidth / 2 - 42 + j * 12, this.panelY - 14, 6);
        }
        g.drawRegion(Globals.frameParts[5], 0, 0, 12, 25, 0, this.panelX + this.panelWidth / 2 - 44, this.panelY - 14, 6);
        int offsetY = 0;

        if (!Clock.blink)
            offsetY = -1;

        g.drawRegion(Globals.frameParts[5], 0, 0, 12, 25, 2, this.panelX + this.panelWidth / 2 + 44, this.panelY - 14 + 1 + offsetY, 10);
        Texts.titleFont.drawString(g, this.title, this.panelX + this.panelWidth / 2, this.panelY - 20 + 1, 2, false);
        g.setColor(-9751532);
        g.fillRect(this.panelX + 2, this.panelY + 1, this.panelWidth - 4, 21);
        g.setColor(-4034289);
        g.drawRect(this.panelX + 2, this.panelY + 1, this.panelWidth - 3, 21);

        for (j = 0; j < Strings.columnHeaders.length; j++) {
            FontSet.highlight.drawString(g, Strings.columnHeaders[j], this.panelX + this.panelWidth / 3 + j * this.cellWidth + 2 + this.cellWidth / 2 - 5 + 10, this.panelY + 1 + 6, 2, false);
        }

        FontSet.highlight.drawString(g, Strings.sideHeaders[0], this.panelX + 2 + this.columnWidth / 2 - 5, this.panelY + 1 + 6, 2, false);
        // The vertical divider shares its x with the member list's left edge.
        g.fillRect(this.panelX + 1 + this.panelWidth / 3 - 10, this.panelY + 1, 1, this.panelHeight - 1);

        if (AppMain.touchMode && !Globals.player.isDead()) {
            this.closeButton.draw(g);
        }

        Icon item;
        // The guild icon appears only when guildId is not -1 and the offset id resolves to an item
        // with an image.
        if (Globals.player.guildId != -1 && (item = ItemRegistry.get((short) (Globals.player.guildIcon + Random2.itemIdOffset))) != null && item.image != null) {
            Unit.renderer.draw(this.panelX + 2 + this.columnWidth / 2 - 5 + 1,
                            this.panelY - 20 + 1 + 30 + 2 + 22, 15, 16, g, 1);
            g.drawImage(item.image,
                            this.panelX + 2 + this.columnWidth / 2 - 5 + 1,
                            this.panelY - 20 + 1 + 30 + 2 + 22, 3);
        }
    }

    /**
     * Draws the tab buttons in a scroll strip that starts where the member list ends; its height
     * is panelHeight + 22 - (panelHeight - 55) = 77px for any panel size.
     */
    private void drawMembers(Graphics g) {
        g.fillRect(0, 0, 0, 0);
        AppMain.resetClip(g);
        int chatEnd = this.panelHeight - 10 - 45;
        this.buttonScroll.setup(this.buttons.size(), 90, this.panelX + 1 + this.panelWidth / 3 - 10, this.panelY + 20 + 20 + (this.panelHeight - 70 - 40), this.panelWidth - (1 + this.panelWidth / 3 - 10), this.panelHeight + 22 - chatEnd, false, 1);
        this.buttonScroll.begin(g, this.panelX + 1 + this.panelWidth / 3 - 10, this.panelY + 20 + 20 + (this.panelHeight - 70 - 40), this.panelWidth - (1 + this.panelWidth / 3 - 10) - 4, this.panelHeight + 22 - chatEnd);

        for (int i = 0; i < this.buttons.size(); i++) {
            Button btn;
            if ((btn = (Button) this.buttons.get(i)) != null) {
                btn.draw(g, true);
            }
        }

        AppMain.resetClip(g);
    }

    /**
     * Input is skipped while a loading screen, message box, popup or dead player blocks it.
     * Otherwise this panel handles close, scrolling and taps before the parent updates, so a
     * release it clears never reaches the parent.
     */
    public final void update() {
        if (AppMain.loadingScreen.visible)
            return;

        if (AppMain.messageBox != null)
            return;

        if (Globals.player.isDead() || AppMain.popupMenu.visible || AppMain.messageBox != null)
            return;

        if (AppMain.isKeyPressed(13)) {
            this.closeButton.press();
        }

        if (AppMain.touchMode && this.closeButton != null && !Globals.player.isDead() && this.isPressed(this.closeButton)) {
            AppMain.pointerReleased[0] = false; // the tap is the X's, not the map's
            if (this.closeButton != null)
                this.closeButton.press();
        }

        this.groupScroll.update();

        // The group text scrolls only while the pointer is over the left column, for the full
        // screen height.
        if (AppMain.isPointerIn(this.panelX, 0, this.panelWidth / 3 - 10, AppMain.screenHeight, 0)) {
            this.groupScroll.scroll();
        }

        this.memberScroll.update();
        this.memberScroll.scroll();
        // A release over the list first moves the selection to the touched row; a release on the
        // already selected, in-range row opens a popup of pendingNames buttons, each sending event
        // 1.
        if (AppMain.pointerReleased[0] && AppMain.isPointerIn(this.panelX + 1 + this.panelWidth / 3 - 10, this.panelY + 1, this.panelWidth - (1 + this.panelWidth / 3 - 10), this.panelHeight - 70, 0)) {
            if (this.selectedIndex != this.memberScroll.selected) {
                this.selectedIndex = this.memberScroll.selected;
            } else if (this.selectedIndex >= 0 && this.selectedIndex < memberList.size()) {
                ObjectList menu = new ObjectList();
                for (int pi = 0; pi < pendingNames.length; pi++) {
                    menu.add(new Button(pendingNames[pi], this, 1));
                }
                AppMain.popupMenu.open(menu);
                AppMain.pointerReleased[0] = false;
            }
        }
        // The strip reacts only when no popup is open; the hovered tab is highlighted and recorded
        // as selectedTab, and a release presses it.
        if (!AppMain.popupMenu.visible) {
            this.buttonScroll.update();
            this.buttonScroll.scroll();
            int chatEnd = this.panelHeight - 10 - 45;
            if (AppMain.isPointerIn(this.panelX + 1 + this.panelWidth / 3 - 10, this.panelY + 20 + 20 + (this.panelHeight - 70 - 40), this.panelWidth - (1 + this.panelWidth / 3 - 10), this.panelHeight + 22 - chatEnd, 0)) {
                Button tap;
                if (this.buttonScroll.selected >= 0 && this.buttonScroll.selected < this.buttons.size()) {
                    if (this.listIndex != this.buttonScroll.selected) {
                        this.listIndex = this.buttonScroll.selected;
                        this.selectedTab = this.listIndex;
                    }
                    if ((tap = (Button) this.buttons.get(this.listIndex)) != null && !tap.highlighted) {
                        tap.highlighted = true;
                    }
                    if (AppMain.pointerReleased[0]) {
                        tap.press();
                    }
                }
            }
        }
        if (this.parent != null) this.parent.update();
    }

    public final void drawEntry(Graphics g, int x, int y, int w, Object font) {
    }

    /**
     * Event ids come from the buttons: 0 from the close button, 1 from the popup entries, 2 from
     * the tabs.
     */
    public final void onEvent(int name, Object c) {
        switch (name) {
            case 0:
                this.close();
                this.buttons.clear();
                memberList.clear();
                pendingNames = null;
                groupList.clear();
                break;
            case 1:
                // Sends the selected member index with code 15; the byte cast wraps indexes above
                // 127, so 200 becomes -56.
                Connection.getInstance().send((byte) this.selectedIndex, 15);
                break;
            case 2:
                Connection.getInstance().send((byte) this.selectedTab, 14);
                // Clears every tab highlight so update can mark the next hovered tab afresh.
                for (int j = 0; j < this.buttons.size(); j++) {
                    Button tap;
                    if ((tap = (Button) this.buttons.get(j)) != null) {
                        tap.highlighted = false;
                    }
                }
                break;
        }
    }

    /**
     * Drops the singleton and all shared state; until cinitclone runs again, groupList and
     * memberList are null, and layout and draw would fail on them.
     */
    public static void clears() {
        instance = null;
        groupList = null;
        memberList = null;
        pendingNames = null;
        tabNames = null;
        pendingOffset = 0;
    }
}
