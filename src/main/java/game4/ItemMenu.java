/*
 * A singleton panel that steps through the static items list one entry at a time. It dresses a
 * preview figure in the selected item's slots, lists the item's description rows in a scrolling
 * area, and shows the player's gold and credits. onShow selects the first item and copies the
 * names. handleInput moves the selection with wrap-around, then re-equips the figure and reloads
 * the rows. update recomputes the figure and arrow positions every frame and handles the close
 * button and button presses. draw paints the parent screen first, so the menu sits over it. items
 * must be filled before onShow runs.
 */
package game4;

import game4.code.main.AppMain;

public final class ItemMenu extends Panel implements Callback {

    /**
     * Created on first getInstance call and reused until clears drops it.
     */
    private static ItemMenu instance;
    /**
     * Vertical coordinate of the box despite its name: it is derived from centerY and used as the
     * y of every box rectangle.
     */
    private int left;
    /**
     * Box height: the screen height minus one full button height, capped at 240 minus that height.
     */
    private int height;
    /**
     * Horizontal x of the box's left edge, used as the x of the box rectangles.
     */
    private int top;
    private int width;
    /**
     * Set while the pointer is over the close button; draw then picks the lower half of the close
     * button image.
     */
    private boolean pressed;
    /**
     * Preview figure that equip dresses in the selected item's slots; draw paints it at targetX,
     * targetY.
     */
    private Entity target;
    private Button confirmButton;
    private Button cancelButton;
    private Button helpButton;
    /**
     * The four arrow anchors are recomputed every frame in update from the player's half size, not
     * from the figure.
     */
    private int arrowLeftX;
    private int arrowRightX;
    private int leftArrowY;
    private int rightArrowY;
    /**
     * targetY also anchors the item name, the divider line and the top of the row area.
     */
    private int targetX;
    private int targetY;
    /**
     * Vertical step in pixels per wrapped line in draw, and the amount the icon position steps
     * back.
     */
    private int lineHeight;
    /**
     * Index into both items and itemNames; every step wraps at both ends of the list.
     */
    private byte selectedIndex;
    private ScrollBar scrollBar = new ScrollBar();
    /**
     * Rebuilt in onShow from items; an item that is null leaves its name null.
     */
    private static String[] itemNames;
    /**
     * Holds Unit objects; cinitclone creates it and clears sets it to null.
     */
    public static ObjectList items;
    /**
     * Set to 5 on each step and counted down once per update; draw shifts the arrow outward by
     * that many pixels, so it jumps and slides back over five frames.
     */
    private int leftFlash;
    private int rightFlash;
    /**
     * Total number of wrapped lines over all rows, counting an empty entry as one; draw passes it
     * plus 2 to the scroll bar.
     */
    private byte rowCount;
    private ObjectList rows;

    static {
        Static.regClass(71);
        // Also callable after clears, to give items a fresh empty list again.
        cinitclone();
    }

    public static void cinitclone() {
        int[] x = new int[]{60, 303, 305, 309};
        items = new ObjectList();
    }

    /**
     * Resets the view to the first item on each show. Only the first item's rows are loaded; later
     * items load when the selection moves.
     */
    public void onShow(Panel prev) {
        super.onShow(prev);
        this.selectedIndex = 0;
        this.itemNames = new String[this.items.size()];
        for (int i = 0; i < this.itemNames.length; ++i) {
            Unit item = (Unit) this.items.get(i);
            if (item != null) {
                this.itemNames[i] = item.name;
            }
        }
        Unit item2;
        if ((item2 = (Unit) this.items.get(0)) != null) {
            // Unlike the stepping code in handleInput, this does not check slots before equipping.
            this.target.equip(item2.slots);
            this.loadRows(item2.buildMenu(null, true), null, true, false);
        }
        // Restarts the figure's animation from its first frame.
        this.target.frame = 0;
    }

    public static ItemMenu getInstance() {
        if (ItemMenu.instance == null) {
            ItemMenu.instance = new ItemMenu();
        }
        return ItemMenu.instance;
    }

