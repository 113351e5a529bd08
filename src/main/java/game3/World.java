package game3;

import game3.code.main.Game;

/** The play screen: the map, the actors on it, the camera that follows the player and the player's walk. */
public final class World extends Panel implements Listener {
    /**
     * Holds both characters (Actor2) and ground effects (Actor). Every loop over it tells the two
     * apart.
     */
    public ObjectList actors = new ObjectList();
    public ObjectList markers = new ObjectList();
    public ObjectList groupMembers = new ObjectList();
    public ObjectList skillSets = new ObjectList();
    public short[] itemIds;
    public Actor2 followTarget;
    public boolean allowTrade = true;
    public boolean busy;
    public boolean eventActive;
    public boolean moving;
    public int eventId = -1;
    public String expMessage;
    public int expTimer;
    public int expDuration;
    public int menuIndex;
    public int potionIcon = -1;
    public int shakeX;
    public int shakeY;
    public byte skillSetIndex;
    /** 0 peace, 1 fight: set by the server for the player. */
    public byte mode;
    /** Floating texts: text, then {colour, x, y, dx, dy, frames left}. */
    private ObjectList texts = new ObjectList();
    /**
     * The player's place when it was last marked for sending.
     */
    private int lastX, lastY;

    /** The actor of this id and type (0 character, 1 monster, 2 NPC, ...), or null. */
    public final Actor2 findActor(int id, int type) {
        // A linear search: the first match wins.
        for (int i = 0; i < actors.size(); i++) {
            Object o = actors.get(i);
            if (o instanceof Actor2 && ((Actor2) o).id == id && ((Actor2) o).actorType == type) {
                return (Actor2) o;
            }
        }
        return null;
    }

    /**
     * Matches on the id alone, whatever the actorType.
     */
    public final Creature findCreature(short id) {
        for (int i = 0; i < actors.size(); i++) {
            Object a = actors.get(i);
            if (a instanceof Creature && ((Creature) a).id == id) {
                return (Creature) a;
            }
        }
        return null;
    }

    /** A character leaves the map. */
    public final void removeActor(short id) {
        Actor2 a = findActor(id, 0);
        // The player is never taken off the map this way.
        if (a != null && a != Assets.player) {
            actors.remove(a);
            actors.remove(Assets.findFollower(id)); // its follower goes with it
            groupMembers.remove(a);
            clearActor(id);
        }
    }

    /** Nobody targets the character of this id any more. */
    public final void clearActor(short id) {
        for (int i = 0; i < actors.size(); i++) {
            Object o = actors.get(i);
            // Only targets of type 0 (characters) are cleared. A monster with the same id stays
            // targeted.
            if (o instanceof Actor2 && ((Actor2) o).target != null && ((Actor2) o).target.id == id && ((Actor2) o).target.actorType == 0) {
                ((Actor2) o).target = null;
            }
        }
        if (followTarget != null && followTarget.id == id) {
            followTarget = null;
        }
    }

    /** A character walks to a new place. */
    public final void setActorPosition(short id, short x, short y) {
        Actor2 a = findActor(id, 0);
        // The player's own place is never set from here.
        if (a != null && a != Assets.player) {
            a.moveTo(x, y);
        }
    }

