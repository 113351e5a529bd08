package game2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.junit.BeforeClass;
import org.junit.Test;

/** A tapped monster is attacked (request 5); the stand-in's result is read into the world. */
public class FightTest {

    @BeforeClass
    public static void start() throws Exception {
        // Joins the world the same way PlayerInputTest does.
        PlayerInputTest.start();
    }

    @Test
    public void aTappedMonsterIsAttackedAndLosesHealth() throws Exception {
        Monster target = null;
        int best = Integer.MAX_VALUE;
        // 15 s leaves room for monsters felled earlier to come back after their 10 s.
        long wait = System.currentTimeMillis() + 15000; // the stand-in's monsters felled by earlier tests come back at their places after 10 s
        while (target == null && System.currentTimeMillis() < wait) {
            Thread.sleep(50);
            for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
            Object o = GameCanvas.screen.units.get(i);
            if (o instanceof Monster && ((Monster) o).hp > 0 && ((Monster) o).shouldDraw()) {
                Monster m = (Monster) o;
                // The spot tapped is 8 above the monster's feet. Only spots at least 10 inside the
                // screen's edges are taken.
                int sx = m.posX - Screen.cameraX, sy = m.posY - 8 - Screen.cameraY;
                if (sx < 10 || sx > GameCanvas.screenWidth - 10 || sy < 10 || sy > GameCanvas.screenHeight - 10) continue; // drawn past the edge, but not to be tapped
                // Manhattan distance from the player. The nearest monster wins.
                int d = Math.abs(m.posX - Assets.player.posX) + Math.abs(m.posY - Assets.player.posY);
                if (d < best) {
                    best = d;
                    target = m;
                }
            }
            }
        }
        assertNotNull("a monster on the screen", target);
        GameCanvas.selectedTarget = null;
        // Up to 10 taps with waits growing 0, 50 … 450 ms, about 2.25 s in all.
        for (int i = 0; i < 10 && !(GameCanvas.selectedTarget instanceof Monster); i++) { // a monster that walked off the tapped spot is tapped again
            GameCanvas.closeDialogs(); // a message another test's kills left (level up, quest) takes no tap
            Thread.sleep(i * 50);
            PlayerInputTest.tap(target.posX - Screen.cameraX, target.posY - 8 - Screen.cameraY);
        }
        assertTrue("the tapped monster is selected", GameCanvas.selectedTarget instanceof Monster);
        target = (Monster) GameCanvas.selectedTarget; // where two stand on the spot, the one drawn over the other
        int hp = target.hp;
        long end = System.currentTimeMillis() + 8000;
        // Strikes every 300 ms for up to 8 s until the health falls below its starting value.
        while (target.hp >= hp && System.currentTimeMillis() < end) {
            strike(target);
            Thread.sleep(300);
        }
        assertTrue("the blow's damage is taken off the monster's health (" + target.hp + " of " + hp + ")", target.hp < hp);

