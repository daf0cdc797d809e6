/*
 * Wraps an UpdateSessionEnrolmentParams under the JSON key "params". The wrapper's equality, hash
 * and text form are defined by that one object alone.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class UpdateSessionEnrolmentBody {
    @SerializedName("params")
    private final UpdateSessionEnrolmentParams params;

    /**
     * params is not checked, so null is accepted, and because the field is final it is kept for
     * the life of the object.
     */
    public UpdateSessionEnrolmentBody(UpdateSessionEnrolmentParams params) {
        super();
        this.params = params;
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal at once. Otherwise the other object must be this class with
        // params equal by Intrinsics.areEqual, where two nulls count as equal.
        if (this != o) {
            if (o instanceof com.obvotec.mileren.mileren.services.PAPIEndpoint.UpdateSessionEnrolmentBody) {
                UpdateSessionEnrolmentBody body = (UpdateSessionEnrolmentBody)o;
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
        com.obvotec.mileren.mileren.services.PAPIEndpoint.UpdateSessionEnrolmentParams params = this.params;
        // A null params hashes to 0, which matches equals treating two null-params bodies as
        // equal.
        return params != null ? params.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Produces text like UpdateSessionEnrolmentBody(params=null) when params is null;
        // otherwise it uses the params object's own toString.
        return "UpdateSessionEnrolmentBody(params=" + this.params + ")";
    }
}
