/*
 * Full-screen panel that previews one item at a time from the static items list on a figure and
 * lets the user step through the items with keys or on-screen arrows. Its action button sends the
 * shown item's id to the server. open fills the name cache and shows the first item. Each change
 * of selection sets the figure's path and rewraps that item's tooltip entries through loadEntries.
 * update lays out arrows and routes button presses to onEvent, handleInput takes keys and arrow
 * taps, and draw paints the parent first, then the frame, figure, title and scrolled entries.
 */
package unnamed;

import code.main.App;

public final class ItemListPanel extends Panel implements Listener {
    private static ItemListPanel instance;
    /**
     * Panel rectangle, set once in the constructor from the screen size and read by update, draw
     * and loadEntries.
     */
    private int top;
    private int height;
    private int left;
    private int width;
    /**
     * Set by update when a touch pointer is over the corner icon; draw reads it to pick the icon's
     * highlighted half.
     */
    private boolean hovered;
    private Player owner;
    private Button prevButton;
    private Button nextButton;
    private Button actionButton;
    /**
     * Arrow anchors, recomputed on every update from Game.player's size; they are zero until the
     * first update, and both the hit tests and draw use them.
     */
    private int leftArrowX;
    private int rightArrowX;
    private int leftArrowY;
    private int rightArrowY;
    /**
     * Centre of the figure and title area; it is also the top reference for the separator line and
     * the entry list.
     */
    private int infoX;
    private int infoY;
    private int lineHeight;
    /**
     * Index into items and itemNames, stepped with wrap-around by handleInput.
     */
    private byte selectedIndex;
    private ScrollBar scrollBar;
    /**
     * Names cached from items by open, indexed like items; a null item leaves a null name.
     */
    private static String[] itemNames;
    public static EntityList items;
    /**
     * Frames left for an arrow's nudge: set to 5 on a step and lowered by one per update, while
     * draw shifts that arrow outward by this many pixels.
     */
    private int prevFlash;
    private int nextFlash;
    /**
     * Total wrapped lines across entries, counted by loadEntries and used to size the scroll bar.
     */
    private byte listCount;
    private EntityList entries;

    static {
        Static.regClass(71);
        cinitclone();
    }

    public static void cinitclone() {
        int[] ids = {60, 303, 305, 309};
        items = new EntityList();
    }

    public final void open(Panel previous) {
        super.open(previous);
        // Selection restarts at the first item each time the panel opens.
        selectedIndex = 0;
        // The name cache is rebuilt to the current length of items on every open.
        itemNames = new String[items.size()];
        for (int i = 0; i < itemNames.length; i++) {
            MapUnit item = (MapUnit) items.get(i);
            if (item != null) {
                itemNames[i] = item.itemName;
            }
        }
        // The first item is previewed here because selection starts at 0; unlike in handleInput, a
        // null path is not checked first.
        MapUnit first = (MapUnit) items.get(0);
        if (first != null) {
            owner.setPath(first.path);
            loadEntries(first.buildTooltip(null, true), null, true, false);
        }
        owner.frameIndex = 0;
    }

    /**
     * Lazy shared instance; clears sets it back to null, so the next call builds a new panel with
     * a fresh layout.
     */
    public static ItemListPanel getInstance() {
        if (instance == null) {
            return instance = new ItemListPanel();
        }
        return instance;
    }

