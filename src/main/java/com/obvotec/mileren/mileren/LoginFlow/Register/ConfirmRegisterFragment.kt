/*
 * Shows the registration values collected earlier for confirmation, then registers the user and
 * reports the outcome through the host activity's login controller. The two argument maps feed
 * both the on-screen list adapter and `buildRegisterUserBody`. The button sends the registration
 * request, and `RegisterCallback` handles the response. On success, the id from the `Location`
 * header goes to `checkRegistrationStatus` for a single status lookup. The button stays disabled
 * while a request is in flight and is re-enabled only when the registration call fails.
 */
package com.obvotec.mileren.mileren.LoginFlow.Register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.profile.fields.RegisterFieldsAdapter
import app.ui.binding.ButtonListBinding

import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.services.PAPIEndpoint.GetStatusResponse
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ConfirmRegisterFragment : Fragment() {

    lateinit var values_list: RecyclerView
    lateinit var adaptor: RegisterFieldsAdapter

    private var _binding: ButtonListBinding? = null
    /**
     * Throws if read before `onCreateView` has assigned `_binding`.
     */
    private val binding get() = _binding!!

    /**
     * Codes compared against `GetStatusResponse.status` in `checkRegistrationStatus`.
     */
    private val statusPending: Int = 1
    private val statusConfirmed: Int = 2
    private val statusFailed: Int = 3

    /**
     * `valuesMap` holds field name to entered value, and `fieldsMap` holds field name to the key
     * sent to the API. Linked maps keep insertion order for both the list and the request body.
     */
    private var valuesMap: LinkedHashMap<String, String> = LinkedHashMap()
    private var fieldsMap: LinkedHashMap<String, String> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are required, because casting a missing one to the non-null map type
        // throws.
        valuesMap = arguments?.getSerializable("VALUES") as LinkedHashMap<String, String>
        fieldsMap = arguments?.getSerializable("FIELDS") as LinkedHashMap<String, String>
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ButtonListBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Added before the adapter is built, so a "Username" value is sent under "username" in the
        // request body.
        fieldsMap["Username"] = "username"
        values_list = view.findViewById(ViewIds.values_list)
        adaptor = RegisterFieldsAdapter(this, fieldsMap, valuesMap)
        values_list.adapter = adaptor
        val manager = LinearLayoutManager(context)
        values_list.layoutManager = manager

        binding.button.setOnClickListener {
            // Disabling the button blocks duplicate submissions. A successful registration leaves
            // it disabled.
            binding.button.isEnabled = false

            val milerenApplication = (activity?.application as MilerenApplication)
            PapiEndpointService(milerenApplication).registerUser(buildRegisterUserBody(), RegisterCallback(this))
        }
    }

    /**
     * Holds the fragment so the asynchronous callback can reach its activity and button once the
     * response arrives.
     */
    private class RegisterCallback(val fragment: ConfirmRegisterFragment) : Callback<Void> {
        override fun onFailure(call: Call<Void>, t: Throwable) {
            (fragment.activity as HomeActivity).loginController.openErrorScreen(t.toString())
            fragment.binding.button.isEnabled = true
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            if (response.isSuccessful) {
                // The Location header points at the registration status; strip the path prefix to get its id
                val location =  response.headers()["Location"]!!
                // For example, a `Location` of "/status/42" gives the id "42".
                fragment.checkRegistrationStatus(location.replace("/status/", ""))
            } else {
                (fragment.activity as HomeActivity).loginController.openErrorScreen(response.message())
                fragment.binding.button.isEnabled = true
            }
        }
    }

    fun checkRegistrationStatus(status: String) {
        PapiEndpointService(activity?.application as MilerenApplication).getStatus(status, object: Callback<GetStatusResponse> {
            override fun onFailure(call: Call<GetStatusResponse>, t: Throwable) {
                (activity as HomeActivity).loginController.openErrorScreen(t.toString())
            }

            override fun onResponse(call: Call<GetStatusResponse>, response: Response<GetStatusResponse>) {
                // Both pending and confirmed statuses open the error screen with an empty message.
                // Any other status passes the server's message.
                if (response.body()!!.status == statusConfirmed || response.body()!!.status == statusPending) {
                    (activity as HomeActivity).loginController.openErrorScreen("")
                } else {
                    (activity as HomeActivity).loginController.openErrorScreen(response.body()!!.message)
                }
            }
        })
    }

    fun isUsernameEmail(): Boolean {
        val milerenApplication = (requireActivity().application as MilerenApplication)
        val scope = milerenApplication.scope!!

        // True only when the application's scope sets registration to "usernameIsEmail". The scope
        // must be non-null.
        return scope.registration == "usernameIsEmail"
    }

    /**
     * "Password" is kept out of the map and passed separately; other fields are renamed through
     * `fieldsMap` when it has them. For example, values {Username: ann, Password: pw, City: Oslo}
     * with fields {Username: username} give body {username: ann, City: Oslo} and password "pw".
     * With no "Password" entry, the final `!!` throws.
     */
    private fun buildRegisterUserBody(): RegisterUserBody {
        val body = HashMap<String, String>()
        var password: String? = null
        // Loops over a copy of the key set, so the loop never walks the live key view.
        for (field in java.util.ArrayList(valuesMap.keys)) {
            if (field == "Password") {
                password = valuesMap[field]
            } else {
                // Fields with a mapped API name are sent under that name
                if (fieldsMap.containsKey(field)) {
                    body[fieldsMap[field]!!] = valuesMap[field]!!
                } else {
                    body[field] = valuesMap[field]!!
                }
            }
        }

        return RegisterUserBody(body, password!!)
    }
}
