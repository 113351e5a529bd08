// Part of the stand-in for the game's server: one writer per server->client command, fields in the handler's order.
package gameserver;

import java.util.List;

final class Proto {
    static final String[] NAMES = ("saveLoginCredentials addNpcs openSelectDialog showConfirmDialog showChatMessage "
            + "showVerifyDialog updateCharacterStats resetWorldState loadWorldState updateEntity applyAttackResult "
            + "applyAttackResultOther updateMonsterState updateInventory updateEntityFlag addNewEntity loadPlayerData "
            + "updatePlayerData loadMapObjects updateItemLists receiveImageChunk startImageDownload startDialogInput "
            + "updateEntityPosition showEntityMessage removeEntity updateEntityAction showExpGain playEntityAnimation "
            + "loadSkillTemplates handleEntityEnd loadMonsterTemplates updateEntityData loadNames loadImageData "
            + "showSystemMessage updateCombatEffect showDamageText showChatLine setEntityFlag showNotice showExpMessage "
            + "loadPartyData handleProgress handleTimer handleItemTrade receiveBigImage setItemIds showTradeWindow "
            + "handleServerInfo handleInventoryUpdate handleMapUpdate loadShopItems handleGroupUpdate handleClanData "
            + "handleUpgradeData showRewardEffect handleFollowerSkill handleTradeData handleEntityFlag loadEntityLists "
            + "setFeatureEnabled").split(" ");
    static final int CHUNKS = 4, CHUNK_BASE = 9000, MAP_COLOUR = 0xff4caf50;

    static String name(int cmd) {
        return cmd < 0 && -cmd <= NAMES.length ? NAMES[-cmd - 1] : "?";
    }

    // an item as -14, -51, -54 read it; unit: as -56, -61 read it (no level)
    private static Msg item(Msg m, Item it) { return unit(m, it).b(it.level()); }

    private static Msg unit(Msg m, Item it) {
        m.s(it.uid).b(it.kind()).s(it.cost()).b(0).u(it.name()).b(0).b(it.kind()).s(it.icon()).b(it.kind())
                .z(it.equipped).z(false).i(it.power()).i(it.count);
        // a weapon's stat (name 2 of -34, its attack), the line an item's description shows
        return it.kind() == 0 ? m.b(1).s(2).b(0).i(0).i(it.power()) : m.b(0);
    }

    private static Msg parts(Msg m, Chara c) {
        short[] p = c.parts();
        m.b(p.length);
        for (short v : p) m.s(v);
        return m;
    }

    static Msg saveLoginCredentials(String user, String pass) { return new Msg(-1).u(user).u(pass); }

    static Msg addNpcs() {
        Msg m = new Msg(-2).b(World.npcs().size());
        // each NPC: its sprite model (one piece of its sheet, one frame, one sequence), the sheet's id (sent in -9), palette 0
        byte[] model = {1, 0, 0, 0, 0, 24, 64, 1, 1, 0, -12, -64, 1, 1, 0, 0};
        for (World.Npc n : World.npcs()) {
            m.u(n.name).u(n.label).u(n.sub).s(n.id).s(n.x).s(n.y).s(n.x >> 4).s(n.y >> 4).b(2).b(n.id)
                    .s(model.length).raw(model).s(n.sheet()).s(0).b(0);
        }
        return m;
    }

    // timed buttons (the first is taken when they run out), type 0 a list, 1 a row; answered by 3 (id, 5, index)
    static Msg openSelectDialog(int type, int id, String title, String[] labels, int seconds) {
        Msg m = new Msg(-3).b(type).s(id).b(5).b(labels.length);
        for (String l : labels) m.u(l).s(seconds);
        return m.u(title).s(0);
    }

    // answered by 3 (id, 6, the picked option's value)
    static Msg showVerifyDialog(int id, String title, int[] values, String text, String hint) {
        Msg m = new Msg(-6).s(id).b(6).u(title).b(values.length);
        for (int v : values) m.u(String.valueOf(v)).b(v);
        return m.u(text).u(hint);
    }

