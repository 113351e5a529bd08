/*
 * A growable array of objects in items[0..count), found by identity or equals. Callers such as
 * MenuRows shift items and count directly, so count must never exceed items.length.
 */
package game4;

public class ObjectList {
    public Object[] items = new Object[8];
    public int count;

    public final void add(Object o) {
        if (count == items.length) {
            // Doubles when full: 8, then 16, then 32 slots.
            Object[] grown = new Object[count * 2];
            System.arraycopy(items, 0, grown, 0, count);
            items = grown;
        }
        items[count++] = o;
    }

    public final Object get(int i) {
        // An index out of range, including -1 from indexOf, gives null instead of throwing.
        return i >= 0 && i < count ? items[i] : null;
    }

    public final int indexOf(Object o) {
        for (int i = 0; i < count; i++) {
            if (items[i] == o || o != null && o.equals(items[i])) {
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
            // Shifts the tail left by one and nulls the freed last slot; an index out of range,
            // such as -1 from remove(Object) on a missing element, does nothing.
            System.arraycopy(items, i + 1, items, i, --count - i);
            items[count] = null;
        }
    }

    public final void remove(Object o) {
        remove(indexOf(o));
    }

    public final void clear() {
        for (int i = 0; i < count; i++) {
            items[i] = null;
        }
        count = 0;
    }

    public final int size() {
        return count;
    }
}
