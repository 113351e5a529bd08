/*
 * Describes one item-like unit that can be listed in menus, drawn in several layouts and moved
 * across the map. buildMenu turns the Holder entries in options into coloured description lines,
 * optionally marking how another unit compares and appending the lines only that unit has. The
 * draw methods share one pattern: a frame row chosen by slot, then the icon looked up through
 * ItemRegistry with a loading spinner until its image exists, then the quantity and upgrade mark.
 * drawUnit and drawBadge also draw a level ring from status through the shared static renderer.
 * update flags the unit as removed once it expires or reaches the target given to setTarget.
 */
package game4;

import game4.code.main.AppMain;

public final class Unit extends Actor
{
    public byte layer;
    public byte extra;
    public int count;
    public String name;
    public int status;
    public ObjectList items;
    public short[] slots;
    public byte tier;
    public int cost;
    public short rating;
    public boolean elite;
    public boolean ready;
    public boolean hidden;
    /**
     * Destination set by setTarget; update moves posX and posY toward it.
     */
    private short targetX;
    private short targetY;
    /**
     * Set by setTarget; while true, update steps the position toward the target on each call.
     */
    private boolean moving;
    /**
     * Base step per update, in the same units as posX; setTarget resets it to 15, and update adds
     * up to 4 for distant targets.
     */
    private int speed;
    /**
     * Compared with Clock.now() in update; once now reaches this value the unit is flagged
     * removed.
     */
    private long expiresAt;
    public static byte ringStep;
    public static byte offset;
    public static String[] levelNames;
    /**
     * Shared by every Unit; drawUnit assigns its colors field, so that palette choice stays on the
     * object after the call.
     */
    public static ShapeRenderer renderer;

    public final void setExpiresAt(final long expiresAt) {
        this.expiresAt = expiresAt;
    }

    /**
     * Every call resets speed to 15, overriding any earlier value, and starts movement.
     */
    public final void setTarget(final short targetX, final short targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.speed = 15;
        this.moving = true;
    }

    /**
     * slot picks the frame row in the draw methods and the name font in drawLabel.
     */
    public final void setFacing(final byte facing) {
        this.slot = facing;
    }

    /**
     * Scans options in order and returns the first Holder with the given id, or null when none
     * matches; buildMenu calls it on the compared unit.
     */
    private Holder findItem(final int typeId) {
        for (int i = 0; i < this.options.size(); ++i) {
            final Holder holder;
            if ((holder = (Holder)this.options.get(i)).id == typeId) {
                return holder;
            }
        }
        return null;
    }

