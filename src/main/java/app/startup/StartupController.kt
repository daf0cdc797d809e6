/*
 * Runs the app's start-up as a chain of network steps where each success callback starts the next
 * one: scope, then services, then config, then a resources sha, then the resources zip. Requests
 * go through one StartupRequestQueue, using a ServiceLoader built from the app id. Cloud content
 * addresses come from the "papi" service saved earlier in the chain. Results are kept in the
 * MilerenApplication and the activity's Realm database, and the sha path is kept in the activity's
 * preferences. Failed scope, service or config requests end in showError, failed sha or zip
 * fetches log an event and call proceed, and proceed either opens HomeActivity or calls
 * onAppReady.
 */
package app.startup

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import app.download.CacheDownloadTask
import app.download.EventLogger
import app.download.FileDownloadTask
import app.requests.StartupRequestQueue
import app.services.ServiceLoader
import app.setup.AppInitializer
import app.storage.LocalStore
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.Data.Application.ApplicationConfig
import com.obvotec.mileren.mileren.Data.Application.ApplicationScope
import com.obvotec.mileren.mileren.Data.Application.ApplicationService
import com.obvotec.mileren.mileren.Data.Application.ApplicationTheme
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.OfflineActivity
import com.obvotec.mileren.mileren.StartUpActivity.StartupActivity
import com.obvotec.mileren.mileren.StringIds
import com.obvotec.mileren.mileren.ViewIds
import com.obvotec.mileren.mileren.services.CloudContent.CloudContentClient
import com.obvotec.mileren.mileren.services.CloudContent.CloudContentRequest
import com.obvotec.mileren.mileren.services.CloudContent.ContentRequestResponse
import com.google.gson.Gson
import com.google.gson.JsonArray
import io.realm.Realm
import com.android.volley.VolleyError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Locale
import java.util.regex.Pattern

/**
 * Every step reads fragments, preferences, the files dir and the database from this activity. The
 * progress bar reaches 15 after scope, 30 after services, 50 after config, 70 or 80 after the sha,
 * and 95 once the zip URL arrives.
 */
class StartupController(val activity: MilerenActivity) {

    private val requestQueue: StartupRequestQueue
    private val localStore: LocalStore
    private val serviceLoader: ServiceLoader

    /**
     * The app id read from the string resources scopes both the LocalStore and the ServiceLoader,
     * so both work on the same app's data.
     */
    init {
        requestQueue = StartupRequestQueue(activity)
        val appId = activity.getString(StringIds.app_id)
        localStore = LocalStore(activity, appId)
        serviceLoader = ServiceLoader(activity, appId)
    }


    /**
     * Parses a strings file of lines such as "Hello" = "Hallo"; into a map, lowercasing each key
     * with the default locale, so that line gives hello to Hallo. A later duplicate key overwrites
     * an earlier one. When no file is found, updateTranslations is not called at all. Any
     * exception, including a read or charset failure, falls back to the application's default
     * translations.
     */
    private fun processTranslationFile() {
        val map = HashMap<String, String>()
        try {
            val findTranslationFile = findTranslationFile()
            if (findTranslationFile == null) {
                // no translation file to process
            } else {
                // The whole file is read at once and decoded as UTF-16.
                val content = BufferedReader(InputStreamReader(FileInputStream(findTranslationFile), "UTF16")).readText()
                // With MULTILINE, ^ and $ match at each line, and . does not cross line breaks, so
                // each pair must sit on one line. A line with anything after the closing
                // semicolon, such as trailing spaces, does not match.
                val p = Pattern.compile("^\\s*\"(.*)\"\\s*=\\s*\"(.*)\";$", Pattern.MULTILINE)
                val m = p.matcher(content)
                while (m.find()) {
                    // The second replace removes the literal two-character sequence backslash-n
                    // from the key.
                    map[m.group(1).replace("[\n\r\"]", "").replace("\\n", "").lowercase(Locale.getDefault())] =
                            m.group(2)
                }
                activity.milerenApplication.updateTranslations(map)
            }
        } catch (e: Exception) {
            Log.v("Startup", "$e : processTranslationFile")
            activity.milerenApplication.updateTranslations(activity.milerenApplication.defaultTranslations)
        }
    }

