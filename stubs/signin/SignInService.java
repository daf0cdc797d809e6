package signin;

import android.app.Activity;

/**
 * Stand-in for the hosted sign-in service (Auth0's universal login and logout pages, opened in a
 * browser). Nobody can sign in here: every sign-in answers "cancelled" (not signed in), and a
 * sign-out ends at once, so the app's own code runs on.
 */
public final class SignInService {

    public interface Callback {
        void onSignedIn(String accessToken);

        void onNotSignedIn(String reason);
    }

    /** Opens the sign-in page of the tenant's domain for the client and connection. */
    public static void signIn(Activity activity, String domain, String clientId, String connection, Callback callback) {
        callback.onNotSignedIn("cancelled");
    }

    /** Ends the hosted session of the tenant's domain for the client. */
    public static void signOut(Activity activity, String domain, String clientId, Runnable done) {
        done.run();
    }

    private SignInService() {
    }
}
