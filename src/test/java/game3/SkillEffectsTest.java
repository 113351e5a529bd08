package game3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game3.code.main.Game;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Blows drawn: the server's attack results start game3's projectiles and effects, which run and end. */
public class SkillEffectsTest {

    /** The game joins a stand-in of its own on a free port with a new account. */
    @BeforeClass
    public static void join() throws Exception {
        Host.start();
        ServerSocket free = new ServerSocket(0);
        final int port = free.getLocalPort();
        free.close();
        Thread server = new Thread(new Runnable() {
            public void run() {
                try {
                    gameserver.GameServer.main(new String[] {String.valueOf(port)});
                } catch (Exception e) {
                }
            }
        });
        server.setDaemon(true);
        server.start();
        Thread.sleep(300);
        NetClient.getInstance().close();
        Host.receive(new Packet((byte) -8, new byte[] {0})); // the world emptied on the game thread
        Game.hideDialogs();
        RmsStorage.user = null;
        ServerConfig.host = "localhost";
        ServerConfig.port = port;
        ServerConfig.getInstance().connect();
        long end = System.currentTimeMillis() + 15000;
        while (FightTest.nearest() == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotNull("the world with its monsters", FightTest.nearest());
        Game.closeAllScreens();
    }

    @AfterClass
    public static void leave() {
        NetClient.getInstance().close();
        Game.closeAllScreens();
    }

    static void runOut() throws InterruptedException {
        for (int i = 0; i < 100 && EffectManager.foreground.size() + Game.screen.entities.size() > 0; i++) {
            Host.frames(1);
        }
        assertEquals("every effect ended", 0, EffectManager.foreground.size() + Game.screen.entities.size());
    }

    /** The player's blow (-11) starts its skill's form, the stand-in sends its art (-35); a monster's blow (-13) flies (Unit2). */
    @Test
    public void attackResultsStartAndEndTheirEffects() throws Exception {
        Creature m = FightTest.nearest();
        MonsterInfo skill = (MonsterInfo) Assets.skills.get(0);
        runOut();
        long end = System.currentTimeMillis() + 5000;
        while (EffectManager.foreground.size() == 0 && System.currentTimeMillis() < end) {
            FightTest.move(m.destX, m.destY);
            Game.world.attack(m, 0);
            Thread.sleep(150);
        }
        String form = "", expected = new String[] {"ParticleEffect", "HomingShot", "Bolt"}[skill.actionId];
        for (int i = 0; i < EffectManager.foreground.size(); i++) {
            form += EffectManager.foreground.get(i).getClass().getSimpleName() + " ";
        }
        assertTrue(form, form.indexOf(expected) >= 0);
        Host.frames(4);
        assertNotNull("the placeholder art of the skill's effect", EffectSprite.get(skill.animationId).image);
        runOut();
        Host.receive(new Packet((byte) -16, FightTest.monster(78, Assets.player.posX + 60, Assets.player.posY)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeShort(78);
        out.writeInt(0);
        out.write(new byte[] {0, 1});
        out.writeShort(Assets.player.id);
        out.writeInt(7);
        out.writeInt(Assets.player.hp);
        out.writeByte(4); // a flight with sparkles where it lands
        Host.receive(new Packet((byte) -13, bytes.toByteArray()));
        Host.frames(3);
        assertTrue(Game.screen.entities.size() + EffectManager.background.size() > 0);
        runOut();
        Game.world.actors.remove(Game.world.findCreature((short) 78));
    }
}
