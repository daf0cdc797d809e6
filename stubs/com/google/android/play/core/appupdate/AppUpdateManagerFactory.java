package com.google.android.play.core.appupdate;

import android.content.Context;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

/**
 * Stand-in for the Play Store (the app store, a host absent here), in place of the Play library's own factory: the
 * update manager it gives is the library's FakeAppUpdateManager, one per application. It answers "no update" until a
 * test's own call (setUpdateAvailable on the manager this returns) makes it offer one.
 */
public final class AppUpdateManagerFactory {
    private static FakeAppUpdateManager manager;
    private static Context owner;

    public static synchronized AppUpdateManager create(Context context) {
        if (manager == null || owner != context.getApplicationContext()) {
            owner = context.getApplicationContext();
            manager = new FakeAppUpdateManager(owner);
        }
        return manager;
    }

    private AppUpdateManagerFactory() {
    }
}
