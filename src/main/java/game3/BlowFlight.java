/*
 * Moves an entity from a start point along a Pathing mover and plays the visuals for its action
 * type. start or startEffect must run first, because they reset acted and hand the action type,
 * end point and target to the mover. Each act call steps the mover and copies its position into
 * tileX and tileY. It then draws the per-type trail and, on arrival, fires impact effects, damage
 * text and hit() on the mover's creature before setting acted. render then draws either the
 * attached Effect or a directional sprite at that same position.
 */
package game3;

import game3.code.main.Game;

public final class BlowFlight extends Entity
{
    /**
     * Selects the impact and the trail in act and the sprite in render; iconIndexTable is indexed
     * by it.
     */
    private int actionType;
    /**
     * Copied from the mover after every step; every effect and draw call uses this position.
     */
    private int tileX;
    private int tileY;
    /**
     * Column within the current frames row for type 15; wraps to 0 after the last column.
     */
    private int frameIndex;
    /**
     * Amount shown on impact; showDamage skips it when not positive, but the generic "-" text in
     * act prints it regardless.
     */
    private int actionValue;
    /**
     * Set by startEffect and cleared by start; decides whether render draws effect or uses the
     * sprite table.
     */
    private boolean effectActive;
    /**
     * May be null; read only for the damage text direction and for the uid passed to
     * Effects.onDefeat.
     */
    private Actor2 target;
    private Effect effect;
    private Pathing mover;
    /**
     * Sprite row for type 15, taken from frames on each act call and multiplied by the frame
     * height in render.
     */
    private byte frameValue;
    // sprite index per action type, -1 where nothing is drawn
    private static int[] iconIndexTable;
    /**
     * One 4-step row per mover direction 0 to 2, each showing two sprite rows for two steps
     * apiece.
     */
    private byte[][] frames;

