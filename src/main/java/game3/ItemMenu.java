/*
 * Shows a singleton item carousel over its parent panel: one entry of the static items list at a
 * time, with preview tiles, name, a scrollable description and amount and value counters. onShow
 * caches the item names and loads item 0. handleInput moves currentIndex with wraparound from keys
 * or from taps on the two side arrows, then refreshes the preview and the description through
 * loadItems. update lays out the preview from its size and counts down the arrow cooldowns that
 * draw reads. The center button sends the shown item's id in a packet. clears drops the singleton
 * and the static lists, and cinitclone rebuilds items.
 */
package game3;

import game3.code.main.Game;

public final class ItemMenu extends Panel implements Listener
{
    /**
     * Created lazily by getInstance and dropped by clears.
     */
    private static ItemMenu instance;
    private ItemPreview preview;
    private ScrollBar scroller;
    /**
     * Total description rows counted by loadItems; the scroller is given this plus 2.
     */
    private byte rowCount;
    /**
     * The current item's description entries, replaced as a whole by loadItems.
     */
    private ObjectList entries;
    /**
     * Top edge of the box, centred vertically on originY using the vertical size held in width.
     */
    private int top;
    /**
     * Horizontal size of the box: screenWidth minus 40, capped at 280.
     */
    private int height;
    /**
     * Vertical size of the box; see the constructor for how it is derived.
     */
    private int width;
    private int left;
    /**
     * Shared source of items, each read as a Unit; a null slot leaves a null name and skips the
     * preview refresh.
     */
    public static ObjectList items;
    private Button leftArrow;
    private Button rightArrow;
    private Button centerButton;
    /**
     * Arrow anchor points 30 px outside each side of the preview, recomputed in update; the tap
     * regions in handleInput are placed around them.
     */
    private int labelX;
    private int labelRight;
    private int labelY;
    private int labelRow;
    private int offsetX;
    private int offsetY;
    /**
     * Pixels between description lines in draw.
     */
    private int lineHeight;
    /**
     * Index into items, a byte, wrapped to stay within 0 and size - 1.
     */
    private byte currentIndex;
    /**
     * Item names cached by onShow and indexed by currentIndex when drawing the title.
     */
    private static String[] names;
    /**
     * True while a tap is over the close icon; draw then uses the icon's second half.
     */
    private boolean selected;
    /**
     * Set to 5 when stepping left or right and decremented once per update; draw shifts that arrow
     * outward by this many pixels.
     */
    private int leftCooldown;
    private int rightCooldown;

    static
    {
        Static.regClass(71);
        cinitclone();
    }

    public static void cinitclone()
    {
        final int[] array =
                {
                        60, 303, 305, 309
                };
        // Rebuilds an empty items list, also after clears.
        ItemMenu.items = new ObjectList();
    }

    public void onShow(final Panel panel)
    {
        // Each show starts again at the first item.
        super.onShow(panel);
        this.currentIndex = 0;
        // Names are re-read on every show, so changes to items since the last show appear.
        ItemMenu.names = new String[ItemMenu.items.size()];
        for (int i = 0; i < ItemMenu.names.length; ++i)
        {
            final Unit item = (Unit) ItemMenu.items.get(i);
            if (item != null)
            {
                ItemMenu.names[i] = item.name;
            }
        }
        // Item 0 is loaded whenever it is non-null, without the tiles check used when stepping.
        final Unit item2 = (Unit) ItemMenu.items.get(0);
        if (item2 != null)
        {
            this.preview.setTiles(item2.tiles);
            this.loadItems(item2.describe(null, true), (String[]) null, true, false);
        }
        this.preview.lastIndex = 0;
    }

    public static ItemMenu getInstance()
    {
        // After clears the next call builds a new menu, re-reading screen size and assets.
        if (ItemMenu.instance == null)
        {
            return ItemMenu.instance = new ItemMenu();
        }
        return ItemMenu.instance;
    }

