/*
 * Drives the startup screen. onCreate initializes Realm and compares the locale string with the
 * one saved in preferences. On a mismatch it clears the translations and deletes cached resource
 * and localized-string files, then saves the locale and creates the StartupController. Each
 * onResume shows the welcome fragment and one second later registers a connectivity receiver,
 * which chooses between loading, offline mode and proceeding. onPause cancels a pending
 * registration and unregisters the receiver.
 */
package com.obvotec.mileren.mileren.StartUpActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.ActionBar;

import com.obvotec.mileren.mileren.MilerenActivity;
import com.obvotec.mileren.mileren.LayoutIds;
import com.obvotec.mileren.mileren.StringIds;
import com.obvotec.mileren.mileren.RealmStore;

import app.startup.StartupController;

import app.download.FileUtils;

import io.realm.Realm;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public class StartupActivity extends MilerenActivity {
    /**
     * Created in onCreate and read by onResume and the receiver, which both run only after
     * onCreate.
     */
    public StartupController startupController;
    private final String prefsFileName = "MyPrefsFile";
    private final Handler handler = new Handler();
    /**
     * Runs for each connectivity broadcast received between the delayed registration and the next
     * onPause.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            // When online, loading continues. When offline, an empty database (isEmpty()) opens the
            // offline activity, otherwise startup proceeds.
            if (StartupActivity.this.isNetworkConnected()) {
                StartupActivity.this.getStartupController().showLoadingFragment();
            } else {
                RealmStore database = StartupActivity.this.getDatabase();
                Intrinsics.checkNotNull(database);
                // With no network, content can only come from Realm, so an empty one leaves
                // nothing to show.
                if (database.getRealm().isEmpty()) {
                    StartupActivity.this.getStartupController().openOfflineActivity();
                } else {
                    StartupActivity.this.getStartupController().proceed();
                }
            }
        }
    };

    /**
     * Body of the delayed task posted by onResume. It records under my_first_time that the first
     * run is over, then starts listening for connectivity changes.
     */
    private static final void registerNetworkReceiver(SharedPreferences sharedPreferences, StartupActivity startupActivity, IntentFilter intentFilter) {
        Intrinsics.checkNotNullParameter(startupActivity, "this$0");
        Intrinsics.checkNotNullParameter(intentFilter, "$intentFilter");
        // commit() writes synchronously, so the flag is stored before the receiver is registered.
        sharedPreferences.edit().putBoolean("my_first_time", false).commit();
        startupActivity.registerReceiver(startupActivity.networkReceiver, intentFilter);
    }

    /**
     * Throws UninitializedPropertyAccessException if used before onCreate has set the controller.
     */
    public final StartupController getStartupController() {
        final StartupController startupController = this.startupController;
        if (startupController != null) {
            return startupController;
        }
        Intrinsics.throwUninitializedPropertyAccessException("startupController");
        return null;
    }

    public final void setStartupController(final StartupController startupController) {
        Intrinsics.checkNotNullParameter(startupController, "<set-?>");
        this.startupController = startupController;
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        File file;
        File filesDir;
        super.onCreate(bundle);
        setContentView(LayoutIds.activityStartup);
        Realm.init(this);
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(StringIds.actionBarTitle);
        }
        final SharedPreferences sharedPreferences = this.getSharedPreferences(this.prefsFileName, 0);
        final String string = this.getString(StringIds.locale);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // the locale changed since the last start: drop cached resources and localized strings
        if (!Intrinsics.areEqual(string, sharedPreferences.getString("LOCALE", ""))) {
            this.getMilerenApplication().getTranslations().clear();
            // Both paths are built under the app's internal files directory. They are deleted
            // after the translations are cleared.
            final File file2 = new File((((filesDir = getFilesDir()) != null) ? filesDir.getAbsolutePath() : null) + "/mileren-app-resources");
            file = new File((((filesDir = getFilesDir()) != null) ? filesDir.getAbsolutePath() : null) + "/locales.bundle/Localizable.strings");
            FileUtils.INSTANCE.deleteRecursively(file2);
            FileUtils.INSTANCE.deleteRecursively(file);
        }
        // Saved on every start, so the next start compares against this locale.
        sharedPreferences.edit().putString("LOCALE", string).commit();
        this.setStartupController(new StartupController(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A registration still waiting for its delay is dropped; onResume posts it again.
        handler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example after a pause within the one-second delay. The exception is caught and
        // logged.
        try {
            this.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            Log.e("StartupActivity", "networkChangeReceiver");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(StringIds.actionBarTitle);
        }
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        final SharedPreferences sharedPreferences = this.getSharedPreferences(this.prefsFileName, 0);
        // The welcome fragment appears on every resume, before connectivity is known.
        this.getStartupController().showWelcomeFragment();
        // register the connectivity receiver after a short delay
        handler.postDelayed(() -> StartupActivity.registerNetworkReceiver(sharedPreferences, this, intentFilter), 1000L);
    }
}
