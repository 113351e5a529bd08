// Part of the stand-in for the game's server: one connected client, its reader thread and its requests.
package gameserver;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Session implements Runnable {
    interface Req { void run(Session s, DataInputStream in) throws IOException; }

    // client->server command -> request (the lead adds commands here)
    static final Map<Integer, Req> TABLE = new HashMap<>();
    static {
        TABLE.put(1, (s, in) -> s.login(in.readUTF(), in.readUTF()));
        TABLE.put(2, (s, in) -> s.ready());
        TABLE.put(3, (s, in) -> s.confirm(in.readShort(), in.readByte(), in.readByte()));
        TABLE.put(4, (s, in) -> s.move(in.readShort(), in.readShort()));
        TABLE.put(5, (s, in) -> s.attack(in.readShort(), in.readByte()));
        TABLE.put(14, (s, in) -> s.partyTab(in.readByte()));
        TABLE.put(15, (s, in) -> s.partyPick(in.readByte()));
        TABLE.put(-73, (s, in) -> s.chat(in.readUTF(), in.readUTF()));
        TABLE.put(-124, (s, in) -> s.itemAction(in.readShort()));
    }

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final Set<Integer> nearNpcs = new HashSet<>();
    final Set<String> pending = new HashSet<>();
    final Set<Integer> art = new HashSet<>(); // effect art ids sent
    private List<Chara> picks = new ArrayList<>();
    private boolean shopOpen;
    private StringBuilder batch;
    Chara ch;
    Chara tradeWith;
    boolean inEvent;
    int verifyValue;

    Session(Socket socket) throws IOException {
        this.socket = socket;
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    }

    String who() { return ch != null ? ch.name : socket.getRemoteSocketAddress().toString(); }

    private void log(String request) { GameServer.log("<- " + who() + " " + request); }

    public void run() {
        try {
            while (true) {
                int cmd = in.readByte();
                int len = in.readInt();
                if (len < 0 || len > 1 << 20) throw new IOException("bad length " + len);
                byte[] data = new byte[len];
                in.readFully(data);
                synchronized (GameServer.LOCK) {
                    Req r = TABLE.get(cmd);
                    if (r == null) log(cmd + " unhandled (" + len + " bytes)");
                    else if (ch == null && cmd != 1) log(cmd + " before login: ignored");
                    else r.run(this, new DataInputStream(new ByteArrayInputStream(data)));
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            close();
            synchronized (GameServer.LOCK) {
                leave();
            }
        }
    }

    void send(Msg m) {
        if (batch != null) batch.append(' ').append(m.cmd);
        else GameServer.log("-> " + who() + " " + m.cmd + " " + Proto.name(m.cmd));
        write(m);
    }

    void write(Msg m) {
        byte[] data = m.bytes();
        synchronized (out) {
            try {
                out.writeByte(m.cmd);
                out.writeInt(data.length);
                out.write(data);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }
    }

    void close() {
        try { socket.close(); } catch (IOException e) { /* already closed */ }
    }

    private void leave() {
        if (ch == null || ch.session != this) return;
        GameServer.SESSIONS.remove(this);
        if (ch.party != null) leaveParty();
        if (tradeWith != null && tradeWith.online()) tradeWith.session.tradeWith = null;
        ch.session = null;
        GameServer.all(Proto.removeEntity(ch.id), null);
        GameServer.log("   " + ch.name + " left (" + GameServer.SESSIONS.size() + " online)");
    }

    private void login(String user, String pass) {
        log("1 login user='" + user + "'");
        Account a = GameServer.ACCOUNTS.get(user);
        if (user.isEmpty()) {
            a = GameServer.newAccount(null, null);
            send(Proto.saveLoginCredentials(a.user, a.pass));
        } else if (a == null) {
            a = GameServer.newAccount(user, pass);
            GameServer.log("   unknown account '" + user + "' (server restarted?): made with the password sent");
        } else if (!a.pass.equals(pass)) {
            send(Proto.handleServerInfo("Wrong password for " + user, -1)); // as a kick: the client closes, the reason stays
            close();
            return;
        }
        if (a.ch.session != null) {
            Session old = a.ch.session;
            old.send(Proto.handleServerInfo("Your account logged in from elsewhere", -1));
            old.leave();
            old.close();
        }
        ch = a.ch;
        ch.session = this;
        sendWorld();
        GameServer.all(Proto.updateEntity(0, ch.cls, ch.id, ch.x, ch.y, ch.dir), null);
        GameServer.all(Proto.updatePlayerData(ch), null);
        GameServer.SESSIONS.add(this);
        GameServer.log("   " + ch.name + " (" + Chara.CLASS[ch.cls] + ", level " + ch.level + ") entered ("
                + GameServer.SESSIONS.size() + " online)");
    }

    // everything the client needs to show the world, in protocol.md's order, and who else is there; also after a revive
    void sendWorld() {
        nearNpcs.clear();
        batch = new StringBuilder();
        send(Proto.loadPlayerData(ch));
        send(Proto.loadWorldState(ch));
        send(Proto.loadSkillTemplates(ch));
        send(Proto.loadMonsterTemplates());
        for (int t = 1; t <= World.BOSS; t++) send(Proto.loadImageData(t));
        send(Proto.loadNames());
        send(Proto.loadMapObjects(ch));
        send(Proto.addNpcs());
        for (World.Mob m : World.MOBS) {
            if (m.here()) send(Proto.addNewEntity(m));
        }
        send(Proto.updateInventory(ch));
        send(Proto.updateItemLists(ch));
        send(Proto.updateCharacterStats(ch));
        send(Proto.startImageDownload());
        for (int i = 0; i < Proto.CHUNKS; i++) {
            send(Proto.receiveImageChunk(Proto.CHUNK_BASE + i, Png.solid(World.W * 4, World.H * 16, Proto.MAP_COLOUR)));
        }
        send(Proto.receiveBigImage());
        for (int t = 1; t < Item.NAME.length; t++) send(Proto.receiveImageChunk(Item.icon(t), Png.solid(16, 16, Item.COLOUR[t])));
        // body parts of every class (head, body, legs: drawn over each other, bottoms aligned)
        for (int c = 0; c < Chara.CLASS.length; c++) {
            send(Proto.receiveImageChunk(c * 10 + 1, Png.solid(12, 36, 0xFFE0B080)));
            send(Proto.receiveImageChunk(c * 10 + 2, Png.solid(16, 24, 0xFF3050C0 + c * 0x406000)));
            send(Proto.receiveImageChunk(c * 10 + 3, Png.solid(14, 10, 0xFF403020)));
        }
        if (ch.party != null) send(Proto.loadPartyData("Party", ch.party.members));
        for (Session o : GameServer.SESSIONS) {
            if (o != this) {
                send(Proto.updateEntity(0, o.ch.cls, o.ch.id, o.ch.x, o.ch.y, o.ch.dir));
                send(Proto.updatePlayerData(o.ch));
            }
        }
        GameServer.log("-> " + who() + " world:" + batch);
        batch = null;
    }

    private void ready() { log("2 ready"); }

    private void move(short x, short y) {
        log("4 move " + x + "," + y);
        if (ch.dead) return;
        if (!World.floor(x, y)) {
            send(Proto.updateEntity(0, ch.cls, ch.id, ch.x, ch.y, ch.dir));
            return;
        }
        ch.dir = (byte) (y < ch.y ? 0 : y > ch.y ? 1 : x < ch.x ? 2 : 3);
        ch.x = x;
        ch.y = y;
        GameServer.all(Proto.updateEntityPosition(ch), this);
        int[] gate = World.GATE[World.map];
        if (World.dist(x, y, gate[0], gate[1]) < 16) {
            World.move(gate[2]);
            return;
        }
        for (World.Npc n : World.npcs()) {
            boolean near = World.dist(x, y, n.x, n.y) < 40; // the spawn point is out of the NPCs' reach
            if (near && nearNpcs.add((int) n.id)) meet(n);
            if (!near) nearNpcs.remove((int) n.id);
        }
    }

    private void meet(World.Npc n) {
        if (n.id == World.SHOP) {
            shopOpen = true;
            send(Proto.loadShopItems());
            send(Proto.loadEntityLists(ch));
        } else if (n.id == World.HEALER) {
            int hp = ch.maxHp() - ch.hp, mp = ch.maxMp() - ch.mp;
            ch.hp += hp;
            ch.mp += mp;
            GameServer.all(Proto.showDamageText(ch, hp, mp, "Healed"), null);
        } else if (ch.quest == 0) {
            send(Proto.startDialogInput(n.id, "Monsters roam outside the village.\bDefeat 5 of them and come back. ("
                    + Math.min(ch.kills, 5) + "/5)"));
        } else if (ch.quest == 1) {
            ch.quest = 2;
            ch.gold += 100;
            send(Proto.startDialogInput(n.id, "Well done! Take these 100 gold."));
            send(Proto.showRewardEffect(3, 0, 100));
            send(Proto.updateInventoryMoney(ch));
            send(Proto.updateItemLists(ch));
            World.giveExp(ch, 50, n.id, "Quest: Wolves at the gate");
        } else {
            send(Proto.startDialogInput(n.id, "Thank you again, " + ch.name + "."));
        }
    }

    private void attack(short target, byte skill) {
        log("5 attack target " + target + " skill " + skill);
        World.attack(this, target, skill);
    }

    // -73: channel is a character's name (private), "Party", or any other channel (everyone)
    private void chat(String channel, String text) {
        log("-73 chat [" + channel + "] " + text);
        Chara to = GameServer.byName(channel);
        if (to != null && to != ch) {
            if (to.online()) to.session.send(Proto.showChatLine(ch.name, text, 1, ""));
            else send(Proto.showChatMessage(to.name + " is not online", 0));
        } else if (channel.equals("Party") && ch.party != null) {
            for (Chara p : ch.party.members) {
                if (p != ch && p.online()) p.session.send(Proto.showChatLine(ch.name, text, 0, channel));
            }
        } else {
            GameServer.all(Proto.showChatLine(ch.name, text, 0, channel), this);
        }
    }

    // -124: buy from the open shop (uid = shop item id) or use / equip / sell an item of the bag
    private void itemAction(short uid) {
        log("-124 item action " + uid);
        Item it = ch.item(uid);
        if (it == null && shopOpen && uid > 0 && uid < Item.NAME.length) {
            if (ch.gold < Item.COST[uid]) {
                send(Proto.showChatMessage("Not enough gold", 0));
                return;
            }
            ch.gold -= Item.COST[uid];
            World.give(ch, uid, 1);
            send(Proto.updateInventoryMoney(ch));
            send(Proto.showChatMessage("Bought " + Item.NAME[uid], 0));
        } else if (it == null) {
            send(Proto.showChatMessage("No such item", 0));
        } else if (it.kind() <= 1) {
            for (Item o : ch.bag) {
                if (o != it && o.kind() == it.kind()) o.equipped = false;
            }
            it.equipped = !it.equipped;
            send(Proto.updateInventory(ch));
            send(Proto.updateCharacterStats(ch));
            send(Proto.updateEntityData(ch));
            send(Proto.handleGroupUpdate(ch));
            GameServer.all(Proto.updatePlayerData(ch), this);
        } else if (it.kind() == 2 && ch.hp == ch.maxHp() || it.kind() == 3 && ch.mp == ch.maxMp()) {
            send(Proto.showChatMessage(it.kind() == 2 ? "HP is full" : "MP is full", 0));
        } else if (it.kind() <= 3) {
            int hp = it.kind() == 2 ? Math.min(it.power(), ch.maxHp() - ch.hp) : 0;
            int mp = it.kind() == 3 ? Math.min(it.power(), ch.maxMp() - ch.mp) : 0;
            ch.hp += hp;
            ch.mp += mp;
            use(it);
            GameServer.all(Proto.showDamageText(ch, hp, mp, ""), null);
        } else {
            ch.gold += it.cost() * it.count;
            send(Proto.showChatMessage("Sold " + it.count + " " + it.name() + " for " + it.cost() * it.count + " gold", 0));
            it.count = 0;
            use(it);
            send(Proto.updateInventoryMoney(ch));
        }
    }

    private void use(Item it) {
        if (it.count > 0) it.count--;
        if (it.count > 0) {
            send(Proto.updateInventoryItem(2, it));
        } else {
            ch.bag.remove(it);
            send(Proto.updateInventory(ch));
        }
    }

    // 14: party panel tab: 0 my party, 1 players to invite, 2 leave the party
    private void partyTab(byte tab) {
        log("14 party tab " + tab);
        if (tab == 0) {
            if (ch.party == null) send(Proto.showChatMessage("You are not in a party", 0));
            else party();
        } else if (tab == 1) {
            picks = new ArrayList<>();
            for (Session o : GameServer.SESSIONS) {
                if (o != this && (ch.party == null || o.ch.party != ch.party)) picks.add(o.ch);
            }
            send(Proto.loadPartyData("Players online", picks, "Invite"));
        } else if (tab == 2 && ch.party != null) {
            leaveParty();
        } else {
            send(Proto.showChatMessage("Nothing to do", 0));
        }
    }

    // 15: the pick of the last list: invite that player, or (leader) remove a member
    private void partyPick(byte index) {
        log("15 party pick " + index);
        Chara c = index >= 0 && index < picks.size() ? picks.get(index) : null;
        if (c == null || !c.online()) {
            send(Proto.showChatMessage("That player is not online", 0));
        } else if (ch.party != null && c.party == ch.party && ch.party.leader == ch) {
            c.session.send(Proto.showChatMessage("You were removed from the party", 1));
            c.session.leaveParty();
        } else {
            GameServer.invite(c.session, ch.name, ch.id, 1, ch.name + " invites you to a party");
        }
    }

    // -44 the party; its rows are the picks of 15
    private void party() {
        picks = new ArrayList<>(ch.party.members);
        send(Proto.handleProgressParty(ch.party.leader.name, ch.party.members));
    }

    // -55 the clan's page; its members are the picks of 15
    private void clan(Clan c) {
        picks = new ArrayList<>(c.members);
        send(Proto.handleClanData(c));
    }

    void leaveParty() {
        Party p = ch.party;
        List<Chara> stay = new ArrayList<>(p.members);
        stay.remove(ch);
        p.members.remove(ch);
        ch.party = null;
        if (p.leader == ch && !p.members.isEmpty()) p.leader = p.members.get(0);
        if (p.members.size() == 1) {
            Chara last = p.members.remove(0);
            last.party = null;
            GameServer.all(Proto.updatePlayerData(last), null);
        }
        for (Chara m : stay) {
            if (!m.online()) continue;
            m.session.send(Proto.showChatMessage(ch.name + " left the party", 0));
            // a member whose last list was this party's gets it again, without the one who left
            if (m.session.picks.contains(ch)) {
                m.session.picks = new ArrayList<>(p.members.isEmpty() ? Arrays.asList(m) : p.members);
                m.session.send(Proto.handleProgressParty(p.leader.name, m.session.picks));
            }
        }
        GameServer.all(Proto.updatePlayerData(ch), null);
    }

    // 3: answer to a -4 question: type 1 party, 2 trade, 3 clan, 4 event; id is the asker's character (event: its id);
    // to -3 (type 5, answer = the button) and -6 (type 6, answer = the option's value): id is the question's
    private void confirm(short id, byte type, byte answer) {
        log("3 confirm id " + id + " type " + type + " answer " + answer);
        // an action on a row of the client's list (its id): -43's players (type 0), -44's party (type 3, no clan
        // question open: 1 remove the member, 2 leave, 3 disband)
        if (type == 0 || type == 3 && answer == 1 && !pending.contains("3:" + id)) {
            partyPick((byte) id);
            return;
        }
        if (type == 3 && answer > 1 && ch.party != null) {
            for (Chara c : answer == 3 && ch.party.leader == ch ? new ArrayList<>(ch.party.members) : Arrays.asList(ch)) {
                if (c.online() && c.party != null) c.session.leaveParty();
            }
            return;
        }
        if (!pending.remove(type + ":" + id)) {
            send(Proto.showChatMessage("That request has expired", 0));
            return;
        }
        Chara from = GameServer.chara(id);
        boolean yes = answer == 1;
        if (type == 5) {
            String[] q = GameServer.ASKED.get(id);
            String pick = answer >= 0 && answer < q.length - 1 ? q[answer + 1] : "nothing";
            GameServer.log("   " + ch.name + " answered '" + q[0] + "': " + pick);
            send(Proto.showChatMessage("You chose " + pick, 0));
            return;
        }
        if (type == 6) {
            boolean ok = answer == verifyValue;
            send(Proto.showChatMessage(ok ? "Verified, thank you" : "Wrong answer, try again", 0));
            GameServer.log("   " + ch.name + (ok ? " passed" : " failed") + " the check");
            if (!ok) GameServer.verify(this);
            return;
        }
        if (type == 4) {
            inEvent = yes;
            send(Proto.showChatMessage(yes ? "You joined the event" : "You stay out of the event", 0));
            return;
        }
        if (from == null || !from.online()) {
            send(Proto.showChatMessage("The player who asked is gone", 0));
            return;
        }
        if (!yes) {
            from.session.send(Proto.showChatMessage(ch.name + " said no", 0));
        } else if (type == 1) {
            if (ch.party != null) leaveParty();
            Party p = from.party != null ? from.party : new Party(from);
            p.members.add(ch);
            ch.party = p;
            for (Chara m : p.members) {
                GameServer.all(Proto.updatePlayerData(m), null);
                if (m.online()) m.session.send(Proto.showChatMessage(ch.name + " joined the party", 0));
            }
            party();
        } else if (type == 2) {
            tradeWith = from;
            from.session.tradeWith = ch;
            send(Proto.handleTradeData(ch));
            send(Proto.showTradeWindow(from));
            from.session.send(Proto.handleTradeData(from));
            from.session.send(Proto.showTradeWindow(ch));
        } else if (type == 3) {
            if (ch.clan != null) ch.clan.members.remove(ch);
            Clan c = from.clan != null ? from.clan : new Clan(from);
            c.members.add(ch);
            ch.clan = c;
            c.log.add(ch.name + " joined");
            GameServer.all(Proto.updatePlayerData(from), null);
            GameServer.all(Proto.updatePlayerData(ch), null);
            clan(c);
        }
    }
}
