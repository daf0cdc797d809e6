/*
 * Sends the three preference calls to the service registered as papi. Each public method builds
 * its request body first, then waits for resolveApi to hand over the API object, and enqueues the
 * call there with the caller's Retrofit callback, which receives the outcome.
 */
package com.obvotec.mileren.mileren.services.preference;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.services.DiscoverableServiceManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import kotlin.Unit;

import retrofit2.Callback;

/**
 * Reads and writes the user's preference lists on the "papi" service, with the same Basic header
 * as the other PAPI calls.
 */
public final class PreferenceAPIManager extends DiscoverableServiceManager<PreferenceApi> {
    public PreferenceAPIManager(MilerenApplication application) {
        super(application, PreferenceApi.class);
    }

    @Override
    protected String getServiceName() {
        return "papi";
    }

    /**
     * uid is always set, while type and content are set only when non-null. So listPreferences(u)
     * sends {"params":{"uid":u}} and getPreference(u, "likes") sends
     * {"params":{"uid":u,"type":"likes"}}.
     */
    private static JsonObject params(String uid, String type, String content) {
        JsonObject params = new JsonObject();
        params.addProperty("uid", uid);
        if (type != null) {
            params.addProperty("type", type);
        }
        if (content != null) {
            params.addProperty("content", content);
        }
        JsonObject body = new JsonObject();
        body.add("params", params);
        return body;
    }

    public final void listPreferences(String uid, Callback<ArrayList<ListPreferenceResponse>> callback) {
        final JsonObject body = params(uid, null, null);
        // The Kotlin callback type must return Unit, hence Unit.INSTANCE. The auth header is built
        // inside the callback, when the call is about to be enqueued.
        resolveApi(api -> {
            api.listPreferences(buildAuthHeader(), body).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    public final void getPreference(String uid, String type, Callback<PreferenceResponse> callback) {
        final JsonObject body = params(uid, type, null);
        resolveApi(api -> {
            api.getPreference(buildAuthHeader(), body).enqueue(callback);
            return Unit.INSTANCE;
        });
    }

    /**
     * content is Base64 of the UTF-8 JSON array of the list's items.
     */
    public final void setPreference(String uid, String type, String content, Callback<Void> callback) {
        final JsonObject body = params(uid, type, content);
        resolveApi(api -> {
            api.setPreference(buildAuthHeader(), body).enqueue(callback);
            return Unit.INSTANCE;
        });
    }
}
