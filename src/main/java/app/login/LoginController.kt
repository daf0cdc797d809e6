/*
 * Routes the app between screens and drives password and SSO sign-in, sign-out and opening of
 * stored files. Password sign-in runs signIn, then handleAuthResponse, then fetchSignInResponse,
 * SignInCallback and fetchUserProfile, which stores the results and restarts the activity. SSO
 * sign-in starts at loginWithSsoToken, picks a username from the SSO profile, and joins the same
 * chain at fetchSignInResponse with isSso true. SignInCallback sets signInResponse before
 * fetchUserProfile's callback reads it with !!, so that order must hold. Sign-out either wipes
 * local account data or hands off to the SSO controller, depending on the stored user.
 */
package app.login

import android.app.DialogFragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import androidx.core.os.bundleOf
import app.approval.Approval
import app.download.EventLogger
import app.download.FileUtils
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationAPIClient
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback as Auth0Callback
import com.auth0.android.result.UserProfile as SsoUserProfile
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.CustomUi.PDFViewer
import com.obvotec.mileren.mileren.Data.User.UserProfile
import com.obvotec.mileren.mileren.HTMLActivity
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.ManageStorage.ManageStorageActivity
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.services.AuthenticatorService.AuthCallBody
import com.obvotec.mileren.mileren.services.AuthenticatorService.AuthResponse
import com.obvotec.mileren.mileren.services.AuthenticatorService.AuthenticatorServiceManager
import com.obvotec.mileren.mileren.services.AuthenticatorService.SignInResponse
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import io.realm.Realm
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps the hosting activity for navigation and service access. The two fields below carry state
 * between the asynchronous callbacks of one login attempt.
 */
class LoginController(val activity: MilerenActivity) {

    // The user who is currently logging-in, not necessarily signed on
    var signInResponse: SignInResponse? = null

    // The profile fetched for the 'signInResponse' user
    var userProfile: UserProfile? = null


    /**
     * Passes the text under the "message" key. handleAuthResponse uses this for every status other
     * than "Success". For "Locked", "NotFound" and "InvalidPassword" the text is empty.
     */
    private fun showMessageScreen(message: String) {
        val args = Bundle()
        args.putString("message", message)
        (activity as HomeActivity).navController?.navigate(ViewIds.messageScreen,args)
    }

    private fun goToLoginPage() {
        (activity as HomeActivity).navController?.navigate(ViewIds.loginScreen,null)
    }

    /**
     * The argument must be non-null, because the !! throws on null. Returns true if the string has
     * a "!" anywhere in it.
     */
    private fun containsExclamation(stringToCheck: String?) : Boolean {
        return stringToCheck!!.contains("!")
    }

    fun navigateToStart() {
        (activity as HomeActivity).navController?.navigate(ViewIds.startScreen)
    }

    /**
     * Opens the preference feed for likes
     */
    fun openLikesPreference(){
        val args = Bundle()
        args.putString("pref", "likes")
        (activity as MilerenActivity).navController?.navigate(ViewIds.feedPreferenceScreen, args)
    }

    fun navigateToPasswordLogin() {
        (activity as HomeActivity).navController?.navigate(ViewIds.passwordLoginScreen)
    }

    /**
     * Chooses the login route from the scope's SSO connection setting. An empty setting goes to
     * the start screen. A setting with a "!", such as "corp!", goes to password login. Any other
     * value, such as "corp", starts the SSO controller's login.
     */
    fun handleSsoRedirect(uri: String) {


        // loadScope() must return a scope here, or the !! throws before any navigation happens.
        val scope = activity.milerenApplication.loadScope()!!
        val ssoConnection = scope.getSsoConnection()
        if (ssoConnection != "") {
            if (containsExclamation(ssoConnection)) {
                navigateToPasswordLogin()
            } else {
                val ssoController = activity.ssoController
                ssoController.login()

            }

        } else {
            navigateToStart()
        }

    }

    fun openUserProfile(userId: String) {
        val args = bundleOf("userId" to userId)
        (activity as HomeActivity).navController?.navigate(ViewIds.userProfileScreen,args)
    }

