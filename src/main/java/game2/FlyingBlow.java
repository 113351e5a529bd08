/*
 * Animates one projectile or strike that travels along a Path from an attacker toward a victim and
 * plays effects when it lands. startMove or startEffect must run first: they restart the path, set
 * the type and damage, and clear finished. Each update steps the path, copies its position into
 * posX and posY, and spawns a trail effect chosen by type. On arrival it fires that type's impact
 * effects, damage text and hits, then sets finished. render draws either the attached Effect or a
 * sprite looked up in the shared static spriteIndices table, which the static block fills and
 * clears() empties.
 */
package game2;

import game2.GameCanvas;

public final class FlyingBlow extends BaseActor
{

    public static void initStatics()
    {
        // Maps a type to a sprite image index, with -1 meaning no sprite. render reads it only for
        // types below its length of 18, so types 18 and up draw nothing unless they carry an
        // Effect.
        spriteIndices = (new int[] {
            -1, -1, -1, 4, 3, 4, 6, -1, 7, -1, 
            -1, -1, -1, -1, 14, 16, -1, -1
        });
    }

    public FlyingBlow()
    {
        movement = new Path();
        // Each row is the sprite-row sequence for one path direction. Each value is repeated
        // twice, so an image frame holds for two updates during type 15's animation.
        frames = (new byte[][] {
            {
                0, 0, 1, 1
            }, {
                2, 2, 3, 3
            }, {
                4, 4, 5, 5
            }
        });
    }

    public final void setMoveState(int i)
    {
        movement.setMode(i);
    }

    /**
     * The path starts with the owner's facing, or with a random one from RandomUtil.randomInt(4)
     * when there is no owner. The owner is kept in target, where impact code reads its x to choose
     * the drift side of the damage text and its id for kill credit.
     */
    public final void startMove(int i, int j, int k, int l, byte variant, Actor2 owner, Actor2 victim)
    {
        if (owner != null)
            movement.start(i, j, k, owner.getFacing(), victim);
        if (owner == null)
            movement.start(i, j, k, RandomUtil.randomInt(4), victim);
        type = i;
        damage = l;
        finished = false;
        hasEffect = false;
        target = owner;
    }

    /**
     * Works like startMove but draws an Effect built from effectId instead of a sprite. The path
     * is only restarted when an owner is given.
     */
    public final void startEffect(int i, int j, int k, int l, Actor2 owner, Actor2 victim, int effectId)
    {
        if (owner != null)
            movement.start(i, j, k, owner.getFacing(), victim);
        type = i;
        target = owner;
        damage = l;
        finished = false;
        hasEffect = true;
        effect = new Effect(effectId, '\0');
    }

