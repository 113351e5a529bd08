// Part of the stand-in for the game's server: the maps (everyone on the same one), NPCs, monsters, skills and combat.
package gameserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

final class World {
    static final int W = 40, H = 30, SPAWN_X = 6 * 16, SPAWN_Y = 8 * 16;
    static final String[] MAP_NAME = {"", "Beginners' Village", "Forest clearing"};
    // each map's gate (-9): a point by its edge and the map it leads to; a character that walks onto it takes everyone there
    static final int[][] GATE = {{}, {38 * 16 + 8, 15 * 16 + 8, 2}, {16 + 8, 15 * 16 + 8, 1}};
    static final byte[][] CELLS = new byte[3][W * H];
    static int map = 1;
    static final Random RND = new Random();

    static final int[][] SKILL_REQ = {{1, 4, 8}, {3, 7, 11}, {6, 10, 14}};
    static final String[][] SKILL_NAME = {{"Slash", "Wind cut", "Fury"}, {"Fireball", "Ice arrow", "Thunder"},
            {"Shot", "Double shot", "Arrow rain"}};
    static final short[] MP_COST = {0, 8, 15};
    static final short[][] RANGE = {{40, 48, 56}, {112, 128, 144}, {128, 144, 160}};
    // how each skill's blow is drawn (the client's Actor2.attack: 0 strike, 1 homing shot, 2 bolt, 6 whirl, 9 bursting shot, above a flight)
    static final short[][] ACTION = {{0, 5, 6}, {2, 4, 9}, {0, 1, 14}};
    static final int ART = 1000; // effect art ids of the skills: ART + class * 10 + skill

    // monster templates by id 1..4; the troll is a boss (-16's flag): its blows strike every character near it,
    // with its own attacks 14, 15 and 16 in turn (their steps in -32)
    static final String[] MT_NAME = {"", "Grey wolf", "Venom spider", "Brown bear", "Cave troll"};
    static final short[] MT_W = {0, 32, 32, 48, 48}, MT_H = {0, 32, 24, 48, 64};
    static final int[] MT_LEVEL = {0, 2, 4, 6, 5}, MT_HP = {0, 60, 120, 220, 400}, MT_DROP = {0, 5, 6, 3, 3};
    static final int[] MT_COLOUR = {0, 0xff808080, 0xff6a1b9a, 0xff6d4c41, 0xff33691e};
    static final int BOSS = 4;

    static final class Npc {
        final short id;
        final String name, label, sub;
        final int x, y, colour;

        Npc(int id, String name, String label, String sub, int tx, int ty, int colour) {
            this.id = (short) id;
            this.name = name;
            this.label = label;
            this.sub = sub;
            this.x = tx * 16 + 8;
            this.y = ty * 16 + 8;
            this.colour = colour;
        }

        short sheet() { return (short) (300 + id); }
    }

    static final class Mob {
        final short id, tpl;
        final int map, homeX, homeY;
        int x, y, hp;
        byte dir;
        boolean alive = true;
        long respawnAt, nextHit, stunUntil;
        Chara aggro;
        int blows;

        Mob(int id, int map, int tpl, int tx, int ty) {
            this.id = (short) id;
            this.map = map;
            this.tpl = (short) tpl;
            x = homeX = tx * 16 + 8;
            y = homeY = ty * 16 + 8;
            hp = maxHp();
        }

        boolean here() { return alive && map == World.map; }
        int level() { return MT_LEVEL[tpl]; }
        int maxHp() { return MT_HP[tpl]; }
        String name() { return MT_NAME[tpl]; }
        boolean boss() { return tpl == BOSS; }
    }

    // the map objects' sprites (sent with -9's icons): a house on the village's block, a tree on each of the clearing's single cells
    static final short HOUSE = 500, TREE = 501;
    static final int[][] SPRITE = {{HOUSE, 64, 48, 0xff8d6e63}, {TREE, 16, 32, 0xff1b5e20}}; // id, size, colour

