/*
 * Runs the app's home screen. It builds a bottom navigation menu from three things: whether the
 * user is signed in, whether the loaded config offers a home tab, and whether the controller has a
 * focus entry. It then sends the user to a start destination. onCreate loads the config, picks the
 * layout, watches stored notifications for the unread badge, starts a catalogue refresh and a
 * repeating preferences sync, and posts a biometric check for signed-in users. A connectivity
 * receiver, live between onResume and onPause, toggles tabs and switches to the offline tab when
 * the network is lost. The activity also prompts for store updates, requests location permission
 * for profile-field map pickers, and routes the back button by the fragment currently shown.
 */
package com.obvotec.mileren.mileren.HomeActivity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricPrompt
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.Data.Application.ApplicationConfig
import com.obvotec.mileren.mileren.Data.Application.HomeTileSet
import com.obvotec.mileren.mileren.DialogStyles
import com.obvotec.mileren.mileren.HomeActivity.SeeAllFragment.SeeAllFragment
import com.obvotec.mileren.mileren.HomeActivity.Tiles.TileFragment
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.LoginFlow.FormsLoginDialogFragment
import com.obvotec.mileren.mileren.LoginFlow.Register.ProfileField
import com.obvotec.mileren.mileren.PreferencesController
import com.obvotec.mileren.mileren.StringIds
import com.obvotec.mileren.mileren.MenuIds
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.tincan.FocusedTinCanFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.UpdateAvailability
import io.realm.RealmList
import io.realm.RealmResults
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import app.home.HomeActivityController
import home.SsoController
import app.login.LoginController
import app.profile.fields.ProfileFieldAdapter
import app.profile.fields.EditProfileFieldAdapter
import app.download.EventLogger
import app.catalogue.CatalogueService
import notes.Notification
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class HomeActivity : MilerenActivity() {

    /**
     * Home tile sets from the loaded config. A non-null, non-empty list is one of the two
     * conditions for hasHomeTab.
     */
    private var tiles: RealmList<HomeTileSet>? = null
    /**
     * Replaced by every createCancellationSignal call, so it holds only the signal of the most
     * recent biometric prompt.
     */
    private var cancelSignal: android.os.CancellationSignal?=null
    private var config: ApplicationConfig? = null
    /**
     * Set once in onCreate. It is true only when the config has at least one tile set and its tabs
     * contain "Home". Read through isHomeTabEnabled to choose both the menu and the start
     * destination.
     */
    private var hasHomeTab=false
    /**
     * Kept as a field so the results carrying the change listener added in onCreate stay
     * referenced for the activity's life. Each change refreshes the menu and its unread badge.
     */
    lateinit var storedNotifications: RealmResults<Notification>
    /**
     * Assigned late in onCreate. getLastKnownLocation checks isInitialized so that earlier calls
     * get null instead of an exception.
     */
    private lateinit var locationManager: LocationManager
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult. Results carrying any
     * other code are ignored there.
     */
    private val PERMISSION_REQUEST_CODE = 99
    /**
     * Kept so onDestroy can cancel the timer started in onCreate.
     */
    private var preferencesTimer: Timer? = null

    /**
     * Holders that open a map picker once the location-permission flow ends. If both are set, both
     * are called. pendingField and pendingView must be non-null by then, since every call site
     * dereferences them with !!.
     */
    var profileCallback: ProfileFieldAdapter.ProfileFieldViewHolder? = null
    var locationCallback: EditProfileFieldAdapter.ProfileFieldViewHolder? = null
    var pendingField: ProfileField?= null
    /**
     * Set through setItemView and cast to TextInputEditText whenever a picker opens, so it must
     * hold that view type.
     */
    private var pendingView: View? = null

    /**
     * On every connectivity broadcast the menu items are re-evaluated. When the network is gone,
     * the nav controller is looked up again and sent to the offline tab.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("app", "Network connectivity change")
            updateMenuItems()
            if(! isNetworkConnected()){
                navController = Navigation.findNavController(
                        this@HomeActivity,
                        ViewIds.navHostFragment)
                navController?.navigate(ViewIds.offlineTab)
            }
        }
    }

    /**
     * Tries the store app first with a market URI. If no activity handles that scheme, the
     * ActivityNotFoundException is caught and the same package's details page is opened as an
     * https link instead.
     */
    private fun launchStoreUpdate(di: DialogInterface, i: Int) {
        val appPackageName = packageName
        try {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    /**
     * Handler for "Update later". The dialog simply closes and nothing is recorded, so the next
     * check for updates can show it again.
     */
    private fun ignoreUpdate(di: DialogInterface, i: Int) {}

    /**
     * Attached to the start tab while online. Returning true reports the click as handled, and
     * navigateToStart then picks the real destination.
     */
    private fun onFirstMenuItemClick(item: MenuItem): Boolean {
        navigateToStart()
        return true
    }

    /**
     * Attached to the home tab (thirdItem), not the second tab. It performs the same
     * navigateToStart routing.
     */
    private fun onSecondMenuItemClick(item: MenuItem): Boolean {
        navigateToStart()
        return true
    }

    /**
     * The dialog cannot be cancelled, so one of the two buttons must be chosen. Both buttons set
     * isBiometricAsked, which keeps authenticateBiometric from asking again.
     */
    private fun askBiometricPermission() {
        MaterialAlertDialogBuilder(this, DialogStyles.biometricDialog).setMessage("Do you want to allow ${milerenApplication.getAppName(this)}" +
                        " to use Biometrics?")
                .setNegativeButton("Don't allow") { di, i -> denyBiometrics(di, i) }
                .setPositiveButton("OK") { di, i -> allowBiometrics(di, i) }.setCancelable(false).show()
    }

    /**
     * Declining leaves biometrics disabled and shows the main content right away.
     */
    private fun denyBiometrics(di: DialogInterface, i: Int) {
        milerenApplication.isBiometricAsked = true
        milerenApplication.isBiometricEnabled = false
        setLoadingVisible(false)
    }

    /**
     * Calls authenticateBiometric again at once. Because isBiometricAsked is now true, that call
     * skips the question and goes straight to the prompt checks.
     */
    private fun allowBiometrics(di: DialogInterface, i: Int) {
        milerenApplication.isBiometricAsked = true
        milerenApplication.isBiometricEnabled = true
        authenticateBiometric()
    }

    /**
     * Runs on every destination change. It hides the keyboard using the bottom navigation's window
     * token, then compares the destination label from the nav graph with "TileFragment".
     */
    private fun onDestinationChanged(view: BottomNavigationView, controller: NavController, destination: NavDestination, bundle: Bundle?){
        hideSoftKeyboard(view)

        if(destination.label == "TileFragment"){
            updateActionBar(true)
        } else {
            updateActionBar(false)
        }
    }

    /**
     * Returns false when the scope does not show biometrics, when the device has no secure lock
     * screen, or when USE_BIOMETRIC is not granted; otherwise true. scope!! throws if the scope
     * has not been loaded yet.
     */
    private fun canUseBiometrics(): Boolean {
        if(milerenApplication.scope!!.showBio){
            val keyguardManager: android.app.KeyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            if(!keyguardManager.isKeyguardSecure){
                return false
            }
            if((ContextCompat.checkSelfPermission(this, Manifest.permission.USE_BIOMETRIC)!=PackageManager.PERMISSION_GRANTED)){
                return false
            }
            packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
            return true
        }
        return false
    }

    /**
     * The Play Core request completes asynchronously. Only a successful result reporting
     * UPDATE_AVAILABLE shows the dialog; every other state does nothing.
     */
    private fun checkForAppUpdate() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfo = appUpdateManager.appUpdateInfo

        appUpdateInfo.addOnSuccessListener { result ->
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                showUpdateDialog()
            }
        }
    }

    private fun ensureBackgroundSync() {
        return;
    }

    /**
     * On error the main content is hidden. A user cancel re-opens the prompt, so dismissing it
     * never reveals the content. Other errors leave the content hidden, and only success shows it
     * again.
     */
    private fun createAuthCallback(): BiometricPrompt.AuthenticationCallback {
        return (object : BiometricPrompt.AuthenticationCallback() {

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                setLoadingVisible(true)
                if(errorCode==BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED){
                    authenticateBiometric()
                }
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                setLoadingVisible(false)
            }
        })
    }

    /**
     * Each prompt gets a fresh signal. If the prompt is cancelled through it, the main content is
     * hidden.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    private fun createCancellationSignal(): CancellationSignal {
        cancelSignal = CancellationSignal()
        cancelSignal!!.setOnCancelListener {
            onBiometricCancelled()
        }
        return cancelSignal!!
    }

    private fun onBiometricCancelled() {
        setLoadingVisible(true)
    }

    /**
     * The results argument is not read. updateMenuItems queries the database again for the unread
     * count.
     */
    private fun onNotificationsChanged(results: RealmResults<Notification>) {
        updateMenuItems()
    }

    /**
     * Posted from onCreate, so a signed-out user never sees the biometric question or prompt on
     * launch.
     */
    private fun authenticateIfSignedIn(){
        if (milerenApplication.userProfileService.isSignedIn()) {
            authenticateBiometric()
        }
    }

    fun updateActionBar(visible: Boolean) {
        if (supportActionBar != null) {
            supportActionBar!!.hide()
        }
    }

    /**
     * The question dialog does not block. The rest of this method runs at once with the stored
     * isBiometricEnabled value, and the OK button calls this method again afterwards. On API 28
     * and above the prompt also accepts the device PIN, pattern or password. Below that level no
     * prompt is shown.
     */
    fun authenticateBiometric() {
        val scope = milerenApplication.scope
        if(scope!=null  && scope.showBio){
            if(!milerenApplication.isBiometricAsked){
                askBiometricPermission()
                setLoadingVisible(true)
            } else {
                setLoadingVisible(false)
            }
            if(canUseBiometrics())
                if(milerenApplication.isBiometricEnabled){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        var biometricPrompt = BiometricPrompt.Builder(this)
                                .setTitle("Authenticate")
                                .setDescription("Please authenticate to gain access")
                                .setDeviceCredentialAllowed(true)
                                .build()
                        biometricPrompt.authenticate(
                                createCancellationSignal(),
                                mainExecutor,
                                createAuthCallback()
                        )
                    }
                }
        }
    }

    /**
     * Uses a plain AlertDialog that stays cancellable, unlike the biometric question.
     */
    fun showUpdateDialog() {
        val dialog = AlertDialog.Builder(this)

        dialog.setTitle("New version available ")
                .setMessage("An update for this application is available")
                .setPositiveButton("Update now") { di, i ->
                    launchStoreUpdate(di, i)
                }
                .setNeutralButton("Update later") { di, i ->
                    ignoreUpdate(di, i)
                }

        val alertDialog = dialog.create()
        alertDialog?.show()
    }

    /**
     * Looks up the lower-cased title using the default locale, so "Home" is looked up as "home". A
     * missing key returns the title unchanged. A value that is already translated is looked up
     * again on later refreshes and is kept unless it matches a key itself.
     */
    fun localizeTitle(title: String): String {
        val translations = milerenApplication.translations
        return if (translations.containsKey(title.lowercase(Locale.getDefault()))) {
            translations[title.lowercase(Locale.getDefault())]!!
        } else title
    }

    /**
     * Online, the first three tabs are enabled and click listeners are attached. Offline, those
     * three are disabled, while the offline and notifications tabs stay enabled. fifthItem is used
     * without a null check, so every inflated menu must contain the notifications tab.
     */
    fun updateMenuItems() {
        val navView = findViewById<BottomNavigationView>(ViewIds.bottomNavigation)
        val menu = navView.menu
        val firstItem = menu.findItem(ViewIds.startTab)
        val secondItem = menu.findItem(ViewIds.secondTab)
        val thirdItem = menu.findItem(ViewIds.homeTab)
        val fourthItem = menu.findItem(ViewIds.offlineTab)
        val fifthItem =  menu.findItem(ViewIds.notificationsTab)

        if (isNetworkConnected()) {
            if (firstItem != null) {
                firstItem.isEnabled = true
                firstItem.setOnMenuItemClickListener { item ->
                    onFirstMenuItemClick(item)
                }
            }
            if (secondItem != null) {
                secondItem.isEnabled = true
            }
            if (thirdItem != null) {
                thirdItem.isEnabled = true
                thirdItem.setOnMenuItemClickListener { item ->
                    onSecondMenuItemClick(item)
                }
            }
        } else {
            if (firstItem != null) {
                firstItem.isEnabled = false
            }
            if (secondItem != null) {
                secondItem.isEnabled = false
            }
            if (thirdItem != null) {
                thirdItem.isEnabled = false
            }
        }

        if(firstItem!=null){
            firstItem.title = localizeTitle(firstItem.title.toString())
        }
        if(secondItem!=null){
            secondItem.title = localizeTitle(secondItem.title.toString())
        }
        if(thirdItem!=null){
            thirdItem.title = localizeTitle(thirdItem.title.toString())
        }
        if(fourthItem!=null){
            fourthItem.title = localizeTitle(fourthItem.title.toString())
        }

        fifthItem.title = localizeTitle(fifthItem.title.toString())

        // database!! requires the database to be open. With 3 unread notes the badge shows 3; with
        // 0 the badge is removed rather than showing 0.
        val noteCount = database!!.unreadNoteCount
        val notesTabId = fifthItem.itemId

        if (noteCount > 0) {
            val badge = navView.getOrCreateBadge(notesTabId)
            badge.number = database!!.unreadNoteCount
        }
        else{
            navView.removeBadge(notesTabId)
        }
    }

    fun navigateToStart(){

        // isSignedIn is read before the navController check, so a null controller returns without
        // navigating even though the sign-in state was already fetched.
        val isSignedIn = milerenApplication.userProfileService.isSignedIn()
        if(navController==null){
            return;
        }
        // With a home tab, the focus tab is chosen only when a focus entry exists and the user is
        // signed in; otherwise the home tab is used. Without a home tab, the start tab is always
        // used.
        if(isHomeTabEnabled()) {
            var viewId = ViewIds.homeTab

            if (controller!!.getFocusEntry() == null || !isSignedIn) {
                viewId = ViewIds.homeTab
            } else {
                viewId = ViewIds.focusTab
            }

            navController!!.navigate(viewId)
        }
        else {
            navController!!.navigate(ViewIds.startTab)
        }
    }

    /**
     * Asks the catalogue service for a sync (adding a listener starts one) and logs a successful
     * result; does nothing when the caller has already synced.
     */
    fun listenForSync(alreadySynced: Boolean) {
        if (!alreadySynced) {
            (this.application as MilerenApplication).catalogueService.addListener(object : CatalogueService.Listener {
                override fun onSyncResult(success: Boolean) {
                    if (success) {
                        EventLogger.getInstance().logDebug("HomeActivity_STATEMENT", "Sync Okay")
                    }
                }
            })
        }
    }

    @SuppressLint("RestrictedApi")
    fun setupNavigation(){
        // Menu choice: with a home tab, a signed-out user gets homeSignedOutNavigation, a
        // signed-in user without a focus entry gets signedInNavigation, and a signed-in user with
        // one gets focusNavigation. Without a home tab, the choice is signedOutNavigation or
        // signedInNavigation by sign-in state alone.
        val navView = findViewById<BottomNavigationView>(ViewIds.bottomNavigation)
        val isSignedIn= (this.application as MilerenApplication).userProfileService.isSignedIn()

        val menuId=if(isHomeTabEnabled()) {
            if (controller!!.getFocusEntry() == null || !isSignedIn) {
                if (!isSignedIn) {
                    MenuIds.homeSignedOutNavigation
                } else
                    MenuIds.signedInNavigation
            } else
                MenuIds.focusNavigation
        }
        else {
            if(!isSignedIn)
                MenuIds.signedOutNavigation
            else
            {
                MenuIds.signedInNavigation
            }
        }

        navView.inflateMenu(menuId);
        // The menu must be inflated before updateMenuItems, because that method looks its items up
        // by id.
        updateMenuItems()

        navController = Navigation.findNavController(this, ViewIds.navHostFragment)
        navController?.addOnDestinationChangedListener {
            controller: NavController, destination: NavDestination, bundle: Bundle? ->
            onDestinationChanged(navView, controller, destination, bundle)
        }

        // setupWithNavController uses the non-null navController found just above, so the nav host
        // fragment must already be in the layout set in onCreate.
        NavigationUI.setupWithNavController(navView , navController!!)
        var navHostFragments=supportFragmentManager.fragments
        var navFragment= navHostFragments[0] as NavHostFragment
        val currentFragment=navFragment.childFragmentManager
        navigateToStart()
    }


    /**
     * Called from the timer thread. preferences is set in onCreate before the timer is scheduled,
     * which keeps the !! from failing on the first run.
     */
    fun syncPreferences(){
        if(preferences!!.needsToSync){
            preferences!!.getListPrefs(milerenApplication)
        }
    }

    /**
     * view!! throws when given null, so callers must pass a view that exists.
     */
    fun hideSoftKeyboard(view: View?) {
        val inputMethodManager =
                getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    /**
     * When nothing has focus, currentFocus!! throws; the catch swallows it, and the call then does
     * nothing.
     */
    fun hideKeyboardIfShown(){
        try {
            val inputMethodManager =
                    getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        catch (e: java.lang.Exception){

        }
    }

    /**
     * The spinner starts only when online, yet the sync listener is added either way. After a
     * successful sync the done listener also disables pull-to-refresh, so the layout cannot be
     * pulled again.
     */
    fun refreshData(){

        val layout=findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh)
        if(isNetworkConnected()){
            layout.isRefreshing=true
        }

        val application = this.application as MilerenApplication
        application.catalogueService.addListener(object: CatalogueService.Listener{
            override fun onSyncResult(success: Boolean) {
                if(success){
                    // The done listener is added only after a successful sync; a failed sync
                    // lifts the touch block set in onCreate and stops the spinner at once.
                    application.catalogueService.addDoneListener(object: CatalogueService.DoneListener{
                        override fun onDone() {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                            layout.isRefreshing=false
                            layout.isEnabled=false
                        }
                    })
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
                    layout.isRefreshing=false
                }
            }
        })
    }

    fun isHomeTabEnabled ():Boolean{
        return hasHomeTab
    }


    /**
     * Any "download_item" fragment is removed first. The nav host is taken as the first fragment
     * in the manager, and the current screen as its first child fragment.
     */
    override fun onBackPressed(){
        var frag = supportFragmentManager.findFragmentByTag("download_item")
        if(frag!=null){
            supportFragmentManager.beginTransaction().
                    remove(frag).commit()

        }
        var navHostFragments=supportFragmentManager.fragments
        var navFragment= navHostFragments[0] as NavHostFragment
        hideSoftKeyboard(navFragment.view)
        val currentFragment=navFragment.childFragmentManager
        var fragment=currentFragment.fragments[0]

        // Back is ignored on the tile screen, so the activity does not close from it.
        if(fragment is TileFragment){
            return
        }
        else if(fragment is FormsLoginDialogFragment){
            var menu=this.findViewById<BottomNavigationView>(ViewIds.bottomNavigation).menu

            // From the login dialog, back performs the first menu item's action. While online that
            // runs the item's listener, which calls navigateToStart.
            menu.performIdentifierAction(menu.getItem(0).itemId, 0)
            return
        }
        else if(fragment is FocusedTinCanFragment){
            // Inside the web content, back only steps back in the web view's history and never
            // leaves the fragment.
            if(fragment.webView.canGoBack())
                fragment.webView.goBack()
            return
        }
        super.onBackPressed()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLoadingVisible(false)
        val hasSectionedHome: Boolean

        controller = HomeActivityController(this)
        ssoController = SsoController(this)
        preferences = PreferencesController(this)

        // The config must load non-null, since config!! is dereferenced right below.
        config= milerenApplication.loadConfig()
        tiles= this.config!!.tiles
        if(tiles!=null && tiles!!.size>0)
            hasSectionedHome=config!!.tabs.contains("Home")
        else {
            hasSectionedHome=false
        }
        hasHomeTab=hasSectionedHome
        val isSignedIn=milerenApplication.userProfileService.isSignedIn()

        supportActionBar?.setTitle(StringIds.homeTitle)

        val contentLayout: Int
        // Example: a sectioned home, a focus entry and a signed-in user select activityHomeFocus.
        // If any one of the three is missing, activityHome is used.
        contentLayout=if (hasSectionedHome && controller!!.getFocusEntry() != null && isSignedIn) {
            LayoutIds.activityHomeFocus
        } else LayoutIds.activityHome

        setContentView(contentLayout)
        // findAllNotes must return non-null results, or the !! throws during creation.
        storedNotifications = database?.findAllNotes()!!
        storedNotifications.addChangeListener { results -> onNotificationsChanged(results) }

        // Lock the activity to portrait
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        loginController = LoginController(this)
        // Fields, theme, scope and profile are loaded only while online. The fetch and the profile
        // refresh are skipped when the activity is being recreated from saved state.
        if (isNetworkConnected()) {
            if (savedInstanceState == null) {
                controller!!.fetchFields()
            }
            milerenApplication.loadTheme()
            milerenApplication.loadScope()
            userProfile = milerenApplication.userProfile
            if (savedInstanceState == null) {
                controller!!.refreshUserProfile(loginController!!, { ensureBackgroundSync() })
            }

            // Touches are blocked while online until the catalogue sync that refreshData starts
            // ends (refreshData's listeners clear the flag). Offline, the flag is never set.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        localeReceiver= registerLocaleReceiver()

        // Must run after setContentView, because it finds the bottom navigation and nav host in
        // that layout, and after hasHomeTab is set, because the menu choice reads it.
        setupNavigation()
        if (intent.hasExtra("PRIMARY_KEY")) {
            val key = intent.getStringExtra("PRIMARY_KEY")
            database!!.findNoteByKey(key!!)
        }
        // Opens the referenced catalogue item, waiting for a sync first if the item is not stored
        // yet.
        if(intent.hasExtra("CONTENT_REF")){
            val itemRef=intent.getStringExtra("CONTENT_REF")
            openContentRef(itemRef!!)
        }
        locationManager= getSystemService(Context.LOCATION_SERVICE) as LocationManager
        checkForAppUpdate()
        // Started after the touch block above, so refreshData's listeners are what lift it.
        refreshData()
        if(milerenApplication.userProfileService.isSignedIn()){
            preferences!!.getListPrefs((this.application as MilerenApplication))
        }

        // Runs syncPreferences every 5000 ms, starting at once, on the timer's own thread rather
        // than the main thread. The timer is cancelled in onDestroy.
        val timer=Timer("compassUpdate")
        preferencesTimer = timer
        timer.scheduleAtFixedRate(object: TimerTask(){
            override fun run() {
                syncPreferences()
            }
        }, 0, 5000)
        // Posting to the view's queue runs the check after the current creation work finishes, so
        // any dialog or prompt appears over a laid-out screen.
        findViewById<SwipeRefreshLayout>(ViewIds.swipeRefresh).post(object: Runnable{
            override fun run() {
                authenticateIfSignedIn()
            }

        })

    }

    /**
     * The up button goes through onBackPressed, so it follows the same per-fragment rules as the
     * back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Without this cancel, the timer thread would keep calling syncPreferences after the activity
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        preferencesTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so connectivity changes are handled only while
        // the activity is in the foreground.
        unregisterReceiver(networkReceiver)
    }

    /**
     * The picker opens whether or not the permission was granted. Only the request code is
     * checked.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty()) {
                val granted = grantResults[0]
            }
            if( profileCallback!=null)
                profileCallback!!.showMapPicker(pendingField!!, pendingView!! as TextInputEditText)
            if(locationCallback!=null)
                locationCallback!!.showMapPicker(pendingField!!, pendingView!! as TextInputEditText)
        }
    }



    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkReceiver, intentFilter)
        // Cleared on every resume, including returns from the biometric prompt itself.
        milerenApplication.biometricPrompted=false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        (this.application as MilerenApplication).userProfileService.isSignedIn()

        // Cleared on each start.
        pending = false
    }

    /**
     * Requires both fine and coarse location to be granted and reads only the GPS provider. It
     * returns null when permission is missing, when the manager is not yet assigned, or when the
     * provider has no last fix.
     */
    fun getLastKnownLocation(): Location? {
        var currentLocation: Location? = null

        if (ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                ) == android.content.pm.PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        this,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION
                ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        ) {
            currentLocation = if (::locationManager.isInitialized) {
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            } else {
                null
            }
        }

        return currentLocation
    }


    /**
     * Without the location permission, and no rationale to show, the permission is asked for first
     * and onRequestPermissionsResult opens the map picker; otherwise the picker opens at once.
     */
    fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if(profileCallback !=null)
                    profileCallback!!.showMapPicker(pendingField!!, pendingView!! as TextInputEditText)
                if(locationCallback!=null)
                    locationCallback!!.showMapPicker(pendingField!!, pendingView!! as TextInputEditText)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), PERMISSION_REQUEST_CODE)
            }
        } else {
            if(profileCallback !=null)
                profileCallback!!.showMapPicker(pendingField!!, pendingView!! as TextInputEditText)
            if(locationCallback!=null)
                locationCallback!!.showMapPicker(pendingField!!, pendingView!! as TextInputEditText)
        }
    }

    /**
     * The flag is inverted: true hides the main content (INVISIBLE, keeping its layout space), and
     * false shows it. A layout without mainContent is left untouched.
     */
    fun setLoadingVisible(visible: Boolean) {
        var loading = findViewById<View>(ViewIds.mainContent)
        if (loading != null) {
            loading!!.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Must be called before requestLocationPermission, because the picker casts this view with !!.
     */
    fun setItemView(view: View?) {
        pendingView = view
    }

    /**
     * When the item is not stored yet, the lookup is retried after the next successful sync. If
     * the item is still missing, or the sync fails, nothing opens.
     */
    fun openContentRef(itemRef: String){
        val item= database!!.findCatalogueItemById(itemRef)
        if(item!=null)
            controller!!.openCatalogueItem(item, true)
        else{
            (this.application as MilerenApplication).catalogueService.addListener(object : CatalogueService.Listener {
                override fun onSyncResult(success: Boolean) {
                    if (success) {
                        val item = database!!.findCatalogueItemById(itemRef!!)
                        if (item != null)
                            controller!!.openCatalogueItem(item, true)
                    }
                }
            })
        }
    }

    /**
     * The row index goes in as a string query with TYPE_ROW; for example, row 2 becomes the query
     * "2".
     */
    fun openSeeAll(row: Int){
        navController= Navigation.findNavController(
                this,
                ViewIds.navHostFragment);
        val seeAllBundle=Bundle()
        seeAllBundle.putInt(SeeAllFragment.KEY_SEARCH_TYPE, SeeAllFragment.TYPE_ROW)
        seeAllBundle.putString(SeeAllFragment.KEY_QUERY, row.toString())
        navController?.navigate(ViewIds.seeAllFragment, seeAllBundle)
    }

}
