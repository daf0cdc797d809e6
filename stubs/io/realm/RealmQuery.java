/*
 * Stand-in for Realm Java (io.realm) that keeps data in memory, under the real API names, with
 * only the members this app calls. Conditions match Java field names by reflection; like Realm,
 * conditions are joined by AND, or() joins the next one by OR (AND binds tighter), and sort and
 * limit apply in the order they were added, after the conditions.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

public class RealmQuery<E> {
    /** Null for a query on an unmanaged list. */
    final Realm realm;
    /** Null for a query on a list, whose element class is not known. */
    final Class<E> clazz;
    /** Null for a query on a class; else the collection (results or list) being queried. */
    private final Collection<E> base;
    /** Conditions, each AND-ed onto its group; a new group starts after or(). */
    private final List<List<Predicate<Object>>> groups = new ArrayList<>();
    /** sort/limit steps, in call order. */
    private final List<UnaryOperator<List<E>>> steps = new ArrayList<>();
    private boolean orNext;

    RealmQuery(Realm realm, Class<E> clazz, Collection<E> base) {
        this.realm = realm;
        this.clazz = clazz;
        this.base = base;
        groups.add(new ArrayList<>());
    }

    private RealmQuery(RealmQuery<E> other) {
        this(other.realm, other.clazz, other.base);
        groups.clear();
        for (List<Predicate<Object>> group : other.groups) {
            groups.add(new ArrayList<>(group));
        }
        steps.addAll(other.steps);
    }

    // ---- conditions

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return where(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return where(fieldName, v -> !Objects.equals(v, value));
    }

    /** No values (null or empty) match nothing, as in Realm. */
    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            return where(fieldName, v -> false);
        }
        return where(fieldName, v -> {
            for (String value : values) {
                if (Objects.equals(v, value)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return where(fieldName, v -> {
            if (!(v instanceof String) || value == null) {
                return false;
            }
            if (casing == Case.INSENSITIVE) {
                return ((String) v).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            }
            return ((String) v).contains(value);
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return where(fieldName, v -> v instanceof Date && value != null && ((Date) v).after(value));
    }

    public RealmQuery<E> or() {
        orNext = true;
        return this;
    }

    private RealmQuery<E> where(String fieldName, Predicate<Object> test) {
        checkField(fieldName);
        Predicate<Object> condition = object -> test.test(value(object, fieldName));
        if (orNext) {
            orNext = false;
            groups.add(new ArrayList<>());
        }
        groups.get(groups.size() - 1).add(condition);
        return this;
    }

    // ---- sort and limit

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        checkField(fieldName);
        Comparator<E> order = Comparator.comparing(object -> value(object, fieldName),
                Comparator.nullsFirst(RealmQuery::compareValues));
        Comparator<E> directed = sortOrder == Sort.DESCENDING ? order.reversed() : order;
        steps.add(list -> {
            list.sort(directed);
            return list;
        });
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        steps.add(list -> list.size() > limit ? new ArrayList<>(list.subList(0, (int) limit)) : list);
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // A sort field with non-Comparable values fails with ClassCastException when the query
        // runs, while Realm rejects it at sort().
        return ((Comparable) a).compareTo(b);
    }

    // ---- results

    public RealmResults<E> findAll() {
        checkIfValid();
        return new RealmResults<>(new RealmQuery<>(this), false);
    }

    /** The in-memory query is done at once; a listener added next still gets the load call. */
    public RealmResults<E> findAllAsync() {
        // Works on any thread here; Realm refuses async queries on a thread without a Looper.
        checkIfValid();
        return new RealmResults<>(new RealmQuery<>(this), true);
    }

    public E findFirst() {
        checkIfValid();
        List<E> found = run();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        checkIfValid();
        return run().size();
    }

    /** A copy of this query with one more step, for RealmResults.sort. */
    RealmQuery<E> sorted(String fieldName, Sort sortOrder) {
        return new RealmQuery<>(this).sort(fieldName, sortOrder);
    }

    @SuppressWarnings("unchecked")
    List<E> run() {
        List<E> source = base != null ? new ArrayList<>(base) : (List<E>) realm.store.all(clazz);
        List<E> found = new ArrayList<>();
        for (E object : source) {
            if (matches(object)) {
                found.add(object);
            }
        }
        for (UnaryOperator<List<E>> step : steps) {
            found = step.apply(found);
        }
        return found;
    }

    private boolean matches(Object object) {
        for (List<Predicate<Object>> group : groups) {
            boolean all = true;
            for (Predicate<Object> condition : group) {
                if (!condition.test(object)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** A query on a class checks the field at once, as Realm does; a list query on use. */
    private void checkField(String fieldName) {
        if (clazz != null) {
            MemoryStore.field(clazz, fieldName);
        }
    }

    private static Object value(Object object, String fieldName) {
        return MemoryStore.read(MemoryStore.field(object.getClass(), fieldName), object);
    }

    private void checkIfValid() {
        if (realm != null) {
            realm.checkIfValid();
        }
    }
}
