/*
 * Builds tooltip lines for an item and draws its icon in several layouts. Each layout shows an
 * animated spinner while IconLoader has no image yet. buildMenu walks the Holder list in items,
 * formats each stat by its flags and ItemTypes category, sorts the stat lines, and can merge in
 * another item's lines for comparison. The drawing methods share the ringIndex-to-row mapping, the
 * icon lookup and the marked overlay, and the static tileRenderer draws grade shapes. update
 * drives expiry and the fly-to movement started by setTarget, and either one can end by setting
 * removed.
 */
package game2;

import game2.code.main.Main;

/**
 * An item in the world or in a list: its stat tooltip lines, icon renderers and fly-to movement.
 */
public final class Item extends Actor2 {
    public String name = "";
    public static ShapeRenderer tileRenderer;
    /**
     * Set only by setTarget; while true, update steps the position toward targetX and targetY.
     */
    private boolean moving;
    public int iconBase;
    public byte shape;
    public byte marked = 0;
    public int category;
    public int stackCount = 1;
    public byte facing;
    public byte state;
    public ItemList items = new ItemList();
    public byte typeIndex;
    public static byte gridSizeB;
    public boolean visible;
    public static String[] names;
    public boolean hasBonus = false;
    public boolean selected;
    /**
     * Compared against GameClock.now() in update; once the difference reaches zero or below, the
     * item is removed.
     */
    private long expireTime;
    public short[] frameIds;
    private int speed;
    public byte ringIndex;
    private short targetX;
    private short targetY;
    public static byte gridSizeA;

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Starts the fly-to movement at base speed 15; update adds up to 4 more per step when the
     * target is far.
     */
    public final void setTarget(short targetX, short targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.speed = 15;
        this.moving = true;
    }

    public final void setRingIndex(byte ringIndex) {
        this.ringIndex = ringIndex;
    }

