package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import org.junit.Test;

public class EffectTest {

    /** The server's word of the player's blow on a monster (-11) puts its effect in the world, and it runs out. */
    @Test
    public void aBlowsEffectPlaysAndRunsOut() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        // Damage 1 with the health unchanged keeps the monster standing, so only the effect is
        // watched.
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
        // A -12 body is the caster, the skill frame, the target count and, for each target, its
        // id, damage and health. Then come the player's health and mana, as in send.
        out.writeShort(p.id);
        out.writeByte(0);
        out.writeByte(1); // one target: the player
        out.writeShort(p.id);
        out.writeInt(0);
        out.writeInt(p.getHp());
        out.writeInt(p.getHp());
        out.writeInt(p.mp);
        out.writeByte(-1); // no skill being cast
        // Cleared between frames so no frame walks the queue mid-clear, and get(0) below is what
        // this blow adds.
        Host.betweenFrames(() -> EffectQueue.front.clear());
        // Called directly rather than through Host.receive, so the effect is queued before the
        // assert.
        PacketHandler.onAttack(new Packet((byte) -12, bytes.toByteArray()));
        assertTrue("the buff on the player", EffectQueue.front.size() > 0 && EffectQueue.front.get(0) instanceof AttackEffect);
    }

    /** A mage's third skill (action 9) sends a shot that homes in on the monster; its landing (not the blow) shows the damage and fells a monster the blow left with no health, in a puff of smoke. */
    @Test
    public void aBurstingShotHomesInAndFells() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        int hp = m.getHp();
        // Health 0 means the monster should fall when the shot lands, not when the blow arrives.
        mageBlow(2, m, hp, 0); // the Mage's Thunder, no health left
        assertTrue("the shot in the world", EffectQueue.front.get(0) instanceof Seeker);
        assertTrue("its damage not shown before it lands", !WorldTest.floats("- " + hp, 50));
        assertTrue("the monster stands until it lands", m.active);
        boolean puff = false; // a puff of smoke (art 39) rises over the actors where it falls
        // The backing array is read without a lock every millisecond. Empty slots are null and
        // fail instanceof.
        for (long end = System.currentTimeMillis() + 3000; !puff && System.currentTimeMillis() < end; Thread.sleep(1)) {
            Object[] over = EffectQueue.front.items;
            for (int i = 0; i < over.length; i++) {
                // The puff must be at the monster's x, not just anywhere.
                puff |= over[i] instanceof Puff && ((Puff) over[i]).kind == 39 && ((Puff) over[i]).posX == m.posX;
            }
        }
        Host.frames(60);
        assertTrue("landed, the monster falls", !m.active && EffectQueue.front.size() == 0);
        assertTrue("in a puff of smoke", puff);
    }

    /** That shot and a homing shot at a monster that has fallen (state 5) reach it at once. */
    @Test
    public void shotsAtAFallenMonsterReachItAtOnce() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        byte state = m.state;
        try {
            m.state = 5;
            Seeker shot = new Seeker((short) (m.posX - 100), m.posY, m);
            shot.target = Globals.player;
            // One update carries a Seeker to a fallen target. A HomingShot takes two to finish.
            shot.update();
            assertTrue("at the monster", shot.posX == m.posX && shot.posY == m.posY);
            HomingShot homing = new HomingShot((short) (m.posX - 100), m.posY, m, 0); // and so does a homing shot
            homing.owner = Globals.player;
            homing.update();
            homing.update();
            assertTrue("landed", homing.finished);
        } finally {
            // Restored so later tests sharing the world see the monster as it was.
            m.state = state;
        }
    }

    /** A blow on two monsters (as the third skills strike those close together): a ring pulls them in, the game runs on and the ring ends. */
    @Test
    public void aRingRoundSeveralTargetsEnds() throws Exception {
        WorldTest.enterTheWorld();
        Monster a = FightTest.nearest();
        Monster b = null;
        // This takes the last other monster listed. With only one monster on the map, b stays null
        // and writing its id throws.
        for (int i = 0; i < AppMain.gameScreen.actors.size(); i++) {
            Object o = AppMain.gameScreen.actors.get(i);
            if (o instanceof Monster && o != a) {
                b = (Monster) o;
            }
        }
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(Globals.player.id);
        out.writeByte(0);
        out.writeByte(2);
        for (Monster m : new Monster[] {a, b}) {
            out.writeShort(m.id);
            out.writeInt(1);
            out.writeInt(m.getHp());
        }
        out.writeInt(Globals.player.mp);
        out.writeByte(-1);
        Host.betweenFrames(() -> EffectQueue.front.clear());
        Host.receive(new Packet((byte) -11, bytes.toByteArray()));
        // The queue was cleared just before, so the first entry is this blow's.
        Object ring = EffectQueue.front.get(0);
        assertTrue("the ring", ring instanceof OrbitRing);
        Host.frames(60); // fails if the game's loop stopped
        assertTrue("it ended", !EffectQueue.front.contains(ring));
    }

    /** A flight whose caster is not given (initMove takes none) lands on the monster with its damage; a ring round no one ends. */
    @Test
    public void aFlightWithNoCasterLandsAndARingRoundNoOneEnds() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        Flight flight = new Flight();
        // The ring is given an empty list, so it circles no one.
        OrbitRing ring = new OrbitRing(m.posX, m.posY, new ObjectList());
        Host.betweenFrames(() -> {
            flight.initMove(1, m.posX - 40, m.posY, 5, (byte) 0, null, m);
            // Both loops stop at 50 steps, so an effect that never ends fails the assert instead
            // of hanging.
            for (int i = 0; i < 50 && !flight.done; i++) {
                flight.act();
            }
            for (int i = 0; i < 50 && !ring.finished; i++) {
                ring.update();
            }
        });
        assertTrue("landed", flight.done);
        assertTrue("the ring ended", ring.finished);
    }

    /** Chasing a monster out of reach (auto-chase): the step heads from where the player stands now, not from where the chase began. */
    @Test
    public void aChaseHeadsFromWhereThePlayerStands() throws Exception {
        Host.start();
        BaseActor p = new BaseActor();
        Actor m = new Actor();
        m.posX = 200;
        // autoChase is global, so it is put back in finally.
        boolean auto = GameState.autoChase;
        GameState.autoChase = true;
        try {
            Pursuit chase = new Pursuit(p, m);
            // The player moves only after the chase was built. A step taken from where it began
            // would not bring posY below 100.
            p.posY = 100; // it stepped aside meanwhile
            chase.update();
            assertTrue("up towards the monster: " + p.posY, p.posY < 100);
        } finally {
            GameState.autoChase = auto;
        }
    }

    /** The Mage's Ice arrow (action 4): a Flight goes to the monster, shows the damage where it lands (not with the blow) and leaves. */
    @Test
    public void aFlightReachesTheMonster() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        Host.betweenFrames(() -> AppMain.gameScreen.effects.clear());
        mageBlow(1, m, 37, m.getHp());
        assertTrue("the flight in the world", AppMain.gameScreen.effects.get(0) instanceof Flight);
        // The blow's text has a space ("- 37") and the landing's has none ("-37"), so each check
        // matches only its own source.
        assertTrue("no damage with the blow", !WorldTest.floats("- 37", 20));
        assertTrue("its damage where it lands", WorldTest.floats("-37", 3000));
        Host.frames(2);
        assertTrue("gone", AppMain.gameScreen.effects.size() == 0);
    }

    /** The player's strike (the Swordsman's Slash, action 0): the player holds its pose, and on its hit frame the swing lands with the skill's art, felling a monster the blow left with no health. */
    @Test
    public void theSwingLandsOnItsFrame() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        Entity p = Globals.player;
        byte own = p.classId;
        p.classId = 0; // a swing: the account's class may be the Archer, whose strike is an arrow
        p.resetAttack();
        try {
            classBlow(0, 0, m, 5, 0);
            assertTrue("the player holds its pose", p.state == 7 && m.active);
            // This is watched before the frames below, because an art of one frame is seen only
            // while the loop runs.
            boolean art = plays(skill(0, 0).actionId, 2000) != null;
            Host.frames(2);
            assertTrue("landed, the monster falls, the player stands", m.isDead() && p.state == 0);
            for (int f = 0; f < 60 && AppMain.gameScreen.actors.contains(m); f++) {
                // Hidden every frame, since the popup may reopen at any frame of the fade.
                AppMain.popup.visible = false; // a loot list (-46) would hold the world still
                Host.frames(1);
            }
            assertTrue("it fades away, then leaves the map", !AppMain.gameScreen.actors.contains(m));
            assertTrue("the skill's art where it landed", art);
        } finally {
            p.classId = own;
            p.resetAttack();
        }
    }

    /** The Mage's Fireball (action 2): turned to its heading, its damage rising with the blow, its art played where the bolt lands, mirrored from a caster on the right. */
    @Test
    public void aBoltsArtPlaysWhereItLands() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        Entity p = Globals.player;
        short x = p.posX;
        int dx = p.destX;
        // Placing the caster 30 to the right sends the bolt leftwards. destX is set too so the
        // player does not walk back.
        Host.betweenFrames(() -> p.destX = p.posX = (short) (m.posX + 30));
        try {
            mageBlow(0, m, 23, m.getHp());
            assertTrue("the bolt", EffectQueue.front.get(EffectQueue.front.size() - 1) instanceof Burst);
            Burst bolt = (Burst) EffectQueue.front.get(EffectQueue.front.size() - 1);
            java.lang.reflect.Field sheets = Assets.class.getDeclaredField("sheets");
            sheets.setAccessible(true);
            // This builds a sheet 4 wide and 20 tall, five 4×4 frames. Stepping i by 4 colours
            // column 0 of every row.
            int[] left = new int[4 * 4 * 5];
            for (int i = 0; i < left.length; i += 4) {
                left[i] = 0xFFFF0000; // its five frames' left column red
            }
            ((java.util.Hashtable) sheets.get(null)).put(new Integer(2), javax.microedition.lcdui.Image.createRGBImage(left, 4, 4 * 5, true));
            int s = Graphics.scale, red = -1;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(400 * s, 300 * s);
            int[] at = new int[2];
            Host.betweenFrames(() -> {
                at[0] = bolt.pathX[bolt.step];
                at[1] = bolt.pathY[bolt.step];
                bolt.draw(new Graphics(img.getGraphics()));
            });
            ((java.util.Hashtable) sheets.get(null)).remove(new Integer(2));
            int[] row = new int[8 * s];
            // This reads 8 map pixels (8 × scale device pixels) of the bolt's row, from 4 left of
            // its x. Unturned, the red column falls in the left half. With scale 2, turned means
            // red at index 8 or beyond.
            img.getRGB(row, 0, 8 * s, (at[0] - 4) * s, at[1] * s, 8 * s, 1);
            for (int i = 0; i < row.length && red < 0; i++) {
                // red stays -1 until the first red pixel, which ends the loop.
                red = (row[i] & 0xFFFFFF) == 0xFF0000 ? i : -1;
            }
            assertTrue("the bolt turned to head left (" + red + ")", red >= 4 * s);
            assertTrue("its damage with the blow", WorldTest.floats("- 23", 200));
            java.lang.reflect.Field layer = Glow.class.getDeclaredField("layer");
            layer.setAccessible(true);
            Glow art = plays(skill(1, 0).actionId, 3000);
            assertTrue("its art where it landed", art != null);
            assertEquals("mirrored", 1, layer.getByte(art));
        } finally {
            Host.betweenFrames(() -> {
                p.posX = x;
                p.destX = dx;
            });
        }
    }

    /** An effect the server sends mirrored (-37's last byte 1) is drawn the other way round. */
    @Test
    public void aMirroredEffectIsDrawnTheOtherWayRound() throws Exception {
        WorldTest.enterTheWorld();
        Drawer art = Drawer.get(4321);
        int[] left = new int[4 * 4];
        for (int i = 0; i < left.length; i += 4) {
            left[i] = 0xFFFF0000; // its left column red
        }
        art.image = javax.microedition.lcdui.Image.createRGBImage(left, 4, 4, true);
        art.frameWidth = art.frameHeight = 4;
        int s = Graphics.scale;
        for (int mirror = 0; mirror < 2; mirror++) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
            out.writeByte(0); // on the ground
            out.writeShort(4321);
            out.writeShort(0);
            out.writeInt(0);
            out.writeShort(10);
            out.writeShort(10);
            out.write(new byte[] {0, 1, 0, 0});
            out.writeInt(0);
            out.write(new byte[] {0, 0, 0, (byte) mirror});
            PacketHandler.onHit(new Packet((byte) -37, bytes.toByteArray()));
            Glow effect = (Glow) EffectQueue.front.get(EffectQueue.front.size() - 1);
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(20 * s, 20 * s);
            // This is drawn at (10, 10) in a 20×20 image: unmirrored red falls left of x = 10,
            // mirrored red right of it.
            effect.draw(new Graphics(img.getGraphics()), 10, 10);
            int[] row = new int[20 * s];
            img.getRGB(row, 0, 20 * s, 0, 10 * s, 20 * s, 1);
            int red = -1;
            for (int x = 0; x < row.length && red < 0; x++) {
                red = (row[x] & 0xFFFFFF) == 0xFF0000 ? x : -1;
            }
            assertTrue("red on the " + (mirror == 0 ? "left" : "right") + " (" + red + ")", red >= 0 && (red < 10 * s) == (mirror == 0));
        }
    }

    private static SkillTemplate skill(int cls, int frame) {
        // skillSets is indexed by class, then by skill frame.
        return (SkillTemplate) ((ObjectList) AppMain.gameScreen.skillSets.get(cls)).get(frame);
    }

    /** Whether an effect of this art plays over the map within the time (watched while the loop runs: with the server's art of one frame it lives one frame). */
    private static Glow plays(int art, long ms) throws Exception {
        java.lang.reflect.Field id = Glow.class.getDeclaredField("effectId");
        id.setAccessible(true);
        // The queue is polled every millisecond until the time runs out, and the first Glow of
        // that art is returned.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(1)) {
            Object[] effects = EffectQueue.front.items;
            for (int i = 0; i < effects.length; i++) {
                if (effects[i] instanceof Glow && id.getInt(effects[i]) == art) {
                    return (Glow) effects[i];
                }
            }
        }
        return null;
    }

    /** An archer's strike: on its pose's frame an arrow curves onto the monster and fells one the blow left with no health. */
    @Test
    public void theArchersArrowCurvesOntoTheMonster() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        Entity p = Globals.player;
        byte own = p.classId;
        p.classId = 2;
        p.resetAttack();
        classBlow(2, 0, m, 5, 0);
        boolean shot = false;
        // The arrow leaves on the pose's frame, so it is looked for over up to 20 frames.
        for (int i = 0; i < 20 && !shot; i++) {
            Host.frames(1);
            shot = EffectQueue.front.size() > 0 && EffectQueue.front.get(EffectQueue.front.size() - 1) instanceof Missile;
        }
        p.classId = own;
        p.resetAttack();
        assertTrue("the arrow", shot && m.active);
        Host.frames(40);
        assertTrue("landed, the monster falls", !m.active);
    }

    /** The Archer's Double shot (action 1): a homing shot flies to the monster and lands, and the game runs on. */
    @Test
    public void aHomingShotLands() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        // The health is unchanged, so the monster stands and only the shot is watched.
        classBlow(2, 1, m, 4, m.getHp());
        Object shot = EffectQueue.front.get(EffectQueue.front.size() - 1);
        assertTrue("the shot", shot instanceof HomingShot);
        Host.frames(60); // fails if the game's loop stopped
        assertTrue("landed", !EffectQueue.front.contains(shot));
    }

    /** The Swordsman's Fury (action 6): a whirl of eight sparks spirals out from the player and goes. */
    @Test
    public void aWhirlSpiralsOutAndGoes() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        Host.betweenFrames(() -> AppMain.gameScreen.effects.clear());
        classBlow(0, 2, m, 3, m.getHp());
        // Exactly eight sparks are expected, none of them left over from before.
        assertTrue("the whirl", AppMain.gameScreen.effects.size() == 8 && AppMain.gameScreen.effects.get(0) instanceof Particle);
        Host.frames(15);
        assertTrue("gone", AppMain.gameScreen.effects.size() == 0);
    }

    /** A status the server puts on a monster for a while (-37 kind 1, as the stand-in's stun) stays on it until its time is up. */
    @Test
    public void aStatusStaysOnTheMonsterUntilItsEnd() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = FightTest.nearest();
        Host.betweenFrames(() -> m.effects.clear());
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(1);
        out.writeShort(0); // stunned
        out.writeShort(m.id);
        out.writeInt(1500); // ms (long enough for a slow machine's frames)
        out.writeShort(m.posX);
        out.writeShort(m.posY);
        out.write(new byte[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}); // a monster, its layer, flags, no damage
        Host.receive(new Packet((byte) -37, bytes.toByteArray()));
        Host.frames(3);
        assertTrue("on the monster", m.effects.size() == 1);
        // The sleep lasts 100 ms past the status's 1500 ms. The two frames let the update drop it.
        Thread.sleep(1600);
        Host.frames(2);
        assertTrue("gone at its end", m.effects.size() == 0);
    }

    /** Each class's three skills, by the player and by another player, on one monster, on two and on the caster itself (-12): the game runs on, nothing drawn throws, and the effects run out. */
    @Test
    public void eachClassesSkillsPlayAndRunOut() throws Exception {
        WorldTest.enterTheWorld();
        Monster first = FightTest.nearest(), second = null;
        for (int i = 0; i < AppMain.gameScreen.actors.size(); i++) {
            Object o = AppMain.gameScreen.actors.get(i);
            if (o instanceof Monster && o != first) {
                second = (Monster) o;
            }
        }
        Entity other = new Entity();
        other.id = 4322;
        other.posX = (short) (Globals.player.posX + 20);
        other.posY = Globals.player.posY;
        other.destX = other.posX;
        other.destY = other.posY;
        AppMain.gameScreen.actors.add(other);
        byte own = Globals.player.classId;
        ObjectList skills = Globals.skillTemplates;
        java.io.PrintStream err = System.err;
        java.io.ByteArrayOutputStream drawErrors = new java.io.ByteArrayOutputStream();
        // stderr is captured so any exception text printed while drawing fails the last assert.
        // The print stream flushes on every write.
        System.setErr(new java.io.PrintStream(drawErrors, true));
        try {
            for (Entity caster : new Entity[] {Globals.player, other}) {
                for (byte cls = 0; cls < 3; cls++) {
                    caster.classId = cls;
                    caster.resetAttack();
                    Globals.skillTemplates = (ObjectList) AppMain.gameScreen.skillSets.get(Globals.player.classId);
                    for (int skill = 0; skill < 3; skill++) {
                        send(-11, caster, skill, first);
                        if (caster == other && cls == 0 && skill == 0) { // another's swing, as the player's
                            boolean swing = false;
                            for (int i = 0; i < EffectQueue.front.size(); i++) {
                                swing |= EffectQueue.front.get(i) instanceof Pursuit;
                            }
                            assertTrue("another player's swing lands on its hit frame", swing);
                        }
                        send(-11, caster, skill, first, second);
                        send(-12, caster, skill, caster);
                        Host.frames(1);
                    }
                }
            }
            // This allows up to 400 frames for every queue to empty.
            for (int i = 0; i < 400 && EffectQueue.front.size() + EffectQueue.back.size() + AppMain.gameScreen.effects.size() > 0; i++) {
                Host.frames(1);
            }
            assertTrue("the effects run out, left: " + EffectQueue.front.size() + " " + EffectQueue.back.size() + " " + AppMain.gameScreen.effects.size(),
                    EffectQueue.front.size() + EffectQueue.back.size() + AppMain.gameScreen.effects.size() == 0);
            assertTrue("drawn without faults: " + drawErrors, !drawErrors.toString().contains("Exception"));
        } finally {
            // The real stderr, the extra actor, the class and the skill list are put back even on
            // failure.
            System.setErr(err);
            Host.betweenFrames(() -> AppMain.gameScreen.actors.remove(other));
            Globals.player.classId = own;
            Globals.player.resetAttack();
            Globals.skillTemplates = skills;
        }
    }

    /** A blow (-11) or a blow on characters (-12) of the caster with the skill of the given frame, struck for 1 on each target. */
    private static void send(int command, Entity caster, int frame, Actor... targets) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(caster.id);
        out.writeByte(frame);
        out.writeByte(targets.length);
        for (Actor t : targets) {
            out.writeShort(t.id);
            out.writeInt(1);
            out.writeInt(t.getHp());
        }
        // Only -12 carries the player's health, ahead of the mana.
        if (command == -12) {
            out.writeInt(Globals.player.hp);
        }
        out.writeInt(Globals.player.mp);
        out.writeByte(-1);
        Host.receive(new Packet((byte) command, bytes.toByteArray()));
    }

    /** The player's blow with the Mage's skill of the given frame, whatever the test account's class. */
    /** The player falls (-15) while an effect plays on the ground at the top of the map (so listed before the player). */
    @Test
    public void thePlayerFallsWhileAnEffectPlaysOnTheGround() throws Exception {
        WorldTest.enterTheWorld();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(0);
        out.writeShort(1);
        out.writeShort(-1);
        out.writeInt(3000); // ms
        out.writeInt(0); // at the top left of the map
        out.write(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 10, 1, 1, 0}); // among the characters, ten loops
        Host.receive(new Packet((byte) -37, bytes.toByteArray()));
        Entity p = Globals.player;
        // The body is the player's id as two big-endian bytes, then 0.
        Host.receive(new Packet((byte) -15, new byte[] {(byte) (p.id >> 8), (byte) p.id, 0}));
        // The fall is recorded before the player is set back up. That way the restore happens
        // whether or not the assert fails.
        boolean fell = p.state == 3;
        p.hp = p.maxHp; // back up for the tests after
        p.state = 0;
        assertTrue("fell", fell);
    }

    /** A bursting shot (Seeker) level with its target lands on it and runs out. */
    @Test
    public void aShotLevelWithItsTargetLands() throws Exception {
        WorldTest.enterTheWorld();
        Entity player = Globals.player;
        // The shot starts 60 left of the player, on the same row.
        Seeker shot = new Seeker((short) (player.posX - 60), player.posY, player);
        shot.target = player;
        EffectManager.add(shot);
        // Bounded at 100 frames so a shot that never lands fails instead of hanging.
        for (int i = 0; i < 100 && EffectQueue.front.contains(shot); i++) {
            Host.frames(1);
        }
        assertTrue("landed", !EffectQueue.front.contains(shot));
    }

    private static void mageBlow(int frame, Monster m, int damage, int hp) throws Exception {
        classBlow(1, frame, m, damage, hp);
    }

    /** The player's blow with the skill of the given frame of a class (0 Swordsman, 1 Mage, 2 Archer). */
    private static void classBlow(int cls, int frame, Monster m, int damage, int hp) throws Exception {
        ObjectList own = Globals.skillTemplates;
        // The shared list is swapped only for the handling of this one blow.
        Globals.skillTemplates = (ObjectList) AppMain.gameScreen.skillSets.get(cls);
        blow(frame, m, damage, hp);
        Globals.skillTemplates = own;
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
        // Clearing first puts this blow's effects at the front for the callers' get(0).
        Host.betweenFrames(() -> EffectQueue.front.clear());
        // onDamage is called directly, so the effects exist when this returns.
        PacketHandler.onDamage(new Packet((byte) -11, bytes.toByteArray()));
    }
}