    /**
     * Lays out the box and its three buttons once, from the screen size and the first button
     * image.
     */
    public ItemMenu() {
        this.rowCount = 0;
        this.rows = new ObjectList();
        int buttonWidth = Graphics.getWidth(Globals.buttonImages[0]);
        int halfHeight = Graphics.getHeight(Globals.buttonImages[0]) / 2;
        // Example: a button image 40 high gives halfHeight 20, so a 320 high screen gives 280,
        // which the cap brings down to 200.
        this.height = AppMain.screenHeight - (halfHeight << 1);
        if (this.height > 240 - (halfHeight << 1)) {
            this.height = 240 - (halfHeight << 1);
        }
        // Centres the box vertically: with centerY 160 and height 200 it starts at 60.
        this.left = AppMain.centerY - this.height / 2;
        this.top = AppMain.centerX - Math.min(AppMain.screenWidth - 40, 280) / 2; // centred: its width, as set below
        this.width = AppMain.screenWidth - 40;
        if (this.width > 280) {
            this.width = 280;
        }
        (confirmButton = new Button(Strings.okLabel, this, 2)).x = (AppMain.centerX - this.width / 2);
        this.confirmButton.y = (this.left + this.height);
        (cancelButton = new Button(Strings.backLabel, this, 1)).x = (AppMain.centerX + this.width / 2 - buttonWidth);
        this.cancelButton.y = (this.left + this.height);
        (helpButton = new Button(Strings.actionLabel, this, 3)).x = (AppMain.centerX - buttonWidth / 2);
        this.helpButton.y = (this.left + this.height + 2);
        this.target = new Entity(); // the item view's figure of its own, dressed in each item
        this.lineHeight = 12;
    }

    /**
     * Cases 2 and 1 do nothing here; only case 3 acts.
     */
    public void onEvent(int type, Object arg) {
        new StringBuffer().append("ID Action: ").append(type).toString();
        switch (type) {
            case 2: {
                break;
            }
            case 3: {
                Unit item = (Unit) this.items.get(this.selectedIndex);
                if (item != null) {
                    Connection connection = Connection.getInstance();
                    short itemId = item.id;
                    // Request with opcode -124 whose body is the selected item's id, written as a
                    // short.
                    Packet packet = Connection.newPacket((byte) -124);
                    try {
                        packet.out().writeShort(itemId);
                        connection.channel.send(packet);
                        // Releases the packet once it has been sent; the return skips the break.
                        packet.release();
                        return;
                    } catch (Exception e) {
                        // the request is dropped when it cannot be sent
                    }
                }
                break;
            }
            case 1: {
                break;
            }
        }
    }

    public void drawEntry(Graphics gfx, int type, int x, int y, Object obj) {
    }

    /**
     * Runs the parent's update first, so the screen underneath keeps running while the menu is
     * open.
     */
    public void update() {
        this.scrollBar.update();
        this.scrollBar.scroll();
        if (this.parent != null) {
            this.parent.update();
        }
        if (AppMain.touchMode) {
            this.pressed = false;
            Graphics.getHeight(Globals.buttonImages[4]);
            int closeWidth = Graphics.getWidth(Globals.buttonImages[4]);
            // A square hit box, closeWidth wide, at the box's top-right corner; it matches where
            // draw paints the close button.
            if (AppMain.isPointerIn(this.top + this.width - 21, this.left - 21, closeWidth, closeWidth, 0) && AppMain.touchMode) {
                this.pressed = true;
                if (AppMain.pointerDown[0] && AppMain.pointerReleased[0]) { // on the release, which the screen under it then does not take
                    this.parent.activate();
                    AppMain.pointerReleased[0] = false;
                }
            }
        }
        if (this.leftFlash > 0) {
            --this.leftFlash;
        }
        if (this.rightFlash > 0) {
            --this.rightFlash;
        }
        if (Globals.player != null) {
            this.targetX = AppMain.centerX;
            // Puts the figure's centre at screen centre, but never higher than 10 px plus half its
            // height. With half height 30 and centerY 60 this gives 30, which is raised to 40.
            this.targetY = AppMain.centerY - Globals.player.getHalfHeight();
            if (this.targetY < 10 + Globals.player.getHalfHeight()) {
                this.targetY = 10 + Globals.player.getHalfHeight();
            }
            // The arrows sit 30 px beyond the player's half width on each side, 11 px below the
            // figure's anchor.
            this.arrowLeftX = AppMain.centerX - Globals.player.getHalfWidth() - 30;
            this.arrowRightX = AppMain.centerX + Globals.player.getHalfWidth() + 30;
            this.leftArrowY = this.targetY + 11;
            this.rightArrowY = this.targetY + 11;
        }
        // Only the first pressed button acts in a frame. Clearing pointerDown keeps the same touch
        // from acting again elsewhere.
        Button[] btns = new Button[]{confirmButton, cancelButton, helpButton};
        for (int i = 0; i < btns.length; ++i) {
            Button b;
            if ((b = btns[i]) != null && this.isPressed(b)) {
                AppMain.pointerDown[0] = false;
                b.press();
                break;
            }
        }
        super.update();
    }

