package unnamed;

import code.main.App;

/** The play screen: the map, the things on it, the camera that follows the player and the player's walk. */
public class World extends Panel implements Listener {
    /** The characters, monsters, NPCs and map objects on the map. */
    public EntityList entities = new EntityList();
    public EntityList effectList = new EntityList();
    public EntityList particles = new EntityList();
    public EntityList auraPlayers = new EntityList();
    public EntityList skillGroups = new EntityList();
    public int skillGroupIndex;
    public Entity selected;
    public Entity companion;
    public int areaId = -1;
    public boolean inArea;
    public boolean autoPlay;
    public boolean cameraMoving;
    public boolean featureEnabled;
    public int buffIcon = -1;
    public int focusIndex;
    public int levelUpStep;
    public String levelUpText;
    public int levelUpTimer;
    public short[] markedIds;
    public int shakeSize;
    public int shakeTime;
    /** Floating texts: text, then {colour, x, y, dx, dy, frames left}. */
    private EntityList texts = new EntityList();
    /**
     * Starting at 0,0 means a player placed anywhere else reports its place on the first frame.
     */
    private int lastX, lastY;

    /** The thing of this id and type (0 character, 1 monster, 2 NPC, ...), or null. */
    public Entity findEntity(short id, int type) {
        // A linear scan; the first match in list order wins.
        for (int i = 0; i < entities.size(); i++) {
            Object o = entities.get(i);
            if (o instanceof Entity && ((Entity) o).id == id && ((Entity) o).type == type) {
                return (Entity) o;
            }
        }
        return null;
    }

    public Entity findEntity(byte id, int type) {
        // The byte is widened with its sign, so an id of (byte) -1 looks for -1, not 255.
        return findEntity((short) id, type);
    }

    public Entity findEntity(short id, byte type) {
        return findEntity(id, (int) type);
    }

    public Actor findMob(short id) {
        for (int i = 0; i < entities.size(); i++) {
            Object a = entities.get(i);
            // Matches on id only, whatever the type.
            if (a instanceof Actor && ((Actor) a).id == id) {
                return (Actor) a;
            }
        }
        return null;
    }

    /** A monster appears (as the server sends it: its place in iconId and posX, hit points in quantity and ownerId, the boss flag in locked). A boss is a Stage, whose attacks 14, 15 and 16 strike several characters. */
    public void addDrop(ItemData d) {
        Actor old = findMob(d.id);
        // A resent monster replaces the old one rather than appearing twice.
        if (old != null) {
            entities.remove(old);
        }
        Monster m = d.locked ? new Stage(d.templateId) : new Monster(d.templateId);
        m.id = d.id;
        m.posX = m.destX = m.x = d.iconId;
        m.posY = m.destY = m.y = d.posX;
        m.setMaxHp(d.ownerId);
        m.setHp(d.quantity);
        // A speed of 0 or less keeps the template's speed.
        m.speed = d.effectId > 0 ? d.effectId : m.speed;
        m.title = d.name;
        m.activate(d.type);
        entities.add(m);
    }

    /** A character leaves the map. */
    public void removeDrop(short id) {
        Entity e = findEntity(id, 0);
        // The local player is never removed or moved by server messages about characters.
        if (e != null && e != Game.player) {
            entities.remove(e);
            entities.remove(Game.findCompanionOf(id)); // its follower goes with it
            handleKill(id);
        }
    }

    /** A character walks to a new place. */
    public void moveMonster(short id, short x, short y) {
        Entity e = findEntity(id, 0);
        if (e != null && e != Game.player) {
            e.moveTo(x, y);
        }
    }

    /** Nobody targets the character of this id any more (the monsters' targets and the one followed). */
    public void handleKill(short id) {
        for (int i = 0; i < entities.size(); i++) {
            Object o = entities.get(i);
            // Only targets of type 0 (characters) are cleared; a monster with the same id stays
            // targeted.
            if (o instanceof Actor && ((Actor) o).target != null && ((Actor) o).target.id == id && ((Actor) o).target.type == 0) {
                ((Actor) o).target = null;
            }
        }
        if (companion != null && companion.id == id) {
            companion = null;
        }
    }

    /** The lists of -20 came: nothing to do here (the markers read kindOf each frame). */
    public void openShop() {
    }

    /** The map is entered while a server event runs (-3): its notice over the map. */
    public void enterArea() {
        // The text is placed in map coordinates from the camera's current left and top, because
        // draw shifts by -left, -top. Colour 1 is yellow.
        addFloatingText(Strings.eventStarted, 1, left + App.screenWidth / 2, top + App.screenHeight / 3, 0, -1);
    }

