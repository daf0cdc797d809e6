/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls. Results are live: the query runs again when read after the
 * data of its configuration changed.
 */
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private boolean loadCallPending;
    private List<E> data;
    private long dataVersion = -1;

    RealmResults(RealmQuery<E> query, boolean async) {
        this.query = query;
        this.loadCallPending = async;
    }

    private List<E> data() {
        if (query.realm != null) {
            query.realm.checkIfValid();
        }
        long version = query.realm == null ? -2 : query.realm.store.version();
        if (data == null || version != dataVersion || version == -2) {
            data = query.run();
            dataVersion = version;
        }
        return data;
    }

    @Override
    public E get(int location) {
        return data().get(location);
    }

    @Override
    public int size() {
        return data().size();
    }

    /** False once the Realm these results come from is closed. */
    public boolean isValid() {
        return query.realm == null || !query.realm.isClosed();
    }

    public E first() {
        List<E> list = data();
        if (list.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return list.get(0);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query.sorted(fieldName, sortOrder), false);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(query.realm, query.clazz, this);
    }

    public boolean deleteAllFromRealm() {
        realm().checkIfInTransaction();
        List<E> list = data();
        if (list.isEmpty()) {
            return false;
        }
        realm().store.deleteObjects(list);
        return true;
    }

    // ---- listeners (called after a commit that changed these results or their objects)

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        watch(listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        watch(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // A null listener removes every listener here, as null means all to unwatch; Realm throws
        // IllegalArgumentException.
        realm().store.unwatch(this, listener);
    }

    public void removeAllChangeListeners() {
        realm().store.unwatch(this, null);
    }

    private void watch(Object listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        Realm realm = realm();
        // Any thread may listen here; Realm throws IllegalStateException on a thread without a
        // Looper.
        realm.checkIfValid();
        // the first listener on async results hears when the (here immediate) load is done
        boolean loadCall = loadCallPending;
        loadCallPending = false;
        realm.store.watch(this, listener, realm, loadCall);
    }

    private Realm realm() {
        if (query.realm == null) {
            throw new IllegalStateException("This method is only available in managed mode.");
        }
        return query.realm;
    }
}
