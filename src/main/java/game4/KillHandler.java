package game4;

/** A blow's last hit lands (the effects' end): the target falls, after game3's Effects.onDefeat. */
public class KillHandler {
    public static void onKilled(Actor target, short killerId) {
        if (target != null) {
            target.revive();
        }
    }

}
