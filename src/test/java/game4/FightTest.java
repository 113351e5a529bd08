package game4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game4.code.main.AppMain;
import org.junit.Test;

public class FightTest {

    /** A tap on a monster next to the player attacks it (5): the server's blow takes its health and rises as a number; its last one fells it. */
    @Test
    public void aTapOnAMonsterAttacksIt() throws Exception {
        WorldTest.enterTheWorld();
        Entity p = Globals.player;
        Monster m = null;
        long end = System.currentTimeMillis() + 20000;
        // The nearest monster is picked again each round because it can change while the player
        // walks; the loop gives up after 20 seconds.
        while ((m == null || m.getHp() == m.maxHp) && System.currentTimeMillis() < end) {
            m = nearest();
            if (MathUtil.distance(p.posX, p.posY, m.posX, m.posY) > 40) {
                // The 28 offset clears the monster's 20-pixel half box, so the tap lands on ground
                // on the player's side instead of picking the monster.
                WorldTest.tap(m.posX + (p.posX < m.posX ? -28 : 28), m.posY); // walk to it: the ground on the player's side, off its box (20 either side)
                Thread.sleep(400);
            } else {
                // The point 8 above its position, where its feet are, lies inside its box, so the
                // tap picks it.
                WorldTest.tap(m.posX, m.posY - 8);
                Thread.sleep(300);
            }
        }
        assertTrue("the monster's health after the blow", m.getHp() < m.maxHp);
        assertTrue("the damage rises over the map", AppMain.gameScreen.floatingTexts.size() > 0 || m.isDead());
        end = System.currentTimeMillis() + 30000;
        // Felling it has its own 30-second budget.
        while (!m.isDead() && System.currentTimeMillis() < end) {
            AppMain.popup.visible = false; // the loot of another monster felled on the way (-46) would take the taps
            if (MathUtil.distance(p.posX, p.posY, m.posX, m.posY) > 40) {
                WorldTest.tap(m.posX + (p.posX < m.posX ? -28 : 28), m.posY);
                Thread.sleep(400);
            } else {
                WorldTest.tap(m.posX, m.posY - 8);
                Thread.sleep(600);
            }
        }
        Host.frames(2);
        assertTrue("the monster falls", m.isDead());
        // This allows at most 60 frames for the fade, and stops as soon as it is inactive.
        for (int f = 0; f < 60 && m.active; f++) {
            AppMain.popup.visible = false; // its loot (-46) would hold the world still
            AppMain.hideDialog();
            Host.frames(1); // the blow lands, then it fades away
        }
        assertTrue("and is drawn no more", !m.active);
        Host.frames(10);
        AppMain.popup.visible = false; // the loot's list (-46) that the kill may bring, put away for the next tests
    }