    public ItemListPanel() {
        scrollBar = new ScrollBar();
        listCount = 0;
        entries = new EntityList();

        // Button image height is halved, so halfItemH << 1 is that height rounded down to even.
        int itemW = Graphics.imageWidth(Game.buttonImages[0]);
        int halfItemH = Graphics.imageHeight(Game.buttonImages[0]) / 2;
        // Height leaves one button height of room and is capped to fit 240 pixels: with a 320
        // screen and a 40 pixel image, 320 - 40 = 280 is cut to 240 - 40 = 200, and top becomes
        // centerY - 100.
        height = App.screenHeight - (halfItemH << 1);
        if (height > 240 - (halfItemH << 1)) {
            height = 240 - (halfItemH << 1);
        }
        top = App.centerY - height / 2;
        // Width keeps 20 pixels on each side, up to 280, and left centres it.
        width = App.screenWidth - 40;
        if (width > 280) {
            width = 280;
        }
        left = App.centerX - width / 2;

        // Buttons sit on the panel's bottom edge: previous at the left, next flush right using
        // itemW, and action centred 2 pixels lower. Their ids 2, 1 and 3 are what onEvent
        // receives.
        prevButton = new Button(Strings.leftButtonLabel, this, 2);
        prevButton.x = App.centerX - width / 2;
        prevButton.y = top + height;
        nextButton = new Button(Strings.rightButtonLabel, this, 1);
        nextButton.x = App.centerX + width / 2 - itemW;
        nextButton.y = top + height;
        actionButton = new Button(Strings.actionButtonLabel, this, 3);
        actionButton.x = App.centerX - itemW / 2;
        actionButton.y = top + height + 2;

        owner = new Player(); // the figure that wears the item shown, not the player itself
        // Vertical step between entry lines in draw.
        lineHeight = 12;
    }

