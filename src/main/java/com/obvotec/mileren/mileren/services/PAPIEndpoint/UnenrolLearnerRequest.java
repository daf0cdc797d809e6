/*
 * Deferred request that removes user's enrolment on ref. invoke builds the same EnrolLearnerBody
 * used for enrolment, calls unenrollLearner with the auth header and enqueues the call for
 * callback.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;

final class UnenrolLearnerRequest implements Function1<PAPIService, Unit> {
    final String user;
    final String ref;
    final PapiEndpointService service;
    final Callback<Void> callback;

    UnenrolLearnerRequest(String user, String ref, PapiEndpointService service, Callback<Void> callback) {
        this.user = user;
        this.ref = ref;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public Unit invoke(PAPIService papiEndpointAPI) {
        // The body type is shared with enrolment, and the operation is chosen only by calling
        // unenrollLearner; unlike enrolment, no app-name path is passed.
        EnrolLearnerBody body = new EnrolLearnerBody(user, ref);

        Call<Void> response = papiEndpointAPI.unenrollLearner(PapiEndpointService.authHeaderOf(service), body);

        response.enqueue(callback);
        return Unit.INSTANCE;
    }
}
