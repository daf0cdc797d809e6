package com.example.databinding.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.PDFRenderActivity
import com.obvotec.mileren.mileren.Data.Certification.Certificate

/**
 * Lists the learner's certificates, one certificate_item_layout row each: the certification's
 * title and the certificate's timestamp. A tap on a row opens the certificate in PDFRenderActivity,
 * which downloads it by user id ("UID") and certificate id ("CERTID"). addContext must be called
 * before the list is shown.
 */
class CertificateDataAdapter : RecyclerView.Adapter<CertificateDataAdapter.CertificateViewHolder>() {

    /**
     * Set by addContext. It is read only when a row is tapped, so a missing addContext throws
     * UninitializedPropertyAccessException then, not at bind.
     */
    private lateinit var activity: MilerenActivity

    /**
     * Starts empty, so the list shows no rows until setCertificates is called.
     */
    private var certificates: List<Certificate> = ArrayList()

    /**
     * The row layout is a data-binding layout without ids; its two text views are found by their
     * binding tags (binding_2 the title, binding_1 the subtitle), as its generated binding does.
     */
    class CertificateViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        val titleView: TextView = rootView.findViewWithTag("binding_2")
        val subtitleView: TextView = rootView.findViewWithTag("binding_1")
    }

    fun addContext(activity: MilerenActivity) {
        this.activity = activity
    }

    fun setCertificates(certificates: List<Certificate>) {
        // The given list is kept as it is, not copied. notifyDataSetChanged then rebinds every
        // visible row.
        this.certificates = certificates
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertificateViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.certificate_item_layout, parent, false)
        return CertificateViewHolder(view)
    }

    override fun onBindViewHolder(holder: CertificateViewHolder, position: Int) {
        val certificate = certificates[position]
        holder.titleView.text = certificate.certificationTitle
        // The timestamp is shown as stored, with no formatting.
        holder.subtitleView.text = certificate.timestamp

        holder.itemView.setOnClickListener { openCertificate(certificate) }
    }

    override fun getItemCount(): Int {
        return certificates.size
    }

    private fun openCertificate(certificate: Certificate) {
        val intent = Intent(activity, PDFRenderActivity::class.java)
        // The user id is read at tap time, so it is that of the user signed in at that moment.
        intent.putExtra("UID", activity.milerenApplication.userProfileService.userUID)
        intent.putExtra("CERTID", certificate.id)
        activity.startActivity(intent)
    }
}
