/*
 * Player is a Hero with path and pointer fields. Before each Hero update, it derives speed from
 * tickRate and the mount, and faction from the PvP flags.
 */
package game2;

public class Player extends Hero {

    /**
     * Reports the local player's level as a byte, or 0 while no player exists.
     */
    public static Level playerLevel = new Level();
    public int faction = -1;
    public int tickRate = 40;
    public int[] path;
    public int pathIndex;
    public int pressX;
    public int pressY;
    public int percentTenths;
    public int cellOffset;

    public static final class Level {
        public final byte getLevel() {
            return Assets.player == null ? 0 : (byte) Assets.player.level;
        }
    }

    /**
     * Clears walkTarget so the Hero no longer walks toward an earlier target once the target point
     * is set.
     */
    public void moveTo(short tx, short ty) {
        super.walkTarget = null;
        targetX = tx;
        targetY = ty;
        if (state == 0) state = 1; // walking, or LocalPlayer.update drops the rest of the path
    }

    public void update() {
        // With the default tickRate of 40, speed is 4, or 6 while mounted (mountId above -1).
        speed = tickRate / 10 + (mountId > -1 ? 2 : 0);
        faction = pvpOn ? pvpTeam : -1;
        super.update();
    }
}
