// Part of the stand-in for the game's server: a party it keeps.
package gameserver;

import java.util.ArrayList;
import java.util.List;

final class Party {
    private static short nextId = 1;
    final short id = nextId++;
    final List<Chara> members = new ArrayList<>();
    Chara leader;

    Party(Chara leader) {
        this.leader = leader;
        members.add(leader);
        leader.party = this;
    }
}
