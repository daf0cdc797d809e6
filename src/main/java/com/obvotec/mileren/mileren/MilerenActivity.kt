/*
 * A base activity for the app's screens that sets the base layout and creates the SSO controller
 * and preferences helper in onCreate. It then offers helpers built on the MilerenApplication
 * instance. These read the Realm-backed user profile, check connectivity, fetch a Firebase push
 * token and register it with the endpoint service, restart the app on locale change, and look up
 * strings or TextView text in the application's translations map. Flags and shared references are
 * set through plain setters, and onAppReady and registerLocaleReceiver are open for subclasses to
 * override.
 */
package com.obvotec.mileren.mileren

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import com.obvotec.mileren.mileren.Data.Application.ApplicationConfig
import com.obvotec.mileren.mileren.Data.User.UserProfile
import com.obvotec.mileren.mileren.services.PAPIEndpoint.PapiEndpointService
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import app.home.HomeActivityController
import home.SsoController
import io.realm.Realm
import java.util.Locale
import app.login.LoginController
import profile.UserProfileEntry

/**
 * Base activity for the app's screens; holds shared controllers and state flags and assumes the
 * application object is an MilerenApplication, so every cast here fails otherwise.
 */
open class MilerenActivity: AppCompatActivity() {

    @JvmField var navController: NavController? = null
    /**
     * controller and loginController are lateinit and never assigned in this class, so reading
     * either before some other code sets it throws.
     */
    lateinit var controller: HomeActivityController
    lateinit var ssoController: SsoController
    private var ready: Boolean = false
    lateinit var loginController: LoginController
    @JvmField var active: Boolean = false
    @JvmField var preferences: PreferencesController? = null
    @JvmField var userProfile: UserProfile? = null
    @JvmField var localeReceiver: BroadcastReceiver? = null
    @JvmField var pending: Boolean = false

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun setLocaleReceiver(localeReceiver: BroadcastReceiver?) {
        this.localeReceiver = localeReceiver
    }

    fun setPreferences(preferences: PreferencesController?) {
        this.preferences = preferences
    }

    fun setUserProfile(userProfile: UserProfile?) {
        this.userProfile = userProfile
    }

    fun setNavController(navController: NavController?) {
        this.navController = navController
    }

    fun setPending(pending: Boolean) {
        this.pending = pending
    }

    /**
     * This casts on every access, and the database property below goes through it to reach
     * realmDB.
     */
    val milerenApplication: MilerenApplication
        get() = this.application as MilerenApplication

    fun isActive(): Boolean {
        return active
    }

    fun isReady(): Boolean {
        return ready
    }

    fun getPreferences(): PreferencesController? {
        return preferences
    }

    fun getNavController(): NavController? {
        return navController
    }

    val database: RealmStore
        get() = milerenApplication.realmDB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_base)
        ssoController = SsoController(this)
        val preferencesHelper = PreferencesController(this)
        setPreferences(preferencesHelper)
    }

    open fun onAppReady() {

    }

    fun initialize() {
        FirebaseApp.initializeApp(this)
        val milerenApplication = this.application as MilerenApplication
    }

    /**
     * Registers a receiver that restarts the app when the system locale changes
     */
    protected open fun registerLocaleReceiver(): BroadcastReceiver? {
        // Because of the null check, a second call returns the existing receiver instead of
        // registering another.
        if (localeReceiver == null) {
            localeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    restartApp()
                }
            }

            val filter = IntentFilter(Intent.ACTION_LOCALE_CHANGED)
            registerReceiver(localeReceiver, filter)
        }
        return localeReceiver
    }

    // Loads the stored profile and adds the saved profile fields to it
    fun loadUserProfile(): UserProfile? {
        var realm: Realm? = null

        var userProfile: UserProfile? = null
        if(userProfile == null) {
            val database = this.database
            realm = database.realm

            // Takes the first stored UserProfile, which stays null when none exists or the realm
            // is null.
            var userProfiles = realm?.where(UserProfile::class.java)
            if(realm != null && userProfiles != null) {
                userProfile = userProfiles.findFirst()
            }
        }

        val database = this.database
        // Every UserProfileEntry is copied into the profile map as strings, and a later entry
        // overwrites an earlier one with the same key. With no profile, the entries are read and
        // then dropped.
        var fields = database.realm.where(UserProfileEntry::class.java).findAll()
        var fieldList = fields.toList()

        for(field in fieldList) {
            userProfile?.profile?.put(field.key.toString(), field.value.toString())
        }

        return userProfile
    }

    fun isNetworkConnected(): Boolean {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // Returns false when there is no active network at all.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    fun registerPushToken(userProfile: UserProfile, activity: MilerenActivity) {
        FirebaseApp.initializeApp(this)

        val thisActivity = this@MilerenActivity
        // The token arrives asynchronously, and a failed task is only logged. On success the token
        // is stored on the application and the device is registered under the current scope's name
        // and the profile ref. A null scope makes db!! throw inside the callback.
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("FCM_TOKEN", "getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }

                val token = task.result
                val application = thisActivity.milerenApplication
                application.pushToken = token

                val scope = application.loadScope()
                val db = scope?.name

                var endpoint = PapiEndpointService(thisActivity.milerenApplication)
                endpoint.registerDevice("GCM", db!!, userProfile.ref, token)
            })
    }

    fun restartApp() {
        val packageManager = baseContext.packageManager
        // A package with no launch activity yields null, which the assertion turns into an
        // exception. CLEAR_TOP returns to an existing launch activity by finishing the activities
        // above it.
        val intent = packageManager.getLaunchIntentForPackage(baseContext.packageName)
        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    fun isEditProfileEnabled(): Boolean {
        val application = applicationContext as MilerenApplication
        // A null config makes the assertion throw.
        val config: ApplicationConfig = application.loadConfig()!!
        return config.editProfile
    }

    fun translateString(src: String): String {
        var srcConverted = src

        // Characters other than letters, digits, whitespace and a few punctuation marks are
        // dropped to build the key, so "Save*" is looked up as "save". On a miss the untouched src
        // is returned.
        val regex = "[^a-zA-Z0-9\\s\\-(\\n)\".,?!+]".toRegex()


        srcConverted = srcConverted.replace(regex,"")

        var application = applicationContext as MilerenApplication

        var result = src
        var fkey = srcConverted.lowercase(Locale.getDefault())
        if(application.translations.containsKey(fkey) == false) {
            Log.v("TRANSLATION_MISSING", src)
        }
        else {
            fkey = srcConverted.lowercase(Locale.getDefault())
            result = application.translations.getValue(fkey)
        }

        return result
    }

    fun translateView(filterView: TextView) {
        val src = filterView.text.toString()

        //Remove any symbols that belong to user visible data
        val regex = "[^a-zA-Z0-9\\s\\-(\")(\\n)\\[\\]:;.,?!+]".toRegex()
        val srcConverted = src.replace(regex,"")

        var application = applicationContext as MilerenApplication

        // This pattern also keeps brackets, colons and semicolons, so "Name:" is looked up as
        // "name:" here but as "name" by translateString. On a miss the view's text stays as it
        // was.
        var fkey = srcConverted.lowercase(Locale.getDefault())
        if (application.translations.containsKey(fkey) == false) {
            Log.v("TRANSLATION_MISSING", filterView.text.toString())
        } else {
            fkey = srcConverted.lowercase(Locale.getDefault())
            filterView.text = application.translations.getValue(fkey)
        }
    }

}
