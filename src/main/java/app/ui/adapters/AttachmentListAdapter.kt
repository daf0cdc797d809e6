package app.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.Attachment
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.services.CloudContent.CloudContentListener
import com.obvotec.mileren.mileren.services.CloudContent.ContentDownloadHelper
import com.obvotec.mileren.mileren.services.CloudContent.ContentRequestResponse

/**
 * Adapter for one item's attachment rows; it also serves as the CloudContentListener for the
 * downloads its rows start, so context must be a MilerenActivity for clicks and a HomeActivity for
 * links.
 */
open class AttachmentListAdapter(val itemId: String, val attachments: List<Attachment>,
                                 val context: Context) : RecyclerView.Adapter<AttachmentListAdapter.AttachmentViewHolder>(),
    CloudContentListener {

    class AttachmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val itemRoot = view
        val clickTarget = view
        /**
         * Nullable lookup; binding asserts it is present, so the row layout must contain this
         * view.
         */
        val filenameView: TextView? = view.findViewById(ViewIds.attachmentName) as TextView?
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutIds.attachmentRow, parent, false)
        return AttachmentViewHolder(view)
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        // Throws if the row layout lacks the filename view.
        holder.filenameView!!.text = attachments[position].filename
        // The listener captures position from this bind, so the list must not be reordered without
        // rebinding.
        holder.clickTarget.setOnClickListener {
            // Request the attachment; the result arrives through the listener callbacks
            val activity = context as MilerenActivity
            // Passing this adapter routes the download result back through the callbacks below.
            ContentDownloadHelper(activity.milerenApplication).downloadNamedAttachment(attachments[position].filename,
                attachments[position].launchPath,
                itemId, this)
        }
    }

    override fun getItemCount(): Int {
        return attachments.size
    }

    override fun onCatalogueItemUrl(
        item: CatalogueItem,
        requestResponse: ContentRequestResponse
    ) {
        // Throws NotImplementedError if this callback is ever invoked.
        TODO("Not yet implemented")
    }

    override fun onNamedAttachmentUrl(
        attachment: Attachment,
        name: String,
        url: String,
        host: String,
        requestResponse: ContentRequestResponse
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Downloads the file at url into the content folder under name and opens it, through the
     * activity's controller; the response is not used.
     */
    override fun onAttachmentUrl(name: String, url: String, requestResponse: ContentRequestResponse) {
        val activity = context as HomeActivity
        activity.controller.downloadFile(url, name)
    }

}
