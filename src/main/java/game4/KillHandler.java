package game4;

/** static holder — SAME AS Visual.onKilled (see Visual) */
public class KillHandler {
    public static void onKilled(Actor a0, short a1) {
    }

}
