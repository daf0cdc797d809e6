/*
 * Carries a user id under params for a password reset. PAPIService.resetPassword takes a
 * RequestBody, so this object has to be converted into one before it can be sent.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class ResetUserPasswordBody {
    private Body params;

    public ResetUserPasswordBody(String uid) {
        // Rejects null but keeps an empty uid unchanged, with no "AppUser" default.
        Intrinsics.checkNotNullParameter(uid, "uid");
        this.params = new ResetUserPasswordBody.Body(uid);
    }

    public final ResetUserPasswordBody.Body getParams$app_release() {
        return this.params;
    }

    public final void setParams$app_release(ResetUserPasswordBody.Body params) {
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

        /**
         * Keeps the same non-null rule as the constructor.
         */
        public final void setUid(String uid) {
            Intrinsics.checkNotNullParameter(uid, "<set-?>");
            this.uid = uid;
        }
    }
}
