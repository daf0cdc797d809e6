/*
 * Builds the JSON body for tasks/GetTask. The private field names params, ref and uid are the JSON
 * keys, so renaming a field changes what the server receives.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint.APIBody.Task;

import androidx.annotation.Keep;

/**
 * Body of tasks/GetTask: {"params":{"ref":itemId,"uid":userRef}}.
 */
@Keep
public final class GetTaskBody {
    private final Params params;

    /**
     * itemId becomes ref and userRef becomes uid, the reverse of EnrolLearnerBody's constructor
     * order.
     */
    public GetTaskBody(String itemId, String userRef) {
        this.params = new Params(itemId, userRef);
    }

    @Keep
    static final class Params {
        private final String ref;
        private final String uid;

        Params(String ref, String uid) {
            this.ref = ref;
            this.uid = uid;
        }
    }
}
