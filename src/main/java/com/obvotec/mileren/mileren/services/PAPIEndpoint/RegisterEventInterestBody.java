/*
 * Wraps a RegisterEventInterestBodyParams under the JSON key "params". The wrapper's equality,
 * hash and text form all come from that one object, and the final field keeps whatever was passed
 * at construction.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class RegisterEventInterestBody {
    @SerializedName("params")
    private final RegisterEventInterestBodyParams params;

    /**
     * There is no null check here, so params may be null. equals, hashCode and toString all allow
     * for that.
     */
    public RegisterEventInterestBody(RegisterEventInterestBodyParams params) {
        super();
        this.params = params;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal at once. Otherwise the other object must be of this class and
        // hold params equal by Intrinsics.areEqual, which also treats two nulls as equal.
        if (this != o) {
            if (o instanceof com.obvotec.mileren.mileren.services.PAPIEndpoint.RegisterEventInterestBody) {
                RegisterEventInterestBody body = (RegisterEventInterestBody)o;
                if (Intrinsics.areEqual(this.params, body.params)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        com.obvotec.mileren.mileren.services.PAPIEndpoint.RegisterEventInterestBodyParams params = this.params;
        // A null params hashes to 0, which keeps the hash consistent with equals for two bodies
        // with null params.
        return params != null ? params.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "RegisterEventInterestBody(params=" + this.params + ")";
    }
}
