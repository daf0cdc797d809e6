package com.obvotec.mileren.mileren.services.ecomsService;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the e-commerce service's HasLicence call.
 */
@Keep
public final class HasLicence {
    /**
     * Kept as the reply's text; getResult maps only a missing or null result to "false".
     */
    @SerializedName("result")
    private String result;

    /**
     * "true" when the user holds a licence for the item. A reply without a result counts as
     * "false", so only the service's own answer can grant access.
     */
    public final String getResult() {
        return result == null ? "false" : result;
    }
}