    /** A monster appears: id, template, place (x, y), hit points (hp of maxHp), the boss flag, level, speed and name. A boss (Boss) strikes several characters with its attacks 14, 15 and 16. */
    public final void addMonster(MonsterData d) {
        // A monster already known under this id is replaced by a new one, not updated.
        Creature c = findCreature(d.id);
        if (c != null) {
            actors.remove(c);
        }
        c = d.boss ? new Boss(d.templateId) : new Monster(d.templateId);
        c.id = d.id;
        c.actorType = 1;
        c.templateId = d.templateId;
        // The destination equals the place, so it stands still until told to move.
        c.posX = c.destX = d.x;
        c.posY = c.destY = d.y;
        c.setMaxHp(d.maxHp);
        c.setHp(d.hp);
        c.setLevel(d.level);
        // A speed of 0 or less keeps the one the creature was built with.
        c.speed = d.speed > 0 ? d.speed : c.speed;
        c.title = d.label;
        c.activate(d.typeId);
        actors.add(c);
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    /** A server event starts: its notice is shown over the map. */
    public final void startEvent() {
        // Centred on the view, a third of the way down, in colour 1, drifting up one pixel a
        // frame.
        showFloatingText(Strings.eventStarted, 1, (short) (Panel.centerX + Game.viewWidth / 2), Panel.top + Game.viewHeight / 3, 0, -1);
    }

    /** The NPCs that give a quest get its marker. */
    public final void updateQuestMarkers() {
        // Rebuilt from scratch, which then clears Assets.questsDirty.
        markers.clear();
        for (int i = 0; i < actors.size(); i++) {
            Object o = actors.get(i);
            if (o instanceof Actor2 && ((Actor2) o).isNpc() && GameState.kindOf(((Actor2) o).id) >= 0) {
                markers.add(o);
            }
        }
        Assets.questsDirty = false;
    }

    public final void showFloatingText(String text, int color, int x, int y, int dx, int dy) {
        // A text lasts 20 frames and moves by dx, dy in each.
        texts.add(new Object[] {text, new int[] {color, x, y, dx, dy, 20}});
    }

    public final void update() {
        // the list holds characters and the effects that the server puts on the ground among them
        for (int i = actors.size() - 1; i >= 0; i--) {
            Object o = actors.get(i);
            // Characters leave through their removed flag, effects when isOver says they are done.
            if (o instanceof Actor2 ? ((Actor2) o).removed : ((Actor) o).isOver()) {
                actors.remove(i);
            } else if (o instanceof Actor2) {
                ((Actor2) o).update();
            } else {
                ((Actor) o).update();
            }
        }
        EffectManager.update();
        // An entity is dropped once it has acted.
        for (int i = Game.screen.entities.size() - 1; i >= 0; i--) {
            Entity e = (Entity) Game.screen.entities.get(i);
            e.act();
            if (e.acted) {
                Game.screen.entities.remove(e);
            }
        }
        for (int i = texts.size() - 1; i >= 0; i--) {
            int[] t = (int[]) ((Object[]) texts.get(i))[1];
            t[1] += t[3];
            t[2] += t[4];
            if (--t[5] <= 0) {
                texts.remove(i);
            }
        }
        if (expDuration > 0) {
            expDuration--;
        }
        if (Assets.countdown != null) {
            Assets.countdown.tick();
            if (Assets.countdown.expired) Assets.countdown = null;
        }
        // A shake counts down to 0, one frame at a time.
        if (shakeX > 0) shakeX--;
        if (shakeY > 0) shakeY--;
        follow();
        // a player who has moved reports the new place (Player sends it once the sync interval has passed)
        if (Assets.player != null && (Assets.player.posX != lastX || Assets.player.posY != lastY)) {
            lastX = Assets.player.posX;
            lastY = Assets.player.posY;
            ((Player) Assets.player).synced = false;
        }
        if (Assets.player == null || Panel.active != this) {
            return; // a screen over the map takes the keys and taps
        }
        // the game's menu: the left soft key, or a tap on its label in the top left corner
        if (Game.keyPressed(12) || Game.touchMode && Game.clicked[0] && Game.inRegion(0, 0, 60, 24, 0)) {
            Game.clearKey(12);
            Game.clicked[0] = false;
            // The buttons' ids 0, 1 and 2 are the choices onEvent handles, in this order.
            ObjectList menu = new ObjectList();
            String[] labels = {Strings.chatTitle, Strings.party, Strings.items};
            for (int i = 0; i < labels.length; i++) {
                menu.add(new Button(labels[i], this, i));
            }
            Game.popup.show(menu);
            return;
        }
        // a tap on a monster or character attacks it, elsewhere walks there; keys walk a tile, 5 attacks, 1 and 3 cast
        if (Game.touchMode && Game.clicked[0] && Game.pressed[0] && !Game.dragged[0]) {
            Actor2 target = actorAt(Panel.centerX + Game.pointerX[0], Panel.top + Game.pointerY[0]);
            if (target != null) {
                Game.screen.focus = target;
                attack(target, 0);
            } else {
                walkTo(Panel.centerX + Game.pointerX[0], Panel.top + Game.pointerY[0]);
            }
        }
        // Triples of key, dx, dy: 2 up, 4 left, 6 right, 8 down, each by one 16 pixel tile.
        int[] keys = {2, 0, -16, 4, -16, 0, 6, 16, 0, 8, 0, 16};
        for (int k = 0; k < keys.length; k += 3) {
            if (Game.keyPressed(keys[k])) {
                walkTo(Assets.player.posX + keys[k + 1], Assets.player.posY + keys[k + 2]);
            }
        }
        // Keys 5, 1 and 3 use slots 0, 1 and 2, so Player.slots needs at least three. An empty
        // slot, or one without a type, attacks with skill 0.
        int[] skillKeys = {5, 1, 3};
        Object focus = Game.screen.focus;
        for (int i = 0; i < skillKeys.length; i++) {
            if (Game.keyPressed(skillKeys[i]) && focus instanceof Actor2 && ((Actor2) focus).isAlive()) {
                SkillSlot slot = Player.slots[i];
                attack((Actor2) focus, slot != null && slot.typeId >= 0 ? slot.typeId : 0);
            }
        }
    }

    /** A choice of the game's menu. */
    public final void onEvent(int id, Object data) {
        // id is the menu button's index, in the order of the labels in update.
        if (id == 0) {
            Game.openChatPanel();
        } else if (id == 1) {
            PartyPanel.tabLabels = Strings.partyTabs;
            PartyPanel.getInstance().show(this);
        } else if (id == 2) {
            ItemWindow bag = ItemWindow.getInstance();
            bag.shopId = 0;
            bag.tabItems.clear();
            bag.setItems(null); // the bag as it is now (-14 may replace its list)
            bag.setTabs(new String[] {Strings.items});
            bag.selectTab((byte) 0);
            bag.show(this);
        }
    }

    public final void drawEntry(Graphics g, int x, int y, int i, Object o) {
    }

    /** The monster or other character drawn at a map point. */
    private Actor2 actorAt(int x, int y) {
        // Searched from the end: after sortByY that is the actor drawn in front.
        for (int i = actors.size() - 1; i >= 0; i--) {
            Object o = actors.get(i);
            if (o instanceof Actor2 && o != Assets.player && !((Actor2) o).isNpc() && ((Actor2) o).isAlive()) {
                Actor2 a = (Actor2) o;
                // The hit box is 20 pixels each side of the actor, from 8 below its feet up to its
                // height.
                if (MathUtil.abs(x - a.posX) <= 20 && y <= a.posY + 8 && y >= a.posY - a.getHeight()) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Asks the server to attack a target with a skill; its answer draws the blow. */
    public final void attack(Actor2 target, int skill) {
        // The packet is released whether or not the send throws. A failed send is dropped.
        Packet packet = NetClient.createPacket((byte) 5);
        try {
            packet.output().writeShort(target.id);
            packet.output().writeByte(skill);
            NetClient.getInstance().connection.send(packet);
        } catch (Exception e) {
        }
        packet.release();
    }

    /** The camera keeps the player in the middle, inside the map. */
    private void follow() {
        Actor2 p = Assets.player;
        if (p == null) {
            return;
        }
        // The view covers the whole screen.
        Game.viewWidth = Game.screenWidth;
        Game.viewHeight = Game.screenHeight;
        // Map sizes are in 16 pixel tiles. A 40 tile wide map is 640 pixels: with a 240 pixel
        // view, the camera's x stays in 0..400.
        Panel.centerX = clamp(p.posX - Game.viewWidth / 2, (Flags.width << 4) - Game.viewWidth);
        Panel.top = clamp(p.posY - Game.viewHeight / 2, (Flags.height << 4) - Game.viewHeight);
    }

    private static int clamp(int v, int max) {
        // With a map of 160 pixels and a view of 240, max is -80, so the camera sits at -40 and
        // leaves 40 pixels each side.
        return max < 0 ? max / 2 : v > max ? max : v < 0 ? 0 : v; // a map narrower than the view stands in its middle
    }

    /** Finds the shortest walk over free tiles to the tapped point and hands it to the player, nearest tile last. */
    public final void walkTo(int x, int y) {
        Player p = (Player) Assets.player;
        int w = Flags.width, h = Flags.height;
        // Tiles are numbered column + row * width.
        int from = (p.posX >> 4) + (p.posY >> 4) * w, to = (x >> 4) + (y >> 4) * w;
        // The bounds are checked before free, which reads the cell array. A tap on the player's
        // own tile does nothing.
        if (w == 0 || x < 0 || y < 0 || x >> 4 >= w || y >> 4 >= h || !free(to) || from == to) {
            return;
        }
        // A breadth first search over four neighbours. prev marks a tile as seen and holds the way
        // back, and the start points to itself.
        int[] prev = new int[w * h];
        for (int i = 0; i < prev.length; i++) prev[i] = -1;
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        queue[tail++] = from;
        prev[from] = from;
        // Stops as soon as the target is reached.
        while (head < tail && prev[to] < 0) {
            int c = queue[head++];
            // Left and right are blocked at the row's ends, so a step never wraps to the next row.
            // Up and down off the map are caught by the bounds check below.
            int[] next = {c - w, c + w, c % w > 0 ? c - 1 : -1, c % w < w - 1 ? c + 1 : -1};
            for (int k = 0; k < 4; k++) {
                int n = next[k];
                if (n >= 0 && n < w * h && prev[n] < 0 && free(n)) {
                    prev[n] = c;
                    queue[tail++] = n;
                }
            }
        }
        if (prev[to] < 0) {
            return;
        }
        int steps = 0;
        // Counted first to size the array.
        for (int c = to; c != from; c = prev[c]) steps++;
        int[] path = new int[steps];
        int i = 0;
        for (int c = to; c != from; c = prev[c]) {
            // Packed as (column + 1) << 8 | row, so rows must stay under 256. Column 3, row 5
            // gives 4 << 8 | 5 = 1029.
            path[i++] = (c % w + 1) << 8 | c / w; // column + 1: Player takes an entry of 0 as walked
        }
        GameState.originX = -1;
        GameState.originY = 0;
        p.path = path;
        p.pathIndex = 0;
        // The player starts the walk from where it stands.
        p.destX = p.posX;
        p.destY = p.posY;
        moving = true;
    }

    /** Whether a tile can be walked on: cells of type 1 are walls. */
    private static boolean free(int cell) {
        // Cell types start two entries into Flags.cells. Without cells, every tile is free.
        return Flags.cells == null || Flags.cells[cell + 2] != 1;
    }

    public final void draw(Graphics g) {
        // An odd shake count moves the picture by 2 pixels and an even one does not, so it jitters
        // as the count falls.
        g.translate(-Panel.centerX + shakeX % 2 * 2, -Panel.top + shakeY % 2 * 2);
        if (Assets.mapImage != null) {
            g.drawImage(Assets.mapImage, 0, 0, 0);
        } else {
            for (int r = 0; r < Flags.height; r++) {
                for (int c = 0; c < Flags.width; c++) {
                    // Without a map picture: a green checkerboard for free tiles and brown for
                    // walls.
                    g.setColor(free(r * Flags.width + c) ? ((r + c) % 2 == 0 ? 0x4c7a3a : 0x527f3f) : 0x5a5048);
                    g.fillRect(c << 4, r << 4, 16, 16);
                }
            }
        }
        for (int i = 0; i < Flags.tiles.size(); i++) {
            MapTile tile = (MapTile) Flags.tiles.get(i);
            if (tile.fitsView(Panel.centerX)) {
                tile.paint(g);
            }
        }
        for (int i = 0; Assets.gates != null && i < Assets.gates.length; i++) {
            Assets.gates[i].draw(g); // the map's ways out (-9), each with the name of the map it leads to
        }
        EffectManager.draw(g, false);
        // Sorted each frame, before the actors are drawn.
        sortByY();
        for (int i = 0; i < actors.size(); i++) {
            Object o = actors.get(i);
            if (o instanceof Actor2) {
                ((Actor2) o).draw(g);
            } else {
                ((Actor) o).draw(g);
            }
        }
        EffectManager.draw(g, true);
        for (int i = 0; i < Game.screen.entities.size(); i++) {
            ((Entity) Game.screen.entities.get(i)).render(g);
        }
        for (int i = 0; i < texts.size(); i++) {
            Object[] o = (Object[]) texts.get(i);
            int[] t = (int[]) o[1];
            // Colour 0 is red, 1 yellow, anything else white.
            g.setColor(t[0] == 0 ? 0xff4040 : t[0] == 1 ? 0xffff80 : 0xffffff);
            g.drawString((String) o[0], t[1], t[2], 17);
        }
        // Undoes the map translation, so what follows is in screen coordinates.
        g.translate(Panel.centerX - shakeX % 2 * 2, Panel.top - shakeY % 2 * 2);
        Font.text.drawText(g, Strings.menu, 4, 4, 0, true);
        if (Assets.countdown != null) {
            Assets.countdown.drawBar(g, Game.screenWidth / 2 - 30, 56);
        }
        if (expDuration > 0 && expMessage != null) {
            g.setColor(0xffff80);
            g.drawString(expMessage, Game.screenWidth / 2, 30 - expTimer, 17);
        }
    }

    private static int y(Object o) {
        return o instanceof Actor2 ? ((Actor2) o).posY : ((Actor) o).posY;
    }

    /** Actors further down the map are drawn later, over those above them. */
    private void sortByY() {
        // An insertion sort: actors with the same y keep their order. It is cheap on a list that
        // is nearly sorted from the last frame.
        for (int i = 1; i < actors.size(); i++) {
            Object a = actors.items[i];
            int j = i - 1;
            while (j >= 0 && y(actors.items[j]) > y(a)) {
                actors.items[j + 1] = actors.items[j];
                j--;
            }
            actors.items[j + 1] = a;
        }
    }
}
