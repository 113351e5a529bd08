package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        out.writeInt(400); // ms
        out.writeShort(monster.posX);
        out.writeShort(monster.posY);
        out.writeByte(1); // a monster
        out.write(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        Host.receive(new Packet((byte) -37, bytes.toByteArray()));
        assertEquals("stunned", 1, monster.effects.size());
        final Entity stunned = monster;
        assertTrue("the stun ends", Host.until(() -> stunned.effects.size() == 0));
    }
}
