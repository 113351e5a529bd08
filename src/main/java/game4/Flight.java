package game4;

import game4.code.main.AppMain;

public final class Flight extends Component {

    private int damage;
    private int actionType;
    private int frameCounter;
    private int posX;
    private int posY;
    private Actor target;
    private Pathing state = new Pathing();
    private Glow effect;
    private static int[] SPRITE_INDEX;
    private byte[][] frameSeq;
    private byte frameId;
    private boolean hasEffect;

    public Flight() {
         this.frameSeq = new byte[][] { new byte[] { 0, 0, 1, 1 }, new byte[] { 2, 2, 3, 3 }, new byte[] { 4, 4, 5, 5 } };
    }

    public void tick(int tick) {
        this.state.tick(tick);
    }

    public void initMove(int type, int arg1, int arg2, int dmg, byte spriteIndex, Actor tgt, Actor src) {
        if (tgt != null) {
            this.state.start(type, arg1, arg2, tgt.getAimOffset(), src);
        }
        if (tgt == null) {
            this.state.start(type, arg1, arg2, Random2.offset(4), src);
        }
        this.actionType = type;
        this.target = tgt;
        this.damage = dmg;
        this.done = false;
        this.hasEffect = false;
    }

    public void initEffect(int type, int arg1, int arg2, int dmg, Actor tgt, Actor src, int arg3) {
        if (tgt != null) {
            this.state.start(type, arg1, arg2, tgt.getAimOffset(), src);
        }
        this.actionType = type;
        this.target = tgt;
        this.damage = dmg;
        this.done = false;
        this.hasEffect = true;
        this.effect = new Glow(arg3, '\u0000');
    }