    /**
     * The flag is true only when the registration setting is exactly "usernameIsEmail". Any other
     * value, including an empty one, gives false. The flag goes into the bundle as a Serializable
     * Boolean.
     */
    fun openRegistration() {
        val scope = activity.milerenApplication.scope!!
        val userNameLabel = scope.getRegistration()
        val useEmailAsUsername : Boolean = userNameLabel == "usernameIsEmail"
        val args = Bundle()
        args.putSerializable("useEmailAsUsername", useEmailAsUsername)
        (activity as HomeActivity).navController?.navigate(ViewIds.registrationScreen,args)
    }

    /**
     * Works out the same email-as-username flag as openRegistration, but for the password reset
     * screen.
     */
    fun openPasswordReset() {
        val scope = activity.milerenApplication.scope!!
        val userNameLabel = scope.getRegistration()
        val useEmailAsUsername : Boolean = userNameLabel == "usernameIsEmail"
        val args = Bundle()
        args.putSerializable("useEmailAsUsername", useEmailAsUsername)
        (activity as HomeActivity).navController?.navigate(ViewIds.passwordResetScreen,args)
    }

    fun openHelp() {
        (activity as HomeActivity).navController?.navigate(ViewIds.helpScreen,null)

    }

    fun openDefaultScreen() {
        (activity as MilerenActivity).navController?.navigate(ViewIds.defaultScreen, Bundle())

    }

    /**
     * The error text goes under the "RESULT" key, not "message" as used by the other message
     * screens.
     */
    fun openErrorScreen(error: String) {

        val args = Bundle()
        args.putString("RESULT", error)
        (activity as HomeActivity).navController?.navigate(ViewIds.errorScreen,args)

    }

    // Goes to auth service and gets the sign-in response for sso or username/Password
    fun fetchSignInResponse(username:String?, isSso: Boolean) {
        // Pending downloads are cancelled before the sign-in request is sent.
        activity.milerenApplication.downloadManager.cancelAll()
        val authenticator = AuthenticatorServiceManager(activity.milerenApplication)
        // A null username sends no request and shows no error, so the caller sees nothing happen.
        if(username != null)
            // The request uses the trimmed name, but SignInCallback keeps the untrimmed one. For "
            // bob ", the request sends "bob", while setUserName later receives " bob ".
            authenticator.signIn(username.trim(), SignInCallback(username, isSso, this))

    }

    fun signOutSso() {
        (activity as HomeActivity).ssoController.logout()
    }

    fun openStorageManager(){
        val intent: Intent = Intent(activity, ManageStorageActivity::class.java)
        activity!!.startActivity(intent)
    }

    fun clearAccountData() {
        // Order matters here: pending downloads are cancelled and the open Realm is closed before
        // Realm.deleteRealm runs on its configuration, then a fresh Realm is set up by initRealm
        // only after preferences and the content folder are cleared.
        activity.milerenApplication!!.downloadManager.cancelAll()
        activity.milerenApplication!!.realmDB.realm.close()
        Realm.deleteRealm(activity.milerenApplication!!.realmDB.buildRealmConfiguration())
        val preferences = activity.preferences!!
        preferences.dropPrefs()
        // The downloaded content lives under the app's files directory in "content/". It is
        // deleted only if it exists, so a fresh install passes through without error.
        val path = activity.filesDir.canonicalPath + "/content/"
        val appFolder = File(path)
        if (appFolder.exists())
            FileUtils.INSTANCE.deleteRecursively(appFolder)
        // Clears the activity's own private preferences. These are separate from the app
        // preferences dropped just above.
        activity!!.getPreferences(Context.MODE_PRIVATE).edit().clear().apply();
        activity.milerenApplication!!.initRealm()
        // The restart runs later, in the cookie removal callback. So the dismissDialogs,
        // initialize and restartApp calls happen only after the cookies are gone, and the removal
        // result is passed on but not checked.
        CookieManager.getInstance().removeAllCookies { b -> onCookiesRemoved(this, b) }

    }

    /**
     * Turns the auth service's sign-in reply into controller state and hands off to profile
     * loading. A network failure and a non-success HTTP reply both show the same "user not found"
     * login error.
     */
    class SignInCallback(
        val userName: String,
        val isSso: Boolean,
        val loginController: LoginController,
    ) : Callback<SignInResponse> {

        override fun onFailure(call: Call<SignInResponse?>, t: Throwable) {
            loginController.showLoginError("Your login request failed: \"problem retrieving your profile information: user not found\"")
        }

        override fun onResponse(call: Call<SignInResponse?>, response: Response<SignInResponse?>) {
            Log.d("AUTH", "Sign on started")
            if (response.isSuccessful) {
                // The !! means a successful reply with no body throws.
                val signInResponse = response.body()!!
                signInResponse.setUserName(userName)
                signInResponse.setSSO(isSso)
                // Must be set before fetchUserProfile, because that method's success callback
                // reads signInResponse with !!.
                loginController.signInResponse = signInResponse
                loginController.fetchUserProfile(userName.trim(), signInResponse.getUserId())
            } else {
                loginController.showLoginError("Your login request failed: \"problem retrieving your profile information: user not found\"")
            }
        }

    }

