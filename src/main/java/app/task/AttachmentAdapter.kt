/*
 * Lists a task item's attachments plus one extra trailing row that deletes them all, and starts a
 * download when a file row is tapped. A tapped file row hands its attachment and this adapter to
 * ContentDownloadHelper; onNamedAttachmentUrl turns a ContentRequestResponse into a tokenised URL
 * and gives it to the HomeActivity controller to download. The trailing row sends one delete
 * request per attachment. Each AttachmentRemoveCallback drops its own attachment from the shared
 * list on success and refreshes the list.
 */
package app.task

import android.content.Context
import android.graphics.Color
import android.util.Log
import app.requests.DeleteEvidenceRequest
import app.ui.adapters.AttachmentListAdapter
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.Attachment
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.services.CloudContent.ContentDownloadHelper
import com.obvotec.mileren.mileren.services.CloudContent.ContentRequestResponse
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AttachmentAdapter(itemId: String, attachments: List<Attachment>, context: Context) : AttachmentListAdapter(itemId, attachments, context) {


    override fun onNamedAttachmentUrl(
        attachment: Attachment,
        name: String,
        url: String,
        host: String,
        requestResponse: ContentRequestResponse
    ) {

        val filePath = "https://" + requestResponse.hosts[0] + "/"+host+"/" + requestResponse.ref + ((context as HomeActivity).application as MilerenApplication).userProfileService.getUserUID() +"/"+ attachment!!.launchPath+ "?access_token=" + requestResponse.token + "&bypass_rewrite=true"

        (context as HomeActivity).controller.downloadFile(
            filePath, attachment!!.getFilename()
        )


    }

    override fun onCatalogueItemUrl(item: CatalogueItem, requestResponse: ContentRequestResponse) {
        TODO("Not yet implemented")
    }

    override fun onAttachmentUrl(name: String, url: String, requestResponse: ContentRequestResponse) {
        // Not used by this adapter.
    }


    /**
     * Positions below attachments.size are file rows, and the single position equal to size is the
     * remove-all row. With 2 attachments, positions 0 and 1 show files and position 2 shows
     * "Remove all".
     */
    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        if(position < attachments!!.size) {
            holder.filenameView!!.setText(attachments!![position].filename)

            // The attachment is looked up by the bound position when the row is tapped, not when
            // it is bound.
            holder.clickTarget.setOnClickListener{
               val downloadHelper = ContentDownloadHelper((context as MilerenActivity).milerenApplication)
                downloadHelper.downloadAttachment(
                    attachments!!.get(position),
                    itemId,
                    this
                )
            }
        } else {
            holder.filenameView!!.setText("Remove all")
            holder.filenameView.setTextColor(Color.RED)

            holder.clickTarget.setOnClickListener{
                val application = (context as HomeActivity).application as MilerenApplication
                val apiService = PapiEndpointService(application)
                val userProfile = (context as HomeActivity).loadUserProfile()!!

                // Sends one independent delete request per attachment; each one the server removed
                // leaves the list.
                for(attachment in attachments!!){
                    val deleteRequest: DeleteEvidenceRequest = DeleteEvidenceRequest(
                        itemId, userProfile.ref, attachment.launchPath
                    )
                    // Each request gets its own callback holding its attachment, so a failed
                    // delete leaves only that entry in place.
                    apiService.deleteEvidence(deleteRequest, AttachmentRemoveCallback(this, attachment))

                }

            }

        }

    }

    /**
     * A successful delete casts the adapter's list to MutableList and removes the attachment. If
     * the list passed in is read-only at runtime, the removal throws
     * UnsupportedOperationException.
     */
    class AttachmentRemoveCallback(private val adapter: AttachmentAdapter, private val attachment: Attachment): Callback<Void?> {
        override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
            if(response.isSuccessful){
                Log.e("Task API", "Submitting successful")
                (adapter.attachments as MutableList<Attachment>).remove(attachment)
                adapter.notifyDataSetChanged()
            }
        }

        /**
         * A failed delete is only logged, and the attachment stays listed.
         */
        override fun onFailure(call: Call<Void?>, t: Throwable) {
            Log.e("Task API", "Error submitting")
        }

    }
    /**
     * One row more than the attachment count, so an empty list still shows the remove-all row.
     */
    override fun getItemCount(): Int {
        return attachments!!.size + 1
    }

}