    /**
     * Picks the downloaded locales bundle when it exists and the language code is not "EN", else
     * replacement.strings if present, else null. For example, language "de" with the bundle
     * present gives the bundle path, and with it missing gives replacement.strings.
     */
    private fun findTranslationFile(): String? {
        val replacePath: String?
        val languagePrefix: String = activity.resources.configuration.locale.language
        val replacementFile = File(
            activity?.filesDir?.absolutePath +
                    "/locales.bundle/Localizable.strings"
        )

        if (replacementFile.exists() && languagePrefix != "EN") {
            replacePath = replacementFile.absolutePath
        } else {
            val manualReplacementFile = File(
                "${activity?.filesDir?.absolutePath}/replacement.strings"
            )
            replacePath =
                if (manualReplacementFile.exists()) manualReplacementFile.absolutePath else null
        }

        return replacePath
    }

    /**
     * Builds a name from the language, the saved scope and a suffix, for example "de-" plus scope
     * "main" gives "de-main-resources.zip", and asks the papi service for a download URL. Both the
     * scope and the papi service must already be saved, or the !! operators throw.
     */
    private fun downloadResources() {
        val language = (activity.resources.configuration.locale.language + "-")
        val scope = activity.milerenApplication.loadScope()
        val file = "$language${scope?.name}-resources.zip"
        val contentRequest = CloudContentRequest(file, "mileren-app-resources")
        val service = (activity.application as MilerenApplication).findService("papi")
        val client = CloudContentClient(
            service!!.serviceAddress,
            (activity.application as MilerenApplication).findService("papi")!!.servicePort,
            scope!!
        )
        // A failed or unsuccessful response is logged, and startup goes on with the resources on
        // the device.
        client.requestDownloadUrl(contentRequest, object : Callback<ContentRequestResponse?> {
            override fun onResponse(
                call: Call<ContentRequestResponse?>,
                response: Response<ContentRequestResponse?>
            ) {
                if (response.isSuccessful) {
                    // The bar is only moved when the first fragment is the StartUpFragment, since
                    // this can run after another screen has replaced it.
                    if (activity.supportFragmentManager.fragments[0] is StartUpFragment) {
                        (activity.supportFragmentManager.fragments[0] as StartUpFragment?)!!.progressBar!!.progress =
                            95
                    }

                    val host = response.body()!!.hosts[0]
                    val url =
                        "https://" + host + response.body()!!.launch + "?access_token=" + response.body()!!.token + "&bypass_rewrite=true"

                    // FileDownloadTask gets this controller, and the archive is saved under the
                    // name res.zip.
                    FileDownloadTask(activity, this@StartupController).execute(url, "res.zip")
                } else {
                    EventLogger.getInstance().logEvent(
                        "StartupController",
                        "Download Resources unSuccessful",
                        response.message().toString()
                    )
                    forgetResourcesSha()
                    proceed()
                }
            }

            override fun onFailure(call: Call<ContentRequestResponse?>, t: Throwable) {
                t.toString()
                EventLogger.getInstance().logEvent(
                    "StartupController",
                    "Fetched Resources Failed",
                    t.message.toString(),
                )
                forgetResourcesSha()
                proceed()
            }
        })
    }

    /**
     * Same request shape as downloadResources but for the "-resources.sha" file. A null scope
     * throws at the !! here. Unlike the zip download, a failure here does not forget the stored
     * sha before proceeding.
     */
    private fun fetchResourcesSha(scope: ApplicationScope?) {
        val language = activity.resources.configuration.locale.language + "-"
        val file = language + scope!!.name + "-resources.sha"
        val contentRequest = CloudContentRequest(file, "mileren-app-resources")
        val service = (activity.application as MilerenApplication).findService("papi")
        val client = CloudContentClient(
            service!!.serviceAddress,
            (activity.application as MilerenApplication).findService("papi")!!.servicePort,
            scope
        )
        client.requestDownloadUrl(contentRequest, object : Callback<ContentRequestResponse?> {
            override fun onResponse(
                call: Call<ContentRequestResponse?>,
                response: Response<ContentRequestResponse?>
            ) {
                if (response.isSuccessful) {
                    val host = response.body()!!.hosts[0]
                    val url =
                        "https://" + host + response.body()!!.launch + "?access_token=" + response.body()!!.token + "&bypass_rewrite=true"
                    // The response's ref is handed to CacheDownloadTask along with the URL.
                    CacheDownloadTask(activity, this@StartupController).execute(
                        url,
                        response.body()!!.ref
                    )
                } else {
                    EventLogger.getInstance()
                        .logEvent(
                            "StartupController",
                            "Fetched sha unSuccessful",
                            response.message()
                        )
                    proceed()
                }
            }

            override fun onFailure(call: Call<ContentRequestResponse?>, t: Throwable) {
                t.toString()
                EventLogger.getInstance().logEvent(
                    "StartupController",
                    "Fetched sha Failed",
                    t.message.toString(),
                )
                proceed()
            }
        })
    }

