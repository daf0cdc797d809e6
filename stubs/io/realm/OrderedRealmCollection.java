/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls.
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
