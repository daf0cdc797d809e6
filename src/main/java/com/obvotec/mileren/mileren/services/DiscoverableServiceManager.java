/*
 * Finds the host of a named backend service and builds a Retrofit API for it, caching the result
 * per manager. resolveApi first uses the cached API, then an address already stored in the
 * application's extra translations map under the service name. Otherwise it queries the service
 * registry over HTTPS, picks an address and stores it in that map. The action passed to resolveApi
 * runs with the API either on the calling thread or later from the registry callback. Subclasses
 * supply the service name and the API interface class.
 */
package com.obvotec.mileren.mileren.services;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.Data.Application.ApplicationScope;
import com.obvotec.mileren.mileren.R;

import app.download.EventLogger;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * API is the Retrofit interface type, and serviceClass is the same interface as a Class object,
 * which Retrofit uses to create the implementation.
 */
public abstract class DiscoverableServiceManager<API> {
    private final MilerenApplication application;


    protected abstract String getServiceName();
    private final Class<API> serviceClass;
    /**
     * Set only on the extra-translations path in resolveApi, and null until then.
     */
    private API cachedApi;

    protected DiscoverableServiceManager(MilerenApplication application, Class<API> klass) {
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(klass, "klass");
        this.application = application;
        this.serviceClass = klass;
    }