    /** Nothing reads the value. */
    public void setAuraType(byte type) {
    }

    public void addFloatingText(String text, int color, int x, int y, int dx, int dy) {
        // A text lives 20 frames and moves dx, dy each frame, so dy -1 rises 20 px.
        texts.add(new Object[] {text, new int[] {color, x, y, dx, dy, 20}});
    }

    /** A text that moves sideways in {@code dir} as it rises. */
    public void addMovingText(String text, int color, int x, int y, int dx, int dy, int dir) {
        addFloatingText(text, color, x, y, dx * dir, dy);
    }

    public void update() {
        // Both counters fall by one a frame; draw uses their parity for a 2 px jitter.
        if (shakeTime > 0) shakeTime--;
        if (shakeSize > 0) shakeSize--;
        // the list holds the things on the map and the effects that the server puts on the ground among them (-37)
        for (int i = entities.size() - 1; i >= 0; i--) {
            Object o = entities.get(i);
            // A finished effect or a removed entity is dropped, along with any null entry, which
            // would otherwise fail in sortByY.
            if (o instanceof EffectSprite ? ((EffectSprite) o).finished : o == null || ((Entity) o).removed) {
                entities.remove(i);
            } else if (o instanceof EffectSprite) {
                ((EffectSprite) o).update();
            } else {
                ((Entity) o).update();
            }
        }
        EffectQueue.update();
        for (int i = particles.size() - 1; i >= 0; i--) { // the flights and sparks of the blows
            Particle p = (Particle) particles.get(i);
            p.act();
            if (p.finished) {
                particles.remove(p);
            }
        }
        if (Game.countdown != null) {
            Game.countdown.update();
            if (Game.countdown.finished) {
                Game.countdown = null;
            }
        }
        if (levelUpTimer > 0) {
            levelUpTimer--;
        }
        for (int i = texts.size() - 1; i >= 0; i--) {
            // t holds colour, x, y, dx, dy and frames left, in that order.
            int[] t = (int[]) ((Object[]) texts.get(i))[1];
            t[1] += t[3];
            t[2] += t[4];
            if (--t[5] <= 0) {
                texts.remove(i);
            }
        }
        // The camera moves before input is read, so taps map through this frame's left and top.
        follow();
        Player p = Game.player;
        // a player who has moved reports the new place (LocalPlayer sends it once the send interval has passed)
        if (p != null && (p.posX != lastX || p.posY != lastY)) {
            lastX = p.posX;
            lastY = p.posY;
            ((LocalPlayer) p).ready = false;
        }
        if (p == null || active != this) {
            return; // a screen over the map takes the keys and taps
        }
        // the chat: the left soft key, or a tap on its label in the top left corner
        if (App.isKeyPressed(12) || App.touchMode && App.pointerReleased[0] && App.isPointerIn(0, 0, 50, 20, 0)) {
            App.keyHits[12] = App.pointerReleased[0] = false;
            App.openChat();
            return;
        }
        // the party panel: the right soft key, or a tap on its label in the top right corner
        if (App.isKeyPressed(13) || App.touchMode && App.pointerReleased[0] && App.isPointerIn(App.screenWidth - 50, 0, 50, 20, 0)) {
            App.keyHits[13] = App.pointerReleased[0] = false;
            InventoryPanel.tabLabels = Strings.partyTabs;
            InventoryPanel.getInstance().open(this);
            return;
        }
        // the bag: the key 0, or a tap on its label at the top in the middle; the item window on the bag as it is now (-14 may
        // replace its list); an item picked shows in the item panel, whose Use acts on it (-124)
        if (App.isKeyPressed(0) || App.touchMode && App.pointerReleased[0] && App.isPointerIn(App.screenWidth / 2 - 25, 0, 50, 20, 0)) {
            App.keyHits[0] = App.pointerReleased[0] = false;
            ServerData bag = ServerData.getInstance();
            bag.tabItems.clear();
            bag.setItems(null);
            bag.setTabs(new String[] {Strings.items});
            bag.setPage((byte) 0);
            bag.open(this);
            return;
        }
        // a tap on a monster or character selects and attacks it, elsewhere walks there; keys walk a tile, 5/1/3 use the skills of slots 0/1/2
        if (App.touchMode && App.pointerReleased[0] && App.pointerPressed[0] && !App.pointerDragged[0]) {
            Entity target = entityAt(left + App.pointerX[0], top + App.pointerY[0]);
            if (target != null) {
                selected = target;
                attack(target, 0);
            } else {
                walkTo(left + App.pointerX[0], top + App.pointerY[0]);
            }
        }
        // Triples of key, dx and dy: 2 up, 4 left, 6 right, 8 down, one 16 px tile each. Several
        // held keys each call walkTo, and each call replaces the path.
        int[] keys = {2, 0, -16, 4, -16, 0, 6, 16, 0, 8, 0, 16};
        for (int k = 0; k < keys.length; k += 3) {
            if (App.isKeyPressed(keys[k])) {
                walkTo(p.posX + keys[k + 1], p.posY + keys[k + 2]);
            }
        }
        // Keys 5, 1 and 3 use slots 0, 1 and 2, so LocalPlayer.slots needs at least three entries.
        // A null or empty slot attacks with skill 0.
        int[] skillKeys = {5, 1, 3};
        for (int i = 0; i < skillKeys.length; i++) {
            if (App.isKeyPressed(skillKeys[i]) && selected != null && !selected.isDead()) {
                SkillSlot slot = LocalPlayer.slots[i];
                attack(selected, slot != null && slot.typeId >= 0 ? slot.typeId : 0);
            }
        }
    }

