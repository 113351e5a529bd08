package unnamed;

/** A monster that follows its owner (the -17/-18 follower id) and strikes with it when the server says so (-58). */
public class Follower extends Entity {
    public Player owner;
    private EntityList targets;
    private int[] damages;
    private int delay;

    public Follower(Player owner, short template) {
        this.owner = owner;
        type = 5;
        templateId = template;
        speed = 6;
        // It starts 20 pixels left of its owner.
        posX = destX = x = (short) (owner.posX - 20);
        posY = destY = y = owner.posY;
    }

    public void update() {
        int dx = owner.posX - posX;
        int dy = owner.posY - posY;
        // It only picks a new spot once more than 30 pixels away; comparing squares avoids a root.
        if (dx * dx + dy * dy > 30 * 30) {
            // The spot is 20 ahead of the owner's facing: facing 2 adds 20 to x, 3 subtracts 20, 0
            // subtracts 20 from y, 1 adds 20.
            destX = (short) (owner.posX + (owner.facing == 2 ? 20 : owner.facing == 3 ? -20 : 0));
            destY = (short) (owner.posY + (owner.facing == 0 ? -20 : owner.facing == 1 ? 20 : 0));
        }
        super.update();
        // The delay drops by one each update; targets is cleared after the blow so it strikes only
        // once.
        if (targets != null && --delay <= 0) {
            attack(targets, templateId, 0, damages);
            targets = null;
        }
    }

    /** The server's blow of the follower: it strikes its targets after the delay. */
    public void castSkill(byte skillId, EntityList targets, int[] damages, short delay) {
        this.targets = targets;
        this.damages = damages;
        this.delay = delay;
    }

    public void setModel(short template) {
        templateId = template;
    }

    public void paint(Graphics g) {
        MonsterTemplate template = (MonsterTemplate) MonsterTemplate.templates.get(templateId); // its monster's picture (-35), not an icon's
        if (template != null && template.getAnimations().size() > 0) {
            ((Animation) template.getAnimations().get(0)).draw(g, (byte) 0, posX, posY - Game.tick / 4 % 2, 0, 1);
        }
        drawEffects(g);
    }
}
