package home

import app.download.EventLogger
import com.obvotec.mileren.mileren.MilerenActivity
import signin.SignInService

/**
 * Signs in and out through the hosted sign-in service (SSO). A sign-in hands the service's access
 * token to the login controller, which signs the user in under the user name the token gives.
 */
class SsoController(private val activity: MilerenActivity) {

    /**
     * Signs in with the scope's SSO connection, tenant and client.
     */
    fun login() {
        // Throws if no scope is loaded, so login may only run once the scope is available.
        val scope = activity.milerenApplication.loadScope()!!
        // The domain is the tenant name plus ".auth0.com"; tenant "acme" gives "acme.auth0.com".
        startSso(scope.getSsoConnection(), scope.getSsoTenant() + ".auth0.com", scope.getSsoClient())
    }

    /**
     * Signs in with the connection at the tenant's domain (host) for the client (clientId), as
     * an sso:// tile gives them. A sign-in that does not complete leaves the app where it is.
     */
    fun startSso(connection: String, host: String, clientId: String) {
        SignInService.signIn(activity, host, clientId, connection, object : SignInService.Callback {
            override fun onSignedIn(accessToken: String) {
                activity.loginController.loginWithSsoToken(accessToken)
            }

            override fun onNotSignedIn(reason: String) {
                // A sign-in that does not complete is only logged. The user sees no message and
                // stays signed out.
                EventLogger.getInstance().logEvent("SsoController", "SSO login not completed", reason)
            }
        })
    }

    /**
     * Ends the hosted session, then clears a signed-in user's data from the device (which restarts
     * the app).
     */
    fun logout() {
        val scope = activity.milerenApplication.loadScope()!!
        SignInService.signOut(activity, scope.getSsoTenant() + ".auth0.com", scope.getSsoClient()) {
            // The check runs after the hosted session has ended. clearAccountData runs only for a
            // user still signed in on the device.
            if (activity.milerenApplication.userProfileService.isSignedIn()) {
                activity.loginController.clearAccountData()
            }
        }
    }
}
