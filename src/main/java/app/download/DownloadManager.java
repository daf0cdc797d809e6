package app.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import kotlin.NotImplementedError;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.Data.Attachment;
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.services.CloudContent.CloudContentListener;
import com.obvotec.mileren.mileren.services.CloudContent.ContentDownloadHelper;
import com.obvotec.mileren.mileren.services.CloudContent.ContentRequestResponse;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import downloads.Download;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The DownloadManager queues catalogue items for download, runs one download at a time
 * and broadcasts the download state of each item.
 */
public final class DownloadManager {
    private static final String TAG;
    private static final String ACTION_STATUS_UPDATE;

    private final MilerenApplication application;
    private final MilerenApplication appContext;
    private final ContentDownloadHelper contentService;

    private final Vector<DownloadItemTask> taskQueue;

    private int activeCount;
    private DownloadItemTask started;   // the task activeCount counts

    public DownloadManager(MilerenApplication application) {
        this.application = application;
        appContext = application;
        contentService = new ContentDownloadHelper(application);

        taskQueue = new Vector<>();
    }

    public final MilerenApplication getApplication() {
        return application;
    }

    private void startNextTask() {
        int maxConcurrentTasks = 1;

        // Run the next task in the queue if there are less than x active downloads
        if (activeCount < maxConcurrentTasks && taskQueue.size() > 0) {
            activeCount++;
            // The head of the queue is always the task that runs, so a high-priority item added at
            // index 0 runs next.
            final DownloadItemTask downloadItemTask = taskQueue.get(0);
            final AsyncTask.Status pendingStatus = AsyncTask.Status.PENDING;

            // An AsyncTask can be executed only once, so a head task that is already running or
            // finished is not started again. activeCount has already been incremented at this
            // point.
            if (downloadItemTask.getStatus() != pendingStatus) {
                activeCount--;   // no task starts, so none is counted
                return;
            }

            final CatalogueItem catalogueItem = downloadItemTask.getCatalogueItem();
            started = downloadItemTask;

            broadcastProgress(catalogueItem, DownloadState.PROCESSING, 0);

            // The task is executed only after the content service returns the package URL, which
            // it passes to the task together with the local content file path.
            contentService.downloadCatalogueItem(catalogueItem, new CloudContentListener() {

                @Override
                public void onCatalogueItemUrl(CatalogueItem catalogueItem, ContentRequestResponse response) {
                    // A task cancelled (cancelAll) while its request was under way has finished.
                    if (downloadItemTask.isCancelled()) return;
                    broadcastProgress(catalogueItem, DownloadState.DOWNLOADING, 0);

                    downloadItemTask.execute(
                            response.getPackageUrl(catalogueItem),
                            catalogueItem.getContentFilePath(getApplication().getApplicationContext()));
                }

                @Override
                public void onCatalogueItemError(CatalogueItem catalogueItem) {
                    if (downloadItemTask.isCancelled()) return;
                    broadcastProgress(catalogueItem, DownloadState.DEFAULT, 0);
                    endFailedTask(downloadItemTask);
                }

                @Override
                public void onAttachmentUrl(String name, String url, ContentRequestResponse response) {
                }

                @Override
                public void onNamedAttachmentUrl(Attachment attachment, String name, String url, String host, ContentRequestResponse response) {
                    // Attachment responses are not expected for catalogue downloads and throw if
                    // one arrives.
                    throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
                }

            }, true);
        }
    }

    /**
     * Cancels every queued and running task and empties the queue, so that none counts as active.
     */
    public final void cancelAll() {
        for (final Object o : taskQueue) {
            ((DownloadItemTask) o).cancel(true);
        }

        taskQueue.clear();
        activeCount = 0;
    }

    public final void addDownloadTask(final CatalogueItem catalogueItem, boolean highPriority) {
        Intrinsics.checkNotNullParameter(catalogueItem, "item");

        // Items that cannot be launched are logged and never queued.
        if (!catalogueItem.isDownloadable()) {
            Log.w(TAG, "addDownloadTask: attempt to download item "
                + catalogueItem.getName() + " with ID: "
                + catalogueItem.getId() + " of type "
                + catalogueItem.getType()
            );
            return;
        }

        synchronized(taskQueue) {
            // Do not re-queue files already queued to download
            for (final Object o : taskQueue) {
                final DownloadItemTask queuedTask = (DownloadItemTask) o;
                // Duplicates are detected by ID, as each Realm query returns a new instance.
                if (queuedTask.getCatalogueItem().getId().equals(catalogueItem.getId())) {
                    return;
                }
            }

            // Only a "file" item whose friendly type is "Video" and whose package file name fails
            // the ".mp4" check is flagged for conversion.
            final boolean conversionRequired = Intrinsics.areEqual(catalogueItem.getType(), "file")
                && Intrinsics.areEqual(catalogueItem.getFriendlyType(), "Video")
                && !StringsKt.contains(catalogueItem.getPackageFileName(), ".mp4", false);

            final DownloadItemTask downloadTask = new DownloadItemTask(
                appContext, application.getApplicationContext(), catalogueItem, this, conversionRequired);

            if (highPriority) {
                taskQueue.add(0, downloadTask);
            } else {
                taskQueue.add(downloadTask);
            }

            broadcastProgress(catalogueItem, DownloadState.QUEUED, 0);

            Log.i(TAG, "addDownloadTask: queued item "
                + catalogueItem.getName() + " with ID: "
                + catalogueItem.getId() + " for download"
            );
        }

        // Called outside the lock, so an item that is already queued still triggers an attempt to
        // start the head task.
        startNextTask();
    }