    /**
     * Builds the list top to bottom: the name in the slot colour, the rarity and rating lines, the
     * item lines arranged by MenuRows, a cost line and, when other is given, the lines only other
     * has. An item line's state is set only when the compared value strictly differs, so equal
     * values keep ListEntry's default state.
     */
    public final ObjectList buildMenu(final Unit other, final boolean showCost) {
        final ObjectList list = new ObjectList();
        list.add(new ListEntry(new String[] { this.name }, this.slot));
        // rarity indexes statusNames, so only 0 to 4 get a line; it shows colour 0 when it equals
        // the player's status and 6 otherwise.
        if (this.rarity < 5 && this.rarity > -1) {
            list.add(new ListEntry(new String[] { Strings.statusNames[this.rarity] }, (this.rarity == Globals.player.status) ? 0 : 6));
        }
        // Colour 6 marks a rating the player's gold does not cover, e.g. gold 100 against a
        // templateId of 150.
        if (this.templateId > 0) {
            list.add(new ListEntry(new String[] { String.valueOf(Strings.ratingLabel) + ": " + this.templateId }, (Globals.player.gold >= this.templateId) ? 0 : 6));
        }
        final ObjectList list2 = new ObjectList();
        for (int i = 0; i < this.options.size(); ++i) {
            final Holder holder = (Holder)this.options.get(i);
            Holder compared = null;
            if (other != null) {
                compared = other.findItem(holder.id);
            }
            final String label = holder.getLabel();
            // Category 0 items and decimal, percent or combined holders take the one-value format
            // below; all other holders put value and amount into two placeholders on one line.
            final boolean plain = ((ItemType)ItemTypes.names.get(holder.id)).category == 0;
            if (plain || holder.isDecimal() || holder.isPercent() || holder.isCombined()) {
                String first = String.valueOf(holder.value);
                // Percent formatting wins over decimal: a holder that is both percent and decimal
                // shows its value as a percent.
                if (holder.isPercent()) {
                    first = MathUtil.formatPercent(holder.value);
                }
                else if (holder.isDecimal() || holder.isMixed()) {
                    first = MathUtil.formatDecimal(holder.value);
                }
                final String text = MathUtil.replace(label, "#", first);
                // An amount of 0 or below yields a single line holding only the first value.
                if (holder.amount > 0) {
                    String second = String.valueOf(holder.amount);
                    if (holder.isDecimal()) {
                        second = MathUtil.formatDecimal(holder.amount);
                    }
                    // This check runs after the decimal one, so a decimal holder of category 4
                    // shows its amount as a percent.
                    if (holder.isMixed() || ((ItemType)ItemTypes.names.get(holder.id)).category == 4 || holder.isPercent()) {
                        second = MathUtil.formatPercent(holder.amount);
                    }
                    if (holder.isCombined()) {
                        // Substitutes second into text that already holds first, so this relies on
                        // a '#' still being there after the first substitution.
                        final String combined = MathUtil.replace(text, "#", second);
                        final ListEntry listEntry;
                        (listEntry = new ListEntry(new String[] { combined }, holder.getColor(false))).typeId = holder.id;
                        // state 0: the compared unit's value is higher, 1: it is lower
                        if (compared != null) {
                            // Combined lines compare amount, not value.
                            if (compared.amount > holder.amount) {
                                listEntry.state = 0;
                            }
                            else if (compared.amount < holder.amount) {
                                listEntry.state = 1;
                            }
                        }
                        list2.add(listEntry);
                    }
                    else {
                        final ListEntry listEntry2;
                        (listEntry2 = new ListEntry(new String[] { text }, holder.getColor(false))).typeId = holder.id;
                        if (compared != null) {
                            if (compared.value > holder.value) {
                                listEntry2.state = 0;
                            }
                            else if (compared.value < holder.value) {
                                listEntry2.state = 1;
                            }
                        }
                        list2.add(listEntry2);
                        // The extra line for the second value gets no typeId and no comparison
                        // state.
                        list2.add(new ListEntry(new String[] { MathUtil.replace(String.valueOf(label) + " " + Strings.secondValueLabel, "#", second) }, holder.getColor(false)));
                    }
                }
                else {
                    final ListEntry listEntry3;
                    (listEntry3 = new ListEntry(new String[] { text }, holder.getColor(false))).typeId = holder.id;
                    if (compared != null) {
                        if (compared.value > holder.value) {
                            listEntry3.state = 0;
                        }
                        else if (compared.value < holder.value) {
                            listEntry3.state = 1;
                        }
                    }
                    list2.add(listEntry3);
                }
            }
            else {
                String second = String.valueOf(holder.amount);
                if (holder.isMixed()) {
                    second = MathUtil.formatPercent(holder.amount);
                }
                // Category 7 formats both numbers as decimals; otherwise a mixed holder shows
                // value as a decimal and amount as a percent, and any other holder shows both as
                // plain integers.
                final boolean decimalPair = ((ItemType)ItemTypes.names.get(holder.id)).category == 7;
                String text;
                if (decimalPair) {
                    text = MathUtil.replace(MathUtil.replace(holder.getLabel(), "#", MathUtil.formatDecimal(holder.value)), "#", MathUtil.formatDecimal(holder.amount));
                }
                else {
                    text = MathUtil.replace(MathUtil.replace(label, "#", holder.isMixed() ? MathUtil.formatDecimal(holder.value) : String.valueOf(holder.value)), "#", second);
                }
                final ListEntry listEntry4;
                (listEntry4 = new ListEntry(new String[] { text }, holder.getColor(false))).typeId = holder.id;
                if (compared != null) {
                    if (compared.value > holder.value) {
                        listEntry4.state = 0;
                    }
                    else if (compared.value < holder.value) {
                        listEntry4.state = 1;
                    }
                }
                list2.add(listEntry4);
            }
        }
        // Only the item lines pass through MenuRows.arrange; the header lines added earlier keep
        // their place above them.
        final ObjectList arranged = MenuRows.arrange(list2);
        for (int j = 0; j < arranged.size(); ++j) {
            list.add(arranged.get(j));
        }
        // An elite unit always gets the elite cost line, with the price formatted by
        // Random2.formatNumber; a non-elite unit gets the plain line only when showCost is true.
        // tier must be a valid index into typeNames.
        if (this.elite) {
            list.add(new ListEntry(new String[] { String.valueOf(Strings.eliteCostLabel) + Random2.formatNumber(this.price) + " " + Unit.typeNames[this.tier] }, 0));
        }
        else if (showCost) {
            list.add(new ListEntry(new String[] { String.valueOf(Strings.costLabel) + this.price + " " + Unit.typeNames[this.tier] }, 0));
        }
        if (other != null) {
            // append the entries only the compared unit has, after an empty separator
            final ObjectList otherList = other.buildMenu(null, false);
            boolean separatorAdded = false;
            for (int k = 0; k < otherList.size(); ++k) {
                final ListEntry otherEntry = (ListEntry)otherList.get(k);
                boolean found = false;
                for (int l = 0; l < list.size(); ++l) {
                    if (otherEntry.typeId == ((ListEntry)list.get(l)).typeId) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    if (!separatorAdded) {
                        list.add(new ListEntry(null, 0));
                        separatorAdded = true;
                    }
                    // State 3 marks the lines present only on the compared unit.
                    otherEntry.state = 3;
                    list.add(otherEntry);
                }
            }
        }
        return list;
    }

