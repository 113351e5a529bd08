package game4;

import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import org.junit.Test;

public class EffectTest {

    /** The server's word of the player's blow on a monster (-11) puts its effect in the world, and it runs out. */
    @Test
    public void aBlowsEffectPlaysAndRunsOut() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        blow(0, m, 1, m.getHp());
        assertTrue("the blow's effect in the world", EffectManager.effects.size() > 0);
        Host.frames(60);
        assertTrue("it runs out", EffectManager.effects.size() == 0);
    }

    /** A mage's third skill (action 9, game3's Projectile2) sends a shot that homes in on the monster; its landing fells a monster the blow left with no health. */
    @Test
    public void aBurstingShotHomesInAndFells() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        ObjectList own = Globals.skillTemplates;
        Globals.skillTemplates = (ObjectList) AppMain.gameScreen.skillSets.get(1); // the Mage's skills, whatever the test account's class
        blow(2, m, m.getHp(), 0); // the Mage's Thunder, no health left
        Globals.skillTemplates = own;
        assertTrue("the shot in the world", EffectManager.effects.get(0) instanceof Seeker);
        assertTrue("the monster stands until it lands", m.active);
        Host.frames(60);
        assertTrue("landed, the monster falls", !m.active && EffectManager.effects.size() == 0);
    }

    /** The player's blow with the skill of the given frame on one monster (-11), handled at once. */
    private static void blow(int frame, Monster m, int damage, int hp) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(Globals.player.id);
        out.writeByte(frame);
        out.writeByte(1); // one target
        out.writeShort(m.id);
        out.writeInt(damage);
        out.writeInt(hp);
        out.writeInt(Globals.player.mp);
        out.writeByte(-1); // no skill being cast
        EffectManager.effects.clear();
        PacketHandler.onDamage(new Packet((byte) -11, bytes.toByteArray()));
    }
}
