package game4;

import game4.code.main.AppMain;

/** The play screen: the map, the actors on it and the player. */
public class World extends Panel implements Callback {
    private int lastX, lastY;
    public ObjectList actors = new ObjectList();
    public short ammoIcon;
    public boolean autoMoving;
    public int classIndex;
    public String dropText;
    public ObjectList effects = new ObjectList();
    public boolean eventActive;
    public int eventId;
    public int expFlash;
    public int expTimer;
    public ObjectList floatingTexts = new ObjectList();
    public int focus;
    public int hurtFlash;
    public int hurtShake;
    /** The escort (template 88) while it is with the player. */
    public Actor selectedTarget;
    public short[] skillBar;
    public ObjectList skillSets = new ObjectList();
    public ObjectList teamMembers = new ObjectList();
    public boolean teleporting;
    public boolean webPayEnabled;

    /** The actor of this id and kind (0 character, 1 monster, 2 NPC, ...), or null. */
    public Actor findActor(int id, int kind) {
        for (int i = 0; i < actors.size(); i++) {
            Object o = actors.get(i);
            // Entries that are not Actors (ground effects) are skipped, and the first match wins.
            if (o instanceof Actor && ((Actor) o).id == id && ((Actor) o).getKind() == kind) {
                return (Actor) o;
            }
        }
        return null;
    }

    public MobActor findMonster(short id) {
        Actor a = findActor(id, 1);
        return a instanceof MobActor ? (MobActor) a : null;
    }

    /** Asks the server to attack a target with a skill; its answer draws the blow. */
    public void attack(Actor target, int skill) {
        Packet packet = Connection.newPacket((byte) 5);
        try {
            packet.out().writeShort(target.id);
            // The skill goes out as one byte, so only its low eight bits are sent.
            packet.out().writeByte(skill);
            Connection.getInstance().channel.send(packet);
        } catch (Exception e) {
        }
        // A send that throws is dropped without notice; the packet is released either way.
        packet.release();
    }

    /** A choice of the game's menu: the chat, the party panel (its tabs ask the server, 14), or the bag in the item window (its items as -14 keeps them). */
    public void onEvent(int action, Object data) {
        if (action == 0) {
            AppMain.openChat();
        } else if (action == 1) {
            PartyMenu.tabNames = Strings.partyTabs;
            PartyMenu.getInstance().show(this);
        } else {
            ServerData bag = ServerData.getInstance();
            bag.closeTrade();
            bag.setItems(null);
            bag.setTabs(new String[] {Strings.itemsLabel});
            bag.selectTab((byte) 0);
            bag.show(this);
        }
    }

    public void drawEntry(Graphics g, int x, int y, int width, Object data) {
    }

    public void refreshQuests() {
    }

    /** A character leaves the map. */
    public void removeActor(short id) {
        Actor a = findActor(id, 0);
        // The player is never taken off this way, even if the id is its own.
        if (a != null && a != Globals.player) {
            actors.remove(a);
            actors.remove(Globals.findFollower(id)); // its follower goes with it
            teamMembers.remove(a);
            if (selectedTarget == a) {
                selectedTarget = null;
            }
        }
    }

