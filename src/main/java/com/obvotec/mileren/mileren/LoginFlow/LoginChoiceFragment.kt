/*
 * Shows the login choice screen and hands each button tap to the hosting HomeActivity. The login
 * button navigates to the login screen through the activity's nav controller, and the register
 * button asks the activity's loginController to open registration. The companion object also
 * exposes the authentication result key string to other classes.
 */
package com.obvotec.mileren.mileren.LoginFlow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds

class LoginChoiceFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            LayoutIds.login_choice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(ViewIds.loginButton).setOnClickListener { navigateToLogin(it) }
        view.findViewById<Button>(ViewIds.registerButton).setOnClickListener {
            // Both button handlers cast the host to HomeActivity and force-unwrap it, so a tap
            // assumes the fragment is still attached to a HomeActivity.
            val homeActivity = activity as HomeActivity?
            homeActivity!!.loginController.openRegistration()
        }
    }

    private fun navigateToLogin(view: View) {
        val homeActivity = activity as HomeActivity?

        val screenNavigator = homeActivity!!.getNavController()
        // If getNavController returns null, the tap does nothing.
        screenNavigator?.navigate(ViewIds.loginScreen, null)

    }

    companion object {
        private val TAG = LoginChoiceFragment::class.java.simpleName
        private val AUTHENTICATION_RESULT_KEY = "AUTHENTICATION_RESULT"

        /**
         * Gives code outside the companion access to the private key constant.
         */
        fun getAuthenticationResultKey(): String {
            return AUTHENTICATION_RESULT_KEY
        }
    }
}
