package game4;

/** static: `void spawn(int, int, int)` (x, y, effectId) */
public class HitEffects {
    public static void spawn(int a0, int a1, int a2) {
    }

}
