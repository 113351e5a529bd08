package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Entity {
    public boolean bound;
    public int color;
    public static String[] dailyNames;
    public EntityList entries;
    public int faction;
    public int iconId;
    public int iconType;
    public short id;
    public boolean inShop;
    public String itemName;
    public boolean locked;
    public int phase;
    public short posX;
    public short posY;
    public int price;
    public short[] prices;
    public int quantity;
    public boolean removed;
    public static ShapeRenderer renderer;
    public int side;
    public int slot;
    public byte state;
    public int templateId;
    public int tradeState;
    public int type;
    public int upgrade;
    public short x;
    public short y;
    public void addAttacker(Player a0) {
        
    }
    public void addEffect(int a0, int a1, int a2, long a3) {
        
    }
    public void addListener(Listener2 a0, int a1, int a2) {
        
    }
    public void applyStatus(byte a0, int a1) {
        
    }
    public void attachEffect(Listener2 a0, int a1, int a2) {
        
    }
    public void attachEffect(short a0, short a1, short a2, long a3, boolean a4, boolean a5, boolean a6, byte a7, byte a8) {
        
    }
    public void attack(EntityList a0, int a1, int a2, int[] a3) {
        
    }
    public void castSkill(byte a0, EntityList a1, int[] a2, short a3) {
        
    }
    public void die(Entity a0) {
        
    }
    public void follow(int a0, int a1) {
        
    }
    public int getAction() {
        return 0;
    }
    public int getDisplayName() {
        return 0;
    }
    public int getDrawX() {
        return 0;
    }
    public int getDrawY() {
        return 0;
    }
    public int getHealth() {
        return 0;
    }
    public int getHeight() {
        return 0;
    }
    public int getHp() {
        return 0;
    }
    public String getName() {
        return null;
    }
    public int getPhase() {
        return 0;
    }
    public int getSpeed() {
        return 0;
    }
    public int getTeam() {
        return 0;
    }
    public int getType() {
        return 0;
    }
    public boolean isAttackable() {
        return false;
    }
    public boolean isDead() {
        return false;
    }
    public boolean isNpc() {
        return false;
    }
    public boolean isProtected() {
        return false;
    }
    public void leave() {
        
    }
    public void moveTo(short a0, short a1) {
        
    }
    public void onAttackedBy(Player a0) {
        
    }
    public void onHit() {
        
    }
    public void onHitBy(Entity a0) {
        
    }
    public void prepareSkill(int a0) {
        
    }
    public void refreshEffects() {
        
    }
    public void setDirection(byte a0) {
        
    }
    public void setEquipment(MapUnit[] a0) {
        
    }
    public void setGrade(byte a0) {
        
    }
    public void setHit(boolean a0) {
        
    }
    public void setHp(int a0) {
        
    }
    public void setLevel(short a0) {
        
    }
    public void setMark(byte a0) {
        
    }
    public void setMaxHp(int a0) {
        
    }
    public void setMaxMp(int a0) {
        
    }
    public void setModel(short a0) {
        
    }
    public void setMp(int a0) {
        
    }
    public void setOutfit(short a0) {
        
    }
    public void setParts(short[] a0) {
        
    }
    public void setPkType(byte a0) {
        
    }
    public void setSprite(short a0, short a1, short a2, String a3, short a4, byte[] a5, short a6) {
        
    }
    public void setTag(String a0) {
        
    }
    public int skillGroup() {
        return 0;
    }
    public void stop() {
        
    }
    public void takeHit(Entity a0) {
        
    }
    public int hitEffect;

    public void applyDamage(Entity a0) {
    }
}
