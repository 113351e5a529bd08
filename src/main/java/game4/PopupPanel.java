package game4;

/** class implementing Callback (passed to `new Button(String, Callback, int)`); type of AppMain.popup */
public class PopupPanel extends Panel implements Callback {
    public void onEvent(int action, Object data) {
    }

    public void drawEntry(Graphics g, int x, int y, int width, Object data) {
    }

    public ObjectList actions = new ObjectList();
    public Button closeButton;
    public int height;
    public ObjectList items = new ObjectList();
    public int lineCount;
    public int mode;
    public int npcId;
    public int option;
    public int rowHeight;
    public Scroller scroll;
    public Object selected;
    public String title;
    public short tradeId;
    public boolean visible;
    public int width;


    public void showList(ObjectList a0, byte a1, String a2, String[] a3) {
    }

}
