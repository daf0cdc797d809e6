/*
 * Shows a forum page in a WebView and answers the forum's single sign-on handshake inside that
 * same view. onCreate reads the start address from the "loc" query parameter of the "uri" argument
 * and the shared secret from "secret". onViewCreated then loads that address through a custom
 * client. When a navigation carries sso and sig parameters, the client checks the HMAC-SHA256
 * signature with the secret and decodes the nonce and return address. It then loads the return
 * address with a new payload of the user's profile fields, signed the same way.
 */
package com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.download.EventLogger
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds
import com.google.android.gms.common.util.Hex
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ForumFragment : Fragment() {
    companion object {
    }

    lateinit var webView: WebView
    var secret: String? = null
        private set

    /** The loaded URL to create a forum for */
    private var location: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // If the "uri" argument has no loc parameter, location stays null and the load in
            // onViewCreated throws.
            val myUri = Uri.parse(args.getString("uri"))
            location = myUri.getQueryParameter("loc")
            secret = args.getString("secret")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(LayoutIds.forumFragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        webView = view.findViewById(ViewIds.forumWebView)
        //If default is to open browser, this will explicitly make it open in the webView
        webView.webViewClient = ForumWebViewClient()
        webView.loadUrl(location!!)
        // The debugging switch exists only from KitKat on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false)
        }
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
    }

    /**
     * WebViewClient that allows the WebView to correctly respond to requests from Discourse
     */
    private inner class ForumWebViewClient : WebViewClient() {

        /**
         * When the url has both sso and sig, the signed response URL is loaded instead and true is
         * returned; otherwise false, so the WebView loads the url itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)

            if (uri != null) {
                val parameterKeys = uri.queryParameterNames
                // Both parameters must be present; a URL with only one of them is left for the
                // WebView to load normally.
                if (parameterKeys.contains("sso") && parameterKeys.contains("sig")) {
                    webView.loadUrl(
                        buildSsoUrl(
                            uri.path,
                            uri.getQueryParameter("sso"),
                            uri.getQueryParameter("sig"))
                    )
                    // True tells the WebView this navigation is handled, since the signed return
                    // URL was loaded in its place.
                    return true
                }
            }
            return false
        }

        /**
         * Build the secret sig and sso containing the Discourse info.
         */
        private fun buildSsoUrl(path: String?, sso: String?, sig: String?): String {

            // The incoming payload is used only if the signature recomputed with the shared secret
            // equals sig exactly, as lowercase hex text.
            if (computeSignature(sso) == sig) {
                // The decoded bytes are a query string such as nonce=...&return_sso_url=...;
                // prefixing "?" lets Uri parse them as query parameters.
                val decodedBytes = Base64.decode(sso!!.trim { it <= ' ' }, Base64.DEFAULT)
                val uri = Uri.parse("?" + String(decodedBytes))
                val nonce = uri.getQueryParameter("nonce")
                val returnUrl = uri.getQueryParameter("return_sso_url")
                val mileren = activity!!.application as MilerenApplication
                val external_id = mileren.userProfile!!.ref
                val email = mileren.userProfile!!.email
                val username = mileren.userProfile!!.username
                val name = mileren.userProfile!!.name
                // Each value is URL-encoded so an & or = inside a name or email cannot split or
                // merge the key=value pairs.
                val payloadBase = "nonce=${Uri.encode(nonce)}&external_id=${Uri.encode(external_id)}" +
                        "&name=${Uri.encode(name)}&username=${Uri.encode(username)}&email=${Uri.encode(email)}"
                try {
                    // The payload is base64 of the UTF-8 query and is later URL-encoded, because
                    // base64 can contain +, / and =.
                    val payload = Base64.encodeToString(
                        payloadBase.toByteArray(Charset.forName("UTF-8")),
                        Base64.NO_WRAP
                    ) //value of sso requires no wrap
                    val encodedSignature = computeSignature(payload)
                    val query = "sso=${Uri.encode(payload)}&sig=$encodedSignature"
                    // The result is the return address followed by the signed pair, in the form
                    // returnUrl?sso=<payload>&sig=<64 hex chars>.
                    return "$returnUrl?$query"
                }
                catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    return ""
                }
            }
            else {
                // On a mismatch the event is logged and an empty string is returned to
                // shouldOverrideUrlLoading, which passes it to loadUrl.
                EventLogger.getInstance()
                    .logEvent("FORUMFRAGMENT", "Hash did not match forum sig", "")

                return ""
            }
        }

        /**
         * Compute the HMAC-SHA256 hex value for a given string
         */
        private fun computeSignature(baseString: String?): String {
            var signature: String
            try {
                val mac = Mac.getInstance("HmacSHA256")
                val hmacKey = SecretKeySpec(
                    secret!!.toByteArray( Charset.forName("UTF-8") ),
                    "HmacSHA256"
                )
                mac.init(hmacKey)
                // A SHA-256 MAC is 32 bytes, so the hex string is 64 characters; it is lowercased
                // so it compares equal to the forum's sig.
                signature = Hex.bytesToStringUppercase(
                    mac.doFinal(baseString!!.toByteArray(Charset.forName("UTF-8")))
                )
                //to lower case
                signature = signature.lowercase()
                return signature
            }
            catch (ex: Exception) {
                println("Error")
            }

            // Reached when creating, keying or running the MAC fails, leaving an empty signature.
            return ""
        }
    }
}