    /** No button answers to the world (its labels open the panels in update). */
    public void onEvent(int id, Object data) {
    }

    public void paint(Graphics g, int x, int y, int i, Object o) {
    }

    /** The monster or other character drawn at a map point. */
    private Entity entityAt(int x, int y) {
        // Searches from the end, so after sortByY the entity lowest on the map, which is drawn on
        // top, wins. The hit box is 20 px either side, from 8 px below the feet up to the entity's
        // height.
        for (int i = entities.size() - 1; i >= 0; i--) {
            Entity e = entities.get(i) instanceof Entity ? (Entity) entities.get(i) : null;
            if (e != null && e != Game.player && !e.isNpc() && !e.isDead()
                    && MathUtil.abs(x - e.posX) <= 20 && y <= e.posY + 8 && y >= e.posY - e.getHeight()) {
                return e;
            }
        }
        return null;
    }

    /** Asks the server to attack a target with a skill; its answer draws the blow. */
    public void attack(Entity target, int skill) {
        // The packet is released even when writing or sending fails. The exception is swallowed,
        // so a lost connection drops the attack silently.
        Packet packet = NetClient.createPacket((byte) 5);
        try {
            packet.getOutput().writeShort(target.id);
            packet.getOutput().writeByte(skill);
            NetClient.getInstance().connection.send(packet);
        } catch (Exception e) {
        }
        packet.release();
    }

    /** The camera keeps the player in the middle, inside the map. */
    private void follow() {
        Player p = Game.player;
        if (p == null) {
            return;
        }
        // A tile is 16 px, so << 4 gives the map's size in pixels.
        left = clamp(p.posX - App.screenWidth / 2, (Flags.mapWidth << 4) - App.screenWidth);
        top = clamp(p.posY - App.screenHeight / 2, (Flags.mapHeight << 4) - App.screenHeight);
    }

    private static int clamp(int v, int max) {
        // For example, a 320 px map on a 240 px screen gives max 80, and a player at x 50 gives
        // -70, clamped to 0. A 160 px map gives max -80, so left is -40 and the map sits centred.
        return max < 0 ? max / 2 : v > max ? max : v < 0 ? 0 : v; // a map narrower than the view stands in its middle
    }

    /** Finds the shortest walk over free tiles to the point and hands it to the player, nearest tile last. */
    public void walkTo(int x, int y) {
        LocalPlayer p = (LocalPlayer) Game.player;
        int w = Flags.mapWidth, h = Flags.mapHeight;
        // A tile index is column + row * w.
        int from = (p.posX >> 4) + (p.posY >> 4) * w, to = (x >> 4) + (y >> 4) * w;
        // There is no walk to a point off the map or on a blocked tile, nor to the player's own
        // tile.
        if (w == 0 || x < 0 || y < 0 || x >> 4 >= w || y >> 4 >= h || !Flags.isFree(to) || from == to) {
            return;
        }
        // A breadth-first search: prev -1 marks a tile not yet reached, and the start points to
        // itself. The search stops once the target is reached, which gives a shortest path in
        // steps.
        int[] prev = new int[w * h];
        for (int i = 0; i < prev.length; i++) prev[i] = -1;
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        queue[tail++] = from;
        prev[from] = from;
        while (head < tail && prev[to] < 0) {
            int c = queue[head++];
            // Left and right neighbours are kept within the row. Up and down are checked against
            // the map's bounds below.
            int[] next = {c - w, c + w, c % w > 0 ? c - 1 : -1, c % w < w - 1 ? c + 1 : -1};
            for (int k = 0; k < 4; k++) {
                int n = next[k];
                if (n >= 0 && n < w * h && prev[n] < 0 && Flags.isFree(n)) {
                    prev[n] = c;
                    queue[tail++] = n;
                }
            }
        }
        // An unreachable target leaves the current path as it was.
        if (prev[to] < 0) {
            return;
        }
        int steps = 0;
        // The first walk counts the steps to size the array; the second fills it from the target
        // back.
        for (int c = to; c != from; c = prev[c]) steps++;
        short[] path = new short[steps];
        int i = 0;
        for (int c = to; c != from; c = prev[c]) {
            // Example: column 3, row 7 gives 4 << 8 | 7 = 1031. Rows must stay below 256 and
            // columns below 255.
            path[i++] = (short) ((c % w + 1) << 8 | c / w); // column + 1: LocalPlayer takes an entry of 0 as walked
        }
        Game.cellBaseX = -1;
        Game.cellBaseY = 0;
        p.pendingCells = path;
        p.pendingIndex = 0;
        p.destX = p.posX;
        p.destY = p.posY;
    }

