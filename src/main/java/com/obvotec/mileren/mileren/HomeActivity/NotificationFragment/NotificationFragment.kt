/*
 * Lists the notifications held in the activity's store in a vertical list with dividers.
 * onViewCreated takes the store from the hosting MilerenActivity, puts a change listener on its
 * notes query and builds one adapter over the fragment's own notifications list. reload and
 * onResume then refill that same list in place and notify the adapter, so the adapter is never
 * replaced. The fragment must sit in a MilerenActivity, because both store lookups cast activity
 * to it.
 */
package com.obvotec.mileren.mileren.HomeActivity.NotificationFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapters.NotificationListAdapter
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.RealmStore
import com.obvotec.mileren.mileren.ViewIds
import io.realm.RealmResults
import notes.Notification

class NotificationFragment() : Fragment() {
    /**
     * Shared with the adapter. It is cleared and refilled, never reassigned, so the adapter always
     * reads the current rows.
     */
    private var notifications = ArrayList<Notification>()
    private var adapter: NotificationListAdapter?=null
    private var dataStore: RealmStore? = null
    /**
     * Kept as a field so the query that carries the change listener stays referenced while the
     * fragment lives.
     */
    lateinit var storedNotifications: RealmResults<Notification>

    /**
     * Ignores the listener's results and re-reads every note item from the store, then reverses
     * the order. For example, store order A, B, C is shown as C, B, A.
     */
    private fun reload(results: RealmResults<Notification>) {
        notifications.clear()
        notifications.addAll(dataStore!!.findAllNoteItems())
        notifications.reverse()
        adapter?.notifyDataSetChanged()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragmentNotifications, container, false)
    }
    override fun onResume() {
        super.onResume()
        // Re-reads on each resume so notes changed while the fragment was hidden appear.
        // onViewCreated runs before onResume, so the adapter already exists here.
        dataStore = (activity as MilerenActivity).database
        notifications.clear()
        notifications.addAll(dataStore!!.findAllNoteItems())
        notifications.reverse()
        adapter?.notifyDataSetChanged()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dataStore = (activity as MilerenActivity).database
        storedNotifications = dataStore?.findAllNotes()!!
        storedNotifications.addChangeListener { results ->
            reload(results)
        }
        // Set the adapter
        val recyclerView = view.findViewById<RecyclerView>(ViewIds.notificationList)

        // Set the LayoutManager
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                recyclerView.context,
                layoutManager.orientation
            )
        )
        adapter = NotificationListAdapter(
            notifications, requireContext()
        )
        recyclerView.adapter = adapter
        val titleView = view.findViewById<TextView>(ViewIds.titleText)
        // Replaces the layout's title text with the activity's translation of it.
        titleView.text = ( activity as MilerenActivity).translateString(titleView.text.toString())
    }
}
