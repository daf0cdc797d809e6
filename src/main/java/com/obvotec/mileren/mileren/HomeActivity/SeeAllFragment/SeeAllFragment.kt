/*
 * Lists every entry of one home-screen group in a vertical list, with the group chosen by a search
 * type and a query passed as arguments. onCreate reads the arguments and takes the activity-scoped
 * HomeViewModel. onViewCreated then builds the entries, either from one of the model's rows or
 * from Realm queries on the activity's database, and sets the title and a SeeAllAdapter. onStart
 * and onStop switch the host's action bar mode, and openItem passes a chosen entry's action to the
 * host's controller.
 */
package com.obvotec.mileren.mileren.HomeActivity.SeeAllFragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.CustomUi.TranslatedTextView
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Catalogue.Category
import com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds
import app.catalogue.adapter.SeeAllAdapter
import app.home.HomeViewModel
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

class SeeAllFragment : Fragment() {

    /**
     * Its meaning depends on searchType: a row index as text, a category name, or a display type.
     */
    private var query: String? = null
    /**
     * Bundle.getInt returns 0 when the key is absent, so a missing search type behaves as
     * TYPE_DISPLAY.
     */
    private var searchType: Int = 0
    private var searchSet: Array<String>? = null

    private var model: HomeViewModel? = null
    private var listener: SeeAllCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            query = it.getString(KEY_QUERY)
            searchType = it.getInt(KEY_SEARCH_TYPE)
            searchSet = it.getStringArray(KEY_SEARCH_SET)
        }
        // Scoped to the activity, so this fragment gets the same HomeViewModel instance as the
        // activity's other fragments.
        model = ViewModelProvider(requireActivity()).get(HomeViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(LayoutIds.seeAllFragment, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Paired with onStop: the action bar is in its see-all mode, with an up arrow, while this
     * fragment is started. The casts require the host to be a HomeActivity.
     */
    override fun onStart() {
        super.onStart()
        (activity as HomeActivity).updateActionBar(true)
        (activity as HomeActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onStop() {
        super.onStop()
        (activity as HomeActivity).updateActionBar(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val recyclerView = view.findViewById<RecyclerView>(ViewIds.seeAllList)
        val textTitle = view.findViewById<TranslatedTextView>(ViewIds.seeAllTitle)
        var title = query

        val database = (activity as MilerenActivity).database
        val data = ArrayList<HomeItemEntry>()

        // Integer.valueOf throws NumberFormatException for a non-numeric query, and an index
        // outside buildRows() throws too.
        if (searchType == TYPE_ROW) {

            // For row searches the query holds the row index
            val row = model!!.buildRows()[Integer.valueOf(query!!)]
            // The heading shows the row's title rather than its index.
            title = row.title
            // Sorted by the row's own sort options, as on the home screen.
            row.applySort()
            data.addAll(row.items)

        } else if(searchType == TYPE_CATEGORY) {

            // Several categories may share the name. An item is added once for each matching
            // category it belongs to, so if categories 3 and 7 are both named the query, an item
            // listing both ids appears twice. The result is grouped by category, in name order
            // within each group.
            val categories = database!!.realm.where(Category::class.java).equalTo("name", query).findAll()
            val items = database.realm.where(CatalogueItem::class.java).findAll()
            val itemsSorted = items.sort("name")!!.sortedWith(CatalogueItemComparator())
            val categoryArray = ArrayList<Category>()
            val itemsSortedArray = ArrayList<CatalogueItem>()
            categoryArray.addAll(categories)
            itemsSortedArray.addAll(itemsSorted.toList())

            for(i in 0 until categoryArray.size) {
                for(item in itemsSortedArray) {
                    if(item.categories.contains(categoryArray[i].id)) {
                        data.add(item.toHomeItemEntry())
                    }
                }
            }
        } else if(searchType == TYPE_DISPLAY) {

            // Items whose displayType equals the query, ordered by name. Any other searchType
            // leaves data empty and the title as the raw query.
            val res = database!!.realm.where(CatalogueItem::class.java).equalTo("displayType", query).findAll().sort("name")

            for(item in res) {
                data.add(item.toHomeItemEntry())
            }

        }

        textTitle.text = title
        textTitle.translateText()
        recyclerView.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,
            false)
        recyclerView.adapter = SeeAllAdapter(this@SeeAllFragment, data)
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
    }

    private val modifiedComparator: Comparator<HomeItemEntry?> = Comparator { a, b -> compareModified(a,b) }
    private val priorityComparator: Comparator<HomeItemEntry?> = Comparator { a, b -> comparePriority(a,b) }

    private fun compareModified(a: HomeItemEntry?, b: HomeItemEntry?): Int = a!!.modifiedDate.time.compareTo(b!!.modifiedDate.time)
    private fun comparePriority(a: HomeItemEntry?, b: HomeItemEntry?): Int = a!!.modifiedDate.time.compareTo(b!!.modifiedDate.time)

    /**
     * Sorts in place by modification date when the key is "modified" and leaves the order alone
     * for unknown keys. It then reverses the list when order is the string "true", so "modified"
     * with "true" gives newest first. A null key throws at the !! check.
     */
    fun sortEntries(entry: ArrayList<HomeItemEntry>, key: String?, order: String ) {
        if(key!! == "modified") {
            Collections.sort(entry, modifiedComparator)
        } else if(key == "priority") {
            Collections.sort(entry, priorityComparator)
        }
        if(order == "true") {
            entry.reverse()
        }
    }

    /**
     * Plain String ordering of names, so uppercase letters sort before lowercase ones.
     */
    private class CatalogueItemComparator: Comparator<CatalogueItem> {
        override fun compare(a: CatalogueItem, b: CatalogueItem): Int = a.name.compareTo(b.name)
    }

    /**
     * Restores the action bar mode first, then passes the entry's action URI to the host's
     * controller.
     */
    fun openItem(item: HomeItemEntry) {
        (activity as HomeActivity).updateActionBar(false)
        (activity as HomeActivity).controller.handleActionUri(item.action);
    }

    /**
     * The TYPE_ values are the ones stored under KEY_SEARCH_TYPE, and the KEY_ names are the
     * argument bundle keys read in onCreate.
     */
    companion object {
        val TYPE_DISPLAY = 0
        val TYPE_CATEGORY = 1
        val TYPE_ROW = 2

        val KEY_QUERY = "query"
        val KEY_SEARCH_TYPE = "searchType"
        val KEY_SEARCH_SET = "searchSet"
    }

    interface SeeAllCallback {

    }

}
