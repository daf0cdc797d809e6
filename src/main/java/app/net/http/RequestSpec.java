/*
 * Holds the HTTP method plus mutable parameter and header maps that a caller fills before passing
 * the spec to HttpClient.newCall. Both maps start empty and, being LinkedHashMaps, keep insertion
 * order; the getters return the live maps, not copies.
 */
package app.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RequestSpec {
    private final Map<String, Object> params;
    private final Map<String, String> headers;
    private final HttpMethod method;

    public RequestSpec(HttpMethod method) {
        Intrinsics.checkNotNullParameter(method, "method");
        this.method = method;
        this.params = new LinkedHashMap<String, Object>();
        this.headers = new LinkedHashMap<String, String>();
    }

    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    public final HttpMethod getMethod() {
        return this.method;
    }

    public final Map<String, Object> getParams() {
        return this.params;
    }
}
