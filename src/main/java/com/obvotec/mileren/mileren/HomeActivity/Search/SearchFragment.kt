/*
 * Runs the search screen: a free-text query over catalogue items plus two filter lists, one of
 * item types and one of categories. onStart does all the setup. It walks the configured home tiles
 * through buildRow to gather catalogue ids into selectedIds, builds sorted type and category lists
 * with a header at the top, wires the SearchView listeners and then binds the three RecyclerViews.
 * Typing shows matches in the item list and swaps both filter lists for empty ones. Clearing,
 * closing or leaving the field rebuilds the filter lists from types, categories and a copy of
 * selectedIds.
 */
package com.obvotec.mileren.mileren.HomeActivity.Search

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
import app.types.CatalogueItemAdapter
import app.types.FilterAdapter
import app.types.TypeCategory
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Catalogue.HomeItem
import com.obvotec.mileren.mileren.HomeActivity.HomeFragment.HomeItemRow
import io.realm.Case
import io.realm.RealmResults
import java.util.Collections

class SearchFragment(): Fragment() {
    private var searchView: SearchView? =null
    lateinit var itemSearchList: RecyclerView
    lateinit var typeListView: RecyclerView
    lateinit var categorielistview: RecyclerView
    lateinit var typeAdaptor: FilterAdapter
    lateinit var categorieAdaptor: FilterAdapter
    /**
     * Catalogue ids gathered by buildRow. Each FilterAdapter receives an array copy taken when it
     * is built, so later additions reach only adapters built afterwards.
     */
    val selectedIds = mutableSetOf<String>()
    lateinit var itemListAdaptor : CatalogueItemAdapter
    /**
     * Distinct display types, sorted, with the header "Types" at index 0. Rebuilt on every
     * onStart.
     */
    var types = ArrayList<String>()
    var categories = ArrayList<String>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.fragmentSearch, container, false)
    }
    companion object

    /**
     * Puts search results into a fresh item adapter. The type and category lists get new adapters
     * over empty local lists, so both filter lists show no rows while results are shown.
     */
    private fun updateResultsFor(results: RealmResults<CatalogueItem>, count : Int) {
        val itemsL = ArrayList<CatalogueItem>()
        // Copies the Realm results into a plain list, so the adapter holds these matches as a
        // fixed list.
        itemsL.addAll(results)
        val categories:  ArrayList<String>  = ArrayList()
        categorieAdaptor =  FilterAdapter(categories, selectedIds.toTypedArray(), activity as MilerenActivity,
            TypeCategory.CATEGORY
        )
        val types:  ArrayList<String>  = ArrayList()
        typeAdaptor =  FilterAdapter(types, selectedIds.toTypedArray(), activity as MilerenActivity,
            TypeCategory.TYPE
        )
        typeListView.adapter = typeAdaptor
        categorielistview.adapter = categorieAdaptor

            itemListAdaptor =
            CatalogueItemAdapter(
                itemsL,
               context as MilerenActivity,
                TypeCategory.TYPE
            )
            itemSearchList.adapter = itemListAdaptor

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

    }
    /**
     * Runs on every start, so types and categories are rebuilt from scratch rather than appended
     * to.
     */
    override fun onStart() {
        super.onStart()
        types = ArrayList<String>()
        categories = ArrayList<String>()
        val dataStore = (activity as MilerenActivity).database
        val app  = (activity as MilerenActivity).milerenApplication
        val  config = app.loadConfig()
        val tileSet = config!!.tiles
        if (tileSet != null) {
            for (i in 0 until tileSet.size) {
                val tiles = tileSet[i]!!
                for (j in 0 until tiles.tiles.size) {
                    val tile = tiles.tiles[j]
                    val config = app.loadConfig()!!
                    // Matches a tile to a config item by title; tiles with no match are skipped.
                    // Only buildRow's additions to selectedIds are used, since the row it returns
                    // is discarded.
                    val item = config.items!!.firstOrNull { it.title == tile!!.title }
                    if (item != null) {
                        buildRow(item)
                    }
                }
            }
        }
        var results1 =
            ArrayList<CatalogueItem>()
        results1.addAll(
            dataStore!!.realm.where(
                CatalogueItem::class.java
            ).findAll().sort("type")
        )
        // Keeps each display type once. For example, display types b, a, b give b, a here, and
        // after the sort and the header insert the list is Types, a, b. A null display type throws
        // at the add.
        for (item in results1)
        {
                val key  = item.displayType
                if (!types.contains(key))
                {
                    types.add(key!!)
                }
        }
        Collections.sort(types)
        types.add(0, "Types")
        val categoryResults = dataStore.findAllCategories()

        for(i in 0 until categoryResults.size)
        {
            val category = categoryResults[i]
            // A null category name throws here.
            categories.add(category.name!!)
        }
        categories.sort()
        // The header is inserted after sorting, so "Categories" stays at position 0.
        categories.add(0, "Categories")
        searchView = requireView().findViewById<SearchView>(ViewIds.searchView)
        searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextChange(newText: String): Boolean {
                Log.i("onQueryTextChange", newText)
                // A non-empty query searches the xAll field case-insensitively, capped at 40
                // matches, after a 100 ms delay on the main thread. Each change posts its own
                // delayed search and none is cancelled, so the search that runs last decides the
                // list.
                if (newText.length > 0) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        val dataStore = (activity as MilerenActivity).database
                        val searchResults1 =
                            dataStore!!.realm.where(
                                CatalogueItem::class.java
                            ).contains("xAll", newText, Case.INSENSITIVE).limit(40).findAll()
                        updateResultsFor(searchResults1, searchResults1.size)
                    }, 100)

                } else {
                    // An empty query clears the item list and restores the full filter lists.
                    val empty = ArrayList<CatalogueItem>()
                    itemListAdaptor =
                        CatalogueItemAdapter(
                            empty,
                            context as MilerenActivity,
                            TypeCategory.TYPE
                        )
                    itemSearchList.adapter = itemListAdaptor
                    itemListAdaptor.notifyDataSetChanged()

                    categorieAdaptor =  FilterAdapter(categories, selectedIds.toTypedArray(), activity as MilerenActivity,
                        TypeCategory.CATEGORY
                    )
                    typeAdaptor =  FilterAdapter(types, selectedIds.toTypedArray(), activity as MilerenActivity,
                        TypeCategory.TYPE
                    )
                    typeListView.adapter = typeAdaptor
                    categorielistview.adapter = categorieAdaptor

                }
                return true
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })
        // Does the same reset as an empty query. Returning false lets SearchView go on with its
        // default close handling.
        searchView!!.setOnCloseListener {
            val empty = ArrayList<CatalogueItem>()
            itemListAdaptor =
                CatalogueItemAdapter(
                    empty,
                    requireContext(),
                    TypeCategory.TYPE
                )
            itemSearchList.adapter = itemListAdaptor
            itemListAdaptor.notifyDataSetChanged()
            categorieAdaptor =  FilterAdapter(categories, selectedIds.toTypedArray(), activity as MilerenActivity,
                TypeCategory.CATEGORY
            )
            typeAdaptor =  FilterAdapter(types, selectedIds.toTypedArray(), activity as MilerenActivity,
                TypeCategory.TYPE
            )
            typeListView.adapter = typeAdaptor
            categorielistview.adapter = categorieAdaptor
            false
     }
        searchView!!.setOnFocusChangeListener { view, hasFocus ->


            if (!hasFocus) {

                categorieAdaptor =  FilterAdapter(categories, selectedIds.toTypedArray(), activity as MilerenActivity,
                    TypeCategory.CATEGORY
                )
                typeAdaptor =  FilterAdapter(types, selectedIds.toTypedArray(), activity as MilerenActivity,
                    TypeCategory.TYPE
                )
                typeListView.adapter = typeAdaptor
                categorielistview.adapter = categorieAdaptor
            }

        }
        val linearLayoutManager = LinearLayoutManager(context)
        val linearLayoutManager1 = LinearLayoutManager(context)
        val linearLayoutManager2 = LinearLayoutManager(context)
        // The listeners above use these lateinit views, but they only run on user input after
        // onStart has assigned them. These assignments must stay in onStart so they happen before
        // any input arrives.
        itemSearchList = requireView().findViewById<RecyclerView>(ViewIds.itemSearchList)

        itemSearchList.setNestedScrollingEnabled(false)
        typeListView = requireView().findViewById<RecyclerView>(ViewIds.typeList)
        typeListView.setNestedScrollingEnabled(false)
        categorielistview = requireView().findViewById<RecyclerView>(ViewIds.categoryList)
        categorielistview.setNestedScrollingEnabled(false)

        // Each list gets its own LayoutManager, because one manager cannot be attached to two
        // RecyclerViews.
        itemSearchList.layoutManager = linearLayoutManager
        categorielistview.layoutManager = linearLayoutManager1
        typeListView.layoutManager = linearLayoutManager2
        typeAdaptor =  FilterAdapter(types, selectedIds.toTypedArray(), activity as MilerenActivity,
            TypeCategory.TYPE
        )
        categorieAdaptor =  FilterAdapter(categories, selectedIds.toTypedArray(), activity as MilerenActivity,
            TypeCategory.CATEGORY
        )
        typeListView.adapter = typeAdaptor
        categorielistview.adapter = categorieAdaptor

        typeAdaptor.notifyDataSetChanged()
        categorieAdaptor.notifyDataSetChanged()
        // Clicking anywhere on the SearchView expands it into its editable state.
        searchView!!.setOnClickListener {
            searchView!!.onActionViewExpanded()
        }
        val title = requireView().findViewById<TextView>(ViewIds.titleText)
    }

    /**
     * Turns one configured home item into a row carrying its title and sort type; the source
     * decides the rest. "catalogue" adds the fetched entries' ids to selectedIds and leaves the
     * row empty. "dynamic" fetches with the fixed filter "dynamic" and the item's filter as
     * parameters, and adds the converted entries. "static" copies the default items only for a
     * signed-in user. Any other source leaves the row empty.
     */
    fun buildRow(item: HomeItem): HomeItemRow {
        val app = (activity as MilerenActivity).milerenApplication
        val row = HomeItemRow()
        row.title = item.title
        row.sortType = item.sort
        when(item.source )
        {
            "catalogue" -> {
                val items = app.catalogueService.fetchItems(item.filter, item.params)
                for (entry in items) {
                    // selectedIds is a set, so an id repeated across tiles or across onStart calls
                    // is stored once.
                    selectedIds.add(entry.id)
                }
            }
            "dynamic" -> {
                val items = app.catalogueService.fetchItems("dynamic", item.filter)
                for (entry in items) {

                    row.items.add(entry.toHomeItemEntry())
                }

            }
            "static" -> {
                if (app.userProfileService.isSignedIn()){
                    for (entry in item.defaultItems!!) {
                        row.items.add(entry)
                    }
                }
            }
        }
        return row
    }
}
