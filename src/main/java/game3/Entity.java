package game3;

public abstract class Entity {
    public boolean active;

    public abstract void attack(int param, int param1, int param2, int param3, byte param4, Actor param5, Actor param6);

    public abstract void setPhase(int i);

    public abstract void moveTo(int param, int param1, int param2, int param3, Actor param4, Actor param5, int param6);

    public abstract void tick();

    public abstract void render(Graphics g);
}