    // on the map (-10, a kind above 2) only its effects
    public void draw(Graphics g) {
        // Draws only the inherited effects; the icon and frames come from the methods below, which
        // take explicit coordinates.
        drawEffects(g);
    }

    public final void drawUnit(final Graphics graphics, int x, final int y, final boolean selected) {
        // Slots 1 to 5 select rows 0 to 4 of the 25-pixel frame strip, e.g. slot 3 draws from y
        // 50; slot 0 and any other value draw no frame.
        int frameIndex = -1;
        if (this.slot == 0) {
            frameIndex = -1;
        }
        else if (this.slot == 1) {
            frameIndex = 0;
        }
        else if (this.slot == 2) {
            frameIndex = 1;
        }
        else if (this.slot == 3) {
            frameIndex = 2;
        }
        else if (this.slot == 4) {
            frameIndex = 3;
        }
        else if (this.slot == 5) {
            frameIndex = 4;
        }
        if (frameIndex >= 0) {
            graphics.drawRegion(Globals.frameImage, 0, frameIndex * 25, 25, 25, 0, x - 1, y, 3);
        }
        // The icon id is offset by Random2.spriteOffset and cut to a short before the registry
        // lookup.
        final Icon def = ItemRegistry.lookup((short)(this.iconId + Random2.spriteOffset));
        final int frame = this.status;
        // Slot 0 uses the renderer's own ring at size 24; every other slot draws the ring inline
        // at 22.
        if (this.slot == 0) {
            Unit.renderer.draw(x, y + 1, frame, 24, graphics, 1);
        }
        else {
            // the renderer's ring drawing, done here with a radius of 22
            final ShapeRenderer ring = Unit.renderer;
            int level = frame;
            final int centerX = x;
            final int centerY = y + 1;
            // A status of 0 or below draws no ring. Above 15, 15 is subtracted once and the high
            // palette is used: status 18 gives level 3 and shade 2 from highColors, while status 7
            // gives level 7, shade 1 from lowColors and a second ring.
            if (level > 0) {
                ring.colors = ring.lowColors;
                if (level > 15) {
                    level -= 15;
                    ring.colors = ring.highColors;
                }
                final int shade = (level - 1) % 5;
                // Column 6 of the palette row fills the backdrop and the dot loops read columns 0
                // to dotSizes.length - 1, so each palette row needs at least 7 entries and at
                // least as many as there are dots.
                graphics.setColor(ring.colors[shade][6]);
                graphics.fillRect(centerX - 11 - 1, centerY - 11 - 1, 22, 23);
                for (int dot = 0; dot < ring.dotSizes.length; ++dot) {
                    // Each dot trails the previous one by spacing ticks on the same orbit, so the
                    // dots follow one path one after another.
                    final int dotX = centerX - 11 + ShapeRenderer.orbitX(AppMain.tick - dot * ring.spacing, 22);
                    final int dotY = centerY - 11 + ShapeRenderer.orbitY(AppMain.tick - dot * ring.spacing, 22);
                    int shift = 0;
                    // Where orbitY reaches 22, the radius passed in, the dot is drawn one pixel
                    // lower.
                    if (ShapeRenderer.orbitY(AppMain.tick - dot * ring.spacing, 22) == 22) {
                        shift = 1;
                    }
                    graphics.setColor(ring.colors[shade][dot]);
                    graphics.fillOval(dotX - ring.dotSizes[dot] / 2 - 1, dotY - ring.dotSizes[dot] / 2 - 1 + shift, ring.dotSizes[dot], ring.dotSizes[dot]);
                }
                // a second ring for levels 6 to 10
                if (level >= 6 && level < 11) {
                    for (int dot = 0; dot < ring.dotSizes.length; ++dot) {
                        // The phase offset of 44 here, and of 28 and 57 below, keeps the extra
                        // rings apart from the first one on the same path.
                        final int dotX = centerX - 11 + ShapeRenderer.orbitX(AppMain.tick - 44 - dot * ring.spacing, 22);
                        final int dotY = centerY - 11 + ShapeRenderer.orbitY(AppMain.tick - 44 - dot * ring.spacing, 22);
                        int shift = 0;
                        if (ShapeRenderer.orbitY(AppMain.tick - 44 - dot * ring.spacing, 22) == 22) {
                            shift = 1;
                        }
                        graphics.setColor(ring.colors[shade][dot]);
                        graphics.fillOval(dotX - ring.dotSizes[dot] / 2 - 1, dotY - ring.dotSizes[dot] / 2 - 1 + shift, ring.dotSizes[dot], ring.dotSizes[dot]);
                    }
                }
                // two more rings from level 11 on
                if (level >= 11) {
                    for (int dot = 0; dot < ring.dotSizes.length; ++dot) {
                        final int dotX = centerX - 11 + ShapeRenderer.orbitX(AppMain.tick - 28 - dot * ring.spacing, 22);
                        final int dotY = centerY - 11 + ShapeRenderer.orbitY(AppMain.tick - 28 - dot * ring.spacing, 22);
                        int shift = 0;
                        if (ShapeRenderer.orbitY(AppMain.tick - 28 - dot * ring.spacing, 22) == 22) {
                            shift = 1;
                        }
                        graphics.setColor(ring.colors[shade][dot]);
                        graphics.fillOval(dotX - ring.dotSizes[dot] / 2 - 1, dotY - ring.dotSizes[dot] / 2 - 1 + shift, ring.dotSizes[dot], ring.dotSizes[dot]);
                    }
                    for (int dot = 0; dot < ring.dotSizes.length; ++dot) {
                        final int dotX = centerX - 11 + ShapeRenderer.orbitX(AppMain.tick - 57 - dot * ring.spacing, 22);
                        final int dotY = centerY - 11 + ShapeRenderer.orbitY(AppMain.tick - 57 - dot * ring.spacing, 22);
                        int shift = 0;
                        if (ShapeRenderer.orbitY(AppMain.tick - 57 - dot * ring.spacing, 22) == 22) {
                            shift = 1;
                        }
                        graphics.setColor(ring.colors[shade][dot]);
                        graphics.fillOval(dotX - ring.dotSizes[dot] / 2 - 1, dotY - ring.dotSizes[dot] / 2 - 1 + shift, ring.dotSizes[dot], ring.dotSizes[dot]);
                    }
                }
            }
        }
        // Until the registry holds a loaded image, a spinner frame chosen by tick % 12 is drawn in
        // its place.
        if (def == null || def.image == null) {
            graphics.drawRegion(Globals.loadingImage, 0, AppMain.tick % 12 * LoadingPanel.spinnerHeight, LoadingPanel.spinnerWidth, LoadingPanel.spinnerHeight, 0, x, y, 3);
        }
        else {
            graphics.drawImage(def.image, x, y, 3);
            // A count is drawn only for quantities above 1.
            if (this.quantity > 1) {
                FontSet.small.drawString(graphics, new StringBuilder(String.valueOf(MathUtil.formatCount(this.quantity))).toString(), x + 13 - 3, y + 13 - FontSet.small.getHeight(), 1, true);
            }
        }
        // An upgrade of 1 adds the mark image, placed relative to x and y.
        if (this.upgrade == 1) {
            graphics.drawImage(Globals.markImage, x - 13, y + 6, 0);
        }
    }

