/*
 * Deferred request that sends a password reset for one user id. invoke wraps userId in
 * ResetUserPasswordBody and serializes it with Gson into a text/plain RequestBody. It then
 * enqueues resetPassword with the auth header so callback gets the outcome.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Requests a password reset for userId.
 */
final class PasswordResetRequest implements Function1<PAPIService, Unit> {
    final String userId;
    final PapiEndpointService service;
    final Callback<Void> callback;

    PasswordResetRequest(String userId, PapiEndpointService service, Callback<Void> callback) {
        this.userId = userId;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public Unit invoke(PAPIService api) {
        ResetUserPasswordBody body = new ResetUserPasswordBody(userId);
        String serializedBody = new Gson().toJson(body);

        RequestBody requestBody = RequestBody.create(
                MediaType.get("text/plain"),
                serializedBody
        );

        // The callback type is Void, so success can only be read from the response status, not
        // from a returned object.
        Call<Void> response = api.resetPassword(
                PapiEndpointService.authHeaderOf(service),
                requestBody
        );

        response.enqueue(callback);
        return Unit.INSTANCE;
    }
}
