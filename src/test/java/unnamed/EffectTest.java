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

    /** A monster's blow on the player (-13): its skill plays, then a flight (UnitAction) goes to the player and shows the damage there. */
    @Test
    public void aMonstersBlowFliesToThePlayerAndShowsItsDamage() throws Exception {
        Host.joinStandIn();
        Entity monster = Host.monster();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1); // a blow
        out.writeShort(monster.id);
        out.writeInt(0);
        out.writeByte(0); // on characters
        out.writeByte(1);
        out.writeShort(Game.player.id);
        out.writeInt(7);
        out.writeInt(Game.player.hp);
        out.writeByte(0); // the monster's skill
        Host.frames(1);
        App.screen.particles.clear();
        Host.receive(new Packet((byte) -13, bytes.toByteArray()));
        assertTrue("the blow flies", Host.until(() -> App.screen.particles.size() > 0));
        java.lang.reflect.Field f = World.class.getDeclaredField("texts");
        f.setAccessible(true);
        EntityList texts = (EntityList) f.get(App.screen);
        assertTrue("it lands, its damage rises", Host.until(() -> {
            for (int i = 0; i < texts.size(); i++) {
                if ("-7".equals(((Object[]) texts.get(i))[0])) {
                    return true;
                }
            }
            return false;
        }));
    }
}
