package game4;

/** class; `Spark(int,int,int)` */
public class Spark {
    public Spark(int a0, int a1, int a2) {
    }

}
