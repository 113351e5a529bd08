package game4;

/** class; `Popup(Actor, int, int)` passed to EffectManager.add */
public class Popup {
    public Popup(Actor a0, int a1, int a2) {
    }

}
