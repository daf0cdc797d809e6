/*
 * Shows a list of catalogue items whose ids are saved, and not marked deleted, under one local
 * preference key. onCreateView gives the host activity's preferences controller to the shared
 * PrefState object. onViewCreated then reads the key from the arguments into PrefState, queries
 * the Realm database for the matching items and binds them to a BookmarkAdapter. PrefState is
 * shared, so when no arguments are given, the key from an earlier use is read again. Tapping a row
 * opens that item through the home activity's controller, and the done button goes back.
 */
package com.obvotec.mileren.mileren.bookmarks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import app.ui.binding.RecyclerFrameBinding
import app.download.OnItemClickListener
import preflist.BookmarkAdapter
import preflist.PrefState
import java.util.Locale

/**
 * loads list of items that have ids in a particular local pref.
 */
class PrefListFragment: Fragment() {

    /**
     * Set in onCreateView; reading it earlier throws.
     */
    private lateinit var binding: RecyclerFrameBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The host must be a HomeActivity with preferences available, or these casts and the
        // non-null assertion throw.
        val activity = activity as HomeActivity
        val controller = activity.getPreferences()!!

        // Must run before onViewCreated, which reads the controller from PrefState.
        with(PrefState) {
            this.preferencesController = controller
        }

        binding = RecyclerFrameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments != null) {

            PrefState.key = requireArguments().get("pref").toString()

            // The heading shows the key with its first letter capitalised, for example "bookmarks"
            // becomes "Bookmarks".
            binding.errorText.text = PrefState.key.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        }

        val localPrefStorage = PrefState.preferencesController.getFromLocalPrefs(PrefState.key)

        val ids = mutableListOf<String>()
        // Throws if the key has no stored list; entries flagged deleted stay stored but are left
        // out.
        localPrefStorage!!.size.let {
            for (i in 0 until it) {
                if (!localPrefStorage[i].isDeleted) {
                    ids.add(localPrefStorage[i].item)
                }
            }
        }
        val database = (activity as MilerenActivity).database
        val items = ArrayList<CatalogueItem>()
        // Ids with no catalogue row are dropped, and the result is ordered by type rather than by
        // saved order.
        items.addAll(database!!.realm.where(CatalogueItem::class.java).`in`("id", ids.toTypedArray()).findAll().sort("type"))
        items.toArray()

        // The adapter and the click listener share one list, so a row position indexes the same
        // item in both.
        val adapter = BookmarkAdapter(requireContext(), items, this, ItemClickListener(items, this))

        binding.certsDoneBtn.setOnClickListener { onBackClicked(it) }

        binding.list.apply {
            layoutManager = LinearLayoutManager(activity)
            setHasFixedSize(true)
            this.adapter = adapter
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        }
    }

    private fun onBackClicked(view: View?) {
        activity?.onBackPressed()
    }

    /**
     * Position must be a valid index into the list the adapter displays.
     */
    class ItemClickListener(private val list: ArrayList<CatalogueItem>, private val fragment: PrefListFragment): OnItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            val item = list[position]
            (fragment.activity as HomeActivity?)!!.controller.openCatalogueItem(item, true)
        }
    }

}
