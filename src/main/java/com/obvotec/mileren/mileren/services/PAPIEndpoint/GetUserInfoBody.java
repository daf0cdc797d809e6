/*
 * Wraps the user id under params for the GetUser call, which answers with a UserProfile.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class GetUserInfoBody {
    private Body params;

    public GetUserInfoBody(String uid) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        // Unlike the catalogue and certificate bodies, an empty uid is not replaced with a
        // default, so "" reaches the server as an empty string. Only null is rejected.
        this.params = new Body(uid);
    }

    public final Body getParams$app_release() {
        return this.params;
    }

    public final void setParams$app_release(GetUserInfoBody.Body params) {
        Intrinsics.checkNotNullParameter(params, "<set-?>");
        this.params = params;
    }

    @Keep
    public final class Body {
        private String uid;

        public Body(String uid) {
            Intrinsics.checkNotNullParameter(uid, "uid");
            this.uid = uid;
        }

        public final String getUid() {
            return this.uid;
        }

        public final void setUid(String uid) {
            Intrinsics.checkNotNullParameter(uid, "<set-?>");
            this.uid = uid;
        }
    }
}