    static Msg showConfirmDialog(int id, int type, String text) { return new Msg(-4).s(id).b(type).u(text); }

    static Msg showChatMessage(String text, int type) { return new Msg(-5).u(text).b(type); }

    static Msg updateCharacterStats(Chara c) {
        short[] p = c.parts();
        return new Msg(-7).b(c.cls).s(p[0]).s(p[1]).s(p[2]).s(p[3]).b(0);
    }

    // no tile swaps: the maps' objects keep their sprites
    static Msg resetWorldState() { return new Msg(-8).b(0); }

    static Msg loadWorldState(Chara c) {
        Msg m = new Msg(-9).s(0).b(c.x >> 4).b(c.y >> 4).s(World.map).u(World.MAP_NAME[World.map])
                .s(World.W * World.H + 2 + World.objects().length).b(World.W).b(World.H).raw(World.CELLS[World.map])
                .raw(World.objects()).b(1).s(World.GATE[World.map][0]).s(World.GATE[World.map][1])
                .u(World.MAP_NAME[World.GATE[World.map][2]]).z(GameServer.pk).b(0).b(World.npcs().size() + World.SPRITE.length);
        for (World.Npc n : World.npcs()) {
            // Each NPC's sheet is a flat block of its colour, 24 by 64 pixels, standing in for
            // drawn art.
            byte[] png = Png.solid(24, 64, n.colour);
            m.s(n.sheet()).s(png.length).raw(png); // the NPCs' sheets
        }
        for (int[] sp : World.SPRITE) {
            byte[] png = Png.solid(sp[1], sp[2], sp[3]);
            m.s(sp[0]).s(png.length).raw(png); // the map objects' sprites
        }
        m.b(0);
        return m.i(GameServer.eventId).z(GameServer.eventActive);
    }

    static Msg updateEntity(int type, int tpl, int id, int x, int y, int dir) {
        return new Msg(-10).b(type).s(tpl).s(id).s(x).s(y).b(dir).b(0);
    }

    static Msg applyAttackResult(Chara c, int skill, int target, int dmg, int hp) {
        return new Msg(-11).s(c.id).b(skill).b(1).s(target).i(dmg).i(hp).i(c.mp).b(skill);
    }

    static Msg applyAttackResultOther(Chara c, int skill, int target, int dmg, int hp) {
        return new Msg(-12).s(c.id).b(skill).b(1).s(target).i(dmg).i(hp).i(c.hp).i(c.mp).b(skill);
    }

    static Msg updateMonsterState(int mob, List<Chara> targets, int[] dmg, int animation) {
        Msg m = new Msg(-13).b(1).s(mob).i(0).b(0).b(targets.size());
        for (int i = 0; i < dmg.length; i++) m.s(targets.get(i).id).i(dmg[i]).i(targets.get(i).hp);
        return m.b(animation);
    }

    static Msg updateInventory(Chara c) {
        Msg m = new Msg(-14).b(0).s(c.bag.size());
        for (Item it : c.bag) item(m, it);
        return m.l(c.gold).i(c.coins).i(0);
    }

    static Msg updateInventoryItem(int mode, Item it) { return item(new Msg(-14).b(mode), it); }

    static Msg updateInventoryMoney(Chara c) { return new Msg(-14).b(4).l(c.gold).i(c.coins).i(0); }

    static Msg updateEntityFlag(int id, int type) { return new Msg(-15).s(id).b(type); }

    static Msg addNewEntity(World.Mob mob) {
        return new Msg(-16).s(mob.id).s(mob.tpl).s(mob.x).s(mob.y).s(0).i(mob.hp).b(0).b(0).i(0).i(mob.maxHp())
                .z(mob.boss()).b(0).z(false).b(mob.level()).s(2).u(mob.name());
    }

