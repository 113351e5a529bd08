package unnamed;

import static org.junit.Assert.assertTrue;

import code.main.App;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;

/** The player's blow on a monster (-11) plays unnamed's own effects in the world (by its class: a swing, ChaseBehavior; a bolt, DelayedAttack; ...), and they run out. */
public class EffectTest {

    @Test
    public void aBlowsEffectsPlayAndRunOut() throws Exception {
        Host.joinStandIn();
        Entity monster = Host.monster();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(Game.player.id);
        out.writeByte(0); // its first skill (by its class: a strike, a bolt or a shot)
        out.writeByte(1); // one target
        out.writeShort(monster.id);
        out.writeInt(1);
        out.writeInt(monster.getHealth());
        out.writeInt(Game.player.mp);
        out.writeByte(-1); // no skill being cast
        Host.frames(1);
        EffectQueue.front.clear();
        App.screen.particles.clear();
        Host.receive(new Packet((byte) -11, bytes.toByteArray()));
        assertTrue("the blow's effects are in the world", EffectQueue.front.size() + App.screen.particles.size() > 0);
        assertTrue("they run out", Host.until(() -> EffectQueue.front.size() + App.screen.particles.size() == 0));
    }
}
