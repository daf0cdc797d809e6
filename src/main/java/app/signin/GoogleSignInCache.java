/*
 * Reads a Google Sign-In account stored in shared preferences, through one instance per process.
 * getInstance creates that instance on first use under a static lock, from the application
 * context. getSignInAccount reads the default account id, looks up the entry stored under that id,
 * and parses it. Each preference read takes the instance's own lock. The result is null when there
 * is no default id, no stored entry, or the entry fails to parse.
 */
package app.signin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import com.google.android.gms.common.internal.Preconditions;

import org.json.JSONException;

public class GoogleSignInCache {

    private static final Lock globalLock = new ReentrantLock();
    private static GoogleSignInCache instance;
    private final SharedPreferences preferences;
    private final Lock lock;

    /**
     * Joins the two parts with a colon, so "googleSignInAccount" and "123" give
     * "googleSignInAccount:123". A null value becomes the text "null" in both the length count and
     * the key.
     */
    private static String buildKey(String keyStart, String uniqueValue) {
        int keyLength = keyStart.length();
        int valueLength = String.valueOf(uniqueValue).length();
        StringBuilder sb = new StringBuilder(keyLength + 1 + valueLength);
        sb.append(keyStart);
        sb.append(':');
        sb.append(uniqueValue);
        return sb.toString();
    }

    protected final String getString(String key) {
        this.lock.lock();
        try {
            // Returns null when the key is absent.
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }

    public GoogleSignInAccount getSignInAccount() {
        String defaultAccountId = this.getString("defaultGoogleSignInAccount");
        GoogleSignInAccount signInAccount = null;

        // TextUtils.isEmpty covers both null and "", so either one means no default account.
        if (!TextUtils.isEmpty(defaultAccountId)) {
            String googleSignInAccount = this.getString(
                buildKey("googleSignInAccount", defaultAccountId));
            if (googleSignInAccount != null) {
                try {
                    // A JSONException thrown while parsing leaves signInAccount null.
                    signInAccount = GoogleSignInAccount.zab(googleSignInAccount);
                } catch (JSONException e) {
                    // An unparsable stored account is treated as absent
                }
            }
        }

        return signInAccount;
    }

    public static GoogleSignInCache getInstance(Context context) {
        // A null context throws here, before the lock is taken.
        Preconditions.checkNotNull(context);
        globalLock.lock();

        GoogleSignInCache cache;
        try {
            if (instance == null) {
                // The application context keeps the shared instance from holding on to a
                // short-lived context; contexts passed to later calls are ignored.
                Context applicationContext = context.getApplicationContext();
                instance = new GoogleSignInCache(applicationContext);
            }

            cache = instance;
        } finally {
            globalLock.unlock();
        }

        return cache;
    }

    /**
     * Package-private, so code outside this package reaches the shared instance only through
     * getInstance.
     */
    GoogleSignInCache(Context context) {
        super();
        this.lock = new ReentrantLock();
        // MODE_PRIVATE limits the preference file to this app; every read goes to this file only.
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
