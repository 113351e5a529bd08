package game4;

/** class (the map/world screen; passed to `Panel.show(...)`) */
import game4.code.main.AppMain;

/** The play screen: the map, the actors on it and the player. After game3's World. */
public class World extends Panel {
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
    public Actor selectedTarget;
    public short[] skillBar;
    public ObjectList skillSets = new ObjectList();
    public ObjectList teamMembers = new ObjectList();
    public boolean teleporting;
    public boolean webPayEnabled;

    public void addDamageText(String a0, int a1, int a2, int a3, int a4, int a5) {
    }

    /** The actor of this id and kind (0 character, 1 monster, 2 NPC, ...), or null. */
    public Actor findActor(int id, int kind) {
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.get(i);
            if (a.id == id && a.getKind() == kind) {
                return a;
            }
        }
        return null;
    }

    public MobActor findMonster(short a0) {
        return null;
    }

    public void refreshQuests() {
    }

    /** A character leaves the map. */
    public void removeActor(short id) {
        Actor a = findActor(id, 0);
        if (a != null && a != Globals.player) {
            actors.remove(a);
            teamMembers.remove(a);
            if (selectedTarget == a) {
                selectedTarget = null;
            }
        }
    }

    /** The map and what stands on it, with the player's place in the middle of the screen. */
    public void draw(Graphics g) {
        g.setColor(0x203018);
        g.fillRect(0, 0, AppMain.screenWidth, AppMain.screenHeight);
        if (Globals.player == null) {
            FontSet.normal.drawString(g, Strings.connectingLabel, AppMain.centerX, AppMain.centerY - 6, 2, true);
            return;
        }
        FontSet.title.drawString(g, Globals.mapName, AppMain.centerX, 4, 2, true);
    }

    public void removeEntity(short a0) {
    }

    public void setCombatMode(byte a0) {
    }

    public void setPlayerInfo(PlayerInfo a0) {
    }

    public void showEffect(short a0, short a1, short a2) {
    }

    public void startEvent() {
    }

}
