/*
 * Collects free text and sends it either as a comment on an approval's thread or with an approve
 * or reject decision, depending on the "state" argument. onCreate reads the Approval and state
 * from the arguments, onCreateView inflates the binding, and onViewCreated wires the submit button
 * and the text watcher that together set whether the button is enabled. A submit click goes
 * through handleSubmitClick to submitComment, approve or reject. Each builds a request for
 * PapiEndpointService and handles a Retrofit callback: a successful reply leaves the screen
 * through onBackPressed, and a failed one shows a toast.
 */
package com.obvotec.mileren.mileren.approvals

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.approval.Approval
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.R
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import app.ui.binding.ApprovalCommentBinding
import review.ApprovalActionRequest
import review.AddCommentRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApprovalCommentFragment : Fragment() {
    private var binding: ApprovalCommentBinding? = null

    /**
     * Both come only from the arguments bundle; state is expected to be "add", "approve" or
     * "reject", and any other value or null makes the submit button do nothing.
     */
    private var approval: Approval? = null
    private var state: String? = null

    companion object {
        /**
         * Dispatches on state; approve and reject need approval to be non-null, otherwise the !!
         * throws. An unknown state falls through with no call.
         */
        private fun ApprovalCommentFragment.handleSubmitClick(view: View) {
            when (this.state) {
                "add" -> this.submitComment()
                "approve" -> this.approve(this.approval!!)
                "reject" -> this.reject(this.approval!!)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an arguments bundle both fields stay null, so the screen shows but submitting
        // has no effect.
        this.arguments?.let {
                bundle -> this.approval = bundle.getSerializable("approval") as Approval?
            this.state = bundle.getString("state")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before onViewCreated, which reaches every view through binding!!.
        this.binding = ApprovalCommentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is set before the approve check so every state can submit through the same
        // dispatch.
        this.binding!!.submitButton.setOnClickListener { view -> this.handleSubmitClick(view) }
        this.binding!!.inputField.addTextChangedListener(commentWatcher)

        // Approving works with or without a comment, so the button is enabled up front; reject and
        // add rely on the watcher below.
        if (this.state == "approve") {
            this.binding!!.submitButton.isEnabled = true
            this.binding!!.submitButton.setTextColor(this.requireContext().resources.getColor(R.color.light))
        }
    }

    // A rejection needs a comment, so the submit button stays disabled while the text is empty
    private val commentWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        // Only the pair of state "reject" and empty text disables the button. For example, in
        // reject typing "ok" enables it and clearing back to "" disables it again, while in "add"
        // an empty field still leaves it enabled.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (this@ApprovalCommentFragment.state == "reject" && s.length == 0) {
                this@ApprovalCommentFragment.binding!!.submitButton.isEnabled = false
                this@ApprovalCommentFragment.binding!!.submitButton.setTextColor(this@ApprovalCommentFragment.context!!.resources.getColor(R.color.gray))
            } else {
                this@ApprovalCommentFragment.binding!!.submitButton.isEnabled = true
                this@ApprovalCommentFragment.binding!!.submitButton.setTextColor(this@ApprovalCommentFragment.context!!.resources.getColor(R.color.light))
            }
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    /**
     * Builds an AddCommentRequest from three parts: the thread ref with the scope host, the typed
     * text with the author's ref and name, and the approval's ref and origin fields. The scope,
     * the user profile and each approval field used must be non-null, or a !! throws before any
     * request is sent.
     */
    fun submitComment() {
        val papiHost = (this.activity as HomeActivity).milerenApplication.scope!!.host
        val authorRef = (this.activity as HomeActivity).milerenApplication.userProfile!!.ref
        val authorName = (this.activity as HomeActivity).milerenApplication.userProfile!!.name

        val papiEndpointService = PapiEndpointService((this.activity as HomeActivity).milerenApplication)

        val papiIdentifier = AddCommentRequest.RefScope(this.approval!!.getThreadRef()!!, papiHost)
        val papiAuthor = AddCommentRequest.CommentDetails(this.binding!!.inputField.text.toString(), authorRef, authorName)
        val papiOrigin = AddCommentRequest.ItemInfo(this.approval!!.getRef()!!, this.approval!!.getOriginRef()!!, this.approval!!.getOriginTitle()!!, this.approval!!.getOriginType()!!)

        papiEndpointService.addApprovalComment(AddCommentRequest(papiIdentifier, papiAuthor, papiOrigin), object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    // Leaves the screen only on a 2xx response; a non-2xx reply keeps it open.
                    this@ApprovalCommentFragment.activity?.onBackPressed()
                } else failed("comment")
            }

            // Network or parse failure shows its own toast; if the fragment is detached, the elvis
            // return leaves onFailure without showing anything.
            override fun onFailure(call: Call<Void>, t: Throwable) {
                Toast.makeText(
                    this@ApprovalCommentFragment.activity ?: return,
                    "Failed to comment please try again",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Sends the approval with the approver's ref and attaches a comment only when text was typed.
     * On success it changes the status of the passed Approval object before leaving the screen.
     */
    fun approve(approval: Approval) {
        val papiEndpointService = PapiEndpointService((this.activity as HomeActivity).milerenApplication)

        val approver = (this.activity as HomeActivity).milerenApplication.userProfile!!.ref

        val papiData = ApprovalActionRequest(approver, "approvals.example", approval)
        // An empty field sends no comment at all rather than an empty one; for example, "" has
        // length 0 and skips this block.
        if (this.binding!!.inputField.text.toString().length > 0) {
            val comment = ApprovalActionRequest.CommentBody(
                this.binding!!.inputField.text.toString(),
                approver,
                (this.activity as HomeActivity).milerenApplication.userProfile!!.name
            )
            papiData.setComment(comment)
        }

        papiEndpointService.acceptApproval(
            papiData,
            object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) {
                        approval.setStatus("Approved")

                        this@ApprovalCommentFragment.activity?.onBackPressed()
                    } else failed("approve")
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    failed("approve")
                }
            }
        )
    }

    /**
     * Mirrors approve but calls rejectApproval and marks the approval "Rejected" on success. The
     * watcher keeps the button disabled while the text is empty, so a comment is normally attached
     * here.
     */
    fun reject(approval: Approval) {
        val papiEndpointService = PapiEndpointService((this.activity as HomeActivity).milerenApplication)

        val approver = (this.activity as HomeActivity).milerenApplication.userProfile!!.ref

        val papiData = ApprovalActionRequest(approver, "approvals.example", approval)
        if (this.binding!!.inputField.text.toString().length > 0) {
            val comment = ApprovalActionRequest.CommentBody(
                this.binding!!.inputField.text.toString(),
                approver,
                (this.activity as HomeActivity).milerenApplication.userProfile!!.name
                )
            papiData.setComment(comment)
        }

        papiEndpointService.rejectApproval(
            papiData,
            object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    if (response.isSuccessful) {
                        approval.setStatus("Rejected")

                        this@ApprovalCommentFragment.activity?.onBackPressed()
                    } else failed("reject")
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    failed("reject")
                }
            }
        )
    }

    /**
     * Builds the message from the action word, so "reject" gives "Failed to reject please try
     * again"; a detached fragment gets no toast.
     */
    private fun failed(action: String) {
        Toast.makeText(activity ?: return, "Failed to $action please try again", Toast.LENGTH_SHORT).show()
    }
}