    /**
     * Portrait layout: icon and count only, with no frame or ring, placed with anchor 0 rather
     * than the 3 used by drawUnit.
     */
    public final void drawPortrait(final Graphics graphics, final int x, final int y) {
        final Icon def = ItemRegistry.lookup((short)(this.iconId + Random2.spriteOffset));
        if (def == null || def.image == null) {
            graphics.drawRegion(Globals.loadingImage, 0, AppMain.tick % 12 * LoadingPanel.spinnerHeight, LoadingPanel.spinnerWidth, LoadingPanel.spinnerHeight, 0, x + 5, y + 5, 0);
        }
        else {
            graphics.drawImage(def.image, x + 5, y + 3, 0);
            if (this.quantity > 1) {
                FontSet.small.drawString(graphics, new StringBuilder(String.valueOf(MathUtil.formatCount(this.quantity))).toString(), x + 23, y + 20 - FontSet.small.getHeight(), 1, false);
            }
        }
        if (this.upgrade == 1) {
            graphics.drawImage(Globals.markImage, x - 13, y + 6, 0);
        }
    }

    /**
     * Same slot-to-row mapping as drawUnit, but on the smaller strip with 19-pixel rows, e.g. slot
     * 2 reads from y 19.
     */
    public final void drawSelected(final Graphics graphics, final int x, final int y) {
        int frameIndex = -1;
        if (this.slot == 0) {
            frameIndex = -1;
        }
        else if (this.slot == 1) {
            frameIndex = 0;
        }
        else if (this.slot == 2) {
            frameIndex = 1;
        }
        else if (this.slot == 3) {
            frameIndex = 2;
        }
        else if (this.slot == 4) {
            frameIndex = 3;
        }
        else if (this.slot == 5) {
            frameIndex = 4;
        }
        if (frameIndex >= 0) {
            graphics.drawRegion(Globals.smallFrameImage, 0, frameIndex * 19, 20, 19, 0, x + 3, y + 3, 0);
        }
        final Icon def = ItemRegistry.lookup((short)(this.iconId + Random2.spriteOffset));
        if (def == null || def.image == null) {
            graphics.drawRegion(Globals.loadingImage, 0, AppMain.tick % 12 * LoadingPanel.spinnerHeight, LoadingPanel.spinnerWidth, LoadingPanel.spinnerHeight, 0, x + 5, y + 5, 0);
        }
        else {
            graphics.drawImage(def.image, x + 5, y + 4, 0);
        }
        if (this.upgrade == 1) {
            graphics.drawImage(Globals.markImage, x + 15, y + 15, 0);
        }
    }

