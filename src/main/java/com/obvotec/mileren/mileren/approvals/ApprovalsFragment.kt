/*
 * Shows the user's approvals as pending and resolved lists, with a name filter that swaps in a
 * separate search list. onViewCreated either requests approvals through the endpoint service or,
 * when approvals already holds a reply, splits it again at once. Both paths partition by a status
 * starting with "Pending", reverse each half, build ApprovalsAdapter and call setupLists. The
 * search listener's delayed task reads searchAdapter and both lists, so it only works once
 * setupLists has run. A failed request, an unsuccessful reply or an empty body all end in
 * showEmptyState.
 */
package com.obvotec.mileren.mileren.approvals

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import app.approval.Approval
import app.approval.ApprovalsAdapter
import app.approval.SearchApprovalsAdapter
import app.approval.TabItem
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import review.ApprovalsRequest

class ApprovalsFragment : Fragment() {

    var adapter: ApprovalsAdapter? = null
    var searchAdapter: SearchApprovalsAdapter? = null

    var pendingList: RecyclerView? = null
    var searchList: RecyclerView? = null

    /**
     * approvals is a fragment field, so when the view is rebuilt for the same fragment instance it
     * still holds the last reply, and onViewCreated splits it without a new request.
     */
    var approvals = mutableListOf<Approval>()
    /**
     * The same TabItem array is passed to every ApprovalsAdapter built here, so isExpanded changes
     * made in this class reach it.
     */
    var tabs = arrayOf(TabItem("Pending"), TabItem("Resolved"))
    private var searchTabs = arrayOf(TabItem("Search"))

    var pendingApprovals = arrayListOf<Approval>()
    var resolvedApprovals = arrayListOf<Approval>()
    /**
     * SearchApprovalsAdapter is given this exact list, so matches are cleared and added in place;
     * assigning a new list here would leave the adapter showing stale results.
     */
    var searchResults = arrayListOf<Approval>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(LayoutIds.fragmentApprovals, container, false)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val papiEndpointService = PapiEndpointService((activity as HomeActivity).milerenApplication)
        val userProfile = (activity as HomeActivity).milerenApplication.userProfile!!

        val ref = userProfile.ref

        view.findViewById<View>(ViewIds.backButton).setOnClickListener {
            activity!!.onBackPressed()
        }

        // Set before the branch so the first tab is also expanded on the request path, whose
        // callback builds the adapter later.
        tabs[0].isExpanded = true

        // By default, this should be pending approvals
        if (approvals.isEmpty()) {
            papiEndpointService.getApprovals(ApprovalsRequest(ref, "tenant.admin.example"),
                ApprovalsCallback(view, this))
        } else {
            pendingApprovals.clear()
            resolvedApprovals.clear()

            // partition returns fresh lists that replace the cleared ones. Example: statuses
            // "Pending", "Approved", "Pending review" give pending ["Pending", "Pending review"],
            // reversed to ["Pending review", "Pending"], and resolved ["Approved"].
            pendingApprovals = approvals.partition { it.status.startsWith("Pending") }
                .first as ArrayList<Approval>
            // Reversing puts the last item of the reply first in each list.
            pendingApprovals.reverse()

            resolvedApprovals = approvals.partition { it.status.startsWith("Pending") }
                .second as ArrayList<Approval>
            resolvedApprovals.reverse()

            view.findViewById<View>(ViewIds.loadingView).visibility = View.GONE

            // Build the adapter
            adapter = ApprovalsAdapter(
                (activity as HomeActivity),
                tabs,
                pendingApprovals,
                resolvedApprovals
            )

            // Both tabs are set explicitly so a rebuilt view opens with pending expanded and
            // resolved collapsed.
            tabs[0].isExpanded = true
            tabs[1].isExpanded = false

            // Set up the adapter for the recycler lists
            setupLists(view)
        }

