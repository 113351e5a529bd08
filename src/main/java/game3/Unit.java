/*
 * Represents an item-bearing unit that can be listed as tooltip lines, drawn in several icon
 * layouts and moved as a flying sprite. describe turns the Holder list into styled Entry lines,
 * optionally compared against another Unit, and passes the item lines through
 * ItemWindow.sortLines. Every draw method fetches artwork from IconLoader at baseId +
 * Random2.iconOffset and shows an animated spinner until the image is present, and kind chooses
 * the rank frame or the name font. update moves the unit toward the point given to setTarget and
 * flags it removed on arrival or once the setDeadline time passes. The static renderer and
 * rankNames are shared by all instances and are cleared by clears.
 */
package game3;

import game3.code.main.Game;

public final class Unit extends Actor2 {

    public static byte maxLevel;
    public static byte tierLimit;
    /**
     * Holds the stack size; the icon and portrait layouts print it only when it is above 1.
     */
    public int count = 1;
    public byte level;
    public byte rankBonus;
    /**
     * Every element is cast to Holder by describe and findItem.
     */
    public ObjectList items = new ObjectList();
    public int baseId;
    public int power;
    public byte kind;
    /**
     * Only the value 1 makes the draw methods add Assets.markIcon.
     */
    public byte marked = 0;
    /**
     * Holds the destination for update; it is written only through setTarget.
     */
    private short targetX;
    private short targetY;
    public short cost;
    private boolean moving;
    public byte rank;
    /**
     * Holds the base step per update. setTarget resets it to 15, and update adds up to 4 more the
     * farther the target is.
     */
    private int speed;
    public String name = "";
    public static String[] rankNames;
    public boolean titled = false;
    /**
     * update compares this against Clock.now() and flags the unit removed once the time is
     * reached.
     */
    private long expiresAt;
    public short[] tiles;
    public static ShapeRenderer renderer;
    public boolean visible;
    public boolean selected;
    /**
     * Drives the dot ring in drawIcon. Values above 15 switch to the alternate palette, and the
     * remainder picks the colour row and the number of trails.
     */
    public byte shape;
    /**
     * describe shows an element line only for 0 to 4, which index Strings.elementNames.
     */
    public int element;

    static {
        Static.regClass(20);
        cinitclone();
    }

    /**
     * Restores the static values that clears wipes. drawIcon and drawSelected need renderer to be
     * non-null.
     */
    public static void cinitclone() {
        maxLevel = 14;
        tierLimit = 15;
        renderer = new ShapeRenderer();
    }

    public final void setDeadline(long ms) {
        expiresAt = ms;
    }

