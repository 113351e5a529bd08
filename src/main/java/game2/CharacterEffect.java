/*
 * A unit that trails its owner Hero and can carry out one delayed attack. Each update it picks a
 * new target beside the owner once it is more than 30 pixels away, moves through Actor2's update,
 * then counts down any attack castSkill queued. render draws the template's image with a two-frame
 * bob.
 */
package game2;

import game2.GameCanvas;

public final class CharacterEffect extends Actor2 {

    public Hero owner;
    private ItemList targets;
    private int[] damages;
    private int delay;

    public CharacterEffect(Hero owner, short template) {
        this.owner = owner;
        // Copying the owner's id into actorId is what lets Assets.findUnitById find this unit.
        actorId = owner.id;
        type = 5;
        templateId = template;
        speed = 6;
        posX = targetX = x = (short) (owner.posX - 20);
        posY = targetY = y = owner.posY;
    }

    public final void update() {
        int dx = owner.posX - posX;
        int dy = owner.posY - posY;
        // Squared distance against 30 * 30 avoids a square root; the new spot is 20 px to the
        // owner's side named by facing 0 to 3.
        if (dx * dx + dy * dy > 30 * 30) {
            targetX = (short) (owner.posX + (owner.facing == 2 ? 20 : owner.facing == 3 ? -20 : 0));
            targetY = (short) (owner.posY + (owner.facing == 0 ? -20 : owner.facing == 1 ? 20 : 0));
        }
        super.update();
        // The delay counts down only while targets are pending; at zero the attack fires once and
        // state returns to 0.
        if (targets != null && --delay <= 0) {
            attack(targets, templateId, (short) 0, damages);
            targets = null;
            state = 0;
        }
    }

    public final void castSkill(byte skillId, ItemList targets, int[] damages, short delay) {
        this.targets = targets;
        this.damages = damages;
        this.delay = delay;
        endState = skillId;
        state = 2;
    }

    public final void render(Graphics g) {
        MonsterTemplate template = (MonsterTemplate) MonsterTemplate.templates.get(templateId); // its monster's picture (-35), not an icon's
        int bob = GameCanvas.frame / 4 % 2;
        if (template != null && template.image != null) {
            g.drawImage(template.image, posX, posY - bob, 33);
        }
        drawEffects(g);
    }
}