    static Msg loadPlayerData(Chara c) {
        Msg m = new Msg(-17).s(c.id).u(c.name).i(c.hp).i(c.maxHp()).i(c.mp).i(c.maxMp()).b(c.cls).b(0).b(3);
        for (int i = 0; i < 3; i++) m.b(c.skillLevel(i));
        m.s(c.level).s(c.exp * 100 / c.need()).b(3).u("Novice").u("Fighter").u("Hero").b(1)
                .s(c.str).s(c.agi).s(c.intel).s(c.vit).s(c.luck).s(c.statPoints).s(c.skillPoints).s(0).b(0).b(0);
        m.s(c.clan == null ? -1 : c.clan.id).s(-1).b(c.clan == null ? -1 : c.clan.leader == c ? 0 : 1)
                .u(c.clan == null ? "" : c.clan.name);
        m.b(2).u("Bag").u("Skills").b(3);
        for (int i = 0; i < 3; i++) m.b(c.skillLevel(i) > 0 ? i : -1);
        return m.s(0).z(false).s(c.follower).s(-1).b(0).b(0).s(0).b(0).b(0).s(-1);
    }

    static Msg updatePlayerData(Chara c) {
        Msg m = parts(new Msg(-18).s(c.id).u(c.name).i(c.hp).i(c.maxHp()).b(c.cls), c);
        m.s(0).i(c.mp).i(c.maxMp()).z(GameServer.pk).b(0).s(c.party == null ? -1 : c.party.id).s(c.level).z(false).b(0);
        m.s(c.clan == null ? -1 : c.clan.id).s(-1).b(c.clan == null ? -1 : c.clan.leader == c ? 0 : 1)
                .u(c.clan == null ? "" : c.clan.name);
        return m.z(false).s(c.follower).s(-1).b(0).s(0).b(0).b(0).s(-1);
    }

    // -126: the character's storage, not a shop
    static Msg loadMapObjects(Chara c) {
        Msg m = new Msg(-19).s(-126).b(0).b(1).s(c.store.size());
        for (Item it : c.store) {
            m.s(it.uid).b(it.kind()).s(it.cost()).u(it.name()).b(0).b(0).b(it.kind()).s(it.icon()).b(it.kind())
                    .z(false).z(false).i(it.power()).i(it.count).b(0).b(0).b(it.level());
        }
        return m.u("").u("");
    }

    static Msg updateItemLists(Chara c) {
        Msg m = new Msg(-20).b(0).b(1).s(1).b(c.quest).u("Wolves at the gate").b(0)
                .u("Defeat 5 monsters (" + Math.min(c.kills, 5) + "/5)>Report to the Village elder").b(0).b(0);
        m.b(1).u("Shop").b(Item.SHOP.length);
        for (short t : Item.SHOP) {
            m.u(Item.NAME[t]).u("Sold by the Merchant").s(t).b(Item.KIND[t]).b(0).s(Item.COST[t]);
        }
        return m;
    }

    static Msg receiveImageChunk(int id, byte[] png) { return new Msg(-21).s(id).raw(png); }

    static Msg startImageDownload() { return new Msg(-22).b(World.map).s(CHUNKS); }

    static Msg startDialogInput(int npc, String pages) { return new Msg(-23).b(npc).u(pages); }

    static Msg updateEntityPosition(Chara c) { return new Msg(-24).s(c.id).s(c.y).s(c.x); }

    static Msg showEntityMessage(int id, String text, int type) { return new Msg(-25).s(id).u(text).b(type); }

    static Msg removeEntity(int id) { return new Msg(-26).s(id); }

    static Msg updateEntityAction(int id, int skill) { return new Msg(-27).s(id).b(skill); }

    static Msg playEntityAnimation(int id, int emote) { return new Msg(-29).s(id).b(emote); }

    static Msg showExpGain(Chara c, int amount) {
        return new Msg(-28).s(c.id).s(c.level).i(amount).u("+" + amount + " exp (" + c.exp + "/" + c.need() + ")");
    }

