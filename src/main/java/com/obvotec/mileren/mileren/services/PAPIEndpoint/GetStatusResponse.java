/*
 * Holds the reply of getStatus, which is a message and a numeric status. The SerializedName
 * annotations fix the JSON keys to "message" and "status" whatever the fields are called, and no
 * setters exist, so values stay as constructed.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class GetStatusResponse {
    @SerializedName("message")
    private String message;
    @SerializedName("status")
    private int status;

    public GetStatusResponse(String message, int status) {
        Intrinsics.checkNotNullParameter(message, "message");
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
