package com.obvotec.mileren.mileren.HomeActivity.ViewContentFragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.download.ColorParser
import app.download.DownloadManager
import com.obvotec.mileren.mileren.MilerenActivity
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem
import com.obvotec.mileren.mileren.LayoutIds
import com.obvotec.mileren.mileren.ViewIds

/**
 * Shows download progress for one catalogue item, found from the String id passed under
 * ITEM_ID_KEY. Progress arrives by local broadcast only while the fragment is started.
 */
class DownloadItemFragment : Fragment() {
    companion object {
        private const val ITEM_ID_KEY = "catalogueItemId"
    }

    /** The progress loading bar */
    lateinit var progressBar: ProgressBar

    /**
     * The receiver which will get progress updates from the DownloadManager. The DownloadManager
     * broadcasts progress updates and this BroadcastReceiver will receive those updates and handle
     * updating the progress bar
     */
    lateinit var progressUpdateReceiver: BroadcastReceiver

    /** The CatalogueItem represented by this downloader */
    var item: CatalogueItem? = null
        private set

    private var finished = false

    /**
     * The method that is called when the 'Download' button is clicked, which resets the
     * DownloadManager's state for this item and goes back to the hierarchy
     */
    private fun onDownloadClick(view: View) {

        val milerenApplication = (activity as MilerenActivity).milerenApplication
        val downloadManager = milerenApplication.downloadManager
        // Clears this item's download state in the DownloadManager before leaving the screen.
        downloadManager.resetDownloadState(item!!)
        (activity as MilerenActivity).onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutIds.downloadItemFragment, container, false)

        val itemId = requireArguments().getSerializable(ITEM_ID_KEY) as String
        val milerenActivity = activity as MilerenActivity
        val database = milerenActivity.database
        item = database!!.findCatalogueItem(itemId)

        return view
    }

    /** Register for progress updates of this item */
    override fun onStart() {
        super.onStart()

        // A new receiver is made on each start, and onStop unregisters that same instance, so the
        // two must stay paired. Every item's broadcasts share one action, so they are filtered by
        // id here.
        progressUpdateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val id = intent.getStringExtra("id")
                // The ids are compared ignoring case. A broadcast with no "id" extra never
                // matches.
                if (id.equals(item!!.id!!, ignoreCase = true)) {
                    // A broadcast without a "progress" extra counts as 0.
                    val progress = intent.getIntExtra("progress", 0)
                    updateProgress(progress)
                }
            }
        }

        val filter = IntentFilter()
        filter.addAction(DownloadManager.getStatusAction())
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(progressUpdateReceiver, filter)

        // Reset on every start, so completion can be handled again after the fragment returns.
        finished = false
    }

    /** Once this Fragment is stopped, unregister from DownloadManager progress updates */
    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(progressUpdateReceiver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val downloadButton = view.findViewById<TextView>(ViewIds.downloadPlaceholder)

        //The text to be displayed showing the item name
        val nameText = view.findViewById<TextView>(ViewIds.downloadItemName)

        //The loading bar showing the download progress of the item
        progressBar = view.findViewById(ViewIds.progressBar)

        //Set a color on the progress bar to match with the owner id primary color
        val milerenActivity = activity as MilerenActivity
        val currentTheme = milerenActivity.milerenApplication.loadTheme()
        val primaryColor = currentTheme?.primaryColor

        //Set the text of the title with the item's name that is currently being downloaded
        nameText.text = item!!.name

        val progressColorDrawable = progressBar.progressDrawable

        //Convert the primary color string into a color integer
        val primaryColorInt = ColorParser.INSTANCE.parseColor(primaryColor!!)
        // SRC_IN keeps the drawable's shape and replaces only its colour.
        progressColorDrawable.setColorFilter(primaryColorInt, PorterDuff.Mode.SRC_IN)

        //Go back to the hierarchy
        downloadButton.setOnClickListener {  onDownloadClick(it)  }
    }

    /** Handle updating the progress bar */
    fun updateProgress(progress: Int) {
        progressBar.progress = progress
        // Marks the activity ready and goes back only once. Later broadcasts at 100 or more only
        // move the bar.
        if (progress >= 100 && !finished) {
            (activity as MilerenActivity).setReady(true)
            (activity as MilerenActivity).onBackPressed()
            finished = true
        }
    }

}
