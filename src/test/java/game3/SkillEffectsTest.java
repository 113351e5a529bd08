package game3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import game3.code.main.Game;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Blows drawn: the server's attack results start the game's projectiles and effects, which run and end. */
public class SkillEffectsTest {

    /** The game joins a stand-in of its own on a free port with a new account. */
    @BeforeClass
    public static void join() throws Exception {
        Host.joinStandIn();
        long end = System.currentTimeMillis() + 15000;
        // The test waits up to 15 seconds for a monster to appear near the player.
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
        // The game gets up to 100 frames to finish every effect; anything still running fails the
        // assertion.
        for (int i = 0; i < 100 && EffectManager.foreground.size() + Game.screen.entities.size() > 0; i++) {
            Host.frames(1);
        }
        assertEquals("every effect ended", 0, EffectManager.foreground.size() + Game.screen.entities.size());
    }

    /** The player's blow (-11) starts its skill's form, the stand-in sends its art (-35); a monster's blow (-13) flies (BlowFlight). */
    @Test
    public void attackResultsStartAndEndTheirEffects() throws Exception {
        Creature m = FightTest.nearest();
        SkillInfo skill = (SkillInfo) Assets.skills.get(0);
        runOut();
        long end = System.currentTimeMillis() + 5000;
        // The player moves and attacks every 150 ms until an effect starts, for up to 5 seconds.
        while (EffectManager.foreground.size() == 0 && System.currentTimeMillis() < end) {
            FightTest.move(m.destX, m.destY);
            Game.world.attack(m, 0);
            Thread.sleep(150);
        }
        // The action id indexes this array, so skill 0's actionId must be 0, 1 or 2.
        String form = "", expected = new String[] {"ParticleEffect", "HomingShot", "Bolt"}[skill.actionId];
        for (int i = 0; i < EffectManager.foreground.size(); i++) {
            form += EffectManager.foreground.get(i).getClass().getSimpleName() + " ";
        }
        assertTrue(form, form.indexOf(expected) >= 0);
        Host.frames(4);
        assertNotNull("the placeholder art of the skill's effect", EffectSprite.get(skill.animationId).image);
        runOut();
        // Monster 78 is placed 60 pixels to the right of the player.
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
        // The monster is removed between frames so the list is not changed while a frame iterates
        // over it.
        Host.betweenFrames(() -> Game.world.actors.remove(Game.world.findCreature((short) 78)));
    }

    /** A skill's action picks its form: a swing (a Chaser, whose bow fires a Missile), a second shot (Orbiter),
     *  a whirl (Particle), a bursting shot (BurstShot); each runs and ends. */
    @Test
    public void skillActionsStartTheirForms() throws Exception {
        Creature m = FightTest.nearest();
        SkillInfo skill = (SkillInfo) Assets.skills.get(0);
        short action = skill.actionId;
        byte cls = Assets.player.classId;
        // The class is switched for these forms and restored in finally, along with the action id.
        Assets.player.classId = 2;
        Assets.player.refresh();
        short[] actions = {0, 1, 6, 9};
        String[] forms = {"Missile", "HomingShot Spark HomingShot", "Particle", "BurstShot"}; // Missile: only a Chaser fires it; Orbiter: the 2nd shot
        String[] landed = {"", "Spark Effect Effect Spark", "", ""}; // two shots that have already hit a monster close by
        try {
            for (int k = 0; k < actions.length; k++) {
                runOut();
                skill.actionId = actions[k];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeShort(Assets.player.id);
                out.write(new byte[] {0, 1});
                out.writeShort(m.id);
                out.writeInt(1);
                out.writeInt(m.hp);
                out.writeInt(Assets.player.mp);
                out.writeByte(0);
                Host.receive(new Packet((byte) -11, bytes.toByteArray()));
                String seen = "", now = "";
                // Each frame gets up to 12 tries. Every frame's names are appended to seen so that
                // a failure message shows the whole sequence.
                for (int f = 0; f < 12 && !seen(now, forms[k], landed[k]); f++, seen += now + "| ") {
                    now = "";
                    // Both lists are walked as one: foreground first, then entities. With 2
                    // foreground effects, i = 3 is entities[1].
                    for (int i = 0; i < EffectManager.foreground.size() + Game.screen.entities.size(); i++) {
                        int n = EffectManager.foreground.size();
                        now += (i < n ? EffectManager.foreground.get(i) : Game.screen.entities.get(i - n)).getClass().getSimpleName() + " ";
                    }
                    Host.frames(1);
                }
                assertTrue(forms[k] + " in " + seen, seen(now, forms[k], landed[k]));
            }
            runOut();
        } finally {
            skill.actionId = action;
            Assets.player.classId = cls;
            Assets.player.refresh();
        }
    }

