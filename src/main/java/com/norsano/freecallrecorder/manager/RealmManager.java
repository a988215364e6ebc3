/*
 * Gives static access to one shared Realm and the CallObject queries and writes made on it.
 * getInstance opens the default Realm on first use and keeps it in a static field, so every later
 * call reuses that instance. The list queries keep only calls whose mEndTimestamp is above zero
 * and sort them by mBeginTimestamp, newest first.
 */
package com.norsano.freecallrecorder.manager;

import com.norsano.freecallrecorder.models.CallObject;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

public class RealmManager {

    private static Realm realm;

    /**
     * Opened lazily on the first call; nothing in this class closes it.
     */
    public static Realm getInstance() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    public static RealmResults<CallObject> getIncomingCalls() {
        RealmQuery<CallObject> existingCallsQuery = getInstance().where(CallObject.class);
        // RealmQuery conditions change the query object itself, so this filter stays in force even
        // though the returned value is not used.
        existingCallsQuery.greaterThan("mEndTimestamp", 0L);
        return existingCallsQuery.sort("mBeginTimestamp", Sort.DESCENDING)
                .equalTo("typeCall", 1).findAll();


    }

    /**
     * Outgoing endTimestamp > 0
     * @return Sorted result from DB
     */
    public static RealmResults<CallObject> getOutgoingCalls() {
        RealmQuery<CallObject> existingCallsQuery = getInstance().where(CallObject.class);
        existingCallsQuery.greaterThan("mEndTimestamp", 0L);
        // Same filter as getIncomingCalls, except that typeCall must be 0.
        return existingCallsQuery.sort("mBeginTimestamp", Sort.DESCENDING)
                .equalTo("typeCall", 0).findAll();
    }

    public static RealmResults<CallObject> getAllCalls() {
        RealmQuery<CallObject> existingCallsQuery = getInstance().where(CallObject.class);
        existingCallsQuery.greaterThan("mEndTimestamp", 0L);
        // No typeCall filter, so finished calls of both types are returned.
        return existingCallsQuery.sort("mBeginTimestamp", Sort.DESCENDING).findAll();
    }



    public static void delete(long id) {
        RealmQuery<CallObject> existingCallsQuery = getInstance().where(CallObject.class);
        // findFirst returns null when no object has this id, and then nothing is deleted.
        CallObject obj = existingCallsQuery.equalTo("id", id).findFirst();
        if(obj != null) {
            // Realm allows changes only inside a write transaction, so the delete sits between
            // begin and commit.
            getInstance().beginTransaction();
            RealmObject.deleteFromRealm(obj);
            getInstance().commitTransaction();
        }

    }

    public static CallObject getCallObject(long id) {
        return getInstance().where(CallObject.class).equalTo("id", id).findFirst();
    }

    public static void update(CallObject obj) {
        getInstance().beginTransaction();
        // Inserts the object or replaces the stored one with the same primary key (CallObject.id).
        getInstance().copyToRealmOrUpdate(obj);
        getInstance().commitTransaction();
    }

}
