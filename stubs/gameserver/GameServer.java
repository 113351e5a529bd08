// Part of the stand-in for the game's server: main, accounts, broadcasting, the timer and the console.
package gameserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GameServer {
    static final Object LOCK = new Object();
    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    static final List<Session> SESSIONS = new ArrayList<>();
    // questions of -3 / -6 by id: title, then the answers
    static final List<String[]> ASKED = new ArrayList<>();
    static boolean pk, eventActive;
    static int eventId = -1;
    private static short nextChara = 100;
    // a new account's name holds this run's mark: no client keeps it from an earlier run, whose accounts come back by name
    private static final long RUN = 100 + System.currentTimeMillis() % 900;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7777;
        InetAddress bind = args.length > 1 ? InetAddress.getByName(args[1]) : InetAddress.getLoopbackAddress();
        ServerSocket server = new ServerSocket(port, 50, bind);
        log("game server stand-in listening on " + bind.getHostAddress() + ":" + port + " (type 'help')");
        Thread timer = new Thread(() -> {
            while (true) {
                try { Thread.sleep(1000); } catch (InterruptedException e) { return; }
                synchronized (LOCK) { World.tick(); }
            }
        }, "timer");
        timer.setDaemon(true);
        timer.start();
        Thread console = new Thread(GameServer::console, "console");
        console.setDaemon(true);
        console.start();
        while (true) {
            Socket socket = server.accept();
            log("connection from " + socket.getRemoteSocketAddress());
            new Thread(new Session(socket), "client " + socket.getRemoteSocketAddress()).start();
        }
    }

    static synchronized void log(String line) {
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + line);
    }

    // to every logged-in client but one (or none); one log line
    static void all(Msg m, Session except) {
        all(m, except, true);
    }

    static void all(Msg m, Session except, boolean log) {
        int n = 0;
        for (Session s : SESSIONS) {
            if (s != except) {
                s.write(m);
                n++;
            }
        }
        if (n > 0 && log) log("-> all(" + n + ") " + m.cmd + " " + Proto.name(m.cmd));
    }

    static Account newAccount(String user, String pass) {
        short id = nextChara++;
        if (user == null) {
            user = "user" + id + "-" + RUN;
            pass = String.valueOf(100000 + World.RND.nextInt(900000));
        }
        Account a = new Account(user, pass, new Chara(id, "Hero" + id, (byte) (id % 3)));
        ACCOUNTS.put(user, a);
        log("   account " + user + " made, character " + a.ch.name + " (" + Chara.CLASS[a.ch.cls] + ")");
        return a;
    }

    static Chara chara(int id) {
        for (Account a : ACCOUNTS.values()) {
            if (a.ch.id == id) return a.ch;
        }
        return null;
    }

    static Chara byName(String name) {
        for (Account a : ACCOUNTS.values()) {
            if (a.ch.name.equalsIgnoreCase(name)) return a.ch;
        }
        return null;
    }

    // a question the client answers with command 3 (id, type)
    static void invite(Session to, String from, int id, int type, String text) {
        to.pending.add(type + ":" + id);
        if (type == 1) to.send(Proto.handleProgressInvite(from));
        if (type == 3) to.send(Proto.handleClanInvite(from));
        to.send(Proto.showConfirmDialog(id, type, text));
    }

    // -6: a sum to pick from three options; the value comes back with 3 (type 6)
    static void verify(Session s) {
        int a = 1 + World.RND.nextInt(9), b = 1 + World.RND.nextInt(9), off = 1 + World.RND.nextInt(3);
        int[] v = {a + b, a + b + off, a + b - off};
        int k = World.RND.nextInt(3);
        v[0] = v[k];
        v[k] = a + b;
        s.verifyValue = a + b;
        s.pending.add("6:" + ASKED.size());
        s.send(Proto.showVerifyDialog(ASKED.size(), "Verification", v, "How much is " + a + " + " + b + "?", "Pick the sum"));
        ASKED.add(new String[] {"verify"});
    }

    private static final String HELP = "console commands ([@name] = only that character, else everyone):\n"
            + "  notice [@name] <text>          -41 notice\n"
            + "  system [@name] <text>          -5 system chat message\n"
            + "  alert [@name] <text>           -36 message box\n"
            + "  timer [@name] <seconds> <text> -45 countdown\n"
            + "  event <text> | event end       -4 join question (type 4); end: -57 reward to those who joined\n"
            + "  progress [@name]               -44 party panel of each character\n"
            + "  reward [@name] <gold>          -57 reward effect, gold added (-14)\n"
            + "  invite [@name] <fromName>      -44 party invitation + -4 question (type 1)\n"
            + "  clan [@name] <fromName>        -55 clan invitation + -4 question (type 3)\n"
            + "  trade <fromName> <toName>      -4 trade request (type 2) to toName\n"
            + "  gift @name <itemId> [count]    -51 gift + item added (-14); items 1..6\n"
            + "  say <npcId> <text>             -25 NPC speech bubble (npc 1..3)\n"
            + "  talk [@name] <npcId> <text>    -23 NPC dialog (pages split by '|')\n"
            + "  kick <name> [seconds] [reason] -50: with seconds the client comes back after them, else closed\n"
            + "  feature on|off                 -62\n"
            + "  select [@name] <title> <a>|<b> -3 buttons (first taken after 30 s); answers logged\n"
            + "  row [@name] <title> <a>|<b>    the same as a row of buttons (-3 type 1)\n"
            + "  verify [@name]                 -6 sum check; a wrong pick asks again\n"
            + "  reset [@name]                  -8 then the world resent\n"
            + "  map 1|2                        everyone to that map: -8, the world, -52 part sprites\n"
            + "  follower @name [1..3|off]      a monster follower that strikes with its owner (-58)\n"
            + "  items [@name]                  -48 item ids of the bag\n"
            + "  upgrade [@name]                -56 upgrade window: the gear, upgrades the gold pays for\n"
            + "  pk on|off                      PvP for attacks (map flag sent at next login)\n"
            + "  list                           who is online, monsters";

    private static void console() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty()) continue;
                synchronized (LOCK) {
                    try {
                        command(line.trim());
                    } catch (RuntimeException e) {
                        log("console: bad arguments for '" + line + "' (type 'help'): " + e);
                    }
                }
            }
        } catch (IOException e) {
            log("console closed");
        }
    }

    private static void command(String line) {
        String[] w = line.split("\\s+", 2);
        String cmd = w[0], rest = w.length > 1 ? w[1] : "";
        List<Session> to = new ArrayList<>(SESSIONS);
        if (rest.startsWith("@")) {
            String[] t = rest.split("\\s+", 2);
            Chara c = byName(t[0].substring(1));
            if (c == null || !c.online()) {
                log("console: " + t[0] + " is not online");
                return;
            }
            to = Arrays.asList(c.session);
            rest = t.length > 1 ? t[1] : "";
        }
        String[] a = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (cmd) {
            case "notice": for (Session s : to) s.send(Proto.showNotice(rest)); break;
            case "system": for (Session s : to) s.send(Proto.showChatMessage(rest, 1)); break;
            case "alert": for (Session s : to) s.send(Proto.showSystemMessage(rest, "")); break;
            case "timer": {
                String text = rest.substring(a[0].length()).trim();
                for (Session s : to) s.send(Proto.handleTimer(1, text, Integer.parseInt(a[0])));
                break;
            }
            case "event":
                if (rest.equals("end")) {
                    eventActive = false;
                    for (Session s : SESSIONS) {
                        if (s.inEvent) {
                            s.inEvent = false;
                            s.ch.gold += 50;
                            s.send(Proto.showRewardEffect(3, eventId, 50));
                            s.send(Proto.updateInventoryMoney(s.ch));
                        }
                    }
                    log("event " + eventId + " ended");
                } else {
                    eventActive = true;
                    eventId++;
                    for (Session s : to) invite(s, "", eventId, 4, rest.isEmpty() ? "Join the event?" : rest);
                }
                break;
            case "progress":
                for (Session s : to) {
                    Chara c = s.ch;
                    s.send(Proto.handleProgressParty(c.party == null ? c.name : c.party.leader.name,
                            c.party == null ? Arrays.asList(c) : c.party.members));
                }
                break;
            case "reward":
                for (Session s : to) {
                    s.ch.gold += Integer.parseInt(a[0]);
                    s.send(Proto.showRewardEffect(3, 0, Integer.parseInt(a[0])));
                    s.send(Proto.updateInventoryMoney(s.ch));
                }
                break;
            case "invite":
            case "clan": {
                Chara from = byName(a[0]);
                for (Session s : to) {
                    if (s.ch != from) invite(s, a[0], from == null ? 0 : from.id, cmd.equals("clan") ? 3 : 1,
                            a[0] + (cmd.equals("clan") ? " invites you to a clan" : " invites you to a party"));
                }
                break;
            }
            case "trade": {
                Chara from = byName(a[0]), other = byName(a[1]);
                if (from == null || other == null || !other.online()) {
                    log("console: trade needs two characters, the second online");
                    break;
                }
                invite(other.session, from.name, from.id, 2, from.name + " wants to trade with you");
                break;
            }
            case "gift":
                for (Session s : to) {
                    int count = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    Item it = World.give(s.ch, Integer.parseInt(a[0]), count);
                    s.send(Proto.handleInventoryUpdate(count, "Server", "A gift", it));
                }
                break;
            case "say": all(Proto.showEntityMessage(Integer.parseInt(a[0]), rest.substring(a[0].length()).trim(), 2), null); break;
            case "talk": {
                String text = rest.substring(a[0].length()).trim().replace('|', '\b');
                for (Session s : to) s.send(Proto.startDialogInput(Integer.parseInt(a[0]), text));
                break;
            }
            case "kick": {
                Chara c = byName(a[0]);
                int secs = a.length > 1 && a[1].matches("\\d{1,3}") ? Math.min(127, Integer.parseInt(a[1])) : -1;
                String why = rest.substring(a[0].length()).trim().substring(secs < 0 ? 0 : a[1].length()).trim();
                if (c != null && c.online()) {
                    c.session.send(Proto.handleServerInfo(!why.isEmpty() ? why : secs < 0 ? "Disconnected" : "Come back soon", secs));
                    if (secs < 0) c.session.close();
                }
                break;
            }
            case "feature": for (Session s : to) s.send(Proto.setFeatureEnabled(rest.equals("on"))); break;
            case "select":
            case "row": {
                int cut = rest.lastIndexOf(' ');
                String[] q = (rest.substring(0, Math.max(0, cut)) + "|" + rest.substring(cut + 1)).split("\\|");
                for (Session s : to) {
                    s.pending.add("5:" + ASKED.size());
                    s.send(Proto.openSelectDialog(cmd.equals("row") ? 1 : 0, ASKED.size(), q[0], Arrays.copyOfRange(q, 1, q.length), 30));
                }
                ASKED.add(q);
                break;
            }
            case "verify": for (Session s : to) verify(s); break;
            case "reset":
                for (Session s : to) {
                    s.send(Proto.resetWorldState());
                    s.sendWorld();
                }
                break;
            case "map": {
                int id = Integer.parseInt(a[0]);
                if (id < 1 || id >= World.MAP_NAME.length) log("console: maps are 1.." + (World.MAP_NAME.length - 1));
                else World.move(id);
                break;
            }
            case "follower": {
                if (to.size() != 1) {
                    log("console: follower needs @name");
                    break;
                }
                Chara c = to.get(0).ch;
                int t = rest.equals("off") ? -1 : a.length > 0 ? Integer.parseInt(a[0]) : 1;
                if (t == 0 || t >= World.MT_NAME.length) {
                    log("console: followers are monster templates 1.." + (World.MT_NAME.length - 1));
                    break;
                }
                c.follower = (short) t;
                c.session.send(Proto.loadPlayerData(c));
                all(Proto.updatePlayerData(c), null);
                break;
            }
            case "items": for (Session s : to) s.send(Proto.setItemIds(s.ch)); break;
            case "upgrade": for (Session s : to) s.send(Proto.handleUpgradeData(s.ch)); break;
            case "pk": pk = rest.equals("on"); log("PvP " + (pk ? "on" : "off")); break;
            case "list":
                for (Session s : SESSIONS) {
                    Chara c = s.ch;
                    log(String.format("   %s id %d lv %d hp %d/%d mp %d/%d at %d,%d gold %d party %s clan %s", c.name, c.id,
                            c.level, c.hp, c.maxHp(), c.mp, c.maxMp(), c.x, c.y, c.gold,
                            c.party == null ? "-" : c.party.id, c.clan == null ? "-" : c.clan.name));
                }
                for (World.Mob m : World.MOBS) {
                    log("   " + m.name() + " id " + m.id + (m.alive ? " hp " + m.hp + " at " + m.x + "," + m.y : " dead"));
                }
                break;
            case "help": System.out.println(HELP); break;
            default: log("console: unknown command '" + cmd + "' (type 'help')");
        }
    }
}
