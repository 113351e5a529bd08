/*
 * PartyPanel is the single clan panel screen. show runs updateLayout, which sizes the panel from
 * the screen, counts the wrapped rows of the notices and builds one bottom button per action. draw
 * paints the parent first, then the notices, the member rows, the button strip and the title
 * ribbon, all from the same layout numbers. update handles input: it selects or opens the rank
 * menu on a member, presses the bottom buttons, and passes the results to onCommand, which sends
 * commands 14 or 15 or closes the panel and clears the shared data. The static lists and arrays
 * are filled elsewhere and must be set before show.
 */
package game2;
import game2.GameCanvas;

// the party panel, where the clan's page (-55) stands: its notices (ShopEntry: title and lines) on the
// left, its members on the right, the menu on a picked member (ranks, 15) and the panel's buttons (actions, 14)
public final class PartyPanel extends Screen implements PacketListener {
    /**
     * draw casts members' entries to Hero and sections' entries to ShopEntry; null entries are
     * skipped.
     */
    public static ItemList members = new ItemList(), sections = new ItemList();
    /**
     * updateLayout reads actions.length, so actions must be set before show. ranks is read when
     * the member menu opens.
     */
    public static String[] ranks, actions;
    public static int lineCount;

    private static PartyPanel instance;
    private int x;
    private int y;
    private int width;
    private int height;
    private int columnWidth;
    private int columnCount;
    private int selectedMember;
    /**
     * Despite its name, this is the row count of the left list: lineCount plus one row for each
     * extra wrapped line, passed to leftList.layout with one more row.
     */
    private int scrollOffset;
    private int cellWidth;
    private int lastSelected;
    private String title;
    private ItemList buttons;
    private Button closeButton;
    private ListView detailList;
    /**
     * The bottom button last hovered; lastSelected copies it and is the value sent with command
     * 14.
     */
    private int lastButton;
    private ListView leftList;
    private ListView rightList;
    private int[] columnX;

    static {
        Static.regClass(18);
        initStatics();
    }

    // Creates the shared static lists.
    public static void initStatics() {
        sections = new ItemList();
        members = new ItemList();
    }

    public PartyPanel() {
        this.buttons = new ItemList();
        this.detailList = new ListView();
        this.leftList = new ListView();
        this.rightList = new ListView();
    }

    public static PartyPanel getInstance() {
        if (instance == null)
            return (instance = new PartyPanel());
        return instance;
    }

    /**
     * Layout is rebuilt on every show, so it follows the current screen size and the current
     * sections and actions.
     */
    public final void show(Screen panel) {
        super.show(panel);
        updateLayout();
    }

