/*
 * Realm model for one activity state, holding activity id, state id, kind, category, date and a
 * registration string, plus a string primary key built from three of them. Getters read through
 * the realmGet$ accessors, setters assign fields directly, and the update methods forward to the
 * setters. The key does not follow its parts: after changing activity id, state id or
 * registration, refreshKey must be called while the object is unmanaged to rebuild it with
 * StateKeyBuilder.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.app_model_ActivityStateRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.Date;

public class ActivityState extends RealmObject implements Serializable, app_model_ActivityStateRealmProxyInterface {

    /**
     * Shared builder used by refreshKey to join activity id, state id and registration into the
     * key.
     */
    public static final StateKeyBuilder keyBuilder = new StateKeyBuilder();

    private String activityId;
    private String stateId;
    private String kind;
    /**
     * The state key ("activityId|stateId|registration"). It is public and can be assigned without
     * going through setKey.
     */
    @PrimaryKey
    public String key;
    private String category;
    private Date date;

    public final String getActivityId() {
        return realmGet$activityId();
    }

    public final String getKind() {
        return realmGet$kind();
    }

    public final String getStateId() {
        return realmGet$stateId();
    }

    public final String getCategory() {
        return realmGet$category();
    }

    public final Date getDate() {
        return realmGet$date();
    }

    /**
     * Realm proxies get their object context injected before any field is set.
     */
    public ActivityState() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A fresh object starts with empty activity id, state id and registration, so refreshKey
        // on it yields the key "||".
        realmSet$registration("");
        setActivityId("");
        setStateId("");
    }

    /**
     * Written only through realmSet$registration, which setRegistration and the constructor use.
     */
    private String registration;

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * Forwards to setActivityId; like the other update methods it does not rebuild the key.
     */
    public final void updateActivityId(String key) {
        setActivityId(key);
    }

    public final void updateKey(String key) {
        setKey(key);
    }

    public final void updateKind(String key) {
        setKind(key);
    }

    public final void updateStateId(String key) {
        setStateId(key);
    }

    public final void updateCategory(String key) {
        setCategory(key);
    }

    public final void updateDate(Date key) {
        setDate(key);
    }

    // Derives the name from activity id, state id and registration while unmanaged.
    public final void refreshKey() {
        // Managed objects keep their stored key; only unmanaged instances are rebuilt here.
        if (!isManaged()) {
            String activity = realmGet$activityId();
            String state = realmGet$stateId();
            String registration = realmGet$registration();
            // For activity "a1", state "s2" and registration "r" the key becomes "a1|s2|r".
            updateKey(keyBuilder.buildKey(activity, state, registration));
        }
    }

    @Override
    public Date realmGet$date() {
        return this.date;
    }

    @Override
    public String realmGet$key() {
        return this.key;
    }

    @Override
    public String realmGet$activityId() {
        return this.activityId;
    }

    @Override
    public String realmGet$kind() {
        return this.kind;
    }

    @Override
    public String realmGet$category() {
        return this.category;
    }

    @Override
    public String realmGet$registration() {
        return this.registration;
    }

    public void realmSet$registration(String registration) {
        this.registration = registration;
    }

    @Override
    public String realmGet$stateId() {
        return this.stateId;
    }

    /**
     * Changing registration does not refresh the name; call refreshKey afterwards.
     */
    public final void setRegistration(String key) {
        this.realmSet$registration(key);
    }


    public static final class StateKeyBuilder {

        private StateKeyBuilder() {}

        /**
         * Joins the three parts with "|" in the given order; a null part appears as the text
         * "null" through string concatenation.
         */
        public final String buildKey(String activityId, String stateId, String registration) {
            return activityId + "|" + stateId + "|" + registration;
        }

    }
}
