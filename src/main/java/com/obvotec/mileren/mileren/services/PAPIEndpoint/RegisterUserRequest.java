/*
 * Deferred request that registers a new user from a prepared RegisterUserBody. invoke serializes
 * the caller's body with Gson, sends the JSON as a text/plain RequestBody through setUser with the
 * auth header, and enqueues the call so callback receives the result.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import com.obvotec.mileren.mileren.LoginFlow.Register.RegisterUserBody;
import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

final class RegisterUserRequest implements Function1<PAPIService, Unit> {
    final RegisterUserBody body;
    final PapiEndpointService service;
    final Callback<Void> callback;

    RegisterUserRequest(RegisterUserBody body, PapiEndpointService service, Callback<Void> callback) {
        this.body = body;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public Unit invoke(PAPIService api) {
        // The caller's body is serialized as is; nothing is added or checked here.
        String serializedBody = new Gson().toJson(body);

        RequestBody requestBody = RequestBody.create(
                MediaType.get("text/plain"),
                serializedBody
        );

        // setUser is the same API method UpdateUserRequest uses; the two requests differ only in
        // the body class they serialize.
        Call<Void> response = api.setUser(
                PapiEndpointService.authHeaderOf(service),
                requestBody
        );

        response.enqueue(callback);
        return Unit.INSTANCE;
    }
}
