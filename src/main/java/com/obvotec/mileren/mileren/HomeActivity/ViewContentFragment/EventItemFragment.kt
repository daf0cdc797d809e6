/*
 * Shows one catalogue item, picked by the "catalogueItemId" argument: title, thumbnail, markdown
 * description, a list of sessions, an attachments header, like and bookmark toggles, and a
 * register-interest button. onViewCreated binds the views and wires their listeners. It reads the
 * item synchronously from the Realm store and subscribes to an async query whose changes call
 * updateViews, then fetches attachments over the network. Enrolment goes through showEnrolDialog,
 * whose dialog reports back to onActionSelected; a successful request there makes this fragment
 * the catalogue service's refresh listener, so onRefresh reloads and redraws. The shared loading
 * flag keeps the interest button disabled while either request is pending.
 */
package com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.agenda.adapter.SessionAdapter
import app.ui.binding.CollapsingHeaderBinding
import app.catalogue.CatalogueService
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.ColorRes
import com.obvotec.mileren.mileren.Data.Attachment
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Catalogue.Session
import com.obvotec.mileren.mileren.DrawableRes
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.PreferencesController
import com.obvotec.mileren.mileren.RealmStore
import com.obvotec.mileren.mileren.StringIds
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.CustomUi.AttachmentBottomSheet
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import com.squareup.picasso.Picasso
import io.noties.markwon.Markwon
import io.realm.RealmResults
import io.realm.Sort
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Receives two callbacks: the catalogue service's refresh through onRefresh, and the enrol
 * dialog's choice through onActionSelected.
 */
class EventItemFragment : Fragment(), CatalogueService.SessionRefreshListener, EnrolActionDialogFragment.EnrolActionDialogListener {
    private var _binding: CollapsingHeaderBinding? = null
    /**
     * Non-null view of _binding; it throws if read before onCreateView has assigned it.
     */
    private val binding get() = _binding!!

    private  lateinit var realmDB: RealmStore

    private  lateinit var preferencesController: PreferencesController

    private  var bookmarkImageView: ImageView? = null
    private  var likeImageView: ImageView? = null
    /**
     * Mirror the like and bookmark icon state. They are first set from local prefs after the view
     * posts, then flipped on each click.
     */
    private var liked = false
    private var bookmarked = false

    /**
     * Async query whose change listener drives redraws. onDestroyView reads it, so it must be
     * assigned in onViewCreated before the view is torn down.
     */
    private  lateinit var itemQuery: RealmResults<CatalogueItem>

    private  lateinit var titleTextView: TextView
    private  lateinit var headingImageView: ImageView
    private  lateinit var descriptionTextView: TextView
    private  lateinit var downloadBtn: View
    private  lateinit var itemsRecyclerView: RecyclerView
    private  lateinit var registerInterestButton: Button
    private  lateinit var sessionsAdapter: SessionAdapter

    /**
     * Created in onViewCreated, filled by loadAttachments, and shown from the attachments header's
     * click.
     */
    var attachmentSheet: AttachmentBottomSheet? = null
        private set
    private  var catalogueItem: CatalogueItem? = null

    /**
     * True while a register-interest or enrolment request is outstanding. updateViews combines it
     * into the button's enabled state.
     */
    private var loading = false
    /**
     * Set by onActionSelected to the session being changed. As a lateinit, reading it before that
     * call throws.
     */
    lateinit var session: Session

    /**
     * The enrolment value most recently sent by onActionSelected.
     */
    private var action: String = ""

    companion object {}

    /**
     * Called by CatalogueService. It reloads the activity's data first so the redraw below
     * reflects the refreshed store. A false flag, or a screen the user has left, does nothing.
     */
    override fun onRefresh(refresh: Boolean) {
        if (refresh && view != null) {
            with(activity as HomeActivity) {
                refreshData()
            }
            updateViews()
        }
    }