        long gold = Assets.player.gold;
        end = System.currentTimeMillis() + 15000;
        while (target.state != 5 && System.currentTimeMillis() < end) { // to the end: it falls (-31)
            GameCanvas.screen.attack(target, 0);
            Thread.sleep(300);
        }
        assertEquals("the monster falls", 5, target.state);
        Host.frames(10);
        assertTrue("the reward's gold (-14)", Assets.player.gold > gold);
    }

    /** The blows (-11) of each skill of each class, by the player and by another, on one monster, on two and on the caster itself (-12), are drawn with game2's effects, and all run out; nothing they draw throws. */
    @Test
    public void blowsOfEachSkillAreDrawnAndRunOut() throws Exception {
        // The peer's hero is the second caster.
        ChatTest.Peer peer = new ChatTest.Peer(ServerConfig.port);
        Hero other;
        while ((other = (Hero) GameCanvas.screen.findUnit(peer.id, 0)) == null) {
            Thread.sleep(20);
        }
        Monster target = null, second = null;
        // target is the last monster in the list and second the one before it.
        for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
            if (GameCanvas.screen.units.get(i) instanceof Monster) {
                second = target;
                target = (Monster) GameCanvas.screen.units.get(i);
            }
        }
        Set<String> drawn = new HashSet<String>();
        GameCanvas.closeDialogs(); // the world stands still under a message another test left
        byte job = Assets.player.classType;
        PrintStream err = System.err;
        // System.err is swapped and put back in finally, before any assertion can fail.
        ByteArrayOutputStream drawErrors = new ByteArrayOutputStream(); // the painter's thread prints what its drawing threw
        System.setErr(new PrintStream(drawErrors, true));
        try {
            for (Hero caster : new Hero[] {Assets.player, other}) {
                // 2 casters × 3 classes × 3 skills × 3 blows gives 54 blows.
                for (byte cls = 0; cls < 3; cls++) {
                    caster.classType = cls;
                    for (int skill = 0; skill < 3; skill++) {
                        blow(-11, caster, skill, 2, drawn, target);
                        blow(-11, caster, skill, 2, drawn, target, second);
                        blow(-12, caster, skill, 2, drawn, caster);
                    }
                }
            }
            // Up to 500 frames, collecting what is drawn until nothing runs.
            for (int f = 0; f < 500 && running() > 0; f++) {
                Host.frames(1);
                collect(drawn, ScreenManager.frontLayer);
                collect(drawn, GameCanvas.canvas.effects);
            }
            assertEquals("the effects run out", 0, running());
        } finally {
            System.setErr(err);
            Assets.player.classType = job;
            peer.socket.close();
        }
        assertTrue("drawn without faults: " + drawErrors, !drawErrors.toString().contains("Exception"));
        String[] kinds = {"ChaseAction", "ParticleBurst", "HomingShot", "Missile", "BurstShot", "FloatingEffect", "FlyingBlow", "OrbitRing", "Ring"};
        for (String kind : kinds) {
            assertTrue(kind + " drawn, of " + drawn, drawn.contains(kind));
        }
    }

    /** A bow's swing (a ranged character's skill of action 0: ChaseAction) shoots an arrow that curves onto the monster (ArcProjectile), which lands and runs out. */
    @Test
    public void aBowsSwingShootsAnArcingArrow() throws Exception {
        Monster target = liveMonster();
        Hero p = Assets.player;
        byte job = p.classType;
        p.classType = 2; // the bow
        // The skill group depends on the class, so the state is updated after the class changes.
        p.updateState(false);
        SkillInfo skill = (SkillInfo) ((ItemList) GameCanvas.screen.skillGroups.get(p.getSkillGroup())).get(0);
        short action = skill.hitAnimation;
        // This SkillInfo is shared with the game. Its action is put back in finally.
        skill.hitAnimation = 0; // a swing
        Set<String> drawn = new HashSet<String>();
        try {
            blow(-11, p, 0, 1, drawn, target);
            for (int f = 0; f < 100 && !drawn.contains("ArcProjectile"); f++) {
                Host.frames(1);
                collect(drawn, ScreenManager.frontLayer);
            }
            assertTrue("the arrow flies: " + drawn, drawn.contains("ArcProjectile"));
            for (int f = 0; f < 300 && running() > 0; f++) {
                Host.frames(1);
            }
            assertEquals("it lands and runs out", 0, running());
        } finally {
            skill.hitAnimation = action;
            p.classType = job;
            p.updateState(false);
        }
    }

    /** A monster's blow (-13) plays its attack's steps from the first (animation 0's frames, that -32 brought when the stand-in was joined), then the attack ends and the blow flies to the player. */
    @Test
    public void aMonstersBlowPlaysItsStepsThenLands() throws Exception {
        Monster m = liveMonster();
        // The monster farthest from the player on x.
        for (int i = 0; i < GameCanvas.screen.units.size(); i++) { // the farthest, that the stand-in's own blows leave alone
            Object o = GameCanvas.screen.units.get(i);
            if (o instanceof Monster && ((Monster) o).hp > 0 && Math.abs(((Monster) o).posX - Assets.player.posX) > Math.abs(m.posX - Assets.player.posX)) {
                m = (Monster) o;
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeByte(1);
        o.writeShort(m.id);
        o.writeInt(0);
        o.writeByte(0); // on a player
        o.writeByte(1);
        o.writeShort(Assets.player.id);
        o.writeInt(9);
        o.writeInt(Assets.player.hp);
        o.writeByte(0); // its attack: animation 0
        ((Monster) m).rowIndex = 99; // where a blow the server cut short (-13 kind 0) left its frames: the next starts from the first
        // Blows already flying are recorded first, so only the ones this packet brings are
        // followed.
        Set<Object> earlier = blows();
        Host.receive(new Packet((byte) -13, bytes.toByteArray()));
        Host.frames(1);
        assertEquals("the attack's steps play", 2, m.state);
        // Up to 8 frames for the attack's steps to end.
        for (int f = 0; f < 8 && m.state == 2; f++) {
            Host.frames(1);
        }
        assertTrue("the attack is over", m.state != 2);
        Host.frames(1);
        Set<Object> flying = blows();
        flying.removeAll(earlier);
        assertTrue("its blow flies to the player", !flying.isEmpty());
        // Disjoint sets mean every new blow has landed and left the effects.
        for (int f = 0; f < 100 && !Collections.disjoint(flying, blows()); f++) {
            Host.frames(1);
        }
        assertTrue("and lands", Collections.disjoint(flying, blows()));
    }

    /** A boss is drawn with its attack's steps (-32's frames of its animation), the other facing's when its target stands to its left. */
    @Test
    public void aBossIsDrawnWithItsAttacksSteps() throws Exception {
        GameCanvas.closeDialogs();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(78);
        out.writeShort(4);
        out.writeShort(Assets.player.posX + 40);
        out.writeShort(Assets.player.posY);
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
        // Found by the id 78 written first in the -16 payload.
        Actor boss = GameCanvas.screen.findMob((short) 78);
        Object steps = Assets.monsterSkills.get("15");
        MonsterSkillSet own = new MonsterSkillSet();
        own.frames = new byte[][] {{2, 2, 2, 3, 3, 3}};
        own.flippedFrames = new byte[][] {{4, 4, 4, 5, 5, 5}};
        // Attack 15's frames are replaced with known ones and restored in finally. Frames 4 and 5
        // appear only in the flipped set.
        Assets.monsterSkills.put("15", own);
        try {
            bytes.reset();
            out.writeByte(1);
            out.writeShort(78);
            out.writeInt(0);
            out.writeByte(0); // on characters
            out.writeByte(1);
            out.writeShort(Assets.player.id);
            out.writeInt(0);
            out.writeInt(Assets.player.hp);
            out.writeByte(15); // its attack 15
            Host.receive(new Packet((byte) -13, bytes.toByteArray()));
            // The boss stands 40 to the player's right. Its target is on its left, so the flipped
            // frames must be the ones used.
            assertTrue("the left-facing steps: " + boss.frame, boss.frame == 4 || boss.frame == 5);
        } finally {
            Assets.monsterSkills.put("15", steps);
            // Removed between frames because the game's thread reads the units.
            Host.betweenFrames(() -> GameCanvas.screen.units.remove(boss));
        }
    }

    /** On the clearing the troll is a boss (-16's flag), a BossMonster: struck, it strikes back with its attacks 14, 15 and 16 in turn, 15 with a shot at its targets (MonsterShot). */
    @Test
    public void theBossStrikesBackWithItsOwnAttacks() throws Exception {
        try {
            Host.console("map 2");
            Actor boss = null;
            long end = System.currentTimeMillis() + 10000;
            while (!(boss instanceof BossMonster) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                // The boss is looked up only once the map's name matches, so a unit from the old
                // map is never taken.
                boss = Assets.mapName.equals("Forest clearing") ? GameCanvas.screen.findMob((short) 1010) : null;
            }
            assertTrue("the boss", boss instanceof BossMonster);
            GameCanvas.closeDialogs();
            int hp = Assets.player.hp;
            String phases = "";
            boolean shot = false;
            long next = 0;
            end = System.currentTimeMillis() + 15000;
            while (!(phases.endsWith("16") && shot) && System.currentTimeMillis() < end) {
                if (System.currentTimeMillis() > next) {
                    strike((Monster) boss);
                    next = System.currentTimeMillis() + 1000;
                }
                Thread.sleep(20);
                // A state is appended only while state is 2 and it differs from the last one
                // appended. For example, 14, 14, 15, 16 gives "141516".
                if (boss.state == 2 && !phases.endsWith(String.valueOf(boss.getState()))) {
                    phases += boss.getState();
                }
                for (int i = 0; i < ScreenManager.frontLayer.size(); i++) {
                    shot |= ScreenManager.frontLayer.get(i) instanceof MonsterShot;
                }
            }
            assertEquals("141516", phases);
            assertTrue("attack 15 shoots", shot);
            assertTrue(Assets.player.hp < hp);
        } finally {
            // Back to map 1, waiting up to 10 s so later tests start in the village.
            Host.console("map 1");
            long end = System.currentTimeMillis() + 10000;
            while (!NoticesTest.inVillage() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        }
    }

    private static Set<Object> blows() {
        Set<Object> flying = new HashSet<Object>();
        for (int i = 0; i < GameCanvas.canvas.effects.size(); i++) {
            Object e = GameCanvas.canvas.effects.get(i);
            if (e instanceof FlyingBlow) {
                flying.add(e);
            }
        }
        return flying;
    }

    /** A monster with health left (the ones felled by another test come back), the world running (no message over it). */
    private static Monster liveMonster() throws Exception {
        Monster target = null;
        while (target == null) {
            Host.frames(5);
            for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
                if (GameCanvas.screen.units.get(i) instanceof Monster && ((Monster) GameCanvas.screen.units.get(i)).hp > 0) {
                    target = (Monster) GameCanvas.screen.units.get(i);
                }
            }
        }
        GameCanvas.closeDialogs();
        return target;
    }

    /**
     * World's private texts list, read from the map's screen.
     */
    static ItemList texts() throws Exception {
        java.lang.reflect.Field f = World.class.getDeclaredField("texts");
        f.setAccessible(true);
        return (ItemList) f.get(GameCanvas.screen);
    }

    /**
     * Counts everything that runs on the front and back layers and in the canvas effects, plus
     * every timed effect on a unit. Each unit is read as an Actor2.
     */
    private static int running() {
        int n = ScreenManager.frontLayer.size() + ScreenManager.backLayer.size() + GameCanvas.canvas.effects.size();
        for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
            ItemList effects = ((Actor2) GameCanvas.screen.units.get(i)).effects;
            for (int j = 0; j < effects.size(); j++) {
                n += ((Effect) effects.get(j)).expiresAt == -1 ? 0 : 1; // an aura plays until it is taken off
            }
        }
        return n;
    }

    /** A swing (a swordsman's Slash, action 0) and a bolt (a mage's Fireball, action 2) play their skill's art where they land. */
    @Test
    public void aSwingAndABoltPlayTheirArtWhereTheyLand() throws Exception {
        Monster target = liveMonster();
        byte job = Assets.player.classType;
        try {
            for (byte cls = 0; cls < 2; cls++) {
                Assets.player.classType = cls;
                Assets.player.updateState(false);
                // Skill groups are indexed by class. Its first skill's art is the frame expected.
                int art = ((SkillInfo) ((ItemList) GameCanvas.screen.skillGroups.get(cls)).get(0)).animationId;
                boolean played = false;
                blow(-11, Assets.player, 0, 1, new HashSet<String>(), target);
                for (int f = 0; f < 100 && !played; f++) {
                    Host.frames(1);
                    for (int i = 0; i < ScreenManager.frontLayer.size(); i++) {
                        Object e = ScreenManager.frontLayer.get(i);
                        // Only plain Effect instances count, not its subclasses.
                        played |= e.getClass() == Effect.class && ((Effect) e).animFrame == art;
                    }
                }
                assertTrue("class " + cls + ": the art played where it lands", played);
            }
        } finally {
            Assets.player.classType = job;
            Assets.player.updateState(false);
        }
    }

    /** A flight (FlyingBlow, a kind that shows its damage itself) shows it where it lands for a while, whichever side it comes from (the side is the text's drift). */
    @Test
    public void aFlightsDamageStaysAWhile() throws Exception {
        Monster target = liveMonster();
        ItemList texts = texts();
        for (int side = -1; side <= 1; side += 2) {
            FlyingBlow flight = new FlyingBlow();
            // The flight starts 60 to the left (side -1) and then 60 to the right (side 1) of the
            // monster.
            flight.startEffect(18, (short) (target.posX + side * 60), target.posY, 9, Assets.player, target, 0);
            texts.clear();
            GameCanvas.canvas.effects.add(flight);
            for (int f = 0; f < 100 && texts.size() == 0; f++) {
                Host.frames(1);
            }
            // Three frames more: the text must still be there after it first shows.
            Host.frames(3);
            assertEquals("from side " + side + ": its damage still shown", 1, texts.size());
        }
    }

    /** The player's own blows (-11 on two monsters, -12 on itself): the damage rises over each one struck; a blow of no damage (the -12 on
     * itself) shows no number, only its skill's effect on the caster; the loop runs on, the texts and the flinch run out. */
    @Test
    public void thePlayersOwnBlowsShowTheirDamageAndRunOut() throws Exception {
        Monster target = null, second = null;
        long end = System.currentTimeMillis() + 10000;
        // second is set only once a single pass sees two live monsters.
        while (second == null && System.currentTimeMillis() < end) { // the ones felled by another test come back
            Host.frames(5);
            for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
                if (GameCanvas.screen.units.get(i) instanceof Monster && ((Monster) GameCanvas.screen.units.get(i)).hp > 0) {
                    second = target;
                    target = (Monster) GameCanvas.screen.units.get(i);
                }
            }
        }
        ItemList texts = texts();
        Set<String> drawn = new HashSet<String>();
        texts.clear();
        blow(-11, Assets.player, 1, 1, drawn, target, second);
        // Distinct text objects are gathered across frames, because one may run out before the
        // next shows.
        Set<Object> seen = new HashSet<Object>(); // a flight shows its damage where it lands
        for (int f = 0; f < 60 && seen.size() < 2; f++) {
            for (int i = 0; i < texts.size(); i++) {
                seen.add(texts.get(i));
            }
            Host.frames(1);
        }
        assertTrue("a damage text for each one struck", seen.size() >= 2);
        Host.frames(30);
        texts.clear();
        drawn.clear();
        blow(-12, Assets.player, 2, 5, drawn, Assets.player);
        assertTrue("the blow on itself drawn: " + drawn, drawn.contains("SpellEffect") || drawn.contains("Ring"));
        Host.frames(5);
        assertEquals("no number for no damage", 0, texts.size());
        Host.frames(30);
        assertEquals("the texts run out", 0, texts.size());
        assertTrue("the flinch ends", !Assets.player.hurt);
    }

    /** Monsters fought until one drops (about one in two): the loot shows in the Loot list (-46), its picture and count, and is in the bag. */
    @Test
    public void aMonstersDropShowsInTheLootListAndIsInTheBag() throws Exception {
        long end = System.currentTimeMillis() + 40000;
        // Fights for up to 40 s until the Loot dialog is visible.
        while (!(GameCanvas.dialog.visible && "Loot".equals(GameCanvas.dialog.title)) && System.currentTimeMillis() < end) {
            Monster target = null;
            for (int i = 0; i < GameCanvas.screen.units.size(); i++) {
                Object o = GameCanvas.screen.units.get(i);
                if (o instanceof Monster && ((Monster) o).hp > 0 && ((Monster) o).state != 5 && (target == null || ((Monster) o).hp < target.hp)) {
                    target = (Monster) o; // the weakest: one at a time to its end
                }
            }
            if (target != null) {
                strike(target);
            }
            Thread.sleep(250);
        }
        assertTrue("a kill's loot listed", GameCanvas.dialog.visible && "Loot".equals(GameCanvas.dialog.title));
        Item loot = (Item) GameCanvas.dialog.items.get(0);
        assertEquals(1, loot.stackCount);
        Host.frames(5); // drawn with its picture
        boolean inBag = false;
        for (int i = 0; i < Hero.defaultItems.size(); i++) {
            // The loot is matched in the bag by its iconBase.
            inBag |= ((Item) Hero.defaultItems.get(i)).iconBase == loot.iconBase;
        }
        assertTrue("the loot is in the bag", inBag);
        GameCanvas.dialog.onCommand(200, null); // Close
    }

    /** The server defeats the player (-15 type 0): it falls, no health left, marked (-29); the world sent again (as after 5 s) stands it up. */
    @Test
    public void theDefeatedPlayerFallsAndComesBack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeShort(Assets.player.id);
        o.writeByte(0);
        Host.receive(new Packet((byte) -15, bytes.toByteArray()));
        assertEquals("fallen", 3, Assets.player.state);
        assertEquals(0, Assets.player.hp);
        java.util.List<Object> before = java.util.Arrays.asList(Assets.player.effects.elements.clone());
        // Reuses the player id's two bytes from the -15 payload, followed by 2.
        Host.receive(new Packet((byte) -29, new byte[] {bytes.toByteArray()[0], bytes.toByteArray()[1], 2})); // the stand-in's with a defeat
        boolean mark = false;
        // Only effects that were not on the player before the -29 count.
        for (int i = 0; i < Assets.player.effects.size(); i++) {
            mark |= !before.contains(Assets.player.effects.get(i)) && ((Effect) Assets.player.effects.get(i)).animFrame == 47;
        }
        assertTrue("the server's mark on it (-29)", mark);
        Host.console("reset @" + Assets.player.name);
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for the player to stand again with health above 0.
        while ((Assets.player.state == 3 || Assets.player.hp == 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("standing again", Assets.player.state != 3 && Assets.player.hp > 0);
    }

    /** A poison's tick (-60 kind 0, as the stand-in sends it while a monster's poison lasts) takes the player's health. */
    @Test
    public void aPoisonsTickTakesThePlayersHealth() throws Exception {
        Actor2 p = Assets.player;
        boolean set = false;
        for (int i = 0; i < 3 && !set; i++) { // a monster's blow from the stand-in may land between the tick and the check
            // The health is 3 below the current value. For example, 100 becomes 97, sent
            // big-endian as 0, 0, 0, 97.
            int hp = p.hp - 3;
            Host.receive(new Packet((byte) -60, new byte[] {0, (byte) (p.id >> 8), (byte) p.id, 0, (byte) (hp >> 24), (byte) (hp >> 16), (byte) (hp >> 8), (byte) hp, 0}));
            set = p.hp == hp;
        }
        assertTrue("the health the server sends", set);
    }

    /** A heal (-38, as the stand-in sends it for a potion used or the Healer's rest) rises over the player as its amount. */
    @Test
    public void aHealRisesOverThePlayer() throws Exception {
        Actor2 p = Assets.player;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(p.id);
        out.writeInt(p.hp);
        out.writeInt(p.mp);
        out.writeInt(20); // health healed
        out.writeInt(0);
        out.write(new byte[] {0, 0, 0, 0, -1}); // the player, no colour, no text, no mark
        Host.receive(new Packet((byte) -38, bytes.toByteArray()));
        boolean shown = false;
        for (int i = 0; i < texts().size(); i++) {
            shown |= "+20".equals(((Object[]) texts().get(i))[0]);
        }
        assertTrue("+20 over the player", shown);
    }

    /** A status the server puts on a monster for a while (-37 kind 1, as the stand-in's stun) stays on it until its time is up. */
    @Test
    public void aStatusStaysOnTheMonsterUntilItsEnd() throws Exception {
        Monster m = liveMonster();
        // Cleared between frames because the game's thread reads the effects.
        Host.betweenFrames(() -> m.effects.clear());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeShort(0); // stunned
        out.writeShort(m.id);
        out.writeInt(1500); // ms (long enough for a slow machine's frames)
        out.writeShort(m.posX);
        out.writeShort(m.posY);
        out.write(new byte[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}); // a monster, its layer, flags, no damage
        Host.receive(new Packet((byte) -37, bytes.toByteArray()));
        Host.frames(3);
        assertEquals("on the monster", 1, m.effects.size());
        // 1600 ms outlasts the status's 1500 ms.
        Thread.sleep(1600);
        Host.frames(2);
        assertEquals("gone at its end", 0, m.effects.size());
    }

    /** `follower @me 1` (-17) puts a follower (CharacterEffect) beside the player, drawn among the characters; the player's blow brings the follower's on the monster (-58); it stays when the world comes again. */
    @Test
    public void aFollowerIsDrawnBesideThePlayerAndStrikesWithIt() throws Exception {
        Host.console("follower @" + Assets.player.name + " 1");
        try {
            long end = System.currentTimeMillis() + 5000;
            // The follower is found under the player's own id.
            while (Assets.findUnitById(Assets.player.id) == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            CharacterEffect follower = (CharacterEffect) Assets.findUnitById(Assets.player.id);
            assertNotNull("a follower", follower);
            Host.frames(5);
            int s = Graphics.pixelScale;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth * s, GameCanvas.screenHeight * s);
            GameCanvas.screen.draw(new Graphics(img.getGraphics()));
            int[] px = new int[1];
            // One pixel 4 above the follower's feet, on the scaled image. It must match neither
            // ground colour.
            img.getRGB(px, 0, 1, (follower.posX - Screen.cameraX) * s, (follower.posY - 4 - Screen.cameraY) * s, 1, 1);
            int ground = px[0] & 0xffffff;
            assertTrue("its picture over the ground: " + Integer.toHexString(ground), ground != 0x4c7a3a && ground != 0x527f3f);
            Monster target = liveMonster();
            end = System.currentTimeMillis() + 8000;
            while (follower.target != target && System.currentTimeMillis() < end) {
                strike(target);
                Host.frames(10);
            }
            assertTrue("it strikes the player's monster", follower.target == target);
            Host.console("reset @" + Assets.player.name); // the world again: the player's data (-17, its follower) comes before the map (-9)
            Thread.sleep(300);
            Host.frames(5);
            assertNotNull("still beside the player after the world came again", Assets.findUnitById(Assets.player.id));
        } finally {
            Host.console("follower @" + Assets.player.name + " off");
        }
    }

    /** A follower is drawn with its monster's picture (-35: the stand-in's spider is purple), not the icon of its template's id (a character's part). */
    @Test
    public void aFollowerIsDrawnAsItsMonster() throws Exception {
        Host.console("follower @" + Assets.player.name + " 2");
        try {
            long end = System.currentTimeMillis() + 5000;
            // Waits until the follower under the player's id has templateId 2, not the one from
            // the test before.
            while ((Assets.findUnitById(Assets.player.id) == null || Assets.findUnitById(Assets.player.id).templateId != 2) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            Actor2 f = Assets.findUnitById(Assets.player.id);
            int s = Graphics.pixelScale;
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(40 * s, 40 * s);
            Graphics g = new Graphics(img.getGraphics());
            // Moves the follower's feet to (20, 40) of the 40x40 image.
            g.translate(20 - f.posX, 40 - f.posY);
            f.render(g);
            int[] px = new int[1];
            img.getRGB(px, 0, 1, 20 * s, 30 * s, 1, 1); // 10 over its feet
            assertEquals(0x6a1b9a, px[0] & 0xffffff);
        } finally {
            Host.console("follower @" + Assets.player.name + " off");
            Host.frames(5); // gone before the next test gives one
        }
    }

    /** A blow's flight of kind 18 (no art of its own) made without a caster is drawn and lands. */
    @Test
    public void aFlightOfKind18WithoutACasterLands() throws Exception {
        Monster target = liveMonster();
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        FlyingBlow flight = new FlyingBlow();
        flight.startMove(18, target.posX - 40, target.posY, 5, (byte) 0, null, target);
        // Updated and drawn by hand, up to 100 steps, with no caster.
        for (int i = 0; i < 100 && !flight.finished; i++) {
            flight.update();
            flight.render(new Graphics(img.getGraphics()));
        }
        assertTrue("landed", flight.finished);
    }

    /** Shots (BurstShot, HomingShot) to a target above and left of them land on it, not past it. */
    @Test
    public void shotsUpAndLeftLandNotPastTheTarget() throws Exception {
        Actor2 player = Assets.player;
        // BurstShot takes x and y, while HomingShot takes posX and posY. Both start right of and
        // below the player, so the target lies up and left.
        BurstShot burst = new BurstShot((short) (player.x + 60), (short) (player.y + 45), player);
        HomingShot homing = new HomingShot((short) (player.posX + 60), (short) (player.posY + 40), player, 0);
        burst.attacker = homing.owner = player;
        for (int i = 0; i < 12; i++) { // 5 steps of 15 to reach it; the bursting shot bursts 5 times more
            burst.update();
            homing.update();
            // Neither shot may pass below the player's coordinates on any step.
            assertTrue("not past it", burst.curX >= player.x && burst.curY >= player.y && homing.x >= player.posX && homing.y >= player.posY);
        }
        assertTrue("the bursting shot burst on its target", burst.removed);
        assertTrue("the homing shot is on its target", homing.finished);
    }

    /** In chase mode the owner heads for the target from where it stands: a target that stepped aside is reached straight. */
    @Test
    public void aChaseHeadsFromWhereTheOwnerStands() {
        Player owner = new Player();
        Monster target = new Monster();
        target.posX = 200;
        // chaseMode is static and is reset in finally.
        Assets.chaseMode = true;
        try {
            ChaseAction chase = new ChaseAction(owner, target);
            // Four steps toward the target at x 200, then the target moves straight below the
            // owner.
            for (int i = 0; i < 4; i++) {
                chase.update();
            }
            target.posX = owner.posX; // straight below it now
            target.posY = 200;
            int x = owner.posX;
            chase.update();
            // An unchanged x means the owner heads straight down from where it stands now.
            assertEquals(x, owner.posX);
        } finally {
            Assets.chaseMode = false;
        }
    }

    /** A monster set up again while aggroed takes its behaviour's state (11: back to its spot), not the plain stand (3). */
    @Test
    public void anAggroedMonsterSetUpAgainGoesBack() {
        Monster m = new Monster();
        m.aggro = 1;
        m.moveType = 1;
        m.reset(0);
        assertEquals(11, m.state);
    }

    /** A ring pulling in no one (a skill that hit none) ends after its two turns. */
    @Test
    public void aRingWithNoTargetsEnds() {
        // An empty list: the ring pulls in no one.
        OrbitRing ring = new OrbitRing((short) 100, (short) 100, new ItemList());
        for (int i = 0; i < 60; i++) {
            ring.update();
        }
        assertTrue(ring.finished);
    }

    /** A bursting shot (BurstShot) level with its target lands on it, shows its damage there and runs out. */
    @Test
    public void aShotLevelWithItsTargetLands() throws Exception {
        Actor2 player = Assets.player;
        // 60 to the left on the same row as the player.
        BurstShot shot = new BurstShot((short) (player.x - 60), player.y, player);
        shot.attacker = player;
        shot.damage = 7;
        ScreenManager.add(shot);
        for (int i = 0; i < 100 && ScreenManager.frontLayer.contains(shot); i++) {
            Host.frames(1);
        }
        assertTrue("landed", !ScreenManager.frontLayer.contains(shot));
        boolean shown = false;
        for (int i = 0; i < texts().size(); i++) {
            shown |= "-7".equals(((Object[]) texts().get(i))[0]);
        }
        assertTrue("its damage shown", shown);
    }

    /**
     * Builds a -11 or -12 payload and hands it to the network handler. It then plays the given
     * number of frames, collecting the class names drawn.
     */
    private static void blow(int cmd, Actor2 attacker, int skill, int frames, Set<String> drawn, Actor2... targets) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeShort(attacker.id);
        o.writeByte(skill);
        o.writeByte(targets.length);
        for (Actor2 t : targets) {
            o.writeShort(t.id);
            // A damage of 1 on each target, but 0 when the target is the attacker itself.
            o.writeInt(t == attacker ? 0 : 1);
            o.writeInt(t.hp);
        }
        // -11 carries the attacker's mana here. -12 carries its health, then its mana.
        o.writeInt(cmd == -11 ? attacker.mp : attacker.hp);
        if (cmd == -12) {
            o.writeInt(attacker.mp);
        }
        o.writeByte(skill);
        Network.getInstance().received(Network.getInstance().connection, new Packet((byte) cmd, bytes.toByteArray()));
        for (int f = 0; f < frames; f++) {
            Host.frames(1);
            collect(drawn, ScreenManager.frontLayer);
            collect(drawn, GameCanvas.canvas.effects);
        }
    }

    /** The player attacks the monster (5), the server hearing it stand by the monster (4). */
    private static void strike(Monster target) throws Exception {
        // The move is sent first, so the server has the player beside the monster before the
        // attack.
        Packet move = Network.createPacket((byte) 4);
        move.output().writeShort(target.posX);
        move.output().writeShort(target.posY);
        Network.getInstance().connection.send(move);
        GameCanvas.screen.attack(target, 0);
    }

    private static void collect(Set<String> drawn, ItemList list) {
        for (int i = 0; i < list.size(); i++) {
            Object o = list.get(i); // the game's thread changes the list meanwhile
            // Entries can be null while the game's thread changes the list. Those are skipped.
            if (o != null) {
                drawn.add(o.getClass().getSimpleName());
            }
        }
    }
}
