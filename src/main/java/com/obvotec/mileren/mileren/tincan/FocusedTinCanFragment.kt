/*
 * Shows a home-screen entry as an online course in a WebView. onViewCreated takes the focus entry
 * from the HomeActivity controller, sets up the avatar header and calls loadHomeItem. loadHomeItem
 * checks the session; on success AuthCallback waits for the catalogue service to be ready and then
 * calls launchCourse. launchCourse finds the course from the entry's action and asks
 * ContentDownloadHelper for its start URL. loadLaunchUrl then opens that URL with
 * learning-record-store parameters added. homeItemEntry and catalogueItem are the state this chain
 * shares, so launchCourse needs homeItemEntry to be set first. Mail, phone and outside links are
 * handed to other apps instead of loading in the WebView.
 */
package com.obvotec.mileren.mileren.tincan

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import auth.AuthFlow
import app.avatar.GravatarImageLoader
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.Attachment
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Catalogue.HomeItemEntry
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity
import com.obvotec.mileren.mileren.R
import com.obvotec.mileren.mileren.services.CloudContent.CloudContentListener
import com.obvotec.mileren.mileren.services.CloudContent.ContentDownloadHelper
import com.obvotec.mileren.mileren.services.CloudContent.ContentRequestResponse
import com.squareup.picasso.Picasso

