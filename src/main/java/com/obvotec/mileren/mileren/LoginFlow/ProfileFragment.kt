/*
 * Shows the signed-in user's profile: a header with a Gravatar avatar, name and email, and a
 * RecyclerView of profile fields taken from the registration fields stored on MilerenApplication.
 * onViewCreated runs setupFields, which filters and renames those fields, loads the avatar and
 * calls bindUserInfo, which builds the list adapter from the Realm profile. A swipe refresh
 * empties the field list and chains two network calls: UserProfileCallback saves the fetched
 * profile and starts fetchFields, and FieldsCallback stores the fields on the application and
 * rebuilds the list. onResume rebinds, acts on a pending "go_to_edit" argument, and offers a
 * catalogue refresh while the activity reports itself active.
 */
package com.obvotec.mileren.mileren.LoginFlow

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.avatar.GravatarImageLoader
import app.catalogue.CatalogueService
import app.download.EventLogger
import app.login.ProfileAdapter
import app.ui.binding.RefreshHeaderBinding
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.User.UserProfile
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LoginFlow.Register.Field
import com.obvotec.mileren.mileren.LoginFlow.Register.ProfileField
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import de.hdodenhof.circleimageview.CircleImageView
import io.realm.RealmModel
import androidx.navigation.fragment.NavHostFragment
import androidx.palette.graphics.Palette
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileFragment : Fragment() {
    private var _binding: RefreshHeaderBinding? = null
    /**
     * Set in onCreateView; reading binding before then throws.
     */
    private val binding: RefreshHeaderBinding get() = this._binding!!

    /**
     * Replaced with a new adapter on every setupRecyclerView call.
     */
    lateinit var adaptor: ProfileAdapter
    /**
     * Assigned only in bindUserInfo when the user is signed in; setupRecyclerView and
     * onEditClicked read it, and a read before assignment throws.
     */
    lateinit var userProfile: UserProfile

    /**
     * Never reset, so once past five, every further avatar tap copies again.
     */
    private var clickCount: Int = 0
    /**
     * Set in onViewCreated from the arguments and consumed once in onResume.
     */
    private var goToEditPending = false

    private var registrationFields: Field? = null

    private val profileFieldMap = LinkedHashMap<UserProfile, ProfileField>()

    /**
     * First step of the refresh chain started by clearAndRefresh.
     */
    private inner class UserProfileCallback : Callback<UserProfile> {
        private val application: MilerenApplication
        private val username: String

        constructor(application: MilerenApplication, username: String) {
            this.application = application
            this.username = username
        }

        override fun onResponse(call: Call<UserProfile>, response: Response<UserProfile>) {
            // Only a successful response continues to fetchFields; refreshLayout.isRefreshing is
            // only reset later, in setupRecyclerView.
            if (response.isSuccessful) {
                application.userProfileService.saveUserProfileInfo(response.body()!!)
                fetchFields()
            }
        }

        override fun onFailure(call: Call<UserProfile>, t: Throwable) {
            // On a network failure, only an event carrying the username is logged.
            EventLogger.getInstance()
                .logEvent(
                    "HomeActivityController",
                    "Failed to fetch user information",
                    username
                )
        }
    }

    /**
     * Second step of the refresh chain, reached from UserProfileCallback.
     */
    private inner class FieldsCallback : Callback<Field> {
        private val application: MilerenApplication

        constructor(application: MilerenApplication)  {
            this.application = application
        }

        override fun onFailure(call: Call<Field>, t: Throwable) {
            call.toString()
        }


        override fun onResponse(call: Call<Field>, response: Response<Field>) {
            if (response.isSuccessful) {
                // Storing the fields on the application lets setupFields read them; setupFields
                // then filters and renames them, and setupRecyclerView rebuilds the list.
                application.registerField = response.body()!!
                setupFields()
                setupRecyclerView()
            }
        }
    }

    fun loadAvatar(view: View) {
        val avatar = view.findViewById<CircleImageView>(ViewIds.avatarImage)
        // Each loadAvatar call replaces the tap listener; the tap counter itself lives on the
        // fragment.
        avatar.setOnClickListener {
            onAvatarClicked(it)
        }
        val application = activity?.application as MilerenApplication
        val loader = GravatarImageLoader()
        val user = application.userProfileService.getUserProfileFromRealm()
        // The Gravatar URL comes from the Realm profile's email, with the avatar view's current
        // height as the requested size.
        val url: String = loader.avatarUrl(user!!.email, avatar.height)
        Picasso.get()
            .load(url)
            .into(AvatarTarget(avatar))


    }

    private fun onAvatarClicked(it: View) {
        // Taps one to five only count; from the sixth tap on, app.pushToken is copied to the
        // clipboard as plain text.
        clickCount++
        if(clickCount > 5) {
            val activity = context as MilerenActivity
            val app = activity.milerenApplication

            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText("simple text",app.pushToken)
            clipboard.setPrimaryClip(clip)

            Toast.makeText(context,"Firebase to clipboard",Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Picasso delivers the downloaded bitmap here; it is shown only after Palette generation
     * completes asynchronously.
     */
    private inner class AvatarTarget(private val avatar: CircleImageView) : Target {
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            val builder = Palette.from(bitmap!!)
            builder.generate { palette -> setBitmapOnImage(avatar, bitmap, palette) }
        }

        private fun setBitmapOnImage(
            imageView: CircleImageView,
            bitmap: Bitmap,
            palette: Palette?
        ) {
            imageView.setImageBitmap(bitmap)
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
        }
    }

    fun setupFields() {
        val application = getActivity()?.application as MilerenApplication
        // Fields not fetched yet (none on the application) give an empty list until a refresh.
        registrationFields = application.registerField ?: Field()
        if (registrationFields != null) {
            // registrationFields is the same object as application.registerField when that is set,
            // so admin-only fields are removed from the application's copy too.
            registrationFields!!.fields.removeAll { profileField ->
                   profileField.isAdminOnly
            }

            // Rename things
            for (field in registrationFields!!.fields) {
                // For example, a field named "givenName" becomes "forename", while unlisted names
                // stay as they are; running again changes nothing, since the new names match no
                // case.
                val newName: String? = when (field.name) {
                    "cn" -> "name"
                    "sn" -> "surname"
                    "givenName" -> "forename"
                    else -> null
                }
                newName?.let { field.name = it }
            }
        }
        // Set user information
        val fragmentView = requireView()
        loadAvatar(fragmentView)
        bindUserInfo()
    }

    fun refreshCatalogue() {
        val app = requireActivity().application as MilerenApplication
        app.catalogueService.refreshCatalogueWithCallback(object : CatalogueService.ResultCallback {
            override fun onResult(force: Boolean) {
                // The toast appears only when the catalogue service reports force as true.
                if (force) Toast.makeText(context,"Refresh complete",Toast.LENGTH_LONG).show()
            }
        })

    }

    /**
     * Needs userProfile set and setupFields already run, since registrationFields is
     * force-unwrapped; onViewCreated gets this order because setupFields calls bindUserInfo.
     */
    fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context)

        // Set up the RecyclerView
        // Add decoration for divider between list items
        val dividerItemDecoration = DividerItemDecoration(
            binding.recyclerView.context,
            layoutManager.orientation
        )
        binding.recyclerView.addItemDecoration(dividerItemDecoration)

        val profileActivity = activity as MilerenActivity

        // Create the adapter for the list
        adaptor = ProfileAdapter(profileActivity, userProfile, registrationFields!!.fields)
        binding.recyclerView.adapter = adaptor
        binding.recyclerView.layoutManager = layoutManager
        // Stops the swipe spinner, which ends a refresh.
        binding.refreshLayout.isRefreshing = false
    }

    private fun onSwipeRefresh(it: ProfileFragment) {
        it.clearAndRefresh()
    }

    private fun onBackClicked(it: ProfileFragment, view: View) {
        it.requireActivity().onBackPressed()
    }

    private fun onEditClicked(it: ProfileFragment, view: View) {
            Log.i(
                "ProfileFragment",
                "onRefresh called from SwipeRefreshLayout"
            )

            val args = Bundle()
            // The profile and the whole field object go to the editProfile destination as
            // Serializable arguments.
            args.putSerializable("userProfile", it.userProfile)
            args.putSerializable("fields", it.registrationFields)

            NavHostFragment.findNavController(it).navigate(ViewIds.editProfile, args)

    }

    fun showProfileUpdatedDialog() {

        // Shown only when the context is a HomeActivity. Refresh sets the activity active, so the
        // next onResume shows the dialog again; Cancel or dismissing the dialog sets it inactive.
        if (context is HomeActivity) {
            val act = context as HomeActivity
            val builder = AlertDialog.Builder(context as HomeActivity)
            builder.setTitle("Profile Updated")
                ?.setMessage("We have updated your profile, you may need to refresh your catalogue. Would you like to refresh now?")
                ?.setPositiveButton(
                    "Refresh"
                ) { dialog, which ->
                    act.setActive(true)
                    refreshCatalogue()
                }
                ?.setNegativeButton(
                    "Cancel "
                ) { dialog, which -> act.setActive(false) }
                ?.setOnCancelListener { act.setActive(false) }
            val dialog: Dialog? = builder.create()
            dialog?.show()
        }

    }

    fun fetchFields() {
        val app = requireActivity().application as MilerenApplication
        // A new PapiEndpointService is built for each request.
        val endpoint = PapiEndpointService(app)
        endpoint.fetchProfileFields(FieldsCallback(app))
    }

    fun fetchUserProfile() {
        val app = requireActivity().application as MilerenApplication
        // When the user is not signed in, nothing is requested.
        if (app.userProfileService.isSignedIn) run {
            val endpoint = PapiEndpointService(app)
            val username = app.userProfileService.username
            endpoint.getUserProfile(username, UserProfileCallback(app, username))
        }
    }

    fun clearAndRefresh() {
        Log.i("ProfileFragment", "onRefresh called from SwipeRefreshLayout")
        profileFieldMap.clear()
        // Without fields on the application, this clears the empty list setupFields made.
        this.registrationFields!!.fields.clear()
        fetchUserProfile()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached to the container here; the fragment returns the root instead.
        _binding = RefreshHeaderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Each resume reloads the profile and rebuilds the adapter.
        bindUserInfo()
        if (goToEditPending) {
            // Removing the key stops a later onViewCreated from setting the flag again. The click
            // reaches onEditClicked only when editing is enabled; otherwise the button has no
            // listener and nothing happens.
            requireArguments().remove("go_to_edit")
            goToEditPending = false // Reset the flag
            binding.backButton.callOnClick()
        }

        val activity = activity as MilerenActivity
        // This flag is set by the buttons of showProfileUpdatedDialog.
        if (activity.isActive()) {
            val mainActivity = getActivity() as MilerenActivity
            val controller = mainActivity.controller
            showProfileUpdatedDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A swipe runs clearAndRefresh, which ends only after both callbacks succeed.
        binding.refreshLayout.setOnRefreshListener { onSwipeRefresh(this) }

        setupFields()

        binding.toolbar.setNavigationOnClickListener { onBackClicked(this, it) }

        // When editing is disabled, the edit button is hidden but still takes up its space in the
        // layout.
        val activity = activity as MilerenActivity?
        if (activity!!.isEditProfileEnabled()) {
            binding.backButton.setOnClickListener { onEditClicked(this, it) }

        } else {
            binding.backButton.visibility = View.INVISIBLE
        }

        // check if the edit screen should be opened
        if (arguments != null && requireArguments().containsKey("go_to_edit")) {
            goToEditPending = true
        }
    }

    fun bindUserInfo() {
        val app = requireActivity().application as MilerenApplication
        if (app.userProfileService.isSignedIn) run {
            val activity = activity as MilerenActivity
            userProfile = activity.loadUserProfile()!!
            // Each call registers another change listener on the Realm object.
            userProfile.addChangeListener<UserProfile> { changed -> onProfileChanged(changed) }
            setupRecyclerView()
            // For example, forename "Ana" and surname "Diaz" give "Ana Diaz", shown in the
            // subtitle, while the email goes in the title.
            val name = userProfile.getForname() + " " + userProfile.getSurname()
            val email = userProfile.getEmail()
            binding.subtitleText.setText(name)
            binding.titleText.setText(email)
        }
    }

    private fun onProfileChanged(changed: RealmModel) {
        Log.v("CHANGE", "CHANGED")
    }
}
