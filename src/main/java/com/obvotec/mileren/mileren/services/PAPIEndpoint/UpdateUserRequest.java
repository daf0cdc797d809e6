/*
 * Deferred request that updates an existing user from an UpdateUserBody. invoke serializes it with
 * Gson, sends the JSON as a text/plain RequestBody through setUser with the auth header, and
 * enqueues the call so callback receives the outcome.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import com.obvotec.mileren.mileren.LoginFlow.Register.UpdateUserBody;
import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

final class UpdateUserRequest implements Function1<PAPIService, Unit> {
    final UpdateUserBody body;
    final PapiEndpointService service;
    final Callback<Void> callback;

    UpdateUserRequest(UpdateUserBody body, PapiEndpointService service, Callback<Void> callback) {
        this.body = body;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public Unit invoke(PAPIService api) {
        String serializedBody = new Gson().toJson(body);

        RequestBody requestBody = RequestBody.create(
                MediaType.get("text/plain"),
                serializedBody
        );

        // Same API method and header as RegisterUserRequest; only the serialized body class
        // differs.
        Call<Void> response = api.setUser(
                PapiEndpointService.authHeaderOf(service),
                requestBody
        );

        response.enqueue(callback);
        return Unit.INSTANCE;
    }
}
