/*
 * Downloads one catalogue item's file on a background thread, broadcasts percentage progress
 * through the DownloadManager, and extracts zip downloads into the item's content directory. When
 * conversionRequired is set, a successful download is followed by reading the extracted
 * manifest.json, keeping the Vimeo id from its source url, and rewriting that source to a local
 * video.mp4. The Vimeo API is then queried, and the smallest listed file is handed to a
 * VimeoDownloadTask, which reports back through the DownloadCallback methods. A partial wake lock
 * is held from onPreExecute until onPostExecute or onCancelled; success ends in cancelDownloadTask
 * and failure in endFailedTask.
 */
package app.download

import android.content.Context
import android.os.AsyncTask
import android.os.PowerManager
import android.util.Log
import app.network.VimeoRequest
import com.obvotec.mileren.mileren.MilerenApplication
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.Data.Vimeo
import com.obvotec.mileren.mileren.Data.VimeoFile
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject
import com.google.gson.Gson
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.zip.ZipInputStream

/**
 * The first AsyncTask parameter holds the URL and destination path, progress is an Int percentage,
 * and the result is null on success or an error message.
 */
class DownloadItemTask(
    private var app: MilerenApplication,
    private var context: Context?,
    private val catalogueItem: CatalogueItem,
    private val downloadManager: DownloadManager,
    private var conversionRequired: Boolean
) : AsyncTask<String, Int, String>(),
    DownloadCallback {
    private val itemId: String
    private var state: DownloadState
    private var connection: HttpURLConnection? = null

    /**
     * Acquired in onPreExecute and released in onPostExecute or onCancelled, so that a download
     * keeps running while the screen is off.
     */
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Set in doInBackground, and read by onProgressUpdate to scale the percentages it broadcasts.
     */
    private var isZip = false
    private var extractDir: String

    // SRC
    private var url: String? = null
    /**
     * Filled in by rewriteManifest; it stays empty when the manifest cannot be read, and is then
     * used as is in the API URL.
     */
    private var vimeoId = ""
    private var destination: String? = null

    /**
     * Starts at -1, so the first progress update is always broadcast, even when it is 0.
     */
    private var lastProgress: Int
    private fun onVimeoLoaded(vimeo: Vimeo) {
        // Sorting ascending by getsize() puts the smallest file first, so index 0 is the smallest
        // rendition the API listed.
        Collections.sort(vimeo.file, Comparator { obj, vimeoFile ->
            compareByFileSize(obj, vimeoFile)
        })

        // Passing this as the callback routes the video download's start and completion back to
        // onStart and onFinished.
        VimeoDownloadTask(
            downloadManager,
            context!!,
            catalogueItem,
            "video.mp4",
            vimeo.file!![0].link.toString(),
            "",
            this
        ).execute(
            catalogueItem.getContentDirectory(context!!)
        )
    }


    private fun onVimeoError(error: VolleyError?) {
        // Resets the item's shown state before its content directory is deleted and the task is
        // ended as failed.
        downloadManager.broadcastProgress(catalogueItem, DownloadState.DEFAULT, 0)
        DeleteFileTask(context!!).execute(extractDir, catalogueItem)   // the unzipped package, its manifest rewritten
        downloadManager.endFailedTask(this)
    }

    /**
     * Errors inside the loop are logged and thrown on as an IOException; entries already written
     * stay.
     */
    @Throws(IOException::class)
    private fun unzip(zipPath: String?, targetDir: String) {
        var zipStream: ZipInputStream? = null
        try {
            zipStream = ZipInputStream(
                BufferedInputStream(
                    FileInputStream(zipPath)
                )
            )
            // Each call to nextEntry moves the stream to the start of the next entry's data.
            var entry = zipStream.nextEntry // Entry currently being processed
            val buffer = ByteArray(8 * 1024)
            while (entry != null) {
                var filename: String

                filename = entry.name
                val f = File(targetDir, filename)
                // Any entry whose canonical path falls outside targetDir, such as a name
                // containing "../", stops the whole extraction.
                if (!f.canonicalPath.startsWith(targetDir)) {
                    throw SecurityException("Unzip issues found")
                }
                val dirToEnsure: File
                dirToEnsure = if (entry.isDirectory) {
                    f
                } else {
                    f.parentFile
                }
                // For a file entry its parent directory is created; a directory that can neither
                // be found nor made is an error.
                if (!dirToEnsure.isDirectory && !dirToEnsure.mkdirs()) {
                    throw FileNotFoundException("Failed to ensure directory: " + dirToEnsure.absolutePath)
                }
                if (!entry.isDirectory) {
                    val fos = FileOutputStream(f)
                    try {
                        var count: Int
                        // Reads stop at -1, which marks the end of the current entry and not of
                        // the whole archive.
                        while (zipStream.read(buffer).also { count = it } != -1) {
                            fos.write(buffer, 0, count)
                        }
                    } finally {
                        fos.close()
                    }
                }
                entry = zipStream.nextEntry
            }
        } catch (ex: Exception) {
            Log.e(TAG, "unzip: Error extracting item", ex)
            // A SecurityException, for example, reaches the caller wrapped in an IOException, so
            // doInBackground needs only one catch.
            throw if (ex is IOException) ex else IOException(ex)
        } finally {
            Log.i(TAG, "unzip: Unzip completed")
            // Closing here also runs after a failure, so the archive file is never left open.
            if (zipStream != null) {
                zipStream.close()
            }
        }
    }

    /**
     * Called when the Vimeo video download begins.
     */
    override fun onStart() {
        downloadManager.broadcastProgress(
            catalogueItem,
            DownloadState.DEFAULT,
            0
        )
    }

    /**
     * Progress reported by the video download is not broadcast by this task.
     */
    override fun onProgress(progress: Int) {}

    /**
     * Lines are joined without newlines; that is harmless for JSON. A missing, unreadable or
     * malformed manifest is silently ignored, leaving vimeoId empty.
     */
    fun readManifest(path: String) {
        val parser = Gson()
        try {
            val fileInputStream = FileInputStream(File(path))
            val stringBuilder = StringBuilder()
            val inputStreamReader = InputStreamReader(fileInputStream)
            val reader = BufferedReader(inputStreamReader)
            var line: String? = ""
            // Line breaks are dropped as each line is appended.
            while (reader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
            fileInputStream.close()
            val contents = stringBuilder.toString()
            // JSONException thrown while parsing or rewriting is caught below, like the I/O
            // errors.
            parseManifest(path, contents)
        } catch (fnf: FileNotFoundException) {
        } catch (ioe: IOException) {
        } catch (je: JSONException) {
        }
    }

    @Throws(JSONException::class)
    fun rewriteManifest(path: String?, jsonObject: JSONObject) {
        // The manifest must have a "source" object with a "url"; without either, a JSONException
        // is thrown.
        val source = jsonObject["source"] as JSONObject
        val vimeoURL = source["url"].toString()
        vimeoId = vimeoURL.replace("https://player.vimeo.com/video/", "")
        source.put("hint", "HTML5")
        source.put("url", "video.mp4")
        val newpath = path!!.replace("/manifest.json", "/video.mp4")
        // The changed JSON overwrites the manifest at the same path.
        writeFile(path, jsonObject.toString())
    }

    fun fetchVimeoSource() {
        // Reads the manifest from the directory that unzip extracted into.
        val path = extractDir + "manifest.json"
        readManifest(path)
        downloadManager.broadcastProgress(
            catalogueItem,
            DownloadState.DOWNLOADING,
            0
        )
        val headers: MutableMap<String, String> = HashMap<String, String>()
        // The API request is authorised with the application's stored Vimeo token as a bearer
        // token.
        headers.put("Authorization", "bearer " + app.scope!!.vimeoToken)
        val request = VimeoRequest(
            "https://api.vimeo.com/videos/$vimeoId", Vimeo::class.java,
            headers,
            { vimeo -> onVimeoLoaded(vimeo!!) },
            { error -> onVimeoError(error) }
        )
        // A new Volley queue is created for this single request; its callbacks lead to
        // onVimeoLoaded or onVimeoError.
        Volley.newRequestQueue(context)
            .add(request)
    }

    /**
     * Called when the Vimeo video download completes, and finishes the item in the same way as a
     * download that needs no conversion.
     */
    override fun onFinished() {
        downloadManager.broadcastProgress(
            catalogueItem,
            DownloadState.DOWNLOADED,
            100
        )
        // remove task from active tasks
        downloadManager.cancelDownloadTask(this)
    }

    fun getCatalogueItem(): CatalogueItem {
        return catalogueItem
    }

    /**
     * Every top-level value is read with getString into a map that is only printed;
     * rewriteManifest then does the actual change.
     */
    fun parseManifest(path: String?, content: String?) {
        val map = HashMap<String, String?>()
        val jsonObject = JSONObject(content)
        val iter: MutableIterator<*> = jsonObject.keys()
        while (iter.hasNext()) {
            val key = iter.next() as String
            val value = jsonObject.getString(key)!!
            map[key] = value
        }
        println("json : $jsonObject")
        println("map : $map")
        rewriteManifest(path, jsonObject)
    }

    override fun onCancelled() {
        super.onCancelled()
        // connection is only set once doInBackground has opened it, so the partial file is removed
        // only if a download had started.
        if (connection != null) {
            connection!!.disconnect()
            val file = File(destination)
            if (file.exists()) {
                file.delete()
            }
        }
        wakeLock?.release()   // null for a task cancelled before it ran
    }

    override fun onPreExecute() {
        super.onPreExecute()
        val powerManager = context!!.getSystemService(Context.POWER_SERVICE) as PowerManager
        // A partial wake lock keeps the CPU running while the screen may turn off, and is tagged
        // with this class's name.
        wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            javaClass.name
        )
        wakeLock!!.acquire()
    }

    fun writeFile(path: String, data: String?) {
        try {
            // Write failures are only printed, so callers cannot tell whether the manifest was
            // saved.
            val fw = FileWriter(path)
            fw.write(data)
            fw.flush()
            fw.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the main thread; error holds the message returned by doInBackground.
     */
    override fun onPostExecute(error: String?) {
        wakeLock!!.release()
        if (error != null) {
            downloadManager.broadcastProgress(
                catalogueItem,
                DownloadState.DEFAULT,
                0
            )
            downloadManager.endFailedTask(this)
        } else {
            // With conversionRequired set, a successful download is treated as a manifest package and
            // the Vimeo video is fetched next, with completion reported by onFinished.
            if (conversionRequired) {
                fetchVimeoSource()
            } else {
                downloadManager.broadcastProgress(
                    catalogueItem,
                    DownloadState.DOWNLOADED,
                    100
                )
                // remove task from active tasks
                downloadManager.cancelDownloadTask(this)
            }
        }
    }

    override fun onProgressUpdate(vararg progress: Int?) {
        super.onProgressUpdate(*progress)
        var percent = progress[0]
        // zip downloads leave room for the extraction step
        if (isZip) percent = (percent!! * 0.90f).toInt()
        // Repeated percentages are dropped, so a long download with an unknown length broadcasts
        // nothing after its first change.
        if (lastProgress != percent) {
            downloadManager.broadcastProgress(
                catalogueItem,
                DownloadState.DOWNLOADING,
                percent!!
            )
            lastProgress = percent
        }
    }

    override fun doInBackground(vararg params: String): String? {
        // params[0] is the source URL and params[1] is the local file to write.
        state = DownloadState.DOWNLOADING
        // extract file arrayOfParams
        url = params[0]
        destination = params[1]
        var input: InputStream? = null
        var output: FileOutputStream? = null
        isZip = url!!.endsWith(".zip")
        val file = File(destination)
        // Creates the missing directories along the path, after which whatever sits at destination
        // is deleted so the stream below can write a new file.
        file.mkdirs()
        if (file.exists()) {
            file.delete() // overwrite file
        }
        try {
            val myurl = URL(url)
            // Kept in a field so that onCancelled can disconnect it.
            connection = myurl.openConnection() as HttpURLConnection
            connection!!.connect()

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection!!.responseCode != HttpURLConnection.HTTP_OK) {
                return ("Server returned HTTP " + connection!!.responseCode
                        + " " + connection!!.responseMessage)
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            val fileLength = connection!!.contentLength

            // download the file
            input = connection!!.inputStream
            output = FileOutputStream(file)
            val data = ByteArray(4096)
            var total: Long = 0
            var count: Int
            while (input.read(data).also { count = it } != -1) {
                // allow canceling
                if (isCancelled) {
                    input.close()
                    // A null result on cancellation is not treated as success, because AsyncTask
                    // then calls onCancelled instead of onPostExecute.
                    return null
                }
                total += count

                // publishing the progress....
                if (fileLength > 0) { // only if total length is known
                    // For example, 2048 of 4096 bytes publishes 50; total is a Long so the
                    // multiplication by 100 does not overflow on large files.
                    publishProgress(((total * 100 / fileLength).toInt()))
                }
                output.write(data, 0, count)
                if (isCancelled) break
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error extracting ZIP", e)
            return e.toString()
        } finally {
            try {
                output?.close()
                input?.close()
            } catch (ignored: IOException) {
            }
            // Disconnects on every path, including early returns and exceptions.
            if (connection != null) connection!!.disconnect()
        }

        // IO OPERATIONS
        if (isZip || file.path.endsWith(".zip")) {
            try {
                // The archive is extracted into the item's content directory, which is also where
                // the manifest is read when a conversion follows.
                unzip(destination, extractDir)
            } catch (e: IOException) {
                e.printStackTrace()
                return e.toString()   // a failed extraction fails the download
            }
        }
        return null
    }

    companion object {
        private const val TAG = "DownloadItemTask"

        private fun compareByFileSize(file: VimeoFile?, b: VimeoFile?): Int {
            // Throws if either file is null, since both are forced non-null.
            return file!!.getsize().compareTo(b!!.getsize())
        }
    }

    init {
        lastProgress = -1
        state = DownloadState.QUEUED
        itemId = catalogueItem.id
        // The content directory is resolved once here and needs a non-null context at
        // construction.
        extractDir = catalogueItem.getContentDirectory(context!!)
    }
}
