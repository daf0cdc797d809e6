/*
 * Streams one HTTP response body into a file on a background thread, then reports the outcome to
 * the download manager and callback on the main thread. doInBackground writes the file and records
 * it in target, onProgressUpdate relays each changed percentage, and onPostExecute either
 * announces DOWNLOADED and calls onFinished or deletes target and resets the item.
 */
package app.download

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads one Vimeo rendition (url) into the directory passed to execute(), as fileName. The
 * item's state and progress go out through the download manager's broadcast and to the callback;
 * a failed download removes the partial file, puts the item back to DEFAULT and ends a queued download's task.
 */
class VimeoDownloadTask(
    private val downloadManager: DownloadManager,
    context: Context,
    private val item: CatalogueItem,
    private val fileName: String,
    private val url: String,
    private val vimeoId: String,
    private val callback: DownloadCallback
) : AsyncTask<String, Int, Boolean>() {

    /**
     * Starts at -1 so the first published value, which is at least 0, is passed on.
     */
    private var lastProgress = -1
    private var target: File? = null

    /**
     * dirs[0] is the destination directory. Returns true only when the whole body was written, and
     * false on a non-2xx status, a cancel seen in the loop or any exception.
     */
    override fun doInBackground(vararg dirs: String): Boolean {
        val dir = File(dirs[0])
        val target = File(dir, fileName)
        // Kept in the field so onPostExecute can delete a partial file after a failure.
        this.target = target
        var connection: HttpURLConnection? = null
        try {
            dir.mkdirs()
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connect()
            // Any 2xx status passes: 200 or 206 both give 2.
            if (connection.responseCode / 100 != 2) {
                Log.e(TAG, "Vimeo $vimeoId: HTTP ${connection.responseCode}")
                return false
            }
            // This is -1 when the server sends no length, and then no progress is published at
            // all.
            val length = connection.contentLengthLong
            connection.inputStream.use { input ->
                FileOutputStream(target).use { output ->
                    val buffer = ByteArray(8 * 1024)
                    var total = 0L
                    while (true) {
                        // Checked before each 8 KiB read, so a cancel stops the copy within one
                        // chunk.
                        if (isCancelled) return false
                        val count = input.read(buffer)
                        if (count == -1) break
                        output.write(buffer, 0, count)
                        total += count
                        // For example, 4194304 of 16777216 bytes gives 4194304 * 100 / 16777216 =
                        // 25. Multiplying in Long before dividing keeps whole percents without
                        // overflow on large files.
                        if (length > 0) publishProgress((total * 100 / length).toInt())
                    }
                }
            }
            return true
        } catch (e: Exception) {
            Log.e(TAG, "Vimeo $vimeoId: download failed", e)
            return false
        } finally {
            connection?.disconnect()
        }
    }

    override fun onProgressUpdate(vararg values: Int?) {
        val progress = values[0] ?: return
        // Many chunks map to the same percent, so repeats are dropped before broadcasting.
        if (progress == lastProgress) return
        lastProgress = progress
        downloadManager.broadcastProgress(item, DownloadState.DOWNLOADING, progress)
        callback.onProgress(progress)
    }

    override fun onPostExecute(done: Boolean) {
        if (done) {
            downloadManager.broadcastProgress(item, DownloadState.DOWNLOADED, 100)
            callback.onFinished()
        } else {
            // Removes whatever was written, so a partial file is not left in place of a download.
            // The -1 falls outside 0..99, so ItemListAdapter hides that row's bar.
            target?.delete()
            downloadManager.broadcastProgress(item, DownloadState.DEFAULT, -1)
            // Only a DownloadItemTask callback is ended through the manager; other callbacks get
            // no failure call here.
            if (callback is DownloadItemTask) downloadManager.endFailedTask(callback)
        }
    }

    companion object {
        private const val TAG = "VimeoDownloadTask"
    }
}
