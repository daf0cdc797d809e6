/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls. A list field of a stored object is kept as it is, so the list
 * read back is the one that was saved.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {
    private static final long serialVersionUID = 1L;

    public RealmList() {
    }

    /** A query on the elements of this list. */
    public RealmQuery<E> where() {
        // Works on an unmanaged list here; Realm throws.
        return new RealmQuery<>(null, null, this);
    }
}
