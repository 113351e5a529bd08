package game4;

/** class */
public class Message {
    public String text;
    public byte type;

}
