package com.obvotec.mileren.mileren.services.AuthenticatorService;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of ValidateCredentials.
 */
@Keep
public final class AuthResponse {
    /**
     * A reply without a status field leaves this empty rather than null.
     */
    @SerializedName("status")
    private String status = "";

    /**
     * "Success", "Locked", "NotFound", "InvalidPassword" or "RequiresApproval"; any other text is
     * shown to the user as it is.
     */
    public final String getStatus() {
        return status;
    }
}
