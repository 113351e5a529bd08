package game2;

public class ItemList {
    public Object[] saleItems = new Object[8];
    public int quantity;

    public final void add(Object o) {
        if (quantity == saleItems.length) {
            Object[] grown = new Object[quantity * 2];
            System.arraycopy(saleItems, 0, grown, 0, quantity);
            saleItems = grown;
        }
        saleItems[quantity++] = o;
    }

    public final Object get(int i) {
        return i >= 0 && i < quantity ? saleItems[i] : null;
    }

    public final int indexOf(Object o) {
        for (int i = 0; i < quantity; i++) {
            if (saleItems[i] == o || o != null && o.equals(saleItems[i])) {
                return i;
            }
        }
        return -1;
    }

    public final boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    public final void remove(int i) {
        if (i >= 0 && i < quantity) {
            System.arraycopy(saleItems, i + 1, saleItems, i, --quantity - i);
            saleItems[quantity] = null;
        }
    }

    public final void remove(Object o) {
        remove(indexOf(o));
    }

    public final void clear() {
        for (int i = 0; i < quantity; i++) {
            saleItems[i] = null;
        }
        quantity = 0;
    }

    public final int size() {
        return quantity;
    }
}
