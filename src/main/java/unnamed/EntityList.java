/*
 * Keeps the game's objects in a Vector in insertion order. get returns null for an index outside
 * the list instead of throwing; the index-based remove and insert hand their index straight to the
 * Vector.
 */
package unnamed;

import java.util.Vector;

/** A growable list of the game's objects. */
public class EntityList {
    private final Vector items = new Vector();

    public void add(Object item) {
        items.addElement(item);
    }

    public Object get(int index) {
        return index >= 0 && index < items.size() ? items.elementAt(index) : null;
    }

    public void remove(Object item) {
        // Removes only the first element equal to item, and does nothing if there is none.
        items.removeElement(item);
    }

    /** Removes the item at {@code index}. */
    public void remove(int index) {
        items.removeElementAt(index);
    }

    public void insert(Object item, int index) {
        items.insertElementAt(item, index);
    }

    public boolean contains(Object item) {
        return items.contains(item);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.removeAllElements();
    }
}