    public final void cancelDownloadTask(DownloadItemTask downloadTask) {
        Intrinsics.checkNotNullParameter(downloadTask, "downloadTask");

        // A task that is no longer queued is ignored, so cancelling twice does nothing.
        if (!taskQueue.contains(downloadTask)) {
            return;
        }

        final Download download = new Download();
        download.setItemId(downloadTask.getCatalogueItem().getId());
        download.setVersion(downloadTask.getCatalogueItem().getContentVersion());
        appContext.getRealmDB().saveDownload(download);

        downloadTask.cancel(true);

        // Removes this task (a high-priority add may have put another one at index 0) and
        // decrements activeCount.
        removeTask(downloadTask);
        startNextTask();
    }

    /**
     * Mark download task as complete by removing it from the available tasks
     * @param downloadItemTask the task to complete
     */
    public final void removeTask(final DownloadItemTask downloadItemTask) {
        Intrinsics.checkNotNullParameter(downloadItemTask, "downloadItemTask");

        downloadItemTask.cancel(true);
        if (taskQueue.remove(downloadItemTask) && downloadItemTask == started) activeCount--;
    }

    /** Ends a task whose download failed, so that the next queued one runs. */
    public final void endFailedTask(final DownloadItemTask downloadItemTask) {
        removeTask(downloadItemTask);
        startNextTask();
    }

    /**
     * Mark download task at position 0 as complete by removing it from the available tasks
     * @param downloadItemTask the task to complete
     */
    public final void removeHeadTask(final DownloadItemTask downloadItemTask) {
        Intrinsics.checkNotNullParameter(downloadItemTask, "downloadItemTask");

        // The argument is only null-checked; the element at index 0 is the one cancelled and
        // removed. An empty queue throws.
        taskQueue.get(0).cancel(true);
        taskQueue.removeElementAt(0);
        activeCount--;
    }

    /**
     * Called after a statement has been queued (CatalogueItem.reportExperienced/markCompleted):
     * sends the queued statements, then the activity states, to the LRS (CatalogueService
     * refresh), so the item's new state reaches the server without waiting for the next sync.
     * Posted to the main looper, behind the statement that cacheStatementAsync posted there.
     */
    public final void refresh() {
        new Handler(Looper.getMainLooper()).post(() -> application.getCatalogueService().refreshCatalogue());
    }

    public final void resetDownloadState(CatalogueItem item) {
        Intrinsics.checkNotNullParameter(item, "item");

        // Remove queued task for the item being reset
        synchronized(taskQueue) {
            // Iterates over a copy because removeTask modifies taskQueue during the loop. Items
            // are matched by ID here, unlike the identity check in addDownloadTask.
            for (final Object o : new ArrayList<>(taskQueue)) {
                DownloadItemTask task = (DownloadItemTask) o;

                if (task.getCatalogueItem().getId().equals(item.getId())) {
                    removeTask(task);
                }
            }
        }
        startNextTask();   // a reset running download lets the next queued one run

        // The status write is wrapped in the item's realm calls beginTransaction() and
        // commitTransaction().
        item.getRealm().beginTransaction();
        item.setDownloadStatus(DownloadState.DEFAULT.toString());
        item.getRealm().commitTransaction();
    }

    /**
     * Stores the state on the item and sends a local broadcast carrying the item "id" and
     * "progress". The state itself travels only through the stored item, not the intent.
     */
    public final void broadcastProgress(final CatalogueItem item, DownloadState downloadState, int progress) {
        Intrinsics.checkNotNullParameter(item, "item");
        Intrinsics.checkNotNullParameter(downloadState, "downloadState");

        Log.i(TAG, "onProgressUpdate: Sending progress update for content "
            + item.getName() + " ID: "
            + item.getId() + " progress: " + progress
        );

        Intent intent = new Intent();
        intent.setAction(ACTION_STATUS_UPDATE);

        intent.putExtra("id", item.getId());
        intent.putExtra("progress", progress);

        item.getRealm().beginTransaction();
        item.setDownloadStatus(downloadState.toString());
        item.getRealm().commitTransaction();

        LocalBroadcastManager.getInstance(application.getApplicationContext()).sendBroadcast(intent);
    }

    public static final Companion COMPANION = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getTag() {
            return DownloadManager.getTag();
        }

        public final String getAction() {
            return DownloadManager.getStatusAction();
        }
    }

    public static String getTag() {
        return TAG;
    }
    public static String getStatusAction() {
        return ACTION_STATUS_UPDATE;
    }

    static {
        TAG = "DownloadManager";
        ACTION_STATUS_UPDATE = "com.mileren.action.ITEM_STATUS_UPDATE";
    }
}
