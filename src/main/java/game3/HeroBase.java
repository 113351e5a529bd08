/*
 * A Hero with path and touch fields, plus a moveSpeed from which update derives speed each tick
 * before running Hero.update: 40 gives 4, and a mount adds 2 for 6, replacing what setMountId set.
 * Level reads the player's level.
 */
package game3;

public abstract class HeroBase extends Hero {

    public static Level stats = new Level();
    public int faction = -1;
    public int moveSpeed = 40;
    public int[] path;
    public int pathIndex;
    public int pressX;
    public int pressY;
    public int progress;
    public int tileOffset;

    public static final class Level {
        public final byte getLevel() {
            return Assets.player == null ? 0 : (byte) Assets.player.charLevel;
        }
    }

    public void walkTo(short tx, short ty) {
        moveTarget = null;
        destX = tx;
        destY = ty;
        if (state == 0) state = 1; // walking, or Player.update drops the rest of the path
    }

    public void update() {
        speed = moveSpeed / 10 + (mountId > -1 ? 2 : 0);
        faction = pvpEnabled ? pvpTeam : -1;
        super.update();
    }
}
