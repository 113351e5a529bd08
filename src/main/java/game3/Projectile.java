/*
 * A shot that moves from an origin toward a target. Most kinds precompute a straight path of
 * evenly spaced points in computePath and advance one point per update. On the last point they
 * fire impact effects and hit the owner, or call the defeat handler if its health is already gone.
 * draw renders the current animation frame at the current point, while kind 100 instead homes on a
 * point 20 above the owner at 12 units per frame and is not drawn there.
 */
package game3;

import javax.microedition.lcdui.Image;

public class Projectile extends Actor
{

    public byte frame;
    public byte kind;
    private byte impactEffect;
    /**
     * Step length of the path: a larger range means fewer points, so the shot arrives in fewer
     * frames.
     */
    private byte range;
    private short dx;
    private short dy;
    private short dist;
    public short targetX;
    public short targetY;
    public short pathIndex;
    private short transform;
    public int[] pathX;
    public int[] pathY;
    private byte shade;
    private int rotation;

    public Projectile()
    {
    }

    public Projectile(short x, short y, Unit owner, byte kind, byte impactEffect, byte extra, byte range)
    {
        originX = x;
        originY = y;
        this.owner = owner;
        targetX = owner.posX;
        targetY = owner.posY;
        this.range = range;
        this.kind = kind;
        this.impactEffect = impactEffect;
        transform = 0;
        if(kind == 46)
            rotation = 0;
        computePath();
    }

    public Projectile(short x, short y, short targetX, short targetY, byte kind, byte impactEffect, byte extra, byte range)
    {
        originX = x;
        originY = y;
        this.targetX = targetX;
        this.targetY = targetY;
        this.range = range;
        this.kind = kind;
        this.impactEffect = impactEffect;
        transform = 0;
        if(kind == 46)
            rotation = 0;
        computePath();
    }

    /**
     * Always builds a kind 71 shot with range 24 and impactEffect -1, so on arrival it spawns a
     * Missile; burstCount becomes shotType.
     */
    public Projectile(short startX, short startY, Unit owner, byte kindArg, byte effectArg, byte extraArg, byte rangeArg, int burstCount, Unit sender)
    {
        originX = startX;
        originY = startY;
        this.owner = owner;
        targetX = owner.posX;
        targetY = owner.posY;
        range = 24;
        kind = 71;
        impactEffect = -1;
        transform = 0;
        computePath();
        shotType = burstCount;
        this.sender = sender;
    }

    public Projectile(short x, short y, Actor2 owner, byte kind, byte impactEffect, byte extra, byte range, int i)
    {
        originX = x;
        originY = y;
        this.owner = owner;
        targetX = owner.posX;
        targetY = owner.posY;
        this.range = range;
        this.kind = kind;
        this.impactEffect = impactEffect;
        transform = extra;
        if(kind == 46)
            rotation = extra;
        computePath();
    }

    public void computePath()
    {
        dx = (short)(targetX - originX);
        dy = (short)(targetY - originY);
        dist = (short)MathUtil.angle(dx, dy);
        int steps;
        // One point per range units of Manhattan distance, with a minimum of 2: dx 60, dy -36 and
        // range 12 give 8 points, the last one 7/8 of the way, and update moves that last point
        // onto the target on arrival.
        if((steps = (Math.abs(dx) + Math.abs(dy)) / (int)range) < 2)
            steps = 2;
        pathX = new int[steps];
        pathY = new int[steps];
        for(int step = 0; step < steps; step++)
        {
            pathX[step] = originX + (step * dx) / steps;
            pathY[step] = originY + (step * dy) / steps;
        }

        if(kind == 2 || kind == 71)
        {
            // dy is negated before the angle lookup; the table index picks both the sprite row and
            // the rotation.
            int angleIdx = AngleTable.toIndex((short)MathUtil.angle(dx, -dy));
            shade = AngleTable.shades[angleIdx];
            rotation = AngleTable.transforms[angleIdx];
        }
    }

    public final void draw(Graphics g)
    {
        // Kind 100 is not drawn here; it shows only through the splashes that update places on
        // every frame.
        if(kind == 100)
        {
            return;
        }
        if(kind == 71 || kind == 2)
        {
            Image image;
            if((image = Images.getImage(kind)) != null)
                g.drawRegion(image, 0, shade * Images.getFrameHeight(kind), Images.getFrameWidth(kind), Images.getFrameHeight(kind), rotation, pathX[pathIndex], pathY[pathIndex], 3);
        } else
        {
            Image image;
            if((image = Images.getImage(kind)) != null)
                g.drawRegion(image, 0, frame * Images.getFrameHeight(kind), Images.getFrameWidth(kind), Images.getFrameHeight(kind), transform, pathX[pathIndex], pathY[pathIndex], 3);
        }
    }

