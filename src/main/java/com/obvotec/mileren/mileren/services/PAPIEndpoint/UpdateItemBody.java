/*
 * Packs a user id, an item id and a status under params. Each value is checked against null before
 * the inner object is built.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class UpdateItemBody {
    private UpdateItemParams params;

    public UpdateItemBody(String uid, String itemId, String status) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        Intrinsics.checkNotNullParameter(itemId, "itemId");
        Intrinsics.checkNotNullParameter(status, "status");
        // The item id is passed as UpdateItemParams' second argument. That constructor names it
        // ref but stores it in itemId.
        this.params = new UpdateItemParams(uid, itemId, status);
    }

    public final UpdateItemParams getParams$app_release() {
        return this.params;
    }

    public final void setParams$app_release(UpdateItemParams params) {
        Intrinsics.checkNotNullParameter(params, "<set-?>");
        this.params = params;
    }

    /**
     * The fields have no getters, so their values can only be read by whatever serializes the
     * object.
     */
    public final class UpdateItemParams {
        private String uid;
        private String itemId;
        private String status;

        /**
         * The argument order is uid, item id, status. All three are Strings, so a swap compiles
         * and goes unnoticed.
         */
        public UpdateItemParams(String uid, String ref, String status) {
            Intrinsics.checkNotNullParameter(uid, "uid");
            Intrinsics.checkNotNullParameter(ref, "ref");
            Intrinsics.checkNotNullParameter(status, "status");
            this.uid = uid;
            this.itemId = ref;
            this.status = status;
        }
    }
}
