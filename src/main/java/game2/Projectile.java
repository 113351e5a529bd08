/*
 * Moves an effect from a start point to a target point, drawing one effect-sheet frame per tick.
 * On arrival it plays impact effects and then either kills its owner, whose position is the
 * target, or records the sender as the owner's attacker. Each constructor sets the start, target,
 * effect ids and range, then calls computePath to lay out points along a straight line. update
 * advances one point per tick. Effect 100 instead homes on its owner each tick at a fixed speed,
 * and draw shows nothing for it.
 */
package game2;

import javax.microedition.lcdui.Image;

public class Projectile extends Behavior
{

    /**
     * Row of the effect sheet drawn for most effects; it cycles through the effect's frame count.
     */
    public byte frame;
    public byte effectId;
    private byte impactEffect;
    private byte range;
    private short dx;
    private short dy;
    /**
     * Holds the direction angle from MathUtil.angle, which the homing branch feeds to cos and sin.
     */
    private short dist;
    public short targetX;
    public short targetY;
    /**
     * Index into pathX/pathY of the point drawn this tick; update keeps it inside the arrays.
     */
    public short pathIndex;
    private short transform;
    public int[] pathX;
    public int[] pathY;
    /**
     * Sheet row chosen from the flight direction, used instead of frame for effects 2 and 71.
     */
    private byte shade;
    private int rotation;

    public Projectile()
    {
    }

    public Projectile(short x, short y, Item owner, byte effectId, byte impactEffect, byte extra, byte range)
    {
        centerX = x;
        centerY = y;
        this.owner = owner;
        // The target is the owner's position at construction; later moves of the owner are not
        // followed, except by effect 100.
        targetX = owner.posX;
        targetY = owner.posY;
        this.range = range;
        this.effectId = effectId;
        this.impactEffect = impactEffect;
        transform = 0;
        if(effectId == 46)
            rotation = 0;
        computePath();
    }

    /** A shot that bursts where it starts (FlyingBlow's). */
    public Projectile(int x, int y, int effectId, int range)
    {
        // Start and target coincide, so computePath gives the minimum two points, both at (x, y).
        // The range value is also passed in as the impact effect id.
        this((short) x, (short) y, (short) x, (short) y, (byte) effectId, (byte) range, (byte) 0, (byte) range);
    }

    public Projectile(short x, short y, short targetX, short targetY, byte effectId, byte impactEffect, byte extra, byte range)
    {
        centerX = x;
        centerY = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.range = range;
        this.effectId = effectId;
        this.impactEffect = impactEffect;
        transform = 0;
        if(effectId == 46)
            rotation = 0;
        computePath();
    }

    public Projectile(short startX, short startY, Item owner, byte kindArg, byte effectArg, byte extraArg, byte rangeArg, int burstCount, Item sender)
    {
        centerX = startX;
        centerY = startY;
        this.owner = owner;
        targetX = owner.posX;
        targetY = owner.posY;
        // All four byte arguments are ignored here. Impact -1 makes arrival spawn an ArcProjectile
        // carrying shotType, which is set after computePath.
        range = 24;
        effectId = 71;
        impactEffect = -1;
        transform = 0;
        computePath();
        shotType = burstCount;
        this.sender = sender;
    }

    public Projectile(short x, short y, Actor2 owner, byte effectId, byte impactEffect, byte extra, byte range, int i)
    {
        centerX = x;
        centerY = y;
        this.owner = owner;
        targetX = owner.posX;
        targetY = owner.posY;
        this.range = range;
        this.effectId = effectId;
        this.impactEffect = impactEffect;
        // extra becomes the drawing transform for effects that are not turned by direction.
        transform = extra;
        if(effectId == 46)
            rotation = extra;
        computePath();
    }

    public void computePath()
    {
        dx = (short)(targetX - centerX);
        dy = (short)(targetY - centerY);
        dist = (short)MathUtil.angle(dx, dy);
        int steps;
        // One point per range pixels of Manhattan distance, with at least two. Example: from (0,0)
        // to (30,40) with range 10 gives 70/10 = 7 points, with x values 0, 4, 8, 12, 17, 21, 25.
        // The last point falls short of the target until update writes the target into it.
        if((steps = (Math.abs(dx) + Math.abs(dy)) / range) < 2)
            steps = 2;
        pathX = new int[steps];
        pathY = new int[steps];
        for(int step = 0; step < steps; step++)
        {
            pathX[step] = centerX + (step * dx) / steps;
            pathY[step] = centerY + (step * dy) / steps;
        }

        // For these two effects, the angle of (dx, -dy) is mapped by Anims.toIndex to a sheet row
        // and a transform that point the sprite along its flight.
        if(effectId == 2 || effectId == 71)
        {
            int angleIdx = Anims.toIndex((short)MathUtil.angle(dx, -dy));
            shade = Anims.shades[angleIdx];
            rotation = Anims.transforms[angleIdx];
        }
    }