    /**
     * Worked example for a 320x240 screen: width 280, height 170, x 20, y 35, columnWidth
     * (280-4)/3 = 92, and columnX 22, 114 and 206.
     */
    public final void updateLayout() {
        this.buttons.clear();
        this.scrollOffset = 0;
        this.width = GameCanvas.screenWidth - 40;
        if (this.width > GameCanvas.screenWidth)
            this.width = GameCanvas.screenWidth - 20;
        this.height = GameCanvas.screenHeight - 70;
        if (this.height > GameCanvas.screenHeight)
            this.height = GameCanvas.screenHeight / 2 + GameCanvas.screenHeight / 6;
        this.x = GameCanvas.screenWidth / 2 - this.width / 2;
        this.y = GameCanvas.screenHeight / 2 - this.height / 2;
        this.title = Strings.heroTitle;
        this.closeButton = new Button("", this, 0);
        this.closeButton.setStyle(0x4);
        this.closeButton.setPosition((this.x + this.width) - 22, (this.y - 26));
        this.columnCount = 3;
        this.columnWidth = (this.width - 4) / this.columnCount;
        this.selectedMember = 0;
        this.columnX = new int[this.columnCount];
        for (int i = 0; i < this.columnCount; ++i)
            this.columnX[i] = (this.x + i * this.columnWidth) + 2;
        this.scrollOffset += lineCount; // the notices' titles and lines (-55)
        int extraWidth = 0;
        // Without touch mode, the notice text wraps 20 pixels wider.
        if (!GameCanvas.touchMode)
            extraWidth = 20;
        // For each title or line that wraps onto k lines, k-1 rows are added. The wrap widths here
        // (width/3+extra-20 for lines, -35 for titles) must match the ones in draw, or the scroll
        // range and the drawn text will disagree. With width 280 and no touch mode, they are 93
        // and 78.
        for (int i = 0; i < sections.size(); ++i) {
            ShopEntry shopEntry;
            if ((shopEntry = (ShopEntry) sections.get(i)) == null)
                continue;
            for (int j = 0; j < shopEntry.lines.length; ++j) {
                String[] array;
                if ((array = FontSet.small.wrap(shopEntry.lines[j], this.width / 3 + extraWidth - 20)).length > 1)
                    this.scrollOffset += array.length - 1;
            }
            String[] array;
            if ((array = FontSet.small.wrap(shopEntry.title, this.width / 3 + extraWidth - 35)).length > 1)
                this.scrollOffset += array.length - 1;
        }
        // The right two thirds are split into four columns for the stat headers and member fields:
        // (280-93)/4 = 46 in the example.
        this.cellWidth = (this.width - this.width / 3) / 4;
        // With height 170, listHeight is 115, and each button's y is 170 - 55/2 + 11 = 154.
        // Buttons are placed 85 pixels apart starting at x + width/3 and use command 2.
        int listHeight = this.height - 10 - 20 - 25;
        for (int i = 0; i < actions.length; ++i) {
            Button button;
            (button = new Button(actions[i], this, 2)).setPosition(this.x + this.width / 3 + i * 85,
                    this.height - (this.height - listHeight) / 2 + 11);
            this.buttons.add(button);
        }
    }

