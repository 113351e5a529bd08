package game4;

import javax.microedition.lcdui.Image;

/** class (root of map actors): Unit, Particle extend it; Entity, MobActor, Follower must extend it (`Actor a = Globals.player`, `Actor target = findMonst */
public class Actor {
    public boolean bound;
    public int category;
    public byte color;
    public byte currency;
    public boolean forSale;
    public short iconId;
    public short id;
    public byte kind;
    public boolean locked;
    public short[] modes;
    public boolean offScreen;
    public ObjectList options = new ObjectList();
    public short posX;
    public short posY;
    public byte position;
    public int price;
    public int quantity;
    public byte rarity;
    public boolean removed;
    public byte slot;
    public short templateId;
    public byte type;
    public static String[] typeNames;
    public byte upgrade;
    public short x;
    public short y;

    public short typeId;
    public int mode;

    public void setTarget(Actor a0) {
    }

    public void onHitBy(BaseCanvas a0) {
    }

    public void retaliate(BaseCanvas a0) {
    }

    public void setTargeted(boolean a0) {
    }

    public int getState() {
        return 0;
    }

    public void takeHit(Actor a0) {
    }

    public void resetAnimation() {
    }

    public void addEffect(int id, int x, int y, long endTime) {
        addEffect(new Glow(id, x, y, endTime), x, y);
    }

    public void addEffect(Glow a0, int a1, int a2) {
    }

    public void addHitEffect(short a0, short a1, short a2, long a3, boolean a4, boolean a5, boolean a6, byte a7, byte a8) {
    }

    public void attack(ObjectList a0, short a1, short a2, int[] a3) {
    }

    public void castSkill(byte a0, ObjectList a1, int[] a2, short a3) {
    }

    public void changeTemplate(short a0) {
    }

    public int getAimOffset() {
        return 0;
    }

    public int getDrawX() {
        return 0;
    }

    public int getDrawY() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public int getHp() {
        return 0;
    }

    public int getKind() {
        return 0;
    }

    public String getName() {
        return null;
    }

    public Image getPortrait() {
        return null;
    }

    public int getRole() {
        return 0;
    }

    public int getSkillSet() {
        return 0;
    }

    public int getTeam() {
        return 0;
    }

    public static int headerStyle(int a0) {
        return 0;
    }

    public void hit() {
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

    public void moveTo(short a0, short a1) {
    }

    public void onHurt() {
    }

    public void playAction(short a0) {
    }

    public Unit pullTo(int a0, int a1) {
        return null;
    }

    public void revive() {
    }

    public static int rowStyle(int a0) {
        return 0;
    }

    public void setBuff(byte a0, int a1) {
    }

    public void setEffect(byte a0) {
    }

    public void setEquipment(Unit[] a0) {
    }

    public void setGrade(byte a0) {
    }

    public void setHit(boolean a0) {
    }

    public void setHp(int a0) {
    }

    public void setLevel(short a0) {
    }

    public void setMaxHp(int a0) {
    }

    public void setMaxMp(int a0) {
    }

    public void setMount(short a0) {
    }

    public void setMp(int a0) {
    }

    public void setName(String a0) {
    }

    public void setOwner(Actor a0) {
    }

    public void setParts(short[] a0) {
    }

    public void setStars(byte a0) {
    }

    public void setStatus(byte a0) {
    }

    public void updateNpc(short a0, short a1, short a2, String a3, short a4, byte[] a5, short a6) {
    }

}
