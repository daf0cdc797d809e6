package app.download

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.agenda.adapter.ItemListAdapter
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment.FileLandingFragment
import java.io.File

/***
 * Delete download task
 */
class DeleteFileTask(private val context: Context) :
    AsyncTask<Any, Any, Any>() {
    /**
     * objects[0] must be the path to delete and objects[1] the value handed to onPostExecute; a
     * shorter array throws here before anything is deleted.
     */
    override fun doInBackground(vararg objects: Any): Any { // extract file path and object to pass to completed handler
        val filePath = objects[0] as String
        val file = File(filePath)
        if (file.exists()) {
            FileUtils.INSTANCE.deleteRecursively(file)
        }
        return objects[1]
    }

    override fun onPostExecute(result: Any) {
        super.onPostExecute(result)
        // The result type decides the follow-up, so callers can pass an adapter, a fragment or a
        // catalogue item and the matching refresh runs on the main thread.
        if (result is ItemListAdapter) { // adapter
            result.notifyDataSetChanged()
        }
        if (result is FileLandingFragment) { // fragment
            val fragment = result
            fragment.resetDownloadState()
        }
        if (result is CatalogueItem) { // catalogue
            val ci = result
            // The status change is wrapped in beginTransaction() and commitTransaction() on the
            // item's realm, so it is written between those two calls rather than set on its own.
            ci.realm.beginTransaction()
            ci.downloadStatus = DownloadState.DEFAULT.toString()
            ci.realm.commitTransaction()
            Log.i(
                TAG, "onPostExecute: sending deleted notification for: "
                        + ci.name!!
            )
            val intent = Intent()
            // post broadcast
            intent.action = DownloadManager.getStatusAction()
            intent.putExtra("id", ci.id)
            // A progress of -1 is what listeners receive to mark this item as deleted rather than
            // as being downloaded.
            intent.putExtra("progress", -1)
            LocalBroadcastManager.getInstance(
                context
            )
                .sendBroadcast(intent)
        }
    }

    companion object {
        private const val TAG = "DeleteFileTask"
    }
}
