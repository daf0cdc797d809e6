/*
 * Realm model that combines a persisted Params link with a free-form profile map read from the
 * "profile" key. Realm does not store the map because of @Ignore; only Gson and in-memory code
 * fill it. The name, username and email getters read fixed map keys. checkuserIsValid tests the
 * map against a list of ProfileField rules. getRef goes through getParams, so it throws the same
 * way when params has not been set.
 */
package com.obvotec.mileren.mileren.Data.User;

import androidx.annotation.Keep;

import com.obvotec.mileren.mileren.LoginFlow.Register.ProfileField;

import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_Data_User_UserProfileRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

@Keep
public class UserProfile extends RealmObject implements Serializable, com_obvotec_mileren_mileren_Data_User_UserProfileRealmProxyInterface {
    @SerializedName("params")
    public Params params;
    @SerializedName("profile")
    @Ignore
    private LinkedHashMap<String, Object> profile;

    public UserProfile() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Because Realm ignores the field, the map is created here so every instance, proxies
        // included, starts with an empty map instead of null.
        this.profile = new LinkedHashMap<>();
    }

    /**
     * Returns false at the first required field that is missing or whose stored value prints as
     * empty text, and true for an empty list.
     */
    public final boolean checkuserIsValid(ArrayList<ProfileField> fields) {
        Intrinsics.checkNotNullParameter(fields, "fields");
        boolean valid = true;
        for (ProfileField f : fields) {
            if (f.isMandatory()) {
                // String.valueOf on a non-null value uses its toString. So an empty string fails
                // the check, while a number 0 passes because it prints as "0".
                if (getProfile().get(f.getName()) == null || String.valueOf(getProfile().get(f.getName())).length() == 0) {
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    public final LinkedHashMap<String, Object> getProfile() {
        return this.profile;
    }

    public final void setProfile(LinkedHashMap<String, Object> hashMap) {
        // Rejects null, so the map itself is never replaced by null through this setter.
        Intrinsics.checkNotNullParameter(hashMap, "<set-?>");
        this.profile = hashMap;
    }


    public final String getRef() {
        return getParams().getRef();
    }

    public final void setRef(String ref) {
        Intrinsics.checkNotNullParameter(ref, "ref");
    }

    /**
     * A missing key yields the text "null" rather than null, because String.valueOf prints a null
     * reference that way; the same holds for forename, surname and mail.
     */
    public final String getUsername() {
        return String.valueOf(getProfile().get("username"));
    }

    public final void setUsername(String username) {
        Intrinsics.checkNotNullParameter(username, "username");
    }

    public final String getForname() {
        return String.valueOf(getProfile().get("forename"));
    }

    public final String getSurname() {
        return String.valueOf(getProfile().get("surname"));
    }

    public final String getName() {
        // Joins the two map values with a space. With forename "Ann" and no surname key the result
        // is "Ann null".
        return getProfile().get("forename") + " " + getProfile().get("surname");
    }

    public final String getEmail() {
        return String.valueOf(getProfile().get("mail"));
    }


    public final void setForname(String str) {
        Intrinsics.checkNotNullParameter(str, "forname");
    }

    public final void setSurname(String str) {
        Intrinsics.checkNotNullParameter(str, "surname");
    }

    public final void setName(String str) {
        Intrinsics.checkNotNullParameter(str, "name");
    }

    public final void setEmail(String str) {
        Intrinsics.checkNotNullParameter(str, "email");
    }

    /**
     * Throws an uninitialized-property exception when no Params is linked, so callers such as
     * getRef need params set first.
     */
    public final Params getParams() {
        Params value = realmGet$params();
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("params");
        }
        return value;
    }

    public final void setParams(Params params) {
        Intrinsics.checkNotNullParameter(params, "<set-?>");
        realmSet$params(params);
    }

    /**
     * On a managed proxy this returns the linked Params row, not this field.
     */
    @Override
    public Params realmGet$params() {
        return this.params;
    }

    public void realmSet$params(Params params) {
        this.params = params;
    }
}