    public ItemMenu()
    {
        this.rowCount = 0;
        this.scroller = new ScrollBar();
        this.entries = new ObjectList();
        // The button width and half-height come from the first panel image.
        final int buttonWidth = Graphics.getWidth(Assets.panels[0]);
        final int halfHeight = Graphics.getHeight(Assets.panels[0]) / 2;
        // Example: panel height 20 gives halfHeight 10; screenHeight 320 makes width 300, capped
        // to 240 - 20 = 220, so top = originY - 110.
        this.width = Game.screenHeight - (halfHeight << 1);
        if (this.width > 240 - (halfHeight << 1))
        {
            this.width = 240 - (halfHeight << 1);
        }
        this.top = Game.originY - this.width / 2;
        this.left = Game.originX - 140;
        // Example: screenWidth 300 gives 260; 400 gives 360, capped to 280. left is originX - 140
        // either way.
        this.height = Game.screenWidth - 40;
        int height = this.height;
        if (this.height > 280)
        {
            height = 280;
        }
        this.height = height;
        (this.leftArrow = new Button(Strings.leftLabel, this, 2)).x = Game.originX - this.height / 2;
        this.leftArrow.y = this.top + this.width;
        (this.rightArrow = new Button(Strings.rightLabel, this, 1)).x = Game.originX + this.height / 2 - buttonWidth;
        this.rightArrow.y = this.top + this.width;
        (this.centerButton = new Button(Strings.centerLabel, this, 3)).x = Game.originX - buttonWidth / 2;
        this.centerButton.y = this.top + this.width + 2;
        // The preview is shared through Assets rather than built here.
        this.preview = Assets.itemPreview;
        this.lineHeight = 12;
    }

    public final void onEvent(final int action, final Object o)
    {
        // Codes 2 and 1 return with no change; stepping is done in handleInput.
        switch (action)
        {
            case 2:
                return;
            case 1:
                return;
            case 3:
                final Unit item;
                // Nothing is sent when the current slot is null.
                if ((item = (Unit) ItemMenu.items.get(this.currentIndex)) != null)
                {
                    final NetClient current = NetClient.getInstance();
                    final short uid = item.id;
                    final NetClient client = current;
                    // sends the selected item's id to the server
                    final Packet packet = NetClient.createPacket((byte) (-124));
                    try
                    {
                        // The packet body is only the item id as a short; release follows the
                        // send.
                        packet.output().writeShort(uid);
                        client.connection.send(packet);
                        packet.release();
                        return;
                    }
                    catch (Exception ex)
                    {
                    }
                }
                break;
        }
    }

    public final void drawEntry(final Graphics graphics, final int index, final int x, final int y, final Object o)
    {
    }

    public final void update()
    {
        this.scroller.update();
        this.scroller.applyInertia();
        // The panel beneath keeps updating while this menu is open.
        if (this.parent != null)
        {
            this.parent.update();
        }
        // With info open a close icon sits just outside the box's top-right corner. selected is
        // recomputed on each update, and closing needs both pressed[0] and clicked[0], clearing
        // clicked[0] so the same click has no further effect.
        if (Game.infoOpen)
        {
            this.selected = false;
            Graphics.getHeight(Assets.panels[4]);
            final int iconWidth = Graphics.getWidth(Assets.panels[4]);
            if (Game.inRegion(this.left + this.height - 21, this.top - 21, iconWidth, iconWidth, 0) && Game.tapped())
            {
                this.selected = true;
                if (Game.pressed[0] && Game.clicked[0])
                {
                    this.close();
                    Game.clicked[0] = false;
                }
            }
        }
        if (this.leftCooldown > 0)
        {
            --this.leftCooldown;
        }
        if (this.rightCooldown > 0)
        {
            --this.rightCooldown;
        }
        // Example: originY 100 and half height 120 give offsetY -20, raised to 130; offsetY always
        // ends at least 10 px more than the half height.
        if (Assets.itemPreview != null)
        {
            this.offsetX = Game.originX;
            this.offsetY = Game.originY - Assets.itemPreview.getHalfHeight();
            if (this.offsetY < 10 + Assets.itemPreview.getHalfHeight())
            {
                this.offsetY = 10 + Assets.itemPreview.getHalfHeight();
            }
            this.labelX = Game.originX - Assets.itemPreview.getHalfWidth() - 30;
            this.labelRight = Game.originX + Assets.itemPreview.getHalfWidth() + 30;
            // labelY and labelRow sit 11 px below offsetY, level with each other.
            this.labelY = this.offsetY + 11;
            this.labelRow = this.offsetY + 11;
        }
        final Button[] array;
        // Only the first pressed button is handled per update; pressed[0] is cleared so that press
        // is not seen again.
        final int length = (array = new Button[]
                {
                        this.leftArrow, this.rightArrow, this.centerButton
                }).length;
        for (int i = 0; i < length; ++i)
        {
            final Button button;
            if ((button = array[i]) != null && this.isPressed(button))
            {
                Game.pressed[0] = false;
                button.press();
                break;
            }
        }
        super.update();
    }

