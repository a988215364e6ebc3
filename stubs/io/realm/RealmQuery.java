// Stand-in for Realm's io.realm.RealmQuery: filters and sorts the in-memory store of the io.realm
// stand-in by the model's own Java field names, read by reflection.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Class<E> mClass;
    private final List<Predicate<Object>> mConditions;
    private Comparator<Object> mOrder;

    RealmQuery(Class<E> clazz) {
        this(clazz, new ArrayList<>(), null);
    }

    private RealmQuery(Class<E> clazz, List<Predicate<Object>> conditions, Comparator<Object> order) {
        mClass = clazz;
        mConditions = conditions;
        mOrder = order;
    }

    // Each condition narrows this same query, which is also returned.

    public RealmQuery<E> equalTo(String field, String value) {
        return where(field, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return where(field, v -> compare(v, value) == 0);
    }

    public RealmQuery<E> equalTo(String field, Long value) {
        return where(field, v -> compare(v, value) == 0);
    }

    /** A null field value never passes. */
    public RealmQuery<E> greaterThan(String field, long value) {
        return where(field, v -> v != null && compare(v, value) > 0);
    }

    /** Ties keep the store's insertion order; nulls come first ascending, last descending. */
    public RealmQuery<E> sort(String field, Sort order) {
        Comparator<Object> ascending = (a, b) -> compare(Realm.read(a, field), Realm.read(b, field));
        mOrder = order == Sort.DESCENDING ? ascending.reversed() : ascending;
        return this;
    }

    /** Live results of this query as it stands now; later conditions leave them alone. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(new RealmQuery<>(mClass, new ArrayList<>(mConditions), mOrder));
    }

    /** The first stored object that matches, in the query's order, or null. */
    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (Object row : Realm.rows(mClass)) {
            boolean matches = true;
            for (Predicate<Object> condition : mConditions) {
                matches &= condition.test(row);
            }
            if (matches) {
                rows.add(mClass.cast(row));
            }
        }
        if (mOrder != null) {
            rows.sort(mOrder);
        }
        return rows;
    }

    private RealmQuery<E> where(String field, Predicate<Object> test) {
        mConditions.add(row -> test.test(Realm.read(row, field)));
        return this;
    }

    /** Numbers compare by value whatever their boxed type; null is the smallest. */
    @SuppressWarnings("unchecked")
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
