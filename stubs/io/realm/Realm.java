/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls. Data is kept per configuration (realm file name) for the life
 * of the process; each getInstance returns a new handle on that data.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Realm implements Closeable {
    private final RealmConfiguration configuration;
    final MemoryStore store;
    final Thread thread = Thread.currentThread();
    private volatile boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = MemoryStore.forName(configuration.getRealmFileName());
    }

    /**
     * Only the null check is done here; Realm's own init also loads its native library and sets up
     * a default configuration.
     */
    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Realm realm = new Realm(configuration);
        realm.store.opened(realm);
        return realm;
    }

    /** Drops every object kept for this configuration. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // Realm throws if any instance of the configuration is still open; this stub never checks,
        // and those open instances keep the old data.
        MemoryStore.delete(configuration.getRealmFileName());
        return true;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        // Realm throws when an instance is closed from a thread other than the one that opened it;
        // this stub does not check the thread.
        if (!closed) {
            closed = true;
            store.closed(this);
        }
    }

    public boolean isEmpty() {
        checkIfValid();
        return store.isEmpty();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz, null);
    }

    // ---- transactions

    public void beginTransaction() {
        checkIfValid();
        store.beginWrite();
    }

    public void commitTransaction() {
        checkIfValid();
        store.endWrite(true);
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            // Realm cancels the transaction; this stand-in keeps no undo log, so what was
            // written stays but no listener is told.
            if (store.inWrite()) {
                store.endWrite(false);
            }
            throw e;
        }
        if (store.inWrite()) {
            commitTransaction();
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    // ---- writes (inside a transaction only)

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkIfInTransaction();
        if (MemoryStore.primaryKey(clazz) != null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create " + clazz.getName(), e);
        }
        store.put(object, false);
        return object;
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        checkIfInTransaction();
        checkNotNull(object);
        // Realm returns a new managed copy; this stub returns the stored instance itself, which is
        // often the very object passed in.
        return cast(store.put(object, false));
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        checkIfInTransaction();
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            checkNotNull(object);
            managed.add(cast(store.put(object, false)));
        }
        return managed;
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkIfInTransaction();
        checkNotNull(object);
        if (MemoryStore.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass());
        }
        return cast(store.put(object, true));
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        checkIfInTransaction();
        List<E> managed = new ArrayList<>();
        for (E object : objects) {
            managed.add(copyToRealmOrUpdate(object));
        }
        return managed;
    }

    public void insert(RealmModel object) {
        checkIfInTransaction();
        checkNotNull(object);
        store.put(object, false);
    }

    /** Replaces by primary key; an object of a class without one is added. */
    public void insertOrUpdate(RealmModel object) {
        checkIfInTransaction();
        checkNotNull(object);
        store.put(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkIfInTransaction();
        for (RealmModel object : objects) {
            checkNotNull(object);
            store.put(object, true);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkIfInTransaction();
        store.deleteClass(clazz);
    }

    public void deleteAll() {
        checkIfInTransaction();
        store.deleteAll();
    }

    // ---- listeners (called after each commit to this configuration)

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        checkIfValid();
        // Realm throws on a thread with no looper; this stub accepts the listener and calls it
        // straight after each commit.
        store.watch(this, listener, this, false);
    }

    public void removeAllChangeListeners() {
        checkIfValid();
        store.unwatch(this, null);
    }

    // ---- checks

    void checkIfValid() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkIfInTransaction() {
        checkIfValid();
        if (!store.inWrite()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static void checkNotNull(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E cast(Object object) {
        return (E) object;
    }
}
