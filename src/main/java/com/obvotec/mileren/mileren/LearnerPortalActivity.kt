/*
 * Opens a learner portal in a WebView through a signed single sign-on link. onCreate builds a
 * payload from the user name and an expiry time, Base64-encodes it, signs the encoded text with
 * HMAC-SHA256 keyed by the scope's apiKey, and loads the portal callback path. After every page
 * load, the WebViewClient runs a script that redirects window.close and seeds localStorage, then
 * injects style.css from assets. File uploads are a handshake: onShowFileChooser stores the
 * WebView's callback and starts a system picker, and onActivityResult answers that callback and
 * clears it.
 */
package com.obvotec.mileren.mileren

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.binding.WebViewRelativeBinding
import com.obvotec.mileren.mileren.Data.Application.ApplicationScope
import com.google.android.gms.common.util.Hex
import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class LearnerPortalActivity: MilerenActivity() {
    private lateinit var binding: WebViewRelativeBinding
    /**
     * Non-null only while a picker is open. onShowFileChooser sets it, and onActivityResult
     * consumes it and then resets it to null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Both location and state are filled in onCreate from the "loc" and "state" intent extras
     * before the WebView loads anything.
     */
    private var location = ""
    private var state = ""
    private var lastUrl = ""
    /**
     * The picker is started with this code, and onActivityResult compares against it to decide
     * whether chosen files or null are delivered.
     */
    private var fileChooserRequestCode = 1001

    companion object {
        /**
         * Sizes the buffer with available() and fills it with a single read. On an IOException it
         * returns null, which onPageFinished turns into an empty stylesheet.
         */
        private fun openAssetBytes(activity: LearnerPortalActivity, assetFileName: String): ByteArray? {
            try {
                val manager = activity.assets
                val file = manager.open(assetFileName)
                val bytes = ByteArray(file.available())
                file.read(bytes)
                file.close()
                return bytes
            } catch (e: java.io.IOException) {
                Log.w("LearnerPortalActivity", "Unable to read assets", e)
                return null
            }
        }
    }

    /**
     * Both the key and the message are encoded as UTF-8. The 32-byte digest becomes 64 lowercase
     * hex characters. Any exception yields "", which leaves an empty hash segment in the login
     * URL.
     */
    private fun hmacSha256(value: String, key: String): String {
        try {
            val signing_key = key
            val sha256_HMAC = Mac.getInstance("HmacSHA256")
            val secret_key = SecretKeySpec(signing_key.toByteArray(charset("UTF-8")), "HmacSHA256")
            sha256_HMAC.init(secret_key)
            return Hex.bytesToStringUppercase(sha256_HMAC.doFinal(value.toByteArray(charset("UTF-8")))).lowercase()
        } catch (e: Exception) {
            System.out.println("Error")
        }
        return ""
    }

    /**
     * Kotlin's toByteArray uses UTF-8, and NO_WRAP keeps the output on one line so it can sit in
     * the URL's query string.
     */
    private fun base64Encode(value: String):String {
            val asbytes = value.toByteArray()
        return Base64.encodeToString(asbytes, Base64.NO_WRAP)
    }

    /**
     * The chosen item is delivered to onActivityResult under fileChooserRequestCode. Any MIME type
     * is allowed, but only openable content is offered.
     */
    private fun openFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
        }
        startActivityForResult(intent, fileChooserRequestCode)
    }


    // generate a timestamp in UTC 5 minutes in the future
    fun expiryTimestamp():String {
        val tz = TimeZone.getTimeZone("UTC")
        val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'") // Quoted "Z" to indicate UTC, no timezone offset
        df.timeZone = tz
        val d = Date()
        // Date rolls overflowing minutes into the next hour or day, so 23:57:10 UTC becomes a
        // string ending in T00:02:10Z.
        d.setMinutes(d.getMinutes() + 5)
        return df.format(d)
    }


    fun getState():String { return state }

    fun setFilePathCallback(callback: ValueCallback<Array<Uri>>?) {
        filePathCallback = callback
    }

    /**
     * Every result that reaches this method answers the pending callback, so a callback must have
     * been set first. A different request code, a cancelled picker or a missing intent all deliver
     * null, which the WebView treats as a cancelled upload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        var results = arrayOf<Uri>()
        if (requestCode == fileChooserRequestCode && resultCode == Activity.RESULT_OK && intent != null) {
            val dataString = intent.dataString
            val clipData = intent.clipData
            if (clipData != null) {
                // Multi-select results arrive as clip items, one URI per item.
                for (i in 0 until clipData.itemCount) {
                    results = results.plus(clipData.getItemAt(i).uri)
                }
            }
            // When the intent also carries a single data URI, it replaces the clip list, leaving
            // exactly one result.
            if (dataString != null) results = arrayOf(Uri.parse(dataString))
            filePathCallback!!.onReceiveValue(results)
        } else {
            filePathCallback!!.onReceiveValue(null)
        }
        filePathCallback = null
    }


    @SuppressLint("SetJavaScriptEnabled") override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewRelativeBinding.inflate(layoutInflater)
        val contentView: View = binding.root
        setContentView(contentView)
        val timestamp = expiryTimestamp()
        // loadScope caches its result in the application, so the second call returns the same
        // object. With no stored scope, apiKey is null and the hash stays empty.
        val config: ApplicationScope? = (application as MilerenApplication).loadScope()
        val apiKey: String? = config?.apiKey
        val config2: ApplicationScope? = (application as MilerenApplication).loadScope()
        val hostname: String? = config2?.host


        val user = (application as MilerenApplication).userProfileService.getUserFromRealm()
        // For a user named ana this gives "user=ana&exp=" followed by the expiryTimestamp string;
        // the signed text is this string after Base64.
        val payload = "user=" + user.userName + "&exp=" + timestamp
        // Both extras must be present as strings, because the cast throws on a missing value.
        location = intent.extras?.get("loc") as String
        state = intent.extras?.get("state") as String
        val encoded = base64Encode(payload)

        var hash: String = ""
        if (apiKey !== null) {
            hash = hmacSha256(encoded, apiKey)
        }
        // The path carries the lowercase hex signature and the query carries the Base64 payload it
        // was computed over.
        val url = location + "/#/access/sso/callback/hash/" + hash + "?sso=" + encoded

        Log.i("LearnerPortalActivity", "Loading URL: $location")
        val settings = binding.webView.settings
        // Cookies are cleared before the load so that a previous portal session does not carry
        // over into this sign-on.
        CookieManager.getInstance().removeAllCookies(null)

        val webViewSettings: WebSettings = binding.webView.settings
        webViewSettings.javaScriptEnabled = true
        webViewSettings.domStorageEnabled = true
        webViewSettings.databaseEnabled = true
        webViewSettings.saveFormData = false
        webViewSettings.useWideViewPort = true
        webViewSettings.loadWithOverviewMode = true
        webViewSettings.builtInZoomControls = true
        webViewSettings.displayZoomControls = false
        webViewSettings.allowFileAccess = true
        webViewSettings.allowUniversalAccessFromFileURLs = true
        // Multiple-window support is what makes the WebView call onCreateWindow below, instead of
        // opening targets in place.
        webViewSettings.setSupportMultipleWindows(true)
        webViewSettings.setAppCachePath(applicationContext?.cacheDir?.absolutePath)


        // settings and webViewSettings refer to the same WebSettings object.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        binding.webView.webChromeClient = object: WebChromeClient() {
            // The address of the tapped link is handed to an ACTION_VIEW intent, so another app
            // opens it. Returning false tells the WebView that no new window was created.
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                val href = view.hitTestResult
                // A window a script opens (no tapped link) has no address here: none is opened.
                val url = href.extra ?: return false
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                val context = view.context
                context.startActivity(browserIntent)
                return false
            }
            override fun onReceivedTitle(view: WebView, title: String?) {
                super.onReceivedTitle(view, title)
            }

            // Returning true promises the WebView that the callback will be answered later, which
            // onActivityResult does.
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                setFilePathCallback(filePathCallback)
                this@LearnerPortalActivity.openFileChooser()
                return true
            }
        }


        binding.webView.webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            // Runs after every finished navigation, so both scripts are evaluated again on each
            // page.
            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                val bytes: ByteArray? = openAssetBytes(this@LearnerPortalActivity, "style.css")
                val css: String = Base64.encodeToString(bytes ?: ByteArray(0), Base64.NO_WRAP)
                val script = "console.log(window.location.href);window.close = function() { location.href = 'ios://window.close'; };\n" +
                        "window.localStorage['returnTo'] = '[\"" + state + "\",{}]'\n" +
                        "window.localStorage['ngStorage-scope'] = '\"" + hostname + "\"'"

                binding.webView.evaluateJavascript(script, null)
                Log.i("LearnerPortalActivity", "Running script: $script")
                // The CSS travels as Base64 and is decoded by atob in the page, so quotes and
                // newlines in the stylesheet cannot break the script string.
                binding.webView.evaluateJavascript("var parent = document.getElementsByTagName('head').item(0);" + "var style = document.createElement('style');" + "style.type = 'text/css';" + "style.innerHTML = window.atob('" + css + "');" + "parent.appendChild(style)", null)
            }
        }

        try {
        binding.webView.loadUrl(url)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
    }
}
