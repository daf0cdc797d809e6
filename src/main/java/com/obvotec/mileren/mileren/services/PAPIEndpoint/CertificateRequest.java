/*
 * Deferred request that creates the call for one learner certificate, chosen by user and ref,
 * without starting it. Instead of enqueueing, invoke stores the Call in the shared ObjectRef, so
 * getCertificate can return it and the caller can execute or enqueue it.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.ObjectRef;

import okhttp3.ResponseBody;

import retrofit2.Call;

final class CertificateRequest implements Function1<PAPIService, Unit> {
    final String user;
    final String ref;
    final ObjectRef<Call<ResponseBody>> resultRef;
    final PapiEndpointService service;

    CertificateRequest(String user, String ref, ObjectRef<Call<ResponseBody>> resultRef, PapiEndpointService service) {
        this.user = user;
        this.ref = ref;
        this.resultRef = resultRef;
        this.service = service;
    }

    @Override
    public Unit invoke(PAPIService papiEndpointAPI) {
        GetCertBody body = new GetCertBody(user, ref);

        // Nothing is sent here, and resultRef.element stays null until this line runs.
        resultRef.element = papiEndpointAPI.getLearnerCertificate(PapiEndpointService.authHeaderOf(service), body);
        return Unit.INSTANCE;
    }

}
