package signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the hosted sign-in service (Auth0's universal login and logout pages, opened in a
 * browser). Nobody types at the page here: the run names the user who signs in there with the
 * setting signin.user (a system property). With none named, every sign-in answers "cancelled" (not
 * signed in). For the named user, the tenant's domain issues an access token (POST /oauth/token),
 * which is what the page hands back to the app. A sign-out ends at once.
 */
public final class SignInService {

    public interface Callback {
        void onSignedIn(String accessToken);

        void onNotSignedIn(String reason);
    }

    /** Opens the sign-in page of the tenant's domain for the client and connection. */
    public static void signIn(Activity activity, String domain, String clientId, String connection, Callback callback) {
        String user = System.getProperty("signin.user", "");
        if (user.isEmpty()) {
            callback.onNotSignedIn("cancelled");
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String token = issueToken(domain, clientId, connection, user);
                main.post(() -> callback.onSignedIn(token));
            } catch (IOException e) {
                main.post(() -> callback.onNotSignedIn(String.valueOf(e)));
            }
        }, "sign-in page").start();
    }

    private static String issueToken(String domain, String clientId, String connection, String user) throws IOException {
        JsonObject request = new JsonObject();
        request.addProperty("client_id", clientId);
        request.addProperty("connection", connection);
        request.addProperty("username", user);
        HttpURLConnection http = (HttpURLConnection) new URL("https://" + domain + "/oauth/token").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (http.getResponseCode() != 200) throw new IOException("sign-in refused: " + http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .get("access_token").getAsString();
        }
    }

    /** Ends the hosted session of the tenant's domain for the client. */
    public static void signOut(Activity activity, String domain, String clientId, Runnable done) {
        done.run();
    }

    private SignInService() {
    }
}
