/*
 * Shows a panel over a parent screen for browsing the static items list one entry at a time.
 * selectedIndex picks an Item: its frameIds dress a preview Player, and its buildMenu output
 * becomes the wrapped text entries listed below the preview. names caches each item's name for the
 * title. setParent resets the selection and reads items, so initStatics must come first. update
 * lays out the arrows and the preview from Assets.player before draw uses them. Keys and touch
 * arrows step the selection with wraparound, and the OK button sends the selected item's id in a
 * network packet.
 */
package game2;

import game2.GameCanvas;

public final class InventoryScreen extends Screen
    implements PacketListener
{

    public static void initStatics()
    {
        int ids[] = {
            60, 303, 305, 309
        };
        items = new ItemList();
    }

    /**
     * names is rebuilt from items each time the screen is attached, and a null item leaves a null
     * name. Item 0 is shown when present; otherwise the entries keep their previous contents.
     */
    public final void setParent(Screen screen)
    {
        super.setParent(screen);
        selectedIndex = 0;
        names = new String[items.size()];
        for(int i = 0; i < names.length; i++)
        {
            Item entry;
            if((entry = (Item)items.get(i)) != null)
                names[i] = entry.name;
        }

        Item entry;
        if((entry = (Item)items.get(0)) != null)
        {
            player.setFrames(entry.frameIds);
            setEntries(entry.buildMenu(null, true), null, true, false);
        }
        player.animFrame = 0;
    }

    /**
     * Lazily creates one shared screen. After clears() the next call builds a fresh one with a
     * fresh layout.
     */
    public static InventoryScreen getInstance()
    {
        if(instance == null)
            return instance = new InventoryScreen();
        else
            return instance;
    }

    public InventoryScreen()
    {
        // As the fillRect calls in draw use them, screenY is the panel's left x, screenX its top
        // y, panelHeight its width and panelWidth its height. The vertical size is the screen
        // height minus twice hh, capped at 240 minus the same amount: a 20 pixel button on a 320
        // pixel screen gives 300, capped to 220. The horizontal size is the screen width minus 40,
        // capped at 280, and both sizes are centred on the screen.
        int wh = Graphics.getImageWidth(Assets.buttonSprites[0]);
        int hh = Graphics.getImageHeight(Assets.buttonSprites[0]) / 2;
        panelWidth = GameCanvas.screenHeight - (hh << 1);
        if(panelWidth > 240 - (hh << 1))
            panelWidth = 240 - (hh << 1);
        screenX = GameCanvas.centerY - panelWidth / 2;
        panelHeight = GameCanvas.screenWidth - 40;
        if(panelHeight > 280)
            panelHeight = 280;
        screenY = GameCanvas.centerX - panelHeight / 2;
        // The byte given to each button matches the ids onCommand switches on: 1 and 2 do nothing
        // there and 3 sends the request. The side buttons sit under the panel's left and right
        // edges, and the OK button is centred 2 pixels lower.
        byte bA = 2;
        upButton = new Button(Strings.buttonLeft, this, bA);
        upButton.x = GameCanvas.centerX - panelHeight / 2;
        upButton.y = screenX + panelWidth;
        bA = 1;
        downButton = new Button(Strings.buttonRight, this, bA);
        downButton.x = GameCanvas.centerX + panelHeight / 2 - wh;
        downButton.y = screenX + panelWidth;
        bA = 3;
        scrollBar = new Button(Strings.buttonOk, this, bA);
        scrollBar.x = GameCanvas.centerX - wh / 2;
        scrollBar.y = screenX + panelWidth + 2;
        player = new Player(); // the figure that wears the item shown, not the player itself
        lineHeight = 12;
    }

    /**
     * Only id 3 acts: it writes the selected item's id as a short into a packet with command byte
     * -124 and sends it. Any exception is swallowed, and finish runs only after a successful send.
     */
    public final void onCommand(int id, Object data)
    {
        (new StringBuffer()).append("ID Action: ").append(id).toString();
        switch(id)
        {
        case 1:
            return;

        case 2:
            return;

        case 3:
            Actor2 monster;
            if((monster = (Item)items.get(selectedIndex)) != null)
            {
                Network network = Network.getInstance();
                short monsterId = monster.id;
                Packet packet = Network.createPacket((byte)-124);
                try
                {
                    packet.output().writeShort(monsterId);
                    network.connection.send(packet);
                    packet.finish();
                    return;
                }
                catch(Exception exception) { }
            }
            break;
        }
    }

    public final void onTimerEvent(Graphics g, int i, int j, int k, Object obj)
    {
    }

    public final void update()
    {
        // The list view and the parent screen both update each frame, so the screen beneath keeps
        // animating. On touch devices the close button is a square as wide as buttonSprites[4],
        // offset 21 pixels up and left from the panel's top-right corner. hovered selects its
        // sprite row, and a click returns to the parent and consumes the click.
        listView.update();
        listView.scroll();
        if(parent != null)
            parent.update();
        if(GameCanvas.hasTouch)
        {
            hovered = false;
            Graphics.getImageHeight(Assets.buttonSprites[4]);
            int i = Graphics.getImageWidth(Assets.buttonSprites[4]);
            if(GameCanvas.isPointerIn(screenY + panelHeight - 21, screenX - 21, i, i, 0) && GameCanvas.isPointerActive())
            {
                hovered = true;
                if(GameCanvas.pointerDown[0] && GameCanvas.pointerClicked[0])
                {
                    parent.show();
                    GameCanvas.pointerClicked[0] = false;
                }
            }
        }
        // Each cooldown drops by one per update. draw offsets each arrow by its cooldown, so a
        // press pushes the arrow 5 pixels outward and it slides back over five updates.
        if(prevCooldown > 0)
            prevCooldown--;
        if(nextCooldown > 0)
            nextCooldown--;
        if(Assets.player != null)
        {
            // The preview sits one player height above the centre, but never nearer the top than
            // 10 plus that height. With centerY 160 and a height of 40 it lands at 120; with a
            // height of 80 it is raised from 80 to 90. The arrows stand 30 pixels beyond the
            // player's half width on each side.
            infoX = GameCanvas.centerX;
            infoY = GameCanvas.centerY - Assets.player.getHeight();
            if(infoY < 10 + Assets.player.getHeight())
                infoY = 10 + Assets.player.getHeight();
            leftX = GameCanvas.centerX - Assets.player.getHalfWidth() - 30;
            rightX = GameCanvas.centerX + Assets.player.getHalfWidth() + 30;
            topY = infoY + 11;
            bottomY = infoY + 11;
        }
        Button buttons[] = {
            upButton, downButton, scrollBar
        };
        // Only the first pressed button acts in each update, and pointerDown is cleared so the
        // press is not seen again.
        for(int j = 0; j < buttons.length; j++)
        {
            Button button;
            if((button = buttons[j]) != null && isButtonPressed(button))
            {
                GameCanvas.pointerDown[0] = false;
                button.press();
                break;
            }
        }

        super.update();
    }

    public final void handleInput()
    {
        if(GameCanvas.popup.visible) // a popup over it takes the keys
            return;
        // Key 5 presses the OK button, 13 returns to the parent, and 6 and 4 step forward and
        // back.
        if(GameCanvas.isKeyPressed(5))
            scrollBar.press();
        if(GameCanvas.isKeyPressed(13))
        {
            parent.show();
        }
        if(GameCanvas.isKeyPressed(6))
        {
            nextCooldown = 5;
            selectedIndex++;
            // An item whose frameIds is null is still selected and titled, but the preview and the
            // entry list stay on the last item that had frames.
            if(selectedIndex > items.size() - 1)
                selectedIndex = 0;
            Item entry;
            if((entry = (Item)items.get(selectedIndex)) != null && entry.frameIds != null)
            {
                player.setFrames(entry.frameIds);
                setEntries(entry.buildMenu(null, true), null, true, false);
            }
        }
        if(GameCanvas.isKeyPressed(4))
        {
            prevCooldown = 5;
            selectedIndex--;
            // Stepping back from 0 wraps to the last index. selectedIndex is a byte, so it holds
            // indices only up to 127.
            if(selectedIndex < 0)
                selectedIndex = (byte)(items.size() - 1);
            Item entry;
            if((entry = (Item)items.get(selectedIndex)) != null && entry.frameIds != null)
            {
                player.setFrames(entry.frameIds);
                setEntries(entry.buildMenu(null, true), null, true, false);
            }
        }
        // The touch arrows use 50 by 50 pixel hit boxes that start 20 pixels left of and above
        // their arrow points. The left box is tested first, and each click is consumed so one tap
        // steps once.
        if(GameCanvas.isPointerActive())
            if(GameCanvas.isPointerIn(leftX - 20, topY - 20, 50, 50, 0))
            {
                if(GameCanvas.pointerDown[0] && GameCanvas.pointerClicked[0])
                {
                    prevCooldown = 5;
                    GameCanvas.pointerClicked[0] = false;
                    selectedIndex--;
                    if(selectedIndex < 0)
                        selectedIndex = (byte)(items.size() - 1);
                    Item entry;
                    if((entry = (Item)items.get(selectedIndex)) != null && entry.frameIds != null)
                    {
                        player.setFrames(entry.frameIds);
                        setEntries(entry.buildMenu(null, true), null, true, false);
                    }
                }
            } else
            if(GameCanvas.isPointerIn(rightX - 20, bottomY - 20, 50, 50, 0))
                if(GameCanvas.pointerDown[0] && GameCanvas.pointerClicked[0])
                {
                    nextCooldown = 5;
                    GameCanvas.pointerClicked[0] = false;
                    selectedIndex++;
                    if(selectedIndex > items.size() - 1)
                        selectedIndex = 0;
                    Item entry;
                    if((entry = (Item)items.get(selectedIndex)) != null && entry.frameIds != null)
                    {
                        player.setFrames(entry.frameIds);
                        setEntries(entry.buildMenu(null, true), null, true, false);
                    }
                }
        return;
    }

    public final void draw(Graphics g)
    {
        // The parent is drawn first so the panel overlays it. Then come the currency counts, the
        // framed panel, the preview with its arrows and title, and last the clipped entry lines.
        if(parent != null)
            parent.draw(g);
        GameCanvas.resetClip(g);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Graphics graphics = g;
        if(GameCanvas.hasTouch)
        {
            // On touch screens the gold and gem counts sit just above the panel near its right
            // edge, with gems 11 pixels below gold. Gold uses row 7 and gems row 0 of
            // currencyIcons, each icon 9 by 7.
            int i1 = (screenX - 14) / 2 + (screenX - 14) / 2 - 4;
            int j1 = screenY + panelHeight - 42;
            String s = RandomUtil.formatNumber(Assets.player.gold);
            String s1 = RandomUtil.formatNumber((long)Assets.player.gems);
            graphics.drawRegion(Assets.currencyIcons, 0, 7, 9, 7, 0, j1 + 5, i1, 0);
            FontSet.small.drawString(graphics, s, j1, i1 - 1, 1, false);
            graphics.drawRegion(Assets.currencyIcons, 0, 0, 9, 7, 0, j1 + 5, i1 + 11, 0);
            FontSet.small.drawString(graphics, s1, j1, i1 + 10, 1, false);
        } else
        {
            String s2 = RandomUtil.formatNumber(Assets.player.gold);
            String s3 = RandomUtil.formatNumber((long)Assets.player.gems);
            int j2 = FontSet.small.stringWidth(s2);
            int k2 = FontSet.small.stringWidth(s3);
            int l2 = j2 <= k2 ? k2 : j2;
            // hasTouch is false in this branch, so the counts always start at x 10, with gold at y
            // 5 and gems at y 14.
            int i2 = GameCanvas.screenWidth - 50 - l2;
            if(!GameCanvas.hasTouch)
                i2 = 10;
            int k1 = 5;
            int i3 = i2;
            int j3 = 5;
            int k3 = i2;
            Graphics graphics1 = g;
            g.drawRegion(Assets.currencyIcons, 0, 7, 9, 7, 0, k3, j3, 0);
            FontSet.small.drawString(graphics1, s2, k3 + 10, j3 - 2, 0, false);
            graphics1.drawRegion(Assets.currencyIcons, 0, 0, 9, 7, 0, i3, k1 + 9, 0);
            FontSet.small.drawString(graphics1, s3, i3 + 10, k1 + 9, 0, false);
        }
        if(Assets.player != null)
        {
            // Four nested rectangles, each inset one pixel, form the border, and a corner piece
            // with its own transform is drawn at each corner.
            g.setColor(-13232632);
            g.fillRect(screenY - 2, screenX, panelHeight, panelWidth);
            g.setColor(-1596632);
            g.fillRect(screenY + 1 - 2, screenX + 1, panelHeight - 2, panelWidth - 2);
            g.setColor(-13232632);
            g.fillRect(screenY + 2 - 2, screenX + 2, panelHeight - 4, panelWidth - 4);
            g.setColor(-16180203);
            g.fillRect(screenY + 3 - 2, screenX + 3, panelHeight - 6, panelWidth - 6);
            g.drawRegion(Assets.frameCorners[6], 0, 0, 9, 9, 7, screenY + panelHeight - 2, screenX + panelWidth, 40);
            g.drawRegion(Assets.frameCorners[6], 0, 0, 9, 9, 1, screenY - 2, screenX + panelWidth, 36);
            g.drawRegion(Assets.frameCorners[6], 0, 0, 9, 9, 0, screenY - 2, screenX, 20);
            g.drawRegion(Assets.frameCorners[6], 0, 0, 9, 9, 2, screenY + panelHeight - 2, screenX, 24);
            if(GameCanvas.hasTouch)
            {
                GameCanvas.resetClip(g);
                int halfHeight = Graphics.getImageHeight(Assets.buttonSprites[4]) / 2;
                int width = Graphics.getImageWidth(Assets.buttonSprites[4]);
                g.drawRegion(Assets.buttonSprites[4], 0, (hovered ? 1 : 0) * halfHeight, width, halfHeight, 0, screenY + panelHeight - 21, screenX - 21, 0);
            }
            player.draw(g, infoX, infoY);
            // Each arrow shifts outward by its cooldown; the right one is drawn from the same
            // image with transform 2.
            g.drawImage(Assets.arrows[0], leftX - prevCooldown, topY, 6);
            int arrowWidth = Graphics.getImageWidth(Assets.arrows[0]);
            int arrowHeight = Graphics.getImageHeight(Assets.arrows[0]);
            g.drawRegion(Assets.arrows[0], 0, 0, arrowWidth, arrowHeight, 2, rightX + nextCooldown, bottomY, 10);
            g.setColor(-4760043);
            g.fillRect(screenY, infoY + 25, panelHeight - 4, 1);
            // The bounds check keeps draw working if items changes without setParent running
            // again.
            if(selectedIndex >= 0 && selectedIndex < names.length)
                FontSet.titleFont.drawString(g, names[selectedIndex], GameCanvas.centerX, infoY + 10 - FontSet.titleFont.height() / 2, 2, false);
        }
        g.fillRect(0, 0, 0, 0);
        GameCanvas.resetClip(g);
        Graphics graphics2 = g;
        InventoryScreen g2 = this;
        int i7 = 0;
        // The list gets entryCount plus 2 rows. Each entry's lines are then written 12 pixels
        // apart, starting 40 pixels below infoY, with i7 as the running offset.
        g2.listView.layout(g2.entryCount + 2, 16, g2.screenY + 6, g2.infoY + 30, g2.panelHeight - 12, g2.panelWidth - 60, true, 1);
        g2.listView.clip(graphics2, g2.screenY + 6, g2.infoY + 30, g2.panelHeight, g2.panelWidth - 65);
        for(int j7 = 0; j7 < g2.entries.size(); j7++)
        {
            ListEntry entry;
            if((entry = (ListEntry)g2.entries.get(j7)) != null && entry.lines != null)
            {
                FontSet font = entry.font;
                if(entry.lines != null && entry.lines[entry.lines.length - 1] != null && font != null && entry.lines[entry.lines.length - 1] != null)
                {
                    // iconIndex 3 switches the entry to the highlight font instead of drawing an
                    // icon. Any other non-negative index draws an icon one pixel right of the last
                    // line's text, moved back up onto that line because i7 has already advanced.
                    if(entry.iconIndex > -1 && entry.iconIndex == 3)
                        font = FontSet.highlightFont;
                    int i8 = font.stringWidth(entry.lines[entry.lines.length - 1]);
                    for(int i9 = 0; i9 < entry.lines.length; i9++)
                    {
                        font.drawString(graphics2, entry.lines[i9], g2.screenY + 10, g2.infoY + 30 + 10 + i7, 0, true);
                        i7 += g2.lineHeight;
                    }

                    if(entry.iconIndex > -1 && entry.iconIndex != 3)
                        graphics2.drawImage(Assets.entryIcons[entry.iconIndex], g2.screenY + 10 + i8 + 1, g2.infoY + 30 + 12 + i7 - g2.lineHeight, 0);
                }
            }
        }

        GameCanvas.resetClip(g);
        if(scrollBar != null)
            scrollBar.render(g);
        super.draw(g);
    }

    /**
     * Installs a new entry list and counts its display lines: a null entry, or one without lines,
     * counts as one, and the others count their wrapped lines. A header that wraps to 2 lines plus
     * two single-line body entries gives entryCount 4. A null list leaves the previous entries in
     * place. Only lines[0] of each entry is rewrapped, to panelHeight minus 20 pixels.
     */
    private void setEntries(ItemList entries, String menus[], boolean fadeIn, boolean enabled)
    {
        if(entries == null)
            return;
        entryCount = 0;
        Object asOptionData = null;
        this.entries = entries;
        try
        {
          for (int eid = 0; eid < this.entries.size(); eid++)
          {
            ListEntry entry;
            if ((entry = (ListEntry)entries.get(eid)) == null || entry.lines == null)
            {
              this.entryCount += 1;
            }
            else
            {
              if (entry.lines[0] != null) {
                // the first entry uses the header font and the grade's font, the rest the body font and the grade's small font
                if (eid == 0) {
                  entry.setLines(FontSet.headerFont.wrap(entry.lines[0], this.panelHeight - 20), Item.gradeFont(entry.value));
                }
                else {
                  entry.setLines(FontSet.bodyFont.wrap(entry.lines[0], this.panelHeight - 20), Item.smallGradeFont(entry.value));
                }
              }
              this.entryCount += entry.lines.length;
              entry.prepare();
            }
          }
        }
        catch (Exception e)
        {
          // On an exception the new list stays installed, with entryCount counted only up to the
          // failing entry.
          e.printStackTrace();
          return;
        }
    }

    /**
     * After this, initStatics must run again before setParent, since setParent reads items.
     */
    public static void clears()
    {
        instance = null;
        names = null;
        items = null;
    }

    private static InventoryScreen instance;
    /**
     * Total display lines of the current entries, kept as a byte and handed to the list layout in
     * draw.
     */
    private byte entryCount = 0;
    private int screenY;
    private int panelWidth;
    private int panelHeight;
    private boolean hovered;
    private static String names[];
    public static ItemList items;
    private Player player;
    private Button upButton;
    private Button downButton;
    private Button scrollBar;
    private int leftX;
    private int rightX;
    private int topY;
    private int bottomY;
    private int infoX;
    private int infoY;
    private ItemList entries = new ItemList();
    private ListView listView = new ListView();
    private int lineHeight;
    private int screenX;
    private byte selectedIndex;
    /**
     * Pixel offsets of the left and right arrows, set to 5 on a step and counted down to 0 by
     * update.
     */
    private int prevCooldown;
    private int nextCooldown;

    /**
     * When the class first loads, registers it with Static under 71 and creates the empty items
     * list.
     */
    static 
    {
        Static.regClass(71);
        initStatics();
    }
}
