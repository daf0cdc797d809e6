package app.certificate

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.Data.Certification.CertificationResult
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.await

class CertificateViewModel(application: Application):AndroidViewModel(application) {
    private val mutableResult = MutableLiveData(CertificationResult())
    private val endpoint = PapiEndpointService((application as MilerenApplication))
    val result:LiveData<CertificationResult> = mutableResult
    /**
     * Read once at construction, so a later change of user is not picked up.
     */
    val userUid = (application as MilerenApplication).userProfileService.userUID

    fun refresh() {
        viewModelScope?.launch {
            val call: Call<CertificationResult>? = endpoint.getCertification(userUid)
            val result = runCatching { call?.await() }.getOrNull() ?: return@launch   // a failed request leaves the list as it is
            // Cross-links each certificate with its certification by matching certificationId to
            // id, copying the name onto the certificate and the certificate id and timestamp onto
            // the certification. With several matching certificates, the last one wins. A null
            // certificate throws.
            result!!.certificates.forEach { certificate ->
                certificate!!
                result.certifications.forEach { certification ->
                    if (certificate.certificationId == certification.id) {
                        certificate.certificationTitle = certification.name
                        certification.certificationId = certificate.id
                        certification.timestamp = certificate.timestamp
                    }
                }
            }
            // Published only after the linking pass, so observers see joined data; set on
            // viewModelScope's main dispatcher.
            mutableResult.value = result
        }
    }
}
