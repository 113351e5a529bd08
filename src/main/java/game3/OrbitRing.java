/*
 * Visual ring effect that spirals four sparks inward around a fixed origin. Each tick it shrinks
 * the radius and rotates the spokes while pulsing its actors toward the origin. After the radius
 * has collapsed twice, it adds a popup and expires.
 */
package game3;

import game3.code.main.Game;

public final class OrbitRing
        extends Actor {
    private int radius;
    private int cycles;
    private ObjectList items;
    private short[] angles;

    public OrbitRing(short originX, short originY, ObjectList items) {
        int[] offsets;
        short[] row;
        int[] pair;
        short[] table = new short[12];
        table[1] = 30;
        table[2] = 60;
        table[3] = 90;
        table[4] = 120;
        table[5] = 150;
        table[6] = 180;
        table[7] = 210;
        table[8] = 240;
        table[9] = 270;
        table[10] = 300;
        table[11] = 330;
        this.items = new ObjectList();
        offsets = new int[5];
        offsets[0] = 8;
        offsets[1] = -8;
        offsets[2] = 5;
        offsets[3] = -5;
        row = new short[4];
        row[1] = 90;
        row[2] = 180;
        row[3] = 270;
        // The four spoke angles, starting at 0, 90, 180 and 270.
        this.angles = row;
        pair = new int[]{51, 54};

        this.originX = originX;
        this.originY = originY;
        this.radius = 100;
        this.items = items;
    }

    public final void draw(Graphics g) {
    }

    public final void update() {
        // The radius drops 5 per tick from 100, so each collapse takes 20 ticks and adds one to
        // cycles.
        this.radius -= 5;
        if (this.radius <= 0) {
            this.radius = 100;
            this.cycles++;
        }

        for (int i = 0; i < this.angles.length; i++) {
            Images.spawnSpark(
                    this.originX + MathUtil.cos(this.angles[i]) * this.radius / 1024,
                    this.originY + MathUtil.sin(this.angles[i]) * this.radius / 1024,
                    38);

            this.angles[i] = (short) (this.angles[i] + 15);
            // An angle of 345 advances to 360 and wraps to 0.
            if (this.angles[i] >= 359) {
                this.angles[i] = 0;
            }
        }

        // A centre spark is added every tenth game tick.
        if (Game.tick % 10 == 0) {
            Images.spawnSpark(this.originX, this.originY, 37);
        }
        
        if (this.items.size() > 0) {
            for (int i = 0; i < this.items.size(); i++) {
                Actor2 actor = (Actor2) this.items.get(i);
                actor.pulse(this.originX, this.originY);
                // cycles exceeds 1 after 40 ticks; in that tick, one popup is added for each item.
                if (this.cycles > 1) {
                    Popup popup = new Popup(this.originX, this.originY, 28, 100);
                    
                    EffectManager.add(popup);
                    this.expired = true;
                }
            }
        }
    }
}