    public final void handleInput()
    {
        // No input is taken while a dialog is shown.
        if (Game.dialog.visible)
        {
            return;
        }
        // Key 5 acts like the center button and key 13 closes; key 6 steps forward and key 4 steps
        // back.
        if (Game.keyPressed(5))
        {
            this.centerButton.press();
        }
        if (Game.keyPressed(13))
        {
            close();
        }
        if (Game.keyPressed(6))
        {
            this.rightCooldown = 5;
            ++this.currentIndex;
            // Example with 3 items: index 2 steps to 3 and wraps to 0; stepping back from 0 gives
            // -1 and wraps to 2.
            if (this.currentIndex > ItemMenu.items.size() - 1)
            {
                this.currentIndex = 0;
            }
            final Unit item;
            // If the new slot is null or has no tiles, the index still moves but the preview and
            // description keep the previous item.
            if ((item = (Unit) ItemMenu.items.get(this.currentIndex)) != null && item.tiles != null)
            {
                this.preview.setTiles(item.tiles);
                this.loadItems(item.describe(null, true), (String[]) null, true, false);
            }
        }
        if (Game.keyPressed(4))
        {
            this.leftCooldown = 5;
            --this.currentIndex;
            if (this.currentIndex < 0)
            {
                this.currentIndex = (byte) (ItemMenu.items.size() - 1);
            }
            final Unit item2;
            if ((item2 = (Unit) ItemMenu.items.get(this.currentIndex)) != null && item2.tiles != null)
            {
                this.preview.setTiles(item2.tiles);
                this.loadItems(item2.describe(null, true), (String[]) null, true, false);
            }
        }
        if (Game.tapped())
        {
            // Each tap region is a 50 px square starting 20 px before the arrow point; the left
            // one wins when both match.
            if (Game.inRegion(this.labelX - 20, this.labelY - 20, 50, 50, 0))
            {
                // The same step as the keys, plus clearing clicked[0] so the tap is consumed.
                if (Game.pressed[0] && Game.clicked[0])
                {
                    this.leftCooldown = 5;
                    Game.clicked[0] = false;
                    --this.currentIndex;
                    if (this.currentIndex < 0)
                    {
                        this.currentIndex = (byte) (ItemMenu.items.size() - 1);
                    }
                    final Unit item3;
                    if ((item3 = (Unit) ItemMenu.items.get(this.currentIndex)) != null && item3.tiles != null)
                    {
                        this.preview.setTiles(item3.tiles);
                        this.loadItems(item3.describe(null, true), (String[]) null, true, false);
                    }
                }
            }
            else if (Game.inRegion(this.labelRight - 20, this.labelRow - 20, 50, 50, 0))
            {
                if (Game.pressed[0] && Game.clicked[0])
                {
                    this.rightCooldown = 5;
                    Game.clicked[0] = false;
                    ++this.currentIndex;
                    if (this.currentIndex > ItemMenu.items.size() - 1)
                    {
                        this.currentIndex = 0;
                    }
                    final Unit item4;
                    if ((item4 = (Unit) ItemMenu.items.get(this.currentIndex)) != null && item4.tiles != null)
                    {
                        this.preview.setTiles(item4.tiles);
                        this.loadItems(item4.describe(null, true), (String[]) null, true, false);
                    }
                }
            }
        }
    }

