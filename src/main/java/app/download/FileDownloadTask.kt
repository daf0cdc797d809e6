package app.download

import android.content.Context
import android.os.AsyncTask
import app.startup.StartupController
import com.obvotec.mileren.mileren.MilerenActivity
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

class FileDownloadTask(private val activity: MilerenActivity, private val controller: StartupController) :
    AsyncTask<String, Int, String>() {
    private var fileName = ""
    /**
     * sUrl[0] is the URL and sUrl[1] is the file name inside the app's private files directory.
     */
    override fun doInBackground(vararg sUrl: String): String? {
        var input: InputStream? = null
        var output: OutputStream? = null
        var connection: HttpURLConnection? = null
        try {
            val url = URL(sUrl[0])
            connection = url.openConnection() as HttpURLConnection
            connection.connect()

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                return (
                    "Server returned HTTP " + connection.responseCode
                        + " " + connection.responseMessage
                )
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            val fileLength = connection.contentLength

            // download the file
            input = connection.inputStream
            fileName = sUrl[1]
            // MODE_PRIVATE replaces any existing file with that name rather than appending.
            output = activity.openFileOutput(sUrl[1], Context.MODE_PRIVATE)

            val data = ByteArray(4096)
            var total: Long = 0
            var count: Int
            while (input.read(data).also { count = it } != -1) {
                // allow canceling
                if (isCancelled) {
                    input.close()
                    // Breaking rather than returning still leaves null as the result, although
                    // onPostExecute does not run for cancelled tasks.
                    break
                }
                total += count

                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((total * 100 / fileLength).toInt())
                output.write(data, 0, count)
                if (isCancelled) break
            }
        } catch (e: Exception) {
            return e.toString()
        } finally {
            try {
                output?.close()
                input?.close()
            } catch (ignored: IOException) {
            }
            connection?.disconnect()
        }
        return null
    }

    override fun onPostExecute(result: String?) {
        // A non-null result is an error message. On a failed download or extraction the saved sha
        // is deleted, so the next start downloads the resources again, and the start goes on with
        // the resources on the device.
        if (result == null) {
            try {
                val path = activity.filesDir.canonicalPath
                val zipPath =
                    activity.filesDir.canonicalPath + "/" + fileName
                // Extraction goes into filesDir itself, next to the downloaded archive, and the
                // archive is not removed.
                ZipExtractor.INSTANCE.unzip(zipPath, path)
                controller.proceed()
            } catch (e: IOException) {
                e.printStackTrace()
                controller.forgetResourcesSha()
                controller.proceed()
            }
        } else {
            EventLogger.getInstance().logEvent("FileDownloadTask", "Download resources Failed", result)
            controller.forgetResourcesSha()
            controller.proceed()
        }
    }
}