    fun showLoginError(message:String) {
        val args = bundleOf("message" to message)
        (activity as HomeActivity).navController?.navigate(ViewIds.loginErrorScreen, args)
    }

    /**
     * Maps the credential check status to the next step. Only "Success" continues, into a non-SSO
     * sign-in with the original username. Any status not listed is shown as-is on the message
     * screen, so a status "Expired" would display "Expired".
     */
    fun handleAuthResponse(user: String, authResponse: AuthResponse) {
        Log.d("AUTH", user+authResponse.status)
        when (authResponse.status) {
            "Success" -> {
                fetchSignInResponse(user, false)
            }
            "Locked",
            "NotFound",
            "InvalidPassword" -> showMessageScreen("")
            "RequiresApproval" -> showMessageScreen("User requires approval")
            else -> showMessageScreen(authResponse.status)
        }
    }

    companion object {
        /**
         * The last step of clearAccountData. It runs after cookie removal, then closes open login
         * dialogs, re-initialises the activity and restarts the app.
         */
        private fun onCookiesRemoved(loginController: LoginController, b: Boolean?) {
            loginController.dismissDialogs()
            loginController.activity!!.initialize()
            loginController.activity!!.restartApp()
        }
    }

    /**
     * Dismisses at most one dialog. "reset_finished" wins if present, otherwise "login_dialog" is
     * used. If neither is found, nothing happens.
     */
    fun dismissDialogs() {
        var dialog: DialogFragment? = activity.fragmentManager.findFragmentByTag("reset_finished") as DialogFragment?
        if (dialog == null) {
            dialog = activity.fragmentManager.findFragmentByTag("login_dialog") as DialogFragment?
            if (dialog == null) {
                return
            }
        }

        dialog.dismiss()
    }

    /**
     * On a successful reply, clears the Realm data first, then stores the sign-in response and
     * profile, saves the user and restarts. A non-success reply does nothing. A network failure is
     * only logged with the userId, so no error screen appears in either case.
     */
    fun fetchUserProfile(username: String?, userId: String) {
        val service = PapiEndpointService(activity.milerenApplication!!)
        service.getUserProfile(username!!, object : Callback<UserProfile> {
            override fun onResponse(call: Call<UserProfile?>, response: Response<UserProfile?>) {
                if (response.isSuccessful) {
                    userProfile = response.body()
                    (activity as MilerenActivity).database!!.clearRealmData()
                    (activity!!.application as MilerenApplication).userProfileService.storeUserSigninResponse(signInResponse!!)
                    (activity!!.application as MilerenApplication).userProfileService.saveUserProfileInfo(userProfile!!)
                    activity.database!!.saveUser(signInResponse!!)
                    activity!!.restartApp()
                }
            }

            override fun onFailure(call: Call<UserProfile>, t: Throwable) {
                EventLogger.getInstance()
                    .logEvent("HomeActivityController", "Failed to fetch user information", userId)
            }
        })
    }

    // Get the saved user and sign out according to its login type
    fun signOut() {
        // Needs a stored signed-in user; the !! throws if there is none.
        val signedInUser = activity.database!!.signedInUser!!
        // A non-SSO user is signed out by wiping all local data, cookies included. An SSO user is
        // handed to the SSO controller's logout and keeps the local data here.
        if (!signedInUser.isSSO()) clearAccountData()
        else signOutSso()
    }

