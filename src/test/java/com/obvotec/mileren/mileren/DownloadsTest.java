package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.download.DownloadManager;
import app.download.DownloadState;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;
import com.obvotec.mileren.mileren.ManageStorage.ManageStorageActivity;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The download queue of the started app against the stand-in's DownloadRequest and content host. */
@RunWith(AppTestRunner.class)
public class DownloadsTest {

    @Test
    public void aFailedDownloadEndsItsTaskAndTheQueueRunsOnAlsoAfterCancelAll() throws Exception {
        HomeActivity home = AppRun.startToHome();
        MilerenApplication app = home.getMilerenApplication();
        DownloadManager downloads = app.getDownloadManager();
        CatalogueItem course = app.getRealmDB().findCatalogueItemById("item-tincan");
        CatalogueItem missing = app.getRealmDB().findCatalogueItemById("item-scorm");   // the content host has no such package

        downloads.addDownloadTask(course, false);
        downloads.cancelAll();   // as sign-in and sign-out do, while the download's request is under way
        AppRun.idle(2000);
        downloads.addDownloadTask(missing, false);
        downloads.addDownloadTask(app.getRealmDB().findCatalogueItemById("item-tincan"), false);
        SignedInRun.idleUntil(() -> DownloadState.DOWNLOADED.toString().equals(course.getDownloadStatus()), 20);

        assertEquals(DownloadState.DEFAULT.toString(), missing.getDownloadStatus());
        assertTrue(new File(course.getContentDirectory(home), "tincan.xml").exists());
    }

    @Test
    public void theDownloadsTabListsADownloadAndTheStorageTileShowsTheSpaceUsed() throws Exception {
        HomeActivity home = SignedInRun.startSignedIn("ada@mileren.example");
        CatalogueItem course = downloadCourse(home);

        AppRun.click(home, "Storage used");
        ManageStorageActivity storage = AppRun.runUntilStarted(ManageStorageActivity.class, 5);
        List<String> shown = AppRun.texts(storage);
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("Storage used: ") && !t.endsWith(" 0 B")));

        BottomNavigationView nav = home.findViewById(ViewIds.bottomNavigation);
        nav.setSelectedItemId(ViewIds.offlineTab);
        AppRun.idle(300);
        List<String> tab = AppRun.texts(home);
        assertTrue(tab.toString(), tab.contains("Aqueducts") && !tab.contains("Bridges"));
        home.findViewById(ViewIds.ACTION_BUTTON).performClick();   // the row's delete button
        SignedInRun.idleUntil(() -> DownloadState.DEFAULT.toString().equals(course.getDownloadStatus()), 5);
        assertFalse(new File(course.getContentDirectory(home)).exists());
        assertFalse(AppRun.texts(home).contains("Aqueducts"));
    }

    /** Downloads the tincan course (item-tincan) through the app's download manager. */
    static CatalogueItem downloadCourse(HomeActivity home) throws InterruptedException {
        CatalogueItem course = home.getMilerenApplication().getRealmDB().findCatalogueItemById("item-tincan");
        home.getMilerenApplication().getDownloadManager().addDownloadTask(course, false);
        SignedInRun.idleUntil(() -> DownloadState.DOWNLOADED.toString().equals(course.getDownloadStatus()), 20);
        return course;
    }
}
