/*
 * Request body for creating a user. The constructor fills params with action create and with
 * verify and send_welcome both true. It keeps the caller's profile map and wraps the password in a
 * single-entry map under "value". Groups start as an empty list. Every setter rejects null, so
 * none of the four fields becomes null after construction.
 */
package com.obvotec.mileren.mileren.LoginFlow.Register;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class RegisterUserBody implements Serializable {
    private ArrayList<String> groups = new ArrayList<>();
    private HashMap<String, Object> params;
    private HashMap<String, String> password;
    private HashMap<String, String> profile;

    public RegisterUserBody(final HashMap<String, String> hashMap, String password) {
        Intrinsics.checkNotNullParameter(hashMap, "profile");
        Intrinsics.checkNotNullParameter(password, "password");
        this.params = new HashMap<>();
        this
                .profile = new HashMap<>();
        this
                .password = new HashMap<>();
        // The Boolean flags are autoboxed, which is why params maps to Object rather than String.
        this.params.put("action", "create");
        this.params.put("verify", true);
        this.params.put("send_welcome", true);
        // The caller's map itself is stored, not a copy, so later changes to it show up in this
        // body. The empty map created just above is discarded.
        this
                .profile = hashMap;
        this.password.put("value", password);
    }

    public final ArrayList<String> getGroups$app_release() {
        return this.groups;
    }

    public final HashMap<String, Object> getParams$app_release() {
        return this.params;
    }

    public final HashMap<String, String> getPassword$app_release() {
        return this.password;
    }

    public final HashMap<String, String> getProfile$app_release() {
        return this
                .profile;
    }

    public final void setGroups$app_release(final ArrayList<String> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.groups = arrayList;
    }

    public final void setParams$app_release(final HashMap<String, Object> hashMap) {
        Intrinsics.checkNotNullParameter(hashMap, "<set-?>");
        this.params = hashMap;
    }

    public final void setPassword$app_release(final HashMap<String, String> hashMap) {
        Intrinsics.checkNotNullParameter(hashMap, "<set-?>");
        this.password = hashMap;
    }

    public final void setProfile$app_release(final HashMap<String, String> hashMap) {
        Intrinsics.checkNotNullParameter(hashMap, "<set-?>");
        this
                .profile = hashMap;
    }
}
