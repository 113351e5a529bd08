package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import code.main.App;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The player's blow on a monster (-11) plays its effects in the world (by its class: a swing, ChaseBehavior; a bolt, DelayedAttack; ...), and they run out. */
public class EffectTest {

    /** Each skill of each class, by the player and by another player, on one monster, on two (-11, the ring) and on the caster itself (-12): the loop runs on, and the effects run out. */
    @Test
    public void blowsOfEachSkillPlayAndRunOut() throws Exception {
        Host.joinStandIn();
        PartyTest.Peer peer = new PartyTest.Peer("localhost", ServerConfig.port);
        Entity other;
        // peerId returns -1 until the peer's character has come into the world, so findEntity
        // stays null until then.
        while ((other = App.screen.findEntity(peerId(peer), 0)) == null) {
            Host.frames(1);
        }
        // The second target is the last type-1 entity that is not the first monster; it is used
        // for the two-target (ring) blows.
        Entity first = Host.monster(), second = null;
        for (int i = 0; i < App.screen.entities.size(); i++) {
            Object o = App.screen.entities.get(i);
            if (o instanceof Entity && ((Entity) o).type == 1 && o != first) {
                second = (Entity) o;
            }
        }
        int job = Game.player.job;
        EntityList skills = Game.skills;
        PrintStream err = System.err;
        // The painter's thread reports what its drawing threw on stderr, not to this thread, so
        // stderr is captured and checked at the end; autoflush is on so nothing is lost.
        ByteArrayOutputStream drawErrors = new ByteArrayOutputStream(); // the painter's thread prints what its drawing threw
        System.setErr(new PrintStream(drawErrors, true));
        try {
            for (Player caster : new Player[] {Game.player, (Player) other}) {
                // Both lists are cleared between frames so that the game thread is never iterating
                // them while they change.
                Host.betweenFrames(() -> {
                    EffectQueue.front.clear();
                    App.screen.particles.clear();
                });
                for (int cls = 0; cls < 3; cls++) {
                    caster.job = cls;
                    // The skill group is always picked by the player's job, whichever of the two
                    // characters is the caster.
                    Game.skills = (EntityList) App.screen.skillGroups.get(Game.player.job);
                    for (int skill = 0; skill < 3; skill++) {
                        String what = "class " + cls + " skill " + skill + (caster == Game.player ? " by the player" : " by another");
                        blow(-11, caster, skill, what, first);
                        blow(-11, caster, skill, what + " on two", first, second);
                        blow(-12, caster, skill, what + " on itself", caster);
                    }
                }
                boolean ranOut = false;
                // A single until can end before the ring's last burst has run its 100 frames, so
                // the wait is repeated up to three times.
                for (int i = 0; i < 3 && !ranOut; i++) { // the ring's last burst plays 100 frames
                    ranOut = Host.until(() -> EffectQueue.front.size() + App.screen.particles.size() == 0);
                }
                assertTrue("the effects run out, left: " + effects(), ranOut);
            }
            // Checked once after both casters, because the drawing runs on its own thread and may
            // print late.
            assertFalse("drawn without faults: " + drawErrors, drawErrors.toString().contains("Exception"));
        } finally {
            // stderr, job, skills and the peer are restored in every case, since other tests read
            // these statics.
            System.setErr(err);
            Game.player.job = job;
            Game.skills = skills;
            peer.socket.close();
        }
    }

