/*
 * Request body for updating an existing user. The constructor sets params to action update with
 * uid set to the given username, and keeps the caller's profile map as the values to change.
 */
package com.obvotec.mileren.mileren.LoginFlow.Register;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class UpdateUserBody implements Serializable {
    private HashMap<String, Object> params = new HashMap<>();
    private HashMap<String, Object> profile = new HashMap<>();

    public UpdateUserBody(final HashMap<String, Object> hashMap, String username) {
        Intrinsics.checkNotNullParameter(hashMap, "profile");
        Intrinsics.checkNotNullParameter(username, "username");
        this.params.put("action", "update");
        this.params.put("uid", username);
        // The passed map replaces the one created at declaration and is stored by reference, so
        // the caller's later edits are carried along.
        this
                .profile = hashMap;
    }

    public final HashMap<String, Object> getParams$app_release() {
        return this.params;
    }

    public final HashMap<String, Object> getProfile$app_release() {
        return this
                .profile;
    }

    public final void setParams$app_release(final HashMap<String, Object> hashMap) {
        Intrinsics.checkNotNullParameter(hashMap, "<set-?>");
        this.params = hashMap;
    }

    public final void setProfile$app_release(final HashMap<String, Object> hashMap) {
        Intrinsics.checkNotNullParameter(hashMap, "<set-?>");
        this
                .profile = hashMap;
    }
}
