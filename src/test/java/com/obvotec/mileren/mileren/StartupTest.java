package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.WindowManager;

import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void offlineWithAnEmptyDatabaseOpensTheOfflineScreen() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppRun.launch();

        assertNotNull(AppRun.runUntilStarted(OfflineActivity.class, 5));
    }
}