    /** The Mage's Thunder (action 9) is a shot that bursts where it lands (art 54, HomingShot); the Archer's Double shot (action 1) leaves with a spark of sheet 67, homes in without bursting and plays its art there (1021, Missile, game3's HomingShot); the bow's swing fires a shot that curves onto the monster and lands (ArcProjectile, game3's Missile). */
    @Test
    public void theThunderBurstsAndTheDoubleShotPlaysItsArt() throws Exception {
        Host.joinStandIn();
        Entity monster = Host.monster();
        int job = Game.player.job;
        EntityList skills = Game.skills;
        try {
            Game.player.job = 1;
            Game.skills = (EntityList) App.screen.skillGroups.get(1);
            blow(-11, Game.player, 2, "the Thunder", monster);
            // The Thunder must show sheet 54 and must not show art 1012.
            assertTrue("the Thunder bursts", Host.until(() -> plays(54) && !plays(1012)));
            assertTrue(Host.until(() -> EffectQueue.front.size() == 0));
            Game.player.job = 2;
            Game.skills = (EntityList) App.screen.skillGroups.get(2);
            blow(-11, Game.player, 1, "the Double shot", monster);
            // The two flags are sampled before the loop: a near monster can be reached within the
            // frames of the shot's coming, before the polling starts.
            boolean burst = plays(54), spark = plays(67); // a near monster: the shot may land within the frames of its coming
            // The effects are polled every millisecond for up to 3 s, noting whether sheet 54 or
            // 67 ever showed before art 1021.
            for (long end = System.currentTimeMillis() + 3000; !plays(1021) && System.currentTimeMillis() < end; Thread.sleep(1)) {
                burst |= plays(54);
                spark |= plays(67);
            }
            assertTrue("the Double shot's art where it lands", plays(1021));
            assertTrue("a spark of sheet 67 where it leaves", spark);
            assertFalse("no burst", burst);
            // setReady(false) puts the player in the bow's stance for the swing.
            Game.player.setReady(false); // the bow's kind
            SkillInfo swing = (SkillInfo) Game.skills.get(0);
            int action = swing.effectAnim;
            // effectAnim 0 makes the swing fire its shot instead of playing an art; the old value
            // is put back in finally.
            swing.effectAnim = 0;
            try {
                blow(-11, Game.player, 0, "the bow's swing", monster);
                assertTrue("the bow's swing fires its shot", Host.until(() -> flies()));
                assertTrue("and it lands", Host.until(() -> !flies()));
                assertTrue("throwing sparks of its sheet 13", Host.until(() -> sparks(13)));
            } finally {
                swing.effectAnim = action;
            }
        } finally {
            Game.player.job = job;
            Game.player.setReady(false);
            Game.skills = skills;
        }
    }

    /** Whether the bow's curving shot (ArcProjectile) is over the map. */
    private static boolean flies() {
        for (Object o : effects()) {
            if (o instanceof ArcProjectile) {
                return true;
            }
        }
        return false;
    }

    /** Whether a spark of this art (Spark) is over the map now. */
    private static boolean sparks(int art) {
        for (Object o : effects()) {
            if (o instanceof Spark && ((Spark) o).type == art) {
                return true;
            }
        }
        return false;
    }

    /** Whether an effect of this art is over the map now (a burst's sheet, Assets, or a skill's art, EffectSprite). */
    private static boolean plays(int art) {
        for (Object o : effects()) {
            if (o instanceof Assets && ((Assets) o).type == art || o instanceof EffectSprite && ((EffectSprite) o).effectId == art) {
                return true;
            }
        }
        return false;
    }

    /** A bursting shot (HomingShot) level with its target lands on it and runs out; one whose target is up and to its left comes
     *  to it without passing it. */
    @Test
    public void aShotLevelWithItsTargetLands() throws Exception {
        Host.joinStandIn();
        Player player = Game.player;
        // The shot starts 60 left of the player at the same y, so it comes level with its target.
        HomingShot shot = new HomingShot((short) (player.posX - 60), (short) player.posY, player);
        shot.source = player;
        EffectQueue.add(shot);
        assertTrue(Host.until(() -> !EffectQueue.front.contains(shot)));
        // Starting 60 right of and 60 below the target, the shot must close in on it: at every
        // step x and y stay at or above the player's, and it never passes it.
        HomingShot back = new HomingShot((short) (player.posX + 60), (short) (player.posY + 60), player);
        back.source = player;
        for (int i = 0; i < 20 && !back.finished; i++) {
            back.update();
            assertTrue("not past it: " + back.x + "," + back.y, back.x >= player.posX && back.y >= player.posY);
        }
        assertTrue(back.finished);
    }