    public final void update()
    {
        if (effect != null)
            effect.update();
        // While an effect-carrying type 17 blow flies, an animation plays at its position on every
        // update.
        if (hasEffect && type == 17)
            ScreenManager.playAnimation(157, posX, posY);
        if (type == 20)
            Effects.spawn(posX, posY, 90);
        // posX and posY change only here, so render and the impact code both see the position
        // reached this frame.
        movement.step();
        posX = movement.x;
        posY = movement.y;
        // targetX and targetY come from the path's target actor rather than from the blow, so
        // victim-anchored effects sit on the victim.
        if (movement.arrived)
        {
            FlyingBlow actor3 = this;
            short targetX = actor3.movement.targetActor.x;
            short targetY = actor3.movement.targetActor.y;
            switch (actor3.type)
            {
            case 1:
                Effects.spawn(actor3.posX, actor3.posY, 4);
                // Damage numbers drift to +1 when there is no owner or the owner stands at or left
                // of the impact point, else to -1. An owner at x 50 and a hit at x 80 gives +1.
                if (actor3.damage > 0)
                    showDamage(actor3.damage, 0, actor3.posX, actor3.posY, actor3.target == null || actor3.target.x <= actor3.posX ? 1 : -1);
                actor3.movement.targetActor.takeHit();
                break;

            case 2:
                ScreenManager.spawnEffect(targetX, targetY - 10, 5);
                break;

            case 3:
                ScreenManager.add(new Projectile(actor3.posX, actor3.posY, 53, 30));
                Effects.spawn(actor3.posX, actor3.posY, 54);
                break;

            case 4:
                ScreenManager.spawnBurst(targetX, targetY - 25, 15);
                ScreenManager.spawnEffect(targetX, targetY - 15, 15);
                ScreenManager.spawnEffect(targetX - 10, targetY - 20, 15);
                ScreenManager.spawnEffect(targetX + 10, targetY - 20, 15);
                break;

            case 5:
            case 7:
                ScreenManager.spawnEffect(targetX, targetY - 10, 30);
                break;

            case 8:
                ScreenManager.spawnEffect(targetX, targetY - 10, 3);
                ScreenManager.spawnBurst(targetX, targetY - 25, 11);
                ScreenManager.spawnEffect(targetX, targetY - 15, 9);
                ScreenManager.spawnEffect(targetX - 10, targetY - 20, 11);
                ScreenManager.spawnEffect(targetX + 10, targetY - 20, 9);
                break;

            case 14:
                for(int i = 0; i < 5; i++)
                {
                    ScreenManager.add(new Spark(actor3.posX, actor3.posY, 40));
                }

                Effects.spawnBehind(actor3.posX, actor3.posY, 13);
                Effects.spawnBehind(actor3.posX, actor3.posY, 56);
                break;

            case 15:
                ScreenManager.playAnimation(60, actor3.posX, actor3.posY);
                break;

            case 17:
                Effects.spawn(actor3.posX, actor3.posY, 30);
                break;

            case 18:
                if (actor3.damage > 0)
                    showDamage(actor3.damage, 0, actor3.posX, actor3.posY, actor3.target == null || actor3.target.x <= actor3.posX ? 1 : -1);
                actor3.movement.targetActor.takeHit();
                ScreenManager.playAnimation(329, actor3.posX, actor3.posY);
                // A hit that leaves the victim at zero HP or less reports the kill, crediting the
                // owner's id, or -1 when there is no owner.
                if (actor3.movement.targetActor.getHp() <= 0)
                    Rewards.onKilled(actor3.movement.targetActor, actor3.target == null ? -1 : actor3.target.id);
                break;

            case 19:
                if (actor3.damage > 0)
                    showDamage(actor3.damage, 0, actor3.posX, actor3.posY, actor3.target == null || actor3.target.x <= actor3.posX ? 1 : -1);
                actor3.movement.targetActor.takeHit();
                Assets.showEffect(3, actor3.movement.targetActor.x, actor3.movement.targetActor.y + 10);
                if (actor3.movement.targetActor.getHp() <= 0)
                    Rewards.onKilled(actor3.movement.targetActor, actor3.target == null ? -1 : actor3.target.id);
                break;

            case 20:
                Effects.spawn(actor3.posX, actor3.posY, 54);
                showDamage(actor3.damage, 0, actor3.posX, actor3.posY, actor3.target == null || actor3.target.x <= actor3.posX ? 1 : -1);
                break;

            case 21:
                Effects.spawn(actor3.posX, actor3.posY, 21);
                break;
            }
            // Every type except 1, 18 and 19 also shows a plain "-n" text in style 2, 15 pixels
            // above the impact. Type 20 therefore shows both this and showDamage's text, and types
            // without an impact case still show this text.
            if (actor3.type != 1 && actor3.type != 18 && actor3.type != 19)
                GameCanvas.screen.addDamageText((new StringBuffer()).append("-").append(actor3.damage).toString(), 2, actor3.posX, actor3.posY - 15, -1, -2);
            // finished is set here, but the trail switch below still runs in this same update.
            actor3.finished = true;
        }
        switch (type)
        {
        case 0:
            ScreenManager.spawnEffect(posX, posY, 1);
            break;

        case 1:
            Effects.spawn(posX, posY, 60);
            break;

        case 2:
            ScreenManager.spawnEffect(posX, posY, 4);
            break;

        case 3:
            Effects.spawn(posX, posY, 63);
            break;

        case 4:
            ScreenManager.spawnEffect(posX, posY, 8);
            break;

        case 5:
        case 7:
            ScreenManager.spawnEffect(posX, posY, 29);
            break;

        case 6:
        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 16:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
        case 39:
        case 40:
        case 41:
        case 42:
        case 43:
        default:
            break;

        case 8:
            break;

        case 14:
            ScreenManager.add(new Puff(posX, posY, 39));
            break;

        case 15:
            // The frame index wraps to 0 at the end of the row, so movement.direction must index
            // one of the three frames rows. The value picked becomes the sheet row that render
            // draws.
            frameIndex++;
            if (frameIndex > frames[movement.direction].length - 1)
                frameIndex = 0;
            frame = frames[movement.direction][frameIndex];
            break;

        case 19:
            break;

        case 20:
            break;

        case 21:
            Effects.spawn(posX, posY, 127);
            break;
        }
    }

    public final void render(Graphics g)
    {
        if (hasEffect)
        {
            if (effect != null)
                effect.draw(g, posX, posY);
        } else
          if (type < spriteIndices.length && spriteIndices[type] != -1)
        {
            int i = spriteIndices[type];
            // Type 15 takes its sheet from Effects.getImage(79) and chooses the row by animation
            // frame. frameSizes[0] and frameSizes[1] give the cell width and height for the sprite
            // index.
            if (type == 15)
            {
                if (Effects.getImage(79) != null)
                    g.drawRegion(Effects.getImage(79), 0, frame * Anims.frameSizes[1][i], Anims.frameSizes[0][i], Anims.frameSizes[1][i], movement.transform, posX, posY, 3);
                return;
            }
            // Other sprites choose the sheet row by path direction and apply the path's transform.
            // Nothing is drawn while the image is not loaded.
            if (RandomUtil.loadImage(i) != null)
                g.drawRegion(RandomUtil.images[i], 0, movement.direction * Anims.frameSizes[1][i], Anims.frameSizes[0][i], Anims.frameSizes[1][i], movement.transform, posX, posY, 3);
        }
    }

    /**
     * Zero or negative damage shows nothing. Otherwise it shows "- n" with a space, in style 0, at
     * the given point.
     */
    private static void showDamage(int i, int j, int k, int l, int i1)
    {
        if (i <= 0)
        {
            return;
        } else
        {
            GameCanvas.screen.addDamageText((new StringBuffer()).append("- ").append(i).toString(), 0, k, l, i1, -2); // i1 the side it drifts to
            return;
        }
    }

    /**
     * After this, render throws on any sprite-drawn blow until initStatics runs again.
     */
    public static void clears()
    {
        spriteIndices = null;
    }

    private static int spriteIndices[];
    private int type;
    private int damage;
    private int posX;
    private int posY;
    /**
     * Holds the owner passed to startMove or startEffect, not the victim; the victim is reached
     * through movement.targetActor.
     */
    private Actor2 target;
    private Path movement;
    private Effect effect;
    private byte frames[][];
    private byte frame;
    private int frameIndex;
    private boolean hasEffect;

    /**
     * When the class first loads, registers it with Static under 70 and fills the sprite table.
     */
    static 
    {
        Static.regClass(70);
        initStatics();
    }
}
