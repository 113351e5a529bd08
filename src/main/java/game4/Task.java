package game4;

/** class; `Task(short, EffectSprite, short, short)` and `Task(int, MenuScreen, ObjectList?, int[])`; passed to EffectManager.add */
public class Task {
    public byte skillId;
    public int[] damages;

    public void apply() {
    }

    public boolean isDone() {
        return false;
    }

    public Task(int a0, EffectSprite a1, int a2, int a3) {
    }

    public Task(int a0, MenuScreen a1, ObjectList a2, int[] a3) {
    }

}
