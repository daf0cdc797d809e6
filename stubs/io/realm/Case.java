/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls.
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
