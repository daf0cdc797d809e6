package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class StartupTest {
    @Test
    public void startUpLoadsScopeServicesConfigAndResourcesThenShowsHomeTranslated() throws Exception {
        HomeActivity home = AppRun.startToHome();
        MilerenApplication app = (MilerenApplication) RuntimeEnvironment.getApplication();

        assertEquals("demo", app.loadScope().getName());
        assertEquals("papi.mileren.example", app.findService("papi").getServiceAddress());
        assertTrue(app.loadConfig().getTabs().contains("Home"));
        assertTrue(new File(app.getFilesDir(), "legal-info/order.txt").exists());
        assertEquals("My Learning", app.translations.get("home"));
        List<String> texts = AppRun.visibleTexts(home.getWindow().getDecorView());
        assertTrue(String.valueOf(texts), texts.contains("[tab] Inbox"));
        // the catalogue sync that home starts ends, and with it the block on touches (startToHome waits for it)
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals("Roman roads", app.getRealmDB().findCatalogueItemById("item-roads").getName());
    }

    /**
     * The registry can't be reached: start-up says so and, with nothing stored yet, opens the offline screen. The
     * network comes back but the content service (the resources' sha) can't be reached: start-up goes on to home with
     * what the device has. The registry is gone again at the next start: it goes on to home with what was stored.
     */
    @Test
    public void unreachableRegistrySaysSoAndUnreachableResourcesGoOnToHome() throws Exception {
        // The selector is JVM-wide: the one found here is put back in the finally so later tests
        // connect directly again.
        ProxySelector direct = ProxySelector.getDefault();
        try {
            // Only the registry host fails. With nothing stored yet, start-up has to stop at the
            // offline screen.
            ProxySelector.setDefault(unreachable(direct, "consul.registry.example"));
            AppRun.launch();
            assertNotNull(AppRun.runUntilStarted(OfflineActivity.class, 5));
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

            // Now the registry answers again, but the content service doesn't.
            ProxySelector.setDefault(unreachable(direct, "papi.mileren.example"));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // A longer wait than the offline case, because start-up goes through the whole
            // sequence before home shows.
            assertNotNull(AppRun.runUntilStarted(HomeActivity.class, 30));

            // Only the registry fails this time. What the previous start stored is enough to reach
            // home.
            ProxySelector.setDefault(unreachable(direct, "consul.registry.example"));
            AppRun.launch();
            assertNotNull(AppRun.runUntilStarted(HomeActivity.class, 5));
        } finally {
            ProxySelector.setDefault(direct);
        }
    }

    /**
     * The resources can't be extracted (a file stands where their folder goes): start-up goes on to home, and the next
     * start downloads them again.
     */
    @Test
    public void resourcesThatCouldNotBeExtractedAreDownloadedAgainAtTheNextStart() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "legal-info");
        // This asserts nothing was there before, then leaves a plain file where the folder has to
        // be created.
        assertTrue(folder.createNewFile());
        AppRun.launch();
        assertNotNull(AppRun.runUntilStarted(HomeActivity.class, 30));

        // Once the file is gone, the next start's extraction can create the folder.
        assertTrue(folder.delete());
        AppRun.launch();
        assertNotNull(AppRun.runUntilStarted(HomeActivity.class, 30));
        assertTrue(new File(folder, "order.txt").exists());
    }

    /** On a device in French: the content service has no French resources, and start-up goes on to home. */
    @Test
    @Config(qualifiers = "fr")
    public void withoutResourcesInTheDevicesLanguageStartUpGoesOnToHome() throws Exception {
        AppRun.launch();
        assertNotNull(AppRun.runUntilStarted(HomeActivity.class, 30));
    }

    /** Connections to this host fail (through a proxy that isn't there); others go as before. */
    private static ProxySelector unreachable(ProxySelector direct, String host) throws IOException {
        // This binds a free loopback port and closes it at once. Nothing listens there, so
        // connections through the proxy are refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        Proxy nowhere = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), closed));
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return host.equals(uri.getHost()) ? List.of(nowhere) : direct.select(uri);
            }

            // A failed connection is the intended outcome, so there is nothing to record.
            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        };
    }

    /** A start screen left within a second of showing doesn't go on listening for connectivity. */
    @Test
    public void aStartScreenLeftAtOnceRegistersNoReceiver() throws Exception {
        // The start screen is paused and stopped straight after launch, inside the one-second
        // window.
        AppRun.launch().pause().stop();
        // This idles past that second, so a delayed registration would already have happened.
        AppRun.idle(1500);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    @Test
    public void offlineWithAnEmptyDatabaseOpensTheOfflineScreen() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the device reports being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppRun.launch();

        assertNotNull(AppRun.runUntilStarted(OfflineActivity.class, 5));
    }
}
