/*
 * Deferred request that loads one user's profile. invoke wraps username in a GetUserInfoBody,
 * calls getUser with the auth header and enqueues the call, so the UserProfile or the failure
 * reaches callback.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import com.obvotec.mileren.mileren.Data.User.UserProfile;
import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;

final class UserProfileRequest implements Function1<PAPIService, Unit> {
    final String username;
    final PapiEndpointService service;
    final Callback<UserProfile> callback;

    UserProfileRequest(String username, PapiEndpointService service, Callback<UserProfile> callback) {
        this.username = username;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public Unit invoke(PAPIService api) {
        GetUserInfoBody body = new GetUserInfoBody(username);
        // The result is discarded; the API call serializes the body itself.
        new Gson().toJson(body);

        // Unlike the text/plain requests, the GetUserInfoBody object itself is passed to getUser.
        Call<UserProfile> response = api.getUser(PapiEndpointService.authHeaderOf(service), body);

        response.enqueue(callback);
        return Unit.INSTANCE;
    }
}