class FocusedTinCanFragment: Fragment() {
    /**
     * Passes the received title on to the default handler; nothing in this fragment uses the
     * title.
     */
    class TitleChromeClient: WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }

    /**
     * A failed session check does nothing, so no course is launched unless the user has a session.
     */
    class AuthCallback(private val application: MilerenApplication, val fragment: FocusedTinCanFragment) :
        AuthFlow.ResultCallback {
        override fun onResult(success: Boolean) {
            if (success) {
                application.catalogueService.ensureReady(LaunchCallback(fragment))
            }
        }

        /**
         * Runs once the catalogue service reports it is ready, and only then starts the course.
         */
        class LaunchCallback(private val fragment: FocusedTinCanFragment) : AuthFlow.ReadyCallback {
            override fun onReady() {
                fragment.launchCourse()
            }
        }
    }

    /**
     * Set in onViewCreated; onDestroy and onSaveInstanceState check isInitialized because they can
     * run when no view was created.
     */
    lateinit var webView: WebView

    var catalogueItem: CatalogueItem? = null
    private var homeItemEntry: HomeItemEntry? = null

    private var profileImage : ImageView? = null

    /**
     * Holds the start URL from the last launch, without the query parameters that loadLaunchUrl
     * adds.
     */
    private var currentUrl = "about:blank"

    /**
     * A signed-out user starts the SSO flow with an empty argument, and a signed-in user goes to
     * the default screen.
     */
    private fun onAvatarClick(signedIn: Boolean, fragment: FocusedTinCanFragment, view: View) {
        if (!signedIn) {
            (fragment.activity as HomeActivity).loginController.handleSsoRedirect("")
        } else {
            (fragment.activity as HomeActivity).loginController.openDefaultScreen()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_focused_tin_can, container, false)
    }

    /**
     * Loading a blank page stops the course page that is running before the fragment goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::webView.isInitialized) {
            webView.loadUrl("about:blank")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::webView.isInitialized) {
            webView.saveState(outState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        webView = view.findViewById(R.id.webView)
        profileImage = view.findViewById(R.id.profileImage)

        // INVISIBLE hides the header but keeps its space in the layout.
        if ((requireActivity() as HomeActivity).controller.getFocusEntry() == null) {
            view.findViewById<LinearLayout>(R.id.headerLayout).visibility = View.INVISIBLE
        }

        profileImage?.let { image ->

            val signedIn =
                (requireActivity().application as MilerenApplication).userProfileService.isSignedIn

            if (signedIn) {

                val userProfile =
                    (requireActivity().application as MilerenApplication).userProfileService.userProfileFromRealm

                // Throws if the user counts as signed in but has no stored profile.
                val email = userProfile!!.email
                // The avatar size is requested from the image view's current height in pixels.
                val avatarUrl = GravatarImageLoader().avatarUrl(email, image.height)

                Picasso.get().load(avatarUrl).fit().centerCrop().into(image)
            }

            // signedIn is read once here, so a later sign-in changes the click only after the view
            // is created again.
            image.setOnClickListener { view -> onAvatarClick(signedIn, this, view)}

        }

        val activity = activity as HomeActivity
        val item = activity.controller.getFocusEntry()
        // With no focus entry nothing loads, and the WebView stays empty.
        if (item == null) {
            return
        }
        homeItemEntry = item
        loadHomeItem()
    }

    /**
     * Needs homeItemEntry to be set, and the host to be a HomeActivity with a database.
     */
    fun launchCourse() {
        val database = (activity as MilerenActivity).database!!

        val item = homeItemEntry!!
        // the course id is the path of the home item's action, with its slashes trimmed
        val courseId = Uri.parse(item.action).path?.let { it.trim('/') }

        // Throws if the action has no path or if no catalogue item has that id.
        catalogueItem = database.findCatalogueItemById(courseId!!)

        val homeActivity = activity as HomeActivity
        val downloadHelper = ContentDownloadHelper(homeActivity.milerenApplication)
        downloadHelper.downloadCatalogueItem(catalogueItem!!, object : CloudContentListener {
            override fun onNamedAttachmentUrl(
                attachment: Attachment,
                name: String,
                url: String,
                host: String,
                requestResponse: ContentRequestResponse
            ) {
                TODO("Not yet implemented")
            }

            override fun onCatalogueItemUrl(
                orginalItem: CatalogueItem,
                requestResponse: ContentRequestResponse
            ) {
                val startUrl = requestResponse.getCourseUrl()

                // Reads the item by id again, so the report below and the activityId used in
                // loadLaunchUrl come from the database record as it is now.
                catalogueItem = database.findCatalogueItemById(courseId!!)

                // Skipped if the item is no longer found.
                catalogueItem?.reportExperienced(homeActivity.milerenApplication)

                // Of these keys, loadLaunchUrl reads only STARTURL.
                val urlMap: HashMap<String, String> = HashMap()
                urlMap["STARTURL"] = startUrl
                urlMap["ITEMID"] = courseId
                urlMap["LAUNCH_MODE"] = "online"

                loadLaunchUrl(urlMap)
            }

            override fun onAttachmentUrl(
                name: String,
                url: String,
                requestResponse: ContentRequestResponse
            ) {
                TODO("Not yet implemented")
            }
        }, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun loadLaunchUrl(urlMap: HashMap<String, String>) {
        // JavaScript and DOM storage stay on for the course page, while file and file-URL access
        // stay off.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        webView.settings.saveFormData = false
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.allowFileAccess = false
        webView.settings.setAppCachePath(requireActivity().applicationContext.cacheDir.absolutePath)
        webView.settings.allowFileAccessFromFileURLs = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.domStorageEnabled = true

        // An HTTPS course page loads no resource over plain HTTP.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Runs after every page load, because each navigation gives the page a new window
                // object whose close must be replaced again.
                webView.evaluateJavascript("window.close = () => { window.location = 'app://close'; }",  null)
            }


            // In this request-based overload, only mailto and tel links leave the WebView;
            // everything else loads in place.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

                if (request?.url.toString().startsWith("mailto:")) {
                    startActivity(Intent(Intent.ACTION_SENDTO, request?.url))
                    return true
                }
                if (request?.url.toString().startsWith("tel:")) {

                    startActivity(Intent(Intent.ACTION_DIAL, request?.url))
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)

            }

            // Unlike the request-based overload, this string-based overload (used on older Android
            // versions) also sends any URL without the host fragment below to a browser.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                if (url.startsWith("mailto:")) {
                    startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                    return true
                }
                if (url.startsWith("tel:")) {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                    return true
                }
                // For example, a link to a page on a different host opens a chooser, so the user
                // can pick a browser outside the app.
                if (!url.contains(".content-platform.example")){
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    startActivity(Intent.createChooser(intent, "Choose browser"))
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        webView.webChromeClient = TitleChromeClient()

        val activity = activity as HomeActivity
        // The endpoint, actor and auth token come from the signed-in user's configuration.
        val lrsConfiguration = activity.milerenApplication.signedInUser.getLrsConfig()

        currentUrl = urlMap["STARTURL"].toString()

        // appendQueryParameter URL-encodes each value, so a start URL ending "index.html" becomes
        // "index.html?endpoint=…&activity_id=…&actor=…&grouping=…&auth=…".
        val builder = Uri.parse(currentUrl).buildUpon()
        builder.appendQueryParameter("endpoint", lrsConfiguration.endPoint)
        builder.appendQueryParameter("activity_id", catalogueItem!!.activityId)
        builder.appendQueryParameter("actor", lrsConfiguration.agent)
        // grouping uses the same activity id as activity_id.
        builder.appendQueryParameter("grouping", catalogueItem!!.activityId)
        builder.appendQueryParameter("auth", lrsConfiguration.authToken)

        webView.loadUrl(builder.toString())
    }

    /**
     * The course starts only through AuthCallback after this session check, never directly from
     * here.
     */
    fun loadHomeItem() {
        (requireActivity().application as MilerenApplication)
            .catalogueService.checkSession(
            AuthCallback(
                (requireActivity().application as MilerenApplication),
                this
            )
        )
    }

}