    public final void onEvent(int id, Object data) {
        switch (id) {
            case 1:
                return;
            case 2:
                return;
            case 3:
                // Action button: the selected item's id is written as a short into a packet with
                // opcode -124 and sent on the shared client's connection. If items has no entry at
                // that index, nothing is sent.
                MapUnit item = (MapUnit) items.get(selectedIndex);
                if (item != null) {
                    short itemId = item.id;
                    NetClient net = NetClient.getInstance();
                    NetClient attemptClient = net;
                    Packet attemptPacket = NetClient.createPacket((byte) -124);
                    try {
                        attemptPacket.getOutput().writeShort(itemId);
                        attemptClient.connection.send(attemptPacket);
                        attemptPacket.release();
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    public final void paint(Graphics canvas, int x, int y, int extra, Object data) {
    }

    public final void update() {
        // The scroll bar takes its input before it moves.
        scrollBar.handleInput();
        scrollBar.scroll();
        // The panel underneath keeps updating while this one is open.
        if (parent != null) {
            parent.update();
        }

        // corner icon returns to the previous panel
        ItemListPanel panel = this;
        // Touch mode only. The hit box is a square of the icon's width, placed 21 pixels left of
        // the right edge and 21 above top, where draw puts the icon. A tap needs both the pressed
        // and released flags, and clearing released consumes it so later checks ignore it.
        if (App.touchMode) {
            panel.hovered = false;
            Graphics.imageHeight(Game.buttonImages[4]);
            int iconW = Graphics.imageWidth(Game.buttonImages[4]);
            if (App.isPointerIn(panel.left + panel.width - 21, panel.top - 21, iconW, iconW, 0)) {
                if (App.isPointerActive()) {
                    panel.hovered = true;
                    if (App.pointerPressed[0] && App.pointerReleased[0]) {
                        panel.parent.resume();
                        App.pointerReleased[0] = false;
                    }
                }
            }
        }

        if (prevFlash > 0) {
            prevFlash--;
        }
        if (nextFlash > 0) {
            nextFlash--;
        }

        // Layout follows Game.player's size. infoY centres the figure but stays at least 10 + half
        // its height: with centerY 120 and height 60, infoY is 90 and the minimum is 40. The
        // arrows sit 30 pixels beyond the figure's width on each side, 11 below infoY.
        if (Game.player != null) {
            infoX = App.centerX;
            infoY = App.centerY - Game.player.getHeight() / 2;
            if (infoY < 10 + Game.player.getHeight() / 2) {
                infoY = 10 + Game.player.getHeight() / 2;
            }
            leftArrowX = App.centerX - Game.player.getWidth() - 30;
            rightArrowX = App.centerX + Game.player.getWidth() + 30;
            leftArrowY = infoY + 11;
            rightArrowY = infoY + 11;
        }

        // Only the first button that isPressed reports gets pressed. pointerPressed[0] is cleared
        // before press so the same touch does not trigger another button or a later handler.
        Button[] buttons = new Button[]{prevButton, nextButton, actionButton};
        int i = 0;
        while (i < buttons.length) {
            Button btn = buttons[i];
            if (btn == null || !isPressed(btn)) {
                i++;
                continue;
            }
            App.pointerPressed[0] = false;
            btn.press();
            break;
        }

        super.update();
    }

    public final void handleInput() {
        // Keys and pointer are ignored while a dialog is open.
        if (App.activeDialog != null) {
            return;
        }
        // Key 5 fires the action button; key 13 returns to the parent panel.
        if (App.isKeyPressed(5)) {
            actionButton.press();
        }
        if (App.isKeyPressed(13)) {
            ItemListPanel panel = this;
            parent.resume();
        }

        // Key 6 steps forward and wraps to 0 past the last index, so with 4 items index 3 becomes
        // 0. Preview and entries change only when the new item and its path are non-null;
        // otherwise the old ones stay while the title shows the new name.
        if (App.isKeyPressed(6)) {
            nextFlash = 5;
            selectedIndex++;
            if (selectedIndex > items.size() - 1) {
                selectedIndex = 0;
            }
            MapUnit item = (MapUnit) items.get(selectedIndex);
            if (item != null && item.path != null) {
                owner.setPath(item.path);
                loadEntries(item.buildTooltip(null, true), null, true, false);
            }
        }
        // Key 4 steps back and wraps below 0 to items.size() - 1, cast to byte.
        if (App.isKeyPressed(4)) {
            prevFlash = 5;
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = (byte) (items.size() - 1);
            }
            MapUnit item = (MapUnit) items.get(selectedIndex);
            if (item != null && item.path != null) {
                owner.setPath(item.path);
                loadEntries(item.buildTooltip(null, true), null, true, false);
            }
        }

        if (!App.isPointerActive()) {
            return;
        }
        // Each arrow's tap area is 50 by 50 pixels, starting 20 pixels left of and above its
        // anchor. The left arrow is tested first, so where the boxes overlap only it responds. A
        // tap steps the selection as keys 4 and 6 do.
        if (App.isPointerIn(leftArrowX - 20, leftArrowY - 20, 50, 50, 0)) {
            if (App.pointerPressed[0] && App.pointerReleased[0]) {
                prevFlash = 5;
                App.pointerReleased[0] = false;
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = (byte) (items.size() - 1);
                }
                MapUnit item = (MapUnit) items.get(selectedIndex);
                if (item != null && item.path != null) {
                    owner.setPath(item.path);
                    loadEntries(item.buildTooltip(null, true), null, true, false);
                }
            }
        } else if (App.isPointerIn(rightArrowX - 20, rightArrowY - 20, 50, 50, 0)) {
            if (App.pointerPressed[0] && App.pointerReleased[0]) {
                nextFlash = 5;
                App.pointerReleased[0] = false;
                selectedIndex++;
                if (selectedIndex > items.size() - 1) {
                    selectedIndex = 0;
                }
                MapUnit item = (MapUnit) items.get(selectedIndex);
                if (item != null && item.path != null) {
                    owner.setPath(item.path);
                    loadEntries(item.buildTooltip(null, true), null, true, false);
                }
            }
        }
    }

    public final void draw(Graphics canvas) {
        // The parent is drawn first so this panel covers it.
        if (parent != null) {
            parent.draw(canvas);
        }
        App.resetClip(canvas);
        // The clip is opened to the whole screen for the currency readout above the frame.
        canvas.setClip(0, 0, App.screenWidth, App.screenHeight);

        // player's currencies
        Graphics g = canvas;
        ItemListPanel panel2 = this;
        // Touch mode puts gold and points 42 pixels in from the panel's right edge. y is (top -
        // 14) / 2 doubled minus 4: with top 20 that is 3 + 3 - 4 = 2, and an odd top - 14 loses a
        // pixel to integer division.
        if (App.touchMode) {
            byte dx = 0;
            byte dy = 0;
            int ownerLevel = 0;
            int y = (panel2.top - 14) / 2 + (panel2.top - 14) / 2 - 4;
            int x = panel2.left + panel2.width - 42;
            String goldText = Drawer.formatNumber(Game.player.gold);
            String crystalText = Drawer.formatNumber((long) Game.player.points);
            int imgId = 0;
            // Both currency icons are 9 by 7 regions of one image, gold from y 7 and points from y
            // 0.
            g.drawRegion(Game.currencyIcons, 0, 7, 9, 7, 0, x + 5, y, 0);
            Fonts.small.drawString(g, goldText, x, y - 1, 1, false);
            g.drawRegion(Game.currencyIcons, 0, 0, 9, 7, 0, x + 5, y + 11, 0);
            Fonts.small.drawString(g, crystalText, x, y + 10, 1, false);
        } else {
            byte dx = 0;
            byte dy = 0;
            int ownerLevel = 0;
            int y = 0;
            String goldText = Drawer.formatNumber(Game.player.gold);
            String crystalText = Drawer.formatNumber((long) Game.player.points);
            int goldWidth = Fonts.small.stringWidth(goldText);
            int crystalWidth = Fonts.small.stringWidth(crystalText);
            int biggest = goldWidth > crystalWidth ? goldWidth : crystalWidth;
            int x = App.screenWidth - 50 - biggest;
            if (!App.touchMode) {
                x = 10;
            }
            // Without touch mode the readout sits near the screen's top-left, at text y 3 and 14.
            g.drawRegion(Game.currencyIcons, 0, 7, 9, 7, 0, x, 5, 0);
            Fonts.small.drawString(g, goldText, x + 10, 3, 0, false);
            g.drawRegion(Game.currencyIcons, 0, 0, 9, 7, 0, x, 14, 0);
            Fonts.small.drawString(g, crystalText, x + 10, 14, 0, false);
        }

        if (Game.player != null) {
            // Four filled rectangles, each inset one pixel further, build the border from the
            // outside in; the whole frame is drawn 2 pixels left of left.
            canvas.setColor(-13232632);
            canvas.fillRect(left - 2, top, width, height);
            canvas.setColor(-1596632);
            canvas.fillRect(left + 1 - 2, top + 1, width - 2, height - 2);
            canvas.setColor(-13232632);
            canvas.fillRect(left + 2 - 2, top + 2, width - 4, height - 4);
            canvas.setColor(-16180203);
            canvas.fillRect(left + 3 - 2, top + 3, width - 6, height - 6);

            // One 9 by 9 corner piece is drawn at all four corners, with a different transform and
            // anchor each time.
            canvas.drawRegion(Game.frameImages[6], 0, 0, 9, 9, 7, left + width - 2, top + height, 40);
            canvas.drawRegion(Game.frameImages[6], 0, 0, 9, 9, 1, left - 2, top + height, 36);
            canvas.drawRegion(Game.frameImages[6], 0, 0, 9, 9, 0, left - 2, top, 20);
            canvas.drawRegion(Game.frameImages[6], 0, 0, 9, 9, 2, left + width - 2, top, 24);

            // corner icon, second half of the image when hovered
            if (App.touchMode) {
                App.resetClip(canvas);
                // The icon image holds two frames stacked vertically; hovered selects the lower
                // one at source y iconH.
                int iconH = Graphics.imageHeight(Game.buttonImages[4]) / 2;
                int iconW = Graphics.imageWidth(Game.buttonImages[4]);
                canvas.drawRegion(Game.buttonImages[4], 0, (hovered ? 1 : 0) * iconH, iconW, iconH, 0, left + width - 21, top - 21, 0);
            }

            owner.drawAvatar(canvas, infoX, infoY + 25); // its feet on the separator below
            // Arrows slide outward by their flash counts; the right arrow reuses the left image
            // through a transform.
            canvas.drawImage(Game.arrowImages[0], leftArrowX - prevFlash, leftArrowY, 6);
            int texW = Graphics.imageWidth(Game.arrowImages[0]);
            int texH = Graphics.imageHeight(Game.arrowImages[0]);
            canvas.drawRegion(Game.arrowImages[0], 0, 0, texW, texH, 2, rightArrowX + nextFlash, rightArrowY, 10);

            canvas.setColor(-4760043);
            // One-pixel line at infoY + 25 separating the figure and title from the entry list
            // below.
            canvas.fillRect(left, infoY + 25, width - 4, 1);
            // Title is the cached name of the selected item, centred on centerX and on infoY + 10.
            FontSet.titleFont.drawString(canvas, itemNames[selectedIndex], App.centerX, infoY + 10 - FontSet.titleFont.lineHeight() / 2, 2, false);
        }

        canvas.fillRect(0, 0, 0, 0);
        App.resetClip(canvas);
        Graphics canvas2 = canvas;
        ItemListPanel panel = this;
        int yPos = 0;
        // The scroll bar is configured from listCount + 2 and the list area below infoY + 30, then
        // clips the canvas to that area.
        panel.scrollBar.configure(panel.listCount + 2, 16, panel.left + 6, panel.infoY + 30, panel.width - 12, panel.height - 60, true, 1);
        panel.scrollBar.clip(canvas2, panel.left + 6, panel.infoY + 30, panel.width, panel.height - 65);
        // yPos carries on across all entries, growing by lineHeight per drawn line, so entries
        // stack without gaps. An entry whose last line is null is skipped and takes no space.
        for (int i = 0; i < panel.entries.size(); i++) {
            ListEntry entry = (ListEntry) panel.entries.get(i);
            if (entry != null && entry.lines != null) {
                FontSet font = entry.font;
                if (entry.lines != null && entry.lines[entry.lines.length - 1] != null && font != null && entry.lines[entry.lines.length - 1] != null) {
                    // Icon 3 means the highlight font instead of an icon; any other non-negative
                    // icon draws a rank image just right of the last line's width.
                    if (entry.icon > -1 && entry.icon == 3) {
                        font = FontSet.highlightFont;
                    }
                    int strWidth = font.stringWidth(entry.lines[entry.lines.length - 1]);
                    for (int j = 0; j < entry.lines.length; j++) {
                        font.drawString(canvas2, entry.lines[j], panel.left + 10, panel.infoY + 30 + 10 + yPos, 0, true);
                        yPos += panel.lineHeight;
                    }
                    if (entry.icon > -1 && entry.icon != 3) {
                        // yPos has already passed the last line, so subtracting lineHeight puts
                        // the icon on that line, 2 pixels below its text. For a two-line entry
                        // starting at yPos 0, the lines go at offsets 10 and 22 and the icon at 12
                        // + 24 - 12 = 24.
                        canvas2.drawImage(Game.rankIcons[entry.icon], panel.left + 10 + strWidth + 1, panel.infoY + 30 + 12 + yPos - panel.lineHeight, 0);
                    }
                }
            }
        }

        App.resetClip(canvas);
        if (actionButton != null) {
            actionButton.draw(canvas);
        }
        super.draw(canvas);
    }

    /**
     * Takes the given list as this panel's entries and rewraps each entry in place to width - 20.
     * The first entry gets the header font and rankForTier of its value; the rest get the body
     * font and rankForStage. listCount adds each entry's wrapped line count, or 1 for a null entry
     * or one without lines, so a 3-line header plus a null entry gives 4. A null list changes
     * nothing.
     */
    private void loadEntries(EntityList entries, String[] tooltip, boolean race, boolean gender) {
        if (entries == null) {
            return;
        }
        listCount = 0;
        ListEntry entry = null;
        this.entries = entries;
        try {
            for (int i = 0; i < this.entries.size(); i++) {
                entry = (ListEntry) entries.get(i);
                if (entry != null && entry.lines != null) {
                    if (entry.lines[0] != null) {
                        if (i == 0) {
                            entry.setLines(FontSet.headerFont.wrap(entry.lines[0], width - 20), MapUnit.rankForTier(entry.value));
                        } else {
                            entry.setLines(FontSet.bodyFont.wrap(entry.lines[0], width - 20), MapUnit.rankForStage(entry.value));
                        }
                    }
                    listCount += entry.lines.length;
                    entry.layout();
                } else {
                    listCount++;
                }
            }
        } catch (Exception e) {
            // An exception stops the loop midway; entries already processed keep their new lines
            // and count.
            e.printStackTrace();
        }
    }

    /**
     * Drops the shared instance and static lists; items stays null until cinitclone runs again.
     */
    public static void clears() {
        instance = null;
        itemNames = null;
        items = null;
    }
}
