package com.obvotec.mileren.mileren.services.preference;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of ListPreferences: a list type the server holds for the user and when it was last
 * set (yyyy-MM-dd'T'HH:mm:ss'Z').
 */
@Keep
public final class ListPreferenceResponse {
    @SerializedName("type")
    private String type;
    /**
     * Kept as text. The pattern ends in a literal Z, so a parser using it must be set to UTC
     * itself.
     */
    @SerializedName("timestamp")
    private String timestamp;

    public final String getType() {
        return type;
    }

    public final String getTimestamp() {
        return timestamp;
    }
}
