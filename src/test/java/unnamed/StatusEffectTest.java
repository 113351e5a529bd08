package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** A status on a monster (-37 kind 1, the stand-in's stun): it is put on the monster (drawn with it, Actor.drawLabel) and ends at its time. */
public class StatusEffectTest {

    @Test
    public void aStunIsOnTheMonsterUntilItsEnd() throws Exception {
        Host.joinStandIn();
        Entity monster = Host.monster();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1); // on an entity
        out.writeShort(0); // the effect: name 0 of -34, Stunned
        out.writeShort(monster.id);
        // The stun lasts 400 ms, and the check below waits for its end.
        out.writeInt(400); // ms
        out.writeShort(monster.posX);
        out.writeShort(monster.posY);
        out.writeByte(1); // a monster
        out.write(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        Host.receive(new Packet((byte) -37, bytes.toByteArray()));
        // Exactly one effect is expected: the stun, on the monster itself.
        assertEquals("stunned", 1, monster.effects.size());
        final Entity stunned = monster;
        assertTrue("the stun ends", Host.until(() -> stunned.effects.size() == 0));
    }

    /** A poison's bite (-60 kind 0, the stand-in's venom spider): the health it leaves is the player's, then back. */
    @Test
    public void aBiteSetsThePlayersHealth() throws Exception {
        Host.joinStandIn();
        int health = Game.player.getHealth();
        // The health is set, then set back: 100 becomes 97, then 100 again, so later tests start
        // with it unchanged.
        for (int value : new int[] {health - 3, health}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(0);
            out.writeShort(Game.player.id);
            out.writeByte(0); // its health
            out.writeInt(value);
            out.writeByte(0); // a character
            Host.receive(new Packet((byte) -60, bytes.toByteArray()));
            assertEquals(value, Game.player.getHealth());
        }
    }

    /** An effect the server plays at a place (-37 kind 0 on the ground among the characters, kind 2 in front until its time) runs and ends. */
    @Test
    public void anEffectAtAPlacePlaysAndEnds() throws Exception {
        Host.joinStandIn();
        // Cleared between frames so that the size check counts only this test's effect.
        Host.betweenFrames(() -> EffectQueue.front.clear());
        // This sends kinds 0 and 2, since kind 1 is a status on an entity.
        for (int kind = 0; kind <= 2; kind += 2) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(kind);
            out.writeShort(0);
            out.writeShort(-1); // on no entity
            out.writeInt(300); // ms
            out.writeShort(Game.player.posX);
            out.writeShort(Game.player.posY);
            out.writeByte(1);
            out.writeByte(kind == 0 ? 0 : 1); // the layer: among the characters, or in front
            out.write(new byte[] {0, 0, 0, 0, 0, 0, 1, 0, 0, 0}); // its repeats: once
            Host.receive(new Packet((byte) -37, bytes.toByteArray()));
        }
        assertTrue("on the ground", grounded());
        assertTrue("in front", EffectQueue.front.size() == 1 && EffectQueue.front.get(0) instanceof EffectSprite);
        assertTrue("both end, the world going on", Host.until(() -> EffectQueue.front.size() == 0 && !grounded()));
    }

    /** A monster told to forget its target (-15 type 1) while an effect plays on the ground at the top of the map (drawn, and so listed, before it) forgets it and stays. */
    @Test
    public void aMonsterForgetsItsTargetWhileAnEffectPlaysOnTheGround() throws Exception {
        Host.joinStandIn();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(2);
        out.writeShort(0);
        out.writeShort(-1);
        // At 3000 ms the effect still plays through the 15 frames below.
        out.writeInt(3000); // ms
        // One int of 0 writes both shorts, x and y, as 0.
        out.writeInt(0); // at the top left of the map
        out.write(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}); // among the characters
        Host.receive(new Packet((byte) -37, bytes.toByteArray()));
        Actor monster = (Actor) Host.monster();
        monster.target = Game.player;
        // The stream is emptied for the next packet, and out goes on writing into it.
        bytes.reset();
        out.writeShort(monster.id);
        out.writeByte(1);
        Host.receive(new Packet((byte) -15, bytes.toByteArray()));
        Host.frames(15);
        assertTrue("it forgets its target and stays", monster.target == null && !monster.isDead() && App.screen.entities.contains(monster));
        // Waited out so that no later test finds the effect among the entities.
        assertTrue(Host.until(() -> !grounded()));
    }

    /**
     * True while any EffectSprite is among the screen's entities, which is where a kind-0 effect
     * is put.
     */
    private static boolean grounded() {
        for (int i = 0; i < App.screen.entities.size(); i++) {
            if (App.screen.entities.get(i) instanceof EffectSprite) {
                return true;
            }
        }
        return false;
    }
}
