/*
 * A growable array list of objects that starts with room for eight and doubles when full. get
 * returns null instead of throwing for an index out of range.
 */
package game2;

public class ItemList {
    public Object[] elements = new Object[8];
    public int count;

    public final void add(Object o) {
        if (count == elements.length) {
            Object[] grown = new Object[count * 2];
            System.arraycopy(elements, 0, grown, 0, count);
            elements = grown;
        }
        elements[count++] = o;
    }

    public final Object get(int i) {
        return i >= 0 && i < count ? elements[i] : null;
    }

    public final int indexOf(Object o) {
        for (int i = 0; i < count; i++) {
            // Matches by identity first and then by equals, so a null argument finds the first
            // null slot.
            if (elements[i] == o || o != null && o.equals(elements[i])) {
                return i;
            }
        }
        return -1;
    }

    public final boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    public final void remove(int i) {
        if (i >= 0 && i < count) {
            // Shifts the tail left by one and nulls the freed last slot. An index out of range,
            // such as the -1 that indexOf returns for an absent object, is ignored.
            System.arraycopy(elements, i + 1, elements, i, --count - i);
            elements[count] = null;
        }
    }

    public final void remove(Object o) {
        remove(indexOf(o));
    }

    public final void clear() {
        for (int i = 0; i < count; i++) {
            elements[i] = null;
        }
        count = 0;
    }

    public final int size() {
        return count;
    }
}
