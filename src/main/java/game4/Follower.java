package game4;

import game4.code.main.AppMain;

/** A monster that walks beside its owner and strikes with it (-17's follower, its blows -58). */
public class Follower extends Actor {
    public Entity owner;
    public short ownerId;
    private ObjectList targets;
    private int[] damages;
    private int delay;

    public Follower(Entity owner, short template) {
        this.owner = owner;
        ownerId = owner.id;
        type = 5;
        templateId = template;
        speed = 6;
        // It starts 20 pixels to the left of its owner, at rest.
        posX = (short) (owner.posX - 20);
        posY = owner.posY;
        destX = posX;
        destY = posY;
    }

    /** It keeps near its owner, behind it (1 up, 0 down, 2 left, 3 right), and strikes when its time comes. */
    public void update() {
        int dx = owner.posX - posX;
        int dy = owner.posY - posY;
        // Comparing squared distances avoids a square root. It only re-aims when more than 30
        // pixels away, so the owner's small steps leave its destination unchanged.
        if (dx * dx + dy * dy > 30 * 30) {
            destX = owner.posX + (owner.direction == 2 ? 20 : owner.direction == 3 ? -20 : 0);
            destY = owner.posY + (owner.direction == 0 ? -20 : owner.direction == 1 ? 20 : 0);
        }
        super.update();
        // The delay counts down only while a blow is pending; a delay of 0 or less strikes on the
        // next update.
        if (targets != null && --delay <= 0) {
            attack(targets, templateId, (short) 0, damages);
            targets = null;
            // This undoes the pose that castSkill set (state 2).
            state = 0;
        }
    }

    /** Its owner's server strikes through it (-58): the blow plays after the delay. */
    public void castSkill(byte skillId, ObjectList targets, int[] damages, short delay) {
        this.targets = targets;
        this.damages = damages;
        this.delay = delay;
        state = 2;
    }

    public void draw(Graphics g) {
        MonsterTemplate template = (MonsterTemplate) MonsterTemplate.templates.get("" + templateId); // its monster's picture (-35), not an item's
        if (template != null && template.getSpriteSheet() != null) {
            // tick / 4 % 2 lifts the picture by one pixel every 4 ticks, so it bobs.
            g.drawImage(template.getSpriteSheet(), posX, posY - AppMain.tick / 4 % 2, 33);
        }
        drawEffects(g);
    }

}