        // Search handling
        val searchView = view.findViewById<SearchView>(ViewIds.searchView)
        searchView.setIconifiedByDefault(false)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                Log.i("onQueryTextChange", newText)
                // Filtering starts at three characters; "ab" takes the else branch and brings back
                // the pending list.
                if (newText.isNotEmpty() && newText.length > 2) {
                    // Each qualifying keystroke posts its own task, with nothing cancelled, and
                    // each task filters with the text captured at that keystroke. Typing "abcd"
                    // therefore runs a filter for "abc" and another for "abcd" 500 ms after each
                    // keystroke, and the later one sets the final results.
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (approvals.isNotEmpty()) {
                            searchResults.clear()
                            for (approval in approvals) {
                                // Matching is a case-insensitive substring test, so "pay" matches
                                // "Monthly Payroll".
                                if (approval.name!!.lowercase(Locale.ROOT)
                                        .contains(newText.lowercase(Locale.ROOT))
                                ) {
                                    searchResults.add(approval)
                                }
                            }
                            // The search list shows the matches, an empty list when none match.
                            pendingList!!.visibility = View.GONE
                            searchList!!.visibility = View.VISIBLE
                            searchAdapter!!.notifyDataSetChanged()
                        }
                    }, 500)
                } else if (searchList != null && pendingList != null) {
                    searchList!!.visibility = View.INVISIBLE
                    pendingList!!.visibility = View.VISIBLE
                }
                // Returning true marks the text change as handled by this listener.
                return true
            }
        })
    }

    /**
     * Uses whatever adapter the field holds, so callers assign adapter first. The search list
     * starts hidden until a filter runs.
     */
    private fun setupLists(view: View) {
        // Set up the adapter for pending approvals
        pendingList = view.findViewById(ViewIds.approvalsList)
        pendingList!!.layoutManager = LinearLayoutManager(activity)
        pendingList!!.adapter = adapter
        pendingList!!.setHasFixedSize(false)

        // Fill out the adapter to be ready for use for the searchList
        searchAdapter = SearchApprovalsAdapter(
            (activity as HomeActivity),
            searchTabs,
            searchResults
        )
        searchList = view.findViewById(ViewIds.searchResultsList)
        searchList!!.layoutManager = LinearLayoutManager(activity)
        searchList!!.adapter = searchAdapter
        searchList!!.setHasFixedSize(false)
        searchList!!.visibility = View.GONE
    }

    /**
     * Holds the fragment's root view and the fragment itself, and writes the fragment's lists and
     * adapter straight from the reply.
     */
    private class ApprovalsCallback(
        private val view: View,
        private val fragment: ApprovalsFragment
    ) : Callback<ArrayList<Approval>> {

        override fun onResponse(
            call: Call<ArrayList<Approval>>,
            response: Response<ArrayList<Approval>>
        ) {
            val progress: View
            // Only a successful reply with a non-empty body returns early with lists built. An
            // empty body or a non-success code falls through to the empty state. progress is
            // assigned in both branches, so the shared lines below can use it.
            if (response.isSuccessful) {
                progress = view.findViewById(ViewIds.loadingView)
                progress.visibility = View.GONE

                // Cleared before adding so a repeated request does not duplicate entries.
                fragment.approvals.clear()

                val approvalsResponse = response.body()!!
                if (approvalsResponse.size > 0) {
                    fragment.approvals.addAll(response.body()!!)

                    fragment.pendingApprovals = fragment
                        .approvals
                            .partition { it.status.startsWith("Pending") }
                            .first as ArrayList<Approval>
                    fragment.pendingApprovals.reverse()

                    fragment.resolvedApprovals = fragment
                        .approvals
                        .partition { it.status.startsWith("Pending") }
                        .second as ArrayList<Approval>
                    fragment.resolvedApprovals.reverse()

                    // Build the adapter
                    fragment.activity ?: return   // the screen was left before the reply
                    fragment.adapter = ApprovalsAdapter(
                        (fragment.activity as HomeActivity),
                        fragment.tabs,
                        fragment.pendingApprovals,
                        fragment.resolvedApprovals
                    )

                    // Set up the adapter for the recycler lists
                    fragment.setupLists(view)

                    // Skips the empty-state handling below once the lists are shown.
                    return
                }
            } else {
                progress = view.findViewById(ViewIds.loadingView)
            }

            // Reached for an empty successful body or an unsuccessful reply.
            progress.visibility = View.GONE
            fragment.showEmptyState(view)
        }

        override fun onFailure(call: Call<ArrayList<Approval>>, t: Throwable) {
            t.toString()
            // A failed request ends the loading state like an empty reply does.
            view.findViewById<View>(ViewIds.loadingView).visibility = View.GONE
            fragment.showEmptyState(view)
        }
    }

    /**
     * Looks up searchList itself because this can run before setupLists ever assigned it. It hides
     * the title and search field so only the empty view remains.
     */
    private fun showEmptyState(view: View) {
        searchList = view.findViewById(ViewIds.searchResultsList)
        searchList!!.visibility = View.GONE
        view.findViewById<TextView>(ViewIds.listTitle).visibility = View.GONE
        view.findViewById<View>(ViewIds.searchView).visibility = View.GONE
        view.findViewById<View>(ViewIds.emptyView).visibility = View.VISIBLE
    }
}
