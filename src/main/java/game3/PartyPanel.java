/*
 * Shows one shared roster panel: wrapped category text from categories on the left, a list of Hero
 * rows from members on the right under a header row, and a strip of tab buttons below. Callers
 * fill the static lists and labels, then show runs layout, which sizes the box from the screen and
 * counts extra wrapped rows. update routes taps to row selection, a popup menu and the tab
 * buttons, and onEvent turns those presses into NetClient messages or closes the panel. The parent
 * panel is drawn before this one and updated after it.
 */
package game3;

import game3.code.main.Game;

public final class PartyPanel extends Panel
        implements Listener {
    /**
     * clears sets this to null, so the next getInstance call builds a fresh panel.
     */
    private static PartyPanel instance;
    private int x;
    private int y;
    private int width;
    private int height;
    private int columnWidth;
    private int columnCount;
    private int selectedIndex;
    private int scrollOffset;
    private int cellWidth;
    private int lastSelected;
    private String title;
    /**
     * ShopEntry items for the left column; layout and draw skip null slots.
     */
    public static ObjectList categories;
    /**
     * Hero items, shown one per 35-pixel row in the right list.
     */
    public static ObjectList members;
    private ObjectList buttons;
    /**
     * Labels for the popup that opens on a second click on a row; set to null when the panel
     * closes.
     */
    public static String[] menuItems;
    public static String[] tabLabels;
    private Button closeButton;
    private ScrollBar detailList;
    /**
     * Extra amount added to scrollOffset in layout; clears sets it back to 0.
     */
    public static int bonus;
    private int lastButton;
    private ScrollBar leftList;
    private ScrollBar rightList;
    private int[] columnX;

    static {
        Static.regClass(18);
        cinitclone();
    }

    // Creates the shared static lists.
    public static void cinitclone() {
        // clears sets these to null, and layout and draw call size on them, so this must run again
        // before the panel is shown after clears.
        categories = new ObjectList();
        members = new ObjectList();
    }

    public PartyPanel() {
        this.buttons = new ObjectList();
        this.detailList = new ScrollBar();
        this.leftList = new ScrollBar();
        this.rightList = new ScrollBar();
    }

    public static PartyPanel getInstance() {
        if (instance == null)
            return (instance = new PartyPanel());
        return instance;
    }

    /**
     * Each show rebuilds the layout from the current screen size and static data.
     */
    public final void show(Panel panel) {
        super.show(panel);
        layout();
    }

    /**
     * Must run before draw or update, because it creates closeButton, the column positions and the
     * tab buttons, and it resets scrollOffset and the selected row.
     */
    public final void layout() {
        this.buttons.clear();
        this.scrollOffset = 0;
        this.width = Game.screenWidth - 40;
        if (this.width > Game.screenWidth)
            this.width = Game.screenWidth - 20;
        this.height = Game.screenHeight - 70;
        if (this.height > Game.screenHeight)
            this.height = Game.screenHeight / 2 + Game.screenHeight / 6;
        // Centres the box: on a 320 by 480 screen, width 280 and height 410 give x 20 and y 35.
        this.x = Game.screenWidth / 2 - this.width / 2;
        this.y = Game.screenHeight / 2 - this.height / 2;
        this.title = Strings.heroTitle;
        // Created with 0, the value onEvent handles by closing; it sits in the title bar, 22
        // pixels in from the box's right edge.
        this.closeButton = new Button("", this, 0);
        this.closeButton.setStyle(0x4);
        this.closeButton.setPosition((this.x + this.width) - 22, (this.y - 26));
        this.columnCount = 3;
        // Three header columns: with width 280, each is (280 - 4) / 3 = 92 pixels wide, and
        // columnX starts at x + 2.
        this.columnWidth = (this.width - 4) / this.columnCount;
        this.selectedIndex = 0;
        this.columnX = new int[this.columnCount];
        for (int i = 0; i < this.columnCount; ++i)
            this.columnX[i] = (this.x + i * this.columnWidth) + 2;
        // From here scrollOffset holds bonus plus each extra row that wrapping adds to category
        // titles and lines; draw passes it plus one to leftList.
        this.scrollOffset += bonus;
        int n2 = 0;
        // Outside touch mode the text column wraps 20 pixels wider, and draw uses the same widths.
        if (!Game.touchMode)
            n2 = 20;
        for (int i = 0; i < categories.size(); ++i) {
            ShopEntry shopEntry;
            if ((shopEntry = (ShopEntry) categories.get(i)) == null)
                continue;
            for (int j = 0; j < shopEntry.lines.length; ++j) {
                String[] array;
                if ((array = font.small.wrap(shopEntry.lines[j], this.width / 3 + n2 - 20)).length > 1)
                    this.scrollOffset += array.length - 1;
            }
            String[] array;
            if ((array = font.bold.wrap(shopEntry.title, this.width / 3 + n2 - 35)).length > 1)
                this.scrollOffset += array.length - 1;
        }
        // The right two thirds are split into four cells: width 280 gives (280 - 93) / 4 = 46.
        this.cellWidth = (this.width - this.width / 3) / 4;
        // n5 is height minus 55, so each tab button's y is height - 27 + 11; a height of 410 gives
        // 394. The buttons step 85 pixels right from the one-third line and carry 2, the tab case
        // in onEvent.
        int n5 = this.height - 10 - 20 - 25;
        for (int i = 0; i < tabLabels.length; ++i) {
            Button button;
            (button = new Button(tabLabels[i], this, 2)).setPosition(this.x + this.width / 3 + i * 85,
                    this.height - (this.height - n5) / 2 + 11);
            this.buttons.add(button);
        }
    }

    /**
     * Draws the parent, then the box, title bar, left text, member rows, detail strip, header row,
     * close button and clan icon, in that order, so later parts paint over earlier ones.
     */
    public final void draw(Graphics graphics) {
        if (parent != null)
            parent.draw(graphics);
        Drawer.drawBox(graphics, this.x, this.y, this.width, this.height, 0x3c, 0x3c, GameState.boxSprites[0], false);
        graphics.setColor(-9751532);
        graphics.fillRect(this.x, this.y - 28, this.width, 28);
        for (int i = 0; i < 3; ++i) {
            graphics.setColor(Drawer.colors[i]);
            graphics.drawRect(this.x + i, (this.y - 28) + i, this.width - (i << 1), 28 - (i << 1));
        }
        Graphics canvas = graphics;
        PartyPanel panel = this;
        Game.resetClip(canvas);
        int height = panel.height - 10;
        Game.resetClip(canvas);
        // leftList is sized from scrollOffset + 1 and 16 and covers the box from 45 pixels below
        // its top.
        panel.leftList.update(panel.scrollOffset + 1, 16, panel.x + 6, panel.y + 5 + 20 + 20, panel.width - 12,
                (height - 20 - 25), true, 1);
        panel.leftList.draw(canvas, panel.x + 6, panel.y + 5 + 20 + 20, panel.width - 12,
                (height - 20 - 25));
        int n = panel.y + 10;
        int n2 = 0;
        if (!Game.touchMode)
            n2 = 20;
        // Each wrapped title or text line moves n down by 15 pixels, and drawing starts 35 pixels
        // below n.
        for (int i = 0; i < categories.size(); ++i) {
            ShopEntry shopEntry;
            if ((shopEntry = (ShopEntry) categories.get(i)) != null) {
                String[] array = font.small.wrap(shopEntry.title, panel.width / 3 + n2 - 35);
                for (int j = 0; j < array.length; ++j) {
                    font.bold.drawText(canvas, array[j], panel.x + 10 - 3, n + 10 + 25, 0, true);
                    n += 15;
                }
                for (int k = 0; k < shopEntry.lines.length; ++k) {
                    String[] array2 = font.small.wrap(shopEntry.lines[k],
                            panel.width / 3 + n2 - 20);
                    for (int l = 0; l < array2.length; ++l) {
                        font.small.drawText(canvas, array2[l], panel.x + 12 - 3, n + 10 + 25, 0, true);
                        n += 15;
                    }
                }
            }
        }
        Game.resetClip(canvas);
        int n4 = panel.y + 10;
        // The right list gets the member count and 35, the same step n4 takes for each drawn row.
        panel.rightList.update(members.size(), 35,
                (panel.x + 1 + panel.width / 3 - 10), panel.y + 20 + 20,
                (panel.width - (1 + panel.width / 3 - 10)), (panel.height - 70 - 40), true,
                1);
        panel.rightList.draw(canvas, (panel.x + 1 + panel.width / 3 - 10), panel.y + 20 + 20,
                (panel.width - (1 + panel.width / 3 - 10)), (panel.height - 70 - 40));
        for (int n5 = 0; n5 < members.size(); ++n5) {
            Hero hero;
            if ((hero = (Hero) members.get(n5)) != null) {
                if (panel.selectedIndex == n5)
                    Drawer.drawSelection(canvas,
                            (panel.x + 1 + panel.width / 3 - 10), panel.y + 20 + 20 + n5 * 35 + 1,
                            (panel.width - (1 + panel.width / 3 - 10)) - 3);
                // Each row shows the portrait at the one-third line, then name and level, clan
                // title, contribution and the online icon, centred in cells 0 to 3.
                hero.draw(canvas, panel.x + 1 + panel.width / 3 + 3, n4 + 10 + 25 + 55 + 1);
                font.small.drawText(canvas, hero.charName,
                        panel.x + panel.width / 3 + 0 * panel.cellWidth + 2 + panel.cellWidth / 2 - 5 + 10,
                        n4 + 10 + 25, 2, true);
                font.small.drawText(canvas, "Lv: " + hero.rankLevel,
                        panel.x + panel.width / 3 + 0 * panel.cellWidth + 2 + panel.cellWidth / 2 - 5 + 10,
                        n4 + 10 + 25 + 16, 2, true);
                font.small.drawText(canvas, hero.clanTitle,
                        panel.x + panel.width / 3 + 1 * panel.cellWidth + 2 + panel.cellWidth / 2 - 5 + 10,
                        n4 + 10 + 25 + 8, 2, true);
                font.small.drawText(canvas, String.valueOf(hero.contribution),
                        panel.x + panel.width / 3 + 2 * panel.cellWidth + 2 + panel.cellWidth / 2 - 5 + 10,
                        n4 + 10 + 25 + 8, 2, true);
                // The icon sheet row at y 22 is used when online is 0, and the row at y 0
                // otherwise.
                canvas.drawRegion(GameState.iconSheet, 0, 11 * ((hero.online == 0) ? 2 : 0), 11, 11, 0,
                        panel.x + panel.width / 3 + 3 * panel.cellWidth + 2 + panel.cellWidth / 2 - 5 + 10,
                        n4 + 10 + 25 + 4 + 8, 3);
                n4 += 35;
            }
            canvas.setColor(Drawer.colors[1]);
            // Separators go only between rows, so none follows the last member.
            if (n5 < members.size() - 1) {
                canvas.fillRect((panel.x + 1 + panel.width / 3 - 10), panel.y + 20 + 20 + n5 * 35 + 35,
                        (panel.width - (1 + panel.width / 3 - 10)), 1);
            }
        }
        Game.resetClip(canvas);
        canvas.setColor(-4034289);
        canvas.fillRect(panel.x + 1 + panel.width / 3 - 10, panel.y + 20 + 20 + (panel.height - 70 - 40),
                (panel.width - (1 + panel.width / 3 - 10)), 1);
        panel.drawDetails(canvas);
        // Seven 12-pixel tiles span from the centre minus 42 to the centre plus 42, with an end
        // piece on each side; the right one is mirrored and sits one pixel higher when Clock.blink
        // is false.
        for (int i = 0; i < 7; ++i) {
            graphics.drawRegion(GameState.uiSprites[5], 0, 25, 12, 25, 0, this.x + this.width / 2 - 42 + i * 12,
                    this.y - 14, 6);
        }
        graphics.drawRegion(GameState.uiSprites[5], 0, 0, 12, 25, 0, this.x + this.width / 2 - 44, this.y - 14, 6);
        int n6 = 0;
        if (!Clock.blink)
            n6 = -1;
        graphics.drawRegion(GameState.uiSprites[5], 0, 0, 12, 25, 2, this.x + this.width / 2 + 44,
                (this.y - 14 + 1) + n6, 10);
        Fonts.large.drawText(graphics, this.title, this.x + this.width / 2, (this.y - 20) + 1, 2, false);
        graphics.setColor(-9751532);
        graphics.fillRect(this.x + 2, this.y + 1, this.width - 4, 21);
        graphics.setColor(-4034289);
        graphics.drawRect(this.x + 2, this.y + 1, this.width - 3, 21);
        // Stat labels use the same cell centres as the row text, so each header lines up with its
        // values.
        for (int i = 0; i < Strings.statLabels.length; ++i)
            font.header.drawText(graphics, Strings.statLabels[i],
                    this.x + this.width / 3 + i * this.cellWidth + 2 + this.cellWidth / 2 - 5 + 10,
                    (this.y + 1) + 6, 2, false);
        font.header.drawText(graphics, Strings.columnHeaders[0],
                this.x + 2 + this.columnWidth / 2 - 5, (this.y + 1) + 6, 2, false);
        // One-pixel divider between the left column and the member list.
        graphics.fillRect(this.x + 1 + this.width / 3 - 10, this.y + 1, 1, this.height - 1);
        if (Game.touchMode && Assets.player.isAlive())
            this.closeButton.draw(graphics);
        Entry dataEntry;
        // The clan icon is drawn only when the player has a clan and its icon entry already holds
        // an image.
        if (Assets.player.clanId != -1
                && (dataEntry = IconLoader.getEntry(
                        (short) (Assets.player.clanIcon + Random2.iconOffset))) != null
                && dataEntry.image != null) {
            Unit.renderer.draw(this.x + 2 + this.columnWidth / 2 - 5 + 1, this.y - 20 + 1 + 30 + 2 + 22, 15, 16,
                    graphics, 1);
            graphics.drawImage(dataEntry.image, this.x + 2 + this.columnWidth / 2 - 5 + 1, this.y - 20 + 1 + 30 + 2 + 22, 3);
        }
    }

    private void drawDetails(Graphics graphics) {
        graphics.fillRect(0, 0, 0, 0);
        Game.resetClip(graphics);
        int n = this.height - 10;
        // detailList is sized from the tab button count and 90, and covers the strip below the
        // member list.
        this.detailList.update(this.buttons.size(), 90, (this.x + 1 + this.width / 3 - 10),
                this.y + 20 + 20 + (this.height - 70 - 40), this.width - (1 + this.width / 3 - 10),
                (this.height + 22 - (n - 20 - 25)), false, 1);
        this.detailList.draw(graphics, (this.x + 1 + this.width / 3 - 10),
                this.y + 20 + 20 + (this.height - 70 - 40), (this.width - (1 + this.width / 3 - 10)) - 4,
                (this.height + 22 - (n - 20 - 25)));
        for (int i = 0; i < this.buttons.size(); ++i) {
            Button button;
            if ((button = (Button) this.buttons.get(i)) != null)
                button.draw(graphics, true);
        }
        Game.resetClip(graphics);
    }

    /**
     * An open dialog or popup, or a dead player, blocks all input here, and the parent is then not
     * updated either.
     */
    public final void update() {
        if (Game.dialog.visible)
            return;
        if (Game.popup.visible)
            return;
        if (!Assets.player.isAlive())
            return;
        if (Game.popup.visible)
            return;
        if (Game.popup.visible)
            return;
        // Key code 13 closes in any mode; in touch mode a tap on the button also uses up the
        // click.
        if (Game.keyPressed(13))
            this.closeButton.press();
        if (Game.touchMode && this.closeButton != null && Assets.player.isAlive()
                && this.isTapped(this.closeButton)) {
            Game.clicked[0] = false;
            if (this.closeButton != null)
                this.closeButton.press();
        }
        this.leftList.update();
        // leftList coasts only while the pointer is over the left third; the right list always
        // does.
        if (Game.inRegion(this.x, 0, this.width / 3 - 10, Game.screenHeight, 0))
            this.leftList.applyInertia();
        this.rightList.update();
        this.rightList.applyInertia();
        if (Game.clicked[0]) {
            if (Game.inRegion((this.x + 1 + this.width / 3 - 10), (this.y + 1),
                    (this.width - (1 + this.width / 3 - 10)), (this.height - 70), 0)) {
                // A first click on a row selects it; a second click on the selected row opens the
                // menuItems popup with buttons carrying 1 and uses up the click.
                if (this.selectedIndex != this.rightList.hovered) {
                    this.selectedIndex = this.rightList.hovered;
                } else if (this.selectedIndex >= 0
                        && this.selectedIndex < members.size()) {
                    ObjectList menu = new ObjectList();
                    for (int i = 0; i < menuItems.length; ++i) {
                        menu.add(new Button(menuItems[i], this, 1));
                    }
                    Game.popup.show(menu);
                    Game.clicked[0] = false;
                }
            }
        }
        if (!Game.popup.visible) {
            this.detailList.update();
            this.detailList.applyInertia();
            int height = this.height - 10;
            if (Game.inRegion((this.x + 1 + this.width / 3 - 10),
                    this.y + 20 + 20 + (this.height - 70 - 40),
                    this.width - (1 + this.width / 3 - 10),
                    (this.height + 22 - (height - 20 - 25)),
                    0)) {
                // The hovered tab is kept in lastButton and lastSelected, highlighted, and pressed
                // on a click; lastSelected is the index the tab case sends.
                if (this.detailList.hovered >= 0
                        && this.detailList.hovered < this.buttons.size()) {
                    if (this.lastButton != this.detailList.hovered) {
                        this.lastButton = this.detailList.hovered;
                        this.lastSelected = this.lastButton;
                    }
                    Button button;
                    if ((button = (Button) this.buttons.get(this.lastButton)) != null
                            && !button.highlighted) {
                        button.highlighted = true;
                    }
                    if (Game.clicked[0])
                        button.press();
                }
            }
        }
        if (this.parent != null)
            this.parent.update();
    }

    /**
     * Case 2 sends the last hovered tab index with code 14 and clears the highlights; case 1 sends
     * the selected row with code 15; case 0 closes the panel and empties the shared data.
     */
    public final void onEvent(int n, Object o) {
        switch (n) {
            case 2:
                NetClient.getInstance().send((byte) this.lastSelected, 14);
                for (int i = 0; i < this.buttons.size(); ++i) {
                    Button button;
                    if ((button = (Button) this.buttons.get(i)) != null)
                        button.highlighted = false;
                }
                return;
            case 1:
                NetClient.getInstance().send((byte) this.selectedIndex, 15);
                break;
            case 0:
                this.close();
                // This leaves the lists in place but empty, unlike clears, which sets them to
                // null.
                this.buttons.clear();
                members.clear();
                menuItems = null;
                categories.clear();
        }
    }

    /**
     * Listener callback; this panel draws no entries through it.
     */
    public final void drawEntry(Graphics graphics, int n, int n2, int n3, Object o) {
    }

    /**
     * Drops the instance and all shared data; categories and members stay null until cinitclone
     * runs again.
     */
    public static void clears() {
        instance = null;
        categories = null;
        members = null;
        menuItems = null;
        tabLabels = null;
        bonus = 0;
    }
}
