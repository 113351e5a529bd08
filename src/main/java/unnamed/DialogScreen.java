/*
 * Runs a modal box in four forms that share the soft buttons and the size fields. The plain
 * message form (show, showChoices, showWithItems) wraps its text, and each update widens the frame
 * from 10 pixels to targetWidth; paint draws the lines only after that. The titled form
 * (showWithTitle, showWithId) opens at full width and types its text through a Typewriter, two
 * characters a tick, beside an icon. While hasItems is set, paint and update run a reward panel
 * whose slots pop an Emitter one after another. The list box runs apart from these: showList fills
 * it, updateList reads taps and keys, paintList draws it, and onEvent sends its answers through
 * NetClient.
 */
package unnamed;

public final class DialogScreen extends Widget {

    private EntityList children;
    private String[] lines;
    private Typewriter textView;
    public int width;
    public int height;
    public int left;
    public int top;
    public String title;
    public EntityList items;
    public int[] itemX;
    /**
     * Ticks left until the reward panel reveals its next slot.
     */
    private int delay;
    /**
     * Next reward slot to reveal; it stops rising at items.size().
     */
    public int itemIndex;
    public Button cancelButton;
    private boolean closing;
    private int boxHeight;
    /**
     * Full box width for the current text, set by every show method.
     */
    private int targetWidth;
    private boolean titled;
    /**
     * Box width as drawn; in the plain forms update grows it toward targetWidth.
     */
    private int visibleWidth;
    /**
     * Growth per tick. It is not reset by the show methods, so it carries over from one dialog to
     * the next.
     */
    private int speedStep;
    private int titleId;
    private boolean textFinished;
    public boolean hasItems;
    public boolean dismissed;
    /** The list box's rows: clipped to the box above its actions, a drag scrolls them. */
    private final ScrollBar rows = new ScrollBar();
    /** The list the rows were last scrolled for: another opens at its top. */
    private EntityList rowsOf;

    /**
     * Compares the list by identity. A new list object scrolls back to the top even if its
     * contents are the same.
     */
    private ScrollBar rows() {
        if (items != rowsOf) {
            rowsOf = items;
            rows.reset();
        }
        return rows;
    }

    /**
     * speedStep starts at 1, so the first message box starts growing slowly. A titleId of -1 keeps
     * the titled branch of paint from drawing anything.
     */
    public DialogScreen() {
        children = new EntityList();
        speedStep = 1;
        titleId = -1;
        items = new EntityList();
        hasItems = false;
    }

    /**
     * Draws nothing; this screen draws through paint(Graphics).
     */
    public final void paint(Graphics canvas2, int x, int z, int y, Object data) {
    }

    /**
     * Points GameCanvas.activeScreen at this dialog. None of the show methods here set it.
     */
    public final void register() {
        unnamed.GameCanvas.activeScreen = this;
    }

    /**
     * Clears the dismissal and item-panel flags, takes the three buttons and sizes the box from
     * the text. targetWidth is the text width plus 20. It drops to screenWidth-30 when it passes
     * screenWidth-20, then rises to centerX+20 when it is below centerX; the lower bound is tested
     * last, so it wins on narrow screens. On a 240-wide screen, 300-pixel text gives 210 and
     * 50-pixel text gives 140.
     */
    public final void show(String text, Button left, Button center, Button right) {
        dismissed = false;
        hasItems = false;
        leftButton = left;
        middleButton = center;
        rightButton = right;
        textFinished = false;
        targetWidth = Fonts.dialog.stringWidth(text) + 20;
        if (targetWidth > unnamed.GameCanvas.screenWidth - 20) {
            targetWidth = unnamed.GameCanvas.screenWidth - 30;
        }
        if (targetWidth < unnamed.GameCanvas.centerX) {
            targetWidth = unnamed.GameCanvas.centerX + 20;
        }
        // The box starts narrow. update grows visibleWidth up to targetWidth and sets
        // textFinished, and the lines are drawn only after that.
        visibleWidth = 10;
        lines = Fonts.dialog.wrap(text, targetWidth - 40);
        boxHeight = 80;
        // Up to four lines keep the fixed 80-pixel box. From five lines on the box fits them: 6
        // lines of 14 pixels give 104.
        if (lines.length >= 5) {
            boxHeight = ((lines.length * Fonts.dialog.lineHeight()) + 20);
        }
        // In touch mode the buttons sit in a row 40 pixels above the bottom, placed from the
        // screen middle. On a 240-wide screen, left is at x 37, middle at 83 and right at 125.
        if (unnamed.GameCanvas.touchMode) {
            if (left != null) {
                leftButton.x = (unnamed.GameCanvas.screenWidth / 2) - 78 - 5;
                leftButton.y = unnamed.GameCanvas.screenHeight - 40;
            }
            if (right != null) {
                rightButton.x = (unnamed.GameCanvas.screenWidth / 2) + 5;
                rightButton.y = unnamed.GameCanvas.screenHeight - 40;
            }
            if (center != null) {
                middleButton.x = (unnamed.GameCanvas.screenWidth / 2) - 37;
                middleButton.y = unnamed.GameCanvas.screenHeight - 40;
            }
        }
        // A titleId of -1 together with titled false sends paint to the plain branch.
        titleId = -1;
        titled = false;
        closing = false;
    }

