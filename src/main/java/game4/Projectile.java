package game4;

/** class; `Projectile(int,int,int,int)` passed to EffectManager.addProjectile / EffectQueue.add */
public class Projectile {
    public Projectile(int a0, int a1, int a2, int a3) {
    }

}
