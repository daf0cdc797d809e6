package sorting;

import io.realm.RealmObject;

/**
 * One sort step of a home row (a config item's "sort" list): the field to sort on ("modified",
 * "priority" or "created") and the direction, where ascending "false" means descending.
 */
public class SortOption extends RealmObject {
    /**
     * Either field may be null on a stored step; callers must cope with a step that has none.
     */
    private String sortBy;
    private String ascending;

    public String getSortBy() {
        return sortBy;
    }

    public String getAscending() {
        return ascending;
    }
}
