/*
 * Exercises the app's DownloadManager queue end to end. Tests enqueue catalogue items looked up in
 * the Realm database, then poll each item's download status string until it becomes DOWNLOADED or
 * falls back to DEFAULT. The queue is shared by the whole application, so several tests check its
 * ordering rules: one task runs at a time, an urgent add waits for the running task, and cancelAll
 * and resetDownloadState leave the queue able to go on. Other tests check the files left on disk,
 * a Vimeo package saved as a local video.mp4, and the downloads tab and storage screen that show
 * and delete downloads. Statuses are compared as DownloadState.toString() values, because items
 * return their status as a string.
 */
package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.PowerManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.download.DownloadManager;
import app.download.DownloadState;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;
import com.obvotec.mileren.mileren.ManageStorage.ManageStorageActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

/** The download queue of the started app against the stand-in's DownloadRequest and content host. */
@RunWith(AppTestRunner.class)
public class DownloadsTest {

    @Test
    public void aFailedDownloadEndsItsTaskAndTheQueueRunsOnAlsoAfterCancelAll() throws Exception {
        HomeActivity home = AppRun.startToHome();
        MilerenApplication app = home.getMilerenApplication();
        DownloadManager downloads = app.getDownloadManager();
        CatalogueItem course = app.getRealmDB().findCatalogueItemById("item-tincan");
        // This item's file is absent on the content host, so its download must fail.
        CatalogueItem missing = app.getRealmDB().findCatalogueItemById("item-castles");   // the content host has no such file

        downloads.addDownloadTask(course, false);
        // cancelAll comes right after the first add, while that request is still running.
        downloads.cancelAll();   // as sign-in and sign-out do, while the download's request is under way
        // A fixed wait lets the cancellation finish before the queue is used again.
        AppRun.idle(2000);
        downloads.addDownloadTask(missing, false);
        // The same course is queued again after the failing item, so its completion shows the
        // queue moved past the failure.
        downloads.addDownloadTask(app.getRealmDB().findCatalogueItemById("item-tincan"), false);
        SignedInRun.idleUntil(() -> DownloadState.DOWNLOADED.toString().equals(course.getDownloadStatus()), 20);

        // A failed download returns the item to DEFAULT rather than leaving it queued.
        assertEquals(DownloadState.DEFAULT.toString(), missing.getDownloadStatus());
        // The content directory must hold the course's unpacked tincan.xml.
        assertTrue(new File(course.getContentDirectory(home), "tincan.xml").exists());
    }

    @Test
    public void aResetQueuedDownloadLeavesOneDownloadRunningAtATime() throws Exception {
        HomeActivity home = AppRun.startToHome();
        DownloadManager downloads = home.getMilerenApplication().getDownloadManager();
        CatalogueItem course = item(home, "item-tincan"), queued = item(home, "item-roads"), urgent = item(home, "item-scorm");

        downloads.addDownloadTask(course, false);
        // The second item waits behind the course, which starts first.
        downloads.addDownloadTask(queued, false);
        // Resetting the waiting item takes it out of the queue while the course is still
        // downloading.
        downloads.resetDownloadState(queued);   // as the download screen's button does
        // The true argument marks this add as urgent.
        downloads.addDownloadTask(urgent, true);

        // Read right after the add: even an urgent item waits while another download runs, so only
        // one runs at a time.
        assertEquals(DownloadState.QUEUED.toString(), urgent.getDownloadStatus());   // the course's download still runs
        SignedInRun.idleUntil(() -> DownloadState.DOWNLOADED.toString().equals(urgent.getDownloadStatus()), 20);
        // The course that was running when the urgent item was added also finished.
        assertEquals(DownloadState.DOWNLOADED.toString(), course.getDownloadStatus());
    }

