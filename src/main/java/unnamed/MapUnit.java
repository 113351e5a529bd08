/*
 * Represents a unit on the map that builds comparison tooltips from its attribute holders, draws
 * its icon in several layouts, and glides toward a target before flagging itself removed.
 * buildTooltip reads the holders in the inherited entries list. When given another unit, it marks
 * each line as higher or lower and appends the lines only that unit has. Every draw method
 * resolves the icon through IconLoader at iconId plus Drawer.iconOffset and shows an animated
 * loading spinner until that image is present. Each update call advances motion one step and
 * clears the screen's selection when the unit goes away.
 */
package unnamed;

import unnamed.Game;

public final class MapUnit extends Entity {
	public static byte markerLow;
	
    public static byte markerHigh;

    /**
     * Indexed by typeIndex in the level line of buildTooltip. cinitclone does not fill it, so it
     * must be assigned before a tooltip is built with showHealth or showLevel.
     */
    public static String[] typeNames;
    public int count = 1;
    public boolean highlighted;
    public byte category;
    public byte mode;
    public EntityList attributes = new EntityList();
    public int type;
    public int level;

    public short[] path;
    /**
     * Motion state written by setTarget and consumed by update: targetX and targetY are the
     * destination, and speed is the base step per update.
     */
    private boolean moving;
    private short targetX;
    private short targetY;
    private int speed;
    public boolean visible;
    /**
     * Compared against Clock.now() in update; once now reaches it, the unit is removed even if it
     * is still moving.
     */
    private long deadline;
    public byte typeIndex;
    /**
     * When true, the tooltip's last line shows the price through Drawer.formatNumber instead of
     * the plain level line.
     */
    public boolean showHealth = false;
    /**
     * One renderer shared by every unit; drawAt and drawOverlay use it to draw the level shape.
     */
    public static ShapeRenderer shapeRenderer;

    static {
        // cinitclone sets the static defaults. clears resets them and also drops typeNames, so
        // cinitclone must run again before shapeRenderer is used after clears.
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        markerLow = 14;
        markerHigh = 15;
        shapeRenderer = new ShapeRenderer();
    }

    public MapUnit() {
        new EntityList();
    }

    public static void clears() {
        markerLow = 0;
        markerHigh = 0;
        typeNames = null;
        shapeRenderer = null;
    }

    public final void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * Restarts motion at base speed 15 on every call, so a unit retargeted mid-flight loses any
     * speed it had and keeps only the new destination.
     */
    public final void setTarget(short targetX, short targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.speed = 15;
        this.moving = true;
    }

    /**
     * iconType picks both the rarity frame in the draw methods and the name font through
     * rankForTier.
     */
    public final void setKind(byte kind) {
        this.iconType = kind;
    }

