package game4;

/** class; extends Panel (`PetHolder.getInstance().show(AppMain.gameScreen)` like ItemMenu, which extends Panel); singleton; `static Entity target` */
public class PetHolder extends Panel {
    public static Entity target;

    public static PetHolder getInstance() {
        return null;
    }

}
