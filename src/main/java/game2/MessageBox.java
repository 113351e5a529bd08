package game2;

import game2.GameCanvas;

public final class MessageBox extends Widget
{

    private String lines[];
    private Typewriter typewriter;
    private int targetWidth;
    private int width;
    private int height;
    private int growStep;
    private boolean fullyOpen;
    public String titleFont;
    public ItemList items;
    public boolean showingItems;
    public int boxX;
    public int boxY;
    public int boxW;
    public int boxH;
    public int[] itemX;
    public int nextItem;
    private int spawnDelay;
    private ItemList effects;
    public Button actionButton;
    private boolean scrolled;
    private boolean hasId;
    private int selectedId;
    public boolean finished;

    public MessageBox()
    {
        growStep = 1;
        items = new ItemList();
        showingItems = false;
        selectedId = -1;
        effects = new ItemList();
    }

    public final void onTimerEvent(Graphics g, int i, int setX, int setY, Object obj)
    {
    }

    public final void register()
    {
        GameCanvas.activeDialog = this;
    }

    public final void showMessage(String text, Button screenY, Button middle, Button right)
    {
        finished = false;
        showingItems = false;
        leftButton = screenY;
        middleButton = middle;
        rightButton = right;
        fullyOpen = false;
        targetWidth = Fonts.bodyFont.stringWidth(text) + 20;
        if(targetWidth > GameCanvas.screenWidth - 20)
            targetWidth = GameCanvas.screenWidth - 30;
        if(targetWidth < GameCanvas.centerX)
            targetWidth = GameCanvas.centerX + 20;
        width = 10;
        lines = Fonts.bodyFont.wrap(text, targetWidth - 40);
        height = 80;
        if(lines.length >= 5)
            height = lines.length * Fonts.bodyFont.height() + 20;
        if(GameCanvas.touchMode)
        {
            if(screenY != null)
            {
                leftButton.x = GameCanvas.screenWidth / 2 - 78 - 5;
                leftButton.y = GameCanvas.screenHeight - 40;
            }
            if(middle != null)
            {
                middleButton.x = GameCanvas.screenWidth / 2 - 37;
                middleButton.y = GameCanvas.screenHeight - 40;
            }
            if(right != null)
            {
                rightButton.x = GameCanvas.screenWidth / 2 + 5;
                rightButton.y = GameCanvas.screenHeight - 40;
            }
        }
        selectedId = -1;
        hasId = false;
        scrolled = false;
    }

    public final void showTwoButtons(String text, Button screenY, Button right)
    {
        finished = false;
        showingItems = false;
        leftButton = screenY;
        rightButton = right;
        middleButton = null;
        fullyOpen = false;
        targetWidth = Fonts.bodyFont.stringWidth(text) + 20;
        if(targetWidth > GameCanvas.screenWidth - 20)
            targetWidth = GameCanvas.screenWidth - 30;
        if(targetWidth < GameCanvas.screenWidth / 2)
            targetWidth = GameCanvas.centerX + 20;
        lines = Fonts.bodyFont.wrap(text, targetWidth - 40);
        width = 10;
        height = 80;
        if(lines.length >= 5)
            height = lines.length * Fonts.bodyFont.height() + 20;
        if(GameCanvas.touchMode)
        {
            if(screenY != null)
            {
                leftButton.x = GameCanvas.screenWidth / 2 - 78 - 5;
                leftButton.y = GameCanvas.screenHeight - 40;
            }
            if(right != null)
            {
                rightButton.x = GameCanvas.screenWidth / 2 + 5;
                rightButton.y = GameCanvas.screenHeight - 40;
            }
        }
        hasId = false;
        scrolled = false;
    }

