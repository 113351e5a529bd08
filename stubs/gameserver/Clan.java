// Part of the stand-in for the game's server: a clan it keeps.
package gameserver;

import java.util.ArrayList;
import java.util.List;

final class Clan {
    private static short nextId = 1;
    final short id = nextId++;
    final String name;
    final List<Chara> members = new ArrayList<>();
    final List<String> log = new ArrayList<>();
    final Chara leader;

    Clan(Chara leader) {
        this.leader = leader;
        name = leader.name + "'s clan";
        members.add(leader);
        leader.clan = this;
        log.add(leader.name + " founded the clan");
    }
}
