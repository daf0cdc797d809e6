/*
 * Shows the user's profile fields as an editable list and sends edited values to the server.
 * onCreate reads the profile and field definitions from the arguments. onViewCreated builds an
 * EditProfileFieldAdapter from them, the shared values map and this fragment, then fills the
 * recycler view with it. saveProfile first merges the values into the application's stored profile
 * and then sends an UpdateUserBody. On success it refreshes the profile screens hosted in the
 * navigation host. Both request methods need the profile map to hold a String under "username".
 */
package com.obvotec.mileren.mileren.LoginFlow

import app.profile.fields.EditProfileFieldAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.User.UserProfile
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LoginFlow.Register.Field
import com.obvotec.mileren.mileren.LoginFlow.Register.UpdateUserBody
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import app.ui.binding.AppBarListBinding
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileFragment : Fragment() {

    /**
     * Handed to the adapter as the same map instance that saveProfile and updateUser later
     * receive. Insertion order is kept, so fields reach the request body in the order they were
     * added.
     */
    private val values = LinkedHashMap<String, Any>()

    private var userProfile: UserProfile? = null
    private lateinit var editListAdaptor: EditProfileFieldAdapter
    private var _binding: AppBarListBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    private var fields: Field? = null

    /**
     * Set in onViewCreated, and saveProfile dereferences it with !!, so saveProfile must not run
     * before the view is created.
     */
    var baseActivity: MilerenActivity? = null
        private set

    private fun onNavigationClick(view: View) {
        requireActivity().onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Missing keys leave these null, but setUpAdapter dereferences fields with !!, so
            // callers must always supply "fields".
            userProfile = requireArguments().getSerializable("userProfile") as UserProfile?
            fields = requireArguments().getSerializable("fields") as Field?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AppBarListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setNavigationOnClickListener {
            onNavigationClick(it)
        }
        // A null activity gives null here, but a host that is not a MilerenActivity makes the cast
        // throw.
        baseActivity = activity as MilerenActivity?
        setUpAdapter()
        // setUpAdapter must come first because editListAdaptor is lateinit and is only assigned
        // there.
        binding.recyclerView.adapter = editListAdaptor
        val layoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = layoutManager
    }

    fun setUpAdapter() {
        val context = requireContext()
        editListAdaptor =
            EditProfileFieldAdapter(
                context,
                userProfile, this, fields!!, values
            )
    }


    fun updateUser(values: LinkedHashMap<String, Any>) {
        // The cast fails if the profile has no "username" entry or holds a non-String there.
        val username: String = userProfile!!.profile["username"] as String
        val body: UpdateUserBody = UpdateUserBody(values, username)
        val app: MilerenApplication = activity?.application as MilerenApplication
        val pAPIEndpointService = app.let { PapiEndpointService(it) }
        pAPIEndpointService.updateUser(body, object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                }
            }

            // The error screen needs a HomeActivity host; once detached from it, nothing is shown.
            override fun onFailure(call: Call<Void>, t: Throwable) {
                val homeActivity = (activity as? HomeActivity) ?: return
                homeActivity.loginController.openErrorScreen(t.toString())
            }
        })
    }

    fun saveProfile(values:HashMap<String, Any>){
        // The cast only succeeds when the caller passes a LinkedHashMap, such as the values field
        // handed to the adapter.
        val vals : LinkedHashMap<String, Any> = values as LinkedHashMap<String, Any>
        val username: String = userProfile!!.profile["username"] as String
        val body: UpdateUserBody = UpdateUserBody(vals, username)
        val baseActivityApp = baseActivity!!.application as MilerenApplication
        val lifecycleApp: MilerenApplication = requireActivity().application as MilerenApplication
        val pAPIEndpointService = PapiEndpointService(lifecycleApp)
        // The application's stored profile is changed and handed to userProfileService before the
        // request is sent, and stays changed whatever the server answers.
        val updatedProfile : UserProfile? = lifecycleApp.userProfile
        updatedProfile!!.profile.putAll(values)
        baseActivityApp.userProfileService.updateUser(updatedProfile)

        pAPIEndpointService.updateUser(body, object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    val navHost = baseActivity!!.supportFragmentManager.fragments[0] as NavHostFragment
                    var profileFragment: ProfileFragment? = null

                    // Refresh the profile views hosted in the navigation host
                    val childFragManager = (baseActivity!!.supportFragmentManager.fragments[0]
                        .childFragmentManager)
                    // Every AccountDialogFragment found is rebound, while only the last
                    // ProfileFragment found gets bindUserInfo.
                    for (frag in childFragManager.fragments) {
                        if (frag is ProfileFragment) {
                            profileFragment = frag
                        }
                        if (frag is AccountDialogFragment){
                            frag.bindProfile()
                        }
                    }
                    profileFragment?.bindUserInfo()
                    // Reached only on a successful response, after the hosted views have been
                    // refreshed.
                    baseActivity!!.setActive(true)
                }
            }

            // A failure that arrives once the fragment has left its activity shows nothing.
            override fun onFailure(call: Call<Void>, t: Throwable) {
                    val milerenActivity = (activity as? MilerenActivity) ?: return
                    milerenActivity.loginController.openErrorScreen(t.toString())
            }
        })
    }
}
