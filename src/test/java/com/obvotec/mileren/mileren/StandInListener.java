package com.obvotec.mileren.mileren;

import java.security.Security;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.AndroidKeyStoreProvider;
import standin.StandInServer;

/**
 * Registered with surefire: before any Robolectric sandbox exists, installs the device keystore stand-in and starts
 * the stand-in backend, once per test JVM.
 */
public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        // Providers are JVM-wide, so every later test sees this one; one already installed under
        // that name is kept.
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new AndroidKeyStoreProvider());
        StandInServer.ensureStarted();
    }
}
