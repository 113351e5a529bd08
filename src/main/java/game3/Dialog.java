/*
 * A modal message box built on Widget: each show method sets the buttons, wraps and measures the
 * text, sizes the box and, in touch mode, places the buttons near the bottom, after which update
 * and draw run each frame. Plain messages widen from 10 to a target and print only once open,
 * while showTitled and showSelect open at full width and print through a Typewriter with an
 * optional item image. With the public showingItems flag set, both switch to a titled panel of
 * unit portraits with one particle spawned per item, and event 0 closes the dialog through Game.
 */
package game3;

import game3.code.main.Game;

public final class Dialog extends Widget
{

    private String lines[];
    private Typewriter typewriter;
    /**
     * Clamped width the box opens to; this width minus 40 is the wrap width.
     */
    private int targetWidth;
    private int width;
    private int height;
    /**
     * Pixels added to width per frame while opening, then raised by 25 up to 100. Starting from 1
     * with a target of 200, width goes 11, 37, 88, 164, then clamps at 200; the step is reset to
     * 20 and bumped to 45, which is where the next opening starts.
     */
    private int growStep;
    /**
     * Set when width reaches targetWidth; the plain branch of draw prints lines only after that.
     */
    private boolean fullyOpen;
    public String title;
    public ObjectList items;
    public boolean showingItems;
    public int boxX;
    public int boxY;
    public int boxW;
    public int boxH;
    /**
     * X position per item; it needs at least items.size() entries because draw and update index it
     * by item.
     */
    public int[] itemX;
    public int nextItem;
    private int spawnDelay;
    private ObjectList effects;
    public Button actionButton;
    private boolean scrolled;
    /**
     * Selects the Typewriter branches of draw and update and the smaller 30-pixel top pad.
     */
    private boolean hasId;
    /**
     * Item id for the image above the box; -1 means none, and in the hasId branch draw then shows
     * no box or text.
     */
    private int selectedId;
    public boolean finished;

    public Dialog()
    {
        growStep = 1;
        items = new ObjectList();
        showingItems = false;
        selectedId = -1;
        effects = new ObjectList();
    }

    public final void drawEntry(Graphics g, int i, int setX, int setY, Object obj)
    {
    }

    public final void register()
    {
        Game.activeDialog = this;
    }

    /**
     * Sets up a plain message with up to three buttons; draw prints it once update has widened the
     * box from 10 to targetWidth.
     */
    public final void showMessage(String text, Button left, Button middle, Button right)
    {
        finished = false;
        showingItems = false;
        leftButton = left;
        middleButton = middle;
        rightButton = right;
        fullyOpen = false;
        // Text width plus 20, clamped: above screenWidth - 20 it drops to screenWidth - 30, below
        // originX it rises to originX + 20. With screenWidth 240 and originX 120, text 300 wide
        // gives 210 and text 50 wide gives 140.
        targetWidth = Fonts.bodyFont.width(text) + 20;
        if(targetWidth > Game.screenWidth - 20)
            targetWidth = Game.screenWidth - 30;
        if(targetWidth < Game.originX)
            targetWidth = Game.originX + 20;
        width = 10;
        lines = Fonts.bodyFont.wrap(text, targetWidth - 40);
        // Up to four lines keep the fixed 80-pixel height; from five on it is lines times line
        // height plus 20, so 6 lines of 14 pixels give 104.
        height = 80;
        if(lines.length >= 5)
            height = lines.length * Fonts.bodyFont.lineHeight() + 20;
        // Touch layout puts the buttons 40 above the bottom around the screen middle: left starts
        // 83 left of centre, middle 37 left, right 5 right, so with screenWidth 240 they sit at x
        // 37, 83 and 125.
        if(Game.touchMode)
        {
            if(left != null)
            {
                leftButton.x = Game.screenWidth / 2 - 78 - 5;
                leftButton.y = Game.screenHeight - 40;
            }
            if(middle != null)
            {
                middleButton.x = Game.screenWidth / 2 - 37;
                middleButton.y = Game.screenHeight - 40;
            }
            if(right != null)
            {
                rightButton.x = Game.screenWidth / 2 + 5;
                rightButton.y = Game.screenHeight - 40;
            }
        }
        selectedId = -1;
        hasId = false;
        scrolled = false;
    }