    /**
     * Looks inside the folder filesDir/basefolder/toOpen and acts on the first viewable file that
     * listFiles returns. For example, basefolder "content" and toOpen "42" read
     * filesDir/content/42. The file's suffix decides whether it opens in HTMLActivity, PDFViewer
     * or a mail compose intent.
     */
    fun openStoredFile(basefolder: String,  toOpen: String) {
        val assets = File(activity.filesDir.absolutePath + "/" + basefolder + "/" + toOpen)
        val viewFiles = assets.listFiles { file ->
            isViewableFile(file)
        }

        // listFiles returns null when the path is not a directory or cannot be read. In that case,
        // and when no file matches, nothing is opened.
        if (viewFiles != null && viewFiles.size > 0) {
            val fileName = viewFiles[0].name
            if (fileName.endsWith("link")) {
                try {
                    val file = viewFiles[0]
                    // A ".link" file holds a URL on its first line.
                    val url = FileUtils.INSTANCE.readLineAt(0, file!!.absolutePath)
                    val myIntent = Intent(activity, HTMLActivity::class.java)
                    var finalUrl = url
                    // A URL containing ".pdf" is wrapped in a web document viewer address, with
                    // the original URL as its url parameter, before it goes to HTMLActivity.
                    if (url!!.contains(".pdf")) {
                        finalUrl = "https://docs.google.com/viewer?url=$url"
                    }
                    myIntent.putExtra("URL", finalUrl)
                    activity.startActivity(myIntent)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // A name ending in "link" matches none of the suffixes below, so after the link branch
            // it reaches the final else and returns.
            val intent: Intent?
            if (fileName.endsWith("html") || fileName!!.endsWith("htm")) {
                intent = Intent(activity, HTMLActivity::class.java)
                intent.putExtra("URL", viewFiles[0].absolutePath)
            } else if (fileName.endsWith("pdf")) {
                if (assets.exists()) {
                    intent = Intent(activity, PDFViewer::class.java)
                    intent.putExtra("FILE", viewFiles[0].absolutePath)
                } else {
                    return
                }
            } else if (fileName.endsWith("eml")) {
                val source = viewFiles[0]
                // The To and Subject values fill the mail compose intent. A header missing from
                // the file is passed as null.
                val headers = parseEmailHeaders(source)
                intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse("mailto:")
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(headers[0]))
                intent.putExtra(Intent.EXTRA_SUBJECT, headers[1])
            } else {
                return
            }

            activity.startActivity(intent)
        }
    }

    /**
     * Shows the login page first, then sends the trimmed username with the password for checking.
     * A successful reply goes to handleAuthResponse. A non-success reply and a network failure
     * each show their own login error.
     */
    fun signIn(username: String, password: String) {

        val updateData = Bundle()
        updateData.putString("USERNAME", username)
        updateData.putString("PASSWORD", password)
        goToLoginPage()
        val authenticator = AuthenticatorServiceManager(activity.milerenApplication!!)

        authenticator.validateCredentials(
            AuthCallBody(
                username.trim(),
                password
            ), object : Callback<AuthResponse> {
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    showLoginError("Your login request failed: \"Something has gone wrong, try again later\"")
                }

                override fun onResponse(
                    call: Call<AuthResponse>,
                    response: Response<AuthResponse>,
                ) {
                    if (response.isSuccessful) {
                        handleAuthResponse(username, response.body()!!)

                    } else {
                        showLoginError("Your login request failed: \"Could not auth user\"")
                    }
                }
            }
        )
    }

    // Loads the SSO user profile for the token and signs in with the configured UPN field
    fun loginWithSsoToken(accessToken: String) {
        val scope = activity.milerenApplication.scope
        val clientId = scope?.getSsoClient()!!
        // The Auth0 domain is the tenant plus ".auth0.com", so tenant "acme" gives
        // "acme.auth0.com".
        val domain = activity.milerenApplication.scope?.getSsoTenant() + ".auth0.com"
        val authConfig = Auth0(clientId!!, domain)
        val provider = AuthenticationAPIClient(authConfig)


        // Fetches the SSO user profile for the access token. On failure, it shows the error, logs
        // the SSO user out and records the event.
        provider.userInfo(accessToken)
            .start(object : Auth0Callback<SsoUserProfile, AuthenticationException> {
                override fun onFailure(error: AuthenticationException) {
                    showLoginError("Your login request failed: \"Error loading SSO user profile\"")
                    (activity as HomeActivity).ssoController.logout()
                    EventLogger.getInstance().logEvent("LoginController", "SSO Login error", "" + error)
                }

                override fun onSuccess(result: SsoUserProfile) {
                    val scope = activity.milerenApplication.scope!!
                    val ssoUPNKey = scope.getSsoUPNKey()
                    // The configured UPN key chooses the username. Five keys map to the standard
                    // profile fields. Any other key is looked up in the profile's extra info and
                    // must hold a String there.
                    val userName: String? = when (ssoUPNKey) {
                        "name" -> result.name
                        "nickname" -> result.nickname
                        "email" -> result.email
                        "familyName" -> result.familyName
                        "givenName" -> result.givenName
                        else -> {
                            val value = result.getExtraInfo()[ssoUPNKey]
                            if (value !is String) {
                                showLoginError("Your login request failed: \"Unable to find UPN with key '$ssoUPNKey'\"")
                                (activity as HomeActivity).ssoController.logout()
                                // Leaves onSuccess after the error and logout, so no sign-in
                                // request is sent.
                                return
                            }
                            value
                        }
                    }

                    // A null or empty username fails with the key named in the message. Any other
                    // name continues as an SSO sign-in.
                    if (userName != null && !userName.isEmpty()) {
                        fetchSignInResponse(userName, true)
                    } else {
                        showLoginError("Your login request failed: \"Empty UPN with key '$ssoUPNKey'\"")
                        (activity as HomeActivity).ssoController.logout()
                    }
                }
            })
    }