    static Msg loadSkillTemplates(Chara c) {
        Msg m = new Msg(-30).b(3);
        for (int cls = 0; cls < 3; cls++) {
            m.b(3);
            for (int k = 0; k < 3; k++) {
                int[] req = World.SKILL_REQ[k];
                m.s(World.ART + cls * 10 + k).s(0).s(0).s(0).s(World.ACTION[cls][k]).u(req[0] + "," + req[1] + "," + req[2]);
            }
        }
        m.b(c.cls);
        for (int k = 0; k < 3; k++) {
            m.u(World.SKILL_NAME[c.cls][k]).b(0).s(World.MP_COST[k]).s(World.RANGE[c.cls][k])
                    .u("Damage grows with the skill level").b(3);
            for (int req : World.SKILL_REQ[k]) m.b(req);
            for (int lv = 1; lv <= 3; lv++) m.s(World.minDamage(k, lv)).s(World.maxDamage(k, lv));
            m.b(0);
            for (int lv = 1; lv <= 3; lv++) m.i(lv * 100);
        }
        return m;
    }

    static Msg handleEntityEnd(int deadId, int mob) { return new Msg(-31).s(deadId).s(mob); }

    static Msg loadMonsterTemplates() {
        Msg m = new Msg(-32).s(World.BOSS);
        for (int t = 1; t <= World.BOSS; t++) {
            m.u(World.MT_NAME[t]).s(t).s(World.MT_W[t]).b(0).s(World.MT_H[t]).b(2).b(2);
            for (int a = 0; a < 2; a++) m.b(2).b(1).b(0).b(1).b(1);
        }
        // each monster's attacks (animation 0, the troll's 14, 15 and 16, as -13 sends them): two rows of three steps,
        // each step's sprite frame facing right, then facing left (the stand-in's monsters have one frame)
        m.b(World.BOSS);
        for (int t = 1; t <= World.BOSS; t++) {
            int[] attacks = t == World.BOSS ? new int[] {14, 15, 16} : new int[] {0};
            m.s(t).b(attacks.length);
            for (int a : attacks) {
                m.s(a).b(2);
                for (int row = 0; row < 2; row++) m.b(3).b(0).b(0).b(0).b(0).b(0).b(0);
            }
        }
        return m;
    }

    // slots 0 weapon, 1 armour; honor = characters defeated in PvP
    static Msg updateEntityData(Chara c) {
        Msg m = parts(new Msg(-33).s(c.id), c).b(2);
        for (int k = 0; k < 2; k++) {
            Item it = c.worn(k);
            if (it == null) m.b(-1);
            else m.b(it.tpl).b(0).s(it.cost()).u(it.name()).b(it.kind()).s(it.icon()).b(it.kind()).b(0).b(0).b(it.level());
        }
        return m.u(Chara.CLASS[c.cls]).i(c.hp).i(c.maxHp()).i(c.mp).i(c.maxMp()).s(c.honor);
    }

    static Msg loadNames() {
        String[] kinds = {"Weapon", "Armour", "Health potion", "Mana potion", "Loot"};
        Msg m = new Msg(-34).s(kinds.length);
        for (int k = 0; k < kinds.length; k++) m.s(k).u(kinds[k]).u("").b(k < 2 ? k : -1).u("").b(0).b(0);
        m.s(3).u("Stunned").b(0).b(3).u("Poisoned").b(1).b(5).u("Attack #").b(0).b(0);
        m.b(3).u("Wave").u("Laugh").u("Cry");
        m.s(5).s(5).s(5).s(5).s(5);
        m.s(Item.NAME.length - 1);
        for (int t = 1; t < Item.NAME.length; t++) m.s(t).b(Item.KIND[t]);
        return m.b(2).b(0).b(1).b(1).s(0);
    }

