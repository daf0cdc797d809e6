/*
 * Builds the request body that both getCatalogue and getLearnerCertificates post. It nests the
 * user id under params and fills in a default name when the id is empty.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class GetCatalogueBody {
    private Body params;

    public GetCatalogueBody(String uid) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        // An empty uid becomes "AppUser", so "" is sent as "AppUser" while "u42" is sent
        // unchanged. A null uid never gets here, because the not-null check above stops it first.
        String userId = uid.length() == 0 ? "AppUser" : uid;
        this.params = new Body(userId);
    }

    public final GetCatalogueBody.Body getParams$app_release() {
        return this.params;
    }

    public final void setParams$app_release(GetCatalogueBody.Body params) {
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
