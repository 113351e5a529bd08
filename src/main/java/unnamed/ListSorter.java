package unnamed;

/** Puts the lines of an item's description in the order of their ids (a stable sort: equal ids keep their order); a line without a stat (-1: ids count from 0) stays after the line before it. */
public class ListSorter {
    public static EntityList sort(EntityList entries) {
        EntityList sorted = new EntityList();
        int[] keys = new int[entries.size()];
        // Starts at -1, so lines before the first stat get key -1 and sort ahead of every id.
        int key = -1;
        for (int i = 0; i < entries.size(); i++) {
            ListEntry e = (ListEntry) entries.get(i);
            if (e.id != -1) {
                key = e.id;
            }
            // Insertion sort on keys: it shifts only while the key before is strictly greater, so
            // equal keys keep their arrival order.
            int at = i;
            while (at > 0 && keys[at - 1] > key) {
                keys[at] = keys[at - 1];
                at--;
            }
            keys[at] = key;
            sorted.insert(e, at);
        }
        return sorted;
    }
}
