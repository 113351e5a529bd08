package game4;

/** The rows of an item's menu in order of their kind (typeId); a row of no kind (-1: kinds count from 0) stays under the row before it. */
public class MenuRows {
    public static ObjectList arrange(ObjectList lines) {
        ObjectList groups = new ObjectList();
        ObjectList last = null;
        for (int i = 0; i < lines.size(); i++) {
            ListEntry e = (ListEntry) lines.get(i);
            // A row with a kind starts a group; the first row always starts one, kind or not.
            if (e.typeId != -1 || last == null) {
                last = new ObjectList();
                last.add(e);
                int at = groups.size();
                while (at > 0 && ((ListEntry) ((ObjectList) groups.get(at - 1)).get(0)).typeId > e.typeId) at--;
                // add(null) grows the list by one; the copy then shifts groups at..count-2 one
                // place right, using ObjectList's items and count.
                groups.add(null);
                System.arraycopy(groups.items, at, groups.items, at + 1, groups.count - 1 - at);
                groups.items[at] = last;
            } else {
                last.add(e);
            }
        }
        // The groups flattened back into one list.
        ObjectList sorted = new ObjectList();
        for (int g = 0; g < groups.size(); g++) {
            ObjectList group = (ObjectList) groups.get(g);
            for (int k = 0; k < group.size(); k++) sorted.add(group.get(k));
        }
        return sorted;
    }
}
