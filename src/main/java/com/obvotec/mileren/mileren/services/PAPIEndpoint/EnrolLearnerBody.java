/*
 * Builds the one JSON body shape that EnrolLearner and UnenrolLearner share; the private field
 * names are the JSON keys.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import androidx.annotation.Keep;

/**
 * Body of EnrolLearner and UnenrolLearner: {"params":{"uid":user,"ref":itemId}}.
 */
@Keep
public final class EnrolLearnerBody {
    private final Params params;

    /**
     * user goes first and becomes uid, ref second. GetTaskBody takes the item first, so copying an
     * argument order from one call to the other sends the user id as ref.
     */
    public EnrolLearnerBody(String user, String ref) {
        this.params = new Params(user, ref);
    }

    @Keep
    static final class Params {
        private final String uid;
        private final String ref;

        Params(String uid, String ref) {
            this.uid = uid;
            this.ref = ref;
        }
    }
}
