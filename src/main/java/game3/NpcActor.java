/*
 * A non-combat map character with a caption, a sprite animation built from raw frame data, and a
 * timer that now and then plays an idle animation. The constructor or reset sets identity,
 * position, side 2 and a random lifetime of 5 to 10 seconds. update advances frames and switches
 * between the normal state 0 and the idle state. draw builds the Animation on its first call and
 * renders nothing that time. Later calls draw the shadowed caption, an optional bobbing marker and
 * the current frame. GameState.kindOf(typeId) picks the marker icon, the colour index and the
 * colour.
 */
package game3;

import game3.code.main.Game;

public class NpcActor extends BaseSprite {

    public byte layer;
    private String caption;
    private short spriteId;
    public short barHeight;
    public short hitWidth;
    public String label;
    public String subtitle;
    private short paletteIndex;
    private byte[] frameData;
    private Animation animation;
    private byte flags;
    private byte idleState;
    private byte state;
    private long expireTime;
    private byte lifetimeSeconds;
    private int frameCounter;
    private byte phase;
    private byte frameIndex;
    private byte subFrame;

    public NpcActor() {
        layer = -1;
        barHeight = 0;
        hitWidth = 0;
        flags = 0;
        idleState = 2;
        frameCounter = 0;
        phase = 0;
    }

    public NpcActor(int typeId, int x, int y, String caption, int spriteId, byte[] frameData, short paletteIndex) {
        layer = -1;
        barHeight = 0;
        hitWidth = 0;
        flags = 0;
        idleState = 2;
        frameCounter = 0;
        phase = 0;
        id = this.typeId = (short) typeId;
        posX = this.x = (short) x;
        posY = this.y = (short) y;
        this.caption = caption;
        actorType = side = 2;
        this.spriteId = (short) spriteId;
        this.frameData = frameData;
        this.paletteIndex = paletteIndex;
        hitWidth = 30;
        // -1 means the height is not known yet. draw replaces it with the animation height the
        // first time it renders.
        barHeight = -1;
        state = 0;
        lifetimeSeconds = (byte) Random2.nextIntInRange(5, 10);
        // The timer runs in milliseconds, so a roll of 7 puts expireTime 7000 ms ahead.
        expireTime = Clock.now() + lifetimeSeconds * 1000;
    }

    /**
     * reset reuses the instance for another character. Clearing animation makes the next draw
     * rebuild it from the new frame data. layer, flags, idleState, subFrame and frameIndex keep
     * their earlier values.
     */
    public final void reset(int typeId, int x, int y, String caption, int spriteId, byte[] frameData, short paletteIndex) {
        animation = null;
        this.frameData = null;
        id = this.typeId = (short) typeId;
        posX = this.x = (short) x;
        posY = this.y = (short) y;
        this.caption = caption;
        actorType = side = 2;
        this.spriteId = (short) spriteId;
        this.frameData = frameData;
        this.paletteIndex = paletteIndex;
        hitWidth = 30;
        barHeight = -1;
        state = 0;
        lifetimeSeconds = (byte) Random2.nextIntInRange(5, 10);
        expireTime = Clock.now() + lifetimeSeconds * 1000;
    }

