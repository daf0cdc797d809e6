package com.obvotec.mileren.mileren.tincan

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import app.download.ZipExtractor
import app.webserver.AppWebServer
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.StringIds
import com.obvotec.mileren.mileren.ViewIds
import launch.ContentDirectory
import launch.LaunchInfo
import launch.ScormLaunchInfo
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class TincanContentActivity : MilerenActivity() {

    companion object {
        /**
         * The server of the player last destroyed, kept on the fixed port for half a second; the
         * next player stops it first so that its own server can bind the port.
         */
        private var closingServer: AppWebServer? = null
    }

    lateinit var webView: WebView
    lateinit var nonVideoLayout: RelativeLayout
    lateinit var videoLayout: RelativeLayout
    /**
     * Looked up in onCreate from the ITEMID extra; later code dereferences it with !!, so the item
     * must exist in the database.
     */
    var catalogueItem: CatalogueItem? = null
        private set

    /**
     * Set to this in onCreate and used as the Context and application source for the JavaScript
     * bridge.
     */
    private var activity: TincanContentActivity? = null

    /**
     * Stays empty unless LAUNCH_MODE is "online"; only the branch of launchContent for content
     * that is not downloaded reads it.
     */
    private var startUrl: String = ""
    /**
     * Assigned in both branches of launchContent, which onCreate always calls, so onDestroy can
     * stop it.
     */
    lateinit var server: AppWebServer
    private var fallbackUrl: String = ""

    /**
     * Registered as the page's "Android" object; the script from windowOpenerScript calls
     * endContent when content posts to its opener.
     */
    class JsBridge(
        private val application: MilerenApplication,
        private val mContext: Context,
        private var item: CatalogueItem
    ) {
        @JavascriptInterface
        fun endContent(toast: String) {
            // JavaScript interface calls arrive on a WebView thread rather than the UI thread, so
            // markCompleted is posted to the main looper.
            val mainHandler = Handler(Looper.getMainLooper())

            mainHandler.post {
                Log.d("UI thread", "I am the UI thread")
                item.markCompleted(application)
            }
        }
    }

    /**
     * Run by the Timer started in onDestroy, so the stop happens on the timer thread after the
     * delay, not on the UI thread.
     */
    private class ServerStopTask(private val server: AppWebServer): TimerTask() {
        override fun run() {
            server.stop()
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutIds.activity_tincan_content)

        webView = findViewById(ViewIds.webView)
        nonVideoLayout = findViewById(ViewIds.nonVideoLayout)
        videoLayout = findViewById(ViewIds.videoLayout)

        // Kept in a local so the clients below can update the title; the bar is hidden at once,
        // but its title is still kept in sync.
        val actionBar = supportActionBar!!
        actionBar.setTitle(StringIds.content_title)
        supportActionBar!!.hide()

        // Keep a reference to ourselves
        activity  = this

        // Set up the special stuff from the intent
        val intent = intent
        val itemId = intent.getStringExtra("ITEMID")
        val launchMode = intent.getStringExtra("LAUNCH_MODE")
        
        catalogueItem = database!!.findCatalogueItem(itemId!!)

        if (launchMode == "online") {
            startUrl = intent.getStringExtra("STARTURL")!!
        }

        // Configure the web view settings
        val webSettings = webView.getSettings()
        // JavaScript must be on for the bridge and the scripts injected in onPageFinished; DOM
        // storage and database let content keep state in the page.
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        webSettings.setSaveFormData(false)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setBuiltInZoomControls(true)
        webSettings.setDisplayZoomControls(false)
        webSettings.setAllowFileAccess(true)
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath())
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        webView.getSettings().setDomStorageEnabled(true)
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)

        // Added before any page loads, so the first page can already call Android.endContent.
        webView.addJavascriptInterface(JsBridge((activity as MilerenActivity).milerenApplication, activity!!, catalogueItem!!), "Android")
        webView.webViewClient = object: WebViewClient() {


            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // onDestroy loads about:blank, whose finish can arrive after destruction; the
                // check skips injection then. Both scripts are injected again after every page
                // load, because each new document starts without them.
                if (!isDestroyed()) {
                    // Runs in the absence of an opener that can close window after exiting content
                    webView.evaluateJavascript("window.close = () => { window.location = 'app://close'; }", null)

                    // Inject the window opener script
                    webView.evaluateJavascript(windowOpenerScript(), null)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // mailto and tel links go to the system's compose and dial screens, and returning true
            // stops the WebView from loading them.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                if (("${request?.url}").startsWith("mailto:")) {
                    startActivity(Intent(Intent.ACTION_SENDTO, request?.url))
                    return true
                } else if (("${request?.url}").startsWith("tel:")) {
                    startActivity(Intent(Intent.ACTION_DIAL, request?.url))
                    return true
                } else if (("${request?.url}").startsWith("app://close")) {
                    onBackPressed()
                }

                // The default implementation passes the URL string to the overload below, so other
                // URLs still get its host check.
                return super.shouldOverrideUrlLoading(view, request)
            }


            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Here we can identify any different URL's and trap them if needed to
                if (!url.startsWith("mailto:")) { }
                else {
                    startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                    return true;
                }
                if (!url.startsWith("tel:")) { }
                else {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                    return true;
                }
                if (url.startsWith("app://close")) {
                    onBackPressed()
                } else if (Uri.parse(url).host != "127.0.0.1" && Uri.parse(url).host?.endsWith(".learning-platform.example") != true) {
                    view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        actionBar.setTitle(catalogueItem!!.name)
        webView.webChromeClient = object: WebChromeClient() {

            // Shows fullscreen content in the video layout
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                // Fullscreen video replaces the normal layout: the page layout is hidden and the
                // player view fills the video layout.
                nonVideoLayout.visibility = View.INVISIBLE
                videoLayout.addView(
                    view,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                videoLayout.setVisibility(View.VISIBLE)
            }

            override fun onHideCustomView() {
                videoLayout.setVisibility(View.INVISIBLE)
                // Removing the player view leaves the video layout empty, so the next
                // onShowCustomView adds to a clean layout.
                videoLayout.removeAllViews()
                nonVideoLayout.setVisibility(View.VISIBLE)
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)

                if (!isDestroyed()) {
                    // The page title is ignored; the bar always shows the catalogue item name.
                    actionBar.setTitle(catalogueItem!!.name)
                }
            }
        }

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        // Called after the bridge and both clients are set, so the first load already uses them.
        launchContent()

    }


    override fun onDestroy() {
        super.onDestroy()

        // Blanking the page stops the running content before the server goes away.
        webView.loadUrl("about:blank")

        // The stop waits 500 ms on a non-daemon timer thread; meanwhile closingServer lets a new
        // player stop the same server at once.
        Timer("ClearDown", false).schedule(ServerStopTask(server), 500)
        closingServer = server
    }


    private fun launchContent() {
        closingServer?.stop()

        // Internal-storage folder holding the unpacked bridge; the downloaded branch hands it to
        // the server, and the SCORM path refreshes it from bridge.zip.
        var bridgeFolder = filesDir.absolutePath + "/bridge/"
        var bridgeFile = File(bridgeFolder)
        val lrsConfig = milerenApplication.signedInUser.lrsConfig

        var urlToUse = ""

        urlToUse = when {
            // Downloaded items get a server over their content directory and the bridge folder;
            // otherwise the server has no directories and the WebView loads startUrl.
            catalogueItem!!.isContentDownloaded(baseContext) -> {

                var localLaunchPath: String? = null

                server = AppWebServer(this, "127.0.0.1", 4444, File(catalogueItem!!.getContentDirectory(this)), bridgeFile)

                try {
                    Log.d("SERVER", server.listeningPort.toString())
                    // A failed start is only logged, and the launch URL is still loaded.
                    if (!server.isAlive) {
                        server.start()
                    }
                } catch (ioe: IOException) {
                    ioe.printStackTrace()
                }

                // Tin Can items, and file items whose friendlyType is "Video", open their own
                // launchPath under content/ with no bridge.
                val useTincan = catalogueItem!!.type == CatalogueItem.Companion.tinCanType()
                        || (catalogueItem!!.type == CatalogueItem.Companion.fileType() && catalogueItem!!.friendlyType == "Video")

                if(useTincan) {
                    val directory = ContentDirectory(catalogueItem!!.getContentDirectory(this))
                    if(catalogueItem!!.isContentDownloaded(baseContext)) {
                        localLaunchPath = "content/" + catalogueItem!!.launchPath
                    }
                }
                // SCORM content
                else if (catalogueItem!!.type == CatalogueItem.Companion.scormType()) {
                    // SCORM content opens inside the bridge's index.html, which gets the content's
                    // path and query relative to itself in launch_path.
                    val launchInfo: LaunchInfo = ScormLaunchInfo(catalogueItem!!.getContentDirectory(this))
                    // Bridge zip file in internal storage
                    var bridgeZipFile = File(filesDir.absolutePath + "/bridge.zip")

                    if(!bridgeZipFile.exists()) {
                        // A missing zip is only logged; File.lastModified returns 0 for it, so an
                        // existing bridge folder is never judged older and is kept.
                        Log.e("TincanContentActivity", "Unable to find bridge file " + bridgeZipFile.absolutePath)
                    }

                    // Unzip the bridge to bridge folder if one of the following conditions is met
                    // Bridge folder does not exist or is not a directory
                    // Bridge folder exists but is older than zip file

                    if(!bridgeFile.exists() ||
                        !bridgeFile.isDirectory ||
                        bridgeFile.lastModified() < bridgeZipFile!!.lastModified()) {

                        // Clean up the folder and extract the new bits
                        if(bridgeFile.exists()) {
                            bridgeFile!!.delete()
                        }

                        try {
                            ZipExtractor.INSTANCE.unzip(bridgeZipFile!!.canonicalPath, bridgeFile!!.canonicalPath)
                            // Stamping the folder with the current time makes it newer than the
                            // zip, so later launches skip extraction until the zip is replaced.
                            bridgeFile.setLastModified(Date().time)
                        } catch (ioe: IOException) {
                            Log.e("TincanContentActivity", "onStart: Unable to extract bridge", ioe)
                        }
                    }

                    // For example, a path of index.html with no query gives
                    // bridge/.orbit/bridge/index.html?launch_path=../content/index.html, and the
                    // parameters below follow it after &.
                    localLaunchPath = "bridge/.orbit/bridge/index.html?launch_path=../content/" + launchInfo.path() + launchInfo.query()
                }

                // appendQueryParameter encodes each value and adds it after any query already in
                // the path. activity_id and grouping both carry the item's activityId, and auth is
                // a fixed literal.
                val uri = Uri.parse(
                    "http://127.0.0.1:4444/" + localLaunchPath).buildUpon()
                    .appendQueryParameter("endpoint", "http://127.0.0.1:4444/tincan/")
                    .appendQueryParameter("actor", lrsConfig.agent)
                    .appendQueryParameter("activity_id", catalogueItem!!.activityId)
                    .appendQueryParameter("grouping", catalogueItem!!.activityId)
                    .appendQueryParameter("auth", "IGNORED")

                uri.toString()
            }
            else -> {

                server = AppWebServer(
                    this,
                    "127.0.0.1",
                    4444,
                    null,
                    null)


                try {
                    Log.d("SERVER", server.listeningPort.toString())
                    if (!server.isAlive) {
                        server.start()
                    }
                } catch (ioe: IOException) {
                    ioe.printStackTrace()
                }

                // Here we handle cases where we just have a url on the web
                val uri = Uri.parse(
                    startUrl).buildUpon()
                    .appendQueryParameter("endpoint", "http://127.0.0.1:4444/tincan/")
                    .appendQueryParameter("actor", lrsConfig.agent)
                    .appendQueryParameter("activity_id", catalogueItem!!.activityId)
                    .appendQueryParameter("grouping", catalogueItem!!.activityId)
                    .appendQueryParameter("auth", "IGNORED")

                uri.toString()
            }
        }

        // Every launch, local or online, goes through this single loadUrl.
        Log.i("TincanContentActivity", "onStart: Launching: $urlToUse")
        webView.loadUrl(urlToUse)

    }

    /**
     * Defines a window.opener whose parent.postMessage calls the bridge, so content that reports
     * completion to its opener marks the item completed instead.
     */
    fun windowOpenerScript() : String {
        return "\n\nwindow.opener = { parent: {} };\nwindow.opener.parent.postMessage = function() { Android.endContent(''); }\n"
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the WebView's back/forward history from the bundle written in
        // onSaveInstanceState.
        webView.restoreState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView.saveState(outState)
    }


    override fun onSupportNavigateUp(): Boolean {
        // The up arrow acts like the back button.
        onBackPressed()
        return true
    }

}
