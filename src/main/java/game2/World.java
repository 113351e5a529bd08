package game2;

import game2.GameCanvas;

/** The play screen: the map, the actors on it, the camera that follows the player and the player's walk. */
public final class World extends Screen implements PacketListener {
    public ItemList units = new ItemList();
    public ItemList notices = new ItemList();
    public ItemList partyMembers = new ItemList();
    public ItemList skillGroups = new ItemList();
    public short[] spawnIds;
    public Actor2 petUnit;
    public boolean autoPickup = true;
    public boolean autoMoving;
    public boolean eventActive;
    public boolean cameraLocked;
    public int eventId = -1;
    public String levelUpText;
    public int levelUpState;
    public int levelUpTimer;
    public int menuIndex;
    public int buffIconId = -1;
    public int hurtFlash;
    public int hurtShake;
    public byte skillGroupIndex;
    /** 0 peace, 1 fight: set by the server for the player. */
    public byte mode;
    /** Floating texts: text, then {colour, x, y, dx, dy, frames left}. */
    private ItemList texts = new ItemList();
    private int lastX, lastY;

    /** The actor of this id and type (0 character, 1 monster, 2 NPC, ...), or null. */
    public final Actor2 findUnit(int id, int type) {
        // The match is on both id and type, since a character and a monster can share an id.
        for (int i = 0; i < units.size(); i++) {
            Object o = units.get(i);
            if (o instanceof Actor2 && ((Actor2) o).id == id && ((Actor2) o).type == type) {
                return (Actor2) o;
            }
        }
        return null;
    }

    public final Actor findMob(short id) {
        for (int i = 0; i < units.size(); i++) {
            Object a = units.get(i);
            if (a instanceof Actor && ((Actor) a).id == id) {
                return (Actor) a;
            }
        }
        return null;
    }

    /** A character leaves the map. */
    public final void refreshUnit(short id) {
        Actor2 a = findUnit(id, 0);
        // The local player is never removed this way.
        if (a != null && a != Assets.player) {
            units.remove(a);
            units.remove(Assets.findUnitById(id)); // its follower goes with it
            partyMembers.remove(a);
            onUnitKilled(id);
        }
    }

    /** Nobody targets the character of this id any more. */
    public final void onUnitKilled(short id) {
        for (int i = 0; i < units.size(); i++) {
            Object o = units.get(i);
            if (o instanceof Actor2 && ((Actor2) o).target != null && ((Actor2) o).target.id == id && ((Actor2) o).target.type == 0) {
                ((Actor2) o).target = null;
            }
        }
        if (petUnit != null && petUnit.id == id) {
            petUnit = null;
        }
    }

    /** A character walks to a new place. */
    public final void teleport(short id, short x, short y) {
        Actor2 a = findUnit(id, 0);
        if (a != null && a != Assets.player) {
            a.moveTo(x, y);
        }
    }

    /** A monster appears: id, template, place, hit points, boss, level (race), speed and name. A boss is a BossMonster, whose attacks 14, 15 and 16 strike several characters. */
    public final void addMonster(MonsterSpawn d) {
        Actor c = findMob(d.id);
        // A monster id already on the map is replaced, not duplicated.
        if (c != null) {
            units.remove(c);
        }
        c = d.boss ? new BossMonster(d.templateId) : new Monster(d.templateId);
        c.id = d.id;
        c.type = 1;
        c.templateId = d.templateId;
        c.posX = c.targetX = d.x;
        c.posY = c.targetY = d.y;
        c.setMaxHp(d.maxHp);
        c.setHp(d.hp);
        c.setLevel(d.race);
        // A speed of 0 or less keeps the one the monster was built with.
        c.speed = d.speed > 0 ? d.speed : c.speed;
        c.unitName = d.name;
        // reset comes last, after every field it may read has been set.
        c.reset(d.type);
        units.add(c);
    }

    public final void setPkMode(byte mode) {
        this.mode = mode;
    }

    /** A server event starts: its notice is shown over the map. */
    public final void startEvent() {
        addDamageText(Strings.eventStarted, 1, (short) (Screen.cameraX + GameCanvas.viewWidth / 2), Screen.cameraY + GameCanvas.viewHeight / 3, 0, -1);
    }

    /** The NPCs that give a quest get its marker. */
    public final void refreshQuests() {
        notices.clear();
        for (int i = 0; i < units.size(); i++) {
            Object o = units.get(i);
            if (o instanceof Actor2 && ((Actor2) o).isNpc() && GameState.questMarker(((Actor2) o).id) >= 0) {
                notices.add(o);
            }
        }
        Assets.questsDirty = false;
    }

