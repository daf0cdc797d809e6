/*
 * Gson request body carrying a user id and an event id as "uid" and "ref"; the getters turn null
 * into an empty string.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RegisterEventInterestBodyParams(
    @SerializedName("uid")
    private val _userId: String?,
    @SerializedName("ref")
    private val _eventId: String?
) {
    val userId get() = _userId ?: ""
    val eventId get() = _eventId ?: ""
}