    /**
     * Logs every non-2xx response with its URL, status code, body and message, then returns the
     * response unchanged so that callers still see the failure.
     */
    public static final class LoggingInterceptor implements Interceptor {
        @Override
        public final okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            Intrinsics.checkNotNullParameter(chain, "chain");
            Request request = chain.request();
            okhttp3.Response response = chain.proceed(request);
            if (response.isSuccessful() == false) {
                EventLogger.COMPANION.getInstance().logEvent("DiscoverableService", "Unsuccessful call to", request.url() + " " + response.code() + " " + response.body() + " " + response.message());
            }
            return response;
        }
    }

    private final API createApi(String address) {
        // Both timeouts are 60 seconds, and each client logs unsuccessful calls.
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).addInterceptor(new LoggingInterceptor()).build();
        return new Retrofit.Builder().baseUrl("https://" + address + "/").addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).client(client).build().create(serviceClass);
    }

    /**
     * Downloads the named token as text from a fixed HTTPS location and blocks the calling thread
     * until all of it is read. Any exception, checked or not, is rethrown unchanged through
     * rethrow without being declared.
     */
    public static String fetchToken(String tokenName) {
        try {
            Intrinsics.checkNotNullParameter(tokenName, "tokenName");
            URL url = new URL("https://s3-eu-west-1.amazonaws.com/app-tokens/" + tokenName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            String token;
            try {
                token = TextStreamsKt.readText(reader);
            } catch (Throwable e) {
                // closeFinally closes the reader and attaches any failure on close to the original
                // exception as suppressed, and then the original exception propagates.
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(reader, e);
                }
            }
            CloseableKt.closeFinally(reader, null);
            reader.close();
            return token;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Queries the registry for instances of getServiceName() and enqueues the call with the given
     * callback; the Call it returns is the one already enqueued.
     */
    private final Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> fetchServices(Callback<ArrayList<DiscoverableServiceApi.ServiceResponse>> callback) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public final okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                Intrinsics.checkNotNullParameter(chain, "chain");
                Request request = chain.request();
                // The interceptor fetches the registry token on every request, using a token name
                // from a string resource, and sends it as the X-Consul-Token header. fetchToken
                // blocks, and for an enqueued call this runs on OkHttp's worker thread.
                String string = DiscoverableServiceManager.this.getApplication().getApplicationContext().getString(R.string.consul_token_name);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                return chain.proceed(request.newBuilder().header("X-Consul-Token", DiscoverableServiceManager.this.fetchToken(string)).build());
            }
        }).connectTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
        Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> call = new Retrofit.Builder().baseUrl("https://consul.registry.example").addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).client(client).build().create(DiscoverableServiceApi.class).getServicesByName(getServiceName());
        call.enqueue(callback);
        return call;
    }

    public static final Object createApiForHost(DiscoverableServiceManager manager, final String address) {
        return manager.createApi(address);
    }

    protected final String buildAuthHeader() {
        ApplicationScope applicationScope = getApplication().loadScope();
        // The credentials are encoded as UTF-8 before Base64 encoding, so non-ASCII characters
        // become multi-byte sequences.
        byte[] data = applicationScope.getCredentials().getBytes(Charsets.UTF_8);
        // NO_WRAP keeps the Base64 output on one line, so credentials "a:b" become "Basic YTpi".
        return "Basic " + Base64.encodeToString(data, Base64.NO_WRAP);
    }

    protected final MilerenApplication getApplication() {
        return this.application;
    }

    /**
     * On the registry path the action runs only after a successful, non-empty response; on a
     * failed request or a failed status it is never invoked.
     */
    protected final void resolveApi(Function1<? super API, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        final ObjectRef ref = new ObjectRef();
        ref.element = this.cachedApi;
        if (this.cachedApi != null) {
            callback.invoke(this.cachedApi);
        } else {
            final String serviceName = this.getServiceName();
            // An address already in the extra translations map skips the registry, and the API
            // built from it is cached so that later calls go straight to the first branch.
            if (this.application.getExtraTranslations().containsKey(serviceName)) {
                API api = this.createApi(this.application.getExtraTranslations().get(serviceName));
                ref.element = api;
                this.cachedApi = api;
                callback.invoke(api);
            } else {
                this.fetchServices(new Callback<ArrayList<DiscoverableServiceApi.ServiceResponse>>() {
                    @Override
                    public void onFailure(Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> call, Throwable t) {
                        Intrinsics.checkNotNullParameter(call, "call");
                        Intrinsics.checkNotNullParameter(t, "t");
                        EventLogger.COMPANION.getInstance().logEvent("DiscoverableServiceManager", "Fetched Resources failed", String.valueOf(t.getMessage()));
                    }

                    @Override
                    public void onResponse(Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> call, Response<ArrayList<DiscoverableServiceApi.ServiceResponse>> response) {
                        Intrinsics.checkNotNullParameter(call, "call");
                        Intrinsics.checkNotNullParameter(response, "response");
                        String env;
                        if (response.isSuccessful()) {
                            // With no scope the environment is null, and then a tag list matches
                            // only if it holds a null entry.
                            ApplicationScope applicationScope = DiscoverableServiceManager.this.getApplication().getScope();
                            if (applicationScope != null) {
                                env = applicationScope.getEnv();
                            } else {
                                env = null;
                            }
                            ArrayList<DiscoverableServiceApi.ServiceResponse> services = response.body();
                            Intrinsics.checkNotNull(services);
                            // No registered instance is treated as an unsuccessful response.
                            if (services.isEmpty()) {
                                EventLogger.COMPANION.getInstance().logEvent("DiscoverableServiceManager", "Fetched Resources unSuccessful", "no instance of " + serviceName);
                                return;
                            }
                            // The first entry is the
                            // fallback when no tag matches.
                            String address = services.get(0).getServiceAddress();
                            ArrayList<DiscoverableServiceApi.ServiceResponse> allServices = response.body();
                            Intrinsics.checkNotNull(allServices);

                            // Prefer the service tagged with the current environment
                            for (DiscoverableServiceApi.ServiceResponse service : allServices) {
                                // The loop does not stop at the first match, so the last instance
                                // tagged with the environment wins. With instance A tagged ["dev"]
                                // and instance B tagged ["prod"], env "prod" picks B and env
                                // "test" falls back to A.
                                if (CollectionsKt.contains(service.getTags(), env)) {
                                    address = service.getServiceAddress();
                                }
                            }

                            // The API built here is not put in cachedApi, but the stored address
                            // sends the next resolveApi call down the extra-translations branch,
                            // which creates and caches one.
                            DiscoverableServiceManager.this.getApplication().getExtraTranslations().put(serviceName, address);
                            API api = (API) createApiForHost(DiscoverableServiceManager.this, DiscoverableServiceManager.this.getApplication().getExtraTranslations().get(serviceName));
                            ref.element = api;
                            callback.invoke(api);
                        } else {
                            // A failed HTTP status is only logged, and the action is not invoked.
                            EventLogger.COMPANION.getInstance().logEvent("DiscoverableServiceManager", "Fetched Resources unSuccessful", response.message());
                        }
                    }
                });
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
        // declared RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