    /**
     * copyToRealmOrUpdate inserts new services and overwrites ones with a matching primary key. It
     * must run inside a Realm write transaction, as fetchedService provides.
     */
    private fun saveServices(services: List<ApplicationService>, realm: Realm) {
        realm.copyToRealmOrUpdate(services)
        val database = activity.database
        database!!.findApplicationServices()
    }

    /**
     * Deleting every stored ApplicationTheme before inserting leaves exactly one theme row. This
     * also needs an open write transaction.
     */
    private fun saveTheme(theme: ApplicationTheme, realm: Realm) {
        realm.delete(ApplicationTheme::class.java)
        realm.insert(theme)
    }

    /**
     * The toast text is the same whatever the error, which is not otherwise used.
     */
    private fun showError(error: VolleyError) {
        Toast.makeText(activity,
            "Something went wrong",
            Toast.LENGTH_LONG).show()
        // As when offline: with nothing stored the offline screen opens, else start-up goes on with
        // what the device has.
        if (activity.database!!.realm.isEmpty) openOfflineActivity() else proceed()
    }

    /**
     * A null scope from the loader throws here instead of reaching fetchedScope.
     */
    private fun handleScope(scope: ApplicationScope?) {
        fetchedScope(scope!!)
    }

    /**
     * Only enqueues the request and returns. The result arrives later through handleScope or
     * logError.
     */
    suspend fun fetchScope() {
        requestQueue.add(serviceLoader.loadScope({ handleScope(it) }, { logError(it) }))
    }

    private fun logError(error: VolleyError) {
        error.toString()
        EventLogger.getInstance().logEvent("StartupController", "Fetched scope Failed", error.toString())
        showError(error)
    }

    /**
     * This is reached as soon as the scope request is queued, so app initialisation does not wait
     * for the scope response.
     */
    fun initialize() {
        AppInitializer(activity.milerenApplication).start()
    }

    /**
     * Each JSON element becomes one ApplicationService through Gson. An empty array still reaches
     * fetchedService, with an empty list.
     */
    private fun convertServices(elements: JsonArray) {
        val services: MutableList<ApplicationService> = ArrayList()
        val parser = Gson()
        for (el in elements) {
            val service = parser.fromJson(el, ApplicationService::class.java)
            services.add(service)
        }
        fetchedService(services)
    }

    /**
     * The services are looked up by the name "papi" and the scope's env, which later steps need
     * for cloud content addresses.
     */
    suspend fun fetchServices(env: String?) {
        requestQueue.add(
            serviceLoader.loadService(
                "papi",
                env,
                { convertServices(it) },
                { showError(it) }
            )
        )
    }

    /**
     * The IO dispatcher only covers queueing. A null config in the success callback throws at the
     * !! operator.
     */
    suspend fun getConfig() {
        withContext(Dispatchers.IO) {
        requestQueue.add(
            serviceLoader.loadConfig(
                { onConfigReceived(it!!) },
                { showError(it) }
            )
        )
        }
    }

    /**
     * Load errors are turned into a string and dropped, so a missing theme neither stops nor
     * advances start-up.
     */
    suspend fun getTheme() {
        withContext(Dispatchers.IO) {
            requestQueue.add(
                serviceLoader.loadTheme(
                    { theme -> applyTheme(theme!!) },
                    { it.toString() }
                )
            )
        }
    }

    /**
     * In StartupActivity, translations are loaded just before HomeActivity opens and the start-up
     * screen is finished. Any other activity is told through onAppReady instead.
     */
    fun proceed() {
        if (activity is StartupActivity) {
            processTranslationFile()
            val proc = Intent(activity, HomeActivity::class.java)
            // A push opens StartupActivity with CONTENT_REF/PRIMARY_KEY; HomeActivity reads them.
            proc.putExtras(activity.intent)
            activity.startActivity(proc)
            activity.finish()
        } else {
            activity.onAppReady()
        }
    }

