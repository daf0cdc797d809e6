package profile;

import io.realm.RealmObject;

/**
 * One field of the signed-in user's profile, as text.
 */
public class UserProfileEntry extends RealmObject {
    /**
     * Either field may be null, and nothing here stops a key from repeating within one
     * UserProfileEntries.
     */
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
