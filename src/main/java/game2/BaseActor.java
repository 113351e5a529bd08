package game2;

public abstract class BaseActor {
    public boolean finished;

    public abstract void startMove(int param, int param1, int param2, int param3, byte param4, Actor2 param5, Actor2 param6);

    public abstract void startEffect(int param, int param1, int param2, int param3, Actor2 param4, Actor2 param5, int param6);

    public abstract void update();

    public abstract void render(Graphics g);
}
