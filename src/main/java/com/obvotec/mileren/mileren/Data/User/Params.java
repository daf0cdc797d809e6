/*
 * Realm model that stores a user's uid (read from the "uid" key) and a reference string (read from
 * "ref"). A new instance starts with both set to empty text. Reads and writes go through the
 * realmGet$ and realmSet$ accessors, which a Realm proxy subclass can override to use the stored
 * row instead of these fields.
 */
package com.obvotec.mileren.mileren.Data.User;

import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_Data_User_ParamsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Params extends RealmObject implements Serializable, com_obvotec_mileren_mileren_Data_User_ParamsRealmProxyInterface {

    @SerializedName("uid")
    private String username;
    @SerializedName("ref")
    private String ref;

    public Params() {
        // The context is injected before the defaults are set, so a proxy instance already has its
        // Realm context when the setters run.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$ref("");
        realmSet$username("");
    }

    /**
     * Goes through realmGet$ref rather than the field, so a managed proxy returns the stored
     * value.
     */
    public final String getRef() {
        return realmGet$ref();
    }

    @Override
    public String realmGet$ref() {
        return this.ref;
    }

    @Override
    public String realmGet$username() {
        return this.username;
    }

    public void realmSet$ref(String str) {
        this.ref = str;
    }

    public void realmSet$username(String str) {
        this.username = str;
    }
}