    /** One frame: the actors step, the camera follows the player, a tap walks or attacks, the keys walk a tile. */
    public void update() {
        if (hurtFlash > 0) hurtFlash--;
        if (hurtShake > 0) hurtShake--;
        // The loop runs backwards, so removing index i leaves the entries still to visit in place.
        for (int i = actors.size() - 1; i >= 0; i--) {
            Object o = actors.get(i);
            if (o instanceof Actor && ((Actor) o).removed) {
                if (o == AppMain.game.selectedTarget) {
                    AppMain.game.selectedTarget = null; // its box goes with it
                }
                actors.remove(i); // the server took it off the map (-15)
            } else if (o instanceof Actor) {
                ((Actor) o).update();
            } else if (o instanceof Glow && !runEffect((Glow) o)) {
                actors.remove(i); // an effect among the actors (-37 on the ground layer) that has ended
            }
        }
        EffectManager.update();
        // the blows' flights and whirls: a flight leaves once done, a whirl's spark takes itself out
        for (int i = effects.size() - 1; i >= 0; i--) {
            Object o = effects.get(i);
            if (o instanceof Component) {
                ((Component) o).act();
                if (((Component) o).done) {
                    effects.remove(o);
                }
            } else {
                ((Actor) o).update();
            }
        }
        updateTexts();
        if (expTimer > 0) {
            expTimer--;
        }
        if (Globals.timedMessage != null) {
            Globals.timedMessage.tick();
            if (Globals.timedMessage.expired) {
                Globals.timedMessage = null;
            }
        }
        Entity p = Globals.player;
        if (p == null) {
            return;
        }
        // Only a move clears sentPosition, so standing still sends nothing new.
        if (p.posX != lastX || p.posY != lastY) {
            lastX = p.posX;
            lastY = p.posY;
            ((Hero) p).sentPosition = false; // the new place goes to the server once the sync interval has passed
        }
        if (Flags.width != 0) { // before the first map only the menu
            // Tiles are 16 pixels (<<4). A 40-tile map is 640 wide, so on a 240 screen the camera
            // stays within 0..400.
            GameCanvas.cameraX = clamp(p.posX - AppMain.screenWidth / 2, (Flags.width << 4) - AppMain.screenWidth);
            GameCanvas.cameraY = clamp(p.posY - AppMain.screenHeight / 2, (Flags.height << 4) - AppMain.screenHeight);
        }
        if (Panel.active != this) {
            return; // a screen over the map takes the keys and taps
        }
        // the game's menu (Chat, Party, Items): the left soft key, or a tap on its label in the top left corner
        if (AppMain.isKeyPressed(12) || AppMain.touchMode && AppMain.pointerReleased[0] && AppMain.isPointerIn(0, 0, 60, 24, 0)) {
            // The key and the tap are consumed, so the menu does not open again and the tap does
            // not also walk.
            AppMain.releaseKey(12);
            AppMain.pointerReleased[0] = false;
            ObjectList menu = new ObjectList();
            String[] labels = {Strings.chatTitle, Strings.partyLabel, Strings.itemsLabel};
            for (int i = 0; i < labels.length; i++) {
                menu.add(new Button(labels[i], this, i));
            }
            AppMain.popupMenu.open(menu);
            return;
        }
        if (AppMain.touchMode && AppMain.pointerReleased[0] && !AppMain.pointerDragged[0]) { // a tap, not the end of a drag
            // The screen point plus the camera gives the map point that the actors use.
            Actor target = actorAt(GameCanvas.cameraX + AppMain.pointerX[0], GameCanvas.cameraY + AppMain.pointerY[0]);
            if (target != null) {
                AppMain.game.selectedTarget = target;
                attack(target, 0);
            } else {
                walkTo(GameCanvas.cameraX + AppMain.pointerX[0], GameCanvas.cameraY + AppMain.pointerY[0]);
            }
        }
        // Triples of key, dx, dy: 2 up, 4 left, 6 right, 8 down, one 16-pixel tile each.
        int[] keys = {2, 0, -16, 4, -16, 0, 6, 16, 0, 8, 0, 16};
        for (int k = 0; k < keys.length; k += 3) {
            if (AppMain.isKeyPressed(keys[k])) {
                walkTo(p.posX + keys[k + 1], p.posY + keys[k + 2]);
            }
        }
        // with a target selected, 5 / 1 / 3 use the skills of slots 0 / 1 / 2 (an empty slot the first skill)
        int[] skillKeys = {5, 1, 3};
        for (int i = 0; i < skillKeys.length; i++) {
            if (AppMain.isKeyPressed(skillKeys[i]) && AppMain.game.selectedTarget != null && !AppMain.game.selectedTarget.isDead()) {
                attack(AppMain.game.selectedTarget, Hero.slots != null && Hero.slots[i] != null && Hero.slots[i].skillId >= 0 ? Hero.slots[i].skillId : 0);
            }
        }
    }

    private void updateTexts() {
        for (int i = floatingTexts.size() - 1; i >= 0; i--) {
            // Each entry is {text, int[]}, the int[] holding font kind, x, y, x speed, y speed and
            // frames left; it goes once the count reaches 0.
            int[] t = (int[]) ((Object[]) floatingTexts.get(i))[1];
            t[1] += t[3];
            t[2] += t[4];
            if (--t[5] <= 0) {
                floatingTexts.remove(i);
            }
        }
    }

    private static int clamp(int v, int max) {
        // A 10-tile map (160 px) on a 240 screen gives max -80, so the camera sits at -40.
        return max < 0 ? max / 2 : v > max ? max : v < 0 ? 0 : v; // a map narrower than the view stands in its middle
    }

