/*
 * Carries a finished HTTP response's status code, body stream and multi-valued headers, and
 * answers two questions about it: whether the status is 2xx and whether any Content-Type value
 * denotes JSON. Header names are kept as given, so isJson normalizes their case itself, and equals
 * and hashCode combine all three fields.
 */
package app.net.http;

import kotlin.text.StringsKt;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ServerResponse {
    private final int statusCode;
    private final InputStream body;
    private final Map<String, List<String>> headers;

    @SuppressWarnings("unchecked")
    public ServerResponse(int statusCode, InputStream body, Map<String, ? extends List<String>> headers) {
        Intrinsics.checkNotNullParameter(body, "body");
        Intrinsics.checkNotNullParameter(headers, "headers");
        this.statusCode = statusCode;
        this.body = body;
        // The unchecked cast only changes the wildcard type; the caller's map is stored as is, not
        // copied.
        this.headers = (Map<String, List<String>>)(Map)headers;
    }

    public final InputStream getBody() {
        return this.body;
    }

    public final Map<String, List<String>> getHeaders() {
        return this.headers;
    }

    public final int getStatusCode() {
        return this.statusCode;
    }

    public final boolean isJson() {
        Map<String, List<String>> map = this.headers;
        // header names are compared in lower case
        Map<String, List<String>> lowerCaseHeaders = new LinkedHashMap<String, List<String>>(MapsKt.mapCapacity(map.size()));
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            String key = entry.getKey();
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
            String lowerCaseKey = key.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCaseKey, "this as java.lang.String).toLowerCase(locale)");
            // If two names differ only by case, for example Content-Type and content-type, the
            // later one in iteration order replaces the earlier.
            lowerCaseHeaders.put(lowerCaseKey, entry.getValue());
        }
        List<String> contentTypes = lowerCaseHeaders.get("content-type");
        if (contentTypes != null) {
            for (String contentType : contentTypes) {
                // Prefix match ignoring case, so "Application/JSON; charset=utf-8" counts as JSON
                // while "text/json" does not; the first match returns true at once.
                if (!StringsKt.startsWith(contentType, "application/json", true)) continue;
                return true;
            }
        }
        return false;
    }

    public final boolean isSuccessful() {
        // Half-open range: 200 and 299 count as success, 199 and 300 do not.
        return 200 <= this.statusCode && this.statusCode < 300;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ServerResponse)) {
            return false;
        }
        ServerResponse serverResponse = (ServerResponse)object;
        if (this.statusCode != serverResponse.statusCode) {
            return false;
        }
        // The body stream is compared with its own equals, which for InputStream classes that do
        // not override it means the very same object.
        if (!Intrinsics.areEqual(this.body, serverResponse.body)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.headers, serverResponse.headers)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int code = this.statusCode;
        // Standard 31-multiplier mix of the status code, body and headers hashes, matching the
        // fields that equals compares.
        return (code * 31 + this.body.hashCode()) * 31 + this.headers.hashCode();
    }

    @Override
    public String toString() {
        return "ServerResponse(statusCode=" + this.statusCode + ", body=" + this.body + ", headers=" + this.headers + ")";
    }
}
