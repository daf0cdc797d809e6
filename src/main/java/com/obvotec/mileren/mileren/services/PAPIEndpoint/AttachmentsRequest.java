/*
 * Deferred request that fetches the attachments for one reference. PapiEndpointService passes it
 * to resolveApi. When it is invoked with the PAPIService API, it wraps ref in a
 * GetAttachmentsBody, calls getAttachments with the service's auth header and enqueues the call,
 * so the list arrives through the caller's callback.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import com.obvotec.mileren.mileren.Data.Attachment;
import com.google.gson.Gson;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Call;
import retrofit2.Callback;

final class AttachmentsRequest implements Function1<PAPIService, Unit> {
    final String ref;
    final PapiEndpointService service;
    final Callback<List<Attachment>> callback;

    AttachmentsRequest(String ref, PapiEndpointService service, Callback<List<Attachment>> callback) {
        this.ref = ref;
        this.service = service;
        this.callback = callback;
    }

    @Override
    public Unit invoke(PAPIService papiEndpointAPI) {
        GetAttachmentsBody body = new GetAttachmentsBody(ref);
        new Gson().toJson(body);

        // The body object itself is passed to getAttachments, not a pre-serialized string, and the
        // header is built at invoke time.
        Call<List<Attachment>> response = papiEndpointAPI.getAttachments(PapiEndpointService.authHeaderOf(service), body);

        response.enqueue(callback);
        return Unit.INSTANCE;
    }
}
