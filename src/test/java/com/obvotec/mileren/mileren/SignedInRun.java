package com.obvotec.mileren.mileren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;


/** Starts the app signed in: the sign-in response and the profile (users.json) stored as the sign-in flow stores them. */
final class SignedInRun {
    private SignedInRun() {
    }

    static HomeActivity startSignedIn(String username) throws Exception {
        AppRun.signIn(username);
        return AppRun.startToHome();
    }

    /** Runs the main looper, with time for the app's network calls, until the condition holds. */
    static void idleUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        // Multiplying by 1000L keeps the product in long.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached within " + seconds + " s");
            // This advances the looper's clock by 100 ms, and the sleep gives background network
            // threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A final idle runs whatever the last step posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a PAPI call as another client of the service does (the scope's credentials), and answers its status. */
    static int papi(String call, String json) throws IOException {
        HttpURLConnection other = (HttpURLConnection) new URL("https://papi.mileren.example/" + call).openConnection();
        other.setRequestMethod("POST");
        other.setDoOutput(true);
        // The credentials are the scope's client, not the signed-in learner.
        other.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("learner-app:stand-in-secret".getBytes()));
        other.getOutputStream().write(json.getBytes());
        return other.getResponseCode();
    }
}
