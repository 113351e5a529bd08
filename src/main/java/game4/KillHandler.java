package game4;

/** A blow's last hit lands (the effects' end): the target falls in a puff of smoke (art 39). */
public class KillHandler {
    public static void onKilled(Actor target, short killerId) {
        if (target != null) {
            // The puff is placed 10 pixels above the target's position.
            target.revive();
            EffectManager.addPuff(new Puff(target.posX, target.posY - 10, 39));
        }
    }

}
