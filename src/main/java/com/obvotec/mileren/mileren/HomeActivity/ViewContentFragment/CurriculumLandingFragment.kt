/*
 * Shows one curriculum catalogue item: its name, status, thumbnail, markdown description and its
 * ordered list of entries, plus like, bookmark and enrol controls. onViewCreated loads the item
 * from the activity's Realm store and sorts its entries by index. It then turns each entry into a
 * catalogue item whose hidden flag depends on prerequisites, and hands both lists to an
 * ItemListAdapter. onStart registers a Realm listener that keeps the status text current and a
 * local broadcast receiver that passes download progress to the adapter; onStop removes both.
 * Enrolment and cancellation go through PapiEndpointService and change the button's text and click
 * handler when the server accepts.
 */
package com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.CustomUi.BottomSheetHost
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Catalogue.Entire
import com.obvotec.mileren.mileren.DrawableRes
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.PreferencesController
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import app.agenda.adapter.ItemListAdapter
import app.download.DownloadManager
import com.squareup.picasso.Picasso
import io.noties.markwon.Markwon
import io.realm.RealmChangeListener
import io.realm.RealmResults
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements BottomSheetHost through updateUi, which switches the entry list between interactive
 * and non-interactive.
 */
class CurriculumLandingFragment : Fragment(), BottomSheetHost {

    companion object {
        private val TAG = "CurriculumFragment"
        /**
         * Key under which the fragment arguments hold the catalogue item id, read as a
         * Serializable String in both onStart and onViewCreated; if the arguments are missing,
         * both throw.
         */
        private val ARG_CATALOGUE_ITEM_ID = "catalogueItemId"
    }

    private lateinit var preferencesController: PreferencesController
    private var catalogueItem: CatalogueItem? = null

    /**
     * Readable from outside but assigned only in onViewCreated; its text and click handler change
     * with the enrolment state.
     */
    var enrolButton: TextView? = null
        private set
    private var statusView: TextView? = null
    private var adapter: ItemListAdapter? = null
    /**
     * Live Realm result of at most one item, created in onStart; onStop needs it to be set.
     */
    private var catalogueResults: RealmResults<CatalogueItem>? = null
    private var recyclerView: RecyclerView? = null

    private var likeIcon: ImageView? = null
    private var bookmarkIcon: ImageView? = null
    /**
     * These mirror the icons' state and stay false until the stored preferences hold an entry for
     * this item.
     */
    private var liked: Boolean = false
    private var bookmarked: Boolean = false

    /**
     * Kept in a field so that one listener instance is added in onStart.
     */
    private val catalogueChangeListener = RealmChangeListener<RealmResults<CatalogueItem>> { results -> onCatalogueChanged(results) }

    /**
     * Sorted copy of the item's entries; its order decides the order of catalogueItems and of the
     * adapter rows.
     */
    private var entireList: ArrayList<Entire>? = null

    lateinit var progressUpdateReceiver: BroadcastReceiver
    /**
     * Filled in onViewCreated and refilled in place by refreshCatalogueItems. The progress
     * receiver reads it, which works because the fragment lifecycle runs onViewCreated before
     * onStart.
     */
    lateinit var catalogueItems: ArrayList<CatalogueItem>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(LayoutIds.fragmentCurriculumLanding, container, false)

