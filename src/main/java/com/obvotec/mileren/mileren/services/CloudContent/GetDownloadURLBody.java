/*
 * Wraps launch and ref in a nested params object so Gson writes
 * {"params":{"ref":...,"launch":...}} as the DownloadRequest body.
 */
package com.obvotec.mileren.mileren.services.CloudContent;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class GetDownloadURLBody {

    private Body params;
    public final Body getParams$app_release() {
        return this.params;
    }

    public final void setParams$app_release(Body params) {
        Intrinsics.checkNotNullParameter(params, "<set-?>");
        this.params = params;
    }


    /**
     * Non-static inner class; Gson skips its synthetic reference to the outer object, so only ref
     * and launch are written.
     */
    @Keep
    public final class Body {

        private String ref;
        private String launch;

        public Body(String ref, String launch) {
            Intrinsics.checkNotNullParameter(ref, "ref");
            Intrinsics.checkNotNullParameter(launch, "launch");

            this.ref = ref;
            this.launch = launch;
        }

        public final String getRef() {
            return this.ref;
        }

        public final String getLaunch() {
            return this.launch;
        }

        public final void setRef(String ref) {
            Intrinsics.checkNotNullParameter(ref, "<set-?>");
            this.ref = ref;
        }

        public final void setLaunch(String launch) {
            Intrinsics.checkNotNullParameter(launch, "<set-?>");
            this.launch = launch;
        }

    }

    public GetDownloadURLBody(String launch, String ref) {
        Intrinsics.checkNotNullParameter(launch, "launch");
        Intrinsics.checkNotNullParameter(ref, "ref");
        // Body takes ref before launch, the reverse of this constructor's order, so the arguments
        // are passed swapped.
        this.params = new Body(ref, launch);
    }


}