    public final String getLabel() {
        return label;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final short getPaletteIndex() {
        return paletteIndex;
    }

    public final int getX() {
        return typeId;
    }

    public void draw(Graphics g) {
        // The list only holds the animation if one exists. On the first draw the animation is
        // created but not added, so the method returns early. Rendering starts from the second
        // draw.
        ObjectList list = new ObjectList();
        // the animation is built lazily from the frame data on the first draw
        if (animation == null) {
            animation = new Animation(frameData, spriteId);
            frameData = null;
        } else {
            list.add(animation);
        }
        if (list.size() == 0) {
            return;
        }
        Animation anim = (Animation) list.get(0);
        // The shadow copy is offset by 1 px right and down. The caption sits 13 px above the
        // sprite's top.
        Font.shadow.drawText(g, caption, x + 1, y + 1 - anim.getHeight() - 13, 2, false);
        Font.text.drawText(g, caption, x, y - anim.getHeight() - 13, 2, false);
        if (barHeight == -1) {
            barHeight = anim.getHeight();
        }
        int kind = GameState.kindOf(typeId);
        if (kind != -1) {
            int offset = 0;
            // Each kind owns a 28 px band of the icon sheet: kind 0 at 0, kind 1 at 28, kind 2 at
            // 56. Each band holds two 12x14 icons stacked. The second icon shows on ticks
            // divisible by 5, and the icon bobs down by tick % 8, from 0 to 7 px.
            if (kind == 1) {
                offset = 28;
            }
            if (kind == 2) {
                offset = 56;
            }
            g.drawRegion(GameState.iconSheet, 0, offset + ((Game.tick % 5 == 0) ? 1 : 0) * 14, 12, 14, 0, x, y - anim.getHeight() - 40 + Game.tick % 8, 3);
        }
        if (anim != null) {
            // If either size is still zero, both take the animation's real measurements.
            if (hitWidth == 0 || barHeight == 0) {
                hitWidth = anim.getWidth();
                barHeight = anim.getHeight();
            }
            Entry entry = IconLoader.getEntry(spriteId);
            if (entry != null && entry.image != null) {
                anim.draw(g, anim.getFrame(frameIndex, state, 0), x, y, 0, entry.image);
            }
        }
        super.draw(g);
    }

    public final boolean isSolid() {
        return true;
    }

    public void update() {
        // switch to the idle animation once the timer has run out
        if (expireTime - Clock.now() <= 0 && state == 0) {
            state = idleState;
        }
        Object drawable = null;
        ObjectList list = new ObjectList();
        if (animation != null) {
            list.add(animation);
        }
        if (list.size() > 0) {
            Animation anim = (Animation) list.get(0);
            subFrame++;
            // If the current state has no animation, state 0's animation plays and the state
            // resets to 0.
            Frame frame = anim.getAnimation(state, 0);
            if (frame == null) {
                frame = anim.getAnimation(0, 0);
                state = 0;
            }
            // subFrame counts from 1 up to parts.length and wraps when it passes that. With 4
            // parts, frameIndex runs 1, 2, 3, 0, and then subFrame returns to 0. The idle
            // animation therefore plays once before state 0 comes back and the timer restarts.
            if (subFrame > frame.parts.length) {
                subFrame = 0;
                if (state == idleState) {
                    state = 0;
                    expireTime = Clock.now() + lifetimeSeconds * 1000;
                }
            }
            frameIndex = (byte) (subFrame % frame.parts.length);
        }
        // The speech bubble follows the sprite, 10 px above its measured height, and is dropped
        // once it expires.
        if (bubble != null) {
            bubble.setPosition(x, y - barHeight - 10);
            if (bubble.isExpired()) {
                bubble = null;
            }
        }
    }

    public boolean isHidden() {
        return true;
    }

    public final int getColorIndex() {
        // kind 0 maps to 0, 1 to 2 and 2 to 1. An unknown kind (-1) gives -1.
        int kind = GameState.kindOf(typeId);
        if (kind == 0) {
            return 0;
        }
        if (kind == 1) {
            return 2;
        }
        if (kind == 2) {
            return 1;
        }
        return -1;
    }

    public final int getBarHeight() {
        return barHeight;
    }

    public final int getHealth() {
        return hitWidth;
    }

    public final String getName() {
        return caption;
    }

    public final boolean isBomb() {
        if (typeId == 53) {
            return true;
        }
        return false;
    }

    public final boolean isGem() {
        if (typeId == 54) {
            return true;
        }
        return false;
    }

    public final int getColor() {
        int[] colors = {16520709, 16499718, 396543, 14812156};
        int kind = GameState.kindOf(typeId);
        // An unknown kind takes the last colour. Otherwise the kind indexes the array.
        if (kind == -1) {
            return colors[3];
        }
        return colors[kind];
    }
}