    // the map's objects after its cells: a count, then each one's tile, sprite and the sprite's offset (a tree stands on its cell)
    static byte[] objects() {
        List<int[]> list = new ArrayList<>();
        if (map == 1) {
            list.add(new int[] {HOUSE, 14, 20, 0, 0});
        }
        for (int y = 1; y < H - 1 && map == 2; y++) {
            for (int x = 1; x < W - 1; x++) {
                if (CELLS[2][y * W + x] == 1) {
                    list.add(new int[] {TREE, x, y, 0, -16});
                }
            }
        }
        byte[] out = new byte[2 + list.size() * 6];
        out[1] = (byte) list.size();
        for (int i = 0; i < list.size(); i++) {
            int[] o = list.get(i);
            byte[] one = {(byte) o[1], (byte) o[2], (byte) (o[0] >> 8), (byte) o[0], (byte) o[3], (byte) o[4]};
            System.arraycopy(one, 0, out, 2 + i * 6, 6);
        }
        return out;
    }

    static final int SHOP = 1, ELDER = 2, HEALER = 3;
    static final List<Npc> NPCS = new ArrayList<>();
    static final List<Mob> MOBS = new ArrayList<>();

    static {
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean edge = x == 0 || y == 0 || x == W - 1 || y == H - 1;
                boolean wall = edge || y == 10 && x >= 8 && x <= 20 || x == 28 && y >= 5 && y <= 18
                        || x >= 14 && x <= 17 && y >= 20 && y <= 22;
                CELLS[1][y * W + x] = (byte) (wall ? 1 : 0);
                CELLS[2][y * W + x] = (byte) (edge || x % 8 == 4 && y % 6 == 3 && x > 8 ? 1 : 0);
            }
        }
        NPCS.add(new Npc(SHOP, "Merchant", "Shop", "Potions and gear", 12, 6, 0xffffb300));
        NPCS.add(new Npc(ELDER, "Village elder", "Quest", "Wolves everywhere", 7, 5, 0xff43a047));
        NPCS.add(new Npc(HEALER, "Healer", "Heal", "Rest here", 2, 8, 0xffe91e63));
        int[][] spawns = {{1, 1, 10, 14}, {1, 1, 14, 16}, {1, 1, 18, 13}, {1, 2, 31, 8}, {1, 2, 33, 12}, {1, 2, 34, 20},
                {1, 3, 11, 24}, {1, 3, 23, 25}, {2, 2, 18, 9}, {2, 3, 30, 20},
                {2, BOSS, 8, 8}};
        for (int i = 0; i < spawns.length; i++) {
            int[] p = spawns[i];
            MOBS.add(new Mob(1000 + i, p[0], p[1], p[2], p[3]));
        }
    }

    static boolean floor(int px, int py) {
        int tx = px >> 4, ty = py >> 4;
        return px >= 0 && py >= 0 && tx < W && ty < H && CELLS[map][ty * W + tx] == 0;
    }

    // NPCs live on the first map
    static List<Npc> npcs() { return map == 1 ? NPCS : new ArrayList<>(); }

    // everyone to another map: -8, the world anew (-9 ...), the characters' part sprites (-52)
    static void move(int to) {
        map = to;
        List<Short> parts = new ArrayList<>();
        for (Session s : GameServer.SESSIONS) {
            s.ch.x = SPAWN_X;
            s.ch.y = SPAWN_Y;
            s.ch.poisonUntil = 0;
            for (short p : s.ch.parts()) {
                if (p >= 0 && !parts.contains(p)) parts.add(p);
            }
        }
        for (Mob m : MOBS) m.aggro = null;
        for (Session s : GameServer.SESSIONS) {
            s.send(Proto.resetWorldState());
            s.sendWorld();
            s.send(Proto.handleMapUpdate(parts));
        }
        GameServer.log("everyone moved to map " + to + " " + MAP_NAME[to]);
    }

    static int dist(int x1, int y1, int x2, int y2) {
        return (int) Math.sqrt((double) (x1 - x2) * (x1 - x2) + (double) (y1 - y2) * (y1 - y2));
    }

    static Mob mob(int id) {
        for (Mob m : MOBS) {
            if (m.id == id && m.here()) return m;
        }
        return null;
    }

    static short minDamage(int skill, int lv) { return (short) ((skill + 1) * 4 * lv); }
    static short maxDamage(int skill, int lv) { return (short) ((skill + 1) * 4 * lv + 4 * (skill + 1)); }

    static int damage(Chara c, int skill, int def) {
        int lv = c.skillLevel(skill);
        int primary = c.cls == 1 ? c.intel : c.cls == 2 ? c.agi : c.str;
        int lo = minDamage(skill, lv), hi = maxDamage(skill, lv);
        int dmg = lo + RND.nextInt(hi - lo + 1) + primary * 2 + c.level * 2 + c.gear(0) - def;
        if (RND.nextInt(100) < c.luck) dmg = dmg * 3 / 2;
        return Math.max(1, dmg);
    }

    // command 5: the character attacks a monster (or, with PvP on, a character) with one of its class's skills
    static void attack(Session s, short targetId, byte skill) {
        Chara c = s.ch;
        if (c.dead) return;
        if (skill < 0 || skill > 2 || c.skillLevel(skill) == 0) {
            s.send(Proto.showChatMessage("You have not learned that skill", 0));
            return;
        }
        if (c.mp < MP_COST[skill]) {
            s.send(Proto.showChatMessage("Not enough MP", 0));
            return;
        }
        Mob m = mob(targetId);
        Chara victim = m == null ? GameServer.chara(targetId) : null;
        if (m == null && (victim == null || victim == c || victim.dead || !GameServer.pk)) {
            s.send(Proto.showChatMessage("No target", 0));
            return;
        }
        int tx = m != null ? m.x : victim.x, ty = m != null ? m.y : victim.y;
        if (dist(c.x, c.y, tx, ty) > RANGE[c.cls][skill] + 16) {
            s.send(Proto.showChatMessage("Target too far", 0));
            return;
        }
        c.mp -= MP_COST[skill];
        GameServer.all(Proto.updateEntityAction(c.id, skill), s);
        if (c.cls == 0 && skill == 2) { // Fury: a blow on the warrior itself too (-12, no damage), its rage drawn on it as a buff
            GameServer.all(Proto.applyAttackResultOther(c, skill, c.id, 0, c.hp), null);
        }
        if (m != null && skill == 2 && strikeAll(c, skill, m)) return;
        if (m != null) {
            int dmg = damage(c, skill, m.level() * 2);
            m.hp = Math.max(0, m.hp - dmg);
            m.aggro = c;
            GameServer.all(Proto.applyAttackResult(c, skill, m.id, dmg, m.hp), null);
            art(ART + c.cls * 10 + skill);
            if (m.hp == 0) {
                kill(m, c);
                return;
            }
            m.dir = face(m.x, m.y, c.x, c.y);
            GameServer.all(Proto.setEntityFlag(m.id, 1, m.dir), null);
            if (c.cls == 1 && skill == 2) {
                m.stunUntil = System.currentTimeMillis() + 3000;
                GameServer.all(Proto.updateCombatEffect(0, m.id, 1, 3000, m.x, m.y), null);
            }
            if (c.follower > 0) {
                int fd = Math.min(m.hp, MT_LEVEL[c.follower] * 3 + RND.nextInt(5));
                m.hp -= fd;
                GameServer.all(Proto.handleFollowerSkill(c, m, fd), null);
                if (m.hp == 0) kill(m, c);
            }
        } else {
            int dmg = damage(c, skill, victim.vit + victim.gear(1));
            victim.hp = Math.max(0, victim.hp - dmg);
            GameServer.all(Proto.applyAttackResultOther(c, skill, victim.id, dmg, victim.hp), null);
            art(ART + c.cls * 10 + skill);
            if (victim.hp == 0) {
                c.honor++;
                die(victim);
            } else {
                victim.dir = face(victim.x, victim.y, c.x, c.y);
                GameServer.all(Proto.setEntityFlag(victim.id, 0, victim.dir), null);
            }
        }
    }

    // the third skill strikes every monster within 56 of its target too (two that chase one character stand within it):
    // one blow (-11) on all of them; false when none is near
    static boolean strikeAll(Chara c, int skill, Mob m) {
        List<Mob> struck = new ArrayList<>();
        for (Mob o : MOBS) {
            if (o == m || o.here() && dist(o.x, o.y, m.x, m.y) <= 56) struck.add(o);
        }
        if (struck.size() < 2) return false;
        Msg blow = new Msg(-11).s(c.id).b(skill).b(struck.size());
        for (Mob o : struck) {
            int dmg = damage(c, skill, o.level() * 2);
            o.hp = Math.max(0, o.hp - dmg);
            o.aggro = c;
            blow.s(o.id).i(dmg).i(o.hp);
        }
        GameServer.all(blow.i(c.mp).b(skill), null);
        art(ART + c.cls * 10 + skill);
        for (Mob o : struck) {
            if (o.hp == 0) kill(o, c);
        }
        return true;
    }

    // a skill's effect art, a coloured placeholder, to each client that has not had it (-35, after the blow that uses it)
    static void art(int id) {
        for (Session s : GameServer.SESSIONS) {
            if (s.art.add(id)) s.send(new Msg(-35).s(id).raw(Png.solid(24, 96, 0xc0000000 | id * 0x5a3c71 & 0xffffff)));
        }
    }

    // the direction (0 up, 1 down, 2 left, 3 right) from one point to another
    static byte face(int x, int y, int tx, int ty) {
        return (byte) (Math.abs(tx - x) > Math.abs(ty - y) ? tx < x ? 2 : 3 : ty < y ? 0 : 1);
    }

    static void kill(Mob m, Chara killer) {
        m.alive = false;
        m.aggro = null;
        m.respawnAt = System.currentTimeMillis() + 10000;
        GameServer.all(Proto.handleEntityEnd((short) -1, m.id), null);
        int gold = m.level() * 5 + RND.nextInt(m.level() * 5);
        killer.gold += gold;
        Session s = killer.session;
        s.send(Proto.showRewardEffect(3, 0, gold));
        if (RND.nextBoolean()) {
            Item it = give(killer, MT_DROP[m.tpl], 1);
            s.send(Proto.handleItemTrade("Loot", it, 1));
        }
        s.send(Proto.updateInventoryMoney(killer));
        List<Chara> sharers = new ArrayList<>();
        for (Chara p : killer.party == null ? java.util.Collections.singletonList(killer) : killer.party.members) {
            if (p.online() && !p.dead) sharers.add(p);
        }
        for (Chara p : sharers) {
            giveExp(p, m.level() * 15 / sharers.size() + 1, m.id, m.name() + " defeated");
        }
        killer.kills++;
        if (killer.quest == 0 && killer.kills >= 5) {
            killer.quest = 1;
            s.send(Proto.updateItemLists(killer));
            s.send(Proto.showChatMessage("Quest done: go back to the Village elder", 1));
        }
    }

    // adds to a stack or a new slot and tells the owner (-14 mode 1 or 2)
    static Item give(Chara c, int tpl, int count) {
        for (Item it : c.bag) {
            if (it.tpl == tpl && it.stacks()) {
                it.count += count;
                c.session.send(Proto.updateInventoryItem(2, it));
                return it;
            }
        }
        Item it = new Item(tpl, count);
        c.bag.add(it);
        c.session.send(Proto.updateInventoryItem(1, it));
        return it;
    }

    // from: the monster or NPC the experience comes from (-42)
    static void giveExp(Chara c, int amount, int from, String why) {
        c.exp += amount;
        boolean up = false;
        while (c.exp >= c.need()) {
            c.exp -= c.need();
            c.level++;
            c.statPoints += 5;
            c.skillPoints++;
            if (c.cls == 1) c.intel++; else if (c.cls == 2) c.agi++; else c.str++;
            c.vit++;
            up = true;
        }
        GameServer.all(Proto.showExpGain(c, amount), null);
        c.session.send(Proto.showExpMessage(from, why, amount));
        if (up) {
            GameServer.all(Proto.playEntityAnimation(c.id, 0), null);
            c.hp = c.maxHp();
            c.mp = c.maxMp();
            c.session.send(Proto.loadPlayerData(c));
            c.session.send(Proto.showChatMessage("Level up! You are level " + c.level, 1));
            GameServer.all(Proto.updatePlayerData(c), c.session);
        }
    }

    static void die(Chara c) {
        c.dead = true;
        c.hp = 0;
        c.reviveAt = System.currentTimeMillis() + 5000;
        c.poisonUntil = 0;
        for (Mob m : MOBS) {
            if (m.aggro == c) m.aggro = null;
        }
        GameServer.all(Proto.updateEntityFlag(c.id, 0), null);
        GameServer.all(Proto.playEntityAnimation(c.id, 2), null);
        c.session.send(Proto.showChatMessage("You were defeated; you come back in 5 seconds", 1));
    }

    // once a second: monsters respawn, fight back, chase or wander (not logged); poison bites; dead characters come back
    static void tick() {
        long now = System.currentTimeMillis();
        for (Session s : new ArrayList<>(GameServer.SESSIONS)) {
            Chara c = s.ch;
            if (c.dead && now >= c.reviveAt) {
                c.dead = false;
                c.hp = c.maxHp() / 2;
                c.mp = c.maxMp() / 2;
                c.x = SPAWN_X;
                c.y = SPAWN_Y;
                s.sendWorld();
                GameServer.all(Proto.updateEntity(0, c.cls, c.id, c.x, c.y, c.dir), s);
                GameServer.all(Proto.updatePlayerData(c), s);
            } else if (!c.dead && now < c.poisonUntil) {
                c.hp = Math.max(0, c.hp - 3);
                GameServer.all(Proto.handleEntityFlag(c, 0, c.hp), null, false);
                if (c.hp == 0) die(c);
            }
        }
        for (Mob m : MOBS) {
            if (m.map != map || now < m.stunUntil) continue;
            if (!m.alive) {
                if (now >= m.respawnAt) {
                    m.alive = true;
                    m.hp = m.maxHp();
                    m.x = m.homeX;
                    m.y = m.homeY;
                    GameServer.all(Proto.addNewEntity(m), null);
                }
                continue;
            }
            Chara t = m.aggro;
            if (t != null && (t.dead || !t.online() || dist(m.x, m.y, t.x, t.y) > 200)) t = m.aggro = null;
            if (t != null && dist(m.x, m.y, t.x, t.y) <= 28) {
                if (now >= m.nextHit) {
                    m.nextHit = now + 2000;
                    List<Chara> struck = new ArrayList<>();
                    for (Session s : GameServer.SESSIONS) {
                        Chara o = s.ch;
                        if (o == t || m.boss() && !o.dead && o.online() && dist(m.x, m.y, o.x, o.y) <= 48) struck.add(o);
                    }
                    int[] dmg = new int[struck.size()];
                    for (int i = 0; i < dmg.length; i++) {
                        Chara o = struck.get(i);
                        dmg[i] = Math.max(1, m.level() * 4 + RND.nextInt(4) - o.vit / 2 - o.gear(1));
                        o.hp = Math.max(0, o.hp - dmg[i]);
                    }
                    GameServer.all(Proto.updateMonsterState(m.id, struck, dmg, m.boss() ? 14 + m.blows++ % 3 : 0), null);
                    for (Chara o : struck) {
                        if (o.hp == 0) {
                            die(o);
                        } else if (m.tpl == 2 && now >= o.poisonUntil) {
                            o.poisonUntil = now + 5000;
                            GameServer.all(Proto.updateCombatEffect(1, o.id, 0, 5000, o.x, o.y), null);
                        }
                    }
                }
                continue;
            }
            int nx = m.x, ny = m.y;
            if (t != null) {
                if (Math.abs(t.x - m.x) > Math.abs(t.y - m.y)) nx += Integer.signum(t.x - m.x) * 16;
                else ny += Integer.signum(t.y - m.y) * 16;
            } else if (RND.nextInt(10) < 3) {
                int d = RND.nextInt(4);
                nx += d == 2 ? -16 : d == 3 ? 16 : 0;
                ny += d == 0 ? -16 : d == 1 ? 16 : 0;
                if (dist(nx, ny, m.homeX, m.homeY) > 48) continue;
            } else {
                continue;
            }
            if (floor(nx, ny)) {
                m.dir = (byte) (ny < m.y ? 0 : ny > m.y ? 1 : nx < m.x ? 2 : 3);
                m.x = nx;
                m.y = ny;
                GameServer.all(Proto.updateEntity(1, m.tpl, m.id, nx, ny, m.dir), null, t != null);
            }
        }
    }
}