    public void update()
    {
        try
        {
            // homing shot that follows its owner until it reaches it
            if(kind == 100)
            {
                frame++;
                if(frame >= 4)
                    frame = 0;
                // The target is re-read from the owner every frame, 20 above its posY.
                if(owner != null)
                {
                    targetX = owner.posX;
                    targetY = (short)(owner.posY - 20);
                } else
                {
                    finished = true;
                }
                dx = (short)(targetX - originX);
                dy = (short)(targetY - originY);
                dist = (short)MathUtil.angle(dx, dy);
                short speedX;
                short speedY;
                // Moves 12 units along the current angle, with the cos and sin products shifted
                // right by 10 bits.
                speedX = (short)(12 * MathUtil.cos(dist) >> 10);
                speedY = (short)(12 * MathUtil.sin(dist) >> 10);
                originX += speedX;
                originY += speedY;
                short dx;
                short dy;
                dx = (short)Math.abs(originX - targetX);
                dy = (short)Math.abs(originY - targetY);
                boolean xHit = false;
                boolean yHit = false;
                // An owner on side 1 in action 1 or 5 counts as reached at once.
                if(owner.side == 1 && (owner.getAction() == 1 || owner.getAction() == 5))
                {
                    xHit = true;
                    yHit = true;
                }
                int dist;
                dist = Distance.between(originX, originY, targetX, targetY);
                // An axis snaps to the target when the distance left on it is within this frame's
                // step.
                if((int)dx <= (int)speedX)
                {
                    originX = targetX;
                    xHit = true;
                }
                if((int)dy <= (int)speedY)
                {
                    originY = targetY;
                    yHit = true;
                }
                // Arrival needs both axes reached or a distance under 20; the defeat handler runs
                // first when the owner's health is at or below 0, and the owner is then hit with a
                // splash of 24.
                if((xHit && yHit) || dist < 20)
                {
                    if(owner.getHealth() <= 0)
                        Effects.onDefeat(owner, sender.endState);
                    finished = true;
                    if(owner != null)
                    {
                        Images.showSplash(originX, originY, 24);
                        owner.hit();
                    }
                }
                Images.showSplash(originX, originY, 0);
                return;
            }
            frame++;
            if(frame >= Images.getFrameCount(kind))
                frame = 0;
            // pathIndex moves one point per frame: an 8-point path returns for indices 1 to 7, and
            // on the 8th update the index clamps to 7 and the shot finishes exactly on the target.
            if(pathIndex < pathX.length)
                pathIndex++;
            if(pathIndex < pathX.length)
                return;
            pathIndex = (short)(pathX.length - 1);
            pathX[pathIndex] = targetX;
            pathY[pathIndex] = targetY;
            finished = true;
            // An impactEffect of -1 hands the impact to a new Missile at the target and shows
            // effect 42.
            if(impactEffect == -1)
            {
                EffectManager.add(new Missile(targetX, targetY, targetX, targetY, 0, shotType, owner, sender));
                Images.showEffect(targetX, targetY, 42);
            }
            // finished is always true here; shotType 0 also marks the shot removed, and any
            // impactEffect other than -1 plays facing 1 when sender is left of or at the target,
            // else -1.
            if(finished)
            {
                if(shotType == 0)
                    removed = true;
                if(impactEffect != -1)
                    playEffect(shotType, 0, targetX, targetY, sender.posX <= targetX ? 1 : -1);
            }
            switch(kind)
            {
            case 53:
                Images.showEffect(targetX, targetY, impactEffect);
                Images.showEffect(targetX, targetY + Images.getFrameHeight(kind) / 3, 84);
                break;

            case 34:
                Images.showEffect(targetX, targetY, 27);
                Images.showEffect(targetX, targetY, 115);
                break;
            }
            // Positive codes show that effect, except 68, which spawns 136; codes -3 and -2 spawn
            // 134 and 133.
            if(impactEffect > 0)
            {
                if(impactEffect == 68)
                    EffectManager.spawnAt(136, targetX, targetY);
                else
                    Images.showEffect(targetX, targetY, impactEffect);
            }
            switch(impactEffect)
            {
            case -3: 
                EffectManager.spawnAt(134, targetX, targetY);
                break;

            case -2: 
                EffectManager.spawnAt(133, targetX, targetY);
                break;
            }
            // Last, the owner is either hit by sender or, when its health is at or below 0, passed
            // to the defeat handler with sender.endState.
            if(owner.getHealth() <= 0)
                Effects.onDefeat(owner, sender.endState);
            else
                owner.hitBy(sender);
        }
        catch(Exception e)
        {
            finished = true;
        }
    }
}