    /**
     * The current activity is not finished here, so it stays on the back stack under the offline
     * screen.
     */
    fun openOfflineActivity() {
        val intent = Intent(activity, OfflineActivity::class.java)
        activity.startActivity(intent)
    }

    fun showWelcomeFragment() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction
            .replace(
                ViewIds.fragment_container,
                WelcomeFragment.newInstance()
            )
        transaction.commit()
    }

    /**
     * commit only schedules the swap, which is why later callbacks check the fragment type before
     * touching the progress bar.
     */
    fun showLoadingFragment() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.replace(ViewIds.fragment_container,
            StartUpFragment.newInstance())
        transaction.commit()

        // theme first, then scope, then app initialisation
        runBlocking {
            launch {
                getTheme()
                fetchScope()
                initialize()
            }
        }
    }

    /**
     * Stores the full path, filesDir plus "/" plus the sha, under RESOURCESSHA, and commit writes
     * it synchronously before the zip download starts. A null or empty sha clears the key but
     * still downloads the zip. Exceptions here, including those raised while starting the
     * download, are printed and not rethrown.
     */
    fun saveResourcesSha(resourcesSha: String?) {
        try{
            if (resourcesSha != null && resourcesSha != "") {
                val filename = activity.filesDir.absolutePath + "/" + resourcesSha
                val sharedPref = activity.getPreferences(Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.putString("RESOURCESSHA", filename)
                editor.commit()

                if (activity.supportFragmentManager.fragments[0] is StartUpFragment) {
                    (activity.supportFragmentManager.fragments[0] as StartUpFragment?)!!.progressBar!!.progress =
                        70
                }

                downloadResources()
            } else {
                activity.getPreferences(Context.MODE_PRIVATE).edit()
                    .putString("RESOURCESSHA", null).commit()
                downloadResources()
                if (activity.supportFragmentManager.fragments[0] is StartUpFragment) {
                    (activity.supportFragmentManager.fragments[0] as StartUpFragment?)!!.progressBar!!.progress =
                        80
                }
            }
        }
        catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Deletes the sha that saveResourcesSha stored when the resources did not arrive whole, so the
     * next start downloads them again.
     */
    fun forgetResourcesSha() {
        // Nothing is deleted when no path was stored. The preference entry itself stays in place.
        activity.getPreferences(Context.MODE_PRIVATE).getString("RESOURCESSHA", null)?.let { File(it).delete() }
    }

    /**
     * The scope is saved on the application before the services request, because downloadResources
     * and onConfigReceived read it from there.
     */
    fun fetchedScope(scope: ApplicationScope) {
        if (activity.supportFragmentManager.fragments[0] is StartUpFragment) {
            (activity.supportFragmentManager.fragments[0] as StartUpFragment?)!!.progressBar!!.progress =
                15
        }
        (activity.applicationContext as MilerenApplication).saveScope(scope)

        // Blocks only until the services request is queued.
        runBlocking {
            fetchServices(scope.env)
        }
    }

    fun fetchedService(services: List<ApplicationService>) {
        val database = activity.database
        // The services are written in one transaction, so the config step starts with them stored.
        database!!.realm.executeTransaction { realm -> saveServices(services, realm) }

        if (activity.supportFragmentManager.fragments[0] is StartUpFragment) {
            (activity.supportFragmentManager.fragments[0] as StartUpFragment?)!!.progressBar!!.progress =
                30
        }

        runBlocking {
            getConfig()
        }
    }

    fun onConfigReceived(config: ApplicationConfig) {
        (activity.applicationContext as MilerenApplication).saveConfig(config)

        // The scope read here is the one saved in fetchedScope, and it supplies the sha request.
        val scope = activity.milerenApplication.scope
        if (activity.supportFragmentManager.fragments[0] is StartUpFragment) {
            (activity.supportFragmentManager.fragments[0] as StartUpFragment?)!!.progressBar!!.progress =
                50
        }
        fetchResourcesSha(scope)
    }

    /**
     * Keeps the theme both on the application object and as the single theme row in Realm.
     */
    fun applyTheme(theme: ApplicationTheme) {
        (activity.applicationContext as MilerenApplication).saveTheme(theme)
        val database = activity.database
        database!!.realm.executeTransaction { realm -> saveTheme(theme, realm) }
    }
}
