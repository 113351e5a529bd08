package game4;

public abstract class Component {

    public boolean enabled;

    public abstract void tick();

    public abstract void paint(Graphics g);

    public abstract void spawnEffect(int skillId, int effectType, int damage, int targetId, byte hitType, Actor self, Actor target);

    public abstract void setState(int cmd);

    public abstract void layoutChild(int phase, int weaponId, int moveSpeed, int direction, Actor self, Actor target, int state);
}