    /**
     * Matches on the end of the name with no dot, so "notes.xhtml" counts as "html" and
     * "report.htm" as "htm".
     */
    private fun isViewableFile(file: File): Boolean {
        val name = file!!.name
        return name.endsWith("html") || name.endsWith("link") || name.endsWith("pdf") || name.endsWith("eml") || name.endsWith(
            "htm"
        )
    }

    /**
     * Returns a two-slot array: the To header at index 0 and Subject at index 1. A header that
     * appears again overwrites the earlier value. A missing header stays null. An IOException is
     * swallowed, and whatever was parsed so far is returned.
     */
    fun parseEmailHeaders(file: File): Array<String?> {
        val headers = arrayOfNulls<String>(2)
        try {
            val reader = BufferedReader(FileReader(file))
            var line: String? = reader.readLine()
            while (line != null) {
                //parsing the headers
                val subHeader = line.split(": ").toTypedArray()
                val meta = subHeader[0]
                if (meta == "To") headers[0] = subHeader[1] else if (meta == "Subject") headers[1] =
                    subHeader[1]
                line = reader.readLine()
            }
            reader.close()
        } catch (e: IOException) {
        }
        return headers
    }


    /**
     * The approval goes in as a Serializable, with the state string beside it for the state
     * screen.
     */
    fun showApprovalWithState(selectedApproval: Approval, state: String) {
        val data = Bundle()
        data.putSerializable("approval", selectedApproval)
        data.putString("state", state)
        (activity as MilerenActivity).navController?.navigate(ViewIds.approvalStateScreen,data)
    }

    fun showApproval(selectedApproval: Approval) {
        val data = Bundle()
        data.putSerializable("approval", selectedApproval)
        (activity as MilerenActivity).navController?.navigate(ViewIds.approvalScreen,data)
    }

    fun openApprovals() {
        (activity as MilerenActivity).navController?.navigate(ViewIds.approvalsScreen)
    }

    fun openDocuments(){
        (activity as MilerenActivity).navController?.navigate(ViewIds.documentsScreen)
    }

    /**
     * Reuses the feed preference screen with pref "bookmarks", just as openLikesPreference uses
     * "likes".
     */
    fun openBookmarks() {
        val args = Bundle()
        args.putString("pref", "bookmarks")
        (activity as MilerenActivity).navController?.navigate(ViewIds.feedPreferenceScreen, args)
    }
    
    fun openHomeFeed() {
        val args = Bundle()
        (activity as MilerenActivity).navController?.navigate(ViewIds.homeFeedScreen)
    }

    /**
     * Both maps are passed as Serializable under "VALUES" and "FIELDS". As LinkedHashMaps they
     * keep their insertion order.
     */
    fun openFormEntry(fieldsMap: LinkedHashMap<String, String>, values: LinkedHashMap<String, Any?>) {
        val data = Bundle()
        data.putSerializable("VALUES", values)
        data.putSerializable("FIELDS", fieldsMap)
        (activity as HomeActivity).navController?.navigate(ViewIds.formEntryScreen,data)
    }


    fun openSettings() {
        (activity as HomeActivity).navController?.navigate(ViewIds.settingsScreen,null)
    }

}