    public final void draw(final Graphics graphics)
    {
        if (this.parent != null)
        {
            // The parent is drawn first, so the menu draws on top of it.
            this.parent.draw(graphics);
        }
        Game.resetClip(graphics);
        graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        final Graphics graphics2 = graphics;
        final ItemMenu itemMenu = this;
        if (Game.infoOpen)
        {
            // Integer halving: top 25 gives 11 + 11 - 4 = 18; the two counters sit 11 px apart,
            // left of the close icon.
            final int textY = (itemMenu.top - 14) / 2 + (itemMenu.top - 14) / 2 - 4;
            final int textX = itemMenu.left + itemMenu.height - 42;
            final String amountText = Drawer.formatNumber(Assets.itemPreview.amount);
            final String valueText = Drawer.formatNumber(Assets.itemPreview.value);
            // Source rows 7 and 0 of boxImage, 9 by 7 each, are the amount and value icons.
            graphics2.drawRegion(Assets.boxImage, 0, 7, 9, 7, 0, textX + 5, textY, 0);
            Fonts.body.drawText(graphics2, amountText, textX, textY - 1, 1, false);
            graphics2.drawRegion(Assets.boxImage, 0, 0, 9, 7, 0, textX + 5, textY + 11, 0);
            Fonts.body.drawText(graphics2, valueText, textX, textY + 10, 1, false);
        }
        else
        {
            final String amountText = Drawer.formatNumber(Assets.itemPreview.amount);
            final String valueText = Drawer.formatNumber(Assets.itemPreview.value);
            final int amountWidth = Fonts.body.width(amountText);
            final int valueWidth = Fonts.body.width(valueText);
            final int textWidth;
            if (amountWidth > valueWidth)
            {
                textWidth = amountWidth;
            }
            else
            {
                textWidth = valueWidth;
            }
            // In this branch infoOpen is false, so textX ends at 10 and the counters sit at the
            // top-left.
            int textX = Game.screenWidth - 50 - textWidth;
            if (!Game.infoOpen)
            {
                textX = 10;
            }
            graphics2.drawRegion(Assets.boxImage, 0, 7, 9, 7, 0, textX, 5, 0);
            Fonts.body.drawText(graphics2, amountText, textX + 10, 5 - 2, 0, false);
            graphics2.drawRegion(Assets.boxImage, 0, 0, 9, 7, 0, textX, 14, 0);
            Fonts.body.drawText(graphics2, valueText, textX + 10, 14, 0, false);
        }
        if (Assets.itemPreview != null)
        {
            // Four nested rectangles, each 1 px inside the last and 2 px smaller, form the border;
            // the four corners are then drawn from buttonFrames[6] with different transforms.
            graphics.setColor(-13232632);
            graphics.fillRect(this.left - 2, this.top, this.height, this.width);
            graphics.setColor(-1596632);
            graphics.fillRect(this.left + 1 - 2, this.top + 1, this.height - 2, this.width - 2);
            graphics.setColor(-13232632);
            graphics.fillRect(this.left + 2 - 2, this.top + 2, this.height - 4, this.width - 4);
            graphics.setColor(-16180203);
            graphics.fillRect(this.left + 3 - 2, this.top + 3, this.height - 6, this.width - 6);
            graphics.drawRegion(Assets.buttonFrames[6], 0, 0, 9, 9, 7, this.left + this.height - 2, this.top + this.width, 40);
            graphics.drawRegion(Assets.buttonFrames[6], 0, 0, 9, 9, 1, this.left - 2, this.top + this.width, 36);
            graphics.drawRegion(Assets.buttonFrames[6], 0, 0, 9, 9, 0, this.left - 2, this.top, 20);
            graphics.drawRegion(Assets.buttonFrames[6], 0, 0, 9, 9, 2, this.left + this.height - 2, this.top, 24);
            if (Game.infoOpen)
            {
                Game.resetClip(graphics);
                final int halfHeight = Graphics.getHeight(Assets.panels[4]) / 2;
                final int iconWidth = Graphics.getWidth(Assets.panels[4]);
                // panels[4] holds two stacked states; selected picks the lower half.
                graphics.drawRegion(Assets.panels[4], 0, (this.selected ? 1 : 0) * halfHeight, iconWidth, halfHeight, 0, this.left + this.height - 21, this.top - 21, 0);
            }
            this.preview.drawContents(graphics, this.offsetX, this.offsetY);
            // Arrow x is pushed outward by its cooldown, so a step makes it jump 5 px and slide
            // back over 5 updates.
            graphics.drawImage(Assets.cursorFrames[0], this.labelX - this.leftCooldown, this.labelY, 6);
            final int cursorWidth = Graphics.getWidth(Assets.cursorFrames[0]);
            final int cursorHeight = Graphics.getHeight(Assets.cursorFrames[0]);
            graphics.drawRegion(Assets.cursorFrames[0], 0, 0, cursorWidth, cursorHeight, 2, this.labelRight + this.rightCooldown, this.labelRow, 10);
            graphics.setColor(-4760043);
            graphics.fillRect(this.left, this.offsetY + 25, this.height - 4, 1);
            // The title reads names, so onShow must have run before the first draw.
            Font.title.drawText(graphics, ItemMenu.names[this.currentIndex], Game.originX, this.offsetY + 10 - Font.title.lineHeight() / 2, 2, false);
        }
        graphics.fillRect(0, 0, 0, 0);
        Game.resetClip(graphics);
        final Graphics graphics3 = graphics;
        final ItemMenu itemMenu2 = this;
        int lineOffset = 0;
        // The scroller gets two rows beyond rowCount; the list area starts 30 px below offsetY.
        itemMenu2.scroller.update(itemMenu2.rowCount + 2, 16, itemMenu2.left + 6, itemMenu2.offsetY + 30, itemMenu2.height - 12, itemMenu2.width - 60, true, 1);
        itemMenu2.scroller.draw(graphics3, itemMenu2.left + 6, itemMenu2.offsetY + 30, itemMenu2.height, itemMenu2.width - 65);
        // lineOffset accumulates across all entries, so entries stack 12 px per line one after
        // another.
        for (int i = 0; i < itemMenu2.entries.size(); ++i)
        {
            final Entry listEntry;
            if ((listEntry = (Entry) itemMenu2.entries.get(i)) != null && listEntry.lines != null)
            {
                Font important = listEntry.font;
                // Entries without a font or a last line are skipped and take no space.
                if (listEntry.lines != null && listEntry.lines[listEntry.lines.length - 1] != null && important != null && listEntry.lines[listEntry.lines.length - 1] != null)
                {
                    // Icon 3 switches the text to the highlight font instead of drawing an icon.
                    if (listEntry.icon > -1 && listEntry.icon == 3)
                    {
                        important = Font.highlight;
                    }
                    final int lastLineWidth = important.width(listEntry.lines[listEntry.lines.length - 1]);
                    for (int j = 0; j < listEntry.lines.length; ++j)
                    {
                        important.drawText(graphics3, listEntry.lines[j], itemMenu2.left + 10, itemMenu2.offsetY + 30 + 10 + lineOffset, 0, true);
                        lineOffset += itemMenu2.lineHeight;
                    }
                    // the icon follows the end of the last line
                    if (listEntry.icon > -1 && listEntry.icon != 3)
                    {
                        // Example: after two lines lineOffset is 24, so the icon's y is offsetY +
                        // 54, 2 px below the second line at offsetY + 52, and 1 px past its end.
                        graphics3.drawImage(Assets.icons[listEntry.icon], itemMenu2.left + 10 + lastLineWidth + 1, itemMenu2.offsetY + 30 + 12 + lineOffset - itemMenu2.lineHeight, 0);
                    }
                }
            }
        }
        Game.resetClip(graphics);
        // centerButton is drawn after the list and before super.draw.
        if (this.centerButton != null)
        {
            this.centerButton.draw(graphics);
        }
        super.draw(graphics);
    }

