/*
 * Keeps effect actors in two layers, background and foreground, which draw paints when front is
 * false or true respectively, letting the caller place them before or after other content. Each
 * update call runs every actor once and drops those whose isOver returns true.
 */
package game3;

public final class EffectManager {
    public static ObjectList background = new ObjectList();
    public static ObjectList foreground = new ObjectList();

    public static void add(Actor effect) {
        // Anything handed in from outside goes to the front layer.
        foreground.add(effect);
    }

    public static void spawn(int x, int y, int id) {
        background.add(new Popup(x, y, id, 0));
    }

    public static void spawnHigh(int x, int y, int id) {
        foreground.add(new Popup(x, y, id, 0));
    }

    public static void spawnDot(int x, int y, int id) {
        background.add(new Puff(x, y, id));
    }

    public static void spawnAt(int id, int x, int y) {
        // Plays the effect through Actor.playEffect and adds nothing to either list here.
        Actor.playEffect(id, 0, x, y, 1);
    }

    public static void update() {
        update(background);
        update(foreground);
    }

    private static void update(ObjectList list) {
        // The loop walks backward so that removing an actor does not skip the one after it.
        for (int i = list.size() - 1; i >= 0; i--) {
            Actor a = (Actor) list.get(i);
            a.update();
            if (a.isOver()) {
                list.remove(a);
            }
        }
    }

    public static void draw(Graphics g, boolean front) {
        ObjectList list = front ? foreground : background;
        for (int i = 0; i < list.size(); i++) {
            ((Actor) list.get(i)).draw(g);
        }
    }
}