    /** The monster or other character drawn at a map point. */
    private Actor actorAt(int x, int y) {
        // The search runs from the end: after sortByY that is the lowest actor on the map, the one
        // drawn on top.
        for (int i = actors.size() - 1; i >= 0; i--) {
            Object o = actors.get(i);
            if (o instanceof Actor && o != Globals.player && ((Actor) o).isAttackable()) {
                Actor a = (Actor) o;
                // The hit box spans 20 pixels either side, from the actor's height above its feet
                // down to 8 below them.
                if (MathUtil.abs(x - a.posX) <= 20 && y <= a.posY + 8 && y >= a.posY - a.getHeight()) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Finds the shortest walk over free tiles to the point and hands it to the player, nearest tile last. */
    public void walkTo(int x, int y) {
        Hero p = (Hero) Globals.player;
        if (p.state == 3) {
            return; // fallen
        }
        int w = Flags.width, h = Flags.height;
        // A tile's index is column + row * width.
        int from = (p.posX >> 4) + (p.posY >> 4) * w, to = (x >> 4) + (y >> 4) * w;
        // The bounds are checked before isFree(to), so it is only ever given a tile inside the
        // map.
        if (x < 0 || y < 0 || x >> 4 >= w || y >> 4 >= h || !Flags.isFree(to) || from == to) {
            return;
        }
        // prev[n] < 0 means unvisited, and the start points to itself. Each tile is queued once,
        // so w*h slots are enough.
        int[] prev = new int[w * h];
        for (int i = 0; i < prev.length; i++) prev[i] = -1;
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        queue[tail++] = from;
        prev[from] = from;
        // Breadth-first: the search stops as soon as the target is reached, so the path found is a
        // shortest one.
        while (head < tail && prev[to] < 0) {
            int c = queue[head++];
            // Up and down fall outside 0..w*h-1 at the map's edges and fail the bounds test; left
            // and right are guarded so a row does not wrap.
            int[] next = {c - w, c + w, c % w > 0 ? c - 1 : -1, c % w < w - 1 ? c + 1 : -1};
            for (int k = 0; k < 4; k++) {
                int n = next[k];
                if (n >= 0 && n < w * h && prev[n] < 0 && Flags.isFree(n)) {
                    prev[n] = c;
                    queue[tail++] = n;
                }
            }
        }
        // With no free way to the point, the player keeps its current path.
        if (prev[to] < 0) {
            return;
        }
        int steps = 0;
        for (int c = to; c != from; c = prev[c]) steps++;
        short[] path = new short[steps];
        int i = 0;
        for (int c = to; c != from; c = prev[c]) {
            // Column 3, row 5 encodes as 4<<8|5 = 1029; the row takes the low eight bits.
            path[i++] = (short) ((c % w + 1) << 8 | c / w); // column + 1: Hero takes an entry of 0 or less as walked
        }
        Globals.offsetX = -1;
        Globals.offsetY = 0;
        p.path = path;
        p.pathIndex = 0;
        // The walk starts from where the player stands now.
        p.destX = p.posX;
        p.destY = p.posY;
        autoMoving = true;
    }

    /** The map and what stands on it, the camera on the player. */
    public void draw(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, AppMain.screenWidth, AppMain.screenHeight);
        if (Globals.player == null || Flags.width == 0) {
            FontSet.normal.drawString(g, Strings.menuLabel, 4, 4, 0, true);
            return;
        }
        // While hurtFlash or hurtShake is odd the map shifts 2 pixels, and while it is even it
        // does not, so the map jitters as they count down.
        g.translate(-GameCanvas.cameraX + hurtFlash % 2 * 2, -GameCanvas.cameraY + hurtShake % 2 * 2); // a blow on the player shakes the map (-13)
        for (int r = 0; r < Flags.height; r++) {
            for (int c = 0; c < Flags.width; c++) {
                g.setColor(Flags.isFree(r * Flags.width + c) ? ((r + c) % 2 == 0 ? 0x4c7a3a : 0x527f3f) : 0x5a5048);
                g.fillRect(c << 4, r << 4, 16, 16);
            }
        }
        for (int i = 0; i < Flags.buildings.size(); i++) {
            Building building = (Building) Flags.buildings.get(i);
            if (building.isOnScreen(GameCanvas.cameraX)) {
                building.draw(g);
            }
        }
        for (int i = 0; Globals.gates != null && i < Globals.gates.length; i++) {
            Globals.gates[i].draw(g); // the map's ways out (-9), each with the name of the map it leads to
        }
        EffectManager.draw(g, false);
        sortByY();
        for (int i = 0; i < actors.size(); i++) {
            Object o = actors.get(i);
            if (o instanceof Actor) {
                ((Actor) o).draw(g);
            }
            drawEffect(g, o);
        }
        EffectManager.draw(g, true);
        for (int i = 0; i < effects.size(); i++) {
            Object o = effects.get(i);
            if (o instanceof Component) {
                ((Component) o).render(g);
            } else {
                ((Actor) o).draw(g);
            }
        }
        for (int i = 0; i < floatingTexts.size(); i++) {
            Object[] o = (Object[]) floatingTexts.get(i);
            int[] t = (int[]) o[1];
            (t[0] == 0 ? FontSet.rank6 : t[0] == 1 ? FontSet.highlight : FontSet.normal).drawString(g, (String) o[0], t[1], t[2], 2, true);
        }
        // This undoes exactly the translation above; the counters do not change during draw.
        g.translate(GameCanvas.cameraX - hurtFlash % 2 * 2, GameCanvas.cameraY - hurtShake % 2 * 2);
        FontSet.normal.drawString(g, Strings.menuLabel, 4, 4, 0, true);
        if (Globals.timedMessage != null) {
            Globals.timedMessage.drawBar(g, AppMain.centerX - 30, 56);
        }
        if (expTimer > 0 && dropText != null) {
            g.setColor(0xffff80);
            g.drawString(dropText, AppMain.centerX, 30 - expFlash, 17); // the experience gained (-28)
        }
    }

    /** One frame of an effect on the map; false once it has ended. */
    private static boolean runEffect(Glow e) {
        e.update();
        return e.active;
    }

    private static void drawEffect(Graphics g, Object o) {
        if (o instanceof Glow) {
            ((Glow) o).draw(g, ((Glow) o).posX, ((Glow) o).posY);
        }
    }

    private static int y(Object o) {
        return o instanceof Actor ? ((Actor) o).posY : o instanceof Glow ? ((Glow) o).posY : 0; // an effect on the ground sorts by its place too
    }

    /** Actors further down the map are drawn later, over those above them. */
    private void sortByY() {
        for (int i = 1; i < actors.size(); i++) {
            // Insertion sort on the backing array: it is stable, so actors on the same row keep
            // their order, and it is quick on the nearly sorted list of each frame.
            Object a = actors.items[i];
            int j = i - 1;
            while (j >= 0 && y(actors.items[j]) > y(a)) {
                actors.items[j + 1] = actors.items[j];
                j--;
            }
            actors.items[j + 1] = a;
        }
    }

    /** Nobody targets the character of this id any more. */
    public void removeEntity(short id) {
        for (int i = 0; i < actors.size(); i++) {
            Object o = actors.get(i);
            if (o instanceof Entity && ((Entity) o).target != null && ((Entity) o).target.id == id) {
                ((Entity) o).target = null;
            }
        }
    }

    public void setCombatMode(byte mode) {
    }

    /** A monster comes onto the map (or again): the server's fields in their order on the wire (id, kind, x, y, range, hp, ..., max hp, boss, ..., level, speed, name). A boss is a BossMonster, whose attacks 14, 15 and 16 strike several characters. */
    public void addMonster(MonsterInfo info) {
        Actor old = findActor(info.id, 1);
        // The same id again replaces the old monster rather than adding a second one.
        if (old != null) {
            actors.remove(old);
        }
        Monster m = info.boss ? new BossMonster() : new Monster();
        m.id = info.id;
        m.type = 1;
        m.category = 1; // the monsters' side
        m.templateId = info.templateId;
        m.posX = info.x;
        m.posY = info.y;
        // The destination equals the position, so it starts standing where it appears.
        m.destX = m.posX;
        m.destY = m.posY;
        m.setMaxHp(info.maxHp);
        m.setHp(info.hp);
        m.setLevel(info.level);
        // A speed of 0 or less keeps the Monster's default.
        m.speed = info.speed > 0 ? info.speed : m.speed;
        m.name = info.name;
        m.respawn(info.spawnCode); // it appears: a short pause first
        actors.add(m);
    }

    /** Another character walks (-24): to the server's place. */
    public void showEffect(short id, short x, short y) {
        Actor a = findActor(id, 0);
        // The player's own place is not overridden by this.
        if (a != null && a != Globals.player) {
            a.moveTo(x, y);
        }
    }

    /** The world comes during the server's event: its word rises over the map. */
    public void startEvent() {
        AppMain.showServerMessage(Strings.eventStarted, (byte) 1);
    }

}
