/*
 * Deferred request that registers a device by platform, name, uuid and token. invoke serializes a
 * RegisterDeviceBody with Gson, wraps that JSON string as a text/plain RequestBody and calls
 * registerDevice with the service's auth header. The call is enqueued with its own
 * DeviceRegistrationCallback, so no result reaches whoever asked for the registration.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;

final class DeviceRegistrationRequest implements Function1<PAPIService, Unit> {
    final String platform;
    final String name;
    final String uuid;
    final String token;
    final PapiEndpointService service;

    DeviceRegistrationRequest(String platform, String name, String uuid, String token, PapiEndpointService service) {
        this.platform = platform;
        this.name = name;
        this.uuid = uuid;
        this.token = token;
        this.service = service;
    }

    @Override
    public Unit invoke(PAPIService api) {
        RegisterDeviceBody body = new RegisterDeviceBody(platform, name, uuid, token);
        String serializedBody = new Gson().toJson(body);

        // A RequestBody built from the string sends Gson's output exactly as produced, labelled
        // text/plain, rather than leaving serialization to the API layer.
        RequestBody requestBody = RequestBody.create(
                MediaType.get("text/plain"),
                serializedBody
        );

        Call<Void> response = api.registerDevice(
                PapiEndpointService.authHeaderOf(service),
                requestBody
        );

        // A fresh logging callback per call; errors are only logged and never passed back to
        // callers of registerDevice.
        response.enqueue(new DeviceRegistrationCallback());
        return Unit.INSTANCE;
    }
}