    @Test
    public void resettingTheRunningDownloadReleasesItsWakeLockAndTheQueuedOneRuns() throws Exception {
        HomeActivity home = AppRun.startToHome();
        DownloadManager downloads = home.getMilerenApplication().getDownloadManager();
        CatalogueItem course = item(home, "item-tincan"), queued = item(home, "item-roads");
        // A one-element array lets the anonymous receiver store the lock it captures.
        PowerManager.WakeLock[] lock = new PowerManager.WakeLock[1];
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver runs on every status broadcast; the null check makes it act only
                // once, on the first broadcast that finds the course downloading.
                if (lock[0] == null && DownloadState.DOWNLOADING.toString().equals(course.getDownloadStatus())) {
                    // The latest wake lock is taken to be the one the course's running task
                    // acquired.
                    lock[0] = ShadowPowerManager.getLatestWakeLock();   // the course's task, under way
                    downloads.resetDownloadState(course);               // as the download screen's button does
                }
            }
        }, new IntentFilter(DownloadManager.getStatusAction()));

        downloads.addDownloadTask(course, false);
        downloads.addDownloadTask(queued, false);
        // The queued item finishing shows that resetting the running task let the queue go on.
        SignedInRun.idleUntil(() -> DownloadState.DOWNLOADED.toString().equals(queued.getDownloadStatus()), 20);
        // The course's wake lock must be released by the reset, not left held.
        assertFalse(lock[0].isHeld());
    }

    @Test
    public void aVimeoVideoPackageSavesTheVideosSmallestRenditionAsVideoMp4() throws Exception {
        HomeActivity home = AppRun.startToHome();
        CatalogueItem unknown = item(home, "item-quays");        // its manifest names a video the Vimeo API doesn't know
        CatalogueItem sourceless = item(home, "item-wharves");   // its manifest names no Vimeo source
        // Both failing packages are queued ahead of the working one, so the queue must survive two
        // failures before reaching it.
        home.getMilerenApplication().getDownloadManager().addDownloadTask(unknown, false);
        home.getMilerenApplication().getDownloadManager().addDownloadTask(sourceless, false);
        CatalogueItem video = download(home, "item-harbours");   // its manifest.json names a Vimeo video
        // A short idle lets the failed tasks finish their clean-up before the checks below.
        AppRun.idle(300);
        for (CatalogueItem failed : Arrays.asList(unknown, sourceless)) {
            assertEquals(DownloadState.DEFAULT.toString(), failed.getDownloadStatus());
            // A failed package must not leave unzipped content behind.
            assertFalse(failed.isContentDownloaded(home));       // the unzipped package is gone
        }

        File folder = new File(video.getContentDirectory(home));
        // The expected rendition is read from the test data directory named by the standin.data
        // system property.
        byte[] smallest = Files.readAllBytes(Paths.get(System.getProperty("standin.data"), "vimeo", "76979871", "360p.wav"));
        byte[] saved = Files.readAllBytes(new File(folder, "video.mp4").toPath());
        // Bytes 4 to 8 of the saved file must read "ftyp", as at the start of an MP4 file.
        assertEquals("ftyp", new String(saved, 4, 4));   // an MP4 whose sound is the smallest rendition's
        // Both arrays skip the first 44 bytes; for a rendition of N bytes, the saved file's last
        // N-44 bytes must equal the rendition from byte 44 on.
        assertArrayEquals(Arrays.copyOfRange(smallest, 44, smallest.length), Arrays.copyOfRange(saved, saved.length - smallest.length + 44, saved.length));
        // The stored manifest is rewritten so its url points at the local video.mp4.
        assertTrue(new String(Files.readAllBytes(new File(folder, "manifest.json").toPath())).contains("\"url\":\"video.mp4\""));
    }

    @Test
    public void theDownloadsTabListsADownloadAndTheStorageTileShowsTheSpaceUsed() throws Exception {
        HomeActivity home = SignedInRun.startSignedIn("ada@mileren.example");
        CatalogueItem course = downloadCourse(home);

        AppRun.click(home, "Storage used");
        // The storage tile opens a separate activity, which is awaited for a limit of 5.
        ManageStorageActivity storage = AppRun.runUntilStarted(ManageStorageActivity.class, 5);
        List<String> shown = AppRun.texts(storage);
        // The shown texts are passed as the failure message, so a failing run prints what the
        // screen showed.
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("Storage used: ") && !t.endsWith(" 0 B")));

        BottomNavigationView nav = home.findViewById(ViewIds.bottomNavigation);
        // Switching the bottom navigation to the offline tab shows the downloads list.
        nav.setSelectedItemId(ViewIds.offlineTab);
        AppRun.idle(300);
        List<String> tab = AppRun.texts(home);
        // Only the downloaded course appears, under the title Aqueducts; a catalogue item that was
        // not downloaded must be absent.
        assertTrue(tab.toString(), tab.contains("Aqueducts") && !tab.contains("Bridges"));
        // findViewById returns the first ACTION_BUTTON in the tree, which here is the only row's
        // delete button.
        home.findViewById(ViewIds.ACTION_BUTTON).performClick();   // the row's delete button
        SignedInRun.idleUntil(() -> DownloadState.DEFAULT.toString().equals(course.getDownloadStatus()), 5);
        // Deleting removes the content directory as well as resetting the status.
        assertFalse(new File(course.getContentDirectory(home)).exists());
        assertFalse(AppRun.texts(home).contains("Aqueducts"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSwipeOnADownloadsRowShowsTheDeleteIconAndDeletesTheDownload() throws Exception {
        HomeActivity home = SignedInRun.startSignedIn("ada@mileren.example");
        CatalogueItem course = downloadCourse(home);
        ((BottomNavigationView) home.findViewById(ViewIds.bottomNavigation)).setSelectedItemId(ViewIds.offlineTab);
        AppRun.idle(300);
        View row = AppRun.find(home.getWindow().getDecorView(), "Aqueducts");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        // ItemTouchHelper keeps its callback in a private field, so reflection reads it.
        Field callbackField = ItemTouchHelper.class.getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        // The swipe helper is taken to be the list's last item decoration, where ItemTouchHelper
        // attaches itself.
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callbackField.get(list.getItemDecorationAt(list.getItemDecorationCount() - 1));
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);

        Bitmap drawn = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the row as if swiped 200 px to the right while the user is still touching it.
        swipe.onChildDraw(new Canvas(drawn), list, holder, 200, 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);   // a right swipe
        // For a row 72 px high the margin is 24, so the probe at margin+12 falls 36 px from the
        // row's left edge, the centre of an icon inset by the same margin.
        int margin = (row.getHeight() - 24) / 2;   // the 24 px icon, centred in the row's height
        // Four pixels in from the left is outside the icon, where the red background shows.
        assertEquals(Color.RED, drawn.getPixel(row.getLeft() + 4, row.getTop() + row.getHeight() / 2));
        assertEquals(Color.WHITE, drawn.getPixel(row.getLeft() + margin + 12, row.getTop() + row.getHeight() / 2));
        // Calling onSwiped directly triggers the delete without simulating touch events.
        swipe.onSwiped(holder, ItemTouchHelper.RIGHT);
        SignedInRun.idleUntil(() -> DownloadState.DEFAULT.toString().equals(course.getDownloadStatus()), 5);
        assertFalse(new File(course.getContentDirectory(home)).exists());
        assertFalse(AppRun.texts(home).contains("Aqueducts"));
    }

    /** Downloads the tincan course (item-tincan) through the app's download manager. */
    static CatalogueItem downloadCourse(HomeActivity home) throws InterruptedException {
        // The item with id item-tincan appears in the offline tab as Aqueducts.
        return download(home, "item-tincan");
    }

    /** Downloads an item through the app's download manager. */
    static CatalogueItem download(HomeActivity home, String id) throws InterruptedException {
        CatalogueItem item = item(home, id);
        // Queued as not urgent, then awaited for a limit of 20; a download that fails leaves this
        // wait to time out.
        home.getMilerenApplication().getDownloadManager().addDownloadTask(item, false);
        SignedInRun.idleUntil(() -> DownloadState.DOWNLOADED.toString().equals(item.getDownloadStatus()), 20);
        return item;
    }

    private static CatalogueItem item(HomeActivity home, String id) {
        // Looks the item up in the app's Realm database; the returned object's status is what the
        // tests poll.
        return home.getMilerenApplication().getRealmDB().findCatalogueItemById(id);
    }
}