    private void loadItems(final ObjectList entries, final String[] array, final boolean b, final boolean b2)
    {
        // A null description keeps the previous entries and row count.
        if (entries == null)
        {
            return;
        }
        this.rowCount = 0;
        this.entries = entries;
        try
        {
            for (int i = 0; i < this.entries.size(); ++i)
            {
                final Entry listEntry;
                if ((listEntry = (Entry) entries.get(i)) != null && listEntry.lines != null)
                {
                    if (listEntry.lines[0] != null)
                    {
                        // The first entry is wrapped in the large font with altKindByIndex, the
                        // rest in the small font with kindByIndex; the wrap width is height minus
                        // 20.
                        if (i == 0)
                        {
                            listEntry.setLayout(Font.large.wrap(listEntry.lines[0], this.height - 20), Unit.altKindByIndex(listEntry.color));
                        }
                        else
                        {
                            listEntry.setLayout(Font.small.wrap(listEntry.lines[0], this.height - 20), Unit.kindByIndex(listEntry.color));
                        }
                    }
                    // lines.length is read after setLayout; entries without lines still count as
                    // one row.
                    this.rowCount += listEntry.lines.length;
                    listEntry.wrap();
                }
                else
                {
                    ++this.rowCount;
                }
            }
        }
        catch (Exception ex)
        {
            // On an exception the remaining entries are not counted and rowCount keeps its partial
            // total.
            ex.printStackTrace();
        }
    }

    public static void clears()
    {
        // Afterwards getInstance builds a new menu, and cinitclone must run before items is used
        // again.
        ItemMenu.instance = null;
        ItemMenu.names = null;
        ItemMenu.items = null;
    }
}
