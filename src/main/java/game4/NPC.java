package game4;

/** A person of the map that talks, sells or gives quests. After game3's NpcActor. */
public class NPC extends Actor {
    public String name;
    public String menuText;
    public String shopText;
    public short quests;
    public byte[] frameData;

    public NPC(short id, short x, short y, String name, short quests, byte[] frameData, short templateId) {
        this.id = id;
        this.type = 2;
        updateNpc(id, x, y, name, quests, frameData, templateId);
    }

    public String getName() {
        return name;
    }

    public void updateNpc(short id, short x, short y, String name, short quests, byte[] frameData, short templateId) {
        this.posX = x;
        this.posY = y;
        this.destX = x;
        this.destY = y;
        this.name = name;
        this.quests = quests;
        this.frameData = frameData;
        this.templateId = templateId;
    }
}
