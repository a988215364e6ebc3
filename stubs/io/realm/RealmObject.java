// Stand-in for Realm's io.realm.RealmObject (base class of the stored models): deletes a stored
// object from the in-memory store of the io.realm stand-in.
package io.realm;

public abstract class RealmObject {

    /** Removes the stored object; one that is not stored is left alone. */
    public static <E extends RealmObject> void deleteFromRealm(E object) {
        Realm.delete(object);
    }
}