    /**
     * Linear scan that returns the first holder with the given templateId, or null when none
     * matches; every entry is cast to Holder.
     */
    private Holder findAttribute(int typeId) {
        for (int i = 0; i < this.entries.size(); i++) {
            Holder holder;
            if ((holder = (Holder) this.entries.get(i)).templateId == typeId) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Result order: header lines (name, class label, cost), then the sorted attribute lines, then
     * an optional level line, then the other unit's extra lines. compareState 0 means the other
     * unit's number is higher and 1 means it is lower. Equal numbers leave compareState as
     * constructed.
     */
    public final EntityList buildTooltip(MapUnit other, boolean showLevel) {
        EntityList entries;
        (entries = new EntityList()).add(new ListEntry(new String[] { this.itemName }, this.iconType));

        // Only categories 0..4 get a label. It is coloured 0 when it matches the player's class,
        // otherwise 6.
        if (this.category < 5 && this.category > -1) {
            entries.add(new ListEntry(new String[] { (Strings.typeLabels)[this.category] }, this.category == Game.player.classType ? 0 : 6));
        }

        // templateId doubles as the cost (see getCost). With cost 120 and 100 gold, the line gets
        // colour 6.
        if (this.templateId > 0) {
            entries.add(new ListEntry(new String[] { Strings.costLabel + ": " + this.templateId }, Game.player.gold >= this.templateId ? 0 : 6));
        }

        EntityList entries2 = new EntityList();
        // Each holder becomes one or two lines. other_holder is the holder with the same
        // templateId on the other unit and is used only for the compare marks.
        for (int i = 0; i < this.entries.size(); i++) {
            ListEntry img;
            Holder holder = (Holder) this.entries.get(i);
            Holder other_holder = null;
            if (other != null) {
                other_holder = other.findAttribute(holder.templateId);
            }

            // each '#' in the attribute name is replaced by a formatted value
            String entry_name = holder.getName();
            // Two-number lines: the inner replace runs with the value and the outer one with the
            // amount, so the template's '#' markers are filled in that order.
            if (((StatusTag) ItemCatalog.names.get(holder.templateId)).state != 0 && !holder.isFraction() && !holder.isPercent() && !holder.isCombined()) {
                String s2 = new StringBuffer(String.valueOf(holder.amount)).toString();
                if (holder.isScaled()) {
                    s2 = MathUtil.formatPercent(holder.amount);
                }

                String entry_value;
                // State 7 formats both numbers as fractions and ignores the amount text s2 built
                // above.
                if (((StatusTag) ItemCatalog.names.get(holder.templateId)).state == 7) {
                    entry_value = MathUtil.replace(MathUtil.replace(holder.getName(), "#", MathUtil.formatFraction(holder.value)), "#", MathUtil.formatFraction(holder.amount));
                } else {
                    entry_value = MathUtil.replace(MathUtil.replace(entry_name, "#", holder.isScaled() ? MathUtil.formatFraction(holder.value) : new StringBuffer(String.valueOf(holder.value)).toString()), "#", s2);
                }

                (img = new ListEntry(new String[]{entry_value}, holder.getColor(false))).id = holder.templateId;

                if (other_holder != null) {
                    if (other_holder.value > holder.value) {
                        img.compareState = 0;
                    } else if (other_holder.value < holder.value) {
                        img.compareState = 1;
                    }
                }

                entries2.add(img);
            } else {
                // Single-value formatting: percent takes precedence over fraction, and scaled
                // values are shown as fractions here.
                String s4 = new StringBuffer(String.valueOf(holder.value)).toString();
                if (holder.isPercent()) {
                    s4 = MathUtil.formatPercent(holder.value);
                } else if (holder.isFraction() || holder.isScaled()) {
                    s4 = MathUtil.formatFraction(holder.value);
                }

                String entry_value = MathUtil.replace(entry_name, "#", s4);
                // A positive amount adds a second number. Percent formatting overrides the
                // fraction choice when the holder is scaled or percent, or when its catalog state
                // is 4.
                if (holder.amount > 0) {
                    String s3 = new StringBuffer(String.valueOf(holder.amount)).toString();
                    if (holder.isFraction()) {
                        s3 = MathUtil.formatFraction(holder.amount);
                    }

                    if (holder.isScaled() || ((StatusTag) ItemCatalog.names.get(holder.templateId)).state == 4 || holder.isPercent()) {
                        s3 = MathUtil.formatPercent(holder.amount);
                    }

                    // Combined holders put the amount into the same line and compare on amount
                    // instead of value.
                    if (holder.isCombined()) {
                        entry_value = MathUtil.replace(entry_value, "#", s3);
                        (img = new ListEntry(new String[]{entry_value}, holder.getColor(false))).id = holder.templateId;

                        if (other_holder != null) {
                            if (other_holder.amount > holder.amount) {
                                img.compareState = 0;
                            } else if (other_holder.amount < holder.amount) {
                                img.compareState = 1;
                            }
                        }

                        entries2.add(img);
                    } else {
                        (img = new ListEntry(new String[]{entry_value}, holder.getColor(false))).id = holder.templateId;

                        if (other_holder != null) {
                            if (other_holder.value > holder.value) {
                                img.compareState = 0;
                            } else if (other_holder.value < holder.value) {
                                img.compareState = 1;
                            }
                        }

                        entries2.add(img);
                        // Otherwise the amount goes on its own extra line, built from the name
                        // plus Strings.extraSuffix. That line gets no id and no compare mark.
                        entries2.add(new ListEntry(new String[] { MathUtil.replace(entry_name + " " + Strings.extraSuffix, "#", s3) }, holder.getColor(false)));
                    }
                } else {
                    (img = new ListEntry(new String[]{entry_value}, holder.getColor(false))).id = holder.templateId;

                    if (other_holder != null) {
                        if (other_holder.value > holder.value) {
                            img.compareState = 0;
                        } else if (other_holder.value < holder.value) {
                            img.compareState = 1;
                        }
                    }

                    entries2.add(img);
                }
            }
        }

        // Only the attribute lines are sorted; the header lines added earlier keep their order at
        // the top.
        entries2 = ListSorter.sort(entries2);

        for (int i = 0; i < entries2.size(); i++) {
            entries.add(entries2.get(i));
        }

        if (this.showHealth) {
            // typeIndex must be a valid index into typeNames.
            entries.add(new ListEntry(new String[]{Strings.formattedLevelLabel + Drawer.formatNumber((long) this.price) + " " + typeNames[this.typeIndex]}, 0));
        } else if (showLevel) {
            entries.add(new ListEntry(new String[] { Strings.levelLabel + this.price + " " + typeNames[this.typeIndex] }, 0));
        }

        // entries that only the other unit has are appended after a blank line, marked with state 3
        if (other != null) {
            // The other unit's tooltip is built with no comparison target and no level line, so
            // the recursion goes only one level deep. Lines are matched by id alone, and the
            // separator is added only once, before the first unmatched line.
            EntityList other_entries = other.buildTooltip(null, false);

            boolean match2 = false;
            for (int i = 0; i < other_entries.size(); i++) {
                ListEntry entry = (ListEntry) other_entries.get(i);
                boolean match = false;

                for (int i2 = 0; i2 < entries.size(); i2++) {
                    ListEntry existing = (ListEntry) entries.get(i2);
                    if (entry.id == existing.id) {
                        match = true;
                        break;
                    }
                }

                if (!match) {
                    if (!match2) {
                        entries.add(new ListEntry(null, 0));
                        match2 = true;
                    }

                    entry.compareState = 3;
                    entries.add(entry);
                }
            }
        }

        return entries;
    }

    /**
     * Large slot layout. iconType 1..5 selects frames 0..4 of the 25-pixel-tall rarityFrames
     * strip, so iconType 3 reads the strip from y 50. iconType 0 or any other value draws no
     * frame.
     */
    public final void drawAt(Graphics canvas, int x, int y, boolean bgOnly) {
        short ctx2_index = (short) (this.iconId + Drawer.iconOffset);

        int frame = -1;
        if (this.iconType == 0) {
            frame = -1;
        } else if (this.iconType == 1) {
            frame = 0;
        } else if (this.iconType == 2) {
            frame = 1;
        } else if (this.iconType == 3) {
            frame = 2;
        } else if (this.iconType == 4) {
            frame = 3;
        } else if (this.iconType == 5) {
            frame = 4;
        }

        if (frame >= 0) {
            canvas.drawRegion(Game.rarityFrames, 0, frame * 25, 25, 25, 0, x - 1, y, 3);
        }

        Object img_entry = IconLoader.getEntry(ctx2_index);

        // The level shape is drawn after the frame and before the icon: size 24 for iconType 0, 22
        // otherwise.
        if (this.iconType == 0) {
            shapeRenderer.draw(x, y + 1, this.level, 24, canvas, 1);
        } else {
            shapeRenderer.draw(x, y + 1, this.level, 22, canvas, 1);
        }

        if (img_entry != null && ((Entry) img_entry).image != null) {
            canvas.drawImage(((Entry) img_entry).image, x, y, 3);
            // The quantity number appears only for stacks larger than one.
            if (this.quantity > 1) {
                Fonts.numbers.drawString(canvas, new StringBuffer(String.valueOf(MathUtil.formatNumber((long) this.quantity))).toString(), x + 13 - 3, y + 13 - Fonts.numbers.lineHeight(), 1, true);
            }
        } else {
            // Until the icon image is loaded, a spinner frame is cut from loadingSprite at tick %
            // 12. For example, tick 27 shows frame 3, read from y 3 * spinnerHeight.
            canvas.drawRegion(Game.loadingSprite, 0, Game.tick % 12 * LoadingScreen.spinnerHeight, LoadingScreen.spinnerWidth, LoadingScreen.spinnerHeight, 0, x, y, 3);
        }

        // A color of 1 adds the badge to the left of the icon.
        if (this.color == 1) {
            canvas.drawImage(Game.badgeImage, x - 10 - 3, y + 3 + 3, 0);
        }
    }

    /**
     * Small layout with no rarity frame and no level shape. Everything is drawn with anchor 0,
     * offset about 5 pixels from x.
     */
    public final void drawIcon(Graphics canvas, int x, int y) {
        short ctx2_index = (short) (this.iconId + Drawer.iconOffset);
        Object img_entry;
        if ((img_entry = IconLoader.getEntry(ctx2_index)) != null && ((Entry) img_entry).image != null) {
            canvas.drawImage(((Entry) img_entry).image, x + 5, y + 3, 0);
            if (this.quantity > 1) {
                Fonts.numbers.drawString(canvas, new StringBuffer(String.valueOf(MathUtil.formatNumber((long) this.quantity))).toString(), x + 5 + 18, y + 15 + 5 - FontSet.small.lineHeight(), 1, false);
            }
        } else {
            canvas.drawRegion(Game.loadingSprite, 0, Game.tick % 12 * LoadingScreen.spinnerHeight, LoadingScreen.spinnerWidth, LoadingScreen.spinnerHeight, 0, x + 5, y + 5, 0);
        }

        if (this.color == 1) {
            canvas.drawImage(Game.badgeImage, x - 10 - 3, y + 3 + 3, 0);
        }
    }

    public final void drawSelected(Graphics canvas, int x, int y) {
        short ctx2_index = (short) (this.iconId + Drawer.iconOffset);

        int frame = -1;
        if (this.iconType == 0) {
            frame = -1;
        } else if (this.iconType == 1) {
            frame = 0;
        } else if (this.iconType == 2) {
            frame = 1;
        } else if (this.iconType == 3) {
            frame = 2;
        } else if (this.iconType == 4) {
            frame = 3;
        } else if (this.iconType == 5) {
            frame = 4;
        }

        if (frame >= 0) {
            // Small frames come from smallRarityFrames, 20 by 19 pixels each, so iconType 2 reads
            // from y 19.
            canvas.drawRegion(Game.smallRarityFrames, 0, frame * 19, 20, 19, 0, x + 3, y + 3, 0);
        }

        Object img_entry;
        if ((img_entry = IconLoader.getEntry(ctx2_index)) != null && ((Entry) img_entry).image != null) {
            canvas.drawImage(((Entry) img_entry).image, x + 5, y + 3 + 1, 0);
        } else {
            canvas.drawRegion(Game.loadingSprite, 0, Game.tick % 12 * LoadingScreen.spinnerHeight, LoadingScreen.spinnerWidth, LoadingScreen.spinnerHeight, 0, x + 5, y + 5, 0);
        }

        if (this.color == 1) {
            // In this layout the badge sits below and to the right of the icon, unlike in the
            // other layouts.
            canvas.drawImage(Game.badgeImage, x + 10 + 5, y + 5 + 10, 0);
        }
    }

    /**
     * Same as drawSelected, except the icon sits one pixel higher and the badge is on the left.
     */
    public final void drawHighlight(Graphics canvas, int x, int y) {
        short ctx2_index = (short) (this.iconId + Drawer.iconOffset);

        int frame = -1;
        if (this.iconType == 0) {
            frame = -1;
        } else if (this.iconType == 1) {
            frame = 0;
        } else if (this.iconType == 2) {
            frame = 1;
        } else if (this.iconType == 3) {
            frame = 2;
        } else if (this.iconType == 4) {
            frame = 3;
        } else if (this.iconType == 5) {
            frame = 4;
        }

        if (frame >= 0) {
            canvas.drawRegion(Game.smallRarityFrames, 0, frame * 19, 20, 19, 0, x + 3, y + 3, 0);
        }

        Object img_entry;
        if ((img_entry = IconLoader.getEntry(ctx2_index)) != null && ((Entry) img_entry).image != null) {
            canvas.drawImage(((Entry) img_entry).image, x + 5, y + 3, 0);
        } else {
            canvas.drawRegion(Game.loadingSprite, 0, Game.tick % 12 * LoadingScreen.spinnerHeight, LoadingScreen.spinnerWidth, LoadingScreen.spinnerHeight, 0, x + 5, y + 5, 0);
        }

        if (this.color == 1) {
            canvas.drawImage(Game.badgeImage, x - 10 - 3, y + 3 + 3, 0);
        }
    }

    /**
     * Overlay layout anchored at x, y like drawAt but with the small frame. The level shape is
     * drawn last, so it covers the icon.
     */
    public final void drawOverlay(Graphics canvas2, int x, int y) {
        short ctx2_index = (short) (this.iconId + Drawer.iconOffset);

        int frame = -1;
        if (this.iconType == 0) {
            frame = -1;
        } else if (this.iconType == 1) {
            frame = 0;
        } else if (this.iconType == 2) {
            frame = 1;
        } else if (this.iconType == 3) {
            frame = 2;
        } else if (this.iconType == 4) {
            frame = 3;
        } else if (this.iconType == 5) {
            frame = 4;
        }

        if (frame >= 0) {
            canvas2.drawRegion(Game.smallRarityFrames, 0, frame * 19, 20, 19, 0, x, y, 3);
        }

        Object img;
        if ((img = IconLoader.getEntry(ctx2_index)) != null && ((Entry) img).image != null) {
            canvas2.drawImage(((Entry) img).image, x, y, 3);
        } else {
            canvas2.drawRegion(Game.loadingSprite, 0, Game.tick % 12 * LoadingScreen.spinnerHeight, LoadingScreen.spinnerWidth, LoadingScreen.spinnerHeight, 0, x, y, 3);
        }

        if (this.color == 1) {
            canvas2.drawImage(Game.badgeImage, x - 13 + 3, y + 6 - 3, 0);
        }

        shapeRenderer.draw(x, y, this.level, 21, canvas2, 1);
    }

    public final void drawName(Graphics canvas) {
        // The shadow is drawn one pixel down and right first, so the tier-coloured name lands on
        // top, 30 above the unit's position.
        FontSet.shadow.drawString(canvas, this.itemName, (int) this.posX + 1, (int) this.posY - 30 + 1, 2, false);
        rankForTier(this.iconType).drawString(canvas, this.itemName, (int) this.posX, (int) this.posY - 30, 2, false);

        Object img;
        if ((img = IconLoader.getEntry((short) (this.iconId + Drawer.iconOffset))) != null && ((Entry) img).image != null) {
            canvas.drawImage(((Entry) img).image, (int) this.posX, (int) this.posY, 3);
        } else {
            canvas.drawRegion(Game.loadingSprite, 0, Game.tick % 12 * LoadingScreen.spinnerHeight, LoadingScreen.spinnerWidth, LoadingScreen.spinnerHeight, 0, (int) this.posX, (int) this.posY, 3);
        }
    }

    public final void update() {
        // Expiry does not return early; the movement below still runs on the same call.
        if (this.deadline - Clock.now() <= 0L) {
            if (code.main.App.screen.selected != null && code.main.App.screen.selected.equals(this)) {
                code.main.App.screen.selected = null;
            }

            this.removed = true;
        }

        if (this.moving) {
            boolean flag = false;
            boolean flag2 = false;
            int dx = MathUtil.abs((int) this.posX - this.targetX);
            int dy = MathUtil.abs((int) this.posY - this.targetY);
            // the farther the unit is from its target, the bigger the step
            int step = this.speed;
            // Example: dx 80 and dy 10 with speed 15 give step 18, because 80 exceeds 70 but not
            // 100.
            if (dx > 100 || dy > 100) {
                step = this.speed + 4;
            } else if (dx > 70 || dy > 70) {
                step = this.speed + 3;
            } else if (dx > 50 || dy > 50) {
                step = this.speed + 2;
            } else if (dx > 30 || dy > 30) {
                step = this.speed + 1;
            }

            // An axis closer than one step snaps to the target so the unit cannot overshoot. With
            // posX 100, target 120 and step 15, the first call moves to 115 and the next snaps to
            // 120.
            if (dx < step) {
                flag = true;
                this.posX = this.targetX;
            }

            if (dy < step) {
                flag2 = true;
                this.posY = this.targetY;
            }

            // Reaching the target on both axes removes the unit the same way the deadline does.
            if (flag && flag2) {
                if (code.main.App.screen.selected != null && code.main.App.screen.selected.equals(this)) {
                    code.main.App.screen.selected = null;
                }

                this.removed = true;
            }

            // After a snap the position equals the target, so the snapped axis does not move.
            if (this.posX < this.targetX) {
                this.posX += step;
            } else if (this.posX > this.targetX) {
                this.posX -= step;
            }

            if (this.posY < this.targetY) {
                this.posY += step;
            } else if (this.posY > this.targetY) {
                this.posY -= step;
            }
        }
    }

    public final void setName(String name) {
        this.itemName = name;
    }

    public final boolean isElite() {
        if (this.state == 4) {
            return true;
        } else {
            return false;
        }
    }

    public final int getCost() {
        // The same templateId is shown as the cost line in buildTooltip and checked there against
        // the player's gold.
        return this.templateId;
    }

    /**
     * Tiers 0..7 map to their matching fonts; any other value falls back to FontSet.plain.
     */
    public static FontSet rankForTier(int tier) {
        Object font = FontSet.plain;
        if (tier == 0) {
            font = FontSet.plain;
        } else if (tier == 1) {
            font = FontSet.tier1;
        } else if (tier == 2) {
            font = FontSet.tier2;
        } else if (tier == 3) {
            font = FontSet.tier3;
        } else if (tier == 4) {
            font = FontSet.tier4;
        } else if (tier == 5) {
            font = FontSet.tier5;
        } else if (tier == 6) {
            font = FontSet.tier6;
        } else if (tier == 7) {
            font = FontSet.tier7;
        }
        return (FontSet) font;
    }

    /**
     * Values outside 0..7 fall back to FontSet.stage0.
     */
    public static FontSet rankForStage(int stage) {
        Object font = FontSet.stage0;
        if (stage == 0) {
            font = FontSet.stage0;
        } else if (stage == 1) {
            font = FontSet.stage1;
        } else if (stage == 2) {
            font = FontSet.stage2;
        } else if (stage == 3) {
            font = FontSet.stage3;
        } else if (stage == 4) {
            font = FontSet.stage4;
        } else if (stage == 5) {
            font = FontSet.stage5;
        } else if (stage == 6) {
            font = FontSet.stage6;
        } else if (stage == 7) {
            font = FontSet.tier7;
        }
        return (FontSet) font;
    }

    public final void setCategory(byte category) {
        this.category = category;
    }

    public final int getCategory() {
        return this.category;
    }

    public final int getSlot() {
        // Map units always report slot -1.
        return -1;
    }

    /** On the map (-10, kind above 2) only its effects are drawn. */
    public void paint(Graphics g) {
        drawEffects(g);
    }

    public final String getName() {
        return this.itemName;
    }
}
