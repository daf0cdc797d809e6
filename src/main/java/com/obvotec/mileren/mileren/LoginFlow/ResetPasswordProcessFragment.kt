/*
 * Sends a password-reset request for the user id passed in the arguments as soon as the view is
 * created. It then routes the result through the host activity's login controller: success opens
 * settings, and failure shows a login error. The host must be both a `HomeActivity` and a
 * `MilerenActivity`. The request is repeated each time the view is recreated.
 */
package com.obvotec.mileren.mileren.LoginFlow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import app.login.LoginController

import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetPasswordProcessFragment: Fragment()  {
    lateinit var loginController: LoginController
    lateinit var uid: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(LayoutIds.fragment_reset_password_process, container, false)
        val activity = activity as HomeActivity

        loginController = activity.loginController
        // The "userId" argument is required, and the `!!` throws when it or the arguments are
        // missing.
        uid = arguments!!.getString("userId")!!

        val milerenApplication = (this.activity as MilerenActivity).milerenApplication
        PapiEndpointService(milerenApplication).resetUserPassword(uid, object :Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                // Network or conversion failures show the throwable's text inside the message.
                loginController.showLoginError("Your password reset failed: \"$t\"")
            }

            // A non-2xx response (no such user) shows the error screen, with "try again".
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful)
                    loginController.openSettings()
                else loginController.showLoginError("Your password reset failed: \"no such user\"")
            }

        })

        return root
    }
}
