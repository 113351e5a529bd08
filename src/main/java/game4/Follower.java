package game4;

/** class; extends Actor (`Actor actBorn = new Follower(Entity, short)`) */
public class Follower extends Actor {
    public Follower(Entity a0, short a1) {
    }

}