    /**
     * The parent is drawn first, so the panel overlays the previous screen. The title bar is the
     * 28 pixels above y, framed by three nested rectangles.
     */
    public final void draw(Graphics graphics) {
        if (parent != null)
            parent.draw(graphics);
        RandomUtil.drawBox(graphics, this.x, this.y, this.width, this.height, 0x3c, 0x3c, GameState.boxSprites[0], false);
        graphics.setColor(-9751532);
        graphics.fillRect(this.x, this.y - 28, this.width, 28);
        for (int i = 0; i < 3; ++i) {
            graphics.setColor(RandomUtil.colors[i]);
            graphics.drawRect(this.x + i, (this.y - 28) + i, this.width - (i << 1), 28 - (i << 1));
        }
        Graphics canvas = graphics;
        PartyPanel panel = this;
        GameCanvas.resetClip(canvas);
        int height = panel.height - 10;
        GameCanvas.resetClip(canvas);
        // The left list has scrollOffset+1 rows of 16 pixels, starting 45 pixels below y, with a
        // height of height-55.
        panel.leftList.layout(panel.scrollOffset + 1, 16, panel.x + 6, panel.y + 5 + 20 + 20, panel.width - 12,
                (height - 20 - 25), true, 1);
        panel.leftList.clip(canvas, panel.x + 6, panel.y + 5 + 20 + 20, panel.width - 12,
                (height - 20 - 25));
        // n is the running text baseline. Each drawn title or line advances it by 15, and text is
        // drawn at n+35.
        int n = panel.y + 10;
        int extraWidth = 0;
        if (!GameCanvas.touchMode)
            extraWidth = 20;
        for (int i = 0; i < sections.size(); ++i) {
            ShopEntry shopEntry;
            if ((shopEntry = (ShopEntry) sections.get(i)) != null) {
                String[] array = FontSet.small.wrap(shopEntry.title, panel.width / 3 + extraWidth - 35);
                for (int j = 0; j < array.length; ++j) {
                    FontSet.highlightFont.drawString(canvas, array[j], panel.x + 10 - 3, n + 10 + 25, 0, true);
                    n += 15;
                }
                for (int k = 0; k < shopEntry.lines.length; ++k) {
                    String[] array2 = FontSet.small.wrap(shopEntry.lines[k],
                            panel.width / 3 + extraWidth - 20);
                    for (int l = 0; l < array2.length; ++l) {
                        FontSet.small.drawString(canvas, array2[l], panel.x + 12 - 3, n + 10 + 25, 0, true);
                        n += 15;
                    }
                }
            }
        }
        GameCanvas.resetClip(canvas);
        int rowY = panel.y + 10;
        // One 35-pixel row per member, in the area to the right of x + width/3 - 9.
        panel.rightList.layout(members.size(), 35,
                (panel.x + 1 + panel.width / 3 - 10), panel.y + 20 + 20,
                (panel.width - (1 + panel.width / 3 - 10)), (panel.height - 70 - 40), true,
                1);
        panel.rightList.clip(canvas, (panel.x + 1 + panel.width / 3 - 10), panel.y + 20 + 20,
                (panel.width - (1 + panel.width / 3 - 10)), (panel.height - 70 - 40));
        // Each row shows the figure, name and level in the first cell, then the clan title, the
        // contribution and a status badge in the next three cells.
        for (int row = 0; row < members.size(); ++row) {
            Hero hero;
            if ((hero = (Hero) members.get(row)) != null) {
                if (panel.selectedMember == row)
                    RandomUtil.drawSelection(canvas,
                            (panel.x + 1 + panel.width / 3 - 10), panel.y + 20 + 20 + row * 35 + 1,
                            (panel.width - (1 + panel.width / 3 - 10)) - 3);
                hero.drawFigure(canvas, panel.x + 1 + panel.width / 3 + 3, rowY + 10 + 25 + 55 + 1);
                FontSet.small.drawString(canvas, hero.name,
                        panel.x + panel.width / 3 + 0 * panel.cellWidth + 2 + panel.cellWidth / 2 - 5 + 10,
                        rowY + 10 + 25, 2, true);
                FontSet.small.drawString(canvas, "Lv: " + hero.rankLevel,
                        panel.x + panel.width / 3 + 0 * panel.cellWidth + 2 + panel.cellWidth / 2 - 5 + 10,
                        rowY + 10 + 25 + 16, 2, true);
                FontSet.small.drawString(canvas, hero.clanTitle,
                        panel.x + panel.width / 3 + 1 * panel.cellWidth + 2 + panel.cellWidth / 2 - 5 + 10,
                        rowY + 10 + 25 + 8, 2, true);
                FontSet.small.drawString(canvas, String.valueOf(hero.contribution),
                        panel.x + panel.width / 3 + 2 * panel.cellWidth + 2 + panel.cellWidth / 2 - 5 + 10,
                        rowY + 10 + 25 + 8, 2, true);
                // The source y is 22 when status is 0 and 0 otherwise, which picks one of the
                // 11x11 badge sprites.
                canvas.drawRegion(GameState.badges, 0, 11 * ((hero.status == 0) ? 2 : 0), 11, 11, 0,
                        panel.x + panel.width / 3 + 3 * panel.cellWidth + 2 + panel.cellWidth / 2 - 5 + 10,
                        rowY + 10 + 25 + 4 + 8, 3);
                rowY += 35;
            }
            canvas.setColor(RandomUtil.colors[1]);
            // A separator is drawn under every row except the last.
            if (row < members.size() - 1) {
                canvas.fillRect((panel.x + 1 + panel.width / 3 - 10), panel.y + 20 + 20 + row * 35 + 35,
                        (panel.width - (1 + panel.width / 3 - 10)), 1);
            }
        }
        GameCanvas.resetClip(canvas);
        canvas.setColor(-4034289);
        canvas.fillRect(panel.x + 1 + panel.width / 3 - 10, panel.y + 20 + 20 + (panel.height - 70 - 40),
                (panel.width - (1 + panel.width / 3 - 10)), 1);
        panel.drawDetails(canvas);
        // The ribbon is seven 12-pixel tiles from x+width/2-42, with end pieces at -44 and +44.
        // The right piece is mirrored (transform 2) and drops one pixel when blink is off.
        for (int i = 0; i < 7; ++i) {
            graphics.drawRegion(GameState.uiSprites[5], 0, 25, 12, 25, 0, this.x + this.width / 2 - 42 + i * 12,
                    this.y - 14, 6);
        }
        graphics.drawRegion(GameState.uiSprites[5], 0, 0, 12, 25, 0, this.x + this.width / 2 - 44, this.y - 14, 6);
        int blinkShift = 0;
        if (!GameClock.blink)
            blinkShift = -1;
        graphics.drawRegion(GameState.uiSprites[5], 0, 0, 12, 25, 2, this.x + this.width / 2 + 44,
                (this.y - 14 + 1) + blinkShift, 10);
        FontSet.large.drawString(graphics, this.title, this.x + this.width / 2, (this.y - 20) + 1, 2, false);
        graphics.setColor(-9751532);
        graphics.fillRect(this.x + 2, this.y + 1, this.width - 4, 21);
        graphics.setColor(-4034289);
        graphics.drawRect(this.x + 2, this.y + 1, this.width - 3, 21);
        // The headers use the same cell centers as the member fields, so the labels line up with
        // their values.
        for (int i = 0; i < Strings.statLabels.length; ++i)
            FontSet.highlightFont.drawString(graphics, Strings.statLabels[i],
                    this.x + this.width / 3 + i * this.cellWidth + 2 + this.cellWidth / 2 - 5 + 10,
                    (this.y + 1) + 6, 2, false);
        FontSet.highlightFont.drawString(graphics, Strings.columnHeaders[0],
                this.x + 2 + this.columnWidth / 2 - 5, (this.y + 1) + 6, 2, false);
        graphics.fillRect(this.x + 1 + this.width / 3 - 10, this.y + 1, 1, this.height - 1);
        // The close button is only drawn in touch mode; keyboard users close with key 13 in
        // update.
        if (GameCanvas.touchMode && Assets.player.isActive())
            this.closeButton.render(graphics);
        Entry dataEntry;
        // The clan icon is drawn only when the player has a clan (clanId is not -1) and its image
        // has loaded.
        if (Assets.player.clanId != -1
                && (dataEntry = IconLoader.get(
                        (short) (Assets.player.clanIcon + Drawer.iconOffset))) != null
                && dataEntry.image != null) {
            Item.tileRenderer.draw(this.x + 2 + this.columnWidth / 2 - 5 + 1, this.y - 20 + 1 + 30 + 2 + 22, 15, 16,
                    graphics, 1);
            graphics.drawImage(dataEntry.image, this.x + 2 + this.columnWidth / 2 - 5 + 1, this.y - 20 + 1 + 30 + 2 + 22, 3);
        }
    }