    static Msg loadImageData(int tpl) {
        return new Msg(-35).s(tpl).raw(Png.solid(World.MT_W[tpl], World.MT_H[tpl], World.MT_COLOUR[tpl]));
    }

    static Msg showSystemMessage(String text, String title) { return new Msg(-36).u(text).u(title); }

    // mode 1: effect (state of -34: 0 stunned, 1 poisoned) on a target (type 0 character, 1 monster) for ms
    static Msg updateCombatEffect(int effect, int target, int type, int ms, int x, int y) {
        return new Msg(-37).b(1).s(effect).s(target).i(ms).s(x).s(y).b(type).b(1).b(0).b(0).i(0).b(0).b(0).b(0).b(0);
    }

    static Msg showDamageText(Chara c, int hpChange, int mpChange, String text) {
        return new Msg(-38).s(c.id).i(c.hp).i(c.mp).i(hpChange).i(mpChange).b(0).b(0).u(text).b(-1);
    }

    static Msg showChatLine(String sender, String text, int type, String channel) {
        return new Msg(-39).u(sender).u(text).b(type).u(channel);
    }

    static Msg setEntityFlag(int id, int type, int dir) { return new Msg(-40).s(id).b(type).b(dir); }

    static Msg showNotice(String text) { return new Msg(-41).b(0).u(text); }

    static Msg showExpMessage(int from, String text, int amount) { return new Msg(-42).s(from).u(text).i(amount); }

    static Msg loadPartyData(String title, List<Chara> list, String... actions) {
        Msg m = new Msg(-43).b(0).u(title).s(list.size());
        for (Chara c : list) {
            parts(m.s(c.cls).u(c.name).b(c.level).i(c.coins).l(c.gold).b(c.online() ? 1 : 0).u(""), c);
        }
        m.b(actions.length);
        for (String a : actions) m.u(a);
        return m;
    }

    static Msg handleProgressParty(String leader, List<Chara> members) {
        Msg m = new Msg(-44).b(0).u(leader).b(members.size());
        for (Chara c : members) m.u(c.name).s(c.level).u(World.MAP_NAME[World.map]).b(c.online() ? 1 : 0);
        return m;
    }

    static Msg handleProgressInvite(String from) { return new Msg(-44).b(1).u(from); }

    static Msg handleTimer(int id, String text, int seconds) {
        return new Msg(-45).b(0).s(id).u(text).i(seconds).s(-1).b(-1);
    }

    static Msg handleItemTrade(String title, Item it, int count) {
        return new Msg(-46).b(1).u(title).s(it.icon()).b(it.kind()).i(count);
    }

    static Msg receiveBigImage() {
        // The map picture is a flat colour at 16 pixels per cell, standing in for a drawn map.
        byte[] png = Png.solid(World.W * 16, World.H * 16, MAP_COLOUR);
        return new Msg(-47).b(0).i(png.length).raw(png);
    }

    static Msg setItemIds(Chara c) {
        Msg m = new Msg(-48).b(c.bag.size());
        for (Item it : c.bag) m.s(it.tpl);
        return m;
    }

    // what the other side of a trade has, as text; the window's id is theirs
    static Msg showTradeWindow(Chara other) {
        Msg m = new Msg(-49).u("Trade with " + other.name).b(other.bag.size());
        for (Item it : other.bag) {
            m.u(it.name()).b(it.equipped ? 2 : 1).u("x" + it.count + ", worth " + it.cost() + " gold each");
            if (it.equipped) m.u("Equipped");
        }
        return m.s(other.id);
    }

    static Msg handleServerInfo(String text, int seconds) { return new Msg(-50).u(text).b(seconds); }

    static Msg handleInventoryUpdate(int amount, String sender, String note, Item it) {
        return item(new Msg(-51).i(amount).u(sender).u(note).u("Gifts"), it);
    }