    /** A homing shot (Missile) made without its shooter lands; one whose target is gone ends. A flight (UnitAction) of a caster
     *  that is gone lands and shows its damage; one of type 18 is drawn. */
    @Test
    public void shotsAndFlightsWithoutTheirCasterLand() throws Exception {
        Host.joinStandIn();
        Entity monster = Host.monster();
        // State 5 (fallen) makes the shot land on its first update; the old state is put back even
        // if the update throws.
        Missile shot = new Missile((short) (monster.posX - 100), monster.posY, monster, 0);
        byte state = monster.state;
        monster.state = 5; // fallen: it lands at once
        try {
            shot.update();
        } finally {
            monster.state = state;
        }
        assertTrue("landed", shot.done);
        // With no target the shot has nothing to reach, and its first update must end it.
        Missile lost = new Missile(monster.posX, monster.posY, null, 0);
        lost.update();
        assertTrue("ended", lost.done);
        UnitAction flight = new UnitAction();
        // This flight has no caster; after step(100) and one act it must have landed.
        flight.startMove(1, monster.posX, monster.posY, 7, (byte) 0, null, Game.player);
        flight.step(100);
        flight.act();
        assertTrue("landed", flight.finished);
        flight.startMove(18, monster.posX, monster.posY, 0, (byte) 0, Game.player, monster);
        // A type-18 flight is drawn onto an offscreen image; the test passes if drawing throws
        // nothing.
        flight.draw(new Graphics(javax.microedition.lcdui.Image.createImage(App.screenWidth, App.screenHeight).getGraphics()));
    }

    /** A frame of a burst's sheet (Sprite) is drawn with the transform and the anchor it is given. */
    @Test
    public void aSheetsFrameIsDrawnWithItsTransformAndAnchor() throws Exception {
        Host.start();
        int[] drawn = new int[2];
        // The overriding drawRegion only records the transform and anchor it was given.
        new Sprite(113).draw(0, 10, 10, 2, 3, new Graphics(javax.microedition.lcdui.Image.createImage(8, 8).getGraphics()) {
            public void drawRegion(javax.microedition.lcdui.Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
                drawn[0] = transform;
                drawn[1] = anchor;
            }
        });
        // 2 is MIDP's Sprite.TRANS_MIRROR.
        assertEquals("mirrored", 2, drawn[0]);
        // 3 is MIDP's HCENTER (1) | VCENTER (2).
        assertEquals("by its centre", 3, drawn[1]);
    }

    /** The Mage's bolt (DelayedAttack, action 2) that lands on a monster it leaves alive makes it flinch, and it walks on. */
    @Test
    public void aBoltMakesTheMonsterItLandsOnFlinch() throws Exception {
        Host.joinStandIn();
        Entity monster = Host.monster();
        // The bolt starts 60 left of the monster, and at most 100 updates are run to let it land.
        DelayedAttack bolt = new DelayedAttack((short) (monster.posX - 60), monster.posY, monster, (byte) 2, (byte) 0, (byte) 0, (byte) 16, 0);
        bolt.source = Game.player;
        // The monster is given a walk 40 to the right; a flinch must set hurt and leave that walk
        // in place.
        short destX = (short) (monster.posX + 40);
        monster.destX = destX;
        for (int i = 0; i < 100 && !bolt.done; i++) {
            bolt.update();
        }
        assertTrue("landed", bolt.done);
        assertTrue("it flinches", monster.hurt);
        assertEquals("and walks on", destX, monster.destX);
    }

    /** A homing shot (Missile) at a monster that has fallen (state 5) lands on it at once. */
    @Test
    public void aShotAtAFallenMonsterLandsAtOnce() throws Exception {
        Host.joinStandIn();
        Entity monster = Host.monster();
        Missile shot = new Missile((short) (monster.posX - 100), monster.posY, monster, Game.player, 0);
        byte state = monster.state;
        monster.state = 5; // fallen
        shot.update();
        monster.state = state;
        assertTrue("landed", shot.done);
    }

    /**
     * Returns -1 when no other player bears the peer's name.
     */
    private static short peerId(PartyTest.Peer peer) {
        for (int i = 0; i < App.screen.entities.size(); i++) {
            Object o = App.screen.entities.get(i);
            if (o instanceof Player && o != Game.player && peer.name.equals(((Player) o).name)) {
                return ((Player) o).id;
            }
        }
        return -1;
    }