    /**
     * regClass runs before the table is built; cinitclone can be called again after clears to
     * rebuild it.
     */
    static
    {
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone()
    {
        // Holds 18 entries, so action types 18 and above are never drawn from the table; type 15
        // maps to 16 but draws from image 79.
        iconIndexTable = new int[]
                {
                        -1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1
                };
    }

    public BlowFlight()
    {
        this.mover = new Pathing();
        this.frames = new byte[][]
                {
                        {
                                0, 0, 1, 1
                        },
                        {
                                2, 2, 3, 3
                        },
                        {
                                4, 4, 5, 5
                        }
                };
    }

    /**
     * Forwarded straight to the mover; the value is interpreted by Pathing.activate.
     */
    public final void setStage(final int value)
    {
        this.mover.activate(value);
    }

    public final void start(final int actionType, final int x, final int y, final int actionValue, final byte mode, final Actor2 target, final Actor2 unit)
    {
        // Exactly one of these two mover.start calls runs; with no target the fourth argument
        // falls back to Drawer.speedFor(4).
        if (target != null)
        {
            this.mover.start(actionType, x, y, target.getStage(), unit);
        }
        if (target == null)
        {
            this.mover.start(actionType, x, y, Drawer.speedFor(4), unit);
        }
        this.actionType = actionType;
        this.target = target;
        this.actionValue = actionValue;
        // Both flags are reset so a reused instance starts over as a plain sprite flight.
        this.acted = false;
        this.effectActive = false;
    }

    public final void startEffect(final int actionType, final int x, final int y, final int actionValue, final Actor2 target, final Actor2 unit, final int index)
    {
        // The mover restarts only when a target is given; with null it keeps its earlier path and
        // position.
        if (target != null)
        {
            this.mover.start(actionType, x, y, target.getStage(), unit);
        }
        this.actionType = actionType;
        this.target = target;
        this.actionValue = actionValue;
        this.acted = false;
        this.effectActive = true;
        // A new Effect per call, built from index; act updates it and render draws it at the tile.
        this.effect = new Effect(index, '\0');
    }

    public final void act()
    {
        if (this.effect != null)
        {
            this.effect.update();
        }
        // Type 17 with an effect spawns this particle on every act call, on top of its impact
        // image.
        if (this.effectActive && this.actionType == 17)
        {
            EffectManager.spawnAt(157, this.tileX, this.tileY);
        }
        if (this.actionType == 20)
        {
            Images.addImage(this.tileX, this.tileY, 90);
        }
        // Position is read after step so effects and render use this frame's spot.
        this.mover.step();
        this.tileX = this.mover.x;
        this.tileY = this.mover.y;
        // The impact block runs on every act call where arrived is true; acted records that it has
        // happened.
        if (this.mover.arrived)
        {
            // Creature coordinates are read once as shorts; types 2, 4, 5, 7 and 8 place their
            // bursts relative to them rather than to the tile.
            final short creatureX = this.mover.creature.x;
            final short creatureY = this.mover.creature.y;
            switch (this.actionType)
            {
                case 1:
                    Images.addImage(this.tileX, this.tileY, 4);
                    if (this.actionValue > 0)
                    {
                        // Text leans right (1) when there is no target or the target is at or left
                        // of the tile, else left (-1); e.g. target.x 40 and tileX 50 give 1.
                        showDamage(this.actionValue, 0, this.tileX, this.tileY, (this.target == null || this.target.x <= this.tileX) ? 1 : -1);
                    }
                    this.mover.creature.hit();
                    break;
                case 3:
                    // Start and end of the projectile are both the tile, so it plays in place.
                    EffectManager.add(new Projectile((short) this.tileX, (short) this.tileY, (short) this.tileX, (short) this.tileY, (byte) 53, (byte) 30, (byte) 0, (byte) 30));
                    Images.addImage(this.tileX, this.tileY, 54);
                    break;
                case 4:
                    EffectManager.spawnHigh(creatureX, creatureY - 25, 15);
                    EffectManager.spawn(creatureX, creatureY - 15, 15);
                    EffectManager.spawn(creatureX - 10, creatureY - 20, 15);
                    EffectManager.spawn(creatureX + 10, creatureY - 20, 15);
                    break;
                case 14:
                    for (int i = 0; i < 5; ++i)
                    {
                        EffectManager.add(new Spark(this.tileX, this.tileY, 40));
                    }
                    Images.addFrontImage(this.tileX, this.tileY, 13);
                    Images.addFrontImage(this.tileX, this.tileY, 56);
                    break;
                case 15:
                    EffectManager.spawnAt(60, this.tileX, this.tileY);
                    break;
                case 17:
                    Images.addImage(this.tileX, this.tileY, 30);
                    break;
                case 5:
                case 7:
                    EffectManager.spawn(creatureX, creatureY - 10, 30);
                    break;
                case 8:
                    EffectManager.spawn(creatureX, creatureY - 10, 3);
                    EffectManager.spawnHigh(creatureX, creatureY - 25, 11);
                    EffectManager.spawn(creatureX, creatureY - 15, 9);
                    EffectManager.spawn(creatureX - 10, creatureY - 20, 11);
                    EffectManager.spawn(creatureX + 10, creatureY - 20, 9);
                    break;
                case 2:
                    EffectManager.spawn(creatureX, creatureY - 10, 5);
                    break;
                case 18:
                    if (this.actionValue > 0)
                    {
                        showDamage(this.actionValue, 0, this.tileX, this.tileY, (this.target == null || this.target.x <= this.tileX) ? 1 : -1);
                    }
                    this.mover.creature.hit();
                    EffectManager.spawnAt(329, this.tileX, this.tileY);
                    // hit() runs first so the health check sees the hit; at 0 or below onDefeat
                    // receives the target uid, or -1 with no target.
                    if (this.mover.creature.getHealth() <= 0)
                    {
                        Effects.onDefeat(this.mover.creature, this.target != null ? this.target.uid : -1);
                    }
                    break;
                case 19:
                    if (this.actionValue > 0)
                    {
                        showDamage(this.actionValue, 0, this.tileX, this.tileY, (this.target == null || this.target.x <= this.tileX) ? 1 : -1);
                    }
                    this.mover.creature.hit();
                    Assets.showText(3, this.mover.creature.x, this.mover.creature.y + 10);
                    if (this.mover.creature.getHealth() <= 0)
                    {
                        Effects.onDefeat(this.mover.creature, this.target != null ? this.target.uid : -1);
                    }
                    break;
                case 20:
                    Images.addImage(this.tileX, this.tileY, 54);
                    showDamage(this.actionValue, 0, this.tileX, this.tileY, (this.target == null || this.target.x <= this.tileX) ? 1 : -1);
                    break;
                case 21:
                    Images.addImage(this.tileX, this.tileY, 21);
                    break;
            }
            // Types 1, 18 and 19 already showed their amount through showDamage; every other type,
            // including ones absent from the switch, prints "-" plus actionValue 15 px above the
            // tile, e.g. "-12". Type 20 gets both texts.
            if (this.actionType != 1 && this.actionType != 18 && this.actionType != 19)
            {
                Game.world.showFloatingText("-" + this.actionValue, 2, this.tileX, this.tileY - 15, -1, -2);
            }
            this.acted = true;
        }
        // trail effects drawn every frame while travelling
        switch (this.actionType)
        {
            case 0:
                EffectManager.spawn(this.tileX, this.tileY, 1);
                break;
            case 2:
                EffectManager.spawn(this.tileX, this.tileY, 4);
                break;
            case 1:
                Images.addImage(this.tileX, this.tileY, 60);
                break;
            case 15:
                // Example: direction 1 and frameIndex 3 step to 4, wrap to 0, and frameValue
                // becomes frames[1][0] = 2. mover.direction must stay within 0 to 2 for this row
                // lookup.
                ++this.frameIndex;
                if (this.frameIndex > this.frames[this.mover.direction].length - 1)
                {
                    this.frameIndex = 0;
                }
                this.frameValue = this.frames[this.mover.direction][this.frameIndex];
                break;
            case 3:
                Images.addImage(this.tileX, this.tileY, 63);
                break;
            case 4:
                EffectManager.spawn(this.tileX, this.tileY, 8);
                break;
            case 14:
                EffectManager.add(new Puff(this.tileX, this.tileY, 39));
                break;
            case 21:
                Images.addImage(this.tileX, this.tileY, 127);
                break;
            case 5:
            case 7:
                EffectManager.spawn(this.tileX, this.tileY, 29);
                break;
            // These types leave no trail but still reach the impact block on arrival.
            case 8:
                break;
            case 9:
                break;
            case 10:
                break;
            case 11:
                break;
            case 19:
                break;
            case 20:
                break;
            case 22:
                break;
            case 33:
                break;
            case 44:
                break;
        }
    }

    public final void render(final Graphics graphics)
    {
        // Effect-driven flights draw only the Effect; the sprite table is skipped even when the
        // type has an entry.
        if (this.effectActive)
        {
            if (this.effect != null)
            {
                this.effect.draw(graphics, this.tileX, this.tileY);
            }
        }
        else if (this.actionType < BlowFlight.iconIndexTable.length && BlowFlight.iconIndexTable[this.actionType] != -1)
        {
            // The source region is one frame tall: width AngleTable.sizes[0][index], height
            // sizes[1][index], starting at that height times the chosen row.
            final int index = BlowFlight.iconIndexTable[this.actionType];
            if (this.actionType == 15)
            {
                // Type 15 reads image 79 and picks its row from frameValue, so it animates; other
                // types pick the row from mover.direction.
                if (Images.getImage(79) != null)
                {
                    graphics.drawRegion(Images.getImage(79), 0, AngleTable.sizes[1][index] * this.frameValue, AngleTable.sizes[0][index], AngleTable.sizes[1][index], this.mover.flip, this.tileX, this.tileY, 3);
                }
            }
            else if (Drawer.imageAt(index) != null)
            {
                // Example: type 3 maps to index 4, and with direction 2 the region starts at y = 2
                // * sizes[1][4].
                graphics.drawRegion(Drawer.images[index], 0, AngleTable.sizes[1][index] * this.mover.direction, AngleTable.sizes[0][index], AngleTable.sizes[1][index], this.mover.flip, this.tileX, this.tileY, 3);
            }
        }
    }

    private static void showDamage(final int amount, final int mode, final int x, final int y, final int direction)
    {
        // Zero or negative amounts print nothing.
        if (amount <= 0)
        {
            return;
        }
        // This text has a space after the minus, unlike the generic "-" text in act.
        Game.world.showFloatingText("- " + amount, 0, x, y, direction, -2);
    }

    public static void clears()
    {
        // After this, cinitclone must run again before render looks up any sprite.
        BlowFlight.iconIndexTable = null;
    }
}
