/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls.
 */
package io.realm.internal;

import io.realm.RealmModel;

/**
 * Implemented by the proxy subclasses Realm generates for managed objects. This stand-in stores
 * the model objects themselves, so no object ever implements it.
 */
public interface RealmObjectProxy extends RealmModel {
    void realm$injectObjectContext();
}