    /**
     * Opens a two-button message at full width that prints through a Typewriter, and keeps id for
     * the item image drawn above the box.
     */
    public final void showTitled(String title, String text, Button left, Button right, boolean flag2, int id)
    {
        finished = false;
        showingItems = false;
        leftButton = left;
        rightButton = right;
        hasId = true;
        selectedId = id;
        middleButton = null;
        fullyOpen = false;
        targetWidth = Fonts.bodyFont.width(text) + 20;
        if(targetWidth > Game.screenWidth - 20)
            targetWidth = Game.screenWidth - 30;
        if(targetWidth < Game.originX)
            targetWidth = Game.originX + 20;
        lines = Fonts.bodyFont.wrap(text, targetWidth - 40);
        width = 10;
        height = 80;
        if(lines.length >= 5)
            height = lines.length * Fonts.bodyFont.lineHeight() + 20;
        if(Game.touchMode)
        {
            if(leftButton != null)
            {
                leftButton.x = Game.screenWidth / 2 - 78 - 5;
                leftButton.y = Game.screenHeight - 40;
            }
            rightButton.x = Game.screenWidth / 2 + 5;
            rightButton.y = Game.screenHeight - 40;
        }
        scrolled = false;
        // Setting width to targetWidth skips the opening animation, since update only grows the
        // box while width is smaller.
        width = targetWidth;
        typewriter = new Typewriter();
        // The Typewriter starts 10 pixels inside the box's left edge and is lifted 6 pixels per
        // line: screenHeight 320, height 80, 3 lines and offsetY 0 give 320 - 80 - 18 - 10 - 3 =
        // 209.
        typewriter.start(text, 0, Game.originX - width / 2 + 10, (Game.screenHeight - height - 6 * lines.length - 10) + Game.offsetY - 3, targetWidth - 40, Font.textFont);
    }

    /**
     * Same setup as showMessage without a middle button; its lower clamp tests against half the
     * screen width and raises to originX + 20.
     */
    public final void showTwoButtons(String text, Button left, Button right)
    {
        finished = false;
        showingItems = false;
        leftButton = left;
        rightButton = right;
        middleButton = null;
        fullyOpen = false;
        targetWidth = Fonts.bodyFont.width(text) + 20;
        if(targetWidth > Game.screenWidth - 20)
            targetWidth = Game.screenWidth - 30;
        if(targetWidth < Game.screenWidth / 2)
            targetWidth = Game.originX + 20;
        lines = Fonts.bodyFont.wrap(text, targetWidth - 40);
        width = 10;
        height = 80;
        if(lines.length >= 5)
            height = lines.length * Fonts.bodyFont.lineHeight() + 20;
        if(Game.touchMode)
        {
            if(left != null)
            {
                leftButton.x = Game.screenWidth / 2 - 78 - 5;
                leftButton.y = Game.screenHeight - 40;
            }
            if(right != null)
            {
                rightButton.x = Game.screenWidth / 2 + 5;
                rightButton.y = Game.screenHeight - 40;
            }
        }
        hasId = false;
        scrolled = false;
    }

