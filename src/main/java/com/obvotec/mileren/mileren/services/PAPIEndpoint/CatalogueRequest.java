/*
 * Deferred request that loads one user's catalogue. When resolveApi runs it with the PAPIService
 * API, invoke wraps user in a GetCatalogueBody, calls getCatalogue with the service's auth header
 * and enqueues the call, so the UserCatalogue or the failure reaches callback.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import com.obvotec.mileren.mileren.Data.Catalogue.UserCatalogue;
import com.google.gson.Gson;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;

final class CatalogueRequest implements Function1<PAPIService, Unit> {
    final String user;
    final PapiEndpointService service;
    final Callback<UserCatalogue> callback;

    CatalogueRequest(String user, PapiEndpointService service, Callback<UserCatalogue> callback) {
        this.user = user;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public Unit invoke(PAPIService papiEndpointAPI) {
        GetCatalogueBody body = new GetCatalogueBody(user);
        new Gson().toJson(body);

        // The GetCatalogueBody object is handed to getCatalogue directly, and the serialized
        // string on the line above plays no part in the request.
        Call<UserCatalogue> response = papiEndpointAPI.getCatalogue(PapiEndpointService.authHeaderOf(service), body);

        response.enqueue(callback);
        return Unit.INSTANCE;
    }
}