    /**
     * Linear search of items for the Holder with this id; the first match wins, and null means the
     * item has no such stat.
     */
    private Holder findItemById(int typeId) {
        for (int i = 0; i < this.items.size(); i++) {
            Holder holder = (Holder) this.items.get(i);
            if (holder.id == typeId) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Returns header lines, then the sorted stat lines, then an optional rating or rank line.
     * Style 6 marks a class or cost requirement the player fails, for example a cost of 500 with
     * 300 gold. When other is given, each stat line gets tone 0 if other's matching number is
     * larger and 1 if it is smaller. It keeps its default tone when the numbers are equal or
     * unmatched.
     */
    public final ItemList buildMenu(Item other, boolean showRank) {
        ItemList menu = new ItemList();
        menu.add(new ListEntry(new String[]
                {this.name}, this.ringIndex));

        // Only categories 0 to 4 get a name line, styled 0 when it matches the player's class and
        // 6 otherwise.
        if ((this.category < 5) && (this.category > -1)) {
            menu.add(new ListEntry(new String[]
                    {Strings.categoryNames[this.category]}, this.category == Assets.player.classIndex ? 0 : 6));
        }

        if (this.templateId > 0) {
            menu.add(new ListEntry(new String[]
                    {new StringBuffer(String.valueOf(Strings.costLabel)).append(": ").append(this.templateId).toString()}, Assets.player.gold >= this.templateId ? 0 : 6));
        }

        ItemList statLines = new ItemList();

        for (int i = 0; i < this.items.size(); i++) {
            Holder holder = (Holder) this.items.get(i);

            Holder otherHolder = null;
            if (other != null) {
                otherHolder = other.findItemById(holder.id);
            }

            String label = holder.label();
            // Every holder id must have an ItemTypes entry, or reading its category throws.
            ItemType itemType = (ItemType) ItemTypes.names.get(holder.id);
            boolean plainCategory = itemType.category == 0;

            // Plain-category, flat, timed and stacked stats format param as a level; all other
            // stats go to the two-number branch below.
            if ((plainCategory) || (holder.isFlat()) || (holder.isTimed()) || (holder.isStacked())) {
                String levelText = new StringBuffer(String.valueOf(holder.param)).toString();
                // Level text is formatRange for timed stats, formatBonus for flat or ratio stats,
                // and the plain decimal otherwise.
                if (holder.isTimed()) {
                    levelText = MathUtil.formatRange(holder.param);
                } else if ((holder.isFlat()) || (holder.isRatio())) {
                    levelText = MathUtil.formatBonus(holder.param);
                }

                String line = MathUtil.join(label, "#", levelText);

                // A positive value adds a count. The range formatting for ratio, category 4 or
                // timed stats is applied after the flat check, so it wins when both apply.
                if (holder.value > 0) {
                    String countText = new StringBuffer(String.valueOf(holder.value)).toString();

                    if (holder.isFlat()) {
                        countText = MathUtil.formatBonus(holder.value);
                    }

                    if ((holder.isRatio()) || (((ItemType) ItemTypes.names.get(holder.id)).category == 4)
                            || (holder.isTimed())) {
                        countText = MathUtil.formatRange(holder.value);
                    }

                    if (holder.isStacked()) {
                        // level and count share one line, compared by count
                        ListEntry entry = new ListEntry(new String[]
                                {MathUtil.join(line, "#", countText)}, holder.style(false));
                        // The key lets the comparison merge at the end match this line against the
                        // other item's lines.
                        entry.key = holder.id;
                        if (otherHolder != null) {
                            if (otherHolder.value > holder.value) {
                                entry.tone = 0;
                            } else if (otherHolder.value < holder.value) {
                                entry.tone = 1;
                            }
                        }
                        statLines.add(entry);
                    } else {
                        ListEntry entry = new ListEntry(new String[]
                                {line}, holder.style(false));
                        entry.key = holder.id;
                        if (otherHolder != null) {
                            if (otherHolder.param > holder.param) {
                                entry.tone = 0;
                            } else if (otherHolder.param < holder.param) {
                                entry.tone = 1;
                            }
                        }
                        statLines.add(entry);
                        // The count goes on a second line labelled with stackLabel; that line gets
                        // no key and no tone, so it is never compared.
                        statLines.add(new ListEntry(new String[]
                                {MathUtil.join(new StringBuffer(String.valueOf(label)).append(" ").append(Strings.stackLabel).toString(), "#", countText)}, holder.style(false)));
                    }
                } else {
                    ListEntry entry = new ListEntry(new String[]
                            {line}, holder.style(false));
                    entry.key = holder.id;
                    if (otherHolder != null) {
                        if (otherHolder.param > holder.param) {
                            entry.tone = 0;
                        } else if (otherHolder.param < holder.param) {
                            entry.tone = 1;
                        }
                    }
                    statLines.add(entry);
                }
            } else {
                // Two-number branch: the count is formatted as a range only for ratio stats.
                String countText = new StringBuffer(String.valueOf(holder.value)).toString();
                if (holder.isRatio()) {
                    countText = MathUtil.formatRange(holder.value);
                }

                String line;
                // Category 7 shows both numbers through formatBonus; other types pass param
                // through formatBonus only when the stat is ratio.
                if (((ItemType) ItemTypes.names.get(holder.id)).category == 7) {
                    line = MathUtil.join(MathUtil.join(holder.label(), "#", MathUtil.formatBonus(holder.param)), "#", MathUtil.formatBonus(holder.value));
                } else {
                    line = MathUtil.join(MathUtil.join(label, "#",
                            holder.isRatio() ? MathUtil.formatBonus(holder.param) : new StringBuffer(String.valueOf(holder.param)).toString()), "#", countText);
                }

                ListEntry entry = new ListEntry(new String[]
                        {line}, holder.style(false));
                entry.key = holder.id;
                if (otherHolder != null) {
                    if (otherHolder.param > holder.param) {
                        entry.tone = 0;
                    } else if (otherHolder.param < holder.param) {
                        entry.tone = 1;
                    }
                }
                statLines.add(entry);
            }
        }

        // Only the stat lines are sorted, so the name, category and cost lines stay at the top.
        ItemList sorted = ServerData.sortList(statLines);
        for (int j = 0; j < sorted.size(); j++) {
            menu.add(sorted.get(j));
        }

        // hasBonus takes precedence over showRank. Both lines read names at typeIndex, and only
        // the rating line passes price through RandomUtil.formatNumber.
        if (this.hasBonus) {
            menu.add(new ListEntry(new String[]
                    {new StringBuffer(String.valueOf(Strings.ratingLabel)).append(RandomUtil.formatNumber(this.price)).append(" ").append(names[this.typeIndex]).toString()}, 0));
        } else if (showRank) {
            menu.add(new ListEntry(new String[]
                    {new StringBuffer(String.valueOf(Strings.rankLabel)).append(this.price).append(" ").append(names[this.typeIndex]).toString()}, 0));
        }

        if (other != null) {
            // append the compared item's lines that this item lacks, after a blank separator
            ItemList otherMenu = other.buildMenu(null, false);
            boolean separatorAdded = false;
            for (int i1 = 0; i1 < otherMenu.size(); i1++) {
                ListEntry otherEntry = (ListEntry) otherMenu.get(i1);
                boolean found = false;
                for (int n = 0; n < menu.size(); n++) {
                    ListEntry ownEntry = (ListEntry) menu.get(n);
                    // Lines are matched only by key; header lines and the second count line never
                    // set key here.
                    if (otherEntry.key == ownEntry.key) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    if (!separatorAdded) {
                        menu.add(new ListEntry(null, 0));
                        separatorAdded = true;
                    }
                    // Tone 3 marks lines that only the compared item has; these entries come from
                    // the fresh menu built just above.
                    otherEntry.tone = 3;
                    menu.add(otherEntry);
                }
            }
        }

        return menu;
    }

    /**
     * Draws the grade frame, the grade shape, the icon, the stack count and the mark. ringIndex 1
     * to 5 maps to frame rows 0 to 4, which are 25 pixels apart, so ringIndex 3 reads from y 50.
     * Any other value draws no frame.
     */
    public final void drawTile(Graphics canvas2, int x, int y, boolean flag) {
        int ringFrame = -1;
        if (this.ringIndex == 0) {
            ringFrame = -1;
        } else if (this.ringIndex == 1) {
            ringFrame = 0;
        } else if (this.ringIndex == 2) {
            ringFrame = 1;
        } else if (this.ringIndex == 3) {
            ringFrame = 2;
        } else if (this.ringIndex == 4) {
            ringFrame = 3;
        } else if (this.ringIndex == 5) {
            ringFrame = 4;
        }
        if (ringFrame >= 0) {
            canvas2.drawRegion(GameState.frameSheet, 0, ringFrame * 25, 25, 25, 0, x - 1, y, 3);
        }
        Entry entry = IconLoader.load((short) (this.iconBase + Drawer.iconOffset));
        byte shape = this.shape;

        // Grade 0 draws the shape at size 24 through tileRenderer; any other grade draws the dot
        // trails inline below.
        if (this.ringIndex == 0) {
            Item.tileRenderer.draw(x, y + 1, shape, 24, canvas2, 1);
        } else {
            // orbiting dots around a 22 pixel frame
            ShapeRenderer renderer = Item.tileRenderer;
            int shapeIndex = shape;
            int centerY = y + 1;
            int centerX = x;
            // Shape 0 or below draws nothing. Shapes above 15 subtract 15 and switch to
            // secondaryColors, then pick one of five palettes: shape 18 becomes 3, with palette
            // (3-1)%5 = 2.
            if (shapeIndex > 0) {
                renderer.colors = renderer.primaryColors;
                if (shapeIndex > 15) {
                    shapeIndex -= 15;
                    renderer.colors = renderer.secondaryColors;
                }
                int palette = (shapeIndex - 1) % 5;
                // Colour slot 6 outlines the frame and the dots use slots 0 to dotSizes.length-1,
                // so each palette row must cover both.
                canvas2.setColor(renderer.colors[palette][6]);
                canvas2.drawRect(centerX - 11 - 1, centerY - 11 - 1, 22, 23);
                for (int dot = 0; dot < renderer.dotSizes.length; dot++) {
                    // Dot n trails the head by n*dotSpacing frames on the same orbit. When orbitY
                    // returns 22, the bottom edge, the dot moves down one pixel.
                    int dotX = centerX - 11 + ShapeRenderer.orbitX(Main.frame - dot * renderer.dotSpacing, 22);
                    int dotY = centerY - 11 + ShapeRenderer.orbitY(Main.frame - dot * renderer.dotSpacing, 22);
                    int nudge = 0;
                    if (ShapeRenderer.orbitY(Main.frame - dot * renderer.dotSpacing, 22) == 22) {
                        nudge = 1;
                    }
                    canvas2.setColor(renderer.colors[palette][dot]);
                    canvas2.fillRect(dotX - renderer.dotSizes[dot] / 2 - 1, dotY - renderer.dotSizes[dot] / 2 - 1 + nudge, renderer.dotSizes[dot], renderer.dotSizes[dot]);
                }
                // Shapes 6 to 10 add a second trail 44 frames behind, and shapes 11 and up add two
                // trails 28 and 57 frames behind. So shapes 1 to 5 show one trail and 11 to 15
                // show three.
                if (shapeIndex >= 6 && shapeIndex < 11) {
                    for (int dot = 0; dot < renderer.dotSizes.length; dot++) {
                        int dotX = centerX - 11 + ShapeRenderer.orbitX(Main.frame - 44 - dot * renderer.dotSpacing, 22);
                        int dotY = centerY - 11 + ShapeRenderer.orbitY(Main.frame - 44 - dot * renderer.dotSpacing, 22);
                        int nudge = 0;
                        if (ShapeRenderer.orbitY(Main.frame - 44 - dot * renderer.dotSpacing, 22) == 22) {
                            nudge = 1;
                        }
                        canvas2.setColor(renderer.colors[palette][dot]);
                        canvas2.fillRect(dotX - renderer.dotSizes[dot] / 2 - 1, dotY - renderer.dotSizes[dot] / 2 - 1 + nudge, renderer.dotSizes[dot], renderer.dotSizes[dot]);
                    }
                }
                if (shapeIndex >= 11) {
                    for (int dot = 0; dot < renderer.dotSizes.length; dot++) {
                        int dotX = centerX - 11 + ShapeRenderer.orbitX(Main.frame - 28 - dot * renderer.dotSpacing, 22);
                        int dotY = centerY - 11 + ShapeRenderer.orbitY(Main.frame - 28 - dot * renderer.dotSpacing, 22);
                        int nudge = 0;
                        if (ShapeRenderer.orbitY(Main.frame - 28 - dot * renderer.dotSpacing, 22) == 22) {
                            nudge = 1;
                        }
                        canvas2.setColor(renderer.colors[palette][dot]);
                        canvas2.fillRect(dotX - renderer.dotSizes[dot] / 2 - 1, dotY - renderer.dotSizes[dot] / 2 - 1 + nudge, renderer.dotSizes[dot], renderer.dotSizes[dot]);
                    }
                    for (int dot = 0; dot < renderer.dotSizes.length; dot++) {
                        int dotX = centerX - 11 + ShapeRenderer.orbitX(Main.frame - 57 - dot * renderer.dotSpacing, 22);
                        int dotY = centerY - 11 + ShapeRenderer.orbitY(Main.frame - 57 - dot * renderer.dotSpacing, 22);
                        int nudge = 0;
                        if (ShapeRenderer.orbitY(Main.frame - 57 - dot * renderer.dotSpacing, 22) == 22) {
                            nudge = 1;
                        }
                        canvas2.setColor(renderer.colors[palette][dot]);
                        canvas2.fillRect(dotX - renderer.dotSizes[dot] / 2 - 1, dotY - renderer.dotSizes[dot] / 2 - 1 + nudge, renderer.dotSizes[dot], renderer.dotSizes[dot]);
                    }
                }
            }
        }

        // Until IconLoader returns an image, one of 12 spinner cells chosen by Main.frame is
        // drawn, so the spinner animates frame by frame. The stack count appears only together
        // with the image, and only above 1.
        if ((entry != null) && (entry.image != null)) {
            canvas2.drawImage(entry.image, x, y, 3);
            if (this.stackCount > 1) {
                FontSet.small.drawString(canvas2, new StringBuffer(String.valueOf(MathUtil.toText((long) this.stackCount))).toString(), x + 13 - 3, y + 13 - FontSet.small.height(), 1, true);
            }
        }
        else {
            canvas2.drawRegion(GameState.spinner, 0, Main.frame % 12 * LoadingScreen.cellWidth, LoadingScreen.cellHeight, LoadingScreen.cellWidth, 0, x, y, 3);
        }

        if (this.marked == 1) {
            canvas2.drawImage(GameState.markerSheet, x - 13, y + 6, 0);
        }
    }

    /**
     * Layout with no frame or shape, offset from x and y: the icon sits at (x+5, y+3) and the
     * count at x+23.
     */
    public final void drawSmall(Graphics canvas2, int x, int y) {
        Entry entry = IconLoader.load((short) (this.iconBase + Drawer.iconOffset));
        if ((entry != null) && (entry.image != null)) {
            canvas2.drawImage(entry.image, x + 5, y + 3, 0);
            if (this.stackCount > 1) {
                FontSet.small.drawString(canvas2, new StringBuffer(String.valueOf(MathUtil.toText((long) this.stackCount))).toString(), x + 23, y + 20 - FontSet.small.height(), 1, false);
            }
        }
        else {
            canvas2.drawRegion(GameState.spinner, 0, Main.frame % 12 * LoadingScreen.cellWidth, LoadingScreen.cellHeight, LoadingScreen.cellWidth, 0, x + 5, y + 5, 0);
        }

        if (this.marked == 1) {
            canvas2.drawImage(GameState.markerSheet, x - 13, y + 6, 0);
        }
    }

    /**
     * Uses badge rows 19 pixels apart for ringIndex 1 to 5, so ringIndex 2 reads from y 19. It
     * differs from drawBadge only in drawing the icon at y+4 and the mark at (x+15, y+15).
     */
    public final void drawHighlight(Graphics canvas2, int x, int y) {
        int ringFrame = -1;
        if (this.ringIndex == 0) {
            ringFrame = -1;
        } else if (this.ringIndex == 1) {
            ringFrame = 0;
        } else if (this.ringIndex == 2) {
            ringFrame = 1;
        } else if (this.ringIndex == 3) {
            ringFrame = 2;
        } else if (this.ringIndex == 4) {
            ringFrame = 3;
        } else if (this.ringIndex == 5) {
            ringFrame = 4;
        }
        if (ringFrame >= 0) {
            canvas2.drawRegion(GameState.badgeSheet, 0, ringFrame * 19, 20, 19, 0, x + 3, y + 3, 0);
        }

        Entry entry = IconLoader.load((short) (this.iconBase + Drawer.iconOffset));
        if ((entry != null) && (entry.image != null)) {
            canvas2.drawImage(entry.image, x + 5, y + 4, 0);
        }
        else {
            canvas2.drawRegion(GameState.spinner, 0, Main.frame % 12 * LoadingScreen.cellWidth, LoadingScreen.cellHeight, LoadingScreen.cellWidth, 0, x + 5, y + 5, 0);
        }

        if (this.marked == 1) {
            canvas2.drawImage(GameState.markerSheet, x + 15, y + 15, 0);
        }
    }

    public final void drawBadge(Graphics canvas2, int x, int y) {
        int ringFrame = -1;
        if (this.ringIndex == 0) {
            ringFrame = -1;
        } else if (this.ringIndex == 1) {
            ringFrame = 0;
        } else if (this.ringIndex == 2) {
            ringFrame = 1;
        } else if (this.ringIndex == 3) {
            ringFrame = 2;
        } else if (this.ringIndex == 4) {
            ringFrame = 3;
        } else if (this.ringIndex == 5) {
            ringFrame = 4;
        }
        if (ringFrame >= 0) {
            canvas2.drawRegion(GameState.badgeSheet, 0, ringFrame * 19, 20, 19, 0, x + 3, y + 3, 0);
        }

        Entry entry = IconLoader.load((short) (this.iconBase + Drawer.iconOffset));
        if ((entry != null) && (entry.image != null)) {
            canvas2.drawImage(entry.image, x + 5, y + 3, 0);
        }
        else {
            canvas2.drawRegion(GameState.spinner, 0, Main.frame % 12 * LoadingScreen.cellWidth, LoadingScreen.cellHeight, LoadingScreen.cellWidth, 0, x + 5, y + 5, 0);
        }

        if (this.marked == 1) {
            canvas2.drawImage(GameState.markerSheet, x - 13, y + 6, 0);
        }
    }

    /**
     * Draws the badge row and icon at x, y with the same anchor as drawTile. tileRenderer then
     * draws the shape at size 21 last, over the icon, whatever ringIndex is.
     */
    public final void drawSelected(Graphics canvas2, int x, int y) {
        int ringFrame = -1;
        if (this.ringIndex == 0) {
            ringFrame = -1;
        } else if (this.ringIndex == 1) {
            ringFrame = 0;
        } else if (this.ringIndex == 2) {
            ringFrame = 1;
        } else if (this.ringIndex == 3) {
            ringFrame = 2;
        } else if (this.ringIndex == 4) {
            ringFrame = 3;
        } else if (this.ringIndex == 5) {
            ringFrame = 4;
        }
        if (ringFrame >= 0) {
            canvas2.drawRegion(GameState.badgeSheet, 0, ringFrame * 19, 20, 19, 0, x, y, 3);
        }

        Entry entry = IconLoader.load((short) (this.iconBase + Drawer.iconOffset));
        if ((entry != null) && (entry.image != null)) {
            canvas2.drawImage(entry.image, x, y, 3);
        }
        else {
            canvas2.drawRegion(GameState.spinner, 0, Main.frame % 12 * LoadingScreen.cellWidth, LoadingScreen.cellHeight, LoadingScreen.cellWidth, 0, x, y, 3);
        }

        if (this.marked == 1) {
            canvas2.drawImage(GameState.markerSheet, x - 13 + 3, y + 6 - 3, 0);
        }

        byte shape = this.shape;
        tileRenderer.draw(x, y, shape, 21, canvas2, 1);
    }

    /**
     * The shadow font is drawn one pixel right and down first, so the text from
     * gradeFont(ringIndex) sits on top, 30 pixels above the world position.
     */
    public final void drawName(Graphics canvas2) {
        FontSet.shadow.drawString(canvas2, this.name, this.posX + 1, this.posY - 30 + 1, 2, false);
        FontSet fontSet = gradeFont(this.ringIndex);
        fontSet.drawString(canvas2, this.name, this.posX, this.posY - 30, 2, false);
        Entry entry = IconLoader.load((short) (this.iconBase + Drawer.iconOffset));
        if ((entry != null) && (entry.image != null)) {
            canvas2.drawImage(entry.image, this.posX, this.posY, 3);
            return;
        }
        canvas2.drawRegion(GameState.spinner, 0, Main.frame % 12 * LoadingScreen.cellWidth, LoadingScreen.cellHeight, LoadingScreen.cellWidth, 0, this.posX, this.posY, 3);
    }

    /**
     * Expiry and arrival each clear Main.selectedTarget when it is this item, and each sets
     * removed. The method does not return early, so the position step below still runs in the same
     * call.
     */
    public final void update() {
        if (this.expireTime - GameClock.now() <= 0L) {
            if ((Main.selectedTarget != null) && (Main.selectedTarget.equals(this))) {
                Main.selectedTarget = null;
            }
            this.removed = true;
        }

        if (this.moving) {
            boolean bool1 = false;
            boolean bool2 = false;
            int i = Main.absDelta(this.posX - this.targetX);
            int j = Main.absDelta(this.posY - this.targetY);

            // step grows with the remaining distance
            int k = this.speed;
            // Both axes must be within a bound to get the smaller step. With speed 15, distances
            // 60 and 20 fail the 50 test and give 17, and 90 and 0 fail the 70 test and give 18.
            // Over 100 on either axis gives 19.
            if ((i <= 100) && (j <= 100)) {
                if ((i <= 70) && (j <= 70)) {
                    if ((i <= 50) && (j <= 50)) {
                        if ((i <= 30) && (j <= 30)) {
                            k = this.speed;
                        } else {
                            k = this.speed + 1;
                        }
                    } else {
                        k = this.speed + 2;
                    }
                } else
                    k = this.speed + 3;
            }
            else {
                k = this.speed + 4;
            }

            // An axis closer than one step snaps to its target, so later steps on that axis do
            // nothing; both axes snapping means arrival.
            if (i < k) {
                this.posX = this.targetX;
                bool1 = true;
            }
            if (j < k) {
                this.posY = this.targetY;
                bool2 = true;
            }
            if ((bool1) && (bool2)) {
                if ((Main.selectedTarget != null) && (Main.selectedTarget.equals(this))) {
                    Main.selectedTarget = null;
                }
                this.removed = true;
            }

            // Otherwise each axis moves one step, so posX 100 heading for 10 with step 18 becomes
            // 82.
            if (this.posX < this.targetX) {
                this.posX += k;
            } else if (this.posX > this.targetX) {
                this.posX -= k;
            }
            if (this.posY > this.targetY) {
                this.posY -= k;
            } else if (this.posY < this.targetY) {
                this.posY += k;
            }
        }
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * super.state reads the field inherited from Actor2, not the byte state declared in this
     * class, which shadows it.
     */
    public final boolean isMounted() {
        if (super.state == 4) {
            return true;
        }
        return false;
    }

    public final int getCost() {
        return this.templateId;
    }

    /**
     * Indices 0 to 7 choose the standard or tier fonts; any other index falls back to
     * FontSet.standard.
     */
    public static FontSet gradeFont(int index) {
        FontSet font = FontSet.standard;
        if (index == 0)
            font = FontSet.standard;
        else if (index == 1)
            font = FontSet.tier1;
        else if (index == 2)
            font = FontSet.tier2;
        else if (index == 3)
            font = FontSet.tier3;
        else if (index == 4)
            font = FontSet.tier4;
        else if (index == 5)
            font = FontSet.tier5;
        else if (index == 6)
            font = FontSet.tier6;
        else if (index == 7) {
            font = FontSet.tier7;
        }
        return font;
    }

    /**
     * Same index mapping over the alternate font set; indices outside 0 to 7 fall back to
     * altStandard.
     */
    public static FontSet smallGradeFont(int index) {
        FontSet font = FontSet.altStandard;
        if (index == 0)
            font = FontSet.altStandard;
        else if (index == 1)
            font = FontSet.altTier1;
        else if (index == 2)
            font = FontSet.altTier2;
        else if (index == 3)
            font = FontSet.altTier3;
        else if (index == 4)
            font = FontSet.altTier4;
        else if (index == 5)
            font = FontSet.altTier5;
        else if (index == 6)
            font = FontSet.altTier6;
        else if (index == 7) {
            font = FontSet.tier7;
        }
        return font;
    }

    public final void setFacing(byte facing) {
        this.facing = facing;
    }

    public final int getFacing() {
        return this.facing;
    }

    public final int getLayer() {
        return -1;
    }

    public final String getName() {
        return this.name;
    }

    public Item() {
    }

    /**
     * After this, initStatics must run again before drawing code uses tileRenderer.
     */
    public static void clears() {
        gridSizeA = 0;
        gridSizeB = 0;
        names = null;
        tileRenderer = null;
    }

    static {Static.regClass(20); initStatics(); }
/**
 * Runs from the static block and again after clears; a fresh ShapeRenderer replaces any earlier
 * one.
 */
public static void initStatics()
{
    gridSizeA = (byte) 14;
    gridSizeB = (byte) 15;
    tileRenderer = new ShapeRenderer();
}
}
