package game2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** A tapped monster is attacked (request 5); the stand-in's result is read into the world. */
public class FightTest {

    @BeforeClass
    public static void start() throws Exception {
        PlayerInputTest.start();
    }

    @Test
    public void aTappedMonsterIsAttackedAndLosesHealth() throws Exception {
        Monster target = null;
        int best = Integer.MAX_VALUE;
        long wait = System.currentTimeMillis() + 5000;
        while (target == null && System.currentTimeMillis() < wait) {
            Thread.sleep(50);
            for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
            Object o = GameCanvas.screen.units.get(i);
            if (o instanceof Monster && ((Monster) o).hp > 0 && ((Monster) o).shouldDraw()) {
                Monster m = (Monster) o;
                int d = Math.abs(m.posX - Assets.player.posX) + Math.abs(m.posY - Assets.player.posY);
                if (d < best) {
                    best = d;
                    target = m;
                }
            }
            }
        }
        assertNotNull("a monster on the screen", target);
        int hp = target.hp;
        PlayerInputTest.tap(target.posX - Screen.cameraX, target.posY - 8 - Screen.cameraY);
        assertTrue("the tapped monster is selected", GameCanvas.selectedTarget == target);
        long end = System.currentTimeMillis() + 8000;
        while (target.hp >= hp && System.currentTimeMillis() < end) {
            Packet move = Network.createPacket((byte) 4); // the server hears the player standing by the monster
            move.output().writeShort(target.posX);
            move.output().writeShort(target.posY);
            Network.getInstance().connection.send(move);
            GameCanvas.screen.attack(target, 0);
            Thread.sleep(300);
        }
        assertTrue("the blow's damage is taken off the monster's health (" + target.hp + " of " + hp + ")", target.hp < hp);
    }
}
