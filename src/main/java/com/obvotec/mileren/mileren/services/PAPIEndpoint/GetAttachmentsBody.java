/*
 * Wraps an attachment reference in a nested params object that PAPIService.getAttachments posts as
 * the body of the GetAttachments request. The constructor builds the inner object, so the
 * reference always sits one level down under params.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class GetAttachmentsBody {

    /**
     * Replaced only through the setter, which rejects null.
     */
    private GetAttachmentsParams params;

    public GetAttachmentsBody(String ref){
        this.params = new GetAttachmentsParams(ref);
    }

    public final GetAttachmentsParams getParams$app_release() {
        return this.params;
    }

    public final void setParams$app_release(GetAttachmentsParams params) {
        Intrinsics.checkNotNullParameter(params, "<set-?>");
        this.params = params;
    }


    public final class GetAttachmentsParams {
        private String ref;

        public GetAttachmentsParams(String ref){
            this.ref = ref;
        }

    }

}
