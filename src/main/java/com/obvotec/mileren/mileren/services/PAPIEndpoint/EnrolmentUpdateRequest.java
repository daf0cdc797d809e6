/*
 * Deferred request that sets a user's enrolment status for one session. invoke nests username,
 * sessionId and enrolmentStatus in UpdateSessionEnrolmentParams inside an
 * UpdateSessionEnrolmentBody and serializes that with Gson. It sends the JSON as a text/plain body
 * through setUserSessionEnrollment with the auth header, then enqueues the call so callback
 * receives the result.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

final class EnrolmentUpdateRequest implements Function1<PAPIService, Unit> {
    final String username;
    final String sessionId;
    final String enrolmentStatus;
    final PapiEndpointService service;
    final Callback<Void> callback;

    EnrolmentUpdateRequest(String username, String sessionId, String enrolmentStatus, PapiEndpointService service, Callback<Void> callback) {
        this.username = username;
        this.sessionId = sessionId;
        this.enrolmentStatus = enrolmentStatus;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public Unit invoke(PAPIService api) {
        // The three values are wrapped in the params object, which is wrapped again in the body,
        // so the JSON has the body's outer structure around them rather than three top-level
        // fields.
        UpdateSessionEnrolmentBody body = new UpdateSessionEnrolmentBody(new UpdateSessionEnrolmentParams(username, sessionId, enrolmentStatus));
        String serializedBody = new Gson().toJson(body);

        // The serialized string itself becomes the request body, so what is sent matches the Gson
        // output byte for byte.
        RequestBody requestBody = RequestBody.create(
                MediaType.get("text/plain"),
                serializedBody
        );

        Call<Void> response = api.setUserSessionEnrollment(
                PapiEndpointService.authHeaderOf(service),
                requestBody
        );

        response.enqueue(callback);
        return Unit.INSTANCE;
    }
}
