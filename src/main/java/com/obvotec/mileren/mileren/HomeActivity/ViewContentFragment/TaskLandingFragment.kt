package com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import app.download.DownloadManager
import app.task.TaskPagerAdapter

import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.CustomUi.AttachmentBottomSheet
import com.obvotec.mileren.mileren.CustomUi.BottomSheetHost
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Catalogue.TaskItem
import com.obvotec.mileren.mileren.Data.User.UserProfile
import com.obvotec.mileren.mileren.DrawableRes
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.PreferencesController
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.services.PAPIEndpoint.APIBody.Task.GetTaskBody
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso

import io.realm.RealmChangeListener
import io.realm.RealmResults

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TaskLandingFragment : Fragment(), BottomSheetHost {

    private lateinit var preferencesController: PreferencesController

    /*
     * The catalogue item
     */
    private var catalogueItem: CatalogueItem? = null

    /*
     * Realm results
     */
    private var realmResults: RealmResults<CatalogueItem>? = null

    /*
     * The title view
     */
    private var titleView: TextView? = null

    /*
     * The like icon
     */
    private var likeIcon: ImageView? = null

    /*
     * The bookmark icon
     */
    private var bookmarkIcon: ImageView? = null

    /*
     * Is the item liked?
     */
    private var liked: Boolean = false

    /*
     * Is the item bookmarked?
     */
    private var bookmarked: Boolean = false

    /*
     * The task pager
     */
    private lateinit var taskPagerAdaptor: TaskPagerAdapter

    private lateinit var viewPager: ViewPager

    var bottomSheet: AttachmentBottomSheet? = null
        get() = field
        private set

    /*
     * The progress update receiver
     */
    lateinit var progressUpdateReceiver: BroadcastReceiver

    /*
     * The companion object
     */
    companion object {
        /*
         * Tag constant
         */
        private val TAG = "FileLandingFragment"

        /*
         * Catalogue item identifier constant
         */
        private val CATALOGUE_ITEM_ID = "catalogueItemId"
    }

    /*
     * On create view
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View? {
        /*
         * Inflate the view
         */
        val rootView = inflater.inflate(LayoutIds.TASK_LANDING, container, false)

        /*
         * Get item id from arguments
         */
        val catalogueItemId = arguments!!.getSerializable(TaskLandingFragment.CATALOGUE_ITEM_ID) as String

        /*
         * Get database instance
         */
        val database = (activity as MilerenActivity).database!!

        /*
         * Get the catalogue item
         */
        catalogueItem = database.findCatalogueItem(catalogueItemId)

        /*
         * Set loading indicator visibility
         */
        rootView.findViewById<View>(ViewIds.LOADING_INDICATOR).visibility = View.GONE
        // The loading indicator is hidden before the task request is sent, so it never shows while
        // loading.
        return rootView
    }

    /*
     * On destroy
     */
    override fun onDestroy() {
        super.onDestroy()

        /*
         * Cancel Picasso image requests
         */
        Picasso.get().cancelTag("LANDING_IMAGE")
    }

    /*
     * On resume
     */
    override fun onResume() {
        super.onResume()

        /*
         * Cast activity
         */
        val homeActivity = activity as HomeActivity

        /*
         * Is refresh pending?
         */
        if (homeActivity.pending) {

            /*
             * Clear the pending flag
             */
            (activity as HomeActivity).setPending(false)

            /*
             * Report experience of item
             */
            catalogueItem!!.reportExperienced((activity as MilerenActivity).milerenApplication)

            /*
             * Pass item to the home controller
             */
            (activity as HomeActivity).controller.onItemClick(catalogueItem!!, true)
        }

        /*
         * Have we got a catalogue item and title view?
         */
        if (titleView != null && catalogueItem != null) {

            /*
             * Get the status label from the catalogue item and set it
             */
            titleView!!.text = catalogueItem!!.statusLabelText

            /*
             * Translate
             */
            translateText(titleView!!)
        }
    }

    /*
     * On start
     */
    override fun onStart() {
        super.onStart()

        /*
         * Get item id from arguments
         */
        val catalogueItemId = arguments!!.getSerializable(
            TaskLandingFragment.CATALOGUE_ITEM_ID
        ) as String

        /*
         * Get database instance
         */
        val database = (activity as MilerenActivity).database!!

        /*
         * Query database for catalogue item with id and listen for changes
         */
        realmResults = database.realm.where(CatalogueItem::class.java).equalTo("primaryKey", catalogueItemId).limit(1).findAll()
        // Paired with removeAllChangeListeners in onStop, so the listener is attached only between
        // start and stop. onStop assumes this ran, because it dereferences realmResults with !!.
        realmResults!!.addChangeListener(realmChangeListener)

        /*
         * Create progress update receiver
         */
        progressUpdateReceiver = object : BroadcastReceiver() {
            // Matches the broadcast's id against the item id ignoring case. A missing "id" extra
            // gives null, which never equals the item id, so the broadcast is skipped.
            override fun onReceive(context:Context, intent:Intent) {
                Log.i(TAG, "onReceive: Received content update notification")

                /*
                 * Get Id from intent
                 */
                val id = intent.getStringExtra("id")

                /*
                 * Is the id of the attached item?
                 */
                if (id.equals(catalogueItem!!.id!!, true)) {

                    /*
                     * Get progress value from intent
                     */
                    val progress = intent.getIntExtra("progress", 0)
                }
            }
        }

        /*
         * Create intent filter
         */
        val intentFilter = IntentFilter()
        // Only broadcasts with this action reach the receiver. Registration here and
        // unregistration in onStop must stay paired, because each onStart creates a new receiver
        // object.
        intentFilter.addAction(DownloadManager.getStatusAction())

        /*
         * Register receiver
         */
        LocalBroadcastManager.getInstance(context!!).registerReceiver(
            progressUpdateReceiver,
            intentFilter
        )
    }

    /*
     * On stop
     */
    override fun onStop() {
        super.onStop()

        /*
         * Remove catalogue item query listeners
         */
        realmResults!!.removeAllChangeListeners()

        /*
         * Unregister receiver
         */
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(
            progressUpdateReceiver
        )
    }

    /*
     * On view created
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        /*
         * Log message
         */
        Log.i(TAG, "onViewCreated: creating view for item ${catalogueItem!!.id} of type: ${catalogueItem!!.type}")

        /*
         * Get the preferences controller
         */
        preferencesController = (activity as HomeActivity).getPreferences()!!

        /*
         * Get action bar
         */
        (activity as HomeActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        /*
         * Get title view
         */
        titleView = view.findViewById(ViewIds.TITLE)

        val titleName = view.findViewById<TextView>(ViewIds.TITLE_NAME)
        titleName.text = catalogueItem!!.name

        /*
         * Get thumbnail view & load thumbnail
         */
        val thumbnail = view.findViewById<ImageView>(ViewIds.THUMBNAIL)
        // Tagged so onDestroy can cancel the request. fit() defers sizing until the ImageView has
        // been measured.
        Picasso.get().load(catalogueItem!!.thumbnailUrl).noFade().tag("LANDING_IMAGE").fit().centerCrop().into(thumbnail)

        /*
         * Get status label
         */
        titleView!!.text = catalogueItem!!.statusLabelText

        /*
         * Get toolbar view
         */
        val toolbar = view.findViewById<Toolbar>(ViewIds.TOOLBAR)

        /*
         * Set navigation on click
         */
        toolbar.setNavigationOnClickListener { view ->
            onBackClicked(view)
        }

        /*
         * Create content directory
         */
        catalogueItem!!.getContentDirectory(activity!!)

        loadTask()

        /*
         * Get scroll view and make sure it fills the viewport
         */
        val scrollView = view.findViewById<NestedScrollView>(ViewIds.SCROLL_VIEW)
        // Makes short content stretch to fill the scroll viewport.
        scrollView.isFillViewport = true

        likeIcon = view.findViewById(ViewIds.LIKE_ICON)
        // Posted to the view's message queue, so the icon state is read after the current layout
        // pass rather than during view creation.
        likeIcon!!.post {
            /*
             * Get current like state of item from local database,
             * set initial state of like icon accordingly
             */
            syncLikeState()
        }

        bookmarkIcon = view.findViewById(ViewIds.BOOKMARK_ICON)
        // Posted like the like icon, so both states sync after the view is attached.
        bookmarkIcon!!.post {
            /*
             * Get current bookmark state of item from local database,
             * set initial state of bookmark icon accordingly
             */
            syncBookmarkState()
        }

        likeIcon!!.setOnClickListener { view ->
            onLikeClicked(view)
        }

        bookmarkIcon!!.setOnClickListener { view ->
            onBookmarkClicked(view)
        }


    }

    /*
     * Set the like icon from the stored like state
     */
    private fun syncLikeState() {
        /*
         * Get all current 'likes' preferences from local database
         */
        var likes = preferencesController.getFromLocalPrefs("likes")

        /*
         * For each preference set the liked state
         */
        for (i in 0..(likes!!.size - 1)) {
            // Each stored preference with this item's id overwrites the state, so when several
            // entries match, the last one in the list decides the icon. With no match, the icon
            // keeps its layout image and liked stays false.
            if (likes[i].item == catalogueItem!!.id) {
                liked = !likes[i].isDeleted
                likeIcon!!.setImageResource(if (liked) DrawableRes.LIKE_ON else DrawableRes.LIKE_OFF)
            }
        }
    }

    /*
     * Set the bookmark icon from the stored bookmark state
     */
    private fun syncBookmarkState() {
        /*
         * Get all current 'bookmarks' preferences from local database
         */
        var bookmarks = preferencesController.getFromLocalPrefs("bookmarks")

        /*
         * For each preference set the bookmarked state
         */
        for (i in 0..(bookmarks!!.size - 1)) {
            // Same rule as likes: the last matching entry wins, and an empty list leaves
            // bookmarked false and the icon unchanged.
            if (bookmarks[i].item == catalogueItem!!.id) {
                bookmarked = !bookmarks[i].isDeleted
                bookmarkIcon!!.setImageResource(if (bookmarked) DrawableRes.BOOKMARK_ON else DrawableRes.BOOKMARK_OFF)
            }
        }
    }

    /*
     * On like clicked
     */
    private fun onLikeClicked(view:View) {
        /*
         * Toggle the like state and store it as a preference
         */
        var currentPref: PreferencesController.PreferencesValue? = null
        var tz = TimeZone.getTimeZone("UTC")
        // A new formatter is created on each click because SimpleDateFormat is not thread-safe.
        // Pinning it to UTC makes the literal 'Z' suffix correct, e.g. 2020-01-02T03:04:05Z.
        var df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        df.setTimeZone(tz)
        var nowAsISO = df.format(Date())

        if (liked) {
            likeIcon!!.setImageResource(DrawableRes.LIKE_OFF)
            liked = false
            // The flag is flipped first, so the stored value is !liked = true. It is recorded as
            // deleted, which syncLikeState later reads back as "not liked".
            currentPref = PreferencesController.PreferencesValue(catalogueItem!!.id, nowAsISO!!, !liked)
        } else {
            likeIcon!!.setImageResource(DrawableRes.LIKE_ON)
            liked = true
            // Here liked is now true, so the stored value is false: the preference is live and
            // reads back as liked.
            currentPref = PreferencesController.PreferencesValue(catalogueItem!!.id, nowAsISO!!, !liked)
        }
        // add a single pref to local prefs
        preferencesController.addSinglePref("likes", currentPref)
    }

    /*
     * On bookmark clicked
     */
    private fun onBookmarkClicked(view:View) {
        /*
         * Toggle the bookmark state and store it as a preference
         */
        var currentPref: PreferencesController.PreferencesValue? = null
        var tz = TimeZone.getTimeZone("UTC")
        // Same UTC timestamp format as the like toggle, so both kinds of preference carry
        // comparable times.
        var df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
        df.setTimeZone(tz)
        var nowAsISO = df.format(Date())

        if (bookmarked) {
            bookmarkIcon!!.setImageResource(DrawableRes.BOOKMARK_OFF)
            bookmarked = false
            // Mirrors the like toggle: un-bookmarking stores the value true, bookmarking stores
            // false.
            currentPref = PreferencesController.PreferencesValue(catalogueItem!!.id, nowAsISO!!, !bookmarked)
        } else {
            bookmarkIcon!!.setImageResource(DrawableRes.BOOKMARK_ON)
            bookmarked = true
            currentPref = PreferencesController.PreferencesValue(catalogueItem!!.id, nowAsISO!!, !bookmarked)
        }
        // add a single pref to local prefs
        preferencesController.addSinglePref("bookmarks", currentPref)
    }

    /*
     * On results changed
     */
    private fun onResultsChanged(objects: RealmResults<CatalogueItem>) {
        /*
         * Do we have any results?
         */
        if (objects.size > 0) {
            /*
             * Get the first item in the collection
             */
            val item = objects.first() as CatalogueItem

            /*
             * Translate title view
             */
            (activity as MilerenActivity).translateView(titleView!!)
        }
    }

    /*
     * The realm change listener
     */
    private val realmChangeListener = RealmChangeListener<RealmResults<CatalogueItem>> { objects ->
        run {
            // Fires for every change to the single-row query built in onStart. It only
            // re-translates the title; the item held by the fragment is never replaced by the
            // fresh result.
            onResultsChanged(objects)
        }
    }


    /*
     * On back clicked
     */
    private fun onBackClicked(v:View) {
        /*
         * Go back
         */
        activity!!.onBackPressed()
    }

    fun attachBottomSheet(bottomSheet: AttachmentBottomSheet) {
        // The bottom sheet can only be set through this method; outside callers can read it but
        // not assign it.
        this.bottomSheet = bottomSheet
    }

    fun showTaskPager(itm:TaskItem) {
        try {

            taskPagerAdaptor = TaskPagerAdapter(childFragmentManager, catalogueItem!!, itm, this)
            // Looks views up through the fragment's root view, so this must run only while the
            // view exists; the network callback can land after the view is gone, and the resulting
            // exception is caught below and logged instead of crashing.
            viewPager = view!!.findViewById(ViewIds.VIEW_PAGER)
            val tabLayout = view!!.findViewById<TabLayout>(ViewIds.TAB_LAYOUT)
            tabLayout.setupWithViewPager(viewPager)
            viewPager.adapter = taskPagerAdaptor
        }
        catch (e:Exception) {
            // Any failure while building the pager, including a missing view, leaves the tabs
            // empty rather than crashing the fragment.
            Log.e("TASK LANDING","Pager can not be populated: ${e.message}")
        }
    }

    fun setCompletionText(value:String) {
        titleView!!.text = value
    }


    fun loadTask() {
        // Needs a stored user profile. A null profile throws here, before any request is sent.
        var body = GetTaskBody(catalogueItem!!.id, (activity as MilerenActivity).loadUserProfile()!!.ref)
        PapiEndpointService(activity!!.application as MilerenApplication).getTask(body,
            object : Callback<TaskItem> {
                override fun onFailure(call: Call<TaskItem>, t: Throwable) {
                    Log.v("TASK", t.toString())
                    // Failures are only logged.
                    t.toString()
                }
                // A successful response with a null body is ignored. A non-null body with a null
                // task or completionState still throws when setting the completion text.
                override fun onResponse(call: Call<TaskItem>, response: Response<TaskItem>) {
                    if (response.isSuccessful) {
                        Log.v("TASK","GOT TASK")
                        if (response.body() != null) {
                            response.body()?.let { showTaskPager(it) }
                            // Overwrites the status label set in onViewCreated and onResume with
                            // the task's completion state, so whichever of these runs last wins
                            // the title.
                            setCompletionText(response.body()!!.task!!.completionState)
                        }
                    }
                }
            })
    }


    override fun updateUi(enabled: Boolean) {
        // Called through BottomSheetHost, this throws NotImplementedError.
        TODO("Not yet implemented")
    }

    fun translateText(view:TextView) {
        val translations = (this.context!!.applicationContext as MilerenApplication).getTranslations()
        // Translation keys are looked up in lowercase using the device locale, so "Completed"
        // matches the key "completed".
        val key = view.text.toString().lowercase(Locale.getDefault())

        // Text with no matching key is left as it is and only logged.
        if (translations.containsKey(key)) {

            val s = view.text.toString().lowercase(Locale.getDefault())
            view.text = (this.context!!.applicationContext as MilerenApplication).getTranslations().getValue(s)
        } else {
            Log.v("TRANSLATION_MISSING", "${view.text}")
        }
    }

}
