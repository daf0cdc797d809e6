/*
 * Shows the comments for one approval and offers a way to add a new one. The approval comes from
 * the arguments in onCreate. onViewCreated installs a new CommentsAdapter over ApprovalStore's
 * comment list, attaches it to the RecyclerView, and then requests that approval's comments by ref
 * and host. A successful reply replaces the list contents in place and notifies the stored
 * adapter. The add button passes the approval to loginController.showApprovalWithState with "add",
 * the state value ApprovalCommentFragment dispatches on.
 */
package com.obvotec.mileren.mileren.approvals

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.approval.Comment
import app.approval.CommentsAdapter
import app.approval.ApprovalStore
import app.approval.Approval
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.R
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import review.ReadCommentsRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApprovalCommentsFragment : Fragment() {
    private var approval: Approval? = null

    companion object {
        private fun ApprovalCommentsFragment.onBackClick(view: View) {
            this.activity!!.onBackPressed()
        }

        /**
         * Does nothing when no approval was passed in the arguments.
         */
        private fun ApprovalCommentsFragment.onAddCommentClick(view: View){
            val homeActivity = this.activity as HomeActivity
            this.approval?.let { homeActivity.loginController.showApprovalWithState(it, "add") }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.arguments?.let {
                bundle -> this.approval = bundle.getSerializable("approval") as Approval?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.approval_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val homeActivity = this.activity as HomeActivity

        // A fresh adapter replaces the store's adapter each time the view is created. The response
        // handler below mutates the list from ApprovalStore.getComments() and notifies
        // ApprovalStore.getAdapter(), so both steps rely on the store returning this same list and
        // adapter.
        ApprovalStore.setAdapter(
            CommentsAdapter(
                homeActivity,
                ApprovalStore.getComments()
            )
        )

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerViewApprovalComments)

        val back = view.findViewById<View>(R.id.approvalCommentsBack)
        back.setOnClickListener { view -> this.onBackClick(view) }

        recyclerView.setLayoutManager(LinearLayoutManager(this.activity))
        recyclerView.setAdapter(ApprovalStore.getAdapter())
        val addComment = view.findViewById<TextView>(R.id.approvalAddComment)

        val papiHost = (this.activity as HomeActivity).milerenApplication.scope!!.host
        val papiEndpointService = PapiEndpointService((this.activity as HomeActivity).milerenApplication)
        // Requires an approval with a non-null ref in the arguments, plus a scope on the
        // application; otherwise the !! throws while the view is being set up.
        val papiComments = ReadCommentsRequest.QueryParams(approval!!.getRef()!!, papiHost)

        papiEndpointService.readComments(ReadCommentsRequest(papiComments), object : Callback<ArrayList<Comment>> {
            override fun onResponse(
                call: Call<ArrayList<Comment>>,
                response: Response<ArrayList<Comment>>
            ) {
                // A non-2xx reply is ignored, so the list keeps whatever the store already held.
                if (response.isSuccessful) {
                    ApprovalStore.getComments().clear()
                    // A successful reply with no body would make the !! throw here.
                    ApprovalStore.getComments().addAll(response.body()!!)
                    ApprovalStore.getAdapter()!!.notifyDataSetChanged()
                }
            }

            override fun onFailure(call: Call<ArrayList<Comment>>, t: Throwable) {
                // A failure is only logged, so the user sees the earlier list contents with no
                // message.
                Log.e("Approvals", t.toString())
            }
        })

        addComment.setOnClickListener { view -> this.onAddCommentClick(view) }
    }
}
