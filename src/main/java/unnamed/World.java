package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class World extends Panel {
    public Entity focusedUnit;
    public int areaId;
    public EntityList auraPlayers;
    public boolean autoPlay;
    public int buffIcon;
    public boolean cameraMoving;
    public Entity companion;
    public EntityList effectList;
    public EntityList entities;
    public boolean featureEnabled;
    public int focusIndex;
    public boolean inArea;
    public int levelUpStep;
    public String levelUpText;
    public int levelUpTimer;
    public short[] markedIds;
    public int shakeSize;
    public int shakeTime;
    public int skillGroupIndex;
    public EntityList skillGroups;
    public void addDrop(ItemData a0) {
        
    }
    public void addFloatingText(String a0, int a1, int a2, int a3, int a4, int a5) {
        
    }
    public void enterArea() {
        
    }
    public Entity findEntity(byte a0, int a1) {
        return null;
    }
    public Entity findEntity(short a0, byte a1) {
        return null;
    }
    public Entity findEntity(short a0, int a1) {
        return null;
    }
    public Actor findMob(short a0) {
        return null;
    }
    public void handleKill(short a0) {
        
    }
    public void moveMonster(short a0, short a1, short a2) {
        
    }
    public void openShop() {
        
    }
    public void removeDrop(short a0) {
        
    }
    public void setAuraType(byte a0) {
        
    }
    public EntityList particles;
    public Entity selected;
    public void addMovingText(String a0, int a1, int a2, int a3, int a4, int a5, int a6) {
    }
}
