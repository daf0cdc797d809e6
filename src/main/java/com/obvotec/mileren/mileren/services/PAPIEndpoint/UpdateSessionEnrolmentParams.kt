/*
 * Gson request body that sets a user's enrolment on a session, sent as "uid", "ref" and "status".
 * The getters turn null into an empty string, and the constants hold the two status values.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UpdateSessionEnrolmentParams(
    @SerializedName("uid")
    private val _userId: String?,
    @SerializedName("ref")
    private val _sessionId: String?,
    @SerializedName("status")
    private val _status: String?
) {
    companion object {
        const val ENROL_STATUS = "Enrolled"
        const val UNENROL_STATUS = "NotEnrolled"
    }
    val userId get() = _userId ?: ""
    val sessionId get() = _sessionId ?: ""
    val status get() = _status ?: ""
}
