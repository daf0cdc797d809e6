package app.download

import android.content.Context
import android.os.AsyncTask
import app.startup.StartupController
import com.obvotec.mileren.mileren.MilerenActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Checks whether the downloaded resources are current. Downloads the resources' sha and compares
 * it with the one saved in the file named by the ref: the same sha means the resources on the
 * device are current and start-up goes on; a new sha is saved and the resources are downloaded.
 */
class CacheDownloadTask(private val activity: MilerenActivity, private val controller: StartupController) :
    AsyncTask<String, Int, String>() {
    /**
     * Set in doInBackground and read in onPostExecute. AsyncTask runs onPostExecute after
     * doInBackground returns, so the value is there.
     */
    private var ref = ""

    /**
     * sUrl[0] is the URL of the sha and sUrl[1] the file name inside the app's private files
     * directory that keeps it. Returns the sha, or null when the download fails.
     */
    override fun doInBackground(vararg sUrl: String): String? {
        ref = sUrl[1]
        var connection: HttpURLConnection? = null
        try {
            connection = URL(sUrl[0]).openConnection() as HttpURLConnection
            connection.connect()
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                EventLogger.getInstance().logEvent("CacheDownloadTask", "Download sha unSuccessful",
                    "" + connection.responseCode + " " + connection.responseMessage)
                return null
            }
            // The whole body is the sha and is compared exactly, including any trailing newline.
            return connection.inputStream.bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            EventLogger.getInstance().logEvent("CacheDownloadTask", "Download sha Failed", e.toString())
            return null
        } finally {
            connection?.disconnect()
        }
    }

    override fun onPostExecute(sha: String?) {
        if (sha == null) {
            // null tells the controller the sha could not be fetched.
            controller.saveResourcesSha(null)
            return
        }
        val saved = File(activity.filesDir, ref)
        // A missing file counts as a changed sha.
        if (saved.isFile && saved.readText() == sha) {
            controller.proceed()
        } else {
            // MODE_PRIVATE replaces the old file. The new sha is written before the controller is
            // told to download.
            activity.openFileOutput(ref, Context.MODE_PRIVATE).use { it.write(sha.toByteArray()) }
            controller.saveResourcesSha(ref)
        }
    }
}
