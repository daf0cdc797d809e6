/*
 * Deferred request that enrols user on ref. invoke builds an EnrolLearnerBody, calls enrolLearner
 * with the auth header and a path segment specific to this application, and enqueues the call so
 * the outcome reaches callback.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;

final class EnrolLearnerRequest implements Function1<PAPIService, Unit> {
    final String user;
    final String ref;
    final PapiEndpointService service;
    final Callback<Void> callback;

    EnrolLearnerRequest(String user, String ref, PapiEndpointService service, Callback<Void> callback) {
        this.user = user;
        this.ref = ref;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public Unit invoke(PAPIService papiEndpointAPI) {
        EnrolLearnerBody body = new EnrolLearnerBody(user, ref);

        // The second argument is "learner/mobile/android/" plus the application's getAppName
        // result, with the application passed to itself as the argument. For example, an app name
        // of X gives "learner/mobile/android/X".
        Call<Void> response = papiEndpointAPI.enrolLearner(
                PapiEndpointService.authHeaderOf(service),
                "learner/mobile/android/" + PapiEndpointService.applicationOf(service).getAppName(PapiEndpointService.applicationOf(service)),
                body
        );

        response.enqueue(callback);
        return Unit.INSTANCE;
    }
}
