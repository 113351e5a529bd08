package game2;

public class Rewards extends Actor2 {
    public int kind;

    // a killing blow: the target dies where it stands and the killer lets go of it
    public static void onKilled(Actor2 target, int killerId) {
        if (target == null) {
            return;
        }
        target.die();
        ScreenManager.add(new Puff(target.posX, target.posY - 10, 39));
        if (Assets.player != null && Assets.player.id == killerId) {
            Assets.player.setTarget(null);
        }
    }
}