    /** The blow (the loop fails the test if it stops on it) and the effects it put in the world. */
    private static void blow(int cmd, Entity caster, int skill, String what, Entity... targets) throws Exception {
        // The -11/-12 layout is the caster's id (short), the skill (byte), the target count
        // (byte), then per target its id (short), 1 (int) and its health (int); then the caster's
        // health (int), for -12 an extra int 0, and a trailing byte. With one target a -11 message
        // is 2 + 1 + 1 + 10 + 4 + 1 = 19 bytes, and the -12 message is 23.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(caster.id);
        out.writeByte(skill);
        out.writeByte(targets.length);
        for (Entity t : targets) {
            out.writeShort(t.id);
            out.writeInt(1);
            out.writeInt(t.getHealth());
        }
        out.writeInt(caster.getHealth());
        if (cmd == -12) {
            out.writeInt(0);
        }
        out.writeByte(-1); // no skill being cast
        // Effects are matched by identity: the blow counts as played only if some effect object
        // was not in the world before it.
        List<Object> before = effects();
        Host.receive(new Packet((byte) cmd, bytes.toByteArray()));
        boolean added = false;
        for (Object o : effects()) {
            boolean old = false;
            for (Object b : before) {
                old |= b == o;
            }
            added |= !old;
        }
        assertTrue(what + ": its effects are in the world", added);
    }

    private static List<Object> effects() {
        // The game thread may remove an effect between size() and get(); the whole snapshot is
        // then taken again.
        while (true) {
            try {
                List<Object> all = new ArrayList<Object>();
                for (int i = 0; i < EffectQueue.front.size(); i++) {
                    all.add(EffectQueue.front.get(i));
                }
                for (int i = 0; i < App.screen.particles.size(); i++) {
                    all.add(App.screen.particles.get(i));
                }
                return all;
            } catch (ArrayIndexOutOfBoundsException e) {
                // the game thread took one away while they were read: read them again
            }
        }
    }

