/*
 * Keeps the profile as one Realm list of key and value entries.
 */
package profile;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * The signed-in user's profile fields.
 */
public class UserProfileEntries extends RealmObject {
    /**
     * The list starts empty, so an object created in code has a list to add entries to.
     */
    private RealmList<UserProfileEntry> entries = new RealmList<>();

    public RealmList<UserProfileEntry> getEntries() {
        return entries;
    }
}
