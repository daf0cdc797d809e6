/*
 * Builds an authenticated Retrofit client for the content service and sends download-URL requests
 * through it. The constructor encodes credentials from the application scope into a Basic
 * Authorization value and attaches an interceptor that adds that value to every request. It then
 * stores the resulting Retrofit in a static field shared by all instances. requestDownloadUrl
 * reads that shared Retrofit, so some client must be constructed before any request, and requests
 * carry the header of whichever client was built last.
 */
package com.obvotec.mileren.mileren.services.CloudContent;

import android.util.Base64;
import android.util.Log;

import com.obvotec.mileren.mileren.Data.Application.ApplicationScope;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class CloudContentClient {

    /**
     * Holds the raw credentials only briefly inside the constructor; after construction it is the
     * "Basic ..." form, which the interceptor reads on every request.
     */
    private String authHeader;

    public CloudContentClient(String hostName, String port, final ApplicationScope applicationScope) {
        Intrinsics.checkNotNullParameter(hostName, "hostName");
        Intrinsics.checkNotNullParameter(port, "port");
        Intrinsics.checkNotNullParameter(applicationScope, "applicationScope");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new AuthInterceptor());
        builder.build();
        OkHttpClient client = builder.build();
        // The credentials are turned into UTF-8 bytes and Base64-encoded on one line, and the result
        // is prefixed with "Basic ".
        this.authHeader = applicationScope.getCredentials();
        String credentials = this.authHeader;
        Charset charset = Charsets.UTF_8;
        byte[] bytes = credentials.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        this.authHeader = "Basic " + Base64.encodeToString(bytes, Base64.NO_WRAP);
        RetrofitHolder holder = companion;
        Retrofit retrofitInstance = (new Retrofit.Builder()).baseUrl("https://" + hostName + "/").addConverterFactory(GsonConverterFactory.create()).client(client).build();
        Intrinsics.checkNotNullExpressionValue(retrofitInstance, "build(...)");
        // Overwrites the static Retrofit for every instance, including clients created earlier.
        holder.setRetrofit(retrofitInstance);
    }

    public final String getAuthHeader() {
        return this.authHeader;
    }

    /**
     * Enqueues the call asynchronously and returns it so the caller can cancel it; results arrive
     * only through callback.
     */
    public final Call<ContentRequestResponse> requestDownloadUrl(CloudContentRequest contentRequest, Callback<ContentRequestResponse> callback) {

        Intrinsics.checkNotNullParameter(contentRequest, "contentRequest");
        Intrinsics.checkNotNullParameter(callback, "callback");

        // Throws UninitializedPropertyAccessException if no CloudContentClient has been
        // constructed yet.
        ContentDownloadApi api = companion.getRetrofit().create(ContentDownloadApi.class);
        GetDownloadURLBody body = new GetDownloadURLBody(contentRequest.getLaunch(), contentRequest.getRef());
        Gson gson = new Gson();
        // Produces {"params":{"ref":...,"launch":...}}; the request's ipAddress and scope are
        // never sent.
        String json = gson.toJson(body);
        RequestBody.Companion companion = RequestBody.Companion;
        // The JSON goes out as a raw body labelled text/plain, so Retrofit's Gson converter never
        // touches the request.
        MediaType mediaType = MediaType.Companion.get("text/plain");
        Intrinsics.checkNotNull(json);
        RequestBody requestBody = companion.create(mediaType, json);
        Log.d("API", json);
        Call<ContentRequestResponse> call = api.requestDownload(requestBody);
        call.enqueue(callback);
        return call;
    }

    /**
     * Inner (non-static), so it reads this instance's authHeader at the moment each request runs.
     */
    private final class AuthInterceptor implements Interceptor {

        public AuthInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            // header() replaces any Authorization header already on the request rather than adding
            // a second one.
            Request newRequest = chain.request().newBuilder().header("Authorization", authHeader).build();
            return chain.proceed(newRequest);
        }

    }


    /**
     * Accessors for the static retrofit field; getRetrofit throws
     * UninitializedPropertyAccessException until setRetrofit has stored a value.
     */
    public static final class RetrofitHolder {
        public final Retrofit getRetrofit() {
            Retrofit current = CloudContentClient.retrofit;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("retrofit");
                return null;
            } else {
                return current;
            }
        }

        public final void setRetrofit(Retrofit retrofit) {
            Intrinsics.checkNotNullParameter(retrofit, "<set-?>");
            CloudContentClient.retrofit = retrofit;
        }

        private RetrofitHolder() {
        }

        public RetrofitHolder(DefaultConstructorMarker marker) {
            this();
        }
    }


    /**
     * Null until the first CloudContentClient is constructed; every later construction replaces
     * it.
     */
    public static Retrofit retrofit;
    /**
     * The single holder instance; the marker argument is ignored, so null is passed.
     */
    public static final RetrofitHolder companion = new RetrofitHolder(null);
}
