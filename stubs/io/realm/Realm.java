// Stand-in for Realm's io.realm.Realm (the record store): one in-memory store for the whole
// process, shared by every instance (each instance is only a handle); runs on the JVM under
// Robolectric, where Realm's native core can't.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    static final Object LOCK = new Object();

    /** Stored objects per class, in insertion order. */
    private static Map<Class<?>, List<Object>> sObjects = new HashMap<>();
    private static List<Listener<?>> sListeners = new ArrayList<>();
    /** Grows at every write and commit, so live results know when to look again. */
    private static long sVersion;
    /** Set by a write, cleared by the commit that tells the listeners. */
    private static boolean sChanged;

    private boolean mClosed;

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Starts a fresh, empty store and drops every change listener, as a new process would. */
    public static void init(Context context) {
        synchronized (LOCK) {
            sObjects = new HashMap<>();
            sListeners = new ArrayList<>();
            sChanged = false;
            sVersion++;
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** Writes apply at once; nothing is held back until the commit. */
    public void beginTransaction() {
    }

    /** Posts each change listener to its own looper if anything was written since the last commit. */
    public void commitTransaction() {
        List<Listener<?>> listeners;
        synchronized (LOCK) {
            sVersion++;
            if (!sChanged) {
                return;
            }
            sChanged = false;
            listeners = new ArrayList<>(sListeners);
        }
        for (Listener<?> listener : listeners) {
            listener.post();
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    /**
     * Inserts a copy of the object, or puts it in place of the stored object with the same
     * primary key; a class without a @PrimaryKey field is refused.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        return store(object);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) {
            stored.add(copyToRealmOrUpdate(object));
        }
        return stored;
    }

    /** As copyToRealmOrUpdate, but an object of a class without a primary key is added. */
    public void insertOrUpdate(RealmObject object) {
        store(object);
    }

    /** Detached copies: editing them leaves the store alone. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        synchronized (LOCK) {
            for (E object : objects) {
                copies.add(copy(object));
            }
        }
        return copies;
    }

    /** Results are always current, so there is nothing to bring up to date. */
    public void refresh() {
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void close() {
        mClosed = true;
    }

    private static <E extends RealmObject> E store(E object) {
        synchronized (LOCK) {
            List<Object> rows = sObjects.computeIfAbsent(object.getClass(), c -> new ArrayList<>());
            E stored = object;
            int index = indexOfSame(rows, object);
            if (index < 0) {
                Field key = primaryKey(object.getClass());
                for (int i = 0; key != null && i < rows.size() && index < 0; i++) {
                    if (RealmQuery.compare(read(rows.get(i), key.getName()), read(object, key.getName())) == 0) {
                        index = i;
                    }
                }
                stored = copy(object);
            }
            if (index < 0) {
                rows.add(stored);
            } else {
                rows.set(index, stored);
            }
            changed();
            return stored;
        }
    }

    static void delete(Object object) {
        synchronized (LOCK) {
            List<Object> rows = sObjects.get(object.getClass());
            int index = rows == null ? -1 : indexOfSame(rows, object);
            if (index >= 0) {
                rows.remove(index);
                changed();
            }
        }
    }

    private static void changed() {
        sChanged = true;
        sVersion++;
    }

    private static int indexOfSame(List<Object> rows, Object object) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    /** A snapshot of the stored objects of one class, in insertion order. */
    static List<Object> rows(Class<?> clazz) {
        synchronized (LOCK) {
            List<Object> rows = sObjects.get(clazz);
            return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        }
    }

    static long version() {
        synchronized (LOCK) {
            return sVersion;
        }
    }

    /** The listener is called on the looper of the thread that adds it. */
    static <E> void addListener(RealmResults<E> results, RealmChangeListener<RealmResults<E>> listener) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("A change listener needs a thread with a Looper");
        }
        synchronized (LOCK) {
            sListeners.add(new Listener<>(results, listener, new Handler(looper)));
        }
    }

    static void removeListeners(RealmResults<?> results) {
        synchronized (LOCK) {
            sListeners.removeIf(listener -> listener.mResults == results);
        }
    }

    /** The field marked @PrimaryKey, searching superclasses too, or null. */
    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
        }
        return null;
    }

    /** Reads a field by its Java name, searching superclasses too. */
    static Object read(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException ignored) {
                // looks in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + object.getClass().getName());
    }

    /** A field-by-field copy made through the no-argument constructor. */
    @SuppressWarnings("unchecked")
    static <E> E copy(E object) {
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, field.get(object));
                    }
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Listener<E> {
        private final RealmResults<E> mResults;
        private final RealmChangeListener<RealmResults<E>> mListener;
        private final Handler mHandler;

        Listener(RealmResults<E> results, RealmChangeListener<RealmResults<E>> listener, Handler handler) {
            mResults = results;
            mListener = listener;
            mHandler = handler;
        }

        void post() {
            mHandler.post(() -> {
                boolean registered;
                synchronized (LOCK) {
                    registered = sListeners.contains(this);
                }
                if (registered) {
                    mListener.onChange(mResults);
                }
            });
        }
    }
}