    /**
     * Shows text through a Typewriter with itemButton as the only button, which key 5 presses in
     * update, plus the id of the item drawn above the box.
     */
    public final void showSelect(String text, Button itemButton, int id)
    {
        finished = false;
        showingItems = false;
        leftButton = null;
        rightButton = null;
        middleButton = itemButton;
        fullyOpen = false;
        selectedId = id;
        targetWidth = Fonts.bodyFont.width(text) + 20;
        if(targetWidth > Game.screenWidth - 20)
            targetWidth = Game.screenWidth - 30;
        if(targetWidth < Game.originX)
            targetWidth = Game.originX + 20;
        lines = Fonts.bodyFont.wrap(text, targetWidth - 40);
        width = 10;
        height = 80;
        if(lines.length >= 5)
            height = lines.length * Fonts.bodyFont.lineHeight() + 20;
        if(Game.touchMode)
        {
            if(leftButton != null)
            {
                leftButton.x = Game.screenWidth / 2 - 78 - 5;
                leftButton.y = Game.screenHeight - 40;
            }
            if(rightButton != null)
            {
                rightButton.x = Game.screenWidth / 2 + 5;
                rightButton.y = Game.screenHeight - 40;
            }
        }
        hasId = true;
        width = targetWidth;
        typewriter = new Typewriter();
        typewriter.start(text, 0, Game.originX - width / 2 + 10, (Game.screenHeight - height - 6 * lines.length - 10) + Game.offsetY, targetWidth - 40, Font.textFont);
        scrolled = false;
    }

    /**
     * Items mode draws its own panel and returns early; the other two branches fall through to a
     * second hud bar and the Widget draw.
     */
    public final void draw(Graphics g)
    {
        Game.drawHudBar(g);
        boolean xpBox = showingItems;
        if(xpBox)
        {
            Drawer.drawBox(g, boxX, boxY, boxW, boxH, 60, 60, GameState.boxSprites[0], false);
            g.setColor(0xff6b3414);
            g.fillRect(boxX, boxY - 28, boxW, 28);
            for(int i1 = 0; i1 < 3; i1++)
            {
                g.setColor(Drawer.colors[i1]);
                g.drawRect(boxX + i1, (boxY - 28 + i1), boxW - (i1 << 1), 28 - (i1 << 1));
            }

            g.drawRegion(GameState.uiSprites[1], 0, 0, 8, 8, 7, (boxX + boxW) + 1, boxY + 1, 8 | 0x20);
            g.drawRegion(GameState.uiSprites[1], 0, 0, 8, 8, 1, boxX, boxY + 1, 4 | 0x20);
            g.drawRegion(GameState.uiSprites[1], 0, 0, 8, 8, 0, boxX, boxY - 28, 4 | 0x10);
            g.drawRegion(GameState.uiSprites[1], 0, 0, 8, 8, 2, (boxX + boxW) + 1, boxY - 28, 8 | 0x10);
            // Seven 12-pixel ribbon tiles are centred on the box, with a left cap and a right cap
            // that sits one pixel higher while Clock.blink is false.
            for(int i1 = 0; i1 < 7; i1++)
                g.drawRegion(GameState.uiSprites[5], 0, 25, 12, 25, 0, (boxX + boxW / 2) - 42 + i1 * 12, boxY - 14, 6);

            g.drawRegion(GameState.uiSprites[5], 0, 0, 12, 25, 0, (boxX + boxW / 2) - 44, boxY - 14, 6);
            int i1 = 0;
            if(!Clock.blink)
                i1 = -1;
            g.drawRegion(GameState.uiSprites[5], 0, 0, 12, 25, 2, (boxX + boxW / 2) + 44, (boxY - 14 + 1) + i1, 10);
            Fonts.titleFont.drawText(g, title, boxX + boxW / 2, boxY - 19, 2, false);
            // With more than four items a second row appears 26 pixels lower and the first row
            // moves up 12: boxY 100 and boxH 80 put the rows at 116 and 142 instead of a single
            // row at 128.
            int i2 = 0;
            if(items.size() > 4)
                i2 = 1;
            int i3 = (boxY + boxH / 2) - 12;
            if(i2 == 1)
                i3 = ((boxY + boxH / 2) - 12) - 12;
            for(int k = 0; k < items.size(); k++)
            {
                Unit obj;
                if((obj = (Unit)items.get(k)) != null)
                {
                    if(k < 4)
                        obj.drawPortrait(g, itemX[k], i3);
                    else
                        obj.drawPortrait(g, itemX[k], i3 + 26);
                }
                if(k < 4)
                    g.drawImage(GameState.markerSprites[3], itemX[k], i3, 0);
                else
                    g.drawImage(GameState.markerSprites[3], itemX[k], i3 + i2 * 26 + 3, 0);
            }

            if(!Game.touchMode)
                super.draw(g);
            if(actionButton != null && Game.touchMode)
                actionButton.draw(g);
            Object obj1;
            for(int k = 0; k < effects.size(); k++)
                if((obj1 = (Actor)effects.get(k)) != null)
                    ((Actor) (obj1)).draw(g);

            return;
        } else
        {
            boolean needsScroll = hasId;
            if(needsScroll)
            {
                // Nothing is drawn in this mode until an item id is set; then touch buttons move
                // to 33 above the bottom and the item image is placed at the box's right edge x,
                // above the box.
                if(selectedId != -1)
                {
                    if(Game.touchMode)
                    {
                        if(leftButton != null)
                            leftButton.y = Game.screenHeight - 33;
                        if(rightButton != null)
                            rightButton.y = Game.screenHeight - 33;
                        if(middleButton != null)
                            middleButton.y = Game.screenHeight - 33;
                    }
                    Entry entry;
                    if((entry = ItemMenu.findEntry((short)selectedId)) != null && entry.image != null)
                        g.drawImage(entry.image, Game.originX + width / 2, Game.screenHeight - height - (hasId ? 24 : 34), 8 | 0x20);
                    g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                    int setY = Game.screenHeight - height;
                    int topPad = hasId ? 30 : 38;
                    // Box top is screenHeight - height minus 30 in Typewriter mode or 38
                    // otherwise, centred on originX.
                    DialogBox.draw(g, Game.originX - width / 2, setY - topPad, width, height);
                    if(typewriter != null)
                        typewriter.draw(g, 0);
                }
            } else
            {
                g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                int setY = Game.screenHeight - height;
                int topPad = hasId ? 30 : 38;
                DialogBox.draw(g, Game.originX - width / 2, setY - topPad, width, height);
                int lineHeight = Fonts.bodyFont.lineHeight();
                int textHeight = lines.length * lineHeight;
                // Lines are centred vertically: a box top of 202, height 80 and 3 lines of 14 give
                // a first line at 202 + 40 - 21 = 221.
                int start_y = (setY - topPad) + height / 2 - textHeight / 2;
                if(fullyOpen)
                {
                    for(int k = 0; k < lines.length; k++)
                    {
                        Fonts.bodyFont.drawText(g, lines[k], Game.originX, start_y, 2, false);
                        start_y += lineHeight;
                    }
                }
            }
        }
        Game.drawHudBar(g);
        super.draw(g);
    }

