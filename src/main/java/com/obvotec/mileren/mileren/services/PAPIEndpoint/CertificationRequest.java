/*
 * Deferred request that creates, but does not start, the call listing a user's certifications. The
 * body is built from user alone, and invoke writes the resulting Call into the shared ObjectRef
 * that getCertification reads once resolveApi returns.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import com.obvotec.mileren.mileren.Data.Certification.CertificationResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.ObjectRef;

import retrofit2.Call;

final class CertificationRequest implements Function1<PAPIService, Unit> {
    final String user;
    final ObjectRef<Call<CertificationResult>> resultRef;
    final PapiEndpointService service;

    CertificationRequest(String user, ObjectRef<Call<CertificationResult>> resultRef, PapiEndpointService service) {
        this.user = user;
        this.resultRef = resultRef;
        this.service = service;
    }

    @Override
    public Unit invoke(PAPIService papiEndpointAPI) {
        GetCatalogueBody body = new GetCatalogueBody(user);

        // Only the Call object is stored; executing it and handling the CertificationResult is
        // left to whoever receives it.
        resultRef.element = papiEndpointAPI.getLearnerCertificates(PapiEndpointService.authHeaderOf(service), body);
        return Unit.INSTANCE;
    }

}
