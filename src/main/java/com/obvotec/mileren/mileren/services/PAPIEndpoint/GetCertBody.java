/*
 * Carries a user id and a certificate reference under params for the LearnerCertificate call,
 * whose reply PAPIService hands back as a raw body. Both arguments are checked against null before
 * the inner Body is built, and only the uid gets a default.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class GetCertBody {
    private Body params;

    public GetCertBody(String uid, String ref) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(ref, "ref");
        // Uses the same default as the catalogue body: an empty uid is replaced with "AppUser". An
        // empty ref is passed through as it is.
        String userId = uid.length() == 0 ? "AppUser" : uid;
        this.params = new Body(userId, ref);
    }

    public final GetCertBody.Body getParams$app_release() {
        return this.params;
    }

    public final void setParams$app_release(GetCertBody.Body params) {
        Intrinsics.checkNotNullParameter(params, "<set-?>");
        this.params = params;
    }

    @Keep
    public final class Body {
        private String uid;
        private String ref;

        /**
         * Repeats the null checks because Body can also be built directly and handed to the
         * setter, which bypasses the outer constructor.
         */
        public Body(String uid, String ref) {
            Intrinsics.checkNotNullParameter(uid, "uid");
            Intrinsics.checkNotNullParameter(ref, "ref");
            this.uid = uid;
            this.ref = ref;
        }

        public final String getRef() {
            return this.ref;
        }

        public final String getUid() {
            return this.uid;
        }

        public final void setRef(String ref) {
            Intrinsics.checkNotNullParameter(ref, "<set-?>");
            this.ref = ref;
        }

        public final void setUid(String uid) {
            Intrinsics.checkNotNullParameter(uid, "<set-?>");
            this.uid = uid;
        }
    }
}