    /**
     * Requires catalogueItem to be set, because its id is read with !!. A successful non-empty
     * list shows the header, loads the sheet and makes the header open it. A successful empty list
     * leaves the header as the layout set it. An error response or a failure hides the header
     * while keeping its layout space.
     */
    fun loadAttachments() {

        val mainActivity = activity as HomeActivity
        val app = mainActivity.milerenApplication
        val papiEndPoint = PapiEndpointService(app)

        papiEndPoint.getAttachments(catalogueItem!!.id, object : Callback<List<Attachment>> {
            override fun onResponse(
                call: Call<List<Attachment>>,
                response: Response<List<Attachment>>
            ) {
                if (response.isSuccessful) {
                    if (response.body()!!.isNotEmpty()) {
                        binding.headerText.visibility = View.VISIBLE
                        // Pluralises on the count: 1 gives "1 attachment", 3 gives "3
                        // attachments".
                        binding.headerText.text =
                            if (response.body()!!.size > 1) "${response.body()!!.size} attachments" else "${response.body()!!.size} attachment"

                        attachmentSheet!!.load(response.body()!!, catalogueItem!!.id)

                        binding.headerText.setOnClickListener {
                            attachmentSheet!!.show(
                                (activity as MilerenActivity).supportFragmentManager,
                                "ModalBottomSheet"
                            )
                        }
                    }
                } else {
                    binding.headerText.visibility = View.INVISIBLE
                }

            }

            override fun onFailure(call: Call<List<Attachment>>, t: Throwable) {
                binding.headerText.visibility = View.INVISIBLE
            }
        })

    }