    override fun onStart() {
        super.onStart()

        // A new receiver is built on each onStart, so onStop always unregisters the one registered
        // last.
        this.progressUpdateReceiver = object: BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.i(TAG, "onReceive: Received content update notification")

                val objectId = intent.getStringExtra("id")

                for (o in this@CurriculumLandingFragment.catalogueItems) {
                    if (o.id.equals(objectId, true)) {
                        break
                    }
                }

                val id = intent.getStringExtra("id")

                // A missing progress extra counts as 0, while a missing id extra makes the !!
                // below throw.
                val progress = intent.getIntExtra("progress", 0)

                // Progress is routed by item id to the adapter, which onViewCreated has already
                // created.
                this@CurriculumLandingFragment.adapter!!.updateProgress(id!!, progress)
            }
        }

        val filter = IntentFilter()
        // Only the download manager's status action reaches this receiver.
        filter.addAction(DownloadManager.getStatusAction())

        val catalogueItemId = this.arguments!!.getSerializable(ARG_CATALOGUE_ITEM_ID) as String

        val realmStore = (this.activity as MilerenActivity).database
        // The query is by primary key, so at most one row matches; limit(1) keeps the result to
        // that single item.
        this.catalogueResults = (realmStore!!.realm.where(CatalogueItem::class.java).equalTo("primaryKey", catalogueItemId)).limit(1).findAll()
        this.catalogueResults!!.addChangeListener(catalogueChangeListener)

        // Registered on the application context's LocalBroadcastManager, the same instance onStop
        // unregisters from.
        LocalBroadcastManager
                .getInstance(this@CurriculumLandingFragment.activity!!.applicationContext)
                .registerReceiver(this@CurriculumLandingFragment.progressUpdateReceiver, filter)

    }

    override fun onStop() {
        super.onStop()
        // This removes every change listener on these results, not only catalogueChangeListener.
        this.catalogueResults!!.removeAllChangeListeners()

        LocalBroadcastManager
                .getInstance(this.activity!!.applicationContext)
                .unregisterReceiver(this.progressUpdateReceiver)
    }

    /**
     * Disabling only refreshes the adapter. Enabling also rebuilds catalogueItems from Realm, so
     * hidden flags pick up newly completed prerequisites. In both cases every position is then
     * redrawn one at a time.
     */
    override fun updateUi(enabled: Boolean) {
        if (!enabled) {
            this.adapter!!.setInteractive(false)
            this.adapter!!.refresh()
        } else {
            this.adapter!!.setInteractive(true)

            refreshCatalogueItems()
        }

        this.adapter?.apply {
            for (x in 0 until itemCount) {
                this.notifyItemChanged(x)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host activity must be a HomeActivity with preferences loaded, or this cast or the !!
        // throws.
        this.preferencesController = (this.activity as HomeActivity).preferences!!

        val realmStore = (this.activity as MilerenActivity).database!!

        val catalogueItemId = this.arguments!!.getSerializable(ARG_CATALOGUE_ITEM_ID) as String

        this.enrolButton = view.findViewById(ViewIds.enrolButton)

        val scrim = view.findViewById<View>(ViewIds.scrim)

        scrim.visibility = View.GONE

        this.catalogueItem = realmStore.findCatalogueItem(catalogueItemId)

        // Copied into a plain ArrayList so it can be sorted without touching the item's own entry
        // list.
        entireList = arrayListOf<Entire>().also {
            it.addAll(this.catalogueItem!!.entryList)
        }

        entireList!!.apply {
            sortWith(Comparator { o1: Entire, o2: Entire -> compareByIndex(o1, o2) })
        }

        catalogueItems = arrayListOf()

        for (entire in entireList!!) {
            val item = realmStore.findCatalogueItem(entire.itemId)
            // An entry with prerequisites stays hidden until one of them is completed or passed
            var hidden = false

            // Example: with prerequisites A and B, where B has completion "Passed", the entry ends
            // up visible; with both unfinished it stays hidden. The !! below throws if a
            // prerequisite id has no stored item.
            if (entire.prerequisiteIDs.size > 0) {
                hidden = true
                for (prerequisite in entire.prerequisiteIDs) {
                    val prerequisiteItem = realmStore.findCatalogueItem(prerequisite)!!
                    if (prerequisiteItem.statusLabelText == "Completed"
                        || prerequisiteItem.completion == "Completed"
                        || prerequisiteItem.completion == "Passed"
                    ) {
                        hidden = false
                    }
                }
            }

            // Entries whose item is not in the store are dropped, so catalogueItems can be shorter
            // than entireList.
            if (item != null) {
                item.hidden = hidden

                catalogueItems.add(item)
            }
        }

        recyclerView = view.findViewById<RecyclerView>(ViewIds.itemList)

        view.findViewById<TextView>(ViewIds.itemName).text = catalogueItem!!.name

        this.statusView = view.findViewById<TextView>(ViewIds.statusText)
        this.statusView!!.text = catalogueItem!!.statusLabelText
        (this.activity as MilerenActivity).translateView(this.statusView!!)

        val imageView = view.findViewById<ImageView>(ViewIds.thumbnail)
        Picasso.get()
                .load(catalogueItem!!.thumbnailUrl)
                .fit()
                .centerCrop()
                .into(imageView)

        val textView: TextView = view.findViewById<TextView>(ViewIds.description)
        val textHelper =  Markwon.create(this.context!!)

        // With no description, the TextView keeps whatever text the layout gave it.
        if (catalogueItem?.description != null) {
            textHelper.setMarkdown(textView, chunkText(catalogueItem!!.description!!))
        }

        val layoutManager = LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager

        // The adapter has to exist before updateEnrolButtonText and updateUi run further
        // down, because both dereference it with !!.
        adapter = ItemListAdapter(catalogueItems, entireList!!, this.activity as MilerenActivity)
        recyclerView!!.adapter = adapter

        // Runs scrollRecyclerToPosition once, two seconds after the view is set up.
        Handler().postDelayed(
                { this.scrollRecyclerToPosition() }, 2000)

        view.findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { onNavigateUpClicked(it) }

        // mutate gives this button its own drawable state, so the colour filter below does not
        // tint other views that use the same resource.
        val drawable = resources.getDrawable(DrawableRes.buttonBackground).mutate()

        val theme = (this.activity as HomeActivity).milerenApplication!!.loadTheme()!!

        val filterColor = theme.primaryColorInt

        // SRC_IN fills the drawable's shape with the theme's primary colour and keeps only the
        // drawable's alpha.
        drawable.colorFilter = PorterDuffColorFilter(filterColor, PorterDuff.Mode.SRC_IN)

        this.enrolButton!!.background = drawable

        // Besides the text, updateEnrolButtonText chooses the click handler, may hide the button
        // and may start enrolment at once.
        this.enrolButton!!.text = this.updateEnrolButtonText(this.enrolButton!!.text.toString())

        likeIcon = view.findViewById(ViewIds.likeIcon)
        // post delays the icon update until after onViewCreated has returned; bookmarkIcon below
        // works the same way.
        likeIcon!!.post { updateLikeIcon() }
        bookmarkIcon = view.findViewById(ViewIds.bookmarkIcon)
        bookmarkIcon!!.post { updateBookmarkIcon() }

        likeIcon!!.setOnClickListener{ toggleLike(it) }

        bookmarkIcon!!.setOnClickListener{ toggleBookmark(it) }

        val isEcommerce = (this.activity as HomeActivity).milerenApplication!!.scope?.ecommerce

        // The list state is set only when a user profile exists. With e-commerce enabled, the list
        // stays non-interactive and the licence check starts at once.
        if ((this.activity as HomeActivity).milerenApplication!!.userProfile != null) {
            if (isEcommerce != null && isEcommerce) {
                this.updateUi(false)
                this.launchCatalogueItem()
            } else {
                this.updateUi(true)
            }
        }
    }

    private fun onCancelEnrolmentClicked(view: View) {
        this.cancelEnrolment()
    }

    private fun onOpenItemClicked(view: View) {
        (this.activity as HomeActivity).controller.onItemClick(catalogueItem!!, true)
    }

    private fun onEnrolClicked(view: View) {
        this.enrol()
    }

    /**
     * Subtracting the indexes sorts entries in ascending order: indexes 3 and 5 give -2, so index
     * 3 comes first.
     */
    private fun compareByIndex(entire: Entire, entire1: Entire): Int = (entire.index - entire1.index)

    private fun scrollRecyclerToPosition() {
        recyclerView!!.scrollToPosition(4)
    }

    private fun onNavigateUpClicked(view: View) {
        this.activity!!.onBackPressed()
    }

    /**
     * Walks every stored like, and a later entry for the same item overrides an earlier one. With
     * no matching entry the icon keeps its layout image and liked stays false. getFromLocalPrefs
     * must not return null here.
     */
    private fun updateLikeIcon() {
        val likes = this.preferencesController.getFromLocalPrefs("likes")!!
        val size = likes.size
        var index = 0
        while (index < size) {
            if (likes[index].item == catalogueItem!!.id) {
                this.liked = !likes[index].isDeleted
                if (this.liked) {
                    likeIcon!!.setImageResource(DrawableRes.likeActive)
                } else {
                    likeIcon!!.setImageResource(DrawableRes.likeInactive)
                }
            }
            index++
        }
    }

    /**
     * Follows the same rules as updateLikeIcon, applied to the bookmarks list.
     */
    private fun updateBookmarkIcon() {
        val bookmarks = this.preferencesController.getFromLocalPrefs("bookmarks")!!
        val size = bookmarks.size
        var index = 0
        while (index < size) {
            if (bookmarks[index].item == catalogueItem!!.id) {
                this.bookmarked = !bookmarks[index].isDeleted
                if (this.bookmarked) {
                    bookmarkIcon!!.setImageResource(DrawableRes.bookmarkActive)
                } else {
                    bookmarkIcon!!.setImageResource(DrawableRes.bookmarkInactive)
                }
            }
            index++
        }
    }

    /**
     * Flips the local state and the icon first, then stores a record stamped with the current UTC
     * time to the second. The record's third value is the negated new state: liking passes false
     * and unliking passes true.
     */
    private fun toggleLike(view: View){
        val tz = TimeZone.getTimeZone("UTC")
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'") // Quoted "Z" to indicate UTC, no timezone offset
        format.timeZone = tz
        val changed = format.format(Date())

        lateinit var preferencesValue: PreferencesController.PreferencesValue

        if(liked){
            this.likeIcon!!.setImageResource(DrawableRes.likeInactive)
            this.liked = false
            preferencesValue = PreferencesController.PreferencesValue(catalogueItem!!.id, changed, !this.liked)
        } else {
            this.likeIcon!!.setImageResource(DrawableRes.likeActive)
            this.liked = true
            preferencesValue = PreferencesController.PreferencesValue(catalogueItem!!.id, changed, !this.liked)
        }
        this.preferencesController.addSinglePref("likes", preferencesValue)

    }

    /**
     * Works like toggleLike, storing under "bookmarks" a record that holds the negated new
     * bookmark state.
     */
    private fun toggleBookmark(view: View){
        val tz = TimeZone.getTimeZone("UTC")
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'") // Quoted "Z" to indicate UTC, no timezone offset
        format.timeZone = tz
        val changed = format.format(Date())

        lateinit var preferencesValue: PreferencesController.PreferencesValue

        if(bookmarked){
            this.bookmarkIcon!!.setImageResource(DrawableRes.bookmarkInactive)
            this.bookmarked = false
            preferencesValue = PreferencesController.PreferencesValue(catalogueItem!!.id, changed, !this.bookmarked)
        } else {
            this.bookmarkIcon!!.setImageResource(DrawableRes.bookmarkActive)
            this.bookmarked = true
            preferencesValue = PreferencesController.PreferencesValue(catalogueItem!!.id, changed, !this.bookmarked)
        }
        this.preferencesController.addSinglePref("bookmarks", preferencesValue)

    }

    private fun onCatalogueChanged(results: RealmResults<CatalogueItem>) {
        // Empty results leave the status text unchanged.
        if (results.size > 0) {
            val item = results.first() as CatalogueItem
            this.statusView!!.text = item.statusLabelText
            (this.activity as MilerenActivity).translateView(this.statusView!!)
        }
    }

    fun launchCatalogueItem() {
        // Passes the activity and this fragment to the item's licence check; onViewCreated calls
        // this when e-commerce is enabled.
        this.catalogueItem!!.requestLicenceCheck(this.activity as MilerenActivity,this)
    }

    /**
     * Applies the visibility rules of onViewCreated to fresh Realm data, clearing and refilling
     * the same list object that was given to the adapter.
     */
    fun refreshCatalogueItems() {
        this.catalogueItems.clear()

        val realmStore = (this.activity as MilerenActivity).database

        for (entire in entireList!!) {
            val item = realmStore!!.findCatalogueItem(entire.itemId)
            var hidden = false

            if (entire.prerequisiteIDs.size > 0) {
                hidden = true
                for (prerequisite in entire.prerequisiteIDs) {
                    val prerequisiteItem = realmStore.findCatalogueItem(prerequisite)!!
                    if (prerequisiteItem.statusLabelText == "Completed"
                            || prerequisiteItem.completion == "Completed"
                            || prerequisiteItem.completion == "Passed" ) {
                        hidden = false
                    }
                }
            }

            if (item != null) {
                item.hidden = hidden

                this.catalogueItems.add(item)
            }
        }
    }

    /**
     * The request is asynchronous. On success the button becomes a cancel control; on failure
     * nothing on screen changes. The learner is named by username together with enrolmentRef.
     */
    fun enrol() {
        val api = PapiEndpointService((this.activity as HomeActivity).milerenApplication!!)
        val home = this.activity as HomeActivity   // still syncs when the user has left this screen meanwhile
        // The enrolment ref is "host:itemId:userRef", joined with colons. cancelEnrolment builds the
        // same string, so revoking targets the same registration.
        val enrolmentRef = "${(this.activity as HomeActivity).milerenApplication!!.scope!!.host}:${this.catalogueItem!!.id}:${(this.activity as HomeActivity).milerenApplication!!.userProfile!!.ref}"
        api.enrollLearner((this.activity as HomeActivity).milerenApplication!!.userProfile!!.username, enrolmentRef, object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                Log.w(TAG, "Enrolment request failed", t)   // the button stays as it was
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    this@CurriculumLandingFragment.enrolButton!!.text = "Cancel"
                    this@CurriculumLandingFragment.enrolButton!!.setOnClickListener { onCancelEnrolmentClicked(it) }
                    home.listenForSync(false)
                }
            }

        })
    }

    /**
     * Enrolment mode is checked before status. The three listed modes hide the button, and two of
     * them enrol the learner at once, on every view creation. Otherwise Enrolled makes the button
     * invisible but keeps its space, NotEnrolled offers Enrol, and any other status, null
     * included, offers cancellation. The passed-in text is returned unless one of the last two
     * branches replaces it.
     */
    fun updateEnrolButtonText(current: String): String {
        var output = current
        val enrolmentModeValue = this.catalogueItem!!.enrolmentMode
        val enrolmentStatus = this.catalogueItem!!.enrolmentStatus

        // Default handler, which stays only in the hidden or invisible branches; the last two
        // branches replace it.
        this.enrolButton!!.setOnClickListener { onOpenItemClicked(it) }

        if (enrolmentModeValue == "RequiredWithNoApproval" || enrolmentModeValue == "RequiredWithoutSelfEnrolment" || enrolmentModeValue == "NotRequired") {
            enrolButton!!.visibility = View.GONE
            if (enrolmentModeValue == "RequiredWithoutSelfEnrolment" || enrolmentModeValue == "RequiredWithNoApproval") {
                this@CurriculumLandingFragment.enrol()
            }
        } else if (enrolmentStatus == "Enrolled") {
            this.enrolButton!!.visibility = View.INVISIBLE
        } else if (enrolmentStatus == "NotEnrolled") {
            this.adapter!!.refresh()
            output = "Enrol"
            this.enrolButton!!.setOnClickListener { onEnrolClicked(it) }
        } else {
            this.adapter!!.refresh()
            output = " Cancel enrolment"
            this.enrolButton!!.setOnClickListener { onCancelEnrolmentClicked(it) }
        }

        return output
    }

    /**
     * On success the button goes back to Enrol, and its new handler calls enrol directly.
     */
    fun cancelEnrolment() {
        val api = PapiEndpointService((this.activity as HomeActivity).milerenApplication!!)
        val home = this.activity as HomeActivity   // as in enrol
        // This must stay identical to the enrolment ref built in enrol, or the revoke will not match
        // the registration.
        val enrolmentRef = "${(this.activity as HomeActivity).milerenApplication!!.scope!!.host}:${this.catalogueItem!!.id}:${(this.activity as HomeActivity).milerenApplication!!.userProfile!!.ref}"
        api.unenrollLearner((this.activity as HomeActivity).milerenApplication!!.userProfile!!.username, enrolmentRef, object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                Log.w(TAG, "Enrolment request failed", t)   // the button stays as it was
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    this@CurriculumLandingFragment.enrolButton!!.text = "Enrol"
                    this@CurriculumLandingFragment.enrolButton!!.setOnClickListener { view: View? -> this@CurriculumLandingFragment.enrol() }
                    home.listenForSync(false)
                }
            }
        })
    }

    /**
     * Copies the text ten characters at a time, then appends the remainder. For example, 25
     * characters give chunks 0 to 9 and 10 to 19 plus the last 5, joined in their original order.
     */
    fun chunkText(text: String): String {
        val chunkSize = 10
        var result = text
        var sequence = ""
        while (result.length > chunkSize) {
            val sub = result.substring(0, chunkSize)
            sequence = sequence + sub
            result = result.substring(chunkSize)
        }
        val sub = result.substring(0)
        return sequence + sub
    }

}
