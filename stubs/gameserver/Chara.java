// Part of the stand-in for the game's server: a character it keeps.
package gameserver;

import java.util.ArrayList;
import java.util.List;

final class Chara {
    static final String[] CLASS = {"Swordsman", "Mage", "Archer"};
    final short id;
    final String name;
    final byte cls;
    final List<Item> bag = new ArrayList<>(), store = new ArrayList<>();
    int level = 1, exp, hp, mp, x, y, kills;
    short str = 5, agi = 5, intel = 5, vit = 5, luck = 5, statPoints, skillPoints, honor, follower = -1;
    long gold = 100;
    int coins = 10;
    byte dir, quest;
    boolean dead;
    long reviveAt, poisonUntil;
    Party party;
    Clan clan;
    Session session;

    Chara(short id, String name, byte cls) {
        this.id = id;
        this.name = name;
        this.cls = cls;
        x = World.SPAWN_X;
        y = World.SPAWN_Y;
        bag.add(new Item(1, 1));
        bag.add(new Item(3, 3));
        store.add(new Item(2, 1));
        hp = maxHp();
        mp = maxMp();
    }

    int maxHp() { return 80 + vit * 10 + level * 20; }
    int maxMp() { return 30 + intel * 8 + level * 10; }
    int need() { return level * 100; }

    int gear(int kind) {
        Item it = worn(kind);
        return it == null ? 0 : it.power();
    }

    Item worn(int kind) {
        for (Item it : bag) {
            if (it.equipped && it.kind() == kind) return it;
        }
        return null;
    }

    List<Item> gear() {
        List<Item> l = new ArrayList<>();
        for (Item it : bag) {
            if (it.kind() <= 1) l.add(it);
        }
        return l;
    }

    byte skillLevel(int skill) {
        byte n = 0;
        for (int req : World.SKILL_REQ[skill]) {
            if (level >= req) n++;
        }
        return n;
    }

    short[] parts() {
        short weapon = -1;
        for (Item it : bag) {
            if (it.equipped && it.kind() == 0) weapon = it.icon();
        }
        return new short[] {(short) (cls * 10 + 1), (short) (cls * 10 + 2), (short) (cls * 10 + 3), weapon};
    }

    Item item(int uid) {
        for (Item it : bag) {
            if (it.uid == uid) return it;
        }
        return null;
    }

    boolean online() { return session != null; }
}
