package game4;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EffectTest {

    /** The server's word of the player's blow on a monster (-11) puts its effect in the world, and it runs out. */
    @Test
    public void aBlowsEffectPlaysAndRunsOut() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(Globals.player.id);
        out.writeByte(0); // the skill's frame
        out.writeByte(1); // one target
        out.writeShort(m.id);
        out.writeInt(1);
        out.writeInt(m.getHp());
        out.writeInt(Globals.player.mp);
        out.writeByte(-1); // no skill being cast
        EffectManager.effects.clear();
        PacketHandler.onDamage(new Packet((byte) -11, bytes.toByteArray()));
        assertTrue("the blow's effect in the world", EffectManager.effects.size() > 0);
        Host.frames(60);
        assertTrue("it runs out", EffectManager.effects.size() == 0);
    }
}
