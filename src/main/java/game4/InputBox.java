package game4;

/** class */
public class InputBox {
    public boolean visible;

}
