// Part of the stand-in for the game's server: an item of a bag or storage it keeps.
package gameserver;

final class Item {
    static final String[] NAME = {"", "Wooden sword", "Cloth armour", "Health potion", "Mana potion", "Wolf pelt", "Spider fang"};
    // 0 weapon, 1 armour, 2 health potion, 3 mana potion, 4 loot
    static final byte[] KIND = {0, 0, 1, 2, 3, 4, 4};
    static final short[] COST = {0, 50, 40, 10, 10, 8, 12};
    static final int[] POWER = {0, 6, 4, 60, 40, 0, 0};
    static final byte[] LEVEL = {0, 1, 1, 1, 1, 1, 1};
    static final int[] COLOUR = {0, 0xff8b5a2b, 0xff9e9e9e, 0xffd32f2f, 0xff1976d2, 0xff795548, 0xff4a148c};
    static final short[] SHOP = {1, 2, 3, 4};
    static final int UPGRADE = 50;
    private static short nextUid = 100;

    final short uid, tpl;
    int count;
    boolean equipped;

    Item(int tpl, int count) {
        this.uid = nextUid++;
        this.tpl = (short) tpl;
        this.count = count;
    }

    String name() { return NAME[tpl]; }
    byte kind() { return KIND[tpl]; }
    short cost() { return COST[tpl]; }
    int power() { return POWER[tpl]; }
    byte level() { return LEVEL[tpl]; }
    short icon() { return icon(tpl); }
    boolean stacks() { return kind() >= 2; }
    static short icon(int tpl) { return (short) (200 + tpl); }
}