    /**
     * Key 5 presses middleButton in every mode; items mode also presses actionButton, which it
     * expects to be set, while the other modes also press leftButton.
     */
    public final void update()
    {
        if(middleButton != null)
            if(Game.keyPressed(5))
                middleButton.press();
        boolean xpbox = showingItems;
        if(xpbox)
        {
            if(Game.keyPressed(5))
                actionButton.press();
            // One particle per item, every other frame: spawnDelay 0 goes to -1 and spawns, then 2
            // goes to 1 and waits, and 1 goes to 0 and spawns.
            if(nextItem < items.size())
            {
                if(spawnDelay >= 0)
                    spawnDelay--;
                if(spawnDelay <= 0)
                {
                    ParticleEffect eff = new ParticleEffect(0, itemX[nextItem] + 5, (boxY + boxH / 2) - 17 + 5);
                    effects.add(eff);
                    nextItem++;
                    spawnDelay = 2;
                }
            }
            if(actionButton != null && Game.touchMode)
                if(isHit(actionButton))
                {
                    Game.pressed[0] = false;
                    actionButton.press();
                }
            for(int k = 0; k < effects.size(); k++)
            {
                Object obj;
                if((obj = (Actor)effects.get(k)) != null)
                {
                    ((Actor) (obj)).update();
                    if(((Actor) (obj)).finished)
                        effects.remove(obj);
                }
            }

            if(!Game.touchMode)
                super.update();
            return;
        } else
        {
            if(leftButton != null)
                if(Game.keyPressed(5))
                    leftButton.press();
            if(width < targetWidth)
            {
                width += growStep;
                if(width >= targetWidth)
                {
                    width = targetWidth;
                    fullyOpen = true;
                    growStep = 20;
                }
                if(growStep <= 100)
                {
                    growStep += 25;
                    if(growStep > 100)
                        growStep = 100;
                }
            }
            super.update();
            if(hasId)
            {
                Typewriter tw;
                // While the Typewriter is flagged scrolled, two more characters of the current
                // line appear per frame and it moves to the next line once the offset passes that
                // line's length: a 5-character line takes offsets 2, 4, then 6, which resets to 0.
                if(typewriter != null && (tw = typewriter).scrolled && tw.index < tw.lines.length)
                {
                    tw.offset += 2;
                    if(tw.offset >= tw.lines[tw.index].length())
                    {
                        tw.offset = 0;
                        tw.index++;
                    }
                }
                // Typewriter-mode touch buttons are held at 35 above the bottom here, while the
                // hasId branch of draw sets 33.
                if(Game.touchMode)
                {
                    if(leftButton != null)
                        leftButton.y = Game.screenHeight - 35;
                    if(rightButton != null)
                        rightButton.y = Game.screenHeight - 35;
                    if(middleButton != null)
                        middleButton.y = Game.screenHeight - 35;
                }
            }
        }
    }