    public void act() {
        if (this.effect != null) {
            this.effect.update();
        }
        if (this.hasEffect && this.actionType == 17) {
            EffectManager.spawnAnimation(157, this.posX, this.posY);
        }
        
        if (this.actionType == 20) {
            Assets.addEffect(this.posX, this.posY, 90);
        }
        
        this.state.update();
        this.posX = this.state.x;
        this.posY = this.state.y;
        if (this.state.arrived) {
            short hitX = this.state.target.posX;
            short hitY = this.state.target.posY;
            switch (this.actionType) {
                case 1: {
                    Assets.addEffect(this.posX, this.posY, 4);
                    if (this.damage > 0) {  
                        showDamage(this.damage, 0,this.posX, this.posY, (this.target != null && this.target.posX > this.posX) ? -1 : 1);
                    }
                    this.state.target.hit();
                    break;
                }
                case 2: {
                    EffectManager.spawnParticles(hitX, hitY - 10, 5);
                    break;
                }
                case 3: {
                    EffectManager.add(new Assets(this.posX, this.posY, 53, 30));
                    Assets.addEffect(this.posX, this.posY, 54);
                    break;
                }
                case 4: {
                    EffectManager.spawnBurst(hitX, hitY - 25, 15);
                    EffectManager.spawnParticles(hitX, hitY - 15, 15);
                    EffectManager.spawnParticles(hitX - 10, hitY - 20, 15);
                    EffectManager.spawnParticles(hitX + 10, hitY - 20, 15);
                    break;
                }
                case 5:
                case 7: {
                    EffectManager.spawnParticles(hitX, hitY - 10, 30);
                    break;
                }
                case 8: {
                    EffectManager.spawnParticles(hitX, hitY - 10, 3);
                    EffectManager.spawnBurst(hitX, hitY - 25, 11);
                    EffectManager.spawnParticles(hitX, hitY - 15, 9);
                    EffectManager.spawnParticles(hitX - 10, hitY - 20, 11);
                    EffectManager.spawnParticles(hitX + 10, hitY - 20, 9);
                    break;
                }
                case 14: {
                    for (int i = 0; i < 5; i++) {
                        EffectManager.addSpark(new Spark(this.posX, this.posY, 40));
                    }
                    Assets.addEffectOnTop(this.posX, this.posY, 13);
                    Assets.addEffectOnTop(this.posX, this.posY, 56);
                    break;
                }
                case 15: {
                    EffectManager.spawnAnimation(60, this.posX, this.posY);
                    break;
                }
                case 17: {
                    Assets.addEffect(this.posX, this.posY, 30);
                    break;
                }
                case 18: {
                    if (this.damage > 0) {
                        showDamage(this.damage, 0,this.posX, this.posY, (this.target != null && this.target.posX > this.posX) ? -1 : 1);
                    }
                    this.state.target.hit();
                    EffectManager.spawnAnimation(329, this.posX, this.posY);
                    if (this.state.target.getHp() <= 0) {
                        KillHandler.onKilled(this.state.target, this.target != null ? this.target.id : 0);
                    }
                    break;
                }
                case 19: {
                    if (this.damage > 0) {
                        showDamage(this.damage, 0,this.posX, this.posY, (this.target != null && this.target.posX > this.posX) ? -1 : 1);
                    }
                    this.state.target.hit();
                    Globals.showMarker(3, this.state.target.posX, this.state.target.posY + 10);
                    if (this.state.target.getHp() <= 0) {
                        KillHandler.onKilled(this.state.target, this.target != null ? this.target.id : 0);
                    }
                    break;
                }
                case 20: {
                    Assets.addEffect(this.posX, this.posY, 54);
                    showDamage(this.damage, 0,this.posX, this.posY, (this.target != null && this.target.posX > this.posX) ? -1 : 1);
                    break;
                }
                case 21: {
                    Assets.addEffect(this.posX, this.posY, 21);
                    break;
                }
                default: {
                    break;
                }
            }
            if (this.actionType != 1 && this.actionType != 18 && this.actionType != 19) {
                AppMain.floatingText.add(new StringBuffer().append("-").append(this.damage).toString(), 2, this.posX, this.posY - 15, -1, -2);
            }
            this.done = true;
        }
        switch (this.actionType) {
            case 0: {
                EffectManager.spawnParticles(this.posX, this.posY, 1);
                break;
            }
            case 1: {
                Assets.addEffect(this.posX, this.posY, 60);
                break;
            }
            case 2: {
                EffectManager.spawnParticles(this.posX, this.posY, 4);
                break;
            }
            case 3: {
                Assets.addEffect(this.posX, this.posY, 63);
                break;
            } case 4: {
                EffectManager.spawnParticles(this.posX, this.posY, 8);
                break;
            }
            case 5:
            case 7: {
                EffectManager.spawnParticles(this.posX, this.posY, 29);
                break;
            }
            case 8: {
                break;
            }
            case 9: {
                break;
            }
            case 10: {
                break;
            }
            case 11: {
                break;
            }
            case 14: {
                Puff puff = new Puff(this.posX, this.posY, 39);
                EffectManager.addPuff(puff);
                break;
            }
            case 15: {
                ++this.frameCounter;
                if (this.frameCounter > this.frameSeq[this.state.direction].length - 1) {
                    this.frameCounter = 0;
                }
                this.frameId = this.frameSeq[this.state.direction][this.frameCounter];
                break;
            }
            case 19: {
                
                break;
            }
            case 20: {
                
                break;
            }
            case 21: {
                Assets.addEffect(this.posX, this.posY, 127);
                break;
            }
            case 22: {
                break;
            }
            case 33: {
                break;
            }
            case 44: {
                break;
            }
        }
    }

    public void render(Graphics g) {
        if (this.hasEffect) {
            if (this.effect != null) {
                this.effect.draw(g, this.posX, this.posY);
            }
        }
        else if(this.actionType < 20 && this.actionType < this.SPRITE_INDEX.length && this.SPRITE_INDEX[this.actionType] != -1){
            int idx = this.SPRITE_INDEX[this.actionType];
            if (this.actionType == 15) {
                if (Assets.getImage(79) != null) {
                    g.drawRegion(Assets.getImage(79), 0, this.frameId * AngleTable.frameSizes[1][idx], AngleTable.frameSizes[0][idx], AngleTable.frameSizes[1][idx], this.state.transform, this.posX, this.posY, 3);
                }
            } else if (Random2.loadSprite(idx) != null) {
                g.drawRegion(Random2.sprites[idx], 0, this.state.direction * AngleTable.frameSizes[1][idx], AngleTable.frameSizes[0][idx], AngleTable.frameSizes[1][idx], this.state.transform, this.posX, this.posY, 3);
            }
        }
    }

    private static void showDamage(int amount, int type, int x, int y, int direction) {
        if (amount <= 0) {
            return;
        }
        String text = new StringBuffer().append("- ").append(amount).toString();
        AppMain.floatingText.addDirected(text, 0, x, y, 1, -2, direction);
    }

    public static void clears() {
        SPRITE_INDEX = null;
    }

    static {
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
         SPRITE_INDEX = new int[]{-1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1};
    }
}