    /**
     * The strip below the member list starts at y + height - 70. Its height, height + 22 - (height
     * - 55), always works out to 77.
     */
    private void drawDetails(Graphics graphics) {
        graphics.fillRect(0, 0, 0, 0);
        GameCanvas.resetClip(graphics);
        int n = this.height - 10;
        this.detailList.layout(this.buttons.size(), 90, (this.x + 1 + this.width / 3 - 10),
                this.y + 20 + 20 + (this.height - 70 - 40), this.width - (1 + this.width / 3 - 10),
                (this.height + 22 - (n - 20 - 25)), false, 1);
        this.detailList.clip(graphics, (this.x + 1 + this.width / 3 - 10),
                this.y + 20 + 20 + (this.height - 70 - 40), (this.width - (1 + this.width / 3 - 10)) - 4,
                (this.height + 22 - (n - 20 - 25)));
        for (int i = 0; i < this.buttons.size(); ++i) {
            Button button;
            if ((button = (Button) this.buttons.get(i)) != null)
                button.render(graphics, true);
        }
        GameCanvas.resetClip(graphics);
    }

    /**
     * Returns early while a dialog or popup is showing or the player is inactive, so no input
     * reaches the panel and the parent is not updated in those frames.
     */
    public final void update() {
        if (GameCanvas.dialog.visible)
            return;
        if (GameCanvas.popup.visible)
            return;
        if (!Assets.player.isActive())
            return;
        if (GameCanvas.popup.visible)
            return;
        if (GameCanvas.popup.visible)
            return;
        if (GameCanvas.isKeyPressed(13))
            this.closeButton.press();
        if (GameCanvas.touchMode && this.closeButton != null && Assets.player.isActive()
                && this.isTapped(this.closeButton)) {
            // The click is cleared so that no other control acts on the same tap.
            GameCanvas.pointerClicked[0] = false;
            if (this.closeButton != null)
                this.closeButton.press();
        }
        this.leftList.update();
        // The left list scrolls only while the pointer is over the left third, between x and x +
        // width/3 - 10.
        if (GameCanvas.isPointerIn(this.x, 0, this.width / 3 - 10, GameCanvas.screenHeight, 0))
            this.leftList.scroll();
        this.rightList.update();
        this.rightList.scroll();
        if (GameCanvas.pointerClicked[0]) {
            if (GameCanvas.isPointerIn((this.x + 1 + this.width / 3 - 10), (this.y + 1),
                    (this.width - (1 + this.width / 3 - 10)), (this.height - 70), 0)) {
                // The first tap on a row only selects it. A second tap on the selected row opens
                // the ranks menu, and a rank choice comes back to onCommand case 1.
                if (this.selectedMember != this.rightList.hovered) {
                    this.selectedMember = this.rightList.hovered;
                } else if (this.selectedMember >= 0
                        && this.selectedMember < members.size()) {
                    ItemList menu = new ItemList();
                    for (int i = 0; i < ranks.length; ++i) {
                        menu.add(new Button(ranks[i], this, 1));
                    }
                    GameCanvas.popup.show(menu);
                    // Cleared so the popup just opened does not take this tap as a choice.
                    GameCanvas.pointerClicked[0] = false;
                }
            }
        }
        // The button strip reacts only when no popup is open.
        if (!GameCanvas.popup.visible) {
            this.detailList.update();
            this.detailList.scroll();
            int height = this.height - 10;
            if (GameCanvas.isPointerIn((this.x + 1 + this.width / 3 - 10),
                    this.y + 20 + 20 + (this.height - 70 - 40),
                    this.width - (1 + this.width / 3 - 10),
                    (this.height + 22 - (height - 20 - 25)),
                    0)) {
                if (this.detailList.hovered >= 0
                        && this.detailList.hovered < this.buttons.size()) {
                    if (this.lastButton != this.detailList.hovered) {
                        this.lastButton = this.detailList.hovered;
                        this.lastSelected = this.lastButton;
                    }
                    Button button;
                    // The highlight is cleared in onCommand case 2 once a button's command has
                    // been sent.
                    if ((button = (Button) this.buttons.get(this.lastButton)) != null
                            && !button.highlighted) {
                        button.highlighted = true;
                    }
                    if (GameCanvas.pointerClicked[0])
                        button.press();
                }
            }
        }
        if (this.parent != null)
            this.parent.update();
    }

    /**
     * Case 2 (bottom button) sends lastSelected as a byte with command 14 and clears every
     * highlight. Case 1 (rank chosen) sends the selected member index with command 15. Case 0
     * (close) closes the panel and empties buttons, members, sections and ranks, so the next show
     * needs fresh data, while actions is left as it is.
     */
    public final void onCommand(int n, Object o) {
        switch (n) {
            case 2:
                Network.getInstance().send((byte) this.lastSelected, 14);
                for (int i = 0; i < this.buttons.size(); ++i) {
                    Button button;
                    if ((button = (Button) this.buttons.get(i)) != null)
                        button.highlighted = false;
                }
                return;
            case 1:
                Network.getInstance().send((byte) this.selectedMember, 15);
                break;
            case 0:
                this.close();
                this.buttons.clear();
                members.clear();
                ranks = null;
                sections.clear();
        }
    }

    /**
     * The panel draws nothing on timer events.
     */
    public final void onTimerEvent(Graphics graphics, int x, int y, int i, Object o) {
    }
}
