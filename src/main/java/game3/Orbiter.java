/*
 * One-shot attack helper: its first update spawns a single orbit from the owner toward the target,
 * offset and angled by the owner's facing, and then expires.
 */
package game3;

public final class Orbiter extends Actor {
    private Hero owner;
    /**
     * Spawn offsets indexed by facing 0 to 3.
     */
    private byte[] offsetX = {-2, 2, -8, 8};
    private byte[] offsetY = {-10, -30, -10, -10};
    private byte frame;
    private byte frameCount = 1;

    public Orbiter(Hero owner, Actor2 target) {
        this.owner = owner;
        this.target = target;
    }

    public final void update() {
        // Angle table by facing (row) and frame (column); since the Orbiter expires after one
        // update, only column 0 is read.
        short[][] table = new short[4][];
        table[0] = new short[]{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225};
        table[1] = new short[]{270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45};
        table[2] = new short[]{180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315};
        short[] row = new short[11];
        row[1] = 135;
        row[2] = 225;
        row[4] = 135;
        row[5] = 225;
        row[7] = 135;
        row[8] = 225;
        row[9] = 135;
        row[10] = 225;
        table[3] = row;
        Assets.spawnOrbit(3, owner, target, owner.posX + offsetX[owner.facing],
                owner.posY + offsetY[owner.facing], 0, (byte) 0, table[owner.facing][frame]);
        frame++;
        // Once frameCount orbits have been spawned, the owner's action resets to 0.
        if (frame >= frameCount) {
            owner.actionType = 0;
        }
        expired = true;
    }
}
