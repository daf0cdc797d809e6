/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls. This class is the stand-in's own store: one per realm file
 * name, kept for the life of the process. It stores the model instances themselves, so an object
 * read back is the one that was saved ("managed"), and a setter called on it inside a transaction
 * is what later queries see.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class MemoryStore {
    private static final Object LOCK = MemoryStore.class;
    private static final Map<String, MemoryStore> STORES = new HashMap<>();
    /** Which store each saved object lives in. */
    private static final Map<Object, MemoryStore> MANAGED = new IdentityHashMap<>();
    /** Objects that were saved and then deleted: no longer valid. */
    private static final Set<Object> DELETED = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<>();
    private static final ThreadLocal<List<Watcher>> DELIVERING = new ThreadLocal<>();
    private static final OrderedCollectionChangeSet NO_DETAIL = new OrderedCollectionChangeSet() {
    };

    private final String name;
    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private final List<Realm> open = new ArrayList<>();
    private final List<Watcher> watchers = new ArrayList<>();
    private Thread writer;
    private long version;

    private MemoryStore(String name) {
        this.name = name;
    }

    static MemoryStore forName(String name) {
        synchronized (LOCK) {
            return STORES.computeIfAbsent(name, MemoryStore::new);
        }
    }

    // ---- instances and transactions

    void opened(Realm realm) {
        synchronized (LOCK) {
            open.add(realm);
        }
    }

    /**
     * The file is deleted: the next instance of that name opens a new, empty store, while instances still open on the
     * deleted one keep it, as with an unlinked file.
     */
    static void delete(String name) {
        synchronized (LOCK) {
            STORES.remove(name);
        }
    }

    void closed(Realm realm) {
        synchronized (LOCK) {
            open.remove(realm);
            for (Watcher w : watchers) {
                if (w.owner == realm || w.realm == realm) {
                    w.removed = true;
                }
            }
            watchers.removeIf(w -> w.removed);
            // closing the thread's last instance in a write transaction cancels it, as in Realm
            if (writer == Thread.currentThread() && open.stream().noneMatch(r -> r.thread == writer)) {
                // Unlike Realm, which rolls the transaction back, writes already made in it stay.
                writer = null;
                version++;
                LOCK.notifyAll();
            }
        }
    }

    /** An open instance of this store, preferring one made on the calling thread. */
    Realm anyOpenRealm() {
        synchronized (LOCK) {
            for (Realm r : open) {
                if (r.thread == Thread.currentThread()) {
                    return r;
                }
            }
            return open.isEmpty() ? null : open.get(0);
        }
    }

    long version() {
        synchronized (LOCK) {
            return version;
        }
    }

    /** Like Realm, one write transaction per file at a time: other threads wait for it. */
    void beginWrite() {
        synchronized (LOCK) {
            Thread me = Thread.currentThread();
            if (writer == me) {
                throw new IllegalStateException("The Realm is already in a write transaction in " + name);
            }
            while (writer != null) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Interrupted while waiting for a write transaction", e);
                }
            }
            writer = me;
        }
    }

    boolean inWrite() {
        synchronized (LOCK) {
            return writer == Thread.currentThread();
        }
    }

    /** Ends the calling thread's write transaction; a commit then notifies the listeners. */
    void endWrite(boolean commit) {
        List<Watcher> due = new ArrayList<>();
        synchronized (LOCK) {
            if (writer != Thread.currentThread()) {
                throw new IllegalStateException("Can't commit a non-existing write transaction");
            }
            writer = null;
            version++;
            LOCK.notifyAll();
            if (commit) {
                for (Watcher w : new ArrayList<>(watchers)) {
                    if (!w.removed && w.changed()) {
                        due.add(w);
                    }
                }
            }
        }
        deliver(due);
    }

    // ---- listeners

    void watch(Object owner, Object listener, Realm realm, boolean initialCall) {
        Watcher w = new Watcher(owner, listener, realm);
        synchronized (LOCK) {
            w.snapshot = w.take();
            watchers.add(w);
        }
        if (initialCall) {
            // as when Realm finishes an async query: on the next turn of the looper
            if (w.handler != null) {
                w.handler.post(w::call);
            } else {
                deliver(Collections.singletonList(w));
            }
        }
    }

    void unwatch(Object owner, Object listener) {
        synchronized (LOCK) {
            for (Watcher w : watchers) {
                if (w.owner == owner && (listener == null || w.listener == listener)) {
                    w.removed = true;
                }
            }
            watchers.removeIf(w -> w.removed);
        }
    }

    /** Listeners run on the thread (looper) that added them; a commit made there calls them at once. */
    private static void deliver(List<Watcher> due) {
        if (due.isEmpty()) {
            return;
        }
        List<Watcher> queue = DELIVERING.get();
        if (queue != null) {
            // a commit made by a listener: the outer loop delivers these after the current ones
            queue.addAll(due);
            return;
        }
        queue = new ArrayList<>(due);
        DELIVERING.set(queue);
        try {
            while (!queue.isEmpty()) {
                Watcher w = queue.remove(0);
                if (w.handler == null || w.handler.getLooper() == Looper.myLooper()) {
                    w.call();
                } else {
                    w.handler.post(w::call);
                }
            }
        } finally {
            DELIVERING.remove();
        }
    }

    private final class Watcher {
        final Object owner;
        final Object listener;
        final Realm realm;
        final Handler handler;
        Object snapshot;
        boolean removed;

        Watcher(Object owner, Object listener, Realm realm) {
            this.owner = owner;
            this.listener = listener;
            this.realm = realm;
            Looper looper = Looper.myLooper();
            this.handler = looper == null ? null : new Handler(looper);
        }

        /** What the listener is about: nothing for a Realm (every commit counts), else the data. */
        Object take() {
            if (owner instanceof Realm) {
                return null;
            }
            if (owner instanceof RealmResults) {
                List<Object> snap = new ArrayList<>();
                for (Object o : (RealmResults<?>) owner) {
                    snap.add(o);
                    snap.add(valuesOf(o));
                }
                return snap;
            }
            return DELETED.contains(owner) ? "deleted" : valuesOf(owner);
        }

        boolean changed() {
            if (realm != null && realm.isClosed()) {
                return false;
            }
            if (owner instanceof Realm) {
                return true;
            }
            if (realm == null && open.isEmpty()) {
                return false;
            }
            Object now = take();
            if (Objects.equals(now, snapshot)) {
                return false;
            }
            snapshot = now;
            return true;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void call() {
            if (removed || (realm != null && realm.isClosed())) {
                return;
            }
            if (listener instanceof RealmChangeListener) {
                ((RealmChangeListener) listener).onChange(owner);
            } else {
                ((OrderedRealmCollectionChangeListener) listener).onChange(owner, NO_DETAIL);
            }
        }
    }

    // ---- data

    List<Object> all(Class<?> clazz) {
        synchronized (LOCK) {
            List<Object> table = tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>(table);
        }
    }

    boolean isEmpty() {
        synchronized (LOCK) {
            for (List<Object> table : tables.values()) {
                if (!table.isEmpty()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Saves the object and, through its RealmModel and RealmList fields, every object it links
     * to. With update, an object whose primary key is already stored is written over the stored
     * one (which stays the managed instance, as a Realm row is updated in place); without it a
     * taken key throws. Returns the managed instance.
     */
    Object put(Object object, boolean update) {
        synchronized (LOCK) {
            version++;
            return put(object, update, new IdentityHashMap<>());
        }
    }

    @SuppressWarnings("unchecked")
    private Object put(Object object, boolean update, Map<Object, Object> done) {
        Object known = done.get(object);
        if (known != null) {
            return known;
        }
        Object managed = object;
        if (MANAGED.get(object) != this) {
            Class<?> clazz = object.getClass();
            List<Object> table = tables.computeIfAbsent(clazz, c -> new ArrayList<>());
            Field key = primaryKey(clazz);
            Object stored = null;
            if (key != null) {
                Object keyValue = read(key, object);
                for (Object o : table) {
                    if (Objects.equals(read(key, o), keyValue)) {
                        stored = o;
                        break;
                    }
                }
                if (stored != null && !update) {
                    // Realm throws RealmPrimaryKeyConstraintException here, not
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("Primary key value already exists: " + keyValue
                            + " in " + clazz.getSimpleName());
                }
            }
            if (stored != null) {
                for (Field f : fields(clazz).values()) {
                    write(f, stored, read(f, object));
                }
                managed = stored;
            } else {
                table.add(object);
                MANAGED.put(object, this);
                DELETED.remove(object);
            }
        }
        done.put(object, managed);
        for (Field f : fields(managed.getClass()).values()) {
            Object value = read(f, managed);
            if (value instanceof RealmModel) {
                Object child = put(value, update, done);
                if (child != value) {
                    write(f, managed, child);
                }
            } else if (value instanceof RealmList) {
                List<Object> list = (List<Object>) value;
                for (int i = 0; i < list.size(); i++) {
                    Object element = list.get(i);
                    if (element instanceof RealmModel) {
                        Object child = put(element, update, done);
                        if (child != element) {
                            list.set(i, child);
                        }
                    }
                }
            }
        }
        return managed;
    }

    void deleteClass(Class<?> clazz) {
        synchronized (LOCK) {
            version++;
            List<Object> table = tables.remove(clazz);
            if (table != null) {
                table.forEach(MemoryStore::forget);
            }
        }
    }

    void deleteObjects(Collection<?> objects) {
        synchronized (LOCK) {
            version++;
            for (Object o : new ArrayList<>(objects)) {
                List<Object> table = tables.get(o.getClass());
                if (table != null && table.removeIf(x -> x == o)) {
                    forget(o);
                }
            }
        }
    }

    void deleteAll() {
        synchronized (LOCK) {
            version++;
            for (List<Object> table : tables.values()) {
                table.forEach(MemoryStore::forget);
            }
            tables.clear();
        }
    }

    private static void forget(Object o) {
        MANAGED.remove(o);
        // A deleted object keeps its values and stays readable, where Realm throws on reading a
        // deleted one.
        DELETED.add(o);
    }

    static MemoryStore storeOf(Object object) {
        synchronized (LOCK) {
            return MANAGED.get(object);
        }
    }

    static boolean isValid(Object object) {
        synchronized (LOCK) {
            if (DELETED.contains(object)) {
                return false;
            }
            MemoryStore store = MANAGED.get(object);
            return store == null || !store.open.isEmpty();
        }
    }

    // ---- fields (plain reflection)

    /** Stored fields by name: not static, transient or @Ignore, up to RealmObject. */
    static Map<String, Field> fields(Class<?> clazz) {
        synchronized (LOCK) {
            Map<String, Field> fields = FIELDS.get(clazz);
            if (fields == null) {
                fields = new LinkedHashMap<>();
                for (Class<?> c = clazz; c != null && c != Object.class && c != RealmObject.class;
                        c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        int mod = f.getModifiers();
                        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                                || annotated(f, "Ignore") || fields.containsKey(f.getName())) {
                            continue;
                        }
                        f.setAccessible(true);
                        fields.put(f.getName(), f);
                    }
                }
                FIELDS.put(clazz, fields);
            }
            return fields;
        }
    }

    static Field field(Class<?> clazz, String fieldName) {
        Field f = fields(clazz).get(fieldName);
        if (f == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                    + clazz.getSimpleName() + "'.");
        }
        return f;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz).values()) {
            if (annotated(f, "PrimaryKey")) {
                return f;
            }
        }
        return null;
    }

    private static boolean annotated(Field f, String simpleName) {
        for (Annotation a : f.getAnnotations()) {
            if (a.annotationType().getName().equals("io.realm.annotations." + simpleName)) {
                return true;
            }
        }
        return false;
    }

    static Object read(Field f, Object object) {
        try {
            return f.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field f, Object object, Object value) {
        try {
            f.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Object> valuesOf(Object object) {
        List<Object> values = new ArrayList<>();
        for (Field f : fields(object.getClass()).values()) {
            Object v = read(f, object);
            values.add(v instanceof List ? new ArrayList<>((List<?>) v) : v);
        }
        return values;
    }
}
