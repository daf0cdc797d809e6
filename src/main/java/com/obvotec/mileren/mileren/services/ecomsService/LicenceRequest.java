package com.obvotec.mileren.mileren.services.ecomsService;

import android.util.Base64;

import com.obvotec.mileren.mileren.MilerenActivity;
import com.google.gson.JsonObject;
import com.obvotec.mileren.mileren.services.DiscoverableServiceManager;

import java.nio.charset.StandardCharsets;

import kotlin.Unit;

import retrofit2.Callback;

/**
 * Asks the e-commerce service whether a user holds a licence for a catalogue item. The service's
 * address is found like PAPI's: from the registry ("e-commerce"), then cached in the
 * application's extra translations under that name (which is where the caller read eCommerce
 * from; empty before the first lookup). The request carries the scope's credentials as Basic
 * auth.
 */
public final class LicenceRequest extends DiscoverableServiceManager<LicenceApi> {
    private final String credentials;

    public LicenceRequest(String credentials, String eCommerce, MilerenActivity activity) {
        super(activity.getMilerenApplication(), LicenceApi.class);
        this.credentials = credentials;
    }

    @Override
    protected String getServiceName() {
        return "e-commerce";
    }

    /**
     * callback gets the service's answer; access is granted only by a 2xx HasLicence reply that
     * says so (LicenceCallback).
     */
    public final void checkLicence(final String userRef, final String itemId, final Callback<HasLicence> callback) {
        // NO_WRAP keeps the encoded text on one line, as a header value needs. Credentials
        // "user:pass" give "Basic dXNlcjpwYXNz".
        final String header = "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        JsonObject params = new JsonObject();
        params.addProperty("uid", userRef);
        params.addProperty("ref", itemId);
        final JsonObject body = new JsonObject();
        body.add("params", params);
        // Header and body are built before resolveApi, so the lambda only captures finished values
        // and sends them once it is handed the api.
        resolveApi(api -> {
            api.hasLicence(header, body).enqueue(callback);
            return Unit.INSTANCE;
        });
    }
}