    /**
     * Assigns buttons by list size: one becomes middle, two become left and right, three fill all
     * three, and any other size leaves none. It changes neither showingItems nor finished.
     */
    public final void showItems(String text, ObjectList buttons)
    {
        leftButton = middleButton = rightButton = null;
        if(buttons.size() == 1)
            middleButton = (Button)buttons.get(0);
        else
        if(buttons.size() == 2)
        {
            leftButton = (Button)buttons.get(0);
            rightButton = (Button)buttons.get(1);
        } else
        if(buttons.size() == 3)
        {
            leftButton = (Button)buttons.get(0);
            middleButton = (Button)buttons.get(1);
            rightButton = (Button)buttons.get(2);
        }
        fullyOpen = false;
        targetWidth = Fonts.bodyFont.width(text) + 20;
        if(targetWidth > Game.screenWidth - 20)
            targetWidth = Game.screenWidth - 30;
        if(targetWidth < Game.originX)
            targetWidth = Game.originX + 20;
        width = 10;
        lines = Fonts.bodyFont.wrap(text, targetWidth - 40);
        height = 80;
        if(lines.length >= 5)
            height = lines.length * Fonts.bodyFont.lineHeight() + 20;
        if(Game.touchMode)
        {
            if(leftButton != null)
            {
                leftButton.x = Game.screenWidth / 2 - 78 - 5;
                leftButton.y = Game.screenHeight - 40;
            }
            if(rightButton != null)
            {
                rightButton.x = Game.screenWidth / 2 + 5;
                rightButton.y = Game.screenHeight - 40;
            }
            if(middleButton != null)
            {
                middleButton.x = Game.screenWidth / 2 - 37;
                middleButton.y = Game.screenHeight - 40;
            }
        }
        selectedId = -1;
        hasId = false;
        scrolled = false;
    }

    /**
     * Event 0 leaves items mode, empties the list and asks Game to close the dialog; other event
     * types are ignored.
     */
    public final void onEvent(int eventType, Object extra)
    {
        switch(eventType)
        {
        case 0:
            showingItems = false;
            items.clear();
            finished = false;
            Game.closeDialog();
            break;
        }
    }
}
