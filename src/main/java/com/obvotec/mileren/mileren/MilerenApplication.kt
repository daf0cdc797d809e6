/*
 * Application subclass that owns app-wide services and cached configuration. onCreate initialises
 * Realm, creates notification channels on Android 8 and later, builds the services and the Picasso
 * image loader, and then fills the default translations. Scope and theme are kept as Gson JSON in
 * SharedPreferences, and config is kept in Realm. Each load method reads storage only while its
 * in-memory field is null, and each save method writes storage and then updates the field, so
 * later loads return the saved object. Biometric flags live in a separate "biometric" preferences
 * file.
 */
package com.obvotec.mileren.mileren

import android.annotation.TargetApi
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import app.download.DownloadManager
import app.webserver.StateCacheService
import app.webserver.StatementCacheService
import app.catalogue.CatalogueService
import com.obvotec.mileren.mileren.MilerenService.UserProfileService
import com.obvotec.mileren.mileren.Data.Application.ApplicationConfig
import com.obvotec.mileren.mileren.Data.Application.ApplicationScope
import com.obvotec.mileren.mileren.Data.Application.ApplicationService
import com.obvotec.mileren.mileren.Data.Application.ApplicationTheme
import com.obvotec.mileren.mileren.Data.User.UserProfile
import com.obvotec.mileren.mileren.LoginFlow.Register.Field
import com.obvotec.mileren.mileren.services.AuthenticatorService.SignInResponse
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import io.realm.Realm
import okhttp3.Cache
import okhttp3.OkHttpClient
import java.util.HashMap
import com.google.gson.Gson

class MilerenApplication : Application() {
    /**
     * Assigned by initRealm during onCreate. saveConfig and getServices throw an
     * UninitializedPropertyAccessException if they are called before that.
     */
    lateinit var realmDB: RealmStore
    lateinit var userProfileService: UserProfileService
    lateinit var downloadManager: DownloadManager
    private lateinit var stateCacheService: StateCacheService
    private lateinit var statementCacheService: StatementCacheService
    lateinit var catalogueService: CatalogueService

    /**
     * Kept in memory only, so it resets to false whenever the process restarts, unlike the
     * persisted isBiometricAsked.
     */
    @JvmField var biometricPrompted: Boolean = false

    @JvmField var pushToken: String? = null

    @JvmField var registerField: Field? = null
    private var config: ApplicationConfig? = null
    private var theme: ApplicationTheme? = null
    /**
     * updateTranslations replaces this map as a whole with the caller's map.
     */
    @JvmField var translations = java.util.HashMap<String, String>()
    @JvmField var scope: ApplicationScope? = null
    @JvmField var defaultTranslations = java.util.HashMap<String, String>()
    private var extraTranslations = java.util.HashMap<String, String>()


    /**
     * The disk cache is 200 × 1024 × 1024 = 209,715,200 bytes in cacheDir. Because
     * CacheControlInterceptor is a network interceptor, its rewritten headers decide what this
     * cache stores. Picasso accepts a singleton instance only once per process.
     */
    private fun initImageLoader() {
        val httpClient = OkHttpClient().newBuilder()
            .addNetworkInterceptor(CacheControlInterceptor())
            .cache(Cache(cacheDir, (200 * 1024 * 1024).toLong()))
            .build()
        Picasso.setSingletonInstance(
            Picasso.Builder(this)
                .downloader(OkHttp3Downloader(httpClient))
                .build())
    }

    /**
     * Low importance, under the fixed id "exoplayer-notifications". The SDK check here repeats the
     * one in onCreate.
     */
    private fun createExoplayerChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName: CharSequence = getString(R.string.exoplayerChannelName)
            val channelDescription = getString(R.string.exoplayerChannelDescription)
            val channel = NotificationChannel(
                "exoplayer-notifications",
                channelName,
                NotificationManager.IMPORTANCE_LOW
            )
            channel.description = channelDescription
            val notificationManager = getSystemService(
                NotificationManager::class.java
            )
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Called only behind the Android 8 check in onCreate. The channel id is the app name followed
     * by "_channel_id". The vibration pattern is a list of millisecond durations that alternate
     * between waiting and vibrating.
     */
    @TargetApi(26)
    private fun createDownloadChannel() {
        val notificationManager = this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val stringIdentifier = this.resources.getString(R.string.appName) + "_channel_id"
        // The user-visible name of the channel.
        val name = this.getString(R.string.downloadChannelName)

        val importance = NotificationManager.IMPORTANCE_HIGH

        val notificationChannel =
                NotificationChannel(stringIdentifier, name, importance)

        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        notificationChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)