    public final void draw(Graphics g)
    {
        GameCanvas.drawHudBar(g);
        boolean xpBox = showingItems;
        if(xpBox)
        {
            RandomUtil.drawBox(g, boxX, boxY, boxW, boxH, 60, 60, GameState.boxSprites[0], false);
            g.setColor(0xff6b3414);
            g.fillRect(boxX, boxY - 28, boxW, 28);
            for(int i1 = 0; i1 < 3; i1++)
            {
                g.setColor(RandomUtil.colors[i1]);
                g.drawRect(boxX + i1, (boxY - 28 + i1), boxW - (i1 << 1), 28 - (i1 << 1));
            }

            g.drawRegion(GameState.uiSprites[1], 0, 0, 8, 8, 7, (boxX + boxW) + 1, boxY + 1, 8 | 0x20);
            g.drawRegion(GameState.uiSprites[1], 0, 0, 8, 8, 1, boxX, boxY + 1, 4 | 0x20);
            g.drawRegion(GameState.uiSprites[1], 0, 0, 8, 8, 0, boxX, boxY - 28, 4 | 0x10);
            g.drawRegion(GameState.uiSprites[1], 0, 0, 8, 8, 2, (boxX + boxW) + 1, boxY - 28, 8 | 0x10);
            for(int i1 = 0; i1 < 7; i1++)
                g.drawRegion(GameState.uiSprites[5], 0, 25, 12, 25, 0, (boxX + boxW / 2) - 42 + i1 * 12, boxY - 14, 6);

            g.drawRegion(GameState.uiSprites[5], 0, 0, 12, 25, 0, (boxX + boxW / 2) - 44, boxY - 14, 6);
            int i1 = 0;
            if(!GameClock.blink)
                i1 = -1;
            g.drawRegion(GameState.uiSprites[5], 0, 0, 12, 25, 2, (boxX + boxW / 2) + 44, (boxY - 14 + 1) + i1, 10);
            Fonts.titleFont.drawString(g, titleFont, boxX + boxW / 2, boxY - 19, 2, false);
            int i2 = 0;
            if(items.size() > 4)
                i2 = 1;
            int i3 = (boxY + boxH / 2) - 12;
            if(i2 == 1)
                i3 = ((boxY + boxH / 2) - 12) - 12;
            for(int k = 0; k < items.size(); k++)
            {
                Item obj;
                if((obj = (Item)items.get(k)) != null)
                {
                    if(k < 4)
                        obj.drawSmall(g, itemX[k], i3);
                    else
                        obj.drawSmall(g, itemX[k], i3 + 26);
                }
                if(k < 4)
                    g.drawImage(GameState.markerSprites[3], itemX[k], i3, 0);
                else
                    g.drawImage(GameState.markerSprites[3], itemX[k], i3 + i2 * 26 + 3, 0);
            }

            if(!GameCanvas.touchMode)
                super.draw(g);
            if(actionButton != null && GameCanvas.touchMode)
                actionButton.render(g);
            Object obj1;
            for(int k = 0; k < effects.size(); k++)
                if((obj1 = (Behavior)effects.get(k)) != null)
                    ((Behavior) (obj1)).draw(g);

            return;
        } else
        {
            boolean needsScroll = hasId;
            if(needsScroll)
            {
                if(selectedId != -1)
                {
                    if(GameCanvas.touchMode)
                    {
                        if(leftButton != null)
                            leftButton.y = GameCanvas.screenHeight - 33;
                        if(rightButton != null)
                            rightButton.y = GameCanvas.screenHeight - 33;
                        if(middleButton != null)
                            middleButton.y = GameCanvas.screenHeight - 33;
                    }
                    Entry entry;
                    if((entry = InventoryScreen.findEntry((short)selectedId)) != null && entry.image != null)
                        g.drawImage(entry.image, GameCanvas.centerX + width / 2, GameCanvas.screenHeight - height - (hasId ? 24 : 34), 8 | 0x20);
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    int setY = GameCanvas.screenHeight - height;
                    int topPad = hasId ? 30 : 38;
                    Panel2.draw(g, GameCanvas.centerX - width / 2, setY - topPad, width, height);
                    if(typewriter != null)
                        typewriter.draw(g, 0);
                }
            } else
            {
                g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                int setY = GameCanvas.screenHeight - height;
                int topPad = hasId ? 30 : 38;
                Panel2.draw(g, GameCanvas.centerX - width / 2, setY - topPad, width, height);
                int lineHeight = Fonts.bodyFont.height();
                int textHeight = lines.length * lineHeight;
                int start_y = (setY - topPad) + height / 2 - textHeight / 2;
                if(fullyOpen)
                {
                    for(int k = 0; k < lines.length; k++)
                    {
                        Fonts.bodyFont.drawString(g, lines[k], GameCanvas.centerX, start_y, 2, false);
                        start_y += lineHeight;
                    }
                }
            }
        }
        GameCanvas.drawHudBar(g);
        super.draw(g);
    }