    // the sprite definitions (one sheet each) of the characters' parts, version = map id
    static Msg handleMapUpdate(List<Short> ids) {
        Msg m = new Msg(-52).b(World.map).i(ids.size());
        for (short id : ids) m.s(id).s(5).b(0).b(1).s(id).b(0);
        for (short id : ids) m.s(id).s(id);
        return m;
    }

    static Msg loadShopItems() {
        Msg m = new Msg(-53).b(Item.SHOP.length);
        for (short t : Item.SHOP) {
            m.s(t).u(Item.NAME[t]).s(Item.COST[t]).b(0).s(Item.icon(t)).b(Item.KIND[t]).i(Item.POWER[t]).b(0).b(0)
                    .b(Item.LEVEL[t]).b(1).s(Item.icon(t)).b(1).u("Sold by the Merchant"); // its look: parts of the preview
        }
        return m;
    }

    // mode 0: the bag's gear, slot = kind when worn
    static Msg handleGroupUpdate(Chara c) {
        List<Item> gear = c.gear();
        Msg m = new Msg(-54).b(0).s(c.id).b(gear.size());
        for (Item it : gear) item(m, it).b(it.equipped ? it.kind() : -1);
        return m;
    }

    // the clan's page in the party panel: its notices (its name over its leader, then its last messages), the
    // members, the menu on a picked member (its pick is 15 on the member's row) and the panel's buttons (14)
    static Msg handleClanData(Clan clan) {
        int from = Math.max(0, clan.log.size() - 10);
        Msg m = new Msg(-55).b(-1).b(2).u(clan.name).b(1).u("Leader: " + clan.leader.name).u("Messages").b(clan.log.size() - from);
        for (String s : clan.log.subList(from, clan.log.size())) m.u(s);
        m.b(clan.members.size());
        for (Chara c : clan.members) {
            m.u(c.name).b(c.level).u(c == clan.leader ? "Leader" : "Member").i(0).b(c.online() ? 1 : 0).s(0);
        }
        return m.b(1).u("Invite to party").b(3).u("My party").u("Invite").u("Leave");
    }

    static Msg handleClanInvite(String from) { return new Msg(-55).b(1).u(from); }

    // mode 0: the gear to upgrade, quantity = upgrades the gold pays for
    static Msg handleUpgradeData(Chara c) {
        List<Item> gear = c.gear();
        Msg m = new Msg(-56).b(0).b((int) Math.min(255, c.gold / Item.UPGRADE)).b(gear.size());
        for (Item it : gear) unit(m, it).b(it.equipped ? it.kind() : -1);
        return m;
    }

    static Msg showRewardEffect(int kind, int id, int amount) { return new Msg(-57).b(kind).s(id).i(amount); }

    static Msg handleFollowerSkill(Chara c, World.Mob m, int dmg) {
        return new Msg(-58).s(c.id).b(0).b(1).s(m.id).b(1).i(dmg).i(m.hp).s(10);
    }

    static Msg handleTradeData(Chara c) {
        Msg m = new Msg(-59).b(0).b(0).b(c.bag.size()).b(c.bag.size());
        for (Item it : c.bag) {
            m.s(it.uid).b(it.kind()).s(it.cost()).b(0).u(it.name()).b(0).b(it.kind()).s(it.icon()).b(it.kind())
                    .z(it.equipped).z(false).i(it.power()).i(it.count).b(0).b(-1);
        }
        return m.i(0);
    }

    static Msg handleEntityFlag(Chara c, int stat, int value) { return new Msg(-60).b(0).s(c.id).b(stat).i(value).b(0); }

    // mode 0: the storage, with the price of each stored item
    static Msg loadEntityLists(Chara c) {
        Msg m = new Msg(-61).b(0).b(c.store.size());
        for (Item it : c.store) m.s(it.cost());
        m.b(c.store.size());
        for (Item it : c.store) unit(m, it);
        return m;
    }

    static Msg setFeatureEnabled(boolean on) { return new Msg(-62).z(on); }
}