    public void draw(Graphics g) {
        g.translate(-left + shakeTime % 2 * 2, -top + shakeSize % 2 * 2); // a blow on the player shakes the map (-13)
        // Every tile is drawn each frame, including those off screen, as a checkerboard of free
        // tiles with blocked ones grey.
        for (int r = 0; r < Flags.mapHeight; r++) {
            for (int c = 0; c < Flags.mapWidth; c++) {
                g.setColor(Flags.isFree(r * Flags.mapWidth + c) ? ((r + c) % 2 == 0 ? 0x4c7a3a : 0x527f3f) : 0x5a5048);
                g.fillRect(c << 4, r << 4, 16, 16);
            }
        }
        for (int i = 0; i < Flags.objects.size(); i++) {
            WorldObject object = (WorldObject) Flags.objects.get(i);
            if (object.fitsView(left)) {
                object.draw(g);
            }
        }
        for (int i = 0; Game.warps != null && i < Game.warps.length; i++) {
            Game.warps[i].draw(g); // the map's ways out (-9), each with the name of the map it leads to
        }
        EffectQueue.draw(g, false);
        // The sort runs before the entities are drawn, so lower things overlap higher ones.
        sortByY();
        for (int i = 0; i < entities.size(); i++) {
            Object o = entities.get(i);
            if (o instanceof EffectSprite) {
                ((EffectSprite) o).draw(g, ((EffectSprite) o).posX, ((EffectSprite) o).posY);
            } else if (o != null) {
                ((Entity) o).paint(g);
            }
        }
        EffectQueue.draw(g, true);
        for (int i = 0; i < particles.size(); i++) {
            ((Particle) particles.get(i)).draw(g);
        }
        for (int i = 0; i < texts.size(); i++) {
            Object[] o = (Object[]) texts.get(i);
            int[] t = (int[]) o[1];
            // Colour 0 is red, 1 yellow and anything else white.
            g.setColor(t[0] == 0 ? 0xff4040 : t[0] == 1 ? 0xffff80 : 0xffffff);
            g.drawString((String) o[0], t[1], t[2], 17);
        }
        // Undoes the translation with the same shake values, so the labels and overlays below stay
        // fixed on screen.
        g.translate(left - shakeTime % 2 * 2, top - shakeSize % 2 * 2);
        FontSet.textFont.drawString(g, Strings.chatTitle, 4, 4, 0, true);
        FontSet.textFont.drawString(g, Strings.titleParty, App.screenWidth - 4, 4, 1, true);
        FontSet.textFont.drawString(g, Strings.items, App.screenWidth / 2, 4, 2, true);
        if (Game.countdown != null) {
            Game.countdown.draw(g, App.screenWidth / 2 - 30, 56);
        }
        if (levelUpTimer > 0 && levelUpText != null) {
            g.setColor(0xffff80);
            g.drawString(levelUpText, App.screenWidth / 2, 30 - levelUpStep, 17);
        }
        // Drawn last, so the panel's own content lies over the map.
        super.draw(g);
    }

    private static int y(Object o) {
        return o instanceof EffectSprite ? ((EffectSprite) o).posY : ((Entity) o).posY;
    }

    /** Things further down the map are drawn later, over those above them. */
    private void sortByY() {
        // An insertion sort on posY. It stops at the first entry not above a, so equal y keep
        // their order. The list is mostly sorted from the last frame, so little moves.
        for (int i = 1; i < entities.size(); i++) {
            Object a = entities.get(i);
            int j = i - 1;
            while (j >= 0 && y(entities.get(j)) > y(a)) {
                j--;
            }
            if (j + 1 != i) {
                entities.remove(i);
                entities.insert(a, j + 1);
            }
        }
    }
}
