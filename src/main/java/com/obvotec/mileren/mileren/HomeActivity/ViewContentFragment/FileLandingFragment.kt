/*
 * Shows the detail screen for one catalogue item, found by the id in the fragment's arguments, and
 * lets the learner like it, bookmark it, enrol or cancel enrolment, download or delete its
 * content, and open its attachments. onCreateView loads the item, and onViewCreated wires the
 * views and click handlers. onStart and onStop pair a Realm change listener on a one-row query
 * with a local broadcast receiver for download progress. The item and the isAvailable, liked and
 * bookmarked flags are shared by click handlers, network callbacks and updateDownloadState, which
 * recomputes the download icon and progress bar from them. Enrolment and attachments use
 * PapiEndpointService callbacks, and Vimeo downloads use a Volley request plus VimeoDownloadTask,
 * which reports back through onProgress and onFinished.
 */
package com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.toolbox.Volley
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.CustomUi.AttachmentBottomSheet
import com.obvotec.mileren.mileren.CustomUi.BottomSheetHost
import com.obvotec.mileren.mileren.Data.Attachment
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Vimeo
import com.obvotec.mileren.mileren.Data.VimeoFile
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.PreferencesController
import com.obvotec.mileren.mileren.R
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import com.squareup.picasso.Picasso
import app.ui.binding.CollapsingDetailBinding
import app.download.DeleteFileTask
import app.download.DownloadCallback
import app.download.DownloadManager
import app.download.DownloadState
import app.download.VimeoDownloadTask
import io.noties.markwon.Markwon
import io.realm.RealmChangeListener
import io.realm.RealmResults
import app.network.VimeoRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class FileLandingFragment : Fragment(), BottomSheetHost, DownloadCallback {

    /**
     * Registered on the one-row query in onStart and removed in onStop. An empty result, such as a
     * deleted row, leaves the item and title unchanged.
     */
    private var resultsListener = RealmChangeListener<RealmResults<CatalogueItem>> { updatedResults ->
        if (updatedResults.size > 0) {
            val updatedItem = updatedResults.first()
            item = updatedItem   // a sync writes the catalogue anew: the shown item is this row now
            titleText!!.text = updatedItem!!.statusLabelText
            (activity as MilerenActivity).translateView(titleText!!)
        }
    }
    /**
     * Set in onCreateView. Reading binding while this is null throws, so asynchronous callbacks
     * check _binding first.
     */
    private var _binding: CollapsingDetailBinding? = null
    private lateinit var preferencesController: PreferencesController
    private val binding get() = _binding!!
    /**
     * Loaded in onCreateView. The Realm listener may replace it later. Almost every method
     * dereferences it with !!, so they all need onCreateView to have run.
     */
    private var item: CatalogueItem? = null
    /**
     * Live query holding at most one row, rebuilt on each onStart.
     */
    var results: RealmResults<CatalogueItem>? = null
    var titleText: TextView? = null
    var enrolButton: TextView? = null
    var bookmarkIcon: ImageView? = null
    var likeIcon: ImageView? = null
    /**
     * Set by the attachments callback. updateUi(true) reads it to decide whether to show the
     * footer again.
     */
    private var hasAttachments: Boolean = false
    private var attachmentSheet: AttachmentBottomSheet? = null
    var downloadIcon: ImageView? = null
    var progressBar: ProgressBar? = null
    /**
     * Starts true. updateEnrolmentButton sets it to false for NotEnrolled items, and a successful
     * enrol sets it back to true. updateDownloadState uses it to pick its branch.
     */
    private var isAvailable = true
    /**
     * Mirrors the like icon. updateLikeState sets it from stored preferences, and the click
     * handler flips it.
     */
    private var liked = false
    private var bookmarked = false
    /**
     * Created anew in each onStart, so onStop always unregisters the instance that was registered.
     */
    private lateinit var progressUpdateReceiver: BroadcastReceiver


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = CollapsingDetailBinding.inflate(inflater, container, false)
        // The argument must be present. A missing key gives null, and the cast to String then
        // throws.
        val itemId = requireArguments().getSerializable(catalogueItemIdKey) as String
        item = (activity as MilerenActivity).database!!.findCatalogueItem(itemId)
        // One sheet per created view. The attachments callback fills it, and the footer click
        // shows it.
        attachmentSheet = AttachmentBottomSheet()
        preferencesController = (activity as HomeActivity).preferences!!
        return binding.root
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels any thumbnail load still pending under the tag used in onViewCreated.
        Picasso.get().cancelTag("LANDING_IMAGE")
    }




    override fun onResume() {
        super.onResume()

        // The ready flag is consumed here. Clearing it first means the experience report and the
        // controller call run once per time the activity sets it.
        if ((activity as HomeActivity).isReady()) {
            (activity as HomeActivity).setReady(false)
            item!!.reportExperienced((activity as MilerenActivity).milerenApplication)
            (activity as HomeActivity).controller.onItemClick(item!!, true)
        }

        // Set before translation, because translateText looks up the current text as its key.
        titleText!!.text = item!!.statusLabelText
        if (titleText != null && item != null) {
            titleText!!.translateText()
        }
    }


    override fun onStart() {
        super.onStart()

        // The same argument key as in onCreateView. The query matches primaryKey against it and
        // keeps at most one row.
        val itemId = requireArguments().getSerializable(catalogueItemIdKey) as String
        results = (activity as MilerenActivity).database!!.realm
            .where(CatalogueItem::class.java)
            .equalTo("primaryKey", itemId)
            .limit(1)
            .findAll()
        results!!.addChangeListener(resultsListener)

        // setup the broadcast receiver so that we know when content has been updated
        progressUpdateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Log.i(TAG, "onReceive: Received content update notification")
                val updatedId = intent.getStringExtra("id")
                // The ignore-case equals accepts a null extra and returns false for it, so
                // broadcasts without an id are ignored.
                if (updatedId.equals(item!!.id!!, true)) {
                    // A missing progress extra counts as 0.
                    val progress = intent.getIntExtra("progress", 0)
                    updateDownloadState(progress)
                }
            }
        }

        // Only broadcasts with the DownloadManager status action reach this receiver, via the
        // local broadcast manager.
        val filter = IntentFilter()
        filter.addAction(DownloadManager.getStatusAction())
        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        broadcastManager.registerReceiver(progressUpdateReceiver, filter)
    }

    override fun onStop() {
        super.onStop()
        results!!.removeAllChangeListeners()
        val broadcastManager = LocalBroadcastManager.getInstance(requireContext())
        broadcastManager.unregisterReceiver(progressUpdateReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The order matters: the view fields are looked up before the handlers and
        // updateEnrolmentButton, which dereference them with !!.
        Log.i(TAG, "onViewCreated: creating view for item ${item!!.id} of type: ${item!!.type}")
        (activity as HomeActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        enrolButton = view.findViewById(R.id.enrolButton)
        downloadIcon = view.findViewById(R.id.downloadIcon)
        progressBar = view.findViewById(R.id.progressBar)
        likeIcon = view.findViewById(R.id.likeImage)
        // post runs the preference read after the current UI work. It sets both the liked flag and
        // the icon.
        likeIcon!!.post { updateLikeState() }
        bookmarkIcon = view.findViewById(R.id.bookmarkImage)
        bookmarkIcon!!.post { updateBookmarkState() }
        titleText = view.findViewById(R.id.titleText)
        likeIcon!!.setOnClickListener { view ->
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val time = sdf.format(Date())

            // The flag and icon flip before saving, so the stored flag is the negation of the new
            // state. Turning a like on sends false.
            if (liked) {
                likeIcon!!.setImageResource(R.drawable.like_off)
                liked = false
            } else {
                likeIcon!!.setImageResource(R.drawable.like_on)
                liked = true
            }

            preferencesController.addSinglePref(
                "likes", PreferencesController.PreferencesValue(
                    item!!.id,
                    time,
                   !liked
                ))

        }


        // Same toggle-and-store pattern as likes, under the "bookmarks" preference key.
        bookmarkIcon!!.setOnClickListener { view:View ->
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            sdf.timeZone = TimeZone.getTimeZone("UTC")

            var time = sdf.format(Date())
            if (bookmarked) {
                bookmarkIcon!!.setImageResource(R.drawable.bookmark_off)
                bookmarked = false
            } else {
                bookmarkIcon!!.setImageResource(R.drawable.bookmark_on)
                bookmarked = true
            }
            preferencesController.addSinglePref(
                "bookmarks", PreferencesController.PreferencesValue(
                   item!!.id,
                    time,
                    !bookmarked
                ))

        }

        // Full path of the item's package file inside the app's private files directory.
        val contentPath = requireActivity().filesDir.absolutePath + "/" + item!!.packageFileName
        if (item!!.type == "link" && item!!.linkText.contains("player.vimeo", false)) {
            val parts = item!!.linkText.split("video")
            val source = item!!.launchPath
            val vimeoId = parts.last()
        } else if (item!!.type == "link" && !item!!.linkText.contains("player.vimeo", false)) {
            // A link that is not a Vimeo player link hides the download icon here. Later steps in
            // this method may still change its visibility.
            downloadIcon!!.visibility = View.GONE
        } else {
            val file = File(contentPath)
            if (item!!.type == "link" && file.exists()) {
                downloadIcon!!.background = resources.getDrawable(R.drawable.download_done)
            }
        }

        view.findViewById<TextView>(R.id.nameText).text = item!!.name
        val primaryColor = (activity as HomeActivity).milerenApplication.getCurrentTheme()?.primaryColorInt
        // mutate gives this drawable its own state, so the colour filter does not tint other users
        // of the same resource.
        val buttonBackground = resources.getDrawable(R.drawable.button_background).mutate()
        val spareBackground = resources.getDrawable(R.drawable.button_background).mutate()
        buttonBackground.colorFilter = PorterDuffColorFilter(primaryColor!!, PorterDuff.Mode.SRC_IN)
        spareBackground.colorFilter = PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)
        enrolButton!!.background = buttonBackground
        // Also sets the click listener, the download icon visibility and isAvailable from the
        // enrolment mode and status. Only the button text is returned.
        enrolButton!!.text = updateEnrolmentButton(enrolButton!!.text.toString())

        // The tag lets onDestroy cancel this load.
        Picasso.get().load(item!!.thumbnailUrl).noFade().tag("LANDING_IMAGE").fit().centerCrop().into(binding.avatarImage)

        val descriptionText = view.findViewById<TextView>(R.id.descriptionText)
        val markwon = Markwon.create(requireContext())
        if (item?.description != null) {
            // wrapText keeps the characters unchanged, so Markwon renders the full description.
            markwon.setMarkdown(descriptionText, wrapText(item!!.description!!))
        }
        titleText!!.text = item!!.statusLabelText
        // Progress 0 means the icon follows only the stored downloadState. DOWNLOADED shows the
        // done icon, and DEFAULT shows the plain download icon.
        updateDownloadState(0)

        view.findViewById<Toolbar>(R.id.app_bar).setNavigationOnClickListener { fragView: View ->
            requireActivity().onBackPressed()
        }
        val contentDirectory = item!!.getContentDirectory(requireActivity())
        // These two steps run after updateDownloadState and override it. The icon is visible only
        // for items whose friendlyType is "Video", until updateUi or a later state update changes
        // it.
        downloadIcon!!.visibility = View.INVISIBLE

        if (item!!.friendlyType == "Video"){
            downloadIcon!!.visibility = View.VISIBLE
        }

        // The icon is hidden at once. It returns through updateDownloadState calls, through the
        // Vimeo error callback, or through updateUi.
        downloadIcon!!.setOnClickListener { view: View? ->
            downloadIcon!!.setVisibility(View.INVISIBLE)
            // Items not yet downloaded start a download only if enrolled or open without
            // self-enrolment. Downloaded items are deleted instead.
            if (!item!!.isContentDownloaded((activity as HomeActivity).milerenApplication!!)) {
                val downloadManager = (activity as MilerenActivity).milerenApplication.downloadManager
                Log.v("DOWNLOAD SEARCH", item!!.launchPath)

                if (item!!.enrolmentStatus == "Enrolled" || isOpenWithoutSelfEnrolment()) {

                    var headers = HashMap<String, String>()
                    // The Authorization value is "bearer " followed by the scope's Vimeo token. A
                    // null scope throws here.
                    headers["Authorization"] = "bearer " + (activity as HomeActivity).milerenApplication.scope!!.vimeoToken

                    if (item!!.linkText.isNotEmpty()) {
                        if (item!!.downloadState == DownloadState.DEFAULT) {
                            // The id is whatever follows the last "video" in the link text.
                            var vimeoId = item!!.linkText.split("video").last()

                            if (item!!.type == "link" &&  item!!.linkText.contains(
                                    "vimeo",
                                    false
                                )
                            ) {
                                // The Vimeo API call sends the bearer token built above. The
                                // response's file list is sorted by ascending size, so file[0] is
                                // the smallest rendition. An empty list would make the index
                                // throw. An error shows the download icon again.
                                val vimeoRequest = VimeoRequest(
                                    "https://api.vimeo.com/videos/$vimeoId",
                                    Vimeo::class.java,
                                    headers,
                                    { response ->
                                        Collections.sort(
                                            response.file,
                                            Comparator<VimeoFile> { o1, o2 -> o1!!.getsize().compareTo(o2!!.getsize()) })
                                        // Saves the chosen rendition as the Vimeo id plus ".mp4"
                                        // in the item's content directory. Passing this as the
                                        // callback routes progress to onProgress and completion to
                                        // onFinished.
                                        VimeoDownloadTask(
                                            downloadManager, requireContext(), item!!,
                                            "$vimeoId.mp4", response.file[0].link.toString(), vimeoId, this
                                        ).execute(
                                            item!!.getContentDirectory(
                                                requireContext()
                                            )
                                        );
                                    },
                                    { downloadIcon!!.visibility = View.VISIBLE })
                                // A new Volley queue is created for each click.
                                Volley.newRequestQueue(context).add(vimeoRequest)
                            }
                        }
                    }
                    // A Vimeo link is fetched by the request above alone.
                    if (item!!.downloadState == DownloadState.DEFAULT && item!!.type != "link") {
                        downloadManager.addDownloadTask(item!!, false)
                        // Refreshes the icon from the item's state after the task is queued.
                        updateDownloadState(0)

                    } else {
                        if (item!!.downloadStatus.equals(DownloadState.DOWNLOADED)) {
                            DeleteFileTask(requireContext()).execute(contentDirectory, item)
                        }
                    }
                }
            } else if (item!!.downloadState == DownloadState.DOWNLOADED) {
                // Hands the content directory and the item to DeleteFileTask.
                DeleteFileTask(requireContext()).execute(contentDirectory, item)
            }
        }

        // Runs asynchronously. The footer and attachment sheet are filled in when the response
        // arrives.
        loadAttachments()

        // A missing ecommerce flag counts as false. When it is true the licence check starts
        // straight away with downloads disabled. Nothing changes when no user profile is loaded.
        val canEcommerce =  (activity as HomeActivity).milerenApplication.scope?.ecommerce
        if ((activity as HomeActivity).milerenApplication.userProfile != null){
            if (canEcommerce == true) {
                updateUi(false)

                openItem()
            } else{
                // Without ecommerce the button and download icon are enabled directly.
                updateUi(true)
            }
        }
    }

    /**
     * Returns true for modes where the learner may access the item without
     * self-enrolling: "NotRequired", "RequiredWithoutSelfEnrolment" and "RequiredWithNoApproval".
     * Every other mode returns false.
     */
    private fun isOpenWithoutSelfEnrolment(): Boolean {
        return when (item!!.enrolmentMode) {
            "NotRequired" -> {
                true
            }
            "RequiredWithoutSelfEnrolment" -> {
                true
            }
            "RequiredWithNoApproval" -> {
                true
            }
            else -> {
                false
            }
        }

    }

    /**
     * Asks the API for the item's attachments. When there is at least one, it shows a footer with
     * the count that opens the shared AttachmentBottomSheet, and it loads the list into that
     * sheet.
     */
    private fun loadAttachments() {
        val papi = PapiEndpointService((activity as HomeActivity).milerenApplication)
        papi.getAttachments(item!!.id, object : Callback<List<Attachment>> {

            // Shows the fragment's single sheet through the activity's support fragment manager.
            // The view argument is not used.
            private fun showAttachments(fragment: FileLandingFragment, view: View) {
                val bottomSheet: AttachmentBottomSheet = fragment.getAttachmentSheet()!!
                bottomSheet.show(
                        (fragment.activity as MilerenActivity).supportFragmentManager,
                        "ModalBottomSheet"
                )
            }

            override fun onResponse(
                    call: Call<List<Attachment>>,
                    response: Response<List<Attachment>>
            ) {
                if (response.isSuccessful) {
                    val list: List<Attachment>? = response.body()
                    // A null or empty body returns early, so hasAttachments stays false and the
                    // footer is left as it was.
                    if (list == null || list.isEmpty()) return
                    if (_binding != null) {
                        binding.footerText.setVisibility(View.VISIBLE)
                        // A count of 1 gives "1 attachment", and 3 gives "3 attachments".
                        if (list.size > 1) {
                            binding.footerText.setText(list.size.toString() + " attachments")
                        } else {
                            binding.footerText.setText(list.size.toString() + " attachment")
                        }
                        binding.footerText.setOnClickListener { v ->
                            showAttachments(this@FileLandingFragment, v)
                        }
                    } else {
                        Log.w(TAG, "Received attachments but no button")
                    }
                    // Recorded so that updateUi(true) can show the footer again after a disabled
                    // period.
                    setHasAttachments(true)
                    val bottomSheet = getAttachmentSheet()
                    if (bottomSheet != null && item != null) {
                        // The sheet receives the list together with the item id.
                        bottomSheet.load(list, item!!.id)
                    } else {
                        Log.w(TAG, "Received attachments but no bottom sheet")
                    }
                } else {
                    Log.w(TAG, "Error getting attachments")
                    if (_binding != null) {
                        binding.footerText.setVisibility(View.INVISIBLE)
                    }
                }
            }

            // On a transport failure the footer is hidden and the flag cleared, so updateUi(true)
            // will not show it again.
            override fun onFailure(call: Call<List<Attachment>>, t: Throwable) {
                binding.footerText.setVisibility(View.INVISIBLE)
                setHasAttachments(false)
            }
        })
    }
    /**
     * Passes this fragment, which implements updateUi, to the item's licence check.
     */
    fun openItem(){
        item!!.requestLicenceCheck((activity as MilerenActivity), this)
    }
    /**
     * Does nothing unless the user is signed in.
     */
    fun enrol(){
        if((activity as HomeActivity).milerenApplication.userProfileService.isSignedIn()){
            val papi = PapiEndpointService(  (this.activity as HomeActivity).milerenApplication)
            // The enrolment reference joins host, item id and user ref with colons. Host "h", id
            // "42" and ref "u7" give "h:42:u7".
            val enrolmentRef = (this.activity as HomeActivity).milerenApplication.scope!!.host + ":" + item!!.id + ":" + (this.activity as HomeActivity).milerenApplication.userProfile!!.ref
            papi.enrollLearner((this.activity as HomeActivity).milerenApplication.userProfile!!.username, enrolmentRef!!, object : Callback<Void> {

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    Log.w(TAG, "Enrolment request failed", t)   // the button stays as it was
                }

                override fun onResponse(
                    call: Call<Void>,
                    response: Response<Void>
                ) {
                    // Only a successful response changes the button: it reads "Cancel", and the
                    // next click calls cancelEnrolment.
                    if(response!!.isSuccessful){
                        isAvailable = true   // enrolled: downloads may start
                        if(enrolButton != null){
                            enrolButton!!.text = "Cancel"
                            enrolButton!!.setOnClickListener ( { onCancelAgainClick(this@FileLandingFragment, it) })
                        }
                        (this@FileLandingFragment.activity as HomeActivity).listenForSync(false)
                    }

                }
            })

        }
    }

    /**
     * The view argument is not used.
     */
    private fun onCancelAgainClick(fragment: FileLandingFragment, view: View) {
        fragment.cancelEnrolment()

    }

    /**
     * Builds the same host:itemId:userRef reference as enrol and asks the API to unenrol. Unlike
     * enrol, it does not check the sign-in state.
     */
    fun cancelEnrolment(){
        val papi = PapiEndpointService(((this.activity as HomeActivity).milerenApplication))
        val enrolmentRef = (this.activity as HomeActivity).milerenApplication.scope!!.host + ":" + item!!.id + ":" + (this.activity as HomeActivity).milerenApplication.userProfile!!.ref

        papi.unenrollLearner(((this.activity as HomeActivity).milerenApplication.userProfile!!.username), enrolmentRef!!, object : Callback<Void> {

            override fun onFailure(call: Call<Void>, t: Throwable) {
                Log.w(TAG, "Enrolment request failed", t)   // the button stays as it was
            }

            override fun onResponse(
                call: Call<Void>,
                response: Response<Void>
            ) {
                // Only a successful response changes the button: it reads "Enrol", and the next
                // click calls enrol. isAvailable is left unchanged.
                if(response!!.isSuccessful){
                    if(enrolButton != null){
                        enrolButton!!.text = "Enrol"
                        enrolButton!!.setOnClickListener ( { onEnrolAgainClick(this@FileLandingFragment, it) })
                    }
                    (this@FileLandingFragment.activity as HomeActivity).listenForSync(false)
                }

            }
        })

    }

    private fun onEnrolAgainClick(fragment: FileLandingFragment, view: View) {
       fragment.enrol()
    }

    /**
     * Scans every stored like. Each entry for this item overwrites the flag, so the last one wins.
     * With no entry the flag and icon stay unchanged. A null preference list throws.
     */
    private fun updateLikeState() {
        val likes = preferencesController.getFromLocalPrefs("likes")!!
        for (i in 0 until likes.size) {
            if (likes[i].item == item!!.id) {
                liked = !likes[i].isDeleted
                likeIcon!!.setImageResource(if (liked) R.drawable.like_on else R.drawable.like_off)
            }
        }
    }

    /**
     * Same scan as updateLikeState, over the "bookmarks" entries.
     */
    private fun updateBookmarkState() {
        val bookmarks = preferencesController.getFromLocalPrefs("bookmarks")!!
        for (i in 0 until bookmarks.size) {
            if (bookmarks[i].item == item!!.id) {
                bookmarked = !bookmarks[i].isDeleted
                bookmarkIcon!!.setImageResource(if (bookmarked) R.drawable.bookmark_on else R.drawable.bookmark_off)
            }
        }

    }

    /**
     * Picks the button text and listener from enrolment mode and status. Open modes or an enrolled
     * status keep the current text and show the icon. NotEnrolled without an admin-approver mode
     * gives "Enrol", the title "Not enrolled" and isAvailable false. NotEnrolled with an admin
     * approver keeps the text but sets isAvailable false. Any other status gives " Cancel
     * enrolment".
     */
    fun updateEnrolmentButton(currentText: String):
            String {
        val buttonText: String
        val enrolment = item!!.enrolmentMode;
        val eStatus = item!!.enrolmentStatus;
        // The default listener, which the Enrol and Cancel branches below replace.
        enrolButton!!.setOnClickListener { onEnrolmentModeClick(enrolment, this@FileLandingFragment, it) };
        downloadIcon!!.visibility = View.INVISIBLE

        if (enrolment == "RequiredWithoutSelfEnrolment" || enrolment == "NotRequired" || eStatus == "Enrolled" || enrolment == "RequiredWithNoApproval") {
            downloadIcon!!.visibility = View.VISIBLE
            buttonText = currentText
        } else {
            if (eStatus == "NotEnrolled" && enrolment != "RequiredWithAdminApprover") {
                downloadIcon!!.visibility = View.INVISIBLE
                isAvailable = false;
                titleText!!.setText("Not enrolled")
                enrolButton!!.setOnClickListener { view -> onEnrolClick(this@FileLandingFragment, view) };
                buttonText = "Enrol"
            } else if (eStatus == "NotEnrolled"){
                downloadIcon!!.visibility = View.INVISIBLE
                isAvailable = false;
                buttonText = currentText
            }
            else {
                downloadIcon!!.visibility = View.VISIBLE
                enrolButton!!.setOnClickListener { view  ->
                        onCancelEnrolClick(this@FileLandingFragment, view)
                }
                buttonText = " Cancel enrolment"
            }
        }
        return buttonText
    }

    private fun onEnrolClick(
            fragment: FileLandingFragment,
            view: View
    ) {
        fragment.enrol()
    }

    private fun onCancelEnrolClick(
            fragment: FileLandingFragment,
            view: View
    ) {
        fragment.cancelEnrolment()
    }

    /**
     * The mode is the one captured when updateEnrolmentButton ran. The two self-service modes
     * enrol first, and every mode then passes the item to the controller.
     */
    private fun onEnrolmentModeClick(
            enrolment: String,
            fragment: FileLandingFragment,
            view: View
    ) {
            if (enrolment == "RequiredWithoutSelfEnrolment" || enrolment == "RequiredWithNoApproval") {
                fragment.enrol()
            }

            (activity as HomeActivity).controller.onItemClick(item!!, true)
    }

















    companion object {
        private const val TAG  = "FileLandingFragment"
        /**
         * Argument key read by onCreateView and onStart.
         */
        private const val catalogueItemIdKey = "catalogueItemId"
    }

    fun getAttachmentSheet(): AttachmentBottomSheet? {
        return attachmentSheet
    }

    fun setHasAttachments(n: Boolean) {
        hasAttachments = n
    }
    /**
     * Looks up the lower-cased text in the application's translations. "In Progress" is looked up
     * as "in progress". A missing key logs the text and leaves it unchanged.
     */
    fun TextView.translateText() {
        val application = requireContext()!!.applicationContext as MilerenApplication
        val translations = application.translations;
        if (translations!!.contains(this.text.toString().lowercase(Locale.getDefault()))) this.text =
                translations[this.text.toString().lowercase(Locale.getDefault())]
        else Log.v("TRANSLATION_MISSING", this.text.toString())
    }

    /**
     * Recomputes the download icon and progress bar. progress >= 100 counts as done whatever the
     * stored state. QUEUED shows the queued icon. PROCESSING and DOWNLOADING show the bar with the
     * given value out of 100. Other states show the plain download icon. The checks at the end can
     * hide the icon again.
     */
    fun updateDownloadState(progress: Int) {
        if (isAvailable) {
            if (item!!.type == CatalogueItem.Companion.linkType() && !item!!.linkText.contains("player.vimeo", false)) {
                downloadIcon!!.visibility = View.INVISIBLE
            } else {
                // For example, onFinished passes 100 and this branch runs even while the stored
                // state is still DOWNLOADING.
                if (item!!.downloadState == DownloadState.DOWNLOADED || progress >= 100) {
                    progressBar!!.visibility = View.INVISIBLE
                    val st = requireContext()!!.resources.getDrawable(R.drawable.download_done)
                    downloadIcon!!.background = st
                    downloadIcon!!.visibility = View.VISIBLE
                    progressBar!!.visibility = View.INVISIBLE

                } else if (item!!.downloadState == DownloadState.QUEUED ||
                        item!!.downloadState == DownloadState.PROCESSING ||
                        item!!.downloadState == DownloadState.DOWNLOADING
                ) {
                    if (item!!.downloadState == DownloadState.QUEUED) {
                        val st = requireContext().resources.getDrawable(R.drawable.download_queued)
                        downloadIcon!!.background = st
                        progressBar!!.visibility = View.INVISIBLE
                        downloadIcon!!.visibility = View.VISIBLE
                    } else {
                        downloadIcon!!.visibility = View.INVISIBLE
                        progressBar!!.visibility = View.VISIBLE
                        progressBar!!.progress = progress
                        progressBar!!.max = 100
                    }

                } else {
                    val st = requireContext()!!.resources.getDrawable(R.drawable.download)
                    downloadIcon!!.background = st
                    progressBar!!.visibility = View.INVISIBLE
                    downloadIcon!!.visibility = View.VISIBLE
                }
            }
            // Even an available item hides the icon unless it is enrolled, NotRequired or in an
            // open enrolment mode.
            if (item!!.enrolmentStatus != "Enrolled" && item!!.enrolmentStatus != "NotRequired") {
                if (!isOpenWithoutSelfEnrolment())
                    downloadIcon!!.visibility = View.INVISIBLE
            }
        } else {
            // An unavailable item hides the icon unless it is enrolled or in an open mode. The
            // progress bar is not touched.
            downloadIcon!!.visibility = View.INVISIBLE

            if (item!!.enrolmentStatus == "Enrolled" || isOpenWithoutSelfEnrolment()) {
                downloadIcon!!.visibility = View.VISIBLE

            }
        }


        // Runs last and overrides everything above for links. The icon shows only when the link
        // text contains "vimeo" and no download is in progress.
        if(item!!.type == "link"){
            downloadIcon!!.visibility = View.INVISIBLE

            if (item!!.linkText.contains("vimeo", false) && item!!.downloadState != DownloadState.DOWNLOADING){
                downloadIcon!!.visibility = View.VISIBLE
            } else{
                downloadIcon!!.visibility = View.INVISIBLE
            }
        }
    }

    @SuppressLint("ResourceType")
    override fun updateUi(enabled: Boolean) {
        if (context != null) {
            if (!enabled) {
                downloadIcon!!.visibility = View.INVISIBLE
                binding.footerText.visibility =View.INVISIBLE
                val drawable = resources.getDrawable(R.drawable.button_disabled).mutate()
                enrolButton!!.background = drawable
                enrolButton!!.isEnabled = enabled
            } else {
                if (hasAttachments) {
                    binding.footerText.setVisibility(View.VISIBLE)
                }
                val drawable = resources.getDrawable(R.drawable.button_background).mutate()
                enrolButton!!.background = drawable
                if (item!!.type != "link") {
                    downloadIcon!!.visibility = View.VISIBLE
                }
                enrolButton!!.isEnabled = enabled
            }
        }
    }
    /**
     * updateDownloadState(100) picks the done branch when the item is available. The lines after
     * it show the done icon and remove the bar even when it is not.
     */
    override fun onFinished() {
        updateDownloadState(100)
        val st = requireContext().resources.getDrawable(R.drawable.download_done)
        downloadIcon!!.background = st
        progressBar!!.visibility = View.GONE
        downloadIcon!!.visibility = View.VISIBLE
    }

    /**
     * Download progress, 0 to 100, goes straight into updateDownloadState.
     */
    override fun onProgress(progress: Int) {
        updateDownloadState(progress)
    }



    // Rebuilds the text from chunks of at most 60 characters; the
    // characters themselves are left unchanged.
    fun wrapText(original: String): String {
        var original = original
        var line = ""
        val chunkSize = 60
        var result = ""
        // For a 130-character text the loop appends two 60-character chunks. The remaining 10
        // characters are then appended, giving back all 130.
        while (original.length > chunkSize) {
            val firstWord = original.substring(0, chunkSize)
            line += firstWord
            result = line
            original = original.substring(chunkSize)
        }
        val lastWord = original.substring(0)
        result += lastWord
        return result
    }
    /**
     * Stores the DEFAULT state's name in downloadStatus and redraws, so the plain download icon
     * can show again.
     */
    fun resetDownloadState() {
        item!!.downloadStatus = DownloadState.DEFAULT.toString()
        updateDownloadState(0)
    }



}
