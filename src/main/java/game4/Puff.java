package game4;

/** class; `Puff(int,int,int)` */
public class Puff {
    public Puff(int a0, int a1, int a2) {
    }

}