    /**
     * Matches drawSelected, except that the icon sits one pixel higher and the mark is drawn left
     * of the frame.
     */
    public final void drawStatus(final Graphics graphics, final int x, final int y) {
        int frameIndex = -1;
        if (this.slot == 0) {
            frameIndex = -1;
        }
        else if (this.slot == 1) {
            frameIndex = 0;
        }
        else if (this.slot == 2) {
            frameIndex = 1;
        }
        else if (this.slot == 3) {
            frameIndex = 2;
        }
        else if (this.slot == 4) {
            frameIndex = 3;
        }
        else if (this.slot == 5) {
            frameIndex = 4;
        }
        if (frameIndex >= 0) {
            graphics.drawRegion(Globals.smallFrameImage, 0, frameIndex * 19, 20, 19, 0, x + 3, y + 3, 0);
        }
        final Icon def = ItemRegistry.lookup((short)(this.iconId + Random2.spriteOffset));
        if (def == null || def.image == null) {
            graphics.drawRegion(Globals.loadingImage, 0, AppMain.tick % 12 * LoadingPanel.spinnerHeight, LoadingPanel.spinnerWidth, LoadingPanel.spinnerHeight, 0, x + 5, y + 5, 0);
        }
        else {
            graphics.drawImage(def.image, x + 5, y + 3, 0);
        }
        if (this.upgrade == 1) {
            graphics.drawImage(Globals.markImage, x - 13, y + 6, 0);
        }
    }