    /** A blow on two monsters (-11, as a skill 2 strikes those close to its target): a ring round the caster (OrbitRing) holds them, then ends. */
    @Test
    public void aBlowOnTwoMonstersHoldsThemInARingThatEnds() throws Exception {
        runOut();
        Hero p = Assets.player;
        Host.receive(new Packet((byte) -16, FightTest.monster(78, p.posX + 40, p.posY)));
        Host.receive(new Packet((byte) -16, FightTest.monster(79, p.posX - 40, p.posY)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(p.id);
        out.write(new byte[] {0, 2});
        for (int id = 78; id <= 79; id++) {
            out.writeShort(id);
            out.writeInt(1);
            // Each target is left with 59 health.
            out.writeInt(59);
        }
        out.writeInt(p.mp);
        out.writeByte(0);
        try {
            Host.receive(new Packet((byte) -11, bytes.toByteArray()));
            String seen = "";
            for (int i = 0; i < EffectManager.foreground.size(); i++) {
                seen += EffectManager.foreground.get(i).getClass().getSimpleName() + " ";
            }
            assertTrue("the ring: " + seen, seen.indexOf("OrbitRing ") >= 0);
            // Up to 300 frames are allowed, enough for two turns of the ring plus the 100-frame
            // marks.
            for (int f = 0; f < 300 && EffectManager.foreground.size() + Game.screen.entities.size() > 0; f++) {
                Host.frames(1); // two turns of the ring, then a mark on each monster for 100 frames
            }
            runOut();
        } finally {
            Host.betweenFrames(() -> {
                Game.world.actors.remove(Game.world.findCreature((short) 78));
                Game.world.actors.remove(Game.world.findCreature((short) 79));
            });
        }
    }

    /** A blow on the caster itself (-12, as the stand-in sends it with a swordsman's Fury) draws its rage on it, a widening ring (WideningRing), and sets its health. */
    @Test
    public void aBlowOnItselfDrawsTheCastersRage() throws Exception {
        runOut();
        Hero p = Assets.player;
        // One less than the current health, so the assertion below shows that the packet set it.
        int hp = p.hp - 1;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(p.id);
        out.write(new byte[] {0, 1});
        out.writeShort(p.id); // the one target: itself, no damage
        out.writeInt(0);
        out.writeInt(hp);
        out.writeInt(hp);
        out.writeInt(p.mp);
        out.writeByte(0);
        Host.receive(new Packet((byte) -12, bytes.toByteArray()));
        String seen = "";
        for (int i = 0; i < EffectManager.foreground.size(); i++) {
            seen += EffectManager.foreground.get(i).getClass().getSimpleName() + " ";
        }
        assertTrue("a widening ring round it: " + seen, seen.indexOf("WideningRing") >= 0);
        assertEquals(hp, p.hp);
        runOut();
    }

    /** The player falls (-15 type 0, state 3), also while an effect plays on the ground at the top of the map (so listed before the player). */
    @Test
    public void thePlayerFallsWhileAnEffectPlaysOnTheGround() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(2);
        out.writeShort(1);
        out.writeShort(-1);
        out.writeInt(3000); // ms
        out.writeInt(0); // at the top left of the map
        out.write(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0}); // among the characters, not attached
        Host.receive(new Packet((byte) -37, bytes.toByteArray()));
        Host.receive(new Packet((byte) -15, new byte[] {(byte) (Assets.player.id >> 8), (byte) Assets.player.id, 0}));
        Host.frames(1);
        assertEquals("dead", 3, Assets.player.state);
        // Health and state are restored so the tests after this one start alive.
        Assets.player.hp = Assets.player.maxHp; // back up for the tests after
        Assets.player.resetState();
    }

    /** A bursting shot (BurstShot) level with its target lands on it and runs out. */
    @Test
    public void aShotLevelWithItsTargetLands() throws Exception {
        Hero player = Assets.player;
        // The shot starts 60 pixels to the left, at the player's own y.
        BurstShot shot = new BurstShot((short) (player.x - 60), player.y, player);
        shot.owner = player;
        EffectManager.add(shot);
        for (int i = 0; i < 100 && EffectManager.foreground.contains(shot); i++) {
            Host.frames(1);
        }
        assertTrue("landed", !EffectManager.foreground.contains(shot));
    }

    /** The form is drawn now, or what its landing leaves is (each of those kinds at least as often, in any order). */
    private static boolean seen(String now, String form, String landed) {
        // The trailing space stops a name from matching as the prefix of a longer name.
        if (now.indexOf(form + " ") >= 0) {
            return true;
        }
        java.util.List<String> left = new java.util.ArrayList<String>(java.util.Arrays.asList(now.split(" ")));
        for (String kind : landed.split(" ")) {
            // Each landed kind removes one match, so repeated kinds need as many copies; "Spark
            // Effect Effect Spark" needs two of each.
            if (!left.remove(kind)) {
                return false;
            }
        }
        // An empty landed list never counts as seen: "".split(" ") gives [""], which an empty
        // frame could otherwise match.
        return landed.length() > 0;
    }
}