    public final void draw(Graphics g)
    {
        if(effectId == 100)
        {
            return;
        }
        if(effectId == 71 || effectId == 2)
        {
            Image image;
            // The sheet is a vertical strip: the row's top is the row index times the frame
            // height.
            if((image = Effects.getImage(effectId)) != null)
                g.drawRegion(image, 0, shade * Effects.getFrameHeight(effectId), Effects.getFrameWidth(effectId), Effects.getFrameHeight(effectId), rotation, pathX[pathIndex], pathY[pathIndex], 3);
        } else
        {
            Image image;
            if((image = Effects.getImage(effectId)) != null)
                g.drawRegion(image, 0, frame * Effects.getFrameHeight(effectId), Effects.getFrameWidth(effectId), Effects.getFrameHeight(effectId), transform, pathX[pathIndex], pathY[pathIndex], 3);
        }
    }

    public void update()
    {
        try
        {
            // homing shot that follows its owner until it reaches it
            if(effectId == 100)
            {
                frame++;
                if(frame >= 4)
                    frame = 0;
                if(owner != null)
                {
                    targetX = owner.posX;
                    targetY = (short)(owner.posY - 20);
                } else
                {
                    finished = true;
                }
                dx = (short)(targetX - centerX);
                dy = (short)(targetY - centerY);
                dist = (short)MathUtil.angle(dx, dy);
                short speedX;
                short speedY;
                // Shifting right by 10 treats MathUtil.cos and sin as scaled by 1024, so the shot
                // moves about 12 pixels per tick toward a point 20 pixels above the owner.
                speedX = (short)(12 * MathUtil.cos(dist) >> 10);
                speedY = (short)(12 * MathUtil.sin(dist) >> 10);
                centerX += speedX;
                centerY += speedY;
                short dx;
                short dy;
                dx = (short)Math.abs(centerX - targetX);
                dy = (short)Math.abs(centerY - targetY);
                boolean xHit = false;
                boolean yHit = false;
                // An owner with side 1 in move state 1 or 5 counts as reached on both axes, so the
                // shot lands this tick.
                if(owner.side == 1 && (owner.getMoveState() == 1 || owner.getMoveState() == 5))
                {
                    xHit = true;
                    yHit = true;
                }
                int dist;
                dist = Distance.between(centerX, centerY, targetX, targetY);
                // When the gap left on an axis is no more than this tick's step, the shot snaps
                // onto the target on that axis.
                if(dx <= speedX)
                {
                    centerX = targetX;
                    xHit = true;
                }
                if(dy <= speedY)
                {
                    centerY = targetY;
                    yHit = true;
                }
                // Landing happens when both axes are reached or the shot is within 20 pixels of
                // the target.
                if((xHit && yHit) || dist < 20)
                {
                    if(owner.getHp() <= 0)
                        Rewards.onKilled(owner, sender.endState);
                    finished = true;
                    if(owner != null)
                    {
                        Effects.showSplash(centerX, centerY, 24);
                        owner.takeHit();
                    }
                }
                // A trail splash is shown every tick, and the return skips the path logic below.
                Effects.showSplash(centerX, centerY, 0);
                return;
            }
            frame++;
            if(frame >= Effects.getFrameCount(effectId))
                frame = 0;
            // With 7 points the shot is drawn at indices 0 to 6, and the seventh update lands it.
            // There pathIndex is pulled back to 6 and the exact target replaces the last point.
            if(pathIndex < pathX.length)
                pathIndex++;
            if(pathIndex < pathX.length)
                return;
            pathIndex = (short)(pathX.length - 1);
            pathX[pathIndex] = targetX;
            pathY[pathIndex] = targetY;
            finished = true;
            if(impactEffect == -1)
            {
                ScreenManager.add(new ArcProjectile(targetX, targetY, targetX, targetY, 0, shotType, owner, sender));
                Effects.showEffect(targetX, targetY, 42);
            }
            // finished was just set, so this always runs. shotType 0 also marks the shot removed.
            // showDamage gets shotType and a sign: +1 when the sender is left of the target or
            // level with it, otherwise -1.
            if(finished)
            {
                if(shotType == 0)
                    removed = true;
                if(impactEffect != -1)
                    showDamage(shotType, 0, targetX, targetY, sender.posX <= targetX ? 1 : -1);
            }
            // Effects 53 and 34 add their own extra impact effects on top of the general ones
            // below.
            switch(effectId)
            {
            case 53:
                Effects.showEffect(targetX, targetY, impactEffect);
                Effects.showEffect(targetX, targetY + Effects.getFrameHeight(effectId) / 3, 84);
                break;

            case 34:
                Effects.showEffect(targetX, targetY, 27);
                Effects.showEffect(targetX, targetY, 115);
                break;
            }
            if(impactEffect > 0)
            {
                // Impact 68 plays animation 136 in place of a plain effect.
                if(impactEffect == 68)
                    ScreenManager.playAnimation(136, targetX, targetY);
                else
                    Effects.showEffect(targetX, targetY, impactEffect);
            }
            // Negative impacts other than -1 select animations: -3 plays 134 and -2 plays 133.
            switch(impactEffect)
            {
            case -3: 
                ScreenManager.playAnimation(134, targetX, targetY);
                break;

            case -2: 
                ScreenManager.playAnimation(133, targetX, targetY);
                break;
            }
            // The owner's hp decides the result: zero or less kills it, with the sender's endState
            // passed as the killer id; otherwise the sender becomes its attacker.
            if(owner.getHp() <= 0)
                Rewards.onKilled(owner, sender.endState);
            else
                owner.setAttacker(sender);
        }
        catch(Exception e)
        {
            // Any exception in a tick ends the shot instead of propagating.
            finished = true;
        }
    }
}
