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
        assertTrue("the blow's effect in the world", EffectQueue.front.size() > 0);
        Host.frames(60);
        assertTrue("it runs out", EffectQueue.front.size() == 0);
    }

    /** The player's blow on itself (-12, as the stand-in's warrior's Fury) plays its buff on the player. */
    @Test
    public void aBlowOnItselfPlaysOnThePlayer() throws Exception {
        WorldTest.enterTheWorld();
        Entity p = Globals.player;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(p.id);
        out.writeByte(0);
        out.writeByte(1); // one target: the player
        out.writeShort(p.id);
        out.writeInt(0);
        out.writeInt(p.getHp());
        out.writeInt(p.getHp());
        out.writeInt(p.mp);
        out.writeByte(-1); // no skill being cast
        EffectQueue.front.clear();
        PacketHandler.onAttack(new Packet((byte) -12, bytes.toByteArray()));
        assertTrue("the buff on the player", EffectQueue.front.size() > 0 && EffectQueue.front.get(0) instanceof AttackEffect);
    }

    /** A mage's third skill (action 9, game3's Projectile2) sends a shot that homes in on the monster; its landing (not the blow) shows the damage and fells a monster the blow left with no health. */
    @Test
    public void aBurstingShotHomesInAndFells() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        ObjectList own = Globals.skillTemplates;
        Globals.skillTemplates = (ObjectList) AppMain.gameScreen.skillSets.get(1); // the Mage's skills, whatever the test account's class
        int hp = m.getHp();
        blow(2, m, hp, 0); // the Mage's Thunder, no health left
        Globals.skillTemplates = own;
        assertTrue("the shot in the world", EffectQueue.front.get(0) instanceof Seeker);
        assertTrue("its damage not shown before it lands", !WorldTest.floats("- " + hp, 50));
        assertTrue("the monster stands until it lands", m.active);
        Host.frames(60);
        assertTrue("landed, the monster falls", !m.active && EffectQueue.front.size() == 0);
    }

    /** A status the server puts on a monster for a while (-37 kind 1, as the stand-in's stun) stays on it until its time is up. */
    @Test
    public void aStatusStaysOnTheMonsterUntilItsEnd() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        m.effects.clear();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(1);
        out.writeShort(0); // stunned
        out.writeShort(m.id);
        out.writeInt(400); // ms
        out.writeShort(m.posX);
        out.writeShort(m.posY);
        out.write(new byte[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}); // a monster, its layer, flags, no damage
        Host.receive(new Packet((byte) -37, bytes.toByteArray()));
        Host.frames(3);
        assertTrue("on the monster", m.effects.size() == 1);
        Thread.sleep(500);
        Host.frames(2);
        assertTrue("gone at its end", m.effects.size() == 0);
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
        EffectQueue.front.clear();
        PacketHandler.onDamage(new Packet((byte) -11, bytes.toByteArray()));
    }
}
