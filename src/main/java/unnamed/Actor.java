package unnamed;

// GENERATED
import javax.microedition.lcdui.Image;

public class Actor extends Entity {
    public Actor() {
    }
    /** A monster of template {@code kind}. */
    public Actor(int kind) {
        templateId = kind;
        type = 1;
    }
    private int fadeTicks;
    public int escapeX;
    public int escapeY;
    public byte frame;
    public int frameHeight;
    public int frameWidth;
    public int idleTicks;
    public int labelOffset;
    public int lastAngle;
    public int lift;
    public int moveMode;
    public int palette;
    public int pendingAction;
    public int power;
    public int selectIndex;
    public boolean selected;
    public int shadowY;
    public int shotCount;
    public int startX;
    public int startY;
    public Entity target;
    public int ticks;
    public int timer;
    public int variant;
    public boolean visible;
    public void cancel() {
        
    }
    public void drawBase(Canvas2 a0) {
        
    }
    public void drawLabel(Canvas2 g) {
        FontSet.small.drawString(g, getName(), posX, posY - getHeight() - 18, 2, true);
        drawEffects(g);
    }
    /** Fades away over {@code ticks} frames, then leaves the map. */
    public void fadeOut(int ticks) {
        fadeTicks = ticks;
    }

    public void update() {
        if (fadeTicks > 0 && --fadeTicks == 0) {
            removed = true;
        }
        super.update();
    }
    public int getSkillKey() {
        return 0;
    }
    public boolean isOnScreen() {
        return true;
    }
    public void setDamages(int[] a0) {
        
    }
    public void setSkill(int a0) {
        
    }
    public void setTargets(EntityList a0) {
        
    }
    public void paint(Canvas2 a0) {
        
    }
    public short getAnimation() {
        return 0;
    }
    public short getActionId() {
        return 0;
    }
    public Object data;
    public Object payload;
    public int direction;
    public int animCounter;
    public EntityList entities = new EntityList();
    public String[] labels;
    public int frameValue;
    public int playing;

    public void reset() {
    }

    public int getBarY() {
        return 0;
    }
    /** The bar of its health over it. */
    public void drawHealthBar(Canvas2 g, int barY) {
        int w = 24;
        g.setColor(0x400000);
        g.fillRect(posX - w / 2, posY - getHeight() - 6, w, 3);
        g.setColor(0xff3030);
        g.fillRect(posX - w / 2, posY - getHeight() - 6, maxHp <= 0 ? 0 : w * Math.max(0, hp) / maxHp, 3);
    }

    public void drawStatus(Canvas2 a0, int a1) {
    }
}