    /**
     * Ignored while an overlay is up. Key 5 presses help, 13 returns to the parent, and 6 and 4
     * step forward and back.
     */
    public void handleInput() {
        if (AppMain.overlay != null) {
            return;
        }
        if (AppMain.isKeyPressed(5)) {
            this.helpButton.press();
        }
        if (AppMain.isKeyPressed(13)) {
            this.parent.activate();
        }
        if (AppMain.isKeyPressed(6)) {
            this.rightFlash = 5;
            ++this.selectedIndex;
            // Example with 3 items: stepping from index 2 gives 3, which is past the end and wraps
            // to 0.
            if (this.selectedIndex > this.items.size() - 1) {
                this.selectedIndex = 0;
            }
            Unit item;
            // When the item or its slots are null, the figure and rows keep the previous item's
            // content, while draw still shows the new index's name.
            if ((item = (Unit) this.items.get(this.selectedIndex)) != null && item.slots != null) {
                this.target.equip(item.slots);
                this.loadRows(item.buildMenu(null, true), null, true, false);
            }
        }
        if (AppMain.isKeyPressed(4)) {
            this.leftFlash = 5;
            --this.selectedIndex;
            // Stepping back from 0 gives -1, which wraps to the last index.
            if (this.selectedIndex < 0) {
                this.selectedIndex = (byte) (this.items.size() - 1);
            }
            Unit item;
            if ((item = (Unit) this.items.get(this.selectedIndex)) != null && item.slots != null) {
                this.target.equip(item.slots);
                this.loadRows(item.buildMenu(null, true), null, true, false);
            }
        }
        if (AppMain.touchMode) {
            // Each arrow's touch area is 50 by 50, starting 20 px left of and above its anchor.
            // The else-if lets at most one arrow act per release.
            if (AppMain.isPointerIn(this.arrowLeftX - 20, this.leftArrowY - 20, 50, 50, 0)) {
                if (AppMain.pointerDown[0] && AppMain.pointerReleased[0]) { // on the release, as the X
                    this.leftFlash = 5;
                    AppMain.pointerReleased[0] = false;
                    --this.selectedIndex;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = (byte) (this.items.size() - 1);
                    }
                    Unit item1;
                    if ((item1 = (Unit) this.items.get(this.selectedIndex)) != null && item1.slots != null) {
                        this.target.equip(item1.slots);
                        this.loadRows(item1.buildMenu(null, true), null, true, false);
                    }
                }
            } else if (AppMain.isPointerIn(this.arrowRightX - 20, this.rightArrowY - 20, 50, 50, 0) && AppMain.pointerDown[0] && AppMain.pointerReleased[0]) {
                this.rightFlash = 5;
                AppMain.pointerReleased[0] = false;
                ++this.selectedIndex;
                if (this.selectedIndex > this.items.size() - 1) {
                    this.selectedIndex = 0;
                }
                Unit item;
                if ((item = (Unit) this.items.get(this.selectedIndex)) != null && item.slots != null) {
                    this.target.equip(item.slots);
                    this.loadRows(item.buildMenu(null, true), null, true, false);
                }
            }
        }
    }

    public void draw(Graphics gfx) {
        if (this.parent != null) {
            this.parent.draw(gfx);
        }
        AppMain.resetClip(gfx);
        gfx.setClip(0, 0, AppMain.screenWidth, AppMain.screenHeight);
        if (AppMain.touchMode) {
            // Twice the halved value rounds left-14 down to even. Example: left 41 gives 13 twice,
            // so 26 minus 4 gives 22.
            int textY = (this.left - 14) / 2 + (this.left - 14) / 2 - 4;
            int textX = this.top + this.width - 42;
            String coinsText = Random2.formatNumber(Globals.player.gold);
            String gemsText = Random2.formatNumber(Globals.player.credits);
            // The currency strip holds two 9 by 7 icons: coins at y 7 and credits at y 0.
            gfx.drawRegion(Globals.currencyIcons, 0, 7, 9, 7, 0, textX + 5, textY, 0);
            FontSet.small.drawString(gfx, coinsText, textX, textY - 1, 1, false);
            gfx.drawRegion(Globals.currencyIcons, 0, 0, 9, 7, 0, textX + 5, textY + 11, 0);
            FontSet.small.drawString(gfx, gemsText, textX, textY + 10, 1, false);
        } else {
            String coinsText = Random2.formatNumber(Globals.player.gold);
            String gemsText = Random2.formatNumber(Globals.player.credits);
            int coinsWidth = FontSet.small.stringWidth(coinsText);
            int gemsWidth = FontSet.small.stringWidth(gemsText);
            int textWidth = coinsWidth > gemsWidth ? coinsWidth : gemsWidth;
            int textX = AppMain.screenWidth - 50 - textWidth;
            
            if (!AppMain.touchMode) {
                textX = 10;
            }
            
            // Without touch input the pair sits at the top left, x 10, with coins on the first
            // line and credits 9 px lower.
            gfx.drawRegion(Globals.currencyIcons, 0, 7, 9, 7, 0, textX, 5, 0);
            FontSet.small.drawString(gfx, coinsText, textX + 10, 3, 0, false);
            gfx.drawRegion(Globals.currencyIcons, 0, 0, 9, 7, 0, textX, 14, 0);
            FontSet.small.drawString(gfx, gemsText, textX + 10, 14, 0, false);
        }
        if (Globals.player != null) {
            // Four rectangles, each inset one pixel per side from the last, build a layered border
            // in ARGB colours. The whole box is drawn 2 px left of top.
            gfx.setColor(-13232632);
            gfx.fillRect(this.top - 2, this.left, this.width, this.height);
            gfx.setColor(-1596632);
            gfx.fillRect(this.top + 1 - 2, this.left + 1, this.width - 2, this.height - 2);
            gfx.setColor(-13232632);  
            gfx.fillRect(this.top + 2 - 2, this.left + 2, this.width - 4, this.height - 4);
            gfx.setColor(-16180203); 
            gfx.fillRect(this.top + 3 - 2, this.left + 3, this.width - 6, this.height - 6);
            // The same 9 by 9 corner piece is placed at each corner with a different transform
            // value.
            gfx.drawRegion(Globals.frameImages[6], 0, 0, 9, 9, 7, this.top + this.width - 2, this.left + this.height, 40);
            gfx.drawRegion(Globals.frameImages[6], 0, 0, 9, 9, 1, this.top - 2, this.left + this.height, 36);
            gfx.drawRegion(Globals.frameImages[6], 0, 0, 9, 9, 0, this.top - 2, this.left, 20);
            gfx.drawRegion(Globals.frameImages[6], 0, 0, 9, 9, 2, this.top + this.width - 2, this.left, 24);
            if (AppMain.touchMode) {
                AppMain.resetClip(gfx);
                int closeHeight = Graphics.getHeight(Globals.buttonImages[4]) / 2;
                int closeWidth = Graphics.getWidth(Globals.buttonImages[4]);
                // The close button image holds two states stacked vertically; pressed selects the
                // lower one.
                gfx.drawRegion(Globals.buttonImages[4], 0, (this.pressed ? 1 : 0) * closeHeight, closeWidth, closeHeight, 0, this.top + this.width - 21, this.left - 21, 0);
            }
            this.target.drawAt(gfx, this.targetX, this.targetY);
            // Both arrows use the same image; the right one is drawn with transform 2, and the
            // flash values push each arrow outward.
            gfx.drawImage(Globals.arrowImages[0], this.arrowLeftX - this.leftFlash, this.leftArrowY, 6);
            int arrowWidth = Graphics.getWidth(Globals.arrowImages[0]);
            int arrowHeight = Graphics.getHeight(Globals.arrowImages[0]);
            gfx.drawRegion(Globals.arrowImages[0], 0, 0, arrowWidth, arrowHeight, 2, this.arrowRightX + this.rightFlash, this.rightArrowY, 10);
            gfx.setColor(-4760043);
            gfx.fillRect(this.top, this.targetY + 25, this.width - 4, 1);
            FontSet.title.drawString(gfx, this.itemNames[this.selectedIndex], AppMain.centerX, this.targetY + 10 - FontSet.title.getHeight() / 2, 2, false);
        }
        gfx.fillRect(0, 0, 0, 0);
        AppMain.resetClip(gfx);
        // rows are stacked one below the other, so the offset runs over all entries
        int offsetY = 0;
        // The scroll area starts 30 px below the figure and is sized from rowCount plus two.
        this.scrollBar.setup(this.rowCount + 2, 16, this.top + 6, this.targetY + 30, this.width - 12, this.height - 60, true, 1);
        this.scrollBar.begin(gfx, this.top + 6, this.targetY + 30, this.width, this.height - 65);
        for (int row = 0; row < this.rows.size(); ++row) {
            ListEntry entry;
            if ((entry = (ListEntry) this.rows.get(row)) != null && entry.lines != null) {
                FontSet font = entry.font;
                if (entry.lines != null && entry.lines[entry.lines.length - 1] != null && font != null && entry.lines[entry.lines.length - 1] != null) {
                    // Icon 3 draws no image; it switches the entry's text to the highlight font.
                    if (entry.icon > -1 && entry.icon == 3) {
                        font = FontSet.highlight;
                    }
                    // Width of the last line, used to place the icon just after the end of the
                    // text.
                    int lastLineWidth = font.stringWidth(entry.lines[entry.lines.length - 1]);
                    for (int line = 0; line < entry.lines.length; ++line) {
                        font.drawString(gfx, entry.lines[line], this.top + 10, this.targetY + 30 + 10 + offsetY, 0, true);
                        offsetY += this.lineHeight;
                    }
                    if (entry.icon > -1 && entry.icon != 3) {
                        // offsetY has already passed the last line, so subtracting lineHeight
                        // returns to it. Example: two lines from 0 leave offsetY 24, so the icon
                        // lands at targetY+54, 2 px below the second line's text.
                        gfx.drawImage(Globals.rowIcons[entry.icon], this.top + 10 + lastLineWidth + 1, this.targetY + 30 + 12 + offsetY - this.lineHeight, 0);
                    }
                }
            }
        }
        AppMain.resetClip(gfx);
        if (this.helpButton != null) {
            this.helpButton.draw(gfx);
        }
        super.draw(gfx);
    }

    /**
     * A null list leaves the current rows and count in place.
     */
    private void loadRows(ObjectList newRows, String[] labels, boolean resetScroll, boolean keepScroll) {
        if (newRows == null) {
            return;
        }
        this.rowCount = 0;
        this.rows = newRows;
        try {
            for (int i = 0; i < this.rows.size(); ++i) {
                ListEntry entry;
                if ((entry = (ListEntry) newRows.get(i)) != null && entry.lines != null) {
                    if (entry.lines[0] != null) {
                        // The first row uses the header font and getAltStance, the rest use the
                        // body font and getStance. Wrapping to width-20 matches the 10 px text
                        // margin in draw.
                        if (i == 0) {
                            entry.setContent(FontSet.header.wrap(entry.lines[0], this.width - 20), Unit.getAltStance(entry.value));
                        } else {
                            entry.setContent(FontSet.body.wrap(entry.lines[0], this.width - 20), Unit.getStance(entry.value));
                        }
                    }
                    // Counted from entry.lines as it stands after setContent and before prepare.
                    this.rowCount = (byte) (this.rowCount + entry.lines.length);
                    entry.prepare();
                } else {
                    // A null entry, or one without lines, still counts as one row.
                    ++this.rowCount;
                }
            }
        } catch (Exception e) {
            // On failure, rows is already replaced and rowCount holds only the entries counted so
            // far.
            e.printStackTrace();
        }
    }

    /**
     * After this, items stays null until cinitclone runs again.
     */
    public static void clears() {
        ItemMenu.instance = null;
        ItemMenu.itemNames = null;
        ItemMenu.items = null;
    }
}
