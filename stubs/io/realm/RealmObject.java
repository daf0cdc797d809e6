/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls. An object is managed once it has been saved (or created) in a
 * Realm, and stops being valid when it is deleted.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    public final boolean isManaged() {
        return MemoryStore.storeOf(this) != null;
    }

    public final boolean isValid() {
        return MemoryStore.isValid(this);
    }

    /** The Realm of a managed object (an open instance of its configuration), or null if unmanaged. */
    public final Realm getRealm() {
        MemoryStore store = MemoryStore.storeOf(this);
        if (store == null) {
            return null;
        }
        // Any open instance is returned; Realm throws once the object's own instance is closed.
        Realm realm = store.anyOpenRealm();
        if (realm == null) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
        return realm;
    }

    /** Called after a commit that changed this object's fields or deleted it. */
    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        MemoryStore store = MemoryStore.storeOf(this);
        if (store == null) {
            throw new IllegalArgumentException("Only RealmObjects managed by Realm can be observed");
        }
        store.watch(this, listener, null, false);
    }
}