    public final void update()
    {
        if(middleButton != null)
            if(GameCanvas.isKeyPressed(5))
                middleButton.press();
        boolean xpbox = showingItems;
        if(xpbox)
        {
            if(GameCanvas.isKeyPressed(5))
                actionButton.press();
            if(nextItem < items.size())
            {
                if(spawnDelay >= 0)
                    spawnDelay--;
                if(spawnDelay <= 0)
                {
                    Effect2 eff = new Effect2(0, itemX[nextItem] + 5, (boxY + boxH / 2) - 17 + 5);
                    effects.add(eff);
                    nextItem++;
                    spawnDelay = 2;
                }
            }
            if(actionButton != null && GameCanvas.touchMode)
                if(isHit(actionButton))
                {
                    GameCanvas.pointerDown[0] = false;
                    actionButton.press();
                }
            for(int k = 0; k < effects.size(); k++)
            {
                Object obj;
                if((obj = (Behavior)effects.get(k)) != null)
                {
                    ((Behavior) (obj)).update();
                    if(((Behavior) (obj)).finished)
                        effects.remove(obj);
                }
            }

            if(!GameCanvas.touchMode)
                super.update();
            return;
        } else
        {
            if(leftButton != null)
                if(GameCanvas.isKeyPressed(5))
                    leftButton.press();
            MessageBox obj = this;
            if(((MessageBox) (obj)).width < ((MessageBox) (obj)).targetWidth)
            {
                obj.width += ((MessageBox) (obj)).growStep;
                if(((MessageBox) (obj)).width >= ((MessageBox) (obj)).targetWidth)
                {
                    ((MessageBox) (obj)).width = ((MessageBox) (obj)).targetWidth;
                    ((MessageBox) (obj)).fullyOpen = true;
                    ((MessageBox) (obj)).growStep = 20;
                }
                if(((MessageBox) (obj)).growStep <= 100)
                {
                    ((MessageBox) (obj)).growStep += 25;
                    if(((MessageBox) (obj)).growStep > 100)
                        ((MessageBox) (obj)).growStep = 100;
                }
            }
            super.update();
            boolean scrolling = hasId;
            if(scrolling)
            {
                Typewriter tw;
                if(typewriter != null && (tw = typewriter).scrolled && tw.groupId < tw.lines.length)
                {
                    tw.offset += 2;
                    if(tw.offset >= tw.lines[tw.groupId].length())
                    {
                        tw.offset = 0;
                        tw.groupId++;
                    }
                }
                if(GameCanvas.touchMode)
                {
                    if(leftButton != null)
                        leftButton.y = GameCanvas.screenHeight - 35;
                    if(rightButton != null)
                        rightButton.y = GameCanvas.screenHeight - 35;
                    if(middleButton != null)
                        middleButton.y = GameCanvas.screenHeight - 35;
                }
            }
        }
    }

    public final void onCommand(int eventType, Object extra)
    {
        switch(eventType)
        {
        case 0:
            showingItems = false;
            items.clear();
            finished = false;
            GameCanvas.closeDialog();
            break;
        }
    }
}
