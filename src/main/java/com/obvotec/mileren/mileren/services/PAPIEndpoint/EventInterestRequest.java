/*
 * Deferred request that records a user's interest in one event. invoke wraps username and eventId
 * in RegisterEventInterestBodyParams inside a RegisterEventInterestBody and serializes it with
 * Gson. It sends the result as a text/plain body through setUserEventInterest with the auth header
 * and enqueues the call for callback.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

final class EventInterestRequest implements Function1<PAPIService, Unit> {
    final String username;
    final String eventId;
    final PapiEndpointService service;
    final Callback<Void> callback;

    EventInterestRequest(String username, String eventId, PapiEndpointService service, Callback<Void> callback) {
        this.username = username;
        this.eventId = eventId;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public Unit invoke(PAPIService api) {
        RegisterEventInterestBody body = new RegisterEventInterestBody(new RegisterEventInterestBodyParams(username, eventId));
        String serializedBody = new Gson().toJson(body);

        // Like the other text/plain requests, the pre-serialized JSON is sent as is instead of the
        // body object.
        RequestBody requestBody = RequestBody.create(
                MediaType.get("text/plain"),
                serializedBody
        );

        Call<Void> response = api.setUserEventInterest(
                PapiEndpointService.authHeaderOf(service),
                requestBody
        );

        response.enqueue(callback);
        return Unit.INSTANCE;
    }
}
