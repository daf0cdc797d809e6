package com.obvotec.mileren.mileren.services;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.Data.Application.ApplicationScope;
import com.obvotec.mileren.mileren.R;

import app.download.EventLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import cb.Unit;

import db.CollectionsKt;

import ke.Interceptor;
import ke.OkHttpClient;
import ke.Request;

import lg.Call;
import lg.Callback;
import lg.Response;
import lg.Retrofit;

import mb.CloseableKt;
import mb.TextStreamsKt;

import ob.Function1;

import pb.Intrinsics;
import pb.ObjectRef;

/**
 * Finds the host for a named service, builds a Retrofit client of type API for it and caches it. A
 * host found in the application's extra translations is used without a registry lookup.
 */
public abstract class DiscoverableServiceManager<API> {
    private final MilerenApplication application;


    /**
     * Key for both the registry lookup and the extra translations cache.
     */
    protected abstract String getServiceName();
    private final Class<API> serviceClass;
    /**
     * Set only when the host comes from extra translations; the registry path leaves it null, so
     * later calls look up the registry again unless the translation stored there is found first.
     */
    private API cachedApi;

    protected DiscoverableServiceManager(MilerenApplication application, Class<API> klass) {
        Intrinsics.f(application, "application");
        Intrinsics.f(klass, "klass");
        this.application = application;
        this.serviceClass = klass;
    }

    public static final class LoggingInterceptor implements Interceptor {
        @Override
        public final ke.Response a(Interceptor.Chain chain) {
            Intrinsics.f(chain, "chain");
            Request request = chain.i();
            ke.Response response = chain.a(request);
            // Only unsuccessful responses are logged; the response is returned unchanged either
            // way.
            if (response.F() == false) {
                EventLogger.COMPANION.getInstance().logEvent("DiscoverableService", "Unsuccessful call to", request.k() + " " + response.H() + " " + response.a() + " " + response.D());
            }
            return response;
        }
    }

    private final API createApi(String address) {
        // Both 60-second settings apply to every call made through the returned API.
        OkHttpClient client = new OkHttpClient.Builder().e(60, TimeUnit.SECONDS).J(60, TimeUnit.SECONDS).a(new LoggingInterceptor()).c();
        return new Retrofit.Builder().b("https://" + address + "/").a(ng.k_2.f()).a(mg.a_2.f()).f(client).d().b(serviceClass);
    }

    /**
     * Downloads the named token over the network on the calling thread. Any failure, checked or
     * not, propagates to the caller undeclared.
     */
    public final String fetchToken(String tokenName) {
        try {
            Intrinsics.f(tokenName, "tokenName");
            URL url = new URL("https://s3-eu-west-1.amazonaws.com/app-tokens/" + tokenName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
            String token;
            try {
                token = TextStreamsKt.e(reader);
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // Closes the reader while keeping the read failure as the primary exception.
                    CloseableKt.a(reader, e);
                }
            }
            CloseableKt.a(reader, (Throwable) null);
            reader.close();
            return token;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private final Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> fetchServices(Callback<ArrayList<DiscoverableServiceApi.ServiceResponse>> callback) {
        OkHttpClient client = new OkHttpClient.Builder().a(new Interceptor() {
            @Override
            public final ke.Response a(Interceptor.Chain chain) {
                Intrinsics.f(chain, "chain");
                Request request = chain.i();
                String string = DiscoverableServiceManager.this.getApplication().getApplicationContext().getString(R.string.consul_token_name);
                Intrinsics.e(string, "getString(...)");
                // Runs on every registry request, so the token is downloaded again for each call.
                return chain.a(request.i().c("X-Consul-Token", DiscoverableServiceManager.this.fetchToken(string)).a());
            }
        }).e(60, TimeUnit.SECONDS).J(60, TimeUnit.SECONDS).c();
        Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> call = new Retrofit.Builder().b("https://consul.registry.example").a(ng.k_2.f()).a(mg.a_2.f()).f(client).d().b(DiscoverableServiceApi.class).getServicesByName(getServiceName());
        // Enqueued immediately; the callback runs when the registry answers or fails.
        call.I(callback);
        return call;
    }

    public static final Object createApiForHost(DiscoverableServiceManager manager, final String address) {
        return manager.createApi(address);
    }

    protected final MilerenApplication getApplication() {
        return this.application;
    }

    /**
     * Calls the callback at once when a cached or translated host exists, otherwise later from the
     * registry response. On registry failure or an unsuccessful response the callback is never
     * called, only logged.
     */
    protected final void resolveApi(Function1<? super API, Unit> callback) {
        Intrinsics.f(callback, "callback");
        final ObjectRef ref = new ObjectRef();
        ref.f = this.cachedApi;
        if (this.cachedApi != null) {
            callback.b(this.cachedApi);
        } else {
            final String serviceName = this.getServiceName();
            if (this.application.getExtraTranslations().containsKey(serviceName)) {
                API api = this.createApi((String)this.application.getExtraTranslations().get(serviceName));
                ref.f = api;
                this.cachedApi = api;
                callback.b(api);
            } else {
                this.fetchServices(new Callback<ArrayList<DiscoverableServiceApi.ServiceResponse>>() {
                    @Override
                    public void onFailure(Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> call, Throwable t) {
                        Intrinsics.f(call, "call");
                        Intrinsics.f(t, "t");
                        EventLogger.COMPANION.getInstance().logEvent("DiscoverableServiceManager", "Fetched Resources failed", String.valueOf(t.getMessage()));
                    }

                    @Override
                    public void onResponse(Call<ArrayList<DiscoverableServiceApi.ServiceResponse>> call, Response<ArrayList<DiscoverableServiceApi.ServiceResponse>> response) {
                        Intrinsics.f(call, "call");
                        Intrinsics.f(response, "response");
                        String env;
                        if (response.f()) {
                            ApplicationScope applicationScope = DiscoverableServiceManager.this.getApplication().getScope();
                            if (applicationScope != null) {
                                env = applicationScope.getEnv();
                            } else {
                                env = null;
                            }
                            ArrayList<DiscoverableServiceApi.ServiceResponse> services = response.a();
                            Intrinsics.c(services);
                            // Throws if the registry returns an empty list. The first entry is the
                            // fallback when no tag matches.
                            String address = services.get(0).getServiceAddress();
                            ArrayList<DiscoverableServiceApi.ServiceResponse> allServices = response.a();
                            Intrinsics.c(allServices);

                            // Prefer the service tagged with the current environment
                            for (DiscoverableServiceApi.ServiceResponse service : allServices) {
                                // Later matches overwrite earlier ones, so the last instance
                                // tagged with env wins. A null env matches only a null tag.
                                if (CollectionsKt.O(service.getTags(), env)) {
                                    address = service.getServiceAddress();
                                }
                            }

                            // Stores the host so the next resolveApi call skips the registry.
                            DiscoverableServiceManager.this.getApplication().getExtraTranslations().put(serviceName, address);
                            API api = (API) createApiForHost(DiscoverableServiceManager.this, (String) DiscoverableServiceManager.this.getApplication().getExtraTranslations().get(serviceName));
                            ref.f = api;
                            callback.b(api);
                        } else {
                            EventLogger.COMPANION.getInstance().logEvent("DiscoverableServiceManager", "Fetched Resources unSuccessful", response.g());
                        }
                    }
                });
            }
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