    /**
     * Works like show but titled. The box opens at full width at once, and the text goes to a new
     * Typewriter; the wrapped lines only size the box and place the text. In touch mode, right
     * must not be null, because it is positioned without a check.
     */
    public final void showWithTitle(String title, String text, Button left, Button right, boolean flag, int titleId) {
        dismissed = false;
        hasItems = false;
        leftButton = left;
        rightButton = right;
        titled = true;
        this.titleId = titleId;
        middleButton = null;
        textFinished = false;
        targetWidth = Fonts.dialog.stringWidth(text) + 20;
        if (targetWidth > unnamed.GameCanvas.screenWidth - 20) {
            targetWidth = unnamed.GameCanvas.screenWidth - 30;
        }
        if (targetWidth < unnamed.GameCanvas.centerX) {
            targetWidth = unnamed.GameCanvas.centerX + 20;
        }
        lines = Fonts.dialog.wrap(text, targetWidth - 40);
        visibleWidth = 10;
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = ((lines.length * Fonts.dialog.lineHeight()) + 20);
        }
        if (unnamed.GameCanvas.touchMode) {
            if (left != null) {
                leftButton.x = (unnamed.GameCanvas.screenWidth / 2) - 78 - 5;
                leftButton.y = unnamed.GameCanvas.screenHeight - 40;
            }
            rightButton.x = (unnamed.GameCanvas.screenWidth / 2) + 5;
            rightButton.y = unnamed.GameCanvas.screenHeight - 40;
        }
        closing = false;
        visibleWidth = targetWidth;
        textView = new Typewriter();
        // The text starts 10 pixels inside the box's left edge. Its y rises 6 pixels for each
        // wrapped line and adds GameCanvas.textOffset, with 3 pixels more lift than showWithId
        // uses.
        textView.setText(text, 0, (unnamed.GameCanvas.centerX - (visibleWidth / 2)) + 10, ((unnamed.GameCanvas.screenHeight - boxHeight) - (lines.length * 6)) - 10 + unnamed.GameCanvas.textOffset - 3, targetWidth - 40, FontSet.shadow);
    }

    /**
     * Two-button message box. The lower width bound is compared with screenWidth/2, and titleId is
     * left as it was.
     */
    public final void showChoices(String text, Button font, Button data) {
        dismissed = false;
        hasItems = false;
        leftButton = font;
        rightButton = data;
        middleButton = null;
        textFinished = false;
        targetWidth = Fonts.dialog.stringWidth(text) + 20;
        if (targetWidth > unnamed.GameCanvas.screenWidth - 20) {
            targetWidth = unnamed.GameCanvas.screenWidth - 30;
        }
        if (targetWidth < (unnamed.GameCanvas.screenWidth / 2)) {
            targetWidth = unnamed.GameCanvas.centerX + 20;
        }
        lines = Fonts.dialog.wrap(text, targetWidth - 40);
        visibleWidth = 10;
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = ((lines.length * Fonts.dialog.lineHeight()) + 20);
        }
        if (unnamed.GameCanvas.touchMode) {
            if (font != null) {
                leftButton.x = (unnamed.GameCanvas.screenWidth / 2) - 78 - 5;
                leftButton.y = unnamed.GameCanvas.screenHeight - 40;
            }
            if (data != null) {
                rightButton.x = (unnamed.GameCanvas.screenWidth / 2) + 5;
                rightButton.y = unnamed.GameCanvas.screenHeight - 40;
            }
        }
        titled = false;
        closing = false;
    }

    /**
     * Titled box with only a middle button; textId chooses the icon that paint shows. Left and
     * right are cleared before the touch layout is applied.
     */
    public final void showWithId(String text, Button font, int textId) {
        dismissed = false;
        hasItems = false;
        leftButton = null;
        rightButton = null;
        middleButton = font;
        textFinished = false;
        titleId = textId;
        targetWidth = Fonts.dialog.stringWidth(text) + 20;
        if (targetWidth > unnamed.GameCanvas.screenWidth - 20) {
            targetWidth = unnamed.GameCanvas.screenWidth - 30;
        }
        if (targetWidth < unnamed.GameCanvas.centerX) {
            targetWidth = unnamed.GameCanvas.centerX + 20;
        }
        lines = Fonts.dialog.wrap(text, targetWidth - 40);
        visibleWidth = 10;
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = ((lines.length * Fonts.dialog.lineHeight()) + 20);
        }
        if (unnamed.GameCanvas.touchMode) {
            if (leftButton != null) {
                leftButton.x = (unnamed.GameCanvas.screenWidth / 2) - 78 - 5;
                leftButton.y = unnamed.GameCanvas.screenHeight - 40;
            }
            if (rightButton != null) {
                rightButton.x = (unnamed.GameCanvas.screenWidth / 2) + 5;
                rightButton.y = unnamed.GameCanvas.screenHeight - 40;
            }
        }
        titled = true;
        visibleWidth = targetWidth;
        textView = new Typewriter();
        textView.setText(text, 0, (unnamed.GameCanvas.centerX - (visibleWidth / 2)) + 10, ((unnamed.GameCanvas.screenHeight - boxHeight) - (lines.length * 6)) - 10 + unnamed.GameCanvas.textOffset, targetWidth - 40, FontSet.shadow);
        closing = false;
    }

    /**
     * Draws one of three forms. The reward panel (hasItems) returns early, so the overlay and
     * super.paint at the end are skipped for it. The titled box with its icon and Typewriter draws
     * only when titleId is not -1. The plain box draws its lines once textFinished is set.
     */
    public final void paint(Graphics canvas) {
        int offset;
        int i;
        int lineHeight;
        int lineCount;
        int startY;
        unnamed.GameCanvas.drawOverlay(canvas);
        if (hasItems) {
            // The header is a 28-pixel strip above top, outlined three times inward in
            // Drawer.borderColors. Corner pieces follow, then a ribbon of seven 12-pixel tiles
            // starting 42 left of centre, with an end cap on each side.
            Drawer.drawPanel(canvas, left, top, width, height, 60, 60, Game.panelImages[0], false);
            canvas.setColor(-9751532);
            canvas.fillRect(left, top - 28, width, 28);
            for (i = 0; i < 3; i++) {
                canvas.setColor(Drawer.borderColors[i]);
                canvas.drawRect(left + i, (top - 28) + i, width - (i << 1), 28 - (i << 1));
            }
            canvas.drawRegion(Game.frameImages[1], 0, 0, 8, 8, 7, left + width + 1, top + 1, 40);
            canvas.drawRegion(Game.frameImages[1], 0, 0, 8, 8, 1, left, top + 1, 36);
            canvas.drawRegion(Game.frameImages[1], 0, 0, 8, 8, 0, left, top - 28, 20);
            canvas.drawRegion(Game.frameImages[1], 0, 0, 8, 8, 2, left + width + 1, top - 28, 24);
            for (i = 0; i < 7; i++) {
                canvas.drawRegion(Game.frameImages[5], 0, 25, 12, 25, 0, (left + (width / 2) - 42) + (i * 12), top - 14, 6);
            }
            canvas.drawRegion(Game.frameImages[5], 0, 0, 12, 25, 0, left + (width / 2) - 44, top - 14, 6);
            offset = 0;
            // The right end cap bobs up one pixel whenever Clock.blink is off.
            if (!Clock.blink) {
                offset = -1;
            }
            canvas.drawRegion(Game.frameImages[5], 0, 0, 12, 25, 2, left + (width / 2) + 44, ((top - 14) + 1) + offset, 10);
            Fonts.header.drawString(canvas, title, left + (width / 2), top - 19, 2, false);
            // With more than four items, the first row moves up 12 pixels and items from the fifth
            // on form a second row. With 6 items, slots 0-3 sit at itemY; slots 4-5 put their icon
            // 26 lower and their slot frame 29 lower. itemX needs an entry for every item.
            boolean over4 = false;
            if (items.size() > 4) {
                over4 = true;
            }
            int itemY = (top + (height / 2)) - 12;
            if (over4) {
                itemY = (top + (height / 2)) - 12 - 12;
            }
            for (i = 0; i < items.size(); i++) {
                MapUnit item = (MapUnit) items.get(i);
                if (item != null) {
                    if (i < 4) {
                        item.drawIcon(canvas, itemX[i], itemY);
                    } else {
                        item.drawIcon(canvas, itemX[i], itemY + 26);
                    }
                }
                // The slot frame is drawn after the icon, so it lies on top of it.
                if (i < 4) {
                    canvas.drawImage(Game.slotImages[3], itemX[i], itemY, 0);
                } else {
                    canvas.drawImage(Game.slotImages[3], itemX[i], (itemY + (over4 ? 1 : 0) * 26) + 3, 0);
                }
            }
            // The Widget's own drawing runs only off touch mode; in touch mode the cancel button
            // is drawn instead.
            if (!unnamed.GameCanvas.touchMode) {
                super.paint(canvas);
            }
            if (cancelButton != null && unnamed.GameCanvas.touchMode) {
                cancelButton.draw(canvas);
            }
            // The particle effects that update spawns are drawn last, over the slots and buttons.
            for (i = 0; i < children.size(); i++) {
                Effect effect = (Effect) children.get(i);
                if (effect != null) {
                    effect.draw(canvas);
                }
            }
            return;
        }
        if (titled) {
            if (titleId != -1) {
                // paint puts the touch buttons 33 pixels from the bottom, while update puts them
                // at 35; the buttons are drawn at paint's position.
                if (unnamed.GameCanvas.touchMode) {
                    if (leftButton != null) {
                        leftButton.y = unnamed.GameCanvas.screenHeight - 33;
                    }
                    if (rightButton != null) {
                        rightButton.y = unnamed.GameCanvas.screenHeight - 33;
                    }
                    if (middleButton != null) {
                        middleButton.y = unnamed.GameCanvas.screenHeight - 33;
                    }
                }
                Entry entry = IconLoader.getEntry((short) titleId);
                if (!(entry == null || entry.image == null)) {
                    // The icon is placed at the box's right edge; its y is 6 pixels below the box
                    // top computed next.
                    canvas.drawImage(entry.image, unnamed.GameCanvas.centerX + (visibleWidth / 2), (unnamed.GameCanvas.screenHeight - boxHeight) - (titled ? 24 : 34), 40);
                }
                canvas.setClip(0, 0, unnamed.GameCanvas.screenWidth, unnamed.GameCanvas.screenHeight);
                // The box top is boxHeight plus 30 above the bottom in this branch and boxHeight
                // plus 38 in the plain branch. The titled test gives a fixed result in each
                // branch.
                offset = (unnamed.GameCanvas.screenHeight - boxHeight) - (titled ? 30 : 38);
                BoxFrame.drawBox(canvas, unnamed.GameCanvas.centerX - (visibleWidth / 2), offset, visibleWidth, boxHeight);
                if (textView != null) {
                    textView.draw(canvas, 0);
                }
            }
        } else {
            canvas.setClip(0, 0, unnamed.GameCanvas.screenWidth, unnamed.GameCanvas.screenHeight);
            offset = (unnamed.GameCanvas.screenHeight - boxHeight) - (titled ? 30 : 38);
            BoxFrame.drawBox(canvas, unnamed.GameCanvas.centerX - (visibleWidth / 2), offset, visibleWidth, boxHeight);
            lineHeight = Fonts.dialog.lineHeight();
            lineCount = lines.length;
            // Centres the lines vertically. With an 80-pixel box and 3 lines of 14 pixels, the
            // first line starts 40 - 21 = 19 pixels below the box top.
            startY = (offset + (boxHeight / 2)) - ((lineCount * lineHeight) / 2);
            if (textFinished) {
                for (i = 0; i < lines.length; i++) {
                    Fonts.dialog.drawString(canvas, lines[i], unnamed.GameCanvas.centerX, startY, 2, false);
                    startY += lineHeight;
                }
            }
        }
        // The overlay is drawn again over the box, and the Widget then draws its own parts on top.
        unnamed.GameCanvas.drawOverlay(canvas);
        super.paint(canvas);
    }

    /**
     * One tick. Key 5 first presses the middle button if there is one. After that the tick runs
     * either the reward panel or the message box's growth and typing.
     */
    public final void update() {
        if (middleButton != null && unnamed.GameCanvas.isKeyPressed(5)) {
            middleButton.press();
        }
        if (hasItems) {
            // On the reward panel key 5 also presses cancelButton, so cancelButton must be set.
            if (unnamed.GameCanvas.isKeyPressed(5)) {
                cancelButton.press();
            }
            // Reveals one slot every two ticks. delay counts down; at 0 an Emitter is added 5
            // pixels inside the slot and delay goes back to 2. Starting from delay 0, tick 1
            // spawns slot 0 (delay dips to -1 first), tick 3 spawns slot 1 and tick 5 spawns slot
            // 2.
            if (itemIndex < items.size()) {
                if (delay >= 0) {
                    delay--;
                }
                if (delay <= 0) {
                    Emitter particle2 = new Emitter(0, itemX[itemIndex] + 5, (top + (height / 2)) - 17 + 5);
                    children.add(particle2);
                    itemIndex++;
                    delay = 2;
                }
            }
            Effect effect;
            if (cancelButton != null && unnamed.GameCanvas.touchMode && isTouched(cancelButton)) {
                unnamed.GameCanvas.keyStates[0] = false;
                cancelButton.press();
            }
            // Finished effects are taken out here; this is how the Emitters spawned above leave
            // the list.
            for (int i = 0; i < children.size(); i++) {
                effect = (Effect) children.get(i);
                if (effect != null) {
                    effect.update();
                    if (effect.finished) {
                        children.remove(effect);
                    }
                }
            }
            // The Widget's own update runs only off touch mode.
            if (!unnamed.GameCanvas.touchMode) {
                super.update();
                return;
            }
            return;
        }
        // Without a middle button, key 5 goes to the left button; with one, the first check in
        // update has already pressed it.
        if (leftButton != null && middleButton == null && unnamed.GameCanvas.isKeyPressed(5)) {
            leftButton.press();
        }
        // grow the box toward its full width, speeding up each tick
        if (visibleWidth < targetWidth) {
            visibleWidth += speedStep;
            // speedStep climbs 25 a tick, to at most 100. Starting at 1 with a target of 210, the
            // widths go 11, 37, 88, 164, then 264, which is clamped to 210. On arrival the step is
            // set to 20 and the cap check below still adds 25, so the next box starts growing at
            // 45.
            if (visibleWidth >= targetWidth) {
                visibleWidth = targetWidth;
                textFinished = true;
                speedStep = 20;
            }
            if (speedStep <= 100) {
                speedStep += 25;
                if (speedStep > 100) {
                    speedStep = 100;
                }
            }
        }
        // Runs on every tick of the message forms, including ticks while the box is still growing.
        super.update();
        if (titled) {
            // Moves the Typewriter on by two characters a tick. Past the end of a line it goes to
            // the next line at character 0, and it stops once lineIndex passes the last line.
            if (!(textView == null || !textView.active || textView.lineIndex >= textView.lines.length)) {
                Typewriter typewriter2 = textView;
                typewriter2.charIndex += 2;
                if (textView.charIndex >= textView.lines[textView.lineIndex].length()) {
                    textView.charIndex = 0;
                    Typewriter typewriter = textView;
                    typewriter.lineIndex++;
                }
            }
            // The touch buttons of a titled box move to 35 pixels from the bottom here; paint then
            // sets them to 33.
            if (unnamed.GameCanvas.touchMode) {
                if (leftButton != null) {
                    leftButton.y = unnamed.GameCanvas.screenHeight - 35;
                }
                if (rightButton != null) {
                    rightButton.y = unnamed.GameCanvas.screenHeight - 35;
                }
                if (middleButton != null) {
                    middleButton.y = unnamed.GameCanvas.screenHeight - 35;
                }
            }
        }
    }

    /**
     * Maps the number of choices to the soft buttons: 1 gives middle; 2 gives left and right; 3
     * gives left, middle and right. Any other count leaves all three null. Every entry must be a
     * Button.
     */
    public final void showWithItems(String text, EntityList choices) {
        dismissed = false;
        hasItems = false;
        leftButton = null;
        middleButton = null;
        rightButton = null;
        if (choices.size() == 1) {
            middleButton = (Button) choices.get(0);
        } else if (choices.size() == 2) {
            leftButton = (Button) choices.get(0);
            rightButton = (Button) choices.get(1);
        } else if (choices.size() == 3) {
            leftButton = (Button) choices.get(0);
            middleButton = (Button) choices.get(1);
            rightButton = (Button) choices.get(2);
        }
        textFinished = false;
        targetWidth = Fonts.dialog.stringWidth(text) + 20;
        if (targetWidth > unnamed.GameCanvas.screenWidth - 20) {
            targetWidth = unnamed.GameCanvas.screenWidth - 30;
        }
        if (targetWidth < unnamed.GameCanvas.centerX) {
            targetWidth = unnamed.GameCanvas.centerX + 20;
        }
        visibleWidth = 10;
        lines = Fonts.dialog.wrap(text, targetWidth - 40);
        boxHeight = 80;
        if (lines.length >= 5) {
            boxHeight = ((lines.length * Fonts.dialog.lineHeight()) + 20);
        }
        if (unnamed.GameCanvas.touchMode) {
            if (leftButton != null) {
                leftButton.x = (unnamed.GameCanvas.screenWidth / 2) - 78 - 5;
                leftButton.y = unnamed.GameCanvas.screenHeight - 40;
            }
            if (rightButton != null) {
                rightButton.x = (unnamed.GameCanvas.screenWidth / 2) + 5;
                rightButton.y = unnamed.GameCanvas.screenHeight - 40;
            }
            if (middleButton != null) {
                middleButton.x = (unnamed.GameCanvas.screenWidth / 2) - 37;
                middleButton.y = unnamed.GameCanvas.screenHeight - 40;
            }
        }
        titleId = -1;
        titled = false;
        closing = false;
    }

    /**
     * Event 0 closes the dialog: the item panel is turned off, items is cleared and
     * GameCanvas.closeDialog is called.
     */
    public final void onEvent(int eventId, Object data) {
        switch (eventId) {
            case 0:
                hasItems = false;
                items.clear();
                dismissed = false;
                unnamed.GameCanvas.closeDialog();
                break;
            default:
                // the list box: Close (200), the party's chat (4), else the action on the selected row goes back (3)
                visible = false;
                if (eventId == 200) {
                    break;
                }
                if (mode == 3 && eventId == 4) {
                    code.main.App.openChat();
                    code.main.App.chatBox.addEntry(Strings.titleParty, "", "", (byte) 0, true);
                    code.main.App.chatBox.refresh();
                } else if (mode == 5) { // the choice: its id and type, the button taken
                    NetClient.getInstance().sendConfirm((short) dialogId, (byte) align, (byte) selected);
                } else {
                    NetClient.getInstance().sendConfirm((short) selected, (byte) mode, (byte) eventId);
                }
                break;
        }
    }

    /** The list box's action that 5 presses on a keypad (4/6 choose it). */
    private int action;

    /** The list box: mode 0/2 players (Player), 1 requests (PartyRequest), 3 the party (PartyMember); the actions answer the selected row. */
    public final void showList(EntityList list, byte type, String title, String[] options) {
        items = list;
        mode = type;
        this.title = title;
        actions.clear();
        // A null options array gives a box with no actions, and the rows then get the box's full
        // height in listHeight.
        for (int i = 0; options != null && i < options.length; i++) {
            actions.add(new Button(options[i], this, 10 + i));
        }
        rowHeight = 20;
        // The box is at most 200 by 180 and centred. On a 240 by 320 screen it is 200 by 180 at
        // (20, 70), with Close 2 pixels below it.
        width = Math.min(unnamed.GameCanvas.screenWidth - 20, 200);
        height = Math.min(unnamed.GameCanvas.screenHeight - 80, 180);
        x = unnamed.GameCanvas.screenWidth / 2 - width / 2;
        y = unnamed.GameCanvas.screenHeight / 2 - height / 2;
        closeButton = new Button(Strings.closeLabel, this, 200);
        closeButton.setPosition(x + width / 2 - Button.buttonWidth / 2, y + height + 2);
        selected = code.main.App.touchMode ? -1 : 0; // on a keypad the first row and the first action
        action = 0;
        scroller.setOffset(0);
        visible = true;
    }

    /** The list box's taps and keys: a row is selected (2/8), an action chosen (4/6) and pressed (or 5), Close (or the right soft key). */
    public final void updateList() {
        boolean tap = code.main.App.pointerReleased[0];
        int px = code.main.App.pointerX[0], py = code.main.App.pointerY[0];
        if (mode == 5) { // the server's row of choices (-3 type 1): a tap, 5 or a button's time up answers, 4/6 choose
            for (int i = 0; i < items.size(); i++) {
                Button b = (Button) items.get(i);
                // The first button that has timed out, been tapped, or been focused and hit with
                // keypad 5 is answered. expireAt is zeroed and the pointer flags are cleared
                // before the press.
                if (b.secondsLeft() == 0 || tap && b.contains(px, py) || !code.main.App.touchMode && i == selected && code.main.App.isKeyPressed(5)) {
                    b.expireAt = 0;
                    code.main.App.pointerReleased[0] = code.main.App.pointerPressed[0] = false;
                    selected = i;
                    b.press();
                    return;
                }
            }
            // Keys 4 and 6 wrap around: key 4 from 0 goes to the last button, and key 6 from the
            // last goes to 0. Math.max keeps the modulo from dividing by zero on an empty list.
            if (code.main.App.isKeyPressed(4)) selected = selected <= 0 ? items.size() - 1 : selected - 1;
            if (code.main.App.isKeyPressed(6)) selected = (selected + 1) % Math.max(1, items.size());
            // Key 13, or a tap outside the box, hides the box without sending an answer.
            if (code.main.App.isKeyPressed(13) || tap && !code.main.App.isPointerIn(x, y, width, height, 0)) { // put away
                code.main.App.pointerReleased[0] = code.main.App.pointerPressed[0] = false;
                code.main.App.keyHits[13] = false;
                visible = false;
            }
            return;
        }
        int n = mode < 4 ? actions.size() : 0; // a list's actions, not a trade's notes (4)
        // The action choice wraps the same way: with 3 actions, key 4 from 0 gives 2 and key 6
        // from 2 gives 0.
        if (code.main.App.isKeyPressed(4) && n > 0) action = (action + n - 1) % n;
        if (code.main.App.isKeyPressed(6) && n > 0) action = (action + 1) % n;
        // Actions and Close are checked before the rows and return at once, so a tap on a button
        // never also selects the row under it.
        for (int i = 0; i < n; i++) {
            Button b = (Button) actions.get(i);
            b.focused = !code.main.App.touchMode && i == action;
            if (tap && b.contains(px, py) || b.focused && code.main.App.isKeyPressed(5)) {
                code.main.App.pointerReleased[0] = code.main.App.pointerPressed[0] = false;
                b.press();
                return;
            }
        }
        if (closeButton != null && (tap && closeButton.contains(px, py) || code.main.App.isKeyPressed(13))) {
            code.main.App.pointerReleased[0] = code.main.App.pointerPressed[0] = false;
            code.main.App.keyHits[13] = false;
            closeButton.press();
            return;
        }
        rows().configure(mode == 4 ? lineCount : items.size(), mode == 4 ? FontSet.textFont.lineHeight() : rowHeight, x + 4, y + 4, width - 8, listHeight(), true, 0); // a section list scrolls by its lines
        rows.handleInput();
        rows.scroll();
        // A tap takes the row the scroller reports, within the list's size. Section lists (mode 4)
        // have no selection.
        if (tap && mode != 4 && rows.selectedRow >= 0 && rows.selectedRow < items.size()) {
            selected = rows.selectedRow;
        }
        // Keys 2 and 8 move the selection without wrapping; from -1, the touch start value, key 8
        // goes to row 0.
        if (code.main.App.isKeyPressed(2) && selected > 0) {
            selected--;
        } else if (code.main.App.isKeyPressed(8) && selected < items.size() - 1) {
            selected++;
        }
        if (!code.main.App.touchMode && selected >= 0 && mode != 4) {
            rows.keepInView(selected * rowHeight, (selected + 1) * rowHeight); // the chosen row in sight
        }
    }

    /**
     * Draws the title strip, then the box. Mode 5 draws only its choice buttons and stops.
     */
    public final void paintList(Graphics g) {
        Panel.drawFrame(g, x, y - 22, width, 24);
        FontSet.titleFont.drawString(g, title, x + width / 2, y - 19, 2, true);
        Panel.drawFrame(g, x, y, width, height);
        for (int i = 0; mode == 5 && i < items.size(); i++) { // the choice's buttons, the chosen one lit
            Button b = (Button) items.get(i);
            b.focused = i == selected;
            b.draw(g);
        }
        if (mode == 5) {
            return;
        }
        // Rows are clipped to the area that listHeight gives, so rows scrolled outside it are cut
        // off. App.resetClip lifts the clip before the buttons are drawn.
        rows().clip(g, x + 4, y + 4, width - 8, listHeight());
        int ry = y + 4;
        for (int i = 0; i < items.size(); i++, ry += rowHeight) {
            Object o = items.get(i);
            if (mode == 4) { // a section: its title lit, its lines wrapped under it, a line each
                int lh = FontSet.textFont.lineHeight();
                FontSet.highlightFont.drawString(g, ((ItemEntry) o).title, x + 8, ry, 0, false);
                for (int l = 0; l < ((ItemEntry) o).lines.length; l++) {
                    // Wrap width is the box width on a keypad and 20 less in touch mode.
                    String[] wrapped = FontSet.textFont.wrap(((ItemEntry) o).lines[l], width + (unnamed.GameCanvas.touchMode ? 0 : 20) - 20); // as the rows were counted (-49)
                    for (int k = 0; k < wrapped.length; k++) {
                        FontSet.textFont.drawString(g, wrapped[k], x + 10, ry += lh, 0, false);
                    }
                }
                // A section moves ry down one line per wrapped line. This step cancels the loop's
                // own rowHeight, so the next section starts one line below the last line drawn.
                ry += lh - rowHeight;
                continue;
            }
            // The highlight is drawn first, so the row's picture and text lie over it.
            if (i == selected) { // under the row's picture and text
                g.setColor(Panel.colors[3]);
                g.fillRect(x + 4, ry, width - 11, rowHeight);
            }
            // Label and note depend on the row's type. A Player shows its grade, plus " *" when
            // its level is not 0. A party member shows "*" for the leader, and a request shows its
            // state only in mode 1. A MapUnit shows its picture and quantity with no label.
            // Anything else shows its String.valueOf.
            String text = String.valueOf(o), note = "";
            if (o instanceof Player) {
                text = ((Player) o).name;
                note = "Lv " + ((Player) o).grade + (((Player) o).level != 0 ? " *" : ""); // online (-43)
            } else if (o instanceof PartyMember) {
                text = ((PartyMember) o).name;
                note = ((PartyMember) o).leader ? "*" : "";
            } else if (o instanceof PartyRequest) {
                text = ((PartyRequest) o).name;
                note = mode == 1 ? "" + ((PartyRequest) o).state : ""; // its value (-43 mode 1)
            } else if (o instanceof MapUnit) {
                ((MapUnit) o).drawAt(g, x + 20, ry + rowHeight / 2, false); // its kind's frame and ring
                text = "";
                note = "x" + ((MapUnit) o).quantity;
            }
            // With rowHeight 20 and a 12-pixel font, the text starts 4 pixels below the row top.
            int ty = ry + (rowHeight - FontSet.textFont.lineHeight()) / 2; // in the middle of its row
            FontSet.textFont.drawString(g, text, x + 10, ty, 0, false);
            FontSet.textFont.drawString(g, note, x + width - 12, ty, 1, false);
        }
        code.main.App.resetClip(g);
        // The actions share the box width. With width 200 and two actions, each is 96 - 4 = 92
        // wide, placed at x+6 and x+102, with their bottom 6 pixels above the box's bottom.
        for (int i = 0; mode < 4 && i < actions.size(); i++) {
            Button b = (Button) actions.get(i);
            b.w = (width - 8) / actions.size() - 4;
            b.setPosition(x + 6 + i * (b.w + 4), y + height - Button.buttonHeight - 6);
            b.draw(g);
        }
        // Close is a drawn button in touch mode and a soft key otherwise.
        if (closeButton != null && code.main.App.touchMode) {
            closeButton.draw(g);
        } else if (closeButton != null) {
            Panel.drawSoftKeys(g, null, null, closeButton);
        }
    }

    /** The rows' height: the box's, above its actions. */
    private int listHeight() {
        // Height 180 gives 172 rows of space when there are no actions; with actions,
        // buttonHeight+4 more is taken off.
        return height - 8 - (mode < 4 && actions.size() > 0 ? Button.buttonHeight + 4 : 0);
    }
}