    /**
     * Setting moving is what makes update advance the position, and speed restarts at 15 for each
     * new target.
     */
    public final void setTarget(short tx, short ty) {
        targetX = tx;
        targetY = ty;
        speed = 15;
        moving = true;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    /**
     * Runs a linear search that returns the first holder with a matching id, or null. describe
     * uses it to pair each item with the compared unit's item.
     */
    private Holder findItem(int itemId) {
        for (int i = 0; i < items.size(); i++) {
            Holder h = (Holder)items.get(i);
            if (h.id == itemId) {
                return h;
            }
        }
        return null;
    }

    public Unit() {
        // an extra list is allocated and discarded
        new ObjectList();
    }

    /**
     * Builds header lines (name styled by kind, element, cost), then item lines and a power line.
     * When cmp is given, cmp's unmatched lines are appended after them. Style 6 marks an element
     * other than the player's and a cost above the player's money; 0 is used otherwise.
     */
    public final ObjectList describe(Unit cmp, boolean showRank) {
        ObjectList lines = new ObjectList();
        lines.add(new Entry(new String[]{name}, kind));
        if (element < 5 && element > -1) {
            lines.add(new Entry(new String[]{Strings.elementNames[element]}, element == Assets.player.element ? 0 : 6));
        }
        if (cost > 0) {
            lines.add(new Entry(new String[]{Strings.costLabel + ": " + cost}, Assets.player.money >= cost ? 0 : 6));
        }
        // Item lines are gathered separately so that only they pass through ItemWindow.sortLines,
        // while the header lines keep their place at the top.
        ObjectList itemLines = new ObjectList();
        for (int i = 0; i < items.size(); i++) {
            Holder h = (Holder)items.get(i);
            Holder cmpH = null;
            if (cmp != null) {
                cmpH = cmp.findItem(h.id);
            }
            String raw = h.getTemplate();
            // The item type's state chooses the branch. State 0, or a decimal, percent or combined
            // holder, uses this path; every other item goes to the two-value branch further down.
            UnitState st = (UnitState)ItemTypes.states.get(h.id);
            boolean status = st.state == 0;
            if (status || h.isDecimal() || h.isPercent() || h.isCombined()) {
                String val = "" + h.value;
                // Percent formatting takes precedence over decimal, and ranged holders count as
                // decimal here. E.g. value 15 on a plain state-0 holder stays "15".
                if (h.isPercent()) val = MathUtil.formatPercent(h.value); else if (h.isDecimal() || h.isRanged()) val = MathUtil.formatDecimal(h.value);
                String text = MathUtil.replace(raw, "#", val);
                // A positive amount adds a second number. Its format starts plain, becomes decimal
                // for decimal holders, and is then overridden to percent for ranged, state-4 or
                // percent holders.
                if (h.amount > 0) {
                    String trans = "" + h.amount;
                    if (h.isDecimal()) trans = MathUtil.formatDecimal(h.amount);
                    if (h.isRanged() || (st = (UnitState)ItemTypes.states.get(h.id)).state == 4 || h.isPercent()) trans = MathUtil.formatPercent(h.amount);
                    // Combined holders put both numbers in one line and compare amounts. Other
                    // holders get a value line plus an extra line built from the raw template, and
                    // that extra line gets no typeId or diff.
                    if (h.isCombined()) {
                        String alt = MathUtil.replace(text, "#", trans);
                        Entry e = new Entry(new String[]{alt}, h.getColor(false));
                        e.typeId = h.id;
                        if (cmpH != null) {
                            // diff becomes 0 when the compared unit's number is larger and 1 when
                            // it is smaller. On a tie, diff keeps whatever Entry gives it.
                            if (cmpH.amount > h.amount) e.diff = 0; else if (cmpH.amount < h.amount) e.diff = 1;
                        }
                        itemLines.add(e);
                    } else {
                        Entry eA = new Entry(new String[]{text}, h.getColor(false));
                        eA.typeId = h.id;
                        if (cmpH != null) {
                            if (cmpH.value > h.value) eA.diff = 0; else if (cmpH.value < h.value) eA.diff = 1;
                        }
                        itemLines.add(eA);
                        String msg = raw + " " + Strings.extraSuffix;
                        Entry eB = new Entry(new String[]{MathUtil.replace(msg, "#", trans)}, h.getColor(false));
                        itemLines.add(eB);
                    }
                } else {
                    Entry e = new Entry(new String[]{text}, h.getColor(false));
                    e.typeId = h.id;
                    if (cmpH != null) {
                        if (cmpH.value > h.value) e.diff = 0; else if (cmpH.value < h.value) e.diff = 1;
                    }
                    itemLines.add(e);
                }
            } else {
                // In this two-value branch, state 7 formats both numbers as decimals. Otherwise
                // value is decimal only for ranged holders, and amount is a percent for ranged
                // holders and plain for the rest.
                String second = "" + h.amount;
                if (h.isRanged()) second = MathUtil.formatPercent(h.amount);
                String text;
                if (((UnitState)ItemTypes.states.get(h.id)).state == 7) {
                    text = MathUtil.replace(MathUtil.replace(h.getTemplate(), "#", MathUtil.formatDecimal(h.value)), "#", MathUtil.formatDecimal(h.amount));
                } else {
                    text = MathUtil.replace(MathUtil.replace(raw, "#", h.isRanged() ? MathUtil.formatDecimal(h.value) : "" + h.value), "#", second);
                }
                Entry eC = new Entry(new String[]{text}, h.getColor(false));
                eC.typeId = h.id;
                if (cmpH != null) {
                    if (cmpH.value > h.value) eC.diff = 0; else if (cmpH.value < h.value) eC.diff = 1;
                }
                itemLines.add(eC);
            }
        }
        // The sorted result is appended, in its order, after the header lines.
        ObjectList processed = ItemWindow.sortLines(itemLines);
        for (int i = 0; i < processed.size(); i++) {
            lines.add(processed.get(i));
        }
        // A titled unit always gets a power line, with the number passed through
        // Drawer.formatNumber. Untitled units get one only when showRank is set. rank must be a
        // valid index into rankNames.
        if (titled) {
            String label = Strings.titledPowerLabel + Drawer.formatNumber(power) + " " + rankNames[rank];
            lines.add(new Entry(new String[]{label}, 0));
        } else if (showRank) {
            String label = Strings.powerLabel + power + " " + rankNames[rank];
            lines.add(new Entry(new String[]{label}, 0));
        }
        if (cmp != null) {
            // The compared unit is described without a cmp of its own, so the recursion stops
            // after one level. showRank is false, so it adds a power line only if it is titled.
            ObjectList cmpLines = cmp.describe(null, false);
            boolean separated = false;
            for (int i = 0; i < cmpLines.size(); i++) {
                Entry cmpEntry = (Entry)cmpLines.get(i);
                boolean matched = false;
                // Matching is by typeId only, so each cmp line is added unless some existing line
                // shares its typeId.
                for (int j = 0; j < lines.size(); j++) {
                    Entry existing = (Entry)lines.get(j);
                    if (cmpEntry.typeId == existing.typeId) { matched = true; break; }
                }
                if (!matched) {
                    // A single Entry with null text separates this unit's lines from the first
                    // unmatched cmp line. diff 3 marks each line taken from cmp.
                    if (!separated) { lines.add(new Entry(null, 0)); separated = true; }
                    cmpEntry.diff = 3;
                    lines.add(cmpEntry);
                }
            }
            return lines;
        }
        return lines;
    }

    /**
     * Draws the large centred layout: a rank frame, the shape effect, the artwork or a spinner,
     * the stack count and the mark.
     */
    public final void drawIcon(Graphics gfx, int posX, int posY, boolean hasOrder) {
        // Kinds 1 to 5 map to strips 0 to 4 of the 25-pixel frame sheet, and kind 0 or any other
        // value draws no frame. E.g. kind 3 reads the strip at y = 50.
        int frame = -1;
        if (kind == 0) { frame = -1; }
        else if (kind == 1) { frame = 0; }
        else if (kind == 2) { frame = 1; }
        else if (kind == 3) { frame = 2; }
        else if (kind == 4) { frame = 3; }
        else if (kind == 5) { frame = 4; }
        if (frame >= 0) {
            gfx.drawRegion(Assets.rankFrames, 0, frame * 25, 25, 25, 0, posX - 1, posY, 3);
        }
        // The sum is cast to short, so the id wraps if baseId plus the offset passes 32767.
        Icon artwork = IconLoader.getIcon((short)(baseId + Random2.iconOffset));
        int sides = shape;
        // Kind 0 hands the shape to the shared renderer, and every other kind draws the dot ring
        // inline below.
        if (kind == 0) {
            renderer.draw(posX, posY + 1, sides, 24, gfx, 1);
        } else {
            // ring of coloured dots around the icon
            ShapeRenderer ring = renderer;
            int size = sides;
            int cy = posY + 1;
            int cx = posX;
            // A shape of 0 or less draws nothing. Above 15, the alternate palette is used and 15
            // is subtracted, then (size - 1) % 5 picks the colour row. E.g. shape 18 gives size 3,
            // the alternate palette and row 2.
            if (size > 0) {
                ring.palette = ring.basePalette;
                if (size > 15) {
                    size -= 15;
                    ring.palette = ring.altPalette;
                }
                int colorRow = (size - 1) % 5;
                // Entry 6 of the colour row fills the 22 by 23 backdrop behind the dots.
                gfx.setColor(ring.palette[colorRow][6]);
                gfx.fillRect(cx - 11 - 1, cy - 11 - 1, 22, 23);
                // Each dot lags the previous one by dotSpacing ticks on the same 22-unit orbit, so
                // the dots trail one another. A dot whose orbitY is 22, the bottom edge, is drawn
                // one unit lower.
                for (int dot = 0; dot < ring.dotSizes.length; dot++) {
                    int dotX = cx - 11 + ShapeRenderer.orbitX(Game.tick - dot * ring.dotSpacing, 22);
                    int dotY = cy - 11 + ShapeRenderer.orbitY(Game.tick - dot * ring.dotSpacing, 22);
                    int nudge = 0;
                    if (ShapeRenderer.orbitY(Game.tick - dot * ring.dotSpacing, 22) == 22) {
                        nudge = 1;
                    }
                    gfx.setColor(ring.palette[colorRow][dot]);
                    gfx.fillOval(dotX - ring.dotSizes[dot] / 2 - 1, dotY - ring.dotSizes[dot] / 2 - 1 + nudge, ring.dotSizes[dot], ring.dotSizes[dot]);
                }
                // Sizes 6 to 10 add one more trail 44 ticks behind the first. Sizes 11 and up add
                // two trails, 28 and 57 ticks behind. E.g. shape 7 gives row 1 with two trails.
                if (size >= 6 && size < 11) {
                    for (int dot = 0; dot < ring.dotSizes.length; dot++) {
                        int dotX = cx - 11 + ShapeRenderer.orbitX(Game.tick - 44 - dot * ring.dotSpacing, 22);
                        int dotY = cy - 11 + ShapeRenderer.orbitY(Game.tick - 44 - dot * ring.dotSpacing, 22);
                        int nudge = 0;
                        if (ShapeRenderer.orbitY(Game.tick - 44 - dot * ring.dotSpacing, 22) == 22) {
                            nudge = 1;
                        }
                        gfx.setColor(ring.palette[colorRow][dot]);
                        gfx.fillOval(dotX - ring.dotSizes[dot] / 2 - 1, dotY - ring.dotSizes[dot] / 2 - 1 + nudge, ring.dotSizes[dot], ring.dotSizes[dot]);
                    }
                }
                if (size >= 11) {
                    for (int dot = 0; dot < ring.dotSizes.length; dot++) {
                        int dotX = cx - 11 + ShapeRenderer.orbitX(Game.tick - 28 - dot * ring.dotSpacing, 22);
                        int dotY = cy - 11 + ShapeRenderer.orbitY(Game.tick - 28 - dot * ring.dotSpacing, 22);
                        int nudge = 0;
                        if (ShapeRenderer.orbitY(Game.tick - 28 - dot * ring.dotSpacing, 22) == 22) {
                            nudge = 1;
                        }
                        gfx.setColor(ring.palette[colorRow][dot]);
                        gfx.fillOval(dotX - ring.dotSizes[dot] / 2 - 1, dotY - ring.dotSizes[dot] / 2 - 1 + nudge, ring.dotSizes[dot], ring.dotSizes[dot]);
                    }
                    for (int dot = 0; dot < ring.dotSizes.length; dot++) {
                        int dotX = cx - 11 + ShapeRenderer.orbitX(Game.tick - 57 - dot * ring.dotSpacing, 22);
                        int dotY = cy - 11 + ShapeRenderer.orbitY(Game.tick - 57 - dot * ring.dotSpacing, 22);
                        int nudge = 0;
                        if (ShapeRenderer.orbitY(Game.tick - 57 - dot * ring.dotSpacing, 22) == 22) {
                            nudge = 1;
                        }
                        gfx.setColor(ring.palette[colorRow][dot]);
                        gfx.fillOval(dotX - ring.dotSizes[dot] / 2 - 1, dotY - ring.dotSizes[dot] / 2 - 1 + nudge, ring.dotSizes[dot], ring.dotSizes[dot]);
                    }
                }
            }
        }
        // A spinner frame chosen by Game.tick % 12 stands in until both the icon and its image
        // exist, and the count is drawn only with loaded artwork.
        if (artwork != null && artwork.image != null) {
            gfx.drawImage(artwork.image, posX, posY, 3);
            if (count > 1) {
                Fonts.countFont.drawText(gfx, "" + MathUtil.formatCount(count), posX + 13 - 3, posY + 13 - Fonts.countFont.lineHeight(), 1, true);
            }
        } else {
            gfx.drawRegion(Assets.spinner, 0, Game.tick % 12 * LoadingScreen.spinnerHeight, LoadingScreen.spinnerWidth, LoadingScreen.spinnerHeight, 0, posX, posY, 3);
        }
        if (marked == 1) {
            gfx.drawImage(Assets.markIcon, posX - 13, posY + 6, 0);
        }
    }

    /**
     * Draws a layout anchored at the top left, with the artwork offset by (5, 3) and the count
     * beside it. It has no rank frame and no shape effect.
     */
    public final void drawPortrait(Graphics gfx, int posX, int posY) {
        Icon artwork = IconLoader.getIcon((short)(baseId + Random2.iconOffset));
        if (artwork != null && artwork.image != null) {
            gfx.drawImage(artwork.image, posX + 5, posY + 3, 0);
            if (count > 1) {
                Fonts.countFont.drawText(gfx, "" + MathUtil.formatCount(count), posX + 18 + 5, posY + 15 + 5 - Font.small.lineHeight(), 1, false);
            }
        } else {
            gfx.drawRegion(Assets.spinner, 0, Game.tick % 12 * LoadingScreen.spinnerHeight, LoadingScreen.spinnerWidth, LoadingScreen.spinnerHeight, 0, posX + 5, posY + 5, 0);
        }
        if (marked == 1) {
            gfx.drawImage(Assets.markIcon, posX - 13, posY + 6, 0);
        }
    }

    /**
     * Draws the small-frame layout. Kinds 1 to 5 use 19-pixel strips of smallRankFrames, the
     * artwork sits at (5, 4) and the mark at (+15, +15).
     */
    public final void drawHighlight(Graphics gfx, int posX, int posY) {
        int frame = -1;
        if (kind == 0) { frame = -1; }
        else if (kind == 1) { frame = 0; }
        else if (kind == 2) { frame = 1; }
        else if (kind == 3) { frame = 2; }
        else if (kind == 4) { frame = 3; }
        else if (kind == 5) { frame = 4; }
        if (frame >= 0) {
            gfx.drawRegion(Assets.smallRankFrames, 0, frame * 19, 20, 19, 0, posX + 3, posY + 3, 0);
        }
        Icon artwork = IconLoader.getIcon((short)(baseId + Random2.iconOffset));
        if (artwork != null && artwork.image != null) {
            gfx.drawImage(artwork.image, posX + 5, posY + 4, 0);
        } else {
            gfx.drawRegion(Assets.spinner, 0, Game.tick % 12 * LoadingScreen.spinnerHeight, LoadingScreen.spinnerWidth, LoadingScreen.spinnerHeight, 0, posX + 5, posY + 5, 0);
        }
        if (marked == 1) {
            gfx.drawImage(Assets.markIcon, posX + 15, posY + 15, 0);
        }
    }

    /**
     * Matches drawHighlight except that the artwork sits one unit higher and the mark goes to
     * (-13, +6).
     */
    public final void drawBadge(Graphics gfx, int posX, int posY) {
        int frame = -1;
        if (kind == 0) { frame = -1; }
        else if (kind == 1) { frame = 0; }
        else if (kind == 2) { frame = 1; }
        else if (kind == 3) { frame = 2; }
        else if (kind == 4) { frame = 3; }
        else if (kind == 5) { frame = 4; }
        if (frame >= 0) {
            gfx.drawRegion(Assets.smallRankFrames, 0, frame * 19, 20, 19, 0, posX + 3, posY + 3, 0);
        }
        Icon artwork = IconLoader.getIcon((short)(baseId + Random2.iconOffset));
        if (artwork != null && artwork.image != null) {
            gfx.drawImage(artwork.image, posX + 5, posY + 3, 0);
        } else {
            gfx.drawRegion(Assets.spinner, 0, Game.tick % 12 * LoadingScreen.spinnerHeight, LoadingScreen.spinnerWidth, LoadingScreen.spinnerHeight, 0, posX + 5, posY + 5, 0);
        }
        if (marked == 1) {
            gfx.drawImage(Assets.markIcon, posX - 13, posY + 6, 0);
        }
    }

    /**
     * Draws the centred small-frame layout. The renderer shape at size 21 is drawn last, so it
     * lies over the artwork and the mark.
     */
    public final void drawSelected(Graphics gfx, int posX, int posY) {
        int frame = -1;
        if (kind == 0) { frame = -1; }
        else if (kind == 1) { frame = 0; }
        else if (kind == 2) { frame = 1; }
        else if (kind == 3) { frame = 2; }
        else if (kind == 4) { frame = 3; }
        else if (kind == 5) { frame = 4; }
        if (frame >= 0) {
            gfx.drawRegion(Assets.smallRankFrames, 0, frame * 19, 20, 19, 0, posX, posY, 3);
        }
        Icon artwork = IconLoader.getIcon((short)(baseId + Random2.iconOffset));
        if (artwork != null && artwork.image != null) {
            gfx.drawImage(artwork.image, posX, posY, 3);
        } else {
            gfx.drawRegion(Assets.spinner, 0, Game.tick % 12 * LoadingScreen.spinnerHeight, LoadingScreen.spinnerWidth, LoadingScreen.spinnerHeight, 0, posX, posY, 3);
        }
        if (marked == 1) {
            gfx.drawImage(Assets.markIcon, posX - 13 + 3, posY + 6 - 3, 0);
        }
        int sides = shape;
        renderer.draw(posX, posY, sides, 21, gfx, 1);
    }

    /**
     * Draws the name 30 units above the position, over a shadow copy shifted one unit down and
     * right, in the font kindByIndex picks for kind. The artwork is then drawn centred on (x, y).
     */
    public final void drawLabel(Graphics gfx) {
        Font.shadow.drawText(gfx, name, x + 1, y + 1 - 15 - 15, 2, false);
        Font f = kindByIndex(kind);
        f.drawText(gfx, name, x, y - 15 - 15, 2, false);
        Icon artwork = IconLoader.getIcon((short)(baseId + Random2.iconOffset));
        if (artwork != null && artwork.image != null) {
            gfx.drawImage(artwork.image, x, y, 3);
        } else {
            gfx.drawRegion(Assets.spinner, 0, Game.tick % 12 * LoadingScreen.spinnerHeight, LoadingScreen.spinnerWidth, LoadingScreen.spinnerHeight, 0, x, y, 3);
        }
    }

    /**
     * Runs once per update. Expiry and arrival each clear the screen focus if it is this unit and
     * set removed, and neither one stops the rest of the method from running.
     */
    public final void update() {
        // A deadline equal to the current time already counts as expired.
        if (expiresAt - Clock.now() <= 0L) {
            if (Game.screen.focus != null && Game.screen.focus.equals(this)) {
                Game.screen.focus = null;
            }
            removed = true;
        }
        if (moving) {
            boolean xDone = false;
            boolean yDone = false;
            int distX = MathUtil.abs(x - targetX);
            int distY = MathUtil.abs(y - targetY);
            // The step grows with distance on the farther axis: over 100 adds 4, over 70 adds 3,
            // over 50 adds 2 and over 30 adds 1. E.g. distX 80 and distY 10 give 15 + 3 = 18.
            int move = speed;
            if (distX <= 100 && distY <= 100) {
                if (distX <= 70 && distY <= 70) {
                    if (distX <= 50 && distY <= 50) {
                        if (distX > 30 || distY > 30) {
                            move = speed + 1;
                        }
                    } else {
                        move = speed + 2;
                    }
                } else {
                    move = speed + 3;
                }
            } else {
                move = speed + 4;
            }
            // An axis closer than one step snaps to its target, so it never overshoots, and an
            // axis already on target counts as done. E.g. x moving from 0 toward 40 steps by 16 to
            // 16, by 15 to 31, then snaps because 9 < 15.
            if (distX < move) { x = targetX; xDone = true; }
            if (distY < move) { y = targetY; yDone = true; }
            // The unit is removed only when both axes have arrived, and moving stays true.
            if (xDone && yDone) {
                if (Game.screen.focus != null && Game.screen.focus.equals(this)) {
                    Game.screen.focus = null;
                }
                removed = true;
            }
            // Snapped axes now equal their target and are skipped, while the others move by the
            // full step.
            if (x < targetX) {
                x += move;
            } else if (x > targetX) {
                x -= move;
            }
            if (y > targetY) {
                y -= move;
            } else if (y < targetY) {
                y += move;
            }
        }
    }

    public final void setName(String newName) {
        name = newName;
    }

    /**
     * Returns true only when the inherited state is 4.
     */
    public final boolean isDone() {
        if (state == 4) return true;
        return false;
    }

    public final int getCost() {
        return cost;
    }

    /**
     * Indices 0 to 7 select a font, and any other value falls back to Font.common.
     */
    public static Font kindByIndex(int idx) {
        Font f = Font.common;
        if (idx == 0) return f;
        if (idx == 1) return Font.uncommon;
        if (idx == 2) return Font.rare;
        if (idx == 3) return Font.epic;
        if (idx == 4) return Font.legendary;
        if (idx == 5) return Font.mythic;
        if (idx == 6) return Font.unique;
        if (idx == 7) return Font.special;
        return f;
    }

    /**
     * Works like kindByIndex with the alternate fonts, except that index 7 returns the same
     * Font.special.
     */
    public static Font altKindByIndex(int idx) {
        Font f = Font.commonAlt;
        if (idx == 0) return f;
        if (idx == 1) return Font.uncommonAlt;
        if (idx == 2) return Font.rareAlt;
        if (idx == 3) return Font.epicAlt;
        if (idx == 4) return Font.legendaryAlt;
        if (idx == 5) return Font.mythicAlt;
        if (idx == 6) return Font.uniqueAlt;
        if (idx == 7) return Font.special;
        return f;
    }

    public final void setLevel(byte lvl) {
        level = lvl;
    }

    public final int getLevel() {
        return level;
    }

    /**
     * Always returns -1 for this class.
     */
    public final int getSlot() {
        return -1;
    }

    public final String getName() {
        return name;
    }

    /**
     * Resets every static field. cinitclone must run before drawing again, because drawIcon and
     * drawSelected dereference renderer.
     */
    public static void clears() { maxLevel = 0; tierLimit = 0; rankNames = null; renderer = null; 
    }
}
