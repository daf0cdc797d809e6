package com.obvotec.mileren.mileren.services.PAPIEndpoint

import androidx.annotation.Keep
import w9.c_2

@Keep
data class RegisterEventInterestBodyParams(
    @c_2("uid")
    private val _userId: String?,
    @c_2("ref")
    private val _eventId: String?
) {
    /**
     * Missing values read back as empty strings, so callers never see null.
     */
    val userId get() = _userId ?: ""
    val eventId get() = _eventId ?: ""
}
