package com.obvotec.mileren.mileren.services.preference;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of GetPreference: content is Base64 of the UTF-8 JSON array of the list's items.
 */
@Keep
public final class PreferenceResponse {
    /**
     * Base64 first, then UTF-8 JSON; "W10=" decodes to [], an empty list.
     */
    @SerializedName("content")
    private String content;

    public final String getContent() {
        return content;
    }
}