    /**
     * Places frame, icon and spinner at x, y with anchor 3 instead of offsets; the ring at size 21
     * is drawn last, over the icon, whereas in drawUnit the icon covers the ring.
     */
    public final void drawBadge(final Graphics graphics, final int x, final int y) {
        int frameIndex = -1;
        if (this.slot == 0) {
            frameIndex = -1;
        }
        else if (this.slot == 1) {
            frameIndex = 0;
        }
        else if (this.slot == 2) {
            frameIndex = 1;
        }
        else if (this.slot == 3) {
            frameIndex = 2;
        }
        else if (this.slot == 4) {
            frameIndex = 3;
        }
        else if (this.slot == 5) {
            frameIndex = 4;
        }
        if (frameIndex >= 0) {
            graphics.drawRegion(Globals.smallFrameImage, 0, frameIndex * 19, 20, 19, 0, x, y, 3);
        }
        final Icon def = ItemRegistry.lookup((short)(this.iconId + Random2.spriteOffset));
        if (def == null || def.image == null) {
            graphics.drawRegion(Globals.loadingImage, 0, AppMain.tick % 12 * LoadingPanel.spinnerHeight, LoadingPanel.spinnerWidth, LoadingPanel.spinnerHeight, 0, x, y, 3);
        }
        else {
            graphics.drawImage(def.image, x, y, 3);
        }
        if (this.upgrade == 1) {
            graphics.drawImage(Globals.markImage, x - 13 + 3, y + 6 - 3, 0);
        }
        Unit.renderer.draw(x, y, this.status, 21, graphics, 1);
    }

    public final void drawLabel(final Graphics graphics) {
        // The name goes 30 pixels above the position, first in the shadow font one pixel down and
        // right, then in the slot's font on top.
        FontSet.shadow.drawString(graphics, this.name, this.posX + 1, this.posY - 30 + 1, 2, false);
        getStance(this.slot).drawString(graphics, this.name, this.posX, this.posY - 30, 2, false);
        final Icon def;
        if ((def = ItemRegistry.lookup((short)(this.iconId + Random2.spriteOffset))) == null || def.image == null) {
            graphics.drawRegion(Globals.loadingImage, 0, AppMain.tick % 12 * LoadingPanel.spinnerHeight, LoadingPanel.spinnerWidth, LoadingPanel.spinnerHeight, 0, this.posX, this.posY, 3);
        }
        else {
            graphics.drawImage(def.image, this.posX, this.posY, 3);
        }
    }