    /** With a monster selected, the keys use the skills of the slots, an empty slot the first skill: 1 with slot 1 empty asks for skill 0. */
    @Test
    public void anEmptySlotsKeyUsesTheFirstSkill() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = nearest();
        // Hero.slots is shared, so the slot's skill is kept here and put back in finally.
        int kept = Hero.slots[1].skillId;
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer before the log is searched.
        System.setOut(new java.io.PrintStream(log, true));
        try {
            Hero.slots[1].skillId = -1;
            AppMain.game.selectedTarget = m;
            // The prefix stops before the number, so any skill asked for ends the loop; the assert
            // then shows the whole log if it is not 0.
            String asked = "5 attack target " + m.id + " skill ";
            for (int i = 0; i < 20 && log.toString().indexOf(asked) < 0; i++) {
                ShopTest.key('1');
                Host.frames(2);
                Thread.sleep(50);
            }
            assertTrue("skill 0 asked for: " + log, log.toString().indexOf(asked + "0") >= 0);
        } finally {
            System.setOut(out);
            Host.betweenFrames(() -> AppMain.game.selectedTarget = null);
            Hero.slots[1].skillId = kept;
            Host.frames(10);
            AppMain.hideDialog(); // the server's word on a far target
        }
    }

    /** A monster with no health left is no one the player can attack. */
    @Test
    public void aDeadMonsterCannotBeAttacked() throws Exception {
        WorldTest.enterTheWorld();
        Monster m = new Monster();
        m.category = 1;
        assertTrue("alive, it can", ((Hero) Globals.player).canAttack(m));
        // Only health changes between the two checks, so the second result rests on health alone.
        m.hp = 0;
        assertTrue("dead, it cannot", !((Hero) Globals.player).canAttack(m));
    }

    /** A picked monster that falls (-31) keeps its mark under it while it fades; it goes with the monster. */
    @Test
    public void aFallingMonsterStaysPickedWhileItFades() throws Exception {
        WorldTest.enterTheWorld();
        // Id 82 must match the last two bytes of the -31 packet, 0 and 82 read as a short.
        Monster m = appear(82, false);
        Host.betweenFrames(() -> AppMain.game.selectedTarget = m);
        Host.receive(new Packet((byte) -31, new byte[] {-1, -1, 0, 82}));
        assertTrue("it falls", m.isDead());
        assertSame("picked while it fades", m, AppMain.game.selectedTarget);
        for (int f = 0; f < 60 && AppMain.game.selectedTarget != null; f++) {
            Host.frames(1);
        }
        assertSame("no more once it is gone", null, AppMain.game.selectedTarget);
    }

    /** The gold of a kill (-57, as the stand-in sends it with the monster's fall) rises over the player. */
    @Test
    public void aRewardRisesOverThePlayer() throws Exception {
        WorldTest.enterTheWorld();
        boolean shown = false;
        for (int tries = 0; tries < 3 && !shown; tries++) { // a world sent again (the player beaten by the monsters) clears the texts
            shown = rewardShown();
        }
        assertTrue("the gold over the player", shown);
    }

    /** A heal (-38, as the stand-in sends it for a potion used or the Healer's rest) rises over the player as its amount. */
    @Test
    public void aHealRisesOverThePlayer() throws Exception {
        WorldTest.enterTheWorld();
        Entity p = Globals.player;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(p.id);
        out.writeInt(p.getHp());
        out.writeInt(p.mp);
        out.writeInt(20); // health healed
        out.writeInt(0);
        out.write(new byte[] {0, 0, 0, 0, -1}); // the player, no colour, no text, no mark
        boolean shown = false;
        for (int tries = 0; tries < 3 && !shown; tries++) { // a world sent again (the player beaten by the monsters) clears the texts
            Host.receive(new Packet((byte) -38, bytes.toByteArray()));
            shown = WorldTest.floats("+20", 1000);
        }
        assertTrue("+20 over the player", shown);
    }

    private static boolean rewardShown() throws Exception {
        // The last byte, 25, is what rises as "+25".
        Connection.getInstance().received(Connection.getInstance().channel, new Packet((byte) -57, new byte[] {3, 0, 0, 0, 0, 0, 25}));
        return WorldTest.floats("+25", 1000);
    }

    /** A poison's tick (-60 kind 0, as the stand-in sends it while a monster's poison lasts) takes the player's health. */
    @Test
    public void aPoisonsTickTakesThePlayersHealth() throws Exception {
        WorldTest.enterTheWorld();
        Entity p = Globals.player;
        boolean set = false;
        for (int i = 0; i < 3 && !set; i++) { // a monster's blow from the stand-in may land between the tick and the check
            // The new health is 3 below the current one, sent as 2 bytes of id and 4 big-endian
            // bytes of health. The exact comparison fails a round if a blow lands in between, so
            // it is retried.
            int hp = p.getHp() - 3;
            Host.receive(new Packet((byte) -60, new byte[] {0, (byte) (p.id >> 8), (byte) p.id, 0, (byte) (hp >> 24), (byte) (hp >> 16), (byte) (hp >> 8), (byte) hp, 0}));
            set = p.getHp() == hp;
        }
        assertTrue("the health the server sends", set);
    }

    /** The server's death flag for the player (-15, kind 0) fells it, marked (-29): it lies still and a tap walks it nowhere until the server brings it back. */
    @Test
    public void thePlayerFallsAtTheServersWord() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.hideDialog(); // an open list would hold the world still
        assertSame("the map on top", AppMain.gameScreen, Panel.active);
        Entity p = Globals.player;
        Host.receive(new Packet((byte) -15, new byte[] {(byte) (p.id >> 8), (byte) p.id, 0}));
        assertTrue(p.isDead());
        // The effects are copied before -29 so that the new mark is found as the one not in the
        // copy.
        java.util.List<Object> before = java.util.Arrays.asList(p.effects.items.clone());
        Host.receive(new Packet((byte) -29, new byte[] {(byte) (p.id >> 8), (byte) p.id, 2})); // the stand-in's with a defeat
        boolean glow = false;
        for (int i = 0; i < p.effects.size(); i++) {
            glow |= !before.contains(p.effects.get(i));
        }
        assertTrue("the server's mark on it (-29)", glow);
        int x = p.posX, y = p.posY;
        WorldTest.tap(p.posX + 32, p.posY);
        Host.frames(10);
        assertTrue("no walk when fallen", p.posX == x && p.posY == y && p.path == null);
        // destX is set back to x, so the player does not slide once it stands again.
        p.destX = (short) (x + 40); // a move the server sends (-24) does not slide it
        Host.frames(3);
        assertEquals("it stays where it fell", x, p.posX);
        p.destX = (short) x;
        Host.joinStandIn(); // back: a new account, the world sent again
        long end = System.currentTimeMillis() + 8000;
        while ((p.isDead() || p.state == 3) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        WorldTest.enterTheWorld();
        assertTrue("standing again", !p.isDead() && p.state != 3);
    }

    /** A kill's loot (-46, as the stand-in sends it now and then with a monster's fall; the item is already in the bag) shows in the list box with its count; Close puts it away. */
    @Test
    public void aKillsLootIsListed() throws Exception {
        WorldTest.enterTheWorld();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        // The count 2 written last is the one checked on the listed item.
        out.writeByte(1);
        out.writeUTF("Loot");
        out.writeShort(5); // the wolf pelt's picture
        out.writeByte(3);
        out.writeInt(2);
        Host.receive(new Packet((byte) -46, bytes.toByteArray()));
        assertTrue("the loot's list", AppMain.popup.visible && "Loot".equals(AppMain.popup.title));
        Unit pelt = (Unit) AppMain.popup.items.get(0);
        assertTrue("its picture and count", pelt.iconId == 5 && pelt.quantity == 2);
        // The 4-pixel offset puts the tap inside the Close button.
        ChatTest.tap(AppMain.popup.closeButton.x + 4, AppMain.popup.closeButton.y + 4);
        assertTrue("closed", !AppMain.popup.visible);
    }

    /** The server's follower for the player (-17, the stand-in's `follower`) walks beside it, a tap picks it, it strikes with the player (-58); another one takes its place, off sends it away. */
    @Test
    public void aFollowerComesChangesAndGoes() throws Exception {
        WorldTest.enterTheWorld();
        Entity p = Globals.player;
        Host.console("follower @" + p.name + " 1");
        Host.frames(5);
        Actor f = Globals.findFollower(p.id);
        assertTrue("beside the player", f != null && MathUtil.distance(f.posX, f.posY, p.posX, p.posY) <= 40 && f.templateId == 1);
        WorldTest.tap(f.posX, f.posY - 8);
        Thread.sleep(300);
        assertSame("a tap on it picks it, as any character", f, AppMain.game.selectedTarget);
        boolean struck = false;
        long end = System.currentTimeMillis() + 8000;
        while (!struck && System.currentTimeMillis() < end) { // the player's blow brings the follower's (-58)
            Monster m = nearest();
            Packet move = Connection.newPacket((byte) 4);
            move.out().writeShort(m.posX);
            move.out().writeShort(m.posY);
            Connection.getInstance().channel.send(move);
            AppMain.gameScreen.attack(m, 0);
            // After each attack this waits up to 1 second (50 × 20 ms) for the follower's state 2.
            for (int i = 0; i < 50 && !struck; i++) {
                Thread.sleep(20);
                struck = f.state == 2;
            }
        }
        assertTrue("it strikes with the player", struck);
        Host.console("follower @" + p.name + " 2");
        Host.frames(5);
        // The change must reuse the same actor and only switch its template.
        assertTrue("the same one, another monster", Globals.findFollower(p.id) == f && f.templateId == 2);
        Host.console("reset @" + p.name); // the world again: the player's data (-17, its follower) comes before the map (-9)
        Thread.sleep(300);
        Host.frames(5);
        assertTrue("still there after the world came again", Globals.findFollower(p.id) != null);
        Host.console("follower @" + p.name + " off");
        Host.frames(5);
        assertTrue("gone", Globals.findFollower(p.id) == null);
    }

    /** A follower is drawn with its monster's picture (-35: the stand-in's spider is purple), not the item picture of its template's id (a character's part). */
    @Test
    public void aFollowerIsDrawnAsItsMonster() throws Exception {
        WorldTest.enterTheWorld();
        Host.console("follower @" + Globals.player.name + " 2");
        Host.frames(5);
        Actor f = Globals.findFollower(Globals.player.id);
        // The image is 40 by 40 in logical units, so its pixels are scaled. The translation puts
        // the follower's position at (20, 40), with its feet at the bottom middle.
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(40 * Graphics.scale, 40 * Graphics.scale);
        Graphics g = new Graphics(img.getGraphics());
        g.translate(20 - f.posX, 40 - f.posY);
        f.draw(g);
        Host.console("follower @" + Globals.player.name + " off");
        int[] px = new int[1];
        // The sample at (20, 30) is in device pixels, hence the scale factor.
        img.getRGB(px, 0, 1, 20 * Graphics.scale, 30 * Graphics.scale, 1, 1); // 10 over its feet
        assertEquals(0x6a1b9a, px[0] & 0xffffff);
    }

    /** A monster's blow (-13, as the stand-in sends it): the monster turns to the player, plays its attack's steps (-32's frames) and at their end sends the damage to the player (a Flight, which shows it where it lands). */
    @Test
    public void aMonstersBlowGoesToThePlayer() throws Exception {
        WorldTest.enterTheWorld();
        Entity p = Globals.player;
        Monster m = appear(81, false); // one of its own: the stand-in's monsters strike too, the game thread plays their frames
        Host.frames(8); // its appearance
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(1);
        out.writeShort(m.id);
        out.writeInt(0);
        out.writeByte(0); // its targets are characters
        out.writeByte(1);
        out.writeShort(p.id);
        out.writeInt(9); // the damage
        out.writeInt(p.getHp());
        out.writeByte(0); // the blow's animation
        // An index past the frames is left on purpose: the blow must start again from the first
        // frame, not carry on from here.
        m.sequenceIndex = 99; // where a blow the server cut short (-13 kind 0) left its frames: the next starts from the first
        Host.receive(new Packet((byte) -13, bytes.toByteArray()));
        assertTrue("turned to the player", m.chaseTarget == p);
        assertTrue("the attack's steps play (-32's frames of animation 0)", m.state == 2);
        int x = m.posX;
        // A pending move 40 to the right must not shift it during the strike. destX is set back
        // afterwards, so it does not walk once the strike ends.
        m.destX = (short) (x + 40); // a move that came just before its blow
        Host.frames(2);
        assertEquals("it stands while it strikes", x, m.posX);
        m.destX = (short) x;
        Host.frames(6);
        assertTrue("the attack is over", m.state != 2);
        boolean sent = false;
        long end = System.currentTimeMillis() + 3000;
        // This waits up to 3 seconds. Either a Flight is under way or it has already landed and
        // shown "-9", the damage written above.
        while (!sent && System.currentTimeMillis() < end) {
            Object[] effects = AppMain.gameScreen.effects.items;
            for (int i = 0; i < effects.length; i++) {
                sent |= effects[i] instanceof Flight;
            }
            sent |= WorldTest.floats("-9", 2);
        }
        Host.betweenFrames(() -> AppMain.gameScreen.actors.remove(m));
        assertTrue("the blow's damage on its way to the player", sent);
    }

    /** A hurt monster on the screen shows its health bar over it (red, its share of health). */
    @Test
    public void aHurtMonsterShowsItsHealthBar() throws Exception {
        WorldTest.enterTheWorld();
        boolean red = false;
        long end = System.currentTimeMillis() + 8000;
        while (!red && System.currentTimeMillis() < end) { // a monster on the screen and alive (earlier tests' kills come back)
            Thread.sleep(50);
            Object[] actors = AppMain.gameScreen.actors.items;
            for (int i = 0; i < actors.length && !red; i++) {
                if (actors[i] instanceof Monster && ((Monster) actors[i]).isOnScreen() && !((Monster) actors[i]).isDead()) {
                    Monster m = (Monster) actors[i];
                    int hp = m.getHp();
                    // Health is set to half so the bar is partly filled, then restored right after
                    // drawing because the monster is shared with later tests.
                    m.setHp(m.maxHp / 2);
                    javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(AppMain.screenWidth * Graphics.scale, AppMain.screenHeight * Graphics.scale);
                    Graphics g = new Graphics(img.getGraphics());
                    // The camera offset places the monster where it stands on the screen, so it
                    // falls inside the image.
                    g.translate(-GameCanvas.cameraX, -GameCanvas.cameraY);
                    m.draw(g);
                    m.setHp(hp); // as it was, for the tests after
                    int[] px = new int[img.getWidth() * img.getHeight()];
                    img.getRGB(px, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
                    for (int j = 0; j < px.length; j++) {
                        // Alpha is masked off so only the colour is compared.
                        red |= (px[j] & 0xFFFFFF) == 0xDD2020;
                    }
                }
            }
        }
        assertTrue(red);
    }

    /** A boss is drawn with its attack's steps (-32's frames of its animation), the other facing's when its target stands to its left. */
    @Test
    public void aBossIsDrawnWithItsAttacksSteps() throws Exception {
        WorldTest.enterTheWorld();
        AppMain.popup.visible = false;
        Monster boss = appear(78, true);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        // The real frame set for attack 15 is swapped for one whose facings use distinct frames (2
        // and 3 against 4 and 5), so the drawn frame shows which facing was chosen. The original
        // is put back in finally.
        Object steps = Globals.monsterFrames.get("15");
        FrameSet own = new FrameSet();
        own.frames = new byte[][] {{2, 2, 2, 3, 3, 3}};
        own.flippedFrames = new byte[][] {{4, 4, 4, 5, 5, 5}};
        Globals.monsterFrames.put("15", own);
        try {
            bytes.reset();
            out.writeByte(1);
            out.writeShort(78);
            out.writeInt(0);
            out.writeByte(0); // on characters
            out.writeByte(1);
            out.writeShort(Globals.player.id);
            out.writeInt(0);
            out.writeInt(Globals.player.getHp());
            out.writeByte(15); // its attack 15
            Host.receive(new Packet((byte) -13, bytes.toByteArray()));
            // The boss stands 40 to the right of the player, so its target is on its left and only
            // frames 4 or 5 may show.
            assertTrue("the left-facing steps: " + boss.frame, boss.frame == 4 || boss.frame == 5);
        } finally {
            Globals.monsterFrames.put("15", steps);
            Host.betweenFrames(() -> AppMain.gameScreen.actors.remove(boss));
        }
    }

    /** On the clearing the troll is a boss (-16's flag), a BossMonster: struck, it strikes back with its attacks 14, 15 and 16 in turn, 15 with a shot at its targets (SkillShot) and 16 with a number over each (Popup). */
    @Test
    public void theBossStrikesBackWithItsOwnAttacks() throws Exception {
        WorldTest.enterTheWorld();
        try {
            Host.console("map 2");
            Actor boss = null;
            long end = System.currentTimeMillis() + 10000;
            while (!(boss instanceof BossMonster) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                // The boss is only looked for once the map name reads "Forest clearing", not while
                // the old map's actors are still listed.
                boss = "Forest clearing".equals(Globals.mapName) ? AppMain.gameScreen.findActor(1010, 1) : null;
            }
            assertTrue("the boss", boss instanceof BossMonster);
            BossMonster troll = (BossMonster) boss;
            int hp = Globals.player.getHp();
            String phases = "";
            boolean shot = false, number = false;
            long next = 0;
            end = System.currentTimeMillis() + 15000;
            while (!(phases.endsWith("16") && shot && number) && System.currentTimeMillis() < end) {
                // This attacks at most once a second. The move packet first sends the troll's
                // position, as in the follower test.
                if (System.currentTimeMillis() > next) {
                    Packet move = Connection.newPacket((byte) 4);
                    move.out().writeShort(troll.posX);
                    move.out().writeShort(troll.posY);
                    Connection.getInstance().channel.send(move);
                    AppMain.gameScreen.attack(troll, 0);
                    next = System.currentTimeMillis() + 1000;
                }
                Thread.sleep(20);
                // A phase is added only when it differs from the last one, so a long strike is
                // recorded once. The exact "141516" fails if the turn starts elsewhere or runs on
                // past 16.
                if (troll.state == 2 && !phases.endsWith(String.valueOf(troll.getAction()))) {
                    phases += troll.getAction();
                }
                Object[] effects = EffectQueue.front.items;
                for (int i = 0; i < effects.length; i++) {
                    shot |= effects[i] instanceof SkillShot;
                    number |= effects[i] instanceof Popup;
                }
            }
            assertEquals("141516", phases);
            assertTrue("attack 15 shoots", shot);
            assertTrue("and numbers rise", number);
            assertTrue(Globals.player.getHp() < hp);
        } finally {
            // The map is put back and the test waits up to 10 seconds for the village, because the
            // tests after this one expect it.
            Host.console("map 1");
            long end = System.currentTimeMillis() + 10000;
            while (!MapTest.inVillage() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        }
    }

    /** A monster of kind 4 that the server brings (-16) 40 right of the player. */
    static Monster appear(int id, boolean boss) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeShort(id);
        out.writeShort(4);
        out.writeShort(Globals.player.posX + 40);
        out.writeShort(Globals.player.posY);
        out.writeShort(0);
        out.writeInt(400);
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(400);
        out.writeBoolean(boss);
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeByte(5);
        out.writeShort(2);
        out.writeUTF("Cave troll");
        Host.receive(new Packet((byte) -16, bytes.toByteArray()));
        return (Monster) AppMain.gameScreen.findActor(id, 1);
    }

    /**
     * Only monsters that are alive, active and not removed count. The result is null when there
     * are none, and the strict < keeps the first of equally near ones.
     */
    static Monster nearest() {
        Monster best = null;
        Object[] actors = AppMain.gameScreen.actors.items;
        for (int i = 0; i < AppMain.gameScreen.actors.size(); i++) {
            if (actors[i] instanceof Monster && !((Monster) actors[i]).isDead() && ((Monster) actors[i]).active && !((Monster) actors[i]).removed && (best == null
                    || MathUtil.distance(Globals.player.posX, Globals.player.posY, ((Monster) actors[i]).posX, ((Monster) actors[i]).posY)
                    < MathUtil.distance(Globals.player.posX, Globals.player.posY, best.posX, best.posY))) {
                best = (Monster) actors[i];
            }
        }
        return best;
    }
}
