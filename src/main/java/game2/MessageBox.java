/*
 * A dialog that grows sideways from 10 pixels to a width fitted to its text, then shows the
 * wrapped lines with up to three buttons. The show methods store the buttons, size and wrap the
 * text, and on touch screens place the buttons near the bottom. update widens the box each frame
 * by an accelerating step and maps the select key to a button.
 */
package game2;

import game2.GameCanvas;

public final class MessageBox extends Widget
{

    private String lines[];
    private int targetWidth;
    private int width;
    private int height;
    private int growStep;
    private boolean fullyOpen;

    public MessageBox()
    {
        growStep = 1;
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
        leftButton = screenY;
        middleButton = middle;
        rightButton = right;
        fullyOpen = false;
        // The width is the text width plus 20, capped near the screen width and raised to at least
        // centerX plus 20. On a 240-pixel screen, a 300-pixel text gives 210, and the lines wrap
        // 40 pixels narrower than the box.
        targetWidth = FontSet.bodyFont.stringWidth(text) + 20;
        if(targetWidth > GameCanvas.screenWidth - 20)
            targetWidth = GameCanvas.screenWidth - 30;
        if(targetWidth < GameCanvas.centerX)
            targetWidth = GameCanvas.centerX + 20;
        width = 10;
        lines = FontSet.bodyFont.wrap(text, targetWidth - 40);
        height = 80;
        // Up to four lines keep the fixed 80-pixel height. Five or more lines size the box to the
        // lines plus 20.
        if(lines.length >= 5)
            height = lines.length * FontSet.bodyFont.height() + 20;
        if(GameCanvas.touchMode)
        {
            if(screenY != null)
            {
                // All three buttons sit 40 pixels above the bottom, with the left and right ones 5
                // pixels either side of the centre.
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
    }

    public final void showTwoButtons(String text, Button screenY, Button right)
    {
        leftButton = screenY;
        rightButton = right;
        middleButton = null;
        fullyOpen = false;
        targetWidth = FontSet.bodyFont.stringWidth(text) + 20;
        if(targetWidth > GameCanvas.screenWidth - 20)
            targetWidth = GameCanvas.screenWidth - 30;
        if(targetWidth < GameCanvas.screenWidth / 2)
            targetWidth = GameCanvas.centerX + 20;
        lines = FontSet.bodyFont.wrap(text, targetWidth - 40);
        width = 10;
        height = 80;
        if(lines.length >= 5)
            height = lines.length * FontSet.bodyFont.height() + 20;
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
    }

    public final void draw(Graphics g)
    {
        GameCanvas.drawHudBar(g);
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int setY = GameCanvas.screenHeight - height;
        MessageBoxFrame.draw(g, GameCanvas.centerX - width / 2, setY - 38, width, height);
        int lineHeight = FontSet.bodyFont.height();
        // Centres the block of lines vertically in the box, whose top lies 38 pixels above the
        // band set aside for its height.
        int start_y = (setY - 38) + height / 2 - lines.length * lineHeight / 2;
        if(fullyOpen)
        {
            for(int k = 0; k < lines.length; k++)
            {
                FontSet.bodyFont.drawString(g, lines[k], GameCanvas.centerX, start_y, 2, false);
                start_y += lineHeight;
            }
        }
        GameCanvas.drawHudBar(g);
        super.draw(g);
    }

    public final void update()
    {
        // The select key (code 5) presses the middle button when there is one, and otherwise the
        // left one.
        if(middleButton != null)
        {
            if(GameCanvas.isKeyPressed(5))
                middleButton.press();
        } else
        if(leftButton != null)
            if(GameCanvas.isKeyPressed(5))
                leftButton.press();
        // The step grows by 25 per frame up to 100, so widening goes 1, 26, 51, 76, then 100
        // pixels. On reaching the target the step becomes 20 and then 45, and the next showMessage
        // starts from 45.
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
    }

    public final void onCommand(int eventType, Object extra)
    {
        switch(eventType)
        {
        // Event 0 closes the dialog; all other events are ignored.
        case 0:
            GameCanvas.closeDialog();
            break;
        }
    }
}