    /** A monster's blow on the player (-13): its skill's steps play from the first (-32's frames of animation 0), then a flight (UnitAction) goes to the player and shows the damage there. */
    @Test
    public void aMonstersBlowFliesToThePlayerAndShowsItsDamage() throws Exception {
        Host.joinStandIn();
        Entity monster = Host.monster();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The -13 layout is the kind (1, a blow), the monster's id, an int 0, the target kind (0,
        // characters), the target count, then per target its id, damage and health, and last the
        // monster's skill.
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
        ((Monster) monster).animRow = 99; // where a blow the server cut short (-13 kind 0) left its frames: the next starts from the first
        // Particles are cleared so that any particle seen afterwards comes from this blow.
        Host.betweenFrames(() -> App.screen.particles.clear());
        Host.receive(new Packet((byte) -13, bytes.toByteArray()));
        // The monster is in state 2 (its attack's steps) as soon as the message is handled, before
        // any frame runs.
        assertEquals("the attack's steps play", 2, monster.state);
        int x = monster.posX;
        // A walk set just before the blow; over two frames the monster must not move while it
        // strikes.
        monster.destX = (short) (x + 40); // a move that came just before its blow
        Host.frames(2);
        assertEquals("it stands while it strikes", x, monster.posX);
        assertTrue("the blow flies", Host.until(() -> App.screen.particles.size() > 0));
        // World's texts list is private. Each entry is an Object[] whose first element is the
        // shown string, and "-7" matches the damage 7 written above.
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

    /** A boss is drawn with its attack's steps (-32's frames of its animation), the other facing's when its target stands to its left. */
    @Test
    public void aBossIsDrawnWithItsAttacksSteps() throws Exception {
        Host.joinStandIn();
        GameCanvas.closeDialog();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        // The -16 message adds monster 78 as a boss 40 right of the player, so its target stands
        // to its left.
        out.writeShort(78);
        out.writeShort(4);
        out.writeShort(Game.player.posX + 40);
        out.writeShort(Game.player.posY);
        out.writeShort(0);
        out.writeInt(400);
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(400);
        out.writeBoolean(true); // a boss
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeByte(5);
        out.writeShort(2);
        out.writeUTF("Cave troll");
        Host.receive(new Packet((byte) -16, bytes.toByteArray()));
        Actor boss = App.screen.findMob((short) 78);
        // Attack 15's frames are swapped for ones whose two facings differ (2/3 and 4/5); the
        // original is put back in finally.
        Object steps = Game.monsterFrames.get("15");
        MonsterSkillSet own = new MonsterSkillSet();
        own.frames = new byte[][] {{2, 2, 2, 3, 3, 3}};
        own.altFrames = new byte[][] {{4, 4, 4, 5, 5, 5}};
        Game.monsterFrames.put("15", own);
        try {
            bytes.reset();
            out.writeByte(1);
            out.writeShort(78);
            out.writeInt(0);
            out.writeByte(0); // on characters
            out.writeByte(1);
            out.writeShort(Game.player.id);
            out.writeInt(0);
            out.writeInt(Game.player.hp);
            out.writeByte(15); // its attack 15
            Host.receive(new Packet((byte) -13, bytes.toByteArray()));
            assertTrue("the left-facing steps: " + boss.frame, boss.frame == 4 || boss.frame == 5);
        } finally {
            Game.monsterFrames.put("15", steps);
            // The boss is removed between frames so that the game thread is not iterating the
            // entities meanwhile.
            Host.betweenFrames(() -> App.screen.entities.remove(boss));
        }
    }

    /** On the clearing the troll is a boss (-16's flag), a Stage: struck, it strikes back with its attacks 14, 15 and 16 in turn, 15 with a shot at its targets (MonsterVolley) and 16 with a number over each (DamageLabel). */
    @Test
    public void theBossStrikesBackWithItsOwnAttacks() throws Exception {
        Host.joinStandIn();
        try {
            Host.console("map 2");
            Actor boss = null;
            long end = System.currentTimeMillis() + 10000;
            // Up to 10 s for the clearing to load and for mob 1010 to appear as a Stage.
            while (!(boss instanceof Stage) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                boss = "Forest clearing".equals(Game.mapName) ? App.screen.findMob((short) 1010) : null;
            }
            assertTrue("the boss", boss instanceof Stage);
            GameCanvas.closeDialog();
            int hp = Game.player.hp;
            String phases = "";
            boolean shot = false, number = false;
            long next = 0;
            end = System.currentTimeMillis() + 15000;
            while (!(phases.endsWith("16") && shot && number) && System.currentTimeMillis() < end) {
                // Once a second the player is sent to the boss's spot (message 4) and attacks it,
                // so the boss keeps striking back.
                if (System.currentTimeMillis() > next) {
                    Packet move = NetClient.createPacket((byte) 4);
                    move.getOutput().writeShort(boss.posX);
                    move.getOutput().writeShort(boss.posY);
                    NetClient.getInstance().connection.send(move);
                    App.screen.attack(boss, 0);
                    next = System.currentTimeMillis() + 1000;
                }
                Thread.sleep(20);
                // An animation is recorded only while the boss is in state 2 and only when it
                // differs from the last one recorded, so "141516" means each attack showed once,
                // in that order.
                if (boss.state == 2 && !phases.endsWith(String.valueOf(boss.getAnimation()))) {
                    phases += boss.getAnimation();
                }
                for (int i = 0; i < EffectQueue.front.size(); i++) {
                    shot |= EffectQueue.front.get(i) instanceof MonsterVolley;
                    number |= EffectQueue.front.get(i) instanceof DamageLabel;
                }
            }
            assertEquals("141516", phases);
            assertTrue("attack 15 shoots", shot);
            assertTrue("and numbers rise", number);
            assertTrue(Game.player.hp < hp);
        } finally {
            Host.console("map 1");
            long end = System.currentTimeMillis() + 10000;
            while (!WorldTest.inVillage() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // Ten frames let that late answer arrive and be closed by resetCamera.
            Host.frames(10); // the answer to a blow sent just before the change ("No target", a box that holds the world still) comes after it
            App.resetCamera();
        }
    }
}