    /**
     * Sets loading and redraws first, so the button is disabled for the length of the request.
     * Retrofit calls onResponse for any HTTP status, so an error code also clears loading and
     * withdraws the refresh listener. Only a transport failure takes the onFailure path, which
     * clears loading alone.
     */
    private fun registerInterest() {
        loading = true
        updateViews()
        val app = ((activity as MilerenActivity).milerenApplication)
        val endPoint = PapiEndpointService(app)

        endPoint.registerEventInterest(
            app.userProfileService.userUID,
            catalogueItem!!.id,
            object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    loading = false
                    app.catalogueService.setRefreshListener(null)
                    updateViews()
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    loading = false
                    updateViews()
                }

            })
    }

    /**
     * Returns without a dialog when the item is absent, the session id is not in its list, or the
     * user is not signed in.
     */
    fun showEnrolDialog(sessionId: String) {
        val datum = catalogueItem?: return
        val session = datum.sessionList.where().equalTo("id", sessionId).findFirst()?: return

        val app = ( activity?.application as MilerenApplication)
        if(!app.userProfileService.isSignedIn) return

        // The dialog is not offered when self-enrolment is off, when attendance is already
        // recorded, when no seats remain, or when the session has started or its enrolment
        // deadline has passed. It is also withheld for an attending session past its cancellation
        // deadline. The deadline checks require startDate, enrolmentDeadline and, for attending
        // sessions, cancellationDeadline to be non-null.
        // A full session stays open to its enrolled learners, who may cancel.
        if(datum.enrolmentMode == CatalogueItem.Companion.enrollmentWithoutSelfEnrollmentStatus()  || session.status == Session.getAttendedStatus() || session.status == Session.getNotAttendedStatus() || (session.availableSeats==0 && session.enrolment == CatalogueItem.Companion.notEnrolledStatus())
            || session.startDate!!.before(Date())
            || session.enrolmentDeadline!!.before(Date())
            || (session.status == Session.getAttendingStatus() && session.cancellationDeadline!!.before(Date()))
        ) {
            return
        }

        // Toggles the enrolment. A not-enrolled session becomes enrolled, and any other enrolment
        // value becomes not-enrolled, which means a cancellation.
        val newEnrolment =  if(session.enrolment == CatalogueItem.Companion.notEnrolledStatus()){
             CatalogueItem.Companion.enrolledStatus()
        }else{
            CatalogueItem.Companion.notEnrolledStatus()
        }

        val dialogFragment = EnrolActionDialogFragment()
        // The bundle carries the session id, the target enrolment value, a confirm message and the
        // label of the positive action.
        val bundle = Bundle()
        bundle.putString("sessionId", sessionId)
        bundle.putString("actionKey", newEnrolment)

        // Both strings come through context?, so they are null when the fragment is detached.
        val textMessage = if(newEnrolment == CatalogueItem.Companion.enrolledStatus()){
            bundle.putString("message", context?.getString(StringIds.confirm_enroll))
            context?.getString(StringIds.enroll)

        }else{
            bundle.putString("message",context?.getString(StringIds.confirm_cancel))
            context?.getString(StringIds.cancel_enroll)
        }

        bundle.putString("positiveAction", textMessage)

        dialogFragment.arguments = bundle
        // Targets this fragment, so the dialog's choice can reach onActionSelected through the
        // listener interface.
        dialogFragment.setTargetFragment(this, 0)
        dialogFragment.show(requireFragmentManager(), "EnrolActionDialogFragment")

    }

    /**
     * Returns without a request when the session id is not found. Retrofit calls onResponse for
     * any HTTP status. That path clears loading and registers this fragment as the refresh
     * listener, so the catalogue service's next refresh reaches onRefresh and redraws from
     * reloaded data. A failure clears loading and withdraws the listener.
     */
    override fun onActionSelected(sessionId: String, action: String) {
        session = catalogueItem?.sessionList?.where()?.equalTo("id", sessionId)?.findFirst()?: return
        loading = true
        updateViews()
        val app = ((activity as MilerenActivity).milerenApplication)
        val endPoint = PapiEndpointService(app)
        this.action = action
        endPoint.updateSessionEnrolment(app.userProfileService.userUID, sessionId, this.action,
            object : Callback<Void> {
                override fun onResponse(call: Call<Void>, response: Response<Void>) {
                    loading = false
                    // The qualified this is needed because a bare this inside the object
                    // expression refers to the Callback.
                    app.catalogueService.setRefreshListener(this@EventItemFragment)
                    updateViews()
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    loading = false
                    updateViews()
                    app.catalogueService.setRefreshListener(null)
                }

            })

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = CollapsingHeaderBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaches the Realm listener so that no updateViews call reaches views that have been
        // destroyed. A pending refresh listener is withdrawn for the same reason.
        itemQuery.removeAllChangeListeners()
        (activity as MilerenActivity).milerenApplication.catalogueService.setRefreshListener(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if the activity returns no preferences controller.
        preferencesController = (activity as HomeActivity).getPreferences()!!
        attachmentSheet = AttachmentBottomSheet()

        titleTextView = view.findViewById<TextView>(ViewIds.title_text)
        headingImageView = view.findViewById(ViewIds.heading_image)
        descriptionTextView = view.findViewById<TextView>(ViewIds.description_text)
        registerInterestButton = view.findViewById<Button>(ViewIds.btn_register_interest)
        itemsRecyclerView = view.findViewById<RecyclerView>(ViewIds.sessions_list)
        downloadBtn = view.findViewById<View>(ViewIds.download_btn)
        // Hidden here, and this fragment attaches no listener to it.
        downloadBtn.visibility = View.INVISIBLE

        likeImageView = view.findViewById<ImageView>(ViewIds.like_image)
        // post defers the read to a later turn of the UI thread. catalogueItem is only assigned
        // further down in onViewCreated, so an inline read would see null. The loop does not
        // break, so when several entries match, the last one decides. An entry whose isDeleted is
        // false counts as liked.
        likeImageView!!.post {
            var items = preferencesController.getFromLocalPrefs("likes")!!
            for (i in 0 until items.size) {

                if (items[i].item == catalogueItem!!.id) {
                    liked = !items[i].isDeleted
                    likeImageView!!.setImageResource(if (!liked) DrawableRes.ic_like else DrawableRes.ic_liked)
                }
            }
        }
        bookmarkImageView = view.findViewById<ImageView>(ViewIds.bookmark_image)
        // Same deferred read as the like icon, against the "bookmarks" list. The last matching
        // entry again wins.
        bookmarkImageView!!.post {
            var items = preferencesController.getFromLocalPrefs("bookmarks")!!
            for (i in 0 until items.size) {

                if (items[i].item == catalogueItem!!.id) {
                    bookmarked = !items[i].isDeleted
                    bookmarkImageView!!.setImageResource(if (!bookmarked) DrawableRes.ic_bookmark else DrawableRes.ic_bookmarked)
                }
            }
        }
        // Each click flips liked, swaps the icon, and writes an entry stamped with the current
        // time, formatted in UTC with a literal Z. The stored flag is !liked after the flip, so
        // unliking writes true and liking writes false, matching how the post-time read treats
        // isDeleted.
        likeImageView!!.setOnClickListener {
            val tz = TimeZone.getTimeZone("UTC")
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            df.timeZone = tz
            val timenow: String = df.format(Date())

            val newLikeValue: PreferencesController.PreferencesValue

            if (liked) {
                likeImageView!!.setImageResource(DrawableRes.ic_like)
                liked = false
                newLikeValue = PreferencesController.PreferencesValue(
                    catalogueItem!!.id,
                    timenow,
                    !liked
                )
            } else {
                likeImageView!!.setImageResource(DrawableRes.ic_liked)
                liked = true

                newLikeValue = PreferencesController.PreferencesValue(
                    catalogueItem!!.id,
                    timenow,
                    !liked
                )
            }

            preferencesController.addSinglePref("likes", newLikeValue)
        }
        // Mirrors the like handler for bookmarks. An unbookmark writes true as the flag, and a
        // bookmark writes false.
        bookmarkImageView!!.setOnClickListener {
            val tz = TimeZone.getTimeZone("UTC")
            val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
            df.timeZone = tz
            val timenow: String = df.format(Date())

            val newBookmarkValue: PreferencesController.PreferencesValue

            if (bookmarked) {
                bookmarkImageView!!.setImageResource(DrawableRes.ic_bookmark)
                bookmarked = false

                newBookmarkValue = PreferencesController.PreferencesValue(
                    catalogueItem!!.id,
                    timenow,
                    !bookmarked
                )
            } else {
                bookmarkImageView!!.setImageResource(DrawableRes.ic_bookmarked)
                bookmarked = true
                newBookmarkValue = PreferencesController.PreferencesValue(
                    catalogueItem!!.id,
                    timenow,
                    !bookmarked
                )
            }
            preferencesController.addSinglePref(
                "bookmarks",
                newBookmarkValue

            )
        }




        // A vertical list with dividers. Its adapter is only set later, by updateViews.
        itemsRecyclerView.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        itemsRecyclerView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))

        val toolbar = view.findViewById<Toolbar>(ViewIds.toolbar)
        toolbar.setNavigationOnClickListener { requireActivity().onBackPressed() }

        // get data model
        realmDB = (activity as MilerenActivity).database
        // The argument is stored as a Serializable string. The cast throws if the argument is
        // absent or of another type.
        val catalogueItemId = requireArguments().getSerializable("catalogueItemId") as String
        itemQuery =  realmDB.findCatalogueItemsAsync(catalogueItemId)
        // Read synchronously: async results are still empty right after the call. Null when the
        // item id is not in the store, which leaves the views empty.
        catalogueItem =  realmDB.findCatalogueItem(catalogueItemId)

        //rerender view after realm data change
        itemQuery.addChangeListener { results, _ ->
            catalogueItem = results!!.firstOrNull() ?: return@addChangeListener   // empty while a sync rewrites the catalogue

            // Redraws from the new first result. An empty result returns early and keeps the
            // previous item.
            updateViews()
        }

        // Runs once for each view creation, after catalogueItem has been read.
        loadAttachments()

    }

    /**
     * Rebuilds every part on each call: it reloads the thumbnail, creates a new Markwon renderer
     * and sets a new session adapter. It runs after the Realm change listener fires, after
     * onRefresh, and around each network request.
     */
    private fun updateViews() {
        if (view == null) return   // nor once the user has left the screen (a request's late answer)
        val item = catalogueItem?: return
        titleTextView.text = item.name

        Picasso.get().load(item.thumbnailUrl)
            .fit()
            .centerCrop()
            .into(headingImageView)

        val app = requireContext()
        val renderer = Markwon.create(app)

        // A null description leaves whatever text the view already shows.
        if(item.description != null) {
            renderer.setMarkdown(descriptionTextView, item.description!!)
        }

        // Keeps sessions that end after now, plus attended or attending sessions even once they
        // have ended, sorted by start date with the newest first. For example, a finished session
        // marked attended is listed, while a finished session with any other status is dropped.
        val sortedSessions =
            item.sessionList.where()
                .greaterThan("endDate", Date())
                .or().equalTo("status", Session.getAttendedStatus())
                .or().equalTo("status", Session.getAttendingStatus())
                .sort("startDate", Sort.DESCENDING)
                .findAll().toList()

        // Create the adapter and submit the list of items
        sessionsAdapter =
            SessionAdapter(this, sortedSessions)
        itemsRecyclerView.adapter = sessionsAdapter

        // While the interest is pending admin approval, the button is disabled, styled white with
        // black text, and its click listener is removed. Otherwise it is enabled only for a
        // signed-in user and calls registerInterest.
        if(item.enrolmentStatus.equals(CatalogueItem.Companion.pendingAdminApprovalStatus())){
            registerInterestButton.isEnabled = false
            registerInterestButton.setText(StringIds.interest_already_registered)
            registerInterestButton.setBackgroundColor((activity as HomeActivity).resources.getColor(ColorRes.white))
            registerInterestButton.setTextColor(Color.BLACK)
            registerInterestButton.setOnClickListener(null)

        }else {
            registerInterestButton.isEnabled =
                ((activity?.application) as MilerenApplication).userProfileService.isSignedIn

            registerInterestButton.setText(StringIds.event_home_interest_button_label)
            registerInterestButton.setOnClickListener {
                registerInterest()
            }
        }
        // The final step combines the enabled state with !loading. For example, a signed-in user
        // with a request pending gets true && false, which is false, so the button stays disabled
        // until the request completes.
        registerInterestButton.isEnabled = registerInterestButton.isEnabled && !loading
        ((activity as MilerenActivity).translateView(registerInterestButton))
    }
}
