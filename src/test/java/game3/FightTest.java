package game3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game3.code.main.Game;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Fights at the server's stand-in: blows on monsters, a monster's end and reward, the player's death and return, others. */
public class FightTest {

    /** The game joins a stand-in of its own on a free port with a new account. */
    @BeforeClass
    public static void join() throws Exception {
        // Waits up to 15 s for the new account's world to hold a live monster.
        Host.joinStandIn();
        long end = System.currentTimeMillis() + 15000;
        while (nearest() == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertNotNull("the world with its monsters", nearest());
    }

    /** The other tests get the game without this peer. */
    @AfterClass
    public static void leave() {
        NetClient.getInstance().close();
        Game.closeAllScreens();
    }

    /** The nearest live monster; one felled by an earlier test comes back within 10 s. */
    static Creature nearest() throws InterruptedException {
        Creature best = null;
        long end = System.currentTimeMillis() + 15000;
        while (best == null && System.currentTimeMillis() < end) {
            for (int i = 0; i < Game.world.actors.size(); i++) {
                Object o = Game.world.actors.get(i);
                if (o instanceof Creature && ((Creature) o).isAlive() && (best == null
                        || Distance.between(Assets.player.posX, Assets.player.posY, ((Creature) o).posX, ((Creature) o).posY)
                        < Distance.between(Assets.player.posX, Assets.player.posY, best.posX, best.posY))) {
                    best = (Creature) o;
                }
            }
            if (best == null) {
                Thread.sleep(100);
            }
        }
        return best;
    }

    static void move(int x, int y) throws IOException {
        // Request 4 carries x and y as shorts and goes straight to the connection.
        Packet p = NetClient.createPacket((byte) 4);
        p.output().writeShort(x);
        p.output().writeShort(y);
        NetClient.getInstance().connection.send(p);
    }

    /** Blows (request 5) lower the monster's HP (-11) until it falls (-31) and fades away; gold (-14) and exp (-28) follow. */
    @Test
    public void blowsFellAMonsterThatFadesAndPaysOut() throws Exception {
        Creature m = nearest();
        long gold = Assets.player.money;
        int least = m.hp;
        long end = System.currentTimeMillis() + 20000;
        // Each round steps to the monster, strikes and waits 250 ms. least keeps the lowest HP
        // seen, to prove a blow lowered it before the fall.
        while (m.isAlive() && System.currentTimeMillis() < end) {
            move(m.destX, m.destY);
            Game.world.attack(m, 0);
            Thread.sleep(250);
            least = Math.min(least, m.hp);
        }
        assertFalse("the monster fell", m.isAlive());
        Game.closeAllScreens(); // the shop the spawn point opens holds the world still
        assertTrue(least < m.maxHp);
        // Fifteen frames for the fade.
        Host.frames(15);
        assertFalse("it faded out of the world", Game.world.actors.contains(m));
        // Time for the gold (-14) and exp (-28) messages to arrive.
        Thread.sleep(300);
        assertTrue("the reward in gold", Assets.player.money > gold);
        assertTrue(Game.world.expMessage.indexOf("exp") >= 0);
    }

    /** A monster's blow (-13) plays its attack's steps from the first (-32's frames of animation 0), then lands; one from an unknown monster still sets the HP. */
    @Test
    public void aMonstersBlowLandsOnThePlayer() throws Exception {
        Game.closeAllScreens();
        Host.receive(new Packet((byte) -16, monster(77, 80, 120)));
        Creature c = Game.world.findCreature((short) 77);
        // Ten frames let the new monster settle before its blow.
        Host.frames(10);
        ((Monster) c).frameIndex = 99; // where a blow the server cut short (-13 kind 0) left its frames: the next starts from the first
        Host.receive(new Packet((byte) -13, blow(77, Assets.player.id, 9, 120)));
        assertEquals(120, Assets.player.hp);
        assertEquals("the monster turned to the player", Assets.player, c.target);
        Host.frames(2);
        // State 2 is the attack's steps: they are running two frames after the blow and over six
        // frames later.
        assertEquals("the attack's steps play", 2, c.state);
        Host.frames(6);
        assertNotEquals("the attack is over", 2, c.state);
        // Monster 9999 is not in the world, yet its blow still sets the player's HP.
        Host.receive(new Packet((byte) -13, blow(9999, Assets.player.id, 5, 115)));
        assertEquals(115, Assets.player.hp);
        // Removed outside a frame, so the world's loop over its actors never sees the list change
        // under it.
        Host.betweenFrames(() -> Game.world.actors.remove(c));
    }

    /** A monster's blow of kind 18 (struck with no art of its own) flies to the player and is drawn on its way. */
    @Test
    public void aBlowOfKind18IsDrawnOnItsWay() throws Exception {
        Game.closeAllScreens();
        Host.receive(new Packet((byte) -16, monster(79, Assets.player.posX + 60, Assets.player.posY)));
        Creature c = Game.world.findCreature((short) 79);
        byte[] blow = blow(79, Assets.player.id, 3, Assets.player.hp);
        // The last byte written by blow() is the blow's kind.
        blow[blow.length - 1] = 18;
        // A one-element array lets the lambda hand the flight back.
        Entity[] flight = new Entity[1];
        // Cleared first, so that the first entity to appear is the blow's flight.
        Host.betweenFrames(() -> Game.screen.entities.clear());
        Host.receive(new Packet((byte) -13, blow));
        for (int i = 0; i < 20 && flight[0] == null; i++) {
            Host.betweenFrames(() -> flight[0] = Game.screen.entities.size() > 0 ? (Entity) Game.screen.entities.get(0) : null);
            Host.frames(1);
        }
        assertTrue(flight[0] instanceof BlowFlight);
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(40, 40);
        // Drawing must run without throwing. The pixels are not checked.
        flight[0].render(new Graphics(img.getGraphics()));
        Host.betweenFrames(() -> Game.world.actors.remove(c));
    }

    /** A boss is drawn with its attack's steps (-32's frames of its animation), the other facing's when its target stands to its left. */
    @Test
    public void aBossIsDrawnWithItsAttacksSteps() throws Exception {
        Game.closeAllScreens();
        byte[] boss = monster(78, Assets.player.posX + 40, Assets.player.posY);
        // Byte 24 of monster(): short, short, short, short, short (10), int (14), byte, byte (16),
        // int (20), int (24), then this boolean.
        boss[24] = 1; // the boss flag
        Host.receive(new Packet((byte) -16, boss));
        Creature c = Game.world.findCreature((short) 78);
        // The old steps are kept and put back in finally.
        Object steps = Assets.monsterFrames.get("15");
        FrameData own = new FrameData();
        // Normal frames are 2 and 3, the other facing's are 4 and 5. The player stands 40 pixels
        // to the boss's left.
        own.frames = new byte[][] {{2, 2, 2, 3, 3, 3}};
        own.altFrames = new byte[][] {{4, 4, 4, 5, 5, 5}};
        Assets.monsterFrames.put("15", own);
        try {
            byte[] blow = blow(78, Assets.player.id, 0, Assets.player.hp);
            blow[blow.length - 1] = 15; // its attack 15
            Host.receive(new Packet((byte) -13, blow));
            assertTrue("the left-facing steps: " + c.spriteFrame, c.spriteFrame == 4 || c.spriteFrame == 5);
        } finally {
            Assets.monsterFrames.put("15", steps);
            Host.betweenFrames(() -> Game.world.actors.remove(c));
        }
    }

    /** On the clearing the troll is a Boss (-16's flag): struck, it strikes back with its attacks 14, 15 and 16 in turn, 15 with a shot at its targets (MonsterShot). */
    @Test
    public void theBossStrikesBackWithItsOwnAttacks() throws Exception {
        try {
            Host.console("map 2");
            Creature boss = null;
            long end = System.currentTimeMillis() + 10000;
            while (!(boss instanceof Boss) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                // Boss 1010 is looked up only once the map id is 2.
                boss = Flags.mapId == 2 ? Game.world.findCreature((short) 1010) : null;
            }
            assertTrue("the boss", boss instanceof Boss);
            int hp = Assets.player.hp;
            String phases = "";
            boolean shot = false;
            long next = 0;
            end = System.currentTimeMillis() + 15000;
            while (!(phases.endsWith("16") && shot) && System.currentTimeMillis() < end) {
                // Strikes at most once a second.
                if (System.currentTimeMillis() > next) {
                    Game.world.attack(boss, 0);
                    next = System.currentTimeMillis() + 1000;
                }
                Thread.sleep(20);
                // Each new phase seen in state 2 is appended once, giving "141516".
                if (boss.state == 2 && !phases.endsWith(String.valueOf(boss.getPhase()))) {
                    phases += boss.getPhase();
                }
                for (int i = 0; i < EffectManager.foreground.size(); i++) {
                    shot |= EffectManager.foreground.get(i) instanceof MonsterShot;
                }
            }
            assertEquals("141516", phases);
            assertTrue("attack 15 shoots", shot);
            assertTrue(Assets.player.hp < hp);
        } finally {
            Host.console("map 1");
            long end = System.currentTimeMillis() + 10000;
            while (!ServerLifeTest.inVillage() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        }
    }

    /** The stand-in defeats the character (-15): the player lies dead; 5 s later the world is resent and it stands again. */
    @Test
    public void theDefeatedPlayerComesBack() throws Exception {
        Class<?> server = Class.forName("gameserver.GameServer"), world = Class.forName("gameserver.World");
        Method chara = server.getDeclaredMethod("chara", int.class);
        chara.setAccessible(true);
        Object c = chara.invoke(null, (int) Assets.player.id);
        Method die = world.getDeclaredMethod("die", c.getClass());
        die.setAccessible(true);
        java.lang.reflect.Field lock = server.getDeclaredField("LOCK");
        lock.setAccessible(true);
        // die runs under the server's LOCK so that it cannot interleave with the server's own
        // thread.
        synchronized (lock.get(null)) {
            die.invoke(null, c);
        }
        long end = System.currentTimeMillis() + 3000;
        while (Assets.player.isAlive() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("dead", Assets.player.isAlive());
        end = System.currentTimeMillis() + 9000;
        while (!Assets.player.isAlive() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("back", Assets.player.isAlive());
        // The return spot: tile (6, 8).
        assertEquals(96, Assets.player.posX);
        assertEquals(128, Assets.player.posY);
    }

    /** A second client logs in: its character appears (-10), walks (-24), strikes (-27) and leaves (-26) in this game's world. */
    @Test
    public void anotherCharacterAppearsWalksStrikesAndLeaves() throws Exception {
        Socket s = new Socket("localhost", ServerConfig.port);
        final DataInputStream in = new DataInputStream(s.getInputStream());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        // Login request 1 with four zero bytes.
        out.write(frame(1, new byte[] {0, 0, 0, 0}));
        final short[] id = {-1};
        // Reads every frame, so the server's writes never back up. The id comes from -17's first
        // two bytes, big-endian: 0x01, 0x2c gives 300.
        Thread drain = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        byte cmd = in.readByte();
                        byte[] data = new byte[in.readInt()];
                        in.readFully(data);
                        if (cmd == -17) {
                            id[0] = (short) ((data[0] & 0xff) << 8 | data[1] & 0xff);
                        }
                    }
                } catch (IOException e) {
                }
            }
        });
        // A daemon thread does not keep the JVM alive. The loop ends with the IOException when the
        // socket closes.
        drain.setDaemon(true);
        drain.start();
        long end = System.currentTimeMillis() + 5000;
        while ((id[0] < 0 || Game.world.findActor(id[0], 0) == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Actor2 other = Game.world.findActor(id[0], 0);
        assertNotNull("the other character appears", other);
        // Move request 4: x = 150 and y = 130 as big-endian shorts. (byte) 150 is negative, but it
        // is read back as the low byte of the short.
        out.write(frame(4, new byte[] {0, (byte) 150, 0, (byte) 130}));
        end = System.currentTimeMillis() + 3000;
        while (other.destX != 150 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(150, other.destX);
        assertEquals(130, other.destY);
        Host.receive(new Packet((byte) -27, new byte[] {(byte) (other.id >> 8), (byte) other.id, 0})); // as the stand-in sends its skill to the others
        // The pose is read right after the message, before any frame runs.
        boolean posed = other.state == 2;
        Host.frames(15);
        assertTrue("its skill (-27) plays its pose, then it stands", posed && other.state != 2);
        // Closing the socket makes the server tell the game that the character left (-26).
        s.close();
        end = System.currentTimeMillis() + 3000;
        while (Game.world.findActor(id[0], 0) != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull("it left", Game.world.findActor(id[0], 0));
    }

    /** A poison's tick (-60 kind 0, as the stand-in sends it while a monster's poison lasts) takes the player's health. */
    @Test
    public void aPoisonsTickTakesThePlayersHealth() throws Exception {
        Hero p = Assets.player;
        boolean set = false;
        for (int i = 0; i < 3 && !set; i++) { // a monster's blow from the stand-in may land between the tick and the check
            int hp = p.hp - 3;
            // The -60 layout: kind 0, the id as a short, a 0 byte, the HP as a big-endian int, and
            // a 0 byte. An HP of 97 is 0, 0, 0, 97.
            Host.receive(new Packet((byte) -60, new byte[] {0, (byte) (p.id >> 8), (byte) p.id, 0, (byte) (hp >> 24), (byte) (hp >> 16), (byte) (hp >> 8), (byte) hp, 0}));
            set = p.hp == hp;
        }
        assertTrue("the health the server sends", set);
    }

    /** A heal (-38, as the stand-in sends it for a potion used or the Healer's rest) rises over the player as its amount. */
    @Test
    public void aHealRisesOverThePlayer() throws Exception {
        Hero p = Assets.player;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(p.id);
        out.writeInt(p.hp);
        out.writeInt(p.mp);
        out.writeInt(20); // health healed
        out.writeInt(0);
        out.write(new byte[] {0, 0, 0, 0, -1}); // the player, no colour, no text, no mark
        Host.receive(new Packet((byte) -38, bytes.toByteArray()));
        // texts is private to World.
        java.lang.reflect.Field f = World.class.getDeclaredField("texts");
        f.setAccessible(true);
        ObjectList texts = (ObjectList) f.get(Game.world);
        boolean shown = false;
        for (int i = 0; i < texts.size(); i++) {
            shown |= "+20".equals(((Object[]) texts.get(i))[0]);
        }
        assertTrue("+20 over the player", shown);
    }

    /** A status the server puts on a monster for a while (-37 kind 1, as the stand-in's stun) stays on it until its time is up. */
    @Test
    public void aStatusStaysOnTheMonsterUntilItsEnd() throws Exception {
        Creature m = nearest();
        // Cleared outside a frame, so that only this status is counted.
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
        // Waits 1600 ms, past the 1500 ms the status lasts.
        Thread.sleep(1600);
        Host.frames(2);
        assertEquals("gone at its end", 0, m.effects.size());
    }

    /** `follower @me 1` gives the player a follower; the player's blow brings the follower's on the same monster (-58). */
    @Test
    public void aFollowerStrikesTheMonsterThePlayerStrikes() throws Exception {
        Host.console("follower @" + Assets.player.charName + " 1");
        try {
            long end = System.currentTimeMillis() + 5000;
            while (Assets.findFollower(Assets.player.id) == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            Actor2 follower = Assets.findFollower(Assets.player.id);
            assertNotNull("a follower", follower);
            Creature m = nearest();
            end = System.currentTimeMillis() + 10000;
            while (follower.target != m && System.currentTimeMillis() < end) {
                m = m.isAlive() ? m : nearest(); // one felled by the player's blow has no follower's blow
                move(m.destX, m.destY);
                Game.world.attack(m, 0);
                Host.frames(15); // its blow comes 10 frames after the server's word (-58); a blow of the player's before that puts it off
            }
            assertTrue("it strikes the player's monster", follower.target == m);
        } finally {
            Host.console("follower @" + Assets.player.charName + " off");
            Game.closeAllScreens();
        }
    }

    /** A follower is drawn with its monster's picture (-35: the stand-in's spider is purple), not the icon of its template's id (a character's part). */
    @Test
    public void aFollowerIsDrawnAsItsMonster() throws Exception {
        Host.console("follower @" + Assets.player.charName + " 2");
        try {
            long end = System.currentTimeMillis() + 5000;
            while (Assets.findFollower(Assets.player.id) == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            Actor2 f = Assets.findFollower(Assets.player.id);
            javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(40 * Graphics.scale, 40 * Graphics.scale);
            Graphics g = new Graphics(img.getGraphics());
            // Translated so that the follower's feet fall at (20, 40) in the image.
            g.translate(20 - f.posX, 40 - f.posY);
            f.draw(g);
            int[] px = new int[1];
            img.getRGB(px, 0, 1, 20 * Graphics.scale, 30 * Graphics.scale, 1, 1); // 10 over its feet
            assertEquals(0x6a1b9a, px[0] & 0xffffff);
        } finally {
            Host.console("follower @" + Assets.player.charName + " off");
            Host.frames(5); // gone before the next test gives one
        }
    }

    /** A slain monster's drop (-46, as the stand-in sends it for about one kill in two) is listed with its count. */
    @Test
    public void aDropIsListedWithItsCount() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // One drop: its name, picture, a byte of 1 and its count, 2.
        out.writeByte(1);
        out.writeUTF("Loot");
        out.writeShort(3); // its picture
        out.writeByte(1);
        out.writeInt(2);
        Host.receive(new Packet((byte) -46, bytes.toByteArray()));
        try {
            assertTrue("the list", Game.dialog.visible && "Loot".equals(Game.dialog.title));
            assertEquals(2, ((Unit) Game.dialog.entries.get(0)).count);
        } finally {
            Game.closeAllScreens();
        }
    }

    /**
     * The connection's framing: a command byte, the payload's length as an int, then the payload.
     */
    static byte[] frame(int cmd, byte[] payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(cmd);
        out.writeInt(payload.length);
        out.write(payload);
        return bytes.toByteArray();
    }

    /**
     * A -16 monster at (x, y). The boolean at byte 24 is the boss flag, and the name comes last.
     */
    static byte[] monster(int id, int x, int y) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(id);
        out.writeShort(1);
        out.writeShort(x);
        out.writeShort(y);
        out.writeShort(0);
        out.writeInt(60);
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(60);
        out.writeBoolean(false);
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeByte(2);
        out.writeShort(2);
        out.writeUTF("Grey wolf");
        return bytes.toByteArray();
    }

    /** -13 mode 1: the monster strikes one character (type 0) for dmg, leaving it hp. */
    static byte[] blow(int mob, int target, int dmg, int hp) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeShort(mob);
        out.writeInt(0);
        out.writeByte(0);
        out.writeByte(1);
        out.writeShort(target);
        out.writeInt(dmg);
        out.writeInt(hp);
        // The attack's kind. The tests overwrite this last byte with 18 or 15.
        out.writeByte(0);
        return bytes.toByteArray();
    }
}
