/*
 * Wraps one GET in Volley. getHeaders supplies the caller's header map. parseNetworkResponse runs
 * on Volley's worker thread and turns the body into a T, and deliverResponse hands that value to
 * the listener.
 */
package app.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * A Volley GET request that sends the given headers (the Vimeo API's bearer token) and parses the
 * JSON answer into clazz with Gson.
 */
public final class VimeoRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Response.Listener<T> listener;

    public VimeoRequest(String url, Class<T> clazz, Map<String, String> headers,
                        Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null map falls back to Volley's default, which sends no extra headers.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The text is decoded with the charset named in Content-Type, or with UTF-8 when none
            // is given.
            String json = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            // Cache headers are passed along so the queue's cache can apply to this GET.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JsonSyntaxException | IllegalArgumentException e) {
            // Malformed JSON, or a charset name that is bad or unsupported, becomes a ParseError
            // for the error listener instead of an exception on the network thread.
            return Response.error(new ParseError(e));
        }
    }
}
