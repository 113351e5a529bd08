/*
 * Keeps two layers of running Behaviors, back and front. update ticks the back layer, then the
 * front, removing each one whose isOver is true; draw paints one chosen layer in insertion order.
 */
package game2;

public final class ScreenManager {
    public static ItemList backLayer = new ItemList();
    public static ItemList frontLayer = new ItemList();

    public static void add(Behavior effect) {
        frontLayer.add(effect);
    }

    public static void spawnEffect(int x, int y, int id) {
        backLayer.add(new ScreenEffect(x, y, id, 0));
    }

    public static void spawnBurst(int x, int y, int id) {
        frontLayer.add(new ScreenEffect(x, y, id, 0));
    }

    public static void showEffectAt(int x, int y, int id) {
        backLayer.add(new Puff(x, y, id));
    }

    public static void playAnimation(int id, int x, int y) {
        Behavior.showDamage(id, 0, x, y, 1);
    }

    public static void update() {
        update(backLayer);
        update(frontLayer);
    }

    private static void update(ItemList list) {
        // Walking from the end means removing the current entry leaves the unvisited ones in
        // place. Entries appended during a tick, such as a shot's ArcProjectile, wait until the
        // next tick.
        for (int i = list.size() - 1; i >= 0; i--) {
            Behavior a = (Behavior) list.get(i);
            a.update();
            if (a.isOver()) {
                list.remove(a);
            }
        }
    }

    public static void draw(Graphics g, boolean front) {
        ItemList list = front ? frontLayer : backLayer;
        for (int i = 0; i < list.size(); i++) {
            ((Behavior) list.get(i)).draw(g);
        }
    }
}
