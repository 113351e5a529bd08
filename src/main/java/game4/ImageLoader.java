package game4;

/** class; extends Panel (`new ImageLoader()` then `loader.show(AppMain.gameScreen)`; PacketHandler field `private ImageLoader loader`) */
public class ImageLoader extends Panel {
    public boolean done;

    public void show(World a0) {
    }

}
