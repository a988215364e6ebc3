// Stand-in for Realm's io.realm.RealmResults: live results of a query on the in-memory store of
// the io.realm stand-in. They look again after every write or commit and hand out the stored
// objects themselves.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final RealmQuery<E> mQuery;
    private List<E> mRows;
    private long mVersion;

    RealmResults(RealmQuery<E> query) {
        mQuery = query;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Called after each commit that changed the store, on the looper of the calling thread. */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        Realm.addListener(this, listener);
    }

    public void removeAllChangeListeners() {
        Realm.removeListeners(this);
    }

    private List<E> rows() {
        synchronized (Realm.LOCK) {
            if (mRows == null || mVersion != Realm.version()) {
                mRows = mQuery.evaluate();
                mVersion = Realm.version();
            }
            return mRows;
        }
    }
}