    /**
     * Expiry does not return early, so a unit that expires still takes its movement step in the
     * same call. Reaching the target also sets removed, and both paths clear the game's
     * selectedTarget when it points at this unit.
     */
    public final void update() {
        if (this.expiresAt - Clock.now() <= 0L) {
            if (AppMain.game.selectedTarget != null && AppMain.game.selectedTarget.equals(this)) {
                AppMain.game.selectedTarget = null;
            }
            this.removed = true;
        }
        if (this.moving) {
            boolean arrivedX = false;
            boolean arrivedY = false;
            final int distanceX = AppMain.distance(this.posX - this.targetX);
            final int distanceY = AppMain.distance(this.posY - this.targetY);
            // the further away the target, the larger the step
            int step = this.speed;
            // Example with speed 15: distances of 60 and 20 fail the 50 test but pass the 70 one,
            // giving a step of 17; anything beyond 100 on either axis gives 19.
            if (distanceX <= 100 && distanceY <= 100) {
                if (distanceX <= 70 && distanceY <= 70) {
                    if (distanceX <= 50 && distanceY <= 50) {
                        if (distanceX <= 30 && distanceY <= 30) {
                            step = this.speed;
                        }
                        else {
                            step = this.speed + 1;
                        }
                    }
                    else {
                        step = this.speed + 2;
                    }
                }
                else {
                    step = this.speed + 3;
                }
            }
            else {
                step = this.speed + 4;
            }
            // An axis closer than one step snaps onto the target, and the moves below then leave
            // it alone because the position already equals the target.
            if (distanceX < step) {
                this.posX = this.targetX;
                arrivedX = true;
            }
            if (distanceY < step) {
                this.posY = this.targetY;
                arrivedY = true;
            }
            if (arrivedX && arrivedY) {
                if (AppMain.game.selectedTarget != null && AppMain.game.selectedTarget.equals(this)) {
                    AppMain.game.selectedTarget = null;
                }
                this.removed = true;
            }
            // The axes move independently, so a diagonal path covers step pixels on each axis per
            // call.
            if (this.posX < this.targetX) {
                this.posX += step;
            }
            else if (this.posX > this.targetX) {
                this.posX -= step;
            }
            if (this.posY > this.targetY) {
                this.posY -= step;
                return;
            }
            if (this.posY < this.targetY) {
                this.posY += step;
            }
        }
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final boolean isFrozen() {
        return this.kind == 4;
    }

    public final int getRating() {
        return this.rating;
    }

    /**
     * Grades 0 to 7 map to plain and rank1 to rank7; any other grade falls back to plain.
     */
    public static FontSet getStance(final int grade) {
        FontSet fontSet = FontSet.plain;
        if (grade == 0) {
            fontSet = FontSet.plain;
        }
        else if (grade == 1) {
            fontSet = FontSet.rank1;
        }
        else if (grade == 2) {
            fontSet = FontSet.rank2;
        }
        else if (grade == 3) {
            fontSet = FontSet.rank3;
        }
        else if (grade == 4) {
            fontSet = FontSet.rank4;
        }
        else if (grade == 5) {
            fontSet = FontSet.rank5;
        }
        else if (grade == 6) {
            fontSet = FontSet.rank6;
        }
        else if (grade == 7) {
            fontSet = FontSet.rank7;
        }
        return fontSet;
    }

    /**
     * Grades 0 to 6 map to the alternate sets; grade 7 returns rank7, the same set getStance
     * gives, and any other grade falls back to altRank0.
     */
    public static FontSet getAltStance(final int grade) {
        FontSet fontSet = FontSet.altRank0;
        if (grade == 0) {
            fontSet = FontSet.altRank0;
        }
        else if (grade == 1) {
            fontSet = FontSet.altRank1;
        }
        else if (grade == 2) {
            fontSet = FontSet.altRank2;
        }
        else if (grade == 3) {
            fontSet = FontSet.altRank3;
        }
        else if (grade == 4) {
            fontSet = FontSet.altRank4;
        }
        else if (grade == 5) {
            fontSet = FontSet.altRank5;
        }
        else if (grade == 6) {
            fontSet = FontSet.altRank6;
        }
        else if (grade == 7) {
            fontSet = FontSet.rank7;
        }
        return fontSet;
    }

    public final void setLayer(final byte layer) {
        this.layer = layer;
    }

    public final int getLayer() {
        return this.layer;
    }

    /**
     * Always -1 for this type.
     */
    public final int getCapacity() {
        return -1;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * count starts at 1 and name starts empty, so drawLabel and buildMenu work on a fresh unit
     * without a null name.
     */
    public Unit() {
        this.count = 1;
        this.name = "";
        this.items = new ObjectList();
        this.upgrade = 0;
        this.elite = false;
        new ObjectList();
    }

    /**
     * After clears the renderer is null, so drawUnit with slot 0 and drawBadge need cinitclone to
     * run again first.
     */
    public static void clears() {
        Unit.ringStep = 0;
        Unit.offset = 0;
        Unit.levelNames = null;
        Unit.renderer = null;
    }

    static {
        Static.regClass(20);
        cinitclone();
    }

    /**
     * Restores the values the static block set; levelNames is not set here and stays null.
     */
    public static void cinitclone() {
        Unit.ringStep = 14;
        Unit.offset = 15;
        Unit.renderer = new ShapeRenderer();
    }
}