    public final void addDamageText(String text, int color, int x, int y, int dx, int dy) {
        addDamageText(text, color, x, y, dx, dy, 20);
    }

    /** A rising text that lasts {@code life} frames. */
    public final void addDamageText(String text, int color, int x, int y, int dx, int dy, int life) {
        // A life of 0 or less becomes 20 frames.
        texts.add(new Object[] {text, new int[] {color, x, y, dx, dy, life > 0 ? life : 20}});
    }

    public final void update() {
        // the list holds characters and the effects that the server puts on the ground among them
        for (int i = units.size() - 1; i >= 0; i--) {
            Object o = units.get(i);
            if (o instanceof Actor2 ? ((Actor2) o).removed : ((Behavior) o).isOver()) {
                units.remove(i);
            } else if (o instanceof Actor2) {
                ((Actor2) o).update();
            } else {
                ((Behavior) o).update();
            }
        }
        ScreenManager.update();
        // Effects are removed by object, also backwards, so one finished in its own update goes
        // the same frame.
        for (int i = GameCanvas.canvas.effects.size() - 1; i >= 0; i--) {
            BaseActor e = (BaseActor) GameCanvas.canvas.effects.get(i);
            e.update();
            if (e.finished) {
                GameCanvas.canvas.effects.remove(e);
            }
        }
        for (int i = texts.size() - 1; i >= 0; i--) {
            // The numbers are {colour, x, y, dx, dy, frames left}, moved and counted down here and
            // drawn in draw.
            int[] t = (int[]) ((Object[]) texts.get(i))[1];
            t[1] += t[3];
            t[2] += t[4];
            if (--t[5] <= 0) {
                texts.remove(i);
            }
        }
        if (levelUpTimer > 0) {
            levelUpTimer--;
        }
        if (Assets.timedMessage != null) {
            Assets.timedMessage.frame();
            if (Assets.timedMessage.expired) Assets.timedMessage = null;
        }
        if (hurtFlash > 0) hurtFlash--;
        if (hurtShake > 0) hurtShake--;
        follow();
        // a player who has moved reports the new place (LocalPlayer sends it once the sync interval has passed)
        if (Assets.player != null && (Assets.player.posX != lastX || Assets.player.posY != lastY)) {
            lastX = Assets.player.posX;
            lastY = Assets.player.posY;
            ((LocalPlayer) Assets.player).pendingSync = false;
        }
        if (Assets.player == null || Screen.active != this) {
            return; // a screen over the map takes the keys and taps
        }
        // the game's menu: the left soft key, or a tap on its label in the top left corner
        if (GameCanvas.isKeyPressed(12) || GameCanvas.touchMode && GameCanvas.pointerClicked[0] && GameCanvas.isPointerIn(0, 0, 60, 24, 0)) {
            GameCanvas.clearKey(12);
            // The tap is consumed so it does not also walk or attack below.
            GameCanvas.pointerClicked[0] = false;
            ItemList menu = new ItemList();
            String[] shortcutNames = {Strings.chatTitle, Strings.partyTitle, Strings.items};
            for (int i = 0; i < shortcutNames.length; i++) {
                // Each button's id is the one onCommand tests: 0 chat, 1 party, 2 items.
                menu.add(new Button(shortcutNames[i], this, i));
            }
            GameCanvas.popup.show(menu);
            return;
        }
        // a tap on a monster or character attacks it, elsewhere walks there; keys walk a tile, 5 attacks, 1 and 3 cast
        if (GameCanvas.touchMode && GameCanvas.pointerClicked[0] && GameCanvas.pointerDown[0] && !GameCanvas.dragged[0]) {
            // The pointer is in screen pixels, and the camera corner turns it into map pixels.
            Actor2 target = actorAt(Screen.cameraX + GameCanvas.pointerX[0], Screen.cameraY + GameCanvas.pointerY[0]);
            if (target != null) {
                GameCanvas.selectedTarget = target;
                attack(target, 0);
            } else {
                moveTo(Screen.cameraX + GameCanvas.pointerX[0], Screen.cameraY + GameCanvas.pointerY[0]);
            }
        }
        // The keys come in triples of key, dx and dy: 2 up, 4 left, 6 right, 8 down, one 16-pixel
        // tile each.
        int[] keys = {2, 0, -16, 4, -16, 0, 6, 16, 0, 8, 0, 16};
        for (int k = 0; k < keys.length; k += 3) {
            if (GameCanvas.isKeyPressed(keys[k])) {
                moveTo(Assets.player.posX + keys[k + 1], Assets.player.posY + keys[k + 2]);
            }
        }
        // Keys 5, 1 and 3 use skill slots 0, 1 and 2, and an empty slot sends skill 0.
        int[] skillKeys = {5, 1, 3};
        Object selectedItem = GameCanvas.selectedTarget;
        for (int i = 0; i < skillKeys.length; i++) {
            if (GameCanvas.isKeyPressed(skillKeys[i]) && selectedItem instanceof Actor2 && ((Actor2) selectedItem).isActive()) {
                SkillSlot position = LocalPlayer.skillSlots[i];
                attack((Actor2) selectedItem, position != null && position.kind >= 0 ? position.kind : 0);
            }
        }
    }

