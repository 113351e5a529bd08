/*
 * Particle that rides an expanding circle around a centre point, its radius growing each act by a
 * speed that also grows. It removes itself from the screen entity list and the asset pool once it
 * leaves an area around the view or its 10-act lifetime runs out. Mode 0 also turns the angle and
 * spawns a trail effect each act, while other modes toggle a two-frame animation.
 */
package game3;

import game3.code.main.Game;

public final class Particle extends Entity {
    private int mode;
    private int x;
    private int y;
    private int angle;
    private int radius;
    private int centerX;
    private int centerY;
    private int speed;
    private int targetAngle;
    private int ttl;
    private int frame;
    
    public Particle(int startAngle, int radius, Actor2 hero, int mode, int offsetX, int offsetY, int x, int y) {
        int[] table = new int[6];
        
        table[1] = 2;
        table[2] = 1;
        table[3] = 3;
        table[4] = 7;
        table[5] = 4;
        
        this.angle = startAngle;
        this.radius = radius;
        
        // The centre is the hero's position minus the offsets, or the given x and y when there is
        // no hero.
        if (hero != null) {
            this.centerX = hero.posX - offsetX;
            this.centerY = hero.posY - offsetY;
        } else {
            this.centerX = x;
            this.centerY = y;
        }
        
        this.mode = mode;
        this.targetAngle = startAngle;
        this.ttl = 10;
    }

    public final void render(Graphics g) {
    }

    public final void start(int x, int y, int toX, int toY, byte type, Actor2 source, Actor2 target) {
    }

    public final void setStage(int angle) {
    }

    public final void startEffect(int x, int y, int toX, int toY, Actor2 source, Actor2 target, int effectId) {
    }

    public final void act() {
        this.x = this.centerX + MathUtil.cos(this.angle) * this.radius / 1024;
        this.y = this.centerY + MathUtil.sin(this.angle) * this.radius / 1024;
        
        // Mode 0: speed rises by 2 while below 15, ending at 16, and the angle turns 10 per act
        // whenever it differs from targetAngle.
        if (this.mode == 0) {
            this.targetAngle += 30;
            if (this.targetAngle > 360) {
                this.targetAngle -= 360;
            }
            
            if (this.angle != this.targetAngle) {
                this.angle += 10;
                if (this.angle > 360) {
                    this.angle -= 360;
                }
            }
            
            if (this.speed < 15) {
                this.speed += 2;
            }
            
            EffectManager.spawn(this.x, this.y, 21);
        } else {
            // Other modes reach the cap of 24 in three acts: 8, 16, 24.
            if (this.speed < 24) {
                this.speed += 8;
            }
            
            // frame toggles between 0 and 1 every fourth game tick.
            if (Game.tick % 4 == 0) {
                if (this.frame < 1) {
                    this.frame++;
                } else {
                    this.frame = 0;
                }
            }
        }
        
        this.ttl--;
        this.radius += this.speed;
        
        // The kept area runs from half a view left of Panel.centerX to one and a half views right
        // of it, with the same layout vertically from Panel.top.
        if (this.x < Panel.centerX - Game.viewWidth / 2
                || this.x > Panel.centerX + Game.viewWidth + Game.viewWidth / 2
                || this.y < Panel.top - Game.viewHeight / 2
                || this.y > Panel.top + Game.viewHeight + Game.viewHeight / 2
                || this.ttl <= 0) {
            if (Game.screen.entities.contains(this)) {
                Game.screen.entities.remove(this);
            }
            
            if (Assets.pool.contains(this)) {
                Assets.pool.remove(this);
            }
        }
    }
}
