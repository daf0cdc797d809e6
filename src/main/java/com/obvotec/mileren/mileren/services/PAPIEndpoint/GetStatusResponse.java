package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import pb.k_2;

import w9.c_2;

/**
 * Reply of the status/{status} call. The field names come from the annotations, so renaming the
 * Java fields does not change the wire format.
 */
public final class GetStatusResponse {
    @c_2("message")
    private String message;
    @c_2("status")
    private int status;

    public GetStatusResponse(String message, int status) {
        k_2.f(message, "message");
        this.message = message;
        this.status = status;
    }

    public final String getMessage() {
        return this.message;
    }

    public final int getStatus() {
        return this.status;
    }
}
