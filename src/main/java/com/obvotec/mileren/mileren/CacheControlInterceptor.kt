/*
 * Rewrites responses whose first path segment is media-server, or whose encoded path contains
 * cm-media-store, so that OkHttp's cache may keep them for seven days. Every other response is
 * returned unchanged.
 */
package com.obvotec.mileren.mileren

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

// Lets media responses be cached for a week regardless of the server's headers
class CacheControlInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        val url = originalResponse.request.url
        if (url.pathSegments.count() > 0) {
            if (url.pathSegments[0] == "media-server" || url.encodedPath.indexOf("cm-media-store") != -1) {
                val cacheControl = CacheControl.Builder()
                        .maxAge(7, TimeUnit.DAYS)
                        .build()
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", cacheControl.toString())
                        .build()
            }
        }
        return originalResponse
    }
}
