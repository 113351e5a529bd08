package unnamed;

/** Puts the lines of an item's description in the order of their ids (a stable sort: equal ids keep their order). */
public class ListSorter {
    public static EntityList sort(EntityList entries) {
        EntityList sorted = new EntityList();
        for (int i = 0; i < entries.size(); i++) {
            ListEntry e = (ListEntry) entries.get(i);
            int at = sorted.size();
            while (at > 0 && ((ListEntry) sorted.get(at - 1)).id > e.id) {
                at--;
            }
            sorted.insert(e, at);
        }
        return sorted;
    }
}
