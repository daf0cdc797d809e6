package app.services

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.obvotec.mileren.mileren.Data.Application.ApplicationConfig
import com.obvotec.mileren.mileren.Data.Application.ApplicationScope
import com.obvotec.mileren.mileren.Data.Application.ApplicationTheme
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.R
import com.obvotec.mileren.mileren.services.DiscoverableServiceManager
import java.net.URLEncoder
import java.nio.charset.Charset

/**
 * Builds the Volley requests that load the app's start-up documents from the service registry:
 * the catalog entries of a named service, and the app's scope, config and theme documents, which
 * are kept in the registry's key/value store under "<appId>/". Each request carries the registry
 * token; the caller adds it to a request queue.
 */
class ServiceLoader(activity: MilerenActivity, private val appId: String) {

    /**
     * Read from resources once, when the loader is built; it names the token that fetchToken looks
     * up on every request.
     */
    private val tokenName = activity.getString(R.string.consul_token_name)

    fun loadScope(ok: (ApplicationScope?) -> Unit, err: (VolleyError) -> Unit): Request<ApplicationScope?> =
        document("scope", ApplicationScope::class.java, ok, err)

    fun loadConfig(ok: (ApplicationConfig?) -> Unit, err: (VolleyError) -> Unit): Request<ApplicationConfig?> =
        document("config", ApplicationConfig::class.java, ok, err)

    fun loadTheme(ok: (ApplicationTheme?) -> Unit, err: (VolleyError) -> Unit): Request<ApplicationTheme?> =
        document("theme", ApplicationTheme::class.java, ok, err)

    /**
     * The registry's entries for the service; with an env, only the entries tagged with it.
     */
    fun loadService(name: String, env: String?, ok: (JsonArray) -> Unit, err: (VolleyError) -> Unit): Request<JsonArray> {
        // Without an env no query is added, so every entry of the service comes back. The env is
        // URL-encoded so characters such as '&' or spaces stay inside the tag value.
        val tag = if (env != null) "?tag=" + URLEncoder.encode(env, "UTF-8") else ""
        // The body must be a JSON array. Any other shape makes the parse throw, which reaches err
        // as a ParseError.
        return RegistryRequest("$REGISTRY/v1/catalog/service/$name$tag", { JsonParser.parseString(it).asJsonArray }, ok, err)
    }

    /**
     * The "?raw" query asks for the stored value itself. Gson returns null for an empty body,
     * which is why the documents' callbacks take T?.
     */
    private fun <T> document(key: String, type: Class<T>, ok: (T?) -> Unit, err: (VolleyError) -> Unit): Request<T?> =
        RegistryRequest("$REGISTRY/v1/kv/$appId/$key?raw", { Gson().fromJson(it, type) }, ok, err)

    private inner class RegistryRequest<T>(
        url: String,
        private val parse: (String) -> T,
        private val ok: (T) -> Unit,
        err: (VolleyError) -> Unit
    ) : Request<T>(Request.Method.GET, url, Response.ErrorListener { err(it) }) {

        // 60000 ms timeout, 0 retries, backoff multiplier 1: a slow or failed request reaches err
        // once, after at most 60 seconds, and is never resent.
        init {
            // the same 60-second limit as the app's other registry client
            setRetryPolicy(DefaultRetryPolicy(60_000, 0, 1f))
        }

        // Runs on Volley's network thread, so the token file is fetched there.
        override fun getHeaders(): MutableMap<String, String> =
            hashMapOf("X-Consul-Token" to DiscoverableServiceManager.fetchToken(tokenName))

        // A bad charset name, an unreadable body or a JSON shape that does not fit all become a
        // ParseError for err. None of them escapes as an exception on the network thread.
        override fun parseNetworkResponse(response: NetworkResponse): Response<T> =
            try {
                // Uses the charset named in Content-Type, and UTF-8 when the header names none.
                val text = String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")))
                Response.success(parse(text), HttpHeaderParser.parseCacheHeaders(response))
            } catch (e: Exception) {
                Response.error(ParseError(e))
            }

        // ok gets the parsed value unchanged; for a document this may be null.
        override fun deliverResponse(response: T) = ok(response)
    }

    private companion object {
        /**
         * Every path above is appended to this base.
         */
        const val REGISTRY = "https://consul.registry.example"
    }
}