        notificationManager.createNotificationChannel(notificationChannel)
        notificationChannel.setShowBadge(false)
    }

    /**
     * commit writes synchronously before the in-memory scope is replaced, so loadScope and
     * getScope return this object from then on.
     */
    fun saveScope(scope: ApplicationScope) {
        val pref = getSharedPreferences("scope", Context.MODE_PRIVATE)
        val parser = Gson()
        val editor = pref.edit()
        val js = parser.toJson(scope)
        editor.putString("scope", js)
        editor.commit()
        this.scope = scope
    }

    /**
     * Reads false until a value has been stored.
     */
    var isBiometricAsked: Boolean
        get() = getSharedPreferences("biometric", Context.MODE_PRIVATE).getBoolean("asked", false)
        set(asked) {
            val pref = getSharedPreferences("biometric", Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putBoolean("asked", asked)
            editor.commit()
        }

    /**
     * Only sets the in-memory flag; nothing is persisted.
     */
    fun setBiometricPrompted(dontPrompt: Boolean) {
        this.biometricPrompted = dontPrompt
    }

    fun setPushToken(token: String?) {
        this.pushToken = token
    }

    fun setRegisterField(field: Field?) {
        this.registerField = field
    }

    fun setStateCacheService(service: StateCacheService) {
        this.stateCacheService = service
    }

    fun setStatementCacheService(service: StatementCacheService) {
        this.statementCacheService = service
    }

    /**
     * The caller's map is kept as is, so when it is empty the defaults are added into that same
     * map. Each key is then printed as a line of the form "key" = "key";.
     */
    fun updateTranslations(transMap: HashMap<String, String>) {
        this.translations = transMap
        if (translations.size <= 0) {
            translations.putAll(defaultTranslations)
        }
        println("*************************")
        for ((key) in translations) {
            println("\"" + key + "\" =" + " \"" + key + "\";")
        }
        println("*************************")
    }

    /**
     * A loaded scope with showBio false forces this to false whatever is stored. It reads the
     * scope field directly, so before loadScope runs only the stored flag counts.
     */
    var isBiometricEnabled: Boolean
        get() {
            val scope = scope
            if (scope != null && !scope.showBio) {
                return false
            }
            return getSharedPreferences("biometric", Context.MODE_PRIVATE).getBoolean("biometric", false)
        }
        set(enabled) {
            val pref = getSharedPreferences("biometric", Context.MODE_PRIVATE)
            val editor = pref.edit()
            editor.putBoolean("biometric", enabled)
            editor.commit()
        }

    fun initRealm() {
        this.realmDB = RealmStore(this.applicationContext)
    }

    /**
     * Persists the config in Realm before caching it, so loadConfig returns it without reading the
     * database again.
     */
    fun saveConfig(serviceConfig: ApplicationConfig) {
        this.realmDB.saveApplicationConfig(serviceConfig)
        this.config = serviceConfig
    }

    fun getServices(): List<ApplicationService> {
        return this.realmDB.findApplicationServices()
    }




    /**
     * A missing entry reads as "", which Gson parses to null. The theme then stays null and
     * storage is read again on the next call.
     */
    fun loadTheme(): ApplicationTheme? {
        if (theme == null) {
            val pref = getSharedPreferences("theme", Context.MODE_PRIVATE)
            val js = pref.getString("THEME", "")
            val parser = Gson()
            theme = parser.fromJson<ApplicationTheme>(js, ApplicationTheme::class.java)
        }
        return theme
    }

    /**
     * Returns only what loadTheme or saveTheme has already cached, without reading storage.
     */
    fun getCurrentTheme(): ApplicationTheme? {
        return theme
    }

   /**
    * Builds its own RealmStore rather than using realmDB, so it works even before initRealm has
    * run, provided Realm.init has been called.
    */
   fun loadConfig(): ApplicationConfig? {
        if (this.config == null) {
            val db = RealmStore(this.applicationContext)
            this.config = db.getApplicationConfig()
        }
        return this.config
    }

    /**
     * A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used
     * instead of a string resource.
     */
    fun getAppName(context: Context): String? {
        val applicationInfo = context.applicationInfo
        val stringID = applicationInfo.labelRes
        return if (stringID == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringID)
    }

    /**
     * Follows the same pattern as loadTheme: when nothing is stored the result is null, and it is
     * read again on the next call.
     */
    fun loadScope(): ApplicationScope? {
        if (scope == null) {
            val pref = getSharedPreferences("scope", Context.MODE_PRIVATE)
            val js = pref.getString("scope", "")
            val parser = Gson()
            scope = parser.fromJson<ApplicationScope>(js, ApplicationScope::class.java)
        }
        return scope
    }

    fun getScope(): ApplicationScope? {
        return scope
    }

    fun getPushToken(): String? {
        return this.pushToken
    }

    fun getRegisterField(): Field? {
        return this.registerField
    }


    override fun onCreate() {
        super.onCreate()
        // Realm must be initialised before initRealm and loadConfig create RealmStore instances.
        Realm.init(this)
        // Notification channels for downloads and media playback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createDownloadChannel()
            createExoplayerChannel()
        }
        this.resources.getString(R.string.startupString)
        this.initRealm()
        this.userProfileService = UserProfileService(this)
        this.downloadManager = DownloadManager(this)
        this.setStatementCacheService(StatementCacheService(this))
        this.setStateCacheService(StateCacheService(this))
        this.catalogueService = CatalogueService(this)
        initImageLoader()
        // The defaults are filled after the services are built. updateTranslations copies them
        // into an empty map it receives.
        defaultTranslations["search-empty"] = "No results found. Please change your query and try again."
        defaultTranslations["login-disclaimer"] = "By proceeding you acknowledge that you have read and agree to the documents listed above"
        defaultTranslations["password-complexity"] = "Password should be 8 characters including a number, an uppercase letter, lowercase letter and at least one special character"
        defaultTranslations["welcome-getting-started-empty"] = "No Getting Started content is currently available. Please check back later."
    }





    fun getDefaultTranslations(): HashMap<String, String> {
        return this.defaultTranslations
    }

    /**
     * Scans the list in order and returns the first service whose serviceName matches, or null.
     * Each call queries Realm again through getServices.
     */
    fun findService(service: String): ApplicationService? {
        val services = getServices()
        var i = 0
        val p = services.count()
        while (i < p) {
            val srv = services[i]
            if (srv.serviceName == service) {
                return srv
            }
            i++
        }
        return null
    }

    fun getExtraTranslations(): HashMap<String, String> {
        return this.extraTranslations
    }

    /**
     * Reads from Realm on every access; the value is not cached.
     */
    val signedInUser: SignInResponse
        get() = this.userProfileService.getUserFromRealm()

    fun getStateCacheService(): StateCacheService {
        return this.stateCacheService
    }

    fun getStatementCacheService(): StatementCacheService {
        return this.statementCacheService
    }

    fun getTranslations(): HashMap<String, String> {
        return this.translations
    }

    val userProfile: UserProfile?
        get() = this.userProfileService.getUserProfileFromRealm()

    /**
     * As in saveScope, commit runs before the in-memory theme is replaced, so loadTheme returns
     * this object afterwards.
     */
    fun saveTheme(theme: ApplicationTheme) {
        val parser = Gson()
        val pref = getSharedPreferences("theme", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("THEME", parser.toJson(theme))
        editor.commit()
        this.theme = theme
    }
}
