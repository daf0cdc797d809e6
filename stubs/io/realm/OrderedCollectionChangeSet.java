/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls.
 */
package io.realm;

/** The app reads nothing from the change set, so this stand-in gives no detail. */
public interface OrderedCollectionChangeSet {
}