    /** A choice of the game's menu. */
    public final void onCommand(int id, Object data) {
        if (id == 0) {
            GameCanvas.openChatTab();
        } else if (id == 1) {
            PartyPanel.actions = Strings.partyTabs;
            PartyPanel.getInstance().show(this);
        } else if (id == 2) {
            ServerData bag = ServerData.getInstance();
            bag.shopId = 0;
            bag.tabItems.clear();
            bag.setItems(null); // the bag as it is now (-14 may replace its list)
            bag.setTabs(new String[] {Strings.items});
            bag.removeItem((byte) 0);
            bag.show(this);
        }
    }

    public final void onTimerEvent(Graphics g, int x, int y, int i, Object o) {
    }

    /** The monster or other character drawn at a map point. */
    private Actor2 actorAt(int x, int y) {
        // The search goes from the end, so after sortByY the actor drawn on top wins.
        for (int i = units.size() - 1; i >= 0; i--) {
            Object o = units.get(i);
            if (o instanceof Actor2 && o != Assets.player && !((Actor2) o).isNpc() && ((Actor2) o).isActive()) {
                Actor2 a = (Actor2) o;
                // The hit box runs 20 pixels either side of the feet, from 8 below them up to the
                // top of the body.
                if (MathUtil.abs(x - a.posX) <= 20 && y <= a.posY + 8 && y >= a.posY - a.getBodyHeight()) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Asks the server to addDamageText a target with a skill; its answer draws the blow. */
    public final void attack(Actor2 target, int skill) {
        // Packet 5 carries the target id as a short, then the skill as a byte.
        Packet packet = Network.createPacket((byte) 5);
        try {
            packet.output().writeShort(target.id);
            packet.output().writeByte(skill);
            Network.getInstance().connection.send(packet);
        } catch (Exception e) {
        }
        // finish runs after a failed send as well.
        packet.finish();
    }

    /** The camera keeps the player in the middle, inside the map. */
    private void follow() {
        Actor2 p = Assets.player;
        if (p == null) {
            return;
        }
        GameCanvas.viewWidth = GameCanvas.screenWidth;
        GameCanvas.viewHeight = GameCanvas.screenHeight;
        // The map is Flags.width tiles of 16 pixels. A 40-tile map with a 240 view allows cameraX
        // 0..400.
        Screen.cameraX = clamp(p.posX - GameCanvas.viewWidth / 2, (Flags.width << 4) - GameCanvas.viewWidth);
        Screen.cameraY = clamp(p.posY - GameCanvas.viewHeight / 2, (Flags.height << 4) - GameCanvas.viewHeight);
    }

    private static int clamp(int v, int max) {
        // A 200-pixel map in a 240 view gives max -40 and a camera at -20, so the map sits 20
        // pixels in.
        return max < 0 ? max / 2 : v > max ? max : v < 0 ? 0 : v; // a map narrower than the view stands in its middle
    }

    /** Finds the shortest walk over free tiles to the tapped point and hands it to the player, nearest tile last. */
    public final void moveTo(int x, int y) {
        LocalPlayer p = (LocalPlayer) Assets.player;
        int w = Flags.width, h = Flags.height;
        // A cell's index is its column plus its row times w, on 16-pixel tiles.
        int from = (p.posX >> 4) + (p.posY >> 4) * w, to = (x >> 4) + (y >> 4) * w;
        // No walk is made off the map, onto a wall, to the tile the player stands on, or when no
        // map is loaded.
        if (w == 0 || x < 0 || y < 0 || x >> 4 >= w || y >> 4 >= h || !free(to) || from == to) {
            return;
        }
        // This is a breadth-first search over four neighbours. prev -1 marks an unvisited cell,
        // and prev[from] = from marks the start.
        int[] prev = new int[w * h];
        for (int i = 0; i < prev.length; i++) prev[i] = -1;
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        queue[tail++] = from;
        prev[from] = from;
        // The search stops as soon as the target tile is reached.
        while (head < tail && prev[to] < 0) {
            int c = queue[head++];
            // Left and right are -1 at a row's ends so the walk does not wrap to the other side.
            // Up and down past the map fail the range test below.
            int[] neighbours = {c - w, c + w, c % w > 0 ? c - 1 : -1, c % w < w - 1 ? c + 1 : -1};
            for (int k = 0; k < 4; k++) {
                int n = neighbours[k];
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
        // The path is counted first to size the array, then filled from the target back, so
        // path[0] is the target.
        for (int c = to; c != from; c = prev[c]) steps++;
        int[] path = new int[steps];
        int i = 0;
        for (int c = to; c != from; c = prev[c]) {
            // Column 3, row 5 is stored as (4 << 8) | 5, which is 1029.
            path[i++] = (c % w + 1) << 8 | c / w; // column + 1: LocalPlayer takes an entry of 0 as walked
        }
        GameState.offsetX = -1;
        GameState.offsetY = 0;
        p.path = path;
        p.pathIndex = 0;
        p.targetX = p.posX;
        p.targetY = p.posY;
        cameraLocked = true;
    }

    /** Whether a tile can be walked on: cells of type 1 are walls. */
    private static boolean free(int cell) {
        // Cell types start at index 2 of Flags.cells. With no cells, every tile is free.
        return Flags.cells == null || Flags.cells[cell + 2] != 1;
    }

    public final void draw(Graphics g) {
        // While a counter runs, odd values shift the map by 2 pixels, which shakes it. The
        // translate at the end takes back the same amount.
        g.translate(-Screen.cameraX + hurtFlash % 2 * 2, -Screen.cameraY + hurtShake % 2 * 2);
        if (Assets.selectedNpc != null) {
            g.drawImage(Assets.selectedNpc, 0, 0, 0);
        } else {
            for (int r = 0; r < Flags.height; r++) {
                for (int c = 0; c < Flags.width; c++) {
                    // Free tiles alternate two greens in a checker pattern, and walls are brown.
                    g.setColor(free(r * Flags.width + c) ? ((r + c) % 2 == 0 ? 0x4c7a3a : 0x527f3f) : 0x5a5048);
                    g.fillRect(c << 4, r << 4, 16, 16);
                }
            }
        }
        for (int i = 0; i < Flags.tiles.size(); i++) {
            MapTile tile = (MapTile) Flags.tiles.get(i);
            if (tile.isInView(Screen.cameraX)) {
                tile.draw(g);
            }
        }
        for (int i = 0; Assets.gates != null && i < Assets.gates.length; i++) {
            Assets.gates[i].drawMarker(g); // the map's ways out (-9), each with the name of the map it leads to
        }
        ScreenManager.draw(g, false);
        // Sorting first lets lower actors cover those above them.
        sortByY();
        for (int i = 0; i < units.size(); i++) {
            Object o = units.get(i);
            if (o instanceof Actor2) {
                ((Actor2) o).render(g);
            } else {
                ((Behavior) o).draw(g);
            }
        }
        ScreenManager.draw(g, true);
        for (int i = 0; i < GameCanvas.canvas.effects.size(); i++) {
            ((BaseActor) GameCanvas.canvas.effects.get(i)).render(g);
        }
        for (int i = 0; i < texts.size(); i++) {
            Object[] o = (Object[]) texts.get(i);
            int[] t = (int[]) o[1];
            // Colour 0 is red, 1 is yellow, and any other is white.
            g.setColor(t[0] == 0 ? 0xff4040 : t[0] == 1 ? 0xffff80 : 0xffffff);
            // Anchor 17 is HCENTER | TOP, so x is the middle of the text.
            g.drawString((String) o[0], t[1], t[2], 17);
        }
        g.translate(Screen.cameraX - hurtFlash % 2 * 2, Screen.cameraY - hurtShake % 2 * 2);
        FontSet.text.drawString(g, Strings.menu, 4, 4, 0, true);
        if (Assets.timedMessage != null) {
            Assets.timedMessage.drawUnder(g, GameCanvas.screenWidth / 2 - 30, 56);
        }
        if (levelUpTimer > 0 && levelUpText != null) {
            g.setColor(0xffff80);
            g.drawString(levelUpText, GameCanvas.screenWidth / 2, 30 - levelUpState, 17);
        }
    }

    private static int y(Object o) {
        return o instanceof Actor2 ? ((Actor2) o).posY : ((Behavior) o).y;
    }

    /** Actors further down the map are drawn later, over those above them. */
    private void sortByY() {
        // This is an insertion sort, so actors with the same y keep their order. A list still
        // nearly sorted from the last frame costs little.
        for (int i = 1; i < units.size(); i++) {
            Object a = units.elements[i];
            int j = i - 1;
            while (j >= 0 && y(units.elements[j]) > y(a)) {
                units.elements[j + 1] = units.elements[j];
                j--;
            }
            units.elements[j + 1] = a;
        }
    }
}
