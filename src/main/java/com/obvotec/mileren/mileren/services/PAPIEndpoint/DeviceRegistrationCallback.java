/*
 * Retrofit callback for device registration that records problems through EventLogger under the
 * "NotificationService" tag. A response whose status is outside 2xx logs its HTTP message, and a
 * transport failure logs the exception message. A successful response logs nothing.
 */
package com.obvotec.mileren.mileren.services.PAPIEndpoint;

import app.download.EventLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DeviceRegistrationCallback implements Callback<Void> {
    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (!response.isSuccessful()) {
            EventLogger.COMPANION.getInstance().logEvent("NotificationService", "NotificationService unSuccessful", response.message());
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // String.valueOf turns a null exception message into the text "null", so logEvent never
        // receives null here.
        EventLogger.COMPANION.getInstance().logEvent("NotificationService", "NotificationService failed", String.valueOf(t.getMessage()));
    }
}
